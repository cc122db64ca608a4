/*
 * Follows the round trip of ImageSelector. The builder starts ImageSelectorActivity for a result,
 * the selector opens the system chooser for images, and the chooser's answer becomes file paths
 * handed back to the caller. Robolectric does not run the other screens, so pick carries every
 * intent and result by hand. It captures the selector's start and builds the selector, captures
 * the chooser start, feeds the chooser result to the selector, and then feeds the selector's
 * result to the caller. Image bytes come from streams registered on the content resolver.
 */
package cn.drabevex.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /** The calling screen: records what reaches its onActivityResult. */
    public static class CallerActivity extends Activity {
        /**
         * onActivityResult fills these fields; paths stays null until a result arrives.
         */
        int requestCode;
        int resultCode;
        List<String> paths;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            // For a canceled result with no data, the path list must be empty rather than null, as
            // the cancel test checks.
            this.paths = ImageSelector.getSelectFilePathList(data);
        }
    }

    /** Starts the selector from the caller, lets the picker answer, and hands the selector's result back. */
    private CallerActivity pick(int maxCount, int pickerResult, Intent pickerData) {
        CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).create().get();
        ImageSelector.create().askAlertContentImage("Images for your feedback").maxCount(maxCount).start(caller);
        ShadowActivity.IntentForResult selectorStart = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ImageSelector.REQUEST_CODE, selectorStart.requestCode);

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, selectorStart.intent).create().get();
        ShadowActivity.IntentForResult pickerStart = shadowOf(selector).getNextStartedActivityForResult();
        Intent picker = pickerStart.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Delivers the chooser's answer as if the system had returned it; the selector must finish
        // after handling it.
        shadowOf(selector).receiveResult(pickerStart.intent, pickerResult, pickerData);

        assertTrue(selector.isFinishing());
        // Hands the selector's saved result code and intent to the caller under the original start
        // intent, so the caller sees REQUEST_CODE.
        shadowOf(caller).receiveResult(selectorStart.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        return caller;
    }

    private Uri image(String name, String content) {
        // Each URI gets its own stream holding the given text, so the test can tell which bytes
        // ended up in each returned file.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image:" + name);
        ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        return uri;
    }

    @Test
    public void chosenImagesReachTheCallerAsFilePathsUpToTheCount() throws Exception {
        // Three images are picked with a cap of 2. Only the first two must come back, in order,
        // each as a file holding the same bytes.
        ClipData clip = ClipData.newRawUri("images", image("1", "first"));
        clip.addItem(new ClipData.Item(image("2", "second")));
        clip.addItem(new ClipData.Item(image("3", "third")));

        Intent picked = new Intent();
        picked.setClipData(clip);
        CallerActivity caller = pick(2, Activity.RESULT_OK, picked);

        assertEquals(ImageSelector.REQUEST_CODE, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals(2, caller.paths.size());
        assertEquals("first", new String(Files.readAllBytes(Paths.get(caller.paths.get(0))), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(Paths.get(caller.paths.get(1))), StandardCharsets.UTF_8));
    }

    @Test
    public void cancellingDeliversNoImages() {
        // A canceled pick with no data must still reach the caller with REQUEST_CODE,
        // RESULT_CANCELED and an empty path list.
        CallerActivity caller = pick(9, Activity.RESULT_CANCELED, null);

        assertEquals(ImageSelector.REQUEST_CODE, caller.requestCode);
        assertEquals(Activity.RESULT_CANCELED, caller.resultCode);
        assertEquals(new ArrayList<String>(), caller.paths);
    }
}
