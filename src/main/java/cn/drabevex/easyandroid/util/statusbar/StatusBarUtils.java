/*
 * Colors the status bar by drawing a plain view behind a transparent system bar instead of tinting
 * the bar itself. setStatusBarColor picks icon contrast through setLightMode and lets the layout
 * extend under the bar. It then inserts or recolors a view of getStatusBarHeight pixels at the top
 * of a container. A tag lets later calls find and recolor that view rather than add a second one.
 */
package cn.drabevex.easyandroid.util.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.system.WindowUtils;

/**
 * Android 顶部状态栏设置工具类
 */
public class StatusBarUtils {
    /**
     * Marks the inserted color view. findViewWithTag matches it by equality of the boxed Integer,
     * so repeated calls on one container reuse a single view.
     */
    private static final int TAG_KEY_HAVE_SET_STATUS_BAR = -1235;

    /**
     * 设置状态栏颜色
     *
     * @param activity      activity
     * @param statusBarView 状态栏背景色的view
     */
    public static void setStatusBarColor(@NonNull EasyActivity activity, int statusColor, @Nullable final View statusBarView) {
        // A light color sets the light-status-bar flag, giving dark icons; a dark color clears it.
        setLightMode(activity, ColorUtils.isLightColor(statusColor));
        // 表示该activity的内容布局延伸到status bar下面 但是activity的size不变 只是显示效果到了status bar区域
        WindowUtils.addDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowUtils.setDecorViewPadding(activity.getWindow(), 0, 0, 0, 0);
        WindowUtils.setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
        // With no statusBarView the color view goes into the decor view; otherwise it goes into
        // statusBarView's parent at index 0.
        ViewGroup contentView = (ViewGroup) (statusBarView == null ? activity.getWindow().getDecorView() : statusBarView.getParent());
        // In a LinearLayout the color view at index 0 pushes its siblings down by its own height.
        // Other containers let it overlap, so statusBarView is instead given margins equal to the
        // status-bar insets each time insets are applied.
        if (!(contentView instanceof LinearLayout) && statusBarView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(statusBarView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    mlp.setMargins(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
                    return insets;
                }
            });
        }
        View statusColorView = contentView.findViewWithTag(TAG_KEY_HAVE_SET_STATUS_BAR);
        if (statusColorView != null) {
            statusColorView.setBackgroundColor(statusColor);
        } else {
            statusColorView = new View(activity);
            statusColorView.setBackgroundColor(statusColor);
            statusColorView.setTag(TAG_KEY_HAVE_SET_STATUS_BAR);
            // If the system dimension is missing the height is 0, and the color view then takes no
            // space.
            statusColorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            contentView.addView(statusColorView, 0);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the platform status_bar_height dimension up by name. getIdentifier returns 0 when
        // it is absent, and the result then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置状态栏深色浅色切换
     *
     * @param activity    activity
     * @param isLightMode 是否是浅色透明状态栏 true-是，false-不是
     */
    public static void setLightMode(EasyActivity activity, boolean isLightMode) {
        // 新式的Android 设置状态栏深色浅色切换
        if (isLightMode) {
            WindowUtils.addDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            WindowUtils.delDecorViewSystemUiVisibility(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
