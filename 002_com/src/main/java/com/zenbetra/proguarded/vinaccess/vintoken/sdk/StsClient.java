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
	public Properties send(Map<String, String> certificates, int certmap, String endpoint, Properties request)
			throws StsResponseException {
		String url = endpoint != null ? endpoint : endpoints;
		if (url == null || url.trim().length() == 0)
			throw new StsResponseException(3125, 1, "No STS endpoint configured");
		SslContextManager ssl = null;
		HttpURLConnection conn = null;
		try {
			if (url.trim().toLowerCase().startsWith("https:")) {
				ssl = new SslContextManager(new VerificationOptions(VerificationOptions.LEVEL_ALL), select(certificates, certmap));
				ssl.installSslContext();
			}
			JSONObject body = new JSONObject();
			for (String name : request.stringPropertyNames())
				body.put(name, request.getProperty(name));
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(CipherUtil.utf8(body.toString()));
			out.close();
			int status = conn.getResponseCode();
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
