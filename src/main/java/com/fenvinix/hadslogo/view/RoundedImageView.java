/*
 * Clips every draw to a rounded rectangle spanning the whole view. The rounding is recomputed from
 * the current size on each draw, so a resize changes the corners at the next draw.
 */
package com.fenvinix.hadslogo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * تصویر با گوشه های گرد
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * The path and rectangle are reused across draws, so onDraw allocates nothing new. reset()
     * clears the previous outline before it is rebuilt.
     */
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is a tenth of the shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        // E.g. a 200 by 100 view gets a radius of 10 on a 200 by 100 rectangle.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw so the image is drawn inside it. The
        // background is drawn before onDraw and is not clipped.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
