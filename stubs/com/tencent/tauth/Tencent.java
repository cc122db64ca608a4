// Stand-in for the QQ connect SDK's entry (com.tencent.tauth.Tencent), which no registry serves: there is
// no QQ app or server, so login answers onError ("not available") unless a test sets a result with
// setLoginResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject loginResult;

    /** For tests: the reply ({openid, access_token, expires_in}) the next logins hand back; null for none. */
    public static void setLoginResult(JSONObject result) {
        loginResult = result;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (loginResult == null) {
            listener.onError(new UiError(-1, "QQ sign-in is not available"));
        } else {
            listener.onComplete(loginResult);
        }
        return 0;
    }

    /**
     * Always false and never calls listener, while the QQ SDK passes the login reply to it here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
