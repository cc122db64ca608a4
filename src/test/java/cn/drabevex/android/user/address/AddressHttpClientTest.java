/*
 * Adds an address through AddressHttpClient and reads it back through the address list, both
 * against an in-process AppServer. setUp starts the server and stores its URL under "server_url".
 * The test signs in first with userLogin and code 0 is checked, because the address calls come
 * after a signed-in user. Each call's result is collected in an AtomicReference and waited for on
 * the main looper.
 */
package cn.drabevex.android.user.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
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
public class AddressHttpClientTest {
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
        // Idles the main looper with 10 ms sleeps for up to 1000 rounds, so about 10 seconds or
        // more. A result that never arrives is returned as null.
        for (int i = 0; i < 1000 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply.get();
    }

    @Test
    public void anAddedAddressIsListed() throws Exception {
        AtomicReference<JsonObject> login = new AtomicReference<>();
        // Signs in with the user id "10001" as the account rather than a phone number, which the
        // server is expected to accept.
        UserBaseHttpClient.userLogin(activity, "10001", "demo12345", login::set);
        assertEquals(0, await(login).get("code").getAsInt());

        AtomicReference<EasyBaseEvent> added = new AtomicReference<>();
        // Type 1 with an empty title posts a full postal address. The observable is turned into an
        // EasyBaseEvent whose code 0 means the address was added.
        AddressHttpClient.addressAdd(activity, 1, "", "张三", "13900000000", "浙江省", "杭州市", "西湖区", "灵隐路 1 号")
                .observeToEasyBase().subscribe(added::set);
        assertEquals(0, await(added).code);
        AtomicReference<EasyListEvent<Address>> list = new AtomicReference<>();
        // Listing type 1 must return exactly the one address just added, with its street detail
        // unchanged.
        AddressHttpClient.addressList(activity, 1).observeToEasyList(Address.class).subscribe(list::set);
        assertEquals(1, await(list).list.size());
        assertEquals("灵隐路 1 号", list.get().list.get(0).getAddress());
    }
}
