/*
 * Global mutable table that RemainingTimeCalculator reads when a token has no OATH parameters of
 * its own.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Hashtable;

public class TokenParams {

	public static String TOTP_TIME_INC_KEY = "TOTPTIMEINC";
	public static String TOTP_INIT_TIME_KEY = "TOTPINITTIME";
	public static String OCRA_SUITE_KEY = "OCRASUITE";

	public static Hashtable parameters = new Hashtable();
}
