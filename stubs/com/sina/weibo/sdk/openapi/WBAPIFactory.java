// Stand-in for Weibo's API factory (com.sina.weibo.sdk.openapi.WBAPIFactory), which no registry serves:
// there is no Weibo app or server, so authorize answers onError ("not available") unless a test sets a
// token with setAuthResult.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    private static Oauth2AccessToken authResult;

    /** For tests: the token the next sign-ins hand back; null for none. */
    public static void setAuthResult(Oauth2AccessToken token) {
        authResult = token;
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (authResult == null) {
                    listener.onError(new UiError(-1, "Weibo sign-in is not available"));
                } else {
                    listener.onComplete(authResult);
                }
            }

            // Empty here, while the Weibo SDK hands the sign-in result to the listener from this
            // call.
            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
