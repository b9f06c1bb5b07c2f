/*
 * An image view whose measured height is its width times a settable ratio. A ratio of zero or
 * below leaves measuring to the normal image view rules.
 */
package com.fenvinix.hadslogo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ارتفاع این تصویر بر اساس عرض آن و نسبت ارتفاع تعیین میشود
 */

public class DynamicHeightImageView extends AppCompatImageView {
    /**
     * This is height divided by width. It starts at 0.0, so until a positive ratio is set the view
     * measures like a plain image view.
     */
    private double mHeightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a changed ratio requests a new layout pass, so setting the same value again does
     * nothing.
     */
    public void setHeightRatio(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0.0) {
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 400 px and ratio 0.75 give height 300. The cast truncates, so
            // ratio 0.333 on 100 px gives 33. The height spec is ignored here.
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
