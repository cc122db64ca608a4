/*
 * Four static helpers call the third-party login binding endpoints to add a binding, delete one by
 * type, fetch one by type and list them. Each builds on UserBaseHttpClient.getDeviceParams, adds
 * the user_package string and its own fields, and posts with cacheTime 0 and signing, timestamp,
 * nonce and encryption all on. Successful replies go to the caller's consumer in a different shape
 * per endpoint: a base event, an object event of JsonObject, or a list event of JsonObject. Errors
 * never reach that consumer; each helper shows the throwable's message as a toast.
 */
package cn.drabevex.android.user;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 第三方登录 http 请求接口
 */
public class UserAuthHttpClient {

    /**
     * 添加第三方登录（绑定）信息
     * @param activity
     * @param openType      授权类型
     * @param openId        第三方平台 open id
     * @param unionId       第三方平台 union id
     * @param accessToken   第三方平台登录 accessToken
     * @param refreshToken  第三方平台登录 refreshToken
     * @param subscriber    返回数据回调接口
     */
    public static void authAdd(final EasyActivity activity, String openType, String openId, String unionId, String accessToken, String refreshToken, Consumer<EasyBaseEvent> subscriber) {
        // Each value is joined to "" before it is stored, so a null argument turns into the text
        // "null". For example, unionId = null sends unionId=null, not an empty value or no key.
        final ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        params.put("openType", "" + openType);
        params.put("openId", "" + openId);
        params.put("unionId", "" + unionId);
        params.put("accessToken", "" + accessToken);
        params.put("refreshToken", "" + refreshToken);
        // The caller's subscriber receives only parsed success events. A failure shows only a
        // toast on the activity.
        EasyHttp.post(activity).url("/api/user/authAdd").params(params).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToEasyBase().subscribe(subscriber, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * 删除第三方登录（绑定）信息
     * @param activity
     * @param openType      授权类型
     * @param subscriber    返回数据回调接口
     */
    public static void authDelete(final EasyActivity activity, String openType, Consumer<EasyBaseEvent> subscriber) {
        // A binding is chosen for deletion only by openType together with the device parameters
        // and package. No open id is sent.
        final ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        params.put("openType", "" + openType);
        EasyHttp.post(activity).url("/api/user/authDelete").params(params).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToEasyBase().subscribe(subscriber, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * 获取一条第三方登录（绑定）信息
     * @param activity
     * @param openType      授权类型
     * @param subscriber    返回数据回调接口
     */
    public static void authInfo(final EasyActivity activity, String openType, Consumer<EasyObjectEvent<JsonObject>> subscriber) {
        // observeToEasyObject(JsonObject.class) turns the reply into an EasyObjectEvent holding a
        // JsonObject, which is what the subscriber's type requires.
        final ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        params.put("openType", "" + openType);
        EasyHttp.post(activity).url("/api/user/authInfo").params(params).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToEasyObject(JsonObject.class).subscribe(subscriber, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * 获取多条第三方登录（绑定）信息
     * @param activity
     * @param subscriber    返回数据回调接口
     */
    public static void authList(final EasyActivity activity, Consumer<EasyListEvent<JsonObject>> subscriber) {
        // No openType is sent, only device parameters and the package, and the reply is read as a
        // list event of JsonObject items.
        final ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/authList").params(params).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true)
                .observeToEasyList(JsonObject.class).subscribe(subscriber, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
}
