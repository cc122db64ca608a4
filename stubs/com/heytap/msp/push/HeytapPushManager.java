// Stand-in for Heytap (Oppo) push (com.heytap.msp.push.HeytapPushManager), which no registry serves: there is
// no push service, so register answers a failed registration unless a test sets a result with
// setRegisterResult.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static int registerCode = -1;
    private static String registerId;

    /** For tests: the code and register id the next registrations answer. */
    public static void setRegisterResult(int code, String id) {
        registerCode = code;
        registerId = id;
    }

    public static void init(Context context, boolean debug) {
    }

    /**
     * Answers before returning; Heytap's push answers later.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(registerCode, registerId, context.getPackageName(), null);
    }

    public static void requestNotificationPermission() {
    }
}
