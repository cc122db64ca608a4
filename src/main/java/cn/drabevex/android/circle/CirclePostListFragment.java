/*
 * Shows a paged, pull-to-refresh list of posts for one circle, whose id and title come from the
 * fragment arguments. onViewCreated wires the views and the adapter. onInitData shows a loading
 * state and calls onRefresh, or shows a retry prompt when offline. onRefresh requests page 1 and
 * onLoad requests the page after the adapter's current one; both share one disposable, so starting
 * either cancels the request still running. Results and errors both pass through
 * onEventMainThread, which gives code, message, list and page to the adapter's setPageItems.
 */
package cn.drabevex.android.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class CirclePostListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    /**
     * Holds the single list request in flight; onRefresh, onLoad and onDestroy dispose it.
     */
    protected Disposable disposable;

    protected TitleBar mTitleBar;
    protected LoadingLayout mLoadingLayout;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;

    /**
     * Read from the arguments in onViewCreated and sent with every list request.
     */
    protected String circleId;
    protected CirclePostListAdapter mAdapter;

    /**
     * Puts empty values under the two keys that onViewCreated later reads from the arguments.
     */
    public CirclePostListFragment() {
        put("title", "");
        put("circleId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        circleId = BundleUtils.getExtra(getArguments(), "circleId", "");
        // 加载布局
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        // An empty or missing title argument falls back to the default list title.
        mTitleBar.setTitle(TextUtils.isEmpty(BundleUtils.getExtra(getArguments(), "title", "")) ? activity.getString(R.string.circle_post_list_title) : BundleUtils.getExtra(getArguments(), "title", ""));
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        mAdapter = new CirclePostListAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // The load listener is registered together with the list view, alongside the
        // pull-to-refresh listener.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // When offline, shows a message whose click runs this method again, which rechecks the
        // connection.
        if (NetworkUtils.isConnected(activity)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(activity.getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh indicator so it is not left spinning while the screen is paused.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight, so it no longer holds this screen once it is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // Cancels any earlier request first, so a late page can't be applied after a newer
        // refresh.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = CircleHttpClient.postList(activity, circleId, mAdapter.getPageSize(), 1).observeToEasyList(CirclePost.class)
                .subscribe(new Consumer<EasyListEvent<CirclePost>>() {
                    @Override
                    public void accept(EasyListEvent<CirclePost> easyList) throws Throwable {
                        onEventMainThread(easyList, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failure is wrapped as a list event with code -1 and a null list, so
                        // success and error take the same path to the adapter.
                        onEventMainThread(new EasyListEvent<CirclePost>(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    @Override
    public void onLoad() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Asks for the page after the adapter's current one, e.g. page 3 after page 2 has loaded.
        disposable = CircleHttpClient.postList(activity, circleId, mAdapter.getPageSize(), mAdapter.getPage() + 1).observeToEasyList(CirclePost.class)
                .subscribe(new Consumer<EasyListEvent<CirclePost>>() {
                    @Override
                    public void accept(EasyListEvent<CirclePost> easyList) throws Throwable {
                        // The page number is read from the adapter again when the response
                        // arrives.
                        onEventMainThread(easyList, mAdapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        onEventMainThread(new EasyListEvent<CirclePost>(-1, throwable.getMessage(), null, null), mAdapter.getPage() + 1);
                    }
                });
    }

    public void onEventMainThread(EasyListEvent<CirclePost> easyList, int page) {
        if (!isAdded()) {
            return; //并发问题,防止运行到此处时页面已经销毁
        }
        // The click listener is the retry action; it restarts from onInitData.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView,
                easyList.code, easyList.message, easyList.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
    }
}
