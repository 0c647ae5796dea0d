package welvovia.aplicaciones.commservice.httpcomm;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.request.RequestService;

/**
 * Sends the HTTP requests of the communication layer, keeping the session cookies of the server
 * between requests.
 */
public class HttpInvoker {

	private static final String TAG = "APIComm:HttpInvoker";

	/**
	 * Socket factories by scheme. TLS goes through the platform's default SSL socket factory and
	 * host name verifier (the Android platform carries an older copy of some of the library's
	 * SSL classes, so the library's own SSL factory is not used).
	 */
	private static final Registry<ConnectionSocketFactory> SOCKET_FACTORIES = RegistryBuilder.<ConnectionSocketFactory>create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory())
			.register("https", new PlatformTlsSocketFactory())
			.build();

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
		final CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(SOCKET_FACTORIES))
				.setDefaultCookieStore(cookieStore).build();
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

	/**
	 * TLS sockets from the platform's default SSL socket factory, with the host name checked by
	 * the platform's default verifier.
	 */
	private static final class PlatformTlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(final HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(final int connectTimeout, final Socket socket, final HttpHost host, final InetSocketAddress remoteAddress,
				final InetSocketAddress localAddress, final HttpContext context) throws IOException {
			final Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(final Socket socket, final String target, final int port, final HttpContext context) throws IOException {
			final SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("Host name '" + target + "' does not match the certificate");
			}
			return ssl;
		}
	}
}
