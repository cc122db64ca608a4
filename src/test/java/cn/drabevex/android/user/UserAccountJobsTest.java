/*
 * Runs the account flows through their real screens under Robolectric, against a fresh AppServer
 * in each test: sign-up, sign-in by password, Huawei, Weibo or WeChat, password change, logout,
 * binding and the handling of server codes. Robolectric records a child screen's start instead of
 * launching it, so each test pops the recorded intent, builds that activity itself and feeds
 * results back by hand. Waits idle the main looper, where network replies land, and clicks first
 * advance its clock by a second. The Huawei and Weibo SDK entry points take canned results that
 * tearDown clears, and the server's tables expose SMS codes and stored bindings.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;
import cn.drabevex.android.util.EventCodeUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.server.AppServer;
import cn.drabevex.shaoxiang.wxapi.WXEntryActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The account jobs through their screens against the server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountJobsTest {
    private AppServer server;
    private Activity context;

    @Before
    public void setUp() throws Exception {
        // The clock starts over in each test: the last click of the one before must not count.
        Field lastClickTime = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        // Each test gets its own server on a free port, and server_url is pointed at it before any
        // screen is built.
        server = new AppServer(0);
        // A plain Activity, created but not set up, is the context for preferences and for the
        // device's current user.
        context = Robolectric.buildActivity(Activity.class).get();
        PreferencesUtils.set(context, "server_url", server.start());
    }

    @After
    public void tearDown() {
        // The canned Huawei and Weibo results are set on the classes themselves, so they are
        // cleared here or a later test would see them.
        HuaweiIdAuthManager.setSignInResult(null);
        WBAPIFactory.setAuthResult(null);
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive there from the network thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of about 10 ms each; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the view after the fast-click interval has passed. */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a button of the open dialog after the fast-click interval. */
    private static void clickDialogButton(int which) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T startChild(Activity parent, Class<T> type) {
        // Each call takes the next recorded start and checks that it targets the expected class.
        // It then builds that screen from the same intent, so the intent's extras reach the
        // screen.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private UserLoginActivity openLogin(boolean agreed) {
        // The accountLogin extra opens the account and password layout straight away; when agreed
        // is true, tapping the agreement row ticks the policy.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, new Intent(context, UserLoginActivity.class).putExtra("accountLogin", "1")).setup().get();
        if (agreed) {
            click(login, R.id.user_login_policy_agreement_layout);
        }
        return login;
    }

    private UserLoginActivity signIn(String account, String password) throws InterruptedException {
        UserLoginActivity login = openLogin(true);
        // The toast is reset so the wait ends on this attempt's toast. The screen is returned
        // whether or not sign-in worked, so callers can wait on isFinishing or read the toast.
        ShadowToast.reset();
        type(login, R.id.login_input_account, account);
        type(login, R.id.login_input_lpwd, password);
        click(login, R.id.user_login_btn);
        await(() -> ShadowToast.getLatestToast() != null);
        return login;
    }

    private static String signedInUserId(Activity activity) {
        // Null when no user is kept on the device.
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        return user == null ? null : user.getUserId();
    }

    @Test
    public void signUpThenSignInWithAccountAndPassword() throws Exception {
        // The shipped config offers WeChat, QQ and Weibo and keeps sign-up on the account screen.
        UserLoginActivity platforms = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        for (int id : new int[]{R.id.login_platform_weixin, R.id.login_platform_qq, R.id.login_platform_sina}) {
            assertEquals(View.VISIBLE, platforms.findViewById(id).getVisibility());
        }
        click(platforms, R.id.login_platform_account);
        UserLoginActivity login = startChild(platforms, UserLoginActivity.class);
        click(login, R.id.user_login_policy_agreement_layout);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_register).getVisibility());
        click(login, R.id.login_register);
        // The login screen starts sign-up for a result. Sign-up reads its SMS code from the
        // server's sms table, which holds a row once a code has been sent.
        UserPhoneSignUpActivity signUp = startChild(login, UserPhoneSignUpActivity.class);
        type(signUp, R.id.user_phone_input, "13900000009");
        click(signUp, R.id.user_phone_sms_code_send);
        await(() -> !server.rows("sms").isEmpty());
        type(signUp, R.id.user_phone_sms_code_input, server.rows("sms").get(0).get("code").getAsString());
        type(signUp, R.id.user_phone_lpwd_input, "lotus-9999");
        click(signUp, R.id.user_phone_submit);
        await(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // The login screen's own for-result start is answered with RESULT_OK, as sign-up finishing
        // would do. The login screen then finishes with the new user stored.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String userId = signedInUserId(login);
        assertNotNull(userId);

        // Only the device's user is cleared, so signing in again with the new phone and password
        // must bring back the same user id.
        UserBaseUtils.clearCurUser(context);
        UserLoginActivity again = signIn("13900000009", "lotus-9999");
        await(again::isFinishing);
        assertEquals(userId, signedInUserId(again));
    }

    @Test
    public void theAccountLayoutHandsItsSignInResultToTheCaller() {
        UserLoginActivity platforms = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(platforms, R.id.login_platform_account);
        // FLAG_ACTIVITY_FORWARD_RESULT sends the account screen's result to whoever started the
        // platform screen, instead of to the platform screen.
        assertTrue((shadowOf(platforms).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        UserLoginActivity login = signIn("13800000001", "not-the-password");
        // The toast carries the server's message text, the screen stays open and no user is stored
        // on the device.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(signedInUserId(login));
    }

    @Test
    public void withoutTheAgreementTickThePolicyDialogOpensFirst() throws Exception {
        UserLoginActivity login = openLogin(false);
        type(login, R.id.login_input_account, "13800000001");
        type(login, R.id.login_input_lpwd, "demo12345");
        // Without the tick, the login click opens the policy dialog instead of signing in.
        click(login, R.id.user_login_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.findViewById(R.id.user_login_policy_agreement_radio).isSelected());

        // Agreeing in the dialog ticks the radio and carries on with the sign-in, which finishes
        // as user 10001.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.findViewById(R.id.user_login_policy_agreement_radio).isSelected());
        await(login::isFinishing);
        assertEquals("10001", signedInUserId(login));
    }

    @Test
    public void aHuaweiSignInMakesTheUserOnceAndFindsItAfterwards() throws Exception {
        // The device reports a Huawei maker, and the Huawei SDK hands back this canned account for
        // the sign-in.
        ShadowBuild.setManufacturer("HUAWEI");
        HuaweiIdAuthManager.setSignInResult(new AuthHuaweiId("hw-open-1", "hw-union-1", "hw-token", "华为用户", "", 1));
        String[] userIds = new String[2];
        // Each of the two passes clears the device's user, taps the Huawei button and answers the
        // sign-in intent with RESULT_OK. The second pass must find the user the first made, so
        // both ids match and auths holds one row.
        for (int i = 0; i < 2; i++) {
            UserBaseUtils.clearCurUser(context);
            UserLoginActivity login = openLogin(true);
            click(login, R.id.login_platform_huawei);
            Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
            shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
            await(login::isFinishing);
            userIds[i] = signedInUserId(login);
        }
        assertNotNull(userIds[0]);
        assertEquals(userIds[0], userIds[1]);
        assertEquals(1, server.rows("auths").size());
    }

    @Test
    public void aWeiboSignInTakesTheProfileFromTheConfiguredHost() throws Exception {
        // The Weibo API host is set to the test server, so the profile fetch made with the canned
        // token lands there.
        PreferencesUtils.set(context, "social_sina_api_host", PreferencesUtils.get(context, "server_url", ""));
        WBAPIFactory.setAuthResult(new Oauth2AccessToken("wb-5820001-token", "", "5820001"));
        UserLoginActivity login = openLogin(true);
        click(login, R.id.login_platform_sina);
        await(login::isFinishing);
        assertEquals("青灯", UserBaseUtils.getCurUser(login, false).getNickName());
    }

    private UserAccountSettingActivity openAccountSetting(String account, String password) throws InterruptedException {
        // Signs in, waits until the login screen finishes, then opens the settings screen as that
        // user.
        await(signIn(account, password)::isFinishing);
        return Robolectric.buildActivity(UserAccountSettingActivity.class).setup().get();
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() throws Exception {
        UserAccountSettingActivity setting = openAccountSetting("13800000002", "lotus2024");
        click(setting, R.id.user_account_setting_lpwd_layout);
        UserLoginPwdUpdateActivity update = startChild(setting, UserLoginPwdUpdateActivity.class);
        type(update, R.id.user_login_pwd_update_old, "lotus2024");
        type(update, R.id.user_login_pwd_update_new, "lotus-2025");
        click(update, R.id.user_login_pwd_update_submit);
        await(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());

        UserBaseUtils.clearCurUser(context);
        // After the change, the old password is refused with the server's message and the new one
        // signs in as user 10002.
        assertFalse(signIn("13800000002", "lotus2024").isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        UserLoginActivity login = signIn("13800000002", "lotus-2025");
        await(login::isFinishing);
        assertEquals("10002", signedInUserId(login));
    }

    @Test
    public void logoutSignsOutLocallyAfterTheServersAnswer() throws Exception {
        UserAccountSettingActivity setting = openAccountSetting("13800000001", "demo12345");
        click(setting, R.id.user_account_setting_logout);
        // Logout asks for confirmation; once the server answers, the screen finishes with
        // RESULT_OK and no user stays on the device.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(setting::isFinishing);
        assertNull(signedInUserId(setting));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    @Test
    public void logoutWithoutTheServersAnswerStaysSignedIn() throws Exception {
        UserAccountSettingActivity setting = openAccountSetting("13800000001", "demo12345");
        // After sign-in, server_url is moved to a loopback port with no test server behind it; the
        // logout must then end in a toast, with the screen open and the user still kept.
        PreferencesUtils.set(context, "server_url", "http://127.0.0.1:1");
        ShadowToast.reset();
        click(setting, R.id.user_account_setting_logout);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(setting.isFinishing());
        assertEquals("10001", signedInUserId(setting));
    }

    @Test
    public void aWeixinAccountIsBoundAndUnboundInLinkedAccounts() throws Exception {
        await(signIn("13800000001", "demo12345")::isFinishing);
        ActivityController<UserAuthSettingActivity> controller = Robolectric.buildActivity(UserAuthSettingActivity.class).setup();
        UserAuthSettingActivity auth = controller.get();
        // Tapping WeChat sends a login request, and WeChat's answer is then delivered to
        // WXEntryActivity by hand with a made-up code.
        click(auth, R.id.user_auth_setting_weixin_layout);

        // WeChat answers the login request at its entry screen, which hands the code on.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The settings screen is paused and resumed, as returning from WeChat would do, before the
        // bound state is awaited; the server must then hold one WEIXIN binding.
        controller.pause().resume();
        await(() -> auth.findViewById(R.id.user_auth_setting_weixin_layout).isSelected());
        assertEquals("WEIXIN", server.rows("auths").get(0).get("openType").getAsString());

        // A second tap on the bound row asks to unbind; confirming must clear the row's selected
        // state and the server's auths table.
        click(auth, R.id.user_auth_setting_weixin_layout);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> !auth.findViewById(R.id.user_auth_setting_weixin_layout).isSelected());
        assertTrue(server.rows("auths").isEmpty());
    }

    @Test
    public void theNotSignedInAndBindPhoneCodesOpenTheirScreens() throws Exception {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        JsonObject noLogin = JsonParser.parseString("{code: 11001, message: '请先登录'}").getAsJsonObject();
        // With no one signed in, checkCode returns false for 11001 and starts the login screen
        // with the message as its tips extra.
        assertFalse(EventCodeUtils.checkCode(activity, noLogin));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("请先登录", login.getStringExtra("tips"));

        await(signIn("13800000002", "lotus2024")::isFinishing);
        // With user 10002 signed in, 11003 opens the phone-bind screen, and binding a new number
        // with its SMS code must update the device's user.
        JsonObject noPhone = JsonParser.parseString("{code: 11003, message: '请先绑定手机号', data: {userId: '10002'}}").getAsJsonObject();
        assertFalse(EventCodeUtils.checkCode(activity, noPhone));
        UserPhoneBindActivity bind = startChild(activity, UserPhoneBindActivity.class);
        type(bind, R.id.user_phone_input, "13900000001");
        click(bind, R.id.user_phone_sms_code_send);
        await(() -> !server.rows("sms").isEmpty());
        type(bind, R.id.user_phone_sms_code_input, server.rows("sms").get(0).get("code").getAsString());
        click(bind, R.id.user_phone_submit);
        await(bind::isFinishing);
        assertEquals("13900000001", UserBaseUtils.getCurUser(bind, false).getPhone());
    }
}
