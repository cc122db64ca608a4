/*
 * Lets a signed-in user bind and unbind third-party accounts of the WEIXIN, SINA and QQ open
 * types. onCreate shows a row for each type only when that login type is enabled and its config
 * flag is "1". onInitData then calls onRefresh, which loads the bound list, rewrites the cached
 * tokens in preferences and marks bound rows as selected. A tap on a selected row goes through
 * authDelete's confirm dialog. A tap on an unselected row starts that platform's login, whose
 * tokens reach UserAuthHttpClient.authAdd through a listener, through onActivityResult, or, for
 * WEIXIN, through a code that onResume reads from preferences. Each add or delete callback ends in
 * onRefresh.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.qq.QQUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.sina.SinaUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.weixin.WeixinUtils;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserAuthSettingActivity extends EasyActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh is turned off in onCreate, so this is only stopped in onPause and never
     * drives loading itself.
     */
    protected RefreshLayout mRefreshLayout;
    protected TitleBar mTitleBar;

    /**
     * Holds the open type of the login that was just started. onResume reads it to decide whether
     * a stored WEIXIN code must be exchanged, then resets it to "" on every resume.
     */
    protected String loginOpenType = "";
    protected String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no current user there is nothing to bind, so the activity closes before inflating
        // its layout. The return keeps the view lookups below from running on a screen that was
        // never set.
        if (UserBaseUtils.getCurUser(activity) == null) {
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }

        setContentView(R.layout.user_auth_setting_activity);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);

        // The WEIXIN row shows if either the miniapp or the regular WEIXIN login type is enabled,
        // and the config value is exactly "1". For example, a missing or "0" config value hides
        // the row even when login is enabled. A row shown only through the miniapp flag can still
        // unbind, but tapping it while unbound starts nothing, because onClick checks only the
        // regular flag.
        ViewFindUtils.setVisible(view, R.id.user_auth_setting_weixin_layout, (UserBaseUtils.isLoginTypeWeixinMiniappEnable(activity) || UserBaseUtils.isLoginTypeWeixinEnable(activity)) && TextUtils.equals(ConfigUtils.getConfig(activity, "user_auth_setting_weixin_enable"), "1"));
        ViewFindUtils.setVisible(view, R.id.user_auth_setting_sina_layout, UserBaseUtils.isLoginTypeSinaEnable(activity) && TextUtils.equals(ConfigUtils.getConfig(activity, "user_auth_setting_sina_enable"), "1"));
        ViewFindUtils.setVisible(view, R.id.user_auth_setting_qq_layout, UserBaseUtils.isLoginTypeQQEnable(activity) && TextUtils.equals(ConfigUtils.getConfig(activity, "user_auth_setting_qq_enable"), "1"));
        // All three rows share this activity's onClick, which tells them apart by view id.
        ViewFindUtils.setOnClickListener(view, R.id.user_auth_setting_weixin_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_auth_setting_sina_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_auth_setting_qq_layout, this);
        mRefreshLayout.setRefreshEnabled(false);
        mTitleBar.setTitle(R.string.user_auth_setting_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        // The three rows get the same background setup, with 5 dp converted to pixels for the
        // screen density.
        setViewBackground(true, DimenUtils.dp2px(activity, 5), R.id.user_auth_setting_weixin_layout, R.id.user_auth_setting_sina_layout, R.id.user_auth_setting_qq_layout);
        setViewTextColor(R.id.user_auth_setting_weixin_title, R.id.user_auth_setting_sina_title, R.id.user_auth_setting_qq_title);
        setViewTextSecondColor(R.id.user_auth_setting_weixin, R.id.user_auth_setting_sina, R.id.user_auth_setting_qq);
    }

    @Override
    public void onClick(View view) {
        // A tap that isFastClick reports as repeated is dropped, so one double tap cannot open two
        // logins or two dialogs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (view.getId() == R.id.user_auth_setting_weixin_layout) {
            // onRefresh sets the selected state only for types the server lists as bound. So
            // selected means bound, and the tap asks to unbind; otherwise it starts binding.
            if (view.isSelected()) {
                authDelete("WEIXIN");
            } else {
                if (UserBaseUtils.isLoginTypeWeixinEnable(activity)) {
                    AppAgentUtils.onEvent(activity, "SOCIAL_OAUTH", "LOGIN_PLATFORM_WEIXIN");
                    // WEIXIN login gives no listener here. Its result is found in onResume through
                    // this value and the "weixin_login_code" preference after the user returns to
                    // the activity.
                    loginOpenType = "WEIXIN";
                    WeixinUtils.openWeixinLogin(activity);
                }
            }
        }

        if (view.getId() == R.id.user_auth_setting_sina_layout) {
            if (view.isSelected()) {
                authDelete("SINA");
            } else {
                AppAgentUtils.onEvent(activity, "SOCIAL_OAUTH", "LOGIN_PLATFORM_QQ");
                loginOpenType = "SINA";
                // The listener passes the returned tokens to authAdd, using the open type that the
                // listener reports rather than the string set above.
                SinaUtils.openSinaLogin(activity, new SinaUtils.SinaLoginListener() {
                    @Override
                    public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, final String openType, String nickname, String avatar, String gender, String province, String city) {
                        UserAuthHttpClient.authAdd(activity, openType, openId, unionId, accessToken, refreshToken, new Consumer<EasyBaseEvent>() {
                            @Override
                            public void accept(EasyBaseEvent baseEvent) throws Throwable {
                                // The network reply can arrive after the activity is gone.
                                // Returning early avoids touching dialogs, toasts or views of a
                                // destroyed screen.
                                if (ActivityUtils.isDestroyed(activity)) {
                                    return;
                                }

                                LoadingDialogFragment.dismissCurrent(activity);
                                ToastUtils.show(activity, "" + baseEvent.message);

                                // Reloads the list so the row now shows as bound, or unchanged if
                                // the server refused.
                                onRefresh();
                            }
                        });
                    }
                });
            }
        }

        if (view.getId() == R.id.user_auth_setting_qq_layout) {
            if (view.isSelected()) {
                authDelete("QQ");
            } else {
                if (UserBaseUtils.isLoginTypeQQEnable(activity)) {
                    AppAgentUtils.onEvent(activity, "SOCIAL_OAUTH", "LOGIN_PLATFORM_QQ");
                    loginOpenType = "QQ";
                    // onActivityResult passes its own listener to the QQ helper as well. Either
                    // path ends in the same authAdd-then-refresh sequence.
                    QQUtils.openQQLogin(activity, new QQUtils.QQLoginListener() {
                        @Override
                        public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String expiresIn, final String openType, String nickname, String avatar, String gender, String province, String city) {
                            UserAuthHttpClient.authAdd(activity, openType, openId, unionId, accessToken, refreshToken, new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent baseEvent) throws Throwable {
                                    if (ActivityUtils.isDestroyed(activity)) {
                                        return;
                                    }

                                    LoadingDialogFragment.dismissCurrent(activity);
                                    ToastUtils.show(activity, "" + baseEvent.message);

                                    onRefresh();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks for confirmation before unbinding openType. Only the positive button sends the delete
     * request; cancel has no listener and just closes the dialog.
     */
    public void authDelete(final String openType) {
        // Showing a dialog fragment on a destroyed activity is skipped.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }

        EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_auth_setting_delete_tips).positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(EasyAlertDialogFragment fragment, int which) {
                AppAgentUtils.onEvent(activity, "SOCIAL_OAUTH_DELETE", openType + "");
                // The loading dialog stays up until the delete reply arrives, and the callback
                // below dismisses it.
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                UserAuthHttpClient.authDelete(activity, openType, new Consumer<EasyBaseEvent>() {
                    @Override
                    public void accept(EasyBaseEvent baseEvent) throws Throwable {
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }

                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, "" + baseEvent.message);

                        // Refreshing after delete turns the row back to unbound when the server
                        // removed the binding.
                        onRefresh();
                    }
                });
            }
        }).negativeButton(android.R.string.cancel, null).show(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes first to the QQ helper, with a listener that binds the
        // returned tokens, and then to the SINA helper. Neither call is gated on requestCode here.
        QQUtils.onActivityResultForQQLogin(activity, requestCode, resultCode, data, new QQUtils.QQLoginListener() {
            @Override
            public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String expiresIn, final String openType, String nickname, String avatar, String gender, String province, String city) {
                UserAuthHttpClient.authAdd(activity, openType, openId, unionId, accessToken, refreshToken, new Consumer<EasyBaseEvent>() {
                    @Override
                    public void accept(EasyBaseEvent baseEvent) throws Throwable {
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }

                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, "" + baseEvent.message);

                        onRefresh();
                    }
                });
            }
        });

        SinaUtils.onActivityResultForSinaLogin(activity,  requestCode, resultCode, data);
    }

    @Override
    public void onInitData() {
        // The first load happens only with a connection. Offline, a toast is shown and the rows
        // keep their layout defaults until something else calls onRefresh.
        if (NetworkUtils.isConnected(activity)) {
            onRefresh();
        } else {
            ToastUtils.show(activity, getString(R.string.tips_no_network));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onCreate can finish before mRefreshLayout is assigned, when there is no user, and
        // onPause can still run. The null check covers that case.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume as well, so a sign-out made elsewhere closes this screen when
        // the user comes back.
        if (UserBaseUtils.getCurUser(activity) == null) {
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        }

        // Runs only when this screen started a WEIXIN login and a non-empty code was stored under
        // "weixin_login_code". A resume for any other reason skips the exchange.
        if (TextUtils.equals(loginOpenType, "WEIXIN")) {
            if (!TextUtils.isEmpty(PreferencesUtils.get(activity, "weixin_login_code", ""))) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                // Exchanges the stored code on the server for the account ids and tokens. These
                // are then bound with authAdd in the same way as the SINA and QQ flows.
                UserBaseHttpClient.weixinLogin(activity, PreferencesUtils.get(activity, "weixin_login_code", ""), new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        // Result code 0 means success. A missing code reads as -1, so nothing is
                        // bound. This local variable hides the field of the same name.
                        int code = GsonUtils.get(json, "code", -1);
                        if (code == 0) {
                            JsonObject jsonObject = GsonUtils.getJsonObject(json, "data");
                            String openId = GsonUtils.get(jsonObject, "openId", "");
                            String unionId = GsonUtils.get(jsonObject, "unionId", "");
                            String accessToken = GsonUtils.get(jsonObject, "accessToken", "");
                            String refreshToken = GsonUtils.get(jsonObject, "refreshToken", "");

                            // A second loading dialog covers the bind request, because the first
                            // one was dismissed when the code exchange replied.
                            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(activity);
                            UserAuthHttpClient.authAdd(activity, "WEIXIN", openId, unionId, accessToken, refreshToken, new Consumer<EasyBaseEvent>() {
                                @Override
                                public void accept(EasyBaseEvent baseEvent) throws Throwable {
                                    if (ActivityUtils.isDestroyed(activity)) {
                                        return;
                                    }

                                    LoadingDialogFragment.dismissCurrent(activity);
                                    ToastUtils.show(activity, "" + baseEvent.message);

                                    onRefresh();
                                }
                            });
                        }
                    }
                });
            }
        }

        // The reset runs on every resume, after the code has already been passed to the request. A
        // stored code is therefore exchanged at most once, and a later resume without a new login
        // does nothing.
        loginOpenType = "";
        code = "";
        PreferencesUtils.set(activity, "weixin_login_code", "");
    }

    @Override
    public void onRefresh() {
        // A refresh requested by a callback that arrives after destruction is ignored, so no
        // request is sent.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }

        // This reply callback does not check for destruction, unlike the add and delete callbacks.
        UserAuthHttpClient.authList(activity, new Consumer<EasyListEvent<JsonObject>>() {
            @Override
            public void accept(EasyListEvent<JsonObject> listEvent) throws Throwable {
                // First all six cached tokens are cleared and every row is reset to unbound, then
                // listed entries restore their state. For example, a list holding only a QQ entry
                // leaves the WEIXIN and SINA rows unbound with empty tokens, and the QQ row
                // selected with its tokens.
                PreferencesUtils.set(activity, "weixin_access_token", "");
                PreferencesUtils.set(activity, "weixin_refresh_token", "");
                PreferencesUtils.set(activity, "sina_access_token", "");
                PreferencesUtils.set(activity, "sina_refresh_token", "");
                PreferencesUtils.set(activity, "qq_access_token", "");
                PreferencesUtils.set(activity, "qq_refresh_token", "");

                ViewFindUtils.setText(view, R.id.user_auth_setting_weixin, R.string.user_auth_setting_hint_auth);
                ViewFindUtils.setText(view, R.id.user_auth_setting_sina, R.string.user_auth_setting_hint_auth);
                ViewFindUtils.setText(view, R.id.user_auth_setting_qq, R.string.user_auth_setting_hint_auth);
                ViewFindUtils.setSelected(view, R.id.user_auth_setting_weixin_layout, false);
                ViewFindUtils.setSelected(view, R.id.user_auth_setting_sina_layout, false);
                ViewFindUtils.setSelected(view, R.id.user_auth_setting_qq_layout, false);
                // A non-zero code closes the screen. Code 0 with a null or empty list leaves every
                // row unbound.
                if (listEvent.code == 0) {
                    if (listEvent.list != null && listEvent.list.size() > 0) {
                        // Entries with any other openType are ignored. If the same type appears
                        // twice, the later entry's tokens overwrite the earlier ones.
                        for (JsonObject jsonObject : listEvent.list) {
                            if (TextUtils.equals(GsonUtils.get(jsonObject, "openType", ""), "WEIXIN")) {
                                PreferencesUtils.set(activity, "weixin_access_token", GsonUtils.get(jsonObject, "accessToken", ""));
                                PreferencesUtils.set(activity, "weixin_refresh_token", GsonUtils.get(jsonObject, "refreshToken", ""));
                                ViewFindUtils.setText(view, R.id.user_auth_setting_weixin, R.string.user_auth_setting_hint_authed);
                                ViewFindUtils.setSelected(view, R.id.user_auth_setting_weixin_layout, true);
                            }

                            if (TextUtils.equals(GsonUtils.get(jsonObject, "openType", ""), "SINA")) {
                                PreferencesUtils.set(activity, "sina_access_token", GsonUtils.get(jsonObject, "accessToken", ""));
                                PreferencesUtils.set(activity, "sina_refresh_token", GsonUtils.get(jsonObject, "refreshToken", ""));
                                ViewFindUtils.setText(view, R.id.user_auth_setting_sina, R.string.user_auth_setting_hint_authed);
                                ViewFindUtils.setSelected(view, R.id.user_auth_setting_sina_layout, true);
                            }

                            if (TextUtils.equals(GsonUtils.get(jsonObject, "openType", ""), "QQ")) {
                                PreferencesUtils.set(activity, "qq_access_token", GsonUtils.get(jsonObject, "accessToken", ""));
                                PreferencesUtils.set(activity, "qq_refresh_token", GsonUtils.get(jsonObject, "refreshToken", ""));
                                ViewFindUtils.setText(view, R.id.user_auth_setting_qq, R.string.user_auth_setting_hint_authed);
                                ViewFindUtils.setSelected(view, R.id.user_auth_setting_qq_layout, true);
                            }
                        }
                    }
                } else {
                    finish();
                }
            }
        });
    }
}
