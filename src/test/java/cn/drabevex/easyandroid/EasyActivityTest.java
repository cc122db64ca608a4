package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class EasyActivityTest {

    public static class CountingActivity extends EasyActivity {
        int initCount;

        @Override
        public void onInitData() {
            initCount++;
        }
    }

    @Test
    public void onInitDataRunsOnceOnTheFirstResume() {
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).setup();
        controller.pause().resume();

        assertEquals(1, controller.get().initCount);
    }

    @Test
    public void restartAppPreferenceStartsTheAppAgain() {
        PreferencesUtils.set(RuntimeEnvironment.getApplication(), "restart_app", 1);

        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.shaoxiang.ui.ShaoXiangSplashActivity", intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertEquals(0, PreferencesUtils.get(activity, "restart_app", 0));
    }
}
