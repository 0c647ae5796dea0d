package welvovia.aplicaciones.commservice.service;

import java.io.IOException;

import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;

/**
 * Communication service: sends one operation and gives its reply.
 */
public interface ICommService {

	/**
	 * Sends the operation described by the parameters.
	 * @param parameters Settings of the request.
	 * @param objResponse Class of the object the reply is read into.
	 * @return The reply.
	 */
	IResponseService request(ParametersTO parameters, Class<?> objResponse) throws IOException, JSONException;
}
