/*
 * Reads the old and new password from two fields, checks the new one's length locally, and sends
 * both to the server. The reply is parsed as a login reply, so a returned user replaces the stored
 * one. Code 0 closes the screen with RESULT_OK.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 修改登录密码 with the old password (none when the account has no password yet); finishes with
 * RESULT_OK once changed.
 */
public class UserLoginPwdUpdateActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;
    protected EditText mInputOld;
    protected EditText mInputNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_pwd_update_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mInputOld = ViewFindUtils.findView(view, R.id.user_login_pwd_update_old);
        mInputNew = ViewFindUtils.findView(view, R.id.user_login_pwd_update_new);
        ViewFindUtils.setOnClickListener(view, R.id.user_login_pwd_update_submit, this);
        mTitleBar.setTitle(R.string.user_login_pwd_update_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The length is counted untrimmed, so e.g. "abc 1234" (8 characters) passes while
        // "abcdefg" (7) is refused before any request; the old password gets no local check.
        if (mInputNew.getText().length() < 8) {
            ToastUtils.show(activity, R.string.user_login_input_lpwd_length_error);
            return;
        }
        // The loading dialog is shown only after validation, so a refused length leaves no dialog
        // to close.
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        UserBaseHttpClient.userLoginPwdUpdate(activity, mInputOld.getText().toString(), mInputNew.getText().toString()).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // FLAG_TOKEN and checkCode false: a success reply with a user replaces the stored
                // one, a not-signed-in code clears it, and no login screen opens from here.
                UserBaseHttpClient.UserLoginEvent event = UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_TOKEN, false);
                // The destroyed check comes after parsing, so the stored user is updated even if
                // the screen has already gone.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, event.message);
                // Only success closes the screen; otherwise the fields keep their text for another
                // try.
                if (event.code == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A network error closes the dialog and shows the exception's message, leaving the
                // screen open.
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, throwable.getMessage());
            }
        });
    }
}
