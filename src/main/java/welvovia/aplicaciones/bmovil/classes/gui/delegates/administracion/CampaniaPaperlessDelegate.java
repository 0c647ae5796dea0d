/*
 * Runs the paperless campaign operation, checked against Operacion.inhibirEnvioEstadoCuenta,
 * through the shared authenticated-operation flow. realizaConfirmar opens the confirmation screen,
 * and that screen later calls realizaOperacion with the credentials the visibility checks asked
 * for. realizaOperacion builds the request, picks the campaign key and records the matching
 * promotion in promoPaperless. analyzeResponse then uses that stored promotion to remove the
 * campaign from the session before opening the results screen, whose table reads static date, time
 * and folio values. setViewController must be called first, because confirmation, sending,
 * response handling and both tables all go through viewController.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.CampaniaPaperlessViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CampaniaPaperlessResult;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.Promociones;

/**
 * Delegate for the paperless campaign. It confirms the operation, sends it and, on success,
 * removes the campaign from the session's promotions.
 */
public class CampaniaPaperlessDelegate extends DelegateBaseAutenticacion {

	public static final long CAMPANIA_PAPERLESS_DELEGATE_ID = 9022323031683701077L;

	private CampaniaPaperlessViewController viewController;
	private CampaniaPaperlessResult result;
	private BaseViewController controladorPaperless;

	/**
	 * Set by realizaOperacion and read later by removePaperlessCampaign, so it carries state
	 * between the send and the response. It is kept across calls: a send whose keys include no
	 * "0499" prefix leaves the value from an earlier send in place.
	 */
	private Promociones promoPaperless;

	public CampaniaPaperlessResult getResult() {
		return result;
	}

	public void setViewController(CampaniaPaperlessViewController viewController) {
		this.viewController = viewController;
	}

	public void realizaConfirmar() {
		showConfirmacion();
	}

	/**
	 * Each visibility check asks Autenticacion about Operacion.inhibirEnvioEstadoCuenta for the
	 * current session profile, then logs the answer at error level before returning it.
	 */
	@Override
	public boolean mostrarContrasenia() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		boolean test =Autenticacion.getInstance().mostrarContrasena(Operacion.inhibirEnvioEstadoCuenta,perfil);
		Log.e("mostrarContrasenia()",String.valueOf(test));
		return test;
	}

	@Override
	public boolean mostrarCVV() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		boolean test = Autenticacion.getInstance().mostrarCVV(Operacion.inhibirEnvioEstadoCuenta,perfil);
		Log.e("mostrarCVV()",String.valueOf(test));
		return test;
	}

	@Override
	public boolean mostrarNIP() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		boolean test = Autenticacion.getInstance().mostrarNIP(Operacion.inhibirEnvioEstadoCuenta,perfil);
		Log.e("mostrarNIP()",String.valueOf(test));
		return test;
	}

	@Override
	public TipoOtpAutenticacion tokenAMostrar() {

		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		TipoOtpAutenticacion tipoOTP;
		// A failure to resolve the OTP type yields null rather than an exception.
		try{
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(Operacion.inhibirEnvioEstadoCuenta, perfil);
		} catch (Exception ex) {
	    	if (ServerCommons.ALLOW_LOG) Log.e(getClass().getName(), "Error on Autenticacion.tokenAMostrar execution.", ex);
			tipoOTP = null;
		}
		// The resolved type, or null after a failure, is logged only when ServerCommons.ALLOW_LOG
		// is set.
		if (ServerCommons.ALLOW_LOG) Log.e("TipoOtpAutenticacion",String.valueOf(tipoOTP));

		return tipoOTP;
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.confirmacion_paperless_title;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.paperless_icono;
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.primer_azul;
	}

	/**
	 * These result texts come from the application context rather than viewController, so they
	 * resolve even if no view controller has been set.
	 */
	@Override
	public String getTextoEspecialResultados() {
		return SuiteAppAdmonApi.appContext.getString(R.string.resultado_texto_ayuda);
	}

	@Override
	public String getTextoTituloResultado() {
		return SuiteAppAdmonApi.appContext.getString(R.string.resultado_operacion_exitosa);
	}

	@Override
	public String getTextoEmail() {
		return super.getTextoEmail();
	}

	/**
	 * Opens confirmation with this delegate's own icon and title; realizaConfirmar is the public
	 * entry point.
	 */
	void showConfirmacion() {
		((BmovilViewsController)viewController.getParentViewsController()).showConfirmacionAutenticacionViewController(this, getNombreImagenEncabezado(), getTextoEncabezado(), R.string.confirmation_subtitulo);
	}

	@Override
	public void realizaOperacion(ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController,
								 String contrasenia, String cip, String token,
								 String cvv2, String tarjeta3D) {

		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
        Autenticacion aut = Autenticacion.getInstance();
		Perfil perfil = session.getClientProfile();
		// The authentication string also goes into the Hashtable, so it must be non-null as well,
		// or put throws NullPointerException.
		String cadenaAutenticacion = aut.getCadenaAutenticacion(Operacion.inhibirEnvioEstadoCuenta, perfil);

		String compania = session.getCompaniaUsuario();
		Hashtable<String,String> paramTable = new Hashtable<String,String>();
		paramTable.put("claveRespuesta", "");

		// The promotions array must be non-null, and every campaign key needs at least four
		// characters or substring throws. promoPaperless ends as the last promotion whose key
		// starts with "0499". idCampana ends as that promotion's full key; with no match, the last
		// promotion's first four characters. ["0499AB","1234XY"] gives "0499AB";
		// ["1234XY","0499AB"] gives "0499AB". An empty array sends "" and leaves promoPaperless as
		// it was.
		Promociones[] promociones = Session.getInstance(viewController).getPromociones();
		String cveCampania = "";

		for(int i=0; i<promociones.length; i++){
			String cveActual = promociones[i].getCveCamp();

			String cveDigits = cveActual.substring(0,4);
			if (cveDigits.equals("0499")){
				promoPaperless = promociones[i];
				cveCampania = cveActual;
			}
			else if (!cveCampania.startsWith("0499")) {
				// This branch runs only while no "0499" key has been kept, so a non-matching key
				// after a match cannot replace it. For example, ["1234XY","5678ZZ"] ends with
				// "5678", while ["0499AB","5678ZZ"] keeps "0499AB".
				cveCampania=cveDigits;
			}

		}


		paramTable.put("idCampana", cveCampania);
		// Username and IUM must be non-null, since Hashtable rejects null values.
		paramTable.put("numeroCelular", session.getUsername());
		paramTable.put("IUM", session.getIum());

		paramTable.put("cadenaAutenticacion", cadenaAutenticacion);
		paramTable.put("cveAcceso", contrasenia == null ? "" : contrasenia);
		paramTable.put("codigoNIP", cip == null ? "" : cip);
		paramTable.put("codigoOTP", token == null ? "" : token);
		paramTable.put("tarjeta5Dig", "");
		paramTable.put("codigoCVV2", cvv2 == null ? "" : cvv2);

		// The reply is read by a CampaniaPaperlessResult, the payload the success handling below
		// requires.
		doNetworkOperation(110, paramTable, true, new CampaniaPaperlessResult(), confirmacionAutenticacionViewController);
	}

	/**
	 * The parent views controller must be a BmovilViewsController, or the cast throws
	 * ClassCastException before any request is sent.
	 */
	@Override
	public void doNetworkOperation(int operationId, Hashtable<String,?> params, boolean isJson, ParsingHandler handler, BaseViewController caller) {
		((BmovilViewsController)viewController.getParentViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params, isJson, handler, caller);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Only status 2 shows an alert; status 1 and any other non-zero status are only tracked.
		if(response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			// A successful reply whose payload is not a CampaniaPaperlessResult does nothing: the
			// promotion stays in the session and no results screen opens.
			if(response.getResponse() instanceof CampaniaPaperlessResult) {
				// The promotion is removed before the results screen opens, so the session no
				// longer lists the campaign once that screen shows.
				removePaperlessCampaign();

				showResultados();
			}
		}else if(response.getStatus() == ServerResponse.OPERATION_ERROR) {
			((BmovilViewsController)viewController.getParentViewsController()).getCurrentViewControllerApp().showInformationAlert(response.getMessageText());

			// Both non-success branches build the same tracking map and send it through the same
			// tracker, so they differ only in the alert.
			HashMap<String,String> errorMap = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackCampaniaPaperless(errorMap);
		} else {
			HashMap<String,String> errorMap = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackCampaniaPaperless(errorMap);
		}
	}

	/**
	 * Uses equals to drop the first promotion matching promoPaperless. With no match, the list is
	 * written back unchanged.
	 */
	private void removePaperlessCampaign(){

		// A zero-length array is enough for toArray, which allocates a new Promociones array sized
		// to the remaining list.
		Promociones[] tmpPromo = new Promociones[0];
		Promociones[] promocionesActuales = Session.getInstance(viewController).getPromociones();

		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before remove
		// can shrink it. A null promotions array throws NullPointerException here.
		List<Promociones> nuevasPromos = new ArrayList<Promociones>(Arrays.asList(promocionesActuales));

		// If promoPaperless is still null, remove(Object) drops the first null element, if there
		// is one; otherwise nothing is removed.
		nuevasPromos.remove(promoPaperless);

		//limpiar array
		tmpPromo=nuevasPromos.toArray(tmpPromo);

		for(Promociones actax:tmpPromo){
			// This also assumes every remaining key has at least four characters.
			if(ServerCommons.ALLOW_LOG) Log.d("PROMOS NUEVAS",actax.getCveCamp().substring(0,4));
		}


		Session.getInstance(viewController).setPromocion(tmpPromo);

	}

	/**
	 * Passes this delegate's own icon and title resources, the same ones the confirmation screen
	 * uses.
	 */
	private void showResultados() {
		((BmovilViewsController)viewController.getParentViewsController()).showResultadosViewController(this, getNombreImagenEncabezado(), getTextoEncabezado());
	}

	/**
	 * The table has a single row pairing the operation label with the paperless operation text,
	 * both read through viewController.
	 */
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> resultados = new ArrayList<Object>();

		ArrayList<String> registro = new ArrayList<String>();
		registro.add(viewController.getString(R.string.confirmacion_paperless_tabla_operacion));
		registro.add(viewController.getString(R.string.confirmacion_paperless_operacion));

		resultados.add(registro);

		return resultados;
	}

	@Override
	public ArrayList<Object> getDatosTablaResultados() {

		// The results table repeats the confirmation row and adds date, time and folio rows,
		// giving four rows in that order.
		ArrayList<Object> resultados = new ArrayList<Object>();

		ArrayList<String> registro = new ArrayList<String>();
		registro.add(viewController.getString(R.string.confirmacion_paperless_tabla_operacion));
		registro.add(viewController.getString(R.string.confirmacion_paperless_operacion));

		ArrayList<String> registro1 = new ArrayList<String>();
		registro1.add(viewController.getString(R.string.bmovil_result_fecha));
		// Date, time and folio come from static accessors on CampaniaPaperlessResult, not from the
		// result field.
		registro1.add(CampaniaPaperlessResult.getFecha());

		ArrayList<String> registro2 = new ArrayList<String>();
		registro2.add(viewController.getString(R.string.bmovil_result_hora));
		registro2.add(CampaniaPaperlessResult.getHora());

		ArrayList<String> registro3 = new ArrayList<String>();
		registro3.add(viewController.getString(R.string.bmovil_result_folio));
		registro3.add(CampaniaPaperlessResult.getFolio());


		resultados.add(registro);
		resultados.add(registro1);
		resultados.add(registro2);
		resultados.add(registro3);

		return resultados;
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		// Each call queries Autenticacion again through mostrarCVV and then, only if that is
		// false, mostrarNIP, so each query logs its answer again.
		return mostrarCVV() || mostrarNIP();
	}

	/**
	 * Null values become "_" so every tracking key carries a value.
	 */
	private HashMap<String,String> creaMapTracking(ServerResponse response){
		// EstatusCodigo is the decimal text of the status code; for example, a status of 2 is sent
		// as "2".
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		//Tracking sourcecode error
		HashMap<String,String> errorMap = new HashMap<String,String>();
		errorMap.put("CodigoMensaje", response.getMessageCode()==null?"_":response.getMessageCode());
		errorMap.put("EstatusCodigo", String.valueOf(response.getStatus()));
		errorMap.put("EstatusInstrumento", session.getEstatusIS()==null?"_":session.getEstatusIS());
		errorMap.put("NumCelular", session.getUsername()==null?"_":session.getUsername());
		errorMap.put("TipoInstrumento", session.getSecurityInstrument()!=null ? session.getSecurityInstrument() : "_");

		return errorMap;
	}

	@Override
	public int getOpcionesMenuResultados() {
		return 4;
	}
}
