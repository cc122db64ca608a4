/*
 * Main screen that resets the application's audio playback when created and pauses it when
 * destroyed, so playback follows this activity's lifetime.
 */
package cn.drabevex.buddha.common.ui;

import android.os.Bundle;

import cn.drabevex.buddha.common.AudioApplication;
import cn.drabevex.easyandroid.ui.EasyMainActivity;

public class AudioMainActivity extends EasyMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioApplication.getInstance().resetPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioApplication.getInstance().pauseAudio();
    }
}
