/*
 * Shows a paged list of CirclePost items from CircleHttpClient.userPostList, with pull-to-refresh
 * and load-more. onInitData checks the connection first. If connected, it shows the loading state
 * and calls onRefresh; if not, it shows a no-network text that retries on tap. onRefresh asks for
 * page 1 and onLoad for the page after the adapter's current one. Both keep their request in the
 * one shared disposable, cancelling the previous one first. Responses and errors both go through
 * onEventMainThread into the adapter's setPageItems, which receives the loading, refresh and list
 * views to update.
 */
package cn.drabevex.android.circle;

import android.os.Bundle;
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
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class CircleUserPostListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    protected LoadingLayout mLoadingLayout;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected CirclePostListAdapter mAdapter;
    /**
     * Holds the single pending request. Refresh, load and onDestroy cancel it, so at most one
     * response is expected at a time.
     */
    protected Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_no_titlebar_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        mAdapter = new CirclePostListAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // With no connection no request is made. The retry text calls onInitData again, so every
        // tap checks the connection afresh.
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
        // Clears the refresh indicator when the fragment pauses, so it is not still showing when
        // the user comes back.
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
        // Cancels any pending load-more or refresh first, so only the newest request can deliver a
        // result to the adapter.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        this.disposable = CircleHttpClient.userPostList(activity, mAdapter.getPageSize(), 1).observeToEasyList(CirclePost.class).subscribe(new Consumer<EasyListEvent<CirclePost>>() {
            @Override
            public void accept(EasyListEvent<CirclePost> easyListEvent) throws Throwable {
                onEventMainThread(easyListEvent, 1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failed request becomes an event with code -1, the error message and no list.
                // The adapter then handles failure on the same path as a server response.
                onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null), 1);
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
        // Asks for the page after the one the adapter holds, with the adapter's page size. For
        // example, with page 2 loaded it requests page 3.
        this.disposable = CircleHttpClient.userPostList(activity, mAdapter.getPageSize(), mAdapter.getPage() + 1).observeToEasyList(CirclePost.class).subscribe(new Consumer<EasyListEvent<CirclePost>>() {
            @Override
            public void accept(EasyListEvent<CirclePost> easyListEvent) throws Throwable {
                // The page number is read from the adapter when the result arrives, not when the
                // request was sent. It matches the requested page as long as nothing changed the
                // adapter's page in between.
                onEventMainThread(easyListEvent, mAdapter.getPage() + 1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null), mAdapter.getPage() + 1);
            }
        });
    }

    public void onEventMainThread(final EasyListEvent<CirclePost> event, int page) {
        // Ignores results that arrive after the fragment has been detached, because its activity
        // and views can no longer be used.
        if (!isAdded()) {
            return;
        }
        // Code, message, list and page go to the adapter together. The listener is the retry
        // action and reruns onInitData from the start.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInitData();
            }
        });
    }

}
