/*
 * Receives HMS push callbacks. New tokens are stored under the shared "brand_token" preference,
 * and a token error clears that entry; message data is passed on to PushAgentUtils.dealWithCustom.
 * The token callbacks do nothing until the policy agreement flag is 1, but message delivery is not
 * gated by it.
 */
package cn.drabevex.easyandroid.util.huawei;

import android.text.TextUtils;

import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * 华为推送消息接收服务
 */
public class HuaweiPushService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Returns before writing or logging unless the agreement flag is exactly 1, so nothing is
        // persisted while any other value is returned.
        if(PolicyAgreementUtils.getPolicyAgreementAllow(getBaseContext()) != 1) {
            return;
        }

        if (HuaweiPushUtils.isHuaweiPushSupport()) {
            PreferencesUtils.set(getApplicationContext(), "brand_token", token);
        }
        LogUtils.e("Huawei push onNewToken , " + token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        if(PolicyAgreementUtils.getPolicyAgreementAllow(getBaseContext()) != 1) {
            return;
        }

        if (HuaweiPushUtils.isHuaweiPushSupport()) {
            // Stores an empty string rather than removing the key, so readers of "brand_token" see
            // an empty value after a failure.
            PreferencesUtils.set(getApplicationContext(), "brand_token", "");
        }
        LogUtils.e("Huawei push onTokenError , " + e.getMessage());
    }

    /**
     * 推送消息到达
     *
     * @param remoteMessage 待处理推送消息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.e("Huawei push onMessageReceived , " + remoteMessage.getData());
        // Null or empty payloads are dropped. Otherwise a msg_id pair holding the current
        // millisecond time is appended, so "a=1" becomes "a=1&msg_id=" followed by the clock
        // value.
        if (TextUtils.isEmpty(remoteMessage.getData())) {
            return ;
        }
        PushAgentUtils.dealWithCustom(this.getApplicationContext(), remoteMessage.getData() + "&msg_id=" + System.currentTimeMillis(), true);
    }
}
