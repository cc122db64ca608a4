package cn.drabevex.easyandroid.http;

import android.content.Context;

import java.io.File;

public class EasyHttpPost extends EasyHttpRequest<EasyHttpPost> {

    public EasyHttpPost(Context context) {
        super(context);
    }

    @Override
    protected String method() {
        return "POST";
    }

    /**
     * Sends the file as the request body; the params then go in the query string.
     */
    public EasyHttpPost file(String path) {
        // The path is not checked here; a missing file fails with an IOException when the request
        // runs.
        this.file = new File(path);
        return this;
    }
}
