// Stand-in for AgentWeb (com.just.agentweb.AgentWeb), which no registry serves: just the builder chain and
// members EasyWebFragment calls, handing on to Android's own WebView placed in the given parent.
package com.just.agentweb;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    public enum SecurityType {
        STRICT_CHECK
    }

    private final ViewGroup parent;
    private final WebView webView;
    private final int errorLayout;
    private final int errorClickId;
    final boolean interceptUnknownUrl;
    private View errorView;

    private AgentWeb(Builder builder) {
        parent = builder.parent;
        errorLayout = builder.errorLayout;
        errorClickId = builder.errorClickId;
        interceptUnknownUrl = builder.interceptUnknownUrl;
        webView = new WebView(parent.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        if (builder.webViewClient != null) {
            builder.webViewClient.agentWeb = this;
            webView.setWebViewClient(builder.webViewClient);
        }
        if (builder.webChromeClient != null) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        parent.addView(webView, builder.index, builder.layoutParams);
    }

    public static Builder with(Fragment fragment) {
        return new Builder();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Shows the main-frame error layout over the page; a click on it (or on its view errorClickId) reloads. */
    void showErrorView() {
        if (errorLayout == -1 || errorView != null) {
            return;
        }
        errorView = LayoutInflater.from(parent.getContext()).inflate(errorLayout, parent, false);
        View clickView = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
        clickView.setOnClickListener(v -> webView.reload());
        parent.addView(errorView);
    }

    void hideErrorView() {
        if (errorView != null) {
            parent.removeView(errorView);
            errorView = null;
        }
    }

    public static class Builder {
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private int errorLayout = -1;
        private int errorClickId = -1;
        private boolean interceptUnknownUrl;

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /** No progress indicator is drawn. */
        public Builder closeIndicator() {
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        /** No JavaScript interface is ever added, so there is nothing to check. */
        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.errorClickId = clickViewId;
            return this;
        }

        /** Other apps are never opened. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /** Links whose scheme is not http(s) are swallowed rather than loaded. */
        public Builder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        /** Makes the WebView in the parent and loads url unless it is empty. */
        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            if (!TextUtils.isEmpty(url)) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            parent.removeView(webView);
            webView.destroy();
        }
    }
}
