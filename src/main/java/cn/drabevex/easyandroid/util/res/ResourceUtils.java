/*
 * Every lookup goes through getIdentifier, which resolves the name against the app's own package
 * name. The overloads with defId treat any result not above zero as missing.
 */
package cn.drabevex.easyandroid.util.res;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 (or the default) when there is none.
 */
public class ResourceUtils {
    public static int getIdentifier(Context context, String name, String type) {
        // A null context or a null or empty name returns 0 without asking Resources, the same
        // value getIdentifier gives for an unknown name.
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getId(Context context, String name, int defId) {
        int id = getId(context, name);
        return id > 0 ? id : defId;
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name, int defId) {
        int id = getDrawableId(context, name);
        return id > 0 ? id : defId;
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
