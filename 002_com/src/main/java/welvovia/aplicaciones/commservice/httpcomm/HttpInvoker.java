package welvovia.aplicaciones.commservice.httpcomm;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.request.RequestService;

/**
 * Sends the HTTP requests of the communication layer, keeping the session cookies of the server
 * between requests.
 */
public class HttpInvoker {

	private static final String TAG = "APIComm:HttpInvoker";

	/** Cookies of the session, shared by every request. */
	private static CookieStore cookieStore = new BasicCookieStore();

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * Sends the request built in the RequestService (its GET when there is one, else its POST)
	 * and returns the response with its body already read.
	 */
	public HttpResponse invoke(final RequestService requestService) throws IOException {
		if (requestService.getParametersTO() != null && requestService.getParametersTO().isRequestCleanCoockies()) {
			cookieStore.clear();
		}
		final HttpUriRequest request = requestService.getRequestGet() != null ? requestService.getRequestGet() : requestService.getRequestPost();
		if (CommContext.allowLog) Log.d(TAG, request.getMethod() + " " + request.getURI());
		final CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
		try {
			final HttpResponse response = client.execute(request);
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			client.close();
		}
	}
}
