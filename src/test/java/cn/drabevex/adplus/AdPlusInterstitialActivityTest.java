/*
 * Robolectric test of the interstitial host activity started with its own interstitial and the
 * interval check both off. It checks that going to the background and back brings up the splash ad
 * dialog, and that tapping the house ad's skip control removes it. A local AppServer provides
 * server_url, ads are enabled and the policy accepted. The split is set to SPECIAL at 100 so the
 * house ad is the one drawn.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdPlusInterstitialActivityTest {

    @Test
    public void aSplashAdIsShownInADialogWhenTheAppReturnsToTheFront() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer(0);
        PreferencesUtils.set(context, "server_url", server.start());
        PreferencesUtils.set(context, "show_ad", "1");
        PolicyAgreementUtils.setPolicyAgreementAllow(context, PolicyAgreementUtils.ALLOW);
        AdPlusUtils.setAdPercent(context, "", "SPECIAL:100");
        Intent intent = new Intent(context, AdPlusInterstitialActivity.class).putExtra("showInterstitialAd", false).putExtra("adIntervalCheck", false);
        ActivityController<AdPlusInterstitialActivity> controller = Robolectric.buildActivity(AdPlusInterstitialActivity.class, intent).setup();
        AdPlusInterstitialActivity activity = controller.get();

        // Simulates leaving the app and returning; the return to the front is what should open the
        // splash dialog.
        controller.pause().stop().restart().start().resume();

        // The ad content arrives asynchronously, so the test polls until the dialog's root view
        // has at least one child.
        AdPlusTest.waitFor(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AdPlusSplashDialogFragment.TAG);
            return dialog != null && dialog.getView() != null && ((ViewGroup) dialog.getView()).getChildCount() > 0;
        });
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AdPlusSplashDialogFragment.TAG);
        dialog.getView().findViewById(R.id.ad_plus_splash_template_view_special_skip).performClick();
        // Runs the posted dismissal so the fragment manager has dropped the dialog before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AdPlusSplashDialogFragment.TAG));
        server.stop();
    }
}
