/*
 * Full-screen black pager that shows one image per page from a JSON array extra, opened at a given
 * index.
 */
package cn.drabevex.easyandroid.imageselector;

import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import java.util.Arrays;

/**
 * Swipes through the images of the `list` extra (a JSON array of URLs or file paths), starting at
 * the `index` extra.
 */
public class ImageDetailListActivity extends EasyActivity {
    protected ViewPager2 mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = new ViewPager2(this);
        mViewPager.setBackgroundColor(Color.BLACK);
        setContentView(mViewPager);

        // A missing extra falls back to "[]", giving no pages. A null parse result passes a null
        // list to the adapter.
        String[] images = GsonUtils.fromJson(BundleUtils.getExtra(getIntent(), "list", "[]"), String[].class);
        mViewPager.setAdapter(new CommonAdapter<String>(activity, R.layout.image_detail_list_item, images != null ? Arrays.asList(images) : null) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setImageUrl(R.id.image_detail_list_item_image, activity, item);
            }
        });
        // false jumps there without the smooth-scroll animation. ViewPager2 clamps an index past
        // the last page to the last page.
        mViewPager.setCurrentItem(BundleUtils.getExtra(getIntent(), "index", 0), false);
    }
}
