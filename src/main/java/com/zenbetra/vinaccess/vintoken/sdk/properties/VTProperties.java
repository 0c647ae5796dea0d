package com.zenbetra.vinaccess.vintoken.sdk.properties;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The SDK's settings as shipped, with the signature made over them by the SDK's maker. The signed
 * text is every setting as "name=value\n", in name order.
 */
public class VTProperties {

	protected final TreeMap<String, String> values = new TreeMap<String, String>();
	protected String signature;

	public Properties toProperties() {
		Properties props = new Properties();
		props.putAll(values);
		return props;
	}

	public String getSignature() {
		return signature;
	}

	public byte[] getSignedData() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
