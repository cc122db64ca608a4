/*
 * Shows a web page in a fragment using AgentWeb and steers it with per-URL string settings.
 * onCreate resolves the start URL and fills the settings map from stored preferences, fragment
 * arguments and the URL's own query string, in that order. onViewCreated builds the title bar, the
 * optional bottom bar and the WebView, and onInitData then loads the page through onRefresh. Each
 * navigation the WebView attempts, and each prompt() from a page on the configured server host,
 * passes through onEasyWebCalled, which reads query parameters such as target, type and action to
 * finish the activity, start another screen or let the WebView load normally. Subresource requests
 * for the server host or listed domains may be answered from bundled assets or a local cache file,
 * and the flags firstPageStart and firstPageFinish change several of these paths once the first
 * page has begun or finished loading.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.utils.FileDownloadUtils;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.encryption.MD5Utils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.util.image.ImageUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.ClipboardUtils;
import cn.drabevex.easyandroid.util.system.ScreenShotUtils;
import cn.drabevex.easyandroid.util.taobao.TaobaoUtils;
import cn.drabevex.easyandroid.view.bottomnavbar.BottomNavBar;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Easy的WebFragment类，Web实施细则
 */
public class EasyWebFragment extends EasyFragment implements View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Start URL resolved in onCreate; getUrlArgs also falls back to the settings stored under this
     * URL.
     */
    protected String mUrl = "";
    /**
     * Latest network URL the WebView was asked to navigate to; most display settings are looked up
     * under it.
     */
    protected String curUrl = "";
    /**
     * Entry keys are the MD5 of a URL followed by a setting name, so one map holds settings for
     * many URLs; it stays null until the first setUrlArgs call.
     */
    protected ArrayMap<String, String> urlArgsMap;

    protected LoadingLayout mLoadingLayout;

    protected RefreshLayout mRefreshLayout;

    protected TitleBar mTitleBar;

    protected BottomNavBar mBottomNavBar;

    protected AgentWeb mAgentWeb;

    /**
     * Set by EasyWebViewClient on the first onPageStarted and onPageFinished and never cleared, so
     * they split the initial load from later navigation.
     */
    protected boolean firstPageStart;
    protected boolean firstPageFinish;

    /**
     * Defaults for the same flag names that getUrlArgs reads later, stored through the inherited
     * put; "1" means enabled and "0" disabled.
     */
    public EasyWebFragment() {
        super();
        this.put("title", "");
        this.put("url", "");
        this.put("showTitleBar", "1");
        this.put("showBackAction", "1");
        this.put("showBottomBar", "0");
        this.put("secondAction", "");
        this.put("canChangeTitle", "1");
        this.put("canGoBack", "1");
        this.put("openClient", "1");
    }

    // 主线程写入、WebView的后台线程(shouldInterceptRequest)读取，故加锁
    public synchronized void setUrlArgs(String url, String key, String value) {
        if (urlArgsMap == null) {
            urlArgsMap = new ArrayMap<>();
        }
        urlArgsMap.put(MD5Utils.md5(url) + key, value);
    }
    /**
     * Looks up the given URL first, then mUrl, then returns def. A value known only for the start
     * page is therefore still found after navigating elsewhere, unless the new URL stored its own.
     */
    public synchronized String getUrlArgs(String url, String key, String def) {
        if (urlArgsMap != null && urlArgsMap.containsKey(MD5Utils.md5(url) + key)) {
            return urlArgsMap.get(MD5Utils.md5(url) + key);
        } else if (urlArgsMap != null && urlArgsMap.containsKey(MD5Utils.md5(mUrl) + key)) {
            return urlArgsMap.get(MD5Utils.md5(mUrl) + key);
        }
        return def;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an EasyActivity or this cast throws.
        activity = (EasyActivity) getActivity();
        // A missing or empty url argument finishes the host activity and returns with mUrl still
        // empty.
        if (TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "url", ""))) {
            if (!ActivityUtils.isDestroyed(activity)) {
                activity.finish();
            }
            return;
        } else if (BundleUtils.getExtra(getArguments(), "url", "").startsWith("http")) {
            mUrl = EasyTypeAction.buildUrl(getContext(), BundleUtils.getExtra(getArguments(), "url", ""));
        } else {
            mUrl = BundleUtils.getExtra(getArguments(), "url", "");
        }
        // curUrl equals mUrl here, so the preference entries written under either one share the
        // same key prefix.
        curUrl = mUrl;

        // Preferences are written first, arguments second and query parameters last, so a later
        // source overwrites an earlier one for the same key; with preference blockNetworkImage "0"
        // and a start URL containing "?blockNetworkImage=1", the stored value is "1".
        setUrlArgs(curUrl, "interceptCacheWebRequestDomains", PreferencesUtils.get(activity, "intercept_cache_web_request_domains", "cdn.bootcss.com;static.example;bucket.example;img.alicdn.com"));
        setUrlArgs(mUrl, "interceptCacheWebRequestEnable", PreferencesUtils.get(activity, "intercept_cache_web_request_enable", "1"));
        setUrlArgs(mUrl, "blockNetworkImage", PreferencesUtils.get(activity, "block_network_image", "0"));
        setUrlArgs(mUrl, "webviewLoadJsRegex", PreferencesUtils.get(activity, "webview_load_js_regex", ""));
        setUrlArgs(mUrl, "webviewLoadJsContent", PreferencesUtils.get(activity, "webview_load_js_content", ""));

        Bundle extras = getArguments();
        for(String key : extras.keySet()) {
            // Each argument is stored as a string through "" + value, so a null value becomes the
            // text "null".
            setUrlArgs(mUrl, key, "" + extras.get(key));
        }
        ArrayMap<String, String> urlArgs;
        if (mUrl != null && mUrl.contains("?")) {
            // Only the text after the first '?' is parsed as query parameters.
            urlArgs = ArgsParseUtils.parseArgs(mUrl.substring(mUrl.indexOf("?") + 1));
        } else {
            urlArgs = new ArrayMap<>();
        }
        if (urlArgs != null && urlArgs.size() > 0) {
            for(Map.Entry<String, String> urlArgsEntry : urlArgs.entrySet()) {
                setUrlArgs(mUrl, urlArgsEntry.getKey(), urlArgsEntry.getValue());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.easy_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        // Pull-to-refresh is turned off, but the listener stays set so onRefresh can still be
        // driven from code.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setRefreshEnabled(false);

        // The bottom bar appears only when showBottomBar is exactly "1"; the constructor default
        // is "0".
        if (TextUtils.equals(getUrlArgs(curUrl, "showBottomBar", ""), "1")) {
            mBottomNavBar = ViewFindUtils.findView(view, R.id.easy_web_bottom_layout);
            mBottomNavBar.setVisibility(View.VISIBLE);
            mBottomNavBar.addBottomNav(mBottomNavBar.newBottomNav().icon(R.drawable.ic_action_back).tag("ic_action_back"));
            mBottomNavBar.addBottomNav(mBottomNavBar.newBottomNav().icon(R.drawable.ic_action_forward).tag("ic_action_forward"));
            mBottomNavBar.addBottomNav(mBottomNavBar.newBottomNav().icon(R.drawable.ic_action_delete).tag("ic_action_delete"));
            mBottomNavBar.addBottomNav(mBottomNavBar.newBottomNav().icon(R.drawable.ic_action_share).tag("ic_action_share"));
            mBottomNavBar.addBottomNav(mBottomNavBar.newBottomNav().icon(R.drawable.ic_action_refresh).tag("ic_action_refresh"));
            mBottomNavBar.setOnBottomNavClickListener(new BottomNavBar.OnBottomNavClickListener() {
                @Override
                public void onBottomNavClick(View view, int position, BottomNavBar.BottomNav bottomNav) {
                    // Buttons are matched by their tag string rather than their position, so
                    // reordering the addBottomNav calls keeps each action.
                    if (TextUtils.equals(bottomNav.tag().toString(), "ic_action_back")) {
                        onBackClick();
                    }
                    if (TextUtils.equals(bottomNav.tag().toString(), "ic_action_forward")) {
                        onForwardClick();
                    }
                    if (TextUtils.equals(bottomNav.tag().toString(), "ic_action_delete")) {
                        onCloseClick();
                    }
                    if (TextUtils.equals(bottomNav.tag().toString(), "ic_action_share")) {
                        onShareClick();
                    }
                    if (TextUtils.equals(bottomNav.tag().toString(), "ic_action_refresh")) {
                        onRefreshClick();
                    }
                }
            });
        }

        initTitleBar();
        initWebView();
    }

    protected void initTitleBar() {
        // rightAction is read first and passed as the default, so a stored secondAction value
        // takes precedence and rightAction applies only when secondAction is absent.
        String secondAction = getUrlArgs(curUrl, "rightAction", "");
        secondAction = getUrlArgs(curUrl, "secondAction", secondAction);
        // setTitle only changes the bar when showTitleBar and canChangeTitle are both "1".
        setTitle(BundleUtils.getExtra(getArguments(), "title", ""));
        // The title bar is hidden only on an explicit "0", while the back action below needs an
        // explicit "1".
        if (!TextUtils.equals(getUrlArgs(curUrl, "showTitleBar", ""), "0") ) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        if (TextUtils.equals(getUrlArgs(curUrl, "showBackAction", ""), "1")) {
            mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        }
        if (TextUtils.equals(secondAction, "close")) {
            mTitleBar.setSecondAction(new TitleBar.AbstractAction(R.drawable.ic_action_delete) {
                @Override
                public void performAction(View v) {
                    onCloseClick();
                }
            });
        } else if (TextUtils.equals(secondAction, "share")) {
            mTitleBar.setSecondAction(new TitleBar.AbstractAction(R.drawable.ic_action_share) {
                @Override
                public void performAction(View v) {
                    onShareClick();
                }
            });
        } else if (TextUtils.equals(secondAction, "refresh")) {
            mTitleBar.setSecondAction(new TitleBar.AbstractAction(R.drawable.ic_action_refresh) {
                @Override
                public void performAction(View view) {
                    onRefreshClick();
                }
            });
        } else {
            // Any other value, including an empty one, gives a text-less action that copies
            // curUrl; the toast appears only for result code 1 with non-empty text.
            mTitleBar.setSecondAction(new TitleBar.AbstractAction("") {
                @Override
                public void performAction(View v) {
                    ClipboardUtils.copyToClipboard(activity, curUrl, new ClipboardUtils.ClipboardListener<CharSequence>() {
                        @Override
                        public void onClipboard(int code, CharSequence text) {
                            if (code == 1 && !TextUtils.isEmpty(text)) {
                                ToastUtils.show(activity, R.string.social_copy_success);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the WebView inside the layout's frame with the custom view and chrome clients; go("")
     * loads nothing here, since onInitData and onRefresh load the real page.
     */
    protected void initWebView() {
        FrameLayout webViewLayout = ViewFindUtils.findView(view, R.id.easy_web_webview_layout);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webViewLayout, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebViewClient(new EasyWebViewClient())
                .setWebChromeClient(new EasyWebChromeClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(com.just.agentweb.R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go("");
        // Routes the hardware back key through onKey so it follows the canGoBack rule in
        // onBackClick.
        mAgentWeb.getWebCreator().getWebView().setOnKeyListener(this);
    }

    @Override
    public void onInitData() {
        // When online, mUrl is first offered to onEasyWebCalled; if that handles it, no page has
        // finished, so the activity closes instead of showing an empty screen. Otherwise the
        // loading view is shown and onRefresh loads the URL.
        if (NetworkUtils.isConnected(getContext())) {
            if (onEasyWebCalled(mAgentWeb.getWebCreator().getWebView(), mUrl)) {
                closeActivityIfPageNotFirstPageFinish(null);
            } else {
                mLoadingLayout.showLoadingText("");
                onRefresh();
            }
        } else {
            // Offline, a tappable message runs this method again as a retry.
            mLoadingLayout.showText(activity.getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInitData();
                }
            });
        }
    }

    public void setTitle(String title) {
        // Titles that are network URLs are ignored, and an empty title or "about:blank" clears the
        // bar text.
        if (TextUtils.equals(getUrlArgs(curUrl, "showTitleBar", ""), "1")
                && TextUtils.equals(getUrlArgs(curUrl, "canChangeTitle", ""), "1")
                && !URLUtil.isNetworkUrl(title)) {
            mTitleBar.setTitle(TextUtils.isEmpty(title) || TextUtils.equals("about:blank", title) ? "" : title);
        }
    }

    public void onBackClick() {
        // With canGoBack "1" the WebView history is tried first; when mAgentWeb.back() returns
        // false, having nothing to go back to, the activity handles the back action.
        if (TextUtils.equals(getUrlArgs(curUrl, "canGoBack", ""), "1")) {
            if (!mAgentWeb.back()) {
                activity.onBackClick();
            }
        } else {
            activity.onBackClick();
        }
    }

    public void onForwardClick() {
        if (mAgentWeb.getWebCreator().getWebView().canGoForward()) {
            mAgentWeb.getWebCreator().getWebView().goForward();
        }
    }

    public void onCloseClick() {
        activity.onBackClick();
    }

    public void onShareClick() {
        // Shares the live page rather than mUrl: its current URL, title and content description.
        String shareUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
        String shareTitle = mAgentWeb.getWebCreator().getWebView().getTitle();
        String shareRemark = TextUtils.isEmpty(mAgentWeb.getWebCreator().getWebView().getContentDescription()) ? "" : mAgentWeb.getWebCreator().getWebView().getContentDescription().toString();
        // The screenshot of the WebView is combined with a QR code for shareUrl, saved as a
        // temporary JPEG named by the current time in milliseconds, and that file path is shared.
        Bitmap bitmap = ScreenShotUtils.viewShot(mAgentWeb.getWebCreator().getWebView());
        Bitmap qrcodeBitmap = ShareUtils.getShareQRCodeBitmap(activity, "", shareUrl, bitmap);
        File file = new File(CacheUtils.getCacheTmpDir(activity), System.currentTimeMillis() + ".jpg");
        String shareImage = ImageUtils.saveToFile(qrcodeBitmap, file.getAbsolutePath());
        // Title and remark are joined with no separator between them.
        ShareUtils.shareTo(activity, shareTitle + shareRemark, shareUrl, shareImage, null);
    }

    public void onRefreshClick() {
        // Reloads whatever page is showing, unlike onRefresh, which always loads the start URL
        // again.
        mAgentWeb.getUrlLoader().reload();
    }

    @Override
    public void onRefresh() {
        // Skipped once the activity is destroyed, since this can run from retries and activity
        // results.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (NetworkUtils.isConnected(getContext())) {
            // The start URL is passed through EasyHttp.url before loading.
            mAgentWeb.getUrlLoader().loadUrl(EasyHttp.url(getContext(), mUrl).toString());
        } else {
            // Once a page has finished, going offline keeps that page and only stops the spinners
            // with a toast; before that, the full-screen no-network message with retry is shown.
            if (firstPageFinish) {
                mLoadingLayout.hide();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                ToastUtils.show(activity, R.string.tips_no_network);
            } else {
                mLoadingLayout.showText(activity.getString(R.string.tips_no_network), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInitData();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        if (mBottomNavBar != null && mBottomNavBar.getVisibility() == View.VISIBLE) {
            // themeColor must be a string Color.parseColor accepts, such as "#RRGGBB", or this
            // throws IllegalArgumentException.
            int color = Color.parseColor(themeColor);
            ViewFindUtils.setBackgroundColor(view, R.id.easy_web_bottom_layout, color);
            activity.setNavigationBar(color, null, null);
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment's own pause, and in onDestroy it is destroyed
        // before super runs.
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed; its ACTION_UP and all other keys return
        // false and keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any RESULT_OK except from the permission request reloads the start page with the refresh
        // spinner showing.
        if (resultCode == Activity.RESULT_OK) {
            if (mAgentWeb.getWebCreator().getWebView() != null && requestCode != EasyPermission.REQUEST_CODE_PERMISSION) {
                mRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 10012) {
            if (TextUtils.equals(getUrlArgs(curUrl, "backOnCancel", ""), "1")) {
                activity.onBackClick();
            }
        }
    }

    /**
     * Acts only before any page has finished loading: it stops the given WebView, if any, and
     * finishes the activity with RESULT_CANCELED. After the first page finishes, it does nothing.
     */
    public void closeActivityIfPageNotFirstPageFinish(WebView webView) {
        if (!firstPageFinish) {
            if (webView != null) {
                webView.stopLoading();
            }
            activity.setResult(Activity.RESULT_CANCELED);
            if (!ActivityUtils.isDestroyed(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * 是否为本应用服务器的页面，只有这些页面可以调用本地动作
     */
    public boolean isTrustedUrl(String url) {
        // Returns true only when url has a host exactly equal to the host of the configured server
        // URL; an empty url, a URL without a host, or a subdomain of that host gives false.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && TextUtils.equals(host, Uri.parse(EasyPreferences.getServerUrl(activity)).getHost());
    }

    /**
     * Returns true when the URL is handled here and the WebView must not load it, and false only
     * for "about:blank" and http or https URLs that no rule claimed. An empty URL counts as
     * handled.
     */
    public boolean onEasyWebCalled(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        ArrayMap<String, String> urlArgs;
        if (!url.contains("?")) {
            urlArgs = new ArrayMap<>();
        } else {
            urlArgs = ArgsParseUtils.parseArgs(url.substring(url.indexOf("?") + 1));
        }
        if (TextUtils.isEmpty(urlArgs.get("args"))) {
            urlArgs.put("args", url.substring(url.indexOf("?") + 1));
        }
        if (urlArgs != null && urlArgs.size() > 0) {
            for (Map.Entry<String, String> urlArgsEntry : urlArgs.entrySet()) {
                // The parameters are stored under this URL, so the getUrlArgs calls below read
                // them first and fall back to the start URL's settings for any the URL lacks.
                setUrlArgs(url, urlArgsEntry.getKey(), urlArgsEntry.getValue());
            }
        }

        String openClient = getUrlArgs(url, "openClient", "");
        String target = getUrlArgs(url, "target" , "");
        String title = getUrlArgs(url, "title" , "");
        String type = getUrlArgs(url, "type" , "");
        String action = getUrlArgs(url, "action" , "");
        String args = getUrlArgs(url, "args" , "");
        String appid = getUrlArgs(url, "appid" , "");
        String ghid = getUrlArgs(url, "ghid" , "");
        // target rules apply only after the first page has finished: back finishes with
        // RESULT_CANCELED, close returns every parsed parameter as a string extra with RESULT_OK,
        // logout clears the current user then finishes with RESULT_OK, and blank opens this URL in
        // a new screen.
        if (firstPageFinish && TextUtils.equals(target, "back")) {
            webView.stopLoading();
            activity.setResult(Activity.RESULT_CANCELED);
            if (!ActivityUtils.isDestroyed(activity)) {
                activity.finish();
            }
            return true;
        } else if (firstPageFinish && TextUtils.equals(target, "close")) {
            Intent intent = new Intent();
            for (Map.Entry<String, String> urlArgsEntry : urlArgs.entrySet()) {
                intent.putExtra(urlArgsEntry.getKey() + "", urlArgsEntry.getValue() + "");
            }
            webView.stopLoading();
            activity.setResult(Activity.RESULT_OK, intent);
            if (!ActivityUtils.isDestroyed(activity)) {
                activity.finish();
            }
            return true;
        } else if (firstPageFinish && TextUtils.equals(target, "logout")) {
            UserBaseUtils.clearCurUser(activity);
            webView.stopLoading();
            activity.setResult(Activity.RESULT_OK);
            if (!ActivityUtils.isDestroyed(activity)) {
                activity.finish();
            }
            return true;
        } else if (firstPageFinish && TextUtils.equals(target, "blank")) {
            webView.stopLoading();
            EasyTypeAction.startAction(activity, !TextUtils.isEmpty(title) ? title : "", "url", url, args);
            return true;
        }
        // && binds tighter than ||: with openClient "1" the URL is handled when the client helper
        // opens it; with openClient "0" URLs with these three schemes are swallowed without
        // opening anything.
        if (TextUtils.equals(openClient, "1") && TaobaoUtils.openTaobaoClient(activity, url) ||
                TextUtils.equals(openClient, "0") && (url.startsWith("taobao://") || url.startsWith("tmall://") || url.startsWith("tbopen://"))) {
            closeActivityIfPageNotFirstPageFinish(webView);
            return true;
        } else if ("class".equalsIgnoreCase(type) && !TextUtils.isEmpty(action)
                // 页面开始加载后，只有可信页面上的链接才能打开指定的页面
                && (!firstPageStart || isTrustedUrl(mAgentWeb.getWebCreator().getWebView().getUrl()))
                && ActivityUtils.hasActivity(activity, (urlArgs.containsKey("pkgname") ? urlArgs.get("pkgname") : activity.getPackageName()), action)) {
            // Before any page starts the action is launched with extra arguments; the login
            // activity is launched without closing this screen, and any other class closes it when
            // no page has finished yet.
            if (!firstPageStart) {
                EasyTypeAction.startAction(activity, "" + title, type, action, args, appid, ghid, 0, true);
            } else if (TextUtils.equals(action, "cn.drabevex.android.user.UserLoginActivity")) {
                EasyTypeAction.startAction(activity, "" + title, type, action, args, appid, ghid);
            } else {
                EasyTypeAction.startAction(activity, "" + title, type, action, args, appid, ghid);
                closeActivityIfPageNotFirstPageFinish(webView);
            }
            return true;
        } else if ("app".equalsIgnoreCase(type) && !TextUtils.isEmpty(action)) {
            // A failed app launch shows tips_no_install followed by the title, and the URL still
            // counts as handled.
            if (EasyTypeAction.startAction(activity, "" + title, type, action, args, appid, ghid)) {
                closeActivityIfPageNotFirstPageFinish(webView);
            } else {
                ToastUtils.show(activity, getString(R.string.tips_no_install) + title);
            }
            return true;
        } else if ("action".equalsIgnoreCase(type) && !TextUtils.isEmpty(action)) {
            if (EasyTypeAction.startAction(activity, "" + title, type, action, args, appid, ghid)) {
                closeActivityIfPageNotFirstPageFinish(webView);
            }
            return true;
        } else if (TextUtils.equals(url, "about:blank") || URLUtil.isNetworkUrl(url.trim())) {
            return false;
        }
        // Any other scheme is passed to a matching ACTION_VIEW activity when one exists; either
        // way it returns true, so the WebView never loads such a URL itself.
        if (ActivityUtils.hasIntentActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
            if (EasyTypeAction.startAction(activity, "", "action", url)) {
                closeActivityIfPageNotFirstPageFinish(webView);
            }
            return true;
        }
        return true;
    }

    public class EasyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Network images are blocked from page start when blockNetworkImage is "1", and
            // onPageFinished lifts the block again.
            firstPageStart = true;
            if (TextUtils.equals(getUrlArgs(curUrl, "blockNetworkImage", "0"), "1")) {
                mAgentWeb.getWebCreator().getWebView().getSettings().setBlockNetworkImage(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the first finished page, so later calls to onEasyWebCalled apply target rules
            // and closeActivityIfPageNotFirstPageFinish no longer closes anything.
            firstPageFinish = true;
            mLoadingLayout.hide();
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoading(false);
            // The bar title is refreshed from the loaded page, subject to setTitle's rules.
            setTitle(mAgentWeb.getWebCreator().getWebView().getTitle());
            if (TextUtils.equals(getUrlArgs(curUrl, "blockNetworkImage", "0"), "1")) {
                mAgentWeb.getWebCreator().getWebView().getSettings().setBlockNetworkImage(false);
                if (!mAgentWeb.getWebCreator().getWebView().getSettings().getLoadsImagesAutomatically()) {
                    mAgentWeb.getWebCreator().getWebView().getSettings().setLoadsImagesAutomatically(true);
                }
            }
            // The script settings are read under mUrl, the start page, and not under the finished
            // URL.
            String loadJsRegex = getUrlArgs(mUrl, "webviewLoadJsRegex", "");
            String loadJsContent = getUrlArgs(mUrl, "webviewLoadJsContent", "");
            if (!TextUtils.isEmpty(loadJsRegex) && !TextUtils.isEmpty(loadJsContent) && Pattern.matches(loadJsRegex, url)) {
                mAgentWeb.getUrlLoader().loadUrl("javascript:" + loadJsContent);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (URLUtil.isNetworkUrl(url)) {
                // curUrl is updated before onEasyWebCalled runs, so it points at the requested URL
                // even when that navigation is then cancelled.
                curUrl = url;
            }

            if (onEasyWebCalled(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                curUrl = url;
            }

            if (onEasyWebCalled(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null) {
                WebResourceResponse webResourceResponse = interceptCacheWebRequest(activity, request.getUrl().toString());
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        public WebResourceResponse interceptCacheWebRequest(Context context, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                String cleanUrl = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
                String extension = cleanUrl.contains(".") ? cleanUrl.substring(cleanUrl.lastIndexOf(".")) : "";
                String host = Uri.parse(cleanUrl).getHost();
                String filePath = urlToFilePath(url);
                List<String> domains = Arrays.asList(getUrlArgs(mUrl, "interceptCacheWebRequestDomains", "").split(";"));
                // Requests are intercepted when the server URL text contains the host, or the host
                // appears exactly in the semicolon-separated domain list, and
                // interceptCacheWebRequestEnable is "1".
                if (EasyPreferences.getServerUrl(context).contains(host) || domains.contains(host)) {
                    if (TextUtils.equals(getUrlArgs(mUrl, "interceptCacheWebRequestEnable", "1"), "1")) {
                        // A bundled asset at the same relative path is tried first; its MIME type
                        // comes from the extension without the dot.
                        if (FileUtils.isAssetsFileExists(context, filePath)) {
                            try {
                                return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1)), "utf-8", context.getAssets().open(filePath));
                            } catch (Exception e) {
                                // 读取失败时继续尝试缓存文件
                            }
                        }
                        // Only .js and .css files or common image types get a cache folder; any
                        // other type leaves dir null and the method ends by returning null.
                        String dir = null;
                        if (cleanUrl.endsWith(".js") || cleanUrl.endsWith(".css")) {
                            dir = CacheUtils.getCacheFileDir(context);
                        }
                        if (cleanUrl.endsWith(".jpg") || cleanUrl.endsWith(".jpeg") || cleanUrl.endsWith(".png") || cleanUrl.endsWith(".webp") || cleanUrl.endsWith(".gif")) {
                            dir = CacheUtils.getCacheImgHideDir(context);
                        }
                        File file = dir != null ? new File(dir, filePath) : null;
                        try {
                            // 解码后的路径可含 ../ ，缓存文件须留在缓存目录内
                            if (file != null && !file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                                return null;
                            }
                            // A file already in the cache is served directly; otherwise, when
                            // online, it is downloaded to the same path and then served. Offline
                            // with no cached file, the request falls through to the WebView.
                            if (file != null && file.exists()) {
                                return new WebResourceResponse(FileUtils.getMimeType(file), "UTF-8", new FileInputStream(file));
                            }
                            if (file != null && NetworkUtils.isConnected(context)) {
                                file = FileDownloadUtils.saveFile(context, url, file.getParent(), file.getName());
                                return new WebResourceResponse(FileUtils.getMimeType(file), "UTF-8", new FileInputStream(file));
                            }
                        } catch (Exception e) {
                            // 失败时交给WebView自行加载
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Builds a relative cache path by putting a folder named after the MD5 of the URL without
         * its scheme in front of the last segment.
         */
        public String urlToFilePath(String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String fileName = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(path)) {
                path = !TextUtils.isEmpty(fileName) ? path.replace(fileName, MD5Utils.md5(url.replace("https://", "").replace("http://", "")) + "/" + fileName) : path;
                path = path.replace("/", File.separator);
                return path;
            }
            // A URL with no path gives an empty string.
            return "";
        }
    }

    public class EasyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Page titles reaching this callback go through setTitle's showTitleBar,
            // canChangeTitle and URL checks.
            setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // A second way to stop the loading indicators, alongside onPageFinished, and only
            // while the loading view is not already gone.
            if (progress == 100 && mLoadingLayout.getVisibility() != View.GONE) {
                mLoadingLayout.hide();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
            }
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            // 其他页面的prompt按默认方式处理
            if (!isTrustedUrl(url)) {
                return super.onJsPrompt(webView, url, message, defaultValue, result);
            }
            // For a page whose host passes isTrustedUrl, the prompt message is treated as a URL
            // and run through the same rules as navigation, and the prompt is confirmed at once.
            onEasyWebCalled(webView, message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are shown as a toast and confirmed immediately, so the page script never
            // waits for the user.
            ToastUtils.show(activity, "" + message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window's WebView is only handed to the transport and not added to any layout
            // here. Its first page start is stopped and sent through onEasyWebCalled; if not
            // handled, the URL opens in a new screen of type url.
            final WebView newWebView = new WebView(activity);
            newWebView.setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    view.stopLoading();
                    if (onEasyWebCalled(view, url)) {
                        return;
                    }
                    EasyTypeAction.startAction(activity, "", "url", url);
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            // The transport message must be sent after setWebView for the requesting page to
            // receive the new window.
            resultMsg.sendToTarget();
            return true;
        }
    }
}
