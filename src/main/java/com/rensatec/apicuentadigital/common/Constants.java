/*
 * Holds string constants shared across the app: JSON and request parameter names, codes compared
 * with server responses, user-facing Spanish messages, screen names and file paths. It also holds
 * a CURP validation regular expression with the state names for its two-letter codes, and the
 * VISTA enum of screens in the account flow. Fields declared final cannot change, while the plain
 * static String fields can be reassigned at runtime, and any code reading them sees the current
 * value.
 */
package com.rensatec.apicuentadigital.common;

/**
 * Constantes globales para la aplicación.
 */
public class Constants {

    /**
     * Operation Ok Code.
     */
    public static final String CODE_OK = "200";


    public static final String SHARED_NAME = "shared";

    /**
     * Parameter email.
     */
    public static final String TAG_MAIL =  "mail";

    /**
     * Parameter secondLastName.
     */
    public static final String TAG_SEGUNDO_APELLIDO =  "segundoApellido";

    /**
     * This field and the other non-final TAG_ fields are response or request key names used as-is.
     * Case must match the server exactly.
     */
    public static String TAG_CONSULTACOLONIAS = "consultaColonias";

    public static String TAG_RESPONSE = "response";

    public static String TAG_COLONIAS = "colonias";

    /**
     * Both this field and OK_CONSULTA_CURP hold the same text, so a check against either one
     * accepts the same value.
     */
    public static String OK_VALIDA_CURP = "VALIDA_CURP";

    public static String OK_CONSULTA_CURP = "VALIDA_CURP";

    /**
     * The response key with the result of the CURP lookup. TAG_CVE_CURP through TAG_FECHANAC are
     * the personal-data keys of that lookup.
     */
    public static String TAG_ENCONTROCURP = "encontroCURP";

    public static String TAG_CODE = "code";

    public static String TAG_DESCRIPTION = "description";

    public static String TAG_VALIDACURP = "validaCurp";

    public static String TAG_CONSULTACURP = "consultaCurp";

    public static String TAG_CVE_CURP = "cveCURP";

    public static String TAG_CURPSTATUSB = "curpStatusB";

    public static String TAG_NOMBRES = "nombres";

    public static String TAG_APATERNO = "aPaterno";

    public static String TAG_AMATERNO = "aMaterno";

    public static String TAG_CVEENTIDADNAC = "cveEntidadNac";

    public static String TAG_SEXO = "sexo";

    public static String TAG_FECHANAC = "fechNac";

    /**Parameter for the digital signature image.*/
    public static final String FIRMA_PARAM = "digitalSignatureImage";

    /**
     * Carrier names are stored in upper case, so comparisons against them must use the same case
     * or ignore it.
     */
    public static final String COMPANIA_VIRGIN_MOBILE = "VIRGIN MOBILE";
    public static final String COMPANIA_ATT = "AT&T";
    public static final String COMPANIA_MOVISTAR = "MOVISTAR";
    public static final String COMPANIA_IUSACELL = "IUSACELL";

    /**
     * Parameter with the selected company.
     */
    public static final String COMPANIA ="compania";

    /**
     * Parameter with the cellphone number.
     */
    public static final String TELEFONO_PARAM = "cellphoneNumber";

    public static final String CELULAR = "celular";

    public static String TAG_CPVALIDO = "cpValido";

    public static String TAG_CURPVALIDO = "curpValido";

    public static String TAG_ISNEWTC = "isNewTC";

    public static String TAG_CREDENTIAL = "credential";

    public static final String TAG_OTPSMS = "otpCuentaDigital";
    public static final String TAG_ACCESSCODE = "accessCode";
    public static final String CELLPHONENUMBER = "cellphoneNumber";
    public static final String MEXICO = "MEXICO";
    public static final String MEX = "MEX";
    public static final String CARDNUMBER = "cardNumber";
    public static String TAG_TITULAR = "titular";
    public static String TAG_ENTIDAD = "entidad";
    public static String TAG_CUENTA_CLABE = "cuentaClabe";
    /**
     * Same text as FIRMA_PARAM, so both address the same parameter.
     */
    public static final String DIGITALSIGNATURE = "digitalSignatureImage";

    /**
     * Enumeración con las vistas por las que se puede transitar dentro del flujo de Cuenta Digital
     */
    public enum VISTA {
        /**
         * Order of declaration sets ordinal() and values() order, so adding a screen in the middle
         * shifts the ordinals of those after it.
         */
        Identificate,
        Clausulas,
        Confirmacion,
        Firma,
        Exito,
        DatosConfirmados
    }

    public static final String TAG_FECHA_NACIEMIENTO = "fechaNacimiento";

    public static final String TAG_COMPANIA = "compania";

    public static final String TAG_ESTADO = "estado";

    public static final String TAG_PAIS = "pais";

    public static final String TAG_NUMUERO_CELULAR = "numeroCelular";

    public static final String TERMINOS = "terminos";


    public static final String TAG_FIRMA_CADENA = "firmaCadena";


    public static final String TAG_COLONIA = "colonia";

    public static String TAG_DELEGACION = "delegacion";

    public static final String TAG_CODIGO_POSTAL = "codigoPostal";


    /**
     * CONTRATO and TAG_CONTRATO hold the same key text.
     */
    public static final String CONTRATO = "contrato";

    public static final String TAG_CONTRATO = "contrato";

    public static final String TAG_CALLE = "calle";




    public static final String TAG_NUMINT = "numInt";

    /**
     * Indicator keys (indVacio, indCP, indRENAPO) are sent or read alongside the address and CURP
     * fields.
     */
    public static final String TAG_IND_VACIO = "indVacio";


    public static final String TAG_IND_CP = "indCP";

    public static final String TAG_NUMEXT = "numExt";

    public static final String TAG_IND_RENAPO = "indRENAPO";

    public static final String TAG_OTPMAIL = "otpMail";

    public static final String TAG_IUM = "ium";

    public static final String TAG_ID_PRODUCTO = "idProducto";

    public static final String TAG_NUMEROID = "numeroId";

    /**
     * TAG_FALSE and TAG_TRUE are the literal texts "false" and "true", for comparing flags that
     * arrive as strings.
     */
    public static final String TAG_FALSE = "false";

    public static final String TAG_FOLIO = "folio";

    public static final String TAG_RECA = "reca";

    public static String TAG_OPERACIONES = "Operaciones";

    /**
     * These messages are shown to the user verbatim. CP_ entries cover postal code input, and
     * CURP_INCORRECTO expects exactly 18 characters, the length the regex below enforces.
     */
    public static final String CP_VACIO = "Ingrese código postal";
    public static final String CP_INCORRECTO = "Código postal incorrecto";
    public static final String CURP_INCORRECTA = "Ingresa una CURP válida.\nNota: Campo opcional";
    public static final String CURP_INCORRECTO = "Ingresa CURP con 18 caracteres";
    public static final String MAYOR_EDAD = "Lo sentimos, el servicio es para mayores de edad";
    public static final String NETWORK_DISABLED = "Para ingresar a Bmóvil requieres una conexión a internet.";
    public static final String FORMATO_HTML = "formatoHTML";
    public static final String URL = "url";

    public final static String SPACING_STRING = " ";
    public final static String OPERATION = "operation";
    public final static String FINAL = "final";
    public final static String MENSAJE = "mensaje";
    public final static String TAG_TRUE = "true";

    public final static String SEED = "seed";
    public final static String EMPTY_STRING = "";




    /**
     * Same text as TERMINOS.
     */
    public    static final  String NOMBRE_ARCHIVO = "terminos";
    /**
     * An absolute path with a leading double slash. RUTA_BANDERAS is its files subdirectory.
     */
    public    static final String     RUTA = "//data/data/com.evtabex.mbanking/";
    public    static final String     RUTA_BANDERAS = "//data/data/com.evtabex.mbanking/files/";
    public static String TAG_CURP = "curp";

    public static String TAG_STATUS = "status";
    //Consulta Curp
    public static final String CURP_VALIDO = "curpValido";
    public static final String CONSULTA_COLONIA = "consultaColonia";
    public static final String CONSULTA_COLONIA_CURP = "consultaColoniasCurp";
    public final static String TAG_NOMBRE = "nombre";
    public final static String TAG_PRIMER_APELLIDO = "primerApellido";
    /**
     * Matches 18 characters: a letter, a vowel, two letters, a two-digit year, month 01-12, day
     * 01-31, H or M, a two-letter state code from the list, three consonants, one letter or digit,
     * and one digit. For example, AEXX900115HDFBCD09 is 4+6+1+2+3+1+1 = 18 characters and matches.
     * It is anchored only at the end with $.
     */
    public final static String EXPRESION_REGULAR_CURP = "[A-Z]{1}[AEIOU]{1}[A-Z]{2}[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|1[0-9]|2[0-9]|3[0-1])[HM]{1}(AS|BC|BS|CC|CS|CH|CL|CM|DF|DG|GT|GR|HG|JC|MC|MN|MS|NT|NL|OC|PL|QT|QR|SP|SL|SR|TC|TS|TL|VZ|YN|ZS|NE)[B-DF-HJ-NP-TV-Z]{3}[0-9A-Z]{1}[0-9]{1}$";
    /**
     * State names, each named after its two-letter code in the regex above. NE stands for birth
     * abroad.
     */
    public final static String AS = "Aguascalientes";
    public final static String BC = "Baja California";
    public final static String BS = "Baja California Sur";
    public final static String CC = "Campeche";
    public final static String CS = "Chiapas";
    public final static String CH = "Chihuahua";
    public final static String CL = "Coahulila";
    public final static String CM = "Colima";
    public final static String DF = "Distrito Federal";
    public final static String DG = "Durango";
    public final static String GT = "Guanajuato";
    public final static String GR = "Guerrero";
    public final static String HG = "Hidalgo";
    public final static String JC = "Jalisco";
    public final static String MC = "México";
    public final static String MN = "Michoacan";
    public final static String MS = "Morelos";
    public final static String NT = "Nayarit";
    public final static String NL = "Nuevo León";
    public final static String OC = "Oaxaca";
    public final static String PL = "Puebla";
    public final static String QT = "Querétaro";
    public final static String QR = "Quintana Roo";
    public final static String SP = "San Luis Potosí";
    public final static String SL = "Sinaloa";
    public final static String SR = "Sonora";
    public final static String TC = "Tabasco";
    public final static String TS = "Tamaulipas";
    public final static String TL = "Tlaxcala";
    public final static String VZ = "Veracruz";
    public final static String YO = "Yucatán";
    public final static String ZS = "Zacatecas";
    public final static String NE = "Nacido en el Extranjero";
    public final static String AYUDA_CURP = "Para facilitarte tu registro te recomendamos ingresar tu CURP (Clave Única de Registro de Población).";
    /**
     * Display strings for the two values of the H/M sex letter in the CURP.
     */
    public static final String MASCULINO = "Masculino";
    public static final String FEMENINO = "Femenino";
    public static String TAG_LUGARN = "lugar_nacimiento";
    //Envia Contrato
    public static String TAG_AUTENTICACION_TOKEN = "autenticacionToken";
    /**
     * Keys for the contract submission request. These fields are not final.
     */
    public static String TAG_CONTRATACION_CUENTA = "contratacionCuenta";
    public static String TAG_CONTRATACION_CANAL = "contratacionCanal";
    public static String TAG_SOLICITUD_TOKEN = "solicitudToken";
    public static String TAG_NOMBRE_TOKEN = "numeroToken";
    public static String TAG_NUMERO_SERIE = "numeroSerie";
    public static String TAG_CUENTA = "cuenta";
    /**
     * Screen-name strings, one per step of the account flow, in plain lowercase text.
     */
    public static final String CLAUSULAS_CUENTA = "clausulas cuenta digital";
    public static final String CONTRATO_CUENTA = "contrato cuenta digital";
    public static final String CONFIRMA_CUENTA = "confirma cuenta digital";
    public static final String CREA_CUENTA = "crea tu cuenta digital";
    public static final String EXITO_CUENTA = "exito cuenta digital";
    public static final String QUIERO_CUENTA = "quiero cuenta digital";
    //Valida OTP
    public final static String CONT ="CONT";
    /**
     * Operation codes for OTP validation. CONFIRMA holds CONFIRMAOTP, not its own name.
     */
    public final static String CONTGOTP ="CONTGOTP";
    public final static String CONFIRMA ="CONFIRMAOTP";
    public static String TAG_OTP_ENVIADAS = "otpEnviadas";
    public static String TAG_TARJETA = "tarjeta";
}
