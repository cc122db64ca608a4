package cn.drabevex.easyandroid.eventbus.bean;

/**
 * Result of a request: code 0 is success, any other code carries an error message.
 */
public class EasyBaseEvent {
    /**
     * EasyHttpRequest sets -1 when the reply carries no code.
     */
    public int code;
    public String message;

    public EasyBaseEvent() {
    }

    public EasyBaseEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
