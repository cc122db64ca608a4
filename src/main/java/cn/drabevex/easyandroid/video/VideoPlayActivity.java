/*
 * Hosts a VideoPlayFragment full screen. It copies the player options from the launching intent
 * into the fragment's arguments, shows the fragment in a blank layout and sets a black navigation
 * bar. When the Media3 PlayerView class is absent at runtime, the activity closes straight away,
 * since VideoPlayView extends that class.
 */
package cn.drabevex.easyandroid.video;

import android.graphics.Color;
import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClassUtils;

public class VideoPlayActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ClassUtils.hasClass("androidx.media3.ui.PlayerView")) {
            finish();
            return;
        }

        setContentView(R.layout.blank_activity);

        // Options missing from the intent are passed on as empty strings, which replace the
        // fragment's own defaults; for example, without a showBackAction extra the fragment sees
        // "" rather than "1" and shows no back button.
        String title = BundleUtils.getExtra(getIntent(), "title", "");
        String showTitleBar = BundleUtils.getExtra(getIntent(), "showTitleBar", "");
        String showBackAction = BundleUtils.getExtra(getIntent(), "showBackAction", "");
        String showStatusBar = BundleUtils.getExtra(getIntent(), "showStatusBar", "");
        String timeBarMode = BundleUtils.getExtra(getIntent(), "timeBarMode", "");
        String repeatMode = BundleUtils.getExtra(getIntent(), "repeatMode", "");
        String playWhenOnResume = BundleUtils.getExtra(getIntent(), "playWhenOnResume", "1");
        String pauseWhenOnPause = BundleUtils.getExtra(getIntent(), "pauseWhenOnPause", "1");
        String playWhenReady = BundleUtils.getExtra(getIntent(), "playWhenReady", "1");
        // The url extra wins; videoUrl is read only as the fallback when url is absent.
        String url = BundleUtils.getExtra(getIntent(), "url", BundleUtils.getExtra(getIntent(), "videoUrl", ""));

        // commitNowAllowingStateLoss runs the transaction at once, so the fragment is in place
        // before onCreate returns, and does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new VideoPlayFragment()
                .put("title", title)
                .put("showTitleBar", showTitleBar)
                .put("showBackAction", showBackAction)
                .put("showStatusBar", showStatusBar)
                .put("timeBarMode", timeBarMode)
                .put("repeatMode", repeatMode)
                .put("playWhenOnResume", playWhenOnResume)
                .put("pauseWhenOnPause", pauseWhenOnPause)
                .put("playWhenReady", playWhenReady)
                .put("url", url)
        ).disallowAddToBackStack().commitNowAllowingStateLoss();

        activity.setNavigationBar(Color.BLACK, null, null);
    }
}
