/*
 * Request result holding a decoded list plus a free extra object, besides the inherited code and
 * message.
 */
package cn.drabevex.easyandroid.eventbus.bean;

import java.util.List;

public class EasyListEvent<T> extends EasyBaseEvent {
    public List<T> list;
    public Object extra;

    public EasyListEvent() {
    }

    public EasyListEvent(int code, String message, List<T> list, Object extra) {
        super(code, message);
        this.list = list;
        this.extra = extra;
    }
}
