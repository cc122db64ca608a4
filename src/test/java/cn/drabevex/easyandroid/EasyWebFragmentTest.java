/*
 * Exercises the in-app web screen built on EasyWebFragment. Each test opens the screen through
 * EasyTypeAction or the about screen and captures the intent that was started. It builds
 * EasyWebActivity from that intent and pulls out the fragment, its WebView and the clients
 * Robolectric recorded. The test then makes the client calls a real WebView would make. The cases
 * cover a link that opens a named screen, a close target that finishes with a result, prompts from
 * another site versus the app's page, the agreement link's URL and title, and scripts served from
 * the cache.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.ui.EasyAboutActivity;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.video.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class EasyWebFragmentTest {
    private static final String PAGE = "https://service.example/page.html";

    /**
     * openWebScreen and openPage set these. JUnit makes a new instance for each test, so no test
     * sees another test's screen.
     */
    private EasyActivity activity;
    private EasyWebFragment fragment;
    private WebView webView;
    private WebViewClient client;

    /** Opens the web screen that the caller started. */
    private void openWebScreen(Activity caller) {
        // The caller must have started exactly the web screen. Reading the next started intent
        // also consumes it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(EasyWebActivity.class, started).setup().get();
        // The fragment sits in the blank_activity container. mAgentWeb and its WebView are read
        // directly, so those members must stay reachable from this package.
        fragment = (EasyWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
        webView = fragment.mAgentWeb.getWebCreator().getWebView();
    }

    private void openPage() {
        EasyActivity caller = Robolectric.buildActivity(EasyActivity.class).setup().get();
        // The pkgname arg carries this app's package name along with PAGE.
        assertTrue(EasyTypeAction.startAction(caller, "Page", "url", PAGE, "pkgname=" + caller.getPackageName()));
        openWebScreen(caller);
        client = shadowOf(webView).getWebViewClient();
        // The load is reported as started and then finished, in the order a real load does it, so
        // PAGE counts as the loaded page before any link is tried.
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
    }

    @Test
    public void classLinkOpensThatScreen() {
        openPage();

        // The args value is encoded twice. Decoding the link gives args
        // "url=https%3A%2F%2Fmedia.example%2Fa.mp4", and decoding that value gives the plain URL
        // as the url extra. Returning true means the WebView does not load the link itself, and
        // the web screen stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, PAGE + "?type=class&action=" + VideoPlayActivity.class.getName() + "&args=url%3Dhttps%253A%252F%252Fmedia.example%252Fa.mp4"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://media.example/a.mp4", started.getStringExtra("url"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeTargetClosesTheWebScreenWithItsArgs() {
        openPage();

        // The close target finishes the screen with RESULT_OK and puts the link's other query
        // values in the result intent, here result=done.
        assertTrue(client.shouldOverrideUrlLoading(webView, PAGE + "?target=close&result=done"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("done", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void anotherSitesPromptIsAnOrdinaryPromptAndTheAppsPagesReachItsActions() {
        openPage();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // A prompt from another host returns false, so the WebView shows its normal prompt. A
        // prompt from PAGE whose message is an app link is handled as that link, which here closes
        // the screen.
        assertFalse(chrome.onJsPrompt(webView, "https://other.example/page.html", "Your name?", "", new JsPromptResult(result -> { })));
        assertFalse(activity.isFinishing());

        assertTrue(chrome.onJsPrompt(webView, PAGE, PAGE + "?target=close", "", new JsPromptResult(result -> { })));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAboutScreensAgreementLinkShowsTheServersPageOnTheWebScreen() {
        EasyAboutActivity about = Robolectric.buildActivity(EasyAboutActivity.class).setup().get();
        // Clicking the agreement link must start the web screen on the server's help page with id
        // 1003, titled with the about_agreement string.
        assertTrue(about.findViewById(cn.drabevex.buddha.common.R.id.about_agreement).performClick());
        openWebScreen(about);

        assertEquals(EasyPreferences.getServerUrl(about) + "/help?id=1003", shadowOf(webView).getLastLoadedUrl());
        assertEquals(about.getString(R.string.about_agreement), fragment.mTitleBar.getTitleView().getText().toString());
    }

    @Test
    public void scriptsOfListedDomainsComeFromTheCache() throws Exception {
        openPage();
        // The cast reaches urlToFilePath and interceptCacheWebRequest on the fragment's own
        // client. The test writes the file at the path urlToFilePath gives under the cache
        // directory, so both methods must agree on that layout.
        EasyWebFragment.EasyWebViewClient webClient = (EasyWebFragment.EasyWebViewClient) client;
        String script = "https://cdn.bootcss.com/jquery/jquery.min.js";
        File cached = new File(CacheUtils.getCacheFileDir(activity), webClient.urlToFilePath(script));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("var cached = 1;".getBytes(StandardCharsets.UTF_8));
        }

        WebResourceResponse response = webClient.interceptCacheWebRequest(activity, script);

        assertEquals("var cached = 1;", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        // The same path on a host that is not listed returns null, so that request loads normally
        // instead of from the cache.
        assertNull(webClient.interceptCacheWebRequest(activity, "https://other.example/jquery/jquery.min.js"));
    }
}
