/*
 * Builds one tab view per ViewPager page inside an inner horizontal LinearLayout (TabStrip) that
 * this scroll view wraps, and keeps the strip's selected index in step with the pager.
 * setCustomTabView must come before setViewPager, because the tabs are inflated from the layout
 * and icons it stores. Taps move the pager, and the pager's page-selected events move the
 * underline, which the strip draws in onDraw with the dividers from two Paints the color setters
 * fill.
 */
package com.rensatec.pagosbancomer.utils.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: one tab a page, each made from the custom tab layout with its
 * icon; tapping a tab shows its page, and the selected tab is underlined and split from the
 * next by a divider.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip strip;
    private int tabViewLayoutId;
    private int tabViewImageViewId;
    private int[] tabIcons;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least this view's width, so the tabs span the
        // row even when their widths add up to less.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Each tab is {@code layoutResId} inflated, its {@code imageViewId} showing the page's icon. */
    public void setCustomTabView(int layoutResId, int[] icons, int imageViewId) {
        tabViewLayoutId = layoutResId;
        tabIcons = icons;
        tabViewImageViewId = imageViewId;
    }

    /**
     * Only the first color is used, and invalidating the strip redraws the underline with it.
     */
    public void setSelectedIndicatorColors(int... colors) {
        strip.indicator.setColor(colors[0]);
        strip.invalidate();
    }

    public void setDividerColors(int... colors) {
        strip.divider.setColor(colors[0]);
        strip.invalidate();
    }

    /** Makes the tabs for the pager's pages, each as wide as the screen shared by the tabs. */
    public void setViewPager(ViewPager pager, WindowManager windowManager) {
        // Old tabs are cleared first, so a null pager or adapter leaves the row empty and adds no
        // listener.
        strip.removeAllViews();
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int count = pager.getAdapter().getCount();
        // Integer division of the screen width: 1080 px and 3 pages give 360 px a tab, while 7
        // pages give 154 px and leave 2 px over; zero pages skip the division.
        int width = count > 0 ? metrics.widthPixels / count : 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            View tab = inflater.inflate(tabViewLayoutId, strip, false);
            ImageView icon = tab.findViewById(tabViewImageViewId);
            // An icon is set only while the array has an entry for this page, so a shorter array
            // leaves later tabs with the layout's own image.
            if (icon != null && tabIcons != null && i < tabIcons.length) {
                icon.setImageResource(tabIcons[i]);
            }
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            strip.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                strip.select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Marks the pager's current page now, since onPageSelected fires only on later changes.
        strip.select(pager.getCurrentItem());
    }

    private static final class TabStrip extends LinearLayout {

        final Paint indicator = new Paint();
        final Paint divider = new Paint();
        private int selected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the underline and dividers are
            // drawn there.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void select(int position) {
            selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                // The selected state lets the tab layout's state-based drawables show the chosen
                // tab.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // 3 dp in pixels: at density 2.0 the underline is 6 px tall, along the strip's bottom
            // edge under the selected tab.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View tab = getChildAt(i);
                if (i == selected) {
                    canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), indicator);
                }
                // A 1 px divider sits at the right edge of every tab but the last.
                if (i < getChildCount() - 1) {
                    canvas.drawRect(tab.getRight() - 1, 0, tab.getRight(), getHeight(), divider);
                }
            }
        }
    }
}
