/*
 * Registers the app with Heytap push when four conditions hold: the policy agreement flag is 1,
 * the SDK class is present, the device is an Oppo device and the API level is at least 25. The
 * decrypted app key and secret come from ConfigUtils. Registration results write the registration
 * id to the shared "brand_token" preference, or an empty string after a failure or an
 * unregistration. The other callbacks only log, and a notification permission request follows
 * registration.
 */
package cn.drabevex.easyandroid.util.oppo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.DeviceUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushUtils {

    public static boolean isOppoPushSupport() {
        // N_MR1 is API level 25, so older devices report false even when the SDK is bundled and
        // the device is an Oppo device.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && ClassUtils.hasClass("com.heytap.msp.push.HeytapPushManager") && DeviceUtils.isOppoDevice();
    }

    public static void registerPushAgent(final Context context) {
        if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
            return;
        }

        if(!OppoPushUtils.isOppoPushSupport()) return;
        final String appKey = ConfigUtils.getDecryptConfig(context, "push_oppo_appkey");
        final String appSecret = ConfigUtils.getDecryptConfig(context, "push_oppo_appsecret");
        // Both credentials must be non-empty; if either is missing, registration is skipped
        // without any log.
        if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            // Any exception from init, register or the permission request is caught and only
            // printed, so it never reaches the caller.
            try {
                HeytapPushManager.init(context.getApplicationContext(), true);
                HeytapPushManager.register(context.getApplicationContext(), appKey, appSecret, new ICallBackResultService() {
                    @Override
                    public void onError(int errorCode, String message, String packageName, String miniProgramPkg) {
                        LogUtils.e("Oppo push onError , errorCode=" + errorCode + ", message=" + message + ", packageName=" + packageName + ", miniProgramPkg=" + miniProgramPkg);
                    }

                    @Override
                    public void onRegister(int code, String registerId, String packageName, String miniProgramPkg) {
                        // Code 0 is treated as success. The agreement flag and support are checked
                        // again when the callback runs, so a change made after registration
                        // started stops the write.
                        if (code == 0) {
                            if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
                                return;
                            }

                            if (OppoPushUtils.isOppoPushSupport()) {
                                PreferencesUtils.set(context, "brand_token", registerId);
                            }

                            LogUtils.e("Oppo push onRegister success , registerId:" + registerId);
                        } else {
                            // A non-zero code resets the stored token to empty, subject to the
                            // same re-checks.
                            if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
                                return;
                            }

                            if (OppoPushUtils.isOppoPushSupport()) {
                                PreferencesUtils.set(context, "brand_token", "");
                            }
                            LogUtils.e("Oppo push onRegister fail , code=" + code + ", registerID=" + registerId);
                        }
                    }

                    @Override
                    public void onUnRegister(int code, String registerId, String packageName) {
                        // A successful unregistration clears the token. A failed one only logs and
                        // leaves the stored value untouched.
                        if (code == 0) {
                            if(PolicyAgreementUtils.getPolicyAgreementAllow(context) != 1) {
                                return;
                            }

                            if (OppoPushUtils.isOppoPushSupport()) {
                                PreferencesUtils.set(context, "brand_token", "");
                            }
                            LogUtils.e("Oppo push onUnRegister success , code=" + code);
                        } else {
                            LogUtils.e("Oppo push onUnRegister fail , code=" + code);
                        }
                    }

                    @Override
                    public void onGetPushStatus(int code, int status) {
                        // Only code 0 together with status 0 is logged as success; any other pair,
                        // such as code 0 with status 1, is logged as failure, and neither changes
                        // any state.
                        if (code == 0 && status == 0) {
                            LogUtils.e("Oppo push onGetPushStatus success, code=" + code + ",status=" + status);
                        } else {
                            LogUtils.e("Oppo push onGetPushStatus fail, code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                        if (code == 0 && status == 0) {
                            LogUtils.e("Oppo push onGetNotificationStatus success, code=" + code + ",status=" + status);
                        } else {
                            LogUtils.e("Oppo push onGetNotificationStatus fail, code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onSetPushTime(int code, String result) {
                        LogUtils.e("Oppo push onSetPushTime, code=" + code + ",result:" + result);
                    }
                });
                // The permission request comes after register inside the same try, so it is
                // skipped if init or register throws.
                HeytapPushManager.requestNotificationPermission();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
