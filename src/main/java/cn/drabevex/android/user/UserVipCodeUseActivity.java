/*
 * Reads the code, shows a loading dialog and posts the code through UserVipHttpClient.vipCodeUse.
 * The response callback closes the dialog and shows the server message. Only when the response
 * code is 0 does a token login run, and its success sets RESULT_OK and finishes. Failures of the
 * redeem request are handled inside UserVipHttpClient.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Redeems a VIP card code for the signed-in user. On success the user is reloaded and the screen
 * closes with RESULT_OK; otherwise the server's message is shown.
 */
public class UserVipCodeUseActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vip_code_use_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.user_vip_code_exchange);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        ViewFindUtils.setOnClickListener(view, R.id.user_vip_code_use_submit, this);
    }

    @Override
    public void onClick(View v) {
        // With no signed-in user a tap does nothing and shows no message, since the code is
        // redeemed for the current user.
        if (ClickUtils.isFastClick() || UserBaseUtils.getCurUser(activity) == null) {
            return;
        }
        // Trimmed, so a code made only of spaces counts as empty.
        String code = ViewFindUtils.getText(view, R.id.user_vip_code_use_input).toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(activity, R.string.user_vip_code_use_hint);
            return;
        }
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        UserVipHttpClient.vipCodeUse(activity, code, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                // A response without a code field reads as -1, so only an explicit 0 counts as
                // redeemed.
                if (GsonUtils.get(jsonObject, "code", -1) == 0) {
                    // Reloads the signed-in user after redemption; only this login's success
                    // closes the screen.
                    UserBaseHttpClient.tokenLogin(activity).subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject login) throws Throwable {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });
    }
}
