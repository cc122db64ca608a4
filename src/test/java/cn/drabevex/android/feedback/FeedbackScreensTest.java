/*
 * Exercises the feedback form and the list of one's own feedback under Robolectric against an
 * AppServer. setUp opens the form with its second tag checked. pickImages answers the image
 * selector and the system picker by hand, and submit waits for the dialog that shows the server's
 * answer. The tests follow one submission through the list, a reply and a delete, or check what
 * the server stored: the image cap, an empty tag and a refused empty text.
 */
package cn.drabevex.android.feedback;

import static cn.drabevex.android.CommunityTestSupport.await;
import static cn.drabevex.android.CommunityTestSupport.click;
import static cn.drabevex.android.CommunityTestSupport.dialog;
import static cn.drabevex.android.CommunityTestSupport.press;
import static cn.drabevex.android.CommunityTestSupport.row;
import static cn.drabevex.android.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.CommunityTestSupport;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.imageselector.ImageSelectorActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {
    private AppServer server;
    private FeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        server = CommunityTestSupport.startServer(RuntimeEnvironment.getApplication());
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Checks the second tag, so submissions from this form carry that tag.
        RadioGroup tags = feedback.findViewById(R.id.feedback_add_tag);
        ((RadioButton) tags.getChildAt(1)).setChecked(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks this many images at once through the image selector, as a tile starts it. */
    private void pickImages(int count) throws Exception {
        // Tapping the first tile of the image grid starts the image selector for a result.
        RecyclerView images = feedback.findViewById(R.id.feedback_add_img_recyclerview);
        click(row(images, 0));
        ShadowActivity.IntentForResult selectorStart = shadowOf(feedback).getNextStartedActivityForResult();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, selectorStart.intent).setup().get();
        // The selector starts the system picker as soon as it is set up. Its start intent is
        // answered with a ClipData of count content uris, image:1 to image:count, and each uri is
        // backed by a four-byte stream registered on the content resolver.
        ShadowActivity.IntentForResult pickerStart = shadowOf(selector).getNextStartedActivityForResult();
        Intent picked = new Intent();
        for (int i = 1; i <= count; i++) {
            Uri image = Uri.parse("content://com.android.providers.media.documents/document/image:" + i);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
            // The first uri creates the ClipData and later ones are added to it, so count 3 gives
            // three items.
            if (i == 1) {
                picked.setClipData(ClipData.newRawUri("", image));
            } else {
                picked.getClipData().addItem(new ClipData.Item(image));
            }
        }
        // The picker's result goes to the selector. Whatever result code and intent the selector
        // then set go back to the form, as the two activities would hand them on.
        shadowOf(selector).receiveResult(pickerStart.intent, Activity.RESULT_OK, picked);
        shadowOf(feedback).receiveResult(selectorStart.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Submits the form and waits for the server's answer. */
    private void submit(String content) throws Exception {
        ((EditText) feedback.findViewById(R.id.feedback_add_content)).setText(content);
        click(feedback.findViewById(R.id.feedback_add_submit));
        // dialog skips the loading dialog, so the wait ends only when the answer's AlertDialog is
        // showing.
        await(() -> dialog(feedback) != null);
    }

    @Test
    public void feedbackWithATagAndAnImageIsListedRepliedToAndDeleted() throws Exception {
        pickImages(1);
        submit("声音太小");
        // Confirming the answer's dialog ends the form with RESULT_OK.
        press(feedback, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());

        click(feedback.findViewById(R.id.feedback_add_my_feedback));
        Intent listStart = shadowOf(feedback).getNextStartedActivity();
        FeedbackUserListActivity list = Robolectric.buildActivity(FeedbackUserListActivity.class, listStart).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // Rows load from the server, so the list is awaited until it holds the one submission.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("声音太小", text(row(rows, 0), R.id.feedback_user_list_item_content));
        // The row shows the submitted text and the label of the tag that was sent.
        assertEquals("问题反馈", text(row(rows, 0), R.id.feedback_user_list_item_tag));
        View image = row(rows, 0).findViewById(R.id.feedback_user_list_item_content_image_0);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Tapping the first image opens ImageDetailListActivity, with a list extra that holds the
        // uploaded file's server path.
        image.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageDetailListActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("list").contains("/files/pics/"));

        click(row(rows, 0).findViewById(R.id.feedback_user_list_item_reply));
        // The reply dialog's text field is found by a search of its view tree. After confirming,
        // the row's reply list must grow to one entry.
        CommunityTestSupport.editText(dialog(list).getWindow().getDecorView()).setText("请调大音量");
        press(list, DialogInterface.BUTTON_POSITIVE);
        await(() -> row(rows, 0).<android.view.ViewGroup>findViewById(R.id.feedback_user_list_item_reply_list_layout).getChildCount() == 1);

        // Deleting asks for confirmation; once it is confirmed, both the list and the server's
        // feedback table must end up empty.
        click(row(rows, 0).findViewById(R.id.feedback_user_list_item_delete));
        press(list, DialogInterface.BUTTON_POSITIVE);
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.rows("feedback").isEmpty());
    }

    @Test
    public void picksBeyondTheFourTilesAreNotKept() throws Exception {
        // Two picks and then three make five images, but the form keeps four tiles, so the stored
        // row lists 4.
        pickImages(2);
        pickImages(3);
        submit("截图");
        assertEquals(4, server.rows("feedback").get(0).getAsJsonArray("images").size());
    }

    @Test
    public void withoutTagsInTheTemplateFeedbackIsSentWithoutATag() throws Exception {
        // A template of only a semicolon is stored before a new form is built. The rebuilt form,
        // not the one from setUp, is the one that submits, and it offers no tag.
        PreferencesUtils.set(RuntimeEnvironment.getApplication(), "feedback_tags_template", ";");
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit("没有标签");
        assertEquals("", server.rows("feedback").get(0).get("tag").getAsString());
    }

    @Test
    public void anEmptyContentIsRefused() throws Exception {
        // With no text entered, the click is refused with the content hint shown as a toast, and
        // nothing reaches the server's table.
        click(feedback.findViewById(R.id.feedback_add_submit));
        assertEquals(feedback.getString(R.string.feedback_add_content_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("feedback").isEmpty());
    }
}
