package cn.drabevex.buddha.common.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * One caching proxy for the audio streams of the whole app.
 */
public class HttpProxyCacheUtil {
    private static HttpProxyCacheServer mAudioProxy;

    public static HttpProxyCacheServer getAudioProxy(Context context) {
        if (mAudioProxy == null) {
            // Built once with the application context, so the shared proxy keeps no activity
            // alive.
            mAudioProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return mAudioProxy;
    }
}
