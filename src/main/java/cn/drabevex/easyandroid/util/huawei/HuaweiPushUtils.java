/*
 * Wraps the HMS push SDK. It provides a support check that combines a classpath probe with a
 * device check, topic subscribe and unsubscribe that report their outcome through an RxJava
 * Consumer, and a switch that enables automatic token initialisation. Each action first requires
 * the policy agreement flag to be 1 and support to be true. Otherwise it returns silently, and in
 * that case the callback is never invoked.
 */
package cn.drabevex.easyandroid.util.huawei;

import android.content.Context;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 华为的推送SDK
 */
public class HuaweiPushUtils {
    /**
     * True only when the HmsMessaging class can be loaded and DeviceUtils identifies a Huawei
     * device, so builds without the SDK and other devices skip every HMS call.
     */
    public static boolean isHuaweiPushSupport() {
        return ClassUtils.hasClass("com.huawei.hms.push.HmsMessaging") && DeviceUtils.isHuaweiDevice();
    }

    /**
     * The subscription completes asynchronously; its result arrives in onComplete on the listener,
     * not before this method returns.
     */
    public static void subscribeTopicTags(final Context context, String tag, final Consumer<EasyBaseEvent> callback){
        if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }

        if(!HuaweiPushUtils.isHuaweiPushSupport()) return;
        try {
            HmsMessaging.getInstance(context).subscribe(tag).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        LogUtils.d("HuaweiPush subscribeTopicTags success");
                    } else {
                        LogUtils.d("HuaweiPush subscribeTopicTags failed: ret=" + task.getException().getMessage());
                    }
                    // The callback gets code 0 with "SUCCESS" on success, or -1 with the task
                    // exception's message on failure. Anything the consumer throws is swallowed,
                    // so it cannot escape the completion listener.
                    if(callback != null) {
                        try {
                            if (task.isSuccessful()) {
                                callback.accept(new EasyBaseEvent(0, "SUCCESS"));
                            } else {
                                callback.accept(new EasyBaseEvent(-1, task.getException().getMessage()));
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Synchronous failures from getInstance, subscribe or listener registration are logged
            // and reported to the callback as code -1 with the exception message.
            LogUtils.d("HuaweiPush subscribeTopicTags failed: exception=" + e.getMessage());
            try {
                callback.accept(new EasyBaseEvent(-1, e.getMessage()));
            } catch (Throwable throwable) {}
        }
    }

    /**
     * Mirrors subscribeTopicTags but calls unsubscribe, with the same gating, result codes and
     * exception handling.
     */
    public static void unsubscribeTopicTags(final Context context, String tag, final Consumer<EasyBaseEvent> callback){
        if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }

        if(!HuaweiPushUtils.isHuaweiPushSupport()) return;
        try {
            HmsMessaging.getInstance(context).unsubscribe(tag).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        LogUtils.d("HuaweiPush unsubscribeTopicTags success");
                    } else {
                        LogUtils.d("HuaweiPush unsubscribeTopicTags failed: ret=" + task.getException().getMessage());
                    }
                    if(callback != null) {
                        try {
                            if (task.isSuccessful()) {
                                callback.accept(new EasyBaseEvent(0, "SUCCESS"));
                            } else {
                                callback.accept(new EasyBaseEvent(-1, task.getException().getMessage()));
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d("HuaweiPush unsubscribeTopicTags failed: exception=" + e.getMessage());
            try {
                callback.accept(new EasyBaseEvent(-1, e.getMessage()));
            } catch (Throwable throwable) {}
        }
    }

    public static void registerPushAgent(Context context) {
        if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }

        if(!HuaweiPushUtils.isHuaweiPushSupport()) return;
        // Enables automatic token generation, after which HMS delivers the token through the
        // HmsMessageService onNewToken callback.
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }
}
