package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Interface used to enrol with the STS service, from the setting
 * com.grupobbva.ks.js.servicio[.XX].mode: 0 SOAP, 1 REST, 2 R2, 3 R3.
 */
public enum TokenMode {
	SOAP, REST, R2, R3;

	/**
	 * A 10-character activation code names its service by its first two characters; that
	 * service's mode wins over the global one (default REST).
	 */
	public static TokenMode resolve(PropertyReader config, String authCode) {
		int mode = config.getInt("com.grupobbva.ks.js.servicio.mode", 1);
		if (authCode != null && authCode.length() == 10)
			mode = config.getInt("com.grupobbva.ks.js.servicio." + authCode.substring(0, 2).toUpperCase() + ".mode", mode);
		switch (mode) {
		case 0:
			return SOAP;
		case 2:
			return R2;
		case 3:
			return R3;
		default:
			return REST;
		}
	}
}
