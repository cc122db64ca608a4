/*
 * Builds a dialog holding one EditText from the hint, starting text, title and buttons set by the
 * chained setters. onCreateDialog creates a new field each time, and the button wrappers pass that
 * field to the listeners, which read it themselves. show() refuses to add the dialog to a
 * destroyed or state-saved activity and runs pending transactions so it appears at once.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

/**
 * A dialog with one text field; the buttons hand the field to their listeners.
 */
public class EasyInputDialogFragment extends DialogFragment {
    public static final String TAG = "EasyInputDialogFragment";

    public interface OnClickListener {
        void onClick(EasyInputDialogFragment dialog, EditText editText);
    }

    /**
     * A nonzero title or hint id takes precedence over the matching text.
     */
    private int titleId;
    private CharSequence title;
    private int hintId;
    private CharSequence hint;
    /**
     * Starting text of the field; left empty when null.
     */
    private CharSequence text;
    private int positiveId;
    private OnClickListener positiveListener;
    private int negativeId;
    private OnClickListener negativeListener;
    private boolean cancelable = true;
    /**
     * Created in onCreateDialog and null before then; listeners receive this same field.
     */
    private EditText editText;

    public static EasyInputDialogFragment newInstance() {
        return new EasyInputDialogFragment();
    }

    public EasyInputDialogFragment title(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public EasyInputDialogFragment title(CharSequence title) {
        this.title = title;
        return this;
    }

    public EasyInputDialogFragment hint(int hintId) {
        this.hintId = hintId;
        return this;
    }

    public EasyInputDialogFragment hint(CharSequence hint) {
        this.hint = hint;
        return this;
    }

    public EasyInputDialogFragment text(CharSequence text) {
        this.text = text;
        return this;
    }

    public EasyInputDialogFragment positiveButton(int textId, OnClickListener listener) {
        this.positiveId = textId;
        this.positiveListener = listener;
        return this;
    }

    public EasyInputDialogFragment negativeButton(int textId, OnClickListener listener) {
        this.negativeId = textId;
        this.negativeListener = listener;
        return this;
    }

    public EasyInputDialogFragment cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show(EasyActivity activity) {
        // A show after the state is saved would throw, so the dialog is dropped instead.
        if (ActivityUtils.isDestroyed(activity) || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        show(activity.getSupportFragmentManager(), TAG);
        EasyAlertDialogFragment.executePending(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the flag to the fragment's dialog, governing cancelling by the back key.
        setCancelable(cancelable);
        editText = new EditText(requireContext());
        // A hint id wins over hint text; with neither, the field has no hint.
        if (hintId != 0) {
            editText.setHint(hintId);
        } else if (hint != null) {
            editText.setHint(hint);
        }
        if (text != null) {
            editText.setText(text);
        }
        FrameLayout layout = new FrameLayout(requireContext());
        int padding = DimenUtils.dp2px(requireContext(), 20);
        // Example: a padding of 20 gives 20 on the sides, 10 on top and none at the bottom.
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(layout);
        if (titleId != 0) {
            builder.setTitle(titleId);
        } else if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Each button appears only when its text id is set.
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, listener(positiveListener));
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, listener(negativeListener));
        }
        return builder.create();
    }

    private DialogInterface.OnClickListener listener(final OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener the click is dropped, but the AlertDialog still closes.
                if (listener != null) {
                    listener.onClick(EasyInputDialogFragment.this, editText);
                }
            }
        };
    }
}
