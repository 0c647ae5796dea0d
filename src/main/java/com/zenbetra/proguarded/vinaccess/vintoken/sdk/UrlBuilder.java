/*
 * Appends URL-encoded name=value pairs to a base URL, joining the first with '?' and later ones
 * with '&'; a '?' already in the base means '&' from the start.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Adds query parameters to a URL. */
public class UrlBuilder {

	private final StringBuilder url;
	private boolean hasQuery;

	public UrlBuilder(String url) {
		this.url = new StringBuilder(url == null ? "" : url);
		this.hasQuery = this.url.indexOf("?") >= 0;
	}

	public UrlBuilder add(String name, String value) {
		url.append(hasQuery ? '&' : '?');
		hasQuery = true;
		try {
			// URLEncoder turns spaces into '+'.
			url.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public String build() {
		return url.toString();
	}
}
