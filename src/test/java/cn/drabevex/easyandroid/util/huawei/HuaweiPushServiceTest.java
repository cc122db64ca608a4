/*
 * Creates the push service through Robolectric and hands it one message whose data is a query
 * string with a title and content. It then checks three things: exactly one notification is
 * posted, its channel id is the app's package name, and its title has been decoded.
 */
package cn.drabevex.easyandroid.util.huawei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPushServiceTest {

    @Test
    public void pushMessageShowsNotificationOnDefaultChannel() {
        HuaweiPushService service = Robolectric.buildService(HuaweiPushService.class).create().get();

        // The title is percent-encoded and the content uses '+' for spaces, so the service must
        // decode the query before building the notification.
        service.onMessageReceived(new RemoteMessage("title=%E4%B8%8A%E9%A6%99&content=Light+a+stick"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(service.getPackageName(), notifications.get(0).getChannelId());
        assertEquals("上香", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
