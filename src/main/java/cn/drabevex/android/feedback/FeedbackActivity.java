/*
 * Opens FeedbackAddFragment in a blank layout. It copies six string extras from the launching
 * intent into the fragment's arguments, using an empty string for any extra that is missing, and
 * adds a fixed white navigationBarColor.
 */
package cn.drabevex.android.feedback;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;

public class FeedbackActivity extends EasyActivity {

    /**
     * Request code a caller can use when starting this screen for a result. The fragment sets
     * RESULT_OK after a successful submission.
     */
    public static final int REQUEST_USER_FEEDBACK_ADD = 20071;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blank_activity);

        String title = BundleUtils.getExtra(getIntent(), "title", "");
        String content = BundleUtils.getExtra(getIntent(), "content", "");
        String hint = BundleUtils.getExtra(getIntent(), "hint", "");
        String tag = BundleUtils.getExtra(getIntent(), "tag", "");
        String custom = BundleUtils.getExtra(getIntent(), "custom", "");
        String storeId = BundleUtils.getExtra(getIntent(), "storeId", "");

        // The commit runs at once, so the fragment is in place before onCreate returns. It is kept
        // off the back stack, so Back closes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new FeedbackAddFragment()
                .put("title", title)
                .put("content", content)
                .put("hint", hint)
                .put("tag", tag)
                .put("custom", custom)
                .put("storeId", storeId)
                .put("navigationBarColor", "#FFFFFF")
        ).disallowAddToBackStack().commitNowAllowingStateLoss();
    }
}
