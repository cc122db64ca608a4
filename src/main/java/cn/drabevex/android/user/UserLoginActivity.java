/*
 * Runs the sign-in screen. onCreate picks one of two layouts, wires its buttons to onClick, and
 * shows or hides each sign-in option according to configuration and channel checks. Every route
 * (typed account and input_password, third-party SDK callbacks, the mini-program code, and the
 * register and reset sub-screens) ends in a server call. UserBaseUtils.parseUserLogin turns that
 * call's JsonObject into an event for onEventMainThread, which on success records analytics,
 * registers push and finishes with RESULT_OK. Most actions first require the agreement radio to be
 * selected, and loginOpenType and code carry state from a click to the next onResume for the two
 * Weixin routes.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.push.PushHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.cyberidentity.CyberIdentityUtils;
import cn.drabevex.easyandroid.util.google.GoogleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.huawei.HuaweiUtils;
import cn.drabevex.easyandroid.util.qq.QQUtils;
import cn.drabevex.easyandroid.util.sina.SinaUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyandroid.util.weixin.WeixinUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Handles every click itself through onClick, dispatching on the view id; the activity, view,
 * finish-with-animation and onBackClick members it uses come from EasyActivity.
 */
public class UserLoginActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;
    protected TextView mInputAccount;
    protected EditText mInputLpwd;
    /**
     * Its selected state is the only record in this class that the user accepted the agreement and
     * policy; gated clicks check it, and the agreement dialog's positive button sets it before
     * replaying the click.
     */
    protected ImageView mRadioImageView;

    /**
     * "1" forces the account layout; read once from the intent in onCreate, with "0" as the
     * fallback.
     */
    protected String accountLogin = "";
    /**
     * Set by each provider click and read only in onResume, where "WEIXIN" and "WEIXINAPP" trigger
     * a server check; onResume resets it to empty every time, so a stored type lasts for one trip
     * away from the screen.
     */
    protected String loginOpenType = "";
    /**
     * Login code returned by wxAppLoginQrcodeGet and embedded in the mini-program path; onResume
     * sends it to wxAppLoginCheck once and then clears it.
     */
    protected String code = "";
    /**
     * Request codes for screens started for a result; onActivityResult tells results apart by
     * comparing requestCode against them, so each value must stay distinct.
     */
    public static final int REQUEST_LOGIN = 20051;
    public static final int REQUEST_LOGIN_HUAWEI = 20052;
    public static final int REQUEST_LOGIN_QQ_WEB = 20053;
    public static final int REQUEST_LOGIN_GOOGLE = 20054;
    public static final int REQUEST_PHONE_BIND = 20055;
    public static final int REQUEST_PHONE_SIGN_UP = 20056;
    public static final int REQUEST_PHONE_RESET_PWD = 20057;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout choice below gives accountLogin "1" the account layout, otherwise
        // user_login_activity2 when Weixin or Google login is enabled, else the account layout
        // again. Example: accountLogin "0" with only Google enabled picks user_login_activity2.
        accountLogin = BundleUtils.getExtra(getIntent(), "accountLogin", "0");
        if(TextUtils.equals(accountLogin, "1")){
            setContentView(R.layout.user_login_activity);
        }else if(UserBaseUtils.isLoginTypeWeixinEnable(activity)) {
            setContentView(R.layout.user_login_activity2);
        }else if(UserBaseUtils.isLoginTypeGoogleEnable(activity)) {
            setContentView(R.layout.user_login_activity2);
        }else {
            setContentView(R.layout.user_login_activity);
        }

        // An optional "tips" extra is shown as a toast on entry; an empty or absent value shows
        // nothing.
        if (!TextUtils.isEmpty(BundleUtils.getExtra(getIntent(), "tips", ""))) {
            ToastUtils.show(activity, BundleUtils.getExtra(getIntent(), "tips", ""));
        }

        // These lookups and the listener wiring below run after setContentView, so they bind to
        // whichever layout was chosen above.
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mInputAccount = ViewFindUtils.findView(view, R.id.login_input_account);
        mInputLpwd = ViewFindUtils.findView(view, R.id.login_input_lpwd);
        mRadioImageView = ViewFindUtils.findView(view, R.id.user_login_policy_agreement_radio);

        ViewFindUtils.setOnClickListener(view, R.id.login_show_lpwd, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_show_account, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_login_btn, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_cyberidentity, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_huawei, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_weixin, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_qq, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_sina, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_google, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_platform_account, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_register, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_forget, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_login_policy_agreement_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_agreement, this);
        ViewFindUtils.setOnClickListener(view, R.id.login_policy, this);

        // The saved-account picker button is only made visible here when at least one id was
        // saved; otherwise it keeps the layout's own visibility.
        String[] accounts = UserBaseUtils.inputIdArray(activity);
        if (accounts != null && accounts.length > 0) {
            ViewFindUtils.setVisible(view, R.id.login_show_account, true);
        }

        // Each platform button follows its own enable check; the Weixin button shows if either the
        // mini-program route or the direct Weixin route is enabled.
        ViewFindUtils.setVisible(view, R.id.login_platform_title_layout, UserBaseUtils.isLoginTypeEnable(activity));
        ViewFindUtils.setVisible(view, R.id.login_platform_cyberidentity, CyberIdentityUtils.isCyberIdentitySupport(activity));
        ViewFindUtils.setVisible(view, R.id.login_platform_huawei, HuaweiUtils.isHuaweiIdAuthSupport(activity));
        ViewFindUtils.setVisible(view, R.id.login_platform_weixin, UserBaseUtils.isLoginTypeWeixinMiniappEnable(activity) || UserBaseUtils.isLoginTypeWeixinEnable(activity));
        ViewFindUtils.setVisible(view, R.id.login_platform_qq, UserBaseUtils.isLoginTypeQQEnable(activity));
        ViewFindUtils.setVisible(view, R.id.login_platform_sina, UserBaseUtils.isLoginTypeSinaEnable(activity));
        ViewFindUtils.setVisible(view, R.id.login_platform_google, UserBaseUtils.isLoginTypeGoogleEnable(activity));
        // The ternary binds last, so this reads (config not "1" && isLoginTypeEnable) ? hidden :
        // visible. Example: login_register config "1" keeps register visible; config "0" with
        // login types enabled hides it; any config with login types disabled shows it.
        ViewFindUtils.setVisible(view, R.id.login_register, !TextUtils.equals(ConfigUtils.getConfig(activity, "login_register"), "1") && UserBaseUtils.isLoginTypeEnable(activity) ? false : true);

        // Runs after the per-provider visibility and overrides it. On the Google channel, register
        // and forget are hidden whatever was decided above. On any other channel, the Google
        // button is hidden even when isLoginTypeGoogleEnable returned true.
        if(ChannelUtils.isChannelGoogle(activity)){
            ViewFindUtils.setVisibility(view, R.id.login_register, View.GONE);
            ViewFindUtils.setVisibility(view, R.id.login_forget, View.GONE);
        }else{
            ViewFindUtils.setVisibility(view, R.id.login_platform_google, View.GONE);
        }

        mTitleBar.setTitle(R.string.user_login_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        // A userId extra takes precedence for prefilling the account field; without it the first
        // saved id (index 0) is used, and a null or empty list leaves the field blank.
        String intentAccount = BundleUtils.getExtra(getIntent(), "userId", "");
        if (!TextUtils.isEmpty(intentAccount)) {
            mInputAccount.setText(intentAccount);
        } else {
            List<String> list = UserBaseUtils.inputIdList(activity);
            if (list != null && list.size() > 0) {
                mInputAccount.setText(list.get(0));
            }
        }

        // 设置状态栏颜色和字体、虚拟按键颜色
        activity.setNavigationBar(Color.WHITE,null, null);
    }

    /**
     * Runs each time the screen comes back into view, including when control returns from an
     * external app or the mini-program. It is where the two Weixin routes finish, using the state
     * that onClick stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A current user already being stored on return finishes the screen as a successful
        // sign-in.
        if (UserBaseUtils.getCurUser(activity, false) != null) {
            setResult(RESULT_OK);
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        }
        // The direct Weixin route only proceeds when loginOpenType is "WEIXIN" and the
        // weixin_login_code preference is non-empty; the code comes from preferences rather than
        // from a field of this class.
        if (TextUtils.equals(loginOpenType, "WEIXIN") && !TextUtils.isEmpty(PreferencesUtils.get(activity, "weixin_login_code", ""))) {
            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
            // weixinLogin takes the code and the callback directly, unlike tokenLogin in
            // onRefresh, which returns something to subscribe to.
            UserBaseHttpClient.weixinLogin(activity, PreferencesUtils.get(activity, "weixin_login_code", ""), new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject result) throws Throwable {
                    onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_WEIXIN, true));
                }
            });
        }
        // The mini-program route reuses the code obtained in onClick; both Weixin routes report
        // with FLAG_WEIXIN.
        if (TextUtils.equals(loginOpenType, "WEIXINAPP") && !TextUtils.isEmpty(code)) {
            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
            UserBaseHttpClient.wxAppLoginCheck(activity, code, new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject result) throws Throwable {
                    onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_WEIXIN, true));
                }
            });
        }
        // Reset unconditionally, so a stale type or code can't trigger a second server check on a
        // later resume; a user who comes back without finishing must tap again. Clearing the
        // preference also discards a code stored while a different open type was active.
        loginOpenType = "";
        code = "";
        PreferencesUtils.set(activity, "weixin_login_code",  "");
    }

    /**
     * Common end point for every login route. It always dismisses the loading dialog and toasts
     * the message; string concatenation turns a null message into the text "null". Only code 0
     * completes sign-in; on any other code the screen stays open for another try. Nothing runs
     * once the activity is destroyed, since results arrive asynchronously.
     */
    public void onEventMainThread(UserBaseHttpClient.UserLoginEvent event) {
        if (!ActivityUtils.isDestroyed(activity)) {
            LoadingDialogFragment.dismissCurrent(activity);
            ToastUtils.show(activity, event.message + "");
            if (event.code == 0) {
                // Only account logins save the typed id for the picker, and only when the field is
                // non-empty; social and token logins leave the saved list unchanged.
                if (TextUtils.equals(event.flag, UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT) && !TextUtils.isEmpty(mInputAccount.getText())) {
                    UserBaseUtils.inputIdAdd(activity, mInputAccount.getText().toString());
                }

                // event.flag + "" turns a null flag into "null" rather than throwing; event.user
                // is dereferenced here, so a code-0 event must carry a user.
                AppAgentUtils.onProfileSignIn(activity, event.flag + "", event.user.getUserId());

                // Push registration and the "brand" topic subscription use the application
                // context, which outlives this activity that finishes right after.
                PushAgentUtils.registerPushAgent(getApplicationContext(), null);
                // 发送订阅 Topic 请求
                PushHttpClient.subscribeTopicTags(getApplicationContext(), "brand",null);

                setResult(RESULT_OK);
                finish(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        }
    }

    /**
     * Completes sign-ins after sub-screens return RESULT_OK. It asks the server for a token login
     * and routes the outcome, tagged FLAG_TOKEN, through onEventMainThread. Unlike every other
     * route, it passes false as parseUserLogin's last argument. Callers show the loading dialog
     * before calling it.
     */
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(activity)) return;

        UserBaseHttpClient.tokenLogin(activity).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_TOKEN, false));
            }
        });
    }

    /**
     * ClickUtils.isFastClick drops taps that come too soon after the previous one, and the whole
     * handler does nothing for them. Most branches repeat the same agreement gate. With the radio
     * unselected, the agreement dialog is shown and the branch returns. Its positive button
     * selects the radio and calls onClick again with the same view; its negative button does
     * nothing. The password toggle, account picker, account-layout switch, radio toggle and the
     * two document links skip the gate.
     */
    @Override
    public void onClick(final View v) {
        if (!ClickUtils.isFastClick()) {
            if (v.getId() == R.id.login_show_lpwd) {
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "SHOW_PWD_CLICK");
                // The tag stored under the field's own id holds the visibility state. Null or "0"
                // means hidden, so the first tap reveals the text and stores "1"; the next tap
                // restores the password input type and stores "0".
                if (mInputLpwd.getTag(R.id.login_input_lpwd) == null || mInputLpwd.getTag(R.id.login_input_lpwd).toString().equals("0")) {
                    mInputLpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the current text; the eye button's selected state is kept in step with the
                    // tag.
                    mInputLpwd.setSelection(mInputLpwd.getText().length());
                    mInputLpwd.setTag(R.id.login_input_lpwd, "1");
                    ViewFindUtils.setSelected(view, R.id.login_show_lpwd, true);
                } else {
                    mInputLpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mInputLpwd.setSelection(mInputLpwd.getText().length());
                    mInputLpwd.setTag(R.id.login_input_lpwd, "0");
                    ViewFindUtils.setSelected(view, R.id.login_show_lpwd, false);
                }
            } else if (v.getId() == R.id.login_show_account) {
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "SHOW_ACCOUNT_CLICK");
                // Reloads the saved ids on each tap rather than reusing the list from onCreate, so
                // ids saved since then appear; the chosen row index picks the entry put in the
                // account field.
                final String[] accounts = UserBaseUtils.inputIdArray(activity);
                if (accounts != null && accounts.length >= 1) {
                    EasyAlertDialogFragment.newInstance().title(R.string.tips_login_dialog_show_account).items(accounts, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mInputAccount.setText(accounts[which]);
                        }
                    }).show(activity);
                }
            } else if (v.getId() == R.id.user_login_btn) {
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_ACCOUNT_CLICK");
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            // Replays this same click, which now passes the gate because the radio
                            // was just selected, so the login continues without a second tap.
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                final String input_account = mInputAccount.getText().toString();
                final String input_password = mInputLpwd.getText().toString();
                // Checks run in order and stop at the first failure: empty account, empty
                // input_password, then input_password shorter than 8 characters. Example: with the
                // account filled, "abc1234" (7 characters) shows the length error and refocuses
                // the field on dismissal, while "abc12345" reaches the request.
                if (TextUtils.isEmpty(input_account)) {
                    EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_login_input_account_hint).positiveButton(R.string.dialog_know, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mInputAccount.requestFocus();
                        }
                    }).show(activity);
                } else if (TextUtils.isEmpty(input_password)) {
                    EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_login_input_lpwd_hint).positiveButton(R.string.dialog_know, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mInputLpwd.requestFocus();
                        }
                    }).show(activity);
                } else if (input_password.length() < 8) {
                    EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_login_input_lpwd_length_error).positiveButton(R.string.dialog_know, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mInputLpwd.requestFocus();
                        }
                    }).show(activity);
                } else {
                    // The loading dialog stays up until onEventMainThread dismisses it with the
                    // server result.
                    LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                    UserBaseHttpClient.userLogin(activity, input_account, input_password, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject result) throws Throwable {
                            onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT, true));
                        }
                    });
                }
            } else if (v.getId() == R.id.login_platform_cyberidentity) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_CYBERIDENTITY");
                // loginOpenType is recorded, but this route completes through the listener below
                // rather than through onResume.
                loginOpenType = "CYBERIDENTITY";
                ToastUtils.show(activity, R.string.tips_login_social_start);

                // The listener hands back appid, access_token, state and type, which authLogin
                // forwards to the server; only the completion callback is implemented here.
                CyberIdentityUtils.openCyberIdentityLogin(activity, new CyberIdentityUtils.CyberIdentityLoginListener() {
                    @Override
                    public void onComplete(String appid, String access_token, String state, String type) {
                        LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                        CyberIdentityUtils.authLogin(activity, appid, access_token, state, type, new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject result) throws Throwable {
                                onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_CYBERIDENTITY, true));
                            }
                        });
                    }
                });
            } else if (v.getId() == R.id.login_platform_huawei) {
                // The support check is repeated at click time, and the whole branch, gate
                // included, is skipped when it fails; the outcome comes back through
                // onActivityResult under REQUEST_LOGIN_HUAWEI.
                if (HuaweiUtils.isHuaweiIdAuthSupport(activity)) {
                    if(!mRadioImageView.isSelected()){
                        PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                mRadioImageView.setSelected(true);
                                UserLoginActivity.this.onClick(v);
                            }
                        }, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                            }
                        });
                        return;
                    }
                    AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_HUAWEI");
                    loginOpenType = "HUAWEI";
                    ToastUtils.show(activity, R.string.tips_login_social_start);
                    HuaweiUtils.openHuaweiLogin(activity, REQUEST_LOGIN_HUAWEI);
                }
            } else if (v.getId() == R.id.login_platform_weixin) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                // The mini-program route is tried first, but is skipped while
                // EasyPreferences.isStoreVerify is true, falling back to direct Weixin login if
                // that is enabled. With neither enabled, the tap passes the gate and does nothing.
                if (!EasyPreferences.isStoreVerify(activity) && UserBaseUtils.isLoginTypeWeixinMiniappEnable(activity)) {
                    AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN_MINIAPP");
                    // Gets a login code from the server first. A null result is ignored, and a
                    // code other than 0 (with -1 as the fallback when absent) shows the server
                    // message. Code 0 stores "WEIXINAPP" and the code, so onResume can check them
                    // when the user comes back from the mini-program.
                    UserBaseHttpClient.wxAppLoginQrcodeGet(activity, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject result) throws Throwable {
                            if (result != null) {
                                if (GsonUtils.get(result, "code", -1) == 0) {
                                    loginOpenType = "WEIXINAPP";
                                    // The code is appended to the page path as its code query
                                    // value, so the mini-program receives the same code that
                                    // onResume later sends to wxAppLoginCheck.
                                    String urlString = "pages/index/index?wxAppLogin=1&code=";
                                    code = GsonUtils.get(GsonUtils.getJsonObject(result, "data"), "code", "");
                                    WeixinUtils.openMiniprogram(activity, urlString + code, WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
                                } else {
                                    ToastUtils.show(activity, GsonUtils.get(result, "message", ""));
                                }
                            }
                        }
                    });
                } else if (UserBaseUtils.isLoginTypeWeixinEnable(activity)) {
                    AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN");
                    // This route needs the weixin_login_code preference to be set before onResume
                    // runs; onResume reads it and then clears it.
                    loginOpenType = "WEIXIN";
                    WeixinUtils.openWeixinLogin(activity);
                }
            } else if (v.getId() == R.id.login_platform_qq) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ");
                loginOpenType = "QQ";
                // The type handed to onComplete becomes the event flag, so the flag comes from
                // QQUtils rather than from a constant in this class; it is final so the inner
                // Consumer can read it.
                QQUtils.openQQLogin(activity, new QQUtils.QQLoginListener() {
                    @Override
                    public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String expiresIn, final String type, String nickname, String avatar, String gender, String province, String city) {
                        LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                        UserBaseHttpClient.socialLogin(activity, accessToken, refreshToken, openId, unionId, expiresIn, type, nickname, avatar, gender, province, city, new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject result) throws Throwable {
                                onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, type, true));
                            }
                        });
                    }
                });
            } else if (v.getId() == R.id.login_platform_sina) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_SINA");
                loginOpenType = "SINA";
                // Same shape as the QQ route, except that the fifth value is named key instead of
                // expiresIn; both fill the same socialLogin argument position.
                SinaUtils.openSinaLogin(activity, new SinaUtils.SinaLoginListener() {
                    @Override
                    public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, final String type, String nickname, String avatar, String gender, String province, String city) {
                        LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                        UserBaseHttpClient.socialLogin(activity, accessToken, refreshToken, openId, unionId, key, type, nickname, avatar, gender, province, city, new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject result) throws Throwable {
                                onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, type, true));
                            }
                        });
                    }
                });
            } else if (v.getId() == R.id.login_platform_google) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_GOOGLE");
                loginOpenType = "GOOGLE";
                ToastUtils.show(activity, R.string.tips_login_social_start);
                // The Google result comes back through onActivityResult under
                // REQUEST_LOGIN_GOOGLE.
                GoogleUtils.openGoogleLogin(activity, REQUEST_LOGIN_GOOGLE);
            } else if (v.getId() == R.id.login_platform_account) {
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "LOGIN_PLATFORM_ACCOUNT");
                // Switches to the account-only layout by starting a new instance with accountLogin
                // "1" and closing this one. The new instance's result goes on to this screen's
                // caller.
                startActivity(new Intent(activity, UserLoginActivity.class).putExtra("accountLogin", "1").addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                // Both animations are easy_hold, so this instance closes without a visible exit
                // animation while the account-only instance opens.
                finish(R.anim.easy_hold, R.anim.easy_hold);
            } else if (v.getId() == R.id.login_register) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "PHONE_REGISTER_CLICK");
                // Register and reset return here: RESULT_OK triggers onRefresh to finish sign-in
                // by token, and RESULT_CANCELED clears the current user.
                startActivityForResult(new Intent(activity, UserPhoneSignUpActivity.class), REQUEST_PHONE_SIGN_UP);
            } else if (v.getId() == R.id.login_forget) {
                if(!mRadioImageView.isSelected()){
                    PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            mRadioImageView.setSelected(true);
                            UserLoginActivity.this.onClick(v);
                        }
                    }, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                        }
                    });
                    return;
                }
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "PHONE_FORGET_CLICK");
                startActivityForResult(new Intent(activity, UserLoginPwdResetActivity.class), REQUEST_PHONE_RESET_PWD);
            }else if (v.getId() == R.id.user_login_policy_agreement_layout){
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "SERVICE_POLICY_AGREEMENT_RADIO_CLICK");
                // Tapping the row flips acceptance either way, so the user can also withdraw it.
                mRadioImageView.setSelected(!mRadioImageView.isSelected());
            } else if (v.getId() == R.id.login_agreement) {
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "SERVICE_AGREEMENT_CLICK");
                // Opens the agreement address from the url_agreement config, resolved through
                // EasyHttp.url, with the package name as an extra parameter; the policy link below
                // does the same with url_policy.
                EasyTypeAction.startAction(activity, getString(R.string.about_agreement), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_agreement")).toString(), "pkgname=" + activity.getPackageName());
            } else if (v.getId() == R.id.login_policy) {
                AppAgentUtils.onEvent(activity, "LOGIN_CLICK", "SERVICE_POLICY_CLICK");
                EasyTypeAction.startAction(activity, getString(R.string.about_policy), "url", EasyHttp.url(activity, ConfigUtils.getConfig(activity, "url_policy")).toString(), "pkgname=" + activity.getPackageName());
            }
        }
    }

    /**
     * Branches are checked in sequence. The four result-only codes return on RESULT_CANCELED and
     * RESULT_OK, and any other result code for them falls through, as does every other request
     * code. The REQUEST_LOGIN_HUAWEI and REQUEST_LOGIN_GOOGLE branches never return, so their
     * results also reach the QQUtils and SinaUtils handlers at the end.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_LOGIN_HUAWEI){
            // HuaweiUtils receives the raw result; on completion the tokens and profile fields go
            // to socialLogin with the provider's type as the flag, like the QQ and Sina routes.
            HuaweiUtils.onActivityResultForHuaweiLogin(activity, requestCode, resultCode, data, new HuaweiUtils.HuaweiLoginListener() {
                @Override
                public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, final String type, String nickname, String avatar, String gender, String province, String city) {
                    LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                    UserBaseHttpClient.socialLogin(activity, accessToken, refreshToken, openId, unionId, key, type, nickname, avatar, gender, province, city, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject result) throws Throwable {
                            onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, type, true));
                        }
                    });
                }
            });
        }
        if(requestCode == REQUEST_LOGIN_QQ_WEB){
            if (resultCode == RESULT_CANCELED) {
                // Clearing the current user keeps onResume, which runs after this, from finishing
                // the screen as signed in.
                UserBaseUtils.clearCurUser(activity);
                return;
            } else if (resultCode == RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                // onRefresh runs the token login; the dialog shown just before is dismissed by
                // onEventMainThread when the result arrives.
                onRefresh();
                return;
            }
        }
        if(requestCode == REQUEST_LOGIN_GOOGLE){
            GoogleUtils.onActivityResultForGoogleLogin(activity, requestCode, resultCode, data, new GoogleUtils.GoogleLoginListener() {
                @Override
                public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, final String type, String nickname, String avatar, String gender, String province, String city) {
                    LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                    UserBaseHttpClient.socialLogin(activity, accessToken, refreshToken, openId, unionId, key, type, nickname, avatar, gender, province, city, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject result) throws Throwable {
                            onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, type, true));
                        }
                    });
                }
            });
        }
        if(requestCode == REQUEST_PHONE_BIND){
            if (resultCode == RESULT_CANCELED) {
                UserBaseUtils.clearCurUser(activity);
                return;
            } else if (resultCode == RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                onRefresh();
                return;
            }
        }
        if(requestCode == REQUEST_PHONE_SIGN_UP){
            if (resultCode == RESULT_CANCELED) {
                UserBaseUtils.clearCurUser(activity);
                return;
            } else if (resultCode == RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                onRefresh();
                return;
            }
        }
        if(requestCode == REQUEST_PHONE_RESET_PWD){
            if (resultCode == RESULT_CANCELED) {
                UserBaseUtils.clearCurUser(activity);
                return;
            } else if (resultCode == RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                onRefresh();
                return;
            }
        }

        // Reached by every request code that no branch above returned for, including unrelated
        // ones; the QQ result handler gets the raw resultCode and data each time.
        QQUtils.onActivityResultForQQLogin(activity, requestCode, resultCode, data, new QQUtils.QQLoginListener() {
            @Override
            public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String expiresIn, final String type, String nickname, String avatar, String gender, String province, String city) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                UserBaseHttpClient.socialLogin(activity, accessToken, refreshToken, openId, unionId, expiresIn, type, nickname, avatar, gender, province, city, new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject result) throws Throwable {
                        onEventMainThread(UserBaseUtils.parseUserLogin(activity, result, type, true));
                    }
                });
            }
        });
        // Takes no listener, unlike the QQ call above; the only Sina completion listener in this
        // class is the one passed to openSinaLogin in onClick.
        SinaUtils.onActivityResultForSinaLogin(activity, requestCode, resultCode, data);
    }

    /**
     * Closes any loading dialog and reports RESULT_CANCELED before the inherited back handling
     * runs, so the caller sees cancellation even with a request still in flight; once the activity
     * is destroyed, onEventMainThread ignores a late result.
     */
    @Override
    public void onBackClick() {
        LoadingDialogFragment.dismissCurrent(activity);
        setResult(RESULT_CANCELED);
        super.onBackClick();
    }
}
