/*
 * Keeps the user's answer as an int preference and asks for it with a dialog built from a Spanny
 * of the intro text plus two link spans. Each button writes its answer through
 * setPolicyAgreementAllow and then calls the matching caller listener, if any.
 * getPolicyAgreementAllow reads the stored value back and gives 0 until an answer is stored.
 */
package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.character.Spanny;

/**
 * The user's answer to the user agreement and privacy policy: 1 agreed, -1 refused, 0 not asked.
 * SDKs and device data are used only once it is 1.
 */
public class PolicyAgreementUtils {
    /**
     * Stored as an int; PreferencesUtils returns the default for another stored type, so a non-int
     * value under this key reads as 0.
     */
    private static final String KEY = "policy_agreement_allow";
    public static final int ALLOW = 1;
    public static final int DISALLOW = -1;

    public static int getPolicyAgreementAllow(Context context) {
        // The default 0 is what marks the question as not yet asked.
        return PreferencesUtils.get(context, KEY, 0);
    }

    public static void setPolicyAgreementAllow(Context context, int allow) {
        PreferencesUtils.set(context, KEY, allow);
    }

    /**
     * Asks for the agreement, with links to the agreement and policy pages (configs url_agreement
     * and url_policy). The answer is recorded before the listener of its button is called.
     */
    public static void showPolicyAgreementAllowDialog(final EasyActivity activity, final EasyAlertDialogFragment.OnClickListener agreeListener, final EasyAlertDialogFragment.OnClickListener disagreeListener) {
        // Spans cover only the two appended link texts; the intro text and the separating space
        // stay plain.
        Spanny content = new Spanny(activity.getString(R.string.policy_agreement_content))
                .append(activity.getString(R.string.about_agreement), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the same url action as the about screen, reading config
                        // url_agreement at click time.
                        EasyTypeAction.startAction(activity, activity.getString(R.string.about_agreement), "url", ConfigUtils.getConfig(activity, "url_agreement"), "pkgname=" + activity.getPackageName());
                    }
                })
                .append(" ")
                .append(activity.getString(R.string.about_policy), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Same as the agreement link but with the policy title and config
                        // url_policy.
                        EasyTypeAction.startAction(activity, activity.getString(R.string.about_policy), "url", ConfigUtils.getConfig(activity, "url_policy"), "pkgname=" + activity.getPackageName());
                    }
                });
        EasyAlertDialogFragment.newInstance()
                .title(R.string.dialog_notice)
                .content(content)
                .cancelable(false)
                .positiveButton(R.string.policy_agreement_agree, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        // Written before the listener runs, and apply updates the in-memory value
                        // at once, so a listener that reads getPolicyAgreementAllow already sees
                        // ALLOW.
                        setPolicyAgreementAllow(activity, ALLOW);
                        // A null listener is allowed; the answer is still recorded.
                        if (agreeListener != null) {
                            agreeListener.onClick(dialog, which);
                        }
                    }
                })
                .negativeButton(R.string.policy_agreement_disagree, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        // Recorded before the caller's listener runs, as for the agree button.
                        setPolicyAgreementAllow(activity, DISALLOW);
                        if (disagreeListener != null) {
                            disagreeListener.onClick(dialog, which);
                        }
                    }
                })
                .show(activity);
    }
}
