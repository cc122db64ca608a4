/*
 * Robolectric tests that walk from the incense screen into its settings screen, change a setting
 * there, and check what the incense screen shows afterwards. startIncenseScreen hosts a
 * ShaoXiangFragment in a bare EasyActivity. openSettings presses the settings button, accepts the
 * policy dialog if it appears, and builds the settings activity from the intent the press
 * recorded. clickBackground lays out the background list so its rows exist before one is clicked.
 * After each change the host is paused and resumed, and the assertions expect the incense screen
 * to show the saved choice at that point.
 */
package cn.drabevex.shaoxiang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.shaoxiang.R;
import cn.drabevex.shaoxiang.util.ShaoXiangUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShaoXiangSettingActivityTest {

    /**
     * setup() takes the host through create, start and resume. commitNow attaches the fragment at
     * once instead of queueing it. The idle call then runs the main-looper tasks posted so far, so
     * the screen is settled before the test touches it.
     */
    private ActivityController<EasyActivity> startIncenseScreen() {
        ActivityController<EasyActivity> controller = Robolectric.buildActivity(EasyActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShaoXiangFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ShaoXiangSettingActivity openSettings(EasyActivity incense) {
        incense.findViewById(R.id.btn_setting).performClick();
        // The policy dialog comes first when the policy was not agreed yet.
        Dialog policy = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog from earlier in the test or null, so the policy is
        // agreed to only when a dialog is actually showing.
        if (policy != null && policy.isShowing()) {
            policy.findViewById(cn.drabevex.buddha.common.R.id.btn_agree).performClick();
        }
        // Robolectric only records the intent and launches nothing. The settings activity is
        // therefore built by hand from that same intent, so it receives whatever extras the button
        // put in it.
        Intent intent = shadowOf(incense).getNextStartedActivity();
        assertEquals(ShaoXiangSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShaoXiangSettingActivity.class, intent).setup().get();
    }

    private void clickBackground(ShaoXiangSettingActivity settings, int position) {
        RecyclerView list = settings.findViewById(R.id.recyclerView_background);
        // A RecyclerView creates and binds its rows only during layout. Without this exact 1080 ×
        // 1920 px measure and layout, findViewHolderForAdapterPosition would return null for
        // positions 1 and 2 and the click would throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The click goes to the item_background child inside the row, not to the row's itemView.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(cn.drabevex.buddha.common.R.id.item_background).performClick();
    }

    @Test
    public void threeSticksAndABackgroundChosenInSettingsShowOnTheIncenseScreenOnReturn() {
        ActivityController<EasyActivity> incense = startIncenseScreen();
        ShaoXiangSettingActivity settings = openSettings(incense.get());
        settings.findViewById(R.id.radio_one).performClick();
        // Both radio buttons are clicked, and the expected censer is xianglu_3_on, so the test
        // expects the last click to win.
        settings.findViewById(R.id.radio_three).performClick();
        clickBackground(settings, 1);

        // Pausing and resuming the host is the step after which the incense screen is expected to
        // show the new settings.
        incense.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView censer = incense.get().findViewById(R.id.image_shaoxiang);
        assertEquals(R.drawable.xianglu_3_on, shadowOf(censer.getDrawable()).getCreatedFromResId());
        GradientDrawable background = (GradientDrawable) incense.get().findViewById(R.id.shaoxiang_background).getBackground();
        // The expected value is the solid colour of the GradientDrawable behind the screen for the
        // background at position 1.
        assertEquals(0xFF1A237E, background.getColor().getDefaultColor());
    }

    @Test
    public void theLightBackground02ChosenInSettingsGivesTheIncenseScreenTheDeepVipAndSettingsIcons() {
        ActivityController<EasyActivity> incense = startIncenseScreen();
        ShaoXiangSettingActivity settings = openSettings(incense.get());
        clickBackground(settings, 2);
        // The stored setting is checked inside the settings screen first, before the incense
        // screen is looked at.
        assertEquals("background_02", ShaoXiangUtil.getSettingValue(settings).getBackground());

        incense.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView vip = incense.get().findViewById(R.id.btn_vip);
        ImageView setting = incense.get().findViewById(R.id.btn_setting);
        assertEquals(cn.drabevex.buddha.common.R.drawable.ic_vip_deep, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals(cn.drabevex.buddha.common.R.drawable.ic_action_setting_deep, shadowOf(setting.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theWishTextEditedInTheDialogShowsOnTheIncenseScreen() {
        ActivityController<EasyActivity> incense = startIncenseScreen();
        ShaoXiangSettingActivity settings = openSettings(incense.get());
        settings.findViewById(R.id.btn_float_text_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_value)).setText("Rain for the fields");
        dialog.findViewById(R.id.btn_ok).performClick();

        // Unlike the other tests, the looper is not idled after the resume, so the wish text is
        // expected to be set synchronously.
        incense.pause().resume();
        assertEquals("Rain for the fields", ((TextView) incense.get().findViewById(R.id.text_make_wish)).getText().toString());
    }

    @Test
    public void aLockedBackgroundOpensTheVipCentreForANonVipUserInsteadOfApplying() {
        // This activity only supplies a context for writing the preference. The settings screen
        // below is built on its own, with no intent and no incense screen.
        EasyActivity context = Robolectric.buildActivity(EasyActivity.class).setup().get();
        PreferencesUtils.set(context, "show_ad", "1");
        ShaoXiangSettingActivity settings = Robolectric.buildActivity(ShaoXiangSettingActivity.class).setup().get();
        clickBackground(settings, 2);

        assertEquals(UserVipInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The saved background stays at background_default, so the click did not apply the locked
        // background.
        assertEquals("background_default", ShaoXiangUtil.getSettingValue(settings).getBackground());
    }
}
