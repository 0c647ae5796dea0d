// Stands in for androidx.viewpager.widget.ViewPager: a ViewGroup that shows its PagerAdapter's pages side by side, one screen at a time, and pages by swipe or setCurrentItem.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pages live in a map keyed by position and are never animated, and there is no saved state, decor
 * views or SETTLING state, unlike AndroidX.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final Map<Integer, Object> items = new TreeMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private boolean populatePending;
    private boolean inLayout;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
            this.adapter.startUpdate(this);
            for (Map.Entry<Integer, Object> item : items.entrySet()) {
                this.adapter.destroyItem(this, item.getKey(), item.getValue());
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.observers.add(this);
            populatePending = true;
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        if (adapter != null && !items.isEmpty()) populate();
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        // This jumps straight to the page, whereas AndroidX scrolls smoothly here once the pager
        // has been laid out.
        scrollTo(pageLeft(currentItem), 0);
        if (changed) {
            if (listener != null) listener.onPageSelected(item);
            for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
        }
    }

    void dataSetChanged() {
        populate();
        requestLayout();
    }

    /** Keeps the pages within offscreenPageLimit of the current one instantiated, and no others. */
    private void populate() {
        populatePending = false;
        if (adapter == null) return;
        int count = adapter.getCount();
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> item = it.next();
            if (item.getKey() < first || item.getKey() > last) {
                adapter.destroyItem(this, item.getKey(), item.getValue());
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (!items.containsKey(position)) items.put(position, adapter.instantiateItem(this, position));
        }
        adapter.finishUpdate(this);
    }

    private int pageWidth(int position) {
        return Math.round((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * adapter.getPageWidth(position));
    }

    private int pageLeft(int position) {
        int left = 0;
        for (int i = 0; i < position; i++) left += pageWidth(i);
        return left;
    }

    /** The page position whose object the child shows, or -1. */
    private int positionOf(View child) {
        for (Map.Entry<Integer, Object> item : items.entrySet()) {
            if (adapter.isViewFromObject(child, item.getValue())) return item.getKey();
        }
        return -1;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (inLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (populatePending) {
            inLayout = true;
            populate();
            inLayout = false;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int position = positionOf(child);
            int width = position < 0 ? getMeasuredWidth() - getPaddingLeft() - getPaddingRight() : pageWidth(position);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int position = positionOf(child);
            int left = getPaddingLeft() + (position < 0 ? 0 : pageLeft(position));
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (adapter != null && !dragging) scrollTo(pageLeft(currentItem), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            startDrag();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) startDrag();
                if (dragging) {
                    int offset = Math.round(downX - ev.getX());
                    scrollTo(pageLeft(currentItem) + offset, 0);
                    int width = Math.max(1, pageWidth(currentItem));
                    for (OnPageChangeListener l : pageListeners()) {
                        // This reports the current page and the unsigned drag distance even when
                        // dragging toward the previous page, whereas AndroidX reports the leftmost
                        // visible page with an offset in [0, 1).
                        l.onPageScrolled(currentItem, Math.abs(offset) / (float) width, Math.abs(offset));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getX() - downX;
                    int target = currentItem;
                    // A drag of a quarter page picks the next or previous page and velocity is
                    // ignored, whereas AndroidX also weighs fling velocity and distance.
                    if (dx < -pageWidth(currentItem) / 4f) target++;
                    else if (dx > pageWidth(currentItem) / 4f) target--;
                    setCurrentItem(target);
                    scrollTo(pageLeft(currentItem), 0);
                    // This goes straight to IDLE, with no SETTLING state and no final
                    // onPageScrolled, unlike AndroidX.
                    for (OnPageChangeListener l : pageListeners()) l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        for (OnPageChangeListener l : pageListeners()) l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
    }

    private List<OnPageChangeListener> pageListeners() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(0, listener);
        return all;
    }
}
