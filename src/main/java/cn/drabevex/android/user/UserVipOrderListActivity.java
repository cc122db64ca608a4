/*
 * Shows at most 100 of the user's orders on one page. onInitData, which EasyActivity runs on the
 * first resume, requests them. It turns the result, or an error, into an EasyListEvent and passes
 * it to onEventMainThread, which fills the adapter and the loading layout. Pull-to-refresh is
 * turned off. The click listener given to setPageItems calls onInitData again.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The signed-in user's VIP orders of the goods type in the extra payGoodsType, newest first.
 */
public class UserVipOrderListActivity extends EasyActivity {
    protected TitleBar mTitleBar;
    protected LoadingLayout mLoadingLayout;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected CommonAdapter<JsonObject> mAdapter;
    protected String payGoodsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; without the extra, the request carries an empty
        // payGoodsType.
        payGoodsType = BundleUtils.getExtra(getIntent(), "payGoodsType", "");

        setContentView(R.layout.common_list_recyclerview_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.user_vip_order_list);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.user_vip_order_list_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject item, int position) {
                holder.setText(R.id.user_vip_order_list_item_subject, GsonUtils.get(item, "subject", ""));
                // Any state other than exactly "PAID", including a missing one, shows as unpaid.
                holder.setText(R.id.user_vip_order_list_item_state, getString(TextUtils.equals(GsonUtils.get(item, "state", ""), "PAID") ? R.string.user_vip_order_paid : R.string.user_vip_order_unpaid));
                // The info line is the yuan sign with the pay price, then the prefix joined to the
                // id, then the creation time, separated by two spaces; missing fields become
                // empty. For example, price 30, prefix VIP and id 12 give "￥30  VIP12  " followed
                // by the time.
                holder.setText(R.id.user_vip_order_list_item_info, "￥" + GsonUtils.get(item, "payPrice", "") + "  " + GsonUtils.get(item, "orderPrefix", "") + GsonUtils.get(item, "orderId", "") + "  " + GsonUtils.get(item, "createAt", ""));
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // With the gesture off, only this one request fills the list.
        mRefreshLayout.setRefreshEnabled(false);
    }

    @Override
    public void onInitData() {
        // Loading state with empty text until an event arrives.
        mLoadingLayout.showLoadingText("");
        // Count 100 with page 1, so no more than 100 orders are requested and no later page is
        // asked for.
        UserVipHttpClient.vipUserOrderList(activity, payGoodsType, 100, 1)
                .observeToEasyList(JsonObject.class)
                .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                    @Override
                    public void accept(EasyListEvent<JsonObject> event) throws Throwable {
                        onEventMainThread(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failure becomes an event with code -1, the throwable's message and no
                        // list, so errors take the same display path as results.
                        onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null));
                    }
                });
    }

    public void onEventMainThread(EasyListEvent<JsonObject> event) {
        // Events that arrive after the screen is destroyed are dropped.
        if (!ActivityUtils.isDestroyed(activity)) {
            // Page 1 matches the request above.
            mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInitData();
                }
            });
        }
    }
}
