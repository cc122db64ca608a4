/*
 * Builds a TitleBar under an AppCompat light theme, sets an opaque red title colour and checks
 * that the title view's current text colour is exactly that value.
 */
package cn.drabevex.easyandroid.view.titlebar;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void anOpaqueTitleColourIsApplied() {
        TitleBar titleBar = new TitleBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar));
        titleBar.setTitleColor(Color.RED);

        assertEquals(Color.RED, titleBar.getTitleView().getCurrentTextColor());
    }
}
