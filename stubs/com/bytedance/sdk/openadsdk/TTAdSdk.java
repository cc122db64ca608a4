// Stand-in for the CSJ (Pangle China) ad SDK's TTAdSdk: init and start succeed once init has been given a config,
// unless a test makes start fail (setStartFails).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    protected static TTAdConfig config;
    protected static final TTAdManager adManager = new TTAdManager();
    protected static boolean startFails = false;

    public static void setStartFails(boolean fails) {
        startFails = fails;
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    /**
     * Answers before returning; CSJ's start answers later.
     */
    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(-1, "TTAdSdk.init was not called");
        } else if (startFails) {
            callback.fail(-2, "start failed");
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
