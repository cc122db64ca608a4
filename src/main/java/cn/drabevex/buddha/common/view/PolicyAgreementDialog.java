/*
 * Shows a consent dialog for the user agreement and privacy policy, then reports the user's choice
 * through a PolicyCallBack. If consent is already stored, or the store-verification flag is set,
 * the dialog is skipped and onAgreeed is called at once. Agreeing stores the consent flag and then
 * starts analytics and, when configured, push registration, so these services begin only after
 * consent. Declining stores nothing, so the dialog appears again on the next call.
 */
package cn.drabevex.buddha.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.drabevex.buddha.common.R;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.huawei.HuaweiPushUtils;
import cn.drabevex.easyandroid.util.oppo.OppoPushUtils;
import cn.drabevex.easyandroid.util.system.PushNotificationUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.umeng.PushAgentUtils;

public class PolicyAgreementDialog {

    public static void showPolicyDialog(Context context, PolicyCallBack callBack) {
        // The stored flag value 1 means the user has agreed. Either condition calls back
        // synchronously and returns before any view is built.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(context) == 1 || EasyPreferences.isStoreVerify(context)) {
            callBack.onAgreeed();
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_policy, null);

        // The window is centred, full width and as tall as its content.
        final Dialog dialog = new Dialog(context, R.style.BottomSheetDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Builds the text as content_1, a tappable agreement link, the "and" text, a tappable
        // policy link, then the closing text. Each link gets the action colour and a
        // ClickableSpan.
        Spanny policySpanny = new Spanny(context.getString(R.string.policy_dialog_content_1))
                .append(context.getString(R.string.policy_dialog_content_2), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.easy_action_color)), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The two links differ only in their title string and config key
                        // ("url_agreement" or "url_policy"). Each passes the app's package name as
                        // a pkgname parameter.
                        EasyTypeAction.startAction(context, context.getString(cn.drabevex.android.R.string.about_agreement), "url", ConfigUtils.getConfig(context, "url_agreement"), "pkgname=" + context.getPackageName());
                    }
                })
                .append(context.getString(R.string.policy_dialog_content_and))
                .append(context.getString(R.string.policy_dialog_content_3), new ForegroundColorSpan(ContextCompat.getColor(context, R.color.easy_action_color)), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        EasyTypeAction.startAction(context, context.getString(cn.drabevex.android.R.string.about_policy), "url", ConfigUtils.getConfig(context, "url_policy"), "pkgname=" + context.getPackageName());
                    }
                })
                .append(context.getString(R.string.policy_dialog_content_end));

        ViewFindUtils.setText(view, R.id.content, policySpanny);
        ((TextView) ViewFindUtils.findView(view, R.id.content)).setMovementMethod(LinkMovementMethod.getInstance());
        ViewFindUtils.setOnClickListener(view, R.id.btn_agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored and services start before dismissal and the callback, so code
                // in onAgreeed already sees consent recorded.
                setPolicyAgreementAllow(context);
                dialog.dismiss();
                callBack.onAgreeed();
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog is closed. No flag is written, so a later showPolicyDialog call
                // will show the dialog again.
                dialog.dismiss();
                callBack.onUnAgreeed();
            }
        });

        dialog.show();
    }

    /**
     * Called only from the agree button. It records consent as 1 and then starts the analytics
     * agent with the application context.
     */
    private static void setPolicyAgreementAllow(Context context) {
        PolicyAgreementUtils.setPolicyAgreementAllow(context, 1);

        //1、友盟初始化
        AppAgentUtils.initAppAgent(context.getApplicationContext(), true);
        //2、注册设备id
        if (TextUtils.equals(ConfigUtils.getConfig(context, "register_push_agent"), "1")) {
            PushAgentUtils.registerPushAgent(context.getApplicationContext(), null);
            //3、华为手机初始化
            HuaweiPushUtils.registerPushAgent(context.getApplicationContext());
            //4、OPPO手机初化
            OppoPushUtils.registerPushAgent(context.getApplicationContext());
            //5、创建推送通知栏
            PushNotificationUtils.createNotificationChannel(context.getApplicationContext(), context.getPackageName(), context.getString(cn.drabevex.android.R.string.notification_channel_default));
            // Two channels are created: the package name itself and the package name plus
            // ".update". For package p, that gives p and p.update, each with its own localized
            // name.
            PushNotificationUtils.createNotificationChannel(context.getApplicationContext(), context.getPackageName() + ".update", context.getString(cn.drabevex.android.R.string.notification_channel_update));
        }
    }

    /**
     * Both methods have empty defaults, so callers can override only the outcome they care about.
     */
    public interface PolicyCallBack {
        default void onAgreeed() {
        }

        default void onUnAgreeed() {
        }
    }
}
