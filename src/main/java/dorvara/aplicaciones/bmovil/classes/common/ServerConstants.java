/*
 * String constants for request and response field names, plus a few server codes and values.
 * Because the class extends the common constants class, callers reach both sets through one name.
 */
package dorvara.aplicaciones.bmovil.classes.common;

/**
 * Key names for server request parameters and response fields, added on top of the common ones (evtabex.api.common.commons.ServerConstants).
 */
public class ServerConstants extends evtabex.api.common.commons.ServerConstants {

	public static final String CANAL = "canal";
	public static final String ANDROID = "android";
	public static final String APP = "app";
	public static final String EVTABEX = "evtabex";
	public static final String VERSION = "version";

	//Sufijos de los mensajes de respuesta del servidor
	public static final String CLAVE_RESPUESTA = "claveRespuesta";
	public static final String CODIGO_OTP = "codigoOTP";
	public static final String NUMERO_CLIENTE = "numeroCliente";
	public static final String CLIENTE = "cliente";
	public static final String CORREO_ELECTRONICO = "correoElectronico";
	public static final String NOMBRE_CLIENTE = "nombreCliente";
	public static final String PERFIL_CLIENTE = "perfilCliente";
	public static final String NUMERO_ALERTAS = "numeroAlertas";
	public static final String ESTATUS_ALERTAS = "estatusAlertas";
	public static final String COMPANNIA_ALERTAS = "companiaAlertas";
	public static final String VALIDACION_ALERTAS = "validacionAlertas";
	public static final String ESTATUS_BMOVIL = "estatusBmovil";
	public static final String TIPO_SOLICITUD = "tipoSolicitud";
	public static final String NUMERO_CELULAR = "numeroCelular";
	public static final String COMPANIA_CELULAR = "companiaCelular";
	public static final String NUMERO_CELULAR_NUEVO = "numeroCelNuevo";
	public static final String COMPANIA_CELULAR_NUEVO = "companiaCelularNueva";
	public static final String TIPO_CREDITO = "tipoCredito";
	public static final String FOLIO = "folio";
	public static final String FOLIO_SMS = "folioSms";
	public static final String HORA = "hora";
	
	public static final String VERSION_FLUJO = "versionFlujo";
	public static final String VERSION_APP = "versionApp";
	public static final String JSON_IUM_ETIQUETA = "IUM";
	public static final String TIPO_INSTRUMENTO = "tipoInstrumento";
	
	public static final String EMAIL_CLIENTE = "emailCliente";
    public final static String CELL_PHONE_NUMBER = "cellphoneNumber";
    public final static String DISPOSITIVO_FISICO = "dispositivoFisico";
    public final static String SWITCH_TOKEN = "switchToken";
    public final static String TIPO_TOKEN = "tipoToken";
    public final static String NOMBRE_TOKEN = "nombreToken";
    public final static String NUM_SERIE_TOKEN = "numSerieToken";
    
    /**
     * Unlike most entries this is a value to send, not a field name.
     */
    public static final String APP_VERSION_CONSULTA="100";
    
    //Etiquetas de los mensajes de resuesta del servidor - para enrolamiento v3
	public static final String IUM_ETIQUETA = "IU";
	/**
	 * Differs from JSON_IUM_ETIQUETA and IUM, which both hold "IUM".
	 */
	public static final String PERFIL_NUEVO_ETIQUETA = "perfilNuevo";
	public final static String PERIODO = "periodo";
	public final static String CELL_PHONE = "cellphone";
	public final static String IMPORTE_PAGO = "impPago";
	public final static String FECHA_CORTE = "fechaCorte";
	public final static String INDICADOR_CONTRATACION = "indicadorContratacion";
	public final static String INDICADOR = "indicador";
	/**
	 * Same value as OS below; either name produces the "sistemaOperativo" key.
	 */
	public static final String TIPO_SISTEMA_OPERATIVO = "sistemaOperativo";
	public static final String VERSION_MIDLET = "VM";
	public static final String PARAMS_TEXTO_NT = "NT";
	public static final String PARAMS_TEXTO_NP = "NP";
	public static final String PARAMS_TEXTO_IT = "IT";
	public final static String CUENTA = "numeroCuenta";

	public final static String EMAIL = "email";
	public final static String PROVIDER = "provider";

	//Campana Recomendame
	public final static String ID_CAMPANA = "idCampana";

	/**
	 * Not final, so any code can reassign it at runtime; the same holds for the CRFND, ID_MOVENT
	 * and CODE_ fields below.
	 */
	public static String TEST_NUMBER = "5550000001";
	public static String PRO_NUMBER = "5550000002";
	
	public static final String NUMERO_TARJETA = "numeroTarjeta";
	public static final String FECHA = "fecha";
	public static final String REFERENCIA ="referencia";
	
	//Texto en constantes
	public static final String TIPO_ANTICIPO = "tipoAnticipo";
	public static final String CUENTA_CARGO = "ctaCargo";
	public static final String NUMERO_CREDITO = "numeroCredito";
	
	//Valor en constantes
	public static final String ARRCUENTAS="arrCuentas";
	public static final String IMPORTE_CALCULAR = "importeCalcular";
	public static final String CVV2 = "cvv2";
	
	public static final String ACEPTO_TERMINOS_CONDICIONES = "aceptoTerminosCondiciones";
	public static String PERIOD_CRFND = "period";
	public static String OPERATION_DATE_CRFND = "operationDate";
	/**
	 * ID_CARD_CRFND, ID_ORIGIN_CRFND, ID_CRFND and ID_MOVENT all hold "id", so they name the same
	 * JSON key.
	 */
	public static String ID_CARD_CRFND = "id";
	public static String NAME_ORIGIN_CRFND = "name";
	public static String ID_ORIGIN_CRFND = "id";
	public static String ID_CRFND = "id";
	public static String ID_MOVENT = "id";
	/**
	 * Same value as CARD_NUMBER.
	 */
	public static String CARD_NUMBER_CRFND = "cardNumber";
	public static final String REQUEST_TYPE = "requestType";
	/**
	 * Matches the literal key that GetStateCommons writes into its request body.
	 */
	public static final String PHONE_NUMBER = "phoneNumber";

	//SERVER CODES
	public static String CODE_MPA1087 = "MPA1087";
	public static String CODE_MPA0340 = "MPA0340";
	public static String CODE_MPA0348 = "MPA0348";
	public static String CODE_LB = "LB";

	//Constantes para verificaciones
	public static final String CARD_NUMBER = "cardNumber";
	public static final String CARD_5_DIGIT = "card5Dig";
	public static final String NIP = "nip";
	
	public static final String IUM = "IUM";
	public static final String CVE_ACCESO = "cveAcceso";
	
	public static final String USERNAME_PARAM = "username";
	public static final String PASSWORD_PARAM = "password";
	public static final String CVE = "cve";

	public static final String ESTATUS_DISPOSITIVO = "estatusDispositivo";
	/**
	 * Duplicates TIPO_SISTEMA_OPERATIVO; OPERATING_SYSTEM below is a separate key,
	 * "operatingSystem".
	 */
	public static final String OS = "sistemaOperativo";
	public static final String SWITCH_ENROLAMIENTO = "switchEnrolamiento";
	public static final String CADENA_AUTENTICACION = "cadenaAutenticacion";
	public static final String OTP = "otp";
	//Para enrolamiento v3
	public static final String NUMERO_TELEFONO = "numeroTelefono";
	/**
	 * OTP1 and OTP2 are distinct from the lower-case OTP key "otp".
	 */
	public static final String OTP1 = "OTP1";
	public static final String OTP2 = "OTP2";

	//Server directo bmovil v2
	public static final String OPERATING_SYSTEM = "operatingSystem";
	public static final String OPERACION = "operacion";
	public static final String CHAIN_AUTHENTICATION = "chainAutentication";
	public static final String TARJETA_5DIG = "tarjeta5Dig";
	public static final String TELEFONO = "telefono";
	public static final String CODIGO_NIP = "codigoNIP";
	public static final String CODIGO_CVV2 = "codigoCVV2";

	/**
	 * Key under which a request body payload is placed.
	 */
	public static final String PAYLOAD = "payload";

}
