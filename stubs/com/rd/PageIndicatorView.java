/*
 * Stands in for the page indicator library's view (served only as an AAR): one dot a page of
 * the ViewPager, the current one filled.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {

    private final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int position;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // XML attributes, such as the library's colours, radius and count, are ignored here; the
        // colours are fixed.
        super(context, attrs);
        selected.setColor(Color.rgb(0x14, 0x64, 0xA5));
        unselected.setColor(Color.LTGRAY);
    }

    public void setViewPager(ViewPager pager) {
        count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        position = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scrolling is ignored, so the filled dot jumps on selection instead of animating as
            // in the library.
            @Override
            public void onPageScrolled(int p, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int p) {
                position = p;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = 8 * getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (dot * 2 * Math.max(count, 1)), widthMeasureSpec),
                resolveSize((int) (dot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = 8 * getResources().getDisplayMetrics().density;
        float start = (getWidth() - dot * 2 * count) / 2f + dot;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * dot * 2, getHeight() / 2f, dot / 2, i == position ? selected : unselected);
        }
    }
}
