// Stand-in for AgentWeb's WebViewClient (com.just.agentweb.WebViewClient), which no registry serves:
// Android's own WebViewClient that also shows AgentWeb's error layout when the main page fails and swallows
// non-http(s) links when AgentWeb was told to intercept unknown URLs.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (agentWeb != null) {
            agentWeb.hideErrorView();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (agentWeb != null && request.isForMainFrame()) {
            agentWeb.showErrorView();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return intercepts(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return intercepts(url);
    }

    private boolean intercepts(String url) {
        return agentWeb != null && agentWeb.interceptUnknownUrl && !URLUtil.isNetworkUrl(url);
    }
}
