/*
 * Opens the app's store listing, trying a market: scheme intent first and a web store page second,
 * and returns whether either could start.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.easyandroid.util.LogUtils;

public class MarketUtils {
    /**
     * Opens this app's page in the store app, else in the browser.
     */
    public static boolean openAppDetail(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Runs only when no app handles the market scheme; if the web page also fails, the
            // error is logged and false is returned.
            try {
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(web);
                return true;
            } catch (ActivityNotFoundException ex) {
                LogUtils.e(ex, "openAppDetail");
                return false;
            }
        }
    }
}
