package welvovia.aplicaciones.keystore;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.WelviNia;
import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaException;
import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.exception.StorageException;
import com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage;
import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;

import java.io.File;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * 
 * Clase interna para el uso del keychain.
 * 
 */
public final class KeyStoreWrapper {

	// ##########
	// ### Constantes y Atributos ###
	// ##########

	/**
	 * Propiedad singleton de la clase.
	 */
	private static KeyStoreWrapper INSTANCE;

	/**
	 * TAG para el log de android.
	 */
	private static final String TAG = KeyStoreWrapper.class.getSimpleName();

	/**
	 * El vacio por defecto.
	 */
	private static final String DEL_KEY_VALUE = " ";

	/**
	 * El vacio por defecto.
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * Clave en el keys tore para el passwd.
	 */
	private static final String PASSWD_KEY = "keychain.passwd";

	/**
	 * Clave en el keys tore para el username.
	 */
	private static final String USRNAME_KEY = "username";

	/**
	 * Clave en el keys tore para el otp.
	 */
	private static final String OTP_KEY = "keychain.otp";

	/**
	 * Clave en el keys tore para el seed.
	 */
	private static final String SEED_KEY = "seed";

	/**
	 * Clave en el keys seed2.
	 */
	private static final String SEED2 = "seed2";

	/**
	 * Ruta donde se encuentra el almacen.
	 */
	private static final String KEYSTORE_PATH = Environment
			.getExternalStorageDirectory() + "/.evtabex";

	/**
	 * Nombre del keystore.
	 */
	private static final String KEYSTORE_NAME = "keyChain.bks";

	/**
	 * Clave en el keys tore para el celular.
	 */
	private static final String CELLPHONE_KEY = "keychain.nphone";

	/**
	 * Clave en el keys tore para user actual.
	 */
	private static final String CURRENT_USER = "currentUser";

	/**
	 * Clave en el keys tore paquete servicio.
	 */
	private static final String PAQUETE_SERVICIO = "paqueteServicio";

	/**
	 * Clave en el keys tore centro.
	 */
	private static final String CENTRO = "centro";

	/**
	 * Clave en el keys store convivencia.
	 */
	private static final String CONVIVIENICA = "convivencia";

	/**
	 * Clave en el keys store biometricBlocking.
	 */
	private static final String BIOMETRIC_BLOCKING = "biometricBlocking";

	/**
	 * Clave en el keys store estado biometrico.
	 */
	private static final String BIOMETRIC = "biometric";

	/**
	 * Clave en el keys store estado biometrico.
	 */
	private static final String BIOMETRIC_VOICE = "biometricVoice";

	/**
	 * Clave en el keys store estado biometrico.
	 */
	private static final String BIOMETRIC_FACIAL = "biometricFacial";

	/**
	 * Clave en el keys store licencia biometria.
	 */
	private static final String BIOMETRIC_LICENSE = "BiometricLicensesAviable";


	/**
	 * Clave en el keys store nombre para keychain.
	 */
	private static final String STORAGE_FILE_NAMESV = "myStorageSV";

	/**
	 * Clave en el keys store nombre para keychain.
	 */
	private static final String STORAGE_FILE_NAMEDV = "myStorageDV";

	/**
	 * Clave en el keys store para otp.
	 */
	private static final String OTP_CONSTAT = "OTP";

	/**
	 * Clave en el keys store tipo de token.
	 */
	private static final String TIPO_TOKEN = "tipoToken";

	/**
	 * Clave en el keys store nombre para tipo de solicitud.
	 */
	private static final String TIPO_SOLICITUD = "tipoSolicitud";

	/**
	 * Clave en el keys store nombre para nip,.
	 */
	private static final String NIP = "NIP";

	/**
	 * Clave en el keys store nombre para token serial.
	 */
	private static final String TOKEN_SERIAL = "tokenSerial";

	/**
	 * Clave en el keys store nombre para activacion de token.
	 */
	private static final String ACTIVA_TOKEN = "activaToken";

	/**
	 * Clave en el keys store nombre para contratacion BT.
	 */
	private static final String CONTRATACION_BT = "contratacionBT";

	/**
	 * Clave en el keys store nombre para banderas de contratacion.
	 */
	private static final String BANDERAS_CONTRATAR = "contratarBmovil";

	/**
	 * Clave en el keys store para el estado.
	 */
	private static final String STATE = "A1";
	/**
	 * La instancia del contexto.
	 */
	private static Context context = null;

	private static WelviNia sdk;

	// ##########
	// ### Constructores ###
	// ##########

	/**
	 * Contructor privado por ser singleton.
	 */
	private KeyStoreWrapper() {
		super();
	}

	// ##########
	// ### Metodos ###
	// ##########

	/**
	 * Para recuperar una unica instancia de ella.
	 * 
	 * @param ctx
	 *            la instancia del contexto
	 * @return la instancia del wrapper.
	 */
	public static KeyStoreWrapper getInstance(final Context ctx) {
		System.out.println("Keychain 11");
		if (null == INSTANCE) {
			INSTANCE = new KeyStoreWrapper();

			context = ctx;


			instanceKeyStoreWrapper(context);
		} else if (null == sdk) {
			instanceKeyStoreWrapper(context);
		}
		return INSTANCE;
	}

	private static void instanceKeyStoreWrapper(Context ctx){
		try {
			sdk = new WelviNia.Builder(ctx).setConfig("welvinia.json").create();
		} catch (WelviNiaException | SecurityManagerException | WelviNiaRuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * State.
	 * 
	 * @param state
	 *            cadena A1 del wallet del seciton.
	 */
	public void setState(final String state) {
		storeValueForKey(STATE, state);
	}

	/**
	 * Current user.
	 * 
	 * @param currentUser
	 *            usuario actual.
	 */
	public void setCurrentUser(final String currentUser) {
		storeValueForKey(CURRENT_USER, currentUser);
	}

	/**
	 * Current user.
	 * 
	 * @return usuario actual.
	 */
	public String getCurrentUser() {
		return fetchValueForKey(CURRENT_USER);

	}

	/**
	 * CONVIVIENICA.
	 * 
	 * @param convivencia
	 *            "1" si es 1 usuario de convivencia , "0" no es usuario de
	 *            convivencia.
	 */
	public void setCONVIVIENICA(final String convivencia) {
		storeValueForKey(CONVIVIENICA, convivencia);
	}

	/**
	 * BIOMETRIC.
	 * 
	 * @param biometric
	 */
	public void setBIOMETRIC(final String biometric) {
		storeValueForKey(BIOMETRIC, biometric);
	}

	/**
	 * BioLicence.
	 *
	 * @param biometricLicense
	 */
	public void setBiometricLicense(final String biometricLicense) {
		storeValueForKey(BIOMETRIC_LICENSE, biometricLicense);
	}

	/**
	 * Obtener valor de "state".
	 * 
	 * @return State cadena con infrmacion del backgraund del wallet.
	 */
	public String getState() {
		return fetchValueForKey(STATE);

	}

	/**
	 * BiometricBlocking.
	 * 
	 * @return biometric cadena con infrmacion del biometric blocking.
	 */
	public String getBiometricBlocking(){
		return fetchValueForKey(BIOMETRIC_BLOCKING);
	}

	/**
	 * Obtener valor de "convivenica".
	 * 
	 * @return convivenica cadena de string con convivencia
	 */
	public String getCONVIVIENICA() {
		return fetchValueForKey(CONVIVIENICA);
	}

	/**
	 * Obtener valor de "biometric".
	 * 
	 * @return BIOMETRIC cadena de string con BIOMETRIC.
	 */
	public String getBIOMETRIC() {
		return fetchValueForKey(BIOMETRIC);
	}

	/**
	 * Obtener valor de la licencia biometrica.
	 * 
	 * @return cadena con la licencia biometrica.
	 */
	public String getBiometricLicense() {
		return fetchValueForKey(BIOMETRIC_LICENSE);
	}

	/**
	 * Establecer nombre de usuario .
	 * 
	 * @param user
	 *            nombre de usuario.
	 */
	public void setUserName(final String user) {
		storeValueForKey(USRNAME_KEY, user);
	}

	/**
	 * Establecer valor para la semilla.
	 * 
	 * @param seed
	 *            Cadena de texto a clave semilla Ej:"9324627476463221".
	 */
	public void setSeed(final String seed) {
		storeValueForKey(SEED_KEY, seed);
	}

	/**
	 * Establecer valor para la clave de passwd.
	 * 
	 * @param passwd
	 *            Cadena de texto con clave Ej:"3452346".
	 */
	public void setPasswd(final String passwd) {
		storeValueForKey(PASSWD_KEY, passwd);
	}

	/**
	 * Establecer valor para la clave de OTP.
	 * 
	 * @param otp
	 *            Cadena de texto con clave otp Ej:"hjr334dg".
	 */
	public void setOtp(final String otp) {
		storeValueForKey(OTP_KEY, otp);
	}

	/**
	 * Establecer valor para la clave de NPHONE.
	 * 
	 * @param phone
	 *            Cadena de texto con numero celular Ej:"3452346723".
	 */
	public void setPhone(final String phone) {
		storeValueForKey(CELLPHONE_KEY, phone);
	}

	/**
	 * Establecer valor para la clave seed2.
	 * 
	 * @param seed2
	 *            valor a guardar.
	 */
	public void setseed2(final String seed2) {
		storeValueForKey(SEED2, seed2);
	}

	/**
	 * Obtener valor de la clave seed2.
	 * 
	 * @return Cadena obtenida.
	 */
	public String getseed2() {
		return fetchValueForKey(SEED2);

	}

	/**
	 * Guarda un valor en el almacenamiento seguro para la clave indicada. Un
	 * valor nulo o vacio se guarda como espacio; una clave nula o vacia se
	 * ignora.
	 * 
	 * @param key
	 * @param value
	 */
	private void storeValueForKey(final String key, final String value) {
		try {
			String valueToWrite;
			if (null == value || EMPTY_STRING.equals(value)) {
				valueToWrite = DEL_KEY_VALUE;
			} else {
				valueToWrite = value;
			}

			if (null == key || EMPTY_STRING.equals(key)) {
				return;
			}

			SharedStorage storage = getStorage();

			if (storage != null)
				storage.put(key, valueToWrite);

		} catch (StorageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Obteniendo el nombre de usuario.
	 * 
	 * @return Cadena obtenida().
	 */
	public String getUserName() {
		return fetchValueForKey(USRNAME_KEY);

	}

	/**
	 * Obtenindo el valor de la clave semilla un xdesde el keystore para el
	 * usuario con alias.
	 * 
	 * @return Cadena obtenida.
	 */
	public String getSeed() {
		return fetchValueForKey(SEED_KEY);

	}

	/**
	 * Obteniendo el valor de la clave passwd.
	 * 
	 * @return Cadena obtenida del keystore.
	 */
	public String getPasswd() {
		return fetchValueForKey(PASSWD_KEY);

	}

	/**
	 * Obteniendo el valor de la clave de la OTP.
	 * 
	 * @return Cadena obtenida.
	 */
	public String getOtp() {
		return fetchValueForKey(OTP_KEY);

	}

	/**
	 * Obteniendo el valor de la clave numero de celular.
	 * 
	 * @return Cadena obtenida.
	 */
	public String getPhone() {
		return fetchValueForKey(CELLPHONE_KEY);

	}

	/**
	 * Obtener PaqueteServicio.
	 *
	 * @return Cadena con paquete de servicio.
	 */
	public String getPaqueteServicio() {
		return fetchValueForKey(PAQUETE_SERVICIO);
	}

	/**
	 * Obtener CENTRO.
	 *
	 * @return Cadena con centro.
	 */
	public String getCENTRO() {
		return fetchValueForKey(CENTRO);
	}

	/**
	 * Obtener StorageFileNamesv.
	 *
	 * @return Cadena con storage File Name.
	 */
	public String getStorageFileNamesv() {
		return fetchValueForKey(STORAGE_FILE_NAMESV);
	}

	/**
	 * Obtener StorageFileNamedv.
	 *
	 * @return Cadena con storage File Name.
	 */
	public String getStorageFileNamedv() {
		return fetchValueForKey(STORAGE_FILE_NAMEDV);
	}

	/**
	 * Obtener OtpConstat.
	 *
	 * @return Cadena con otpConstat.
	 */
	public String getOtpConstat() {
		return fetchValueForKey(OTP_CONSTAT);
	}

	/**
	 * Obtener TipoToken.
	 *
	 * @return Cadena con tipo de token.
	 */
	public String getTipoToken() {
		return fetchValueForKey(TIPO_TOKEN);
	}

	/**
	 * Obtener TipoSolicitud.
	 *
	 * @return Cadena con tipo de solicitud.
	 */
	public String getTipoSolicitud() {
		return fetchValueForKey(TIPO_SOLICITUD);
	}

	/**
	 * Obtener Nip.
	 *
	 * @return Cadena con nip.
	 */
	public String getNip() {
		return fetchValueForKey(NIP);
	}

	/**
	 * Obtener TokenSerial.
	 *
	 * @return Cadena con token serial.
	 */
	public String getTokenSerial() {
		return fetchValueForKey(TOKEN_SERIAL);
	}

	/**
	 * Obtener ActivaToken.
	 *
	 * @return Cadena con activa token.
	 */
	public String getActivaToken() {
		return fetchValueForKey(ACTIVA_TOKEN);
	}

	/**
	 * Obtener ContratacionBt.
	 *
	 * @return Cadena con contratacion BT.
	 */
	public String getContratacionBt() {
		return fetchValueForKey(CONTRATACION_BT);
	}

	/**
	 * Obtener BanderasContratar.
	 *
	 * @return Cadena con banderas de contratacion.
	 */
	public String getBanderasContratar() {
		return fetchValueForKey(BANDERAS_CONTRATAR);
	}

	/**
	 * Establecer valor para la clave de PaqueteServicio.
	 *
	 * @param paqueteServicio
	 */
	public void setPaqueteServicio(final String paqueteServicio) {
		storeValueForKey(PAQUETE_SERVICIO, paqueteServicio);
	}

	/**
	 * Establecer valor para la clave de Centro.
	 *
	 * @param centro
	 */
	public void setCENTRO(final String centro) {
		storeValueForKey(CENTRO, centro);
	}

	/**
	 * Establecer valor para la clave de StorageFileNamesv.
	 *
	 * @param storageFileNamesv
	 */
	public void setStorageFileNamesv(final String storageFileNamesv) {
		storeValueForKey(STORAGE_FILE_NAMESV, storageFileNamesv);
	}

	/**
	 * Establecer valor para la clave de StorageFileNamedv.
	 *
	 * @param storageFileNamedv
	 */
	public void setStorageFileNamedv(final String storageFileNamedv) {
		storeValueForKey(STORAGE_FILE_NAMEDV, storageFileNamedv);
	}

	/**
	 * Establecer valor para la clave de OtpConstant.
	 *
	 * @param otp
	 */
	public void setOtpConstat(final String otp) {
		storeValueForKey(OTP_CONSTAT, otp);
	}

	/**
	 * Establecer valor para la clave de tipo token
	 *
	 * @param tipoToken
	 */
	public void setTipoToken(final String tipoToken) {
		storeValueForKey(TIPO_TOKEN, tipoToken);
	}

	/**
	 * Establecer valor para la clave de tipo solicitud.
	 *
	 * @param tipoSolicitud
	 */
	public void setTipoSolicitud(final String tipoSolicitud) {
		storeValueForKey(TIPO_SOLICITUD, tipoSolicitud);
	}

	/**
	 * Establecer valor para la clave de set Nip.
	 *
	 */
	public void setNip(final String nip) {
		storeValueForKey(NIP, nip);
	}

	/**
	 * Establecer valor para la clave de tokenSerial.
	 *
	 * @param tokenSerial
	 */
	public void setTokenSerial(final String tokenSerial) {
		storeValueForKey(TOKEN_SERIAL, tokenSerial);
	}

	/**
	 * Establecer valor para la clave de activaToken.
	 *
	 * @param activaToken
	 */
	public void setActivaToken(final String activaToken) {
		storeValueForKey(ACTIVA_TOKEN, activaToken);
	}

	/**
	 * Establecer valor para la clave de ContratacionBt.
	 *
	 * @param contratacionBt
	 */
	public void setContratacionBt(final String contratacionBt) {
		storeValueForKey(CONTRATACION_BT, contratacionBt);
	}

	/**
	 * Establecer valor para la clave de BanderasContratar.
	 *
	 * @param banderasContratar
	 */
	public void setBanderasContratar(final String banderasContratar) {
		storeValueForKey(BANDERAS_CONTRATAR, banderasContratar);
	}

	/**
	 * Obtener el valor de un dato del keystore.
	 * 
	 * @param key
	 *            el dato a recuperar del keystore.
	 * @return el valor del dato.
	 */
	private String fetchValueForKey(final String key) {
		String value = null;
		String fixedValue = EMPTY_STRING;

		try {

			SharedStorage storage = getStorage();

			if(storage.contains(key))
				value = storage.get(key);

			if (value == null || value.equalsIgnoreCase(DEL_KEY_VALUE)
					|| value.equalsIgnoreCase(EMPTY_STRING)) {
				value = fixedValue;
			}

			System.out.println("Datos Obtenidos Key: " + key);

		} catch (Exception ex) {
			if (SecurityConstants.allowLog) {
				Log.e(TAG, "Error: fetchValueForKey Exception => "
						+ ex.toString());
			}

		}
		return null != value ? value : fixedValue;
	}

	/**
	 * Borra el contenido del almacenamiento y el fichero del keystore.
	 */
	public void borrarKeychain() {
		try {
			if (sdk.storage != null) {
				sdk.storage.shared.cleanAll();
			}

			File file = new File(Environment.getExternalStorageDirectory() + "/.evtabex/keyChain.bks");
			if (file.exists()) {
				file.delete();
			}
		} catch (StorageException Ex) {
			Ex.printStackTrace();
			Log.e(TAG, "Error: No existe Storage " + Ex.toString());
		}catch (Exception ex) {
			ex.printStackTrace();
			if (ServerCommons.ALLOW_LOG) {
				Log.e(TAG, "Error: No existe archivo " + ex.toString());
			}

		}
	}

	/**
	 * Obtiene la instancia de Storage encapsulado en el sdk de android.
	 * @return Instancia de SharedStorage o null
	 */
	private SharedStorage getStorage() {
		return sdk != null && sdk.storage != null && sdk.storage.shared != null ? sdk.storage.shared : null;
	}

}
