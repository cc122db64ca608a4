/*
 * Checks the lifecycle hooks of EasyActivity and EasyFragment: page start and end callbacks tied
 * to what the user sees, a one-time data-init hook, and a saved restart flag that relaunches the
 * app. Two small subclasses count their hook calls, so each test can pause and resume through an
 * ActivityController and then compare the counts.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class EasyActivityTest {

    /**
     * Public and static so Robolectric can create it by class. initCount counts onInitData calls.
     */
    public static class CountingActivity extends EasyActivity {
        int initCount;

        @Override
        public void onInitData() {
            initCount++;
        }
    }

    /**
     * Returns a bare FrameLayout so the fragment has a view without a layout resource. starts and
     * ends count the page callbacks.
     */
    public static class PageFragment extends EasyFragment {
        int starts;
        int ends;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onPageStart() {
            starts++;
        }

        @Override
        public void onPageEnd() {
            ends++;
        }
    }

    @Test
    public void aFragmentsPageEndsPairWithItsStartsWhileTheUserSeesIt() {
        ActivityController<EasyActivity> controller = Robolectric.buildActivity(EasyActivity.class).setup();
        PageFragment swiped = new PageFragment();
        PageFragment hidden = new PageFragment();
        // commitNow attaches both fragments synchronously, before the hint and lifecycle changes
        // below. hidden is hidden in the same transaction.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, swiped).add(android.R.id.content, hidden).hide(hidden).commitNow();

        // Expected trace: one start while the fragment is shown after setup, one end once it is no
        // longer visible, and no new start on the following resume because the hint is false. The
        // hidden fragment gets neither callback.
        swiped.setUserVisibleHint(false);
        controller.pause().resume();

        assertEquals("1 1", swiped.starts + " " + swiped.ends);
        assertEquals("0 0", hidden.starts + " " + hidden.ends);
    }

    @Test
    public void onInitDataRunsOnceOnTheFirstResume() {
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).setup();
        // setup has already resumed once, so this second resume must not call onInitData again.
        controller.pause().resume();

        assertEquals(1, controller.get().initCount);
    }

    @Test
    public void restartAppPreferenceStartsTheAppAgain() {
        // With the flag saved, startup is expected to launch the splash screen with
        // FLAG_ACTIVITY_CLEAR_TASK, finish this activity and reset the flag to 0, so the restart
        // happens once.
        PreferencesUtils.set(RuntimeEnvironment.getApplication(), "restart_app", 1);

        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.shaoxiang.ui.ShaoXiangSplashActivity", intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertEquals(0, PreferencesUtils.get(activity, "restart_app", 0));
    }
}
