/*
 * Builds an alert dialog from values set through chained setters: an optional image loaded by
 * Glide, an optional content text and title, and up to two buttons. Every setter must be called
 * before show(activity), since onCreateDialog reads the fields only when the dialog is built. The
 * positive button first calls the caller's listener, then passes title, type, action, args, appid
 * and ghid to EasyTypeAction.startAction. The negative button only calls its listener.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

/**
 * A dialog with a title, an image and a content whose positive button opens the target given by
 * type, action, args, appid and ghid through EasyTypeAction.
 */
public class EasyTypeDialogFragment extends DialogFragment {
    public static final String TAG = "EasyTypeDialogFragment";

    public interface OnClickListener {
        void onClick(EasyTypeDialogFragment dialogFragment, int which);
    }

    private String title;
    private String content;
    private String img;
    private String type;
    private String action;
    private String args;
    private String appid;
    private String ghid;
    /**
     * Button text resource ids. 0, the default, leaves the button out, because onCreateDialog adds
     * a button only for a nonzero id.
     */
    private int positiveId;
    private OnClickListener positiveListener;
    private int negativeId;
    private OnClickListener negativeListener;
    /**
     * Applied twice in onCreateDialog: to the fragment for the back key and to the dialog for
     * touches outside it.
     */
    private boolean cancelable = true;

    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }

    public EasyTypeDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    public EasyTypeDialogFragment content(String content) {
        this.content = content;
        return this;
    }

    public EasyTypeDialogFragment img(String img) {
        this.img = img;
        return this;
    }

    public EasyTypeDialogFragment type(String type) {
        this.type = type;
        return this;
    }

    public EasyTypeDialogFragment action(String action) {
        this.action = action;
        return this;
    }

    public EasyTypeDialogFragment args(String args) {
        this.args = args;
        return this;
    }

    public EasyTypeDialogFragment appid(String appid) {
        this.appid = appid;
        return this;
    }

    public EasyTypeDialogFragment ghid(String ghid) {
        this.ghid = ghid;
        return this;
    }

    public EasyTypeDialogFragment positiveButton(int textId, OnClickListener listener) {
        this.positiveId = textId;
        this.positiveListener = listener;
        return this;
    }

    public EasyTypeDialogFragment negativeButton(int textId, OnClickListener listener) {
        this.negativeId = textId;
        this.negativeListener = listener;
        return this;
    }

    public EasyTypeDialogFragment cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show(EasyActivity activity) {
        // Showing is skipped, not deferred, when the activity is destroyed or its state is saved,
        // because a fragment commit after state saving throws IllegalStateException. In those
        // cases no dialog appears and no listener ever runs.
        if (ActivityUtils.isDestroyed(activity) || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        show(activity.getSupportFragmentManager(), TAG);
        EasyAlertDialogFragment.executePending(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(cancelable);
        // 20dp converted to pixels. The layout gets 20dp at the sides, 10dp on top and none at the
        // bottom, where the buttons follow.
        int padding = DimenUtils.dp2px(requireContext(), 20);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);
        // Each part is optional. With img, content and title all empty, the dialog shows only its
        // buttons under the padded empty layout.
        if (!TextUtils.isEmpty(img)) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setAdjustViewBounds(true);
            layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops when
            // the fragment goes away.
            Glide.with(this).load(img).into(imageView);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView textView = new TextView(requireContext());
            textView.setText(content);
            layout.addView(textView);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(layout);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        // The caller's listener runs first and cannot stop the action that
                        // follows. which is the value AlertDialog passes,
                        // DialogInterface.BUTTON_POSITIVE.
                        positiveListener.onClick(EasyTypeDialogFragment.this, which);
                    }
                    // requireActivity() throws IllegalStateException if the fragment is no longer
                    // attached when the click arrives.
                    EasyTypeAction.startAction(requireActivity(), title, type, action, args, appid, ghid);
                }
            });
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(EasyTypeDialogFragment.this, which);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
