/*
 * GET request: executeToJson appends its params to the URL as a query string.
 */
package cn.drabevex.easyandroid.http;

import android.content.Context;

public class EasyHttpGet extends EasyHttpRequest<EasyHttpGet> {

    public EasyHttpGet(Context context) {
        super(context);
    }

    @Override
    protected String method() {
        return "GET";
    }
}
