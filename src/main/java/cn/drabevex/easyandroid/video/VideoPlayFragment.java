/*
 * Shows a video in a VideoPlayView under a TitleBar, configured by string arguments whose defaults
 * are set in the constructor and can be replaced by put. The layout is chosen from timeBarMode,
 * the title bar and player are set up in onViewCreated, and playback is prepared in onInitData.
 * The resume, pause and destroy callbacks forward to the player, guarded by hasInit. Flags are
 * strings compared literally with "1" or "0".
 */
package cn.drabevex.easyandroid.video;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

public class VideoPlayFragment extends EasyFragment {
    protected TitleBar mTitleBar;
    protected VideoPlayView playerView;
    /**
     * Read in onViewCreated and used by updateStatusBar on every resume.
     */
    protected String showStatusBar;

    /**
     * Every later read goes through getArguments() with these keys, and values put by a caller
     * after construction replace these defaults.
     */
    public VideoPlayFragment() {
        // 标题，为空时标题栏不显示标题和背景
        put("title", "");
        // 是否显示titlebar
        put("showTitleBar", "1");
        // 是否显示返回键
        put("showBackAction", "1");
        // 状态栏模式，0 时将状态栏颜色设为透明
        put("showStatusBar", "0");
        // 播放条模式 0 不显示播放条，1 显示播放条，2 不显示缓冲条
        put("timeBarMode", "1");
        // 重复模式 0 不重复播放，1 单个重复播放，2 列表重复播放
        put("repeatMode", "0");
        // 视频播放界面出现时播放
        put("playWhenOnResume", "1");
        // 视频播放界面离开时暂停
        put("pauseWhenOnPause", "1");
        // 准备完成后自动播放
        put("playWhenReady", "1");
        // 播放地址
        put("url", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: timeBarMode "0" picks the layout without a time bar, "2" the one without a
        // buffer bar, and anything else, including "", the full controller layout.
        return inflater.inflate(TextUtils.equals(BundleUtils.getExtra(getArguments(), "timeBarMode", ""), "0") ? R.layout.video_play_no_timebar_fragment : TextUtils.equals(BundleUtils.getExtra(getArguments(), "timeBarMode", ""), "2") ? R.layout.video_play_no_buffer_fragment : R.layout.video_play_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showStatusBar = BundleUtils.getExtra(getArguments(), "showStatusBar", "");
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        playerView = ViewFindUtils.findView(view, R.id.video_play_view);

        if (TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "title", ""))) {
            // 没有标题时的返回键，默认为没有背景
            if (TextUtils.equals(BundleUtils.getExtra(getArguments(), "showBackAction", ""), "1")) {
                mTitleBar.setFirstAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DimenUtils.dp2px(activity, 6), new TitleBar.AbstractAction(R.drawable.ic_action_delete) {
                    @Override
                    public void performAction(View view) {
                        activity.onBackClick();
                    }
                });
            }
            mTitleBar.setTitle("");

            // No background, so only the back button shows over the video.
            mTitleBar.setBackground(null);
        } else {
            // 有标题时的返回按钮，标题栏随播放控制器显示和隐藏
            if (TextUtils.equals(BundleUtils.getExtra(getArguments(), "showBackAction", ""), "1")) {
                mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
            }
            mTitleBar.setTitle(BundleUtils.getExtra(getArguments(), "title", ""));

            mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.video_play_controller_background));
            // Hidden until the controller first reports a visibility change.
            mTitleBar.setVisibility(View.GONE);
            playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    mTitleBar.setVisibility(visibility);
                }
            });
        }
        // The player has to exist before any prepare call, since prepareMediaItems ignores the
        // request while no ExoPlayer is attached.
        playerView.initPlayer(Integer.parseInt(BundleUtils.getExtra(getArguments(), "repeatMode", "0")), TextUtils.equals(BundleUtils.getExtra(getArguments(), "playWhenOnResume", "1"), "1"), TextUtils.equals(BundleUtils.getExtra(getArguments(), "pauseWhenOnPause", "1"), "1"));
    }

    @Override
    public void onInitData() {
        // videoUrl is checked before url; when both are empty, nothing is prepared and the view
        // stays without media.
        if (!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "videoUrl", ""))) {
            playerView.prepare(BundleUtils.getExtra(getArguments(), "videoUrl", ""), TextUtils.equals(BundleUtils.getExtra(getArguments(), "playWhenReady", "1"), "1"));
        } else if (!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "url", ""))) {
            playerView.prepare(BundleUtils.getExtra(getArguments(), "url", ""), TextUtils.equals(BundleUtils.getExtra(getArguments(), "playWhenReady", "1"), "1"));
        }
    }

    public void updateStatusBar() {
        // Only "0" changes anything: the status bar turns transparent, with the title bar passed
        // to setStatusBar; any other value leaves the bar as it was.
        if (TextUtils.equals(showStatusBar, "0")) {
            activity.setStatusBar(Color.TRANSPARENT, ViewFindUtils.findView(view, R.id.titlebar));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
        // Playback resumes only for a fragment that has been initialised and whose user-visible
        // hint is set, so a fragment marked not visible does not start playing.
        if (hasInit && getUserVisibleHint()) {
            playerView.onResume();
        }
        // The controller background is reapplied on every resume over the theme colour that
        // EasyFragment gives the bar; with no title the bar is made transparent again.
        if (TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "title", ""))) {
            mTitleBar.setBackground(null);
        } else {
            mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.video_play_controller_background));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this ignores visibility, so a hidden fragment is paused as well.
        if (hasInit) {
            playerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hasInit) {
            playerView.onDestroy();
        }
    }
}
