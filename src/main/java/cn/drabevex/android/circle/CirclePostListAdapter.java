/*
 * Binds circle posts into the rows of a RecyclerView adapter that also has header and footer rows.
 * Each row shows the author, a relative time, reply and upvote counts, an optional bold title, the
 * first text block and up to nine images. Tapping upvote updates the row at once and records the
 * selection through CircleUtils, then sends the request. On success the matching item's count is
 * raised and its row is redrawn at its list index plus the header count. Tapping the row runs the
 * item's own action when it has one, otherwise it opens the post detail screen.
 */
package cn.drabevex.android.circle;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.android.circle.content.ContentInfo;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.time.DateTimeFormatUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CirclePostListAdapter extends CommonHeaderFooterAdapter<CirclePost> {

    /**
     * Uses the default post row layout.
     */
    public CirclePostListAdapter(EasyActivity activity) {
        super(activity, R.layout.circle_post_list_item);
    }

    /**
     * convert binds by fixed view ids whatever the layout, so a layout passed here is expected to
     * contain the same ids.
     */
    public CirclePostListAdapter(EasyActivity activity, int layoutId) {
        super(activity, layoutId);
    }

    /**
     * Returns a new list of the post's content entries whose data type is "image", matched
     * case-insensitively, in content order. A null post or null or empty content gives an empty
     * list, never null.
     */
    public ArrayList<ContentInfo> getItemContentImageList(CirclePost circlePost) {
        ArrayList<ContentInfo> imageList = new ArrayList<>();
        if (circlePost != null && circlePost.getPostContent() != null && circlePost.getPostContent().size() > 0) {
            for (int i = 0; i < circlePost.getPostContent().size(); i++) {
                if ("image".equalsIgnoreCase(circlePost.getPostContent().get(i).getDataType())) {
                    imageList.add(circlePost.getPostContent().get(i));
                }
            }
        }
        return imageList;
    }

    @Override
    public void convert(final ViewHolder holder, final CirclePost item, int position) {
        // A null item returns before anything is bound, so the row keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }
        holder.setImageUrl(R.id.circle_post_list_item_user_avatar, activity, item.getCreateUserAvatar(), R.drawable.avatar_default, true);
        // Appending "" hands setText a String; a null name would show as the text "null".
        holder.setText(R.id.circle_post_list_item_user_nickname, item.getCreateUserName() + "");
        holder.setText(R.id.circle_post_list_item_createat, DateTimeFormatUtils.formatRelativeTime(activity, item.getCreateAt()) + "");
        holder.setText(R.id.circle_post_list_item_reply_qty, item.getReplyQty() + "");
        // A count of zero or less shows the localized upvote label instead of a number, e.g. 0
        // gives the label and 5 gives "5".
        holder.setText(R.id.circle_post_list_item_upvote, item.getUpvoteQty() <= 0 ? activity.getString(R.string.circle_post_upvote) : item.getUpvoteQty() + "");
        // The highlight comes from the selection CircleUtils stores for this post, not from a
        // field of the item.
        holder.setSelected(R.id.circle_post_list_item_upvote, CircleUtils.isCirclePostSelected(activity, item));
        holder.setOnClickListener(R.id.circle_post_list_item_upvote, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils reports as a fast click is dropped, so a quick double tap
                // sends one request.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Shows the expected count before the server answers, without changing the item:
                // an item holding 4 shows "5" but still holds 4, and an item holding 0 or less
                // shows "1".
                holder.setText(R.id.circle_post_list_item_upvote, item.getUpvoteQty() <= 0 ? "1" : item.getUpvoteQty() + 1 + "");
                holder.setSelected(R.id.circle_post_list_item_upvote, true);
                CircleUtils.setCirclePostSelected(activity, item, true);
                // The returned disposable is not kept, so this request is not cancelled with the
                // screen.
                CircleHttpClient.postUpvote(activity, item.getPostId() + "").observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                    @Override
                    public void accept(EasyBaseEvent easyBase) throws Throwable {
                        // A code of 0 is treated as success.
                        if (easyBase.code == 0) {
                            // The id is read from the captured item, not from the holder, because
                            // a recycled holder may now show a different post. The matching row is
                            // then found by id in the current list.
                            final String postId = item.getPostId() + "";
                            // Stops at the first post with the same id. The adapter position adds
                            // the header rows, e.g. one header and list index 2 give position 3.
                            for (int i = 0; i < getList().size(); i++) {
                                if (TextUtils.equals(getItem(i).getPostId() + "", postId)) {
                                    getItem(i).setUpvoteQty(getItem(i).getUpvoteQty() + 1);
                                    notifyItemChanged(getHeadersCount() + i);
                                    break;
                                }
                            }
                        } else {
                            // On a nonzero code the item count is not incremented and the rebind
                            // puts the optimistic text back to it. The selected state stays, as a
                            // refusal may mean the post is already upvoted.
                            ToastUtils.show(activity, easyBase.message + "");
                            // Rebinds every row, not only this one.
                            notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Appending "" keeps the toast text a String even when the throwable has
                        // no message.
                        ToastUtils.show(activity, throwable.getMessage() + "");
                        // Nothing was recorded, so the selected state and the text are rolled back.
                        CircleUtils.setCirclePostSelected(activity, item, false);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // 内容展示逻辑
        // 标题
        if (!TextUtils.isEmpty(item.getPostTitle())) {
            // A non-empty title is set in bold through a StyleSpan. Otherwise the view is cleared
            // and hidden, so a recycled row does not show a title from an earlier post.
            holder.setText(R.id.circle_post_list_item_title, new Spanny(item.getPostTitle(), new StyleSpan(Typeface.BOLD)));
            holder.setVisible(R.id.circle_post_list_item_title, true);
        } else {
            holder.setText(R.id.circle_post_list_item_title, "");
            holder.setVisible(R.id.circle_post_list_item_title, false);
        }
        // 处理帖子正文
        String firstText = null;
        // Makes a single pass over the content that collects every image and the first non-empty
        // text.
        ArrayList<ContentInfo> imageContentList = new ArrayList<>();
        List<ContentInfo> postContentList = item.getPostContent();
        if (postContentList != null && item.getPostContent().size() > 0) {
            for (int i = 0; i < item.getPostContent().size(); i++) {
                // 获取所有的图片
                if ("image".equalsIgnoreCase(item.getPostContent().get(i).getDataType())) {
                    imageContentList.add(item.getPostContent().get(i));
                }
                // 获取第一个文本
                if ("text".equalsIgnoreCase(item.getPostContent().get(i).getDataType()) && TextUtils.isEmpty(firstText)) {
                    firstText = item.getPostContent().get(i).getDataContent();
                }
            }
        }
        // Cleared when hidden, for the same recycling reason as the title.
        if (!TextUtils.isEmpty(firstText)) {
            holder.setText(R.id.circle_post_list_item_content_text, firstText);
            holder.setVisible(R.id.circle_post_list_item_content_text, true);
        } else {
            holder.setText(R.id.circle_post_list_item_content_text, "");
            holder.setVisible(R.id.circle_post_list_item_content_text, false);
        }
        // 处理图片
        if (imageContentList.size() > 0) {
            holder.setVisible(R.id.circle_post_list_item_content_image_layout, true);
            // Nine image slots are looked up by the names circle_post_list_item_content_image_0 to
            // _8. Slots past the image count are set INVISIBLE, not GONE, so they keep their
            // space. With 4 images, slots 0–3 load and 4–8 are blank; images past the ninth are
            // not shown.
            for (int i = 0; i < 9; i++) {
                final int circleItemContentImageId = ResourceUtils.getId(activity, "circle_post_list_item_content_image_" + i);
                if (i < imageContentList.size()) {
                    holder.setVisibility(circleItemContentImageId, View.VISIBLE);
                    holder.setImageUrl(circleItemContentImageId, activity, imageContentList.get(i).getDataContent(), R.drawable.image_default);
                } else {
                    holder.setVisibility(circleItemContentImageId, View.INVISIBLE);
                }
            }
        } else {
            // The whole image area is hidden when the post has no images.
            holder.setVisible(R.id.circle_post_list_item_content_image_layout, false);
        }

        // 点击进入详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Both branches log the same analytics event. A non-empty action passes the item's
                // routing fields to EasyTypeAction; otherwise the detail screen gets the post id
                // under "postId".
                if (!TextUtils.isEmpty(item.getAction())) {
                    AppAgentUtils.onEvent(activity, "CIRCLE_POST_LIST_ITEM_CLICK", "CIRCLE_POST_DETAIL");
                    EasyTypeAction.startAction(activity, item.getTitle(), item.getType(), item.getAction(), item.getArgs(), item.getAppid(), item.getGhid());
                } else {
                    AppAgentUtils.onEvent(activity, "CIRCLE_POST_LIST_ITEM_CLICK", "CIRCLE_POST_DETAIL");
                    activity.startActivity(new Intent(activity, CirclePostDetailActivity.class)
                            .putExtra("postId", item.getPostId())
                    );
                }
            }
        });
    }
}
