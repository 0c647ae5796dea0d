/*
 * Stands in for the PDF viewer library's page listener (the library is served only as an AAR).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
