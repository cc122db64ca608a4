/*
 * Holds the incense screen's settings with their defaults: three sticks, every toggle on, an empty
 * wish text and the default background. Each setting has a plain getter, and all except autoNianLi
 * have a setter.
 */
package cn.drabevex.shaoxiang.entitiy;

/**
 * Settings of the incense screen, kept as JSON in the shaoxiang_setting_data preference.
 */
public class ShaoXiangConfig {
    /**
     * 1 or 3 sticks.
     */
    private int xiangQty = 3;
    private boolean showLazhu = true;
    private boolean showWishText = true;
    private String wishText = "";
    private boolean touchFeedback = true;
    private boolean autoNianLi = true;
    /**
     * A background name of background_names, or the path of a picked image.
     */
    private String background = "background_default";

    public int getXiangQty() {
        return xiangQty;
    }

    /**
     * The value is stored unchecked, so callers must pass 1 or 3 themselves.
     */
    public void setXiangQty(int xiangQty) {
        this.xiangQty = xiangQty;
    }

    public boolean isShowLazhu() {
        return showLazhu;
    }

    public void setShowLazhu(boolean showLazhu) {
        this.showLazhu = showLazhu;
    }

    public boolean isShowWishText() {
        return showWishText;
    }

    public void setShowWishText(boolean showWishText) {
        this.showWishText = showWishText;
    }

    public String getWishText() {
        return wishText;
    }

    public void setWishText(String wishText) {
        this.wishText = wishText;
    }

    public boolean isTouchFeedback() {
        return touchFeedback;
    }

    public void setTouchFeedback(boolean touchFeedback) {
        this.touchFeedback = touchFeedback;
    }

    public boolean isAutoNianLi() {
        return autoNianLi;
    }

    public String getBackground() {
        return background;
    }

    /**
     * Either a name or an image path is accepted here, and nothing tells them apart when storing.
     */
    public void setBackground(String background) {
        this.background = background;
    }
}
