package cn.drabevex.adplus;

/**
 * Google's AdMob network. Its SDK (com.google.android.gms.ads) is not in this build, so
 * AdPlusUtils.adBaseExist keeps it out and it loads nothing.
 */
public class AdBaseADMOB extends AdBase {

    /**
     * Names this network among the AdPlus networks, though it loads nothing.
     */
    @Override
    public String adBaseType() {
        return AdPlus.AD_BASE_TYPE_ADMOB;
    }
}
