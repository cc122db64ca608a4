/*
 * Shows the stored signed-in user's avatar and nickname and lets the user change either one. The
 * nickname is edited in an input dialog; the avatar is picked with the image selector, whose
 * result arrives in onActivityResult. Both changes go to the server with a loading dialog shown,
 * and both end in getUpdateConsumer, which stores the returned user and redraws the screen from
 * the stored copy. The screen closes at once when no user is signed in.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyInputDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * 个人资料: the signed-in user's avatar (picked from the device and uploaded) and nickname.
 */
public class UserBaseInfoActivity extends EasyActivity implements View.OnClickListener {
    /** Request code of the image selector. */
    public static final int REQUEST_IMAGE_SELECT = 10041;
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default getCurUser opens the login screen when nobody is signed in; this screen then
        // fades out, and the return skips the layout setup, so mTitleBar stays null.
        if (UserBaseUtils.getCurUser(activity) == null) {
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_base_info_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        ViewFindUtils.setOnClickListener(view, R.id.user_base_info_avatar_layout, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_base_info_nickname_layout, this);
        mTitleBar.setTitle(R.string.user_base_info_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        // Passing false keeps the login screen from opening again when the stored user is gone;
        // the views then keep their old content.
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if (user != null) {
            ViewFindUtils.setImageUrl(view, R.id.user_base_info_avatar, activity, user.getAvatar(), R.drawable.avatar_default);
            ViewFindUtils.setText(view, R.id.user_base_info_nickname, user.getNickName());
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap cannot open two selectors or two dialogs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.user_base_info_avatar_layout) {
            // The picked file arrives in onActivityResult, which acts only on request code
            // REQUEST_IMAGE_SELECT.
            ImageSelector.create().start(activity);
        } else if (v.getId() == R.id.user_base_info_nickname_layout) {
            UserBase user = UserBaseUtils.getCurUser(activity, false);
            // The dialog is prefilled with the current nickname, or left empty when no user is
            // stored.
            EasyInputDialogFragment.newInstance().title(R.string.user_base_info_nickname).text(user == null ? "" : user.getNickName())
                    .positiveButton(android.R.string.ok, new EasyInputDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyInputDialogFragment dialog, EditText editText) {
                            String nickName = editText.getText().toString().trim();
                            // A blank or spaces-only entry is ignored without a message, e.g. "  "
                            // trims to "" and nothing is sent.
                            if (!TextUtils.isEmpty(nickName)) {
                                LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                                // Only the nickname field is sent; the success path shares
                                // getUpdateConsumer with the avatar upload.
                                UserBaseHttpClient.userUpdate(activity, "nickName", nickName).observeToJson().subscribe(getUpdateConsumer(), new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        // On failure the loading dialog is closed and the
                                        // exception's message is shown.
                                        LoadingDialogFragment.dismissCurrent(activity);
                                        ToastUtils.show(activity, throwable.getMessage());
                                    }
                                });
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, null)
                    .show(activity);
        }
    }

    /** Keeps the user the server sends back and shows it again. */
    protected Consumer<JsonObject> getUpdateConsumer() {
        return new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                // parseUserLogin runs before the destroyed check, so the returned user is stored
                // even if the screen has already closed; checkCode false means no login or bind
                // screen opens from here.
                UserBaseHttpClient.UserLoginEvent event = UserBaseUtils.parseUserLogin(activity, result, UserBaseHttpClient.UserLoginEvent.FLAG_TOKEN, false);
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                LoadingDialogFragment.dismissCurrent(activity);
                // The server's message is shown whatever the code; on failure the stored user is
                // unchanged, so the refresh redraws the old values.
                ToastUtils.show(activity, event.message);
                refreshUserInfo();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful selection made for this screen's request; a cancelled pick
        // does nothing.
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK && data != null) {
            ArrayList<String> files = ImageSelector.getSelectFilePathList(data);
            // Only the first picked path is used; an empty list or an empty path sends nothing and
            // shows no dialog.
            if (files.size() > 0 && !TextUtils.isEmpty(files.get(0))) {
                LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                // The consumer is handed in directly, so the upload's result goes straight to
                // getUpdateConsumer, just as the nickname update does.
                UserBaseHttpClient.userUpdateAvatarV2(activity, files.get(0), getUpdateConsumer());
            }
        }
    }
}
