package cn.drabevex.easyandroid.view.squareview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width: square by default, or in the width to height
 * ratio given by setSquareWeight (GlideUtils passes the loaded image's size).
 */
public class SquareImageView extends AppCompatImageView {
    /**
     * The weights start at 1:1. setSquareWeight never stores a value of 0 or less, so onMeasure
     * never divides by zero.
     */
    protected int widthWeight = 1;
    protected int heightWeight = 1;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquareWeight(int widthWeight, int heightWeight) {
        // Drawables without a size (a colour, for example) report -1: the ratio stays as it is.
        if (widthWeight <= 0 || heightWeight <= 0) {
            return;
        }
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The product is done in long so a large width times a large weight cannot overflow int.
        // For example, width 1080 at 16:9 gives height 607.
        setMeasuredDimension(width, (int) ((long) width * heightWeight / widthWeight));
    }
}
