/*
 * Reuses the sign-up form to attach a phone number to the current account. onCreate hides the
 * password field, and the base onClick checks the password only while that field is visible, so
 * the password check is skipped. submit still receives the typed password but sends only the phone
 * and the code.
 */
package cn.drabevex.android.user;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 绑定手机号 of the signed-in user with a text-message code; finishes with RESULT_OK once bound.
 */
public class UserPhoneBindActivity extends UserPhoneSignUpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewFindUtils.setVisible(view, R.id.user_phone_lpwd_input, false);
    }

    @Override
    protected int getTitleId() {
        return R.string.user_phone_bind_title;
    }

    @Override
    protected String getSmsType() {
        return "bind";
    }

    @Override
    protected void submit(String phone, String smsCode, String lpwd) {
        UserBaseHttpClient.userPhoneBind(activity, phone, smsCode).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // Parsed with FLAG_TOKEN and false, where sign-up passes FLAG_ACCOUNT and true;
                // the inherited onSubmitResult then closes the screen on code 0.
                onSubmitResult(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_TOKEN, false));
            }
        }, getErrorConsumer());
    }
}
