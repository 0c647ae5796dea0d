/*
 * A SurfaceView that, once given a nonzero aspect ratio, keeps the width its parent offers and
 * derives its height from that ratio; until both sides of the ratio are nonzero it simply takes
 * the sizes from its measure specs.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

final class AspectRatioSurfaceView extends SurfaceView {

    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AspectRatioSurfaceView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Negative sizes are rejected, but zero is accepted and turns ratio sizing off again;
     * requestLayout makes onMeasure run with the new ratio.
     */
    public final void setAspectRatio(int width, int height) {
        boolean isSizeNegative = width < 0 || height < 0;
        if (!isSizeNegative) {
            aspectWidth = width;
            aspectHeight = height;
            requestLayout();
        } else {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            // Example: ratio 4x3 with 1080 px offered gives 3 * 1080 / 4 = 810 px tall;
            // multiplying before dividing keeps integer truncation to the last step.
            int scaledHeight = aspectHeight * viewWidth / aspectWidth;
            setMeasuredDimension(viewWidth, scaledHeight);
        }
    }
}
