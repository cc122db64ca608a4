/*
 * Runs a Weibo OAuth login and turns the result into one flat callback of tokens and profile
 * fields. openSinaLogin registers the app key from the config entry social_sina_appid, keeps the
 * SDK handle in a static field and starts authorization. The host activity must then pass its
 * activity results to onActivityResultForSinaLogin, which hands them to that same handle so the
 * SDK can finish. When a token is granted, a second request reads the user profile, and the
 * listener is called only if that request succeeds.
 */
package cn.drabevex.easyandroid.util.sina;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpGet;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

public class SinaUtils {

    /**
     * From openSinaLogin, logintype is always SINA and gender is 1, 2 or 0. openId, unionId and
     * key all carry the same uid.
     */
    public interface SinaLoginListener{
        public void onComplete(String accessToken, String refreshToken, String openId, String unionId, String key, String logintype, String nickname, String avatar, String gender, String province, String city);
    }

    /**
     * Shared by both static methods. Each openSinaLogin call replaces it, and it stays null until
     * the first call, so activity results that arrive earlier are ignored.
     */
    private static IWBAPI iwbapi;

    public static void openSinaLogin(final EasyActivity activity, @Nullable final SinaUtils.SinaLoginListener listener){
        AuthInfo authInfo = new AuthInfo(activity, ConfigUtils.getConfig(activity, "social_sina_appid"), "https://sns.whalecloud.com/sina2/callback", "all");
        iwbapi = WBAPIFactory.createWBAPI(activity);
        iwbapi.registerApp(activity, authInfo);
        iwbapi.authorize(activity, new WbAuthListener(){

            @Override
            public void onComplete(Oauth2AccessToken token) {
                String accessToken = token.getAccessToken();
                String refreshToken = token.getRefreshToken();
                String openId = token.getUid();
                String unionId = token.getUid();
                String key = token.getUid();
                // cacheTime(0) forces a fresh profile fetch, since the token differs on every
                // login. The host is the config social_sina_api_host, Weibo's own by default.
                String host = ConfigUtils.getConfig(activity, "social_sina_api_host");
                EasyHttpGet get = EasyHttp.get(activity)
                        .url((TextUtils.isEmpty(host) ? "https://api.weibo.com" : host) + "/2/users/show.json?access_token=" + accessToken + "&uid=" + openId)
                        .cacheTime(0);
                get.observeToJson().subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject object) throws Throwable {
                        String nickName = GsonUtils.get(object, "screen_name", "");
                        String avatar = GsonUtils.get(object, "profile_image_url", "");
                        String gender = GsonUtils.get(object, "gender", "");
                        // Maps the profile gender letter to a code: m becomes 1, f becomes 2, and
                        // anything else becomes 0, including a missing field that defaulted to "".
                        gender = TextUtils.equals(gender, "m") ? "1" : (TextUtils.equals(gender, "f") ? "2" : "0");
                        String province = "";
                        String city = "";
                        String address = GsonUtils.get(object, "location", "");
                        // location is split on single spaces and used only when it gives exactly
                        // two parts. "A B" yields province A and city B, while "A" or "A B C"
                        // leaves both empty.
                        if(!TextUtils.isEmpty(address)){
                            String[] addresses = address.split(" ");
                            if(addresses != null && addresses.length == 2){
                                province = addresses[0];
                                city = addresses[1];
                            }
                        }
                        // With a null listener the profile request still runs, but its result is
                        // dropped.
                        if(listener != null){
                            listener.onComplete(accessToken, refreshToken, openId, unionId, key, "SINA", nickName, avatar, gender, province, city);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed profile request shows its message; a cancel or an SDK error never
                    // calls the listener, so callers get no callback in those cases.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError error) {

            }
        });
    }

    /**
     * Call this from the host activity's result handling after openSinaLogin, because the SDK
     * finishes authorization only through authorizeCallback. Before any login it does nothing.
     */
    public static void onActivityResultForSinaLogin(EasyActivity activity, int requestCode, int resultCode, Intent data){
        if(iwbapi != null){
            iwbapi.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }
}
