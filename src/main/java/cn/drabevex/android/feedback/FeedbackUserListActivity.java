/*
 * Shows the current device's feedback entries, each with its images and replies, in a
 * pull-to-refresh list that loads more pages as the user scrolls. onInitData checks connectivity
 * and then calls onRefresh, which requests page 1; onLoad requests the adapter's page plus one.
 * Both success and failure go through onEventMainThread into the adapter's setPageItems, which
 * updates the list, loading layout and refresh state together. Each row can post a reply or delete
 * its entry through FeedbackHttpClient, and a response with code 0 reloads the list from page 1.
 */
package cn.drabevex.android.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyInputDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class FeedbackUserListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    protected RefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    /**
     * Besides binding rows, the adapter holds the current page and the page size that every list
     * request uses.
     */
    protected CommonAdapter<Feedback> mAdapter;
    protected LoadingLayout mLoadingLayout;
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the parent, loading, refresh, title bar and swipe_target views
        // that are looked up below; view and activity come from EasyActivity.
        this.setContentView(R.layout.common_list_recyclerview_activity);

        ViewFindUtils.setBackgroundColor(view, R.id.parent_layout, Color.WHITE);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        // A "title" extra in the starting intent replaces the default list title.
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", activity.getString(R.string.feedback_user_list_title)));
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        // Rows are recycled, so convert sets every image slot, the reply list and both click
        // listeners again for each item, overwriting whatever the previous item left in the views.
        mAdapter = new CommonAdapter<Feedback>(activity, R.layout.feedback_user_list_item) {
            @Override
            public void convert(ViewHolder holder, final Feedback item, int position) {
                // A null item leaves its row bound as it was before.
                if (item != null) {

                    holder.setImageUrl(R.id.feedback_user_list_item_avatar, activity, item.getAvatar(), R.drawable.avatar_default, true);
                    // Nickname and user id are shown together, separated by a space.
                    holder.setText(R.id.feedback_user_list_item_nickname, item.getNickName() + " " + item.getUserId());
                    holder.setText(R.id.feedback_user_list_item_content, item.getContent());
                    holder.setText(R.id.feedback_user_list_item_tag, item.getTag());
                    holder.setText(R.id.feedback_user_list_item_create_at, item.getCreateAt());
                    // The image grid has nine fixed slots, found by resource name from _0 to _8.
                    // With three images, slots 0 to 2 are shown and slots 3 to 8 are hidden, and
                    // images after the ninth are not displayed.
                    if (item.getImages() != null && item.getImages().size() > 0) {
                        holder.setVisible(R.id.feedback_user_list_item_content_image_layout, true);
                        for (int i = 0; i < 9; i++) {
                            int viewId = ResourceUtils.getId(activity, "feedback_user_list_item_content_image_" + i);
                            if (i < item.getImages().size()) {
                                holder.setVisibility(viewId, View.VISIBLE);
                                // The slot index is stored as a view tag and read back on click,
                                // so the viewer opens at the tapped image and receives the whole
                                // image list as JSON to page through.
                                holder.setTag(viewId, "" + i);
                                holder.setImageUrl(viewId, activity, item.getImages().get(i), R.drawable.image_default);
                                holder.setOnClickListener(viewId, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.startActivity(new Intent(activity, ImageDetailListActivity.class)
                                                .putExtra("index", holder.getTag(viewId).toString())
                                                .putExtra("list", GsonUtils.toJson(item.getImages())));
                                    }
                                });

                            } else {
                                holder.setVisibility(viewId, View.GONE);
                            }
                        }
                    } else {
                        holder.setVisible(R.id.feedback_user_list_item_content_image_layout, false);
                    }

                    LinearLayout replyListLayout = holder.getView(R.id.feedback_user_list_item_reply_list_layout);
                    // Clearing first stops a recycled row from keeping the previous item's replies
                    // alongside the new ones.
                    replyListLayout.removeAllViews();
                    if (item.getReplyList() != null && item.getReplyList().size() > 0) {
                        replyListLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < item.getReplyList().size(); i++) {
                            // Each reply gets a freshly inflated view, because the list is rebuilt
                            // on every bind.
                            View replyView = LayoutInflater.from(activity).inflate(R.layout.feedback_user_list_reply_item, null);
                            ViewFindUtils.setImageUrl(replyView, R.id.feedback_user_list_reply_item_avatar, activity, item.getReplyList().get(i).getAvatar(), R.drawable.avatar_default, true);
                            // The header reads as nickname, user id and the reply label, followed
                            // by a colon.
                            ViewFindUtils.setText(replyView, R.id.feedback_user_list_reply_item_nickname, item.getReplyList().get(i).getNickName() + " " + item.getReplyList().get(i).getUserId() + " " + activity.getString(R.string.button_reply) + ":");
                            ViewFindUtils.setText(replyView, R.id.feedback_user_list_reply_item_content, item.getReplyList().get(i).getContent());
                            ViewFindUtils.setText(replyView, R.id.feedback_user_list_reply_item_create_at, item.getReplyList().get(i).getCreateAt());
                            replyListLayout.addView(replyView);
                        }
                    } else {
                        replyListLayout.setVisibility(View.GONE);
                    }

                    holder.setOnClickListener(R.id.feedback_user_list_item_reply, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EasyInputDialogFragment.newInstance()
                                    .title(activity.getString(R.string.button_reply) + "(" + item.getNickName() + ")")
                                    .positiveButton(R.string.dialog_ok, new EasyInputDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyInputDialogFragment dialog, EditText editText) {
                                            String content = editText.getText().toString();
                                            // Empty input sends nothing and shows no loading
                                            // dialog.
                                            if (TextUtils.isEmpty(content)) {
                                                return;
                                            }
                                            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                                            // A reply is posted as new feedback whose parentId is
                                            // this item's id. It carries the same tag, no images,
                                            // and empty store, contact and custom fields. add
                                            // reports failures through this same consumer, so the
                                            // loading dialog is dismissed on every outcome.
                                            FeedbackHttpClient.add(activity, item.getId() + "", "", "", content, new ArrayList<>(), item.getTag(), "", new Consumer<EasyBaseEvent>() {
                                                @Override
                                                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                    ToastUtils.show(activity, easyBaseEvent.message);
                                                    // Code 0 counts as success. Only then is the list
                                                    // reloaded from page 1, so the new reply appears.
                                                    // Otherwise only the toast shows the server's
                                                    // message.
                                                    if (easyBaseEvent.code == 0) {
                                                        FeedbackUserListActivity.this.onRefresh();
                                                    }
                                                }
                                            });
                                        }
                                    })
                                    .negativeButton(R.string.dialog_cancel, null)
                                    .show(activity);
                        }
                    });

                    holder.setOnClickListener(R.id.feedback_user_list_item_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EasyAlertDialogFragment.newInstance()
                                    .title(R.string.dialog_notice)
                                    .content(R.string.feedback_delete_dialog_message)
                                    .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                                            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                                            // The delete request is sent only when observed here.
                                            // The error handler only closes the loading dialog and
                                            // shows no message.
                                            FeedbackHttpClient.delete(activity, item.getId()).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                                                @Override
                                                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                    ToastUtils.show(activity, easyBaseEvent.message);
                                                    // After a successful delete, the list reloads from
                                                    // page 1 instead of removing the row locally.
                                                    if (easyBaseEvent.code == 0) {
                                                        FeedbackUserListActivity.this.onRefresh();
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable t) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                }
                                            });
                                        }
                                    })
                                    .negativeButton(android.R.string.cancel, null)
                                    .show(activity);
                        }
                    });
                }

            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down runs onRefresh, and scrolling near the end of the RecyclerView runs onLoad.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // Offline, the loading layout shows a no-network message whose click calls onInitData
        // again, so the connectivity check repeats before any request.
        if (NetworkUtils.isConnected(activity)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Responses can arrive after the activity is gone, so both entry points and the result
        // handler return early once it is destroyed.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // A refresh always asks for page 1 with the adapter's page size and passes page 1 on, so
        // the adapter treats the result as the first page.
        FeedbackHttpClient.userList(activity, mAdapter.getPageSize(), 1).observeToEasyList(Feedback.class).subscribe(new Consumer<EasyListEvent<Feedback>>() {
            @Override
            public void accept(EasyListEvent<Feedback> event) throws Throwable {
                onEventMainThread(event, 1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failure is wrapped as a list event with code -1, a null list and the error
                // message, so the adapter shows the same error state as a server failure.
                onEventMainThread(new EasyListEvent<Feedback>(-1, throwable.getMessage(), null, null), 1);
            }
        });
    }

    @Override
    public void onLoad() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // The next page is the adapter's current page plus one, for example page 3 after two
        // loaded pages.
        FeedbackHttpClient.userList(activity, mAdapter.getPageSize(), mAdapter.getPage() + 1).observeToEasyList(Feedback.class).subscribe(new Consumer<EasyListEvent<Feedback>>() {
            @Override
            public void accept(EasyListEvent<Feedback> event) throws Throwable {
                // The page number is read from the adapter again when the response arrives, not
                // taken from the request.
                onEventMainThread(event, mAdapter.getPage() + 1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                onEventMainThread(new EasyListEvent<Feedback>(-1, throwable.getMessage(), null, null), mAdapter.getPage() + 1);
            }
        });
    }

    public void onEventMainThread(EasyListEvent<Feedback> event, int page) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // setPageItems receives the code, message, list and page in one call and updates the list,
        // loading layout and refresh indicator from them. Its retry click reruns onInitData.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInitData();
            }
        });

    }

}
