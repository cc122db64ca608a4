/*
 * Logs at debug or error level under one fixed tag; prefixing "" turns a null message into the
 * text "null".
 */
package cn.drabevex.easyandroid.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EasyAndroid";

    public static void d(String message) {
        Log.d(TAG, "" + message);
    }

    public static void e(String message) {
        Log.e(TAG, "" + message);
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, "" + message, throwable);
    }
}
