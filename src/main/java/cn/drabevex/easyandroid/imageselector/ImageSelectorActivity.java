/*
 * Starts a system image picker on first creation and, when the picker answers, turns its result
 * into a list of file paths for the caller. onActivityResult gathers the picked URIs from the clip
 * data or the single data URI. It then copies each readable one into a cache subfolder through
 * copyToCache, stopping once the maximum count is reached, and finishes. The caller's intent
 * supplies the maximum count and an optional chooser title. A pick that yields no copied file ends
 * as RESULT_CANCELED.
 */
package cn.drabevex.easyandroid.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system's image picker for ImageSelector and answers its caller with the picked
 * images copied to files, at most maxCount of them.
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Any result with another request code leaves the path list empty, so it ends as a canceled
     * result and the activity still finishes.
     */
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance does not launch the picker again; it waits for the result of the one
        // already started.
        if (savedInstanceState == null) {
            // Multiple selection is requested only when the maximum is above 1, so the default
            // count of 1 gives a single-choice picker.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getMaxCount() > 1);
            String title = getIntent().getStringExtra(ImageSelector.EXTRA_ASK_ALERT_CONTENT_IMAGE);
            // A missing or empty title starts the picker directly; otherwise it is wrapped in a
            // chooser that shows the title.
            startActivityForResult(TextUtils.isEmpty(title) ? pick : Intent.createChooser(pick, title), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // Clip data is checked first because a multi-select answer carries its URIs there; the
            // single data URI is the fallback.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // The limit counts copied paths, not URIs, so a failed copy frees its slot. With a
            // maximum of 2 and three URIs whose second is unreadable, the first and third are
            // copied. The index passed on is the position in uris, which keeps file names apart
            // within one pick.
            for (int i = 0; i < uris.size() && paths.size() < getMaxCount(); i++) {
                String path = copyToCache(uris.get(i), i);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        // Even with RESULT_OK, an empty list, from nothing picked or every copy failing, is
        // reported as canceled.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_SELECT_FILE_PATH_LIST, paths));
        }
        finish();
    }

    private int getMaxCount() {
        // Defaults to 1 when the caller set no count.
        return getIntent().getIntExtra(ImageSelector.EXTRA_MAX_COUNT, 1);
    }

    /**
     * Returns the copy's path, or null when the image cannot be read.
     */
    private String copyToCache(Uri uri, int index) {
        // getType can return null for an unknown type, which gives a null extension; the file name
        // then falls back to jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "image_selector");
        dir.mkdirs();
        // The name is the current time in milliseconds, an underscore and the position index, so
        // two URIs from the same pick never collide.
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; throwing sends that case to the catch, which
            // removes the empty file the output stream already created.
            if (in == null) {
                throw new IOException("no image at " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Removes the empty or partly written file so a failed copy leaves nothing behind in
            // the folder.
            file.delete();
            return null;
        }
    }
}
