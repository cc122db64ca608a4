package cn.drabevex.easyandroid.imageselector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks up to maxCount images from the device. The calling screen gets them in onActivityResult
 * with REQUEST_CODE and RESULT_OK; getSelectFilePathList reads their file paths (copies in the app's
 * cache). Cancelling gives RESULT_CANCELED and no paths.
 */
public class ImageSelector {
    /**
     * Compare with this code in onActivityResult to recognise the picker's result.
     */
    public static final int REQUEST_CODE = 10041;
    /**
     * Package-private, so only classes in this package use these extra keys.
     */
    static final String EXTRA_MAX_COUNT = "maxCount";
    static final String EXTRA_ASK_ALERT_CONTENT_IMAGE = "askAlertContentImage";
    static final String EXTRA_SELECT_FILE_PATH_LIST = "selectFilePathList";

    /**
     * A single image unless maxCount is set.
     */
    protected int maxCount = 1;
    protected String askAlertContentImage;

    public static ImageSelector create() {
        return new ImageSelector();
    }

    public ImageSelector maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Tells the user why the images are asked for; it is the title of the picker.
     */
    public ImageSelector askAlertContentImage(String askAlertContentImage) {
        this.askAlertContentImage = askAlertContentImage;
        return this;
    }

    /**
     * The result is delivered to the activity passed here.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(EXTRA_MAX_COUNT, maxCount)
                .putExtra(EXTRA_ASK_ALERT_CONTENT_IMAGE, askAlertContentImage), REQUEST_CODE);
    }

    public static ArrayList<String> getSelectFilePathList(Intent data) {
        // Null data, as on a cancel, or a missing extra gives an empty list, never null.
        ArrayList<String> list = data != null ? data.getStringArrayListExtra(EXTRA_SELECT_FILE_PATH_LIST) : null;
        return list != null ? list : new ArrayList<>();
    }
}
