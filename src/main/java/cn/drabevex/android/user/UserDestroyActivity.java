/*
 * One-button screen. A tap shows a loading dialog and asks the server to delete the account, then
 * shows the reply message. The screen closes only on code 0; any other code keeps it open for
 * another try.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 注销账号: deletes the account on the server and finishes with RESULT_OK, after which the caller
 * signs out locally.
 */
public class UserDestroyActivity extends EasyActivity implements View.OnClickListener {
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_destroy_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        ViewFindUtils.setOnClickListener(view, R.id.user_destroy_submit, this);
        mTitleBar.setTitle(R.string.user_destroy_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so the delete request is not sent twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        UserBaseHttpClient.userDestroy(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // The reply can arrive after the screen has closed; in that case the dialog and
                // views of the destroyed activity are left untouched.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, GsonUtils.get(result, "message", ""));
                // A reply without a code counts as -1, i.e. failure, so the screen stays open; the
                // locally stored user is not cleared here.
                if (GsonUtils.get(result, "code", -1) == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
