/*
 * Stand-in for the KeyboardVisibilityEvent library's listener (net.yslibrary.android:
 * keyboardvisibilityevent, served only as an Android archive): told when the soft keyboard opens
 * or closes.
 */
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {

    void onVisibilityChanged(boolean isOpen);
}
