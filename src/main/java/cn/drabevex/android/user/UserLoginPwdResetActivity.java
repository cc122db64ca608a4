/*
 * Reuses the phone sign-up screen with its own title and text-message type and replaces its submit
 * step. The password is reset first; only if that succeeds are the same phone and new password
 * used to sign in. Both outcomes end in onSubmitResult.
 */
package cn.drabevex.android.user;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 忘记密码: sets a new password with a text-message code sent to the account's phone, then signs
 * in with it and finishes with RESULT_OK.
 */
public class UserLoginPwdResetActivity extends UserPhoneSignUpActivity {

    @Override
    protected int getTitleId() {
        return R.string.user_login_pwd_reset_title;
    }

    @Override
    protected String getSmsType() {
        return "reset";
    }

    @Override
    protected void submit(final String phone, String smsCode, final String lpwd) {
        // getErrorConsumer receives only the reset request's errors; the sign-in call below takes
        // no error consumer here.
        UserBaseHttpClient.userLoginPwdReset(activity, phone, smsCode, lpwd).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                int code = GsonUtils.get(result, "code", -1);
                // A failed reset is reported at once with FLAG_ACCOUNT and no user, and no sign-in
                // is tried.
                if (code != 0) {
                    onSubmitResult(new UserBaseHttpClient.UserLoginEvent(code, GsonUtils.get(result, "message", ""), UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT, null));
                    return;
                }
                UserBaseHttpClient.userLogin(activity, phone, lpwd, new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject result) throws Throwable {
                        // checkCode true lets parseUserLogin open the screens EventCodeUtils
                        // handles; on success the new user is stored before onSubmitResult runs.
                        onSubmitResult(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT, true));
                    }
                });
            }
        }, getErrorConsumer());
    }
}
