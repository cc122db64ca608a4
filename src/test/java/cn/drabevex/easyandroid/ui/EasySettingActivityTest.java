/*
 * Runs the settings screen under Robolectric. One test picks a font scale from the dialog opened
 * by the font-size row, then checks two things: the scale is stored in preferences, and a newly
 * built activity applies it to its configuration. The other test clicks the about row and builds
 * the about screen from the intent that was started, then checks the version text.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EasySettingActivityTest {

    @Test
    public void theChosenFontSizeIsStoredAndAppliedToTheNextScreen() {
        EasySettingActivity settings = Robolectric.buildActivity(EasySettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_font_scale_layout).performClick();
        // Idling the main looper runs queued work, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the third entry, which the asserts below expect to mean a scale of 1.15.
        dialog.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1.15f, PreferencesUtils.get(settings, "font_scale_value", 1.0f), 0.001f);
        // An activity built after the choice must read the stored scale into its resources.
        EasyActivity next = Robolectric.buildActivity(EasyActivity.class).setup().get();
        assertEquals(1.15f, next.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void theAboutRowOpensTheAboutScreenWithTheVersion() {
        EasySettingActivity settings = Robolectric.buildActivity(EasySettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about).performClick();
        EasyAboutActivity about = Robolectric.buildActivity(EasyAboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(cn.drabevex.buddha.common.R.id.about_app_version)).getText().toString());
    }
}
