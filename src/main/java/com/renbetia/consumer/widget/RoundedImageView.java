/*
 * The clip path is rebuilt on each size change and applied around the ImageView's own drawing, so
 * the picture is cut to the rounded rectangle while the background, drawn before onDraw, is not.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 6;

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private final float mCornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels: on a density of 3 the radius is 18 pixels.
        mCornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBounds.set(0, 0, w, h);
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore confine the clip to this drawing, so later drawing on the same canvas
        // is unclipped.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
