/*
 * True when Class.forName can load and initialize the named class; any Throwable gives false.
 */
package cn.drabevex.easyandroid.util;

public class ClassUtils {
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
