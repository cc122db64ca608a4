/*
 * Checks that ClipboardUtils.copyToClipboard asks for consent in a dialog fragment before touching
 * the clipboard. Declining leaves the clipboard empty, accepting stores the text, and the listener
 * reports each outcome as a code and a value. clickConsent drains the main looper and presses the
 * given button on every dialog fragment that has a dialog. It then drains the looper again so the
 * click's effects are applied.
 */
package cn.drabevex.easyandroid.util.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.easyandroid.EasyActivity;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {

    @Test
    public void copiesOnlyAfterConsent() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        List<String> reports = new ArrayList<>();
        // Each report is the code and the value joined by a space. A decline therefore reads "0
        // null" and a copy reads "1 weixin-id".
        ClipboardUtils.ClipboardListener<CharSequence> listener = (code, value) -> reports.add(code + " " + value);

        ClipboardUtils.copyToClipboard(activity, "weixin-id", listener);
        // Nothing is reported until the user answers the dialog.
        assertEquals(0, reports.size());
        clickConsent(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(clipboard.hasPrimaryClip());

        ClipboardUtils.copyToClipboard(activity, "weixin-id", listener);
        clickConsent(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("weixin-id", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[0 null, 1 weixin-id]", reports.toString());
    }

    private static void clickConsent(EasyActivity activity, int which) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                ((AlertDialog) ((DialogFragment) fragment).getDialog()).getButton(which).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
