// Stand-in for AndroidVideoCache's caching HTTP proxy (com.danikula.videocache.HttpProxyCacheServer), which
// no registry serves: nothing is proxied or cached, the proxy URL is the stream's own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
