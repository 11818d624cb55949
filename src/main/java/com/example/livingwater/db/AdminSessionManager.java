package com.example.livingwater.db;

import android.content.Context;

/**
 * The admin's token, kept in SharedPreferences since the admin sign-in.
 */
public class AdminSessionManager {

    private static final String PREFS = "admin";
    private static final String KEY_TOKEN = "token";

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
