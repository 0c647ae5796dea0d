/*
 * Stand-in for the KeyboardVisibilityEvent library's listener (net.yslibrary.android, an Android
 * library served only as an AAR): told when the soft keyboard opens or closes.
 */
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {

    void onVisibilityChanged(boolean isOpen);
}
