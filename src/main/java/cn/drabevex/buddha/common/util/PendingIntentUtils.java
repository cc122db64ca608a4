/*
 * Wraps PendingIntent.getActivity and getBroadcast so that on Android 12 (API 31, S) and above
 * every PendingIntent carries a mutability flag.
 */
package cn.drabevex.buddha.common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PendingIntentUtils {

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On S and above, flags exactly equal to FLAG_UPDATE_CURRENT get FLAG_MUTABLE; any
            // other value, FLAG_UPDATE_CURRENT combined with other bits included, gets
            // FLAG_IMMUTABLE. Below S the flags pass through unchanged.
            if (flags == PendingIntent.FLAG_UPDATE_CURRENT) {
                return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_MUTABLE);
            } else {
                return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (flags == PendingIntent.FLAG_UPDATE_CURRENT) {
                return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_MUTABLE);
            } else {
                return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }


}
