// Stand-in for the CSJ (Pangle China) ad SDK's CSJAdError: code and message of a failed splash.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    protected final int code;
    protected final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
