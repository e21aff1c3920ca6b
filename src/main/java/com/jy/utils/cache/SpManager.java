/*
 * Static get and save calls over private-mode SharedPreferences opened from the Application held
 * by AppGlobals, so AppGlobals.init must run before the first call. Every call looks the file up
 * again, and the forms without a file argument use sp_common. Writes go through apply(), which
 * updates memory at once and writes to disk later, so a crash right after a save can lose it.
 */
package com.jy.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jy.utils.AppGlobals;

/** Key-value storage in SharedPreferences: the default file, or a named one. */
public class SpManager {
    private static final String DEFAULT_FILE = "sp_common";

    private static SharedPreferences sp(String file) {
        return AppGlobals.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void save(String key, boolean value) {
        sp(DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public static void save(String key, String value) {
        sp(DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        sp(DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    /**
     * Longs can only be saved and read in a named file, and the same is true of the three-argument
     * getInt.
     */
    public static void save(String file, String key, long value) {
        sp(file).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp(DEFAULT_FILE).getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return sp(DEFAULT_FILE).getString(key, def);
    }

    public static int getInt(String key, int def) {
        return sp(DEFAULT_FILE).getInt(key, def);
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static long getLong(String file, String key, long def) {
        return sp(file).getLong(key, def);
    }
}
