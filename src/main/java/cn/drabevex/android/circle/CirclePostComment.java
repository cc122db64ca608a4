/*
 * Holds one comment as the server returns it; the detail screen shows its author, relative time
 * and first text block.
 */
package cn.drabevex.android.circle;

import cn.drabevex.android.circle.content.ContentInfo;

import java.util.List;

/**
 * One comment on a post, with the title of the post it belongs to.
 */
public class CirclePostComment {

    private String postId;
    /**
     * Lets a list of a user's comments name each comment's post; the detail screen hides it.
     */
    private String postTitle;
    /**
     * Blocks of the same shape as a post body, read through ContentInfoUtils.getFirstText.
     */
    private List<ContentInfo> commentContent;
    private String createUserName;
    private String createUserAvatar;
    private String createAt;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public List<ContentInfo> getCommentContent() {
        return commentContent;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public String getCreateAt() {
        return createAt;
    }
}
