/*
 * Lets the customer change three transaction limits: per operation, daily and monthly.
 * validarDatos checks the amounts in ConfigurarMontos against zero, against their maximums and
 * against each other. If they pass, showConfirmacion opens the authentication screen. That screen
 * calls realizaOperacion, which sends operation 44, and analyzeResponse records the returned folio
 * and opens the results screen. viewController and configurarMontos must be set before these
 * calls, because validation, the confirmation table and doNetworkOperation all dereference them.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.DialogInterface;
import android.util.Log;

import evtabex.api.common.commons.Constants;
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
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfigurarMontosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CambiarLimitesResult;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarMontos;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConfigurarMontosDelegate extends DelegateBaseAutenticacion {

	/**
	 * Returned by the base delegate contract to tell this delegate apart from others.
	 */
	public static final long CONFIGURAR_MONTOS_DELEGATE_ID = 4278392383047444830L;

	/**
	 * Supplies localized strings and alerts, and its parent views controller routes network calls,
	 * so it must be set before use.
	 */
	private ConfigurarMontosViewController viewController;

	/**
	 * Holds the limits and their maximums as strings that validarDatos parses as long values.
	 */
	private ConfigurarMontos configurarMontos;

	/**
	 * Filled from a successful CambiarLimitesResult; in this class it is only logged.
	 */
	private String folio;

	public void setViewController(final ConfigurarMontosViewController viewController) {
		this.viewController = viewController;
	}

	public void setConfigurarMontos(final ConfigurarMontos configurarMontos) {
		this.configurarMontos = configurarMontos;
	}

	public ConfigurarMontos getConfigurarMontos() {
		return this.configurarMontos;
	}

	public boolean validarDatos() {
		// Each amount is parsed with Long.valueOf, so a string that is not a whole number throws
		// NumberFormatException here.
		final Long montoDiario = Long.valueOf(configurarMontos.getMontoDiario());
		final Long montoMensual = Long.valueOf(configurarMontos
				.getMontoMensual());
		final Long montoPorOperacion = Long.valueOf(configurarMontos
				.getMontoPorOperacion());
		final Long montoDiarioMax = Long.valueOf(configurarMontos
				.getMontoMaxDiario());
		final Long montoMensualMax = Long.valueOf(configurarMontos
				.getMontoMaxMensual());
		final Long montoPorOperacionMax = Long.valueOf(configurarMontos
				.getMontoMaxPorOperacion());

		boolean valido = false;
		String numeroError = "";

		final ConfigurarMontosViewController controller = viewController;
		// The alert button closes the dialog and calls habilitaBtn to re-enable the controller's
		// button.
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int item) {
				dialog.dismiss();
				controller.habilitaBtn();
			}
		};

		// Checks run in this order and only the first failure is reported. First zero amounts,
		// then each amount against its maximum, then per-operation ≤ daily, per-operation ≤
		// monthly and daily ≤ monthly. For example, per-operation 5000, daily 3000 and monthly
		// 10000, all within maximums, yields error7. Equal values such as 1000/1000/1000 pass.
		if (0 == montoPorOperacion) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error_opvacio);
		} else if (0 == montoDiario) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error_diariovacio);

		}
		else if (0 == montoMensual) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error_mensualvacio);
		}
		else if (montoPorOperacion > montoPorOperacionMax) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error4);
		}
		else if (montoDiario > montoDiarioMax) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error5);
		}
		else if (montoMensual > montoMensualMax) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error6);
		} else if (montoPorOperacion > montoDiario) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error7);
		} else if (montoPorOperacion > montoMensual) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error8);
		} else if (montoDiario > montoMensual) {
			numeroError = viewController
					.getString(R.string.bmovil_configurar_montos_error9);
		} else {
			valido = true;
		}

		// An alert is shown only on failure; on success the caller decides what comes next.
		if (!valido) {
			viewController.showInformationAlert(numeroError,listener);
		}
		return valido;
	}

	@Override
	public boolean mostrarContrasenia() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext)
				.getClientProfile();
		// Every credential query in this class uses the cambioLimites operation with the current
		// client profile.
		return Autenticacion.getInstance().mostrarContrasena(Constants.Operacion.cambioLimites, perfil);
	}

	@Override
	public boolean mostrarCVV() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext)
				.getClientProfile();
		return Autenticacion.getInstance().mostrarCVV(Constants.Operacion.cambioLimites, perfil);
	}

	@Override
	public boolean mostrarNIP() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext)
				.getClientProfile();
		return Autenticacion.getInstance().mostrarNIP(Constants.Operacion.cambioLimites, perfil);
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext)
				.getClientProfile();
		Autenticacion aut = Autenticacion.getInstance();

		Constants.TipoOtpAutenticacion claveSms = null;

		// Any exception from tokenAMostrar is logged when logging is allowed, and the method then
		// returns null.
		try {
			claveSms = aut.tokenAMostrar(Constants.Operacion.cambioLimites, perfil);
		} catch (Exception e) {
			if (Server.ALLOW_LOG) {
				Log.e(getClass().getName(),
						"Error on Autenticacion.tokenAMostrar execution.", e);
			}
		}
		return claveSms;
	}

	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		// Amounts are formatted with Tools.formatAmount (flag false), and the table gets three
		// label-and-value rows in the order per operation, daily, monthly.
		final String textoOperacion = Tools.formatAmount(configurarMontos.getMontoPorOperacion(), false);
		final String textoDiario = Tools.formatAmount(configurarMontos.getMontoDiario(), false);
		final String textoMensual = Tools.formatAmount(configurarMontos.getMontoMensual(), false);
		ArrayList<String> registro = new ArrayList<String>();
		ArrayList<Object> tabla = new ArrayList<Object>();
		String transf = viewController.getString(R.string.bmovil_configurar_montos_operacion);
		registro.add(transf);
		registro.add(textoOperacion);
		tabla.add(registro);
		registro = new ArrayList<String>();
		transf = viewController.getString(R.string.bmovil_configurar_montos_diario);
		registro.add(transf);
		registro.add(textoDiario);
		tabla.add(registro);
		registro = new ArrayList<String>();
		transf = viewController.getString(R.string.bmovil_configurar_montos_mensual);
		registro.add(transf);
		registro.add(textoMensual);
		tabla.add(registro);
		return tabla;
	}

	/**
	 * The results screen shows the same three rows as the confirmation.
	 */
	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		return getDatosTablaConfirmacion();
	}

	public void showConfirmacion() {
		// The views controller comes from the application singleton rather than from
		// viewController, and the five-argument overload receives the icon, title and two zeros.
		BmovilViewsController bmovilViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		bmovilViewsController.showConfirmacionAutenticacionViewController(this,
				R.drawable.bmovil_configurarmontos_icono,
				R.string.bmovil_configurar_montos_title, 0, 0);
	}

	@Override
	public void realizaOperacion(
			final ConfirmacionAutenticacionViewController caVC,
			final String password, final String nip, final String token,
			final String cvv, final String tarjeta) {
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		final Autenticacion aut = Autenticacion.getInstance();
		final Constants.Perfil perfil = session.getClientProfile();
		final String cadAutenticacion = aut.getCadenaAutenticacion(Constants.Operacion.cambioLimites, perfil);
		final Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("numeroCliente", session.getClientNumber());
		paramTable.put("limusuOp", configurarMontos.getMontoPorOperacion());
		paramTable.put("limusuDiario", configurarMontos.getMontoDiario());
		paramTable.put("limusuMensual", configurarMontos.getMontoMensual());
		// Only null credentials become empty strings; an empty value is sent unchanged.
		paramTable.put("cveAcceso", password == null ? "" : password);
		paramTable.put("codigoNIP", nip == null ? "" : nip);
		paramTable.put("codigoCVV2", cvv == null ? "" : cvv);
		paramTable.put("codigoOTP", token == null ? "" : token);
		paramTable.put("cadenaAutenticacion", cadAutenticacion);
		paramTable.put("tarjeta5Dig",tarjeta==null?"":tarjeta);


		// Without ARQSERVICE the keys are "IUM" and "EN", and the password, NIP and CVV2 are
		// encrypted in place. With ARQSERVICE the keys are lowercase, indsft and indsus are sent
		// empty, and nothing is encrypted here.
		if(!ServerCommons.ARQSERVICE){
			paramTable.put("IUM", session.getIum());
			paramTable.put("EN", "");
			final List<String> listaCifrar = Arrays.asList(new String[]{"cveAcceso", "codigoNIP", "codigoCVV2"});
			Encripcion.setContext(SuiteAppAdmonApi.appContext);
			Encripcion.encriptaCadenaAutenticacion(paramTable, listaCifrar);
		}else{
			paramTable.put("ium", session.getIum());
			paramTable.put("en", "");
			paramTable.put("indsft", "");
			paramTable.put("indsus", "");
		}
		// Operation 44 is parsed into a CambiarLimitesResult and reported against the confirmation
		// controller; its response reaches analyzeResponse.
		doNetworkOperation(44, paramTable, true,
				new CambiarLimitesResult(), caVC);
	}

	/**
	 * Routing goes through viewController's parent views controller, so this fails if
	 * setViewController was never called.
	 */
	@Override
	public void doNetworkOperation(final int operationId,
			final Hashtable<String, ?> params, final boolean isJson,
			final ParsingHandler handler, final BaseViewController caller) {
		((BmovilViewsController) viewController.getParentViewsController())
				.getBmovilApp().invokeNetworkOperation(operationId, params,
						isJson, handler, caller);
	}

	@Override
	public void analyzeResponse(final int operationId,
			final ServerResponse response) {
		// A successful status whose payload is not a CambiarLimitesResult does nothing at all.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			if (response.getResponse() instanceof CambiarLimitesResult) {
				final CambiarLimitesResult result = (CambiarLimitesResult) response
						.getResponse();
				folio = result.getFolio();
				if (Server.ALLOW_LOG) {
					Log.d(getClass().getName(), folio);
				}
				
				// The base app context is pointed at the administration context before the results
				// screen opens.
				SuiteApp.appContext = SuiteAppAdmonApi.appContext;
				
				showResultados();
			}
		}else if(response.getStatus() == ServerResponse.OPERATION_WARNING){
			((BmovilViewsController) viewController
					.getParentViewsController()).getCurrentViewControllerApp()
					.showInformationAlert(response.getMessageText());

			// For a warning the server text is shown first on the current view controller, then
			// the status details are sent to tracking.
			HashMap<String,String> datosOperacion = creaMapTracking(response);
			
			HelperFabricCrashlytics   crashlytics = HelperFabricCrashlytics.getInstance();
			
			crashlytics.TrackConfigurarMontos(datosOperacion);
		}else{
			HashMap<String,String> datosOperacion = creaMapTracking(response);
			
			HelperFabricCrashlytics   crashlytics = HelperFabricCrashlytics.getInstance();
			
			crashlytics.TrackConfigurarMontos(datosOperacion);
		}

	}

	private void showResultados() {
		// Results open through the views controller from the application singleton, the same route
		// showConfirmacion uses.
		BmovilViewsController bmovilViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		bmovilViewsController.showResultadosViewController(this, -1, -1);
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.bmovil_configurar_montos_title;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_configurarmontos_icono;
	}

	@Override
	public String getTextoEspecialResultados() {
		return viewController
				.getString(R.string.bmovil_configurar_montos_resultados);
	}

	@Override
	public String getTextoPantallaResultados() {
		return "";
	}

	@Override
	public String getTextoTituloResultado() {
		// The title reuses a transfer string resource.
		return viewController
				.getString(
						R.string.transferir_detalle_operacion_exitosaTitle);
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.verde_limon;
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		// The card field is shown when the profile requires the CVV or the NIP for cambioLimites.
		return mostrarCVV() || mostrarNIP();
	}
	
	/**
	 * Same mapping as in the e-mail delegate: null values become "_", and the status is stored as
	 * a decimal string.
	 */
	private HashMap<String,String> creaMapTracking(ServerResponse response){
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("CodigoMensaje",(response.getMessageCode()==null)?"_":response.getMessageCode()); 
		map.put("EstatusCodigo",String.valueOf(response.getStatus())); 
		map.put("EstatusInstrumento",(session.getEstatusIS()==null)?"_":session.getEstatusIS()); 
		map.put("NumCelular",(session.getUsername()==null)?"_":session.getUsername());
		map.put("TipoInstrumento",(session.getSecurityInstrument()!=null)?session.getSecurityInstrument():"_");
		
		return map;
	}
}
