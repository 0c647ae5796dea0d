/*
 * Drives the login screen: it checks the credentials, builds and encrypts the login request, and
 * sends the server's reply either to the next screen or back to the login callback. login sends
 * operation 3. analyzeResponse handles operation 3 or 348 by filling the data, consultaEstatus and
 * responseGlobal fields and saving the session when the service status is A1; for other statuses
 * it branches through routeByServiceStatus, routeContratacionStatus and routeRemainingStatus. On
 * the A1 path it may send operation 66 through solicitarAlertas, whose reply goes to
 * procesaAlertas. Those helpers read the fields stored by the login reply, so the login reply must
 * be handled first.
 */
package welvovia.classes.gui.delegates.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.login.R;
import com.evtabex.mbanking.login.SuiteAppLogin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TYPE_SOFTOKEN;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BeneficiosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.login.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.Catalog;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.classes.gui.controllers.login.BaseViewController;
import welvovia.classes.gui.controllers.login.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import dorvara.classes.common.LogUtils;
import dorvara.classes.common.PropertiesManager;

/**
 * Acts as the delegate of MenuSuiteViewController. It holds the last login reply between the
 * network callback and the dialog listeners that later act on it.
 */
public class MenuSuiteDelegate extends BaseDelegate {

	/**
	 * Log tag used by the keystore-clearing paths when they catch an exception.
	 */
	private final String TAG = MenuSuiteDelegate.class.getSimpleName();
	
	/**
	 * Value written to storeSessionType just before the session is persisted after a successful A1
	 * login.
	 */
	private static final String STORE_SESSION_LOGIN = "sessionLogin";

	
	/**
	 * Created by the constructor and bound back to this delegate. It is the caller passed to every
	 * network operation and the host of every alert shown here.
	 */
	private MenuSuiteViewController menuSuiteViewController;

	/**
	 * Taken from the bmovil application when the delegate is built. It opens the activation,
	 * unlock, suspension, contracting, reactivation, profile-change and softtoken screens.
	 */
	private BmovilViewsController bmovilViewsController;

	/**
	 * Password from the last login call, kept so the activation, reactivation and softtoken
	 * authentication screens can be opened with it after the reply arrives.
	 */
	String currentPassword;
	/**
	 * Set to STORE_SESSION_LOGIN only by storeSessionAfterLogin.
	 */
	private String storeSessionType;
	private boolean bMovilSelected;
	
	/**
	 * Parsed login reply for operation 3 or 348. It is read later by the alert and
	 * profile-migration handlers and by the dialog listeners.
	 */
	private LoginData data;
	/**
	 * Built from data by llenarConsultaEstatus for every successful login reply and passed on to
	 * each screen or callback that follows.
	 */
	private ConsultaEstatus consultaEstatus;
	/**
	 * Reply of the last operation that was not 66. procesaAlertas and the exit button of the
	 * update alert take the plain response text from it.
	 */
	private ServerResponse responseGlobal = null;

	/**
	 * Set to true before the dial intent is started in llamarLineaEvtabex.
	 */
	private boolean isCallActive;
		/**
		 * Separate copy of the login reply, assigned only by storeSessionAfterLogin.
		 */
		LoginData loginData;

	/**
	 * Keystore handle, assigned each time borrarKeychain runs.
	 */
	KeyStoreWrapper kswrapper;
	
	/**
	 * Constructor
	 */
	public MenuSuiteDelegate() {
		
		// The view controller is created here rather than injected, and setDelegate links it back
		// so its events reach this instance.
		menuSuiteViewController = new MenuSuiteViewController();
		menuSuiteViewController.setDelegate(this);
		bmovilViewsController = SuiteAppLogin.getInstance().getBmovilApplication().getBmovilViewsController();
		
	}

	public MenuSuiteViewController getMenuSuiteViewController() {
		return menuSuiteViewController;
	}

	

	/**
	 * Opens the phone dialer with the given number already filled in, so the user still has to
	 * place the call. If no activity can handle ACTION_DIAL, an error message is shown instead.
	 */
	public void llamarLineaEvtabex(String telNum) {
        try {
			// The flag is raised before startActivity, so it stays true even when the dialer
			// cannot be opened.
			isCallActive = true;
            Intent intent=new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + telNum));
			menuSuiteViewController.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
			menuSuiteViewController.showErrorMessage(menuSuiteViewController.getString(R.string.menuSuite_callErrorMessage));
        }
	}


	/**
	 * Builds the parameters for operation 3 and sends the request. The parameters are: user,
	 * password, device id (IU), app version, device brand and model, catalog versions and the
	 * authentication catalog version. The password is also stored in the session and in
	 * currentPassword for the screens opened after the reply.
	 */
	public void login(String username, String password) {
		
		currentPassword = password;
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		session.setPassword(password);
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("NT", username);
		params.put("NP", password);
		
		// The device id is built from the username and the session seed only when the session has
		// none yet. It is cached so that later logins send the same value.
		String ium = session.getIum();
		if (Tools.isEmptyOrNull(ium))
        {
            ium = Tools.buildIUMConnect(username, session.getSeed(), SuiteAppLogin.appContext);
			session.setIum(ium);
		}
		session.setUsername(username);
		params.put("IU", ium);
		params.put("VM", Constants.APPLICATION_VERSION);
		params.put("MM", android.os.Build.BRAND + android.os.Build.MODEL);
		
		// Catalog versions and catalogs come from the session. putCatalogVersions turns them into
		// the C1..MS parameters and sends "0" for any catalog that is missing.
		String tablaVersionCatalogosString[] =  session.getCatalogVersions();
		Catalog[] catalogos = session.getCatalogs();
		
		putCatalogVersions(session, params, tablaVersionCatalogosString, catalogos);
		
		// Get the Enums class Object
		Operacion[] enumValues = Operacion.values();
		// Counts the Operacion constants one by one. The count is then compared with the size of
		// the advanced authentication list.
		int cont = 0;
		
		for(Operacion opera : enumValues)
		{
			cont++;
		}
        
        if(Server.ALLOW_LOG) Log.d("MenuSuiteDelegate", "EL TAMAÑO DE ENUM OPERACION ES : " + cont);
		
		//Comprobar si la cantidad que contiene en el arreglo avanzado es igual al tamaño del enum
		int size =  Autenticacion.getInstance().getAvanzado().size();
		
		if(Server.ALLOW_LOG) Log.d("MenuSuiteDelegate", "este es el tamaño de operaciones" + size);

		// The stored authentication catalog version is sent only when the advanced list has
		// exactly one entry per Operacion constant. For example, with 40 constants and 40 entries
		// AU carries the file version; with 39 entries it is "0".
		if(size == cont)
		{
			if(Server.ALLOW_LOG) Log.d("MenuSuiteDelegate", "Es igual");
			params.put("AU", CatalogoAutenticacionFileManager.getCurrent().leerVersionArchivoCatalogoAutenticacion());
		}
		else
		{
			if(Server.ALLOW_LOG) Log.d("MenuSuiteDelegate", "No Es igual");
			params.put("AU", "0");
		}
		// EN is always sent as an empty value.
		params.put("EN","");
		Encripcion.setContext(SuiteAppLogin.appContext);
		// Encripcion gets the app context first and then the parameter table, with NP named as the
		// only field to encrypt, so the password is processed before the request leaves.
		Encripcion.encriptarPeticionString(params, Arrays.asList(new String[]{"NP"}), "*", "");
		
    	// Operation 3 is the id that analyzeResponse handles as a login reply. The true flag asks
    	// for the progress indicator.
    	doNetworkOperation(3, params, menuSuiteViewController, true, LoginData.class);
	}

	/**
	 * Fills the catalog version parameters. The stored versions are used only when exactly eight
	 * are present, mapped in order to C1, C4, C5, C8, TA, DM, SV and MS. Later steps overwrite
	 * entries with "0" when the catalog data itself is missing, so a version is never sent for a
	 * catalog the session does not hold.
	 */
	private void putCatalogVersions(Session session,
                          Hashtable<String, String> params, String[] tablaVersionCatalogosString,
                          Catalog... catalogos) {
		// An array of any other length adds none of these eight keys from stored versions. Only
		// the "0" defaults below can then add them.
		if(tablaVersionCatalogosString != null && tablaVersionCatalogosString.length == 8){
			params.put("C1", tablaVersionCatalogosString[0]);
			params.put("C4", tablaVersionCatalogosString[1]);
			params.put("C5", tablaVersionCatalogosString[2]);
			params.put("C8", tablaVersionCatalogosString[3]);
			
			params.put("TA", tablaVersionCatalogosString[4]);
			params.put("DM", tablaVersionCatalogosString[5]);
			params.put("SV", tablaVersionCatalogosString[6]);
			params.put("MS", tablaVersionCatalogosString[7]);
		}

		// If any of the first four catalogs is null, all four C keys are forced to "0", even when
		// valid versions were just copied. The array must hold at least four elements for these
		// index reads.
		if(catalogos[0] == null || catalogos[1] == null || catalogos[2] == null || catalogos[3] == null){
			if (Server.ALLOW_LOG) Log.d("Catálogo 0 nulo","Catálogo 0 nulo");
			params.put("C1", "0");
			params.put("C4", "0");
			params.put("C5", "0");
			params.put("C8", "0");
		}
		
		// Runs last so its "0" values win. For example, eight stored versions with no air-time
		// catalog in the session still send TA as "0".
		putMissingSessionCatalogs(session, params);
	}
	
	/**
	 * Sends "0" for each of the four session catalogs that is null and leaves present ones as
	 * already set.
	 */
	private void putMissingSessionCatalogs(Session session,
                           Hashtable<String, String> params) {
		if(session.getCatalogoTiempoAire() == null){
			params.put("TA", "0");
		}
		if(session.getCatalogoDineroMovil() == null){
			params.put("DM", "0");
		}
		if(session.getCatalogoServicios() == null){
			params.put("SV", "0");
		}
		if(session.getCatalogoMantenimientoSPEI() == null){
			params.put("MS", "0");
		}
	}

	/**
	 * Dispatches server replies by operation id. Id 66 carries the alert request result; ids 3 and
	 * 348 carry a login reply. Any other id only overwrites responseGlobal.
	 */
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		
		if(operationId == 66)
			procesaAlertas((SolicitarAlertasData)response.getResponse());
		else { //De lo contrario, procesa la operación original
			// Stored before the id check, so a later non-login reply replaces the response that
			// the alert handlers and the update dialog use.
			responseGlobal = response;
			if (operationId == 3 ||  operationId == 348) {
				Session session = Session.getInstance(SuiteAppLogin.appContext);
				
				// An optional-update status is treated as success, so the login continues without
				// the update alert; only failed replies can reach the mandatory-update check
				// below.
				if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL ||
						response.getStatus() == ServerResponse.OPERATION_OPTIONAL_UPDATE) {
					data = (LoginData) response.getResponse();
					consultaEstatus = new ConsultaEstatus();
					
					// consultaEstatus must be filled before any of the branches below, since each
					// one passes it on.
					llenarConsultaEstatus(data);
					
					Session.getInstance(SuiteAppLogin.appContext).setSecurityInstrument(data.getInsSeguridadCliente());

					// Status A1 is the only one that saves the session. Every branch inside it
					// ends with the return below, so the status routing further down never runs
					// for A1.
					if(data.getEstatusServicio().equals("A1")) {
						storeSessionAfterLogin(response);
						SharedPreferences bmovilPrefs = SuiteAppLogin.appContext.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
						// The stored "type" preference decides whether the profile-change screen
						// comes first. The default "false" matches neither "cd" nor "cp".
						String typeToActivate = bmovilPrefs.getString("type", "false");

						///<- MIGRACION DE PERFILES  -> ///

						if (typeToActivate.equals("cd") || typeToActivate.equals("cp")) {
							//Mostrar alerta de REtención
							bmovilViewsController.showCambioPerfil(data, consultaEstatus, responseGlobal);
						} else {
							// The alert request (operation 66) is sent only when ENROLLSTS ends in
							// "1" and both the Firma and MigraPerfil flags are set. Otherwise the
							// login data goes straight back to the callback.
							if(ServerCommons.ENROLLSTS.endsWith("1") && ServerCommons.Firma && ServerCommons.MigraPerfil) {
								solicitarAlertas();
							} else {
								SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, response.getResponsePlain());
                            }
							// The stored IVR value is reset to a single space on this path. The
							// CambioPerfil path leaves it as it was.
							ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).setIvr(" ");
						}
						return;
					}

					SuiteAppLogin.getInstance();
	        		// Outside the Bconnect flow, any status other than A1 is returned to the
	        		// callback with null login data, and no screen is opened here.
	        		if (!SuiteAppLogin.isActiveBconnectFlow()) {
	        			SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(null, consultaEstatus, response.getResponsePlain());
	        			return;
					}

					// The IVR call screen is used only when the stored IVR flag reads "true" and
					// the status is PA, PE, PS or CN. The second argument tells that screen
					// whether the status was CN.
					if (Boolean.TRUE.equals(ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).getIsIvr().equals("true")) &&
							(data.getEstatusServicio().equals("PA") || data.getEstatusServicio().equals("PE") ||
							data.getEstatusServicio().equals("PS") || data.getEstatusServicio().equals("CN"))) {
						bmovilViewsController.showCallingIVR(true, data.getEstatusServicio().equals("CN"));
					} else {
						routeByServiceStatus(session);
					}
				}
				else {
					// A failed reply whose message code equals the mandatory-update code opens the
					// update alert with no continue option. Any other failure shows the server
					// message and asks the callback to clear the password field.
					if(response.getMessageCode().equals(SuiteAppLogin.appContext.getString(R.string.menuSuite_update_mandatoryCode))) {
						showUpdateConfirmationAlert(response.getMessageText(), true, response.getUpdateURL());
					} else {
						menuSuiteViewController.showInformationAlert(response.getMessageText());
						SuiteAppLogin.getInstance().getCallBackLogin().limpiarPasswordLogin();
					}
				}
			}
		}
	}
	
	//<< Cambio Perfil
	private void procesaAlertas(SolicitarAlertasData response) {
		// Branches on the alert validation code and the client profile stored in the session. The
		// checks run in order: code "01" first, then an avanzado profile with any other code
		// returns straight to the callback, then "02", then "03" or "04". A code outside these for
		// a non-avanzado profile matches no branch, and nothing is shown.
		Session session = Session.getInstance(SuiteAppLogin.appContext);
        Perfil perfilCliente = session.getClientProfile();
		
		if("01".equals(response.getValidacionAlertas())) {
        	procesaAlertas01(perfilCliente);
        }
        else if (!"01".equals(response.getValidacionAlertas()) && perfilCliente == Perfil.avanzado) {
        	SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
        }
        else if ("02".equals(response.getValidacionAlertas())) {
        	procesaAlertas02(perfilCliente, session);
        }
        else if ("03".equals(response.getValidacionAlertas()) || "04".equals(response.getValidacionAlertas())) {
        	procesaAlertas03(perfilCliente, session);
        }
	}
	
	/**
	 * The token counts as active only when the security instrument is T3, T6 or one of the S1, S2
	 * and T7 softtoken values, and the instrument status in the session is A1.
	 */
	private boolean isTokenActivo() {
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		String instrumentoSeguridad = session.getSecurityInstrument();
		boolean activo = "T3".equals(instrumentoSeguridad) ||
						"T6".equals(instrumentoSeguridad) ||
						TYPE_SOFTOKEN.S1.value.equals(instrumentoSeguridad) ||
						TYPE_SOFTOKEN.S2.value.equals(instrumentoSeguridad) ||
						TYPE_SOFTOKEN.T7.value.equals(instrumentoSeguridad);
		boolean tokenActivado = "A1".equals(session.getEstatusIS());
		return activo && tokenActivado;
	}

	/**
	 * Handles code "01". An avanzado profile returns the login data. A basico profile with an
	 * active token opens the profile change. Otherwise the server date decides: before the date
	 * from getBi (or getRi for recortado) returns the login data, and on or after it opens the
	 * migration screen.
	 */
	private void procesaAlertas01(Perfil perfilCliente) {
		if (perfilCliente == Perfil.avanzado) 
        	SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
        else if (perfilCliente == Perfil.basico) {
        	if (isTokenActivo())
				bmovilViewsController.showCambioPerfil(data, consultaEstatus, responseGlobal);
        	else {
        		// A negative result means the server date is before the parsed date. An
        		// unparseable date gives 0 and so takes the migration branch.
        		if (validaDiaMenorSerDate(data.getBi()) < 0)
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
        		else
        			showMigraInformativo(false, true);
        	}
        }
        else if (perfilCliente == Perfil.recortado) {
        	if (validaDiaMenorSerDate(data.getRi()) < 0)
        		SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
        	else {
                // For recortado, the second flag passed to showMigraInformativo is the opposite of
                // the token state: an active token gives (true, false), no token gives (true,
                // true).
                if (isTokenActivo())
                    showMigraInformativo(true, false);
                else
        			showMigraInformativo(true, true);
        	}
        }
	}

	/**
	 * Handles code "02". Before the end date (getBf for basico, getRf for recortado) the user sees
	 * the remaining-days message and then returns to the callback; on or after it only alert EA44
	 * is shown.
	 */
	private void procesaAlertas02(Perfil perfilCliente, Session session) {
		if (perfilCliente == Perfil.basico) { //Mostrar alerta informativa: EA#44
			if (validaDiaMenorSerDate(data.getBf()) < 0) {//Mostrar alerta informativa luego ir al menú principal
				// The day count runs from the start date to the end date of the same profile. For
				// example, an end date thirty days after the start date puts 30 into the message.
				long dif = comparaFechasEnDias(data.getBi(),data.getBf());
				StringBuilder strBuildMessage = new StringBuilder(
						SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_rn41_loginapi)).append(
						" ").append(dif).append(" ").append(
						SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_sufijo_dias));
				// Only the basico branch saves the cambioPerfil flag and marks the profile change
				// as not accepted.
				session.saveBanderasBMovil("cambioPerfil", false, true);
				session.setAceptaCambioPerfil(false);
				muestraAlertaIrEMenuprincipal(strBuildMessage.toString());
				return;
			} else { //Mostrar alerta informativa: EA#44
				muestraAlertaEA44();
				return;
			}
		
		} else if (perfilCliente == Perfil.recortado) {
			if (validaDiaMenorSerDate(data.getRf()) < 0) {//Mostrar alerta informativa luego ir al menú principal
				long dif = comparaFechasEnDias(data.getRi(),data.getRf());
				StringBuilder strBuildMessage = new StringBuilder(
						SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_rn41_loginapi)).append(
								" ").append(dif).append(" ").append(
										SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_sufijo_dias));
				muestraAlertaIrEMenuprincipal(strBuildMessage.toString());
				return;
			}
			
			else {
				muestraAlertaEA44();
			}
		}
	}
	
	/**
	 * Shows an information alert whose single button first returns the stored login data to the
	 * callback and then dismisses the dialog. The login therefore only completes when the user
	 * presses it.
	 */
	private void muestraAlertaIrEMenuprincipal(String message) {
	
		menuSuiteViewController.showInformationAlert(SuiteAppLogin.appContext.getString(R.string.label_information), message,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog, final int which) {
						SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(data, consultaEstatus, responseGlobal.getResponsePlain());
						dialog.dismiss();
					}
				});		
	}

	/**
	 * Handles codes "03" and "04". Before the end date it shows the remaining-days message,
	 * counted from the server date to the date from getRi, and then returns to the callback; on or
	 * after the end date it shows alert EA45.
	 */
	private void procesaAlertas03(Perfil perfilCliente, Session session) {
		if (perfilCliente == Perfil.basico) {//Mostrar alerta informativa: EA#45
			if (validaDiaMenorSerDate(data.getBf()) < 0) {//Mostrar alerta informativa luego ir al menú principal
				SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy"); 
				// The server date is formatted in the same ddMMyyyy pattern as the reply dates so
				// comparaFechasEnDias can parse both. If getRi is ten days after today the message
				// shows 10, and a past date gives a negative count.
				String fechaHoy = sdf.format(session.getServerDate());
				long dif = comparaFechasEnDias(fechaHoy,data.getRi());
				StringBuilder strBuildMessage = new StringBuilder(
						SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_rn42_loginapi)).append(
						" ").append(dif).append(" ").append(
						SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_sufijo_dias));
				session.saveBanderasBMovil("cambioPerfil", false, true);
				session.setAceptaCambioPerfil(false);
				muestraAlertaIrEMenuprincipal(strBuildMessage.toString());
				return;
			}
			
			else {
				muestraAlertaEA45();
			}
		}
		else if(perfilCliente == Perfil.recortado) {
			if (validaDiaMenorSerDate(data.getRf()) < 0) {//Mostrar alerta informativa luego ir al menú principal
				SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy"); 
				String fechaHoy = sdf.format(session.getServerDate());
				long dif = comparaFechasEnDias(fechaHoy,data.getRi());
				StringBuilder strBuildMessage = new StringBuilder(
						SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_rn42_loginapi)).append(
								" ").append(dif).append(" ").append(
										SuiteAppLogin.appContext.getString(R.string.msg_alert_rn_sufijo_dias));
				muestraAlertaIrEMenuprincipal(strBuildMessage.toString());
				return;
			}
			
			else {
				muestraAlertaEA45();
			}
		}
	}
	
	/**
	 * Shows alert EA44 with a button that only dismisses the dialog. The login callback is not
	 * called here, so the user stays on this screen.
	 */
	private void muestraAlertaEA44() {
		menuSuiteViewController.showInformationAlert(SuiteAppLogin.appContext.getString(R.string.label_information),
												     SuiteAppLogin.appContext.getString(R.string.msg_serdate_mayor_diabasico_o_diarecortado_02),
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Same as muestraAlertaEA44 but with the EA45 message text. Its button also only dismisses the
	 * dialog.
	 */
	private void muestraAlertaEA45() {
		menuSuiteViewController.showInformationAlert(SuiteAppLogin.appContext.getString(R.string.label_information),
			     SuiteAppLogin.appContext.getString(R.string.msg_serdate_mayor_diabasico_o_diarecortado),
				 SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				 new DialogInterface.OnClickListener() {
	
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Compares the session's server date with a ddMMyyyy string and returns the sign from
	 * Date.compareTo: negative when the server date is earlier, 0 when equal, positive when later.
	 * A string that fails to parse also yields 0, so callers treat it like the same day.
	 */
	private int validaDiaMenorSerDate(String date) {
        int dif = 0;
        Session session = Session.getInstance(SuiteAppLogin.appContext);
        
        SimpleDateFormat sdf;
        String DATE_FORMAT = "ddMMyyyy";
        sdf = new SimpleDateFormat(DATE_FORMAT);
        
        Date serverDate = session.getServerDate();
        try {
            Date parsedDate = sdf.parse(date);
            dif = serverDate.compareTo(parsedDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return dif;
    }

	/**
	 * Opens the benefits screen for profile migration. First the login callback, response, status
	 * and data are handed to SuiteAppLogin, and a CambioPerfilDelegate is prepared in login mode.
	 * That delegate is registered in the views controller's map under a fixed key before the
	 * activity starts, so the new screen can find it.
	 */
	private void showMigraInformativo(Boolean realizaTransaccion, Boolean flujoLogin){
			//MIGRACION DE PERFILES
			SuiteAppAdmonApi.setCallBackBConnect(SuiteAppLogin.getInstance().getCallBackLogin());
			SuiteAppLogin.getInstance().setServerResponse(responseGlobal);
			SuiteAppLogin.getInstance().setConsultaEstatus(consultaEstatus);
			SuiteAppLogin.getInstance().setData(data);
			CambioPerfilDelegate cambioDelegate = new CambioPerfilDelegate();
			cambioDelegate.setIsFlujoLogin(true);
			cambioDelegate.setData(data);
			cambioDelegate.setConsultaEstatus(consultaEstatus);
			cambioDelegate.setResponseGlobal(responseGlobal);

			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().addDelegateToHashMap(-6369379760045356012L, cambioDelegate);
			Intent showMigraInformativo = new Intent(SuiteAppLogin.appContext, BeneficiosViewController.class);
			// The two flags travel as intent extras; the flujoLogin extra is the second argument,
			// not the delegate's own login-mode setting.
			showMigraInformativo.putExtra("realizaTransaccion", realizaTransaccion);
			showMigraInformativo.putExtra("flujoLogin", flujoLogin);
			SuiteAppLogin.appContext.startActivity(showMigraInformativo);
	}

	/**
	 * Sends operation 66 with the session username as phone number, the device id, the number of
	 * the account returned by Tools.obtenerCuentaEje and a fixed carrier name. The reply comes
	 * back to analyzeResponse and then to procesaAlertas.
	 */
	public void solicitarAlertas() {
		String user;
		String ium;
		String tarjeta;
		String asociacion;

		Session session = Session.getInstance(SuiteAppLogin.appContext);
		Account conSeleccionada = Tools.obtenerCuentaEje();

		user = session.getUsername();
		ium=session.getIum();
		tarjeta=conSeleccionada.getNumber();
		asociacion="TELCEL";

		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("numeroTelefono", user);
		paramTable.put("IUM", ium);
		paramTable.put("numeroTarjeta", tarjeta);
		paramTable.put("companiaCelular", asociacion);

		doNetworkOperation(66, paramTable, menuSuiteViewController, true, SolicitarAlertasData.class);

	}

	/**
	 * Routes login statuses other than A1 when the IVR screen is not used. PA and PE go to the
	 * alternate softtoken scenario or to activation, BI to unlock, S4 to lifting the suspension,
	 * and every other status continues in routeContratacionStatus.
	 */
	private void routeByServiceStatus(Session session) {
		ConfigPublicDataFileWrapper.getInstance(menuSuiteViewController).setIvr(" ");
		// The authentication catalog the login brought (AU), which the screens of these statuses read.
		session.saveAuthenticationData(true);
		if (data.getEstatusServicio().equals("PA") || data.getEstatusServicio().equals("PE")) {
			//Validar si el instrumento de seguridad es S1, S2 o T7
			if(session.getSecurityInstrument().equals("S1") || session.getSecurityInstrument().equals("S2") || "T7".equals(session.getSecurityInstrument())){
				procesadoEscenarioAlterno25(session, data);
			}else{//Continua con Activacion

			// The current activity is registered with the suite views controller before activation
			// is shown.
			SuiteAppLogin.getInstance().getSuiteViewsController().setCurrentActivityApp(menuSuiteViewController);
			bmovilViewsController.showActivacion(consultaEstatus, currentPassword, true);
			}

		}else if (data.getEstatusServicio().equals("BI")) {

			bmovilViewsController.showDesbloqueo(consultaEstatus);

		}else if (data.getEstatusServicio().equals("S4")) {

			bmovilViewsController.showQuitarSuspension(consultaEstatus);

		}else{
			routeContratacionStatus(session);
		}
	}

	/**
	 * C4 and CN show a confirmation alert and open contracting only when it is accepted. NE and PS
	 * open contracting at once. Every other status goes on to routeRemainingStatus.
	 */
	private void routeContratacionStatus(Session session) {
		if (data.getEstatusServicio().equals("C4") || data.getEstatusServicio().equals("CN")) {
			menuSuiteViewController.showInformationAlert(SuiteAppLogin.appContext.getString(R.string.bmovil_activacion_alerta_contratar),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bmovilViewsController.showContratacion(consultaEstatus, data.getEstatusServicio(), true);
						}
			});
		}else if (data.getEstatusServicio().equals("NE") || data.getEstatusServicio().equals("PS")){
					bmovilViewsController.showContratacion(consultaEstatus, data.getEstatusServicio(), true);
		} else {
			routeRemainingStatus(session);
		}
	}
	
	/**
	 * II with an S1, S2 or T7 instrument takes alternate scenario 25; with any other instrument it
	 * asks before reactivating. PB shows the blocked-PIN error, and any status not handled so far
	 * ends with the generic communications error.
	 */
	private void routeRemainingStatus(Session session) {
		if (data.getEstatusServicio().equals("II")) {
			//Validar si el instrumento de seguridad es S1, S2 o T7
			if("S1".equals(session.getSecurityInstrument()) || "S2".equals(session.getSecurityInstrument()) || "T7".equals(session.getSecurityInstrument())){
				procesadoEscenarioAlterno25(session, data);
			}else{
				menuSuiteViewController.showInformationAlert(R.string.bmovil_activacion_alerta_reactivar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bmovilViewsController.showReactivacion(consultaEstatus, currentPassword);
						}
				});
			}
		}else if (data.getEstatusServicio().equals("PB")){
			menuSuiteViewController.showErrorMessage(R.string.error_nip_bloqueado);
		}else{
			menuSuiteViewController.showErrorMessage(R.string.error_communications);
		}
	}

	/**
	 * Llena el objeto consultaEstatus con los datos de la respuesta para el login
	 * 
	 * @param response Respuesta login ó consulta Estatus
	 */
	private void llenarConsultaEstatus(LoginData response) {
		// The profile is computed from the AST profile, instrument and instrument status, so those
		// three setters must run before determinaPerfil reads them back.
		consultaEstatus.setCompaniaCelular(response.getCompaniaTelCliente());
		consultaEstatus.setEmailCliente(response.getEmailCliente());
		consultaEstatus.setEstatus(response.getEstatusServicio());
		consultaEstatus.setEstatusInstrumento(response.getEstatusInstrumento());
		// Replace setTipoInstrumento
		consultaEstatus.setInstrumento(response.getInsSeguridadCliente());
		// The client name is always blank here, and the phone number comes from the session
		// username set in login rather than from the reply.
		consultaEstatus.setNombreCliente("");
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		consultaEstatus.setNumCelular(session.getUsername());
		consultaEstatus.setNumCliente(response.getClientNumber());
		consultaEstatus.setPerfilAST(response.getPerfiCliente());
		consultaEstatus.setPerfil(Tools.determinaPerfil(
				this.consultaEstatus.getPerfilAST(),
				this.consultaEstatus.getInstrumento(),
				this.consultaEstatus.getEstatusInstrumento()));
		consultaEstatus.setEstatusAlertas(response.getEstatusAlertas());
		// The alert status is also written to the session so later screens can read it without the
		// status object.
		Session.getInstance(SuiteAppLogin.appContext).setEstatusAlertas(response.getEstatusAlertas());
		if(Server.ALLOW_LOG) Log.d("ConsultaEstatus",consultaEstatus.toString());
	}
	
	/**
	 * Store session to local persistence.
	 */
	private void storeSessionAfterLogin(ServerResponse response) {
		// Copies the A1 login reply into the session and then persists it. storeSession is called
		// last so the accounts, profile, catalogs, timeout and validity set above are all
		// included.
		loginData = (LoginData) response.getResponse();
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		session.setClientNumber(loginData.getClientNumber());
		
		session.setAccounts(loginData.getAccounts(),loginData.getServerDate(),loginData.getServerTime());
		session.setEmail(loginData.getEmailCliente());
		// A null or empty client name is stored as an empty string.
		session.setNombreCliente(Tools.isEmptyOrNull(loginData.getNombreCliente())	? "" : loginData.getNombreCliente());
        
		copyLoginDataToSession(session, loginData);
        
		// Catalog versions and catalogs are rewritten only when the reply brings catalogs, so
		// earlier ones stay otherwise.
		if(loginData.getCatalogs() != null) {
			escribirCatalogos(loginData);
		}
		
		loginData.getTimeout();
		// The timeout from the reply is multiplied by 120000 before it is stored; a value of 5
		// becomes 600000.
		session.setTimeout(loginData.getTimeout() * 120000);
		
		session.setValidity(0);
		storeSessionType = STORE_SESSION_LOGIN; 
		session.storeSession();
	}
	
	/**
	 * Maps the profile code to the session profile: MF03 to avanzado, MF02 to recortado, MF01 or
	 * MF00 to basico. Any other code leaves the stored profile as it was. The instrument, its
	 * status, the carrier and the authentication JSON are then copied over.
	 */
	private static void copyLoginDataToSession(Session session,
                                             LoginData loginData) {
		if(loginData.getPerfiCliente().equals("MF03")){
			session.setClientProfile(Perfil.avanzado);
		}
		else if(loginData.getPerfiCliente().equals("MF02")){
			session.setClientProfile(Perfil.recortado);
		}
		else if(loginData.getPerfiCliente().equals("MF01") || loginData.getPerfiCliente().equals("MF00")){
			session.setClientProfile(Perfil.basico);
		}
		
		session.setCompaniaUsuario(loginData.getCompaniaTelCliente());
		session.setSecurityInstrument(loginData.getInsSeguridadCliente());
		session.setEstatusIS(loginData.getEstatusIS());
		session.setAuthenticationJson(loginData.getAuthenticationJson());
		//Catalogos
		if(loginData.getCatalogoTiempoAire() != null) {
			session.updateCatalogoTiempoAire(loginData.getCatalogoTiempoAire());
		}
		if(loginData.getCatalogoDineroMovil() != null) {
			session.updateCatalogoDineroMovil(loginData.getCatalogoDineroMovil());
		}
		if(loginData.getCatalogoServicios() != null) {
			session.updateCatalogoServicios(loginData.getCatalogoServicios());
		}
		if(loginData.getCatalogoMantenimientoSPEI() != null) {
			session.updateCatalogoMantenimientoSPEI(loginData.getCatalogoMantenimientoSPEI());
		}		
	}
	/**
	 * Stores the version table before the catalogs. These versions are what putCatalogVersions
	 * reads on the next login.
	 */
	public void escribirCatalogos(LoginData response) {
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		session.setCatalogVersions(response.getCatalogVersions());
		session.updateCatalogs(response.getCatalogs());
	}
	
	/**
	 * Display an update confirmation alert to the user with "Update" and either "Continue" or "Exit" options
	 * 
	 * @param message Message to display to the user
	 * @param mandatory Flag indicating whether the update is mandatory; the "Continue" option is only displayed when false
	 * @param url URL to direct the user to if the "Update" option is selected
	 */
	public void showUpdateConfirmationAlert(String message, boolean mandatory, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SuiteAppLogin.appContext);
		builder.setTitle(R.string.menuSuite_update_alert_title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.menuSuite_update_alert_updateOption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (url.length() > 0) {
					// Check if the url already has the protocol header or not and act accordingly
					String newUrl = "";
					if(url.startsWith("http://") || url.startsWith("https://")) {
						newUrl = url;
					} else {
						newUrl = "http://" + url;
					}
					
					// Direct the user to the URL
					Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
					dialog.dismiss();
					SuiteAppLogin.appContext.startActivity(urlIntent);
				}
			}
		});
		
		if (!mandatory) {
			builder.setNegativeButton(R.string.alert_continue, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					Session session = Session.getInstance(SuiteAppLogin.appContext);
					// When the update is optional, continuing only dismisses the dialog; the
					// validity check has an empty body.
					if (session.getValidity() == 0)
					{
					}
				}
			});
		} else {
			builder.setNegativeButton(R.string.menuSuite_update_alert_exitOption, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Exit on a mandatory update returns to the callback with null login data, the
					// current status object and the plain text of responseGlobal.
					SuiteAppLogin.getInstance().getCallBackLogin().returnLoginApi(null, consultaEstatus, responseGlobal.getResponsePlain());
					
				}
			});
		}
        builder.show();
	}

	/**
	 * Alternate scenario 25 for softtoken instruments. It first saves the instrument status from
	 * the reply to the session. With status A1 and an activated softtoken, confirming the alert
	 * deletes the token, turns off both activation flags, blanks the stored seed, clears the
	 * keychain and session, tells the callback the app was deactivated and opens softtoken
	 * authentication. Status A1 without an activated softtoken goes to scenario 27, and any other
	 * status to scenario 26.
	 */
	private void procesadoEscenarioAlterno25(final Session session, LoginData data) {
		final String estatusIS = data.getEstatusIS();
		session.setEstatusIS(estatusIS);

		if(estatusIS.equals("A1")){//Continua flujo normal
			if (session.isSofttokenActivado()) {
				menuSuiteViewController.showInformationAlert(R.string.bmovil_activacion_alerta_reactivar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] Entra en OK del alert");
								LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] Genera clase GeneraOTPSTDelegate");

								GeneraOTPSTDelegate generaOTPSTDelegate = new GeneraOTPSTDelegate();
								LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] Borra el token");
								// The softtoken flag is cleared only when the token was actually
								// deleted. The bmovil flag below is cleared either way.
								if (generaOTPSTDelegate.borraToken()) {
									LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] Borra el token >> true");
									PropertiesManager.getCurrent().setSofttokenActivated(false);
								}
								// Solo modifico la activacion de BMOVIL
								// Cuando se genere el nuevo token pone en true la App
								PropertiesManager.getCurrent().setBmovilActivated(false);
								LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] BmovilActivated >> false");
								// A failure while writing the stored data or the seed is logged
								// and the flow carries on to clearing the session.
								try {
									KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(menuSuiteViewController);
									LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] DatosBMovil Borrado Inicio - Softoken>" + DatosBmovilFileManager.getCurrent().getSoftoken()
											+ " - Activado>" + DatosBmovilFileManager.getCurrent().getActivado());
									DatosBmovilFileManager.getCurrent().setSoftoken(false);
									DatosBmovilFileManager.getCurrent().setActivado(false);
									kswrapper.setSeed(" ");
									LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] DatosBMovil Borrado Fin - Softoken>" + DatosBmovilFileManager.getCurrent().getSoftoken()
											+ " - Activado>" + DatosBmovilFileManager.getCurrent().getActivado() + " - Seed>" + kswrapper.getSeed());
								} catch (Exception ex) {
									LogUtils.writeLogd(TAG, "Error procesadoEscenarioAlterno25: "+ ex.toString());
								}

								LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] Borra Session Inicio");
								borrarKeychain(session);
								LogUtils.writeLogd(">> CGI-Nice-Ppl", "[EA#25] Borra Session Fin");


								SuiteAppLogin.getInstance().getCallBackLogin().returDesactivada();
								bmovilViewsController.showAutenticacionSoftoken(consultaEstatus, currentPassword);

							}
						});
			}else{
				procesadoEscenarioAlterno27(session,data);
			}
		}else{
			procesadoEscenarioAlterno26(session, data);
		}
	}
		/**
		 * Overwrites the keystore user name, seed and CENTRO with a single space. The finally
		 * block clears the session but puts the username back, so the user name stays filled even
		 * if a keystore write throws.
		 */
		private void borrarKeychain(Session session) {
			kswrapper = KeyStoreWrapper.getInstance(SuiteAppLogin.appContext);
			try {
				kswrapper.setUserName(" ");
				kswrapper.setSeed(" ");
				kswrapper.setCENTRO(" ");

				if(Server.ALLOW_LOG) {
					Log.i(getClass().getName(), "Eliminando datos de KeyChain...");
					Log.i("Key-> ","UserName: " + kswrapper.getUserName());
					Log.i("Key->","Seed: " + kswrapper.getSeed());
				}
			} catch (Exception ex) {
				if (Server.ALLOW_LOG) {
					Log.e(TAG, "Error borrarKeychain: " + ex.getMessage());
				}
			}finally {
				String userName = Session.getInstance(SuiteAppLogin.appContext).getUsername();
				Session.getInstance(SuiteAppLogin.appContext).clearSession();
				Session.getInstance(SuiteAppLogin.appContext).setUsername(userName);
			}
		}
	/**
	 * Alternate scenario 26 clears the keychain and session before the alert appears. Its button
	 * then opens reactivation through the listener from process().
	 */
	private void procesadoEscenarioAlterno26(Session session, LoginData data) {
		borrarKeychain(session);
		menuSuiteViewController.showInformationAlert(R.string.alert_estado_instrumento_distintoA1, process());
	}
	/**
	 * Alternate scenario 27 changes nothing until the alert is confirmed. Then it turns off bmovil
	 * activation, sets the seed to "0", clears the keychain and session (which writes its own seed
	 * value), and opens softtoken authentication.
	 */
	private void procesadoEscenarioAlterno27(Session session, LoginData data) {
		menuSuiteViewController.showInformationAlert(R.string.bmovil_activacion_alerta_reactivar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Solo modifico la activacion de BMOVIL
						// Cuando borro la session tambien la cambio pero mejor aqui
						// Cuando se genere el nuevo token pone en true la App
						PropertiesManager.getCurrent().setBmovilActivated(false);
						DatosBmovilFileManager.getCurrent().setActivado(false);
						try {
							KeyStoreWrapper kswrapper = KeyStoreWrapper.getInstance(menuSuiteViewController);
							kswrapper.setSeed("0");
						}catch (Exception ex) {
							if (Server.ALLOW_LOG) {
								Log.e(TAG, "Error procesadoEscenarioAlterno27: "+ ex.getMessage());
							}
						}
						borrarKeychain(session);

						bmovilViewsController.showAutenticacionSoftoken(consultaEstatus, currentPassword);
					}
				});
	}
	/**
	 * Returns a listener that dismisses the dialog and opens reactivation with the current status
	 * and the password from the last login.
	 */
	public OnClickListener process() {
		return new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bmovilViewsController.showReactivacion(consultaEstatus, currentPassword);
			}
		};
	}

	/**
	 * Performs a network operation based on the specified operation code.
	 * @param operationId - The operation code to be performed.
	 * @param params - Parameters to be passed to the operation.
	 * @param caller - The class calling for the operation.
	 * @param activityIndicator - Whether the request must show a progress screen or not.
	 * @param classType - The expected return type of the operation.
	 */
	public void doNetworkOperation(int operationId, Hashtable<String,?> params, BaseViewController caller,
			boolean activityIndicator, Class<?> classType) {
		// Forwards the request to the bmovil application with this delegate's view controller as
		// caller. The ids sent here, 3 and 66, are the ones analyzeResponse handles.
		SuiteAppLogin.getInstance().getBmovilApplication()
				.invokeNetworkOperation(operationId,
						params, caller, activityIndicator, classType);
	}


	/**
	 * Validates the user entry of username and password.
	 * @param username - user input for username field
	 * @param password - user input for password field
	 * @return TRUE if both the fields are valid, FALSE if invalid.
	 */
	public boolean validarCampos(String username, String password) {
		// Checks run in a fixed order and the first failure wins: empty username, username under
		// 10 characters, empty password, then password length. Each failure shows an alert whose
		// button enables the menu buttons again, and the method returns false.
		if (Server.ALLOW_LOG) Log.d("LoginDelegate", "Aquí se debe validar los datos de acceso");
		Session session = Session.getInstance(SuiteAppLogin.appContext);
		if(username.length() == 0) {
			OnClickListener listener = createEnableButtonsClickListener();
			menuSuiteViewController.showInformationAlert(R.string.login_usernameCannotBeEmpty, listener);
			return false;
		} else if (username.length() < 10) {
			OnClickListener listener = createEnableButtonsClickListener();
			menuSuiteViewController.showInformationAlert(R.string.login_usernameTooShort, listener);
			return false;
		} else if (password.length() == 0) {
			OnClickListener listener = createEnableButtonsClickListener();
			int message;
			// An empty password gets a different message depending on whether the application is
			// already activated.
			if (session.isApplicationActivated()) {
				message = R.string.error_passwordCannotBeEmptyForLoginNew;
			} else {
				message = R.string.error_passwordCannotBeEmptyForActivation;
			}
			menuSuiteViewController.showInformationAlert(message, listener);
			return false;
		} else if (password.length() < 6 || password.length() == 7) {
			OnClickListener listener = createEnableButtonsClickListener();
			menuSuiteViewController.showInformationAlert(R.string.error_passwordTooShort, listener);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates a listener to enable the menu buttons
	 */
	private OnClickListener createEnableButtonsClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getMenuSuiteViewController().setButtonsDisabled(false);
			}
		};
	}
	
	/**
	 * Returns how many whole days the second ddMMyyyy date lies after the first, negative if it
	 * lies before. The millisecond difference is truncated by integer division, and a parse
	 * failure returns 0, the same as for equal dates.
	 */
	private long comparaFechasEnDias(String fchHoy, String fchCalcular) {
		final String DATE_FORMAT = "ddMMyyyy";
		SimpleDateFormat dateFormat;

        Date dateHoy = null;
        Date dateCalcular = null;
        
		try {
			dateFormat = new SimpleDateFormat(DATE_FORMAT);
			dateHoy = dateFormat.parse(fchHoy);
			dateCalcular = dateFormat.parse(fchCalcular);
		} catch (ParseException ex) {
			if (Server.ALLOW_LOG) Log.e("contratacion fechas", "Error en converison de fechas");
			return 0;
		}
		
		Calendar calendarHoy = Calendar.getInstance();
		Calendar calendarCalcular = Calendar.getInstance();
		calendarHoy.setTime(dateHoy);
		calendarCalcular.setTime(dateCalcular);
		
		long msDiff = calendarCalcular.getTimeInMillis() - calendarHoy.getTimeInMillis();
		return msDiff / (1000 * 60 * 60 * 24);
	}
}
