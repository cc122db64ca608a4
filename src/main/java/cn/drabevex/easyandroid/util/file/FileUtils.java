/*
 * Small file helpers: an asset existence check, a MIME type looked up from the file's extension, a
 * stream copy and a recursive delete.
 */
package cn.drabevex.easyandroid.util.file;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static boolean isAssetsFileExists(Context context, String path) {
        // Opening the asset is the existence test; try-with-resources closes the stream right
        // away.
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // Uses the text after the last dot, lower-cased, so "a.tar.GZ" gives "gz". A name without
        // a dot or with an unknown extension falls back to application/octet-stream.
        String mimeType = index < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(index + 1).toLowerCase());
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    /**
     * Copies src to dest, replacing it; false when it failed.
     */
    public static boolean copyFile(File src, File dest) {
        if (dest.getParentFile() != null) {
            // A failed mkdirs is not checked here; opening the output then fails and the method
            // returns false.
            dest.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing dest, which is how it is replaced.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only folders recurse; children go first because a
        // folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result of delete is ignored, so a failure is silent.
        file.delete();
    }
}
