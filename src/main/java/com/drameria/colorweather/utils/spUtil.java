/*
 * Reads and writes single values in the private "config" preferences file, fetched from the
 * Context on each call. Writes use apply, so they return before reaching disk but are seen by
 * later reads in the same process. Defaults are returned only for keys that were never stored.
 */
package com.drameria.colorweather.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class spUtil {
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
