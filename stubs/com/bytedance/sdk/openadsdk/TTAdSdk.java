// Stand-in for the CSJ (Pangle China) ad SDK's TTAdSdk: init and start succeed once init has been given a config.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    protected static TTAdConfig config;
    protected static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(-1, "TTAdSdk.init was not called");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
