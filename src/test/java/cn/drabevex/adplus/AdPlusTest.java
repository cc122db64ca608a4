/*
 * Robolectric tests of AdPlus across the CSJ network and the house SPECIAL network. They cover
 * fallback when one fails, VIP suppression, showing and click reporting, retry after a full
 * failure, the interstitial interval, cached interstitials and native ad colouring. Each test gets
 * a fresh local AppServer as server_url, ads enabled, the policy accepted, and an EasyActivity
 * whose content is one FrameLayout used as the ad container. The listener turns each callback into
 * a string such as "failed SPECIAL", so tests assert on the order and content of events.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdPlusTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final AdPlus.AdPlusListener listener = new AdPlus.AdPlusListener() {
        @Override
        public void onAdFailed(String adBaseName, int errorCode, String errorMsg) {
            events.add("failed " + adBaseName);
        }

        @Override
        public void onAdOpened(String adBaseName) {
            events.add("opened " + adBaseName);
        }

        @Override
        public void onAdClicked(String adBaseName) {
            events.add("clicked " + adBaseName);
        }

        @Override
        public void onRenderSuccess(String adBaseName, View adView) {
            events.add("rendered " + adBaseName);
        }
    };
    /**
     * Started in setUp on port 0 and stopped in tearDown, so each test talks to its own server.
     */
    private AppServer server;
    private EasyActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        PreferencesUtils.set(context, "server_url", server.start());
        PreferencesUtils.set(context, "show_ad", "1");
        PolicyAgreementUtils.setPolicyAgreementAllow(context, PolicyAgreementUtils.ALLOW);
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 250 times, each pass idling the main looper and then sleeping 20 ms, so
     * roughly 5 seconds in all; the final assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aFailingFirstNetworkFallsBackToTheOther() throws Exception {
        // The split is CSJ 30 and SPECIAL 70. server_url points at port 1 on localhost, so the
        // house network's request fails.
        AdPlusUtils.setAdPercent(context, "", "CSJ:30;SPECIAL:70");
        PreferencesUtils.set(context, "server_url", "http://127.0.0.1:1");

        // SPECIAL is named first; the expected order is its failure followed by a rendered CSJ
        // banner.
        new AdPlus().loadBannerAd(activity, container, -1, -1, 0, "", "SPECIAL", listener);

        waitFor(() -> events.contains("rendered CSJ"));
        assertEquals("failed SPECIAL", events.get(0));
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void aFailingHouseInterstitialFallsBackToTheCsjOne() throws Exception {
        AdPlusUtils.setAdPercent(context, "", "CSJ:30;SPECIAL:70");
        PreferencesUtils.set(context, "server_url", "http://127.0.0.1:1");

        new AdPlus().loadInterstitialAd(activity, false, "", "SPECIAL", listener);

        waitFor(() -> events.contains("opened CSJ"));
        assertEquals("failed SPECIAL", events.get(0));
    }

    @Test
    public void aVipUserGetsNoBanner() {
        // With this user set as VIP, the request fails at once with a single event and nothing is
        // added to the container.
        UserBaseUtils.setCurUser(context, GsonUtils.fromJson("{\"userId\":\"1\",\"vipType\":21}", UserBase.class));

        new AdPlus().loadBannerAd(activity, container, listener);

        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failed"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aCsjBannerLandsInTheContainerAndReportsShowAndClick() {
        // The CSJ banner path completes synchronously here, so the asserts need no waitFor.
        new AdPlus().loadBannerAd(activity, container, -1, -1, 0, "", "CSJ", listener);

        assertEquals(View.VISIBLE, container.getVisibility());
        View banner = container.getChildAt(0);
        assertTrue(events.contains("opened CSJ"));

        banner.performClick();

        assertTrue(events.contains("clicked CSJ"));
        // Clicking the banner both reports the click and empties the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aHouseAdFromTheServerIsShownAndItsClickReported() throws Exception {
        new AdPlus().loadBannerAd(activity, container, -1, -1, 0, "", "SPECIAL", listener);

        waitFor(() -> events.contains("opened SPECIAL"));
        View layout = container.findViewById(R.id.ad_plus_banner_template_view_special_layout);
        assertNotNull(layout);
        layout.performClick();

        assertTrue(events.contains("clicked SPECIAL"));
        // The click must also reach the server, found as a banner_ad row in specials with clickQty
        // 1.
        waitFor(() -> server.rows("specials").stream().anyMatch(s -> "banner_ad".equals(s.get("adType").getAsString()) && s.get("clickQty").getAsInt() == 1));
    }

    @Test
    public void aRequestAfterEveryNetworkFailedTriesThemAgain() throws Exception {
        AdPlusUtils.setAdPercent(context, "", "SPECIAL:100");
        String serverUrl = PreferencesUtils.get(context, "server_url", "");
        PreferencesUtils.set(context, "server_url", "http://127.0.0.1:1");
        AdPlus adPlus = new AdPlus();
        adPlus.loadBannerAd(activity, container, listener);
        // With an empty network name, the failure is logged as "failed " after SPECIAL fails
        // against the dead address.
        waitFor(() -> events.contains("failed "));

        PreferencesUtils.set(context, "server_url", serverUrl);
        // The same AdPlus must try SPECIAL again once the real URL is restored, rather than
        // staying in the failed state.
        adPlus.loadBannerAd(activity, container, listener);

        waitFor(() -> events.contains("opened SPECIAL"));
    }

    @Test
    public void aFailedCsjStartStillAnswersTheListener() {
        // The start-failure switch is static, so finally restores it even if the load throws; the
        // test only requires that some callback arrived.
        TTAdSdk.setStartFails(true);
        try {
            new AdPlus().loadBannerAd(activity, container, -1, -1, 0, "", "CSJ", listener);
        } finally {
            TTAdSdk.setStartFails(false);
        }

        assertFalse(events.isEmpty());
    }

    @Test
    public void aSecondInterstitialWithinTheIntervalIsRefused() {
        new AdPlus().loadInterstitialAd(activity, false, "", "CSJ", listener);
        // A second request right after the first falls inside the interstitial interval and must
        // be refused with "failed CSJ".
        new AdPlus().loadInterstitialAd(activity, false, "", "CSJ", listener);

        assertTrue(events.contains("failed CSJ"));
    }

    @Test
    public void aCachedInterstitialReportsToTheCallShowingItAndDestroyDropsIt() throws Exception {
        // An interval of 0 lets the repeated interstitials in this test go through.
        PreferencesUtils.set(context, "interstitial_ad_interval_time", 0);
        List<Throwable> errors = new ArrayList<>();
        // Collects errors that would otherwise go to RxJava's default handler; the test ends by
        // requiring that none occurred.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            for (String network : new String[] {"SPECIAL", "CSJ"}) {
                AdPlus adPlus = new AdPlus();
                // Preloads with no listener; the later show call passes the listener, and the
                // opened event must reach that second call.
                adPlus.loadInterstitialAd(activity, true, "", network, null);
                waitFor(() -> adPlus.isAdCached(activity, AdPlus.AD_STYLE_TYPE_INTERSTITIAL_AD));
                adPlus.loadInterstitialAd(activity, false, "", listener);
                waitFor(() -> events.contains("opened " + network));

                adPlus.loadInterstitialAd(activity, true, "", network, null);
                waitFor(() -> adPlus.isAdCached(activity, AdPlus.AD_STYLE_TYPE_INTERSTITIAL_AD));
                adPlus.loadInterstitialAd(activity, false, "", listener);
                // Destroy right after a show; the sleep and idle give any late work a chance to
                // run, which must raise no Rx error.
                adPlus.destroy();
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores RxJava's default handling so the collector does not affect other tests.
            RxJavaPlugins.setErrorHandler(null);
        }

        assertTrue(errors.isEmpty());
    }

    @Test
    public void aHouseNativeAdTakesItsBackgroundColour() throws Exception {
        new AdPlus().loadNativeAd(activity, container, -1, -1, 0, "", "SPECIAL", listener);

        waitFor(() -> events.contains("opened SPECIAL"));
        View layout = container.findViewById(R.id.ad_plus_native_template_view_special_layout);
        // The house native layout must carry a white ColorDrawable background.
        assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
    }
}
