package cn.drabevex.easyandroid.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.drabevex.easyandroid.util.LogUtils;

public class ImageUtils {
    /**
     * Writes the bitmap as JPEG (PNG for a ".png" path); returns the path, or "" when it failed.
     */
    public static String saveToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return "";
        }
        File file = new File(path);
        // A bare file name has no parent, so nothing is created. The result of mkdirs is not
        // checked; a missing directory surfaces as an IOException from the stream.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The extension test ignores case, so "A.PNG" is written as PNG. Any other name gets
            // JPEG bytes. Quality 90 only affects JPEG.
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e(e, "saveToFile");
            return "";
        }
    }

    /**
     * The drawable resource decoded and scaled to fit within width x height, keeping its ratio.
     */
    public static Bitmap getScaledBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // Non-positive bounds return the bitmap unscaled. A resource that fails to decode returns
        // null.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // For example, 200x100 into 50x50 gives scale = min(0.25, 0.5) = 0.25, so the result is
        // 50x25. Smaller images are scaled up.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max(1, ...) keeps a very thin image at least 1 px wide and high.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
