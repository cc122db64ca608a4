package cn.drabevex.adplus;

/**
 * Tencent's GDT network. Its SDK (com.qq.e.ads) is not in this build, so AdPlusUtils.adBaseExist
 * keeps it out and it loads nothing.
 */
public class AdBaseGDT extends AdBase {

    /**
     * Names this network among the AdPlus networks, though it loads nothing.
     */
    @Override
    public String adBaseType() {
        return AdPlus.AD_BASE_TYPE_GDT;
    }
}
