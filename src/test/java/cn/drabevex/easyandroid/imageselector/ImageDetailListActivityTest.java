/*
 * Checks that the image detail screen reads its images from a JSON string extra and its start
 * index from a string extra. It must show one pager page per image, opened at that index: three
 * paths and index "2" give three pages and current item 2.
 */
package cn.drabevex.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailListActivityTest {

    @Test
    public void showsTheListedImagesFromTheGivenIndex() {
        // extras as FeedbackUserListActivity passes them: the index as a string, the list as JSON
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailListActivity.class)
                .putExtra("index", "2")
                .putExtra("list", "[\"/feedback/1.png\",\"/feedback/2.png\",\"/feedback/3.png\"]");
        // Only create runs, so the pager's adapter and current item must already be set by the end
        // of onCreate.
        ImageDetailListActivity activity = Robolectric.buildActivity(ImageDetailListActivity.class, intent).create().get();

        assertEquals(3, activity.mViewPager.getAdapter().getItemCount());
        assertEquals(2, activity.mViewPager.getCurrentItem());
    }
}
