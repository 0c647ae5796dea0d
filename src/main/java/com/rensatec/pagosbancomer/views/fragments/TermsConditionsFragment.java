/*
 * Shows the terms and conditions PDF from the app's assets in a PDFView. The file is chosen by
 * MainActivity.isFLAP. Screen analytics are logged before the view is inflated, onPageChanged
 * remembers the current page, and loadComplete walks the document's bookmark tree.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class TermsConditionsFragment extends BaseDialogFragment implements OnPageChangeListener, OnLoadCompleteListener {
    /**
     * La  Vista Inflada
     **/
    private View rootView;
    /**
     * Asset shown when MainActivity.isFLAP is true.
     */
    public static final String PDF_FILE = "terminos_condiciones_UEX.pdf";
    /**
     * Asset shown when MainActivity.isFLAP is false.
     */
    public static final  String PDF_FILE_EVTABEX = "terminos_condiciones_evtabex.pdf";

    String pdfFileName;
    PDFView pdfView;
    /**
     * Passed to defaultPage and updated by onPageChanged. Each new instance starts at page 0, and
     * a view re-created on the same instance reopens the last page seen.
     */
    Integer pageNumber = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getResources().getString(R.string.terminos_condiciones));
        Tools.setupApp(R.string.screen_terms_conditions, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_terms_conditions, getActivity());
        FabricTwitter.screenName(R.string.screen_terms_conditions, getActivity());
        // Both branches inflate the same layout and differ only in the asset name.
        if (MainActivity.isFLAP) {
            rootView = inflater.inflate(R.layout.layout_terms_conditions, container, false);
            pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
            displayFromAsset(PDF_FILE);
        }else{
            rootView = inflater.inflate(R.layout.layout_terms_conditions, container, false);
            pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
            displayFromAsset(PDF_FILE_EVTABEX);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiPaymentsApp.setActivityChange(false);
        System.gc();
    }

    /**
     * Records the asset name, then configures and starts loading. This fragment receives the
     * page-change and load-complete callbacks, and the tap listener returns false so taps are not
     * consumed.
     */
    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;
        pdfView.fromAsset(pdfFileName)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .enableAntialiasing(true)
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        return false;
                    }
                })
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        // Starts the bookmark walk with one dash as the level marker.
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Recurses into every bookmark that has children and adds a dash per level. It only descends
     * and produces no output.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()){
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
