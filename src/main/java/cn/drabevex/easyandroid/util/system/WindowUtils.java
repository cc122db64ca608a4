/*
 * Small helpers that change one Android Window's system UI: they add or clear visibility flags on
 * its decor view, set that view's padding, and colour the status and navigation bars.
 */
package cn.drabevex.easyandroid.util.system;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    public static void addDecorViewSystemUiVisibility(Window window, int flags) {
        View decorView = window.getDecorView();
        // OR keeps every flag already set and adds the given ones, so passing the same flags twice
        // changes nothing.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    public static void delDecorViewSystemUiVisibility(Window window, int flags) {
        View decorView = window.getDecorView();
        // AND with the complement clears only the given bits and leaves every other flag as it
        // was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
    }

    public static void setDecorViewPadding(Window window, int left, int top, int right, int bottom) {
        window.getDecorView().setPadding(left, top, right, bottom);
    }

    public static void setStatusBarColor(Window window, int color) {
        // A translucent status bar would not show the colour, and the window must draw the system
        // bar backgrounds itself for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
