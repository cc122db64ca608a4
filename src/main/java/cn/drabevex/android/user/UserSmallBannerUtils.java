/*
 * Shows a single-image banner in a given container, built from four stored preference values:
 * image, type, action and args. The banner is added only when the container has no children and
 * image, type and action are all non-empty, so calling again has no effect once a banner is
 * present. Tapping the image ignores rapid repeats, reports an event, and starts the stored
 * type/action with its args through EasyTypeAction.
 */
package cn.drabevex.android.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.banner.EasyBanner;
import cn.drabevex.easyandroid.view.banner.EasyBannerLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonLoopAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserSmallBannerUtils {

    public static void addUserSmallBannerLayout(final EasyActivity activity, int containerId){
        ViewGroup container = ViewFindUtils.findView(activity, containerId);
        // The child-count check stops a second banner from being stacked into the same container
        // when this method runs again.
        if(container != null && container.getChildCount() <= 0) {
            final String banner = PreferencesUtils.get(activity, "user_small_banner_banner", "");
            final String type = PreferencesUtils.get(activity, "user_small_banner_type", "");
            final String action = PreferencesUtils.get(activity, "user_small_banner_action", "");
            final String args = PreferencesUtils.get(activity, "user_small_banner_args", "");

            // Args may be empty; only the image, type and action must be set for the banner to
            // appear.
            if (!TextUtils.isEmpty(banner) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(action)) {
                EasyBannerLayout bannerLayout = new EasyBannerLayout(activity);
                bannerLayout.setSquareWeight(9, 2);
                bannerLayout.setEasyBannerAdapter(new CommonLoopAdapter<EasyBanner>(activity, R.layout.easy_banner_item) {
                    @Override
                    public void convert(ViewHolder holder, final EasyBanner item, int position) {
                        if (item != null) {
                            holder.setImageUrl(R.id.easy_banner_item_img, activity, item.getBanner(), R.drawable.banner_default);
                            holder.setOnClickListener(R.id.easy_banner_item_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ClickUtils.isFastClick()) {
                                        return;
                                    }
                                    // The item is checked again here because the click listener
                                    // reads it later, when the tap happens.
                                    if (item != null && !TextUtils.isEmpty(item.getType()) && !TextUtils.isEmpty(item.getAction())) {

                                        AppAgentUtils.onEvent(activity, "USER_SMALL_BANNER_ITEM_CLICK", "" + item.getAction());
                                        // The "" + prefix turns each value into a String; a null
                                        // field becomes the text "null" rather than null.
                                        EasyTypeAction.startAction(activity, "", "" + item.getType(), "" + item.getAction(), "" + item.getArgs());
                                    }
                                }
                            });
                        }
                    }
                });

                // The list holds exactly one item, built from the preference values read above.
                EasyBanner easyBanner = new EasyBanner();
                easyBanner.setBanner(banner);
                easyBanner.setType(type);
                easyBanner.setAction(action);
                easyBanner.setArgs(args);

                List<EasyBanner> easyBanners = new ArrayList<>();
                easyBanners.add(easyBanner);
                bannerLayout.setItems(easyBanners);
                bannerLayout.hideBannerIndicator();
                // The 3000 ms interval is passed here, but the list above holds only one item.
                bannerLayout.startLoopWhenMultiple(3000);

                container.addView(bannerLayout);

                // The container is made visible only after a banner has been added to it.
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
