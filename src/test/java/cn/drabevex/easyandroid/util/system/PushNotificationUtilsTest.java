/*
 * Checks PushNotificationUtils in two ways. A chain started with with() posts exactly one
 * notification when sent without a tag. A NotificationLoader built directly keeps the channel id
 * passed to its constructor.
 */
package cn.drabevex.easyandroid.util.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationUtilsTest {

    @Test
    public void aLoaderSentWithoutATagShowsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        PushNotificationUtils.with(app).contentTitle("Incense").contentText("The incense has burnt out").send();

        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void theChannelGivenToTheConstructorIsKept() {
        // build() yields the Notification itself, so the channel id is read from it rather than
        // from the manager.
        assertEquals("incense", new PushNotificationUtils.NotificationLoader(RuntimeEnvironment.getApplication(), "incense").build().getChannelId());
    }
}
