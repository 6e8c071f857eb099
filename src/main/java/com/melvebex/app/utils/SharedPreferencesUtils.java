/*
 * Stores and reads small settings in one private preferences file, choosing the type from the
 * value. Integer values go through putInt and getInt, and everything else is stored as its
 * String.valueOf text. A read must pass a default of the same kind the value was saved with, or
 * the preferences throw a ClassCastException.
 */
package com.melvebex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small values in one preferences file: an Integer value (or default) as an int, anything
 * else as a String.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else {
            // Booleans, longs and null are stored as text as well: true becomes "true" and null
            // becomes "null".
            editor.putString(key, String.valueOf(data));
        }
        // apply writes to disk in the background, but the new value is visible to reads at once.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        // A null default reads back as null when the key is missing.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }
}
