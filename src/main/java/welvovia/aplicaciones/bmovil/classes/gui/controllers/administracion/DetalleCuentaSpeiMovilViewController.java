/*
 * Android screen for entering or editing the mobile number linked to an account, with a
 * source-account selector and a phone-company list. onCreate attaches the screen to the bMovil
 * views controller and to a MantenimientoSpeiMovilDelegate stored under a fixed key. The delegate
 * supplies the account and company components, validates input when confirm is tapped and handles
 * the server replies passed on by processNetworkResponse. The contacts button opens a contact
 * picker, and while it is pending loadingContact makes onPause and onResume skip the parent
 * controller's pause and restart actions. In Modify mode the fields start with the stored number,
 * and updateOriginAccount refills them from the delegate's model.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.common.administracion.AbstractContactMannager;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MantenimientoSpeiMovilDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.CuentaOrigenViewController;
import welvovia.classes.gui.views.administracion.SeleccionHorizontalViewController;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.MantenimientoSpei;

public class DetalleCuentaSpeiMovilViewController extends BaseViewController {

    /* Constructs. */
    private MantenimientoSpeiMovilDelegate ownDelegate;

    /**
     * True from a contacts tap until the next onResume; it blocks repeated picker requests and
     * suppresses the parent's pause and restart actions around the picker.
     */
    private boolean loadingContact;
    private BmovilViewsController parentManager;

    /* Components references. */
    private EditText phoneNumberEdittext;

    private EditText confirmPhoneNumberEdittext;

    private LinearLayout companiesListLayout;

    private CuentaOrigenViewController originAccount;

    private SeleccionHorizontalViewController companiesList;

    /* Constants. */
    /**
     * Request code for the contacts menu.
     */
    public static final int CONTACTS_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, 6, SuiteAppAdmonApi.getResourceId("layout_bmovil_detalle_asociacion_cuenta_telefono_admon", "layout"));
        setTitle(R.string.bmovil_asociar_cuenta_telefono_alternative_title, R.drawable.icono_spei);
        SuiteApp.appContext = this;

        /* Set the views controller as the one of bMovil. */
        setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());

        setDelegate((MantenimientoSpeiMovilDelegate)parentViewsController.getBaseDelegateForKey(5680223055509522930L));
        // The delegate is fetched by a fixed key and cast; another delegate type stored under that
        // key would throw ClassCastException.
        ownDelegate = (MantenimientoSpeiMovilDelegate)getDelegateApp();
        // The owner is set again on every resume so the delegate keeps pointing at this screen.
        ownDelegate.setOwnerController(this);

        loadingContact = false;

        // findViews must come before initialize, which writes to companiesListLayout and the two
        // phone fields.
        findViews();
        scaleForCurrentScreen();
        initialize();
    }

    /**
     * Loads the views references.
     */
    private void findViews() {
        /* Find the input fields and the companies layout. */
        phoneNumberEdittext = (EditText)findViewById(SuiteAppAdmonApi.getResourceId("phoneEdittext", "id"));
        confirmPhoneNumberEdittext = (EditText)findViewById(SuiteAppAdmonApi.getResourceId("phoneConfirmEdittext", "id"));
        companiesListLayout = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("companiesListLayout", "id"));
    }

    /**
     * Scales the view elements for the current screen size.
     */
    private void scaleForCurrentScreen() {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getWindowManager());

        /* Apply scale to views. */
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("mainLayout", "id")));
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("accountLayout", "id")), false);
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("companiesListTitle", "id")), true);
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("companiesListLayout", "id")), false);

        /* Scale phone number fields. */
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("phoneLabel", "id")), true);
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("phoneEdittext", "id")), true);
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("phoneConfirmLabel", "id")), true);
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("phoneConfirmEdittext", "id")), true);

        /* Scale buttons. */
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("searchContactsButton", "id")), false);
        guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("confirmButton", "id")));
    }

    /**
     * Initialize the view data.
     */
    private void initialize() {
        /* Load origin account component. */
        originAccount = ownDelegate.loadOriginAccountComponent();

        // If the delegate returns null, the account component is omitted and the error is logged;
        // updateOriginAccount needs this component to be loaded.
        if(null != originAccount) {
            final LinearLayout accountLayout = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("accountLayout", "id"));
            accountLayout.addView(originAccount);
        }
        else {
            if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "Error while loading the origin account component.");
        }

        /* Load the companies list. */
        companiesList = ownDelegate.loadCompaniesList();

        // A missing list is only logged, but onConfirmButtonClicked reads its selected item, so
        // confirm needs the list loaded.
        if(null != companiesList){
            companiesListLayout.addView(companiesList);
        }
        else {
            if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "Error while loading the phone companies list.");
        }

        /* If data must be modified, show stored data. */
        if(ownDelegate.getSpeiModel().getTipoOperacion() == MantenimientoSpei.TiposOperacionSpei.Modify) {
            // In Modify mode both fields get the same stored number, so the confirmation field
            // matches from the start.
            phoneNumberEdittext.setText(ownDelegate.getSelectedSpeiAccount().getCelularAsociado());
            confirmPhoneNumberEdittext.setText(ownDelegate.getSelectedSpeiAccount().getCelularAsociado());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The app context, delegate owner and current activity are pointed back at this screen on
        // every resume, including the return from the contact picker.
        SuiteApp.appContext = this;
        ownDelegate.setOwnerController(this);
        getParentViewsController().setCurrentActivityApp(this);

        // Restart actions are consumed only on an ordinary resume; on return from the picker the
        // flag is cleared instead, so the next resume is ordinary again.
        if(!loadingContact){
            parentViewsController.consumeAccionesDeReinicio();
        }
        else {
            loadingContact = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving for the contact picker pauses this activity; the parent's pause actions are
        // skipped in that case.
        if(!loadingContact) {
            parentViewsController.consumeAccionesDePausa();
        }
    }

    /**
     * Replies a network communication response.
     */
    @Override
    public void processNetworkResponse(final int operationId, final ServerResponse response) {
        ownDelegate.analyzeResponse(operationId, response);
    }

    /**
     * Notifies a click on the confirm button.
     *
     * @param sender The view that sent the click event.
     */
    public void onConfirmButtonClicked(final View sender) {
        // Both raw texts and the selected company go to the delegate, which decides whether the
        // two numbers match and the data is valid.
        ownDelegate.validaDatos(
            phoneNumberEdittext.getText().toString(),
            confirmPhoneNumberEdittext.getText().toString(),
            companiesList.getSelectedItem());
    }

    /**
     * Notifies a click on the contacts button.
     *
     * @param sender The view that sent the click event.
     */
    public void onContactsButtonClicked(final View sender) {
        // A second tap while the picker is pending does nothing.
        if(loadingContact){
            return;
        }

        loadingContact = true;

        final AbstractContactMannager contactManager = AbstractContactMannager.getContactManager();
        contactManager.requestContactData(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int responseCode, final Intent value) {
        // The flag is cleared on resume for any result with this code, including a cancel. Results
        // with other codes go to the superclass.
        if(CONTACTS_REQUEST_CODE == requestCode) {  /* Obtain contact number. */
            // Only a successful result reads contact data; a cancel leaves the fields unchanged.
            if(Activity.RESULT_OK == responseCode) {
                obtainContactData(value);
            }
        }
        else {
            super.onActivityResult(requestCode, responseCode, value);
        }
    }

    /**
     * Show the selected contact data.
     */
    private void obtainContactData(final Intent data) {
        final AbstractContactMannager contactManager = AbstractContactMannager.getContactManager();
        // The contact manager extracts the data from the returned intent; its phone number is read
        // right after.
        contactManager.getContactData(this, data);

        // When no number was obtained, both fields keep their current text.
        if(contactManager.getNumeroDeTelefono().equalsIgnoreCase("")) {
            return;
        }

        // The same number goes into both fields so the confirmation check passes for a picked
        // contact.
        phoneNumberEdittext.setText(contactManager.getNumeroDeTelefono());
        confirmPhoneNumberEdittext.setText(contactManager.getNumeroDeTelefono());
    }

    public void updateOriginAccount(final Account account) {
        // The account component is deselected and its left arrow, right arrow and account view are
        // enabled again.
        if(originAccount.isSeleccionado()) {
            originAccount.setSeleccionado(false);
        }
        originAccount.getImgDerecha().setEnabled(true);
        originAccount.getImgIzquierda().setEnabled(true);
        originAccount.getVistaCtaOrigen().setEnabled(true);

        // Phone fields and company selection are refilled from the delegate's model, not from the
        // account argument.
        phoneNumberEdittext.setText(ownDelegate.getSpeiModel().getCelularAsociado());
        confirmPhoneNumberEdittext.setText(ownDelegate.getSpeiModel().getCelularAsociado());

        companiesList.setSelectedItem(ownDelegate.getSpeiModel().getCompany());

        // Forces both fields to redraw with the new text.
        phoneNumberEdittext.invalidate();
        confirmPhoneNumberEdittext.invalidate();
    }
}
