/*
 * isCyberIdentitySupport always answers false, and openCyberIdentityLogin only shows a
 * not-available toast without calling its listener. authLogin starts from the device parameters,
 * adds the grant fields and the user package, and posts them to the cyberIdentityLogin endpoint.
 * The JSON reply goes to the caller's consumer, while errors are handled here.
 */
package cn.drabevex.easyandroid.util.cyberidentity;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 国家网络身份认证 login. The network ID app and its SDK are not part of this build, so the login
 * is reported as not available; authLogin signs in on the server with a grant the app hands back.
 */
public class CyberIdentityUtils {

    public interface CyberIdentityLoginListener {
        /**
         * The four values match the grant arguments that authLogin takes.
         */
        public void onComplete(String appid, String access_token, String state, String type);
    }

    public static boolean isCyberIdentitySupport(EasyActivity activity) {
        return false;
    }

    public static void openCyberIdentityLogin(EasyActivity activity, CyberIdentityLoginListener listener) {
        ToastUtils.show(activity, R.string.user_login_platform_not_available);
    }

    public static void authLogin(final EasyActivity activity, String appid, String accessToken, String state, String type, Consumer<JsonObject> consumer) {
        // Keys added below replace any device parameter of the same name.
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        // Prefixing "" turns a null argument into the text "null" instead of failing.
        params.put("appid", "" + appid);
        params.put("accessToken", "" + accessToken);
        params.put("state", "" + state);
        params.put("type", "" + type);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/cyberIdentityLogin")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Only the error path dismisses the current loading dialog, so on success
                        // that is left to the consumer. A throwable without a message shows no
                        // toast, since ToastUtils skips empty text.
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
}
