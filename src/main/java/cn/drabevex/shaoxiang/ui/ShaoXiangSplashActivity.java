/*
 * Gives the base splash screen the intent for the incense main activity. The preload-finished and
 * version-update hooks are left empty, so neither does any work of its own here.
 */
package cn.drabevex.shaoxiang.ui;

import android.content.Intent;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.ui.EasySplashActivity;

/**
 * The launcher: the splash screen, then the incense main screen.
 */
public class ShaoXiangSplashActivity extends EasySplashActivity {

    @Override
    public void onPreloadFinish(EasyListEvent<Preload> event) {
    }

    @Override
    public void onVersionUpdate(long lastVersionCode, long versionCode) {
    }

    @Override
    public Intent getMainActivityIntent() {
        return new Intent(activity, ShaoXiangMainActivity.class);
    }
}
