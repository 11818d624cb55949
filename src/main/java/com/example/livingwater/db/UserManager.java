package com.example.livingwater.db;

import android.content.Context;

/**
 * The current user's server id, kept in SharedPreferences since the sign-in.
 */
public class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER_ID = "userId";

    public interface UserIdCallback {
        void onUserIdReady(long userId);
        void onError(Throwable t);
    }

    public static void saveUserId(Context context, long userId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong(KEY_USER_ID, userId).apply();
    }

    /** The kept id, or -1 before a sign-in. */
    public static long getCurrentUserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_USER_ID, -1);
    }

    /** Hands on the kept id; without one the user has to sign in first, and onError is called. */
    public static void getOrCreateUserId(Context context, UserIdCallback callback) {
        long userId = getCurrentUserId(context);
        if (userId > 0) {
            callback.onUserIdReady(userId);
        } else {
            callback.onError(new IllegalStateException("No user id: sign in first"));
        }
    }
}
