// Stand-in for Umeng push's setting callback (com.umeng.message.UPushSettingCallback), which no registry
// serves.
package com.umeng.message;

public interface UPushSettingCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
