/*
 * Robolectric tests of the rewarded-ad activity started with rewardType no_ad. They check whether
 * it finishes and what result it returns after the ad is shown and closed, with and without a
 * reward, and when no network can serve. The static TTRewardVideoAd.setRewardGranted switch
 * decides whether the CSJ ad grants its reward.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class AdPlusRewardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PreferencesUtils.set(context, "show_ad", "1");
        PolicyAgreementUtils.setPolicyAgreementAllow(context, PolicyAgreementUtils.ALLOW);
    }

    @After
    public void tearDown() {
        TTRewardVideoAd.setRewardGranted(false);
    }

    private AdPlusRewardActivity start() {
        // setup() takes the activity through create, start and resume, so ad loading is already
        // under way when start() returns.
        return Robolectric.buildActivity(AdPlusRewardActivity.class, new Intent(context, AdPlusRewardActivity.class).putExtra("rewardType", "no_ad")).setup().get();
    }

    @Test
    public void aGrantedRewardReturnsOkWithTheNetwork() throws Exception {
        TTRewardVideoAd.setRewardGranted(true);
        AdPlusRewardActivity activity = start();

        // The exact class match picks out the plain Dialog showing the ad and leaves subclasses
        // such as AlertDialog out.
        AdPlusTest.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class && d.isShowing()));
        // Dismissing that dialog plays the user closing the ad; idling then runs the finish it
        // triggers.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).forEach(Dialog::dismiss);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result names the network that paid out, CSJ, and echoes the requested reward type.
        assertEquals("CSJ", shadowOf(activity).getResultIntent().getStringExtra("adBaseType"));
        assertEquals("no_ad", shadowOf(activity).getResultIntent().getStringExtra("rewardType"));
    }

    @Test
    public void closingTheAdBeforeTheRewardReturnsCanceled() throws Exception {
        AdPlusRewardActivity activity = start();

        AdPlusTest.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class && d.isShowing()));
        ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).forEach(Dialog::dismiss);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Closing without a granted reward gives RESULT_CANCELED instead of OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void whenEveryNetworkFailsItReturnsWithNoNetwork() {
        // With only SPECIAL in the split and no server_url set by this class, every network fails.
        // The asserts follow setup directly, so this failure path completes while the activity
        // starts. It still returns OK but with an empty adBaseType.
        AdPlusUtils.setAdPercent(context, "", "SPECIAL:100");
        AdPlusRewardActivity activity = start();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("adBaseType"));
    }
}
