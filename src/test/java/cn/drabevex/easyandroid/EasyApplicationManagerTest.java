/*
 * Checks how the EasyApplicationManager singleton tracks the current activity and whether the app
 * has just come back from the background. Stopping and restarting the only activity counts as
 * back-to-front. Opening a second activity afterwards clears the flag and makes that activity
 * current.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EasyApplicationManagerTest {

    @Test
    public void onlyAStartFromTheBackgroundCountsAsBackToFront() {
        // get returns a shared instance and init hooks it to the application. init must run before
        // any activity is built, or the manager would not see that activity.
        EasyApplicationManager manager = EasyApplicationManager.get();
        manager.init(RuntimeEnvironment.getApplication());

        ActivityController<EasyActivity> first = Robolectric.buildActivity(EasyActivity.class).setup();
        assertFalse(manager.isAppBackToFront());
        assertSame(first.get(), manager.getCurrentActivity());

        first.pause().stop();
        // Stopping and then restarting the only activity is the background-to-foreground path that
        // the flag must report.
        first.restart().resume();
        assertTrue(manager.isAppBackToFront());

        EasyActivity second = Robolectric.buildActivity(EasyActivity.class).setup().get();
        assertFalse(manager.isAppBackToFront());
        assertSame(second, manager.getCurrentActivity());
    }
}
