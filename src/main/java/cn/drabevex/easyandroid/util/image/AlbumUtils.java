/*
 * Saves a Bitmap as a full-quality JPEG entry in the shared image collection of MediaStore and
 * shows a toast when that works. The short overload fills in the default toast text and the folder
 * "Pictures/<app name>", then hands off to the long one. On Android Q and later the entry is
 * created pending inside a relative folder, the bytes are written, and then the entry is marked
 * not pending. Any exception is logged, the inserted entry is deleted and false is returned, so
 * callers get a plain success flag.
 */
package cn.drabevex.easyandroid.util.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片工具类
 */
public class AlbumUtils {

    /**
     * 保存图片到相册
     *
     * @param context 上下文
     * @param bitmap  图片
     * @param filename  文件名
     * @return 是否保存成功
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap, String filename) {
        return saveBitmapToAlbum(context, bitmap, filename, context.getString(R.string.social_save_image_success), Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name));
    }

    /**
     * 保存图片到相册
     *
     * @param context 上下文
     * @param bitmap  图片
     * @param filename  文件名
     * @param success  成功提示文字
     * @param relativePath  目录名字
     * @return 是否保存成功
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap, String filename, String success, String relativePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is stored in seconds, so the milliseconds are divided and truncated: 12345 ms
        // becomes 12.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A null or empty relativePath falls back to the same default folder the short
            // overload builds.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, TextUtils.isEmpty(relativePath) ? (Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name)) : relativePath);
            // The pending flag keeps the entry hidden from other apps while its bytes are still
            // being written.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }
        ContentResolver contentResolver = context.getContentResolver();
        // insert can return null; the null check in the catch block covers that case.
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // try-with-resources closes the stream whether the write succeeds or throws.
        try (OutputStream fos = contentResolver.openOutputStream(insertUri)){
            // compress answers false when the stream cannot take the bytes.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            // Clearing the values first makes the update change only IS_PENDING and not the name,
            // type or path set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                contentResolver.update(insertUri, contentValues, null, null);
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
            // An empty or null success text falls back to the default string.
            ToastUtils.show(context, TextUtils.isEmpty(success) ? context.getString(R.string.social_save_image_success) : success);
        } catch (Exception e) {
            LogUtils.e(e, e.getMessage());
            // The pending row of a failed save is removed, so no empty entry stays behind.
            if (insertUri != null) {
                contentResolver.delete(insertUri, null, null);
            }
            return false;
        }
        return true;
    }

}
