package mtto.suitebancomer.aplicaciones.bmovil.classes.entrada;

import android.app.Activity;
import android.content.Context;

import com.evtabex.base.callback.CallBackBConnect;

import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.suitebancomer.aplicaciones.bmovil.classes.gui.controllers.DesbloqueoMttoViewController;
import mtto.suitebancomer.aplicaciones.bmovil.classes.gui.delegates.NuevaContraseniaDelegate;
import mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.QuitarSuspensionMttoViewController;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.delegates.QuitarSuspencionDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * Entry of the maintenance module: it starts the module with the caller's server flags, callback
 * and activity to go back to, and opens the step-by-step unlock or the lift of a suspension for
 * the client's state.
 */
public class InitMantenimiento {

	/** Key of the unlock delegate, the one DesbloqueoMttoViewController reads. */
	private static final long DESBLOQUEO_DELEGATE_ID = 4943309525631958195L;

	/** Key of the lift-of-suspension delegate, the one QuitarSuspensionMttoViewController reads. */
	private static final long QUITAR_SUSPENSION_DELEGATE_ID = 879832225153703382L;

	private final SuiteAppMtto suiteApp;

	public InitMantenimiento(final Context context, final CallBackBConnect callBack, final Activity activityToReturn,
			final BanderasServer banderasServer) {
		ServerCommons.ALLOW_LOG = banderasServer.getLogActivo();
		ServerCommons.DEVELOPMENT = banderasServer.isDesarrollo();
		ServerCommons.EMULATOR = banderasServer.getEmulador();
		ServerCommons.SIMULATION = banderasServer.getSimulacion();
		suiteApp = new SuiteAppMtto();
		suiteApp.onCreate(context);
		SuiteAppMtto.setCallback(callBack);
		suiteApp.setActivityToReturn(activityToReturn);
	}

	/**
	 * The step-by-step unlock (card, NIP, CVV, code, new password) for the client's state.
	 */
	public void startDesbloqueoEnrollv3(final ConsultaEstatus consultaEstatus) {
		final BmovilViewsController views = suiteApp.getBmovilApplication().getBmovilViewsController();
		views.removeDelegateFromHashMap(DESBLOQUEO_DELEGATE_ID);
		views.addDelegateToHashMap(DESBLOQUEO_DELEGATE_ID, new NuevaContraseniaDelegate(consultaEstatus));
		views.showViewController(DesbloqueoMttoViewController.class);
	}

	/**
	 * The lift of the suspension of the client's service.
	 */
	public void startQuitarSuspencionEnrollv3(final ConsultaEstatus consultaEstatus) {
		final BmovilViewsController views = suiteApp.getBmovilApplication().getBmovilViewsController();
		views.removeDelegateFromHashMap(QUITAR_SUSPENSION_DELEGATE_ID);
		views.addDelegateToHashMap(QUITAR_SUSPENSION_DELEGATE_ID, new QuitarSuspencionDelegate(consultaEstatus));
		views.showViewController(QuitarSuspensionMttoViewController.class);
	}
}
