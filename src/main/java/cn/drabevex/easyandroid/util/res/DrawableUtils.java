/*
 * Builds rounded-rectangle backgrounds in code. The first method gives a single fill, optionally
 * layered over a darker copy. The second gives a StateListDrawable with one GradientDrawable per
 * state, each made by getGradientDrawable from one shared radii array.
 */
package cn.drabevex.easyandroid.util.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    /**
     * A rounded rectangle of the colour; with shadow, a slightly darker rim is laid under it.
     */
    public static Drawable getRadiusGradientDrawable(Context context, int color, boolean shadow, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DimenUtils.dp2px(context, radius));
        if (!shadow) {
            return drawable;
        }
        GradientDrawable shadowDrawable = new GradientDrawable();
        // Blending 10% toward opaque black darkens the fill; e.g. white 0xFFFFFFFF becomes about
        // 0xFFE5E5E5.
        shadowDrawable.setColor(ColorUtils.blendARGB(color, 0xFF000000, 0.1f));
        shadowDrawable.setCornerRadius(DimenUtils.dp2px(context, radius));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shadowDrawable, drawable});
        // Insetting the top layer 2 dp from the bottom leaves a 2 dp strip of the darker layer
        // showing below it.
        layerDrawable.setLayerInset(1, 0, 0, 0, DimenUtils.dp2px(context, 2));
        return layerDrawable;
    }

    /**
     * A state list of rounded rectangles: normal, pressed, selected and disabled fill and stroke
     * colours, the stroke width and the four corner radii (top-left, top-right, bottom-right,
     * bottom-left) in pixels.
     */
    public static Drawable getRadiusGradientDrawable(Context context, int normalColor, int pressedColor, int selectedColor, int disabledColor,
                                                     int strokeWidth, int normalStrokeColor, int pressedStrokeColor, int selectedStrokeColor, int disabledStrokeColor,
                                                     int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        // setCornerRadii takes an x and a y radius for each corner, so each value appears twice,
        // in top-left, top-right, bottom-right, bottom-left order.
        float[] radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches. Disabled is therefore checked
        // before pressed and selected, and the empty state set goes last as the fallback. Moving
        // it earlier would hide every later state.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, getGradientDrawable(disabledColor, strokeWidth, disabledStrokeColor, radii));
        drawable.addState(new int[]{android.R.attr.state_pressed}, getGradientDrawable(pressedColor, strokeWidth, pressedStrokeColor, radii));
        drawable.addState(new int[]{android.R.attr.state_selected}, getGradientDrawable(selectedColor, strokeWidth, selectedStrokeColor, radii));
        drawable.addState(new int[]{}, getGradientDrawable(normalColor, strokeWidth, normalStrokeColor, radii));
        return drawable;
    }

    private static GradientDrawable getGradientDrawable(int color, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        // A width of zero or less adds no stroke, so the stroke colour is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
