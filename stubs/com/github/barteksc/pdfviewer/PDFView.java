/*
 * Stands in for the PDF viewer library's view (the library and its native engine are served
 * only as AARs): loads a PDF from the app's assets with the framework's PdfRenderer and shows
 * its pages one under another in a scrolling column; tells the listeners when it has loaded and
 * which page is on top.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private final PdfDocument.Meta meta = new PdfDocument.Meta();
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /**
     * This meta is never filled from the PDF in this stub, unlike the library's.
     */
    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    /**
     * This stub always gives an empty list, whereas the library returns the document's bookmarks.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {

        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnTapListener onTap;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * This setting and the next four ignore their argument here, whereas the library applies
         * them to swiping, annotations, antialiasing and the scroll handle.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTap = listener;
            return this;
        }

        /**
         * Unlike the library, which loads in the background, this stub renders every page to a
         * bitmap at screen width on the calling thread before it returns.
         */
        public void load() {
            pages.removeAllViews();
            pageCount = 0;
            try {
                File copy = new File(getContext().getCacheDir(), new File(assetName).getName());
                try (InputStream in = getContext().getAssets().open(assetName);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                }
                try (ParcelFileDescriptor file = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(file)) {
                    pageCount = renderer.getPageCount();
                    int width = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
                    for (int i = 0; i < pageCount; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            int height = Math.max(width * page.getHeight() / Math.max(page.getWidth(), 1), 1);
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setImageBitmap(bitmap);
                            pages.addView(image);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure is only logged here, and loadComplete below is still called with
                // pageCount as far as it was set, where the library would report a load error
                // instead.
                Log.e("PDFView", "the document could not be shown: " + e);
            }
            final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return onTap != null && onTap.onTap(e);
                }
            });
            setOnTouchListener((v, event) -> taps.onTouchEvent(event));
            setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (onPageChange != null && pages.getChildCount() > 0) {
                    int pageHeight = Math.max(pages.getChildAt(0).getHeight(), 1);
                    onPageChange.onPageChanged(Math.min(y / pageHeight, pageCount - 1), pageCount);
                }
            });
            if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
                post(() -> scrollTo(0, pages.getChildAt(defaultPage).getTop()));
            }
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(Math.min(defaultPage, Math.max(pageCount - 1, 0)), pageCount);
            }
        }
    }
}
