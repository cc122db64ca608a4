/*
 * Plain holder for one promoted entry, with getters and no setters or constructor arguments. The
 * fields keep whatever a deserializer placed in them, and any field left unset reads as null.
 */
package cn.drabevex.android.special;

import java.util.List;

/**
 * A house ad (or other promoted item) from the server: what it shows and the action it opens.
 */
public class Special {
    private String specialId;
    private String specialName;
    private String type;
    private String action;
    private String args;
    private String appid;
    private String ghid;
    private String banner;
    /**
     * Unlike the other fields, img holds several strings. getImg hands back this list itself, so
     * changes a caller makes to it show up here.
     */
    private List<String> img;
    private String logo;
    private String bgColor;
    private String btnText;
    private String description;
    private String title;

    public String getSpecialId() {
        return specialId;
    }

    public String getSpecialName() {
        return specialName;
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

    public String getBanner() {
        return banner;
    }

    public List<String> getImg() {
        return img;
    }

    public String getLogo() {
        return logo;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
