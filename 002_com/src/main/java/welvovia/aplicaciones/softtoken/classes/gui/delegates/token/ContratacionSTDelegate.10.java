package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.authenticationbiometricoapi.implementations.InitBiometricAuthentication;
import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.io.BiometricPreferences;
import com.evtabex.biometricenrollapi.io.BiometricTools;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.repository.RepositoryOptions;
import com.zenbetra.vinaccess.vintoken.sdk.repository.impl.SharedRepository;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenVinTokenSDKPropertiesFile;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication
{

	//region Campos
	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();
	public static boolean isCuentaDigital = false;
	public SoftToken softToken;

	private String numcel;
	private String numTarjeta;
	private String clave_activ;
	private EnrolStateRespuesta enrolStateRespuestaBiometric;
	private boolean secondFinalze;
	private Boolean isActivacionSoftokenNuevo;
	private String pin;
	private AndroidVTProperties androidProperties;
	private String serial;
	private String provider;
	private String biometricType;
	private String payload;
	private Boolean hasPass;

	SharedPreferences preferences;
	private String lastOtp;
	public GeneraOTPSTDelegate generaTokendelegate;

	public String otp1;
	public String otp2;
	private BaseViewControllerCommons ownerController;
	//endregion


	public void servicioAllowed(String numCelular, String tarjeta) {
		this.numcel = numCelular;
		this.numTarjeta = tarjeta;
		// The card query runs whatever value the allowed response carries. The number and card are
		// stored first because the callback reads the fields.
		new AllowedControl(ownerController).allowedRequest(numCelular, new AllowedControl.AllowedCaller() {
			@Override
			public void finishAllowed(boolean response) {
				consultaTarjetaSTN(numcel, numTarjeta);
			}
		});
	}

	//region Migracion
	private boolean validarMigracionTokenCorp() {

		// Migration applies when EnrollSTS ends in "1" with contract indicator "R", or when
		// isNewTC parses as true with indicator N, S or X. Boolean.valueOf gives true only for
		// "true" in any case, so null or other text counts as false.
		if (getEnrrollSTS().endsWith("1") && softToken.getcontractIndicator().equals("R"))
		{
			return true;
		}
		else if (Boolean.valueOf(getIsNewTC()) && (softToken.getcontractIndicator().equals("N") ||
				softToken.getcontractIndicator().equals("S") || softToken.getcontractIndicator().equals("X")))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	//endregion

	public String getIsNewTC() {
		// Each call builds a new AllowedControl and reads the stored value under its key.
		AllowedControl aControl = new AllowedControl(ownerController);
		return aControl.getAllowedData("isNewTC");
	}

	public String getEnrrollSTS() {
		AllowedControl aControl = new AllowedControl(ownerController);
		return aControl.getAllowedData("EnrollSTS");
	}

	public void setEnrrollSTS(String valor) {
		AllowedControl aControl = new AllowedControl(ownerController);
		aControl.setAllowedData("EnrollSTS",valor);
	}

	public String getIvr() {
		AllowedControl aControl = new AllowedControl(ownerController);
		return aControl.getAllowedData("IVREnroll");
	}

	public void setIvr(String valor) {
		AllowedControl aControl = new AllowedControl(ownerController);
		aControl.setAllowedData("IVREnroll", valor);
	}

	//region Biometria
	public boolean initBiometricAuth()
	{
		AllowedControl allCon = new AllowedControl(ownerController);
		boolean isEnrolledBiometric =  BiometricTools.getBiometrics(softToken.getinstrumentType(),allCon);

		if(isEnrolledBiometric)
		{
			int retriesFacial = BiometricPreferences.getInt("nrrf");
			int retriesVoice = BiometricPreferences.getInt("nrrv");
			// Each modality allows up to 5 stored retries. At 5 or more it is skipped.
			boolean maxFacialRetriesReached =  retriesFacial >= 5;
			boolean maxVoiceRetriesReached =  retriesVoice >= 5;

			if(Server.ALLOW_LOG)
			{
				Log.d(LOGGER,"Biometric facial retries : " + retriesFacial);
				Log.d(LOGGER,"Biometric voice retries : " + retriesVoice);
			}

			boolean isBiometric = Session.getInstance(SuiteApp.contextoActual).isBiometric();
			Session.getInstance(SuiteApp.contextoActual).isVoiceEnroll();
			String facialBmx = Session.getInstance(SuiteApp.contextoActual).getBiometricFacial();
			String voiceBmx = Session.getInstance(SuiteApp.contextoActual).getBiometricVoice();

			// State "EC" stops here, before any biometric flow starts, even when biometrics are
			// enrolled.
			if(softToken.getState().equals("EC"))
			{
				return false;
			}

			// Facial is tried first, then voice if its value is also "002", and support
			// reactivation when neither can run. True means a flow was started. Any other case
			// returns false so the caller continues without biometrics.
			if (isBiometric && facialBmx.equals("002")) {
				if(!maxFacialRetriesReached){
					InitBiometricAuthentication.getInstance(this, ownerController, 1).start("facial");
					return true;
				}else if(voiceBmx.equals("002")){
					if(!maxVoiceRetriesReached){
						InitBiometricAuthentication.getInstance(this, ownerController, 1).start("voice");
						return true;
					}else{
						InitBiometricAuthentication.getInstance(this, ownerController, 1).biometricReactivationCallSupport();
						return true;
					}
				}else{
					InitBiometricAuthentication.getInstance(this, ownerController, 1).biometricReactivationCallSupport();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void authentication(String payload, String type, String provider) {
		this.payload = payload;
		this.biometricType = type;
		this.provider = provider;
		// With IVR enrollment, NIP, CVV and OTP are sent as null. Otherwise the values typed into
		// softToken are sent.
		if(getIvr().equals("true")){
			tokenAuthenticationBiometric(null,null,null,softToken.getEsSusttoken(), softToken.getIsSendClave());
		}else{
			tokenAuthenticationBiometric(softToken.getTbNip(), softToken.getTbCvv(), softToken.getTbOTP(),softToken.getEsSusttoken(), softToken.getIsSendClave());
		}
	}

	@Override
	public void onCallbackSupport() {
		// NIP and CVV are cleared only for non-IVR enrollment. The card query is repeated with the
		// session username rather than the stored numcel.
		if(getIvr().equals("false")){
			softToken.setTbNip("");
			softToken.setTbCvv("");
		}
		consultaTarjetaSTN(Session.getInstance(SuiteAppApi.appContext).getUsername(),numTarjeta);
	}
	//endregion

	//region Helpers

	private void saveBiometricData(EnrolStateRespuesta enrolStateRespuesta)
	{
		// Biometric values are written to both the public config file and the session so both stay
		// in step.
		enrolStateRespuestaBiometric =enrolStateRespuesta;
		ConfigPublicDataFileWrapper configWrapper = ConfigPublicDataFileWrapper.getInstance(SuiteAppApi.appContext);
		configWrapper.setBiometricFacial(enrolStateRespuestaBiometric.getBiometricFacial());
		configWrapper.setBiometricVoice(enrolStateRespuestaBiometric.getBiometricVoice());
		Session.getInstance(SuiteApp.appContext).setBiometricVoice(enrolStateRespuesta.getBiometricVoice());
		Session.getInstance(SuiteApp.appContext).setBiometricFacial(enrolStateRespuesta.getBiometricFacial());

		if(ServerCommons.ALLOW_LOG) {
			Log.d(LOGGER, " procesarEnrolState :: biometrico facial:" + enrolStateRespuestaBiometric.getBiometricFacial());
			Log.d(LOGGER, " procesarEnrolState :: biometrico voz:" + enrolStateRespuestaBiometric.getBiometricVoice());
		}
	}



	/**
	 * Cleans the shared preferences.
	 */
	public void cleanSharedPreferences() {
		// The preferences are loaded on first use. clear removes every key in
		// "bmovil_preferences", and apply writes asynchronously.
		if (null == preferences) {
			preferences = ownerController
					.getSharedPreferences("bmovil_preferences",
							Context.MODE_PRIVATE);
		}
		Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
	}
	//endregion

	//region Ciclo Vida
	@Override
	public long getDelegateIdentifier() {
		return 8300960103526424739L;
	}
	//endregion

	/**
	 * Server response handler; does nothing in this delegate.
	 */
	public void helperFabric(int operacion, ServerResponse response) {
	}



	//region Validacion
	public void setPass(boolean hasPass)
	{
		this.hasPass = hasPass;
	}

	/**
	 * Method that validates the password
	 *
	 * @param password
	 *            The password
	 * @param isSSO
	 *            true to only check whether SSO2 is enabled
	 * @return true if the password is valid, false if not
	 */
	public boolean validaPassSSO(final String password, final boolean isSSO) {
		final AllowedControl allCon = new AllowedControl(SuiteApp.appContext);
		if(isSSO){
			return allCon.getAllowedData("SSO2").equals("true");
		}else{
			// With SSO2 set to "true", a password needs at least 8 characters; otherwise it needs
			// exactly 6. For example, "1234567" fails both rules. When isSSO is false, password
			// must not be null.
			return allCon.getAllowedData("SSO2").equals("true") ? (password.length() < 8 ? false : true) : (password.length() != 6 ? false : true);
		}
	}


	//endregion

	//region ASOsilla inner class
	public class GeneraOTPs<T> extends AsyncTask<Object, Void, Boolean> {

		public boolean isAso = false;
		private boolean finalize = false;
		public BaseViewControllerCommons context;
		public ProgressDialog dialog;

		public GeneraOTPs(BaseViewControllerCommons context, boolean isASO, boolean isFinalize)
		{
			super();
			this.context = context;
			this.dialog = new ProgressDialog(context);
			this.isAso = isASO;
			this.finalize = isFinalize;
		}

		@Override
		protected void onPreExecute() {

			if(Server.ALLOW_LOG) Log.d(LOGGER, " >> Team-Nice-Ppl :: preExc -> " +
					"Inicio");
			ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(R.string.alert_operation), SuiteAppApi.appContext.getString(R.string.alert_connecting));
		}

		@Override
		protected Boolean doInBackground(Object... params){
			if(Server.ALLOW_LOG) Log.d(LOGGER, " >> Team-Nice-Ppl :: doInBck -> " +
					"Inicio");
			String OTPbase = "";

			// Finalizing reuses lastOtp as the first OTP and marks secondFinalze instead of
			// generating a new one.
			if(!finalize)
				otp1 = generaTokendelegate.generaOTPTiempo();
			else
			{
				otp1 = lastOtp;
				secondFinalze = true;
			}

			OTPbase = generaTokendelegate.generaOTPTiempo();

			// While the second OTP still equals the first one, wait for a new one
			if(OTPbase.equalsIgnoreCase(otp1))
			{
				OTPbase = generarTokenParaSincronizacion(15000);
				if(OTPbase.equalsIgnoreCase(otp1))
				{
					OTPbase = generarTokenParaSincronizacion(8000);
					if(OTPbase.equalsIgnoreCase(otp1))
					{
						OTPbase = generarTokenParaSincronizacion(7000);
					}
				}

			}

			otp2 = OTPbase;
			if(Server.ALLOW_LOG) Log.d(LOGGER, " >> ThreadMaster in da house :: doInBck -> " +
					"End");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result){
			ownerController.ocultaIndicadorActividad();
			// Finalizing always ends in finalizarContratacionSTASO. Otherwise a non-ASO run goes
			// to export synchronization, and an ASO run chooses the CD or the plain token
			// synchronization.
			if (!finalize)
			{
				//region Exportacion ST
				if (!isAso)
				{
					if(Server.ALLOW_LOG) Log.d(LOGGER, " >> Team-Nice-Ppl :: postExc -> " +
							"Inicio");
					if(dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					doSincronizacionExportacionST();
				}
				//endregion
				else
				{

					// A non-digital account still takes the CD synchronization when EnrollSTS
					// validates against "10". A digital account, by flag or by softToken, always
					// takes it.
					if(!isCuentaDigital && !softToken.getdigitalAccount().equals("true"))
					{
						if(validaEnrollSTS(getEnrrollSTS(), "10"))
						{
							sincronizacionTokenCD(otp1, otp2);
						}
						else
						{
							sincronizacionToken(otp1, otp2);
						}
					}
					else
					{
						sincronizacionTokenCD(otp1, otp2);
					}
				}
			}else{
				finalizarContratacionSTASO();
			}

		}
	}

	// endregion

	// Inner Class
	private class ActivationTask extends AsyncTask<Object, Void, Boolean> {

		/**
		 * Registers the token in the background. params[0] is the activation key and params[1] the
		 * PIN, both Strings in that order.
		 */
		VTToken vtok = null;
		VinTokenSDK vtcore= null;

		@Override
		protected void onPreExecute() {
			// muestract dialog de espera
			ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(R.string.alert_operation), SuiteAppApi.appContext.getString(R.string.alert_connecting));
			if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: onPreExecute activarVinToken");
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			boolean result = false;

			try {
				if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: androidProperties");

				if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: Context-- " + SuiteAppApi.appContext);

				// Repository used by the production SDK instance
				SharedRepository repository = new SharedRepository(SuiteAppApi.appContext);

				// Development and simulation use the initdev properties with the default
				// repository. Production uses initprod with the shared repository and
				// EXPORT_PRIVATE_DATA. The two conditions are complementary, so exactly one branch
				// runs.
				if( ServerCommons.DEVELOPMENT || ServerCommons.SIMULATION )
				{
					if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: androidProperties:Development");
					androidProperties = new AndroidVTProperties(R.xml.initdev, SuiteAppApi.appContext);
					vtcore = VinTokenSDKFactory.getInstance(androidProperties, SuiteAppApi.appContext);
				}
				else if( !ServerCommons.DEVELOPMENT && !ServerCommons.SIMULATION )
				{
					if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: androidProperties:Production");
					androidProperties = new AndroidVTProperties(R.xml.initprod, SuiteAppApi.appContext);
					vtcore = VinTokenSDKFactory.getInstance(androidProperties, SuiteAppApi.appContext, repository, RepositoryOptions.EXPORT_PRIVATE_DATA);
				}

				if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: vtcore");

				if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: clave_activ");
				clave_activ = (String) params[0];
				pin = (String) params[1];

				if(Server.ALLOW_LOG) Log.e(LOGGER," stoken :: registrando token...");

				// Simulation never calls registerToken. vtok stays null and the result is forced
				// to true.
				if(Server.SIMULATION) {
					vtok = null;
				}else {
					vtok = vtcore.registerToken(clave_activ, pin);
				}
				if(Server.ALLOW_LOG) Log.i(LOGGER," **Tomas :: isActivacionSofttokenNuevo es TRUE");
				// This is set whenever registerToken returns without throwing, even if the token
				// is not OK.
				isActivacionSoftokenNuevo= true;


			}
			catch(InitializationException ie) {
				if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: ActivationTask - InitializationException: " + ie.toString());
				ie.printStackTrace();
			}
			catch(Exception e) {
				if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: ActivationTask - Exception: " + e.toString());
				e.printStackTrace();
			}

			if(Server.SIMULATION){
				result = true;
			} else {
				// Success requires a non-null token reporting isOk.
				result = ( (vtok != null) && (vtok.isOk()) ) ? true : false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			ownerController.ocultaIndicadorActividad();

			if(!result) {

				if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Codigo de error :: " + String.valueOf(vtok.getRc()));
				if(Server.ALLOW_LOG) Log.e(LOGGER," stoken :: error: " + vtok.getRcDesc());

				showVinTokenErrorMessage(vtok.getRc());

			} else {

				if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: success activation vin");

				if(Server.SIMULATION)
				{
					serial = "BB-04-RM0000000042";
				}
				else
				{
					serial = vtok.serial;
				}

				// Managing Backup Activation Data
				SofttokenActivationBackupManager dgm = SofttokenActivationBackupManager.getCurrent();
				// Any older activation backup is deleted before the new serial and PIN are written
				// to the properties file.
				if (dgm.existsABackup())
				{
					dgm.deleteBackup();
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken:tlopez :: backUpExists, !DELETED!");
				}

				SofttokenVinTokenSDKPropertiesFile.writeSerialValueIntoFile(serial, pin, SuiteAppApi.appContext);

				// The status query runs only if the file exists after writing. Otherwise only a
				// warning is logged, and the activity indicator is already hidden.
				if( SofttokenVinTokenSDKPropertiesFile.doesFileExist(SuiteAppApi.appContext))
				{
					if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: Se creo archivo de propiedades y se almaceno serial");
					if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: Se lanza consultaEstatus S2");
					// Digital accounts and EnrollSTS values "11" or "10" use consultaGetState. All
					// others use the maintenance status query.
					if(isCuentaDigital || softToken.getdigitalAccount().equals("true") || validaEnrollSTS(getEnrrollSTS(), "11") || validaEnrollSTS(getEnrrollSTS(), "10")){
						consultaGetState();
					}else{
						consultaEstatusMantenimiento();
					}
				}
				else
				{
					if(Server.ALLOW_LOG) Log.w(LOGGER, " stoken :: No se pudo crear archivo de propiedades");
				}
			}

		}
	}



}
