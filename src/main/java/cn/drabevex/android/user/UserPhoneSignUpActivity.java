/*
 * Runs a phone form in two steps. The send button asks the server for a text-message code whose
 * purpose comes from getSmsType. The submit button checks the inputs, shows a loading dialog and
 * calls submit. Subclasses change getTitleId, getSmsType and submit. The submit here hands its
 * response to onSubmitResult and its failure to getErrorConsumer, and both of them dismiss the
 * dialog that onClick opened.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.ValidatorUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 手机号注册: phone, text-message code and password. Finishes with RESULT_OK once the new user is
 * signed in. The password reset and phone bind screens are the same form with their own submit.
 */
public class UserPhoneSignUpActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;
    protected EditText mInputPhone;
    protected EditText mInputSmsCode;
    protected EditText mInputLpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_phone_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mInputPhone = ViewFindUtils.findView(view, R.id.user_phone_input);
        mInputSmsCode = ViewFindUtils.findView(view, R.id.user_phone_sms_code_input);
        mInputLpwd = ViewFindUtils.findView(view, R.id.user_phone_lpwd_input);
        ViewFindUtils.setOnClickListener(view, R.id.user_phone_sms_code_send, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_phone_submit, this);
        mTitleBar.setTitle(getTitleId());
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    /**
     * Read once in onCreate, after the title bar has been found, so an override only has to return
     * a string resource.
     */
    protected int getTitleId() {
        return R.string.user_phone_sign_up_title;
    }

    /** The purpose the server checks the code against: "signup", "reset" or "bind". */
    protected String getSmsType() {
        return "signup";
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass through this check first, so it applies to sending a code as well as
        // to submitting.
        if (ClickUtils.isFastClick()) {
            return;
        }
        String phone = mInputPhone.getText().toString().trim();
        // The phone is checked before either action, so no code is requested and nothing is
        // submitted for a number the validator rejects.
        if (!ValidatorUtils.isMobile(phone)) {
            ToastUtils.show(activity, R.string.user_phone_input_error);
            return;
        }
        if (v.getId() == R.id.user_phone_sms_code_send) {
            UserBaseHttpClient.smsCodeSend(activity, phone, getSmsType()).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject result) throws Throwable {
                    ToastUtils.show(activity, GsonUtils.get(result, "message", ""));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    ToastUtils.show(activity, throwable.getMessage());
                }
            });
        } else if (v.getId() == R.id.user_phone_submit) {
            String smsCode = mInputSmsCode.getText().toString().trim();
            // Unlike the other inputs, the password is not trimmed, so leading and trailing spaces
            // count towards its length and are sent as typed.
            String lpwd = mInputLpwd.getText().toString();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.show(activity, R.string.user_phone_sms_code_empty);
            } else if (mInputLpwd.getVisibility() == View.VISIBLE && lpwd.length() < 8) {
                ToastUtils.show(activity, R.string.user_login_input_lpwd_length_error);
            } else {
                // This dialog stays up until onSubmitResult or the error consumer dismisses it, so
                // any submit override must end in one of them.
                LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                submit(phone, smsCode, lpwd);
            }
        }
    }

    protected void submit(String phone, String smsCode, String lpwd) {
        UserBaseHttpClient.userPhoneSignUp(activity, phone, smsCode, lpwd).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // The event returned here carries the code and message that onSubmitResult reads.
                onSubmitResult(UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_ACCOUNT, true));
            }
        }, getErrorConsumer());
    }

    /** Shows the server's message; on success the screen closes with RESULT_OK. */
    protected void onSubmitResult(UserBaseHttpClient.UserLoginEvent event) {
        // A response that arrives after the screen is destroyed is dropped, so no dialog, toast,
        // result or finish touches that activity.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        LoadingDialogFragment.dismissCurrent(activity);
        ToastUtils.show(activity, event.message);
        // Only code 0 sets the result and closes the screen; any other code leaves the filled form
        // open for another try.
        if (event.code == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    protected Consumer<Throwable> getErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failure also closes the dialog and shows the throwable's message, and the
                // screen stays open.
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, throwable.getMessage());
            }
        };
    }
}
