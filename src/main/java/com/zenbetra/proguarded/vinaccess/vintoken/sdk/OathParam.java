/*
 * Names the five settings that OathParams.getParam and setParam read and write by key.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public enum OathParam {
	OCRA_SUITE, TOTP_LENGTH, TOTP_TIME_STEP, TOTP_INITIAL_TIME, TOTP_ALGORITHM
}
