/*
 * Drives the VIP centre, the pay screen, the card-code screen and the order list as real
 * Robolectric activities against an AppServer. The tests then read the server's tables back
 * through server.rows to check orders, balances and vipType. buy() runs the centre from its goods
 * list to the PayActivity intent it starts for a result. payWith() opens that intent, chooses a
 * pay type by its view id and taps pay. Most tests sign in as user 10001 first, and every order
 * check reads row 0 because each test starts with an empty orders table.
 */
package cn.drabevex.android.user;

import static cn.drabevex.android.CommunityTestSupport.await;
import static cn.drabevex.android.CommunityTestSupport.click;
import static cn.drabevex.android.CommunityTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusHttpClient;
import cn.drabevex.android.CommunityTestSupport;
import cn.drabevex.android.R;
import cn.drabevex.android.pay.PayActivity;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The VIP centre and the order payment through their screens against the server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVipJobsTest {
    private AppServer server;
    private Activity context;

    @Before
    public void setUp() throws Exception {
        // ClickUtils keeps lastClickTime in a static field, set here through reflection on a null
        // target. Resetting it to 0 stops a value left by an earlier test in the same JVM from
        // carrying over into this test's clicks.
        Field lastClickTime = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        context = Robolectric.buildActivity(Activity.class).get();
        server = CommunityTestSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject serverUser(String userId) {
        // Finds the server's row for this userId. get() throws if no such user exists, which fails
        // the test at once.
        return server.rows("users").stream().filter(u -> u.get("userId").getAsString().equals(userId)).findFirst().get();
    }

    /** Opens the VIP centre, picks the tier at this position, buys it and returns the PayActivity intent. */
    private Intent buy(ActivityController<UserVipInfoActivity> controller, int position) throws Exception {
        UserVipInfoActivity vip = controller.get();
        RecyclerView goods = vip.findViewById(R.id.user_vip_recyclerview1);
        // The goods arrive asynchronously; the three-item count is what the server returns for the
        // VIP goods.
        await(() -> goods.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.user_vip_buy_now_layout).getVisibility());
        row(goods, position).performClick();
        // The agreement row is ticked before buy-now is tapped, matching the order a user must
        // follow on this screen.
        click(vip.findViewById(R.id.user_vip_agreement_layout));
        click(vip.findViewById(R.id.user_vip_buy_now));
        // peek waits without consuming; getNext then removes the intent so that a later call sees
        // only newer starts.
        await(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(vip).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    private ActivityController<UserVipInfoActivity> openVipCentre() {
        // openVipCentre passes "#222222" as normalStrokeColor because the centre reads that extra
        // from its intent.
        return Robolectric.buildActivity(UserVipInfoActivity.class, new Intent(context, UserVipInfoActivity.class).putExtra("normalStrokeColor", "#222222")).setup();
    }

    /** Opens the pay screen as the VIP centre asked for it (the pay types come from the shipped config), picks one and pays. */
    private PayActivity payWith(Intent pay, String payType) throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The redbean label holding more than two characters is taken as the sign that the pay
        // configuration has loaded and the pay-type rows are filled in.
        await(() -> activity.findViewById(R.id.pay_type_redbean_text) != null && ((android.widget.TextView) activity.findViewById(R.id.pay_type_redbean_text)).getText().length() > 2);
        // Looks the row up by resource name, so payType must be the exact suffix of a pay_type_*
        // id, such as "alipay", "redbean" or "redmoney".
        View row = activity.findViewById(activity.getResources().getIdentifier("pay_type_" + payType, "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, row.getVisibility());
        click(row);
        // The toast history is cleared only after the pay type is chosen, so getLatestToast
        // afterwards can only come from the pay-now tap.
        ShadowToast.reset();
        click(activity.findViewById(R.id.pay_now));
        return activity;
    }

    @Test
    public void theVipCentreListsTheGoodsAndOpensPaymentWithTheOrder() throws Exception {
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        Intent pay = buy(openVipCentre(), 0);

        // Buying creates the order on the server straight away as UNPAID for goods 1. Its orderId
        // and the price "12.00" travel to the pay screen as intent extras.
        JsonObject order = server.rows("orders").get(0);
        assertEquals("1", order.get("goodsId").getAsString());
        assertEquals("UNPAID", order.get("state").getAsString());
        assertEquals(order.get("orderId").getAsString(), pay.getStringExtra("orderId"));
        assertEquals("12.00", pay.getStringExtra("payPrice"));
    }

    @Test
    public void anAlipayPaymentThroughTheStandInLeavesTheOrderUnpaid() throws Exception {
        // Registers a launcher activity for the payment app's package so that the package manager
        // reports the app as installed before the pay screen checks for it.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(alipay, launcher);
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");

        PayActivity activity = payWith(buy(openVipCentre(), 0), "alipay");
        await(() -> ShadowToast.getLatestToast() != null);

        // The payment still cannot complete, so the pay screen stays open. The order records the
        // chosen pay type but stays UNPAID, and vipType stays 0.
        assertEquals("Alipay is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("ALIPAY", server.rows("orders").get(0).get("payType").getAsString());
        assertEquals("UNPAID", server.rows("orders").get(0).get("state").getAsString());
        assertEquals(0, serverUser("10001").get("vipType").getAsInt());
    }

    @Test
    public void aBeanPaymentWithEnoughBeansMakesTheUserVipAndAdsStop() throws Exception {
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        ActivityController<UserVipInfoActivity> centre = openVipCentre();
        Intent pay = buy(centre, 0);
        AtomicReference<JsonObject> reward = new AtomicReference<>();
        // Credits the user through an ad reward before paying. The later test with too few beans
        // shows that 500 beans alone are refused.
        AdPlusHttpClient.reward(centre.get(), "CSJ", "no_ad", 700f, reward::set);
        await(() -> reward.get() != null);

        PayActivity activity = payWith(pay, "redbean");
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("PAID", server.rows("orders").get(0).get("state").getAsString());
        // Paying with beans is expected to leave the server's redBean balance at exactly 0.
        assertEquals(0, serverUser("10001").get("redBean").getAsInt());

        // pause/resume makes the centre reload the user, so isVip and the expiry text only turn
        // true after the refresh. An expiry text of more than six characters means a date has been
        // written in.
        centre.pause().resume();
        await(() -> UserBaseUtils.isVip(context));
        await(() -> ((android.widget.TextView) centre.get().findViewById(R.id.user_vip_expireat)).getText().length() > 6);
        AtomicReference<String> failure = new AtomicReference<>();
        // failure is read right after loadBannerAd returns with no await, so the test expects
        // onAdFailed to be called synchronously for a VIP user.
        new AdPlus().loadBannerAd(centre.get(), new FrameLayout(context), new AdPlus.AdPlusListener() {
            @Override
            public void onAdFailed(String adBaseName, int errorCode, String errorMsg) {
                failure.set(errorMsg);
            }
        });
        assertEquals("loadBannerAd user is vip", failure.get());
    }

    @Test
    public void aBalancePaymentMakesTheUserVipWithTheVipTypeLabel() throws Exception {
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        ActivityController<UserVipInfoActivity> centre = openVipCentre();
        PayActivity activity = payWith(buy(centre, 0), "redmoney");
        await(activity::isFinishing);
        assertEquals("REDMONEY", server.rows("orders").get(0).get("payType").getAsString());
        assertEquals("PAID", server.rows("orders").get(0).get("state").getAsString());
        // The balance payment is expected to leave redMoney at "18.00", compared as a string with
        // two decimals.
        assertEquals("18.00", serverUser("10001").get("redMoney").getAsString());

        centre.pause().resume();
        await(() -> UserBaseUtils.isVip(context));
        // The user-type label is read from the whole content view once the refreshed user data
        // reaches the screen.
        await(() -> "会员".equals(CommunityTestSupport.text(centre.get().findViewById(android.R.id.content), R.id.user_vip_user_type)));
    }

    @Test
    public void theAdExchangeOfACentreOpenedOfflineCanBeTapped() throws Exception {
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        // The active network is removed before the centre opens, so the screen starts with no
        // connection. The exchange entry must still be visible, and tapping it must not close the
        // centre.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserVipInfoActivity vip = openVipCentre().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.user_vip_adplus_exchange).getVisibility());
        click(vip.findViewById(R.id.user_vip_adplus_exchange));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void aBeanPaymentWithTooFewBeansShowsTheRefusal() throws Exception {
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        PayActivity activity = payWith(buy(openVipCentre(), 0), "redbean");
        await(() -> ShadowToast.getLatestToast() != null);

        // A bean balance that is too low shows a refusal toast and keeps the pay screen open. The
        // order stays UNPAID with the 500 beans untouched, and the user is still not VIP.
        assertEquals("红豆不足", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("UNPAID", server.rows("orders").get(0).get("state").getAsString());
        assertEquals(500, serverUser("10001").get("redBean").getAsInt());
        assertFalse(UserBaseUtils.isVip(context));
    }

    @Test
    public void theGoogleFragmentWithNoStoreShowsNoPurchaseAndGrantsNothing() throws Exception {
        // The channel is set in the app's meta-data, which is created if absent, and product ids
        // are stored as a semicolon-separated preference. Together they make the centre host
        // UserVipInfoGoogleFragment.
        ApplicationInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        app.metaData = app.metaData == null ? new Bundle() : app.metaData;
        app.metaData.putString("UMENG_CHANNEL", "google");
        PreferencesUtils.set(context, "pay_gbilling_productids", "vip_month;vip_year");
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        UserVipInfoActivity vip = openVipCentre().get();
        assertTrue(vip.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserVipInfoGoogleFragment));
        // This idles a fixed 100 rounds, about one second, instead of using await, because the
        // checks that follow expect things not to appear.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(View.GONE, vip.findViewById(R.id.user_vip_recyclerview1_layout).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.user_vip_buy_now_layout).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.user_vip_order_pending).getVisibility());
        assertTrue(server.rows("orders").isEmpty());
        assertEquals(0, serverUser("10001").get("vipType").getAsInt());
    }

    @Test
    public void aVipCardCodeMakesTheUserVipOnce() throws Exception {
        CommunityTestSupport.signIn(context, "13800000002", "lotus2024");
        // The code is typed in lower case the first time and in upper case the second. The second
        // attempt is still expected to be refused as already used, so codes are compared
        // regardless of case.
        UserVipCodeUseActivity first = Robolectric.buildActivity(UserVipCodeUseActivity.class).setup().get();
        ((android.widget.EditText) first.findViewById(R.id.user_vip_code_use_input)).setText("sxvip-month-7f3k");
        click(first.findViewById(R.id.user_vip_code_use_submit));
        // A successful redemption closes the screen, and the user is VIP from then on.
        await(first::isFinishing);
        assertTrue(UserBaseUtils.isVip(context));

        UserVipCodeUseActivity again = Robolectric.buildActivity(UserVipCodeUseActivity.class).setup().get();
        ((android.widget.EditText) again.findViewById(R.id.user_vip_code_use_input)).setText("SXVIP-MONTH-7F3K");
        ShadowToast.reset();
        click(again.findViewById(R.id.user_vip_code_use_submit));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void theOrderListShowsTheUsersOrders() throws Exception {
        CommunityTestSupport.signIn(context, "13800000001", "demo12345");
        buy(openVipCentre(), 0);
        // payGoodsType "vip" selects which orders the list shows. The unpaid order created by
        // buy() must appear first with the unpaid state string.
        UserVipOrderListActivity list = Robolectric.buildActivity(UserVipOrderListActivity.class, new Intent(context, UserVipOrderListActivity.class).putExtra("payGoodsType", "vip")).setup().get();
        RecyclerView orders = list.findViewById(R.id.swipe_target);
        await(() -> orders.getAdapter().getItemCount() > 0);
        assertEquals("月度会员", CommunityTestSupport.text(row(orders, 0), R.id.user_vip_order_list_item_subject));
        assertEquals(list.getString(R.string.user_vip_order_unpaid), CommunityTestSupport.text(row(orders, 0), R.id.user_vip_order_list_item_state));
    }
}
