/*
 * Stands in for the PDF engine's document types (the engine is a native library served only as
 * an AAR): a document's metadata and its table of contents.
 */
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    public static class Meta {
        String title = "";

        public String getTitle() {
            return title;
        }
    }

    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title = "";
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}
