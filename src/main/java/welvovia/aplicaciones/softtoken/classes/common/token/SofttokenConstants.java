package welvovia.aplicaciones.softtoken.classes.common.token;

/**
 * Software Token constants.
 */
public class SofttokenConstants {
	
	/**
	 * PIN position.
	 */
	public static final int PIN_POSITION = 1;
	
	/**
	 * Serial position.
	 */
	public static final int SERIAL_POSITION = 0;
	
	/**
	 * Database file.
	 */
	public static final String DB_FILE = "softtoken.db";
	
	/**
	 * Session table DB.
	 */
	public static final String DB_SESSION_TABLE = "sessionTable";
	
	/**
	 * Session table key ID.
	 */
	public static final String DB_KEY_ID = "_id";
	
	/**
	 * Session table property name.
	 */
	public static final String DB_SESSION_TABLE_PROPERTY_NAME = "propertyName";
	
	/**
	 * Session table property value.
	 */
	public static final String DB_SESSION_TABLE_PROPERTY_VALUE = "propertyValue";
	
	/**
	 * Token seed property.
	 */
	public static final String IUM_SEED_PROPERTY = "softtokenIum";
	
	/**
	 * Username property.
	 */
	public static final String USERNAME_PROPERTY = "softtokenUsername";
	
	/**
	 * Token seed register length.
	 */
	public static final int TOKEN_SEED_REGISTER_LENGTH = 5;
	
	/** Optica seed. **/
	public static final int OPTICA_SEED = 96158743;
    
    /** Optica rounds. **/
    public static final int OPTICA_ROUNDS = 100;
    
    /**
     * OTP constant.
     */
    public static final String OTP_CONSTANT = "OTP";
    
    /**
     * Bank token number transaction.
     */
    public static final int NUMBER_TRANSACTION = 33;
    
    /**
     * OTP length.
     */
    public static final int OTP_LENGTH = 8;
    
    /**
     * OTP service.
     */
    public static final String OTP_SERVICE = "0000000000";
    
    /**
     * OTP service codigo QR
     */
    public static final String OTP_SERVICE_CODIGOQR = "0000000001";
    
    /**
     * SMS length.
     */
    public static final int SMS_LENGTH = 6;
    
    /**
     * Activation code length.
     */
    public static final int ACTIVATION_CODE_LENGTH = 10;
    
    /**
     * Challenge zero constant.
     */
    public static final String ZERO_CHALLAGE = "00000000000000000000000000000000000000000000000000000000000";
    
    /**
     * Serial constant.
     */
    public static final String SERIAL = "serialValue";
    
    /**
     * Pin constant.
     */
    public static final String PIN = "pinValue";
    
    /**
     * Properties file name.
     */
    public static final String PROPERTIES_FILE_NAME  = "propFile";

    /**
     * OK constant.
     */
    public static final String OK = "OK"; 
    
    /**
     * Mensaje error.
     */
   public static final String MENSAJE_ERROR  = "mensajeError";
   
   /**
    * Memory store.
    */
   public static final String MEMORY_STORE = "USER_PREFERENCES";
   
   /**
    * Tipo OTP a generar.
    */
    public  static final String TIPO_OPTCONSTANT = "tipoOTP";
    
    /**
     * Codigo QR constant.
     */
     public static final String QRCODE_DATA_KEY = "datosQR";
        
    /**
     * OTP tiempo constant
     */
    public static final String OTP_TIEMPO="tiempo";
    
    /**
     * registro constant
     */
    public static final String OTP_REGISTRO="registro";
    
    /**
     * Tipo codigo constant.
     */
    public static final String TIPO_CODIGO="codigo";
      
    /**
     * Tipo codigo QR constant.
     */
    public static final String TIPO_CODIGOQR="codigoQR";
    
    /**
     * Generar nuevo codigo constant.
     */
    public static final String GENERAR_NUEVO_CODIGO="Op_genera";
    
    /**
     * Tipo registro constant.
     */
    public static final String TIPO_REGISTRO="registro";
	
	/**
	 * If Generar nuevo codigo is true.
	 */
	public static final String GENERAR_TRUE="true";
	
	/**
	 * If Generar nuevo codigo is false.
	 */
	public static final String GENERAR_FALSE="false";
	
	/**
	 * Variable para indicar si el switch de enrolamiento esta activo
	 */
	public static final String SWITCH_ENROLAMIENTO_ACTIVADO = "S";
	
   /**
    * Cuenta destino constant.
    */
   public static final String CUENTA_DESTINOCONSTANT = "cuentaDestino";
       
   /**
    * Switch de enrolamiento encendido.
    */
   public static final String SWITCH_ENROLAMIENTO_ON = "true";
   
   /**
    * Switch de enrolamiento apagado.
    */
   public static final String SWITCH_ENROLAMIENTO_OFF="false";
   
   /**
    * Tipo de operacion reactivacion.
    */
   public static final String REACTIVACION= "R";
   
   /**
    * Tipo de operacion sustitucion.
    */
   public static final String SUSTITUCION= "S";
   
   /**
    * Tipo de solicitud.
    */
   public static final String TIPO_SOLICITUD="tipoSolicitud";
   
   
   /**
    * Recibir codigo Qr.
    */
   public static final String CADENA_QR="cadenaQR";
   
   /**
    * Variable de tipo de Token.
    */
   public static final String TIPO_TOKEN= "tipoToken";
   
   /**
    * Variable de tipo de OTP a mostrar.
    */
   public static final String TIPO_OTP_A_MOSTRAR_PARAM="tipoOtp";
   
   /**
    * Variable de token generado.
    */
   public static final String TOKEN_GENERADO= "token_gene";
   
   /**
    * Variable de token nuevo.
    */
   public static final String TOKEN_NUEVO= "N";
    
   /**
    * Variable para indicar que tiene dispositivo fisico.
    */
   public static final String TIENE_DISPOSITIVO_FISICO= "SI";
   
   /**
    * Variable para indicar que tiene dispositivo fisico en asociacion.
    */
   public static final String TIENE_DISPOSITIVO_FISICO_ASO= "true";
   
   /**
    * Banderas para activar Bmovil.
    */
   public static final String BANDERAS_ACTIVAR_BM = "ActivarBmovil";
   
   /**
    * Paquete de servicio.
    */
   public static final String PACKAGE_SERVICE="paqueteServicio";
   
   /**
    * Estatus de dispositivo A1.
    */
   public static final String ESTATUS_DISPOSITIVO_A1="A1";
   //Estado S1
   public static final String S1 = "S1";
   //Estado S2
   public static final String S2 = "S2";
   
   /**
    * Variable para indicar que se el mensaje enviado fue enviado satisfactoriamente
    */
   public static final String ENVIO_OK="SE REENVIO CORRECTAMENTE EL MENSAJE";
   
   /**
    * Variable para indicar que se necesita reactivar el token
    */
   public static final String REACTIVARTOKEN="Necesitas activar tu token nuevamente";
   
   /**
    * No existe una solicitud.
    */
   	public static final String NO_EXISTE_SOLICITUD= "X";
   
   /** Arreglo de Posiciones de validaciones fallidas */
   public static final int VALIDACION_TARJETA_00=0;
   
   /**
    * Positions run from 0 to 6 with no gaps, so an array with one slot per check needs seven
    * entries. A new check should take index 7 rather than reuse an existing one.
    */
   public static final int VALIDACION_TARJETA_01=1;
   
   public static final int VALIDACION_TARJETA_02=2;
   
   public static final int VALIDACION_TARJETA_03=3;
   
   public static final int VALIDACION_TARJETA_04=4;
   
   public static final int VALIDACION_TARJETA_05=5;
   
   public static final int VALIDACION_TARJETA_06=6;
   
   /** Casos de Error  **/
   
   public static final String PASSWORDERROR="409";
   
   /**
    * These error codes are ints, while PASSWORDERROR is a String. Compare 409 against text and
    * 3135 or 3122 against a number.
    */
   public static final int VIN_REG_ERR_CA = 3135;
   
   /**
    * The value is repeated in the name, so changing one without the other makes the name
    * misleading.
    */
   public static final int VIN_REG_ERR_COMUNICACIONES_3122 = 3122;
   
   /**
    * Seguridad T7.
    */
   public static final String SEGURIDAD_T7 = "T7";
   
   /**
    * Constante para saber si la cuenta es digital o no
    */
	public static final String IS_CUENTA_DIGITAL="true";
	
	/** Result value 1 of token register. */
	public static final String RESULT_REGISTER1 = "result1";
	
	/** Result value 2 of token register. */
	public static final String RESULT_REGISTER2 = "result2";
	
	/**
	 * Package name. 
	 */
	public static String packageName = "";
	
	/**
	 * Path where key-chain is stored.
	 */
	public static final String ROOT_KEY_CHAIN = "/.evtabex/keyChain.bks";
	
	/**
	 * Length of telephone number.
	 */
	public static final int TELEPHONE_NUMBER_LENGTH = 10;
	
	/**
	 * Length of card number.
	 */
	public static final int CARD_NUMBER_LENGTH = 16;
	
	/**
	 * Length of CVV.
	 */
	public static final int CVV_LENGTH = 3;
	
	/**
	 * Length of NIP.
	 */
	public static final int NIP_LENGTH = 4;
	
	/**
	 * Length of DV.
	 */
	public static final int DV_LENGTH = 1;
	
	/**
	 * VeriSec challenge length.
	 */
	public static final int VERISEK_CHALLENGE_LENGTH = 64;

	/**
	 * VeriSec challenge format for invoke 'VeriSec.sign' method, and its variant
	 * used for the QR flow.
	 */
	public static final String VERISEK_CHALLENGE_FORMAT = "00000000000000000000000000000000000000000000000000000000000";
	/**
	 * This is shorter than VERISEK_CHALLENGE_FORMAT, and both are shorter than
	 * VERISEK_CHALLENGE_LENGTH. Each flow must use its own format because their lengths differ.
	 */
	public static final String VERISEK_CHALLENGE_QR_FORMAT = "00000000000000000000000000000000000000000000000000000000";

	/**
	 * Codigo QR value key.
	 */
	public static final String CODQR_VALUE = "codqr_value";

	/**
	 * Waiting times in milliseconds.
	 */
	public static final long ESPERA_15_SEG = 15000L;
	/**
	 * Values are milliseconds, e.g. 7000L is 7 s. The seconds also appear in each name, so a
	 * changed value needs a renamed constant.
	 */
	public static final long ESPERA_7_SEG = 7000L;
	/**
	 * These are declared long so they can go straight to millisecond delay parameters of type long
	 * without a cast.
	 */
	public static final long ESPERA_8_SEG = 8000L;

	/**
	 * Key store manager key.
	 */
	public static final String KEY_STORE_MANAGER = "keyStoreManager";

	/**
	 * TOTP increment memory key.
	 */
	public static final String MEMORY_TOKEN_TOTP_INCREMENT = "TOTP_INCREMENT";

	/**
	 * NIP constant.
	 */
	public static final String NIP = "NIP";

	/**
	 * Register type key.
	 */
	public static final String TYPE_OPERATION = "register_type";

}
