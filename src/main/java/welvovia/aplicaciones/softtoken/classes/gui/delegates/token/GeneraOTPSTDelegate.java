/*
 * Generates one-time passwords for a soft token by sending each request to one of three token back
 * ends: a VinToken SDK token, an InitCronto instance for token type "T7", or otherwise the MToken
 * loaded by the softtoken core. In IVR mode the two generators return "INVALID" instead. Time
 * codes pick the SDK path when isSerialS2 finds a token, and challenge codes pick it when the
 * keychain "tipoToken" is "S2". Static entry points build a fresh ContratacionSTDelegate and call
 * inicializaCore, then generaOTPTiempo or generaOTPChallenger, through its generaTokendelegate. QR
 * text enters through generaOTPFromQR and obtieneDatosFromQR, and scanner results return through
 * the LecturaQRCronto callbacks. The SDK handle, current token, PIN, contratación delegate and
 * TOTP interval are static, so every instance shares them and overwrites them.
 */
package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import br.com.lanvolia.bincodec.ArrayAlphabet;
import br.com.lanvolia.bincodec.Base2NCodec;
import br.com.lanvolia.bincodec.random.RandomAlphabetGenerator;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.apicronto.Controllers.LecturaQRCronto;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.repository.RepositoryOptions;
import com.zenbetra.vinaccess.vintoken.sdk.repository.impl.SharedRepository;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Properties;

import net.bridanor.mtoken.MToken;
import net.bridanor.mtoken.TransactionSigning;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenVinTokenSDKPropertiesFile;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import com.rensatec.sl.ar.android.secureelement.crypto.Base64Coder;
import welvovia.aplicaciones.softtoken.classes.model.token.DatosQROTP;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.aplicaciones.softtoken.classes.model.token.VerisecDatosQR;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class GeneraOTPSTDelegate extends SofttokenBaseDelegate implements GetOtp,LecturaQRCronto {

	public static final long GENERAR_OTP_DELEGATE_ID =  -7359658479361200492L;
	/**
	 * Rebuilt by every inicializarVariablesVinToken call from the development or production XML,
	 * and then used as the source of the TOTP increment property.
	 */
	public static  AndroidVTProperties androidVTProperties;
	/**
	 * Read from the serial properties file by each SDK generator just before it calls
	 * generarCodigo, which passes it to genOtp.
	 */
	private static String pin;
	private static final String LOGGER = GeneraOTPSTDelegate.class.getSimpleName();
	private BaseViewControllerCommons ownerController;
	/**
	 * Static, so constructing any instance replaces the contratación delegate that every instance
	 * uses for generarIUM and doLogin.
	 */
	private static ContratacionSTDelegate delegateContatacion;
	Context context;
	private static SoftToken softToken;
	/**
	 * Set from the stored serial by the three SDK generators; generarCodigo reads its serial, so
	 * one of them must run first.
	 */
	private static VTToken currentToken=null; 
	/**
	 * Stays null until inicializarVariablesVinToken succeeds in building it, and is replaced on
	 * each later call.
	 */
	private static VinTokenSDK vtcore=null;	
	private static SharedPreferences pref;
	private static Properties properties;
	/**
	 * TOTP interval in milliseconds: the configured increment multiplied by 1000.
	 */
	private static Long otpTime = null;
	private static String codigoOTPService = "";
	/**
	 * SDK property key whose value is parsed as a long before the multiplication by 1000.
	 */
	private static final String TOTP_INCREMENT_CONFIG = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.TimeIncrement";
	
	/**
	 * Filled lazily by inicializaCore, and only when no SDK token is found, which is why each
	 * Cronto path checks for null first.
	 */
	InitCronto initCronto;
	
	public BaseViewControllerCommons getOwnerController() {
		return ownerController;
	}

	public void setOwnerController(BaseViewControllerCommons ownerController) {
		this.ownerController = ownerController;
	}

	/**
	 * Passes this to the new contratación delegate, so that delegate can call back into this
	 * instance.
	 */
	public GeneraOTPSTDelegate(){
		delegateContatacion = new ContratacionSTDelegate(this);
	}

	public GeneraOTPSTDelegate(ContratacionSTDelegate  parentManager){
		delegateContatacion = parentManager;
	}
	
	/**
	 * Wipes the activation in order: blanks both keystore storage file names, marks the session
	 * inactive, resets application data, deletes any backup and clears the contratarBmovil flag.
	 * Any exception returns false, and the steps already done are not undone.
	 */
	public boolean borraToken(){
		try {
			SofttokenSession softtokenSession = SofttokenSession.getCurrent();
			final KeyStoreWrapper kswrapper = Session.getInstance(SuiteAppApi.appContext).getKeyStoreWrapper();
			kswrapper.setStorageFileNamesv(" ");
			kswrapper.setStorageFileNamedv(" ");
			softtokenSession.setSofttokenActivated(false);
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();
			SofttokenActivationBackupManager manager = SofttokenActivationBackupManager.getCurrent();
			if(manager.existsABackup())
				manager.deleteBackup();
			
			Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, true);
			
			return true;
		} catch (Exception e) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, "Error borraToken: "+e.toString());
			return false;
		}						
	}
	
	/**
	 * isSerialS2 is not a pure check: it starts the SDK and rewrites the serial file. The
	 * InitCronto instance is obtained with the IUM from the contratación delegate.
	 */
	public void inicializaCore(){
		if(isSerialS2()) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " inicializaCore :: es s2");
		} else   {
			initCronto = InitCronto.getInstance(delegateContatacion.generarIUM());
			initCronto.setContext(SuiteAppApi.appContext);	
		}
		
	}
	
	/**
	 * The result is just the string comparison wrapped in a Boolean; equals is called on the
	 * keychain value, so that value must not be null.
	 */
	public Boolean validaS2() {
		
		if(Boolean.TRUE.equals(Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2")))
		{
			return true;
		}
		return false;
	}
	public Boolean validaTokenCronto() {
		
		if(Boolean.TRUE.equals(Common.getCommon().buscarVariableKeyChain("tipoToken").equals("T7")))						
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Registers this as the listener before opening the scanner, so scan results reach otpSimple,
	 * otpRegister or ErrorScannerCronto.
	 */
	public void scannerCronto(){
		
		if(initCronto==null){
			inicializaCore();
			
		}
		initCronto.setLecturaQRCronto(this);
		
		initCronto.openScanner();
		
	}
	
	/**
	 * The order of the checks matters: the IVR flag wins over everything, then a token listed by
	 * the SDK, then non-Cronto MToken, and Cronto last. No loaded token yields the lowercase
	 * "invalid" after the no-token alert.
	 */
	public String generaOTPTiempo() {	
		
		if (Boolean.TRUE.equals(ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).getIsIvr().equals("true")))
			return "INVALID";
		else if (isSerialS2())
			return generaOTPTIempoVerisek();
		else if (!validaTokenCronto()){
			
			// Logs in first because getLoadedToken returns null while the core is not logged in.
			if(!SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().isLogged())
				delegateContatacion.doLogin();

			MToken currentToken = getLoadedToken();
			
			if(currentToken != null) {
				// calculateNextTimeOTP stores its result in the token, and getLastOTP reads that
				// stored value back.
				currentToken.calculateNextTimeOTP(true);
				if(Server.ALLOW_LOG) Log.i(LOGGER, currentToken.getLastOTP());
				return currentToken.getLastOTP();
			} else {
				doNoToken();				
			}
			return "invalid";

			
		}
		else{
			
			if(initCronto==null){
				inicializaCore();
				
			}
			
			return initCronto.generarOtp();
		}		
	}
	
	/**
	 * Unlike generaOTPTiempo, this routes on the stored "tipoToken" string and does not list SDK
	 * tokens. SDK and Cronto failures both come back as an empty string.
	 */
	public String generaOTPChallenger(String challenge) {
		
		if (Boolean.TRUE.equals(ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).getIsIvr().equals("true")))
			return "INVALID";
		else if (Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2")){

			
			String valueOTP=generaOTPChanllengeVerisek(challenge);
			if (valueOTP!=null){
				return valueOTP;
			}
			else{
				return "";
			} 
		}
		else if (validaTokenCronto()){
			
			try {
				
				if(initCronto==null){
					inicializaCore();
					
				}
				// Any exception from Cronto start-up or generation is logged and turned into an
				// empty string.
				return initCronto.generarOtpChallenge(challenge);				
			} catch (Exception e) {
				if(Server.ALLOW_LOG)
					Log.e(LOGGER, " Error Cronto :: "+ e);
				
				e.getStackTrace();
				
				return "";
			}
			
		}	
		else {
			
			if(!SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().isLogged())
				delegateContatacion.doLogin();

			// Same login-then-load sequence as the time path, but the code comes from the
			// challenge-response calculation.
			MToken currentToken = getLoadedToken();
			
			if(currentToken != null) {
				currentToken.calculateNextChallengeResponseOTP(challenge);
				if(Server.ALLOW_LOG) Log.e(LOGGER,  currentToken.getLastOTP());
				return  currentToken.getLastOTP();
			} else {
				doNoToken();				
			}
			return "";
		}
	}
	
	/**
	 * Null whenever the softtoken application is not logged in, which callers treat as having no
	 * token.
	 */
	protected MToken getLoadedToken() {
		if (SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().isLogged()) {
			return SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().getLoadedToken();
		}
		return null;
	}
	
	/**
	 * When ownerController was never set, runOnUiThread throws NullPointerException, which is
	 * caught and only logged, so no alert appears.
	 */
	protected void doNoToken() {		
		try {
			ownerController.runOnUiThread(new Runnable() {
				public void run() {
					ownerController.showInformationAlert(R.string.msg_no_token);
				}				
			});
		} catch(NullPointerException ex) {
			if(Server.ALLOW_LOG) Log.d(LOGGER, " GeneraOTPSTDelegate :: Unable to proceed. Select the token and try again.: ");
		}
	}
	
	
	/**
	 * Rejects challenges shorter than 5 characters. Without the softtoken service it computes the
	 * code locally and shows it at once. Otherwise GetOtpBmovil produces it asynchronously and
	 * delivers it to setOtpRegistro.
	 */
	public void validaDatos(final String challenge,String alias) {
		
		if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: Cuenta challenge: " + challenge);
		
		if (challenge.length() < 5)
			ownerController.showInformationAlert(R.string.softtoken_otp_challenge_error_registro_corto);
		else if (!PropertiesManager.getCurrent().getSofttokenService()) {
			((SofttokenViewsController) ownerController.getParentViewsController()).showPantallaMuestraOTPST(generaOTPChallenger(challenge), "registro", "", "false", ownerController);
		}
		else{
			// setOtpRegistro runs its UI update through context, which is assigned only here.
			context=SuiteApp.appContext;
			// This delegate is passed as the GetOtp callback that receives the generated code.
			GetOtpBmovil getOtpBmovil = new GetOtpBmovil(this,context);
			getOtpBmovil.generateOtpRegistro(challenge);	
		}
		
	}
	
	/**
	 * Generar un OTP basado en tiempo.
	 * 
	 * @return El OTP generado si se gener&oacute; correctamente, {@code null} en caso contrario.
	 */
	public static String generarOtpTiempo() {
		String codigoOTP = null;
		if(Server.ALLOW_LOG) Log.d(LOGGER, " GeneraOTPSTDelegate:: Se genero una otp por tiempo");
		// A fresh manager per call; inicializaCore must run before generaOTPTiempo so the Cronto
		// path already has its instance.
		final ContratacionSTDelegate manager = new ContratacionSTDelegate();
			manager.generaTokendelegate.inicializaCore();
			codigoOTP = manager.generaTokendelegate.generaOTPTiempo();
			// Folds an empty result into null, as the Javadoc promises. Non-empty markers such as
			// "INVALID" pass through unchanged.
			if(Tools.isEmptyOrNull(codigoOTP)) {
				codigoOTP = null;
			}

		
		return codigoOTP;
	}
	/**
	 * Generar un OTP basado en un challenge.
	 * 
	 * @param challenge El challenge para generar el OTP basado en respuesta al challenge.
	 * @return El OTP generado si se gener&oacute; correctamente, {@code null} en caso contrario.
	 */
	public static String generarOtpChallenge(final String challenge) {

		String codigoOTP = null;
		// Exactly five characters are required: "12345" continues, while "1234" and "123456"
		// return null. A null challenge would throw on length().
		if(challenge.length() != 5) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " GeneraOTPSTDelegate :: El numero de challenge '" + challenge+"' no tiene exactamente 5 digitos.");
			return null;
		}
		if(Server.ALLOW_LOG) Log.d(LOGGER, " GeneraOTPSTDelegate :: Se genero una otp challenge para: "+challenge);
		
			final ContratacionSTDelegate manager = new ContratacionSTDelegate();
				
				manager.generaTokendelegate.inicializaCore();
					codigoOTP = manager.generaTokendelegate.generaOTPChallenger(challenge);
				
				if (Tools.isEmptyOrNull(codigoOTP)) {
					codigoOTP = null;
				}

		return codigoOTP;
	}

	/**
	 * Deletion runs only when the user confirms the yes/no alert. After a successful wipe, the
	 * string "BorraToken" is returned to the API caller.
	 */
	public void borrarDatosConAlerta(){
		ownerController.showYesNoAlert(R.string.label_information,R.string.softtoken_menu_principal_aviso_borrar_datos,
				R.string.softtoken_menu_principal_ok_label_borrar_datos_alert, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				if (borraToken()){
					SuiteAppApi.getIntentToReturn().returnObjectFromApi(new String ("BorraToken"));
				}
			}
				});
				
	}
	
	/**
	 * Genera el OTP por tiempo y lo retorna en un String.
	 * @return El OTP generado si se genero correctamente, {@code null} en caso contrario.
	 */
	public String generarOtpTiempoApi() {

		
		String codigoOTP = null;
		if(Server.ALLOW_LOG) Log.d(LOGGER, " GeneraOTPSTDelegate :: Se genero una otp por tiempo");

				// Works like the static generarOtpTiempo: it builds its own manager instead of
				// using this instance's fields.
				final ContratacionSTDelegate manager = new ContratacionSTDelegate();
				
				manager.generaTokendelegate.inicializaCore();
					codigoOTP = manager.generaTokendelegate.generaOTPTiempo();
				
				if (Tools.isEmptyOrNull(codigoOTP)) {
					codigoOTP = null;
				}

		return codigoOTP;
	}

	/**
	 * Genera el OTP por respuesta al challenge y lo retorna en un String. El challenge debe contener 5 dígitos.
	 * @param challenge el challenge para generar el OTP basado en respuesta al challenge.
	 * @return El OTP generado si se genero correctamente, {@code null} en caso contrario.
	 */
	public String generarOtpChallengeApi(final String challenge) {

		String codigoOTP = null;
		// Same five-character rule as generarOtpChallenge, applied before any manager is built.
		if(challenge.length() != 5) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " GeneraOTPSTDelegate :: El numero de challenge '" + challenge+"' no tiene exactamente 5 digitos.");
			return null;
		}
		if(Server.ALLOW_LOG) Log.d(LOGGER, " GeneraOTPSTDelegate :: Se genero una otp challenge para: "+challenge);
		
			final ContratacionSTDelegate manager = new ContratacionSTDelegate();
				manager.generaTokendelegate.inicializaCore();
					codigoOTP = manager.generaTokendelegate.generaOTPChallenger(challenge);
				
				if (Tools.isEmptyOrNull(codigoOTP)) {
					codigoOTP = null;
				}


		return codigoOTP;
	}
	
	/**
	 * Non-Cronto tokens parse the raw string bytes after the fourth byte is lowered by 2. S2
	 * tokens get a challenge from VerisecDatosQR, and other tokens get it from TransactionSigning.
	 * Cronto receives the original string. An exception returns whatever valueOTP held at that
	 * point, usually "".
	 */
	public String generaOTPFromQR(String cadenaOfuscada){		
		String valueOTP="";
		
		
		VerisecDatosQR ofuscador = new VerisecDatosQR();
		
		try{
			if (!validaTokenCronto()){
				
				// getBytes uses the platform default charset. A string shorter than four bytes
				// makes the next line throw, and the outer catch returns "".
				byte[] datosQR=cadenaOfuscada.getBytes();			
				datosQR[3]=(byte) (datosQR[3]-2);
				
				if (Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2")){
					if (Server.SIMULATION)
						valueOTP="87654321";
					
					else{
					
						String challage=ofuscador.generarChallage(datosQR);
						if(Server.ALLOW_LOG)Log.i(LOGGER," stokenErick :: Generando OTP con challage:" + challage);
						
						if(Server.ALLOW_LOG)Log.i(LOGGER," Serial:: " +  Common.getCommon().buscarVariableKeyChain("tokenSerial"));
						
						valueOTP=generaOTPVerisekFromQR(challage);
						
						if(Server.ALLOW_LOG)Log.i(LOGGER," stokenErick :: Generado:" + valueOTP);
					
					}
				}
				
				else {
			
					// The challenge parsed from the signing data goes through the regular
					// challenge path, so it can still reach Cronto or MToken.
					TransactionSigning ts = new TransactionSigning(datosQR);
					
					if(Server.ALLOW_LOG){
						int numberOfParams = ts.getParamCount();
						for (int i = 0; i < numberOfParams; i++) {
							if(Server.ALLOW_LOG) Log.i(LOGGER," QRCode :: VALUE "+ ts.getParamType(i) + ": " + ts.getValue(i));
						}
					}
					String challenge = ts.getChallenge();
					if(Server.ALLOW_LOG) Log.w(LOGGER," QRCode :: Challenge: "+ challenge);
			
					valueOTP=generaOTPChallenger(challenge);
					if(Server.ALLOW_LOG) Log.w(LOGGER," QRCode :: ValueOTP: "+ valueOTP);
				}
			} else {
				
				if(initCronto==null){
					inicializaCore();
					
				}
				valueOTP = initCronto.generarOtpFromQR(cadenaOfuscada);
				
				
			}
		}catch(Exception e){
			if(Server.ALLOW_LOG){
				e.printStackTrace();
				e.getLocalizedMessage();
				if(Server.ALLOW_LOG)Log.e(LOGGER, " token :: Error: "+e);
			}
		}
		return valueOTP;
	}
	
	/**
	 * Decodes the QR text, then builds a DatosQROTP holding the decoded text plus indexed
	 * key/value pairs. Type "S1" uses TransactionSigning parameters keyed by parameter type, and
	 * other types use VerisecDatosQR fields keyed by keyValues. On any exception the result is
	 * null or partly filled.
	 */
	public DatosQROTP obtieneDatosFromQR(String cadenaOfuscada){		
		DatosQROTP datosQRObtenidos=null;
		VerisecDatosQR ofuscador = new VerisecDatosQR();
		
		try{
			
			if(Server.ALLOW_LOG) Log.w(LOGGER," QRCode :: cadena ofuscada"+cadenaOfuscada);
			
			// A 32-symbol alphabet means Base2NCodec reads 5 bits per character, since 2^5 = 32.
			char[] symbols = RandomAlphabetGenerator.generateRandom(SofttokenConstants.OPTICA_SEED, SofttokenConstants.OPTICA_ROUNDS, RandomAlphabetGenerator.QRCODE_ALPHANUMERIC_NO_SPACE, 32);
			ArrayAlphabet alphabet = new ArrayAlphabet(symbols);
			Base2NCodec codec = new Base2NCodec(alphabet);
			byte[] decodedBytes = codec.decode(cadenaOfuscada);			
			
			if (Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S1")){
				if(Server.ALLOW_LOG)Log.i(LOGGER," stoken QRCode :: Usando Gemalto");
				
				if(Server.ALLOW_LOG) {
				for (int i = 0; i < decodedBytes.length; i++) {
					if(Server.ALLOW_LOG) Log .i(LOGGER," QRCode :: cadena desofuscada bytes hex: "+Integer.toHexString(decodedBytes[i]));
					}
				}
				
				TransactionSigning ts = new TransactionSigning(decodedBytes);
				datosQRObtenidos=new DatosQROTP(new String(decodedBytes));
				
				int numberOfParams = ts.getParamCount();
				
				for (int i = 0; i < numberOfParams; i++) {
					int type=ts.getParamType(i);
					String value=ts.getValue(i);
					// Stores each parameter at its index, with its numeric type as a string key,
					// so later lookups go by type.
					datosQRObtenidos.put(i, String.valueOf(type),value);
				}
				
				if(Server.ALLOW_LOG) {
					for (int i = 0; i < ts.getParamCount(); i++) {
							if(Server.ALLOW_LOG) Log.i(LOGGER," QRCode :: VALUE "+ ts.getParamType(i) + ": " + ts.getValue(i));
					}
				}
			}
			else{
				if(Server.ALLOW_LOG)Log.i(LOGGER," stoken QRCode :: Usando Verisec");
				if(Server.ALLOW_LOG) {
				for (int i = 0; i < decodedBytes.length; i++) {
					if(Server.ALLOW_LOG) Log .i(LOGGER," HASSEL :: "+(char)Integer.parseInt(String.valueOf(decodedBytes[i])));
					
					}
				}
				
				// Fields and keyValues are read with the same index, so keyValues needs at least
				// as many entries as obtenerCampos returns.
				String [] campos = ofuscador.obtenerCampos(decodedBytes);
				datosQRObtenidos=new DatosQROTP(new String(decodedBytes));
				for (int i = 0; i < campos.length; i++) {
					String value=campos[i];
					
					if(Server.ALLOW_LOG) Log.i(LOGGER," Verisek:PUT:: i:"+i+"|key:"+ofuscador.keyValues[i]+"|value:"+value);
					datosQRObtenidos.put(i,String.valueOf(ofuscador.keyValues[i]),value);
				}
			}
			
		}catch(Exception e){
			if(Server.ALLOW_LOG){
				e.printStackTrace();
				e.getLocalizedMessage();
				if(Server.ALLOW_LOG)Log.e(LOGGER, " token :: Error: "+e);
			}
		}
		return datosQRObtenidos;
	}
	
/**
 * Starts the SDK and lists its tokens. When at least one token exists, the first token's serial is
 * written to the properties file using seed2, so every call refreshes the stored serial. Any
 * exception, including an SDK start-up failure, ends in false.
 */
public Boolean isSerialS2(){

		
		//verifica si hay S2
		
		Boolean existetoken=false;
		try {
			inicializarVariablesVinToken();
			VTArray listTokens=vtcore.listTokens(null);
			if(!listTokens.isEmpty()){
				TokenPub firstToken=(TokenPub)listTokens.get(0);
				SofttokenVinTokenSDKPropertiesFile.writeSerialValueIntoFile(firstToken.serial,KeyStoreWrapper.getInstance(SuiteAppApi.appContext).getseed2(), SuiteAppApi.appContext);
				existetoken =true;
			}
			Log.e(LOGGER, "Revisando listToken del VinToken ::");
				
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOGGER, " Error inesperado :: "+ e);
		}
		return existetoken;
	}

	//metodo interface cuando genera un OTP que llama al recibe otp de la otra clase
	@Override
	public void setOtpRegistro(final String otps) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((SofttokenViewsController) ownerController.getParentViewsController()).showPantallaMuestraOTPST(otps, "registro", "", "false", ownerController);
			}
		});
		
	}
	@Override
	public void setOtpCodigo(String otps) {
		
	}
	
	@Override
	public void setOtpCodigoQR(String otps) {
		
	}
	
///////////////////////Verisek OTP/////////////////////////////////////////////////////////////////////////////
	
	private static String generarCodigo(String challengeParam, boolean isQR) {
		// Three modes: challenge with isQR uses TokenType.CHROTP, challenge alone uses the plain
		// challenge call, and a null challenge gives a time code. Exceptions in the two challenge
		// modes leave otp null and return "", but the time mode does not catch them. In simulation
		// the code is returned without checking isOk.
		VTOtp otp = null;
		if(Server.ALLOW_LOG) Log.w(LOGGER, " stoken :: IUM OTP--> ");
		if(challengeParam != null) {
			if(isQR) {
				try {
					otp = vtcore.genOtp(currentToken.serial, pin, challengeParam, TokenType.CHROTP);
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Se genera OTP con challenge from QR "+otp);
				} catch (Exception e) {
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Error creando challenge from QR");
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Exception: "+e.toString());
				}
			} else {
				try {
					otp = vtcore.genOtp(currentToken.serial, pin, challengeParam); 
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Se genera OTP con challenge");
				} catch (Exception e) {
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Error creando challenge");
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Exception: "+e.toString());
				}
			}
		} else {
			otp = vtcore.genOtp(currentToken.serial, pin, null);
			if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Se genera OTP de tiempo");
		}
		
		if (otp == null) {
			return "";
		}
		if (Server.SIMULATION) {
			String valor = otp.getOtp();
			if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Token 'generado' en simulacion: " + valor);
			return valor;
		} else {
			if (otp.isOk()) {
					return otp.getOtp();
			}
			if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: (generaCodigo) Error al generar el token");
		}
		return "";
		
	}	
	
	/**
	 * Needs a started SDK plus the serial and PIN stored in the properties file. An index missing
	 * from that list throws here uncaught. Every other failure returns "".
	 */
	public static String generaOTPTIempoVerisek(){
		
		if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: Se va a generar OTP Verisek");
		String codigo = "";
		if(inicializarVariablesVinToken()){
			ArrayList<String> valueList = SofttokenVinTokenSDKPropertiesFile.readSerialValueFromFile(SuiteAppApi.appContext);
			String serialVM = valueList.get(SofttokenConstants.SERIAL_POSITION);
			 pin = valueList.get(SofttokenConstants.PIN_POSITION);
			currentToken = vtcore.getToken( serialVM );
			
			if (Server.SIMULATION) {
				codigo = refreshScreen();
			} else {
				if(currentToken.isOk()){

					codigo = refreshScreen();
				} else {
					if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Codigo de error: "+ currentToken.getRc());
					if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Descripcion error: "+ currentToken.getRcDesc());
				}
			}
		} else {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Error al inicializar Verisek sdk para generar OTP");
		}
		
		return codigo;
	}
	
	/**
	 * Simulation returns a fixed code without reading the file. Otherwise the challenge is
	 * suffixed with VERISEK_CHALLENGE_FORMAT, so "12345" becomes "12345" followed by that
	 * constant.
	 */
	public static String generaOTPChanllengeVerisek(String challage){
		boolean pudoGenerar = false;
		String otp="";
		
		pudoGenerar = inicializarVariablesVinToken();

		if(pudoGenerar){
			if (Server.SIMULATION) {
				otp = "12345678";
			} else {
				
				
				ArrayList<String> valueList = SofttokenVinTokenSDKPropertiesFile.readSerialValueFromFile(SuiteAppApi.appContext);
				String serialVM = valueList.get(SofttokenConstants.SERIAL_POSITION);
				 pin = valueList.get(SofttokenConstants.PIN_POSITION);
				currentToken = vtcore.getToken( serialVM );
				
				if (currentToken.isOk()) {
						// The format constant is appended after the challenge, never placed before
						// it.
						String paddedChallage = challage + SofttokenConstants.VERISEK_CHALLENGE_FORMAT;
						if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: vtcore listo para generar OTP Challenge");
						if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: vtcore usara el challage:" + paddedChallage);
						otp = generarCodigo(paddedChallage, false); 
				} else {
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: vtcore aun no está listo para generar Challenge");
				}
			}
		}else{
			if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Error al inicializar Verisek sdk para generar OTP Challenge");
		}
		return otp;
	}
	
	/**
	 * Same loading steps as the challenge generator, but the QR challenge is passed unpadded and
	 * with isQR true, so CHROTP is used.
	 */
	public String generaOTPVerisekFromQR(String challageParam){
		
		boolean pudoGenerar = false;
		String otp="";
		
		pudoGenerar = inicializarVariablesVinToken();

		if(pudoGenerar){
			if (Server.SIMULATION) {
				if(Server.ALLOW_LOG)Log.i(LOGGER, " stoken ::  is Simulation");
				otp = "12345678";
			} else {
				
				ArrayList<String> valueList = SofttokenVinTokenSDKPropertiesFile.readSerialValueFromFile(SuiteAppApi.appContext);
				String serialVM = valueList.get(SofttokenConstants.SERIAL_POSITION);
				 pin = valueList.get(SofttokenConstants.PIN_POSITION);
				currentToken = vtcore.getToken( serialVM );
				if (currentToken.isOk()) {
						if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: vtcore listo para generar OTP QR");
						otp = generarCodigo(challageParam, true); 
				} else {
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: vtcore aun no está listo para generar via QR");
				}
			}
		}else{
			if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Error al inicializar Verisek sdk para generar OTP para QR");
		}
		return otp;
	}

	/**
	 * Development or simulation loads initdev with the factory's default repository. Every other
	 * case loads initprod with a SharedRepository and EXPORT_PRIVATE_DATA; the two conditions are
	 * complements, so exactly one branch runs. The TOTP interval then comes from a Base64
	 * preference, and if that preference is absent the Base64 of the property value is used.
	 */
	public static boolean inicializarVariablesVinToken(){
		
		if(Server.ALLOW_LOG)Log.i(LOGGER," stoken :: inicializarVariablesVinToken");
		try {
			SharedRepository repository = new SharedRepository(SuiteAppApi.appContext);
			if(ServerCommons.DEVELOPMENT || ServerCommons.SIMULATION) {
				if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: inicializarVariablesVinToken:Development");
				androidVTProperties = new AndroidVTProperties(R.xml.initdev, SuiteAppApi.appContext);
				vtcore = VinTokenSDKFactory.getInstance(androidVTProperties, SuiteAppApi.appContext);
			} else if(!ServerCommons.DEVELOPMENT && !ServerCommons.SIMULATION) {
				if(Server.ALLOW_LOG) Log.i(LOGGER, "stoken :: inicializarVariablesVinToken:Production");
				androidVTProperties = new AndroidVTProperties(R.xml.initprod, SuiteAppApi.appContext);
				vtcore = VinTokenSDKFactory.getInstance(androidVTProperties, SuiteAppApi.appContext, repository, RepositoryOptions.EXPORT_PRIVATE_DATA);
			}
			//Aqui obtenemos el intervalo de tiempo para firmar OTP.
			pref = SuiteAppApi.appContext.getSharedPreferences(SofttokenConstants.MEMORY_STORE, Context.MODE_PRIVATE);
			properties = androidVTProperties.toProperties();
			// Example: property "30" with no saved preference encodes to Base64, decodes back to
			// "30" and gives otpTime = 30 * 1000 = 30000.
			otpTime = Long.valueOf(Base64Coder.decodeString(pref.getString(SofttokenConstants.MEMORY_TOKEN_TOTP_INCREMENT,
																Base64Coder.encode(Long.toString(Long.parseLong(properties.getProperty(TOTP_INCREMENT_CONFIG)))))))*1000;
			return true;
		} catch (InitializationException e) {
			if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: InitializationException on InicializarVariablesVinToken: "+e.toString());
			e.printStackTrace();
			return false;
		}catch(UnsupportedEncodingException ex){
			if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: UnsupportedEncodingException on InicializarVariablesVinToken: "+ex.toString());
			otpTime = Long.parseLong(properties.getProperty(TOTP_INCREMENT_CONFIG))*1000;
			if(Server.ALLOW_LOG) Log.w(LOGGER, " stoken :: Unable to convert the otpIncrement from Base64 to Long value.");
			return false;
		}catch(IllegalArgumentException e){
			if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: IllegalArgumentException on InicializarVariablesVinToken: "+e.toString());
			otpTime = Long.parseLong(properties.getProperty(TOTP_INCREMENT_CONFIG))*1000;
			if(Server.ALLOW_LOG) Log.w(LOGGER, " stoken :: Unable to convert the otpIncrement from Base64 to Long value. Invalid or null Base64 OTP Time Increment.");
			return false;
		}
	}
	
/**
 * A null challenge makes generarCodigo produce a time-based code.
 */
private static String refreshScreen(){
		
		if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: refreshScreen:");
		
		return generarCodigo(null, false);
	}

	@Override
	public void ErrorScannerCronto() {
		Toast.makeText(ownerController, ownerController.getResources().getString(R.string.softtoken_otp_alta_registro_failure_cronto), Toast.LENGTH_LONG).show();
			
		
	}

	/**
	 * The code is shown on the "tiempo" screen only when it is non-empty; an empty result shows
	 * nothing.
	 */
	@Override
	public void otpSimple(String scan) {
		String otp = generaOTPFromQR(scan);
		if(!otp.equals("")){
			((SofttokenViewsController) getOwnerController().getParentViewsController()).showPantallaMuestraOTPST(otp, "tiempo", "", "false", ownerController);
		}
	}

	@Override
	public void otpRegister(String[] scan) {
		showInputRegisterView(scan);
	}
	
	/**
	 * Needs at least five entries. Entry 4 becomes the raw text, and entries 0, 2 and 3 are stored
	 * under keys 7, 2 and 4; entry 1 is not read. The register view opens only when key 7 has a
	 * value. Otherwise a failure toast appears, and exceptions are only logged.
	 */
	private void showInputRegisterView(String[] scannes) {

		try{
			DatosQROTP datosObtenidos=new DatosQROTP(new String(scannes[4]));
			datosObtenidos.put(0, String.valueOf(7),scannes[0]);
			datosObtenidos.put(1, String.valueOf(2),scannes[2]);
			datosObtenidos.put(2, String.valueOf(4),scannes[3]);
			
			if(datosObtenidos.getValueWithKey(7) != null)			
				((SofttokenViewsController) ownerController.getParentViewsController()).showInputRegisterView(datosObtenidos);
			else{				
				Toast.makeText(ownerController.getApplicationContext(), ownerController.getResources().getString(R.string.softtoken_otp_alta_registro_failure), Toast.LENGTH_LONG).show();	
			}
		}catch(Exception e){
			if(Server.ALLOW_LOG) Log.e(LOGGER, " Error inesperado :: "+ e);
		}
	}
}
