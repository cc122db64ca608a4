/*
 * Builds share images and starts share or app-open intents. getShareQRCodeBitmap renders a code
 * with getQRCodeBitmap and paints it onto a copy of the background. shareTo sends text and an
 * optional image through the system chooser. The open methods build view intents for social apps,
 * filling a blank argument from config, and run them through startView, which reports whether an
 * app took them.
 */
package cn.drabevex.easyandroid.util.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ConfigUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享与社交应用跳转
 */
public class ShareUtils {

    /**
     * 分享图：在背景图下方居中画出链接的二维码，标题不为空时写在二维码上方
     * @param title 标题，可为空
     * @param url 二维码内容
     * @param background 背景图，为空时只返回二维码
     * @return 分享图；url 为空时返回背景图
     */
    public static Bitmap getShareQRCodeBitmap(EasyActivity activity, String title, String url, Bitmap background) {
        // Without a background the code is a square half the screen width wide. With one it is two
        // fifths of the shorter side, e.g. a 1080 x 1920 background gives a 432 px code.
        int width = background != null ? background.getWidth() : activity.getResources().getDisplayMetrics().widthPixels / 2;
        int height = background != null ? background.getHeight() : width;
        int qrSize = background != null ? Math.min(width, height) * 2 / 5 : width;
        Bitmap qrBitmap = getQRCodeBitmap(url, qrSize);
        // When either is missing nothing is drawn, and null comes back only if both are.
        if (qrBitmap == null || background == null) {
            return qrBitmap != null ? qrBitmap : background;
        }

        // copy gives a mutable ARGB_8888 bitmap, which a Canvas needs to draw into, and leaves the
        // caller's background untouched.
        Bitmap shareBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shareBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = qrSize / 10f;
        float titleHeight = TextUtils.isEmpty(title) ? 0 : textSize * 1.5f;
        float left = (width - qrSize) / 2f;
        // The code sits one fifth of its size above the bottom edge. For a 432 px code on 1080 x
        // 1920, top = 1920 - 432 - 86.4 = 1501.6 and left = (1080 - 432) / 2 = 324.
        float top = height - qrSize - qrSize / 5f;
        paint.setColor(Color.WHITE);
        // With a title, the white panel reaches 1.5 text sizes above the code, and the text
        // baseline sits 0.4 text sizes above the code inside that band.
        canvas.drawRect(left, top - titleHeight, left + qrSize, top + qrSize, paint);
        if (!TextUtils.isEmpty(title)) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, width / 2f, top - textSize * 0.4f, paint);
        }
        canvas.drawBitmap(qrBitmap, left, top, null);
        return shareBitmap;
    }

    /**
     * 二维码图片，黑码白底
     * @return 内容为空或无法编码时为null
     */
    public static Bitmap getQRCodeBitmap(String content, int size) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        try {
            // The bitmap takes the matrix's own width and height, which can exceed size when the
            // content needs more modules.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 系统分享：文字和链接，图片路径不为空时一并分享图片
     * @param packageName 只分享到该应用，为空时由用户选择
     */
    public static void shareTo(EasyActivity activity, String text, String url, String imagePath, String packageName) {
        // The url is appended after a space only when it is non-empty and not already inside text.
        // E.g. "Try it" with url "u" gives "Try it u", and an empty text gives just the url.
        String shareText = (TextUtils.isEmpty(text) ? "" : text) + (TextUtils.isEmpty(url) || (text != null && text.contains(url)) ? "" : (TextUtils.isEmpty(text) ? "" : " ") + url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            // The authority is the package name plus ".share". The manifest must declare a
            // FileProvider under that authority covering the image's folder, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".share", new File(imagePath));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 打开微信，微信号已复制时便于用户粘贴搜索
     * @return 微信未安装时为false
     */
    public static boolean openWeixin(EasyActivity activity, String weixin) {
        // getLaunchIntentForPackage gives null when the app isn't installed or has no launcher
        // entry, which returns false before startView runs.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        return intent != null && startView(activity, intent);
    }

    /**
     * 打开微博用户主页
     * @param weiboName 微博昵称，为空时用配置 weibo_name
     * @return 微博未安装时为false
     */
    public static boolean openWeiboProfileInfo(EasyActivity activity, String weiboName) {
        String name = TextUtils.isEmpty(weiboName) ? ConfigUtils.getConfig(activity, "weibo_name") : weiboName;
        return !TextUtils.isEmpty(name) && startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?nick=" + Uri.encode(name))));
    }

    /**
     * 打开QQ群资料卡
     * @param qqGroupNumber 群号，为空时用配置 qq_group_number
     * @return QQ未安装时为false
     */
    public static boolean openQQGroupCard(EasyActivity activity, String qqGroupNumber) {
        String number = TextUtils.isEmpty(qqGroupNumber) ? ConfigUtils.getConfig(activity, "qq_group_number") : qqGroupNumber;
        return !TextUtils.isEmpty(number) && startView(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + number + "&card_type=group&source=qrcode")));
    }

    private static boolean startView(EasyActivity activity, Intent intent) {
        // resolveActivity checks for a handler first, so a missing app gives false without an
        // exception; the catch also returns false if startActivity finds none.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
