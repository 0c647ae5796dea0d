/*
 * Posts named fields to an STS endpoint as a form and reads the reply back as named values. Both
 * send methods go through StsClient.post with an Exchange whose body() builds the URL-encoded form
 * and whose answer() parses the reply; the short form uses the constructor's certificates and
 * endpoint, with certmap -1.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * Form client of the STS service's older (FREJA) interface: the request fields go
 * form-encoded in a POST; the answer is "NAME=value" lines.
 */
public class FrejaClient {

	private final Map<String, String> certificates;
	private final String endpoints;

	public FrejaClient(Map<String, String> certificates, String endpoints) {
		this.certificates = certificates;
		this.endpoints = endpoints;
	}

	public Properties send(Properties request) throws StsResponseException {
		return send(certificates, -1, endpoints, request);
	}

	public Properties send(Map<String, String> certificates, int certmap, String endpoint, final Properties request)
			throws StsResponseException {
		// A null endpoint falls back to the one given at construction.
		return StsClient.post(certificates, certmap, endpoint != null ? endpoint : endpoints, "application/x-www-form-urlencoded", new StsClient.Exchange() {
			public String body() throws IOException {
				StringBuilder form = new StringBuilder();
				for (String name : request.stringPropertyNames()) {
					// Fields are joined by '&' in whatever order stringPropertyNames yields, with
					// each name and value URL-encoded as UTF-8.
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(request.getProperty(name), "UTF-8"));
				}
				return form.toString();
			}

			public Properties answer(int status, HttpURLConnection conn) throws IOException, StsResponseException {
				// A status of 400 or above gives 3128, with the status as extended code. A lower
				// status is read with Properties.load, so a line "OTP=123456" becomes the value
				// 123456 under OTP.
				if (status >= 400)
					throw new StsResponseException(3128, status, "STS answered HTTP " + status);
				Properties response = new Properties();
				response.load(new StringReader(StsClient.read(conn.getInputStream())));
				return response;
			}
		});
	}
}
