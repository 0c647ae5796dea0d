/*
 * Stands in for the PDF viewer library's scroll handle (the library is served only as an AAR):
 * the viewer scrolls with its own scroll bar, so the handle only marks that one is wanted.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
