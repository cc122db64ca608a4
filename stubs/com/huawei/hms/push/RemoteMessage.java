// Stand-in for Huawei push's message (com.huawei.hms.push.RemoteMessage), which no registry serves:
// carries the data payload it is built with.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
