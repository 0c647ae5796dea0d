package welvovia.aplicaciones.commservice.request;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import welvovia.aplicaciones.commservice.commons.ParametersTO;

/**
 * One request of the communication layer: its settings and the HTTP request built from them (a
 * GET when one was built, else the POST).
 */
public class RequestService {

	private ParametersTO parametersTO;

	private HttpPost requestPost;

	private HttpGet requestGet;

	public RequestService(final ParametersTO parametersTO) {
		this.parametersTO = parametersTO;
	}

	public ParametersTO getParametersTO() {
		return parametersTO;
	}

	public void setParametersTO(ParametersTO parametersTO) {
		this.parametersTO = parametersTO;
	}

	public HttpPost getRequestPost() {
		return requestPost;
	}

	public void setRequestPost(HttpPost requestPost) {
		this.requestPost = requestPost;
	}

	public HttpGet getRequestGet() {
		return requestGet;
	}

	public void setRequestGet(HttpGet requestGet) {
		this.requestGet = requestGet;
	}
}
