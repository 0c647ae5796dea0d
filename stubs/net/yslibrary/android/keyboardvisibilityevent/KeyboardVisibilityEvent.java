/*
 * Stand-in for the KeyboardVisibilityEvent library (net.yslibrary.android, an Android library
 * served only as an AAR): watches an activity's layout through the framework's
 * ViewTreeObserver and tells the listener when the visible part of the window shrinks or grows
 * back by more than the keyboard threshold (15% of the root view's height).
 */
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityEvent {

    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;

    private KeyboardVisibilityEvent() {
    }

    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                final boolean isOpen = isKeyboardVisible(root);
                if (isOpen != wasOpened) {
                    wasOpened = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }

    private static boolean isKeyboardVisible(final View root) {
        final Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        final int height = root.getHeight();
        return height > 0 && height - visible.height() > height * KEYBOARD_MIN_HEIGHT_RATIO;
    }
}
