/*
 * Checks that EasyTypeAction.startAction with type "class" starts the named activity for a result
 * and turns its query-style args into intent extras.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EasyTypeActionTest {

    @Test
    public void classActionOpensTheScreenWithTheArgsAsExtras() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();

        // The args split into name=value pairs that arrive as string extras. The _boolean entry
        // names canBack, whose value is put as a boolean instead, so canBack=1 arrives as true.
        // The first argument becomes the title extra and 20031 becomes the request code.
        assertTrue(EasyTypeAction.startAction(activity, "Help", "class", "cn.drabevex.android.help.HelpListActivity",
                "type=2&showNumber=1&canBack=1&_boolean=canBack", "", "", 20031));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20031, started.requestCode);
        Intent intent = started.intent;
        assertEquals("cn.drabevex.android.help.HelpListActivity", intent.getComponent().getClassName());
        assertEquals("Help", intent.getStringExtra("title"));
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("showNumber"));
        assertTrue(intent.getBooleanExtra("canBack", false));
    }
}
