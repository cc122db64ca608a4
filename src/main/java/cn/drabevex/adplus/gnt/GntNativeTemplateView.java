/*
 * Hosts an AdMob native ad inside a layout that is chosen at run time. setTemplateLayout inflates
 * the given layout into this frame and caches its child views by id. setStyles pushes fonts,
 * colors, sizes and backgrounds from a GntNativeTemplateStyle onto those views. setNativeAd fills
 * the views from a NativeAd and registers each one with the NativeAdView. Both setStyles and
 * setNativeAd read the cached views, so setTemplateLayout has to run first.
 */
package cn.drabevex.adplus.gnt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.drabevex.android.R;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class GntNativeTemplateView extends FrameLayout {

    /**
     * Children of the inflated template; each stays null until setTemplateLayout finds its id, and
     * stays null if the template lacks that id.
     */
    private NativeAdView nativeAdView;
    private GntNativeTemplateStyle styles;
    private TextView primaryView;
    private TextView secondaryView;
    private TextView tertiaryView;
    private Button callToActionView;
    private ImageView iconView;
    private MediaView mediaView;
    /**
     * The last ad passed to setNativeAd; only destroyNativeAd reads it.
     */
    private NativeAd nativeAd;
    private ConstraintLayout background;

    /**
     * Unlike the other constructors, this one calls onFinishInflate itself; no child views exist
     * yet, so setTemplateLayout is still needed before styling or binding an ad.
     */
    public GntNativeTemplateView(Context context) {
        super(context);
        onFinishInflate();
    }

    public GntNativeTemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GntNativeTemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GntNativeTemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies the style at once, so it needs a non-null style and an inflated template with a
     * background view. Calling it again re-applies only the entries that are set, and earlier
     * values stay on the rest.
     */
    public void setStyles(GntNativeTemplateStyle styles) {
        this.styles = styles;
        applyStyles();
    }

    /**
     * Returns null until setTemplateLayout has inflated a template containing the native ad view
     * id.
     */
    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * The main background is set first, so a per-view text background further down replaces it on
     * that view. A null style entry, a size that is not above zero, or a text color of zero (none
     * given), leaves the view's current value unchanged.
     */
    private void applyStyles() {
        ColorDrawable mainBackground = styles.getMainBackgroundColor();
        if (mainBackground != null) {
            background.setBackground(mainBackground);
            if (primaryView != null) {
                primaryView.setBackground(mainBackground);
            }
            if (secondaryView != null) {
                secondaryView.setBackground(mainBackground);
            }
            if (tertiaryView != null) {
                tertiaryView.setBackground(mainBackground);
            }
        }

        if (styles.getPrimaryTextTypeface() != null) {
            if (primaryView != null) {
                primaryView.setTypeface(styles.getPrimaryTextTypeface());
            }
        }

        if (styles.getSecondaryTextTypeface() != null) {
            if (secondaryView != null) {
                secondaryView.setTypeface(styles.getSecondaryTextTypeface());
            }
        }

        if (styles.getTertiaryTextTypeface() != null) {
            if (tertiaryView != null) {
                tertiaryView.setTypeface(styles.getTertiaryTextTypeface());
            }
        }

        if (styles.getCallToActionTextTypeface() != null) {
            if (callToActionView != null) {
                callToActionView.setTypeface(styles.getCallToActionTextTypeface());
            }
        }

        if (styles.getPrimaryTextTypefaceColor() != 0) {
            if (primaryView != null) {
                primaryView.setTextColor(styles.getPrimaryTextTypefaceColor());
            }
        }

        if (styles.getSecondaryTextTypefaceColor() != 0) {
            if (secondaryView != null) {
                secondaryView.setTextColor(styles.getSecondaryTextTypefaceColor());
            }
        }

        if (styles.getTertiaryTextTypefaceColor() != 0) {
            if (tertiaryView != null) {
                tertiaryView.setTextColor(styles.getTertiaryTextTypefaceColor());
            }
        }

        if (styles.getCallToActionTypefaceColor() != 0) {
            if (callToActionView != null) {
                callToActionView.setTextColor(styles.getCallToActionTypefaceColor());
            }
        }

        // TextView.setTextSize(float) reads the value as scaled pixels, so a size of 14 becomes
        // 14sp.
        if (styles.getCallToActionTextSize() > 0) {
            if (callToActionView != null) {
                callToActionView.setTextSize(styles.getCallToActionTextSize());
            }
        }

        if (styles.getPrimaryTextSize() > 0) {
            if (primaryView != null) {
                primaryView.setTextSize(styles.getPrimaryTextSize());
            }
        }

        if (styles.getSecondaryTextSize() > 0) {
            if (secondaryView != null) {
                secondaryView.setTextSize(styles.getSecondaryTextSize());
            }
        }

        if (styles.getTertiaryTextSize() > 0) {
            if (tertiaryView != null) {
                tertiaryView.setTextSize(styles.getTertiaryTextSize());
            }
        }

        if (styles.getCallToActionBackgroundColor() != null) {
            if (callToActionView != null) {
                callToActionView.setBackground(styles.getCallToActionBackgroundColor());
            }
        }

        if (styles.getPrimaryTextBackgroundColor() != null) {
            if (primaryView != null) {
                primaryView.setBackground(styles.getPrimaryTextBackgroundColor());
            }
        }

        if (styles.getSecondaryTextBackgroundColor() != null) {
            if (secondaryView != null) {
                secondaryView.setBackground(styles.getSecondaryTextBackgroundColor());
            }
        }

        if (styles.getTertiaryTextBackgroundColor() != null) {
            if (tertiaryView != null) {
                tertiaryView.setBackground(styles.getTertiaryTextBackgroundColor());
            }
        }

        // invalidate redraws with the new colors, and requestLayout is needed because typeface and
        // text size changes can alter measured sizes.
        invalidate();
        requestLayout();
    }

    /**
     * Returns true only when a store name is present and the advertiser is null or empty
     * (TextUtils.isEmpty treats both alike).
     */
    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * The primary, secondary, call-to-action, icon and media views are used without null checks,
     * so the template must contain them; only the body view is optional.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;

        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        // Stays empty when there is neither a store-only case nor an advertiser; then no store or
        // advertiser view is registered and the secondary line is blank.
        String secondaryText = "";

        NativeAd.Image icon = nativeAd.getIcon();

        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setMediaView(mediaView);
        secondaryView.setVisibility(VISIBLE);
        // The store is shown only when the advertiser is missing. For example, store "S" with
        // advertiser "A" shows "A" and registers the view as the advertiser view.
        if (adHasOnlyStore(nativeAd)) {
            nativeAdView.setStoreView(secondaryView);
            secondaryText = store;
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(secondaryView);
            secondaryText = advertiser;
        }

        primaryView.setText(headline);
        callToActionView.setText(nativeAd.getCallToAction());

        secondaryView.setText(secondaryText);
        secondaryView.setVisibility(VISIBLE);

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // The body text is bound only when the template has a body view; otherwise it is not
        // shown.
        if (tertiaryView != null) {
            tertiaryView.setText(body);
            nativeAdView.setBodyView(tertiaryView);
        }

        // Runs last, after every asset view has been registered and filled.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Needs a prior setNativeAd, because nativeAd is null until then.
     */
    public void destroyNativeAd() {
        nativeAd.destroy();
    }

    /**
     * Inflates the layout as children of this frame. If the inflater service is unavailable, it
     * returns and leaves every field as it was.
     */
    public void setTemplateLayout(int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        layoutInflater.inflate(layoutId, this);
        nativeAdView = findViewById(R.id.admob_native_ad_view);
        primaryView = findViewById(R.id.admob_ad_primary);
        secondaryView = findViewById(R.id.admob_ad_secondary);
        tertiaryView = findViewById(R.id.admob_ad_body);
        callToActionView = findViewById(R.id.admob_ad_cta);
        iconView = findViewById(R.id.admob_ad_icon);
        mediaView = findViewById(R.id.admob_ad_media);
        background = findViewById(R.id.admob_ad_background);
    }
}
