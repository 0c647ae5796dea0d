/*
 * Views controller for the QR screens. Each show method builds a delegate, registers it in the
 * inherited delegate map under a fixed long key, gives it the operation or result handler, and
 * then starts the matching activity through showViewController with no flags. The class also keeps
 * a stack of state names in estados, which touchAtras pops. It returns to the main menu through
 * the session callback and hides the soft keyboard when an activity stops outside an activity
 * change. Closing empties the delegate map before the base close runs.
 */
package evtabex.api.codigoqr.implementations;

import android.util.Log;

import evtabex.api.codigoqr.config.LeerCodigoQRResultHandler;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.codigoqr.gui.controllers.LeerCodigoQRViewController;
import evtabex.api.codigoqr.gui.controllers.PersonalizarQRViewController;
import evtabex.api.codigoqr.gui.controllers.VerCodigoQRViewController;
import evtabex.api.codigoqr.gui.delegates.LeerCodigoQRDelegate;
import evtabex.api.codigoqr.gui.delegates.PersonalizarQRDelegate;
import evtabex.api.codigoqr.gui.delegates.VerCodigoQRDelegate;
import evtabex.api.codigoqr.models.OperacionQR;

import java.util.ArrayList;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Clase que se encarga de controlar las vistas (Activities).
 */
public class BmovilViewsController extends BaseViewsController {
    /**
     * Etiqueta de clase usada para logs
     */
    private String LOGGER = BmovilViewsController.class.getSimpleName();

    /**
     * Stack of state names with the newest entry last; nothing in this class adds to it, and
     * touchAtras only removes from it.
     */
    public ArrayList<String> estados = new ArrayList<String>();

    public BmovilViewsController(){}

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

	/**
	 * Handles all accions that are executed while stopping current activity
	 */
    @Override
    public boolean consumeAccionesDeAlto(){
		// The keyboard is hidden only when the application reports no activity change and a
		// current view controller exists. The changing flag is then reset to false in every case,
		// so each flag set is used up by one stop. Returning true marks the stop as handled here.
		if(!SuiteAppCodigoQRApi.getInstance().getBmovilApplication().isChangingActivity()) {
			if (null != currentViewControllerApp) {
                currentViewControllerApp.hideSoftKeyboard();
            }
		}
        SuiteAppCodigoQRApi.getInstance().getBmovilApplication().setChangingActivity(false);
		return true;
	}

    @Override
    public void removeDelegateFromHashMap(long key) {
        super.removeDelegateFromHashMap(key);
    }

    public void touchAtras() {
        // With an empty list ultimo is -1 and nothing changes. If the top state is one of the five
        // listed names, the whole stack is cleared; otherwise only the top entry is removed.
        // Example: ["menu", "activacion"] becomes empty, while ["activacion", "menu"] becomes
        // ["activacion"].
        int ultimo = -1;
        ultimo = estados.size()-1;
        if(ultimo >= 0){
            String ultimoEstado = estados.get(ultimo);
            if( "reactivacion".equals(ultimoEstado) ||
                    "activacion".equals(ultimoEstado) ||
                    "menu token".equals(ultimoEstado) ||
                    "contratacion datos".equals(ultimoEstado) ||
                    "activacion datos".equals(ultimoEstado)){

                this.estados.clear();
            }else{
                this.estados.remove(ultimo);
            }
        }
    }


    /**
	 * Regresa al menu principal mediante el callback de sesion.
	 */
	public void showMenuPrincipal() {
		// The logged flag is set before the callback is checked, so it stays true even when no
		// callback exists and only a log line is written.
		SuiteAppCodigoQRApi.getInstance().getBmovilApplication().setApplicationLogged(true);
		if (SuiteAppCodigoQRApi.getCallBackSession() != null){
			if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, "Se ejecuta returnMenuPrincipal desde CallBackSession");
			SuiteAppCodigoQRApi.getCallBackSession().returnMenuPrincipal();
		} else {
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, "CallBackSession == null");
		}

    }

    /**
     * The delegate is registered and given its operation before showViewController runs, so it is
     * in the map by the time the activity is started.
     */
    public void showVerCodigoQR(OperacionQR operacionQR) {
        VerCodigoQRDelegate verCodigoQRDelegate = new VerCodigoQRDelegate();
        addDelegateToHashMap(1142872704659272659L, verCodigoQRDelegate);
        verCodigoQRDelegate.setOperacionQR(operacionQR);
        showViewController(VerCodigoQRViewController.class, 0);
    }

    /**
     * Same order as showVerCodigoQR, under its own key, for the PersonalizarQR screen.
     */
    public void showPersonalizarQR(OperacionQR operacionQR) {
        PersonalizarQRDelegate personalizarQRDelegate = new PersonalizarQRDelegate();
        addDelegateToHashMap(737619451963302867L, personalizarQRDelegate);
        personalizarQRDelegate.setOperacionQR(operacionQR);
        showViewController(PersonalizarQRViewController.class, 0);
    }

    /**
     * Same order again, but this delegate receives the result handler instead of an operation.
     */
    public void showLeerCodigoQR(LeerCodigoQRResultHandler resultHandler) {
        LeerCodigoQRDelegate leerCodigoQRDelegate = new LeerCodigoQRDelegate();
        addDelegateToHashMap(809669005822714832L, leerCodigoQRDelegate);
        leerCodigoQRDelegate.setLeerCodigoQRResultHandler(resultHandler);
        showViewController(LeerCodigoQRViewController.class, 0);
    }

    /**
     * Return if the activity or events should be consumed by the callback
     * @return flag to consume or not
     */
    @Override
    public boolean consumeAccionesDePausa(){
        // Pauses and restarts are not consumed here, unlike stops, which consumeAccionesDeAlto
        // handles.
        return false;
    }

    /**
     * Return if the activity or events should be consumed by the callback
     * @return flag to consume or not
     */
    @Override
    public boolean consumeAccionesDeReinicio(){
        return false;
    }

    @Override
    public void cierraViewsController() {
        // The delegate map is emptied first, and only then does the base class close run.
        clearDelegateHashMap();
        super.cierraViewsController();
    }
}
