/*
 * Holds one post as the server returns it, with fields filled from the reply since no constructor
 * or setters set most of them. The detail screen reads the author, time, title, content blocks and
 * counts, and CircleUtils keys its local upvote flag by postId.
 */
package cn.drabevex.android.circle;

import cn.drabevex.android.circle.content.ContentInfo;

import java.util.List;

/**
 * One post of a circle. A post with an action opens that target (type, action, args, appid,
 * ghid, as EasyTypeAction takes them) instead of the detail screen.
 */
public class CirclePost {

    private String postId;
    private String postTitle;
    /**
     * Ordered text and image blocks; null when the reply has none, which showPost checks for.
     */
    private List<ContentInfo> postContent;
    private String createUserName;
    private String createUserAvatar;
    /**
     * Raw time text that DateTimeFormatUtils formats as a relative time.
     */
    private String createAt;
    private int replyQty;
    /**
     * The only field with a setter, so the count can be changed locally without fetching the post
     * again.
     */
    private int upvoteQty;
    /**
     * title through ghid describe the action target; title is separate from the post's own
     * postTitle.
     */
    private String title;
    private String type;
    private String action;
    private String args;
    private String appid;
    private String ghid;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public List<ContentInfo> getPostContent() {
        return postContent;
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

    public int getReplyQty() {
        return replyQty;
    }

    public int getUpvoteQty() {
        return upvoteQty;
    }

    public void setUpvoteQty(int upvoteQty) {
        this.upvoteQty = upvoteQty;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getArgs() {
        return args;
    }

    public String getAppid() {
        return appid;
    }

    public String getGhid() {
        return ghid;
    }
}
