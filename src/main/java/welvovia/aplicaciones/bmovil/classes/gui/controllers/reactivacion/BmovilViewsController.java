/*
 * Routes the reactivation module's screens through the shared BaseViewsController machinery. It
 * holds the BmovilApp it belongs to and a string list, estados, that InitReactivacion fills before
 * a screen is shown. The lifecycle hooks ask the module's BmovilApp, reached through the
 * SuiteAppApiReactivacion singleton, whether a session is logged in or an activity change is under
 * way, and answer whether restart, pause or stop actions apply. The showActivacion overloads and
 * showDesbloqueo pass control to the activation and maintenance modules. Each one copies the
 * current ServerCommons flags into that module's own BanderasServer.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.reactivacion.BmovilApp;
import com.evtabex.mbanking.reactivacion.SuiteAppApiReactivacion;

import java.util.ArrayList;

import mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimiento;

import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacion;
import welvovia.classes.gui.controllers.contratacion.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;

/**
 * Administrador de las vistas de la aplicacion Bmovil
 * 
 */
public class BmovilViewsController extends BaseViewsController {
	// #region Attributes.
	public ArrayList<String> estados = new ArrayList<String>();
	/**
	 * centralizador de information de bmovil.
	 */
	private BmovilApp bmovilApp;

	// #endregion

	// #region Constructors.
	/**
	 * Contructor de la clase.
	 * 
	 * @param bmovilApp
	 *            referencia de bmovil application
	 */
	public BmovilViewsController(BmovilApp bmovilApp) {
		this.bmovilApp = bmovilApp;
	}

	// #endregion

	// #region Overrided from BaseViewsController.
	@Override
	public void cierraViewsController() {
		// The app reference is dropped and the registered delegates are cleared before the base
		// teardown, so getBmovilApp returns null afterwards.
		bmovilApp = null;
		clearDelegateHashMap();
		super.cierraViewsController();
	}
	// #endregion

	@Override
	protected Context getAppContext() {
		// The context comes from the static field on SuiteAppApiReactivacion, not from this
		// module's BmovilApp.
		return SuiteAppApiReactivacion.appContext;
	}

	// #region Getters and Setters.
	public BmovilApp getBmovilApp() {
		return bmovilApp;
	}
	// #endregion

	// #region Actions to be fulfilled.
	@Override
	public boolean consumeAccionesDeReinicio() {
		SuiteAppApiReactivacion suiteAppApiReactivacion = SuiteAppApiReactivacion.getInstance();
		boolean sesionIniciada = suiteAppApiReactivacion.getBmovilApplication().isApplicationLogged();
		// Restart actions are consumed only when no session is logged in; with a logged-in session
		// the method returns false.
		if (!sesionIniciada) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean consumeAccionesDePausa() {
		SuiteAppApiReactivacion suiteAppApiReactivacion = SuiteAppApiReactivacion.getInstance();
		boolean sesionIniciada = suiteAppApiReactivacion.getBmovilApplication().isApplicationLogged();
		
		// Returns true only for a logged-in session whose pause does not come from moving between
		// activities.
		if (sesionIniciada && !this.isActivityChanging()) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean consumeAccionesDeAlto() {
		// The keyboard is hidden only when the stop is not part of an activity change and a
		// current controller exists.
		if (!SuiteAppApiReactivacion.getInstance().getBmovilApplication().isChangingActivity()) {
			if(null != currentViewControllerApp){
				currentViewControllerApp.hideSoftKeyboard();
			}
		} 

		// The flag is cleared on both branches, so each activity change suppresses the keyboard
		// hiding for one stop only.
		SuiteAppApiReactivacion.getInstance().getBmovilApplication().setChangingActivity(false);
		// Stop actions are reported as consumed in every case.
		return true;
	}

	public void showActivacion(ConsultaEstatus cEstatus, String numCelular){
		
		// The flags are read from the ServerCommons statics at call time, so activation sees
		// whatever InitReactivacion last copied in.
		BanderasServer bs = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
		// This overload passes the base SuiteApp context, cast to AppCompatActivity, as the
		// activity; any other context type fails the cast.
		InitActivacion init = new InitActivacion(bs, (AppCompatActivity)SuiteApp.appContext, SuiteAppApiReactivacion.getReturnMenu(), SuiteAppApiReactivacion.getIntentToReturn());
		String instrumento = Session.getInstance(SuiteAppApiReactivacion.appContext).getSecurityInstrument();
		Session.getInstance(SuiteAppApiReactivacion.appContext).setSecurityInstrument(instrumento);
		com.evtabex.mbanking.activacion.SuiteApp.setCallsVelteMex(true);
		// estados is passed exactly as the last showReactivacion call left it.
		init.showActivacion(cEstatus, numCelular,estados);
	}
	public void showActivacion(ConsultaEstatus cEstatus, Reactivacion reactivacion){
		
		BanderasServer bs = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
		// This variant passes the stored return activity where the other overload passes the
		// SuiteApp context.
		InitActivacion init = new InitActivacion(bs, SuiteAppApiReactivacion.getIntentToReturn(), SuiteAppApiReactivacion.getReturnMenu(), SuiteAppApiReactivacion.getIntentToReturn());
		String instrumento = Session.getInstance(SuiteAppApiReactivacion.appContext).getSecurityInstrument();
		Session.getInstance(SuiteAppApiReactivacion.appContext).setSecurityInstrument(instrumento);
		com.evtabex.mbanking.activacion.SuiteApp.setCallsVelteMex(true);
		init.showActivacion(cEstatus, reactivacion,estados);
	}
	public void showDesbloqueo(ConsultaEstatus cEstatus){

		// The maintenance module has its own BanderasServer class, so the same four flags are
		// copied into that type.
		mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer bs = new mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
		// The callback and activity for maintenance are read from the reactivation singleton
		// rather than passed in.
		InitMantenimiento init = new InitMantenimiento(SuiteAppApiReactivacion.appContext, SuiteAppApiReactivacion.getInstance().getCallBackForMantenimiento(),SuiteAppApiReactivacion.getInstance().getActivityForMantenimiento(), bs);
		init.startDesbloqueoEnrollv3(cEstatus);
	}

	// #endregion
}
