// Stands in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose children with a start/end layout_gravity are drawers, hidden until opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawers here are hidden with GONE and shown at once, whereas AndroidX keeps them laid out
 * off-screen and slides them, so here visibility, not a tracked open state, tells whether a drawer
 * is open.
 */
public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether child is one of this layout's drawers (start/end layout_gravity). */
    public boolean isDrawerView(View child) {
        if (child.getParent() != this || !(child.getLayoutParams() instanceof LayoutParams)) return false;
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child)) child.setVisibility(GONE);
    }

    /** The drawer's shadow is drawing only; the drawer itself shows over the content. */
    public void setDrawerShadow(int resId, int gravity) {
    }

    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Here onDrawerOpened fires at once, not after a slide animation as in AndroidX.
     */
    public void openDrawer(View drawerView) {
        if (!isDrawerView(drawerView)) throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        if (drawerView.getVisibility() == VISIBLE) return;
        drawerView.setVisibility(VISIBLE);
        drawerView.bringToFront();
        if (listener != null) listener.onDrawerOpened(drawerView);
    }

    public void closeDrawer(View drawerView) {
        if (!isDrawerView(drawerView)) throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        if (drawerView.getVisibility() != VISIBLE) return;
        drawerView.setVisibility(GONE);
        if (listener != null) listener.onDrawerClosed(drawerView);
    }

    public boolean isDrawerOpen(View drawer) {
        if (!isDrawerView(drawer)) throw new IllegalArgumentException("View " + drawer + " is not a drawer");
        return drawer.getVisibility() == VISIBLE;
    }

    /** A touch on the content beside an open drawer closes it, as a tap on the scrim does. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean closed = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawerView(child) && child.getVisibility() == VISIBLE) {
                    Rect bounds = new Rect();
                    child.getHitRect(bounds);
                    if (!bounds.contains((int) ev.getX(), (int) ev.getY())) {
                        closeDrawer(child);
                        closed = true;
                    }
                }
            }
            if (closed) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
