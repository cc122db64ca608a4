/*
 * Receives the results that the WeChat app sends back after a request made through its open SDK.
 * onCreate builds an IWXAPI for the configured app id, registers it and hands the launching intent
 * to handleIntent, which calls onReq or onResp on this handler; onNewIntent does the same for
 * intents delivered to an existing instance. onResp logs each response by type, stores the
 * authorization code of a successful login in preferences under weixin_login_code, and then closes
 * the activity.
 */
package cn.drabevex.easyandroid.util.weixin;

import android.content.Intent;
import android.os.Bundle;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAPIActivity extends EasyActivity implements IWXAPIEventHandler {
    /**
     * Set in onCreate, which runs before any onNewIntent, so the later call can use it.
     */
    protected IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(activity, ConfigUtils.getConfig(activity, "social_weixin_appid"));
        api.registerApp(ConfigUtils.getConfig(activity, "social_weixin_appid"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the latest delivery, not the
        // one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.e(GsonUtils.toJson(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 1 登录，2 分享，19 小程序
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtils.e("微信登录回调: " + baseResp.getType() + ", errCode: " + baseResp.errCode);
            // Only a successful login stores the code; a cancelled or denied login leaves any
            // earlier stored code in place.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                String code = authResp.code;

                PreferencesUtils.set(activity, "weixin_login_code", code);
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            LogUtils.e("微信分享回调: " + baseResp.getType() + ", errCode: " + baseResp.errCode);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            LogUtils.e("微信小程序回调: " + baseResp.getType() + ", errCode: " + baseResp.errCode);
        } else {
            LogUtils.e("微信其他回调: " + baseResp.getType() + ", errCode: " + baseResp.errCode);
        }
        // 登录回调含授权 code，不写入日志
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtils.e(GsonUtils.toJson(baseResp));
        }
        // Runs after every response, whatever its type or error code, so the activity does not
        // stay open once a result is handled; onReq does not finish it.
        finish();
    }
}
