/*
 * Shows an ad built from AdSpecial data as a non-cancelable image dialog and reports its opening,
 * click and close to the AdPlus listener under "SPECIAL".
 */
package cn.drabevex.adplus.special;

import android.text.TextUtils;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;

public class AdSpecialInterstitial {
    protected AdSpecial ad;
    protected AdPlus.AdPlusListener listener;

    public AdSpecialInterstitial(AdSpecial ad, AdPlus.AdPlusListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public AdSpecial getAd() {
        return ad;
    }

    /**
     * Reports the ad as opened before the dialog is built. The image is the first img entry, then
     * banner, then logo; for example, an empty img list with banner "b" uses "b". The positive
     * button reports a click and the cancel button a close.
     */
    public void showAd(final EasyActivity activity) {
        AdPlusUtils.onAdOpened(listener, "SPECIAL");
        String imgUrl = "";
        if (ad.getImg() != null && ad.getImg().size() > 0) {
            imgUrl = ad.getImg().get(0);
        } else if (!TextUtils.isEmpty(ad.getBanner())) {
            imgUrl = ad.getBanner();
        } else {
            imgUrl = ad.getLogo();
        }
        EasyTypeImageDialogFragment.newInstance().title(ad.getTitle()).img(imgUrl).ad(true).cancelable(false).positiveListener(new EasyTypeImageDialogFragment.OnClickListener() {
            @Override
            public void onClick(EasyTypeImageDialogFragment dialogFragment, int which) {
                AdPlusUtils.onAdClicked(listener, "SPECIAL");
            }
        }).cancelListener(new EasyTypeImageDialogFragment.OnClickListener() {
            @Override
            public void onClick(EasyTypeImageDialogFragment dialogFragment, int which) {
                AdPlusUtils.onAdClosed(listener, "SPECIAL");
            }
        }).show(activity);
    }
}
