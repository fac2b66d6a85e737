/*
 * Keeps one boolean, whether a sync has finished, in a private preference file. init must run
 * before either accessor, or the static reference is still null.
 */
package com.elvorix.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sync flag, kept in SharedPreferences. ElvoRixApp hands over the application context.
 */
public class PreferenceManager {
    private static final String IS_SYNC = "is_sync";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("ElvoRix", Context.MODE_PRIVATE);
    }

    public static boolean getIsSync() {
        return preferences.getBoolean(IS_SYNC, false);
    }

    public static void setIsSync(boolean isSync) {
        // apply updates the in-memory value at once and writes to disk later, so a read right
        // after this sees the new flag.
        preferences.edit().putBoolean(IS_SYNC, isSync).apply();
    }
}
