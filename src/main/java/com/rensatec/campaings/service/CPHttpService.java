/*
 * Resolves an environment to a base Spring URL constant and an operation to a relative service
 * path, returning plain strings without building any request.
 */
package com.rensatec.campaings.service;

import com.rensatec.campaings.common.CPConstants;

/**
 *
 * HttpService, obtiene la URL de Spring hacia el servicio correcto con respecto al ambiente
 * que se le pida.
 */
public class CPHttpService {
	public CPHttpService(){}

	public String getUrlInitial(CPConstants.AMBIENTE ambiente){
		return initialSpring(ambiente);
	}

	public String getUrlService(CPConstants.OPERACION operacion){
		return serviceSpring(operacion);
	}

	/**
	 *
	 * Servicios de Spring
	 *
	 *
	 */
	private String initialSpring(CPConstants.AMBIENTE ambiente){
		String url;
		switch (ambiente){
			case PRODUCCION:
				url = CPConstants.URL_SPRING_PROD;
				break;
			case LIGAOCULTA:
				url = CPConstants.URL_SPRING_LIGAOCULTA;
				break;
			case CALIDAD:
				url = CPConstants.URL_SPRING_CALIDAD;
				break;
			case TEST:
				url = CPConstants.URL_SPRING_TEST;
				break;
			// SIMULATE and any other unlisted environment land here, so callers get an empty base
			// URL rather than an exception.
			default:
				url = "";
				break;
		}
		return url;
	}

	private String serviceSpring(CPConstants.OPERACION operacion) {
		String url;
		switch (operacion) {
			case getCampaignSSO:
				url = "sso/V03/getCampaingSSO";
				break;
			case getChangePass:
				url = "sso/V03/changepassword";
				break;
			case updateAccess:
				url = "sso/V03/updateaccess";
			break;
			// Any unlisted operation yields an empty path instead of failing.
			default: url ="";break;
		}
		return url;
	}

}
