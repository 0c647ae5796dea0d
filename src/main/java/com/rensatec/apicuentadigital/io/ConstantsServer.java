/*
 * Switches and URL parts that ClienteHttp reads on each request; the three flags are mutable
 * statics that stay false until set at runtime.
 */
package com.rensatec.apicuentadigital.io;

public class ConstantsServer {
	
	public static boolean ALLOW_LOG;

	/**
	 * True sends requests to the test base URL and marks them as development; false selects the
	 * production URL.
	 */
	public static boolean DEVELOPMENT;
	
	public static boolean SIMULATION;

	public static final String BASE_URL_TEST = "https://test.mobile-banking.example:11443/dembmv_mx_web";
	
	public static final String BASE_URL_PRODUCCION = "https://www.mobile-banking.example";
	
	public static final String BASE_CONSUMOS = "/mbmv_mult_web_mbmv_01/services/digitalAccount/V02/";
	
	public static final String[] SERVICIOS = {
		"",
		"consultaCURP",
		"consultaContratoCD",
		"generateOTP",
		"validateOTP",
		"consultaColonias",
			"ContratoPersonalizado"
	};
	
	
	public static final String OPERATION_CODE_PARAMETER = "OPERACION";

}
