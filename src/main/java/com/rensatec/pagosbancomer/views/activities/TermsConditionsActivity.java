/*
 * Shows the terms and conditions as a PDF bundled in the app's assets and returns to registration
 * when the user goes back. onCreate reads the RegistrationUser extra, loads the PDF into the
 * PDFView and registers the activity with the MultiPaymentsApp singleton. The viewer reports page
 * changes and load completion to this activity. Going back, by the back action or the back key,
 * starts RegistrationActivity with the same user under the same extra key, so data entered before
 * opening the terms comes back with it.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.models.RegistrationUser;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class TermsConditionsActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {

    //Objetos
    private PDFView pdfView;

    //Datos
    private Integer pageNumber = 0;
    /**
     * Asset name given to PDFView.fromAsset in onCreate.
     */
    public static final String PDF_FILE = "terminos_condiciones_UEX.pdf";

    //MultiplePayments data
    private RegistrationUser mRegistrationUser = null;

    //Ciclo de vida de la actividad
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_termns_conditions_ue);
        // Not checked for null; onBackPressed passes it back as it is, null included.
        mRegistrationUser = getIntent().getParcelableExtra("activityParamsPrimary");
        //Vistas
        pdfView = (PDFView) findViewById(R.id.pdfViewUE);
        //Cargar PDF
        displayFromAsset(PDF_FILE);
        init();
    }

    private void init() {
        setConfigPaymentServicesApp();
    }

    public void setConfigPaymentServicesApp() {
        MultiPaymentsApp.getInstance().setViewContext(this);
        MultiPaymentsApp.getInstance().setActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key and sends it to the same handler as the system back action.
            onBackPressed();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("activityParamsPrimary", mRegistrationUser);
        startActivity(intent);
        overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
        finish();
    }

    private void displayFromAsset(String assetFileName) {
        pdfView.fromAsset(assetFileName)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .enableAntialiasing(true) // Mejorar la calidad de representación en pantallas de baja densidad.
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Returning false reports the tap as not consumed by this listener.
                        return false;
                    }
                })
                .load();
    }

    // Callback - OnPageChangeListener
    @Override
    public void onPageChanged(int page, int pageCount) {
        // Stores the page index the viewer reports.
        pageNumber = page;
    }
    // /Callback - OnPageChangeListener

    // Callback - OnLoadCompleteListener
    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tocs, String sep) {
        // Walks the table of contents depth first, adding one dash to the separator per level, for
        // example - at the top level and -- for its children.
        for (PdfDocument.Bookmark tocItem : tocs) {
            if (tocItem.hasChildren()) {
                printBookmarksTree(tocItem.getChildren(), sep + "-");
            }
        }
    }
    // /Callback - OnLoadCompleteListener
}
