/*
 * Picks the external cache folder when there is one, else the internal one, and builds named
 * subfolders under it, creating them when absent. clearCache removes entries by age through
 * FileUtils.delete, so subfolders go with their contents.
 */
package cn.drabevex.easyandroid.util.file;

import android.content.Context;

import java.io.File;

/**
 * Folders under the app's cache folder: data, file, img, .img (hidden) and tmp.
 */
public class CacheUtils {
    public static String getCacheDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, which selects the
        // internal cache folder.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return dir.getAbsolutePath();
    }

    private static String getCacheSubDir(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        if (!dir.exists()) {
            // A failed mkdirs is not reported; the path is returned anyway.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheDataDir(Context context) {
        return getCacheSubDir(context, "data");
    }

    public static String getCacheFileDir(Context context) {
        return getCacheSubDir(context, "file");
    }

    public static String getCacheImgDir(Context context) {
        return getCacheSubDir(context, "img");
    }

    public static String getCacheImgHideDir(Context context) {
        return getCacheSubDir(context, ".img");
    }

    public static String getCacheTmpDir(Context context) {
        return getCacheSubDir(context, "tmp");
    }

    /**
     * Deletes the files under dir that are older than maxAgeSeconds; -1 deletes them all.
     */
    public static void clearCache(Context context, String dir, long maxAgeSeconds) {
        File[] files = new File(dir).listFiles();
        // listFiles is null when the folder is missing or is not a folder, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Only top-level entries are checked, each folder by its own modified time. With 3600
            // seconds, an entry modified two hours ago is 7200000 ms old, above 3600000, and is
            // deleted. Zero deletes anything modified before now; any negative value deletes
            // everything.
            if (maxAgeSeconds < 0 || now - file.lastModified() > maxAgeSeconds * 1000) {
                FileUtils.delete(file);
            }
        }
    }
}
