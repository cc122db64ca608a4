package cn.drabevex.easyandroid.util.file;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static boolean isAssetsFileExists(Context context, String path) {
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        String mimeType = index < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(index + 1).toLowerCase());
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
