/*
 * Boots the reactivation module and opens its screen. The constructor copies the caller's flags
 * into the static ServerCommons fields and starts the reactivation and soft-token API objects on
 * the given activity. It also stores the return activity and callback and creates the Session. The
 * showReactivacion overloads then reach the views controller through
 * SuiteAppApiReactivacion.getInstance(). Each one stores the questions as the controller's estados
 * and replaces any ReactivacionDelegate under one fixed key with a new one. Three of them then
 * show ReactivacionViewController, and the status-string variant instead clears stored
 * credentials.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.entradas;

import android.app.Activity;
import android.util.Log;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.reactivacion.SuiteAppApiReactivacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;
import java.util.List;

import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacion;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates.ActivacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.ReactivacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.reactivacion.ReactivacionDelegate;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;

public class InitReactivacion {

	public InitReactivacion(BanderasServer bs, Activity viewController, CallBackBConnect bmovilConnect, Activity activityMenu){
		// ServerCommons flags are global statics, so a second InitReactivacion overwrites them for
		// every module that reads them.
		ServerCommons.ALLOW_LOG = bs.getLogActivo();
		ServerCommons.DEVELOPMENT = bs.isDesarrollo();
		ServerCommons.EMULATOR = bs.getEmulador();
		ServerCommons.SIMULATION = bs.getSimulacion();

		// The reactivation API is started on the caller's activity and given the menu activity and
		// callback that BmovilViewsController later reads through getIntentToReturn and
		// getReturnMenu.
		SuiteAppApiReactivacion suiteAppApiReactivacion = new SuiteAppApiReactivacion();
		suiteAppApiReactivacion.onCreate(viewController);
		suiteAppApiReactivacion.setIntentToReturn(activityMenu);
		suiteAppApiReactivacion.setReturnMenu(bmovilConnect);

		SuiteAppApi suiteAppApi= new SuiteAppApi();
		suiteAppApi.onCreate(viewController);

		// The Session singleton is obtained with the base context here, and the returned instance
		// is not kept.
		Session.getInstance(SuiteApp.appContext);

		InitActivacion	init = new InitActivacion(bs, viewController,bmovilConnect,activityMenu);

		// The same callback is also registered on the base SuiteApp.
		SuiteApp.setCallBackBConnect(bmovilConnect);
	}
	
	public void showReactivacion(Reactivacion reactivacion,List<String> preguntas){
		// preguntas must really be an ArrayList, because the list is cast rather than copied; the
		// controller keeps the caller's own object.
		SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) preguntas;
		BmovilViewsController controller = SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController();
		// Any earlier delegate under this key is removed so the screen works from the new data
		// instead of a leftover delegate.
		final ReactivacionDelegate reactivacionDelegate=(ReactivacionDelegate)controller.getBaseDelegateForKey(-6603888306287326369L);
		//borramos el delegado reactivacion
		if(null != reactivacionDelegate) {
			controller.removeDelegateFromHashMap(-6603888306287326369L);
		}
		
		ReactivacionDelegate reDelegate=new ReactivacionDelegate();
		reDelegate.setReactivacion(reactivacion);
		// When the Reactivacion yields no ConsultaEstatus, the status is taken from the
		// ActivacionDelegate stored under the activation key, which is expected to be registered
		// already.
		if(reDelegate.getConsultaEstatus()==null){	
			// se toma el estatus del delegado de activacion
			ActivacionDelegate activacionDelegate=(ActivacionDelegate) controller.getBaseDelegateForKey(-5967914594309368287L);
			reDelegate.setConsultaEstatus(activacionDelegate.getcEstatus());
		}
		// The delegate is registered before the controller is shown so the new screen can find it
		// under the key.
		controller.addDelegateToHashMap(-6603888306287326369L, reDelegate);
		controller.showViewController(ReactivacionViewController.class);
	}

	
	public void showReactivacion(ConsultaEstatus consultaEstatus,List<String> preguntas){
		SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) preguntas;

		BmovilViewsController controller = SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController();

		final ReactivacionDelegate reactivacionDelegate=(ReactivacionDelegate)controller.getBaseDelegateForKey(-6603888306287326369L);
		//borramos el delegado reactivacion
		if(null != reactivacionDelegate) {
			controller.removeDelegateFromHashMap(-6603888306287326369L);
		}
		
		// This overload builds the delegate straight from the given status, with no fallback to
		// the activation delegate.
		controller.addDelegateToHashMap(-6603888306287326369L,
				new ReactivacionDelegate(consultaEstatus));

		controller.showViewController(ReactivacionViewController.class);
	}
	
	public void showReactivacion(ConsultaEstatus consultaEstatus,List<String> preguntas,String password,String centro){
		SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) preguntas;

		BmovilViewsController bmovilViewsController=SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController();
		final ReactivacionDelegate reactivacionDelegate=(ReactivacionDelegate)bmovilViewsController.getBaseDelegateForKey(-6603888306287326369L);
		//borramos el delegado reactivacion
		if(null != reactivacionDelegate) {
			bmovilViewsController.removeDelegateFromHashMap(-6603888306287326369L);
		}
		ReactivacionDelegate reDelegate=new ReactivacionDelegate(consultaEstatus);
		// The password and centro are stored on the delegate along with the status before the
		// screen opens.
		reDelegate.setPasswordDesbloqueo(password);
		reDelegate.setCardDesbloqueo(centro);
		bmovilViewsController.addDelegateToHashMap(-6603888306287326369L, reDelegate);
		bmovilViewsController.showViewController(ReactivacionViewController.class);

	}
	
	public void showReactivacion(ConsultaEstatus consultaEstatus,String dataProviderNuevoStatus,List<String> preguntas){
		SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().estados = (ArrayList<String>) preguntas;

		BmovilViewsController controller = SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController();
		final ReactivacionDelegate reactivacionDelegate=(ReactivacionDelegate)controller.getBaseDelegateForKey(-6603888306287326369L);
		//borramos el delegado reactivacion
		if(null != reactivacionDelegate) {
			controller.removeDelegateFromHashMap(-6603888306287326369L);
		}
		ReactivacionDelegate reDelegate=new ReactivacionDelegate(consultaEstatus);
		
		// The delegate is registered, but this overload shows no screen; its owner is a
		// ReactivacionViewController created with new.
		controller.addDelegateToHashMap(-6603888306287326369L, reDelegate);
		
		reDelegate.setPassword(dataProviderNuevoStatus);
		reDelegate.setOwnerController(new ReactivacionViewController());
		Session session = Session.getInstance(SuiteApp.appContext);

		// The stored user name, seed and CENTRO are overwritten with a single space. Any exception
		// is swallowed and logged only when ALLOW_LOG is on, so session clearing still runs.
		try {
			KeyStoreWrapper keyStoreWrapper = session.getKeyStoreWrapper();
			keyStoreWrapper.setUserName(" ");
			keyStoreWrapper.setSeed(" ");
			keyStoreWrapper.setCENTRO(" ");
		} catch (Exception e) {
			if(ServerCommons.ALLOW_LOG)
				Log.e("Error KeyStore", "BmovilViewsController: Error al borrar datos en KeyStore");
		}
		
		// This runs after the keystore step whether or not that step threw.
		reDelegate.borrarDatosDeSession();
	}
}
