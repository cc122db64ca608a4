/*
 * Downloads a URL into a named file in a directory, making the directory if needed. The body is
 * written to a name + ".part" file, which is renamed to the final name only after the whole body
 * is copied.
 */
package cn.drabevex.easyandroid.http.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadUtils {

    /**
     * Downloads url into dir/name (blocking) and returns the file. The download goes to a temporary
     * file first, so a failed one leaves no partial file under the name.
     */
    public static File saveFile(Context context, String url, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        File file = new File(folder, name);
        File part = new File(folder, name + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // A status outside 200-299 throws, and the catch below then deletes the part file.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // Any IOException, whether from connecting, the status check or copying, removes the
            // partial file before it is rethrown.
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        // try-with-resources closed the output stream before this rename. A failed rename also
        // removes the part file.
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Cannot write " + file);
        }
        return file;
    }
}
