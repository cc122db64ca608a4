/*
 * Tracks whether any activity of the app is visible and drives a bound audio service from it:
 * playback is reset when the app comes to the foreground and paused when it goes to the
 * background. At startup the application stores itself as a static instance and binds to
 * AudioService unless the channel meta-data value is "google". The service reference only exists
 * while the binding is connected, so both playback methods do nothing until then. The activity
 * callbacks and the service connection share that reference and the visible-activity counter.
 */
package cn.drabevex.buddha.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.buddha.common.service.AudioService;
import cn.drabevex.easyandroid.EasyApplication;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

public class AudioApplication extends EasyApplication {
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static AudioApplication mInstance;

    /**
     * Number of started but not yet stopped activities; zero means no activity is visible.
     */
    private int mActivityStartCount = 0;
    private AudioService mAudioService;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // On the "google" channel no binding is made, so mAudioService stays null and resetPlay
        // and pauseAudio never reach the service.
        if (!"google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(this, "UMENG_CHANNEL"))) {
            bindService(new Intent(getApplicationContext(), AudioService.class), mConn, Context.BIND_AUTO_CREATE);
        }
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Android starts the next activity before stopping the previous one, so switching
                // A to B goes 1, 2, 1 and never hits zero; only the first start after all
                // activities stopped gives 1.
                mActivityStartCount++;
                LogUtils.e(mActivityStartCount + "");
                if (mActivityStartCount == 1) {
                    LogUtils.e("后台切入前台");
                    resetPlay();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                mActivityStartCount--;
                LogUtils.e(mActivityStartCount + "");
                // Reaching zero means the last visible activity stopped, so audio is paused.
                if (mActivityStartCount == 0) {
                    LogUtils.e("前台切入后台");
                    pauseAudio();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public static AudioApplication getInstance() {
        return mInstance;
    }

    private final ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAudioService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtils.e(binder.getClass().getName());
            // Only a binder of this service's own type yields a service reference; any other
            // binder leaves the field unchanged.
            if (binder instanceof AudioService.AudioBinder) {
                mAudioService = ((AudioService.AudioBinder) binder).getService();
            }
        }
    };

    public void resetPlay() {
        // Both the null and the destroyed checks are needed because the reference is only cleared
        // on disconnect, not when the service reports itself destroyed.
        if (mAudioService != null && !mAudioService.isDestroy()) {
            mAudioService.resetPlay();
        }
    }

    public void pauseAudio() {
        if (mAudioService != null && !mAudioService.isDestroy()) {
            mAudioService.pauseAudio();
        }
    }
}
