package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

/**
 * The distribution channel is the UMENG_CHANNEL meta-data of the manifest.
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        // Gives "" when the meta-data is missing, and isChannelGoogle is then false.
        return PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL");
    }

    public static boolean isChannelGoogle(Context context) {
        return "google".equalsIgnoreCase(getChannel(context));
    }
}
