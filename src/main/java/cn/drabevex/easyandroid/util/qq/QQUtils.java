package cn.drabevex.easyandroid.util.qq;

import android.content.Intent;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 第三方登录. The listener gets the QQ open id and token; QQ has no refresh token or union id
 * here, and the profile fields are left empty.
 */
public class QQUtils {

    /**
     * The fifth and sixth slots carry expires_in and "QQ" where the Google and Huawei listeners
     * use key and type.
     */
    public interface QQLoginListener {
        public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String expiresIn, String openType, String nickname, String avatar, String gender, String province, String city);
    }

    public static void openQQLogin(final EasyActivity activity, final QQLoginListener listener) {
        // A new instance is created per call, keyed by the "social_qq_appid" config value.
        Tencent tencent = Tencent.createInstance(ConfigUtils.getConfig(activity, "social_qq_appid"), activity);
        tencent.login(activity, "get_simple_userinfo", getUiListener(activity, listener));
    }

    /**
     * Must be forwarded from the activity's onActivityResult; results of other request codes are
     * ignored by the SDK.
     */
    public static void onActivityResultForQQLogin(EasyActivity activity, int requestCode, int resultCode, Intent data, QQLoginListener listener) {
        // The result goes to the listener given here, not the one passed to openQQLogin.
        Tencent.onActivityResultData(requestCode, resultCode, data, getUiListener(activity, listener));
    }

    private static IUiListener getUiListener(final EasyActivity activity, final QQLoginListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                // optString gives "" for a missing field, so absent values reach the listener as
                // empty strings.
                String openId = json.optString("openid");
                if (listener != null) {
                    listener.onComplete(json.optString("access_token"), "", openId, "", json.optString("expires_in"), "QQ", "", "", "0", "", "");
                }
            }

            @Override
            public void onError(UiError error) {
                // An error shows a toast and never calls the listener.
                ToastUtils.show(activity, error.errorMessage);
            }

            // A cancelled login neither shows a toast nor calls the listener.
            @Override
            public void onCancel() {
            }
        };
    }
}
