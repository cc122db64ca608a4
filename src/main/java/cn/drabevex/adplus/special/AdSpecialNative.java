/*
 * Produces the view for a native ad from AdSpecial data, using the native layouts, and forwards
 * clicks and attaches to the AdPlus listener as "SPECIAL". The view is inflated on the first
 * getView call and then cached, so the ad's fields are read only once. Later changes to the
 * AdSpecial do not reach the view.
 */
package cn.drabevex.adplus.special;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;

public class AdSpecialNative {
    protected AdSpecial ad;
    protected AdPlus.AdPlusListener listener;
    protected View view;

    public AdSpecialNative(AdSpecial ad, AdPlus.AdPlusListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public AdSpecial getAd() {
        return ad;
    }

    /**
     * The layout depends on the button text. With no text, the first layout shows the banner
     * image. With text, the second layout shows the banner if there is one, or else the logo at a
     * fixed 60dp width.
     */
    public View getView(final EasyActivity activity) {
        if (view != null) {
            return view;
        }
        String imgUrl = "";
        if (TextUtils.isEmpty(ad.getBtnText())) {
            view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_native_template_view_special1, null);
            imgUrl = ad.getBanner();
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.ad_plus_native_template_view_special2, null);
            if (!TextUtils.isEmpty(ad.getBanner())) {
                imgUrl = ad.getBanner();
            } else {
                imgUrl = ad.getLogo();
                ImageView img = ViewFindUtils.getView(view, R.id.ad_plus_native_template_view_special_image);
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                layoutParams.width = DimenUtils.dp2px(activity, 60);
                img.setLayoutParams(layoutParams);
            }
        }
        ViewFindUtils.setImageUrl(view, R.id.ad_plus_native_template_view_special_image, activity, imgUrl, R.drawable.image_default_transparent, false, true, false, 0);
        // Color.parseColor throws IllegalArgumentException for a bgColor it cannot parse; a null
        // or empty value gives white.
        ViewFindUtils.setBackgroundColor(view, R.id.ad_plus_native_template_view_special_layout, !TextUtils.isEmpty(ad.getBgColor()) ? Color.parseColor(ad.getBgColor()) : Color.WHITE);
        ViewFindUtils.setText(view, R.id.ad_plus_native_template_view_special_title, ad.getSpecialName());
        ViewFindUtils.setText(view, R.id.ad_plus_native_template_view_special_description, ad.getDescription());
        ViewFindUtils.setText(view, R.id.ad_plus_native_template_view_special_btn, ad.getBtnText());
        ViewFindUtils.setOnClickListener(view, R.id.ad_plus_native_template_view_special_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlusUtils.onAdClicked(listener, "SPECIAL");
            }
        });
        // Runs each time the view is attached to a window, so a re-added view counts as opened
        // each time.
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
