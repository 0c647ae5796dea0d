/*
 * Runs the profile change between the basic and advanced profiles, with the recortado profile also
 * handled. From session data it decides whether a change is offered, shows the prompts, sends
 * numbered network operations through the Bmovil application's invokeNetworkOperation, and
 * continues the flow from the replies that come back to analyzeResponse. A signature reply (156)
 * leads to the migration (130) or to the client operation (176). The change itself (27) ends on
 * the results screen or, for a downgrade, in storing the session and opening the main menu from
 * sessionStored. The target profile code, the downgrade flag, the folio and the screens that
 * receive replies live in instance fields, so the screen setters must run before the operations
 * that send replies to those screens.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TYPE_SOFTOKEN;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ActivationPerfilController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BeneficiosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ContratacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.FirmaAutografaViewController;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CambioDePerfilData;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CambioTelefono;
import welvovia.aplicaciones.bmovil.classes.model.administracion.FirmaData;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import welvovia.aplicaciones.resultados.views.ContratacionAutenticacionActivity;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.AutenticacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.controllers.administracion.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.MigraBasicoData;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.SessionStoredListener;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.classes.common.PropertiesManager;

/**
 * The delegate keeps state between a request and its reply, so one instance must serve the whole
 * flow. This is why it registers itself under CAMBIO_PERFIL_DELEGATE_ID in the views controller.
 */
public class CambioPerfilDelegate extends DelegateBaseAutenticacion implements SessionStoredListener {
	
	/**
	 * Key for this delegate in the views controller's delegate map: added in
	 * validarCambioPerfilAvanzado and removed in cambioPerfilCancelado.
	 */
	public static final long CAMBIO_PERFIL_DELEGATE_ID = -6369379760045356012L;
	
	private static final String TAG = "CambioPerfilDelegate";

	/**
	 * Read by accionBotonResultados with auto-unboxing, so it must never be set to null through
	 * setIsFlujoLogin or that method throws.
	 */
	private Boolean isFlujoLogin = false;

	/**
	 * When true, a successful operation 27 only marks the session as basic and stores it, skipping
	 * the results screen. realizaOperacion resets it to false whenever the session profile is
	 * basic.
	 */
	private boolean changeAdvancedToBasic = false;
	
	/**
	 * Target profile code sent as "perfilNuevo": "MF03" is treated as advanced by
	 * isAdvancedNuevoPerfil, and "MF01" is what the basic-downgrade check assigns.
	 */
	private String nuevoPerfil = null;
	
	/**
	 * Indica si se lanza el mensaje de cambio de perfil.
	 */
	private boolean cambioPerfil = false;
	
	/**
	 * Filled from the CambioDePerfilData reply to operation 27 and shown as the second row of the
	 * results table. It stays null if that reply had another type.
	 */
	private String folio;
	
	/**
	 * Screen that receives replies to operations 156 and 176; its flujoLogin field picks between
	 * the soft-token path and the in-app path.
	 */
	private FirmaAutografaViewController controller;
	
	private LoginData data;
	
	private ServerResponse responseGlobal;
	
	/**
	 * Set by setOperacionTransferirEnCurso; it switches the results button between going back to
	 * the transfer and returning to the menu.
	 */
	private boolean vienedeTransferir = false;
	
	private ConsultaEstatus consultaEstatus;
	
	/**
	 * Screen that receives replies to operations 27, 66 and 130 and shows their alerts; it must be
	 * set before cambioPerfilCancelado, realizaOperacion or mostrarIngresoDatos, which dereference
	 * it.
	 */
	private BaseViewController ownerController;
	
	/**
	 * Static, so every instance shares these two screens. After a successful operation 27 each is
	 * finished, but only if it holds the expected controller type.
	 */
	public static AppCompatActivity activacionPerfilController;
	public static AppCompatActivity cambioPerfilViewController;

	/**
	 * Activity used for the preferences written on operation 176 and for the UI thread in
	 * sessionStored. realizaOperacion overwrites it with its controller argument when the profile
	 * is basic.
	 */
	private AppCompatActivity baseViewController;
		
	private BaseViewController transferirController;
	
	/**
	 * Set true once the change prompt has been shown on the UI thread.
	 */
	private boolean cambioPerfilLogin = false;
	
	public Boolean getIsFlujoLogin() {
		return isFlujoLogin;
	}

	public void setIsFlujoLogin(Boolean isFlujoLogin) {
		this.isFlujoLogin = isFlujoLogin;
	}
	
	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}

	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
	}
	
	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}
	
	public ServerResponse getResponseGlobal() {
		return responseGlobal;
	}

	public void setResponseGlobal(ServerResponse responseGlobal) {
		this.responseGlobal = responseGlobal;
	}
	
	/**
	 * Determina si el usuario puede hacer un cambio de perfil de b&aacute;sico a avanzado.
	 * @return true si el usuario puede hacer el cambio a perfil avanzado, false en caso contrario
	 */
	public boolean validarCambioPerfilAvanzado(final AppCompatActivity activity) {
		// Registers before any prompt, so the views controller can route later callbacks back to
		// this same instance.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().addDelegateToHashMap(CAMBIO_PERFIL_DELEGATE_ID,this);
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// Boolean.TRUE.equals treats a missing stored flag (null) as false instead of failing on
		// unboxing.
		boolean cambiar = Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("cambioPerfil"));
		
		// A stored "cambioPerfil" flag means the user already agreed earlier, for example through
		// cambioPerfilSinToken, so the advanced target is set without asking again.
		if(cambiar) {
			setNuevoPerfil("MF03");
		} else if(Perfil.basico.equals(session.getClientProfile())
				&& session.getAceptaCambioPerfil()
				&& verificarCambioPerfil(session.getClientProfile())) {	
			// Only a basic user who has not declined (getAceptaCambioPerfil) and passes
			// verificarCambioPerfil sees the prompt.
			cambioPerfil = true;
			mostrarCambioPerfil(activity);
			setNuevoPerfil("MF03");
		}

		
		if(Server.ALLOW_LOG){
			Log.d("LD :: validarCambioPA", "Cambiar a perfil avanzado: " + cambiar);
		}
		// Returns only the stored flag: when the prompt branch runs, the method still returns
		// false, and the outcome arrives later through the prompt's callbacks.
		return cambiar;
	}
	
	/**
	 * Determina si el usuario puede hacer un cambio de perfil de avanzado a b&aacute;sico.
	 * @return true si el usuario puede hacer el cambio a perfil b&aacute;sico, false en caso contrario
	 */
	public boolean validarCambioPerfilBasico() {
	Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		boolean cambiar = false;
		// Only an advanced user can downgrade, and then only if verificarCambioPerfil allows it.
		// Any other profile returns false and leaves nuevoPerfil unchanged.
		if(Perfil.avanzado.equals(session.getClientProfile())) {
			cambiar = verificarCambioPerfil(session.getClientProfile());
			if(cambiar) {
				setNuevoPerfil("MF01");
			}
		}
		if(Server.ALLOW_LOG){
			Log.d("LD :: validarCambioPB", "Cambiar a perfil basico: " + cambiar);
		}
		return cambiar;
	}
	
	public boolean verificarCambioPerfil(Perfil perfilActual) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		boolean cambiar = true;
		String securityInstrument = session.getSecurityInstrument();
		String estatusIS = session.getEstatusIS();
		// Disallows the change when there is no security instrument. For a basic profile the
		// change is allowed only if validarRN8 holds. For any other profile the change is allowed
		// only when the profile is advanced and the instrument is not one of the listed types with
		// status "A1". Example: instrument "T3" with status "A1" gives true for basic (validarRN8
		// passes) and false for advanced.
		if (securityInstrument == null
				|| "".equals(securityInstrument)
				|| (Perfil.basico.equals(perfilActual)
					? !validarRN8()
					: (!Perfil.avanzado.equals(perfilActual) || (("T3".equals(securityInstrument)
					|| "T6".equals(securityInstrument)
					|| TYPE_SOFTOKEN.S1.value.equals(securityInstrument)
					|| TYPE_SOFTOKEN.S2.value.equals(securityInstrument)
					|| TYPE_SOFTOKEN.T7.value.equals(securityInstrument)
				) && "A1".equals(estatusIS)
				)))) {
			cambiar = false;
		}
		if(Server.ALLOW_LOG){
			Log.d("LD :: verificarCambioP", "Existe cambio de perfil: " + cambiar);
		}		
		return cambiar;
	}

	private boolean validarRN8() {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		String securityInstrument = session.getSecurityInstrument();
		String estatusIS = session.getEstatusIS();
		// True only when the instrument status is "A1" and the instrument is "T3", "T6" or one of
		// the S1, S2 or T7 soft-token types.
		return "A1".equals(estatusIS)
				&& ("T3".equals(securityInstrument)
				|| "T6".equals(securityInstrument)
				|| TYPE_SOFTOKEN.S1.value.equals(securityInstrument)
				|| TYPE_SOFTOKEN.S2.value.equals(securityInstrument)
				|| TYPE_SOFTOKEN.T7.value.equals(securityInstrument)
		);
	}

	private boolean validarRN9() {
		// True unless the main account's type is "TC" or "CE"; Tools.obtenerCuentaEje must return
		// an account, or getType throws.
		String tipoCuenta = Tools.obtenerCuentaEje().getType();
		return !"TC".equals(tipoCuenta)
				&& !"CE".equals(tipoCuenta)
		;
	}

	/**
	 * muestra mensaje de cambio de perfil.
	 */
	public void mostrarCambioPerfil(final AppCompatActivity activity) {
		
		// The check may run off the UI thread, so both the dialog and the cambioPerfilLogin flag
		// are set inside the posted Runnable, after the caller has already returned.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showCambioPerfil();
				setCambioPerfilLogin(true);
			}
		});
    }
	
	public void cambioPerfilAceptado() {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// A recortado user first has alerts validated through operation 66, whose reply is handled
		// in analyzeResponse under the "01"–"04" codes.
		if (Perfil.recortado.equals(session.getClientProfile())) {
				Account accountEje = Tools.obtenerCuentaEje();
				Hashtable<String, String> paramTable = new Hashtable<String, String>();
				paramTable.put("numeroTelefono", session.getUsername());
				paramTable.put("IUM", session.getIum());
				paramTable.put("numeroTarjeta", accountEje.getNumber());
				paramTable.put("companiaCelular",  "TELCEL");

				// The reply goes to ownerController and is parsed into SolicitarAlertasData.
				SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(66, paramTable,true,new SolicitarAlertasData(),ownerController);
			}
			else if(Perfil.basico.equals(session.getClientProfile())) {
				// Invoca la operacion de cliente con numeroCelular, sistemaOperativo, ium y canal.
				final Hashtable<String, String> paramTable = new Hashtable<String, String>();
				paramTable.put("numeroCelular", session.getUsername());
				paramTable.put("sistemaOperativo", "android");
				// The IUM is sent only when the ServerCommons.ARQSERVICE switch is on.
				if(ServerCommons.ARQSERVICE) {
					paramTable.put("ium", session.getIum());
				}
				paramTable.put("canal", "evtabex");
				// No response parser is passed, and the reply goes to the signature screen. A
				// success then saves preferences and opens the profile activation screen.
				SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(176, paramTable, true, null,controller);
				 
			} else {
				// Any profile other than recortado or basic goes straight to the authenticated
				// contract screen.
				mostrarContratacion();
			}
	}
	
	public void cambioPerfilSinToken() {
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		// Asks for confirmation on whichever screen is current. Only the positive button acts; any
		// other choice leaves the session untouched.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().getCurrentViewController().showYesNoAlert(
				R.string.cambioPerfil_alert_basicoAavanzado_noTokenActivo,
				new OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
						final int which) {
						if(DialogInterface.BUTTON_POSITIVE == which) {
							// An active soft token is deleted first. The local "activated"
							// property is cleared only if the deletion reports success, so a
							// failed delete keeps it marked active.
							if(session.isSofttokenActivado()) {
								GeneraOTPSTDelegate generaOpt = new GeneraOTPSTDelegate();
								if (generaOpt.borraToken()) {
									PropertiesManager.getCurrent().setSofttokenActivated(false);
								}
							}
							
							// Stores the flag that validarCambioPerfilAvanzado later reads to skip
							// the prompt, and only then opens the soft-token data entry screens.
							session.saveBanderasBMovil("cambioPerfil", true, true);
							mostrarIngresoDatos();
						}
					}
				});
	}
	
	public void cambioPerfilCancelado() {
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// A basic user who cancels is marked as not accepting, so validarCambioPerfilAvanzado will
		// not show the prompt again.
		if (Perfil.basico.equals(session.getClientProfile())) {
			session.setAceptaCambioPerfil(false);
		}
		// Requires ownerController and its parent views controller to be set; unregistering ends
		// this delegate's life in the flow.
		ownerController.getParentViewsController().removeDelegateFromHashMap(CAMBIO_PERFIL_DELEGATE_ID);
	}
	
	@Override
	public boolean mostrarContrasenia() {
	// The authentication overrides all ask Autenticacion about the cambioPerfilR operation for the
	// current session profile, so the fields shown depend on the profile at call time.
	return Autenticacion.getInstance().mostrarContrasena(Operacion.cambioPerfilR, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}

	@Override
	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(Operacion.cambioPerfilR, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}

	@Override
	public TipoOtpAutenticacion tokenAMostrar() {
		TipoOtpAutenticacion tipoOTP;
		// Any exception from the lookup is logged when logging is allowed and turned into null,
		// which callers get as "no token field".
		try {
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(Operacion.cambioPerfilR, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
		} catch (Exception ex) {
			if(Server.ALLOW_LOG) Log.e("DelegateBaseOperacion", "Error on Autenticacion.mostrarNIP execution.", ex);
			tipoOTP = null;
		}
		return tipoOTP;
	}

	@Override
	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(Operacion.cambioPerfilR,  Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		// The card field is needed whenever either the CVV or the NIP is requested.
		return mostrarCVV() || mostrarNIP();
	}
	
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
	ArrayList<Object> registros = new ArrayList<Object>();
		ArrayList<String> registro;

		registro = new ArrayList<String>();
		registro.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_confirmacionEtiqueta));
		// A single row: the label plus the advanced or basic text, chosen by whether nuevoPerfil
		// is "MF03".
		if(isAdvancedNuevoPerfil()) {
			registro.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_confirmacionPerfilNuevoAvanzado));
		} else {
			registro.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_confirmacionPerfilNuevoBasico));
		}
		registros.add(registro);
	
		return registros;
	}

	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		ArrayList<Object> resultados = new ArrayList<Object>();
		ArrayList<String> datosMostrar;
		
		datosMostrar = new ArrayList<String>();
		datosMostrar.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_resultados_etiquetaCambio));
		// The first row's text depends on whether the new profile uses a token (advanced) or not;
		// the second row carries the folio, which may be null.
		if(isAdvancedNuevoPerfil()) {
			datosMostrar.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_resultados_cambioPerfilToken));
		} else {
			datosMostrar.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_resultados_cambioPerfilNoToken));
		}
		resultados.add(datosMostrar);

		datosMostrar = new ArrayList<String>();
		datosMostrar.add(SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_resultados_folio));
		datosMostrar.add(folio);
		resultados.add(datosMostrar);

		return resultados;
	}
	
	@Override
	public String getTextoEspecialResultados() {
		return "";
	}	
	@Override
	public String getTextoPantallaResultados() {
		return "";		
	}	
	
	@Override
	public int getOpcionesMenuResultados() {
		return 0;
	}	
	
	@Override
	public String getTextoTituloResultado() {
		return SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_tituloExito);
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.verde_limon;
	}	

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.icono_contratacion;
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.cambioPerfil_confirmacionTitulo;
	}

	public void realizaOperacion() {
		// Sends operation 27 with every credential empty and a null screen; on a basic profile
		// that null also replaces baseViewController.
		realizaOperacion(null, null, null, null, null, false, null);
	}

	@Override
	public void realizaOperacion(ContratacionAutenticacionViewController contratacionAutenticacionViewController,
	 String nip, String token, String cvv, String contrasenia, boolean registroBiometrico, String tarjeta) {
	Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		String login = session.getUsername();
		String cliente = session.getClientNumber();
		String cadenaAutenticacion = Autenticacion.getInstance().getCadenaAutenticacion(Operacion.cambioPerfilR, session.getClientProfile());
		
		// On a basic profile the request is always an upgrade, so the downgrade flag is cleared
		// and the authentication screen becomes the activity used later by sessionStored.
		if (Perfil.basico.equals(session.getClientProfile())) { //Recorte y arranque
			this.changeAdvancedToBasic = false;
			setBaseViewController(contratacionAutenticacionViewController);
		}
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", login);
		params.put("IUM", session.getIum());
		params.put("numeroCliente", cliente);

		params.put("perfilNuevo", nuevoPerfil);
		// Every credential is always present: null or empty values go as "", except tarjeta, where
		// only null becomes "".
		params.put("codigoNIP", Tools.isEmptyOrNull(nip) ? "" : nip);
		params.put("cveAcceso", Tools.isEmptyOrNull(contrasenia) ? "" : contrasenia);
		params.put("codigoCVV2", Tools.isEmptyOrNull(cvv) ? "" : cvv);
		params.put("codigoOTP", Tools.isEmptyOrNull(token) ? "" : token);
		params.put("tarjeta5Dig", tarjeta == null ? "" : tarjeta);
		params.put("cadenaAutenticacion", Tools.isEmptyOrNull(cadenaAutenticacion) ? "" : cadenaAutenticacion);
		params.put("EN", "");
		
		// The table and the names of the three secret fields are passed to Encripcion before
		// sending. The context is set first because the encryption helper is static.
		List<String> listaEncriptar = Arrays.asList("cveAcceso", "codigoNIP", "codigoCVV2");
		Encripcion.setContext(SuiteAppAdmonApi.appContext);
		Encripcion.encriptaCadenaAutenticacion(params, listaEncriptar);
		
		// The reply is parsed as CambioDePerfilData and sent to ownerController.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(27, params, true, new CambioDePerfilData(), ownerController);
	}
	
	//#region Red.
	
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Failed replies only feed the tracking map below; no alert is shown from here.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			// This check and the one for 130 are separate ifs, while 176, 27 and 66 form one
			// chain; any single reply still matches only one id.
			if(operationId == 156) {
				Log.d(TAG, "analyzeResponse: " + ((FirmaData)response.getResponse()).getResponse());
			
				String respuesta =  (((FirmaData)response.getResponse()).getResponse());	
				// Any response text containing the substring "200" counts as success; anything
				// else is parsed as a JSON error.
				if(respuesta.contains("200"))
				{
					if (Perfil.basico.equals(Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile())) {
						// In the login flow, the soft-token API is started on the signature
						// screen, marked as a profile change and logged in if Bmovil is, then the
						// soft-token authentication screen opens and the signature screen closes.
						if(controller.flujoLogin)
						{
							SuiteAppApi bMovilApi = new SuiteAppApi();
							bMovilApi.onCreate(controller);
							SuiteAppApi.setIntentToReturn(SuiteAppAdmonApi.getCallBackBConnect());
							SuiteAppApi.setCambioPerfil(true);
							if(SuiteAppAdmonApi.getInstance().getBmovilApplication().isApplicationLogged())
							{
								SuiteAppApi.setIsAplicationLogged(true);
							}
							Intent activacion = new Intent(controller, AutenticacionSTViewController.class);
							controller.startActivity(activacion);
							controller.finish();
						}
						else {
							// Outside login, a still-basic user continues with operation 176
							// through cambioPerfilAceptado.
							cambioPerfilAceptado();
						}
						
					}else if (Perfil.recortado.equals(Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile())) {
						// A recortado user is first migrated to basic through operation 130.
						realizaTransaccionMigraBasico();
					}
				}
				else
				{
					try {
						// The error body must have both "description" and "errorCode". If parsing
						// fails or either key is missing, a generic not-found message is shown
						// instead.
						JSONObject objetoError = new JSONObject(respuesta);
						String labelDescripcion = objetoError.getString("description");
						String labelCodigoError = objetoError.getString("errorCode");

						controller.showInformationAlertEspecial(ownerController.getString(R.string.label_error) , labelCodigoError, labelDescripcion,null);
					} catch (JSONException e) {
						if(Server.ALLOW_LOG)Log.e("CambioPerfilDelegate", "analyzeResponse: " + e.getMessage(),e.getCause()  );
						controller.showInformationAlertEspecial(ownerController.getString(R.string.label_error) , "", ownerController.getString(R.string.not_found), null);
 					}
				}
			}
			// Outside login, the migrated user is marked basic locally with target "MF03", so
			// cambioPerfilAceptado takes its basic branch and sends operation 176.
			if (operationId == 130) {
				if(!controller.flujoLogin) {
					Session.getInstance(SuiteAppAdmonApi.appContext).setClientProfile(Perfil.basico);
					setNuevoPerfil("MF03");
					cambioPerfilAceptado();
				} else{
					// The login flow opens soft-token authentication as in the 156 branch, but
					// this branch leaves the signature screen open.
					SuiteAppApi bmovilSuiteAppApi = new SuiteAppApi();
					bmovilSuiteAppApi.onCreate(controller);
					SuiteAppApi.setCambioPerfil(true);
					SuiteAppApi.setIntentToReturn(SuiteAppAdmonApi.getCallBackBConnect());
					if(SuiteAppAdmonApi.getInstance().getBmovilApplication().isApplicationLogged())
					{
						SuiteAppApi.setIsAplicationLogged(true);
					}
					Intent activacion = new Intent(controller, AutenticacionSTViewController.class);
					controller.startActivity(activacion);	
					}
			}
			// Saves type "cd" and the current time in milliseconds. commit writes synchronously
			// before the activation screen opens, and baseViewController must be non-null here.
			if(operationId == 176){
				SharedPreferences preferences = baseViewController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
				Editor edit = preferences.edit();
				edit.putString("type", "cd");
				edit.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
				edit.commit();
				SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showActivationPerfil();
				ownerController.finish();
			}			
			else if (operationId == 27) {
				Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
				// The downgrade path stores the session with this delegate as listener;
				// sessionStored then opens the main menu.
				if(changeAdvancedToBasic) {
					session.setClientProfile(Perfil.basico);
					session.storeSession(this);
				} else {
					// The local profile follows the target code ("MF03" gives avanzado and
					// acceptance), and clearing the stored flag stops validarCambioPerfilAvanzado
					// from forcing another upgrade.
					if(isAdvancedNuevoPerfil()) {
						session.setClientProfile(Perfil.avanzado); //Recorte y arranque. 
						session.setAceptaCambioPerfil(true);
					}else{
						session.setClientProfile(Perfil.basico);
					}
					session.saveBanderasBMovil("cambioPerfil",false,false);
					if (response.getResponse() instanceof CambioDePerfilData) {
						folio = ((CambioDePerfilData)response.getResponse()).getFolioCanal();
					}
					
					// Closes each prompt or activation screen that may still be open, testing each
					// by type, so the results screen is not stacked on top of them.
					if(SuiteApp.appContext instanceof ContratacionAutenticacionActivity) {
						((ContratacionAutenticacionActivity) SuiteApp.appContext).finish();
			   		}
					if(cambioPerfilViewController instanceof BeneficiosViewController){
						cambioPerfilViewController.finish();
					}
					if(activacionPerfilController instanceof ActivationPerfilController){
						activacionPerfilController.finish();
					}
					if(ownerController instanceof BeneficiosViewController) {
						((BeneficiosViewController)ownerController).finish();
					}
					
					// The results screen reads getDatosTablaResultados, so folio must be set
					// before this call.
					mostrarResultados();
				}
			}
			else if(operationId == 66) {
				
				// The reply is cast to SolicitarAlertasData without a type check; its validation
				// code picks the step: "01" opens the contract screen, "02" shows an information
				// alert, "03" or "04" asks about a phone change, and any other code does nothing.
				final SolicitarAlertasData errorResponse = (SolicitarAlertasData) response.getResponse();
				String validacion = errorResponse.getValidacionAlertas();
				if ("01".equals(validacion)) {
					mostrarContratacion();
            	} else if ("02".equals(validacion)) {
            	    ownerController.showInformationAlert(
            				ownerController.getString(R.string.label_information), 
            				ownerController.getString(R.string.cambioPerfil_contratacionalertas), 
            				ownerController.getString(R.string.common_accept),
                    		null);
		       	} else if ("03".equals(validacion) || "04".equals(validacion)) {
		       		ownerController.showYesNoAlert(
		    				SuiteAppAdmonApi.appContext.getString(R.string.cambioPerfil_alert_recortado_cambiotelefono),
		    				new OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									if(DialogInterface.BUTTON_POSITIVE == which) {
										CambioTelefono cambio = new CambioTelefono();
										cambio.setNuevoTelefono(errorResponse.getNumeroAlertas());
										cambio.setNombreCompania(errorResponse.getCompaniaAlertas());
									} else {
										dialog.dismiss();
									}
								}
							});
		       	}
			}
		} else {
			// The tracking map is sent to the Crashlytics helper.
			HashMap<String, String> mapaTracking = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackCambioPerfil(mapaTracking);
		}
	}
	//#endregion

	@Override
	protected void accionBotonResultados() {
		// During a transfer, the current screen's delegate must be a
		// ResultadosAutenticacionDelegate. It is flagged, and both the current screen and the
		// owner go back so the transfer can resume.
		if(isOperacionTransferirEnCurso()) {
        	((ResultadosAutenticacionDelegate) ((BaseViewController) SuiteAppAdmonApi.getInstance().
        			getBmovilApplication().getBmovilViewsController().getCurrentViewController()).getDelegateApp()).setOperacionTransferirEnCurso(true);
        	SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().getCurrentViewController().goBack();
			ownerController.goBack();
        } else {
			
			BaseViewsController bvc = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
			
			// Removes the delegate under this fixed key and the confirmation delegate before
			// leaving the flow.
			bvc.removeDelegateFromHashMap(2230676847176258219L);
			bvc.removeDelegateFromHashMap(ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID);
	     	
	     	// The login flow always ends by closing the session in the background through the
	     	// BConnect callback.
	     	if (isFlujoLogin)
			{
				SuiteAppAdmonApi.getCallBackBConnect().cierraSesionBackground(false);
			}
			else
			{
				
				// Clears every entry in "bmovil_preferences", including those written after
				// operation 176.
				SharedPreferences preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
		        Editor edit = preferences.edit();
		        edit.clear();
		        edit.commit();
				// With a session callback, a non-basic profile closes the session, while a basic
				// one only passes its profile back. Without that callback, the BConnect callback
				// closes the session if it exists.
				if (SuiteAppAdmonApi.getCallBackSession() != null){
					Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
					if (!Constants.Perfil.basico.equals(session.getClientProfile())) {
						if (ServerCommons.ALLOW_LOG) Log.d(getClass().getSimpleName(), "Se ejecuta cierraSesionBackground desde CallBackSession");
						SuiteAppAdmonApi.getCallBackSession().cierraSesionBackground(false);
					} else {
						SuiteAppAdmonApi.getCallBackSession().setClientProfile(session.getClientProfile());
					}
				} else if (SuiteAppAdmonApi.getCallBackBConnect() != null) {
					if (ServerCommons.ALLOW_LOG) Log.d(getClass().getSimpleName(), "Se ejecuta cierraSesionBackground desde CallBackBConnect");
					SuiteAppAdmonApi.getCallBackBConnect().cierraSesionBackground(false);
				}																	
			}
		}
	}

	@Override
	protected int getImagenBotonResultados() {
		// The button image matches the action taken in accionBotonResultados.
		if(isOperacionTransferirEnCurso()) {
			return R.drawable.btn_continuar;
		}
		return R.drawable.btn_menu;
	}

	public void setOwnerController(BaseViewController ownerController) {
		this.ownerController = ownerController;
	}

	@Override
	public void sessionStored() {
		// Called after storeSession; work is posted to baseViewController's UI thread, so that
		// activity must still be set.
		baseViewController.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showMenuPrincipal();
			}
		});
	}
	
	/**
	 * Muestra la pantalla de contratacion con autenticacion
	 */	
	public void mostrarContratacion() {
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showContratacionAutenticacion(this);
	}
	
	private void mostrarResultados() {
		
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showResultadosAutenticacionViewController(this, -1, -1);
	}

	public void mostrarIngresoDatos() {
		
		// Points the owner screen and the soft-token views controller at each other before asking
		// for the data entry screen; without that link the soft-token screens would have no
		// current activity to start from.
		SofttokenViewsController viewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();

		ownerController.setParentViewsController(viewsController);
		viewsController.setCurrentActivityApp(ownerController);

		viewsController.showPantallaIngresoDatos();
	}

	public void setTransferirViewController(BaseViewController controller) {
		this.transferirController = controller;
	}

	public void setBaseViewController(AppCompatActivity baseViewController) {
		this.baseViewController = baseViewController;
	}
	
	public void setFirmaAutografaController(FirmaAutografaViewController controller) {
		this.controller = controller;
	}

	public void setChangeAdvancedToBasic(boolean changeAdvancedToBasic) {
		this.changeAdvancedToBasic = changeAdvancedToBasic;
	}

	public void setOperacionTransferirEnCurso(boolean vienedeTransferir) {
		this.vienedeTransferir = vienedeTransferir;
	}
	
	public boolean isOperacionTransferirEnCurso() {
		return vienedeTransferir;
	}

	public String getNuevoPerfil() {
		return nuevoPerfil;
	}

	public void setNuevoPerfil(String nuevoPerfil) {
		// A non-null code is stored as given. Null derives it from the session: avanzado or
		// recortado gives "MF01", basico gives "MF03", and any other profile leaves the old value.
		if(nuevoPerfil != null){
			this.nuevoPerfil = nuevoPerfil;
		}else{
			if(Constants.Perfil.avanzado.equals(Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile())
					|| Constants.Perfil.recortado.equals(Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile())){
				this.nuevoPerfil = "MF01";
			}else if(Constants.Perfil.basico.equals(Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile())){
				this.nuevoPerfil = "MF03";
			}
			
		}
		
	}

	private boolean isAdvancedNuevoPerfil() {
		// Only the exact code "MF03" counts as advanced; null or "MF01" are basic.
		if("MF03".equals(nuevoPerfil)) {
			return true;
		}
		return false;
	}

	public boolean isCambioPerfil() {
		return cambioPerfil;
	}

	public void setCambioPerfil(boolean cambioPerfil) {
		this.cambioPerfil = cambioPerfil;
	}
	
	public boolean isCambioPerfilLogin() {
		return cambioPerfilLogin;
	}

	public void setCambioPerfilLogin(boolean cambioPerfilLogin) {
		this.cambioPerfilLogin = cambioPerfilLogin;
	}
	
	public void actalizaBanderaCambioPerfil(){
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// Same steps as the positive answer in cambioPerfilSinToken, without opening the data
		// entry screen.
		if(session.isSofttokenActivado()) {
			GeneraOTPSTDelegate generaOpt = new GeneraOTPSTDelegate();
			if (generaOpt.borraToken()) {
				PropertiesManager.getCurrent().setSofttokenActivated(false);
			}
		}
		session.saveBanderasBMovil("cambioPerfil", true, true);
	}
	
	public void realizaTransaccionMigraBasico() {
		// Migration request: every credential is empty and the authentication string is a fixed
		// value, since the signature reply already stood for authentication.
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("IUM", session.getIum());
		paramTable.put("numeroCliente", session.getClientNumber());
		paramTable.put("codigoNIP", "");
		paramTable.put("cveAcceso", "");
		paramTable.put("codigoCVV2", "");
		paramTable.put("tarjeta5Dig", "");
		paramTable.put("codigoOTP", "");
		paramTable.put("cadenaAutenticacion", "00000");
		paramTable.put("EN", "");
		
		List<String> listaEncriptar = Arrays.asList("operacion", "codigoNIP", "cveAcceso", "codigoCVV2");
		Encripcion.setContext(SuiteAppAdmonApi.appContext);
		Encripcion.encriptaCadenaAutenticacion(paramTable, listaEncriptar,Boolean.FALSE);
		
		// The reply is parsed into MigraBasicoData and goes to ownerController, where operation
		// 130 continues the flow.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(130, paramTable, true, new MigraBasicoData(),ownerController);
	}
	
	public void peticionFirma(String firmaAutografa){
		Account accountEje = Tools.obtenerCuentaEje();
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Sends the signature string with the phone number and the main account's card number; the
		// reply goes to the signature screen as operation 156.
		params.put("numeroCelular", Session.getInstance(SuiteAppAdmonApi.appContext).getUsername());
		params.put("firmaCadena", firmaAutografa);
		params.put("cardNumber", accountEje.getNumber());
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(156, params, false, new FirmaData(), controller);
	}

	  public void showActivacion() {
	    // Builds a new soft-token API on the app context and reuses any ContratacionSTDelegate
	    // already registered. Otherwise it creates one and registers it together with its token
	    // delegate, so both keys resolve later.
	    SuiteAppApi bMovilApi = new SuiteAppApi();

		bMovilApi.onCreate(SuiteApp.appContext);
		ContratacionSTDelegate contratacionSTDelegate = (ContratacionSTDelegate)bMovilApi.getSuiteViewsControllerApi().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if (contratacionSTDelegate == null){
			contratacionSTDelegate = new ContratacionSTDelegate();
			bMovilApi.getSuiteViewsControllerApi().addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, contratacionSTDelegate);
			bMovilApi.getSuiteViewsControllerApi().addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,contratacionSTDelegate.generaTokendelegate);
		}

		// A fresh ActivacionSTViewController instance is set as owner, and cargarDatos is turned
		// on before the screen opens.
		contratacionSTDelegate.setOwnerController(new ActivacionSTViewController());
		contratacionSTDelegate.setCargarDatos(true);
		// The Bmovil login state and the return callback are copied into the soft-token API so it
		// knows where to go when done.
		if(SuiteAppAdmonApi.getInstance().getBmovilApplication().isApplicationLogged()) {
			SuiteAppApi.setIsAplicationLogged(true);
		}
		SuiteAppApi.setIntentToReturn(SuiteAppAdmonApi.getCallBackBConnect());
		bMovilApi.showViewController(ActivacionSTViewController.class, 0, false, null,null,this.ownerController);
	 }
	 
	 
	 private HashMap<String, String> creaMapTracking(final ServerResponse response) {
		 Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
			HashMap<String, String> mapaTracking = new HashMap<String, String>();
			// Null values from the reply or session are recorded as "_", and the numeric status is
			// stored as text, so every key has a value.
			mapaTracking.put("CodigoMensaje", response.getMessageCode()==null ? "_" : response.getMessageCode());
			mapaTracking.put("EstatusCodigo", String.valueOf(response.getStatus()));
			mapaTracking.put("EstatusInstrumento", session.getEstatusIS()==null ? "_" : session.getEstatusIS());
			mapaTracking.put("NumCelular", session.getUsername()==null ? "_" : session.getUsername());
			mapaTracking.put("TipoInstrumento", session.getSecurityInstrument()==null ? "_" : session.getSecurityInstrument());
			
			return mapaTracking;			
		}
	
}
