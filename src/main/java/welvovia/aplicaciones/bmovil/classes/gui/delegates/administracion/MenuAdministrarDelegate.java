/*
 * Builds the administration menu and answers the screens that use it. getDatosMenu returns ordered
 * two-element entries of option code and title, each gated by the client profile, session flags,
 * account counts and a hideProduct control value; performAction passes a chosen code back to the
 * menu view controller. The request methods send numbered network operations through
 * doNetworkOperation, and analyzeResponse sends each reply to the matching handler by its result
 * type or operation id. The overrides near the end describe the consultaLimites operation for the
 * confirmation screen. Every step reads the Session singleton, and menuAdministrarViewController
 * must be set before these methods run, because they dereference it.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarViewController;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ActualizarCuentasResult;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarMontos;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultarLimitesResult;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class MenuAdministrarDelegate extends DelegateBaseAutenticacion {
	public static final long MENU_ADMINISTRAR_DELEGATE_ID = 5680223055509522929L;

	/**
	 * Receives menu selections, alerts and every handled response, and serves as the parent source
	 * in doNetworkOperation; it stays null until setMenuAdministrarViewController is called.
	 */
	MenuAdministrarViewController menuAdministrarViewController;

	public MenuAdministrarViewController getMenuAdministrarViewController() {
		return menuAdministrarViewController;
	}

	public void setMenuAdministrarViewController(
			MenuAdministrarViewController menuAdministrarViewController) {
		this.menuAdministrarViewController = menuAdministrarViewController;
	}

	@Override
	public void performAction(Object obj) {
		// Only String codes are forwarded, which are the first elements of getDatosMenu entries;
		// any other object is ignored without feedback.
		if (obj instanceof String) {
			String opcion = (String) obj;
			menuAdministrarViewController.opcionSeleccionada(opcion);
		}
	}

	/**
	 * Builds the administration menu in display order. Each entry is a two-element list holding
	 * the option code, which performAction later receives, and the localized title.
	 */
	public ArrayList<Object> getDatosMenu() {
		// Entries are appended in the order they must be displayed. One of "16" or "01" is always
		// present, and so are "04" and "11", so the list always has at least three entries.
		ArrayList<Object> lista = new ArrayList<Object>();

		// This session is fetched with SuiteApp.appContext, while the later ones use
		// SuiteAppAdmonApi.appContext. The biometric and coexistence flags are read only from this
		// first one.
		Session session = Session.getInstance(SuiteApp.appContext);
		// In simulation mode the session flags are forced before the check below, so the
		// identification-methods entry ("16") always appears.
		if (Server.SIMULATION){
			session.setBiometric(true);
			session.setConvivencia(true);
			session.setBiometricFacial("002");
			session.setBiometricVoice("002");
		}
		// The identification-methods entry ("16") and the change-password entry ("01") are
		// mutually exclusive. "16" appears only when coexistence and biometrics are both on and
		// the facial value is exactly "002".
		if (session.isConvivencia()&& session.isBiometric()&& session.getBiometricFacial().equals("002")) {
			ArrayList<String> registro = new ArrayList<String>(2);
			registro.add("16");
			registro.add(SuiteAppAdmonApi.appContext
					.getString(R.string.administrar_metodos_de_identificacion_titulo));
			lista.add(registro);
		}else {
			ArrayList<String> registro = new ArrayList<String>(2);
			registro.add("01");
			registro.add(SuiteAppAdmonApi.appContext
					.getString(R.string.administrar_menu_cambiar_contrasena_titulo));
			lista.add(registro);
		}

		// All permission checks that follow use the client profile from this session.
		Session sessionAdmon = Session.getInstance(SuiteAppAdmonApi.appContext);

		// The entry code is "06" for every profile. Only the title differs: avanzado gets the
		// configure-amounts title and the rest get the bas_rec title.
		if (configurarMontos()) {
			// Both branches use the same cambioLimites permission check, so a profile without that
			// permission gets no "06" entry at all, whatever its level.
			if (Autenticacion.getInstance().mostrarOperacion(Operacion.cambioLimites, sessionAdmon.getClientProfile())) {
				ArrayList<String> registro = new ArrayList<String>(2);
				registro.add("06");
				registro.add(SuiteAppAdmonApi.appContext
						.getString(R.string.administrar_menu_configurarmontos_titulo));
				lista.add(registro);
			}

		} else {
			if (Autenticacion.getInstance().mostrarOperacion(Operacion.cambioLimites, sessionAdmon.getClientProfile())) {
				ArrayList<String> registro = new ArrayList<String>(2);
				registro.add("06");
				registro
						.add(SuiteAppAdmonApi.appContext
								.getString(R.string.administrar_menu_configurarmontos_bas_rec_titulo));
				lista.add(registro);
			}
		}

		// Entry "08" depends only on the configurarCorreo permission for the current profile.
		if (Autenticacion.getInstance().mostrarOperacion(Operacion.configurarCorreo, sessionAdmon.getClientProfile())) {
			ArrayList<String> registro = new ArrayList<String>(2);
			registro.add("08");
			registro.add(SuiteAppAdmonApi.appContext
					.getString(R.string.administrar_menu_configurarcorreo_titulo));
			lista.add(registro);
		}

		// Entry "04" has no condition and always follows the permission-gated entries above it.
		ArrayList<String> registro = new ArrayList<String>(2);
		registro.add("04");
		registro.add(SuiteAppAdmonApi.appContext.getString(R.string.administrar_menu_actualizarcuentas_titulo));
		lista.add(registro);

         // The hideProduct flag decides whether entry "17" is added. With "1000" it needs at least
         // one patrimonial or ILP account, with "0100" it needs both lists empty, and with "0010"
         // it is always added. Any other value adds nothing.
         switch (getHideProduct()) {
            case "1000":
                Log.d("PRODUCT_FLAG:", "Entro en 1000");
                // For example, with no patrimonial accounts and one ILP account, the size test is
                // true and "17" is appended right after "04".
                if(sessionAdmon.PatrimonialAcounts.size() > 0 || sessionAdmon.ILPAccounts.size() > 0){
                    showHideProductsOption(lista);
                }
                break;
             case "0100":
                 Log.d("PRODUCT_FLAG:", "Entro en 0100");
                 if(sessionAdmon.PatrimonialAcounts.isEmpty() && sessionAdmon.ILPAccounts.isEmpty()){
                     showHideProductsOption(lista);
                 }
                 break;
             case "0010":
                 Log.d("PRODUCT_FLAG:", "Entro en 0010");
                 showHideProductsOption(lista);
                 break;
             default:
                 Log.d("PRODUCT_FLAG:", "Entro en 0000");
                 //No agregar opcion - Valor por defecto
                 break;
        }

		//Indicaciones - Operar con Token
		Constants.Perfil clientProfile = Session.getInstance(
				SuiteAppAdmonApi.appContext).getClientProfile();

		// Inside the profile-change permission, basic profiles get entry "10" only when an eje
		// account exists, and recortado profiles get entry "12". Avanzado gets neither.
		if (Autenticacion.getInstance().mostrarOperacion(
                Operacion.cambioPerfil, sessionAdmon.getClientProfile())) {

			if (clientProfile == Constants.Perfil.basico) {

				// Mostrar opcion si hay cuenta eje
				if (esVisible()) {
					ArrayList<String> registro7 = new ArrayList<String>(2);
					registro7.add("10");
					registro7
							.add(SuiteAppAdmonApi.appContext
									.getString(R.string.administrar_menu_operar_con_token_titulo));
					lista.add(registro7);
				}
			} else if (clientProfile == Constants.Perfil.recortado) {
				ArrayList<String> registro8 = new ArrayList<String>(2);
				registro8.add("12");
				registro8.add(SuiteAppAdmonApi.appContext
						.getString(R.string.administrar_menu_recortado));
				lista.add(registro8);
			}
		}

		// Entry "11" has no condition and is added for every profile.
		ArrayList<String> registro9 = new ArrayList<String>(2);
		registro9.add("11");
		registro9
				.add(SuiteAppAdmonApi.appContext
						.getString(R.string.administrar_menu_consultar_contrato_titulo));
		lista.add(registro9);

		if (Autenticacion.getInstance().mostrarOperacion(Operacion.cambioCuenta, sessionAdmon.getClientProfile())) {
			// Both checks must pass. A client who has the cambioCuenta permission but only one
			// account does not get entry "03".
			if (mostrarCambioCuenta()) {
				ArrayList<String> registro1 = new ArrayList<String>(2);
				registro1.add("03");
				registro1.add(SuiteAppAdmonApi.appContext.getString(R.string.administrar_menu_cambiocuenta_titulo));
				lista.add(registro1);
			}
		 }

		if (Autenticacion.getInstance().mostrarOperacion(Operacion.suspenderCancelar, sessionAdmon.getClientProfile())) {
			ArrayList<String> registro3 = new ArrayList<String>(2);
			registro3.add("05");
			registro3.add(SuiteAppAdmonApi.appContext
					.getString(R.string.administrar_menu_supender_titulo));
			lista.add(registro3);
		}

		//SPEI cta primaria
		if (Autenticacion.getInstance().mostrarOperacion(Operacion.MantenimientoSpeimovil, sessionAdmon.getClientProfile())) {
			ArrayList<String> registroSpeiMov = new ArrayList<String>(2);
			registroSpeiMov.add("13");
			registroSpeiMov.add(SuiteAppAdmonApi.appContext
					.getString(R.string.bmovil_asociar_cuenta_telefono_menu_consultar));
			lista.add(registroSpeiMov);
		}

		return lista;
	}

	/**
	 * Returns true when the eje account's type is neither "TC" nor "CE". A null type also gives
	 * true, because each literal is compared through equals. The account itself is dereferenced
	 * directly, so an eje account has to exist.
	 */
	private boolean tipoValido() {
		boolean ret = false;
		Account cta = Tools.obtenerCuentaEje();
		String tipo = cta.getType();
		if(!"TC".equals(tipo) && !"CE".equals(tipo))
			ret = true;
		
		return ret;

	}
	
	/**
	 * True exactly when an eje account is found. getDatosMenu uses it to gate entry "10" for basic
	 * profiles.
	 */
	private boolean esVisible(){
		boolean ret = false;
		Account cta = Tools.obtenerCuentaEje();
		if(cta != null)
			ret = true;
		return ret;

	}

	/**
	 * True only for the avanzado profile. getDatosMenu uses it to choose the title of entry "06".
	 */
	boolean configurarMontos() {
		return Session.getInstance(SuiteAppAdmonApi.appContext)
				.getClientProfile() == Constants.Perfil.avanzado;
	}

	/**
	 * True for every profile except recortado.
	 */
	boolean ConsultarEstatusEnvioEstadodeCuenta() {
		return Session.getInstance(SuiteAppAdmonApi.appContext)
				.getClientProfile() != Constants.Perfil.recortado;
	}

	/**
	 * Sends operation 41 with an ActualizarCuentasResult handler. When analyzeResponse receives
	 * that result type, it passes the returned accounts to actualizacionDeCuentasExitosa.
	 */
	public void actualizarCuentas() {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The key set depends on the backend. Under ARQSERVICE only "ium" is sent. Otherwise the
		// phone number, client number and uppercase "IUM" are sent.
		if (ServerCommons.ARQSERVICE) {
			params.put("ium", session.getIum());
		} else {
			params.put("numeroTelefono", session.getUsername());
			params.put("numeroCliente", session.getClientNumber());
			params.put("IUM", session.getIum());
		}
		doNetworkOperation(41, params, true,
				new ActualizarCuentasResult(), menuAdministrarViewController);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Built only for warning and error replies, which are the ones sent to tracking.
		HashMap<String, String> paramTable;

		// On success the reply is matched by result type first and by operation id 66 last. A
		// successful reply that matches none of these is dropped, although the running flag is
		// still cleared below.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			if (response.getResponse() instanceof ActualizarCuentasResult) {
				actualizacionDeCuentasExitosa(((ActualizarCuentasResult) response
						.getResponse()).getAsuntos());
			} else if (response.getResponse() instanceof ConsultarLimitesResult) {
				showConfigurarMontos((ConsultarLimitesResult) response
						.getResponse());
			} else if (response.getResponse() instanceof ConsultaTerminosDeUsoData) {
				showTerminosDeUso(((ConsultaTerminosDeUsoData) response.getResponse()).getTerminosHtml());
			} else if (operationId==66) {
				// The cast relies on operation 66 being sent with a SolicitarAlertasData handler,
				// as solicitarAlertas does.
				procesaAlertas((SolicitarAlertasData)response.getResponse());
			}
		} else if (response.getStatus() == ServerResponse.OPERATION_WARNING) {
			// A warning is tracked and also shown to the user with the server's message text. Any
			// other non-success status is only tracked, and no alert is shown from here.
			paramTable = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackMenuAdministrar(paramTable);
			menuAdministrarViewController
					.showInformationAlert(response.getMessageText());
		} else {
			paramTable = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackMenuAdministrar(paramTable);
		}
		// Runs for every status, so the controller's running-task flag is reset even after errors
		// or replies that nothing handled.
		menuAdministrarViewController.setRunningTask(false);
	}

	@Override
	public void doNetworkOperation(final int operationId,
								   final Hashtable<String, ?> params, final boolean isJson,
								   final ParsingHandler handler,
								   final BaseViewController caller) {
		// Every request from this delegate goes out through a BmovilViewsController's application,
		// never through the inherited implementation.
		BmovilViewsController parent = null;
		// The menu controller's own parent is used when it is a BmovilViewsController. Otherwise
		// the application-wide views controller handles the request.
		if(menuAdministrarViewController.getParentViewsController() instanceof BmovilViewsController)
			parent = (BmovilViewsController)menuAdministrarViewController.getParentViewsController();
		else
			parent = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		parent.getBmovilApp().invokeNetworkOperation(operationId, params,
				isJson, handler, caller);
	}

	/**
	 * Receives the accounts that ActualizarCuentasResult.getAsuntos returned.
	 */
	private void actualizacionDeCuentasExitosa(Account cuentas[]) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// The session's account list is replaced before the updated accounts are shown.
		session.updateAccounts(cuentas);

		menuAdministrarViewController.muestraCuentasActualizadas();
	}

	/**
	 * Sends operation 43 with phone, client number and IUM only. It uses the same keys whether or
	 * not ARQSERVICE is set and includes no credentials, unlike realizaOperacion and
	 * conusltarLimitesJumpOp, which use the same id.
	 */
	public void consultarLimites() {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", session.getUsername());
		params.put("numeroCliente", session.getClientNumber());
		params.put("IUM", session.getIum());

		doNetworkOperation(43, params, true,
				new ConsultarLimitesResult(), menuAdministrarViewController);
	}

	/**
	 * Called by analyzeResponse for any successful ConsultarLimitesResult, whichever of the three
	 * limit requests produced it.
	 */
	private void showConfigurarMontos(ConsultarLimitesResult limites) {
		// User limits come first (per operation, daily, monthly), then maximum limits in the same
		// order.
		ConfigurarMontos configuracion = new ConfigurarMontos(
				limites.getLimusuOp(), limites.getLimusuDiario(),
				limites.getLimusuMensual(), limites.getLimmaxOp(),
				limites.getLimmaxDiario(), limites.getLimmaxMensual());
		menuAdministrarViewController.showConfigurarMontos(configuracion);
	}

	/**
	 * Receives the terms HTML extracted by analyzeResponse. The public no-argument overload below
	 * is the one that starts the request.
	 */
	private void showTerminosDeUso(String data) {
		menuAdministrarViewController.showTerminosDeUso(data);
	}

	public void showTerminosDeUso() {
		// Sends operation 65. For example, a basico or recortado client requests "MF01", and only
		// avanzado requests "MF03".
		Constants.Perfil perfil = Session.getInstance(
				SuiteAppAdmonApi.appContext).getClientProfile();
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		// Avanzado requests the MF03 terms and every other profile requests MF01.
		paramTable.put("perfilCliente",
				perfil.equals(Constants.Perfil.avanzado) ? "MF03" : "MF01");
		doNetworkOperation(65, paramTable, true,
				new ConsultaTerminosDeUsoData(), menuAdministrarViewController);
	}

	private boolean mostrarCambioCuenta() {
		// Changing account is offered only when the session holds more than one account.
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// For example, a session with two accounts returns true. The accounts array is read
		// directly, so the session must hold one, even if it is empty.
		return session.getAccounts().length > 1;
	}

	/**
	 * Opens the confirmation screen with this delegate. The overrides below give its header, table
	 * rows and authentication factors for the consultaLimites operation, and the last two
	 * arguments are passed as 0.
	 */
	public void showConfirmacion() {
		int resSubTitulo = R.drawable.bmovil_configurarmontos_icono;
		int resTitulo = R.string.bmovil_configurar_montos_title;
		BmovilViewsController bmovilVC = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		bmovilVC.showConfirmacionAutenticacionViewController(this, resSubTitulo,
				resTitulo, 0, 0);
	}

	@Override
	public boolean mostrarContrasenia() {
		boolean val = false;
		Constants.Perfil perfil = Session.getInstance(
				SuiteAppAdmonApi.appContext).getClientProfile();
		val = Autenticacion.getInstance().mostrarContrasena(
				Operacion.consultaLimites, perfil);
		return val;
	}

	@Override
	public boolean mostrarCVV() {
		boolean val = false;
		Constants.Perfil perfil = Session.getInstance(
				SuiteAppAdmonApi.appContext).getClientProfile();
		val = Autenticacion.getInstance().mostrarCVV(
				Operacion.consultaLimites, perfil);
		return val;
	}

	@Override
	public boolean mostrarNIP() {
		boolean val = false;
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		val = Autenticacion.getInstance().mostrarNIP(
				Operacion.consultaLimites, perfil);
		return val;
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		TipoOtpAutenticacion tipoOTP = null;
		Constants.Perfil perfil = Session.getInstance(
				SuiteAppAdmonApi.appContext).getClientProfile();
		// A failure in Autenticacion is logged and reported as null, meaning no OTP is requested.
		try {
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(
					Constants.Operacion.consultaLimites, perfil);
		} catch (Exception ex) {
			Log.e(this.getClass().getName(),
					"Error on Autenticacion.tokenAMostrar execution.", ex);
			tipoOTP = null;
		}
		return tipoOTP;
	}

	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> tabla = new ArrayList<Object>();
		ArrayList<String> entrada = new ArrayList<String>();
		entrada.add("Operación");
		entrada.add("Consultar Límites");
		tabla.add(entrada);

		entrada = new ArrayList<String>();
		entrada.add("Perfil");

		Session session = Session
				.getInstance(menuAdministrarViewController);
		// Any profile other than avanzado or basico, recortado included, is labelled "MicroPago".
		if (Constants.Perfil.avanzado.equals(session.getClientProfile())) {
			entrada.add("Avanzado");
		} else if (Constants.Perfil.basico
				.equals(session.getClientProfile())) {
			entrada.add("Básico");
		} else {
			entrada.add("MicroPago");
		}
		tabla.add(entrada);
		return tabla;
	}

	@Override
	public void realizaOperacion(
			final ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController,
			final String contrasenia, final String nip, final String asm,
			final String cvv, final String cuentaDestino) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		// Null credentials become empty strings because Hashtable rejects null values, so every
		// key is always sent. Under ARQSERVICE only the lowercase "ium" goes out.
		if (!ServerCommons.ARQSERVICE) {
			paramTable.put("numeroTelefono", session.getUsername());
			paramTable.put("IUM", session.getIum());
			paramTable.put("cveAcceso", (null == contrasenia) ? "" : contrasenia);
			paramTable.put("tarjeta5Dig", (null == cuentaDestino) ? "" : cuentaDestino);
			paramTable.put("codigoNIP", (null == nip) ? "" : nip);
			paramTable.put("codigoCVV2", (null == cvv) ? "" : cvv);
			paramTable.put("codigoOTP", (null == asm) ? "" : asm);
	
			if (Server.ALLOW_LOG)
				Log.d(">> CGI",
						"Perfil peticion >> "
								+ session.getClientProfile().name());
	
			// The authentication string is built for consultaLimites and the current profile, the
			// same operation the factor queries above use.
			paramTable.put("cadenaAutenticacion", Autenticacion.getInstance()
							.getCadenaAutenticacion(Operacion.consultaLimites,
									session.getClientProfile()));
			paramTable.put("versionFlujo", Constants.APPLICATION_VERSION);
		} else {
			paramTable.put("ium", session.getIum());
		}

		// The response is delivered to the confirmation screen, not to the menu controller.
		doNetworkOperation(43, paramTable, true,
				new ConsultarLimitesResult(),
				confirmacionAutenticacionViewController);
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.administrar_menu_configurarmontos_bas_rec_titulo;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_configurarmontos_icono;
	}

	@Override
	public String getTextoTituloResultado() {
		return menuAdministrarViewController
				.getString(R.string.transferir_detalle_operacion_exitosaTitle);
	}

	/**
	 * Runs the same limits query as realizaOperacion for the menu controller. It adds
	 * numeroCliente and an empty EN key, and the reply is handled by that controller.
	 */
	public void conusltarLimitesJumpOp(final MenuAdministrarViewController caller,
			final String contrasenia, final String nip, final String asm,
			final String cvv, final String cuentaDestino) {

		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Hashtable<String, String> paramTable = new Hashtable<String, String>();

		if (!ServerCommons.ARQSERVICE) {
			paramTable.put("numeroTelefono", session.getUsername());
			paramTable.put("IUM", session.getIum());
			paramTable.put("numeroCliente", session.getClientNumber());
			// Null inputs become empty strings before the table is handed to encryption, so each
			// of the three listed keys is present when that call runs.
			paramTable.put("cveAcceso", (null == contrasenia) ? "" : contrasenia);
			paramTable.put("tarjeta5Dig", (null == cuentaDestino) ? "" : cuentaDestino);
			paramTable.put("codigoNIP", (null == nip) ? "" : nip);
			paramTable.put("codigoCVV2", (null == cvv) ? "" : cvv);
			paramTable.put("codigoOTP", (null == asm) ? "" : asm);
			paramTable.put("EN", "");
			// Encriptar datos del usuario
			String cfrTagAttrID[] = new String[3];
			cfrTagAttrID[0] = "cveAcceso";
			cfrTagAttrID[1] = "codigoNIP";
			cfrTagAttrID[2] = "codigoCVV2";
			List<String> attID = Arrays.asList(cfrTagAttrID);
			// The context must be set before encriptaCadenaAutenticacion runs.
			Encripcion.setContext(SuiteAppAdmonApi.appContext);
			// Receives the filled table and the three key names. cadenaAutenticacion and
			// versionFlujo are added after this call, so they are not among the listed keys.
			Encripcion.encriptaCadenaAutenticacion(paramTable, attID);
	
			if (Server.ALLOW_LOG)
				Log.d(">> CGI",
						"Perfil peticion jump >> "
								+ session.getClientProfile().name());
	
			paramTable.put("cadenaAutenticacion", Autenticacion.getInstance()
									.getCadenaAutenticacion(
											Operacion.consultaLimites,
											session.getClientProfile()));
			paramTable.put("versionFlujo", Constants.APPLICATION_VERSION);
		} else {
			paramTable.put("ium", session.getIum());
		}

		doNetworkOperation(43, paramTable, true,
				new ConsultarLimitesResult(), caller);
	}

	/**
	 * A null code also leads to the alert, because the literal "01" is the receiver of equals.
	 */
	private void procesaAlertas(SolicitarAlertasData alertasData){
		// si el codValidacionAlertas viene '01' se hace el cambio de perfil,
		// de lo contrario se muestra el alert de alertas no habilitadas
		String codValidacionAlertas = alertasData.getValidacionAlertas();
		if("01".equals(codValidacionAlertas)){
			
			menuAdministrarViewController.cambioPerfilfromDelegate();
		}else{
			menuAdministrarViewController.showInformationAlert(menuAdministrarViewController.getString(R.string.admin_validacion02ca));
		}
		
	}
	
	/**
	 * Sends operation 66 with the phone number, IUM, the eje account number as numeroTarjeta, and
	 * the user's carrier. The session here comes from the view controller's context.
	 */
	public void solicitarAlertas() {
		// obtenerCuentaEje can return null, as esVisible allows, so call this only when an eje
		// account exists.
		Session session = Session.getInstance(menuAdministrarViewController);
		Account cuenta = Tools.obtenerCuentaEje();

		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("IUM", session.getIum());
		paramTable.put("numeroTarjeta", cuenta.getNumber());
		paramTable.put("companiaCelular", session.getCompaniaUsuario());

		// Operation 66 is recognised in analyzeResponse by this id, not by its result type.
		doNetworkOperation(66, paramTable, true,
				new SolicitarAlertasData(), menuAdministrarViewController);
	}
	
	/**
	 * Produces a map with five fixed keys, which analyzeResponse passes to TrackMenuAdministrar
	 * for warning and error replies only.
	 */
	private HashMap<String, String> creaMapTracking(ServerResponse response) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Null values become "_" so every key has a value. The status is written in decimal, for
		// example status 1 becomes "1".
		String CodigoMensaje = response.getMessageCode() == null ? "_" : response.getMessageCode();
		String EstatusCodigo = String.valueOf(response.getStatus());
		String EstatusInstrumento = session.getEstatusIS() == null ? "_" : session.getEstatusIS();
		String NumCelular = session.getUsername() == null ? "_" : session.getUsername();
		String TipoInstrumento = session.getSecurityInstrument()!= null ? session.getSecurityInstrument() : "_";

		map.put("CodigoMensaje", CodigoMensaje);
		map.put("EstatusCodigo", EstatusCodigo);
		map.put("EstatusInstrumento", EstatusInstrumento);
		map.put("NumCelular", NumCelular);
		map.put("TipoInstrumento", TipoInstrumento);

		return map;
	}

	/**
	 * Reads the "hideProduct" control value that getDatosMenu switches on.
	 */
	public String getHideProduct() {

		// A new AllowedControl is created on each call and its value is returned unchanged.
		// getDatosMenu compares it against "1000", "0100" and "0010", and any other value adds no
		// entry.
		AllowedControl myAm = new AllowedControl(SuiteAppAdmonApi.appContext);
		return myAm.getAllowedData("hideProduct");
	}


	/**
	 * Appends entry "17" at the current end of the list, which in getDatosMenu places it right
	 * after "04".
	 */
	private void showHideProductsOption(ArrayList<Object> lista){
		ArrayList<String> registro = new ArrayList<String>(2);
		registro.add("17");
		registro
				.add(SuiteAppAdmonApi.appContext
						.getString(R.string.administrar_menu_ocultarproductos_titulo));
		lista.add(registro);
	}
}
