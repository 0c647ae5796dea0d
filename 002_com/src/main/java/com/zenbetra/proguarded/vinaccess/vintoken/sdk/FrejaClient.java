package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * Form client of the STS service's older (FREJA) interface: the request fields go
 * form-encoded in a POST; the answer is "NAME=value" lines.
 */
public class FrejaClient {

	private static final int TIMEOUT = 30000;

	private final Map<String, String> certificates;
	private final String endpoints;

	public FrejaClient(Map<String, String> certificates, String endpoints) {
		this.certificates = certificates;
		this.endpoints = endpoints;
	}

	public Properties send(Properties request) throws StsResponseException {
		return send(certificates, -1, endpoints, request);
	}

	public Properties send(Map<String, String> certificates, int certmap, String endpoint, Properties request)
			throws StsResponseException {
		String url = endpoint != null ? endpoint : endpoints;
		if (url == null || url.trim().length() == 0)
			throw new StsResponseException(3125, 1, "No STS endpoint configured");
		SslContextManager ssl = null;
		HttpURLConnection conn = null;
		try {
			if (url.trim().toLowerCase().startsWith("https:")) {
				ssl = new SslContextManager(new VerificationOptions(VerificationOptions.LEVEL_ALL), StsClient.select(certificates, certmap));
				ssl.installSslContext();
			}
			StringBuilder form = new StringBuilder();
			for (String name : request.stringPropertyNames()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(request.getProperty(name), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(CipherUtil.utf8(form.toString()));
			out.close();
			int status = conn.getResponseCode();
			if (status >= 400)
				throw new StsResponseException(3128, status, "STS answered HTTP " + status);
			Properties response = new Properties();
			response.load(new StringReader(StsClient.read(conn.getInputStream())));
			return response;
		} catch (IOException e) {
			throw new StsResponseException(3125, 2, "STS not reachable: " + e.getMessage(), e);
		} catch (SslContextException e) {
			throw new StsResponseException(e);
		} finally {
			if (conn != null)
				conn.disconnect();
			if (ssl != null)
				ssl.restoreSslContext();
		}
	}
}
