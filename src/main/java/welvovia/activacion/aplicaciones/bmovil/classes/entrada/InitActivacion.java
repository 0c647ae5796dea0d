/*
 * Starts the activation screens from a host app. The constructor copies server flags into
 * ServerCommons, registers the activity to return to and the reactivation callback on SuiteApp,
 * then creates and starts a SuiteApp. The other methods reach the views controller through
 * SuiteApp.getInstance(). Each one stores the state list on that controller and replaces the
 * ActivacionDelegate under one fixed key, which is the key ActivacionViewController reads its
 * delegate from when it is created.
 */
package welvovia.activacion.aplicaciones.bmovil.classes.entrada;

import android.app.Activity;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.activacion.SuiteApp;

import java.util.ArrayList;
import java.util.List;

import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates.ActivacionDelegate;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates.ActivacionIvrDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Init class for initialization of activation library
 *
 */

public class InitActivacion {


	/**
	 * Class constructor.
	 *
	 * @param server parameters of activation process.
	 * @param context context of caller activities
	 * @param handlerCallback callback handler for reactivation
	 * @param clazz Caller activity
	 */

	public InitActivacion(BanderasServer server, Activity context, CallBackBConnect handlerCallback, Activity clazz) {
		// The static flags are set before the SuiteApp is created, so they already hold the server
		// values when its onCreate runs.
		ServerCommons.ALLOW_LOG = server.getLogActivo();
		ServerCommons.DEVELOPMENT = server.isDesarrollo();
		ServerCommons.EMULATOR = server.getEmulador();
		ServerCommons.SIMULATION = server.getSimulacion();
		SuiteApp.setIntentToReturn(clazz);
		SuiteApp.setShowReactivacion(handlerCallback);
		SuiteApp suiteApp = new SuiteApp();
		suiteApp.onCreate(context);
	}

	/**
	 * Resets stored activation data without opening any screen. A delegate is built from the given
	 * values, its deleteData runs, and it stays registered under the fixed key for later use.
	 */
	public void borraDatos(ConsultaEstatus consulta, String contratacion, List<String> estados) {
		// The list is cast to ArrayList, so callers must pass an ArrayList; any other List type
		// throws ClassCastException here.
		SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) estados;
		BmovilViewsController controller = SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController();
		
		// Any delegate already under the key is removed first, so only the one built below stays
		// registered.
		ActivacionDelegate delegate = (ActivacionDelegate)controller.getBaseDelegateForKey(-5967914594309368287L);
		if(null != delegate) {
			controller.removeDelegateFromHashMap(-5967914594309368287L);
		}
		delegate = new ActivacionDelegate(consulta, contratacion);
		delegate.deleteData();
		controller.addDelegateToHashMap(-5967914594309368287L, delegate);
	}


	/**
	 * Method for initialize activation process.
	 *
	 * @param consulta ConsultaEstatus object from post login process.
	 * @param contratacion state of activation process.
	 * @param estados data list
	 */

	public void showActivacion(ConsultaEstatus consulta, String contratacion, List<String> estados) {
		SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) estados;
		BmovilViewsController controller = SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController();
		
		ActivacionDelegate delegate = (ActivacionDelegate)controller.getBaseDelegateForKey(-5967914594309368287L);
		if(null != delegate) {
			controller.removeDelegateFromHashMap(-5967914594309368287L);
		}

		// The delegate must be registered before the screen opens, because
		// ActivacionViewController fetches it by this key in onCreate and uses it right away.
		controller.addDelegateToHashMap(-5967914594309368287L,
			new ActivacionDelegate(consulta, contratacion));
		controller.showViewController(ActivacionViewController.class);
	}

	/**
	 * Method for initialize activation process with reactivation data.
	 *
	 * @param consulta ConsultaEstatus object from post login process.
	 * @param reactivacion reactivation data
	 * @param estados data list
	 */
	public void showActivacion(ConsultaEstatus consulta, Reactivacion reactivacion, List<String> estados) {
		SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) estados;
		BmovilViewsController controller = SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController();

		ActivacionDelegate delegate = (ActivacionDelegate)controller.getBaseDelegateForKey(-5967914594309368287L);
		if(null != delegate) {
			controller.removeDelegateFromHashMap(-5967914594309368287L);
		}

		// Differs from the other overload only in building the delegate from reactivation data
		// instead of a contract state.
		controller.addDelegateToHashMap(-5967914594309368287L,
				new ActivacionDelegate(consulta, reactivacion));
		controller.showViewController(ActivacionViewController.class);
	}

	/**
	 * Returns a new IVR delegate on each call. Nothing is registered on the views controller, so
	 * the caller holds the only reference.
	 */
	public ActivacionIvrDelegate getHandlerActivacionIvr(BaseViewControllerCommons controllerBlackBox, ConsultaEstatus consulta){
		return new ActivacionIvrDelegate(controllerBlackBox, consulta);
	}
}
