/*
 * Shows a spinner beside a line of text and keeps a static list of the loading dialogs it has
 * shown, each tied to its activity. show(activity) first closes any earlier one for the same
 * activity, so at most one from this class is tracked per activity. dismissCurrent(activity)
 * closes them, and onDestroy drops a dialog from the list however it was closed.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

/**
 * A spinner with a line of text, shown while a request runs; dismissCurrent(activity) closes it.
 */
public class LoadingDialogFragment extends DialogFragment {
    public static final String TAG = "LoadingDialogFragment";
    /**
     * Dialogs shown and not yet destroyed, so dismissCurrent also reaches one whose adding is still
     * pending.
     */
    private static final List<LoadingDialogFragment> SHOWING = new ArrayList<>();

    /**
     * Default text. A non-null text set by text(CharSequence) takes precedence over any id,
     * whichever setter was called last.
     */
    private int textId = R.string.loading;
    private CharSequence text;
    private boolean cancelable = true;
    private EasyActivity host;

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    public LoadingDialogFragment text(int textId) {
        this.textId = textId;
        return this;
    }

    public LoadingDialogFragment text(CharSequence text) {
        this.text = text;
        return this;
    }

    public LoadingDialogFragment cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show(EasyActivity activity) {
        if (ActivityUtils.isDestroyed(activity) || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        dismissCurrent(activity);
        host = activity;
        SHOWING.add(this);
        show(activity.getSupportFragmentManager(), TAG);
        EasyAlertDialogFragment.executePending(activity);
    }

    public static void dismissCurrent(EasyActivity activity) {
        // Iterates a copy because removing from SHOWING inside a loop over it would throw
        // ConcurrentModificationException. Hosts are compared by identity.
        for (LoadingDialogFragment dialog : new ArrayList<>(SHOWING)) {
            if (dialog.host == activity) {
                SHOWING.remove(dialog);
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers a dialog closed by the back key, which never passes through dismissCurrent.
        SHOWING.remove(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(cancelable);
        int padding = DimenUtils.dp2px(requireContext(), 20);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 20dp of padding on all sides. The text gets another 20dp on its left to keep it off the
        // spinner.
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(requireContext()));
        TextView textView = new TextView(requireContext());
        textView.setPadding(padding, 0, 0, 0);
        textView.setText(text != null ? text : getString(textId));
        layout.addView(textView);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(layout).create();
        // Always false, whatever cancelable is. cancelable only governs the back key, through
        // setCancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
