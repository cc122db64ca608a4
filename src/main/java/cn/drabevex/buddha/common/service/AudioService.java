/*
 * Plays one looping background audio source for bound clients, taking the url, the on/off setting
 * and the volume from ConfigValueUtils. Binding loads the saved url and applies the volume.
 * Clients then call resetPlay after settings change and pauseAudio to stop playback. Sources are
 * prepared asynchronously, and playback begins only if audio is still switched on when preparation
 * finishes. onDestroy releases the player, and isDestroy reports true afterwards.
 */
package cn.drabevex.buddha.common.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.drabevex.buddha.common.util.ConfigValueUtils;
import cn.drabevex.buddha.common.util.HttpProxyCacheUtil;
import cn.drabevex.easyandroid.util.LogUtils;

import java.io.IOException;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mMediaPlayer;
    /**
     * Url of the last source that finished preparing; it is null while a load is in progress or
     * after one has failed.
     */
    private String mUrl;
    private boolean isDestroy = false;

    public class AudioBinder extends Binder {
        /**
         * 获取当前Service的实例
         */
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        setDataSource(ConfigValueUtils.getAudioEntity(this).getUrl());
        setVolume();
        return new AudioBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isDestroy = true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }


    public void resetPlay() {
        if (ConfigValueUtils.isAudioPlay(this)) {
            String url = ConfigValueUtils.getAudioEntity(this).getUrl();
            // An empty or unchanged url resumes the current source instead of reloading; with no
            // prepared source there is nothing to resume.
            if (TextUtils.isEmpty(url) || url.equals(mUrl)) {
                if (mUrl != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            } else {
                setDataSource(url);
            }
            setVolume();
        } else {
            pauseAudio();
        }
    }

    /**
     * Pausing keeps the prepared source and mUrl, so the next resetPlay resumes with start instead
     * of reloading.
     */
    public void pauseAudio() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Uses the stored value for both the left and right channel.
     */
    private void setVolume() {
        float volume = ConfigValueUtils.getAudioVolume(this);
        mMediaPlayer.setVolume(volume, volume);
        mMediaPlayer.setLooping(true);
    }

    /**
     * The player is reset and mUrl cleared before loading, so a resetPlay that arrives during
     * preparation loads the source again instead of resuming. The url goes through
     * HttpProxyCacheUtil's getProxyUrl. An IOException is only logged, which leaves the player
     * reset and mUrl null.
     */
    private void setDataSource(final String url) {
        try {
            mMediaPlayer.reset();
            mUrl = null;
            mMediaPlayer.setDataSource(HttpProxyCacheUtil.getAudioProxy(getApplicationContext()).getProxyUrl(url));
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // mUrl is set only once preparation succeeds, so a failed load is retried on
                    // the next resetPlay().
                    mUrl = url;
                    if (ConfigValueUtils.isAudioPlay(AudioService.this)) {
                        mMediaPlayer.start();
                    }
                }
            });
        } catch (IOException e) {
            LogUtils.e(e, e.getMessage());
        }
    }

    public boolean isDestroy() {
        return isDestroy;
    }
}
