/*
 * Builds the POST request for the background music list at /api/audio/audioList with an empty type
 * parameter. The request is returned unsent, so the caller sends it and handles the response.
 */
package cn.drabevex.buddha.common.http;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

public class CommonHttpClient {

    /**
     * 背景音乐列表
     */
    public static EasyHttpPost audioList(EasyActivity activity) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "");
        return EasyHttp.post(activity).url("/api/audio/audioList").params(params);
    }
}
