/*
 * Sizes a TextureView so its height follows a stored width-to-height ratio of its measured width;
 * setAspectRatio stores the ratio and requests layout, and onMeasure applies it.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

final class AspectRatioTextureView extends TextureView {
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AspectRatioTextureView(Context context) {
        this(context, null);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Either value may be zero, which turns the ratio off in onMeasure. requestLayout makes the
     * new ratio take effect on the next measure pass.
     */
    public final void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override // android.view.View
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // With a ratio set, the height spec is ignored and the height is derived from the width by
        // integer division: width 1080 with setAspectRatio(3, 4) gives 1080 * 4 / 3 = 1440.
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, (width * aspectHeight) / aspectWidth);
        }
    }
}
