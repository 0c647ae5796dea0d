/*
 * Stands in for the PDF viewer library's load listener (the library is served only as an AAR).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
