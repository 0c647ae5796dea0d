package welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionAutenticacionDelegate;
import welvovia.classes.gui.controllers.contratacion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The contratación's side of the results module's authentication screen: the caller of the
 * operations the authentication sends, handing their answers to its delegate.
 */
public class ContratacionAutenticacionViewController extends BaseViewController {

	private ContratacionAutenticacionDelegate contratacionAutenticacionDelegate;

	public void setDelegate(ContratacionAutenticacionDelegate delegate) {
		this.contratacionAutenticacionDelegate = delegate;
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		contratacionAutenticacionDelegate.analyzeResponse(operationId, response);
	}
}
