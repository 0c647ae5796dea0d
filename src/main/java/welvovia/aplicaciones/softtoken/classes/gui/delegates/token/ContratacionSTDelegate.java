package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import android.content.SharedPreferences;
import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import net.bridanor.mtoken.Deployer;
import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.db.Enterprise;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import android.content.Context;
import android.view.View;
import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import java.io.IOException;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.token.ContratacionDelegate;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionTokenRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTarjetaSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.FinalizaContratacionDTO;
import welvovia.aplicaciones.softtoken.classes.model.token.ResendActivationKey;
import welvovia.aplicaciones.softtoken.classes.model.token.SolicitudStRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SyncRespuesta;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.aplicaciones.bmovil.classes.model.SincroExportSTData;
import dorvara.classes.common.PropertiesManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.evtabex.authenticationbiometricoapi.io.BioExceptions;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionSTCrontoRespuesta;
import dorvara.aplicaciones.bmovil.classes.common.ProfilingUtils;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.constants.ErrorCodeType;
import dorvara.classes.gui.controllers.AlertMessage;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTCuentaDigitalViewController;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.TemporalCambioTelefono;
import dorvara.aplicaciones.bmovil.classes.model.TemporalST;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.token.BmovilViewsController;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.GetStateCommons;
import dorvara.aplicaciones.bmovil.classes.controls.MessageDialog;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatusMantenimientoData;
import net.bridanor.mtoken.DeploymentListener;
import net.bridanor.mtoken.MTokenCore;
import net.bridanor.mtoken.SerialActivation;
import net.bridanor.mtoken.util.Util;
import java.util.TimerTask;
import org.json.JSONException;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.model.token.ReenvioClaveActivacion;
import dorvara.aplicaciones.bmovil.classes.constants.EstatusInstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.InstrumentoType;
import dorvara.aplicaciones.bmovil.classes.model.Contratacion;
import org.json.JSONObject;
import welvovia.aplicaciones.commservice.commons.ContentType;
import com.evtabex.biometricenrollapi.io.BiometricPreferences;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EncriptaClave;
import android.app.ProgressDialog;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import com.evtabex.authenticationbiometricoapi.implementations.InitBiometricAuthentication;
import com.evtabex.biometricenrollapi.io.BiometricTools;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKFactory;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.repository.RepositoryOptions;
import com.zenbetra.vinaccess.vintoken.sdk.repository.impl.SharedRepository;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenVinTokenSDKPropertiesFile;
import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;

public class ContratacionSTDelegate extends SofttokenBaseDelegate implements IAuthentication, CrontoValidacion {

	/**
	 * Value returned by getDelegateIdentifier; public so other classes can name this delegate as a
	 * lookup key, the way case 42 looks up ContratacionDelegate by CONTRATACION_DELEGATE_ID.
	 */
	public static final long CONTRATACION_ST_DELEGATE_ID = 8300960103526424739L;
	private static final int TOKEN_DOWNLOAD_TIMEOUT = 30000;
	/**
	 * Log tag for most log lines here; the logging in this class sits behind a Server.ALLOW_LOG or
	 * ServerCommons.ALLOW_LOG check.
	 */
	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();

	/**
	 * NIP kept by autenticacionSTFlujo so that the reply to operation 63 or 262 can pass it on to
	 * autenticacionST or tokenAuthentication without asking the user again.
	 */
	private  String nip;
	/**
	 * Set by ActivationTask from its second argument, which activacionST fills with the session
	 * IUM; written together with the serial into the SDK properties file after a successful
	 * registration.
	 */
	private  String pin;
	/**
	 * CVV kept next to nip for the same replay after the 63 or 262 reply.
	 */
	private String cvv2;
	private Session session;
	/**
	 * Created by startTimer for each token download and cancelled by cancelTokenDownload when the
	 * delay runs out.
	 */
	private Timer timer;
	/**
	 * Rebuilt from scratch by consultaGetState and consultaEstatusMantenimiento;
	 * sincronizacionTokenCD and validaStatusSendIum read it, so one of those queries must have run
	 * before them.
	 */
	private ConsultaEstatus consultaEstatus;
	/**
	 * Static, so every instance shares it. True from startTimer until the deployer reports finish,
	 * cancel, failure or commit; cancelTokenDownload disposes the deployer only while it is still
	 * true.
	 */
	private static boolean isDownloadingToken = false;
	HashMap<String, String> hmapTrack;


	//LoginST
	private String targeta;
	/**
	 * Card from the last consultaTarjetaSTN or servicioAllowed; reused by the 179 reply,
	 * onCallbackSupport and the contracting screen opened from
	 * procesarConsultaEstatusMantenimiento.
	 */
	private  String numTarjeta;
	/**
	 * Set only through setIsFlujoAutenticacionSt (autenticacionSTFlujo sets it true); the next 63
	 * or 262 reply reads it once and resets it to false, so the replay happens at most once per
	 * request.
	 */
	private Boolean isFlujoAutenticacionSt = false;
	//Datos enviados (activacion TOKEN)
	public static final String PUK = "2222";
	/**
	 * Phone from the last consultaTarjetaSTN or servicioAllowed, reused when the 179 reply falls
	 * back to consultaTarjetaST.
	 */
	private  String numcel;
	//Datos recibidos (activacion TOKEN)
	private  String serial;
	/**
	 * Activation key handed to registerToken by ActivationTask.
	 */
	private  String clave_activ;
	private boolean cargarDatos = false;

	/**
	 * Once true, realizarCambioDeCelular, procesarSincExpTokenEA12, isCrontoOk and REAC2x1Cronto
	 * skip the IVR screen. It is stored in the activation backup as "true" or "false" and read
	 * back by cargarDatosDelRespaldo and cargarDatosDelRespaldoCronto, which then also switch IVR
	 * off.
	 */
	private Boolean ivrDenied = false;

	/**
	 * Static digital-account switch: when true, outcomes go back through interfaceRetorno and
	 * BaseViewControllerCD instead of ownerController dialogs, sincronizacionTokenCD sends request
	 * type "N", and activacionST swaps ownerController for the digital-account activation screen.
	 */
	public static boolean isCuentaDigital =  false;

	/**
	 * First account of the first enterprise after a successful core login; loaded into the core by
	 * doLoadAccount.
	 */
	private Account selectedAccount;
	/**
	 * One slot per enterprise: setSize after a login fills it with nulls, and getAccountList fills
	 * a slot the first time it is asked for.
	 */
	private Vector<Vector<Account>> accounts = new Vector<Vector<Account>>();

	/**
	 * Enterprise list read from the core after a login; its size fixes the size of accounts.
	 */
	private Vector<Enterprise> enterprises;

	/**
	 * Built inside ActivationTask from the development or the production XML resource.
	 */
	private AndroidVTProperties androidProperties;

	/**
	 * provider and payload arrive together in authentication and are sent once by
	 * tokenAuthenticationBiometric, which then clears both so a later request does not repeat
	 * them.
	 */
	private String provider;
	private  String payload;

	/**
	 * Guards descargarToken against starting a second deploy while one is running; doStart and
	 * processDownloadNotify clear it on failure or after the commit.
	 */
	public Boolean activando = false;
	
	// Alta de Token
	private ActivacionST activacionSTC;
	/**
	 * Static. True after the digital OTP was requested (182 reply) or a valid OTP was entered
	 * (validaOtpdigitalContratacion); reset to false right before each new enviarClaveOTPDigital
	 * from procesarSolicitudSTAso or flujoReactivacion2x1.
	 */
	public static boolean isSendClave = false; 
	/**
	 * Set by lanzarPeticion and ActivationTask before the state query;
	 * procesarConsultaEstatusMantenimiento consumes it, running synchronization or export when
	 * true and showing the contracting screen when false.
	 */
	private  Boolean isActivacionSoftokenNuevo = false;

	
	/**
	 * Raw JSON of the last successful 179 reply, passed on to showContratacionEP11.
	 */
	private String responseEnrolState;
	/**
	 * Parsed 179 reply kept by saveBiometricData.
	 */
	private EnrolStateRespuesta enrolStateRespuestaBiometric;
	
	/**
	 * Cached handle to "bmovil_preferences"; several request builders reassign it and
	 * cleanSharedPreferences opens it when it is still null.
	 */
	SharedPreferences preferences;
	
	/**
	 * Receives the "BI" state case of redireccionarFlujo when no password was set, so it must be
	 * supplied through setReactivacionBio before that state can arrive.
	 */
	private ReactivacionBio reactivacionBio;

	/**
	 * generador del token
	 * */
	private Deployer deployer;
	/**
	 * Digital-account result channel. The values sent here are "codigo", "blocked", "aviso",
	 * "final", a plain message, or a server code and description joined by one space.
	 */
	public ReturnAlertCuentaDigital interfaceRetorno;

	/**
	 * OTP sent by the last finalizarContratacionSTASO; a finalize GeneraOTPs run reuses it as otp1
	 * so the retry pair starts from the code already sent.
	 */
	private  String lastOtp = "";

	/**
	 * Turns true when a finalize GeneraOTPs run starts; passed to datosIncorrectos on a CNE1311
	 * finalize error.
	 */
	private boolean secondFinalze = false;
	private String operationName = "";
	/**
	 * Activation key kept for T7 so iniciarCronto can hand it to InitCronto after the state query.
	 */
	public String claveActivacion = "";
	/**
	 * Chosen in consultaGetState and sincronizarToken. A successful 183 or 250 reply with status
	 * "OK" goes to procesarSincExpTokenEA12 when true and to the finalize path when false.
	 */
	public boolean statusDTO = false;
	/**
	 * Set by authentication; while non-empty, an authentication error is handed to BioExceptions
	 * and this is then cleared, so the next error shows the normal dialog.
	 */
	private String biometricType;

	
	/**
	 * True after a card query (56), so flujoReactivacion2x1 runs resultadoValidacion with the
	 * alert values instead of solicitudSTAso.
	 */
	private boolean flujoNacar = false;
	/**
	 * Copied from the card query; flujoReactivacion2x1 parses it with Integer.parseInt, so it must
	 * hold digits there. numAlertas is only inserted into message text.
	 */
	private String validacionAlertas = "";
	private String numAlertas = "";
	/**
	 * Set through setPass; the "BI" state uses it to choose between biometric reactivation and the
	 * regular flows, and resets it to false once used.
	 */
	private Boolean hasPass = false;
	public void setReactivacionBio(ReactivacionBio reactivacionBio) {
		this.reactivacionBio = reactivacionBio;
	}
	
	/**
	 * Screen that shows wrong-code and wrong-data messages (showCodigoIncorrecto,
	 * datosIncorrectos); set it before an S1 download, an S2 registration, a T7 activation or a
	 * finalize, since their failure paths call it outside digital accounts.
	 */
	public void setActivacionSTC(ActivacionST activacionSTC) {
		this.activacionSTC = activacionSTC;
	}

	// CD
	private final String CODE_OK = "200";
	private InitCronto initCronto = InitCronto.getInstance();
	/**
	 * otp1 and otp2 are written by GeneraOTPs on its background thread and read in its
	 * onPostExecute or by doSincronizacionExportacionST.
	 */
	public String otp1 = "";
	public String otp2 = "";
	/**
	 * Screen that every dialog, busy indicator, runOnUiThread and getSharedPreferences call goes
	 * through; null until setOwnerController runs.
	 */
	private BaseViewControllerCommons ownerController =  null;
	/**
	 * Working record of the contract being processed: filled from server replies and user input
	 * and read by every request builder below.
	 */
	public SoftToken softToken;
	/**
	 * Generates the time-based OTPs used for synchronization and finalization.
	 */
	public GeneraOTPSTDelegate generaTokendelegate;


	/**
	 * Uses the given OTP generator and hands it the still-null owner; setOwnerController later
	 * passes the real screen to it.
	 */
	public ContratacionSTDelegate(GeneraOTPSTDelegate generaTokendelegate) {
		ownerController = null;
		softToken = new SoftToken();
		this.generaTokendelegate = generaTokendelegate;
		this.generaTokendelegate.setOwnerController(ownerController);
	}

	/**
	 * Builds its own OTP generator bound to this delegate.
	 */
	public ContratacionSTDelegate() {
		super ();
		initCronto = InitCronto.getInstance();
		ownerController = null;
		softToken = new SoftToken();
		generaTokendelegate = new GeneraOTPSTDelegate(this);
		generaTokendelegate.setOwnerController(ownerController);
	}

	// #region Getter y Setters.
	/**
	 * @return El BaseViewControllerCommons.
	 */
	public BaseViewControllerCommons getOwnerController() {
		return ownerController;
	}

	/**
	 * @param ownerController El BaseViewControllerCommons a establecer.
	 */
	public void setOwnerController(BaseViewControllerCommons ownerController) {
		// Also passes the screen to the OTP generator, creating one first when it is null, so both
		// always use the same screen.
		this.ownerController = ownerController;

		if (generaTokendelegate == null)
			generaTokendelegate = new GeneraOTPSTDelegate(this);
		this.generaTokendelegate.setOwnerController(ownerController);
	}

	/**
	 * @return El SoftToken.
	 */
	public SoftToken getSoftToken() {
		return softToken;
	}

	/**
	 * @param softToken El SoftToken a establecer.
	 */
	public void setSoftToken(SoftToken softToken) {
		this.softToken = softToken;
	}

	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}

	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
	}


	//endregion

	@Override
	public void doNetworkOperation(int operationId,Hashtable<String, ?> params,boolean isJson, ParsingHandler handler,
										  BaseViewControllerCommons caller) {

		// Table-based requests; every call through this overload passes true as the last argument,
		// while solicitudST and solicitudSTAso call the API directly with false.
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(operationId,params,isJson,handler,caller,true);
	}

	public void doNetworkOperation(int operationId,ParametersTO params,boolean isJson, Object handler,
								   BaseViewControllerCommons caller) {
		// Requests described by a ParametersTO (raw JSON bodies, headers, method) go through
		// invokeNetworkOperationCD instead.
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperationCD(operationId,params,isJson,handler,caller, true);
	}




	/**
	 * Status 0 is treated as success and 2 as error; any other status is dropped without a
	 * message.
	 */
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		int status = response.getStatus();
        if (status == 0) {
            analizarRespuestaExito(operationId, response);
        } else if (2 == status) {
            analizarRespuestaError(operationId, response);
        }
	}

   private String nomCompania;

   /**
    * One branch per operation id. Requests sent with a typed handler read response.getResponse();
    * requests sent with PojoGeneral are parsed here from getResponsePlain() with ParserJSON and
    * check a "200" code themselves.
    */
   private void analizarRespuestaExito(int operacion, ServerResponse response) {

      switch (operacion) {
         // Card-query reply forwarded to the ContratacionDelegate registered in the bmovil views
         // controller.
         case 42:
            ((ContratacionDelegate) SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController()
                  .getBaseDelegateForKey(ContratacionDelegate.CONTRATACION_DELEGATE_ID)).direccionarFlujoConsultaTarjeta(response);
            break;

         case 104:
            // Reply to doSincronizacionExportacionST; passing false means the IVR screen is never
            // offered on this path.
            procesarSincExpTokenEA12(((SincroExportSTData) response.getResponse()).getIndReac2x1(), false);
            break;

         // Replies to autencicacionCronto (201) and tokenAuthenticationCronto (288): mark the
         // instrument T7, record type "cd", clear keychain values and write the backup before the
         // activation screen opens.
         case 201:
         case 288:
            if(ownerController instanceof IngresoDatosSTViewController) {
               ((IngresoDatosSTViewController) ownerController).footerVisibility(View.GONE);
            }
            softToken.setinstrumentType("T7");

            // Needs ownerController; commit stores the value synchronously before the next step
            // runs.
            preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorCronto = preferences.edit();
            editorCronto.putString("type", "cd");
            editorCronto.commit();

            // Carries a pending contratarBmovil request over into the 2x1 flag before the keychain
            // entry is removed below.
            if (buscarBanderasContratarBmovil()) {
               Session instance = Session.getInstance(SuiteAppApi.appContext);
               instance.saveBanderasBMovil("contratar2x1", true, true);
            }
            Common.getCommon().eliminaValorVariable("username");
            Common.getCommon().eliminaValorVariable("seed");
            Common.getCommon().eliminaValorVariable("contratarBmovil");
            Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
            procesarAutenticacionSTCronto();
            break;

         case 291:
            if (response != null) {
               procesarReenvioClaveActivacion(response);
            }
            break;

         // Replies to tokenAuthentication (180) and tokenAuthenticationBiometric (349), parsed as
         // AutenticacionTokenRespuesta.
         case 180:
         case 249:
         case 349:

            // Clears the IVR marker in the public config when it reads "true"; the branch below is
            // chosen by getIvr().
            if (Boolean
                  .TRUE.equals(ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).getIsIvr().equals("true"))) {

                  // Set response ivr false
                  ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).setIvr("");
               }

               AutenticacionTokenRespuesta autenticacionRespuesta = new AutenticacionTokenRespuesta();
               try {
                  // Autenticación token
                  autenticacionRespuesta.process(new ParserJSON(response.getResponsePlain()));
               // A parse failure only reaches the printStackTrace calls below; no dialog is shown
               // and the flow stops here.
               if (autenticacionRespuesta.getCode() != null && autenticacionRespuesta.getCode().equals("200")) {

                  // IVR path: a T7 instrument in state A1 continues with
                  // procesarAutenticacionIVRCrontoP; anything else uses procesarAutenticacionIVR,
                  // which decrypts the activation key and calls activacionST directly without the
                  // activation screen.
                  if(getIvr().equals("true")){

                     if (softToken.getinstrumentType().equals("T7") && softToken.getinstrumentState().equals("A1")) {
                        // Flujo Cronto Plus correcto: IVR
                        softToken.setNumeroSerie(autenticacionRespuesta.getSerialNumbre());
                        softToken.setinstrumentType("T7");
                        procesarAutenticacionIVRCrontoP(autenticacionRespuesta);
                     } else {
                        // Flujo IVR
                        procesarAutenticacionIVR(autenticacionRespuesta);
                     }

                  }else {
                     // Non-IVR path. The type is settled before procesarAutenticacion stores it:
                     // T7 in state A1 stays T7, anything else becomes S2 when
                     // validarMigracionTokenCorp holds and S1 otherwise. Example: indicator "R"
                     // with enroll "01" gives S2.
                     if(ownerController instanceof IngresoDatosSTViewController) {
                        ((IngresoDatosSTViewController) ownerController).footerVisibility(View.GONE);
                     }
                     // Cronto existing
                     if(softToken.getinstrumentType().equals("T7") && softToken.getinstrumentState().equals("A1")){
                        //Set instrumentType crontoPlus
                        softToken.setinstrumentType("T7");
                     }else {
                        if(!validarMigracionTokenCorp()) {
                           //Se establece valor a S1 cuando no es migracion de token
                           softToken.setinstrumentType("S1");
                        } else {
                           //Se establece valor a S2 cuando es migracion de token
                           softToken.setinstrumentType("S2");
                        }
                     }

                  // Activación de software token Cuenta Digital
                  preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor = preferences.edit();
                  editor.putString("type", "cd");
                  editor.commit();

                  if (buscarBanderasContratarBmovil()) {

                     Session instance = Session.getInstance(SuiteAppApi.appContext);
                     instance.saveBanderasBMovil("contratar2x1", true, false);
                  }

                   procesarAutenticacion(autenticacionRespuesta, null);
                  }
               } else {

                   // Server-side rejection: known codes get the call-or-cancel alert, unknown ones
                   // a plain error dialog.
                   showAlertErrorCode(autenticacionRespuesta.getErrorCode(), autenticacionRespuesta.getDescription());
               }
            } catch (IOException ex) {

               ex.printStackTrace();
               } catch (ParsingException ex) {

               ex.printStackTrace();
               }
            break;

         // Reply to autenticacionST; the server's getTipoToken sets the instrument type, which
         // later decides the activacionST branch.
         case 57:
            if(ownerController instanceof IngresoDatosSTViewController) {
               ((IngresoDatosSTViewController) ownerController).footerVisibility(View.GONE);
            }

            preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorST = preferences.edit();
            editorST.putString("type", "cd");
            editorST.commit();

            if (buscarBanderasContratarBmovil()) {
               Session instance = Session.getInstance(SuiteAppApi.appContext);
               instance.saveBanderasBMovil("contratar2x1", true, true);
            }
            Common.getCommon().eliminaValorVariable("contratarBmovil");
            Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);

            AutenticacionSTRespuesta autenticacionSTRespuesta = (AutenticacionSTRespuesta) response.getResponse();
            softToken.setinstrumentType(autenticacionSTRespuesta.getTipoToken());
            procesarAutenticacion(null, autenticacionSTRespuesta);
            break;

         // Reply to exportarToken: clears the 2x1 flag, marks the soft token active and stores its
         // type before finishing the contract or the phone change.
         case 58:

            // seteo las banderas de autenticación
               if (buscarBanderasContratacion2x1()) {

                  Session instance = Session.getInstance(SuiteAppApi.appContext);
                  instance.saveBanderasBMovil("contratar2x1", false, false);
               }
               PropertiesManager.getCurrent().setSofttokenActivated(true);
               Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());

               Session session = Session.getInstance(SuiteAppApi.appContext);

               // Legacy finalize (61) only while the contratarBmovil flag is set; otherwise the
               // phone-change or closing step.
               if (Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {

                  finalizarContratacionST();
               } else {

                  realizarCambioDeCelular();
               }
               break;

         // Reply to solicitudST or the table branch of solicitudSTAso. Coming from
         // autenticacionSTFlujo, the indicator is forced to "N", so esSustitucionDeToken returns
         // false and autenticationST does not demand the empty OTP it is given.
         case 63:

            if(isFlujoAutenticacionSt){
                  isFlujoAutenticacionSt = false;
               softToken.setcontractIndicator("N");
               autenticacionST(nip, cvv2, "", esSustitucionDeToken());
            }else {

               // Because && binds tighter than ||, a physical device marked "true" gets indicator
               // "S" whatever its state, while T6 or T3 need state A1. Case 262 groups the three
               // differently.
               if ("true".equals(softToken.getDispositivoFisico()) || (softToken.getinstrumentType().equals("T6") || softToken.getinstrumentType().equals("T3")) &&
                     "A1".equals(softToken.getinstrumentState())
                     )
                  softToken.setcontractIndicator("S");
               else
                  softToken.setcontractIndicator("N");

               // Validación del estatus físico para el IVR
               validaIVRTokenFisico(softToken.getcontractIndicator(), softToken.getinstrumentType(), softToken.getinstrumentState());

               // Solicitud de token físico
               procesarSolicitudST();
            }
            break;

         // Reply to sincronizacionToken; continues with exportarToken (58).
         case 59:
            exportarToken();
            break;
         // Reply to finalizarContratacionST.
         case 61:
            procesarFinalizarContratacionST();
            break;

         // Reply to the phone-change request sent by realizarCambioDeCelular.
         case 62:
            procesarCambioDeCelularST();
            break;

         // Opens the activation screen.
         case 60:
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST();
            break;

         // Reply to consultaTarjetaST; the type is seeded from the session's security instrument
         // before the card reply is applied.
         case 56:
            // analizar objeto consulta
            softToken.setinstrumentType(Session.getInstance(SuiteAppApi.appContext).getSecurityInstrument());
            procesarConsultaTarjetaST((ConsultaTarjetaSTRespuesta) response.getResponse());

            break;

         // Reply to enviarClaveOTPDigital: on "200" the OTP counts as sent and the authentication
         // screen reopens in digital-account mode (true); any other code shows the code and
         // description.
         case 182:
            ResendActivationKey resendActivationKey = new ResendActivationKey();

            try {
               resendActivationKey.process(new ParserJSON(response.getResponsePlain()));
            } catch (IOException e) {
               e.printStackTrace();
            } catch (ParsingException e) {
               e.printStackTrace();
            }

            if (resendActivationKey.getCode().equals("200")) {
               isSendClave = true;
               SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
                     .configurarAutenticacion(ownerController, true);
            } else {
               ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
                     String.valueOf(resendActivationKey.getCode()), resendActivationKey.getDescription(), null);
            }
            break;

         // Replies to sincronizacionTokenCD (183). Code "200" with status "OK" continues; "200"
         // with another status runs the KO cleanup; any other code returns to the digital-account
         // caller or runs the KO cleanup.
         case 183:
         case 250:
            SyncRespuesta consulta = new SyncRespuesta();

            try {
               consulta.process(new ParserJSON(response.getResponsePlain()));
            } catch (IOException e) {
               e.printStackTrace();
            } catch (ParsingException e) {
               e.printStackTrace();
            }

            if (consulta.getCode().equals("200")) {
               if (consulta.getStatus().equals("OK")) {
                  // true hands over to procesarSincExpTokenEA12 with indicator "S" and the IVR
                  // screen allowed; false takes the activation and finalize path below.
                  if (statusDTO) {
                     procesarSincExpTokenEA12("S", true);
                  } else {
                     if (buscarBanderasContratacion2x1()) {
                        Session instance = Session.getInstance(SuiteAppApi.appContext);
                        instance.saveBanderasBMovil("contratar2x1", false, false);
                     }

                     PropertiesManager.getCurrent().setSofttokenActivated(true);
                     Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
                     Common.getCommon().eliminaValorVariable("activaToken");
                     Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
                     // Digital accounts drop the "centro" entry and store a service package value
                     // instead.
                     if(isCuentaDigital) {
                        Common.getCommon().eliminaValorVariable("centro");
                        Common.getCommon().addVariableKeyChain("paqueteServicio", "com.evtabex.mbanking");
                     }

                     Session sessionSync = Session.getInstance(SuiteAppApi.appContext);

                     // Finalizes through operation 181 when contracting from scratch or for a
                     // digital account; otherwise continues with the phone-change or closing step.
                     if (Boolean.TRUE.equals(sessionSync.loadBanderasBMovilAttribute("contratarBmovil")) || isCuentaDigital) {

                        finalizarContratacionSTASO();
                     } else {

                        realizarCambioDeCelular();
                     }
                  }
               } else {
                  procesarSincroExpTokenKOAE12(consulta.getErrorCode(), consulta.getDescription());
               }

            } else {
               if(isCuentaDigital){
                  resetFlags();
                  BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                  interfaceRetorno.returnCuentaDigital(consulta.getCode().concat(" ").concat(consulta.getDescription()));
               }else {
                  procesarSincroExpTokenKOAE12(consulta.getErrorCode(), consulta.getDescription());
               }
            }
            break;

         // Replies to finalizarContratacionSTASO (181); here the code is compared as a number, not
         // as the string "200".
         case 181:
         case 251:
            FinalizaContratacionDTO finalizaContratacion = new FinalizaContratacionDTO();

            try {
               finalizaContratacion.process(new ParserJSON(response.getResponsePlain()));
            } catch (IOException e) {
               e.printStackTrace();
            } catch (ParsingException e) {
               e.printStackTrace();
            }

            if (finalizaContratacion.getCode() == 200) {
               procesarFinalizarContratacionST();
            } else if (isCuentaDigital) {
               resetFlags();
               BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
               interfaceRetorno.returnCuentaDigital(String.valueOf(finalizaContratacion.getCode()).concat(" ").concat(finalizaContratacion.getDescription()));
            } else {
               procesarErrorFinaliza(finalizaContratacion.getErrorCode(), finalizaContratacion.getDescription());
            }
            break;

         // Reply to consultaTarjetaSTN. Biometric data and the raw JSON are kept first; a digital
         // account or enroll value "10" or "11" continues from the enrol state, anything else
         // falls back to the card query (56) with the stored phone and card. Example: enroll "01"
         // with digitalAccount "false" sends 56.
         case 179:

            EnrolStateRespuesta enrolStateRespuesta = new EnrolStateRespuesta();

            try {

               enrolStateRespuesta.process(new ParserJSON(response.getResponsePlain()));

               if (enrolStateRespuesta.getCode().equals("200")) {

                  saveBiometricData(enrolStateRespuesta);

                  responseEnrolState = response.getResponsePlain();

                  if (enrolStateRespuesta.getDigitalAccount().equals("true")) {
                     procesarEnrolState(enrolStateRespuesta);
                  } else {
                     if(validaEnrollSTS(getEnrrollSTS(), "10") || validaEnrollSTS(getEnrrollSTS(), "11")){
                        procesarEnrolState(enrolStateRespuesta);
                     }else {
                        consultaTarjetaST(numcel, numTarjeta, nomCompania);
                     }
                  }
               } else  {
                  showAlertErrorCode(enrolStateRespuesta.getCode(), enrolStateRespuesta.getDescription());
               }
            } catch (IOException ex) {

               ex.printStackTrace();
            } catch (ParsingException ex) {

               ex.printStackTrace();
            }
            break;

         // Reply to consultaEstatusMantenimiento.
         case 45:
            procesarConsultaEstatusMantenimiento(response);
            break;

         // Reply to the JSON branch of solicitudSTAso; same decisions as case 63, but the replay
         // goes to tokenAuthentication with the current isSendClave and the other path to
         // procesarSolicitudSTAso.
         case 262:
            SolicitudStRespuesta solicitudRespuesta = new SolicitudStRespuesta();
            try {
               solicitudRespuesta.process(new ParserJSON(response.getResponsePlain()));
               if (solicitudRespuesta.getCode().equals("200")) {
                  if(isFlujoAutenticacionSt){
                     isFlujoAutenticacionSt = false;
                     softToken.setcontractIndicator("N");

                     tokenAuthentication(nip, cvv2, "", esSustitucionDeToken(), isSendClave);
                  }else {

                     // All three alternatives, including a physical device marked "true", need state
                     // A1 here to get indicator "S"; anything else gets "N".
                     if (("true".equals(softToken.getDispositivoFisico()) || softToken.getinstrumentType().equals("T6") || softToken.getinstrumentType().equals("T3")) &&
                           "A1".equals(softToken.getinstrumentState())
                     )
                        softToken.setcontractIndicator("S");
                     else
                        softToken.setcontractIndicator("N");

                     // Validación del estatus físico para el IVR
                     validaIVRTokenFisico(softToken.getcontractIndicator(), softToken.getinstrumentType(), softToken.getinstrumentState());

                     // Flujo ASO para contratacion
                     procesarSolicitudSTAso();
                  }
               } else {
                  showAlertErrorCode(solicitudRespuesta.getErrorCode(), solicitudRespuesta.getDescription());
               }
            } catch (IOException ex) {
               ex.printStackTrace();
            } catch (ParsingException ex) {
               ex.printStackTrace();
            }
            break;

         default:
            break;
      }
   }

   /**
    * True when the state is none of A1, PA, PE and the instrument is S1, S2 or T7. Example: state
    * "NE" with S1 gives true; state "A1" gives false for every instrument.
    */
   public boolean validaConsultaStatus(GetStatusDTO consulta) {
      return !consulta.getState().equals("A1") && !consulta.getState().equals("PA") && !consulta.getState().equals("PE") && (softToken.getinstrumentType().equals("S1") || softToken.getinstrumentType().equals("S2") || softToken.getinstrumentType().equals("T7"));
   }

   /**
    * Same state test on the stored consultaEstatus; sincronizacionTokenCD sends the IUM for other
    * indicators only when this returns false.
    */
   public boolean validaStatusSendIum() {
      return !consultaEstatus.getEstatus().equals("A1") && !consultaEstatus.getEstatus().equals("PA") && !consultaEstatus.getEstatus().equals("PE");
   }

   /**
    * @return the boolean value from  banderas
    */
   private boolean buscarBanderasContratacion2x1() {
      // Boolean.TRUE.equals makes a missing (null) attribute count as false.
      Session session = Session.getInstance(SuiteAppApi.appContext);

      return Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratar2x1"));
   }

   /**
    * @return the boolean value from  banderas
    */
   private boolean buscarBanderasContratarBmovil() {
      Session session = Session.getInstance(SuiteAppApi.appContext);

      return Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"));
   }

    /**
     * Checks the permission for the calling process or this app through the application context.
     */
    public boolean checkPermission(String permission) {
        return SuiteApp.appContext.checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Si el tipo de solicitud es S
     * retorna true
     *
     * @return boolean
     */
    public boolean esSustitucionDeToken() {
        // True only for indicator "S" in any case; a null softToken or a null indicator gives
        // false.
        boolean retVal = false;
        if (softToken == null)
            retVal = false;
        else if ("S".equalsIgnoreCase(softToken.getcontractIndicator()))
            retVal = true;

        return retVal;
    }

    /**
     * Invocacion para analizar la respuesta nueva
     *
     * @param operationId      Identificador de la operacion
     * @param response Objeto con la respuesta del servidor
     */
    private void analizarRespuestaError(final int operationId, final ServerResponse response) {
        // helperFabric runs first and does nothing here; each case then returns, so at most one
        // dialog or cleanup runs per error.
        helperFabric(operationId, response);

        switch (operationId) {
            // Finalize failures: CNE1311 reopens data entry, other codes wipe the pending contract
            // and show the error.
            case 61:
            case 181:
            case 251: {
                this.procesarErrorFinaliza(response.getMessageCode(), response.getMessageText());
                return;
            }
            // Synchronization failures delete the generated token and the contract data.
            case 183:
            case 250: {
                this.procesarSincroExpTokenKOAE12(response.getMessageCode(), response.getMessageText());
                return;
            }
            // After the KO cleanup the softToken fields are blanked so a new attempt starts empty.
            case 104: {

                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, " >> CGI-Nice-Ppl :: Respuesta de peticion OP_SINC_EXP_TOKEN KO");

                //se procesa la respuesta
                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, " >> CGI-Nice-Ppl :: Procesamos la respuesta KO");
                this.procesarSincroExpTokenKOAE12(response.getMessageCode(), response.getMessageText());

                this.softToken.setNumeroTelefono("");
                this.softToken.setCompanniaCelular("");
                this.softToken.setNumeroTarjeta("");
                this.softToken.setTipoSolicitud("");
                this.softToken.setVersionApp("");
                return;
            }
            // Export or synchronization failure: blank the softToken fields, including the entered
            // NIP and CVV, then show the message; its button runs reenviarClaveActivacion, which
            // wipes activation state and leaves the flow.
            case 58:
            case 59: {
                this.softToken.setNumeroTelefono("");
                this.softToken.setCompanniaCelular("");
                this.softToken.setNumeroTarjeta("");
                this.softToken.setTipoSolicitud("");
                this.softToken.setVersionApp("");
                this.softToken.setTbCvv("");
                this.softToken.setTbNip("");
                this.ownerController.showErrorMessage(response.getMessageText(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                reenviarClaveActivacion();
                            }
                        });
                return;
            }
            // Authentication failures for every request that can start an activation.
            case 57:
            case 180:
            case 201:
            case 249:
            case 288:
            case 349: {
                // A biometric attempt set biometricType; its error goes to BioExceptions and the
                // type is cleared so the next error takes the normal dialog.
                if (!TextUtils.isEmpty(biometricType)) {
                    BioExceptions.processBiometricErrorsForReactivation(biometricType, this, this.ownerController, response);
                    biometricType = "";
                    return;
                }

                this.ownerController.showInformationAlertEspecial(ownerController.getString(R.string.label_error_msj),
                        response.getMessageCode(), response.getMessageText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A wrong password reopens the password screen; any other code
                                // reopens authentication, in digital-account mode when softToken's
                                // digitalAccount is "true".
                                if (response.getMessageCode().equals(SofttokenConstants.PASSWORDERROR)) {
                                    SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                                            .getSottokenViewsController().mostrarPassword(ownerController);
                                    dialog.dismiss();
                                }else {
                                    dialog.dismiss();
                                    SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                                            .getSottokenViewsController().configurarAutenticacion(
                                            ownerController, softToken.getdigitalAccount().equals("true"));
                                }

                            }
                        });
                return;
            }

            // CNE1506 offers two choices: the first listener leads through mostrarAlert2 to
            // reenviarClaveActivacion, the second only shows the verify-data message. Other errors
            // show code and text when both exist, or a generic message.
            default: {
                if ("CNE1506".equals(response.getMessageCode())) {
                    this.ownerController.showYesNoAlert1(R.string.bmovil_activacion_alert_cambio_numero,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    ownerController.setHabilitado(true);
                                    mostrarAlert2();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    ownerController.setHabilitado(true);
                                    alertaVerificaDatos();
                                }
                            });
                } else if (response.getMessageText() != null && response.getMessageCode() != null) {
                    this.ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
                            response.getMessageCode(), response.getMessageText(), null);
                } else {
                    this.ownerController.showInformationAlert(ownerController.getString(R.string.only_error_catch_common));
                }
            }
        }
    }

    private void showAlertErrorCode(String errorCode, String errorDescription) {

        ErrorCodeType errorCodeType = new ErrorCodeType();

        // Known codes get a custom alert showing the mapped code from returnNewCode; unknown codes
        // fall back to a plain dialog with the original code and description.
        if (errorCodeType.errorCodeExist(errorCode)) {

            String codeReturn = errorCodeType.returnNewCode(errorCode);

            AlertMessage alertMessage = new AlertMessage(SuiteApp.appContext, 0);
            alertMessage.setCustomImage(R.drawable.icn_error_operacion);
            String errorMessage = "<html>" + "<body style=\"text-align:center\">" + SuiteApp.appContext.getString(R.string.error_activation_msjp1) +
                    "<br /><strong style=\"color:#094fa4\">" + "Codigo de error: " + codeReturn + "</strong>" +
                    " </body>" + "</html>";
            alertMessage.setContentText(errorMessage);
            alertMessage.setButtonText1("Llamar");
            alertMessage.setButtonText2("Cancelar");

            // ACTION_DIAL only opens the dialer with the number from resources; the user still
            // places the call, and this alert stays open.
            AlertMessage.OnClickListener callListener = new AlertMessage.OnClickListener() {

                @Override
                public void onClick(AlertMessage message) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +SuiteAppApi.appContext.getString(R.string.menuSuite_callAwayNumber)));
                    ownerController.startActivity(callIntent);
                }

            };

            // Cancel closes the alert and leaves the soft-token flow through showMenuSuite.
            AlertMessage.OnClickListener cancelListener = new AlertMessage.OnClickListener() {

                @Override
                public void onClick(AlertMessage message) {

                    message.dismiss();
                    showMenuSuite();
                }
            };

            alertMessage.setConfirmClickListener(callListener, cancelListener);
            alertMessage.show();

        } else {

            ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
                    errorCode, errorDescription, null);
        }

    }

    public void consultaTarjetaST(String numeroCelular, String numeroTarjeta,
                                  String companiaCelular) {
        // Phone is checked before card; the first one shorter than its required length shows its
        // message and nothing is stored or sent.
        if (numeroCelular.length() < SofttokenConstants.TELEPHONE_NUMBER_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_celular);
        } else if (numeroTarjeta.length() < SofttokenConstants.CARD_NUMBER_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_tarjeta);
        } else {
            // The entered carrier is kept in softToken, but the request carries a fixed carrier
            // literal.
            this.softToken.setNumeroTelefono(numeroCelular);
            this.softToken.setNumeroTarjeta(numeroTarjeta);
            this.softToken.setCompanniaCelular(companiaCelular);
            this.softToken.setVersionApp(Constants.APPLICATION_VERSION);

            Hashtable<String, String> parametros = new Hashtable<String, String>();

            // numero celular
            parametros.put("numeroTelefono", numeroCelular);

            // numero tarjeta
            parametros.put("numeroTarjeta", numeroTarjeta);

            // compania celular
            parametros
                    .put("companiaCelular",
                            "TELCEL");

            // version de la app
            parametros.put("versionApp",
                    this.softToken.getVersionApp());

            // parametros a encriptar
            String parametrosAEncriptar[] = {
                    "operacion", "numeroTelefono",
                    "numeroTarjeta",
                    "companiaCelular", "versionApp"};

            // operacionCode and listaEncriptar are static and tell the comm layer which fields to
            // encrypt, so they are set right before the request they describe.
            List<String> listaEncriptar = Arrays.asList(parametrosAEncriptar);
            CommContext.operacionCode = 56;
            CommContext.listaEncriptar = listaEncriptar;
            this.doNetworkOperation(56, parametros,
                    true, new ConsultaTarjetaSTRespuesta(), ownerController);
        }
    }

    public void autenticacionSTFlujo(String NIP, String CVV, String targetaST) {
        Session session;

        // Card, NIP and CVV are checked in that order; the first too short shows its message and
        // returns.
        if (targetaST.length() < SofttokenConstants.CARD_NUMBER_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_targeta);
            return;
        }
        if (NIP.length() < SofttokenConstants.NIP_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
            return;
        }
        if (CVV.length() < SofttokenConstants.CVV_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
            return;
        }

        this.nip = NIP;
        this.cvv2 = CVV;
        this.targeta = targetaST;
        Tools.obtenerCuentaEje();

        // Copies the signed-in user's data into softToken and the soft-token session, which is
        // saved before the request.
        session = Session.getInstance(SuiteAppApi.appContext);

        softToken.setNumeroTarjeta(targeta);
        softToken.setNumeroTelefono(session.getUsername());
        softToken.setCompanniaCelular(session.getCompaniaUsuario());
        softToken.setCorreoElectronico(session.getEmail());
        softToken.setNumeroCliente(session.getClientNumber());
        softToken.setNombreCliente(session.getNombreCliente()); // name
        // A signed-in user's token is not a digital account's ("false", as cargarObjetoSoftoken
        // leaves it without an enrol state); the activation backup stores it.
        softToken.setdigitalAccount("false");
        softToken.setVersionApp(Constants.APPLICATION_VERSION);
        softToken.setEstatusDispositivo(session.getEstatusIS());
        SofttokenSession softtokenSession = SofttokenSession.getCurrent();
        softtokenSession.setIum(session.getIum());
        softtokenSession.setSeed(session.getSeed());
        softtokenSession.setUsername(session.getUsername());
        softtokenSession.setSofttokenActivated(session.isSofttokenActivado());
        softtokenSession.saveSottokenRecordStore();
        // Makes the 63 reply continue with autenticacionST using the nip and cvv2 stored above.
        setIsFlujoAutenticacionSt(true);//Flujo nuevo

        solicitudST();
    }

    public void autenticacionST(String NIP, String CVV2, String otpToken, boolean mostrarOTP) {

        // ValidarAutenticacionST
        String nip = (null == NIP) ? "" : NIP;
        String cvv2 = (null == CVV2) ? "" : CVV2;
        String otp = (null == otpToken) ? "" : otpToken;
        if (nip.length() < SofttokenConstants.NIP_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
            return;
        }
        if (cvv2.length() < SofttokenConstants.CVV_LENGTH) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
            return;
        }
        // The OTP is required, and sent, only when mostrarOTP is true; otherwise codigoOTP goes
        // out empty.
        if (mostrarOTP) {
            if (otp.length() < SofttokenConstants.OTP_LENGTH) {
                this.ownerController
                        .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_otp);
                return;
            }
        }
        // Stored in the keychain; activacionST's S2 branch registers the token only when this
        // entry exists.
        Common.getCommon().addVariableKeyChain("NIP", nip);

        String versionApp;
        String codigoOTP;
        Hashtable<String, String> parametros = new Hashtable<String, String>();

        /* Obtencion de nombre de usuario */
        String fullName = (null == softToken.getNombreCliente()) ? "" : softToken.getNombreCliente();
        // Only the first word of the name is sent. Example: "FIRST SECOND" gives "FIRST"; an empty
        // name splits into one empty element, so "" is sent.
        String[] nameClient = fullName.split(" ");
        String nameClientParam = nameClient[0];

        // version de la app
        versionApp = this.softToken.getVersionApp();

        // numero celular
        parametros.put("numeroCelular",
                this.softToken.getNumeroTelefono());

        // numero tarjeta
        parametros.put("numeroTarjeta",
                this.softToken.getNumeroTarjeta());

        // NIP
        parametros.put("codigoNIP", nip);

        // OTP
        codigoOTP = "";
        if (mostrarOTP) {
            codigoOTP = otp;
        }
        parametros.put("codigoOTP", codigoOTP);

        // tipo solicitud
        parametros.put("tipoSolicitud",
                this.softToken.getcontractIndicator());

        //Se agrega el parametro de email
        parametros.put("email", this.softToken.getCorreoElectronico());

        // switchToken mirrors validarMigracionTokenCorp.
        if (validarMigracionTokenCorp()) {
            parametros.put("switchToken", "S");
        } else {
            parametros.put("switchToken", "N");
        }


        // validar versionApp
        if (!versionApp.equalsIgnoreCase("")) {// para servicos
            parametros.put("versionApp",
                    this.softToken.getVersionApp());
            // codigoCVV2
            parametros.put("codigoCVV2", cvv2);
        } else {// para consultas
            parametros.put("versionApp", "");
            // numero de cliente
            parametros.put("numeroCliente",
                    this.softToken.getNumeroCliente());
            // nombre de cliente
            parametros.put("nombreCliente",
                    nameClientParam);
        }

        // sistema operativo
        parametros.put("sistemaOperativo", "google");
        // canal
        parametros.put("canal", Constants.ESQUEMA_APIS);

        // cambio de perfil
        parametros.put("cambioPerfil", "false");
        // tiempo par la encriptacion
        SharedPreferences.Editor editor = ownerController.getSharedPreferences(
                "bmovil_preferences", Context.MODE_PRIVATE).edit();
        // The request time is stored with commit, which writes synchronously before the request
        // leaves.
        editor.putString("bmovil_time",
                String.valueOf(System.currentTimeMillis()));
        editor.commit();

        String parametrosAEncriptar[] = {"operacion", "numeroCelular",
                "numeroTarjeta", "numeroCliente",
                "codigoNIP", "codigoCVV2",
                "codigoOTP", "tipoSolicitud",
                "nombreCliente", "email",
                "versionApp"};

        List<String> listaEncriptar = Arrays.asList(parametrosAEncriptar);
        CommContext.operacionCode = 57;
        CommContext.listaEncriptar = listaEncriptar;
        doNetworkOperation(57, parametros, true, new AutenticacionSTRespuesta(), ownerController);

    }

    /**
     * T7 authentication request (201) with no length checks; nulls become empty strings. The reply
     * goes to case 201 or, on error, to the authentication error branch.
     */
    public void autencicacionCronto(String NIP, String CVV2) {

        String nip = (null == NIP) ? "" : NIP;
        String cvv2 = (null == CVV2) ? "" : CVV2;
        Hashtable<String, String> parametros = new Hashtable<String, String>();

        // numero celular
        parametros.put("numeroCelular",
                this.softToken.getNumeroTelefono());

        // numero tarjeta
        parametros.put("numeroTarjeta",
                this.softToken.getNumeroTarjeta());

        // NIP
        parametros.put("codigoNIP", nip);

        // tiempo par la encriptacion
        SharedPreferences.Editor editor = ownerController.getSharedPreferences(
                "bmovil_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("bmovil_time",
                String.valueOf(System.currentTimeMillis()));
        editor.commit();

        // operacion
        parametros.put("operacion",
                "autenticacionTokenCronto");

        // codigoCVV2
        parametros.put("codigoCVV2", cvv2);

        // canal
        parametros.put("canal", Constants.ESQUEMA_APIS);

        // sistema Operativo
        parametros.put("sistemaOperativo", "google");

        // version de la app
        parametros.put("versionApp", this.softToken.getVersionApp());

        // EN
        parametros.put("EN", "");
        doNetworkOperation(201, parametros, true,
                new AutenticacionSTCrontoRespuesta(), ownerController);
    }

    /**
     * Legacy synchronization (59) with the token name and two OTPs; order lists the field order,
     * no parsing handler is given, and the reply continues with exportarToken.
     */
    public void sincronizacionToken(String Otp1, String Otp2) {

        Hashtable<String, String> parametros = new Hashtable<String, String>();

        // nombreToken
        parametros.put("NA",
                this.softToken.getNombreToken());

        // Otp1
        parametros.put("O1", Otp1);

        // Otp2
        parametros.put("O2", Otp2);

        // orden
        parametros.put("order", "NA*O1*O2");

        doNetworkOperation(59, parametros, false, null, ownerController);
    }

    public void sincronizacionTokenCD(String Otp1, String Otp2) {
        // S2 tokens are named by the last 12 characters of their serial, so the serial must have
        // at least 12. Example: an 18-character serial gives substring(6, 18).
        if (softToken.getinstrumentType().equals("S2")) {
            String tokenSerial = softToken.gettokenSerial();
            int serTam = tokenSerial.length();
            String iniSerial = tokenSerial.substring(serTam - 12, serTam);
            if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
            softToken.setNombreToken(iniSerial);
        }


        Hashtable<String, String> parametros = new Hashtable<String, String>();


        // Tarjeta
        parametros.put("cardNumber", softToken.getNumeroTarjeta());

        // NT
        parametros.put("cellphoneNumber",
                this.softToken.getNumeroTelefono());

        // TS
        if (isCuentaDigital) {
            // A digital account always sends request type "N"; others send their contract
            // indicator.
            parametros.put("requestType", "N");
        } else {
            parametros.put("requestType",
                    this.softToken.getcontractIndicator());
        }


        // NA
        parametros.put("tokenName", this.softToken.getNombreToken());

        // Otp1
        parametros.put("otp1", Otp1);

        // Otp2
        parametros.put("otp2", Otp2);

        // Se construye el IUM con la semilla de la sesion
        final Session session = Session.getInstance(SuiteAppApi.appContext);
        // A zero seed is replaced by the current time and stored in the session, so this IUM and
        // later ones share one seed.
        long seed = session.getSeed();
        if (seed == 0) {
            seed = System.currentTimeMillis();
            session.setSeed(seed);
        }
        String ium = Tools.buildIUMConnect(softToken.getNumeroTelefono(), seed, SuiteAppApi.appContext);
        // IUM rule. Digital account or indicator "S" or "N": sent only when the stored status is
        // "NE". Other indicators: sent only when the status is A1, PA or PE. Example: indicator
        // "R" with status "A1" sends it; indicator "N" with status "A1" sends an empty value.
        if (isCuentaDigital || softToken.getcontractIndicator().equals("S") ||
                softToken.getcontractIndicator().equals("N")) {
            if (consultaEstatus.getEstatus().equals("NE")) {
                parametros.put("ium", ium);
            } else {
                parametros.put("ium", "");
            }
        } else {
            if (!validaStatusSendIum()) {
                parametros.put("ium", ium);
            } else {
                parametros.put("ium", "");
            }
        }
        parametros.put("cellphoneBrand", ProfilingUtils.getExtendedBrand(SuiteApp.appContext));
        parametros.put("cellphoneModel", ProfilingUtils.getNonCommercialModel());


        // Los parametros se envian como cuerpo JSON
        String jsonInstanceApi = new Gson().toJson(parametros);

        // The JSON of the table becomes the raw body; the parameter table itself is left empty.
        final ParametersTO parametersTO = new ParametersTO();
        final Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");
        headers.put("Is-Ivr", getIvr());
        //El valor siempre debe ser String no puede ser booleano por ello no quitar las comillas
        headers.put("Is-Token-Corporativo", validarMigracionTokenCorp() ? "true" : "false");
        parametersTO.setHeaders(headers);
        parametersTO.setParameters(new Hashtable());
        parametersTO.setMethodType(MethodType.POST);
        parametersTO.setBodyRaw(jsonInstanceApi);
        parametersTO.setBodyType(BodyType.RAW);
        parametersTO.setAddCadena(Boolean.FALSE);
        parametersTO.setForceArq(Boolean.TRUE);

        // The reply is handled by case 183, or by the synchronization error branch.
        doNetworkOperation(183, parametersTO, true, new PojoGeneral(), ownerController);

    }

    public void exportarToken() {

        // The type is read from the keychain here, not from softToken; S2 again needs a serial of
        // at least 12 characters.
        if (Common.getCommon().buscarVariableKeyChain("tipoToken").equalsIgnoreCase("S2")) {
            String tokenSerial = softToken.gettokenSerial();
            int serTam = tokenSerial.length();
            String iniSerial = tokenSerial.substring(serTam - 12, serTam);
            if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
            softToken.setNombreToken(iniSerial);
        }

        if (Server.ALLOW_LOG) {
            Log.i(LOGGER, " exportarToken :: entro a exportarToken");
            Log.i(LOGGER, " NJ :: " + this.softToken.getNumeroTarjeta());
            Log.i(LOGGER, " NT :: " + this.softToken.getNumeroTelefono());
            Log.i(LOGGER, " TS :: " + this.softToken.getcontractIndicator());
            Log.i(LOGGER, " NA :: " + this.softToken.getNombreToken());
            Log.i(LOGGER, " TE :: " + "AAAAAAAA");
            Log.i(LOGGER, " AV :: " + Constants.APPLICATION_VERSION);
            Log.i(LOGGER, "TT :: " + Common.getCommon().buscarVariableKeyChain("tipoToken"));
        }


        // Two-letter keys with an order string, as in sincronizacionToken; TE is a fixed value and
        // the reply goes to case 58.
        Hashtable<String, String> parametros = new Hashtable<String, String>();
        // NJ
        parametros.put("NJ", this.softToken.getNumeroTarjeta());

        // NT
        parametros.put("NT", this.softToken.getNumeroTelefono());

        // TS
        parametros.put("TS", this.softToken.getcontractIndicator());

        // NA
        parametros.put("NA", this.softToken.getNombreToken());

        // TT
        parametros.put("TT", Common.getCommon().buscarVariableKeyChain("tipoToken"));

        // TE
        parametros.put("TE", "AAAAAAAA");

        // AV
        parametros.put("AV", Constants.APPLICATION_VERSION);

        // orden
        parametros.put("order", "NJ*NT*TS*NA*TT*TE*AV");

        doNetworkOperation(58, parametros, false, null, ownerController);
    }
    //endregion

    private void finalizarContratacionSTASO() {
        // Finalization for the newer flows (181). The IUM is rebuilt from the phone and seed and
        // saved to the session before sending; nothing is sent when no TemporalST exists.
        Session session = Session.getInstance(SuiteAppApi.appContext);
        TemporalST temSt = session.loadTemporalST();
        long seed = session.getSeed();
        if (seed == 0) {
            seed = System.currentTimeMillis();
            session.setSeed(seed);
        }
        String ium = Tools.buildIUMConnect(softToken.getNumeroTelefono(), seed, SuiteAppApi.appContext);
        session.setIum(ium);
        session.saveRecordStore();
        if (temSt != null) {
            Hashtable<String, String> paramTable = new Hashtable<String, String>();
            paramTable.put("phoneCompany", "");
            paramTable.put("cellphoneNumber", softToken.getNumeroTelefono());
            paramTable.put("cardNumber", softToken.getNumeroTarjeta());
            paramTable.put("ium", ium);
            // Kept in lastOtp so nuevaOTP can retry with the same first code.
            lastOtp = generaTokendelegate.generaOTPTiempo();
            paramTable.put("otp", lastOtp);
            paramTable.put("activationCode", "");
            paramTable.put("cellphoneBrand", ProfilingUtils.getExtendedBrand(SuiteApp.appContext));
            paramTable.put("cellphoneModel", ProfilingUtils.getNonCommercialModel());
            String body = new Gson().toJson(paramTable);
            final ParametersTO parameters = new ParametersTO();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Is-Ivr", getIvr());
            parameters.setHeaders(headers);
            parameters.setParameters(paramTable);
            parameters.setMethodType(MethodType.POST);
            parameters.setBodyRaw(body);//Obtenemos los datos que almacenamos para enviarlos al servidor
            parameters.setBodyType(BodyType.RAW);
            parameters.setForceArq(true);
            parameters.setAddCadena(false);
            doNetworkOperation(181, parameters, true, new PojoGeneral(), ownerController);
        }
    }

    private void finalizarContratacionST() {
        // Legacy finalization (61) with encrypted fields; nothing is sent without a TemporalST.
        Session session = Session.getInstance(SuiteAppApi.appContext);
        TemporalST temSt = session.loadTemporalST();
        long seed = session.getSeed();
        if (seed == 0) {
            seed = System.currentTimeMillis();
            session.setSeed(seed);
        }
        String ium = Tools.buildIUMConnect(softToken.getNumeroTelefono(), seed, SuiteAppApi.appContext);
        session.setIum(ium);
        session.saveRecordStore();
        if (temSt != null) {
            Hashtable<String, String> paramTable = new Hashtable<String, String>();

            // Se usan los datos temporales solo si estan completos
            if (!temSt.getTarjeta().equals("") && !temSt.getCelular().equals("") && !temSt.getCompania().equals("")) {
                paramTable.put("numeroTarjeta", temSt.getTarjeta());
                paramTable.put("numeroTelefono", temSt.getCelular());
                paramTable.put("companiaCelular", "TELCEL");
            } else {
                paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
                paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
                paramTable.put("companiaCelular", "TELCEL");
            }
            paramTable.put("IUM", ium);

            paramTable.put("codigoOTP", generaTokendelegate.generaOTPTiempo());
            List<String> listaEncriptar = Arrays.asList("operacion", "numeroTarjeta", "numeroTelefono", "IUM", "companiaCelular", "codigoOTP");
            CommContext.operacionCode = 61;
            CommContext.listaEncriptar = listaEncriptar;
            doNetworkOperation(61, paramTable, true, null, ownerController);
        }
    }

    private void realizarCambioDeCelular() {
        // Without the "cambiodeCelular" flag this is the last step of a contract: clear
        // contratarBmovil and show the IVR screen when IVR is "true" and not denied, else the
        // e-mail screen. With the flag it sends the phone change (62) with the card saved by
        // guardarTemporalCambioTelefono.
        if (!Boolean.TRUE.equals(Session.getInstance(SuiteAppApi.appContext)
                .loadBanderasBMovilAttribute("cambiodeCelular"))) {
            if (Boolean.TRUE.equals(Session.getInstance(SuiteAppApi.appContext)
                    .loadBanderasBMovilAttribute("contratarBmovil"))) {
                Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, false);
            }
            if (getIvr().equals("true") && !ivrDenied) {
                Common.getCommon().eliminaValorVariable("centro");
                SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
                        .showPantallIvr(this);
            } else {
                showPantallaEmailST(null);
            }
        } else {
            TemporalCambioTelefono temporalCambio = Session.getInstance(SuiteAppApi.appContext).loadTemporalCambioTelefono();
            Hashtable<String, String> paramTable = new Hashtable<String, String>();
            paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
            paramTable.put("companiaCelular", softToken.getCompanniaCelular());
            paramTable.put("codigoOTP", generaTokendelegate.generaOTPTiempo());
            paramTable.put("numeroCliente", softToken.getNumeroCliente());
            paramTable.put("numeroTarjeta", temporalCambio.getTarjeta());
            // Digital accounts send the same fields as a raw JSON body.
            if (isCuentaDigital) {
                String body = new Gson().toJson(paramTable);
                ParametersTO parameters = new ParametersTO();
                parameters.setParameters(paramTable);
                parameters.setMethodType(MethodType.POST);
                parameters.setBodyRaw(body);
                parameters.setBodyType(BodyType.RAW);
                doNetworkOperation(62, parameters, true, null, ownerController);
            } else {
                doNetworkOperation(62, paramTable, true, null, ownerController);
            }
        }
    }

    public void activacionST(String claveActivacion) {
        // Digital accounts switch ownerController to the digital-account activation screen, so
        // every later dialog and callback uses it.
        if (isCuentaDigital) {
            new ActivacionSTCuentaDigitalViewController();
            ActivacionSTCuentaDigitalViewController.getInstance().setContratacionDelegate(this);
            setOwnerController(ActivacionSTCuentaDigitalViewController.getInstance());
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().setCallback(SuiteAppApi.getIntentToReturn());
        }
        // A short key stops here with a message; nothing else changes.
        if (claveActivacion.length() < SofttokenConstants.ACTIVATION_CODE_LENGTH) {
            ownerController.showInformationAlert(R.string.softtoken_activacion_error_clave_corta);
        } else {
            // T7 keeps the key and starts the state query through lanzarPeticion; S1 downloads the
            // token with the serial and key (a fixed key in simulation); S2 registers through the
            // SDK; any other type does nothing.
            String instrumentType = softToken.getinstrumentType();
            switch (instrumentType) {
                case "T7":
                    this.claveActivacion = claveActivacion;
                    lanzarPeticion();
                    break;
                case "S1":
                    if (Server.ALLOW_LOG) {
                        Log.i(LOGGER, " stoken :: Existe TIPO_TOKEN = S1 en keychain");
                    }
                    descargarToken(softToken.gettokenSerial(),
                            ServerCommons.SIMULATION ? "1111111111" : claveActivacion);
                    if (Server.ALLOW_LOG) {
                        Log.i(LOGGER, " stoken :: descargar token de gemalto");
                    }
                    break;
                case "S2":
                    if (Server.ALLOW_LOG) {
                        Log.i(LOGGER, " stoken :: descargar vinTokenSDK");
                    }
                    // S2 needs the NIP keychain entry written by autenticacionST; an empty session
                    // IUM is rebuilt from username and seed first.
                    if (claveActivacion != null && Common.getCommon().buscarVariableKeyChain("NIP") != null) {
                        Session session = Session.getInstance(SuiteAppApi.appContext);
                        if (Tools.isEmptyOrNull(session.getIum())) {
                            session.setIum(Tools.buildIUMConnect(session.getUsername(), session.getSeed(),
                                    SuiteAppApi.appContext));
                        }
                        String ium = session.getIum();
                        if (Server.ALLOW_LOG) {
                            Log.w(LOGGER, " stoken :: IUM Activaci\u00f3n--> " + ium);
                        }
                        if (Server.ALLOW_LOG) {
                            Log.i(LOGGER, " stoken :: CA: ***");
                        }
                        activarVinToken(claveActivacion, ium);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void descargarToken(String tokenSerial, String activationCode) {
        // Old application data and the soft-token record store are removed first; a failure there
        // is only printed.
        ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(R.string.alert_operation),
                SuiteAppApi.appContext.getString(R.string.alert_connecting));
        try {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();
            SofttokenSession.getCurrent().deleteSottokenRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the core starts, the deploy runs only if the core is initialized and no activation
        // is running; when it does not start, doStart still runs.
        if (doStartApplication()) {
            if (SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().isInitialized() && !activando) {
                activando = true;
                doStart(tokenSerial, activationCode);
            }
        } else {
            doStart(tokenSerial, activationCode);
        }
    }

    public void activarVinToken(String claveActivacion, String ium) {
        // Runs ActivationTask with the key and IUM; only a failure to start the task is caught
        // here, the task reports its own result.
        try {
            new ActivationTask().execute(claveActivacion, ium);
        } catch (Exception e) {
            e.printStackTrace();
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " stoken :: Exception activar token");
            }
        }
    }

    private void showVinTokenErrorMessage(int errorType) {
        // Maps an SDK registration error code to the right message.
        String additionalInformation = "";
        switch (errorType) {
            case SofttokenConstants.VIN_REG_ERR_COMUNICACIONES_3122:
                if (!isCuentaDigital) {
                    if (Server.ALLOW_LOG) {
                        Log.e(LOGGER, " stokenError :: Error: " + ownerController.getResources()
                                .getString(R.string.bmovil_activacion_alert_error_comunicaciones));
                    }
                    additionalInformation = ownerController.getResources()
                            .getString(R.string.bmovil_activacion_alert_error_comunicaciones);
                } else {
                    if (Server.ALLOW_LOG) {
                        Log.e(LOGGER, " stokenError :: Error: Error de Conexi\u00f3n, Intente de Nuevo.");
                    }
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    additionalInformation = "Error de Conexi\u00f3n, Intente de Nuevo.";
                }
                break;
            // Wrong activation key. Digital accounts count attempts: stored counts 0 and 1 return
            // "codigo" and count up, count 2 returns "blocked", resets flags and wraps the counter
            // back to 0.
            case SofttokenConstants.VIN_REG_ERR_CA:
                if (!isCuentaDigital) {
                    activacionSTC.showCodigoIncorrecto("", "", "");
                } else if (getAttemps() < 2) {
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    storeAttemps();
                    interfaceRetorno.returnCuentaDigital("codigo");
                } else {
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    resetFlags();
                    storeAttemps();
                    interfaceRetorno.returnCuentaDigital("blocked");
                }
                break;
            default:
                if (isCuentaDigital) {
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    additionalInformation = "Error de Activacion.";
                } else {
                    additionalInformation = ownerController.getResources()
                            .getString(R.string.bmovil_activacion_alert_error_activacion);
                }
                break;
        }

        // Every code except the wrong-key one ends in a dialog titled with "ERR" followed by the
        // numeric code.
        if (errorType != SofttokenConstants.VIN_REG_ERR_CA) {
            ownerController.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_information),
                    "ERR" + String.valueOf(errorType),
                    additionalInformation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });
        }
    }

    public void solicitudST() {
        // Token request (63) sent through the API directly; its reply may continue
        // autenticacionSTFlujo.
        Hashtable<String, String> paramTable = new Hashtable<String, String>();

        paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
        paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
        paramTable.put("companiaCelular", "TELCEL");
        paramTable.put("email", softToken.getCorreoElectronico());
        paramTable.put("numeroCliente", softToken.getNumeroCliente());
        List<String> listaEncriptar = Arrays.asList("operacion", "numeroTarjeta", "numeroTelefono", "companiaCelular", "email", "numeroCliente");
        CommContext.operacionCode = 63;
        CommContext.listaEncriptar = listaEncriptar;
        SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(63, paramTable, true, null, ownerController, false);
    }

    public void solicitudSTAso(){
        // Legacy encrypted 63 request unless the enroll value is "10" or "11" or the account is
        // digital; those send only card and phone as JSON on operation 262. getEnrrollSTS must not
        // return null here.
        if(!getEnrrollSTS().equals("10") && !getEnrrollSTS().equals("11")&& !softToken.getdigitalAccount().equals("true")){
            Hashtable<String, String> paramTable = new Hashtable<String, String>();

            paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
            paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
            paramTable.put("companiaCelular", "TELCEL");
            paramTable.put("email", softToken.getCorreoElectronico());
            paramTable.put("numeroCliente", softToken.getNumeroCliente());

            List<String> listaEncriptar = Arrays.asList("operacion", "numeroTarjeta", "numeroTelefono", "companiaCelular", "email", "numeroCliente");
            CommContext.operacionCode = 63;
            CommContext.listaEncriptar = listaEncriptar;
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(63, paramTable, true, null, ownerController, false);

        }else{
            Hashtable<String, String> paramTable = new Hashtable<String, String>();

            paramTable.put("cardNumber", softToken.getNumeroTarjeta());
            paramTable.put("cellphoneNumber", softToken.getNumeroTelefono());


            String body = new Gson().toJson(paramTable);
            final ParametersTO parameters = new ParametersTO();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            parameters.setHeaders(headers);
            parameters.setParameters(new Hashtable<String, String>());
            parameters.setMethodType(MethodType.POST);
            parameters.setBodyRaw(body);
            parameters.setBodyType(BodyType.RAW);
            parameters.setForceArq(true);
            parameters.setAddCadena(false);
            doNetworkOperation(262, parameters, true, new PojoGeneral(), ownerController);
        }



    }

    private void sincronizacionExportacionST() {
        if (Server.ALLOW_LOG) {
            Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Prelocura");
        }
        // Only when the core starts: GeneraOTPs with isAso false ends in
        // doSincronizacionExportacionST.
        if (doStartApplication()) {
            if (Server.ALLOW_LOG) {
                Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Postlocura");
            }
            if (Server.ALLOW_LOG) {
                Log.d(LOGGER,
                        " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Lanzamos hilo de generaci\u00f3n de otps");
            }
            new GeneraOTPs<>(ownerController, false, false).execute();
        }
    }

    private void doSincronizacionExportacionST() {
        if (Server.ALLOW_LOG) {
            Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Inicio operacion de sincro exp st");
        }
        // The session IUM is rebuilt from softToken's phone and saved before the request is built.
        Session session = Session.getInstance(SuiteAppApi.appContext);
        session.setIum(generaIUMDatosBMOVIL());
        session.saveRecordStore();
        String ium = session.getIum();
        String nombreToken;
        // S2 sends the last 12 serial characters as token name and empty OTPs; other types send
        // the stored name and the otp1/otp2 pair from GeneraOTPs.
        if (Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2")) {
            // Para S2 se envian los ultimos 12 caracteres del serial
            int tamSerial = softToken.gettokenSerial().length();
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " SincronizaExportaS2 :: tamSerial: " + tamSerial);
                Log.i(LOGGER, " SincronizaExportaS2 :: softToken.getNumeroSerie: " + softToken.gettokenSerial());
            }
            nombreToken = softToken.gettokenSerial().substring(tamSerial - 12, tamSerial);
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " SincronizaExportaS2 :: iniSerial: " + nombreToken);
                Log.i(LOGGER, " SincronizaExportaS2 :: Serial Completo GET: " + softToken.gettokenSerial());
                Log.i(LOGGER, " SincronizaExportaS2 :: Serial Completo: " + serial);
                Log.i(LOGGER, " SincronizaExportaS2 :: Serial SubString: " + nombreToken);
            }
        } else {
            nombreToken = softToken.getNombreToken();
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " Dev** :: nombreToken S1 para SincronizaToken" + nombreToken);
            }
        }
        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        paramTable.put("IUM", ium);
        paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
        paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
        paramTable.put("tipoSolicitud", softToken.getcontractIndicator());
        paramTable.put("OTP1", Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2") ? "" : otp1);
        paramTable.put("OTP2", !Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2") ? otp2 : "");
        paramTable.put("nombreToken", nombreToken);
        softToken.setVersionApp(Constants.APPLICATION_VERSION);
        paramTable.put("versionApp", softToken.getVersionApp());
        paramTable.put("tipoToken", Common.getCommon().buscarVariableKeyChain("tipoToken"));
        if (Server.ALLOW_LOG) {
            Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] params " + paramTable.keySet().toString());
        }
        // Reply parsed into SincroExportSTData and handled by case 104.
        doNetworkOperation(104, paramTable, true, new SincroExportSTData(), ownerController);
    }
	
	
	/**
	 * Inicia el flujo consultaGetState
	 */
	private void consultaGetState() {
		// hide the activity indicator for the base layer
		ownerController.ocultaIndicadorActividad();
		
		// A fresh status record each time, so no value from an earlier query survives.
		consultaEstatus = new ConsultaEstatus();
		String numCelular = softToken.getNumeroTelefono();
		consultaEstatus.setNumCelular(numCelular);
		// The state query carries no encrypted fields (GetStateCommons sends its own raw body), so
		// no operation code for field encryption is set: with no list of fields it would fail.
		GetStateCommons request = new GetStateCommons();
		// Runs when the state request finishes. A null DTO means failure: the error text, or a
		// generic one, is shown and nothing continues.
		GetStateCommons.GetStateCaller caller= new GetStateCommons.GetStateCaller(){

			@Override
			public void finishGetState() {

				if(GetStateCommons.getGetStatusDTO() == null) {
					String description =  GetStateCommons.getErrorResponse()==null ? SuiteApp.appContext.getString(com.evtabex.base.R.string.only_error_catch_common) :
							GetStateCommons.getErrorResponse();
					MessageDialog.showInformationAlert(SuiteAppApi.appContext, description);
					return;
				}
				GetStatusDTO responseStateDto = GetStateCommons.getGetStatusDTO();

				// On 200 the status is copied into consultaEstatus; "PS" also sets contratarBmovil
				// so the finalize step is chosen later.
				if (responseStateDto.getCode() == 200){
					llenarConsultaEstatusASO(responseStateDto);
					if (consultaEstatus.getEstatus().equals("PS")){
						Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", true,false);
					}

					// Not A1/PA/PE with S1, S2 or T7: non-T7 syncs with statusDTO false, T7 runs
					// iniciarCronto(false). A1/PA/PE: T7 runs iniciarCronto(true), any other type
					// syncs with statusDTO true. Remaining states sync with statusDTO false.
					// Example: state "A1" and type S1 lead, after a successful 183, to
					// procesarSincExpTokenEA12.
					if (validaConsultaStatus(responseStateDto)){
						if (!softToken.getinstrumentType().equals("T7")) {
							statusDTO = false;
							sincronizarToken();
						}
						else {
							iniciarCronto(false);
						}
					}else{

						if (responseStateDto.getState().equals("A1") || responseStateDto.getState().equals("PA") || responseStateDto.getState().equals("PE")){
							if (softToken.getinstrumentType().equals("S1") || softToken.getinstrumentType().equals("S2")){
								statusDTO = true;
								sincronizarToken();
							} else if (softToken.getinstrumentType().equals("T7")) {
								iniciarCronto(true);
							}else{
								statusDTO = true;
								sincronizarToken();
							}
						}else{
							if (softToken.getinstrumentType().equals("T7")) {
								iniciarCronto(false);
							}
							else {
							statusDTO = false;
							sincronizarToken();
							}
						}
					}
				}else {
					// Non-200: digital accounts get code and description through interfaceRetorno;
					// others see them in a dialog.
					if (isCuentaDigital){
						resetFlags();
						BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
						interfaceRetorno.returnCuentaDigital(String.valueOf(responseStateDto.getCode()).concat(" ").concat(responseStateDto.getDescription()));
					}else {
						ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
								String.valueOf(responseStateDto.getCode()), responseStateDto.getDescription(), null);
					}
				}

			}
		};

		// GetStateCommons hands its result and error text back through the static getters read in
		// the callback above.
		request.getStateRequest(caller);
	}
	
	/**
	 * Inicia el flujo consultaEstatusMantenimiento
	 */
	private void consultaEstatusMantenimiento() {
		// hide the activity indicator for the base layer
		ownerController.ocultaIndicadorActividad();
		
		// A fresh status record, as in consultaGetState.
		consultaEstatus = new ConsultaEstatus();
		
		String numCelular = softToken.getNumeroTelefono();
		consultaEstatus.setNumCelular(numCelular);
		// Catalog versions default to "0" when empty; VM is a fixed value.
		String versionCatalogoAutenticacion = CatalogoAutenticacionFileManager.getCurrent()
				.leerVersionArchivoCatalogoAutenticacion();
		String versionCatalogoCompaniasCelular = Session.getInstance(SuiteAppApi.appContext)
				.getVersionCatalogoTelefonicas();
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", numCelular);
		params.put("VM", "100");
		params.put("verCatTelefonicas", Tools.isEmptyOrNull(versionCatalogoCompaniasCelular) ? "0" : versionCatalogoCompaniasCelular);
		params.put("verCatAutenticacion", Tools.isEmptyOrNull(versionCatalogoAutenticacion) ? "0" : versionCatalogoAutenticacion);
		
		// se seinvocan los parametros necesarios para la encriptación.
		List<String> list = Arrays.asList("operacion", "numeroTelefono", "VM", "verCatTelefonicas", "verCatAutenticacion");
		
		
		CommContext.operacionCode = 45;
		CommContext.listaEncriptar = list;
		// Reply handled by case 45.
		doNetworkOperation(45, params, true, new ConsultaEstatusMantenimientoData(), ownerController);
	}

	
	/**
	 * Procesa la informacion de la tarjeta TP
	 * 
	 * @param respuesta instancia con la informacion de la tarjeta TP
	 */
	private void procesarConsultaTarjetaST(ConsultaTarjetaSTRespuesta respuesta) {
		// Marks the card-query path so flujoReactivacion2x1 uses the alert validation values kept
		// below.
		ownerController.ocultaIndicadorActividad();
		ownerController.hideCurrentDialog();
		flujoNacar = true;
		cargarObjetoSoftoken(null, respuesta);
		
		this.validacionAlertas = respuesta.getValidacionAlertas();
		this.numAlertas = respuesta.getNumeroAlertas();
		
		redireccionarFlujo();
	}
	
	
	
	
	/**
	 * Carga los datos obtenidos de la pantalla en la instancia que los mantendra para procesar el softtoken
	 * 
	 * @param tbNumTelefono String que representa el numero de telefono ingresado
	 * @param tbNip String que representa el nip ingresado
	 * @param tbCvv String que representa el cvv ingresado
	 * @param tbOTP String que representa el otp ingresado
	 */
	public void cargarDatosConfirmacion(String tbNumTelefono, String tbNip, String tbCvv, String tbOTP, boolean esSuseketToken, boolean sendClave ) {
		// Only stores the entered values in softToken; autenticationDefination,
		// validarCamposNipCvvContratacion and authentication read them later.
		softToken.setNumeroTelefono(tbNumTelefono);
		softToken.setTbNip(tbNip);
		softToken.setTbCvv(tbCvv);
		softToken.setTbOTP(tbOTP);
		softToken.setEsSusttoken(esSuseketToken);
		softToken.setIsSendClave(sendClave);


	}
	
	/**
	 * Elige el tipo de autenticacion segun el instrumento y el indicador de enrolamiento
	 */
		
	public void autenticationDefination(String indicador) {

		// With type T7 the first condition reduces to: indicador neither "10" nor "11", and
		// contract indicator not "N"; that case sends autencicacionCronto. Example: T7, "00",
		// indicator "S" sends 201; T7 with "10" or with indicator "N" goes to the else block,
		// where a digital account uses tokenAuthentication and others use tokenAuthentication
		// (180) for "10"/"11" or autenticacionST (57).
		if(softToken.getinstrumentType().equals("T7") && !(softToken.getinstrumentType().equals("T7") && (indicador.equals("10") || indicador.equals("11"))) &&
				!indicador.equals("11") && !(softToken.getinstrumentType().equals("T7") && softToken.getcontractIndicator().equals("N"))) {

			if (indicador.equals("10") || indicador.equals("11")){
				if (getIvr().equals("true")) {
					tokenAuthentication(softToken.getTbNip(), softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken(), softToken.getIsSendClave());
				}else {
					tokenAuthenticationCronto(softToken.getTbNip(), softToken.getTbCvv());
				}
			}else {
				autencicacionCronto(softToken.getTbNip(), softToken.getTbCvv());
			}

		}else{

			if (!softToken.getdigitalAccount().equals("true")){
				if (indicador.equals("10") || indicador.equals("11")){
					tokenAuthentication(softToken.getTbNip(),
							softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken(),softToken.getIsSendClave());
				}else {
					autenticacionST(softToken.getTbNip(),
							softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken());
				}
			}else {
				tokenAuthentication(softToken.getTbNip(),
						softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken(),softToken.getIsSendClave());
				}
		}
	}

	/**
	 * Indica si el valor de enrolamiento coincide con el esperado
	 */
		
	private boolean validaEnrollSTS(String enroll, String expected) {
		// Plain equality; enroll must not be null.
		if (!enroll.equals(expected)) {
			return false;

		}
		return true;
	}

	/**
	 * Realiza la redireccion en base al resultado de la validacion
	 * 
	 */
	
	private void resultadoValidacion(Integer indicador, final String numTelefono) {
		
		// Indicator from the card query. 0 asks to contract: on confirm the session user is reset,
		// old data cleared and the status query (45) sent. 6 requests the token directly. 4 and 5
		// ask to confirm a phone change, which sets cambiodeCelular, saves the card and requests
		// the token. 1, 2, 3 and any other value only show a message.
		if(indicador == 0) {
					ownerController.setHabilitado(true);
			ownerController.showYesNoAlert(R.string.softtoken_solicitud_invitacion_contratarBmovil, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
							Session session = Session.getInstance(SuiteAppApi.appContext);
								session.setClientProfile(evtabex.api.common.commons.Constants.Perfil.avanzado);
								session.setUsername(softToken.getNumeroTelefono());
							session.setCompaniaUsuario(softToken.getCompanniaCelular());
					borrarDatosUsuario();
					consultaEstatusMantenimiento();
						}
			});
				} else if(6 == indicador){
			solicitudSTAso();
		} else {
			String mensaje = null;
			boolean mostrarError = false;
			
			switch(indicador) {
			case 1:
				mensaje = ownerController.getString(R.string.contratacion_validacion01);
				mostrarError = true;
				break;
			case 2:
			case 3:
				// Example: 2 or 3 insert numTelefono into the message through String.format.
				mensaje = String.format(ownerController.getString(R.string.contratacion_validacion0203), numTelefono);
				mostrarError = true;
				break;
			case 4:
				mensaje = String.format(ownerController.getString(R.string.contratacion_validacion04), numTelefono);
				break;
			case 5:
				mensaje = ownerController.getString(R.string.contratacion_validacion05);
				break;
			default:
				mostrarError = true;
				break;
			}
			
			if(!mostrarError) {
				ownerController.showYesNoAlert(mensaje, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("cambiodeCelular", true, true);
						guardarTemporalCambioTelefono();
						solicitudSTAso();
					}
				});
			} else {
				ownerController.showInformationAlert(ownerController.getString(R.string.label_information), mensaje, ownerController.getString(R.string.common_accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ownerController.setHabilitado(true);
						dialog.dismiss();
					}
				});
			}
		}
	}
	
	private void guardarTemporalCambioTelefono() {

		// realizarCambioDeCelular reads this card back while the cambiodeCelular flag is set.
		Session.getInstance(SuiteAppApi.appContext).saveTemporalCambioTelefono(new TemporalCambioTelefono(softToken.getNumeroTarjeta()), true);
	
	}

	/**
	 * Realiza el procesamiento de la respuesta de realizar la autenticacion de st
	 * 
	 */
	
	private void procesarAutenticacionSTCronto() {

		
		// Replaces any earlier activation backup with the T7 contract data, so an interrupted
		// activation can be restored by cargarDatosDelRespaldoCronto.
		SofttokenActivationBackupManager manager = SofttokenActivationBackupManager.getCurrent();
		
		if (manager.existsABackup()) {
			manager.deleteBackup();
		}
		
		manager.initPropertiesFile();
		manager.setApplicationActivationValue("NumeroTarjeta",
				softToken.getNumeroTarjeta());
		manager.setApplicationActivationValue("NumeroTelefono",
				softToken.getNumeroTelefono());
		manager.setApplicationActivationValue("NumeroSerie",
				softToken.gettokenSerial());
		manager.setApplicationActivationValue("tipoToken", softToken.getinstrumentType());
		manager.setApplicationActivationValue("CuentaDigital", softToken.getdigitalAccount());
		manager.setApplicationActivationValue("ivrDenied", ivrDenied ? "true" : "false");
		manager.storeActivationValues();

		Session session = Session.getInstance(SuiteAppApi.appContext);
		// The application stays marked not activated until the activation completes.
		session.setApplicationActivated(false);
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		sottokenViewsController.showPantallaCActivacionST();
		
	}
	
	/**
	 * Finaliza la contratacion de st guardando los datos de sesion
	 * 
	 */
	private void procesarFinalizarContratacionST() {
		// call to save session data for user
		Session session = Session.getInstance(SuiteAppApi.appContext);
		// Ends a contract: drops the temporary data, marks the application and bmovil active and
		// stores the phone as username.
		session.deleteTemporalST();
		session.setApplicationActivated(true);
		PropertiesManager.getCurrent().setBmovilActivated(true);
		
		SofttokenSession.getCurrent();
		
		session.setUsername(softToken.getNumeroTelefono());
		session.saveRecordStore();
		
		if(Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {
			session.saveBanderasBMovil("contratarBmovil", false, false);
		}

		// Digital accounts stop here with "final"; others continue with the phone-change or
		// closing step.
		if (isCuentaDigital){
			session.saveBanderasBMovil("contratocdzp", true, true);
			BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
			interfaceRetorno.returnCuentaDigital("final");
		}else {
			realizarCambioDeCelular();
		}
		
	}
	
	/**
	 * Concluye el cambio de celular y muestra la pantalla de email
	 * 
	 */
	private void procesarCambioDeCelularST() {
		// The flag is cleared before the data wipe, so a later realizarCambioDeCelular takes the
		// closing-screen branch.
		Session session = Session.getInstance(SuiteAppApi.appContext);
		session.saveBanderasBMovil("cambiodeCelular", false, true);
		session.deleteTemporalCambioTelefono();
		
		borrarDatosUsuario();
				
		showPantallaEmailST(null);
	}

	/**
	 * Metodo para procesar la solicitud contatracion de Softtoken.
	 */
	private void procesarSolicitudST() {
		// Valid entered NIP and CVV (or OTP) go straight to the authentication chosen by the
		// enroll value; otherwise the authentication screen opens.
		if (validarCamposNipCvvContratacion()) {
			String enroll = getEnrrollSTS();
			autenticationDefination(enroll);
		} else {
			SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();

			sottokenViewsController.configurarAutenticacion(ownerController, false);
		}
	}
	
	/**
	 * Metodo para procesar la solicitud contatracion de Softtoken.
	 */
	private void procesarSolicitudSTAso() {
		// Like procesarSolicitudST, but a digital account without entered data first requests its
		// OTP (182).
		if (validarCamposNipCvvContratacion()) {
			String enroll = getEnrrollSTS();
			autenticationDefination(enroll);
		} else if (softToken.getdigitalAccount().equals("true")){
			isSendClave = false;
			enviarClaveOTPDigital();
		} else {

			SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();

			sottokenViewsController.configurarAutenticacion(ownerController, false);
		}
	}

	/**
	 * Procesa la respuesta de la consulta mantenimiento
	 * 
	 * @param serverResponse
	 *            instancia con la respuesta del servidor
	 */
	private void procesarConsultaEstatusMantenimiento(ServerResponse serverResponse) {
		// Stores the server's security instrument, then fills consultaEstatus from the reply.
		ConsultaEstatusMantenimientoData response = (ConsultaEstatusMantenimientoData) serverResponse.getResponse();
		
		// store the security instrument reported by the server
		Session.getInstance(SuiteAppApi.appContext).setSecurityInstrument(response.getTipoInstrumento());
		
		llenarConsultaEstatus(response);
		
		// Only a fresh activation goes on to synchronization; the flag is consumed so a repeated
		// reply shows the contracting screen.
		if (isActivacionSoftokenNuevo) {
			isActivacionSoftokenNuevo = false;
			
		// Status not A1/PA/PE: S1 synchronizes, other non-T7 types export (58), T7 runs
		// iniciarCronto(false). The serial slice is only logged and needs 12 characters.
		if(!consultaEstatus.getEstatus().equalsIgnoreCase("A1") &&
			!consultaEstatus.getEstatus().equalsIgnoreCase("PA") &&
			!consultaEstatus.getEstatus().equalsIgnoreCase("PE")) {

			// instrumento T de Cronto 
			if(!softToken.getinstrumentType().equals("T7")){
			
				if (Server.ALLOW_LOG) Log.i(LOGGER, " Tester*** :: tipoToken para consultaEstatusSincroniza: " + Common.getCommon().buscarVariableKeyChain("tipoToken"));
				if(softToken.getinstrumentType().equals("S1")) {
					if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S1, sincronizarToken, NO ES A1 PA PE");
					sincronizarToken();
				}
				else {
						int indice = softToken.gettokenSerial().length();
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S2, exportaToken, NO ES A1 PA PE");
						final String iniSerial = softToken.gettokenSerial().substring(indice - 12, indice);
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
						exportarToken();
				}
			}else {
				iniciarCronto(false);
			}
		} else {

			// instrumento T de Cronto
			if(!softToken.getinstrumentType().equals("T7")){

				// Status A1/PA/PE and the server already lists an S1 or S2 instrument: local S1
				// gets a new seed before the export-synchronization, S2 goes straight to
				// doSincronizacionExportacionST.
				if(consultaEstatus.getInstrumento().equalsIgnoreCase("S1") ||
					consultaEstatus.getInstrumento().equalsIgnoreCase("S2")) {
					if(softToken.getinstrumentType().equalsIgnoreCase("S1")) {
						// The new seed replaces the stored one, so IUMs built afterwards use it.
						Session.getInstance(SuiteAppApi.appContext).setSeed(System.currentTimeMillis());
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S1, sincronizarToken, ES A1 PE PA, CON TOKEN");
						sincronizacionExportacionST();
					} else if(softToken.getinstrumentType().equalsIgnoreCase("S2")) {
						if (Server.ALLOW_LOG) Log.i(LOGGER, " procesarConsultaEstatus :: doSincronizacionExportacionST");
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S2, sincronizarToken, ES A1 PE PA, CON TOKEN");
						doSincronizacionExportacionST();
					}
				} else { // instrument is neither S1 nor S2
					
					// Server lists no S1/S2: local S2 exports; other types use the
					// export-synchronization on PE or A1 and the plain synchronization on PA.
					if(softToken.getinstrumentType().equalsIgnoreCase("S2")) {
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S2, sincronizarToken, ES A1 PE PA, SIN TOKEN");
						final int indice = softToken.gettokenSerial().length();
						final String iniSerial = softToken.gettokenSerial().substring(indice - 12, indice);
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
						exportarToken();
					} else {
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S1 T3 T6 , sincronizarToken, ES A1 PE PA, SIN TOKEN");
						if(consultaEstatus.getEstatus().equalsIgnoreCase("PE") ||
							consultaEstatus.getEstatus().equalsIgnoreCase("A1")) {
							if (Server.ALLOW_LOG) Log.i(LOGGER, " procesarConsultaEstatus :: doSincronizacionExportacionST");
							sincronizacionExportacionST();
						} else {
							if (Server.ALLOW_LOG) Log.i("procesarConsultaEstatus", "sincroniza");
							sincronizarToken();
						}
					}
				}
			}else {
				iniciarCronto(true);
			}
		}
		}else {
			// Not a fresh activation: show the contracting screen; ownerController must be an
			// IngresoDatosSTViewController for the cast.
			ownerController.ocultaIndicadorActividad();
			
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().setViewsController(new BmovilViewsController());
			ownerController.ocultaIndicadorActividad();
			BmovilViewsController controller = SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController();
			controller.showContratacionEP11((IngresoDatosSTViewController)ownerController, consultaEstatus, consultaEstatus.getEstatus(), false, responseEnrolState, numTarjeta);
		}
	}
	
	private void showPantallaEmailST(String emailST) {
		
		// Clears the ActivarBmovil flag if set; a null address passes null parameters to the
		// e-mail screen.
		ownerController.ocultaIndicadorActividad();
		
		if(Boolean.TRUE.equals(Session.getInstance(SuiteAppApi.appContext).loadBanderasBMovilAttribute("ActivarBmovil"))) {
			Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("ActivarBmovil", false,  false);
		}
		
		Object[] param = emailST != null ? new Object[] {emailST} : null;
		
		SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		sottokenViewsController.showPantallaEmailST(param);
	}
	
	/**
	 * Gets the instance of {@link SofttokenViewsController}.
	 *
	 * @return the instance of SofttokenViewsController
	 */
	public SofttokenViewsController getSoftokenViewsController() {
		return SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
	}
	 
	/**
	 * Borra los datos de session de bmovil de la sesion del usuario
	 */
	private void borrarDatosUsuario() {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		// Clears the bmovil record store and session only when bmovil is active and the indicator
		// is not "S"; with "S" the existing data is kept.
		if (PropertiesManager.getCurrent().getBmovilActivated() && !softToken.getcontractIndicator().equals("S")) {
			session.deleteRecordStore();
			session.clearSession();
			PropertiesManager.getCurrent().setBmovilActivated(false);
		}
	}


    private void doRestartDatabase() {
        // Asks first; restartDatabase runs only from the dialog's button.
        ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.reset_database_label,
                com.evtabex.mbanking.softtoken.R.string.msg_reset_database_question,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        restartDatabase();
                    }
                });
    }

    protected void restartDatabase() {
        // Resets the soft-token application data and reports success or failure in a dialog.
        try {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();

            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_reset_database_result);
        } catch (Exception e) {
            if (Server.ALLOW_LOG) {
                Log.e(LOGGER, " restartDatabase :: Unable to restart the database.", e);
            }
            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_reset_database_fail);
        }
    }

    public void showMenuSuite() {

        // Hands control back to the calling app with a null result.
        SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
    }


    /**
     * The first branch waits on a worker thread for up to 30000 ms (15000 + 8000 + 7000) of
     * sleeps. For that reason all UI work in it is posted with runOnUiThread.
     */
    public void sincronizarToken() {
        // Digital-account S1: the OTP pair is built on a worker thread and sent through
        // sincronizacionTokenCD (183). The first OTP stays fixed; the second is regenerated after
        // each wait and sent after the third wait even if still equal.
        if (isCuentaDigital && softToken.getinstrumentType().equals("S1")) {
           statusDTO = false;
			ownerController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.alert_operation),
                            SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.alert_connecting));
                }
            });

            // Nothing is sent when the core does not start.
            if ( doStartApplication() ){
              new Thread(new Runnable() {
               @Override
               public void run() {
                final String ocraSincronizacion1 = generaTokendelegate.generaOTPTiempo();
                String ocraSincronizacion2 = generaTokendelegate.generaOTPTiempo();

                if ( ocraSincronizacion2.equalsIgnoreCase(ocraSincronizacion1)) {
                    ocraSincronizacion2 = generarTokenParaSincronizacion(SofttokenConstants.ESPERA_15_SEG);

                    if ( ocraSincronizacion2.equalsIgnoreCase(ocraSincronizacion1)) {
                        ocraSincronizacion2 = generarTokenParaSincronizacion(SofttokenConstants.ESPERA_8_SEG);

                        // ultimo reintento de generar otp sin diferencia
                        if ( ocraSincronizacion2.equalsIgnoreCase(ocraSincronizacion1)) {
                            ocraSincronizacion2 = generarTokenParaSincronizacion(SofttokenConstants.ESPERA_7_SEG);
                        }
                    }
                }

                final String ocraSincronizacionReciente = ocraSincronizacion2;
                ownerController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ownerController.ocultaIndicadorActividad();
                        sincronizacionTokenCD(ocraSincronizacion1, ocraSincronizacionReciente);
                    }
                });
               }
              }).start();
            }

        } else if (softToken.getinstrumentType().equals("S2") || getEnrrollSTS().substring(1).equals("1")) {
            // manejar control de desincronización
            ownerController.ocultaIndicadorActividad();
            // Reached for S2, or for an enroll value whose second character is "1" (e.g. "11" or
            // "01", but not "10"); these sync with empty OTPs, and a digital account also resets
            // statusDTO.
            if(isCuentaDigital) {
                statusDTO = false;
            }
            sincronizacionTokenCD("", "");
        } else {
            // Everything else builds the OTPs in GeneraOTPs with isAso true; its onPostExecute
            // picks operation 183 or 59.
            if (doStartApplication()) {
                if (Server.ALLOW_LOG) Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sync] Postlocura");
                // Opcion postlocura
                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sync] Lanzamos hilo de generación de otps");
                new GeneraOTPs<>(ownerController, true, false).execute();
            }
        }
    }
    /**
     * Blocks the calling thread for the wait, so it must run off the UI thread; an interrupt is
     * logged and a code is still generated.
     */
    private String generarTokenParaSincronizacion(long timeSleep) {

        try {
            Thread.sleep(timeSleep);
        } catch (InterruptedException ex) {
            if(Server.ALLOW_LOG) Log.e(LOGGER, "Error en la espera para el siguiente token.", ex);
        }

        return generaTokendelegate.generaOTPTiempo();
    }

    public Boolean doStartApplication() {
        // Opens the core. Uninitialized: initialize with the IUM and the fixed literal and report
        // isInitialized. Alive: a blocked password is reset with the literal as PUK and returns
        // true without a login; otherwise it logs in with the IUM. Dead: offer a database reset
        // and return false. Secrets are shredded in finally blocks.
        char[] ium = null;
        char[] password = null;
        char[] puk = null;

        MTokenCore core = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore();

        // Check if the core doesn't need an initialization.
        if (!core.isInitialized()) { // the core is not yet initialized
            if (Server.ALLOW_LOG) Log.i(LOGGER, " The core is not initialized goto the create password screen");

            try {
                ium = generaIUM().toCharArray();
                password = "2222".toCharArray();

                // toString on a char array logs its type and identity hash, not its characters.
                if(Server.ALLOW_LOG) Log.v(LOGGER, ium.toString());
                if(Server.ALLOW_LOG) Log.v(LOGGER, password.toString());
                // Try to initialize the core.
                core.initialize(ium, password);


                // Success is judged by the core's state after initialize, not only by the absence
                // of an exception.
                return core.isInitialized();
            } catch (Exception e) {
                String message = ownerController.getString(com.evtabex.mbanking.softtoken.R.string.msg_create_password_failed);
                if (Server.ALLOW_LOG) Log.e(LOGGER, message, e);
                ownerController.showInformationAlert(message);
                return false;
            } finally {
                Util.shred(password);
                Util.shred(ium);
            }
        }
        else if (!core.isDead()) { // neither the password nor the PUK are dead
            // Blocked password: reset it before any login attempt.
            if (core.isBlocked()) { // the password is blocked
                if (Server.ALLOW_LOG) Log.w(LOGGER, " The password is blocked.");
                try {
                    ium = generaIUM().toCharArray();
                    puk = "2222".toCharArray();
                    if(Server.ALLOW_LOG) Log.v(LOGGER, ium.toString());
                    if(Server.ALLOW_LOG) Log.v(LOGGER, puk.toString());
                    // Reset the password.
                    if (core.resetPassword(puk, ium)) {
                        return true;
                    } else {

                        // A failed reset shows the dead-core message when the core is now dead and
                        // the wrong-PUK message otherwise.
                        if (core.isDead())
                            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_blocked_puk);
                        else
                            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_wrong_puk);
                        return false;
                    }
                } catch (Exception ex) {
                    if (Server.ALLOW_LOG) Log.e(LOGGER," Error while attending the blocked password", ex);
                    return false;
                } finally {
                    Util.shred(puk);
                    Util.shred(ium);
                }
            }
            try {
                // Try to login using the provided password.

                ium = generaIUM().toCharArray();

                if(Server.ALLOW_LOG) Log.v(LOGGER, ium.toString());
                if (core.login(ium)) {
                    if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd :: correcto");
                    try {
                        enterprises = getCore().getEnterpriseList();
                        accounts.clear();

                        if(Server.ALLOW_LOG) Log.e(LOGGER, " Numero empresas  token Gmalto: ." + enterprises.size());
                        // setSize fills the vector with nulls, one per enterprise, for
                        // getAccountList to fill lazily.
                        accounts.setSize(enterprises.size());
                    } catch (Exception e) {
                        if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while trying to login.", e);
                        return false;
                    }

                    // With no enterprises, elementAt(0) throws and the outer catch returns false.
                    selectedAccount =(Account) getChild(0, 0);
                    if(selectedAccount != null)
                        doLoadAccount(selectedAccount);


                    return true;
                } else {
                    // A rejected IUM that did not block the core still ends in the final return
                    // false.
                    if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd :: incorrecto");

                    if (core.isBlocked()) {
                        if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd ::  ium bloqueado");
                        return false;
                    } else {
                        if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd ::  ium incorrecto");
                    }
                }
            } catch (Exception e) {
                if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while deleting the db data.", e);
                return false;
            }
            finally{
                Util.shred(ium);
            }
        } else { // the password or PUK is dead
            if (Server.ALLOW_LOG) Log.w(LOGGER, " The password is dead.");

            // Dead password or PUK: only the reset offer is shown.
            doRestartDatabase();
        }
        return false;
    }

    private String generaIUMDatosBMOVIL() {

        // IUM from softToken's phone and the session seed; a zero seed is replaced by the current
        // time, set in the session but not saved here.
        Session session = Session.getInstance(SuiteAppApi.appContext);

        if (session.getSeed() == 0) {
            long seed = System.currentTimeMillis();
            session.setSeed(seed);
        }

        String username = softToken.getNumeroTelefono();
        return Tools.buildIUMConnect(username, session.getSeed(), SuiteAppApi.appContext);
    }

    private String generaIUMDatosBMOVILC() {

        // Same scheme with the session username and buildIUM; generarIUM exposes it.
        Session session = Session.getInstance(SuiteAppApi.appContext);

        if (session.getSeed() == 0) {
            long seed = System.currentTimeMillis();
            session.setSeed(seed);
        }

        String username = session.getUsername();
        return Tools.buildIUM(username, session.getSeed(), SuiteAppApi.appContext);
    }

    private String generaIUM(){
        // IUM used as core password: seed and username are filled when missing and saved before
        // building, so later calls read the same values.
        SofttokenSession session = SofttokenSession.getCurrent();



        if (session.getSeed() == 0) {
            long seed = System.currentTimeMillis();
            session.setSeed(seed);
        }

        if (session.getUsername() == null || "".equals(session.getUsername())  ) {
            String username =  softToken.getNumeroTelefono();
            session.setUsername(username);
        }

        session.saveSottokenRecordStore();

        String username = session.getUsername();

        return Tools.buildIUM(username, session.getSeed(), SuiteAppApi.appContext);
    }


    public void doLoadAccount(Account account) {
        // Load failures are shown as a dialog; doStartApplication and doLogin still report
        // success.
        try {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().loadToken(account);

        } catch (Exception e) {
            if (Server.ALLOW_LOG) Log.e(LOGGER, "Unable to load the account " + account.getName() + " from the enterprise "
                    + account.getEnterpriseID(), e);
            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_token_not_loaded);
        }
    }



    private Vector<Account> getAccountList(int groupPosition) {
        // A null slot is fetched from the core and cached; a failure leaves it null, so the next
        // call tries again. groupPosition must be below accounts' size.
        Vector<Account> group = accounts.elementAt(groupPosition);
        if (group == null) {
            try {
                group = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().getAccountList(
                        enterprises.elementAt(groupPosition));
                accounts.set(groupPosition, group);
            } catch (Exception e) {
                if (Server.ALLOW_LOG) Log.e(LOGGER, " Unable to fetch the account list.", e);
            }
        }
        return group;
    }

    private MTokenCore getCore() {
        return SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore();
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Null when the group cannot be fetched; childPosition must lie inside the group.
        Vector<Account> group = getAccountList(groupPosition);
        if (group != null)
            return group.elementAt(childPosition);
        return null;
    }


    protected void doStart(String serial, String activationCode) {
        // SerialActivation validates the serial, then the activation code, before the deployer is
        // built; the timer starts before deploying so a stalled download is cancelled after 30
        // seconds.
        final SerialActivation activation = new SerialActivation();

        // Set the serial.
        if (activation.setSerial(serial)) { // the serial number is correct
            // Set the activation code.
            if (activation.setActivation(activationCode)) { // the activation code is correct

                try {
                    deployer = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().getDeployer(activation);

                    startTimer();

                    deployer.start(new DeploymentListener() {

                        @Override
                        public void notify(int code, Object param) {
                            // Every deployment event arrives here; see processDownloadNotify.
                            processDownloadNotify(code, param);
                        }
                    });
                } catch (Exception e) {
                        // Failure while starting: clear the flags and the deployer, then report a
                        // wrong key, counting attempts for digital accounts as
                        // showVinTokenErrorMessage does.
                        activando = false;
                        ownerController.ocultaIndicadorActividad();
                    isDownloadingToken = false;
                    if (deployer != null) {
                        deployer.dispose();
                    }
                    deployer = null;
                    if (!isCuentaDigital) {
                        if (Server.ALLOW_LOG) {
                            Log.i(LOGGER, " SOFTOKEN :: Entro al Catch");
                        }
                        ownerController.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activacionSTC.showCodigoIncorrecto("", "", "");
                            }
                        });
                    } else {
                        if (getAttemps() < 2) {
                            BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                            storeAttemps();
                            interfaceRetorno.returnCuentaDigital("codigo");
                        } else {
                            BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                            resetFlags();
                            storeAttemps();
                            interfaceRetorno.returnCuentaDigital("blocked");
                        }

                    }

                    try {
                            ownerController.ocultaIndicadorActividad();
                    } catch (Exception ex) {
                        if (Server.ALLOW_LOG) {
                            Log.i(LOGGER, " No se pudo quitar el indicador de actividad, es posible que no se estuviera mostrando.", ex);
                        }
                    }
                }
            } else { // the activation code is incorrect
                // Rejected activation code: the same reporting, and the application data is reset.
                activando = false;
                if (!isCuentaDigital) {
                    activacionSTC.showCodigoIncorrecto("", "", "");
                } else {
                    if (getAttemps() < 2) {
                        BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                        storeAttemps();
                        interfaceRetorno.returnCuentaDigital("codigo");
                    } else {
                        BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                        resetFlags();
                        storeAttemps();
                        interfaceRetorno.returnCuentaDigital("blocked");
                    }
                }

                // Reset the application data.
                try {
                    SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();
                    ownerController.ocultaIndicadorActividad();
                } catch (Exception e) {
                    if (Server.ALLOW_LOG)
                        Log.i(LOGGER, " No se pudo quitar el indicador de actividad, es posible que no se estuviera mostrando.", e);
                }
            }
        } else { // the serial number is incorrect
            // Rejected serial: an error message only.
            activando = false;
            ownerController.showErrorMessage(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_invalid_serial));
            try {
                ownerController.ocultaIndicadorActividad();

            } catch (Exception e) {
                if (Server.ALLOW_LOG)
                    Log.i(LOGGER, " No se pudo quitar el indicador de actividad, es posible que no se estuviera mostrando.", e);
            }
        }
    }

    public void doCommit() {
        // Commits the downloaded token and releases the deployer, which must not be null; a
        // failure alert is posted to the UI thread.
        try {
            deployer.commit();

            deployer.dispose();
            deployer = null;
        } catch (Exception e) {
            if (Server.ALLOW_LOG) Log.e(LOGGER, " Unable to commit the token.", e);
            ownerController.runOnUiThread(new Runnable() {
                public void run() {
                    ownerController.showInformationAlert(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_token_not_added));
                }
            });
        }
    }

    public void processDownloadNotify(int step, Object param) {
        // Deployer event codes: 100 finished, -1 cancelled, -2 failed, 6 ready to commit; anything
        // else is ignored.
        if (Server.ALLOW_LOG) Log.d(LOGGER, " Step = " + step + "; params = " + param);

        switch (step) {
            case 100: // deployment finished
                isDownloadingToken = false;

                ownerController.ocultaIndicadorActividad();
                break;

            case -1: // deployment cancelled
                isDownloadingToken = false;

                deployer.dispose();
                deployer = null;
                ownerController.ocultaIndicadorActividad();
                ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_download_cancelled);
                break;
            // On failure digital accounts drop the temporary contract and flags and return
            // "aviso"; others see the download error with texts from resources.
            case -2: // deployment failed
                isDownloadingToken = false;
                activando = false;
                if (deployer != null) {
                    deployer.dispose();
                    deployer = null;
                }
                // En el caso de CD se hace aqui el borrado de session y datos
                if(isCuentaDigital){
                    Session instanceSession = Session.getInstance(SuiteAppApi.appContext);
                    instanceSession.deleteTemporalST();
                    instanceSession.saveBanderasBMovil("contratarBmovil",false, false);
                    eliminaValorVariable("contratacionBT");
                    instanceSession.saveBanderasBMovil("contratar2x1",false, false);

                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    interfaceRetorno.returnCuentaDigital("aviso");

                } else {

                    ownerController.ocultaIndicadorActividad();

                    ownerController.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activacionSTC.showCodigoIncorrecto(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_token_not_added),
                                    SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_error_descarga),
                                    SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.title_button_descarga));
                        }
                    });
                }

                if (Server.ALLOW_LOG) {
                // param is cast to Exception for the log, so this case expects one.
                Log.e(LOGGER, " Error during the token deployment.", (Exception) param);
                }
                break;
            // The timer is not cancelled here; when it fires, isDownloadingToken is already false,
            // so cancelTokenDownload only stops the timer.
            case 6: // commit of the downloaded token
                SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();

                // Check if there is an activation backup.
                if (backupManager.existsABackup()) {
                    backupManager.deleteBackup();
                }

                activando = false;
                isDownloadingToken = false;
                doCommit();
                // After the commit the flow continues with the state query.
                lanzarPeticion();

                break;

            default:
                break;
        }
    }

    private void lanzarPeticion() {
        // Marks a fresh activation, then picks the state query on the UI thread: digital accounts
        // and enroll "10"/"11" use consultaGetState, others consultaEstatusMantenimiento (45).
        isActivacionSoftokenNuevo = true;

        ownerController.runOnUiThread(new Runnable() {
            public void run() {
                if (isCuentaDigital || softToken.getdigitalAccount().equals("true")) {
                    consultaGetState();
                } else if (validaEnrollSTS(getEnrrollSTS(), "11") || validaEnrollSTS(getEnrrollSTS(), "10")) {
                    consultaGetState();
                } else {
                    consultaEstatusMantenimiento();
                }
            }
        });
    }

    public boolean doLogin() {
        // Login only: no initialize or blocked-password handling as in doStartApplication; false
        // when the core rejects the IUM or an exception occurs.
        MTokenCore core = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore();
        // Try to login using the user's password.
        boolean retorno = true;

        char[] password = null;

        try {
            password = generaIUM().toCharArray();

            if(Server.ALLOW_LOG) Log.v(LOGGER, password.toString());
            if (core.login(password)){
				try {
                    
                    enterprises = getCore().getEnterpriseList();
                    accounts.clear();
                    
                    accounts.setSize(enterprises.size());
                } catch (Exception e) {
                    if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while trying to login.", e);
                    return false;
                }

                selectedAccount =(Account) getChild(0, 0);


                if(selectedAccount != null)
                    doLoadAccount(selectedAccount);

                retorno = true;

            } else retorno = false;
        } catch (Exception e) {
            if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while deleting the db data.", e);
            retorno = false;
        }

        finally{
            Util.shred(password);
        }

        return retorno;
    }

    public void cargarDatosDelRespaldo() {

        // The keychain tipoToken chooses the restore: anything but T7 reads the full backup
        // written by procesarAutenticacion, T7 the shorter one; the entry must exist.
        if (!(Common.getCommon().buscarVariableKeyChain("tipoToken")
                .equals("T7"))) {
            final SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();

            final String tarjeta = backupManager.getApplicationActivationValue("NumeroTarjeta");

            final String numCelular = backupManager.getApplicationActivationValue("NumeroTelefono");

            final String numCliente = backupManager.getApplicationActivationValue("NumeroCliente");

            final String tipoSolicitud = backupManager.getApplicationActivationValue("TipoSolicitud");

            final String token = backupManager.getApplicationActivationValue("NombreToken");

            final String serie = backupManager.getApplicationActivationValue("NumeroSerie");

            final String email = backupManager.getApplicationActivationValue("email");

            final String companiaCelular = backupManager.getApplicationActivationValue("CompaniaCelular");

            final String cuentaDigital = backupManager.getApplicationActivationValue("CuentaDigital");

            final String tipoToken = backupManager.getApplicationActivationValue("tipoToken");

            final String ivrDeniedValue = backupManager.getApplicationActivationValue("ivrDenied");
            // A missing value gives false; a stored "true" also switches IVR off so the IVR screen
            // is not offered again.
            ivrDenied = ivrDeniedValue != null && "true".equals(ivrDeniedValue) ? true : false;
            // allowed and isNewTc are copied back into the session from the backup.
            Session.getInstance(SuiteAppApi.appContext).setAllowed(backupManager.getApplicationActivationValue("allowed"));
            Session.getInstance(SuiteAppApi.appContext).setIsNewTC(backupManager.getApplicationActivationValue("isNewTc"));

            if (ivrDenied) {
                setIvr("false");
            }

            this.softToken = new SoftToken(tarjeta, numCelular, numCliente,
                    tipoSolicitud, token, serie, email, companiaCelular, cuentaDigital, tipoToken);
        } else {
            cargarDatosDelRespaldoCronto();
        }
    }

    public void cargarDatosDelRespaldoCronto() {
        // T7 backups hold only card, phone, serial, digital account, type and ivrDenied; every
        // other field becomes empty.
        final SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();

        final String tarjeta = backupManager.getApplicationActivationValue("NumeroTarjeta");

        final String numCelular = backupManager.getApplicationActivationValue("NumeroTelefono");

        final String serie = backupManager.getApplicationActivationValue("NumeroSerie");

        final String cuentaDigital = backupManager.getApplicationActivationValue("CuentaDigital");

        final String tipoToken = backupManager.getApplicationActivationValue("tipoToken");

        final String ivrDeniedValue = backupManager.getApplicationActivationValue("ivrDenied");
        ivrDenied =  ivrDeniedValue != null && "true".equals(ivrDeniedValue) ? true : false;

        if(ivrDenied){
            setIvr("false");
        }

        this.softToken = new SoftToken(tarjeta, numCelular, "", "",
                "", serie, "", "", cuentaDigital, tipoToken);
    }

    public void setCargarDatos(boolean cargarDatos) {
        this.cargarDatos = cargarDatos;
    }

    public boolean isCargarDatos() {
        return cargarDatos;
    }

    public void borrarDatos() {
        // Wipes the pending activation: flags off, backup and its activaToken entry removed, then
        // all bmovil_preferences keys cleared.
        SofttokenSession.getCurrent().setSofttokenActivated(false);
        SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();

        Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratar2x1", false, true);
        Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, true);
        if (backupManager.existsABackup()){
            backupManager.deleteBackup();
            Common.getCommon().eliminaValorVariable("activaToken");
        }
        cleanSharedPreferences();
	}

	public void reenviarClaveActivacionPeticion() {
		// Resend request (291): phone from softToken, or the session username when that is null.
		// Only the operation code is set for encryption.
		Session session = Session.getInstance(SuiteAppApi.appContext);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", ((softToken.getNumeroTelefono() != null) ? softToken.getNumeroTelefono() : session.getUsername()));

		CommContext.operacionCode = 291;

		doNetworkOperation(291, params,true, new ReenvioClaveActivacion(), ownerController);
	}

	private void procesarReenvioClaveActivacion(ServerResponse response) {
		// Status 0 and estado "OK": the confirmation phrase, outside digital accounts and enroll
		// values starting with "1", gives the SMS notice; otherwise the verify-data alert, whose
		// button wipes and leaves. Another estado shows nothing; a non-zero status returns to the
		// host app.
		if (response.getStatus() == 0) {
			ReenvioClaveActivacion reenvioClaveActivacion = (ReenvioClaveActivacion) response.getResponse();
			if(reenvioClaveActivacion.getEstado().equals("OK") ) {
				if(reenvioClaveActivacion.getDescripcionMensaje().contains("SE REENVIO CORRECTAMENTE EL MENSAJE") && !isCuentaDigital && !getEnrrollSTS().startsWith("1")) {
                    ownerController.ocultaIndicadorActividad();
					if (Server.ALLOW_LOG) Log.e(LOGGER, " pablo :: SUCCCESS "+reenvioClaveActivacion.getDescripcionMensaje());
					alertaRecibirasSMS();
				}else {
                    ownerController.ocultaIndicadorActividad();
					alertaVerificaTusDatos();
				}
			}
		} else {
            showMenuSuite();
		}
	}

	public void reenviarClaveActivacion() {
        // Clears the soft-token state and backup, then, when the properties file exists, closes
        // the logged-in session through its callback or returns to the host app.
        SofttokenSession.getCurrent().setSofttokenActivated(false);
        final SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();
        Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratar2x1", false, true);
        
        if (backupManager.existsABackup()) {
            backupManager.deleteBackup();
            Common.getCommon().eliminaValorVariable("activaToken");
        }

        cleanSharedPreferences();

        if (PropertiesManager.getCurrent().existeFile()) {
            if (PropertiesManager.getCurrent().getBmovilActivated()) {

                SuiteAppApi.getInstanceApi();
                if (SuiteAppApi.getIsAplicationLogged() && SuiteAppApi.getCallBackSession() != null)
                    SuiteAppApi.getCallBackSession().cierraSesion();
                else showMenuSuite();

            } else {

                SuiteAppApi.getInstanceApi();
                if (SuiteAppApi.getIsAplicationLogged() && SuiteAppApi.getCallBackSession() != null)
                    SuiteAppApi.getCallBackSession().cierraSesion();
                else showMenuSuite();
            }
        }
    }

	// Cancels the token download if it has not finished within 30 seconds
	private void startTimer() {
		// The timer thread is a daemon, so it does not keep the process alive.
		isDownloadingToken = true;
		timer = new Timer("tim", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelTokenDownload();
			}
		}, 30000L);
	}
	
	private void cancelTokenDownload() {
		// Runs on the timer thread. Only a download still in progress is disposed; digital
		// accounts drop the temporary contract and return "aviso", others get a generic error
		// posted to the UI thread. The timer is cancelled afterwards in every case.
		if(isDownloadingToken && deployer != null) {
			if(Server.ALLOW_LOG) Log.d(LOGGER, "Token download canceled due to a timeout.");

	    	Session session;
			isDownloadingToken = false;
	    	deployer.dispose();
	    	deployer = null;
	    	if(isCuentaDigital){
	    		session = Session.getInstance(SuiteAppApi.appContext);
	    		session.deleteTemporalST();
	    		session.saveBanderasBMovil("contratarBmovil", false, false);
	    		eliminaValorVariable("contratacionBT");
	    		session.saveBanderasBMovil("contratar2x1", false, false);
	    		BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
	    		interfaceRetorno.returnCuentaDigital("aviso");
			}else {
				ownerController.ocultaIndicadorActividad();
				ownerController.runOnUiThread(new Runnable() {
					public void run() {
						ownerController.showInformationAlert(R.string.only_error_catch_common);
					}
				});
			}
		}
		
		timer.cancel();
		timer = null;
	}

	
	public void flujoContratacion(ConsultaEstatus consultaEstatus, Contratacion contratacion) {
		// Starts the card query with the contract's phone, card and carrier.
		consultaTarjetaST(contratacion.getNumCelular(), contratacion.getNumeroTarjeta(),contratacion.getCompaniaCelular());
	}

	public void flujoContratacionAutenticacion(Contratacion contratacion) {
        // Starts the enrol-state query (179) with the contract's phone and card.
        consultaTarjetaSTN(contratacion.getNumCelular(), contratacion.getNumeroTarjeta());
	}

	public void flujoActivacionEA11(ServerResponse response) {
        // Continues from an enrol-state reply only when its code is "200"; parse errors are
        // printed.
        EnrolStateRespuesta enrrolState = new EnrolStateRespuesta();
        ParserJSON parser;
        try {
            parser = new ParserJSON(response.getResponsePlain());
            enrrolState.process(parser);
            if (enrrolState.getCode().equals("200")) {
                procesarEnrolState(enrrolState);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParsingException e) {
            e.printStackTrace();
        }

    }

    public void flujoActivacionEA11(String response){
        // String variant: processes the enrol state whatever its code.
        EnrolStateRespuesta enrrolState = new EnrolStateRespuesta();
        try {
            enrrolState.process(response);
            procesarEnrolState(enrrolState);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flujoActivacionEA11Nacar(ServerResponse response) {
        // Continues from a card-query reply, as case 56 does after seeding the type.
        procesarConsultaTarjetaST((ConsultaTarjetaSTRespuesta) response.getResponse());
    }

    public void flujoActivacionEA12() {
        // Opens the activation screen with its flag set to true.
        SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST(true);
    }

	private void llenarConsultaEstatus(ConsultaEstatusMantenimientoData consultaEstatusMantenimientoData){
		// Status fields come from the server, but phone, carrier and card come from softToken; the
		// profile is always avanzado.
		consultaEstatus.setEstatus(consultaEstatusMantenimientoData.getEstatusServicio());
		consultaEstatus.setNombreCliente(consultaEstatusMantenimientoData.getNombreCliente());
		consultaEstatus.setInstrumento (consultaEstatusMantenimientoData.getTipoInstrumento());
		consultaEstatus.setEstatusInstrumento(consultaEstatusMantenimientoData.getEstatusInstrumento());
		consultaEstatus.setNumCliente(consultaEstatusMantenimientoData.getNumeroCliente());
		consultaEstatus.setEmailCliente(consultaEstatusMantenimientoData.getEmailCliente());
		consultaEstatus.setPerfilAST(consultaEstatusMantenimientoData.getPerfilCliente());
		consultaEstatus.setEstatusAlertas(consultaEstatusMantenimientoData.getEstatusAlertas());
		consultaEstatus.setPerfil(evtabex.api.common.commons.Constants.Perfil.avanzado);
		
		consultaEstatus.setNumCelular(softToken.getNumeroTelefono());
		consultaEstatus.setCompaniaCelular(softToken.getCompanniaCelular());
		consultaEstatus.setNumTarjeta(softToken.getNumeroTarjeta());
	}

    private void llenarConsultaEstatusASO(GetStatusDTO getStatusDTO){
        // Server codes are mapped through the enum valueOf, so a non-empty value must match a
        // constant name; empty values become "". The server's carrier is also copied into
        // softToken.
        consultaEstatus.setEstatus(getStatusDTO.getState());
        consultaEstatus.setInstrumento(getStatusDTO.getSecurityInstrument());

        String instrumentStr = TextUtils.isEmpty(getStatusDTO.getSecurityInstrument())?"":InstrumentoType.valueOf(getStatusDTO.getSecurityInstrument()).getInstrumento();
        consultaEstatus.setInstrumento(instrumentStr);
        String instrumentStatusStr = TextUtils.isEmpty(getStatusDTO.getSecurityInstrumentState())?"":EstatusInstrumentoType.valueOf(getStatusDTO.getSecurityInstrumentState()).getInstrumentoEstatus();
        consultaEstatus.setEstatusInstrumento(instrumentStatusStr);
        consultaEstatus.setPerfil(evtabex.api.common.commons.Constants.Perfil.avanzado);

        consultaEstatus.setNumCelular(softToken.getNumeroTelefono());
        consultaEstatus.setCompaniaCelular(getStatusDTO.getMobilePhoneCompany());
        consultaEstatus.setNumTarjeta(softToken.getNumeroTarjeta());
        softToken.setCompanniaCelular(getStatusDTO.getMobilePhoneCompany());
    }

	private void eliminaValorVariable(String nombreVariable) {
		// Only "contratacionBT" is handled, by writing a single space to the keystore; other names
		// do nothing, and errors are only logged.
		Session.getInstance(SuiteAppApi.appContext);
		KeyStoreWrapper myKeyChain = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);
		if("contratacionBT".equals(nombreVariable)){
			try {
				myKeyChain.setContratacionBt(" ");
			} catch (Exception e) {
				if (Server.ALLOW_LOG) Log.e(LOGGER, " Error addVariableKeyChain: "+e.toString());
			}
		}
		
	}

    public void addVariableKeyChain(String nombreVariable, String valor) {
        // Only "paqueteServicio" is handled; other names do nothing.
        KeyStoreWrapper keyStoreWrapper = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);
        if ("paqueteServicio".equals(nombreVariable)) {
            try {
                keyStoreWrapper.setPaqueteServicio(valor);
            } catch (Exception e) {
                if (Server.ALLOW_LOG) Log.e(LOGGER, " Error addVariableKeyChain: " + e.toString());
            }
        }
    }
	
	
	public void mostrarAlertaCambio() {
		// The first choice shows mostrarAlert2, which leads to reenviarClaveActivacion; the second
		// resends the activation key (291).
		ownerController.setHabilitado(true);
		ownerController.showYesNoAlert1(R.string.bmovil_activacion_alert_cambio_numero, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ownerController.setHabilitado(true);
				dialog.dismiss();
				mostrarAlert2();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ownerController.setHabilitado(true);
				reenviarClaveActivacionPeticion();
			}
		});
	}

	public void mostrarAlert2() {
		// The button dismisses and runs reenviarClaveActivacion.
		ownerController.showInformationAlert(
                R.string.label_error,
                R.string.bmovil_activacion_alert_acude,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reenviarClaveActivacion();
					}
				});
	}


	public void alertaVerificaTusDatos() {
		// The button wipes pending data with borrarDatos and then runs reenviarClaveActivacion.
		ownerController.showInformationAlert(
                R.string.label_error,
                R.string.bmovil_activacion_alert_verifica_datos,
                new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						borrarDatos();
						reenviarClaveActivacion();
					}
				});
	}

	public void alertaRecibirasSMS() {
		// Information only; the button just closes it.
		ownerController.showInformationAlert(R.string.bmovil_activacion_alert_reenvio_clave,
				  						   new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
                                                }
									   		});
	}
	
	public void alertaVerificaDatos() {
		ownerController.showInformationAlert(R.string.bmovil_activacion_alert_verifica_datos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

    public void setIsFlujoAutenticacionSt(Boolean isFlujoAutenticacionSt) {
        this.isFlujoAutenticacionSt = isFlujoAutenticacionSt;
    }

    private void procesarSincExpTokenEA12(String contractIndicator, Boolean ivrPermitido) {
        if (Server.ALLOW_LOG) Log.d(LOGGER, ">> Acme-Dev-Team :: [procesarSincroExpToken] Inicio procesarSincroExpToken");
        // Only indicator "S" does anything. The seed is read before borrarDatosUsuario and written
        // back, so the IUM seed survives a session wipe. Example: the 104 reply passes false, so
        // the e-mail screen always follows on that path.
        if (contractIndicator.equals("S")) {
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] 2x1 ==> S");
            Session session = Session.getInstance(SuiteAppApi.appContext);
            Long seed = session.getSeed();
            borrarDatosUsuario();
            session.setSeed(seed);
			session.setUsername(softToken.getNumeroTelefono());
			session.setApplicationActivated(true);
			if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] setBmovilActivated + setSofttokenActivated");
	    	PropertiesManager.getCurrent().setSofttokenActivated(true);
            Common.getCommon().eliminaValorVariable("activaToken");
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] Salvamos la info del telefono");
            session.saveRecordStore();
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesoSincroExpToken] Salvamos datos " +
                    "numero, seed y centro en keyChain");
            Common.getCommon().addVariableKeyChain("username", softToken.getNumeroTelefono());
            Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
            Common.getCommon().addVariableKeyChain("seed", String.valueOf(seed));
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] Nos " +
                    "vamos al email - lets go!");
            // IVR screen only when the caller allows it, IVR is "true" and not denied; the
            // "centro" entry is removed first.
            if(getIvr().equals("true") && ivrPermitido && !ivrDenied){
                Common.getCommon().eliminaValorVariable("centro");
                SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallIvr(this);
            }else{
                showPantallaEmailST(null);
            }
        }
    }

    private void procesarSincroExpTokenKOAE12(String msgNumberError, String message) {
        // A new OTP delegate removes the generated token; when that succeeds the soft token is
        // marked inactive.
        GeneraOTPSTDelegate generaOTPSTDelegate = new GeneraOTPSTDelegate();
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Borra el token");
        if (generaOTPSTDelegate.borraToken()) {
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Borra el token >> true");
            PropertiesManager.getCurrent().setSofttokenActivated(false);
        }
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Borrando datos bmovil");
        borrarDatosUsuario();
        borrarDatos();
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpTokenKO] Se " +
                "elimina de keyChain los valores para numero, centro y seed");
        // A replacement ("S") keeps the keychain username, centro and seed.
        if (!softToken.getcontractIndicator().equals("S")) {
            Common.getCommon().eliminaValorVariable("username");
            Common.getCommon().eliminaValorVariable("centro");
            Common.getCommon().eliminaValorVariable("seed");
        }
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Indicador de actividad");

		// Digital accounts get the message through interfaceRetorno; others see the coded alert.
		if(isCuentaDigital){
            resetFlags();
            BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
			interfaceRetorno.returnCuentaDigital(message);
		}else {
            ownerController.ocultaIndicadorActividad();
			showAlertErrorCode(msgNumberError, message);
		}
    }

    private void procesarErrorFinaliza(String msgNumberError, String message) {
        // CNE1311 sends the user back to data entry, telling it whether a finalize retry already
        // ran; other codes clean up and alert.
        if(msgNumberError.equals("CNE1311"))
            activacionSTC.datosIncorrectos(secondFinalze);
        else auxprocesarErrorFinaliza(msgNumberError, message);
    }

    public void nuevaOTP(boolean error) {
        // error: drop temporary data and leave. Otherwise retry the finalize with a new OTP pair
        // whose first code is lastOtp.
        if (error) {
            deleteTemp();
            borrarDatos();
            showMenuSuite();
        } else {
            new GeneraOTPs<>(ownerController, true, true).execute();
        }
    }

	private void auxprocesarErrorFinaliza(String codigo, String descripcion) {
		
		//Borramos archivo temporal p
		deleteTemp();
		borrarDatos();
		showAlertErrorCode(codigo, descripcion);
		
	}

	private void deleteTemp() {
		// Removes the temporary contract, the contratarBmovil flag and the contratacionBT entry,
		// then blanks softToken's phone, carrier, card, request type and version.
		Session.getInstance(SuiteAppApi.appContext).deleteTemporalST();
		Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, true);
		Common.getCommon().eliminaValorVariable("contratacionBT");
		softToken.setNumeroTelefono("");
		softToken.setCompanniaCelular("");
		softToken.setNumeroTarjeta("");
		softToken.setTipoSolicitud("");
		softToken.setVersionApp("");
	}

	public void setInterfaceRetorno(ReturnAlertCuentaDigital interfaceRetorno) {
		this.interfaceRetorno = interfaceRetorno;
	}

	public void storeAttemps() {
		// Cycles the stored count 0 to 1 to 2 and back to 0; a stored value outside 0..2 is left
		// as it is.
		SharedPreferences pref = SuiteAppApi.appContext.getSharedPreferences("attemps_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		switch (getAttemps()){
			case 0:
				editor.putInt("attemps",1);
				break;
			case 1:
				editor.putInt("attemps",2);
				break;
			case 2:
				editor.putInt("attemps",0);
				break;
		}
		editor.commit();
	}

	public int getAttemps() {
		// Digital-account wrong-key counter; 0 when never stored.
		Context context = SuiteAppApi.appContext;
		SharedPreferences pref = context.getSharedPreferences("attemps_preferences", Context.MODE_PRIVATE);
		return pref.getInt("attemps", 0);
	}

	public void resetFlags() {
		// Clears the temporary contract and the contratarBmovil, contratacionBT and 2x1 markers.
		Session session = Session.getInstance(SuiteAppApi.appContext);
		session.deleteTemporalST();
		session.saveBanderasBMovil("contratarBmovil", false, false);
		eliminaValorVariable("contratacionBT");
		session.saveBanderasBMovil("contratar2x1", false, false);
	}

	public void iniciarCronto(Boolean reactivacion) {
		// Starts the T7 activation: seed filled if zero, IUM built with buildIUM and set in the
		// session, then InitCronto configured with key, phone, card, serial, IUM and the flag.
		// Enroll "10"/"11" use starCrontoSpring, others startCronto; results return through
		// isCrontoOk or errorCronto.
		Session session = Session.getInstance(SuiteAppApi.appContext);
		long seedLong = session.getSeed();
		if (seedLong == 0) {
			seedLong = System.currentTimeMillis();
			session.setSeed(seedLong);
		}
		String ium = Tools.buildIUM(softToken.getNumeroTelefono(), seedLong,
				SuiteAppApi.appContext);
		session.setIum(ium);
		InitCronto initCronto = InitCronto.getInstance(claveActivacion,
				softToken.getNumeroTelefono().toString(),
				softToken.getNumeroTarjeta().toString(),
				softToken.gettokenSerial(), ium, reactivacion);

		initCronto.setContext(ownerController);
		initCronto.setCrontoValidacion(this);
		if (getEnrrollSTS().equals("10") ||
				getEnrrollSTS().equals("11")) {
			initCronto.starCrontoSpring();
		} else {
			initCronto.startCronto();
		}
	}

	@Override
	public void isCrontoOk(boolean origen) {
		if (ServerCommons.ALLOW_LOG){
			Log.d("flujo", "valor " + origen);
		}
		SofttokenActivationBackupManager activationBackupManager = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupManager.existsABackup()) {
			activationBackupManager.deleteBackup();
		}
		borrarDatosUsuario();
		softToken.setinstrumentType("T7");
		
		PropertiesManager.getCurrent().setSofttokenActivated(true);
		Common.getCommon().addVariableKeyChain("username", softToken.getNumeroTelefono());
		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());
		Common.getCommon().eliminaValorVariable("centro");

		Session session = Session.getInstance(SuiteAppApi.appContext);
		long seedLong = session.getSeed();
		if (session.getSeed() == 0) {
			seedLong = System.currentTimeMillis();
			session.setSeed(seedLong);
		}
		Common.getCommon().addVariableKeyChain("seed", String.valueOf(seedLong));
		session.saveRecordStore();

		if (origen) {
			if (getIvr().equals("true") && !ivrDenied && (getEnrrollSTS().equals("11") || getEnrrollSTS().equals("10"))){
				Common.getCommon().eliminaValorVariable("centro");
				SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallIvr(this);
			} else {
				Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
				session.setApplicationActivated(true);
			}
			REAC2x1Cronto();
		} else {
			if (buscarBanderasContratacion2x1()) {
				Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratar2x1", false, false);

			}
		
			PropertiesManager.getCurrent().setSofttokenActivated(true);
			// activaToken, added above, is removed again on this path.
			Common.getCommon().eliminaValorVariable("activaToken");
			if (Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {
				if (getEnrrollSTS().equals("00") || getEnrrollSTS().equals("01")) {

					finalizarContratacionST();
				} else {
					finalizarContratacionSTASO();
				}
			} else {
				
				realizarCambioDeCelular();
			}
		}
		ownerController.ocultaIndicadorActividad();
	}

	@Override
	public void borradoArchivoPCronto() {
		if (ServerCommons.ALLOW_LOG){
			Log.d("flujo", "Borra archivoP coronto op SYNC_W");
		}
		ownerController.runOnUiThread(new Runnable() {
			public void run() {
				final String cargando = SuiteAppApi.appContext.getString(R.string.alert_operation);
				final String textoTitulo = SuiteAppApi.appContext.getString(R.string.alert_connecting);
				ownerController.muestraIndicadorActividad(cargando, textoTitulo);
			}
		});

		SofttokenActivationBackupManager activationBackupManager = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupManager.existsABackup()) {
			activationBackupManager.deleteBackup();
		}
	}

	@Override
	public void errorCronto(final String mensaje, final String descripcion) {
		// Hides the indicator, then on the UI thread: the wrong-data description reopens code
		// entry, ERCRON01 shows the message and wipes data before leaving, anything else only
		// shows the message.
		ownerController.ocultaIndicadorActividad();
		ownerController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (descripcion.equals(SuiteAppApi.appContext.getString(R.string.cronto_datos_incorrectos))) {
					activacionSTC.showCodigoIncorrecto("", "", "");
				} else if (mensaje.equals("ERCRON01")) {
					ownerController.showErrorMessage(descripcion, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							borrarDatos();
							showMenuSuite();
						}
					});
				} else {
					ownerController.showErrorMessage(descripcion);
				}
			}
		});
	}

	public String generarIUM() {
		// Public access to the IUM built from the session username.
		return generaIUMDatosBMOVILC();
	}
	
	public void REAC2x1Cronto() {
		// Shows the indicator, keeps the seed across borrarDatosUsuario and sets the username;
		// unless the IVR screen is pending it marks the application activated. Keychain username,
		// activaToken, type, request type and seed are written last.
		ownerController.runOnUiThread(new Runnable() {
			public void run() {
				final String cargando = SuiteAppApi.appContext.getString(R.string.alert_operation);
				final String textoTitulo = SuiteAppApi.appContext.getString(R.string.alert_connecting);
				ownerController.muestraIndicadorActividad(cargando, textoTitulo);
			}
		});
		if (ServerCommons.ALLOW_LOG){
			Log.d("REAC2x1Cronto", "ivr" + getIvr());
		}
		int opcion = 0;
		Session session = Session.getInstance(SuiteAppApi.appContext);
		long seedLong = session.getSeed();
		if (seedLong == 0) {
			seedLong = System.currentTimeMillis();
			session.setSeed(seedLong);
		}

		borrarDatosUsuario();
		session.setSeed(seedLong);
		session.setUsername(softToken.getNumeroTelefono());
		
		if (getIvr().equals("true") && !ivrDenied && (getEnrrollSTS().equals("11") || getEnrrollSTS().equals("10"))){
			opcion = 1;
			Common.getCommon().eliminaValorVariable("centro");
		} else {
			Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
			session.setApplicationActivated(true);
		}
		PropertiesManager.getCurrent().setSofttokenActivated(true);
		Common.getCommon().eliminaValorVariable("activaToken");

		session.saveRecordStore();

		Common.getCommon().addVariableKeyChain("username", softToken.getNumeroTelefono());
		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());
		Common.getCommon().addVariableKeyChain("seed", String.valueOf(seedLong));
		// with the IVR screen pending, the e-mail screen is not shown yet
		if (opcion == 0) {
			showPantallaEmailST(null);
		}
	}

	public void consultaTarjetaSTN(String celular, String tarjetaSoftoken) {
		// Validates phone then card; stores both for the 179 reply and sends them as a JSON body.
		// A JSONException is only logged.
		if (celular.length() < SofttokenConstants.TELEPHONE_NUMBER_LENGTH) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_celular);
		} else if (tarjetaSoftoken.length() < SofttokenConstants.CARD_NUMBER_LENGTH) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_tarjeta);
		} else {
			softToken.setNumeroTelefono(celular);
			softToken.setNumeroTarjeta(tarjetaSoftoken);
			softToken.setVersionApp(Constants.APPLICATION_VERSION);

			softToken.getState();
			numcel = celular;
			numTarjeta = tarjetaSoftoken;

			// Blank, so a fallback card query from case 179 leaves an empty carrier in softToken.
			nomCompania = "";
			JSONObject paramsHttp = new JSONObject();

			try {
				paramsHttp.put("phoneNumber", celular);
				paramsHttp.put("cardNumber", tarjetaSoftoken);
			} catch (JSONException ex) {
				if (ServerCommons.ALLOW_LOG){
					Log.e(LOGGER, "analyzeResponse: " + ex.getMessage(), ex.getCause());
				}
			}

			Hashtable<String, String> params = new Hashtable<>();
			params.put("Content-Type", ContentType.JSON.getContentType());

			ParametersTO parametersTO = new ParametersTO();
			parametersTO.setBodyRaw(paramsHttp.toString());
			parametersTO.setBodyType(BodyType.RAW);
			parametersTO.setHeaders(params);
			parametersTO.setMethodType(MethodType.POST);
			parametersTO.setParameters(new Hashtable<String, String>());
			parametersTO.setAddCadena(false);
			parametersTO.setForceArq(true);
			doNetworkOperation(179, parametersTO, true, new PojoGeneral(), ownerController);

		}
	}

	private void procesarEnrolState(EnrolStateRespuesta respuesta) {
		// Fills softToken from the enrol state, applies the IVR restriction, and marks IVR denied
		// when it is not "true" before redirecting.
		ownerController.ocultaIndicadorActividad();
		ownerController.hideCurrentDialog();
		cargarObjetoSoftoken(respuesta, null);
		validaIVRTokenFisico(softToken.getcontractIndicator(), softToken.getinstrumentType(),
				softToken.getinstrumentState());
		if (!getIvr().equals("true")) {
			ivrDenied = true;
		}
		redireccionarFlujo();
	}

	/**
	 * Chooses the contracting or reactivation flow from the state of the soft token.
	 */
	private void redireccionarFlujo() {
		// getState must not be null, since a switch on a null string throws.
		String estado = softToken.getState();
		switch (estado) {
			case "CN":
			case "C4":
				flujoContratacion();
				break;
			case "NE":
				// NE with entered data: authenticate with IVR denied.
				if (validarCamposNipCvvContratacion()) {
					ivrDenied = true;
					autenticationDefination(getEnrrollSTS());
					break;
				}
				// && binds tighter than ||: contract again unless the type is S1, S2 or T7 and the
				// device status is A1. Example: S1 with device status "B1" contracts again; T7
				// with "A1" goes to flujoReactivacion2x1.
				if (!softToken.getinstrumentType().equals("S1") && !softToken.getinstrumentType().equals("S2")
						&& !softToken.getinstrumentType().equals("T7") || !softToken.getdeviceStatus().equals("A1")) {
					flujoContratacion();
					break;
				}
				flujoReactivacion2x1();
				break;
			case "A1":
			case "PA":
			case "PE":
			case "S4":
			case "PS":
			case "EC":
				// PS also sets contratarBmovil so a finalize step follows.
				if (softToken.getState().equals("PS")) {
					Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", true, true);
				}
				// T7: device A1 reactivates through flujoReactivacion2x1Cronto; indicator "N"
				// authenticates or opens the screen; any other indicator sends the user back to
				// the menu.
				if (softToken.getinstrumentType().equals("T7")) {
					if (softToken.getdeviceStatus().equals("A1")) {
						flujoReactivacion2x1Cronto();
						break;
					}
					if (softToken.getcontractIndicator().equals("N")) {
						if (validarCamposNipCvvContratacion()) {
							autenticationDefination(getEnrrollSTS());
							break;
						}
						SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
								.configurarAutenticacion(ownerController, false);
						break;
					}
					ownerController.showInformationAlert(R.string.alert_estado_instrumento_distintoA1,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showMenuSuite();
						}
					});
					break;
				}
				flujoReactivacion2x1();
				break;
			case "BI":
				// Without a password both steps can run: a digital account requests its OTP and
				// the biometric reactivation starts.
				if (!hasPass) {
					if (softToken.getdigitalAccount().equals("true")) {
						enviarClaveOTPDigital();
					}
					reactivacionBio.ReactivacionPassBlocked(softToken.getBiometric());
					break;
				}
				if (softToken.getinstrumentType().equals("T7")) {
					if (softToken.getdeviceStatus().equals("A1")) {
						flujoReactivacion2x1Cronto();
						break;
					}
					if (softToken.getcontractIndicator().equals("N")) {
						if (validarCamposNipCvvContratacion()) {
							autenticationDefination(getEnrrollSTS());
							break;
						}
						SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
								.configurarAutenticacion(ownerController, false);
						break;
					}
					ownerController.showInformationAlert(R.string.alert_estado_instrumento_distintoA1,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showMenuSuite();
						}
					});
					break;
				}
				// hasPass is consumed before the reactivation.
				hasPass = false;
				flujoReactivacion2x1();
				break;
			default:
				// Unknown states re-enable the screen and show a message only.
				ownerController.setHabilitado(true);
				ownerController.showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information),
						SuiteAppApi.appContext.getString(R.string.bmovil_activacion_alert_acude_atm),
						SuiteAppApi.appContext.getString(R.string.common_accept), null);
				break;
		}
	}

	public void validaIVRTokenFisico(String indicadorContratacion, String tipoInstrumento, String estadoInstrumento) {
		// && binds tighter than ||: IVR is switched off for a non-T7 instrument with indicator
		// "S", or for T6/T3 not in state A1. Example: S1 with "S" or T3 in "B1" turns it off; T7
		// with "S" keeps it. It never turns IVR on.
		if (!tipoInstrumento.equals("T7") && indicadorContratacion.equals("S")
				|| ("T6".equals(tipoInstrumento) || "T3".equals(tipoInstrumento)) && !"A1".equals(estadoInstrumento)) {
			setIvr("false");
			ivrDenied = true;
		}
	}

	/**
	 * Fills the soft token from the enrol state response or, when that is null, from the card query response.
	 */
	public void cargarObjetoSoftoken(EnrolStateRespuesta respuestaEnrol, ConsultaTarjetaSTRespuesta respuestaTarjeta) {
		// Both null leave every field empty and digitalAccount "false".
		boolean esEnrol = respuestaEnrol != null;
		boolean esTarjeta = !esEnrol && respuestaTarjeta != null;

		softToken.setBiometric(esEnrol ? respuestaEnrol.getBiometricFacial() : "");
		softToken.setState(esEnrol ? respuestaEnrol.getState()
				: esTarjeta ? respuestaTarjeta.getEstatusBmovil() : "");
		// The enrol reply fills both device fields from getUseDevise; the card reply maps "SI" to
		// "true" and anything else to "false".
		softToken.setDispositivoFisico(esEnrol ? respuestaEnrol.getUseDevise()
				: esTarjeta ? respuestaTarjeta.getDispositivoFisico().equals("SI") ? "true" : "false" : "");
		softToken.setuseDevise(esEnrol ? respuestaEnrol.getUseDevise()
				: esTarjeta ? respuestaTarjeta.getDispositivoFisico().equals("SI") ? "true" : "false" : "");
		// The card reply's switch "S" becomes "true", anything else "false".
		softToken.setenrollSwitch(esEnrol ? respuestaEnrol.getEnrollSwitch()
				: esTarjeta ? respuestaTarjeta.getSwitchEnrolamiento().equals("S") ? "true" : "false" : "");
		softToken.setcontractIndicator(esEnrol ? respuestaEnrol.getContractIndicator()
				: esTarjeta ? respuestaTarjeta.getIndicadorContratacion() : "");
		// E-mail, carrier, client number and name exist only in the card reply; the enrol path
		// blanks them.
		softToken.setCorreoElectronico(esTarjeta ? respuestaTarjeta.getCorreoElectronico() : "");
		softToken.setCompanniaCelular(esTarjeta ? respuestaTarjeta.getCompaniaAlertas() : "");
		softToken.setNumeroCliente(esTarjeta ? respuestaTarjeta.getNumeroCliente() : "");
		softToken.setNombreCliente(esTarjeta ? respuestaTarjeta.getNombreCliente() : "");
		softToken.setdigitalAccount(esEnrol ? respuestaEnrol.getDigitalAccount() : "false");
		softToken.setinstrumentType(esEnrol ? respuestaEnrol.getInstrumentType()
				: esTarjeta ? respuestaTarjeta.getTipoInstrumento() : "");
		softToken.settokenSerial(esEnrol ? respuestaEnrol.getTokenSerial()
				: esTarjeta ? respuestaTarjeta.getNumSerieToken() : "");
		// The card reply's device status fills both instrumentState and deviceStatus.
		softToken.setinstrumentState(esEnrol ? respuestaEnrol.getInstrumentState()
				: esTarjeta ? respuestaTarjeta.getEstatusDispositivo() : "");
		softToken.setdeviceStatus(esEnrol ? respuestaEnrol.getDeviceStatus()
				: esTarjeta ? respuestaTarjeta.getEstatusDispositivo() : "");
	}

	public void flujoContratacion() {
		// Starts contracting from scratch: session user and carrier from softToken, old bmovil
		// data cleared, this screen registered, then the status query (45).
		Session session = Session.getInstance(SuiteAppApi.appContext);
		session.setClientProfile(evtabex.api.common.commons.Constants.Perfil.avanzado);
		session.setUsername(softToken.getNumeroTelefono());
		session.setCompaniaUsuario(softToken.getCompanniaCelular());
		borrarDatosUsuario();
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
				.setCurrentActivityApp(ownerController);
		consultaEstatusMantenimiento();
	}

	/**
	 * Flujo con el que se actualiza el proceso de reactivacion.
	 */
	public void flujoReactivacion2x1() {

		// By contract indicator. X: with the enroll switch on, the card-query path runs
		// resultadoValidacion and the enrol path requests the token; with it off, contracting is
		// cancelled with a message. N and S: authenticate with entered data, else a digital
		// account requests its OTP and others open the authentication screen. R: authenticate,
		// else try biometrics when IVR is "true". Other indicators do nothing.
		if (softToken.getcontractIndicator().equals("X")) {
			if ("true".equals(softToken.getenrollSwitch())) {

				if (flujoNacar) {
					// Integer.parseInt needs validacionAlertas to be numeric.
					resultadoValidacion(Integer.parseInt(validacionAlertas), numAlertas);
				} else {
					solicitudSTAso();
				}

			} else {
				Session session = Session.getInstance(SuiteAppApi.appContext);
				if(Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {
					session.saveBanderasBMovil("contratarBmovil", false, false);
				}
				session.deleteTemporalST();

				ownerController.setHabilitado(true);
				ownerController.showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information), SuiteAppApi.appContext.getString(R.string.softoken_error_switch_enrolamiento_apagado), SuiteAppApi.appContext.getString(R.string.common_accept), null);
			}
		}
		else if (softToken.getcontractIndicator().equals("N")) {
			if (validarCamposNipCvvContratacion()) {
				autenticationDefination(getEnrrollSTS());
			} else {
				if (softToken.getdigitalAccount().equals("true")) {
					isSendClave = false;
					enviarClaveOTPDigital();
				} else {
					SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
							.configurarAutenticacion(ownerController, false);
				}
			}

		} else if(softToken.getcontractIndicator().equals("S")) {
			if (validarCamposNipCvvContratacion()) {
				autenticationDefination(getEnrrollSTS());
			} else {
				if (softToken.getdigitalAccount().equals("true")) {
					isSendClave = false;
					enviarClaveOTPDigital();
				} else {
					SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
							.configurarAutenticacion(ownerController, false);
				}
			}
		}
		else if (softToken.getcontractIndicator().equals("R")) {
			if (validarCamposNipCvvContratacion()) {
				autenticationDefination(getEnrrollSTS());
			} else {
				if (getIvr().equals("true")) {
					// The authentication screen opens only when no biometric step was started.
					if(!initBiometricAuth()) {
						//Operacion con token
						SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
								.configurarAutenticacion(ownerController, false);
					}
				} else {
					//Operacion con token
					SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
							.configurarAutenticacion(ownerController, false);
				}
			}
		}
	}
	
	/**
	 * Valida los campos de NIP y CVV de la operacion de contratacion.
	 * @return boolean 
	 */
	public boolean validarCamposNipCvvContratacion() {

		// Null or both-blank NIP and CVV fall back to the OTP check; otherwise both must have
		// exactly their lengths. Example: NIP "" with a full CVV fails, since the NIP length is
		// then checked.
		if((softToken.getTbCvv() == null) || (softToken.getTbNip() == null)) {
			if(validaOtpdigitalContratacion()) {
				return true;
			} else {
				return false;
			}
		}
				
		if(((softToken.getTbNip().equals("")  || softToken.getTbNip().equals(" ")) &&
				(softToken.getTbCvv().equals("") || softToken.getTbCvv().equals(" ")))) {
			if(validaOtpdigitalContratacion()) {
				return true;
			} else {
				return false;
			}
		} else {
			if((softToken.getTbNip().length() == SofttokenConstants.NIP_LENGTH) &&
					(softToken.getTbCvv().length() == SofttokenConstants.CVV_LENGTH)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Valida campo de OTP de la operacion de contratacion.
	 * @return boolean
	 */
	public boolean validaOtpdigitalContratacion() {
		// Accepts a non-blank OTP of exactly OTP_LENGTH and, as a side effect, sets isSendClave.
		if(softToken.getTbOTP() != null){
			if((!softToken.getTbOTP().equals("") && !softToken.getTbOTP().equals(" ")) && (softToken.getTbOTP().length() == SofttokenConstants.OTP_LENGTH)) {
				isSendClave = true;
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Realiza el flujo de reactivacion limpiando el indicador de contratacion.
	 */
	public void flujoReactivacion2x1Cronto() {

		// Clearing the indicator to "" lets autenticationDefination send a T7 with enroll other
		// than "10"/"11" to autencicacionCronto.
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().setCurrentActivityApp(ownerController);
		softToken.setcontractIndicator("");
		if (validarCamposNipCvvContratacion()) {
			autenticationDefination(getEnrrollSTS());
		} else {
			//Operacion con token
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
					.configurarAutenticacion(ownerController, false);
		}
	}
	/**
	 *  Operacion para solicitar la clave OTP de cuenta digital
	 */
	public void enviarClaveOTPDigital(){
		// Requests the digital-account OTP (182) with card and phone as a JSON body.
		ParametersTO params = new ParametersTO();
		Hashtable<String, String> parameters = new Hashtable<>();

		parameters.put("cardNumber", softToken.getNumeroTarjeta());
		parameters.put("cellphoneNumber", softToken.getNumeroTelefono());

		params.setBodyRaw(new Gson().toJson(parameters));
		params.setBodyType(BodyType.RAW);
		params.setAddCadena(Boolean.FALSE);
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", ContentType.JSON.getContentType());
		params.setHeaders(headers);
		params.setParameters(parameters.clone());
		params.setForceArq(true);

		doNetworkOperation(182, params, true, new PojoGeneral(), ownerController);
	}

	/**
	 * Operacion para realizar la autenticacion de la operacion
	 * @param nip NIP del cliente.
	 * @param cvv CVV del cliente.
	 */
	public void tokenAuthentication(String nip, String cvv, String otp, boolean otpShown, boolean sendingClave){

		// Nulls become empty strings. NIP and CVV are checked only when digitalAccount is "false";
		// a digital account needs the OTP when sendingClave; otpShown needs the OTP in every case.
		if (nip == null)
			nip = "";
		if (cvv == null)
			cvv = "";
		if (otp == null)
			otp = "";

		if((nip.length() < SofttokenConstants.NIP_LENGTH) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
		} else if((cvv.length() < SofttokenConstants.CVV_LENGTH) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
		} else {
			if ((softToken.getdigitalAccount().equals("true")) && sendingClave && (otp.length() < SofttokenConstants.OTP_LENGTH)) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_clave);
			} else {
				if(otpShown && (otp.length() < SofttokenConstants.OTP_LENGTH)) {
					ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_otp);
				} else {
					Hashtable<String, String> paramTable = new Hashtable<String, String>();

					paramTable.put("cellphoneNumber", softToken.getNumeroTelefono());
					paramTable.put("cardNumber", softToken.getNumeroTarjeta());
					// Digital accounts send the OTP as digitalAccountOtp with empty NIP and CVV;
					// others the reverse.
					if(softToken.getdigitalAccount().equals("true")) {
						paramTable.put("digitalAccountOtp", otp);
						paramTable.put("cvv2", "");
						paramTable.put("nip", "");
					} else {
						paramTable.put("digitalAccountOtp", "");
						paramTable.put("cvv2", cvv);
						paramTable.put("nip", nip);
					}
					paramTable.put("otp", (otpShown) ? otp : "");
					paramTable.put("password", softToken.getPassword() == null ? "" : softToken.getPassword());
					paramTable.put("requestType", softToken.getcontractIndicator());
					paramTable.put("operatingSystem", "google");
					paramTable.put("app", Constants.ESQUEMA_APIS);
					paramTable.put("changeProfile", "false");

					preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
					editor.commit();

					final List<String> listaEncriptar = Arrays.asList("cellphoneNumber", "cardNumber",
							"nip", "cvv2", "otp", "tipoSolicitud");

					// Only the encryption list is set here; operacionCode is not set for this
					// request.
					CommContext.listaEncriptar = listaEncriptar;

					String encriptarJSONRequest = new Gson().toJson(paramTable);
					ParametersTO params = new ParametersTO();

					Map<String, String> headers = new HashMap<>();
					headers.put("Content-Type", ContentType.JSON.getContentType());
					headers.put("Is-Ivr", getIvr());
					// A T7 in state A1 is never sent as corporate, whatever
					// validarMigracionTokenCorp says.
					if(softToken.getinstrumentType().equals("T7")
							&& softToken.getinstrumentState().equals("A1")) {
						headers.put("Is-Token-Corporativo", "false");
					} else {
						headers.put("Is-Token-Corporativo",
								(validarMigracionTokenCorp() ? "true" : "false"));
					}

					params.setHeaders(headers);
					params.setParameters(new Hashtable<>());
					params.setMethodType(MethodType.POST);
					params.setBodyType(BodyType.RAW);
					params.setBodyRaw(encriptarJSONRequest);
					params.setAddCadena(false);
					params.setForceArq(true);
					doNetworkOperation(180, params, true,
							new PojoGeneral(), ownerController);
				}
			}
		}
	}

	/**
	 * Operacion para realizar la autenticacion de la operacion con cronto
	 * @param nip NIP del cliente.
	 * @param cvv CVV del cliente.
	 */
	public void tokenAuthenticationCronto(String nip, String cvv){

		// T7 authentication (288) with Spanish field names; the same NIP/CVV checks as
		// tokenAuthentication, but no OTP and no IVR header.
		if (nip == null)
			nip = "";
		if (cvv == null)
			cvv = "";

		if((nip.length() < SofttokenConstants.NIP_LENGTH) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
		} else if((cvv.length() < SofttokenConstants.CVV_LENGTH) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
		} else {
			Hashtable<String, String> paramTable = new Hashtable<String, String>();

			paramTable.put("numeroCelular", softToken.getNumeroTelefono());
			paramTable.put("numeroTarjeta",  softToken.getNumeroTarjeta());
			paramTable.put("codigoCVV2", cvv);
			paramTable.put("codigoNIP", nip);
			paramTable.put("password", softToken.getPassword() == null ? "" : softToken.getPassword());
			paramTable.put("sistemaOperativo", "google");
			paramTable.put("canal", Constants.ESQUEMA_APIS);
			paramTable.put("en", "");
			paramTable.put("versionApp", softToken.getVersionApp());
			paramTable.put("operacion", "autenticacionTokenCronto");

			preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
			editor.commit();

			CommContext.operacionCode = 288;
			String encriptarJSONRequest = new Gson().toJson(paramTable);
			ParametersTO params = new ParametersTO();
			Map<String,String> headers = new HashMap<>();
			headers.put("Content-Type", ContentType.JSON.getContentType());
			params.setHeaders(headers);
			params.setParameters(new Hashtable<>());
			params.setMethodType(MethodType.POST);
			params.setBodyType(BodyType.RAW);
			params.setBodyRaw(encriptarJSONRequest);
			params.setAddCadena(false);
			params.setForceArq(true);
			doNetworkOperation(288, params, true,
							   new PojoGeneral(), ownerController);
		}
	}

	/**
	 * Operacion para realizar la autenticacion por biometrico
	 * @param nip NIP del cliente.
	 * @param cvv CVV del cliente.
	 */
	public void tokenAuthenticationBiometric(String nip, String cvv,
	                                         String otp,
	                                         boolean otpShown,
	                                         boolean sendingClave){

		// Biometric authentication (349). Checks run only when IVR is "false"; with IVR on,
		// authentication passes nulls and empty fields are sent.
		if (nip == null)
			nip = "";
		if (cvv == null)
			cvv = "";
		if (otp == null)
			otp = "";

		if (getIvr().equals("false")) {
			if ((nip.length() < SofttokenConstants.NIP_LENGTH) && (softToken.getdigitalAccount().equals("false"))) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
				return;
			} else if ((cvv.length() < SofttokenConstants.CVV_LENGTH) && (softToken.getdigitalAccount().equals("false"))) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
				return;
			} else if ((softToken.getdigitalAccount().equals("true")) && sendingClave && (otp.length() < SofttokenConstants.OTP_LENGTH)) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_clave);
				return;
			} else if (otpShown && (otp.length() < SofttokenConstants.OTP_LENGTH)) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_otp);
				return;
			}
		}

		Hashtable<String, String> paramTable = new Hashtable<String, String>();

		paramTable.put("cellphoneNumber", softToken.getNumeroTelefono());
		paramTable.put("cardNumber", softToken.getNumeroTarjeta());
		paramTable.put("digitalAccountOtp", "");
		paramTable.put("cvv2", cvv);
		paramTable.put("nip", nip);
		paramTable.put("otp", (otpShown) ? otp : "");
		paramTable.put("password", softToken.getPassword() == null ? "" : softToken.getPassword());
		paramTable.put("requestType", softToken.getcontractIndicator());
		paramTable.put("operatingSystem", "google");
		paramTable.put("app", Constants.ESQUEMA_APIS);
		paramTable.put("changeProfile", "false");

		preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
		// apply writes asynchronously, unlike the commit used before the other requests.
		editor.apply();

		final List<String> listaEncriptar = Arrays.asList("cellphoneNumber", "cardNumber",
				"nip", "cvv2", "otp", "tipoSolicitud");

		// payload and provider are sent only together and cleared afterwards.
		if (!TextUtils.isEmpty(payload) && !TextUtils.isEmpty(provider)) {
			paramTable.put("payload", payload);
			paramTable.put("provider", provider);

			payload = null;
			provider = null;
		}

		CommContext.listaEncriptar = listaEncriptar;

		String encriptarJSONRequest = new Gson().toJson(paramTable);
		ParametersTO params = new ParametersTO();

		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", ContentType.JSON.getContentType());
		headers.put("Is-Ivr", getIvr());
		headers.put("Is-Token-Corporativo",
                (validarMigracionTokenCorp() ? "true" : "false"));

		params.setHeaders(headers);
		params.setParameters(new Hashtable<>());
		params.setMethodType(MethodType.POST);
		params.setBodyType(BodyType.RAW);
		params.setBodyRaw(encriptarJSONRequest);
		params.setAddCadena(false);
		params.setForceArq(true);

		doNetworkOperation(349, params, true,
						   new PojoGeneral(), ownerController);
	}

	/**
	 * Metodo para procesar la autenticacion de contratacion y reactivacion.
	 * @param autenticacionToken Resultado de autenticacion con token.
	 * @param autenticacionSoftToken Resultado de autenticacion con softtoken tipo S.
	 */
	private void procesarAutenticacion(AutenticacionTokenRespuesta autenticacionToken, AutenticacionSTRespuesta autenticacionSoftToken) {
		
		// Resets the biometric retry counters that initBiometricAuth limits to 5.
		BiometricPreferences.save("nrrf", 0);
		BiometricPreferences.save("nrrv", 0);
		
		// A token reply (180/249/349) versus an S reply (57); the S path always denies IVR.
		final boolean isToken = autenticacionToken != null;
		final boolean isSoftoken = !isToken;
		
		if (!isToken) {
			ivrDenied = true;
		}
		
		softToken.setNombreToken(isToken ? autenticacionToken.getTokenNumber() : (isSoftoken ? autenticacionSoftToken.getNombreToken() : ""));
		// Spaces are removed from the token serial. Example: "AB 12 34" becomes "AB1234".
		softToken.settokenSerial   (isToken ? autenticacionToken.getSerialNumbre().replace(" ", "") : (isSoftoken ? autenticacionSoftToken.getNumeroSerie() : ""));
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());

		// S2 needs the SDK properties initialised before activation.
		if(softToken.getinstrumentType().equals("S2")){
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().inicializaAndroidVTP();
		}

		if(Server.ALLOW_LOG) Log.e(LOGGER, " procesarAutenToken :: TipoToken:" + Common.getCommon().buscarVariableKeyChain("tipoToken"));
		// The backup holds every field cargarDatosDelRespaldo reads back, replacing any earlier
		// one.
		SofttokenActivationBackupManager activationBackupHandler = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupHandler.existsABackup()) {
			activationBackupHandler.deleteBackup();
		}
		activationBackupHandler.initPropertiesFile();
		activationBackupHandler.setApplicationActivationValue("NumeroTarjeta",   softToken.getNumeroTarjeta());
		activationBackupHandler.setApplicationActivationValue("NumeroTelefono",  softToken.getNumeroTelefono());
		activationBackupHandler.setApplicationActivationValue("NumeroCliente",   softToken.getNumeroCliente());
		activationBackupHandler.setApplicationActivationValue("TipoSolicitud",   softToken.getcontractIndicator());
		activationBackupHandler.setApplicationActivationValue("NombreToken",     softToken.getNombreToken());
		activationBackupHandler.setApplicationActivationValue("NumeroSerie",     softToken.gettokenSerial());
		activationBackupHandler.setApplicationActivationValue("email",          softToken.getCorreoElectronico());
		activationBackupHandler.setApplicationActivationValue("CompaniaCelular",          softToken.getCompanniaCelular());
		
		activationBackupHandler.setApplicationActivationValue("CuentaDigital",          softToken.getdigitalAccount());
		activationBackupHandler.setApplicationActivationValue("tipoToken",          softToken.getinstrumentType());
		
		activationBackupHandler.setApplicationActivationValue("ivrDenied", ivrDenied?"true":"false");
		
		activationBackupHandler.storeActivationValues();

		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().eliminaValorVariable("paqueteServicio");

		// A replacement ("S") keeps the application activated.
		if (!softToken.getcontractIndicator().equals("S")){
			Session session = Session.getInstance(SuiteAppApi.appContext);
			session.setApplicationActivated(false);
		}

		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST();
	}

	/**
	 * Metodo para procesar la autenticacion de contratacion y reactivacion.
	 * @param autenticacionTokenCronto Resultado de autenticacion con token.
	 */
	private void procesarAutenticacionIVR(AutenticacionTokenRespuesta autenticacionTokenCronto) {

		// IVR path: no backup and no activation screen; the type becomes S2 or S1 by
		// validarMigracionTokenCorp and activacionST runs with the decrypted key.
		BiometricPreferences.save("nrrf", 0);
		BiometricPreferences.save("nrrv", 0);

		softToken.setNombreToken(autenticacionTokenCronto.getTokenNumber());
		softToken.settokenSerial(autenticacionTokenCronto.getSerialNumbre().replace(" ", ""));

		if (validarMigracionTokenCorp()) {
			softToken.setinstrumentType("S2");
		} else {
			softToken.setinstrumentType("S1");
		}

		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());

		if(softToken.getinstrumentType().equals("S2")){
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().inicializaAndroidVTP();
		}

		if(Server.ALLOW_LOG) Log.e("procesarAutenToken", "TipoToken:" + Common.getCommon().buscarVariableKeyChain("tipoToken"));

		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().eliminaValorVariable("paqueteServicio");

		if (!softToken.getcontractIndicator().equals("S")){
			Session session = Session.getInstance(SuiteAppApi.appContext);
			session.setApplicationActivated(false);
		}

		activacionST(EncriptaClave.desencripta(autenticacionTokenCronto.getActivationkey()));
	}

	/**
	 * Metodo para procesar la autenticacion P CronTo de contratacion y reactivacion.
	 * @param autenticacionTokenCronto Resultado de autenticacion con token.
	 */
	private void procesarAutenticacionIVRCrontoP(AutenticacionTokenRespuesta autenticacionTokenCronto) {
		// IVR T7 path: writes a short backup, stores T7 data and seed in the keychain and
		// activates with the decrypted key, which for T7 leads to the state query and
		// iniciarCronto.
		if (ServerCommons.ALLOW_LOG) {
			Log.d("flujo", "procesarAutenticacionIVRCrontoP " + ivrDenied);
		}

		SofttokenActivationBackupManager activationBackupHandler = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupHandler.existsABackup()) {
			activationBackupHandler.deleteBackup();
		}
		activationBackupHandler.initPropertiesFile();
		activationBackupHandler.setApplicationActivationValue("NumeroTarjeta",   softToken.getNumeroTarjeta());
		activationBackupHandler.setApplicationActivationValue("NumeroTelefono",  softToken.getNumeroTelefono());
		activationBackupHandler.setApplicationActivationValue("NumeroSerie",     softToken.gettokenSerial());

		activationBackupHandler.setApplicationActivationValue("ivrDenied", ivrDenied?"true":"false");
		activationBackupHandler.setApplicationActivationValue("tipoToken",          softToken.getinstrumentType());
		activationBackupHandler.storeActivationValues();

		Session session = Session.getInstance(SuiteAppApi.appContext); //BMovil session
		Common.getCommon().addVariableKeyChain("tipoToken", "T7");
		// The tokenSerial entry receives softToken's token name.
		Common.getCommon().addVariableKeyChain("tokenSerial", softToken.getNombreToken());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());

		/* Genera y guarda la semilla si aun no existe. */
		long seed = session.getSeed();
		if (0 == seed) {
			seed = System.currentTimeMillis();
			session.setSeed(seed);
		}
		Common.getCommon().addVariableKeyChain("seed", String.valueOf(seed));

		if (Server.ALLOW_LOG) Log.e("procesarAutenToken", "TipoToken:" + Common.getCommon().buscarVariableKeyChain("tipoToken"));

		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().eliminaValorVariable("paqueteServicio");

		activacionST(EncriptaClave.desencripta(autenticacionTokenCronto.getActivationkey()));
	}
	//endregion


	public void servicioAllowed(String numCelular, String tarjeta) {
		// Stores phone and card, then runs the allowed check; its callback always continues with
		// consultaTarjetaSTN, whatever the boolean.
		this.numcel = numCelular;
		this.numTarjeta = tarjeta;
		new AllowedControl(ownerController).allowedRequest(numCelular, new AllowedControl.AllowedCaller() {
			@Override
			public void finishAllowed(boolean response) {
				consultaTarjetaSTN(numcel, numTarjeta);
			}
		});
	}

	//region Migracion
	private boolean validarMigracionTokenCorp() {

		// Migration: enroll ending "1" with indicator "R", or isNewTC "true" with indicator N, S
		// or X. Example: "01" with "R" is true; a null isNewTC reads as false.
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
		// Each accessor builds a new AllowedControl on ownerController and reads or writes one
		// key.
		AllowedControl aControl = new AllowedControl(ownerController);
		return aControl.getAllowedData("isNewTC");
	}

	public String getEnrrollSTS() {
		// Many callers call equals on the result, so the key is expected to hold a value.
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
		// True only when it started a biometric step or the support call; false when not enrolled,
		// in state "EC", not biometric, or facial value not "002". Facial goes first while under 5
		// retries, then voice under 5 when its value is "002", else the support call.
		AllowedControl allCon = new AllowedControl(ownerController);
		boolean isEnrolledBiometric =  BiometricTools.getBiometrics(softToken.getinstrumentType(),allCon);

		if(isEnrolledBiometric)
		{
			int retriesFacial = BiometricPreferences.getInt("nrrf");
			int retriesVoice = BiometricPreferences.getInt("nrrv");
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

			if(softToken.getState().equals("EC"))
			{
				return false;
			}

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

	/**
	 * Called back with a biometric result; with IVR on, NIP, CVV and OTP are passed as null and
	 * skip validation.
	 */
	@Override
	public void authentication(String payload, String type, String provider) {
		this.payload = payload;
		this.biometricType = type;
		this.provider = provider;
		if(getIvr().equals("true")){
			tokenAuthenticationBiometric(null,null,null,softToken.getEsSusttoken(), softToken.getIsSendClave());
		}else{
			tokenAuthenticationBiometric(softToken.getTbNip(), softToken.getTbCvv(), softToken.getTbOTP(),softToken.getEsSusttoken(), softToken.getIsSendClave());
		}
	}

	@Override
	public void onCallbackSupport() {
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
		// Keeps the reply and copies its facial and voice values into the public config and the
		// session.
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
		// Clears every key in bmovil_preferences, including "type" and "bmovil_time"; apply writes
		// asynchronously.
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
		return CONTRATACION_ST_DELEGATE_ID;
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
		// isSSO true only reports whether SSO2 is "true". Otherwise SSO2 on needs at least 8
		// characters and off exactly 6. Example: an 8-character password passes with SSO2 on, a
		// 6-character one with it off.
		final AllowedControl allCon = new AllowedControl(SuiteApp.appContext);
		if(isSSO){
			return allCon.getAllowedData("SSO2").equals("true");
		}else{
			return allCon.getAllowedData("SSO2").equals("true") ? (password.length() < 8 ? false : true) : (password.length() != 6 ? false : true);
		}
	}


	//endregion

	//region ASOsilla inner class
	public class GeneraOTPs<T> extends AsyncTask<Object, Void, Boolean> {

		/**
		 * isAso picks the synchronization request in onPostExecute; finalize reuses lastOtp and
		 * ends in finalizarContratacionSTASO.
		 */
		public boolean isAso = false;
		private boolean finalize = false;
		public BaseViewControllerCommons context;
		public ProgressDialog dialog;

		public GeneraOTPs(BaseViewControllerCommons context, boolean isASO, boolean isFinalize)
		{
			super();
			this.context = context;
			// Progress is shown through ownerController in onPreExecute; this dialog is only
			// dismissed in onPostExecute when showing.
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
			// Runs on a background thread: otp1 is new, or lastOtp for a finalize retry; the
			// second code is regenerated after each wait until it differs, and used after the
			// third wait in any case. Always returns true.
			if(Server.ALLOW_LOG) Log.d(LOGGER, " >> Team-Nice-Ppl :: doInBck -> " +
					"Inicio");
			String secondOtp = "";

			if(!finalize)
				otp1 = generaTokendelegate.generaOTPTiempo();
			else
			{
				otp1 = lastOtp;
				secondFinalze = true;
			}

			secondOtp = generaTokendelegate.generaOTPTiempo();

			// While the second OTP still equals the first one, wait for a new one
			if(secondOtp.equalsIgnoreCase(otp1))
			{
				secondOtp = generarTokenParaSincronizacion(SofttokenConstants.ESPERA_15_SEG);
				if(secondOtp.equalsIgnoreCase(otp1))
				{
					secondOtp = generarTokenParaSincronizacion(SofttokenConstants.ESPERA_8_SEG);
					if(secondOtp.equalsIgnoreCase(otp1))
					{
						secondOtp = generarTokenParaSincronizacion(SofttokenConstants.ESPERA_7_SEG);
					}
				}

			}

			otp2 = secondOtp;
			if(Server.ALLOW_LOG) Log.d(LOGGER, " >> ThreadMaster in da house :: doInBck -> " +
					"End");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result){
			// finalize: finalizarContratacionSTASO. isAso false: export-synchronization (104).
			// isAso true: digital accounts, or enroll "10", use 183; others 59.
			ownerController.ocultaIndicadorActividad();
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

		VTToken vtok = null;
		VinTokenSDK vtcore= null;

		@Override
		protected void onPreExecute() {
			// muestract dialog de espera
			ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(R.string.alert_operation), SuiteAppApi.appContext.getString(R.string.alert_connecting));
			if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: onPreExecute activarVinToken");
		}

		/**
		 * Builds the SDK: development or simulation use the development XML without a repository,
		 * production the production XML with a shared repository exporting private data. Registers
		 * with key and IUM, except in simulation.
		 */
		@Override
		protected Boolean doInBackground(Object... params) {

			boolean result = false;

			try {
				if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: androidProperties");

				if(Server.ALLOW_LOG) Log.i(LOGGER,	" stoken :: Context-- " + SuiteAppApi.appContext);

				// Repository used by the production SDK instance
				SharedRepository repository = new SharedRepository(SuiteAppApi.appContext);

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
				// params[0] is the activation key, params[1] the IUM, as passed by
				// activarVinToken.
				clave_activ = (String) params[0];
				pin = (String) params[1];

				if(Server.ALLOW_LOG) Log.e(LOGGER," stoken :: registrando token...");

				if(Server.SIMULATION) {
					vtok = null;
				}else {
					vtok = vtcore.registerToken(clave_activ, pin);
				}
				if(Server.ALLOW_LOG) Log.i(LOGGER," **Tomas :: isActivacionSofttokenNuevo es TRUE");
				// Set before the result is known, so the following state query treats it as a
				// fresh activation.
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

			// Simulation always succeeds; otherwise success needs a non-null token reporting isOk.
			if(Server.SIMULATION){
				result = true;
			} else {
				result = ( (vtok != null) && (vtok.isOk()) ) ? true : false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Failure with no token object (an exception) shows a generic error; otherwise the SDK
			// code is mapped by showVinTokenErrorMessage.
			ownerController.ocultaIndicadorActividad();

			if(!result) {

				if (vtok == null) {
					if (isCuentaDigital) {
						BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
					}
					ownerController.showInformationAlert(R.string.bmovil_activacion_alert_error_activacion);
					return;
				}
				if(Server.ALLOW_LOG) Log.e(LOGGER, " stoken :: Codigo de error :: " + String.valueOf(vtok.getRc()));
				if(Server.ALLOW_LOG) Log.e(LOGGER," stoken :: error: " + vtok.getRcDesc());

				showVinTokenErrorMessage(vtok.getRc());

			} else {

				if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: success activation vin");

				// Success: keep the serial, replace the backup with the properties file holding
				// serial and IUM, then run the state query when the file exists; otherwise only a
				// warning is logged.
				if(Server.SIMULATION)
				{
					serial = "BB-04-RM0000000042";
				}
				else
				{
					serial = vtok.serial;
				}

				// Managing Backup Activation Data
				SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();
				if (backupManager.existsABackup())
				{
					backupManager.deleteBackup();
					if(Server.ALLOW_LOG) Log.i(LOGGER, " stoken:tlopez :: backUpExists, !DELETED!");
				}

				SofttokenVinTokenSDKPropertiesFile.writeSerialValueIntoFile(serial, pin, SuiteAppApi.appContext);

				if( SofttokenVinTokenSDKPropertiesFile.doesFileExist(SuiteAppApi.appContext))
				{
					if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: Se creo archivo de propiedades y se almaceno serial");
					if(Server.ALLOW_LOG) Log.i(LOGGER," stoken :: Se lanza consultaEstatus S2");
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
