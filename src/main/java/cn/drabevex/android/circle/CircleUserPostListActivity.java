/*
 * Shows a title bar over two tabs and puts one of two list fragments into a single container,
 * depending on the selected tab. onCreate adds both tabs before registering itself as the
 * listener. The first tab is already selected when it is added, so no callback fires for it, and
 * onCreate loads position 0 directly with select(0).
 */
package cn.drabevex.android.circle;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.android.material.tabs.TabLayout;

public class CircleUserPostListActivity extends EasyActivity implements  TabLayout.OnTabSelectedListener {

    protected TitleBar mTitleBar;
    protected TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_user_post_list_activity);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTabLayout = ViewFindUtils.findView(view, R.id.circle_user_post_list_tablayout);

        mTitleBar.setTitle(R.string.circle_user_post_list_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.circle_user_post_list_tab_post));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.circle_user_post_list_tab_comment));

        mTabLayout.addOnTabSelectedListener(this);
        select(0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        select(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting the current tab does nothing, so the list on screen is not rebuilt.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Each call builds a new fragment, so switching tabs drops the previous list's state.
     * Positions other than 0 and 1 leave the container unchanged. The transaction is committed at
     * once and kept off the back stack, so Back leaves the screen instead of going back to the
     * previous tab.
     */
    public void select(int position) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (position == 0) {
            getSupportFragmentManager().beginTransaction().replace(R.id.circle_user_post_list_fragment, new CircleUserPostListFragment()).disallowAddToBackStack().commitNowAllowingStateLoss();
        }
        if (position == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.circle_user_post_list_fragment, new CircleUserPostCommentListFragment()).disallowAddToBackStack().commitNowAllowingStateLoss();
        }
    }
}
