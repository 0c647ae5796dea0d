package welvovia.aplicaciones.commservice.service;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.httpcomm.HttpInvoker;
import welvovia.aplicaciones.commservice.localcomm.LocalResponseBuilder;
import welvovia.aplicaciones.commservice.request.IRequestBuilder;
import welvovia.aplicaciones.commservice.request.RequestBuilderImpl;
import welvovia.aplicaciones.commservice.request.RequestService;
import welvovia.aplicaciones.commservice.response.AdapterFactory;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;

/**
 * Entry point of the communication layer: builds the request of an operation from its
 * parameters, sends it (or takes the simulated reply in simulation) and reads the reply with the
 * adapter of its format.
 */
public class CommServiceProxy implements ICommService {

	public CommServiceProxy(final Context context) {
		CommContext.setContext(context);
	}

	@Override
	public IResponseService request(final ParametersTO parameters, final Class<?> objResponse) throws IOException, JSONException {
		final RequestService requestService = new RequestService(parameters);
		final IResponseService response;
		if (parameters.isSimulation()) {
			response = new LocalResponseBuilder().createRequestSimulation(requestService);
		} else {
			final IRequestBuilder builder = new RequestBuilderImpl();
			builder.create(requestService);
			response = new ResponseServiceImpl();
			response.setResponse(new HttpInvoker().invoke(requestService));
		}
		new AdapterFactory().factoryMethod(parameters.isJson()).transformResponse(response, objResponse);
		return response;
	}
}
