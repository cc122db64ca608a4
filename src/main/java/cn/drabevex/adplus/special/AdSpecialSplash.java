/*
 * Builds and caches the splash view for an ad from AdSpecial data: a single image plus a skip
 * control. It reports the ad's opening, click and close to the AdPlus listener under "SPECIAL".
 */
package cn.drabevex.adplus.special;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;

public class AdSpecialSplash {
    protected AdSpecial ad;
    protected AdPlus.AdPlusListener listener;
    protected View view;

    public AdSpecialSplash(AdSpecial ad, AdPlus.AdPlusListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public AdSpecial getAd() {
        return ad;
    }

    /**
     * The image comes from the first img entry, then banner, then logo; a null or empty img list
     * falls through to banner. Tapping the image reports a click, tapping skip reports a close,
     * and each attach to a window reports the ad as opened. Later calls return the cached view
     * without reading the ad again.
     */
    public View getView(final EasyActivity activity) {
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_splash_template_view_special, null);
        String imgUrl = "";
        if (ad.getImg() != null && ad.getImg().size() > 0) {
            imgUrl = ad.getImg().get(0);
        } else if (!TextUtils.isEmpty(ad.getBanner())) {
            imgUrl = ad.getBanner();
        } else {
            imgUrl = ad.getLogo();
        }
        ViewFindUtils.setImageUrl(view, R.id.ad_plus_splash_template_view_special_image, activity, imgUrl, R.drawable.image_default_transparent, false, true, false, 0);
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_splash_template_view_special_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlusUtils.onAdClicked(listener, "SPECIAL");
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_splash_template_view_special_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlusUtils.onAdClosed(listener, "SPECIAL");
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdPlusUtils.onAdOpened(listener, "SPECIAL");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        return view;
    }
}
