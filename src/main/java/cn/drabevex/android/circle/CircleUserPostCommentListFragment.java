/*
 * Shows a paged, pull-to-refresh list of the current user's comments on posts, inside a layout
 * with no title bar. Its loading, refresh and paging flow follows the circle post list: one shared
 * disposable, page 1 on refresh, the adapter's next page on load, and errors turned into list
 * events with code -1. The request takes no circle id. The inner adapter shows each comment with
 * its author, a colored label before the post title, a relative time and the first text of the
 * comment; tapping a row opens the detail screen for the commented post.
 */
package cn.drabevex.android.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentInfoUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.time.DateTimeFormatUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * 我的评论列表
 */
public class CircleUserPostCommentListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    /**
     * Holds the single list request in flight; onRefresh and onLoad dispose it before starting
     * another.
     */
    protected Disposable disposable;

    protected LoadingLayout mLoadingLayout;
    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;

    /**
     * Pages through CirclePostComment items and is created in onViewCreated.
     */
    protected CircleUserPostCommentListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_no_titlebar_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 加载布局
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        mAdapter = new CircleUserPostCommentListAdapter(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // When offline, shows a message whose click runs this method again.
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
        // Stops the refresh indicator when the screen is paused.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // Cancels any earlier request so an older response can't overwrite this refresh.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Always asks for page 1, using the adapter's page size.
        disposable = CircleHttpClient.userPostCommentList(activity, mAdapter.getPageSize(), 1).observeToEasyList(CirclePostComment.class)
                .subscribe(new Consumer<EasyListEvent<CirclePostComment>>() {
                    @Override
                    public void accept(EasyListEvent<CirclePostComment> easyList) throws Throwable {
                        onEventMainThread(easyList, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failure becomes a list event with code -1 and a null list, so
                        // setPageItems handles the error state too.
                        onEventMainThread(new EasyListEvent<CirclePostComment>(-1, throwable.getMessage(), null, null), 1);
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
        // Asks for the page after the adapter's current one, e.g. page 2 after the first page.
        disposable = CircleHttpClient.userPostCommentList(activity, mAdapter.getPageSize(), mAdapter.getPage() + 1).observeToEasyList(CirclePostComment.class)
                .subscribe(new Consumer<EasyListEvent<CirclePostComment>>() {
                    @Override
                    public void accept(EasyListEvent<CirclePostComment> easyList) throws Throwable {
                        onEventMainThread(easyList, mAdapter.getPage() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The error event is sent for the same next page, so the adapter can show
                        // the failure where a page was expected.
                        onEventMainThread(new EasyListEvent<CirclePostComment>(-1, throwable.getMessage(), null, null), mAdapter.getPage() + 1);
                    }
                });
    }

    public void onEventMainThread(EasyListEvent<CirclePostComment> easyList, int page) {
        if (!isAdded()) {
            return; //并发问题,防止运行到此处时页面已经销毁
        }
        // Hands the result to the adapter's setPageItems; its retry click restarts from
        // onInitData.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView,
                easyList.code, easyList.message, easyList.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
    }

    /**
     * Binds one comment per row using the user comment row layout.
     */
    class CircleUserPostCommentListAdapter extends CommonHeaderFooterAdapter<CirclePostComment> {

        public CircleUserPostCommentListAdapter(EasyActivity activity) {
            super(activity, R.layout.circle_user_post_comment_list_item);
        }

        @Override
        public void convert(final ViewHolder holder, final CirclePostComment item, int position) {
            // A null item leaves the row as previously bound.
            if (item == null) {
                return;
            }
            holder.setImageUrl(R.id.circle_user_post_comment_list_item_user_avatar, activity, item.getCreateUserAvatar(), R.drawable.avatar_default, true);
            holder.setText(R.id.circle_user_post_comment_list_item_user_nickname, item.getCreateUserName() + "");
            // Only the label and its colon get the easy_item_text color; a space and the post
            // title follow. A label L with title "Hi" gives "L: Hi" with "L:" colored.
            holder.setText(R.id.circle_user_post_comment_list_item_post_title, new Spanny(activity.getString(R.string.circle_user_post_list_comment_tips) + ":", new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.easy_item_text))).append(" " + item.getPostTitle()));
            holder.setText(R.id.circle_user_post_comment_list_item_createat, new Spanny(DateTimeFormatUtils.formatRelativeTime(activity, item.getCreateAt())));
            // ContentInfoUtils supplies the first text of the comment's content entries.
            holder.setText(R.id.circle_user_post_comment_list_item_comment_content, ContentInfoUtils.getFirstText(item.getCommentContent()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that ClickUtils reports as a fast click is dropped, so one tap opens
                    // one detail screen.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Uses the same analytics event as the post list, then opens the detail for
                    // the commented post by its id.
                    AppAgentUtils.onEvent(activity, "CIRCLE_POST_LIST_ITEM_CLICK", "CIRCLE_POST_DETAIL");
                    activity.startActivity(new Intent(activity, CirclePostDetailActivity.class)
                            .putExtra("postId", item.getPostId())
                    );
                }
            });
        }
    }
}
