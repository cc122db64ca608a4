// Stand-in for Weibo's app registration info (com.sina.weibo.sdk.auth.AuthInfo), which no registry serves:
// nothing reads it back, so it keeps nothing.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
