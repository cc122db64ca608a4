/*
 * Runs ShaoXiangMainActivity against a local AppServer and checks how the censer screen reacts to
 * settings stored as JSON under shaoxiang_setting_data. Before each test an AppServer is created
 * with port 0 and started. The value start() returns is stored as server_url, and shaoxiang_init
 * is set. open writes the settings, sets up a new activity, keeps its controller and drains the
 * main looper. After each test every opened screen is paused, stopped and destroyed, and then the
 * server stops.
 */
package cn.drabevex.shaoxiang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;
import cn.drabevex.shaoxiang.R;
import cn.drabevex.shaoxiang.fog.FogSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShaoXiangFragmentTest {
    private Application app;
    private AppServer server;
    /**
     * Each controller built by open is kept here, so stopServer can take every screen down before
     * the server stops.
     */
    private final List<ActivityController<ShaoXiangMainActivity>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AppServer(0);
        PreferencesUtils.set(app, "server_url", server.start());
        PreferencesUtils.set(app, "shaoxiang_init", true);
    }

    @After
    public void stopServer() {
        for (ActivityController<ShaoXiangMainActivity> screen : screens) {
            // Each screen is taken through the rest of its lifecycle in order.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    private ShaoXiangMainActivity open(String settings) {
        PreferencesUtils.set(app, "shaoxiang_setting_data", settings);
        ActivityController<ShaoXiangMainActivity> screen = Robolectric.buildActivity(ShaoXiangMainActivity.class).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aTapOnTheCenserWithTouchFeedbackAddsATipAndRaisesTheCount() {
        ShaoXiangMainActivity activity = open("{\"xiangQty\":1,\"touchFeedback\":true,\"autoNianLi\":false,\"showWishText\":false}");
        // The screen opened with showWishText false. Pausing and resuming it is expected to make
        // it reread these settings, now with showWishText true.
        PreferencesUtils.set(app, "shaoxiang_setting_data", "{\"xiangQty\":1,\"touchFeedback\":true,\"autoNianLi\":false,\"showWishText\":true}");
        screens.get(0).pause().resume();
        ViewGroup tips = activity.findViewById(R.id.layout_tips);

        activity.findViewById(R.id.image_shaoxiang).performClick();

        assertEquals(1, tips.getChildCount());
        // The tip's font is 6.9sp: 14px at density 2.
        assertEquals(14f, ((TextView) tips.getChildAt(0)).getTextSize(), 0f);
        int count = Integer.parseInt(((TextView) activity.findViewById(R.id.count)).getText().toString());
        // One tap is only required to raise the count to a value from 1 to 4, so the exact step is
        // not fixed.
        assertTrue(count >= 1 && count <= 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.count).getVisibility());
        // Touch feedback must also set the shadowed vibrator going.
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
    }

    @Test
    public void withoutTouchFeedbackATapAddsNothing() {
        ShaoXiangMainActivity activity = open("{\"xiangQty\":1,\"touchFeedback\":false,\"autoNianLi\":false}");

        activity.findViewById(R.id.image_shaoxiang).performClick();

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_tips)).getChildCount());
    }

    @Test
    public void theMindPowerTimerAddsTipsOnItsOwn() throws Exception {
        ShaoXiangMainActivity activity = open("{\"xiangQty\":1,\"touchFeedback\":false,\"autoNianLi\":true,\"showWishText\":true}");
        TextView count = activity.findViewById(R.id.count);

        // the first tip comes after 0.5 s and a random pause of 1 to 5 s
        for (int i = 0; i < 100 && count.getText().length() == 0; i++) {
            // The timer needs real time to pass. Each round sleeps 100 ms and then idles the main
            // looper to run posted work. The loop runs for at most 100 rounds, about 10 s, and
            // stops once the count shows text.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Integer.parseInt(count.getText().toString()) >= 1);
    }

    @Test
    public void oneStickHasOneSmokeEmitterAndThreeHaveThree() {
        // Each open builds a separate activity, so the two counts come from different screens.
        assertEquals(1, smokeEmitters(open("{\"xiangQty\":1,\"autoNianLi\":false}")));
        assertEquals(3, smokeEmitters(open("{\"xiangQty\":3,\"autoNianLi\":false}")));
    }

    private int smokeEmitters(ShaoXiangMainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int emitters = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // An emitter is any direct child of the content view whose class is nested inside
            // FogSystem.
            if (content.getChildAt(i).getClass().getEnclosingClass() == FogSystem.class) {
                emitters++;
            }
        }
        return emitters;
    }
}
