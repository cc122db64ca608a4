/*
 * Starts the app's main screen against a local AppServer to check two startup effects. In the
 * first, the saved home magic URL is loaded into a web fragment whose layout stays hidden. In the
 * second, a launch that shows no ad marks the review invite as shown. Each test saves its
 * preferences before building the activity, because startup reads them. Each test tears down the
 * activity and the server in finally, so a failed assertion leaves no open port.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.server.AppServer;
import cn.drabevex.shaoxiang.ui.ShaoXiangMainActivity;

@RunWith(RobolectricTestRunner.class)
public class EasyMainActivityMagicTest {

    @Test
    public void homeMagicUrlLoadsInTheHiddenMagicLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer(0);
        String serverUrl = server.start();
        PreferencesUtils.set(app, "server_url", serverUrl);
        PreferencesUtils.set(app, "home_magic_url", serverUrl + "/help?id=1");
        new File(CacheUtils.getCacheFileDir(app), "cached.js").createNewFile();

        ActivityController<ShaoXiangMainActivity> main = Robolectric.buildActivity(ShaoXiangMainActivity.class).setup();
        try {
            EasyWebFragment web = (EasyWebFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.home_magic_layout);
            // The WebView is the first child of the fragment's web container. Its last loaded URL
            // must be the saved magic URL, even though the layout is GONE.
            WebView webView = (WebView) ((ViewGroup) web.getView().findViewById(R.id.easy_web_webview_layout)).getChildAt(0);
            assertEquals(serverUrl + "/help?id=1", shadowOf(webView).getLastLoadedUrl());
            assertEquals(View.GONE, main.get().findViewById(R.id.home_magic_layout).getVisibility());
        } finally {
            main.pause().stop().destroy();
            server.stop();
        }
    }

    @Test
    public void theReviewInviteShowsOnALaunchWithoutAnAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer(0);
        PreferencesUtils.set(app, "server_url", server.start());
        // An old install time and the current time saved under the ad interval key set up a launch
        // without an ad. After startup, the invite flag must read "1".
        PreferencesUtils.set(app, "app_install_time", "2020-01-01 00:00:00");
        PreferencesUtils.set(app, "ad_plus_ad_interval_last_time", System.currentTimeMillis());

        ActivityController<ShaoXiangMainActivity> main = Robolectric.buildActivity(ShaoXiangMainActivity.class).setup();
        try {
            assertEquals("1", PreferencesUtils.get(app, "app_install_haoping_dialog_shown", ""));
        } finally {
            // Destroying the activity before stopping the server keeps the screen from reaching a
            // closed port.
            main.pause().stop().destroy();
            server.stop();
        }
    }
}
