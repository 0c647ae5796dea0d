// Stands in for androidx.recyclerview.widget.RecyclerView: a scrolling ViewGroup that binds an Adapter's ViewHolders for its items and lays them out through its LayoutManager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private OnScrollListener scrollListener;
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean dataChanged;
    private int contentHeight;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.observers.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        dataChanged = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) layoutManager.recyclerView = this;
        dataChanged = true;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The flag is ignored here; AndroidX uses it to skip re-measuring the list when only the
     * adapter's contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** The adapter position of the item shown by child, or NO_POSITION when it is not one of this list's items. */
    public int getChildAdapterPosition(View child) {
        // A view whose parent is another ViewGroup gives NO_POSITION here, where AndroidX throws
        // IllegalArgumentException for a view that is not its direct child.
        for (ViewHolder holder : holders) {
            if (holder.itemView == child && child.getParent() == this) return holder.position;
        }
        return NO_POSITION;
    }

    void onDataSetChanged() {
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /** Creates or re-binds one ViewHolder per adapter item, in item order. */
    @SuppressWarnings("unchecked")
    private void bindItems() {
        dataChanged = false;
        int count = adapter == null || layoutManager == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder;
            if (position < holders.size()) {
                holder = holders.get(position);
            } else {
                // Every item gets its own child view, made here and never recycled, and viewType
                // is always 0; AndroidX creates views only for the items it lays out, reuses them
                // through its recycled view pool, and passes getItemViewType(position).
                holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                addViewInLayout(holder.itemView, -1, itemParams(holder.itemView), true);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
        }
        while (holders.size() > count) {
            ViewHolder removed = holders.remove(holders.size() - 1);
            removed.position = NO_POSITION;
            removeViewInLayout(removed.itemView);
        }
    }

    /**
     * Item views get plain MarginLayoutParams here, where AndroidX gives each child a
     * RecyclerView.LayoutParams.
     */
    private LayoutParams itemParams(View itemView) {
        LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (!(params instanceof MarginLayoutParams)) {
            params = new MarginLayoutParams(params);
        }
        return params;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) bindItems();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int spans = layoutManager == null ? 1 : layoutManager.spanCount();
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / spans);
        contentHeight = 0;
        int rowHeight = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                            lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            lp.topMargin + lp.bottomMargin, lp.height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % spans == spans - 1 || i == holders.size() - 1) {
                contentHeight += rowHeight;
                rowHeight = 0;
            }
        }
        int wanted = contentHeight + getPaddingTop() + getPaddingBottom();
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
                break;
            default:
                height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = layoutManager == null ? 1 : layoutManager.spanCount();
        int cellWidth = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight()) / spans);
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + (i % spans) * cellWidth + lp.leftMargin;
            child.layout(left, top + lp.topMargin,
                    left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % spans == spans - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
        scrollTo(getScrollX(), getScrollY());
    }

    private int maxScrollY() {
        return Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    /**
     * This clamps and applies the View scroll offset, and onTouchEvent scrolls through it too;
     * AndroidX's scrollTo only logs a warning and does nothing, and it scrolls by moving its
     * children, so its getScrollY stays 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScrolled(this, l - oldl, t - oldt);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction > 0 ? getScrollY() < maxScrollY() : getScrollY() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            startDrag();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) startDrag();
                if (dragging) scrollBy(0, Math.round(lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends without a fling and goes straight to SCROLL_STATE_IDLE; AndroidX can
                // fling on release and report SCROLL_STATE_SETTLING first.
                if (dragging) {
                    dragging = false;
                    if (scrollListener != null) scrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag() {
        dragging = true;
        lastY = downY;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (scrollListener != null) scrollListener.onScrollStateChanged(this, SCROLL_STATE_DRAGGING);
    }

    /** Children of the list that show at least one pixel inside it, in item order. */
    List<View> visibleChildren() {
        List<View> visible = new ArrayList<>();
        int top = getScrollY();
        int bottom = top + getHeight();
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            if (child.getBottom() > top && child.getTop() < bottom) visible.add(child);
        }
        return visible;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) view.onDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int spanCount() {
            return 1;
        }

        /** Number of item views the list currently shows. */
        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.visibleChildren().size();
        }

        public int getItemCount() {
            Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
