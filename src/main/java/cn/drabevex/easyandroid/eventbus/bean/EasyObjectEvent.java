/*
 * Request result holding one decoded data object, besides the inherited code and message.
 */
package cn.drabevex.easyandroid.eventbus.bean;

public class EasyObjectEvent<T> extends EasyBaseEvent {
    public T data;

    public EasyObjectEvent() {
    }

    public EasyObjectEvent(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }
}
