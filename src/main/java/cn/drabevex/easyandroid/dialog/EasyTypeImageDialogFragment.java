/*
 * Shows one image full-width in a dialog whose window is transparent, so only the image and the
 * marks laid over it are visible. Values come from chained setters that onCreateDialog reads.
 * Tapping the image reports BUTTON_POSITIVE to the positive listener and then dismisses. The close
 * mark, the back key, or an outside touch when cancelable, each report BUTTON_CANCEL to the cancel
 * listener through onCancelled, so the cancel listener runs once for each way of closing other
 * than the image.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

/**
 * A large image in a borderless dialog with a close mark (and an "AD" mark for ads). Tapping the
 * image calls the positive listener and closes the dialog; the close mark, or cancelling, calls the
 * cancel listener.
 */
public class EasyTypeImageDialogFragment extends DialogFragment {
    public static final String TAG = "EasyTypeImageDialogFragment";
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    /**
     * Alias of DialogInterface.BUTTON_NEGATIVE, so listeners may compare which against either
     * constant.
     */
    public static final int BUTTON_CANCEL = DialogInterface.BUTTON_NEGATIVE;

    public interface OnClickListener {
        void onClick(EasyTypeImageDialogFragment dialogFragment, int which);
    }

    private String title;
    private String img;
    private boolean ad;
    private boolean cancelable = true;
    private OnClickListener positiveListener;
    private OnClickListener cancelListener;

    public static EasyTypeImageDialogFragment newInstance() {
        return new EasyTypeImageDialogFragment();
    }

    public EasyTypeImageDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    public EasyTypeImageDialogFragment img(String img) {
        this.img = img;
        return this;
    }

    public EasyTypeImageDialogFragment ad(boolean ad) {
        this.ad = ad;
        return this;
    }

    public EasyTypeImageDialogFragment cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public EasyTypeImageDialogFragment positiveListener(OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public EasyTypeImageDialogFragment cancelListener(OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show(EasyActivity activity) {
        // Returns without showing when the activity is destroyed or its state is saved, since a
        // fragment commit at that point throws IllegalStateException.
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
        Dialog dialog = new Dialog(requireContext());
        FrameLayout layout = new FrameLayout(requireContext());
        ImageView imageView = new ImageView(requireContext());
        imageView.setAdjustViewBounds(true);
        // The title is used only as the image's accessibility description; it is never drawn.
        imageView.setContentDescription(title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(EasyTypeImageDialogFragment.this, BUTTON_POSITIVE);
                }
                // dismissAllowingStateLoss does not call onCancel, so tapping the image never
                // reaches the cancel listener. It also closes the dialog even if the activity
                // state was already saved.
                dismissAllowingStateLoss();
            }
        });
        layout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Glide.with(this).load(img).into(imageView);
        // 32dp in pixels, the side of the square close mark in the top end corner.
        int size = DimenUtils.dp2px(requireContext(), 32);
        TextView close = new TextView(requireContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Called directly because a dismiss, unlike a cancel, does not go through
                // onCancel. Without this call the close mark would close the dialog silently.
                onCancelled();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        if (ad) {
            TextView adView = new TextView(requireContext());
            adView.setText("AD");
            adView.setTextColor(Color.WHITE);
            // ARGB value: alpha 0x66 (102 of 255, about 40%) over black, so the image shows
            // through behind the label.
            adView.setBackgroundColor(0x66000000);
            layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // Clears the default dialog background so the image has no frame. getWindow() is
            // checked for null before use.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached for the back key and, when cancelable, for a touch outside the dialog.
        onCancelled();
    }

    private void onCancelled() {
        if (cancelListener != null) {
            cancelListener.onClick(this, BUTTON_CANCEL);
        }
    }
}
