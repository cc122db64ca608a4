/*
 * Every getExtra overload first answers the default for a null container or a missing key, then
 * converts the stored value to the requested type. Each falls back to the default when the value
 * is null or cannot be converted. The String overload for an Intent delegates to the Bundle
 * overload.
 */
package cn.drabevex.easyandroid.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Null-safe reads of intent extras and bundle entries; a missing key gives the default.
 */
public class BundleUtils {
    public static boolean hasExtra(Intent intent, String key) {
        return intent != null && intent.hasExtra(key);
    }

    public static String getExtra(Intent intent, String key, String defValue) {
        // getExtras is null for an intent without extras, which the Bundle overload treats as
        // missing.
        return intent == null ? defValue : getExtra(intent.getExtras(), key, defValue);
    }

    public static boolean getExtra(Intent intent, String key, boolean defValue) {
        if (intent == null || !intent.hasExtra(key)) {
            return defValue;
        }
        // hasExtra was true, so the extras bundle exists here.
        Object value = intent.getExtras().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value counts as true only when its text is "1" or "true" in any case:
        // Integer 1 gives true, "yes" gives false.
        return value == null ? defValue : ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public static int getExtra(Intent intent, String key, int defValue) {
        if (intent == null || !intent.hasExtra(key)) {
            return defValue;
        }
        Object value = intent.getExtras().get(key);
        if (value instanceof Number) {
            // Numbers are narrowed with intValue, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // Text such as "42" parses to 42; a null value becomes "null", fails to parse and
            // gives the default.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String[] getExtra(Intent intent, String key, String[] defValue) {
        if (intent == null || !intent.hasExtra(key)) {
            return defValue;
        }
        String[] value = intent.getStringArrayExtra(key);
        // getStringArrayExtra returns null when the key holds another type, which also yields the
        // default.
        return value == null ? defValue : value;
    }

    public static String getExtra(Bundle bundle, String key, String defValue) {
        if (bundle == null || !bundle.containsKey(key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        // Any non-null value is turned into text, so Integer 5 gives "5".
        return value == null ? defValue : String.valueOf(value);
    }
}
