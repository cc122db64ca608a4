/*
 * Shows one post and its comments. onCreate reads the id and finds the views, and onInitData
 * fetches the detail behind a loading layout. Only a successful detail reply draws the post and
 * then starts the comment request, so comments never load for a post that failed. Each callback
 * returns early once the activity is destroyed.
 */
package cn.drabevex.android.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentInfo;
import cn.drabevex.android.circle.content.ContentInfoUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.time.DateTimeFormatUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * One post, given by the "postId" extra: author, time, title, every text and image block in
 * order, the upvote count and the first page of comments.
 */
public class CirclePostDetailActivity extends EasyActivity {

    protected TitleBar mTitleBar;
    protected LoadingLayout mLoadingLayout;
    protected LinearLayout mContentLayout;
    protected LinearLayout mCommentListLayout;
    /**
     * Empty when the extra is missing, and sent to the server as it is.
     */
    protected String postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = BundleUtils.getExtra(getIntent(), "postId", "");
        setContentView(R.layout.circle_post_detail_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mContentLayout = ViewFindUtils.findView(view, R.id.circle_post_detail_content);
        mCommentListLayout = ViewFindUtils.findView(view, R.id.circle_post_detail_comment_list);
        mTitleBar.setTitle(R.string.circle_post_detail_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Covers the screen until the detail reply arrives; failures replace it with a message.
        mLoadingLayout.showLoadingText("");
        CircleHttpClient.postDetail(activity, postId).observeToEasyObject(CirclePost.class).subscribe(new Consumer<EasyObjectEvent<CirclePost>>() {
            @Override
            public void accept(EasyObjectEvent<CirclePost> event) throws Throwable {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                // A non-zero code or missing data shows the server message in the loading layout
                // and skips the comments.
                if (event.code != 0 || event.data == null) {
                    mLoadingLayout.showText(event.message + "", null);
                    return;
                }
                // Order matters here: the post is drawn before its comments are requested.
                mLoadingLayout.hide();
                showPost(event.data);
                loadComments();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                if (!ActivityUtils.isDestroyed(activity)) {
                    // Network or parse errors show the exception message in place of the post.
                    mLoadingLayout.showText(throwable.getMessage() + "", null);
                }
            }
        });
    }

    public void showPost(CirclePost post) {
        ViewFindUtils.setImageUrl(view, R.id.circle_post_detail_user_avatar, activity, post.getCreateUserAvatar(), R.drawable.avatar_default, true);
        ViewFindUtils.setText(view, R.id.circle_post_detail_user_nickname, post.getCreateUserName() + "");
        // Shows the creation time relative to now instead of the raw server text.
        ViewFindUtils.setText(view, R.id.circle_post_detail_createat, DateTimeFormatUtils.formatRelativeTime(activity, post.getCreateAt()) + "");
        ViewFindUtils.setText(view, R.id.circle_post_detail_title, post.getPostTitle() + "");
        // The label and the count are joined with a space.
        ViewFindUtils.setText(view, R.id.circle_post_detail_upvote, getString(R.string.circle_post_upvote) + " " + post.getUpvoteQty());
        // Clears earlier blocks so drawing the post again does not duplicate them.
        mContentLayout.removeAllViews();
        if (post.getPostContent() != null) {
            for (ContentInfo contentInfo : post.getPostContent()) {
                // Types are matched ignoring case. Image views are added in block order, then
                // given their URL with a placeholder.
                if ("image".equalsIgnoreCase(contentInfo.getDataType())) {
                    ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.circle_post_detail_image_item, mContentLayout, false);
                    mContentLayout.addView(imageView);
                    ViewFindUtils.setImageUrl(imageView, -1, activity, contentInfo.getDataContent(), R.drawable.image_default);
                } else if ("text".equalsIgnoreCase(contentInfo.getDataType()) && !TextUtils.isEmpty(contentInfo.getDataContent())) {
                    TextView textView = new TextView(activity);
                    textView.setText(contentInfo.getDataContent());
                    mContentLayout.addView(textView);
                }
            }
        }
    }

    public void loadComments() {
        // Only the first page of 20 comments is loaded.
        CircleHttpClient.postCommentList(activity, postId, 20, 1).observeToEasyList(CirclePostComment.class).subscribe(new Consumer<EasyListEvent<CirclePostComment>>() {
            @Override
            public void accept(EasyListEvent<CirclePostComment> event) throws Throwable {
                // A failed or empty reply leaves the comment area as it was, with no message.
                if (ActivityUtils.isDestroyed(activity) || event.code != 0 || event.list == null) {
                    return;
                }
                // Cleared before filling, so a repeated load does not stack rows.
                mCommentListLayout.removeAllViews();
                for (CirclePostComment comment : event.list) {
                    View row = LayoutInflater.from(activity).inflate(R.layout.circle_user_post_comment_list_item, mCommentListLayout, false);
                    ViewFindUtils.setImageUrl(row, R.id.circle_user_post_comment_list_item_user_avatar, activity, comment.getCreateUserAvatar(), R.drawable.avatar_default, true);
                    ViewFindUtils.setText(row, R.id.circle_user_post_comment_list_item_user_nickname, comment.getCreateUserName() + "");
                    ViewFindUtils.setText(row, R.id.circle_user_post_comment_list_item_createat, DateTimeFormatUtils.formatRelativeTime(activity, comment.getCreateAt()) + "");
                    // A comment shows only its first non-empty text; its images are not shown.
                    ViewFindUtils.setText(row, R.id.circle_user_post_comment_list_item_comment_content, ContentInfoUtils.getFirstText(comment.getCommentContent()));
                    // The row layout is shared with the user's comment list, where it names the
                    // post; here that line is hidden.
                    ViewFindUtils.setVisible(row, R.id.circle_user_post_comment_list_item_post_title, false);
                    mCommentListLayout.addView(row);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Comment errors are only logged, because the post itself is already on screen.
                LogUtils.e(throwable, throwable.getMessage());
            }
        });
    }
}
