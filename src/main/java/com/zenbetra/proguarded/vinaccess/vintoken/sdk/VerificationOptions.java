/*
 * Holds three certificate checks as booleans: hostname, chain and validity dates. They are set
 * either from a level whose bits 0, 1 and 2 map to them in that order, or from a boolean array in
 * the same order. describe renders them as three lines of text.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class VerificationOptions {

	public static final int FLAG_COUNT = 3;
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_HOSTNAME = 1;
	public static final int LEVEL_CHAIN = 2;
	public static final int LEVEL_ALL = 7;

	private static final int MAX_LEVEL = 7;
	private static final int MIN_LEVEL = 0;

	private static final String ENABLED_TEXT = "enabled";
	private static final String DISABLED_TEXT = "disabled";

	private boolean hostnameVerification;
	private boolean chainVerification;
	private boolean validityVerification;

	public VerificationOptions (int levelOfValdation){

		int value = levelOfValdation;

		if(levelOfValdation < MIN_LEVEL || levelOfValdation > MAX_LEVEL){
			// An out-of-range level becomes ~0, which is -1 with every bit set, so all three
			// checks turn on.
			value = ~MIN_LEVEL;
		}

		// Level 3, for example, enables the hostname and chain checks and leaves validity off.
		boolean tempFlags[] = Base64Codec.toBooleanArray(value, FLAG_COUNT);
		applyFlags(tempFlags);
	}

	public VerificationOptions (boolean tempFlags[]){
		// The array needs at least three entries; extra entries are ignored, and a shorter array
		// throws ArrayIndexOutOfBoundsException.
		applyFlags(tempFlags);
	}

	private void applyFlags(boolean tempFlags[]){
		hostnameVerification = tempFlags[0];
		chainVerification = tempFlags[1];
		validityVerification = tempFlags[2];
	}

	public String describe(){

		StringBuilder result = new StringBuilder();

		result.append(String.format("Verification of hostname %s", hostnameVerification ? ENABLED_TEXT : DISABLED_TEXT));
		// %n inserts the platform line separator, so the text has three lines.
		result.append(String.format("%nVerification of Certificates chain %s", chainVerification ? ENABLED_TEXT : DISABLED_TEXT));
		result.append(String.format("%nVerification of Certificates validity dates %s", validityVerification ? ENABLED_TEXT : DISABLED_TEXT));

		return result.toString();
	}


	public boolean getHostnameVerification () {
		return hostnameVerification;
	}

	public boolean getChainVerification () {
		return chainVerification;
	}

	public boolean getValidityVerification () {
		return validityVerification;
	}


}
