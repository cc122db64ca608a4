/*
 * Splits the string on "&" and each pair at its first "=", decoding key and value. The Context
 * overload reads the string from the "args" extra of an activity.
 */
package cn.drabevex.easyandroid.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

/**
 * Parses "a=1&b=2" argument strings into a map; values are URL-decoded.
 */
public class ArgsParseUtils {
    public static ArrayMap<String, String> parseArgs(String args) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (TextUtils.isEmpty(args)) {
            return map;
        }
        for (String pair : args.split("&")) {
            // Empty pieces, as from "a=1&&b=2" or a trailing "&", are skipped.
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            // Only the first "=" splits, so "u=a=b" gives u to "a=b"; "flag" alone gives flag to
            // ""; "=x" has an empty key and is dropped. A repeated key keeps its last value.
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            if (!TextUtils.isEmpty(key)) {
                map.put(Uri.decode(key), Uri.decode(value));
            }
        }
        return map;
    }

    /**
     * The "args" extra of the activity's intent.
     */
    public static ArrayMap<String, String> parseArgs(Context context) {
        if (context instanceof Activity) {
            // A missing extra reads as "", which returns an empty map, as does any context that is
            // not an Activity.
            return parseArgs(BundleUtils.getExtra(((Activity) context).getIntent(), "args", ""));
        }
        return new ArrayMap<>();
    }
}
