// Stand-in for Umeng's push SDK (com.umeng.message.PushAgent), which no registry serves: registration
// answers with a device token made on this device; messages reach the handler only when someone hands
// them to it (there is no push server).
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private String registrationId = "";
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * onFailure is never called here, while the Umeng SDK reports a failed registration through
     * it.
     */
    public void register(UPushRegisterCallback callback) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onSuccess(registrationId);
        }
    }

    public void disable(UPushSettingCallback callback) {
        registrationId = "";
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
