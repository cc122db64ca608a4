package cn.drabevex.android.user;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

/**
 * The VIP centre: hosts UserVipInfoFragment, or UserVipInfoGoogleFragment on the Google channel,
 * and hands it the launching intent's extras (normalStrokeColor, cacheOnly, canExchangeVip, ...)
 * as arguments.
 */
public class UserVipInfoActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);

        EasyFragment fragment = ChannelUtils.isChannelGoogle(activity) ? new UserVipInfoGoogleFragment() : new UserVipInfoFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is passed as its String.valueOf form. For example, true arrives as
                // "true", 3 as "3", and a null value as "null".
                fragment.put(key, String.valueOf(extras.get(key)));
            }
        }
        // Set after the extras are copied, so this white colour is always the last value put under
        // that key.
        fragment.put("navigationBarColor", "#FFFFFF");
        // commitNow adds the fragment before onCreate returns. Allowing state loss avoids the
        // exception thrown once state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, fragment)
                .disallowAddToBackStack().commitNowAllowingStateLoss();
    }
}
