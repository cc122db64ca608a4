/*
 * Base screen that shows ads at fixed moments through one AdPlus instance. It requests an
 * interstitial once data is initialised, a splash dialog or full-screen interstitial when the app
 * returns to the front, and an ad when an activity started with REQUEST_FOR_RESULT_INTERSTITIAL_AD
 * returns. The channel reported by isChannelGoogle picks the ad kind, and adMillisCheck gates each
 * request. adIntervalCheck false lifts that gate only on return and on result. The startActivity
 * flag is raised when this screen starts an activity or an ad is clicked, and lowered in onStart
 * and onActivityResult.
 */
package cn.drabevex.adplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyApplicationManager;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;

/**
 * 可以自动加载插屏和开屏广告
 */
public class AdPlusInterstitialActivity extends EasyActivity {
    protected AdPlus adPlus;
    protected boolean showInterstitialAd = true;
    protected boolean adIntervalCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adPlus = new AdPlus();
        // Both extras default to true when the launching intent lacks them.
        showInterstitialAd = BundleUtils.getExtra(this.getIntent(), "showInterstitialAd", true);
        adIntervalCheck = BundleUtils.getExtra(this.getIntent(), "adIntervalCheck", true);
    }

    /**
     * 显示插屏或普通广告
     * @return whether the ad is being loaded to show
     */
    public boolean showInterstitialAd() {
        // The condition reduces to: not the isChannelGoogle channel, showInterstitialAd true, and
        // adMillisCheck true. For example, showInterstitialAd true with adMillisCheck false gives
        // (false || false), so no ad; showInterstitialAd false fails the last term.
        // adIntervalCheck is not read here.
        if(!ChannelUtils.isChannelGoogle(activity) && (!showInterstitialAd || AdPlusUtils.adMillisCheck(activity)) && showInterstitialAd) {
            adPlus.loadInterstitialAd(activity, false, "", new AdPlus.AdPlusListener() {
                @Override
                public void onAdClicked(String adBaseType) {
                    startActivity = true;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        showInterstitialAd();
    }

    /**
     * Set on navigation from this screen or an ad click, and cleared in onStart and
     * onActivityResult.
     */
    protected boolean startActivity = false;

    @Override
    protected void onStart() {
        super.onStart();
        startActivity = false;
        // Only a return of the app to the front requests an ad, not every onStart. The flag is
        // reset first, so it reflects only what happens after this start.
        if(EasyApplicationManager.get().isAppBackToFront()) {
            if (ChannelUtils.isChannelGoogle(activity)) {
                //谷歌渠道只添加插屏全屏广告
                if(adIntervalCheck && !AdPlusUtils.adMillisCheck(activity)) {
                    return;
                }
                adPlus.loadInterstitialFullAd(activity, false, "", new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClicked(String adBaseType) {
                        startActivity = true;
                    }
                });
            } else {
                //其他渠道支持开屏广告
                if(adIntervalCheck && !AdPlusUtils.adMillisCheck(activity)) {
                    return;
                }
                // The dialog hands over its layout, the splash is loaded into it, and the ad's
                // close dismisses the dialog.
                AdPlusSplashDialogFragment.newInstance().setSplashAdListener(new AdPlusSplashDialogFragment.SplashAdListener() {
                    @Override
                    public void setSplashAd(AdPlusSplashDialogFragment fragment, ViewGroup splashAdLayout) {
                        adPlus.loadSplashAd(activity, splashAdLayout, -1, -1, false, "", new AdPlus.AdPlusListener() {
                            @Override
                            public void onAdClicked(String adBaseType) {
                                startActivity = true;
                            }

                            @Override
                            public void onAdClosed(String adBaseType) {
                                AdPlusSplashDialogFragment.dismissCurrent(activity);
                            }
                        });
                    }
                }).show(activity);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity = true;
        super.startActivity(intent);
    }

    public static final int REQUEST_FOR_RESULT_INTERSTITIAL_AD = 20091;

    /**
     * This overload uses the request code that makes onActivityResult request an ad when the
     * started activity returns.
     */
    public void startActivityForResult(Intent intent) {
        startActivityForResult(intent, REQUEST_FOR_RESULT_INTERSTITIAL_AD);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        startActivity = true;
        // The launched intent's adIntervalCheck extra, when present, replaces this screen's own
        // setting. For example, an intent carrying false makes the result handler skip the timing
        // check and request an ad at once.
        if(BundleUtils.hasExtra(intent, "adIntervalCheck")) {
            adIntervalCheck = BundleUtils.getExtra(intent, "adIntervalCheck", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        startActivity = false;
        // Other request codes only reset the flag.
        if(requestCode == REQUEST_FOR_RESULT_INTERSTITIAL_AD) {
            if (ChannelUtils.isChannelGoogle(activity)) {
                //谷歌渠道只添加插屏全屏广告
                if(adIntervalCheck && !AdPlusUtils.adMillisCheck(activity)) {
                    return;
                }
                adPlus.loadInterstitialFullAd(activity, false, "", new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClicked(String adBaseType) {
                        startActivity = true;
                    }
                });
            } else {
                //其他渠道支持插屏广告
                if(adIntervalCheck && !AdPlusUtils.adMillisCheck(activity)) {
                    return;
                }
                adPlus.loadInterstitialAd(activity, false, "", new AdPlus.AdPlusListener() {
                    @Override
                    public void onAdClicked(String adBaseType) {
                        startActivity = true;
                    }
                });
            }
        }
    }
}
