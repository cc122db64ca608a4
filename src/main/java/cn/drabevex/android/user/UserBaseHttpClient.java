/*
 * Builds the HTTP requests for the user-account endpoints: referrer programme, profile updates,
 * avatar upload, SMS codes, phone sign-up, password changes, and the account, WeChat, social and
 * token logins. Each request starts from a parameter map, either the plain app arguments from
 * ArgsParseUtils.parseArgs or the fuller set from getDeviceParams. The map then goes through the
 * same EasyHttp chain: cache time zero, with signing, timestamp, nonce and encryption switched on.
 * Methods that take a Context return the unexecuted EasyHttpPost for the caller to run. Methods
 * that take an EasyActivity subscribe at once and turn errors into a dismissed loading dialog and
 * a toast. tokenLogin instead returns an Observable that has already handed the reply to
 * UserBaseUtils.parseUserLogin.
 */
package cn.drabevex.android.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.oss.OssHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.encryption.MD5Utils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;
import cn.drabevex.easyandroid.util.system.TrackUserNameUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;
import cn.drabevex.easyjni.EasyJinUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

/**
 * Holds no state of its own; every method is static and builds a fresh parameter map on each call,
 * so calls can be made in any order.
 */
public class UserBaseHttpClient {
    /**
     * Carries the outcome of one login attempt: the server code and message, a flag naming the
     * login route that produced it, and the resulting user.
     */
    public static class UserLoginEvent {
        public int code;
        public String message;
        public String flag;
        public UserBase user;

        /**
         * One flag per login route; in this class only FLAG_TOKEN is used, and it is passed to
         * parseUserLogin by tokenLogin.
         */
        public static String FLAG_TOKEN = "TOKEN";
        public static String FLAG_ACCOUNT = "ACCOUNT";
        public static String FLAG_WEIXIN = "WEIXIN";
        public static String FLAG_QQ = "QQ";
        public static String FLAG_GOOGLE = "GOOGLE";
        public static String FLAG_HUAWEI = "HUAWEI";
        public static String FLAG_SINA = "SINA";
        public static String FLAG_CYBERIDENTITY = "CYBERIDENTITY";

        public UserLoginEvent(int code, String message, String flag, UserBase user) {
            this.code = code;
            this.message = message;
            this.flag = flag;
            this.user = user;
        }
    }

    /**
     * Uses only the plain app arguments, with no device fields, plus the userPackage string
     * resource that tells the server which app is asking.
     */
    public static EasyHttpPost userReferrerInfo(final Context context) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        // Returns the configured builder without sending it, so the caller decides whether and how
        // the request runs.
        return EasyHttp.post(context).url("/api/user/userReferrerInfo")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userReferrerBenefit(final Context context, String goodsId, String referrerCode) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // The "" + prefix turns each argument into text; a null argument is sent as the four
        // letters "null" rather than being left out.
        params.put("goodsId", "" + goodsId);
        params.put("referrerCode", "" + referrerCode);
        return EasyHttp.post(context).url("/api/user/userReferrerBenefit")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userReferrerJoin(final Context context, String companyID, String applyReason) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // The companyID argument is sent under the referrerCode key; the server receives no field
        // named companyID.
        params.put("referrerCode", "" + companyID);
        params.put("applyReason", "" + applyReason);
        return EasyHttp.post(context).url("/api/user/userReferrerJoin")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userReferrerOrderList(final Context context, int count, int page) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // count is passed through unchecked, so zero or a negative value reaches the server as
        // given.
        params.put("count", "" + count);
        // Pages are clamped to start at one, so page 0 or -5 is sent as "1" and page 3 as "3".
        params.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(context).url("/api/user/userReferrerOrderList")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userReferrerBankList(final Context context) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        // Sends nothing beyond the plain app arguments.
        return EasyHttp.post(context).url("/api/user/userReferrerBankList")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Sends the referrer code and the payout bank details, each under a fixed key that matches the
     * parameter name.
     */
    public static EasyHttpPost userReferrerUpdate(final Context context, String referrerCode, String accountName, String accountNo, String bankName, String bankCode, String bankBranch) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("referrerCode", "" + referrerCode);
        params.put("accountName", "" + accountName);
        params.put("accountNo", "" + accountNo);
        params.put("bankName", "" + bankName);
        params.put("bankCode", "" + bankCode);
        params.put("bankBranch", "" + bankBranch);
        return EasyHttp.post(context).url("/api/user/userReferrerUpdate")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userUpdate(final Context context, String key, String value) {
        // Starts from getDeviceParams rather than the plain arguments, so device fields are
        // included once the policy has been accepted.
        ArrayMap<String, String> params = getDeviceParams(context);
        // The caller's key is used directly as a map key. Because userPackage is put afterwards, a
        // caller key of "userPackage" is overwritten by the resource value, while any other key
        // that matches a device field replaces that field.
        params.put("" + key, "" + value);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url("/api/user/userUpdate")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Uploads the file with OssHttpClient under the "avatar" category, then posts the returned URL
     * to uploadAvatarV2. The consumer always receives a JsonObject, either the server reply or a
     * code -1 object, so it never has to handle an error callback. The returned Disposable lets
     * the caller stop delivery, for example when the screen closes.
     */
    public static Disposable userUpdateAvatarV2(final Context context, String filepath, Consumer<JsonObject> consumer) {
        return OssHttpClient.uploadFile(context, "avatar", filepath)
                .map(new Function<String, JsonObject>() {
                    @Override
                    public JsonObject apply(String avatarUrl) throws Throwable {
                        // An empty or null upload URL skips the server call and falls through to
                        // the failure object below.
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            ArrayMap<String, String> params = getDeviceParams(context);
                            params.put("userPackage", "" + context.getString(R.string.user_package));
                            params.put("avatar", "" + avatarUrl);
                            // executeToJson returns the reply directly inside the map step, so
                            // this post finishes before anything reaches the consumer.
                            JsonObject reply = EasyHttp.post(context).url("/api/user/uploadAvatarV2")
                                    .params(params)
                                    .cacheTime(0)
                                    .sign(true).timestamp(true).nonce(true)
                                    .encrypt(true)
                                    .executeToJson();
                            // A null reply is treated the same way as a failed upload.
                            if (reply != null) {
                                return reply;
                            }
                        }
                        // The failure object has the same code and message fields as a server
                        // reply, so the consumer can check code == -1 for both kinds of failure.
                        JsonObject error = new JsonObject();
                        error.addProperty("code", -1);
                        error.addProperty("message", "请求失败");
                        return error;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Thrown errors from the upload or the post are wrapped into the same code
                        // -1 shape, with the exception message as the message, and sent to the
                        // normal consumer.
                        JsonObject error = new JsonObject();
                        error.addProperty("code", -1);
                        error.addProperty("message", throwable.getMessage());
                        consumer.accept(error);
                    }
                });
    }

    /**
     * Looks up a user by uid using only the plain arguments, with no device fields.
     */
    public static EasyHttpPost userGet(final Context context, String uid) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("uid", "" + uid);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url("/api/user/userGet")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userLoginPwdUpdate(Context context, String oldPwd, String newPwd) {
        // Unlike most calls here, this one does not add userPackage; only the device parameters
        // and the two passwords are sent.
        ArrayMap<String, String> params = getDeviceParams(context);
        params.put("oldPwd", "" + oldPwd);
        params.put("newPwd", "" + newPwd);
        return EasyHttp.post(context).url("/api/user/userlpwdUpdate")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Sends a text-message code to the phone; type is "signup", "reset" or "bind".
     */
    public static EasyHttpPost smsCodeSend(Context context, String phone, String type) {
        ArrayMap<String, String> params = getDeviceParams(context);
        params.put("phone", "" + phone);
        params.put("type", "" + type);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url("/api/user/smsCodeSend")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Makes an account for the phone and signs it in; the reply is a login envelope.
     */
    public static EasyHttpPost userPhoneSignUp(Context context, String phone, String smsCode, String pwd) {
        ArrayMap<String, String> params = getDeviceParams(context);
        params.put("phone", "" + phone);
        params.put("smsCode", "" + smsCode);
        params.put("pwd", "" + pwd);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url("/api/user/userPhoneSignUp")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Takes the same phone and smsCode pair as userPhoneSignUp, but sends a new password for the
     * existing account instead of creating one.
     */
    public static EasyHttpPost userLoginPwdReset(Context context, String phone, String smsCode, String newPwd) {
        ArrayMap<String, String> params = getDeviceParams(context);
        params.put("phone", "" + phone);
        params.put("smsCode", "" + smsCode);
        params.put("newPwd", "" + newPwd);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url("/api/user/userLoginPwdReset")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Sends only the phone and SMS code, on top of the device parameters and userPackage.
     */
    public static EasyHttpPost userPhoneBind(Context context, String phone, String smsCode) {
        ArrayMap<String, String> params = getDeviceParams(context);
        params.put("phone", "" + phone);
        params.put("smsCode", "" + smsCode);
        params.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url("/api/user/userPhoneBind")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true);
    }

    /**
     * Sends only the device parameters, with no userPackage. The reply goes to the consumer, and
     * errors never reach the consumer.
     */
    public static void wxAppLoginQrcodeGet(final EasyActivity activity, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        EasyHttp.post(activity).url("/api/user/wxAppLoginQrcodeGet")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer,
                        new Consumer<Throwable>() {
                            public void accept(Throwable throwable) throws Throwable {
                                // The loading dialog is dismissed before the toast, so a failed
                                // request does not leave the screen blocked; the caller's consumer
                                // is not called on this path.
                                LoadingDialogFragment.dismissCurrent(activity);
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        });
    }

    /**
     * The qrcodeToken is sent under the key "code", the same key weixinLogin uses for its
     * authorisation code.
     */
    public static void wxAppLoginCheck(final EasyActivity activity, String qrcodeToken, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("code", "" + qrcodeToken);
        // These three values come from the current time: l is aesEncrypt of the millisecond count
        // as text, b is aesEncrypt of that text's MD5, and token is the plain MD5. Each line reads
        // the clock separately.
        params.put("l", "" + EasyJinUtils.aesEncrypt("" + System.currentTimeMillis()));
        params.put("b", "" + EasyJinUtils.aesEncrypt(MD5Utils.md5("" + System.currentTimeMillis())));
        params.put("token", MD5Utils.md5("" + System.currentTimeMillis()));
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/wxAppLoginCheck")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer,
                        new Consumer<Throwable>() {
                            public void accept(Throwable throwable) throws Throwable {
                                LoadingDialogFragment.dismissCurrent(activity);
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        });
    }

    /**
     * Sends the WeChat authorisation code together with the same three time-derived values and
     * userPackage as wxAppLoginCheck.
     */
    public static void weixinLogin(final EasyActivity activity, String code, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("code", "" + code);
        params.put("l", "" + EasyJinUtils.aesEncrypt("" + System.currentTimeMillis()));
        params.put("b", "" + EasyJinUtils.aesEncrypt(MD5Utils.md5("" + System.currentTimeMillis())));
        params.put("token", MD5Utils.md5("" + System.currentTimeMillis()));
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        // The request starts as soon as the method is called and returns nothing, so the caller
        // cannot cancel it; all results arrive through the consumer.
        EasyHttp.post(activity).url("/api/user/weixinLogin")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Sends only the device parameters and userPackage; the server reply is passed to the consumer
     * unchanged.
     */
    public static void userLogout(final EasyActivity activity, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/userLogout")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Has the same shape as userLogout but targets userDestroy, with the same error handling that
     * dismisses the dialog and shows a toast.
     */
    public static void userDestroy(final EasyActivity activity, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/userDestroy")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * The username is sent under the key "act" and the password under "pwd", exactly as given with
     * no hashing here.
     */
    public static void userLogin(final EasyActivity activity, String username, String password, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("act", "" + username);
        params.put("pwd", "" + password);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/userLogin")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Forwards the profile fields from a third-party sign-in. openId and unionId are sent under
     * the lower-case keys "openid" and "unionid", and type names the provider.
     */
    public static void socialLogin(final EasyActivity activity, String accessToken, String refreshToken, String openId,
                                   String unionId, String key, String type, String nickName, String avatar, String gender,
                                   String province, String city, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("accessToken", "" + accessToken);
        params.put("refreshToken", "" + refreshToken);
        params.put("openid", "" + openId);
        params.put("unionid", "" + unionId);
        params.put("key", "" + key);
        params.put("type", "" + type);
        params.put("nickName", "" + nickName);
        params.put("avatar", "" + avatar);
        params.put("gender", "" + gender);
        params.put("province", "" + province);
        params.put("city", "" + city);
        // Adds the same time-derived l, b and token values as the WeChat calls.
        params.put("l", "" + EasyJinUtils.aesEncrypt("" + System.currentTimeMillis()));
        params.put("b", "" + EasyJinUtils.aesEncrypt(MD5Utils.md5("" + System.currentTimeMillis())));
        params.put("token", MD5Utils.md5("" + System.currentTimeMillis()));
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/socialLogin")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                LoadingDialogFragment.dismissCurrent(activity);
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        });
    }

    /**
     * Re-logs in with whatever session the device parameters carry. Unlike the other logins, this
     * returns the Observable, so the caller subscribes and handles errors itself.
     */
    public static Observable<JsonObject> tokenLogin(final EasyActivity activity) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("userPackage", "" + activity.getString(R.string.user_package));
        return EasyHttp.post(activity).url("/api/user/tokenLogin")
                .params(params)
                .cacheTime(0)
                .sign(true).timestamp(true).nonce(true)
                .encrypt(true)
                .observeToJson()
                .doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        // Every reply is parsed into the stored login state, tagged with
                        // FLAG_TOKEN, before any subscriber sees it.
                        UserBaseUtils.parseUserLogin(activity, jsonObject, UserLoginEvent.FLAG_TOKEN, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shared parameter builder for the account calls. Device fields are added only when the stored
     * policy agreement value is exactly 1, so a user who has not accepted sends only the plain
     * arguments plus trackUserName.
     */
    public static ArrayMap<String, String> getDeviceParams(Context context) {
        ArrayMap<String, String> deviceParams = ArgsParseUtils.parseArgs(context);
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) == 1) {
            deviceParams.put("imsi", "" + DeviceUtils.getSubscriberId(context));
            deviceParams.put("androidId", "" + DeviceUtils.getAndroidId(context));
            deviceParams.put("deviceId", "" + DeviceUtils.getDeviceId(context));
            // Carries the same getAndroidId value as androidId, under its own key as spelled here.
            deviceParams.put("deviceAdnroidId", "" + DeviceUtils.getAndroidId(context));
            // Written as height x width in pixels, so a 1080-wide, 2400-tall portrait display
            // gives "2400x1080".
            deviceParams.put("deviceScreen", context.getResources().getDisplayMetrics().heightPixels + "x" + context.getResources().getDisplayMetrics().widthPixels);
            deviceParams.put("deviceVerCode", "" + Build.VERSION.SDK_INT);
            deviceParams.put("deviceRelease", "" + Build.VERSION.RELEASE);
            deviceParams.put("deviceBrand", "" + Build.BRAND);
            deviceParams.put("deviceDisplay", "" + Build.DISPLAY);
            deviceParams.put("deviceModel", "" + Build.MODEL);
            // A serial number is read from the ro.serialno system property only when the
            // lower-cased brand contains "meizu"; every other brand sends an empty string.
            deviceParams.put("deviceSN", Build.BRAND.toLowerCase(Locale.getDefault()).contains("meizu") ? DeviceUtils.getAndroidOsSystemProperties("ro.serialno") : "");
            deviceParams.put("deviceToken", "" + PushAgentUtils.getDeviceToken(context));
            // Reads the brand_token preference, which defaults to an empty string when it has not
            // been stored.
            deviceParams.put("brandToken", "" + PreferencesUtils.get(context, "brand_token", ""));
        }
        // Added outside the policy check, so every request built from this map carries
        // trackUserName whether or not the policy was accepted.
        deviceParams.put("trackUserName", "" + TrackUserNameUtils.readTrackUserName(context));
        return deviceParams;
    }

}
