/*
 * Collects the title, content, items and buttons through chained setters, then builds an
 * AlertDialog from them in onCreateDialog. A nonzero resource id wins over the matching text, and
 * items win over content. show() tags the fragment, records it with its host activity in the
 * static SHOWING list, and runs pending transactions so it appears at once. dismissCurrent uses
 * that list to close one activity's dialogs, and onDestroy removes each dialog from it. With
 * showOnce, the tag carries the title and content, so a second dialog with the same tag in the
 * same activity is not shown.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

/**
 * Alert dialog with a title, a content or a list of items, and up to three buttons. Built with
 * newInstance() and the chained setters, shown with show(activity). Title and content may be
 * string resources, resolved when the dialog is created.
 */
public class EasyAlertDialogFragment extends DialogFragment {
    /**
     * Tag given to every dialog shown without showOnce.
     */
    public static final String TAG = "EasyAlertDialogFragment";
    /**
     * Dialogs shown and not yet destroyed, so dismissCurrent also reaches one whose adding is still
     * pending.
     */
    private static final List<EasyAlertDialogFragment> SHOWING = new ArrayList<>();

    public interface OnClickListener {
        void onClick(EasyAlertDialogFragment dialog, int which);
    }

    /**
     * Set in onCreateDialog; null before the dialog is created.
     */
    protected EasyActivity activity;
    /**
     * The dialog window's decor view, set in onStart.
     */
    protected View view;

    /**
     * Zero means unset; each nonzero id here takes precedence over the matching CharSequence.
     */
    private int titleId;
    private CharSequence title;
    private int contentId;
    private CharSequence content;
    private CharSequence[] items;
    private OnClickListener itemsListener;
    private int positiveId;
    private OnClickListener positiveListener;
    private int negativeId;
    private OnClickListener negativeListener;
    private int neutralId;
    private OnClickListener neutralListener;
    private boolean cancelable = true;
    /**
     * The activity passed to show; show and dismissCurrent compare it by identity.
     */
    private EasyActivity host;
    private boolean showOnce;

    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment title(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public EasyAlertDialogFragment title(CharSequence title) {
        this.title = title;
        return this;
    }

    public EasyAlertDialogFragment content(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public EasyAlertDialogFragment content(CharSequence content) {
        this.content = content;
        return this;
    }

    public EasyAlertDialogFragment message(int contentId) {
        return content(contentId);
    }

    public EasyAlertDialogFragment message(CharSequence content) {
        return content(content);
    }

    public EasyAlertDialogFragment items(CharSequence[] items, OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    public EasyAlertDialogFragment items(List<? extends CharSequence> items, OnClickListener listener) {
        // Copies the list into an array; a null list throws here.
        return items(items.toArray(new CharSequence[0]), listener);
    }

    public EasyAlertDialogFragment positiveButton(int textId, OnClickListener listener) {
        this.positiveId = textId;
        this.positiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(int textId, OnClickListener listener) {
        this.negativeId = textId;
        this.negativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment neutralButton(int textId, OnClickListener listener) {
        this.neutralId = textId;
        this.neutralListener = listener;
        return this;
    }

    public EasyAlertDialogFragment cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * With showOnce, the dialog is not shown while one with the same title and content is showing.
     */
    public EasyAlertDialogFragment showOnce(boolean showOnce) {
        this.showOnce = showOnce;
        return this;
    }

    private String tag(EasyActivity activity) {
        if (!showOnce) {
            return TAG;
        }
        // Example: title "Hi" with content "Bye" gives the tag "EasyAlertDialogFragment:Hi:Bye"; a
        // missing content shows as "null" in the tag.
        CharSequence titleText = titleId != 0 ? activity.getString(titleId) : title;
        CharSequence contentText = contentId != 0 ? activity.getString(contentId) : content;
        return TAG + ":" + titleText + ":" + contentText;
    }

    public void show(EasyActivity activity) {
        // After the state is saved, DialogFragment.show would commit a transaction and throw, so
        // the dialog is dropped instead.
        if (ActivityUtils.isDestroyed(activity) || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        String tag = tag(activity);
        // Only dialogs in the same activity with an equal tag block this one.
        if (showOnce) {
            for (EasyAlertDialogFragment dialog : SHOWING) {
                if (dialog.host == activity && tag.equals(dialog.getTag())) {
                    return;
                }
            }
        }
        host = activity;
        // Added before the transaction runs, so dismissCurrent can reach the dialog even while its
        // adding is pending.
        SHOWING.add(this);
        show(activity.getSupportFragmentManager(), tag);
        executePending(activity);
    }

    /**
     * Adds the dialog at once, so it is showing when show returns; from inside a fragment
     * transaction (a fragment's lifecycle callback) it is added when that transaction ends.
     */
    static void executePending(EasyActivity activity) {
        try {
            // Can throw when called while the manager is already running transactions; the dialog
            // is then added when that run ends.
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            // already executing transactions
        }
    }

    /**
     * Dismisses the alert dialogs showing in the activity.
     */
    public static void dismissCurrent(EasyActivity activity) {
        // Iterates over a copy because matching entries are removed from SHOWING inside the loop.
        for (EasyAlertDialogFragment dialog : new ArrayList<>(SHOWING)) {
            if (dialog.host == activity) {
                SHOWING.remove(dialog);
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers dismissal by buttons, cancel or the back key, which do not go through
        // dismissCurrent.
        SHOWING.remove(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (EasyActivity) requireActivity();
        // setCancelable on the fragment governs the back key; setCanceledOnTouchOutside below
        // applies the same flag to touches outside the dialog.
        setCancelable(cancelable);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (titleId != 0) {
            builder.setTitle(titleId);
        } else if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The message is shown only when there are no items.
        if (items != null) {
            builder.setItems(items, listener(itemsListener));
        } else if (contentId != 0) {
            builder.setMessage(contentId);
        } else if (content != null) {
            builder.setMessage(content);
        }
        // Each button appears only when its text id is set; a null listener still leaves a button
        // that closes the dialog.
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, listener(positiveListener));
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, listener(negativeListener));
        }
        if (neutralId != 0) {
            builder.setNeutralButton(neutralId, listener(neutralListener));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            view = getDialog().getWindow().getDecorView();
            View message = view.findViewById(android.R.id.message);
            // Links become clickable only for Spanned content passed as a CharSequence, not for
            // content given by resource id.
            if (message instanceof TextView && content instanceof Spanned) {
                ((TextView) message).setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private DialogInterface.OnClickListener listener(final OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wrapper drops the click when no listener was given; the AlertDialog closes
                // either way.
                if (listener != null) {
                    listener.onClick(EasyAlertDialogFragment.this, which);
                }
            }
        };
    }
}
