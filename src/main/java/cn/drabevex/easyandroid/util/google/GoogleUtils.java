/*
 * Google sign-in runs in two calls with no state kept between them. openGoogleLogin starts the
 * sign-in screen built from the default sign-in options. The caller then passes the Intent it gets
 * back to onActivityResultForGoogleLogin, which reads the account and hands its fields to the
 * listener, or shows a toast when there is no account.
 */
package cn.drabevex.easyandroid.util.google;

import android.content.Intent;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google 第三方登录. The sign-in screen answers in the caller's onActivityResult under the request
 * code given to openGoogleLogin.
 */
public class GoogleUtils {

    public interface GoogleLoginListener {
        public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, String type, String nickname, String avatar, String gender, String province, String city);
    }

    public static void openGoogleLogin(EasyActivity activity, int requestCode) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), requestCode);
    }

    public static void onActivityResultForGoogleLogin(EasyActivity activity, int requestCode, int resultCode, Intent data, GoogleLoginListener listener) {
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (account == null) {
            ToastUtils.show(activity, R.string.user_login_platform_not_available);
            return;
        }
        if (listener != null) {
            // The id token goes in as accessToken, and the account id fills both openId and
            // unionId. Type is "GOOGLE" and gender is "0"; refresh token, key, province and city
            // are empty.
            listener.onComplete(account.getIdToken(), "", account.getId(), account.getId(), "", "GOOGLE", account.getDisplayName(), account.getPhotoUrl(), "0", "", "");
        }
    }
}
