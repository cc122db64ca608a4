/*
 * Reads and writes go through one private preferences file named after the package plus
 * "_preferences". Each typed get catches ClassCastException and returns the default instead. Each
 * set saves with apply.
 */
package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's default preferences. A value stored with another type than the one
 * read is returned as the default.
 */
public class PreferencesUtils {
    public static SharedPreferences getPreferences(Context context) {
        // For package a.b the file is a.b_preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        try {
            // A missing key gives the default.
            return getPreferences(context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int get(Context context, String key, int defValue) {
        try {
            // A value stored with set(long) under the same key throws ClassCastException here, so
            // get(context, key, 0) returns 0 rather than the long.
            return getPreferences(context).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long get(Context context, String key, long defValue) {
        try {
            return getPreferences(context).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static float get(Context context, String key, float defValue) {
        try {
            return getPreferences(context).getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean get(Context context, String key, boolean defValue) {
        try {
            return getPreferences(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void set(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background,
        // reporting no error to the caller.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void set(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void set(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void set(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
