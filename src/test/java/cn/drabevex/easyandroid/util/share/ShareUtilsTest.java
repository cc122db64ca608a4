/*
 * Exercises ShareUtils inside an activity. One test builds the share picture from a title, a link
 * and a 600x900 background. It decodes the picture with ZXing to prove it carries a readable QR
 * code of the exact link, at the background's width. The other test writes a small file into the
 * cache directory and shares it with text and a link. It then inspects the send intent nested
 * under EXTRA_INTENT in the started intent.
 */
package cn.drabevex.easyandroid.util.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.file.CacheUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilsTest {

    @Test
    public void shareImageCarriesQRCodeOfTheLink() throws Exception {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        Bitmap background = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.rgb(200, 120, 40));
        String url = "https://service.example/download?pkgname=cn.drabevex.shaoxiang";

        Bitmap share = ShareUtils.getShareQRCodeBitmap(activity, "ShaoXiang", url, background);

        int[] pixels = new int[share.getWidth() * share.getHeight()];
        share.getPixels(pixels, 0, share.getWidth(), 0, 0, share.getWidth(), share.getHeight());
        // The pixels are copied out as ARGB ints. RGBLuminanceSource turns them into luminance,
        // and HybridBinarizer thresholds that into black and white for the reader.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(share.getWidth(), share.getHeight(), pixels)));
        // TRY_HARDER makes the reader search the whole large image more thoroughly for the code.
        assertEquals(url, new MultiFormatReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText());
        assertEquals(600, share.getWidth());
    }

    @Test
    public void shareCarriesTextLinkAndImage() throws Exception {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        // The contents do not matter, only that a real file exists in the cache directory. The
        // stream extra is then expected to use the content scheme, not a file path.
        File image = new File(CacheUtils.getCacheTmpDir(activity), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }

        ShareUtils.shareTo(activity, "ShaoXiang", "https://s.example/a", image.getAbsolutePath(), null);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title and the link joined by a single space.
        assertEquals("ShaoXiang https://s.example/a", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
