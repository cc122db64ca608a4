/*
 * Builds requests for the community: post lists, a post's detail and comments, adding a comment
 * and upvoting. Each method starts from ArgsParseUtils.parseArgs, adds its own fields and returns
 * an unsent EasyHttpPost that the caller observes. The paged calls share pageParams, so they share
 * the same paging rule.
 */
package cn.drabevex.android.circle;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ArgsParseUtils;

/**
 * Community requests. Pages are 1-based; a page below 1 is sent as 1.
 */
public class CircleHttpClient {

    /**
     * Posts of one circle, paged by count and page.
     */
    public static EasyHttpPost postList(Context context, String circleId, int count, int page) {
        ArrayMap<String, String> params = pageParams(context, count, page);
        // The empty-string concatenation sends a null id as "null" rather than failing.
        params.put("circleId", "" + circleId);
        return EasyHttp.post(context).url("/api/circle/postList").params(params);
    }

    /** The signed-in user's posts. */
    public static EasyHttpPost userPostList(Context context, int count, int page) {
        return EasyHttp.post(context).url("/api/circle/userPostList").params(pageParams(context, count, page));
    }

    /** The signed-in user's comments. */
    public static EasyHttpPost userPostCommentList(Context context, int count, int page) {
        return EasyHttp.post(context).url("/api/circle/userPostCommentList").params(pageParams(context, count, page));
    }

    /**
     * One post with its content blocks; CirclePostDetailActivity reads the reply as a CirclePost.
     */
    public static EasyHttpPost postDetail(Context context, String postId) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("postId", "" + postId);
        return EasyHttp.post(context).url("/api/circle/postDetail").params(params);
    }

    /**
     * Comments on one post, paged the same way as the post lists.
     */
    public static EasyHttpPost postCommentList(Context context, String postId, int count, int page) {
        ArrayMap<String, String> params = pageParams(context, count, page);
        params.put("postId", "" + postId);
        return EasyHttp.post(context).url("/api/circle/postCommentList").params(params);
    }

    /**
     * commentContent is a JSON array of {dataType: "text"|"image", dataContent}; images are
     * uploaded URLs.
     */
    public static EasyHttpPost postCommentAdd(Context context, String postId, String commentContent) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("postId", "" + postId);
        params.put("commentContent", "" + commentContent);
        return EasyHttp.post(context).url("/api/circle/postCommentAdd").params(params);
    }

    /** A signed-in user upvotes a post once. */
    public static EasyHttpPost postUpvote(Context context, String postId) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("postId", "" + postId);
        return EasyHttp.post(context).url("/api/circle/postUpvote").params(params);
    }

    /**
     * count is sent as given, while page is clamped. Page 0 or -3 becomes "1", and page 3 stays
     * "3".
     */
    private static ArrayMap<String, String> pageParams(Context context, int count, int page) {
        ArrayMap<String, String> params = ArgsParseUtils.parseArgs(context);
        params.put("count", "" + count);
        params.put("page", page < 1 ? "1" : "" + page);
        return params;
    }
}
