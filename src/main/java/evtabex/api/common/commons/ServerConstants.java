/*
 * Names of request and response parameters for server exchanges, such as operation, account,
 * amounts, dates, authentication codes and phone data. It also holds a few fixed values: the title
 * and text of the inactivity notification, a general online timeout of 120000 milliseconds (two
 * minutes) and the push delivery label. Each string is the literal field name used wherever the
 * constant appears, so changing a value changes that name everywhere at once.
 */
package evtabex.api.common.commons;

/**
 * Lista de parametros usados en el servidor
 */
public class ServerConstants {

	/**
	 * Identificador de operación.
	 */
	public final static String OPERACION = "operacion";

	/**
	 * Cuenta del servicio.
	 */
	public final static String CUENTA = "numeroCuenta";

	/**
	 * Número de cuenta.
	 */
	public final static String NUM_CUENTA = "numCuenta";

	/**
	 * Cuenta del servicio.
	 */
	public final static String NUM_CUENTA_REDUX = "numCta";

	/**
	 * Alias del servicio.
	 */
	public final static String ALIAS = "alias";

	/**
	 * Info adicional del servicio.
	 */
	public final static String ASUNTO = "asunto";

	/**
	 * Importe de cargo.
	 */
	public final static String IMPORTE_CARGO = "importeCargo";

	/**
	 * Importe de abono.
	 */
	public final static String IMPORTE_ABONO = "importeAbono";

	/**
	 * Start and end keys of a date range; PERIODO below is a separate key.
	 */
	public final static String FECHA_INICIO = "fechaInicio";

	public final static String FECHA_FIN = "fechaFin";

	public final static String PERIODO = "periodo";

	public final static String FOLIO = "folio";

	public final static String NUMERO_CELULAR = "numeroCelular";

	public final static String COMPANIA_CELULAR = "companiaCelular";

	public final static String VERSION = "version";	
	
	public final static String TIPO_INSTRUMENTO = "tipoInstrumento";

	public final static String CODIGO_NIP = "codigoNIP";
	
	public final static String CODIGO_CVV2 = "codigoCVV2";

	public final static String CODIGO_OTP = "codigoOTP";

	public final static String TARJETA_5DIG = "tarjeta5Dig";

	public final static String CADENA_AUTENTICACION = "cadenaAutenticacion";

	/**
	 * IUM_ETIQUETA holds the two-letter "IU", while JSON_IUM_ETIQUETA and IUM both hold "IUM", so
	 * these constants are not interchangeable.
	 */
	public final static String IUM_ETIQUETA = "IU";

	public final static String JSON_IUM_ETIQUETA = "IUM";

	public final static String IUM = "IUM";

	public final static String CVE_ACCESO = "cveAcceso";

	public final static String FECHA = "fecha";

	public final static String TELEFONICA_DESCR = "telefonicaDescr";

	public final static String TELEFONICA_COD = "telefonicaCod";

	public final static String NUMERO_CLIENTE = "numeroCliente";

	/**
	 * Three keys numbered 1 to 3 sit beside the single EMAIL key below.
	 */
	public final static String CORREO_PART1 = "correoPart1";

	public final static String CORREO_PART2 = "correoPart2";

	public final static String CORREO_PART3 = "correoPart3";

	public final static String EMAIL = "email";

	/**
	 * Identificador de tiempo estimado.
	 */
	public final static String TIME_STAMP = "timeEst";

	/**
	 * Tipo de cuenta.
	 */
	public final static String TIPO_CUENTA = "tipoCuenta";

	/**
	 * NUMERO_TARJETA is a different key from TARJETA_5DIG above.
	 */
	public final static String NUMERO_TARJETA = "numeroTarjeta";

	public final static String DISPOSITIVO_ENVIO_FAV = "dispositivoEnviofav";

	/**
	 * Here the value is the upper-case label "SMS", unlike the camel-case field names around it.
	 */
	public final static String SMS = "SMS";

	public final static String CELULAR_NUEVO = "celularNuevo";

	public final static String HORA = "hora";
	
	/**
	 * TIPO_OPERACION is a separate key from OPERACION at the top of the class.
	 */
	public final static String TIPO_OPERACION = "tipoOperacion";
	
	public final static String NUMERO_CREDITO = "numeroCredito";
	
	public final static String NUMERO_TELEFONO = "numeroTelefono";
	
	public final static String TIPO_CREDITO = "tipoCredito";

	/**
	 * Titulo de la notificación.
	 */
	public final static String TITULO_NOTIFICACION = "Bmóvil";

	/**
	 * Mensaje de notificación.
	 */
	public final static String MENSAJE_NOTIFICACION = "Por tu seguridad, hemos  cerrado la sesión por falta de actividad";
	
	/**
	 * Tiempo de espera en online.
	 */
	public final static int TIME_OUT_GENERAL = 120000;
	
	/**
	 * Medio de envío por notificación.
	 */
	public final static String PUSH = "Notificación";
	
	/**
	 * Perfil del cliente
	 */
	public final static String PERFIL_CLIENTE = "perfilCliente";
}
