// Stand-in for Umeng push's message (com.umeng.message.UMessage), which no registry serves: carries the
// custom payload it is built with.
package com.umeng.message;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
