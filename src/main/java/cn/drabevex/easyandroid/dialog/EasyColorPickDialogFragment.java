/*
 * Shows a dialog with a preview strip and three sliders for red, green and blue, built from the
 * starting colour in onCreateDialog. Each slider change rebuilds the colour from all three sliders
 * and repaints the preview. Either button passes the colour current at click time to its listener.
 * show() refuses to add the dialog to a destroyed or state-saved activity and runs pending
 * transactions so it appears at once.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;

/**
 * Picks a colour with red, green and blue sliders over a preview; the listener gets "#RRGGBB" and
 * the opaque colour value.
 */
public class EasyColorPickDialogFragment extends DialogFragment {
    public static final String TAG = "EasyColorPickDialogFragment";

    public interface OnColorSelectListener {
        void onColorSelected(EasyColorPickDialogFragment dialogFragment, String color, int rgb);
    }

    /**
     * Starts gray; a colour set through color() keeps its alpha until a slider moves, since the
     * sliders rebuild an opaque colour.
     */
    private int color = Color.GRAY;
    private int positiveId;
    private OnColorSelectListener positiveListener;
    private int negativeId;
    private OnColorSelectListener negativeListener;
    /**
     * Index 0 is red, 1 green, 2 blue; recreated each time the dialog is created.
     */
    private final SeekBar[] seekBars = new SeekBar[3];
    private View preview;

    public static EasyColorPickDialogFragment newInstance() {
        return new EasyColorPickDialogFragment();
    }

    public EasyColorPickDialogFragment color(int color) {
        this.color = color;
        return this;
    }

    public EasyColorPickDialogFragment positiveButton(int textId, OnColorSelectListener listener) {
        this.positiveId = textId;
        this.positiveListener = listener;
        return this;
    }

    public EasyColorPickDialogFragment negativeButton(int textId, OnColorSelectListener listener) {
        this.negativeId = textId;
        this.negativeListener = listener;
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

    /**
     * The colour the sliders are set to.
     */
    public int getColor() {
        return color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int padding = DimenUtils.dp2px(requireContext(), 20);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // No bottom padding, so the last slider sits on the button bar.
        layout.setPadding(padding, padding, padding, 0);
        preview = new View(requireContext());
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(requireContext(), 60)));
        // Splits the starting colour into the three channel values the sliders begin at.
        int[] values = new int[]{Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i] = new SeekBar(requireContext());
            // 255 is the top of each 8-bit channel, so a slider's progress is the channel value
            // itself.
            seekBars[i].setMax(255);
            // Progress is set before the listener is attached, so setting up does not rebuild the
            // colour or drop its alpha.
            seekBars[i].setProgress(values[i]);
            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Color.rgb always yields an opaque colour, whichever slider moved.
                    color = Color.rgb(seekBars[0].getProgress(), seekBars[1].getProgress(), seekBars[2].getProgress());
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(seekBars[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(layout);
        // Buttons appear only when their text id is set.
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, listener(positiveListener));
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, listener(negativeListener));
        }
        return builder.create();
    }

    private DialogInterface.OnClickListener listener(final OnColorSelectListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Example: a colour of 0x80FF8000 masks to 0xFF8000, giving "#FF8000" and
                    // 0xFFFF8000, so the listener always gets an opaque value.
                    int rgb = color & 0xFFFFFF;
                    listener.onColorSelected(EasyColorPickDialogFragment.this, String.format("#%06X", rgb), 0xFF000000 | rgb);
                }
            }
        };
    }
}
