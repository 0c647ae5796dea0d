/*
 * Holds the sign-up flow's delegates by key and answers the lifecycle questions of its screens
 * from the application's login state. showContratacionAutenticacion creates a new authentication
 * delegate over the sign-up delegate. It then wires that delegate through a proxy and a handler
 * into the results module, which opens the authentication screen.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion;

import com.evtabex.mbanking.contratacion.BmovilApp;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.contratacion.ContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.handlers.ContratacionAutenticacionHandler;
import welvovia.classes.gui.controllers.contratacion.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * Administrador de las vistas de la aplicacion de contratacion: keeps the contratación delegates
 * under their keys and opens the authentication screen of the results module for them.
 */
public class BmovilViewsController extends BaseViewsController {

	/**
	 * Passed as is to the results module's handler in showContratacionAutenticacion.
	 */
	public ArrayList<String> estados = new ArrayList<String>();

	private BmovilApp bmovilApp;

	public BmovilViewsController(BmovilApp bmovilApp) {
		this.bmovilApp = bmovilApp;
	}

	public BmovilApp getBmovilApp() {
		return bmovilApp;
	}

	@Override
	public void cierraViewsController() {
		// The app reference and every kept delegate are dropped before the base class closes.
		bmovilApp = null;
		clearDelegateHashMap();
		super.cierraViewsController();
	}

	@Override
	public boolean consumeAccionesDeReinicio() {
		// True whenever the application is not logged in.
		return !SuiteAppContratacion.getInstance().getBmovilApplication().isApplicationLogged();
	}

	@Override
	public boolean consumeAccionesDePausa() {
		// Pause actions apply only while logged in and when no screen change is under way.
		return SuiteAppContratacion.getInstance().getBmovilApplication().isApplicationLogged()
				&& !isActivityChanging();
	}

	@Override
	public boolean consumeAccionesDeAlto() {
		// The keyboard is hidden only when no screen change is flagged and a screen is current.
		// The flag is then cleared in every case, and the method always returns true.
		if (!SuiteAppContratacion.getInstance().getBmovilApplication().isChangingActivity()
				&& null != currentViewControllerApp) {
			currentViewControllerApp.hideSoftKeyboard();
		}
		SuiteAppContratacion.getInstance().getBmovilApplication().setChangingActivity(false);
		return true;
	}

	/**
	 * Shows the enrolment authentication of the results module for the contratación delegate
	 * (card, phone and status of consultaEstatus); cuentaDigital tells it the client has a digital
	 * account.
	 */
	public void showContratacionAutenticacion(ConsultaEstatus consultaEstatus, boolean cuentaDigital) {
		ContratacionDelegate contratacionDelegate = (ContratacionDelegate) getBaseDelegateForKey(ContratacionDelegate.CONTRATACION_DELEGATE_ID);
		// Any earlier authentication delegate is removed, so each call starts with a new one built
		// over the current sign-up delegate.
		if (getBaseDelegateForKey(ContratacionAutenticacionDelegate.CONTRATACION_AUTENTICACION_DELEGATE_ID) != null) {
			removeDelegateFromHashMap(ContratacionAutenticacionDelegate.CONTRATACION_AUTENTICACION_DELEGATE_ID);
		}
		ContratacionAutenticacionDelegate contratacionAutenticacionDelegate = new ContratacionAutenticacionDelegate(contratacionDelegate);
		addDelegateToHashMap(ContratacionAutenticacionDelegate.CONTRATACION_AUTENTICACION_DELEGATE_ID, contratacionAutenticacionDelegate);

		// The results module is set up on the sign-up suite's context, with the suite's callback
		// for a deactivated status.
		SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
		suiteAppCRApi.onCreate(SuiteAppContratacion.appContext);
		SuiteAppCRApi.setCallBackBConnect(SuiteAppContratacion.getConsultaEstatusDesactivada());
		// Requests of the authentication screen go through this proxy to the new delegate; the
		// handler links proxy, this views controller and a view controller made with new.
		ContratacionAutenticacionServiceProxy proxy = new ContratacionAutenticacionServiceProxy(contratacionAutenticacionDelegate);
		suiteAppCRApi.setProxy(proxy);
		ContratacionAutenticacionHandler handler = new ContratacionAutenticacionHandler(proxy, this, new ContratacionAutenticacionViewController());
		// The handler gets the current screen-change state and the delegate's key, so it can find
		// the delegate again.
		handler.setActivityChanging(isActivityChanging());
		handler.setDelegateId(ContratacionAutenticacionDelegate.CONTRATACION_AUTENTICACION_DELEGATE_ID);
		// Opens the results module's screen with the states list, the sign-up header text and
		// image, the status query and the digital-account flag.
		handler.invokeActivity(estados, contratacionDelegate.getTextoEncabezado(),
				contratacionDelegate.getNombreImagenEncabezado(), false, consultaEstatus, cuentaDigital);
	}
}
