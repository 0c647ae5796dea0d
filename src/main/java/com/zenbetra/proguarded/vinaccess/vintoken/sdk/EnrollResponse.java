package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a token operation answers: the token it produced or changed and named values (such as
 * "otp").
 */
public class EnrollResponse {

	protected EnrolledToken token;
	protected final Properties properties = new Properties();

	public EnrolledToken getToken() {
		return token;
	}

	public void setToken(EnrolledToken token) {
		this.token = token;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	/** A JSON object body: each member becomes a value (nested objects as their JSON text). */
	public static EnrollResponse parse(String body) throws EnrollmentException {
		try {
			JSONObject json = new JSONObject(body);
			EnrollResponse response = new EnrollResponse();
			for (Iterator<String> it = json.keys(); it.hasNext(); ) {
				String key = it.next();
				response.setProperty(key, String.valueOf(json.get(key)));
			}
			return response;
		} catch (JSONException e) {
			throw new EnrollmentException(3127, 1, "STS response body is not JSON: " + e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "EnrollResponse[token=" + (token == null ? null : token.getSerial()) + ", values=" + properties.keySet() + "]";
	}
}
