/*
 * Static helpers that start WeChat actions from any Context: opening the scanner screen, launching
 * a mini program, requesting login authorization and starting a payment. Each SDK-based helper
 * builds its own IWXAPI, registers an app id and sends one request. Results come back through the
 * SDK's response handler, such as WXAPIActivity, not through these methods. Login and mini program
 * use the app id from config, while payment takes it from the supplied JSON.
 */
package cn.drabevex.easyandroid.util.weixin;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinUtils {

    /**
     * 打开微信扫一扫界面<br>
     * */
    public static void openScan(Context context) {
        // Passes a class target and a parameter string to EasyTypeAction; how the string's keys
        // and flag value become intent settings is decided there.
        EasyTypeAction.startAction(context, "",
                "class", "com.tencent.mm.ui.LauncherUI",
                "pkgname=com.tencent.mm&LauncherUI.From.Scaner.Shortcut=true&_boolean=LauncherUI.From.Scaner.Shortcut&_flags=335544320");
    }

    /**
     * 打开微信小程序<br>
     * @param path 小程序内路径
     * @param miniprogramType 0-正式版；1-开发版；2-体验版
     * */
    public static void openMiniprogram(Context context, String path, int miniprogramType) {
        // The miniprogramType argument is the fallback for the value stored under
        // social_weixin_miniapp_type, and the mini program id comes from the decrypted config; for
        // example, argument 0 with a stored 2 opens the trial build.
        openMiniprogram(context, ConfigUtils.getDecryptConfig(context, "social_weixin_miniapp_ghid"), path, PreferencesUtils.get(context, "social_weixin_miniapp_type", miniprogramType));
    }

    /**
     * 打开微信小程序<br>
     * @param appId 小程序原始id
     * @param path 小程序内路径
     * @param miniprogramType 0-正式版；1-开发版；2-体验版
     * */
    public static void openMiniprogram(Context context, String appId, String path, int miniprogramType) {
        String weixinAppId = ConfigUtils.getConfig(context, "social_weixin_appid");

        // Does nothing when WeChat is not installed, the SDK class is absent at runtime, or the
        // app id, mini program id or path is empty, and the caller gets no sign of which.
        if (AppUtils.hasInstall(context, "com.tencent.mm") && ClassUtils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI") && !TextUtils.isEmpty(weixinAppId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(path)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppId);
            api.registerApp(weixinAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = appId; // 填小程序原始id
            req.path = path;  // 拉起小程序页面的可带参路径
            req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
    }

    /**
     * 打开微信登录界面<br>
     * */
    public static void openWeixinLogin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ConfigUtils.getConfig(context, "social_weixin_appid"));
        api.registerApp(ConfigUtils.getConfig(context, "social_weixin_appid"));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time makes each request's state differ; WXAPIActivity does not read the
        // state when the response returns.
        req.state = "weixin_login_timestamp_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * 打开微信支付界面<br>
     * @param object 格式 {appid=string,noncestr=string,package=string,partnerid=string,prepayid=string,timestamp=string,sign=string}
     * */
    public static void openWeixinPay(Context context, JsonObject object) {
        // Each missing key falls back to an empty string instead of failing, so a partial object
        // still sends a request with those fields blank.
        String appId = GsonUtils.get(object, "appid", "");
        String noncestr = GsonUtils.get(object, "noncestr", "");
        String packageValue = GsonUtils.get(object, "package", "");
        String partnerid = GsonUtils.get(object, "partnerid", "");
        String prepayid = GsonUtils.get(object, "prepayid", "");
        String timestamp = GsonUtils.get(object, "timestamp", "");
        String sign = GsonUtils.get(object, "sign", "");
        // Unlike the other helpers, the app id registered here comes from the payment object, not
        // from config.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
