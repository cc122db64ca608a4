/*
 * Extends the Media3 PlayerView with an ExoPlayer that it builds itself. initPlayer creates and
 * attaches the player, the prepare overloads turn URLs or media items into a playlist and start
 * loading it, and onResume, onPause and onDestroy are forwarded from the host's lifecycle, as
 * VideoPlayFragment does. prepare does nothing until initPlayer has attached an ExoPlayer, and the
 * resume and pause calls act only as the flags given to initPlayer allow. A listener hides the
 * controller once playback is ready and playing, and shows it when ready but paused or at the end.
 */
package cn.drabevex.easyandroid.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayView extends PlayerView {
    /**
     * Both flags stay false until initPlayer sets them, so onResume and onPause do nothing for a
     * player attached only through setPlayer.
     */
    protected boolean playWhenOnResume = false;
    protected boolean pauseWhenOnPause = false;

    public VideoPlayView(@NonNull Context context) {
        super(context);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化默认播放器
     * 使用完毕后请调用 onDestroy 方法释放播放器
     */
    public void initPlayer(int repeatMode) {
        // Shortcut that turns both lifecycle flags on.
        initPlayer(repeatMode, true, true);
    }

    /**
     * 初始化默认播放器，已有播放器时不做处理
     * @param repeatMode 0 不重复播放，1 单个重复播放，2 列表重复播放
     * @param playWhenOnResume onResume 时播放视频
     * @param pauseWhenOnPause onPause 时暂停视频
     * 使用完毕后请调用 onDestroy 方法释放播放器
     */
    public void initPlayer(int repeatMode, boolean playWhenOnResume, boolean pauseWhenOnPause) {
        // A second call is ignored, keeping the first player with its flags, repeat mode and
        // listener.
        if (getPlayer() != null) {
            return;
        }
        this.playWhenOnResume = playWhenOnResume;
        this.pauseWhenOnPause = pauseWhenOnPause;
        this.setShowMultiWindowTimeBar(true);
        showController();
        ExoPlayer player = new ExoPlayer.Builder(getContext()).build();
        // The int goes to ExoPlayer unchanged; 0, 1 and 2 are Player.REPEAT_MODE_OFF,
        // REPEAT_MODE_ONE and REPEAT_MODE_ALL.
        player.setRepeatMode(repeatMode);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // Example: READY with playWhenReady true hides the controls over the playing
                // video; READY while paused, or ENDED, brings them back.
                if (playbackState == Player.STATE_READY) { // READY
                    if (getPlayer() != null && getPlayer().getPlayWhenReady()) {
                        hideController();
                    } else {
                        showController();
                    }
                } else if (playbackState == Player.STATE_ENDED) { // ENDED
                    showController();
                }
            }
        });
        setPlayer(player);
    }

    /**
     * Passing null detaches the player, after which the prepare calls and lifecycle methods do
     * nothing.
     */
    public void setPlayer(ExoPlayer player) {
        super.setPlayer(player);
    }

    /**
     * Overloads without a playWhenReady argument pass true.
     */
    public void prepare(String url) {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(MediaItem.fromUri(url));
        prepareMediaItems(mediaItems, true);
    }

    public void prepare(String url, boolean playWhenReady) {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(MediaItem.fromUri(url));
        prepareMediaItems(mediaItems, playWhenReady);
    }

    public void prepare(List<String> urls) {
        List<MediaItem> mediaItems = new ArrayList<>();
        // Each URL becomes one playlist entry in list order; an empty list gives an empty
        // playlist.
        for (int i = 0; i < urls.size(); i++) {
            mediaItems.add(MediaItem.fromUri(urls.get(i)));
        }
        prepareMediaItems(mediaItems, true);
    }

    public void prepare(List<String> urls, boolean playWhenReady) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            mediaItems.add(MediaItem.fromUri(urls.get(i)));
        }
        prepareMediaItems(mediaItems, playWhenReady);
    }

    public void prepareMediaItem(MediaItem mediaItem) {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(mediaItem);
        prepareMediaItems(mediaItems, true);
    }

    public void prepareMediaItem(MediaItem mediaItem, boolean playWhenReady) {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(mediaItem);
        prepareMediaItems(mediaItems, playWhenReady);
    }

    public void prepareMediaItems(List<MediaItem> mediaItems) {
        prepareMediaItems(mediaItems, true);
    }

    public void prepareMediaItems(List<MediaItem> mediaItems, boolean playWhenReady) {
        // With no ExoPlayer attached, either before initPlayer or with another Player type set,
        // the request is dropped without notice.
        if (getPlayer() instanceof ExoPlayer) {
            // False does not clear a playWhenReady already set to true, so after prepare(a, true),
            // a later prepare(b, false) still starts playing.
            if (playWhenReady) {
                getPlayer().setPlayWhenReady(true);
            }
            // setMediaItems replaces the whole playlist, so preparing again swaps out the earlier
            // media.
            getPlayer().setMediaItems(mediaItems);
            getPlayer().prepare();
        }
    }

    @Override
    public void onResume() {
        if (getPlayer() != null && playWhenOnResume) {
            getPlayer().play();
        }
    }

    @Override
    public void onPause() {
        if (getPlayer() != null && pauseWhenOnPause) {
            getPlayer().pause();
        }
    }

    public void onDestroy() {
        if (getPlayer() != null) {
            // Clears and stops before release; the view keeps the released player, so getPlayer()
            // stays non-null and a later initPlayer returns without building a new one.
            getPlayer().clearMediaItems();
            getPlayer().stop();
            getPlayer().release();
        }
    }
}
