/*
 * Builds a BottomNavBar in code, adds two tabs, selects the second by index and checks that the
 * selected position reads back as 1.
 */
package cn.drabevex.easyandroid.view.bottomnavbar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomNavBarTest {

    @Test
    public void aBarWithAGeneratedIdTakesTabsAndSelectsThem() {
        BottomNavBar bar = new BottomNavBar(RuntimeEnvironment.getApplication());
        // A view built in code has no id until one is set; View.generateViewId supplies a unique
        // one.
        bar.setId(View.generateViewId());
        bar.addBottomNav(bar.newBottomNav().text("Home"));
        bar.addBottomNav(bar.newBottomNav().text("Me"));

        bar.selected(1);
        assertEquals(1, bar.getBottomNavSelectPosition());
    }
}
