/*
 * Shows the signed-in user's account settings: login-password state, the bound phone, sign-out and
 * account deletion. onCreate closes at once when there is no current user, otherwise it binds
 * views, decides whether the phone row shows and fills the texts through refreshUserInfo. Every
 * child screen opened for a result returns through onActivityResult. That method either signs out,
 * when deletion (request 20043) ends with RESULT_OK, or shows the spinner and runs onRefresh,
 * which calls tokenLogin and then redraws. Sign-out always ends in onEventMainThread, which clears
 * the stored user, returns RESULT_OK to the caller and finishes.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 账号设置界面
 */
public class UserAccountSettingActivity extends EasyActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the password update screen. No branch in onActivityResult checks it, so its
     * results only lead to a refresh.
     */
    public static final int REQUEST_USER_ACCOUNT_UPDATE = 20042;
    protected TitleBar mTitleBar;
    protected RefreshLayout mRefreshLayout;
    protected TextView mLpwdText;
    protected TextView mPhoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so every view field stays null. onPause checks
        // mRefreshLayout for null for this reason.
        if (UserBaseUtils.getCurUser(activity) == null) {
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_account_setting_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLpwdText = ViewFindUtils.findView(view, R.id.user_account_setting_lpwd);
        mPhoneText = ViewFindUtils.findView(view, R.id.user_account_setting_phone);

        ViewFindUtils.setOnClickListener(view, R.id.user_account_setting_lpwd_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_account_setting_phone_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_account_setting_logout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_account_setting_destroy, this);

        // Pull-to-refresh is off, so the layout serves only as a spinner that onActivityResult
        // starts in code.
        mRefreshLayout.setRefreshEnabled(false);
        mTitleBar.setTitle(R.string.user_account_setting_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        // The visibility steps run in order and later ones win. The row first shows when config
        // "login_register" is "1" or the login type is not enabled, then a Google channel hides
        // it. Finally a non-empty phone forces it visible, so a Google-channel user with a bound
        // phone still sees it.
        ViewFindUtils.setVisible(view, R.id.user_account_setting_phone_layout, TextUtils.equals(ConfigUtils.getConfig(activity, "login_register"), "1") || !UserBaseUtils.isLoginTypeEnable(activity));
        if (ChannelUtils.isChannelGoogle(activity)) { // 谷歌渠道不显示手机号绑定
            ViewFindUtils.setVisibility(view, R.id.user_account_setting_phone_layout, View.GONE);
        }

        if (!TextUtils.isEmpty(UserBaseUtils.getCurUser(activity).getPhone())) { // 如果绑定了手机号，则显示手机号
            ViewFindUtils.setVisibility(view, R.id.user_account_setting_phone_layout, View.VISIBLE);
        }

        setViewBackground(true, DimenUtils.dp2px(activity, 5), R.id.user_account_setting_lpwd_layout, R.id.user_account_setting_phone_layout,R.id.user_account_setting_logout);
        setViewTextColor(R.id.user_account_setting_lpwd_title, R.id.user_account_setting_phone_title,R.id.user_account_setting_logout);
        setViewTextSecondColor(R.id.user_account_setting_lpwd, R.id.user_account_setting_phone);

        refreshUserInfo();
    }

    /**
     * Reads the stored user again each time, so it reflects whatever is current after tokenLogin.
     * The password text changes only when getLpwd() is "1"; otherwise it keeps its earlier value.
     * With no user, it dismisses any loading dialog and goes back.
     */
    public void refreshUserInfo() {
        UserBase user = UserBaseUtils.getCurUser(activity);
        if (user != null) {
            ViewFindUtils.setText(mPhoneText, -1, user.getPhone());
            if (TextUtils.equals(user.getLpwd(), "1")) {
                ViewFindUtils.setText(mLpwdText, -1, R.string.user_info_hint_non_empty);
            }
        } else {
            LoadingDialogFragment.dismissCurrent(activity);
            activity.onBackClick();
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick reports as too quick are dropped, so a burst of taps
        // starts at most one screen or dialog.
        if (!ClickUtils.isFastClick()) {
            if (v.getId() == R.id.user_account_setting_lpwd_layout) {
                onLpwdClick(v);
            }
            if (v.getId() == R.id.user_account_setting_phone_layout) {
                onPhoneClick(v);
            }
            if (v.getId() == R.id.user_account_setting_logout) {
                onLogoutClick(v);
            }
            if (v.getId() == R.id.user_account_setting_destroy) {
                onDestoryClick(v);
            }
        }
    }

    /**
     * With no phone bound, tapping the password row opens phone binding instead of the password
     * update screen.
     */
    public void onLpwdClick(View v) {
        UserBase user = UserBaseUtils.getCurUser(activity);
        if (user != null) {
            if (TextUtils.isEmpty(user.getPhone())) {
                AppAgentUtils.onEvent(activity, "USER_ACCOUNT_SETTING_CLICK", "PHONE_BIND");
                // REQUEST_PHONE_BIND has no branch of its own in onActivityResult, so returning from
                // binding only triggers a refresh.
                startActivityForResult(new Intent(activity, UserPhoneBindActivity.class), UserLoginActivity.REQUEST_PHONE_BIND);
            }  else {
                AppAgentUtils.onEvent(activity, "USER_ACCOUNT_SETTING_CLICK", "LPWD_EDIT");
                startActivityForResult(new Intent(activity, UserLoginPwdUpdateActivity.class), REQUEST_USER_ACCOUNT_UPDATE);
            }
        }
    }

    /**
     * With no phone, a toast explains that binding comes first and the binding screen opens. With
     * a phone, a confirm dialog is shown before re-binding; cancel does nothing.
     */
    public void onPhoneClick(View v) {
        UserBase user = UserBaseUtils.getCurUser(activity);
        if (user != null) {
            if (TextUtils.isEmpty(user.getPhone())) {
                ToastUtils.show(activity, R.string.user_account_setting_phone_bind_first_tips);
                AppAgentUtils.onEvent(activity, "USER_ACCOUNT_SETTING_CLICK", "PHONE_BIND");
                startActivityForResult(new Intent(activity, UserPhoneBindActivity.class), UserLoginActivity.REQUEST_PHONE_BIND);
            } else {
                EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_account_setting_phone_change_bind_tips).
                        positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                AppAgentUtils.onEvent(activity, "USER_ACCOUNT_SETTING_CLICK", "PHONE_CHANGE_BIND");
                                startActivityForResult(new Intent(activity, UserPhoneBindActivity.class), UserLoginActivity.REQUEST_PHONE_BIND);
                            }
                        }).
                        negativeButton(android.R.string.cancel, null).
                        show(activity);
            }
        }
    }

    public void onLogoutClick(View v) {
        // This uses the two-argument getCurUser. A null user is treated as already signed out, and
        // the cleanup runs with no dialog.
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if (user == null) {
            onEventMainThread(null);
        } else {
            EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.user_account_setting_logout_tips).
                    positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                            // The loading dialog opens before the request. It is dismissed in
                            // onEventMainThread when the logout consumer runs.
                            LoadingDialogFragment.newInstance().text(R.string.tips_login_out_going).show(activity);
                            UserBaseHttpClient.userLogout(activity, new Consumer<JsonObject>() {
                                @Override
                                public void accept(JsonObject jsonObject) throws Throwable {
                                    AppAgentUtils.onEvent(activity, "USER_ACCOUNT_SETTING_CLICK", "USER_EXIT");
                                    UserAccountSettingActivity.this.onEventMainThread(jsonObject);
                                }
                            });
                        }
                    }).
                    negativeButton(android.R.string.cancel, null).
                    show(activity);
        }
    }

    public void onDestoryClick(View v) {
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if (user == null) {
            onEventMainThread(null);
        } else {
            // 20043 must match the literal checked in onActivityResult, or a finished deletion
            // would only trigger a refresh instead of signing out.
            startActivityForResult(new Intent(activity, UserDestroyActivity.class), 20043);
        }
    }

    /**
     * Shared sign-out cleanup for logout, deletion and a missing user; callers here pass null or
     * the logout reply, and the argument is not read. It reports sign-off, then clears the user,
     * and only then sets RESULT_OK and finishes, so the caller sees the user already gone.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(JsonObject result) {
        LoadingDialogFragment.dismissCurrent(activity);
        AppAgentUtils.onProfileSignOff(activity);
        UserBaseUtils.clearCurUser(activity);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, cancels included, shows the spinner and calls onRefresh.
        if (requestCode == 20043 && resultCode == RESULT_OK) {
            onEventMainThread(null);
        } else {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRefreshLayout != null) {
            // The spinner stops when leaving the screen. The null check covers the early finish in
            // onCreate, where views were never bound.
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have been cleared while another screen was on top, so this closes the
        // screen with the same fade as onCreate.
        UserBase user = UserBaseUtils.getCurUser(activity);
        if (user == null) {
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }

    @Override
    public void onRefresh() {
        // Skips the network call once the activity is destroyed.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }

        // Only the success consumer is given, and it stops the spinner and then redraws from the
        // current user.
        UserBaseHttpClient.tokenLogin(activity).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                mRefreshLayout.setRefreshing(false);
                refreshUserInfo();
            }
        });
    }
}
