/*
 * Exercises sign-in through UserBaseHttpClient.userLogin against an in-process AppServer created
 * with port 0. setUp starts the server and stores the URL returned by start() under the
 * "server_url" preference before any request is made; tearDown stops the server. Each raw JSON
 * reply is caught in an AtomicReference and passed through UserBaseUtils.parseUserLogin. The tests
 * then check the resulting event and the user that UserBaseUtils keeps as current.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserBaseHttpClientTest {
    private AppServer server;
    private EasyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        PreferencesUtils.set(activity, "server_url", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the reply has arrived there. */
    static <T> T await(AtomicReference<T> reply) throws InterruptedException {
        // Idles the main looper up to 1000 times with a 10 ms sleep each round, so it waits about
        // 10 seconds or more. A reply still missing after that comes back as null and reaches the
        // caller's parsing and assertions unchanged.
        for (int i = 0; i < 1000 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply.get();
    }

    @Test
    public void theRightPasswordSignsTheUserIn() throws Exception {
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        UserBaseHttpClient.userLogin(activity, "13800000001", "demo12345", reply::set);
        // Parsing is expected to store the signed-in user as well, since getCurUser is read
        // straight afterwards and must return the same id, 10001.
        UserBaseHttpClient.UserLoginEvent event = UserBaseUtils.parseUserLogin(activity, await(reply), UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT, true);
        assertEquals(0, event.code);
        assertEquals("10001", event.user.getUserId());
        assertEquals("10001", UserBaseUtils.getCurUser(activity).getUserId());
    }

    @Test
    public void aWrongPasswordComesBackAsAFailure() throws Exception {
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        UserBaseHttpClient.userLogin(activity, "13800000001", "wrong-password", reply::set);
        UserBaseHttpClient.UserLoginEvent event = UserBaseUtils.parseUserLogin(activity, await(reply), UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT, true);
        // A refused login is expected to parse to code 40000 with the server's message text, and
        // no current user may be left stored.
        assertEquals(40000, event.code);
        assertEquals("账号或密码错误", event.message);
        assertNull(UserBaseUtils.getCurUser(activity));
    }
}
