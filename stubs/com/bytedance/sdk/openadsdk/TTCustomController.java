// Stand-in for the CSJ (Pangle China) ad SDK's TTCustomController: what the app lets the SDK read. This stand-in reads nothing.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }

    public boolean alist() {
        return false;
    }

    public String getMacAddress() {
        return "";
    }

    public String getAndroidId() {
        return "";
    }

    public String getDevOaid() {
        return "";
    }

    public String getDevImei() {
        return "";
    }
}
