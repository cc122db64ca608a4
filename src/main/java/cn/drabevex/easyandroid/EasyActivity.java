package cn.drabevex.easyandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.system.ConfigurationUtils;
import cn.drabevex.easyandroid.util.system.WindowUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Base activity: `activity` is this screen and `view` the root of its content. Theme colours are
 * resolved as in EasyFragment (resource default, then preference, then intent extra), the status
 * bar takes the theme colour when the content is set, and onInitData runs once, on the first
 * resume.
 */
public class EasyActivity extends AppCompatActivity {
    protected EasyActivity activity = this;
    protected View view;

    protected String themeColor;
    protected String buttonColor;
    protected String buttonTextColor;
    protected String viewBackground;
    protected String viewTextColor;
    protected String viewTextSecondColor;
    protected String activityBackground;
    protected String showDividerLine;

    protected boolean hasInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so every view inflated afterwards uses the adjusted font
        // scale.
        ConfigurationUtils.updateFontScale(this);
        super.onCreate(savedInstanceState);

        // Each colour is resolved in order: resource, then a non-empty preference, then a
        // non-empty intent extra. For example, preference "#FF0000" with extra "#00FF00" gives
        // "#00FF00".
        themeColor = resolveColor(R.color.titlebar_background, "theme_color", "themeColor");
        buttonColor = resolveColor(R.color.easy_button_color, "button_color", "buttonColor");
        buttonTextColor = resolveColor(R.color.easy_button_text_color, "button_text_color", "buttonTextColor");
        viewBackground = resolveColor(R.color.easy_view_background, "view_background", "viewBackground");
        viewTextColor = resolveColor(R.color.easy_view_text_color, "view_text_color", "viewTextColor");
        viewTextSecondColor = resolveColor(R.color.easy_view_text_second_color, "view_text_second_color", "viewTextSecondColor");
        activityBackground = resolveColor(R.color.easy_activity_background, "activity_background", "activityBackground");

        // Same order, starting from the config value instead of a resource.
        showDividerLine = ConfigUtils.getConfig(activity, "show_divider_line");
        showDividerLine = !TextUtils.isEmpty(PreferencesUtils.get(activity, "show_divider_line", "")) ? PreferencesUtils.get(activity, "show_divider_line", "") : showDividerLine;
        showDividerLine = !TextUtils.isEmpty(BundleUtils.getExtra(getIntent(), "showDividerLine", "")) ? BundleUtils.getExtra(getIntent(), "showDividerLine", "") : showDividerLine;
    }

    private String resolveColor(int colorRes, String preferenceKey, String extraKey) {
        // Colours are kept as strings for Color.parseColor. A preference or extra it cannot parse
        // throws when the colour is applied, not here.
        String color = ColorUtils.colorToString(ContextCompat.getColor(activity, colorRes));
        color = !TextUtils.isEmpty(PreferencesUtils.get(activity, preferenceKey, "")) ? PreferencesUtils.get(activity, preferenceKey, "") : color;
        color = !TextUtils.isEmpty(BundleUtils.getExtra(getIntent(), extraKey, "")) ? BundleUtils.getExtra(getIntent(), extraKey, "") : color;
        return color;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The inflated layout's root is the first child of android.R.id.content, so view is the
        // layout itself, not the system frame.
        onContentChanged(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentChanged(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentChanged(view);
    }

    private void onContentChanged(View contentView) {
        view = contentView;
        // Colours are resolved in onCreate before subclasses call setContentView, so themeColor is
        // set by the time this runs.
        setStatusBar(Color.parseColor(themeColor), findViewById(R.id.titlebar));
        // The navigation bar is changed only when the extra is present; otherwise it is left as
        // the theme made it.
        if (!TextUtils.isEmpty(BundleUtils.getExtra(getIntent(), "navigationBarColor", ""))) {
            setNavigationBar(Color.parseColor(BundleUtils.getExtra(getIntent(), "navigationBarColor", "")), null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A changed appearance setting (preference restart_app = 1) restarts the app, so every
        // screen is made again with it.
        if (PreferencesUtils.get(activity, "restart_app", 0) == 1) {
            // Cleared before restarting, so the new launch does not restart again.
            PreferencesUtils.set(activity, "restart_app", 0);
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Without a launch intent the screen carries on normally, with the flag already
            // cleared.
            if (intent != null) {
                // CLEAR_TASK drops every screen in the task, so all of them are created again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
        }
        // A screen that finished in onCreate (as one that needs a signed-in user and has none)
        // runs no onInitData; Android does not resume or pause it at all.
        if (!hasInit && !isFinishing()) {
            hasInit = true;
            onInitData();
        }

        // The title bar takes the theme colour, with dark text on a light colour and white on a
        // dark one, as in EasyFragment.
        View titleBarView = findContentView(R.id.titlebar);
        // Only a visible TitleBar in the content is coloured; other views with that id are left
        // alone.
        if (titleBarView instanceof TitleBar && titleBarView.getVisibility() == View.VISIBLE) {
            TitleBar titleBar = (TitleBar) titleBarView;
            int themeColorValue = Color.parseColor(themeColor);
            titleBar.setBackgroundColor(themeColorValue);
            titleBar.setTitleColor(ColorUtils.isLightColor(themeColorValue) ? ContextCompat.getColor(activity, R.color.easy_item_text) : Color.WHITE);
            // Only "0" hides the divider line; null or any other value shows it.
            if (TextUtils.equals(showDividerLine, "0")) {
                titleBar.hideDividerLine();
            } else {
                titleBar.showDividerLine();
            }
        }
    }

    /**
     * 初始化数据, once, on the first resume.
     */
    public void onInitData() {
    }

    @Override
    public void onBackPressed() {
        // The back key goes through onBackClick, so subclasses override one method for both back
        // paths.
        onBackClick();
    }

    /**
     * Fragments start screens through their activity (activity.startActivityForResult), so the
     * results are handed on to the fragments shown here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment here gets every result, so each must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back key and the title bar's back action.
     */
    public void onBackClick() {
        // Calls super's onBackPressed directly; this class's own onBackPressed would call back
        // into onBackClick.
        super.onBackPressed();
    }

    /**
     * Finishes with the given enter and exit animations.
     */
    public void finish(int enterAnim, int exitAnim) {
        finish();
        // Called after finish so the animations apply to this screen closing.
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The status bar takes the colour (drawn under a transparent system bar), with dark icons on a
     * light colour; statusBarView is the view laid out below it, usually the title bar.
     */
    public void setStatusBar(int color, View statusBarView) {
        StatusBarUtils.setStatusBarColor(activity, color, statusBarView);
    }

    /**
     * The navigation bar takes the colour, with dark buttons on a light colour; the given views
     * take it as background.
     */
    public void setNavigationBar(int color, View navigationBarView, View contentView) {
        WindowUtils.setNavigationBarColor(getWindow(), color);
        // The light navigation bar flag exists only from API 26; older versions get just the
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ColorUtils.isLightColor(color)) {
                WindowUtils.addDecorViewSystemUiVisibility(getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                WindowUtils.delDecorViewSystemUiVisibility(getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
        if (navigationBarView != null) {
            navigationBarView.setBackgroundColor(color);
        }
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    private View findContentView(int id) {
        // Null before setContentView, so every setter below does nothing if called that early.
        return view == null ? null : view.findViewById(id);
    }

    private void setTextColor(int id, String color) {
        View textView = findContentView(id);
        // Ids that are missing or are not TextViews are skipped.
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(Color.parseColor(color));
        }
    }

    /**
     * 修改主题色
     */
    public void setThemeColor(int... ids) {
        for (int id : ids) {
            View target = findContentView(id);
            // Ids not found in the layout are skipped.
            if (target != null) {
                target.setBackgroundColor(Color.parseColor(themeColor));
            }
        }
    }

    /**
     * 修改按钮颜色
     */
    public void setButtonColor(boolean shadow, int leftTopRadius, int... ids) {
        for (int id : ids) {
            View target = findContentView(id);
            if (target != null) {
                target.setBackground(DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(buttonColor), shadow, leftTopRadius));
            }
        }
    }

    /**
     * 修改按钮文字颜色
     */
    public void setButtonTextColor(int... ids) {
        for (int id : ids) {
            setTextColor(id, buttonTextColor);
        }
    }

    /**
     * 修改视图背景
     */
    public void setViewBackground(boolean shadow, int leftTopRadius, int... ids) {
        for (int id : ids) {
            View target = findContentView(id);
            if (target != null) {
                target.setBackground(DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(viewBackground), shadow, leftTopRadius));
            }
        }
    }

    /**
     * 修改文字颜色
     */
    public void setViewTextColor(int... ids) {
        for (int id : ids) {
            setTextColor(id, viewTextColor);
        }
    }

    /**
     * 修改文字次要颜色
     */
    public void setViewTextSecondColor(int... ids) {
        for (int id : ids) {
            setTextColor(id, viewTextSecondColor);
        }
    }

    /**
     * 修改背景颜色
     */
    public void setActivityBackground(int... ids) {
        for (int id : ids) {
            View target = findContentView(id);
            if (target != null) {
                target.setBackgroundColor(Color.parseColor(activityBackground));
            }
        }
    }
}
