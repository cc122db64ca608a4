/*
 * Connects the app to the Umeng push SDK. Registration installs a handler that sends custom
 * messages to dealWithCustom, and it reports the device token or the failure to a callback as an
 * EasyBaseEvent, with code 0 for success and -1 for failure. dealWithCustom turns the title and
 * content of a custom payload into a notification that opens the app's launch activity.
 * Registration and the token lookup need the policy agreement value to be exactly 1, while disable
 * does not check it.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UPushRegisterCallback;
import com.umeng.message.UPushSettingCallback;
import com.umeng.message.UmengMessageHandler;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 友盟推送
 */
public class PushAgentUtils {

    /**
     * The SDK is looked up by class name, and when this is false each method below returns before
     * touching PushAgent.
     */
    public static boolean isUmengPushSupport() {
        return ClassUtils.hasClass("com.umeng.message.PushAgent");
    }

    /**
     * 注册友盟推送，自定义消息交给 dealWithCustom；未同意隐私政策时不注册，callback 也不会被调用
     */
    public static void registerPushAgent(final Context context, final Consumer<EasyBaseEvent> callback) {
        // Any value other than 1 skips registration, and the callback then never hears anything.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengPushSupport()) {
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(context);
        // The handler is set before register, so custom messages that arrive right after
        // registration already reach dealWithCustom with a notification.
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                dealWithCustom(context, message.custom, true);
            }
        });
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.d("Umeng push register success , " + deviceToken);
                accept(callback, new EasyBaseEvent(0, deviceToken));
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("Umeng push register fail , code=" + code + ", message=" + message);
                accept(callback, new EasyBaseEvent(-1, message));
            }
        });
    }

    /**
     * 关闭友盟推送
     */
    public static void disable(Context context, final Consumer<EasyBaseEvent> callback) {
        if (!isUmengPushSupport()) {
            return;
        }
        PushAgent.getInstance(context).disable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                accept(callback, new EasyBaseEvent(0, "SUCCESS"));
            }

            @Override
            public void onFailure(String code, String message) {
                accept(callback, new EasyBaseEvent(-1, message));
            }
        });
    }

    /**
     * 友盟推送的设备token，未注册时为空字符串
     */
    public static String getDeviceToken(Context context) {
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1 || !isUmengPushSupport()) {
            return "";
        }
        String deviceToken = PushAgent.getInstance(context).getRegistrationId();
        // A null registration id becomes "", the same value returned when push is off or the
        // policy is not agreed.
        return deviceToken == null ? "" : deviceToken;
    }

    /**
     * 处理推送的自定义消息
     * @param custom 形如 title=标题&content=内容&type=类型&action=动作&args=参数&msg_id=消息id
     * @param showNotification 为true时在默认渠道发出通知，点击打开应用
     */
    public static void dealWithCustom(Context context, String custom, boolean showNotification) {
        if (context == null || TextUtils.isEmpty(custom)) {
            return;
        }
        ArrayMap<String, String> args = ArgsParseUtils.parseArgs(custom);
        String title = args.containsKey("title") ? args.get("title") : "";
        String content = args.containsKey("content") ? args.get("content") : "";
        // && binds tighter than ||, so nothing is shown when showNotification is false or when
        // both title and content are empty; title "" with content "New reply" still sends a
        // notification, with "New reply" as its ticker.
        if (!showNotification || TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        // Without a msg_id, the current time in milliseconds becomes the tag, so such messages
        // arriving in different milliseconds get different tags.
        String msgId = !TextUtils.isEmpty(args.get("msg_id")) ? args.get("msg_id") : "" + System.currentTimeMillis();
        Intent intent = PackageManagerUtils.getLaunchIntentForPackage(context, context.getPackageName());
        PushNotificationUtils.NotificationLoader loader = PushNotificationUtils.with(context)
                .contentTitle(title)
                .contentText(content)
                .ticker(TextUtils.isEmpty(title) ? content : title)
                .tag(msgId);
        // A package without a launch activity gives null, and the notification is still sent, only
        // with no tap action.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Recent Android versions require a mutability flag on a PendingIntent, and
            // FLAG_UPDATE_CURRENT makes a matching pending intent take this intent's extras.
            loader.contentIntent(PendingIntent.getActivity(context, PushNotificationUtils.getPendingIntentRequestCode(context), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        loader.send();
    }

    private static void accept(Consumer<EasyBaseEvent> callback, EasyBaseEvent event) {
        // Anything the consumer throws is swallowed, so it never reaches the SDK's callback.
        if (callback != null) {
            try {
                callback.accept(event);
            } catch (Throwable e) {
            }
        }
    }
}
