/*
 * Drives the audio list screen and the audio service under Robolectric to check how tracks are
 * loaded, chosen and played. The first test starts a local AppServer and points the saved server
 * URL at it. It then waits for the list to fill and clicks the first row. Finally it reads private
 * fields of the application and the service by reflection to confirm the saved track, the playing
 * player and its URL, and that playback follows the screen stopping and starting. The second test
 * builds the service alone and checks that resetting playback with an empty source leaves the
 * player idle.
 */
package cn.drabevex.buddha.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.buddha.common.AudioApplication;
import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.service.AudioService;
import cn.drabevex.buddha.common.util.ConfigValueUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    /**
     * getDeclaredField does not search superclasses, so the class passed must be the one that
     * declares the field. A missing name throws NoSuchFieldException and fails the test.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theTracksComeFromTheServerAndTheChosenOneIsStoredAndPlayedWhileTheAppIsInFront() throws Exception {
        // Port 0 asks for any free port. start returns the URL the server listens on, which must
        // be saved as server_url before the activity is built so the list loads from this server.
        AppServer server = new AppServer(0);
        String url = server.start();
        try {
            PreferencesUtils.set(AudioApplication.getInstance(), "server_url", url);
            ActivityController<AudioListActivity> controller = Robolectric.buildActivity(AudioListActivity.class).setup();
            RecyclerView list = controller.get().findViewById(R.id.recyclerview);
            // The list is filled asynchronously, so this drains main-looper tasks and sleeps for
            // up to 500 rounds of about 10 ms, roughly five seconds, until an adapter is set. If
            // no adapter ever appears, the next line fails with a NullPointerException.
            for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, list.getAdapter().getItemCount());
            // Robolectric runs no layout pass of its own. The list is measured and laid out at
            // 1080 by 1920 so view holders exist; without this, findViewHolderForAdapterPosition
            // returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Runs the work the click posted, so the choice is saved and playback has started
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("清心", ConfigValueUtils.getAudioEntity(controller.get()).getName());
            assertTrue(controller.get().isFinishing());
            // The field names are checked only at run time. Renaming mAudioService, mMediaPlayer
            // or mUrl breaks these lookups without a compile error.
            AudioService service = (AudioService) field(AudioApplication.class, AudioApplication.getInstance(), "mAudioService");
            MediaPlayer player = (MediaPlayer) field(AudioService.class, service, "mMediaPlayer");
            assertTrue(player.isPlaying());
            assertEquals(ConfigValueUtils.getAudioEntity(controller.get()).getUrl(), field(AudioService.class, service, "mUrl"));

            // The app leaves the front (its last screen stops) and comes back.
            controller.pause().stop();
            // Stopping the only screen must pause this same player instance, and starting the
            // screen again must resume it.
            assertFalse(player.isPlaying());
            controller.start();
            assertTrue(player.isPlaying());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Builds the service without any screen. The IOException registered for the empty data source
     * makes loading it fail, as loading a missing source would.
     */
    @Test
    public void withNoTrackLoadedPlayingStartsNothing() throws Exception {
        // No saved track: the empty source fails to load, as on a device.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no source"));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        service.onBind(new Intent());
        MediaPlayer player = (MediaPlayer) field(AudioService.class, service, "mMediaPlayer");
        // ASSERT makes the shadow player throw on any call that its current state does not allow.
        // resetPlay must therefore not start a player whose source failed to load.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        service.resetPlay();

        assertFalse(player.isPlaying());
    }
}
