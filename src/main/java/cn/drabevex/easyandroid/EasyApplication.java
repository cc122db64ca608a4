package cn.drabevex.easyandroid;

import android.app.Application;

/**
 * Base application: follows the activities through EasyApplicationManager.
 */
public class EasyApplication extends Application {
    /**
     * Registered here, before the app's first activity is created, so the manager sees every start
     * and stop.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EasyApplicationManager.get().init(this);
    }
}
