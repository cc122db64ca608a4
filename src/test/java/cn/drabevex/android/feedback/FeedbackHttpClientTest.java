/*
 * Checks that a feedback submit whose server cannot be reached still reports back through the
 * callback passed to FeedbackHttpClient.add, as an event with code -1.
 */
package cn.drabevex.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHttpClientTest {

    @Test
    public void anUnreachableServerComesBackAsAFailureEvent() throws Exception {
        // A server is started only to get a url and is stopped at once, so the request goes to a
        // port the test no longer serves.
        AppServer server = new AppServer(0);
        String url = server.start();
        server.stop();
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        PreferencesUtils.set(activity, "server_url", url);

        AtomicReference<EasyBaseEvent> result = new AtomicReference<>();
        FeedbackHttpClient.add(activity, "", "", "", "声音太小", new ArrayList<String>(), "建议", "", result::set);
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds in
        // all, for the callback to run.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(-1, result.get().code);
    }
}
