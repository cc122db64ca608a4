package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyjni.EasyJinUtils;

/**
 * A config value is the preference stored under the key, else the string resource of the same
 * name, else null.
 */
public class ConfigUtils {
    public static String getConfig(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // A stored empty string counts as unset, so the string resource still applies.
        String value = PreferencesUtils.get(context, key, "");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        int id = ResourceUtils.getStringId(context, key);
        return id > 0 ? context.getString(id) : null;
    }

    public static String getDecryptConfig(Context context, String key) {
        // The value from getConfig, which may be null, goes to aesDecrypt as it is.
        return EasyJinUtils.aesDecrypt(getConfig(context, key));
    }
}
