/*
 * Holds one feedback message or reply as the server returns it, with author, text, tag, time and
 * attached image URLs.
 */
package cn.drabevex.android.feedback;

import java.util.List;

/**
 * One feedback entry of /api/feedback/userList; its replies come as entries of the same shape.
 */
public class Feedback {

    private int id;
    private String userId;
    private String nickName;
    private String avatar;
    private String content;
    private String tag;
    private String createAt;
    /**
     * URLs of the images attached to this entry.
     */
    private List<String> images;
    /**
     * Replies are Feedback objects too, so a reply could itself hold replies.
     */
    private List<Feedback> replyList;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getCreateAt() {
        return createAt;
    }

    public List<String> getImages() {
        return images;
    }

    public List<Feedback> getReplyList() {
        return replyList;
    }
}
