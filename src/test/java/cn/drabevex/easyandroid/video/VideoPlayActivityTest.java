/*
 * Starts VideoPlayActivity with a url extra and inspects the Media3 Player behind its
 * VideoPlayView. The url must become the current item's uri, and playback must be requested and
 * then dropped on pause. A second test checks the title bar inside the fragment in blank_activity:
 * with no title given, it has no background once the activity has resumed.
 */
package cn.drabevex.easyandroid.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.drabevex.android.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void urlReachesThePlayerWhichStopsWhenTheScreenPauses() {
        String url = "https://media.example/incense.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", url);
        // setup() runs create, start and resume, so playback has already been requested when the
        // player is read.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();

        Player player = ((VideoPlayView) controller.get().findViewById(R.id.video_play_view)).getPlayer();
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());

        // Pausing alone must clear playWhenReady; the activity is not stopped or destroyed here.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void withoutATitleTheTitleBarStaysTransparentAfterResume() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", "https://media.example/incense.mp4");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.blank_activity).getView().findViewById(R.id.titlebar).getBackground());
    }
}
