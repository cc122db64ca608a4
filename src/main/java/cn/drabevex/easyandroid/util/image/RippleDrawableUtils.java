package cn.drabevex.easyandroid.util.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import cn.drabevex.easyandroid.util.res.DimenUtils;

public class RippleDrawableUtils {
    /**
     * Gives the view a ripple of the colour, bounded by a rounded rectangle of radius dp.
     */
    public static void createRadiusRipple(Context context, View view, int color, int radius) {
        if (view == null) {
            return;
        }
        GradientDrawable mask = new GradientDrawable();
        // The mask only bounds the ripple and is not drawn, so its colour just needs to be opaque.
        mask.setColor(0xFFFFFFFF);
        mask.setCornerRadius(DimenUtils.dp2px(context, radius));
        // This replaces any existing background. With null content, nothing is drawn under the
        // ripple.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, mask));
    }
}
