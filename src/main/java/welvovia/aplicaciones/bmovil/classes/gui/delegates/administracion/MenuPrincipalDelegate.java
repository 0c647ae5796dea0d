/*
 * Delegate for the main menu that keeps a Promociones from its constructor and a settable view
 * controller, and forwards network operations to the Bmovil app reached through that controller's
 * parent views controller.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.model.Promociones;

public class MenuPrincipalDelegate extends BaseDelegate {

    public static final long MENU_PRINCIPAL_DELEGATE_ID = -5523241184069812711l;
	private BaseViewController viewController;
	/**
	 * Package-private and assigned only by the constructor.
	 */
	Promociones promocion;
	
	public MenuPrincipalDelegate(Promociones promocion){
		this.promocion = promocion;
	}
	
	public BaseViewController getViewController() {
		return viewController;
	}

	/**
	 * Must be called before doNetworkOperation, or requests are dropped.
	 */
	public void setViewController(BaseViewController viewController)
	{
		this.viewController = viewController;
	}

	@Override
	public void doNetworkOperation(int operationId,
			Hashtable<String, ?> params, boolean isJson,
			ParsingHandler handler, BaseViewController caller) {
		
		// With no view controller the request is silently ignored. The parent views controller
		// must be a BmovilViewsController, or the cast throws ClassCastException.
		if(viewController!= null)
			((BmovilViewsController)viewController.getParentViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params, isJson, handler,caller,false);
	}
	
	public void restoreMenuPrincipal() {
		
	}
}
