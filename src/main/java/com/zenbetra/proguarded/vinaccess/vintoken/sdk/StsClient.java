package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST client of the STS service: the request fields go as a JSON object in a POST; the
 * answer's JSON members come back as values, with the HTTP status under "http-status".
 */
public class StsClient {

	private static final int TIMEOUT = 30000;

	private final String endpoints;

	public StsClient(String endpoints) {
		this.endpoints = endpoints;
	}

	/**
	 * certificates are the configured certN entries; certmap's bit N-1 selects certN for an https
	 * endpoint (the client's own when endpoint is null).
	 */
	public Properties send(Map<String, String> certificates, int certmap, String endpoint, final Properties request)
			throws StsResponseException {
		return post(certificates, certmap, endpoint != null ? endpoint : endpoints, "application/json; charset=UTF-8", new Exchange() {
			public String body() throws JSONException {
				JSONObject body = new JSONObject();
				for (String name : request.stringPropertyNames())
					body.put(name, request.getProperty(name));
				return body.toString();
			}

			public Properties answer(int status, HttpURLConnection conn) throws IOException, JSONException {
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				String text = in == null ? "" : read(in);
				Properties response = new Properties();
				response.setProperty("http-status", Integer.toString(status));
				if (text.trim().startsWith("{")) {
					JSONObject json = new JSONObject(text);
					for (Iterator<String> it = json.keys(); it.hasNext(); ) {
						String key = it.next();
						response.setProperty(key, String.valueOf(json.get(key)));
					}
				}
				return response;
			}
		});
	}

	/** One POST to the STS service: the body it sends and how its answer is read. */
	interface Exchange {
		String body() throws IOException, JSONException;

		Properties answer(int status, HttpURLConnection conn) throws IOException, JSONException, StsResponseException;
	}

	/**
	 * Posts the exchange's body to url (over the selected certificates when it is https) and reads
	 * the answer; a missing endpoint, an unreachable service, an answer that is not JSON and an SSL
	 * setup failure become StsResponseExceptions.
	 */
	static Properties post(Map<String, String> certificates, int certmap, String url, String contentType, Exchange exchange)
			throws StsResponseException {
		if (url == null || url.trim().length() == 0)
			throw new StsResponseException(3125, 1, "No STS endpoint configured");
		SslContextManager ssl = null;
		HttpURLConnection conn = null;
		try {
			if (url.trim().toLowerCase().startsWith("https:")) {
				ssl = new SslContextManager(new VerificationOptions(VerificationOptions.LEVEL_ALL), select(certificates, certmap));
				ssl.installSslContext();
			}
			String body = exchange.body();
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(CipherUtil.utf8(body));
			out.close();
			return exchange.answer(conn.getResponseCode(), conn);
		} catch (IOException e) {
			throw new StsResponseException(3125, 2, "STS not reachable: " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new StsResponseException(3127, 1, "STS answer is not JSON: " + e.getMessage(), e);
		} catch (SslContextException e) {
			throw new StsResponseException(e);
		} finally {
			if (conn != null)
				conn.disconnect();
			if (ssl != null)
				ssl.restoreSslContext();
		}
	}

	static Map<String, String> select(Map<String, String> certificates, int certmap) {
		Map<String, String> selected = new HashMap<String, String>();
		if (certificates != null)
			for (Map.Entry<String, String> e : certificates.entrySet()) {
				int n = Integer.parseInt(e.getKey().replaceAll("^.*cert(\\d+)$", "$1"));
				if (n >= 1 && n <= 31 && (certmap & (1 << (n - 1))) != 0)
					selected.put(e.getKey(), e.getValue());
			}
		return selected;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; )
			buf.write(b, 0, n);
		in.close();
		return new String(buf.toByteArray(), "UTF-8");
	}
}
