/*
 * Stands in for the PDF viewer library's tap listener (the library is served only as an AAR).
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
