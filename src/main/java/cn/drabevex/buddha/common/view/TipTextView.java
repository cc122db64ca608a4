/*
 * A white tip label that floats upward and fades out, then removes itself from its parent.
 * showTips makes it visible and starts a one-second animation that moves it up, fades it and
 * shrinks it to 70% around its centre. When the animation ends, the view is set to GONE and
 * removed from its parent on a later message-loop pass.
 */
package cn.drabevex.buddha.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.res.DimenUtils;

public class TipTextView extends TextView {
    /**
     * Duration in milliseconds, applied to the whole animation set. The set's duration overrides
     * the durations of its children.
     */
    private static final int SHOW_TIME = 1000;
    /**
     * Upward travel distance, converted from 120dp to pixels once per instance.
     */
    private final int mTranslateHeight;

    public TipTextView(Context context) {
        super(context);

        mTranslateHeight = DimenUtils.dp2px(getContext(), 120f);

        // Only the code-only constructor sets white text and the small size. The XML constructors
        // keep whatever the layout attributes set.
        setTextColor(context.getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp2px(context, 6.9f));
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTranslateHeight = DimenUtils.dp2px(getContext(), 120f);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTranslateHeight = DimenUtils.dp2px(getContext(), 120f);
    }

    public void showTips() {
        this.setVisibility(View.VISIBLE);
        topTranslateAnimation();
    }

    private void topTranslateAnimation() {
        // The scale pivots at half the width and height, so the text shrinks toward its centre
        // rather than toward a corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画往上移动
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mTranslateHeight);
        animation.setDuration(SHOW_TIME);
        //渐变动画 1.0 0.0
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // true makes the translate, fade and scale share one interpolator, so they stay in step.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(SHOW_TIME);
        // fillAfter keeps the faded, moved end state until the view is hidden, which avoids a
        // flash back to full opacity.
        animationSet.setFillAfter(true);
        this.startAnimation(animationSet);
        // Attaching the listener after startAnimation still catches the end event, because the
        // animation only begins on the next drawn frame.
        animationSet.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Removal is posted, not done directly, because a view should not be detached from
                // its parent while the animation callback is running. The parent must be a
                // LinearLayout when this runs.
                post(new Runnable() {

                    @Override
                    public void run() {
                        ((LinearLayout) TipTextView.this.getParent()).removeView(TipTextView.this);
                    }
                });
                TipTextView.this.setVisibility(View.GONE);
            }
        });
    }

    //判断是否被使用过
    public boolean isUsed() {
        // Returns true from the moment the tip is added to a layout until the posted removal runs.
        return this.getParent() != null;
    }
}
