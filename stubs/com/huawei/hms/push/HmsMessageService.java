// Stand-in for Huawei push's message service (com.huawei.hms.push.HmsMessageService), which no registry
// serves: a plain Service whose callbacks a subclass overrides; tokens and messages are handed to them by
// whoever calls them (there is no push server).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
