/*
 * Builds a canned HTTP response without any network call: it looks up simulated body text by the
 * request's operation id and wraps it in a 200 OK response service.
 */
package welvovia.aplicaciones.commservice.localcomm;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.request.RequestService;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;

public class LocalResponseBuilder {
	public IResponseService createRequestSimulation(RequestService req) throws UnsupportedEncodingException {
		IResponseService responseService = new ResponseServiceImpl();
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		
		StringEntity entity= null;
		try
		{
			// The numeric operation id becomes the key into the simulation properties, and the
			// text found there becomes the UTF-8 body.
			entity = new StringEntity(CommContext.getSimulationPropertyValue(String.valueOf(req.getParametersTO().getOperationId())), "UTF-8");
			if (CommContext.allowLog) Log.i("APICom:createReq.URI: ", entity.toString());
		}catch(java.nio.charset.UnsupportedCharsetException e)
		{
			// An unsupported charset error falls back to an empty JSON object as the body, and the
			// status stays 200.
			entity = new StringEntity("{}");
		}
		
		response.setEntity(entity);
		
		responseService.setResponse(response);
		return responseService;
	}
}
