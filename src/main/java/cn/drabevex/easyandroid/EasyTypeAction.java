package cn.drabevex.easyandroid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.weixin.WeixinUtils;

/**
 * Opens a target described by type and action:
 * <ul>
 * <li>class: the activity named by action (in the package of the "pkgname" arg, else this app);</li>
 * <li>url: the web address in action, on this app's web screen when the "pkgname" arg names this app
 * (unless "openClient" is "1"), else in the app that handles it;</li>
 * <li>action: an intent action or a uri such as tel:, in the app that handles it;</li>
 * <li>app: the app whose package name is action;</li>
 * <li>download: the file at the address in action;</li>
 * <li>miniprogram: the WeChat mini program ghid at the path in action.</li>
 * </ul>
 * args is "key=value&..." and becomes string extras of the intent, except "pkgname", "_boolean"
 * (comma-separated keys put as booleans) and "_flags" (intent flags). The title is put as the
 * "title" extra. With a request code above 0 and an activity as context, the target is started
 * for a result.
 */
public class EasyTypeAction {
    public static boolean startAction(Context context, String title, String type, String action) {
        return startAction(context, title, type, action, "", "", "", 0, false);
    }

    public static boolean startAction(Context context, String title, String type, String action, String args) {
        return startAction(context, title, type, action, args, "", "", 0, false);
    }

    public static boolean startAction(Context context, String title, String type, String action, String args, int requestCode) {
        return startAction(context, title, type, action, args, "", "", requestCode, false);
    }

    public static boolean startAction(Context context, String title, String type, String action, String args, String appid, String ghid) {
        return startAction(context, title, type, action, args, appid, ghid, 0, false);
    }

    public static boolean startAction(Context context, String title, String type, String action, String args, String appid, String ghid, int requestCode) {
        return startAction(context, title, type, action, args, appid, ghid, requestCode, false);
    }

    /**
     * @param finishCurrent finish the calling activity once the target is started
     * @return whether the target was started
     */
    public static boolean startAction(Context context, String title, String type, String action, String args, String appid, String ghid, int requestCode, boolean finishCurrent) {
        // A null context, or an empty type or action, returns false before args are parsed.
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            return false;
        }
        ArrayMap<String, String> argsMap = ArgsParseUtils.parseArgs(args);
        Intent intent;
        if ("class".equalsIgnoreCase(type)) {
            // When the "pkgname" key is present, its value is used even if it is empty.
            String packageName = argsMap.containsKey("pkgname") ? argsMap.get("pkgname") : context.getPackageName();
            intent = new Intent().setClassName(packageName, exchangeClassName(context, action));
        } else if ("url".equalsIgnoreCase(type) && TextUtils.equals(argsMap.get("pkgname"), context.getPackageName()) && !TextUtils.equals(argsMap.get("openClient"), "1")) {
            intent = new Intent(context, EasyWebActivity.class).putExtra("url", buildUrl(context, action));
        } else if ("url".equalsIgnoreCase(type)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(context, action)));
        } else if ("action".equalsIgnoreCase(type)) {
            // Any action with ":" is taken as a uri, for example "tel:123". Otherwise it is an
            // intent action string.
            intent = action.contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(action)) : new Intent(action);
        } else if ("app".equalsIgnoreCase(type)) {
            intent = PackageManagerUtils.getLaunchIntentForPackage(context, action);
            if (intent == null) {
                return false;
            }
        } else if ("download".equalsIgnoreCase(type)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        } else if ("miniprogram".equalsIgnoreCase(type)) {
            // Returns before the extras and the activity check below, so title and args do not
            // reach the mini program.
            WeixinUtils.openMiniprogram(context, ghid, action, 0);
            return true;
        } else {
            return false;
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        // "_boolean=a,b" makes "a" and "b" boolean extras. "1" or "true" in any case gives true,
        // and any other value gives false.
        List<String> booleanKeys = Arrays.asList(TextUtils.isEmpty(argsMap.get("_boolean")) ? new String[0] : argsMap.get("_boolean").split(","));
        for (Map.Entry<String, String> entry : argsMap.entrySet()) {
            String key = entry.getKey();
            if ("pkgname".equals(key) || "_boolean".equals(key)) {
                continue;
            }
            // The value is parsed as a decimal int and ORed into the flags. A non-number is logged
            // and skipped, and the start goes on.
            if ("_flags".equals(key)) {
                try {
                    intent.addFlags(Integer.parseInt(entry.getValue()));
                } catch (NumberFormatException e) {
                    LogUtils.e(e, "_flags");
                }
            } else if (booleanKeys.contains(key)) {
                intent.putExtra(key, "1".equals(entry.getValue()) || "true".equalsIgnoreCase(entry.getValue()));
            } else {
                intent.putExtra(key, entry.getValue());
            }
        }
        // Checking first turns a missing handler into a false return and a log line.
        if (!ActivityUtils.hasIntentActivity(context, intent)) {
            LogUtils.e("No activity for " + type + ": " + action);
            return false;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // A request code of 0 or less starts without a result.
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                if (finishCurrent) {
                    activity.finish();
                }
            } else {
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK or the start throws. Here
                // requestCode and finishCurrent have no effect.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.e(e, "startAction");
            return false;
        }
    }

    /**
     * A class name starting with "." is taken relative to the app's package; any other is kept.
     */
    public static String exchangeClassName(Context context, String className) {
        // For example, ".ui.Main" in package "com.x" becomes "com.x.ui.Main".
        if (!TextUtils.isEmpty(className) && className.startsWith(".")) {
            return context.getPackageName() + className;
        }
        return className;
    }

    /**
     * A path starting with "/" is taken relative to the app's server; any other url is kept.
     */
    public static String buildUrl(Context context, String url) {
        // For example, "/a/b" becomes the stored server url followed by "/a/b".
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            return EasyPreferences.getServerUrl(context) + url;
        }
        return url;
    }

    /**
     * Whether some app on the device opens the action's uri.
     */
    public static boolean checkActionCanJumpApp(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // Uses the same rule as the "action" type, so the two agree on what can open.
        Intent intent = action.contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(action)) : new Intent(action);
        return ActivityUtils.hasIntentActivity(context, intent);
    }
}
