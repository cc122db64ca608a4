// Stand-in for Umeng push's message handler (com.umeng.message.UmengMessageHandler), which no registry
// serves: a subclass overrides what it handles.
package com.umeng.message;

import android.content.Context;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
