/*
 * When continue is pressed, the trimmed amount and concept are passed to the personalise delegate.
 * The delegate updates the operation and opens the code screen. If the amount is rejected, the
 * screen stays and shows error_importe_qr.
 */
package evtabex.api.codigoqr.gui.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.codigoqr.gui.delegates.PersonalizarQRDelegate;
import evtabex.api.codigoqr.implementations.BaseViewController;
import evtabex.api.codigoqr.implementations.BmovilViewsController;

/**
 * Asks for the amount and concept of the payment whose code is then shown.
 */
public class PersonalizarQRViewController extends BaseViewController {

    private PersonalizarQRDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.api_codigo_qr_layout_personalizar_qr);
        BmovilViewsController viewsController = SuiteAppCodigoQRApi.getInstance().getBmovilViewsController();
        setParentViewsController(viewsController);
        delegate = (PersonalizarQRDelegate) viewsController.getBaseDelegateForKey(
                PersonalizarQRDelegate.PERSONALIZAR_QR_DELEGATE_ID);

        final EditText importe = (EditText) findViewById(R.id.campo_importe);
        final EditText concepto = (EditText) findViewById(R.id.campo_concepto);
        sFields = new EditText[] {importe, concepto};
        findViewById(R.id.boton_continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText trims the text and turns a null field into an empty string. The delegate
                // removes commas before parsing the amount. So "1,250.50" becomes 1250.50 and is
                // accepted, while "0" or "abc" returns false and shows the error.
                if (!delegate.personalizar(getText(importe), getText(concepto))) {
                    showErrorMessage(R.string.error_importe_qr);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in the other screens, the screen registers itself as current after the base onResume.
        getParentViewsController().setCurrentActivityApp(this);
    }
}
