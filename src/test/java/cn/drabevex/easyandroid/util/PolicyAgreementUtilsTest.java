/*
 * Shows the policy agreement dialog on a real activity, presses one button, and checks both the
 * stored answer and which listener ran. showDialogAndPress builds the activity and registers
 * listeners that append to answers. It then idles the looper so the dialog fragment is shown,
 * finds the fragment by its tag and clicks the chosen button of its AlertDialog.
 */
package cn.drabevex.easyandroid.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class PolicyAgreementUtilsTest {

    /**
     * JUnit makes a new instance for each test, so this list holds only the answers of the current
     * test.
     */
    private final List<String> answers = new ArrayList<>();

    private EasyActivity showDialogAndPress(int button) {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(EasyAlertDialogFragment dialog, int which) {
                answers.add("agree");
            }
        }, new EasyAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(EasyAlertDialogFragment dialog, int which) {
                answers.add("disagree");
            }
        });
        // The fragment is committed through the main looper, so without idling findFragmentByTag
        // would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        EasyAlertDialogFragment fragment = (EasyAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG);
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeIsRecorded() {
        EasyActivity activity = showDialogAndPress(DialogInterface.BUTTON_POSITIVE);

        // Agreeing must be read back as 1.
        assertEquals(1, PolicyAgreementUtils.getPolicyAgreementAllow(activity));
        assertEquals("[agree]", answers.toString());
    }

    @Test
    public void disagreeIsRecorded() {
        EasyActivity activity = showDialogAndPress(DialogInterface.BUTTON_NEGATIVE);

        // Disagreeing must be read back as -1, and only the disagree listener may have run.
        assertEquals(-1, PolicyAgreementUtils.getPolicyAgreementAllow(activity));
        assertEquals("[disagree]", answers.toString());
    }
}
