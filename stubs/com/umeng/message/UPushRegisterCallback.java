// Stand-in for Umeng push's registration callback (com.umeng.message.UPushRegisterCallback), which no
// registry serves.
package com.umeng.message;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
