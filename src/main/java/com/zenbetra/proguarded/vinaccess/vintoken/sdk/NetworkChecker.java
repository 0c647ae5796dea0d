package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Whether the STS service answers at all (any HTTP status counts).
 */
public class NetworkChecker {

	/** timeout in seconds; an empty URL is unreachable. */
	public boolean isReachable(String url, int timeout) throws NetworkException {
		if (url == null || url.trim().length() == 0)
			return false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(Math.max(1, timeout) * 1000);
			conn.setReadTimeout(Math.max(1, timeout) * 1000);
			conn.setRequestMethod("GET");
			return conn.getResponseCode() > 0;
		} catch (java.net.MalformedURLException e) {
			throw new NetworkException(3111, 1, "Invalid STS endpoint [" + url + "]");
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
