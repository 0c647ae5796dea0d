package welvovia.aplicaciones.commservice.response;

import java.io.IOException;

import org.json.JSONException;

/**
 * Turns the HTTP response of a reply into its text and object.
 */
public interface IAdapter {

	void transformResponse(IResponseService response, Class<?> objResponse) throws IllegalStateException, IOException, JSONException;
}
