/*
 * Answers whether an activity can be started and whether a page is gone. hasActivity builds an
 * explicit component intent and asks the package manager to resolve it, and isDestroyed treats
 * null, finishing and destroyed pages the same way.
 */
package cn.drabevex.easyandroid.util.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;

public class ActivityUtils {

    /**
     * 判断是否可以打开指定的Activity, 当class的类文件不存在时也会返回false
     *
     * @param packageName 包名
     * @param className     EasyAction格式或类名格式
     */
    public static boolean hasActivity(Context context, String packageName, String className) {
        Intent intent = new Intent().setClassName(packageName, EasyTypeAction.exchangeClassName(context, className));
        return hasIntentActivity(context, intent);
    }

    /**
     * 判断是否可以打开指定的Activity, 当class的类文件不存在时也会返回false
     */
    public static boolean hasIntentActivity(Context context, Intent intent) {
        // Resolution uses MATCH_DEFAULT_ONLY, so only activities that accept the default category
        // count. A null context or intent gives false without any query.
        return context != null && intent != null && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * 页面是否被删除
     */
    public static boolean isDestroyed(Activity activity) {
        // A page that is finishing already counts as destroyed, so callers skip work as soon as
        // finish is called.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 页面是否被删除
     */
    public static boolean isDestroyed(EasyActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
