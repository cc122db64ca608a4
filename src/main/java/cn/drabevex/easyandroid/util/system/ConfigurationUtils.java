/*
 * Applies the font scale saved under font_scale_value to a context's resources, using 1.0 when
 * nothing is saved. The Context overload does the work: it sets fontScale on the resources'
 * current Configuration and pushes it back with updateConfiguration. The activity and fragment
 * overloads only choose which contexts to pass in.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;

/**
 * 配置修改工具类
 */
public class ConfigurationUtils {

    /**
     * 更新字体大小
     *
     * @param activity 页面
     */
    public static void updateFontScale(EasyActivity activity) {
        // Both the application context and the base context are updated, so resources read through
        // either one see the same scale. A null activity does nothing.
        if (activity != null && activity.getApplicationContext() != null) {
            updateFontScale(activity.getApplicationContext());
        }
        if (activity != null && activity.getBaseContext() != null) {
            updateFontScale(activity.getBaseContext());
        }
    }

    /**
     * 更新字体大小
     *
     * @param fragment 碎片
     */
    public static void updateFontScale(Fragment fragment) {
        // A fragment that is not attached has no context and is skipped.
        if (fragment != null && fragment.getContext() != null) {
            updateFontScale(fragment.getContext());
        }
    }

    /**
     * 更新字体大小
     *
     * @param context 上下文
     */
    public static void updateFontScale(Context context) {
        // context must not be null. Example: a stored 1.2 makes sp-sized text resolved through
        // these resources 20% larger.
        if (context.getResources() != null && context.getResources().getConfiguration() != null) {
            float fontScaleValue = PreferencesUtils.get(context, "font_scale_value", 1.0f);// 读取设置中的字体系数
            Configuration configuration = context.getResources().getConfiguration();
            configuration.fontScale = fontScaleValue;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }
}
