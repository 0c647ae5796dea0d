/*
 * Pairs an OathParam with its string value. The copy constructor copies both fields from another
 * instance, or leaves both null when given null.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class OathParamValue {

	private OathParam oathParam;
	private String value;

	public OathParamValue(OathParam oathParam, String value) {
		this.oathParam = oathParam;
		this.value = value;
	}

	public OathParamValue(OathParamValue oathParamValue) {
		if (oathParamValue != null) {
			this.oathParam = oathParamValue.oathParam;
			this.value = oathParamValue.value;
		}
	}

	public OathParam getOathParam() {
		return oathParam;
	}

	public String getValue() {
		return value;
	}
}
