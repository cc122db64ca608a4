/*
 * Stores a per-post "upvoted" flag in preferences, keyed by postId, so the device remembers it
 * across launches.
 */
package cn.drabevex.android.circle;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;

/**
 * Remembers on the device which posts this user has upvoted.
 */
public class CircleUtils {

    public static boolean isCirclePostSelected(EasyActivity activity, CirclePost circlePost) {
        // The key is "circle_post_selected_" plus the post id; a post never stored reads false.
        return PreferencesUtils.get(activity, "circle_post_selected_" + circlePost.getPostId(), false);
    }

    public static void setCirclePostSelected(EasyActivity activity, CirclePost circlePost, boolean selected) {
        // Writes the same key, so setting false clears the mark for that post.
        PreferencesUtils.set(activity, "circle_post_selected_" + circlePost.getPostId(), selected);
    }
}
