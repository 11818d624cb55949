package com.example.livingwater.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session: the email that signed in, kept in SharedPreferences.
 */
public class AuthManager {

    private static final String PREFS = "auth";
    private static final String KEY_EMAIL = "email";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSession(Context context, String email) {
        prefs(context).edit().putString(KEY_EMAIL, email).apply();
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getString(KEY_EMAIL, null) != null;
    }
}
