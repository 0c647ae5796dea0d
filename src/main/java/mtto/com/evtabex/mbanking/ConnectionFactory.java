/*
 * Sends a maintenance request by one of two paths. Without a ParametersTO it defers entirely to
 * the parent class. With one, it copies the Server simulation, production and development flags
 * onto that object, then sends it through a CommServiceProxy along with the handler's class.
 */
package mtto.com.evtabex.mbanking;

import com.evtabex.base.SuiteApp;

import java.util.Hashtable;

import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

/**
 * The maintenance module's connection: the administration module's, plus the requests that come
 * already built as a ParametersTO (method, headers, raw body, service architecture), which go out
 * as they are.
 */
public class ConnectionFactory extends com.evtabex.mbanking.administracion.ConnectionFactory {

	private final ParametersTO parametersTO;

	private final Object handler;

	public ConnectionFactory(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final Object handler) {
		super(operationId, params, isJson, handler);
		// A null ParametersTO is what makes processConnectionWithParams take the parent's path.
		this.parametersTO = null;
		this.handler = handler;
	}

	public ConnectionFactory(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final Object handler,
			final ParametersTO parametersTO) {
		super(operationId, params, isJson, handler);
		this.parametersTO = parametersTO;
		this.handler = handler;
	}

	@Override
	public IResponseService processConnectionWithParams() throws Exception {
		if (parametersTO == null) {
			return super.processConnectionWithParams();
		}
		parametersTO.setSimulation(Server.SIMULATION);
		// In simulation the production and development flags on the ParametersTO are left as the
		// caller set them.
		if (!Server.SIMULATION) {
			// Production is the inverse of development, so exactly one of the two is true.
			parametersTO.setProduction(!Server.DEVELOPMENT);
			parametersTO.setDevelopment(Server.DEVELOPMENT);
		}
		// With no handler, Object.class is passed instead of a class.
		return new CommServiceProxy(SuiteApp.appContext).request(parametersTO,
				handler == null ? Object.class : handler.getClass());
	}
}
