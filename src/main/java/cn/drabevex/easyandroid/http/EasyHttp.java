package cn.drabevex.easyandroid.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.drabevex.easyandroid.EasyPreferences;

/**
 * Entry to the HTTP requests. Relative paths ("/api/...") go to the host of
 * EasyPreferences.getServerUrl.
 */
public class EasyHttp {

    public static EasyHttpPost post(Context context) {
        return new EasyHttpPost(context);
    }

    public static EasyHttpGet get(Context context) {
        return new EasyHttpGet(context);
    }

    /**
     * A config value as a full URL: an http(s) URL stays as it is, anything else is taken as a
     * path on the server.
     */
    public static String url(Context context, String value) {
        // Null and empty values both give "", and http(s) URLs are returned unchanged.
        if (TextUtils.isEmpty(value) || URLUtil.isNetworkUrl(value)) {
            return value == null ? "" : value;
        }
        String server = EasyPreferences.getServerUrl(context);
        // A trailing slash on the server and a missing leading slash on the value are both
        // handled, so "api/x" and "/api/x" join the same way.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (value.startsWith("/") ? value : "/" + value);
    }
}
