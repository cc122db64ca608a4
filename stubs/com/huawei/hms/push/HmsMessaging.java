// Stand-in for Huawei push's client (com.huawei.hms.push.HmsMessaging), which no registry serves: keeps the
// auto-init switch and the subscribed topics locally; nothing is sent anywhere.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class HmsMessaging {
    private static HmsMessaging instance;

    private boolean autoInitEnabled;
    private final Set<String> topics = new HashSet<>();

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public Task<Void> subscribe(String topic) {
        topics.add(topic);
        return Task.fromResult(null);
    }

    public Task<Void> unsubscribe(String topic) {
        topics.remove(topic);
        return Task.fromResult(null);
    }
}
