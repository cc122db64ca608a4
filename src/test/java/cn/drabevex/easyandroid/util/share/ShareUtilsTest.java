package cn.drabevex.easyandroid.util.share;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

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

import java.util.Collections;

import cn.drabevex.easyandroid.EasyActivity;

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
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(share.getWidth(), share.getHeight(), pixels)));
        assertEquals(url, new MultiFormatReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText());
        assertEquals(600, share.getWidth());
    }
}
