/*
 * Base fragment that resolves a set of color and config strings once its view exists, paints views
 * by id with them, and turns visibility changes into paired onPageStart/onPageEnd callbacks.
 * onViewCreated resolves each value in three layers: a resource or config default, then a
 * non-empty preference, then a non-empty argument from the bundle that putExtra builds. onResume,
 * onHiddenChanged and setUserVisibleHint all route through the same visibility check, and the
 * pageStarted flag makes onPageEnd follow only a page that was started. Subclasses hook in through
 * onInitData, onPageStart and onPageEnd.
 */
package cn.drabevex.easyandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.system.ConfigurationUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

public class EasyFragment  extends Fragment {

    // 类变量
    protected EasyActivity activity;
    /**
     * Root view handed to onViewCreated; every set* method and the title bar lookup search ids
     * inside it, so they only act after onViewCreated has run.
     */
    protected View view;

    /**
     * Resolved color strings, parsed with Color.parseColor each time they are applied; a
     * preference or argument value that parseColor rejects throws IllegalArgumentException at that
     * point.
     */
    protected String themeColor;
    protected String buttonColor;
    protected String buttonTextColor;
    protected String viewBackground;
    protected String viewTextColor;
    protected String viewTextSecondColor;
    protected String activityBackground;
    /**
     * Config string for the title bar divider; in onResume only the exact value "0" hides it, and
     * any other value, null included, shows it.
     */
    protected String showDividerLine;

    // 是否已初始化
    protected boolean hasInit;

    // onPageStart 已调用、尚未调用 onPageEnd
    protected boolean pageStarted;

    /**
     * Arguments bundle, created lazily by putExtra and passed to setArguments on every call.
     */
    protected Bundle bundle;

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * Setting this back to false makes onInitData run again on the next visible resume.
     */
    public void hasInit(boolean init) {
        hasInit = init;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigurationUtils.updateFontScale(getActivity());
        ConfigurationUtils.updateFontScale(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化变量
        activity = (EasyActivity) getActivity();
        this.view =  view;

        // Precedence for each color: resource default, overridden by a non-empty preference,
        // overridden by a non-empty argument. Example: preference theme_color "#FF0000" with
        // argument themeColor "#00FF00" gives "#00FF00"; with an empty argument it stays
        // "#FF0000".
        themeColor = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.titlebar_background));
        themeColor = !TextUtils.isEmpty(PreferencesUtils.get(activity, "theme_color", "")) ? PreferencesUtils.get(activity, "theme_color", "") : themeColor;
        themeColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "themeColor", "")) ? BundleUtils.getExtra(getArguments(), "themeColor", "") : themeColor;

        buttonColor = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_button_color));
        buttonColor = !TextUtils.isEmpty(PreferencesUtils.get(activity, "button_color", "")) ? PreferencesUtils.get(activity, "button_color", "") : buttonColor;
        buttonColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "buttonColor", "")) ? BundleUtils.getExtra(getArguments(), "buttonColor", "") : buttonColor;

        buttonTextColor = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_button_text_color));
        buttonTextColor = !TextUtils.isEmpty(PreferencesUtils.get(activity, "button_text_color", "")) ? PreferencesUtils.get(activity, "button_text_color", "") : buttonTextColor;
        buttonTextColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "buttonTextColor", "")) ? BundleUtils.getExtra(getArguments(), "buttonTextColor", "") : buttonTextColor;

        viewBackground = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_view_background));
        viewBackground = !TextUtils.isEmpty(PreferencesUtils.get(activity, "view_background", "")) ? PreferencesUtils.get(activity, "view_background", "") : viewBackground;
        viewBackground = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "viewBackground", "")) ? BundleUtils.getExtra(getArguments(), "viewBackground", "") : viewBackground;

        viewTextColor = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_view_text_color));
        viewTextColor = !TextUtils.isEmpty(PreferencesUtils.get(activity, "view_text_color", "")) ? PreferencesUtils.get(activity, "view_text_color", "") : viewTextColor;
        viewTextColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "viewTextColor", "")) ? BundleUtils.getExtra(getArguments(), "viewTextColor", "") : viewTextColor;

        viewTextSecondColor = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_view_text_second_color));
        viewTextSecondColor = !TextUtils.isEmpty(PreferencesUtils.get(activity, "view_text_second_color", "")) ? PreferencesUtils.get(activity, "view_text_second_color", "") : viewTextSecondColor;
        viewTextSecondColor = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "viewTextSecondColor", "")) ? BundleUtils.getExtra(getArguments(), "viewTextSecondColor", "") : viewTextSecondColor;

        activityBackground = ColorUtils.colorToString(ContextCompat.getColor(activity, R.color.easy_activity_background));
        activityBackground = !TextUtils.isEmpty(PreferencesUtils.get(activity, "activity_background", "")) ? PreferencesUtils.get(activity, "activity_background", "") : activityBackground;
        activityBackground = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "activityBackground", "")) ? BundleUtils.getExtra(getArguments(), "activityBackground", "") : activityBackground;

        // Unlike the colors, the default here comes from ConfigUtils rather than a color resource,
        // and it may be empty or null.
        showDividerLine = ConfigUtils.getConfig(activity, "show_divider_line");
        showDividerLine = !TextUtils.isEmpty(PreferencesUtils.get(activity, "show_divider_line", "")) ? PreferencesUtils.get(activity, "show_divider_line", "") : showDividerLine;
        showDividerLine = !TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "showDividerLine", "")) ? BundleUtils.getExtra(getArguments(), "showDividerLine", "") : showDividerLine;

        // 标题栏颜色修改
        int statusBarColor = Color.parseColor(themeColor);
        // The status bar takes the resolved theme color; the title bar is looked up under the root
        // view and may be absent from the layout.
        activity.setStatusBar(statusBarColor, ViewFindUtils.findView(view,  R.id.titlebar));

        // navigation bar
        if (!TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "navigationBarColor", ""))) {
            int navigationBarColor = Color.parseColor(BundleUtils.getExtra(getArguments(), "navigationBarColor", ""));
            activity.setNavigationBar(navigationBarColor, null, null);
        }
    }

    /**
     * 修改主题色
     * @param ids
     */
    public void setThemeColor(int... ids) {
        // An empty ids array leaves every view unchanged; the color string is parsed again for
        // each id.
        for (int i = 0; i < ids.length; i++) {
            ViewFindUtils.setBackgroundColor(view, ids[i], Color.parseColor(themeColor));
        }
    }

    /**
     * 修改按钮颜色
     * @param shadow
     * @param leftTopRadius
     * @param ids
     */
    public void setButtonColor(boolean shadow, int leftTopRadius, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // shadow and leftTopRadius go straight to DrawableUtils; each view gets its own
            // drawable built from the resolved button color.
            ViewFindUtils.setBackground(view, ids[i], DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(buttonColor), shadow, leftTopRadius));
        }
    }

    /**
     * 修改按钮文字颜色
     * @param ids
     */
    public void setButtonTextColor(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewFindUtils.setTextColor(view, ids[i], Color.parseColor(buttonTextColor));
        }
    }

    /**
     * 修改视图背景
     * @param shadow
     * @param leftTopRadius
     * @param ids
     */
    public void setViewBackground(boolean shadow, int leftTopRadius, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // Same drawable building as setButtonColor, using the resolved view background color.
            ViewFindUtils.setBackground(view, ids[i], DrawableUtils.getRadiusGradientDrawable(activity, Color.parseColor(viewBackground), shadow, leftTopRadius));
        }
    }

    /**
     * 修改文字颜色
     * @param ids
     */
    public void setViewTextColor(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewFindUtils.setTextColor(view, ids[i], Color.parseColor(viewTextColor));
        }
    }

    /**
     * 修改文字次要颜色
     * @param ids
     */
    public void setViewTextSecondColor(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewFindUtils.setTextColor(view, ids[i], Color.parseColor(viewTextSecondColor));
        }
    }

    /**
     * 修改背景颜色
     * @param ids
     */
    public void setActivityBackground(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewFindUtils.setBackgroundColor(view, ids[i], Color.parseColor(activityBackground));
        }
    }

    @Override
    public void onResume() {
        // Exceptions from super.onResume are swallowed so the page logic below still runs,
        // including when onHiddenChanged or setUserVisibleHint calls this method directly.
        try {
            super.onResume();
        } catch(Exception ex) {}

        // In pager setups a resumed fragment may be off-screen, and a fragment may be hidden by a
        // transaction; the page callbacks and the title bar styling run only for the visible one.
        if (getUserVisibleHint() && !isHidden()) {
            // The flag is set before onInitData runs, so onInitData runs once per instance even if
            // it leads back into onResume, until hasInit(false) resets it.
            if (!hasInit) {
                hasInit = true;
                onInitData();
            }

            onPageStart();
            pageStarted = true;

            TitleBar titleBar = ViewFindUtils.findView(view,  R.id.titlebar);
            if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                int themeColorValue = Color.parseColor(themeColor);
                // A light theme color gets the easy_item_text color for the title and any other
                // gets white; for example a white bar gets the resource text color.
                boolean isLightThemeColor = ColorUtils.isLightColor(themeColorValue);
                titleBar.setBackgroundColor(themeColorValue);
                titleBar.setTitleColor(isLightThemeColor ? ContextCompat.getColor(activity, R.color.easy_item_text) : Color.WHITE);

                // show divider line
                if (TextUtils.equals(showDividerLine, "0")) {
                    titleBar.hideDividerLine();
                } else {
                    titleBar.showDividerLine();
                }
            }
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch(Exception ex) {}

        // onPageEnd pairs only with an onPageStart that actually ran, also when the visibility hint
        // or the hidden state has already changed.
        if (pageStarted) {
            // 页面暂停
            pageStarted = false;
            // The flag is cleared before the callback, so a nested onPause reached from onPageEnd
            // does not end the page twice.
            onPageEnd();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Before the fragment is resumed nothing is forwarded, since the regular onResume will
        // apply the same visibility check; once it is resumed, showing or hiding reuses
        // onResume/onPause, and with them super.onResume and super.onPause.
        if (isResumed()) {
            if (!hidden) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // super.setUserVisibleHint has already stored the flag, so onResume sees true; onPause
        // ends the page that was started.
        if (isResumed()) {
            if (isVisibleToUser) {
                // A false hint goes to onPause, which ends the page only if onPageStart had run.
                onResume();
            } else {
                onPause();
            }
        }
    }


    /**
     * Returns the host cast in onViewCreated; it is null before that call.
     */
    public EasyActivity getEasyActivty() {
        return  activity;
    }


    @Override
    public void startActivity(Intent intent) {
        if (getActivity() != null) {
            // Starting through the host activity means a result from the ForResult variants below
            // reaches the activity's onActivityResult rather than this fragment's; the fragment's
            // own method is used only when no activity is attached.
            getActivity().startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Short alias for putExtra, returning this fragment so calls can be chained.
     */
    public EasyFragment put(String key, String value) {
        return putExtra(key, value);
    }

    public EasyFragment put(String key, String value, boolean forceUpdate) {
        return putExtra(key, value, forceUpdate);
    }


    public EasyFragment putExtra(String key, String value) {
        // Without forceUpdate an empty value cannot clear a key that is already stored.
        return putExtra(key, value, false);
    }

    /**
     * putExtra
     * @param key
     * @param value
     * @param forceUpdate 值为空时也覆盖已有的值
     */
    public EasyFragment putExtra(String key, String value, boolean forceUpdate) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        // An empty key stores nothing but still republishes the bundle as the arguments.
        if (TextUtils.isEmpty(key)) {
            setArguments(bundle);
            return EasyFragment.this;
        }

        // A new key is stored with its value, or "" when the value is null or empty; an existing
        // key is replaced by a non-empty value, or by "" only with forceUpdate. Example:
        // put("a","x") then put("a","") keeps "x", while putExtra("a","",true) stores "", which
        // onViewCreated treats as unset so the lower layers apply.
        if (!bundle.containsKey(key)) {
            bundle.putString(key, TextUtils.isEmpty(value) ? "" : value);
        } else {
            if (!TextUtils.isEmpty(value)) {
                bundle.remove(key);
                bundle.putString(key, TextUtils.isEmpty(value) ? "" : value);
            } else {
                if (forceUpdate) {
                    bundle.remove(key);
                    bundle.putString(key, TextUtils.isEmpty(value) ? "" : value);
                }
            }
        }

        // Any arguments set another way are replaced by this fragment's own bundle.
        setArguments(bundle);
        return EasyFragment.this;
    }

    /**
     * 初始化数据
     */
    public void onInitData() {
    }

    /**
     * 页面开始进入回调
     */
    public void onPageStart() {
    }

    /**
     * 页面暂停离开回调
     */
    public void onPageEnd() {
    }
}
