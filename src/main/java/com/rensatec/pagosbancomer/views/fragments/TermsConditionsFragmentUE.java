/*
 * Shows one fixed terms and conditions PDF from the app's assets in a PDFView, in the same way as
 * the general terms screen but with its own layout. Screen analytics are logged before inflation,
 * the current page is tracked, and the bookmark tree is walked once loading completes. On every
 * resume the root view takes focus and absorbs the release of the back key.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class TermsConditionsFragmentUE extends BaseDialogFragment implements OnPageChangeListener, OnLoadCompleteListener {
    /**
     * La  Vista Inflada
     **/
    private View rootView;
    /**
     * Preferencias compartidas
     */
    private PaymentServicesSharedPreferences sharedPreferences;
    /**
     * The only asset this screen loads.
     */
    public static final String PDF_FILE = "terminos_condiciones_UEX.pdf";
    String pdfFileName;
    PDFView pdfView;
    /**
     * Used as the default page when loading; onPageChanged keeps it current for a view re-created
     * on this instance.
     */
    Integer pageNumber = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getResources().getString(R.string.terminos_condiciones));
        Tools.setupApp(R.string.screen_terms_conditions, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_terms_conditions, getActivity());
        FabricTwitter.screenName(R.string.screen_terms_conditions, getActivity());
        rootView = inflater.inflate(R.layout.layout_termns_conditions_ue, container, false);
        pdfView = (PDFView) rootView.findViewById(R.id.pdfView);
        displayFromAsset(PDF_FILE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiPaymentsApp.setActivityChange(false);
        System.gc();
        // getView is null before the view exists or after it is destroyed, and in that case key
        // handling is not installed.
        if (getView() == null) {
            return;
        }

        // The view must be focusable in touch mode and hold focus, or it never receives key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the release of the back key is consumed, by returning true. Its press event
                // and every other key return false and pass on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // handle back button
                    return true;
                }

                return false;
            }
        } );
    }

    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;
        // The same setup as the general terms screen: vertical swipe, annotations, antialiasing, a
        // scroll handle, and taps left unconsumed.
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
        // The walk starts at the top level with a single dash.
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Descends through every bookmark with children, adding a dash per level. Nothing is printed
     * or stored.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()){
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

}
