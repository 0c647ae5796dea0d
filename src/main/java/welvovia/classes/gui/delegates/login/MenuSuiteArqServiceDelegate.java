/*
 * Drives the phone-and-password login and every screen that follows it. login sends operation 348
 * (with a biometric payload) or 3, and analyzeResponse handles the replies to the operations this
 * class sends. On success it parses LoginData and then returns to the login callback, opens
 * profile change, or requests alerts (operation 66), whose code picks the next screen. On a coded
 * error it either counts failed attempts or fetches catalogs and then get-state, and switches on
 * the resulting service status to open activation, unlock, contracting or reactivation. The
 * allowed-features reply sets the global ServerCommons flags and repeats the login. The steps
 * share the fields data, consultaEstatus, session and responseGlobal, so a login reply must set
 * data and session before the get-state and routing steps read them.
 */
package welvovia.classes.gui.delegates.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.authenticationbiometricoapi.io.BioExceptions;
import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.io.BiometricPreferences;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.login.InitLogin;
import com.evtabex.mbanking.login.SuiteAppLogin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.bmovil.classes.common.ToolsCommons;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BeneficiosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.login.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.login.AllowedData;
import welvovia.aplicaciones.bmovil.classes.model.login.GetStatusDTOToken;
import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.classes.gui.controllers.login.BaseViewController;
import welvovia.classes.gui.controllers.login.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.CompaniasTelefonicasCatalogFileManager;
import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.aplicaciones.bmovil.classes.common.GetStateCommons;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.constants.EstatusInstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.InstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.ProfileType;
import dorvara.aplicaciones.bmovil.classes.controls.MessageDialog;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatusMantenimientoData;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import dorvara.classes.common.PropertiesManager;

/**
 * Subclass of BaseDelegate whose analyzeResponse override receives the network replies this class
 * requests; its fields hold the state that later steps of one login attempt read.
 */
public class MenuSuiteArqServiceDelegate extends BaseDelegate {
	/**
	 * Load Menu.
	 */
	private MenuSuiteViewController menuSuiteViewController;
	/**
	 * Taken from the login application's singleton in the constructor; it opens most follow-up
	 * screens: activation, unlock, contracting, reactivation and profile change.
	 */
	private BmovilViewsController bmovilViewsController;

	/**
	 * User name.
	 */
	private String userCellPhone;

	/**
	 * Password.
	 */
	private String currentPassword;

	private static final String STORE_SESSION_LOGIN = "sessionLogin";

	/**
	 * Set from ApiConstants.OPERATION_CODES, indexed by the login operation id (3 or 348), when
	 * that reply arrives.
	 */
	private String operationName = "";

	/**
	 * Length of the last password sent; analyzeResponse copies it to
	 * SuiteAppAdmonApi.passwordLength.
	 */
	private int passwordLength = 0;
	private final String TAG = MenuSuiteArqServiceDelegate.class.getSimpleName();
	/**
	 * Last get-state result in token form; procesarAllowed reads its state to finish a C4
	 * contracting flow.
	 */
	private GetStatusDTOToken getStatusDTOToken;
	/**
	 * The biometric payload and the provider on the next line come from the last login call;
	 * procesarAllowed passes them again when it repeats the login.
	 */
	private String payLoad;
	private String provider;
	/**
	 * Instance to Session.
	 */
	private Session session;

	/**
	 * Last successful login reply; the alert and profile-change paths hand its plain text back to
	 * the login callback.
	 */
	private ServerResponse responseGlobal = null;

	/**
	 * Login result shared by all later steps: built from the reply on success, or holding only the
	 * service status after an error reply. llenarConsultaEstatus and the route methods dereference
	 * it, so a login reply must have set it first.
	 */
	private LoginData data;

	/**
	 * Client status built by llenarConsultaEstatus from get-state data and passed to the screens
	 * and callbacks; it stays null until get-state succeeds, except in simulation.
	 */
	private ConsultaEstatus consultaEstatus;

	/**
	 * Alias of data, taken in storeSessionAfterLogin.
	 */
	private LoginData loginData ;

	/**
	 * True from the moment the user confirms a C4 contracting alert while the session has no
	 * allowed data, until procesarAllowed consumes it.
	 */
	private boolean flujoContratacionLogin;
	/**
	 * Set when a 164 error code takes the blocking path; finishGetState then opens the unlock
	 * screen instead of routing by status, and clears the flag.
	 */
	private boolean thirdIntent;




	/**
	 * Constructor to Delegate
	 */
	public MenuSuiteArqServiceDelegate() {
		// The view controller keeps a reference back to this delegate; it is also the caller
		// passed with each request sent through doNetworkOperation here.
		menuSuiteViewController = new MenuSuiteViewController();
		menuSuiteViewController.setDelegate(this);
		bmovilViewsController = SuiteAppLogin.getInstance().getBmovilApplication().getBmovilViewsController();
	}

	/**
	 * App disconected.
	 *
	 * @return boolean
	 */
	public boolean isDisconnected() {
		// Starts as disconnected and flips only if some network reports CONNECTED; a missing
		// ConnectivityManager or a null network list leaves it true.
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) SuiteAppLogin
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			NetworkInfo info[] = cm.getAllNetworkInfo();
			if (null != info) {
				// Stops at the first connected entry, e.g. with mobile data disconnected and Wi-Fi
				// connected the result is false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}


	public MenuSuiteViewController getMenuSuiteViewController() {
		return menuSuiteViewController;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public void setUserCellPhone(String celular){
		this.userCellPhone = celular;

	}

	/**
	 * Send to login arqsystem service
	 * @param celular
	 * @param password
	 * @param payLoad
	 * @param provider
	 */
	public void login(String celular, String password, String payLoad, String provider) {
		// The fields keep the credentials and biometric data, so procesarAllowed can send the same
		// login again.
		this.provider = provider;
		this.payLoad = payLoad;
		this.currentPassword = password;
		userCellPhone = celular;

		// The password and the username go into the shared Session singleton as well as into the
		// request.
		Session sessions = Session.getInstance(SuiteAppLogin.appContext);
		String sc = SuiteAppLogin.getInstance().getCanal();
		sessions.setPassword(password);

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("NT", celular);
		params.put("password", password);
		params.put("user", celular);
		params.put("sc", sc);
		String ium = sessions.getIum();
		// Reuses the session's IUM; only when that is empty or null is one built from the phone
		// number and the session seed, and stored so that later requests send the same value.
		if (Tools.isEmptyOrNull(ium)) {
			ium = Tools.buildIUMConnect(celular, sessions.getSeed(), SuiteAppLogin.appContext);
		sessions.setIum(ium);
		}
		sessions.setUsername(celular);
		params.put("ium", ium);
		// The login repeated after the allowed features (procesarAllowed) has no biometric
		// provider or payload: the request leaves them out.
		if (this.provider != null) params.put("provider", this.provider);
		if (this.payLoad != null) params.put("payload", this.payLoad);

		// Recorded before sending; analyzeResponse copies it to SuiteAppAdmonApi when the reply
		// arrives.
		passwordLength = password.length();

		if (Server.ALLOW_LOG) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// the password is never written to the log
				Log.d(entry.getKey(), "password".equals(entry.getKey()) ? "****"
						: (entry.getValue() != null ? entry.getValue() : ""));
			}
		}
		// with a biometric payload the login goes through operation 348, otherwise through operation 3
		if(this.payLoad != null && !this.payLoad.isEmpty()){
			doNetworkOperation(348, params, menuSuiteViewController, true, LoginData.class);
		}else{
			doNetworkOperation(3, params, menuSuiteViewController, true, LoginData.class);
		}
	}

	private void operationGetCatalogs(){
		// Catalog request: an empty GET forced through the arq service without the extra cadena
		// and parsed as PojoGeneral. Its reply reaches the OP_CATALOGS branch of analyzeResponse,
		// which then calls operationGetState.
		Hashtable<String, String> params = new Hashtable<String, String>();
		ParametersTO parametersTO = new ParametersTO();;
		parametersTO.setParameters(params);
		parametersTO.setMethodType(MethodType.GET);
		parametersTO.setForceArq(true);
		parametersTO.setAddCadena(false);
		doNetworkOperation(ApiConstants.OP_CATALOGS, parametersTO, menuSuiteViewController, true, PojoGeneral.class);

	}

	private void operationGetState() {
		// The session username is set to this login's phone before the get-state request goes out.
		Session.getInstance(SuiteAppLogin.appContext).setUsername(userCellPhone);
		GetStateCommons getStateCommons = new GetStateCommons();
		getStateCommons.getStateRequest(new GetStateCommons.GetStateCaller() {
			@Override
			public void finishGetState() {
				// A null DTO means the request failed; the server's error text is shown when there
				// is one, otherwise the generic error string.
				if(GetStateCommons.getGetStatusDTO() == null) {
					MessageDialog.showInformationAlert(menuSuiteViewController,
							GetStateCommons.getErrorResponse() == null ? SuiteApp.appContext.getString(R.string.only_error_catch_common) :
									GetStateCommons.getErrorResponse());
				} else {
					GetStatusDTO getStatusDTO = GetStateCommons.getGetStatusDTO();
					// Kept in the field so procesarAllowed can later check for a C4 state.
					getStatusDTOToken = llenarConsultaEstatus(getStatusDTO);
					// Only code 200 proceeds; llenarConsultaEstatus then rebuilds consultaEstatus
					// and overwrites data's service status with the get-state value before
					// routing.
					if(getStatusDTO.getCode() == 200) {
						llenarConsultaEstatus(getStatusDTOToken);
						// Set by the 164 branch of handleLoginErrorCode; that path reaches here
						// through its alert's catalog request and goes straight to unlock.
						if(thirdIntent){
							thirdIntent = false;
							bmovilViewsController.showDesbloqueo(consultaEstatus);
						}else{
							// Passes the session field, which analyzeResponse set when the login
							// reply arrived.
							routeByServiceStatus(session);
						}
					} else {
						menuSuiteViewController.showInformationAlert(menuSuiteViewController.getString(com.evtabex.mbanking.login.R.string.only_error_catch_common));
					}
				}
			}
		});
	}


	  /**
	   * Copies the get-state DTO field by field into the token form; the numeric code becomes a
	   * string, e.g. 200 becomes "200".
	   */
	  private GetStatusDTOToken llenarConsultaEstatus(GetStatusDTO getStatusDTO) {

		  GetStatusDTOToken getStatusDTOToken = new GetStatusDTOToken();
		  getStatusDTOToken.setCode(String.valueOf(getStatusDTO.getCode()));
		  getStatusDTOToken.setState(getStatusDTO.getState());
		  getStatusDTOToken.setProfile(getStatusDTO.getProfile());
		  getStatusDTOToken.setAlertIndicator(getStatusDTO.getAlertIndicator());
		  getStatusDTOToken.setCreationDate(getStatusDTO.getCreationDate());
		  getStatusDTOToken.setDescription(getStatusDTO.getDescription());
		  getStatusDTOToken.setDigitalAccount(getStatusDTO.getDigitalAccount());
		  getStatusDTOToken.setMobilePhoneCompany(getStatusDTO.getMobilePhoneCompany());
		  getStatusDTOToken.setSecurityInstrument(getStatusDTO.getSecurityInstrument());
		  getStatusDTOToken.setSecurityInstrumentState(getStatusDTO.getSecurityInstrumentState());
		  getStatusDTOToken.setServerDate(getStatusDTO.getServerDate());

		  return getStatusDTOToken;
	 }

	  /**
	   * Builds consultaEstatus from maintenance status data and copies the instrument type and its
	   * status into the session and into data; both session and data must already be set.
	   */
	  private void llenarConsultaEstatus(ConsultaEstatusMantenimientoData consultaEstatusData) {
		  consultaEstatus = new ConsultaEstatus();
		  consultaEstatus.setEstatus(consultaEstatusData.getEstatusServicio());
		  consultaEstatus.setPerfil(Tools.determinaPerfil(consultaEstatusData.getPerfilCliente(),
				  consultaEstatusData.getTipoInstrumento(),consultaEstatusData.getEstatusInstrumento()));
		  consultaEstatus.setNombreCliente(consultaEstatusData.getNombreCliente());
		  consultaEstatus.setInstrumento(consultaEstatusData.getTipoInstrumento());
		  consultaEstatus.setEstatusInstrumento(consultaEstatusData.getEstatusInstrumento());
		  consultaEstatus.setNumCliente(consultaEstatusData.getNumeroCliente());
		  consultaEstatus.setCompaniaCelular(consultaEstatusData.getCompaniaCelular());
		  consultaEstatus.setEmailCliente(consultaEstatusData.getEmailCliente());
		  consultaEstatus.setPerfilAST(consultaEstatusData.getPerfilCliente());
		  consultaEstatus.setEstatusAlertas(consultaEstatusData.getEstatusAlertas());
		  consultaEstatus.setNumCelular(userCellPhone);
		  session.setSecurityInstrument(consultaEstatusData.getTipoInstrumento());
		  session.setEstatusIS(consultaEstatusData.getEstatusInstrumento());
		  data.setEstatusInstrumento(consultaEstatusData.getEstatusInstrumento());
		 }
	  
	private void llenarConsultaEstatus(GetStatusDTOToken consultaEstatusData) {

		// Enum names from the service map to the app's codes through valueOf, which throws
		// IllegalArgumentException for a name the enum lacks; an empty value maps to "".
		String profile = TextUtils.isEmpty(consultaEstatusData.getProfile())?
				"":ProfileType.valueOf(consultaEstatusData.getProfile()).getPerfil();
		// alertIndicator is filled from the security instrument, while the alert indicator itself
		// goes to estatusAlertas below.
		String alertIndicator = TextUtils.isEmpty(consultaEstatusData.getSecurityInstrument())?
				"":InstrumentoType.valueOf(consultaEstatusData.getSecurityInstrument()).getInstrumento();
		String securityInstrumentState = TextUtils.isEmpty(consultaEstatusData.getSecurityInstrumentState()) ?
				"": EstatusInstrumentoType.valueOf(consultaEstatusData.getSecurityInstrumentState()).getInstrumentoEstatus();

		// With no profile, perfil stays null; otherwise Tools.determinaPerfil combines the
		// profile, the instrument and the instrument status.
		Constants.Perfil perfil = TextUtils.isEmpty(profile)? null:Tools.determinaPerfil(profile,
				alertIndicator, securityInstrumentState);

		String companiaCelular = TextUtils.isEmpty(consultaEstatusData.getMobilePhoneCompany())?
				"":consultaEstatusData.getMobilePhoneCompany();

		String estatusAlertas = TextUtils.isEmpty(consultaEstatusData.getAlertIndicator())? "" : consultaEstatusData.getAlertIndicator();

		// A fresh object on each call, so values from an earlier get-state do not carry over;
		// client name and client number are not filled on this path.
		consultaEstatus = new ConsultaEstatus();

		consultaEstatus.setEstatus(consultaEstatusData.getState());
		consultaEstatus.setPerfil(perfil);
		consultaEstatus.setInstrumento(alertIndicator);
		consultaEstatus.setEstatusInstrumento(securityInstrumentState);
		consultaEstatus.setCompaniaCelular(companiaCelular);
		consultaEstatus.setPerfilAST(profile);
		consultaEstatus.setEstatusAlertas(estatusAlertas);
		consultaEstatus.setNumCelular(userCellPhone);


		// Session and data receive the mapped instrument values; routeByServiceStatus reads the
		// session instrument.
		session.setSecurityInstrument(alertIndicator);
		session.setEstatusIS(securityInstrumentState);
		data.setEstatusInstrumento(securityInstrumentState);
		// This overwrites the status that analyzeResponse took from the login error code, so
		// routeByServiceStatus and the methods it falls through to switch on the get-state value,
		// not on the login code.
		data.setEstatusServicio(consultaEstatusData.getState());
	}	 
	
	  @Override
		public void analyzeResponse(int operationId, ServerResponse response) {
			// Catalog reply: the catalogs are stored first, then get-state is requested. A failed
			// reply stops the flow with a communications error.
			if(operationId == ApiConstants.OP_CATALOGS){
				if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
					parseAutenticacion(response.getResponsePlain());
					operationGetState();
				} else {
					MessageDialog.showErrorMessage(SuiteApp.appContext, com.evtabex.mbanking.login.R.string.error_communications);
				}
			} else if (operationId == 66) {
				// The cast relies on operation 66 having been sent with SolicitarAlertasData as
				// its handler, as solicitarAlertas does.
				procesaAlertas((SolicitarAlertasData)response.getResponse());
			} else if (operationId == 3 || operationId == 348) {
				// Stored in the field for llenarConsultaEstatus and routeByServiceStatus, which
				// run later from the get-state callback.
				session = Session.getInstance(SuiteAppLogin.appContext);

				operationName = ApiConstants.OPERATION_CODES[operationId];
					SuiteAppAdmonApi.passwordLength = passwordLength;
					// Both session SSO values must be the string "true" to set the password
					// campaign flag; nothing here sets it back to false.
					if(session.getSSO2().equals("true") && session.getSSO().equals("true")){
						SuiteAppAdmonApi.isPasswordCampaign = true;
					}
					// An optional-update status is treated like success; any other status shows
					// the generic error.
					if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL || response.getStatus() == ServerResponse.OPERATION_OPTIONAL_UPDATE) {
						this.responseGlobal = response;
						try {
							String descripcion ;
							JSONObject jsonObj;
							// In simulation the reply comes from the bundled properties asset, and
							// its inner response object replaces the plain text that the callbacks
							// receive.
							if(Server.SIMULATION){
								descripcion = this.getLoginBiometricResponseSimulation("LOGIN_BIOMETRIC");
								jsonObj = new JSONObject(descripcion);
								consultaEstatus = new ConsultaEstatus();
								consultaEstatus.setEstatus("0");
								consultaEstatus.setNumCelular("555");
								JSONObject responseToken = jsonObj.getJSONObject("response");
								response.setResponsePlain(responseToken.toString());
							}else{
								// Removes newlines and each two-character sequence of a backslash
								// followed by a double quote, then parses the result as JSON.
								descripcion = response.getResponsePlain().replaceAll("\n","").replaceAll("\\\\\"","");;
								jsonObj = new JSONObject(descripcion);
							}
							// errorCode decides the path: absent means success, present means an
							// error. status is used only for the 409 check in direccionarFlujo.
							String jsonErrorCode = jsonObj.optString("errorCode",null);
							String jsonStatus = jsonObj.optString("status",null);
							if (jsonErrorCode != null) jsonErrorCode = jsonErrorCode.trim();
							if(null == jsonErrorCode){
								// A successful login resets the failed-attempt counter that
								// handleLoginErrorCode reads.
								saveStringPref("incorrectIntensLogin", "0");
								data = new LoginData();
								// The full login data comes from the response object inside the
								// reply.
								data.process(jsonObj.getJSONObject("response"));

								// When the reply has no MG value, MG, BI, BF, RI and RF all come
								// from the app configuration properties, each defaulting to empty;
								// RI later feeds validaDiaMenorSerDate.
								if(data.getMg() == null){
									data.setMg(ToolsCommons.getPropertiesValue(SuiteAppLogin.appContext, ApiConstants.appCommConfg,"MG",""));
									data.setBi(ToolsCommons.getPropertiesValue(SuiteAppLogin.appContext, ApiConstants.appCommConfg,"BI",""));
									data.setBf(ToolsCommons.getPropertiesValue(SuiteAppLogin.appContext, ApiConstants.appCommConfg,"BF",""));
									data.setRi(ToolsCommons.getPropertiesValue(SuiteAppLogin.appContext, ApiConstants.appCommConfg,"RI",""));
									data.setRf(ToolsCommons.getPropertiesValue(SuiteAppLogin.appContext, ApiConstants.appCommConfg,"RF",""));
								}

									// The tsec comes from the LoginData that the network layer
									// already parsed from the same reply.
									data.setTsec(((LoginData) response.getResponse()).getTsec());
									Context ctx = SuiteAppLogin.appContext;
									final MenuSuiteViewController menu = this.menuSuiteViewController;
									SharedPreferences sharedPrefs = ctx.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
									// A stored type of "cp" sends the user to profile change and
									// returns before the IVR flag is cleared.
									if(sharedPrefs.getString("type", "false").equals("cp")){
										storeSessionAfterLogin(response);
										bmovilViewsController.showCambioPerfil(data, consultaEstatus, responseGlobal);
										return;
									} else if(ServerCommons.ISNEWTC && ServerCommons.MigraPerfil){
										storeSessionAfterLogin(response);
										solicitarAlertas();
									} else {
										// The session is stored here only when no authentication
										// version is loaded; the callback gets the login data
										// either way.
										if(Autenticacion.getInstance().getVersion() == null){
											storeSessionAfterLogin(response);
										}
										SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, response.getResponsePlain());
									}
								// Clears the IVR flag on the success paths that do not return
								// early.
								ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).setIvr(" ");
							}else{
								// Outside the connect flow an error code ends here, and the
								// callback gets null login data.
								if(!SuiteAppLogin.getInstance().isActiveBconnectFlow()){
									SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(null, consultaEstatus, response.getResponsePlain());
								} else {
									data = new LoginData();
									Session.getInstance(SuiteApp.appContext);
									final String[] PENDIENTE_CONFIRMAR_ALERTAS={"200","403","430","409"};
									// Strips the "ST-" prefix, so "ST-PA" becomes "PA". The check
									// on the next line uses the unstripped jsonErrorCode, while
									// handleLoginErrorCode reads the stripped value.
									data.setEstatusServicio(jsonErrorCode.replace("ST-",""));
									// Credential codes (161, 164) and biometric codes (160, 90) go
									// to handleLoginErrorCode, with the IVR flag cleared first.
									if("161".equals(jsonErrorCode) || "164".equals(jsonErrorCode) || "160".equals(jsonErrorCode) || "90".equals(jsonErrorCode)){
										// The model id read from biometric preferences under "cls"
										// selects the biometric-attempt branch for code 160.
										final String modelId = BiometricPreferences.getString("cls");
										ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).setIvr(" ");
										handleLoginErrorCode(modelId,response);
									} else {
										if(Server.ALLOW_LOG) {
											Log.e(TAG, "IVR: "+ (ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).getIsIvr().equals("true")? "true" : " ") );
											Log.e(TAG, "data.getEstatusServicio: "+ (data.getEstatusServicio() != null ? data.getEstatusServicio() : "") );
										}
                                        // Every other code goes to direccionarFlujo, which reads
                                        // the stripped status stored above.
                                        direccionarFlujo(jsonStatus, jsonErrorCode);
									}
								}
							}

						} catch (Exception e) {
							// Any exception thrown while processing the reply above, including one
							// from a callback, ends with the generic error message.
							menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.only_error_catch_common);
						}
					}
					else {
						menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.only_error_catch_common);
					}
			} else if(AllowedControl.OPERACION_ALLOWED == operationId) {
				// The allowed reply requested by getAllowed updates the feature flags, then either
				// repeats the login or finishes the C4 flow.
				procesarAllowed(response);
			}
	 }

    private void direccionarFlujo(String statusCode, String jsonErrorCode) {
        // When IVR is flagged "true" and the status is PA, PE, PS or CN, the IVR call screen
        // opens, with its second argument true only for CN.
        if (true == ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).getIsIvr().equals("true")
                && (data.getEstatusServicio().equals("PA") || data.getEstatusServicio().equals("PE")
                || data.getEstatusServicio().equals("PS")|| data.getEstatusServicio().equals("CN"))) {
            bmovilViewsController.showCallingIVR(true, data.getEstatusServicio().equals("CN"));
        } else {
            // Otherwise the IVR flag is cleared, and the listed statuses, CNE1901, or a 409 status
            // with CNE0007 continue to catalogs and then get-state.
            ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).setIvr(" ");
            // PS, EC and B4 are compared case-sensitively; the other statuses ignore case.
            if (data.getEstatusServicio().equalsIgnoreCase("C4")
                    || data.getEstatusServicio().equalsIgnoreCase("PE")
                    || data.getEstatusServicio().equalsIgnoreCase("PA")
                    || data.getEstatusServicio().equals("PS")
                    || data.getEstatusServicio().equalsIgnoreCase("CN")
                    || data.getEstatusServicio().equalsIgnoreCase("BI")
                    || data.getEstatusServicio().equalsIgnoreCase("S4")
                    || data.getEstatusServicio().equalsIgnoreCase("PB")
                    || data.getEstatusServicio().equalsIgnoreCase("NE") || "CNE1901".equals(jsonErrorCode)
                    || ("409".equals(statusCode) && (jsonErrorCode.equals("CNE0007")))
                    || data.getEstatusServicio().equals("EC")
                    || data.getEstatusServicio().equals("B4")) {
                operationGetCatalogs();
             } else {
                // Any other status shows the generic error text followed by a colon, a space and
                // the raw error code.
                String errorCode = jsonErrorCode;
                menuSuiteViewController.showErrorMessage(""+SuiteAppLogin.appContext.getString(com.evtabex.mbanking.login.R.string.only_error_catch_common)+": "+errorCode);
                    }
                }
    }

	  /**
	   * Reads the catalog reply: versions from response.versiones and catalogs from
	   * response.catalogos. It returns the top-level description, or "" if absent; a JSONException
	   * is logged, and whatever was stored before it stays.
	   */
	  private String parseAutenticacion(final String decrypted) {
				String descripcion = "";
				final Session sessionMDP = Session.getInstance(SuiteApp.appContext);
				try {
					final JSONObject jsonObj = new JSONObject(decrypted);

					if (jsonObj.has("response")) {
						final JSONObject objFinal =
								new JSONObject(jsonObj.getString("response"));

						int versionArchivoAutenticacion;
						// Integer.valueOf throws NumberFormatException, which this method does not
						// catch, if the stored authentication version is not numeric; an empty
						// phone-company version counts as 0.
						versionArchivoAutenticacion = Integer.valueOf(CatalogoAutenticacionFileManager
								.getCurrent().leerVersionArchivoCatalogoAutenticacion());

						final String sTempVersiontTa = CompaniasTelefonicasCatalogFileManager
								.getCurrent().getVersion();

						int versiontTa = TextUtils.isEmpty(sTempVersiontTa) ? 0
								: Integer.valueOf(sTempVersiontTa);
						int VersionArchivoAutenticacionTemp = 0;
						int VersionTaTemp = 0;

						if (objFinal.has("versiones")) {
							final JSONArray jsonVersions =
									new JSONArray(objFinal.getString("versiones"));
							// If several entries carry the same key, the last one wins; a missing
							// key leaves the server version at 0, which is not newer than any
							// stored version of 0 or more.
							for (int j = 0; j < jsonVersions.length(); j++) {
								final JSONObject jsonTemp = jsonVersions.getJSONObject(j);
								if (jsonTemp.has("verCatalogoAutent")){
									VersionArchivoAutenticacionTemp = Integer.valueOf(jsonTemp.getString
											("verCatalogoAutent"));
								}
								if (jsonTemp.has("verCatalogoTA")) {
									VersionTaTemp = Integer.valueOf(jsonTemp.getString("verCatalogoTA"));
								}
							}
						}
						if (objFinal.has("catalogos")) {
							final JSONObject jsonCatalogs =
									new JSONObject(objFinal.getString("catalogos"));
							// A newer server version replaces the stored catalog, e.g. stored 4
							// and server 5 saves the server JSON as version 5. An equal or older
							// server version reloads the local catalog; a newer version without
							// the autenticacion key runs neither branch.
							if (versionArchivoAutenticacion < VersionArchivoAutenticacionTemp) {
								if (jsonCatalogs.has("autenticacion")) {
									final JSONObject autenticationJSON =
											new JSONObject(jsonCatalogs.getString
													("autenticacion"));
									final String jsonString = autenticationJSON.toString();
									// An authentication object whose text is 3 characters or
									// fewer, such as {}, counts as empty, and the local catalog is
									// reloaded instead.
									if (!Tools.isEmptyOrNull(jsonString) && jsonString.length() > 3) {
										sessionMDP.setAuthenticationJson(jsonString);
										sessionMDP.saveNewAuthenticationData(
												VersionArchivoAutenticacionTemp, Boolean.TRUE);
									} else {
										CatalogoAutenticacionFileManager.getCurrent()
												.cargaCatalogoAutenticacion();
									}
								}
							} else {
								CatalogoAutenticacionFileManager.getCurrent()
										.cargaCatalogoAutenticacion();
							}
							// Same rule for the phone-company catalog: a non-empty array with a
							// newer version is saved; an empty array or a version that is not
							// newer reloads the stored one.
							if (versiontTa < VersionTaTemp) {
								if (jsonCatalogs.has("catalogoTA")) {
									final JSONArray companiasTelefonicas =
											new JSONArray(jsonCatalogs.getString("catalogoTA"));
									if (companiasTelefonicas.length() > 0) {
										sessionMDP.saveNewCatalogoCompaniasTelefonicas
												(companiasTelefonicas, VersionTaTemp);
									} else {
										sessionMDP.loadCatalogoCompaniasTelefonicas();
									}
								}
							} else {
								sessionMDP.loadCatalogoCompaniasTelefonicas();
							}
						}
					}
					if (jsonObj.has("description")) {
						descripcion = jsonObj.getString("description");
					}
				} catch (JSONException e) {
					if (Server.ALLOW_LOG) {
						Log.e(TAG, "Error al parsear el objeto", e);
					}
				}
				return descripcion;
		}

		/**
		 * The same plain reply is parsed twice: into AllowedData for the flags below, and by
		 * AllowedControl, whose parse errors are only printed.
		 */
		private void procesarAllowed(ServerResponse response){
			ParserJSON parser;
			String plainResponse;
			AllowedData aControl;

			plainResponse = response.getResponsePlain();
			aControl = this.processarAllowed(plainResponse);
			AllowedControl arqControl = new AllowedControl(menuSuiteViewController);


			parser = new ParserJSON(response.getResponsePlain());
			try {
				arqControl.process(parser);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParsingException e) {
				e.printStackTrace();
			}

			if(Server.ALLOW_LOG){
			Log.e("arq",String.valueOf(aControl.getArquitectura()));
			}
			if(Server.ALLOW_LOG){
				Log.e("enrollSTS",aControl.getEnrollSTS());
			}
			// EnrollSTS and the new-TC value reach the session before the C4 check, so that
			// early-return branch also keeps them.
			Session.getInstance(SuiteApp.appContext).setEnrollSTS(aControl.getEnrollSTS());
			Session.getInstance(SuiteApp.appContext).setIsNewTC(aControl.getIsNewTC());

			// A C4 contract flow started from routeContratacionStatus ends here. It opens contracting
			// and returns before any ServerCommons flag below is updated, and without logging in
			// again.
			if(flujoContratacionLogin && getStatusDTOToken != null){
				if("C4".equals(getStatusDTOToken.getState())){
					// On this path the session's allowed value is taken from the new reply's
					// EnrollSTS.
					Session.getInstance(SuiteApp.appContext).setAllowed(aControl.getEnrollSTS());
					flujoContratacionLogin = false;
					bmovilViewsController.showContratacion(consultaEstatus,data.getEstatusServicio(), true);
					return;
				}
			}

			// Each ServerCommons flag below becomes true only for the exact string "true"; after a
			// parse failure, procesarAllowedFalse has set these values to "false".
			if (aControl.getArquitectura().equals("true")) {
				ServerCommons.ARQSERVICE = true;
			} else {
				ServerCommons.ARQSERVICE = false;
			}

			if (aControl.getSinglesingon2().equals("true")) {
				ServerCommons.SINGLESINGON2 = true;
			} else {
				ServerCommons.SINGLESINGON2 = false;
			}

			if (aControl.getIdldapuser().equals("true")) {
				ServerCommons.ISLDAPUSER = true;
			} else {
				ServerCommons.ISLDAPUSER = false;
			}

			if (aControl.getEdocuenta().equals("true")) {
				ServerCommons.EDOCUENTA = true;
			} else {
				ServerCommons.EDOCUENTA = false;
			}

			// ENROLLSTS keeps its previous value when the reply has none.
			if (aControl.getEnrollSTS() != null) {
				ServerCommons.ENROLLSTS = aControl.getEnrollSTS();
			}

			if(aControl.getIsNewTC().equals("true")) {
				ServerCommons.ISNEWTC = true;
			} else {
				ServerCommons.ISNEWTC = false;
			}
			
			if(aControl.getBiometric().equals("true")){
				ServerCommons.BIOMETRIC = true;
			}else{
				ServerCommons.BIOMETRIC = false;
			}

			if(aControl.getFIRMA().equals("true")){
				ServerCommons.Firma = true;
			}else{
				ServerCommons.Firma = false;
			}


			if(aControl.getMigraPerfil().equals("true")){
				ServerCommons.MigraPerfil = true;
			}else{
				ServerCommons.MigraPerfil = false;
			}

			// With the arq flag on, login is sent again through this delegate with the stored
			// payload and provider; otherwise MenuSuiteDelegate logs in with only the phone and
			// the password.
			if (ServerCommons.ARQSERVICE) {
				login(userCellPhone, currentPassword, payLoad, provider);
			} else {
				MenuSuiteDelegate menuSuiteDelegate = new MenuSuiteDelegate();
				menuSuiteDelegate.login(userCellPhone, currentPassword);
			}
	}

		/**
		 * Returns the parsed allowed data; on an IO or parse error, procesarAllowedFalse fills the
		 * object with defaults, so the caller still receives values for the flags it reads.
		 */
		public AllowedData processarAllowed(String response){
			ParserJSON parser;
			String plainResponse = response;

			parser = new ParserJSON(plainResponse);
			AllowedData allowedData = new AllowedData();
			try {
				allowedData.process(parser);
			} catch (IOException e) {
				procesarAllowedFalse(allowedData);
				e.printStackTrace();
			} catch (ParsingException e) {
				procesarAllowedFalse(allowedData);
				e.printStackTrace();
			}

			return allowedData;
		}

	  /**
	   * Fallback values: every feature off and the date NODATE. Enrollment and new-TC come from
	   * validaS2: "01" and "true" for an S2 token user, "00" and "false" otherwise.
	   */
	  private void procesarAllowedFalse(AllowedData allowedData) {

		  allowedData.setArquitectura("false");
		  allowedData.setSinglesingon2("false");
		  allowedData.setBiometric("false");
		  allowedData.setIsldapuser("false");
		  allowedData.setEdocuenta("false");

		  if(validaS2()){
			  allowedData.setEnrollSTS("01");
			  allowedData.setIsNewTC("true");
		  }else{
			  allowedData.setEnrollSTS("00");
			  allowedData.setIsNewTC("false");
		  }

		  allowedData.setFecha("NODATE");
		  allowedData.setCHATLP("false");
		  allowedData.setFIRMA("false");
		  allowedData.setAPX("false");

		  allowedData.setMigraPerfil("false");
	}

		/**
		 * Valida solo los usuarios S2
		 */

		public static boolean validaS2(){

			// Reads tipoToken from the token keychain through Common; the result is true only for
			// exactly "S2", and false for any other value or none. The log line is written on
			// every call.
			if(Server.ALLOW_LOG){
			Log.e("validaS2","fallo el allowed");
			}
			Common commonData = Common.getCommon();
			String tipoToken = null;
			tipoToken = commonData.buscarVariableKeyChain("tipoToken");
			if(tipoToken !=null){
				if (tipoToken.equals("S2")) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}


	/**
	 * Writes to the preference file that holds the failed-login counter; commit writes
	 * synchronously, so getStringPref sees the value at once.
	 */
	private void saveStringPref(String key, String value){
			SharedPreferences settings = SuiteAppLogin.appContext.getSharedPreferences("intentosLogin", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
			editor.commit();
	}

	/**
	 * Returns "" when the key was never written, which handleLoginErrorCode treats as a first
	 * failure.
	 */
	private String getStringPref(String key){
			SharedPreferences settings = SuiteAppLogin.appContext.getSharedPreferences("intentosLogin", Context.MODE_PRIVATE);
			return  settings.getString(key,"");
    }


	/**
	 * Called only for error codes 161, 164, 160 and 90 in the connect flow; it reads data's
	 * service status, which holds that code.
	 */
	private void handleLoginErrorCode(String modelId,ServerResponse response){
    	 // 161 and 164 share the counter in the attempts preferences; successful logins and the
    	 // routing paths reset it to "0".
    	 if((data.getEstatusServicio().equals("161") || data.getEstatusServicio().equals("0x38cf0425") || data.getEstatusServicio().equals("164"))){
    		String intensString = getStringPref("incorrectIntensLogin");
    		if( intensString== null || intensString.equals("") ){
    			saveStringPref("incorrectIntensLogin", "1");
    			menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.login_invalidCredentialsarqservice);
    			// After the error, the login screen clears its password field and hides its button
    			// through the login callback.
    			SuiteAppLogin.getInstance().getCallBackLogin().limpiarPasswordLogin();
    	    	SuiteAppLogin.getInstance().getCallBackLogin().ocultarBtnLogin();
    		}else{
    			// Worked sequence for a 161 code or one of the other codes here besides 164. After
    			// a success the counter is "0", so the first failures store "1", then "2". The
    			// third gives intentos 3, which blocks the user (or, for 161, offers reactivation) and
    			// resets the counter to "0". With no stored value the first failure stores "1"
    			// directly. Every value this class stores is a decimal string.
    			int intentos = Integer.parseInt(intensString);
    			intentos++;
    			// 164 takes the blocking path on any attempt. 161 never does; it reaches the
    			// reactivation branch below once intentos exceeds 2.
    			if((intentos > 2 && !data.getEstatusServicio().equals("161"))
    					|| data.getEstatusServicio().equals("164")){
    					thirdIntent = data.getEstatusServicio().equals("164");
    					saveStringPref("incorrectIntensLogin", "0");
    					menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.label_information, com.evtabex.mbanking.login.R.string.login_statusBLarq,
    							com.evtabex.mbanking.login.R.string.alert_continue,
    							new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming the alert starts the catalog, get-state and
										// routing chain.
										operationGetCatalogs();
									}
								});
    					SuiteAppLogin.getInstance().getCallBackLogin().limpiarPasswordLogin();
    			}else{
    				if (intentos > 2 && data.getEstatusServicio().equals("161")){
    					saveStringPref("incorrectIntensLogin", "0");
    					menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_reactivar,
    							new DialogInterface.OnClickListener() {
    								@Override
    								public void onClick(DialogInterface dialog, int which) {
    									// Confirming wipes the activation data and returns null to
    									// the connect callback.
    									deleteData();
    									SuiteAppLogin.getCallBackBConnect().returnObjectFromApi(null);
    								}
    							});
    				}
    				else{
    					saveStringPref("incorrectIntensLogin", String.valueOf(intentos));
    					menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.login_invalidCredentialsarqservice);
    					SuiteAppLogin.getInstance().getCallBackLogin().limpiarPasswordLogin();
    					SuiteAppLogin.getInstance().getCallBackLogin().ocultarBtnLogin();
    				}
    			}
    		}
    	 }
    	 else if (data.getEstatusServicio().equals("")) {
    		   menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.only_error_catch_common);
    		   SuiteAppLogin.getInstance().getCallBackLogin().ocultarBtnLogin();
    	 }
    	 else if (data.getEstatusServicio().equals("90")) {
    		   // For 90 the message is built from the biometric error text inside the reply.
    		   String message = BioExceptions.getBiometricErrorMessage(response.getResponsePlain());
    		   menuSuiteViewController.showErrorMessage(message);
    		   SuiteAppLogin.getInstance().getCallBackLogin().ocultarBtnLogin();
         }else if(data.getEstatusServicio().equals("160") && (modelId.equals("f") || modelId.equals("v")) ){
        	 // For 160 with model f or v, the biometric failure count under nrl is incremented and
        	 // saved; e.g. a stored 2 becomes 3, which shows the biometric lock and refreshes the
        	 // login view. This method does not reset that count, and a 160 with another model id
        	 // falls to the generic error.
        	 int countOfAttempsLF =BiometricPreferences.getInt("nrl");
        	 countOfAttempsLF++;
        	 BiometricPreferences.save("nrl", countOfAttempsLF);
        	 if (countOfAttempsLF >= 3) {
        		 menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.login_bloqueo_biometrico);
     		    InitLogin.getInstance().getLoginSession().refreshLoginView();
             }
        	 else{
        		 String message = BioExceptions.getBiometricErrorMessage(response.getResponsePlain());
        		 menuSuiteViewController.showErrorMessage(message);
        	 }
         }else{
    	 		menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.only_error_catch_common);
         }
	}

		/**
		 * Routes on the alerts validation code. The checks run in order: 01 applies to every
		 * profile, any other code sends an advanced profile back to the callback, and 02, 03 or 04
		 * apply only to the remaining profiles. A code outside these leaves a non-advanced user
		 * with no further call.
		 */
		private void procesaAlertas(SolicitarAlertasData response){

			Session session = Session.getInstance(SuiteAppLogin.appContext);
			// copyLoginDataToSession wrote this profile during storeSessionAfterLogin, which runs
			// before solicitarAlertas.
			Constants.Perfil perfilOriginal = session.getClientProfile();

			// Clave de respuesta 01
			if("01".equals(response.getValidacionAlertas())){
				procesaAlertas01(perfilOriginal);
				return;
			}

			// Diferente de 01 y perfil avanzado
			if(!"01".equals(response.getValidacionAlertas())&& perfilOriginal == Constants.Perfil.avanzado){
				SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
				return;
			}

			// Clave de respuesta 02
			if ("02".equals(response.getValidacionAlertas())){
				procesaAlertas02(perfilOriginal,session);
				return;
			}

			// 03 y 04
			if ("03".equals(response.getValidacionAlertas()) ||
					"04".equals(response.getValidacionAlertas())){
				procesaAlertas03(perfilOriginal,session);
				return;
			}
		}

		/**
		 * Active means a token-type instrument (T3, T6, or the S1, S2 and T7 softtoken values)
		 * whose session status is exactly A1.
		 */
		private boolean isTokenActivo(){
			boolean activo = false;
			Session session = Session.getInstance(SuiteAppLogin.appContext);
			String securityInstrument = session.getSecurityInstrument();

			if(("T3".equals(securityInstrument) || "T6".equals(securityInstrument) ||
					Constants.TYPE_SOFTOKEN.S1.value.equals(securityInstrument) || Constants.TYPE_SOFTOKEN.S2.value.equals(securityInstrument) || Constants.TYPE_SOFTOKEN.T7.value.equals(securityInstrument)) &&
					"A1".equals(session.getEstatusIS())){
				activo = true;
			}
			return activo;
		}

		/**
		 *
		 * Valida Token,envia a Desbloqueo o MenuPrincipal
		 */
		private void procesaAlertas01(Constants.Perfil perfilActual){

			// Perfil Avanzado
			if(perfilActual == Constants.Perfil.avanzado){
				SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
			}else if (perfilActual == Constants.Perfil.basico){ // perfil basico y no avanzado
				// A basic profile with an active token is offered profile change; without one, the
				// login completes through the callback.
				if(isTokenActivo()){
					bmovilViewsController.showCambioPerfil(data, consultaEstatus, responseGlobal);
				}else{
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
				}
			// Perfil Recortado
			}else if (perfilActual == Constants.Perfil.recortado){
				// For recortado, a negative comparison (server date before the RI date) returns to
				// the callback. A server date on or after RI, or an unparseable RI (which gives
				// 0), opens the migration screen, with the second argument true when no token is
				// active.
				int valor = validaDiaMenorSerDate(data.getRi());

				if(valor < 0){
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
				}else{
					if(isTokenActivo()){
						showMigraInformativo(true, false);
					}else{
						showMigraInformativo(true, true);
					}
				}
			}
		}

		/**
		 *
		 * Valida Token,envia a Desbloqueo o MenuPrincipal
		 */
		private void procesaAlertas02(Constants.Perfil perfilActual, Session session){

			if(perfilActual == Constants.Perfil.avanzado){
				SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());

			}else if (perfilActual == Constants.Perfil.basico){ // perfil basico y no avanzado
				if(isTokenActivo()){
					bmovilViewsController.showCambioPerfil(data, consultaEstatus, responseGlobal);
				}else{
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
				}
			}else if (perfilActual == Constants.Perfil.recortado){
				// Same rules as procesaAlertas01; a profile other than the three listed produces
				// no call.
				int valor = validaDiaMenorSerDate(data.getRi());

				if(valor < 0){
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
				}else{
					if(isTokenActivo()){
						showMigraInformativo(true, false);
					}else{
						showMigraInformativo(true, true);
					}
				}
			}
		}

		private void muestraAlertaIrEMenuprincipal(String mensaje){
			// The positive button returns the login result to the callback before it closes the
			// dialog.
			menuSuiteViewController.showInformationAlert(SuiteAppLogin.appContext.getString(com.evtabex.mbanking.login.R.string.label_information), mensaje, SuiteAppLogin.appContext.getString(com.evtabex.mbanking.login.R.string.common_alert_yesno_positive_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
					dialog.dismiss();
				}
			});
		}

		private void procesaAlertas03(Constants.Perfil perfilActual, Session session){
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
			StringBuilder sb = new StringBuilder(SuiteAppLogin.appContext.getString(com.evtabex.mbanking.login.R.string.msg_alert_rn_rn42_loginapi));
			// Records that profile change was not accepted, then shows the informational alert
			// whose button continues through the login callback.
			session.saveBanderasBMovil("cambioPerfil", false, true);
			session.setAceptaCambioPerfil(false);
			muestraAlertaIrEMenuprincipal(sb.toString());
			return;
		}

		/**
		 *
		 * @param fechaRi Fecha migracion
		 */
		private int validaDiaMenorSerDate(String fechaRi){
			// Returns the result of Date.compareTo: negative when the server date is before
			// fechaRi, 0 when equal or when fechaRi does not parse as ddMMyyyy (two-digit day and
			// month, four-digit year), positive when after.
			Session session = Session.getInstance(SuiteAppLogin.appContext);
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
			Date serverDate = session.getServerDate();
			Date fechaUltimoLogin = null;
			int valor = 0;

			try {
				fechaUltimoLogin = sdf.parse(fechaRi);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}

			valor = serverDate.compareTo(fechaUltimoLogin);
			return valor;


		}

		private void showMigraInformativo(Boolean realizaTransaccion, Boolean flujoLogin){
			// The login callback, the last response, the status and the login data are placed in
			// the admin API and the login singleton, where the profile-change screen can reach
			// them.
			SuiteAppAdmonApi.setCallBackBConnect(SuiteAppLogin.getInstance().getCallBackLogin());
			SuiteAppLogin.getInstance().setServerResponse(responseGlobal);
			SuiteAppLogin.getInstance().setConsultaEstatus(consultaEstatus);
			SuiteAppLogin.getInstance().setData(data);
			// The delegate is registered under a fixed key before the activity starts; it is
			// always in login-flow mode, while the flujoLogin argument reaches the screen as an
			// extra.
			CambioPerfilDelegate delegate = new CambioPerfilDelegate();
			delegate.setIsFlujoLogin(true);
			delegate.setData(data);
			delegate.setConsultaEstatus(consultaEstatus);
			delegate.setResponseGlobal(responseGlobal);
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().addDelegateToHashMap(-6369379760045356012L,delegate);
			Intent cambioPerfil = new Intent(SuiteAppLogin.appContext, BeneficiosViewController.class);
			cambioPerfil.putExtra("realizaTransaccion", realizaTransaccion);
			cambioPerfil.putExtra("flujoLogin", flujoLogin);
			SuiteAppLogin.appContext.startActivity(cambioPerfil);
		}

	public void solicitarAlertas (){

		// Sends operation 66 with the session username, the session IUM, the number of the main
		// account from Tools.obtenerCuentaEje and a fixed phone-company value; procesaAlertas
		// handles the reply.
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		Account cuentaEje = Tools.obtenerCuentaEje();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono",session.getUsername());
		params.put("IUM",session.getIum());
		params.put("numeroTarjeta",cuentaEje.getNumber());
		params.put("companiaCelular", "TELCEL");
		doNetworkOperation(66, params,menuSuiteViewController, true, SolicitarAlertasData.class);
	}

    private void routeByServiceStatus(Session session){

        // Switches on the get-state status stored by llenarConsultaEstatus. Each case handled here
        // resets the failed-login counter; other values fall through to routeContratacionStatus
        // and then to routeRemainingStatus.
        switch(data.getEstatusServicio()){
            case "PA":
            case "PE":
                saveStringPref("incorrectIntensLogin", "0");
                // Softtoken instruments S1, S2 and T7 go to procesadoEscenarioAlterno25; others
                // open activation with the current password, after the login activity is
                // registered as the current one.
                if(session.getSecurityInstrument().equals("S1") ||
                   session.getSecurityInstrument().equals("S2") ||
                   session.getSecurityInstrument().equals("T7")){
                    procesadoEscenarioAlterno25(session, data);
                }else{
                    SuiteAppLogin.getInstance().getSuiteViewsController().setCurrentActivityApp(menuSuiteViewController);
                    bmovilViewsController.showActivacion(consultaEstatus, currentPassword, true);
                }
                break;
            case "BI":
                saveStringPref("incorrectIntensLogin", "0");
                // BI shows the blocked alert and opens unlock when the user confirms.
                menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.label_information, com.evtabex.mbanking.login.R.string.login_statusBLarq, com.evtabex.mbanking.login.R.string.alert_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bmovilViewsController.showDesbloqueo(consultaEstatus);
                    }
                });
                break;
            case "S4":
                saveStringPref("incorrectIntensLogin", "0");
                bmovilViewsController.showQuitarSuspension(consultaEstatus);
                break;
            default:
                routeContratacionStatus(session);
                break;
        }
    }

    private void routeContratacionStatus(Session session){
        // NE and PS open contracting directly; CN and C4 ask for confirmation first.
        switch(data.getEstatusServicio()){
            case "NE":
            case "PS":
                saveStringPref("incorrectIntensLogin", "0");
                bmovilViewsController.showContratacion(consultaEstatus, data.getEstatusServicio(), true);
                break;
            case "CN":
            case "C4":
                saveStringPref("incorrectIntensLogin", "0");
                // A null session is replaced by the instance for the view controller, because the
                // listener below reads it.
                if (null == session) {
                    session = Session.getInstance(menuSuiteViewController);
                }
                final Session currentSession = session;
                menuSuiteViewController.showInformationAlert(SuiteAppLogin.appContext.getString(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_contratar), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A C4 without allowed data in the session first requests it, and
                        // procesarAllowed then opens contracting when the stored get-state is C4.
                        // A C4 with allowed data sets the session's allowed value to the current
                        // EnrollSTS before opening contracting.
                        if("C4".equals(data.getEstatusServicio()) && null == currentSession.getAllowedData()){
                            flujoContratacionLogin = true;
                            getAllowed(userCellPhone);
                        }else if("C4".equals(data.getEstatusServicio())){
                            currentSession.setAllowed(new AllowedControl(menuSuiteViewController).getAllowedData("EnrollSTS"));
                            bmovilViewsController.showContratacion(consultaEstatus, data.getEstatusServicio(), true);
                        }else{
                            bmovilViewsController.showContratacion(consultaEstatus, data.getEstatusServicio(), true);
                        }
                    }
                });
                break;
            default:
                routeRemainingStatus(session);
                break;
        }
    }


    private void routeRemainingStatus(Session session){
        switch(data.getEstatusServicio()){
            // II and CNE1901 reset the counter; then softtoken instruments go to
            // procesadoEscenarioAlterno25, and others delete the push file and offer reactivation.
            case "II":
            case "CNE1901":
                saveStringPref("incorrectIntensLogin", "0");
                if("S1".equals(session.getSecurityInstrument()) || "S2".equals(session.getSecurityInstrument()) || session.getSecurityInstrument().equals("T7")){
                    procesadoEscenarioAlterno25(session, data);
                }else{
                    borraArchivoPush("a1");
                    menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_reactivar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bmovilViewsController.showReactivacion(consultaEstatus, currentPassword);
                        }
                    });
                }
                break;
            case "EC":
                // EC first requests allowed data again. In its callback, whatever allowedOK is,
                // the first character of EnrollSTS is forced to 1, e.g. "00" becomes "10" and "01"
                // becomes "11", before the same instrument check as II.
                AllowedControl arqControl = new AllowedControl(SuiteApp.appContext);
                arqControl.allowedRequest(Session.getInstance(SuiteApp.appContext).getUsername(), new AllowedControl.AllowedCaller() {
                    @Override
                    public void finishAllowed(boolean allowedOK) {
                        arqControl.setAllowedData("EnrollSTS", "1"+arqControl.getAllowedData("EnrollSTS").substring(1));
                        saveStringPref("incorrectIntensLogin", "0");
                        if("S1".equals(session.getSecurityInstrument()) || "S2".equals(session.getSecurityInstrument()) || session.getSecurityInstrument().equals("T7")){
                            procesadoEscenarioAlterno25(session, data);
                        }else{
                            borraArchivoPush("a2");
                            menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_reactivar, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bmovilViewsController.showReactivacion(consultaEstatus, currentPassword);
                                }
                            });
                        }
                    }
                });
                break;
            // PB only shows the blocked-NIP error, and the flow stops there.
            case "PB":
                saveStringPref("incorrectIntensLogin", "0");
                menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.error_nip_bloqueadoarq);
                break;
            // CNE0007 opens contracting without resetting the counter.
            case "CNE0007":
                bmovilViewsController.showContratacion(consultaEstatus, data.getEstatusServicio(), true);
                break;
            case "B4":
                // B4 shows a line-block alert; confirming it deactivates the app and returns null
                // to the login callback.
                menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.servicio_bloqueado_por_linea_evtabex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appDesactivate();
                        SuiteAppLogin.getInstance().getCallBackLogin().returnObjectFromApi(null);
                    }
                });
                break;
            default:
                // Among the remaining values only A1 leads to reactivation; any other shows the
                // generic error and leaves the counter unchanged.
                if(data.getEstatusServicio().equals("A1")){
                    if("S1".equals(session.getSecurityInstrument()) || "S2".equals(session.getSecurityInstrument()) || session.getSecurityInstrument().equals("T7")){
                        procesadoEscenarioAlterno25(session, data);
                    }else{
                        borraArchivoPush("a3");
                        menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_reactivar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bmovilViewsController.showReactivacion(consultaEstatus, currentPassword);
                            }
                        });
                    }
                }else{
                    menuSuiteViewController.showErrorMessage(com.evtabex.mbanking.login.R.string.only_error_catch_common);
                }
                break;
        }
    }

	/**
	 * Copies the login data into the session and persists it; it runs before the profile-change
	 * and alerts paths, and before the callback when no authentication version is loaded.
	 */
	private void storeSessionAfterLogin(ServerResponse response) {
		loginData = data;
		final Session session = Session.getInstance(SuiteAppLogin.appContext);
		session.setClientNumber(loginData.getClientNumber());
		session.setAccounts(loginData.getAccounts(),
				loginData.getServerDate(), loginData.getServerTime());
		session.setEmail(loginData.getEmailCliente());
		session.setNombreCliente(Tools.isEmptyOrNull(loginData
				.getNombreCliente()) ? "" : loginData.getNombreCliente());
		copyLoginDataToSession(session, loginData);
		if (null != loginData.getCatalogs()) {
			escribirCatalogos(loginData);
		}
		// The timeout is multiplied by 120000 before it is stored, e.g. a timeout of 5 becomes
		// 600000.
		loginData.getTimeout();
		session.setTimeout(loginData.getTimeout()
				* 120000);
		session.setValidity(0);
		session.storeSession();
	}
	
	 private static void copyLoginDataToSession(Session session, LoginData data)
		{
			
			// MF03 maps to avanzado, MF02 to recortado, MF01 and MF00 to basico; any other code
			// leaves the session profile as it was, and a null code throws NullPointerException.
			if(data.getPerfiCliente().equals("MF03"))
			{session.setClientProfile(Constants.Perfil.avanzado);}
			else if(data.getPerfiCliente().equals("MF02"))
			{session.setClientProfile(Constants.Perfil.recortado);}
			else if(data.getPerfiCliente().equals("MF01") || data.getPerfiCliente().equals("MF00"))
			{session.setClientProfile(Constants.Perfil.basico);}
			
			session.setCompaniaUsuario(data.getCompaniaTelCliente());
			session.setSecurityInstrument(data.getInsSeguridadCliente());
			session.setEstatusIS(data.getEstatusIS());
			session.setAuthenticationJson(data.getAuthenticationJson());
			
			// Each catalog is updated only when the reply carries it; missing catalogs are left
			// untouched here.
			if(data.getCatalogoTiempoAire() != null){
				session.updateCatalogoTiempoAire(data.getCatalogoTiempoAire());
			}
			
			if(data.getCatalogoDineroMovil() != null){
				session.updateCatalogoDineroMovil(data.getCatalogoDineroMovil());
			}
			
			if(data.getCatalogoServicios() != null){
				session.updateCatalogoServicios(data.getCatalogoServicios());
			}
			if(data.getCatalogoMantenimientoSPEI() != null){
				session.updateCatalogoMantenimientoSPEI(data.getCatalogoMantenimientoSPEI());
			}

		}
	 
	 /**
		 * Invoked after a successful login operation to store the information
		 * retrieved from the server.
		 */
		public void escribirCatalogos(LoginData login) {
			// Stores the catalog versions before the catalogs themselves; storeSessionAfterLogin
			// calls this only when the login data has catalogs.
			final Session session = Session.getInstance(SuiteAppLogin.appContext);
			session.setCatalogVersions(login.getCatalogVersions());
			session.updateCatalogs(login.getCatalogs());
		}
		
		private void procesadoEscenarioAlterno25(Session session, LoginData data){
				// Uses the instrument status from the login data and writes it into the session
				// first. A1 or EC with a softtoken active or the softtoken service set asks to
				// reactivate, and on confirmation wipes the activation and opens softtoken
				// authentication. A1 or EC without either goes to procesadoEscenarioAlterno27; any
				// other status goes to procesadoEscenarioAlterno26.
				String estatus = data.getEstatusIS();
				session.setEstatusIS(estatus);
				
				if(estatus.equals("A1") || estatus.equals("EC")){
					if(session.isSofttokenActivado() || PropertiesManager.getCurrent().getSofttokenService()){
						borraArchivoPush("a4");
						menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_reactivar, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								appDesactivate();
								SuiteAppLogin.getInstance().getCallBackLogin().returDesactivada();

								bmovilViewsController.showAutenticacionSoftoken(consultaEstatus, currentPassword);
							}
						});
					}else {
						procesadoEscenarioAlterno27();
					}
				}else{
					procesadoEscenarioAlterno26();
				}
			}
		
		private void appDesactivate() {
			
					if(Server.ALLOW_LOG) {
						Log.d(">> Orbit-Dev", "[EA#25] Entra en OK del alert");
						Log.d(">> Orbit-Dev", "[EA#25] Genera clase GeneraOTPSTDelegate");
					}
					// The softtoken flags are cleared only when the token is actually deleted; the
					// activation flag below is cleared regardless.
					GeneraOTPSTDelegate generateOTPDelegate = new GeneraOTPSTDelegate();
					if(Server.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] Borra el token");
					if (generateOTPDelegate.borraToken()) {
							if(ServerCommons.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] Borra el token >> true");
							PropertiesManager.getCurrent().setSofttokenActivated(false);	
							PropertiesManager.getCurrent().setSofttokenService(false);
						}
					PropertiesManager.getCurrent().setBmovilActivated(false);
					if(Server.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] BmovilActivated >> false");
					
					// Keystore cleanup failures are logged and do not stop the session reset
					// below.
					try {
						KeyStoreWrapper keyStoreWrapper = KeyStoreWrapper.getInstance(SuiteAppLogin.appContext);
						if(Server.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] DatosBMovil Borrado Inicio - Softoken>"	+ DatosBmovilFileManager.getCurrent().getSoftoken() + " - Activado>" + DatosBmovilFileManager.getCurrent().getActivado());
						DatosBmovilFileManager.getCurrent().setSoftoken(false);
						DatosBmovilFileManager.getCurrent().setActivado(false);
						keyStoreWrapper.setSeed(" ");
						keyStoreWrapper.setPaqueteServicio(" ");
						keyStoreWrapper.borrarKeychain();
						if(Server.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] DatosBMovil Borrado Fin - Softoken>"	+ DatosBmovilFileManager.getCurrent().getSoftoken() + " - Activado>" + DatosBmovilFileManager.getCurrent().getActivado());
					}catch (Exception ex){
						if(Server.ALLOW_LOG) Log.d(TAG, "Error procesadoEscenarioAlterno25: "+ex.toString() );
					}
					if(Server.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] Borra Session Inicio");
					
				// Finishes by blanking the keychain entries and clearing the session through
				// borrarKeychain.
				borrarKeychain();	
				if(Server.ALLOW_LOG) Log.d(">> Orbit-Dev", "[EA#25] Borra Session Fin");
			
		}

	private void borrarKeychain(){
			// Blanks each keychain entry with a single space. The finally block clears the session
			// even after an exception and restores the username, so the phone number survives the
			// reset.
			KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(SuiteAppLogin.appContext);
			try{
				kswrapper.setUserName(" ");
				kswrapper.setSeed(" ");
				kswrapper.setCENTRO(" ");
				kswrapper.setPaqueteServicio(" ");
				kswrapper.setTipoToken(" ");
				kswrapper.setNip(" ");
				kswrapper.setseed2(" ");
				if(Server.ALLOW_LOG){
					Log.i(this.getClass().getName(),"Eliminando datos de KeyChain...");
					Log.i("Key-> ", "UserName: "+kswrapper.getUserName());
					Log.i("Key->", "Seed: "+kswrapper.getSeed());
					Log.i("Key->", "Centro: "+kswrapper.getCENTRO());
					Log.i("Key->", "PaqueteServicio: "+kswrapper.getPaqueteServicio());
					Log.i("Key->", "IUM: "+kswrapper.getseed2());
				}
			}catch(Exception ex){
				if(Server.ALLOW_LOG){
					Log.e(this.getClass().getName(), ex.getMessage());
				}
			}finally{
				String username = Session.getInstance(SuiteAppLogin.appContext).getUsername();
				Session.getInstance(SuiteAppLogin.appContext).clearSession();
				Session.getInstance(SuiteAppLogin.appContext).setUsername(username);
			}
		}
		
		private void procesadoEscenarioAlterno26(){
			// Clears the keychain before the alert; the listener from process() then opens
			// reactivation.
			borrarKeychain();
			menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.alert_estado_instrumento_distintoA1, process());
		}
		
		private void procesadoEscenarioAlterno27(){
			borraArchivoPush("a5");
			// On confirmation the activation flags are cleared, the seed is set to "0", the
			// keychain is blanked and softtoken authentication opens; a keystore error is logged
			// and the remaining steps still run.
			menuSuiteViewController.showInformationAlert(com.evtabex.mbanking.login.R.string.bmovil_activacion_alerta_reactivar, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PropertiesManager.getCurrent().setBmovilActivated(false);
					DatosBmovilFileManager.getCurrent().setActivado(false);
					// Borrado de Token
					try {
						KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(SuiteAppLogin.appContext);
						kswrapper.setSeed("0");
					} catch (Exception e) {
						if (Server.ALLOW_LOG) {
							Log.e(TAG, "Error procesadoEscenarioAlterno27: "+e.getMessage());
						}
					}
					borrarKeychain();
					bmovilViewsController.showAutenticacionSoftoken(consultaEstatus, currentPassword);
				}
			});
		}
		
		public DialogInterface.OnClickListener process(){
			// The listener closes the dialog before opening reactivation with the stored status
			// and password.
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					bmovilViewsController.showReactivacion(consultaEstatus, currentPassword);
				}
			};

		}
	

		public void doNetworkOperation(int operationId,	Hashtable<String, ?> params,BaseViewController caller, boolean isJson,Class<?> handler) {
			// Both overloads forward to the application's invokeNetworkOperation; analyzeResponse
			// handles each operation id this class sends.
			SuiteAppLogin.getInstance().getBmovilApplication().invokeNetworkOperation(operationId, params,caller, isJson, handler);

		}

	    public void doNetworkOperation(int operationId,	ParametersTO parameters,BaseViewController caller, boolean isJson,Class<?> handler) {
	  		// Variant for requests described by ParametersTO, which carries the method, headers
	  		// and body.
	  		SuiteAppLogin.getInstance().getBmovilApplication().invokeNetworkOperation(operationId,parameters, caller, isJson, handler);

	  	}

		public String getLoginBiometricResponseSimulation(String operation) {
			// Returns the property named by operation from the simulation asset: null when the key
			// is missing, "" when the asset cannot be read. The stream is closed in every case.
			InputStream is = null;
			try{
				is = SuiteApp.appContext.getAssets().open("SimulacionAPICom.properties");
				Properties simulacion = new Properties();
				simulacion.load(is);
				return simulacion.getProperty(operation);
			}catch(IOException ioe){
				return "";
			}finally{
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		}

		public void getAllowed(final String phoneNumber) {
			// Posts a JSON body holding the phone number, forced through the arq service without
			// the extra cadena and with isJson false, unlike the login requests; the reply reaches
			// procesarAllowed through analyzeResponse.
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("cellphone", phoneNumber);
			} catch (JSONException e) {
				if(ServerCommons.ALLOW_LOG) {
					Log.e(TAG, "getAllowed: " + e.getMessage(), e.getCause());
				}
			}

			Hashtable<String, String> headerParams = new Hashtable<>();
			headerParams.put("Content-Type", ContentType.JSON.getContentType());

			ParametersTO parametersTO = new ParametersTO();
			parametersTO.setBodyRaw(jsonObject.toString());
			parametersTO.setBodyType(BodyType.RAW);
			parametersTO.setHeaders(headerParams);
			parametersTO.setMethodType(MethodType.POST);
			parametersTO.setParameters(new Hashtable<String, String>());
			parametersTO.setAddCadena(false);
			parametersTO.setForceArq(true);

			doNetworkOperation(AllowedControl.OPERACION_ALLOWED, parametersTO, menuSuiteViewController, false, PojoGeneral.class);
		}

		public void borraArchivoPush(String origen){
			// The origen tag only marks the caller in the log. The push file is deleted at once if
			// present, and also registered for deletion when the JVM exits.
			File app = new File("/data/user/0/com.evtabex.mbanking/files/API_PUSH");
			Log.d("pushArchivo",app.getAbsolutePath());
			if(app.exists()){
				Log.d("PushTrace","existe Archvivo"+origen);
				app.deleteOnExit();
				app.delete();
			}else{
				Log.d("PushTrace","No existe Archivo API_PUSH"+origen);
			}
		}
	private void deleteData() {
		// Resets the activation data and the session's user, company, seed and catalogs, and
		// deletes the softtoken, clearing its flag only on success. It then stores the session and
		// clears the keychain last.
		Tools.deleteFirstActivationData();
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		session.setUsername(null);
		session.setCompaniaUsuario(null);
		session.setApplicationActivated(false);
		session.setSeed(0L);
		session.setAceptaCambioPerfil(true);
		session.clearCatalogs(false);

		//{{Borrado de ToKen Softoken}}
		GeneraOTPSTDelegate generateOTPDelegate = new GeneraOTPSTDelegate();
		if (generateOTPDelegate.borraToken()) {
			PropertiesManager.getCurrent().setSofttokenActivated(false);
		}

		session.storeSession(); //guarda los datos
		KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(SuiteAppLogin.appContext);
		kswrapper.borrarKeychain();
	}

}
