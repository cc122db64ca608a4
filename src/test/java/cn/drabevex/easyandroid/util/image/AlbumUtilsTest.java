/*
 * Saves a small bitmap with AlbumUtils.saveBitmapToAlbum into a shadowed content resolver. It
 * checks that the MediaStore insert is typed image/jpeg and that the written bytes begin like a
 * JPEG. Native graphics mode gives real bitmap pixels and encoding, which the byte checks depend
 * on.
 */
package cn.drabevex.easyandroid.util.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumUtilsTest {

    @Test
    public void theAlbumEntryIsTypedAsTheJpegBytesWritten() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // With the next insert id set to 0, the test expects the first inserted row's uri to end
        // in /1. The output stream is registered for that uri, so whatever the helper writes to
        // its row lands in bytes.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), bytes);

        AlbumUtils.saveBitmapToAlbum(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "incense.jpg", "Saved", "Pictures/Incense");

        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Every JPEG stream begins with the start-of-image marker 0xFF 0xD8.
        assertEquals((byte) 0xFF, bytes.toByteArray()[0]);
        assertEquals((byte) 0xD8, bytes.toByteArray()[1]);
    }
}
