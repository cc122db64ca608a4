/*
 * Lazily created singleton around a SoundPool that plays one stream at a time, for short sound
 * resources. setSound preloads a resource and play() replays it. The Context overloads load first
 * and then play after a delay, because SoundPool.load returns before decoding finishes.
 */
package cn.drabevex.buddha.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

public class SoundUtil {

    private static SoundUtil mInstance;

    private final SoundPool mSoundPool;
    /**
     * Id of the last resource loaded by setSound or play(Context, int); 0 means nothing is loaded
     * yet, which decides whether play(Context, int, boolean) loads first.
     */
    private int soundId = 0;

    public static SoundUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundUtil();
        }
        return mInstance;
    }

    private SoundUtil() {
        SoundPool.Builder builder = new SoundPool.Builder();
        //传入最多播放音频数量,
        builder.setMaxStreams(1);
        //AudioAttributes是一个封装音频各种属性的方法
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        //设置音频流的合适的属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        //加载一个AudioAttributes
        builder.setAudioAttributes(attrBuilder.build());
        mSoundPool = builder.build();
    }

    public void setSound(Context context, int audioResId) {
        soundId = mSoundPool.load(context, audioResId, 1);
    }

    public void play() {
        mSoundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public void play(Context context, int audioResId, boolean force) {
        if (soundId > 0) {
            play();
        } else {
            play(context, audioResId);
        }
    }

    public void play(Context context, int audioResId) {
        soundId = mSoundPool.load(context, audioResId, 1);
        // The 100 ms delay gives the asynchronous load time to finish before playing; new
        // Handler() posts to the calling thread's Looper, so the caller's thread must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSoundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        }, 100);
    }

    public void playOnce(Context context, int audioResId) {
        // Uses a local id and a 500 ms delay, so a one-off sound neither replaces soundId nor
        // changes what play() replays.
        int id = mSoundPool.load(context, audioResId, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSoundPool.play(id, 1, 1, 1, 0, 1);
            }
        }, 500);
    }
}
