/*
 * Runs the authentication step for contracting or updating mobile alerts. The caller sets a
 * MantenimientoAlertas model, then setOperacionEjecutar picks the operation. The field checks
 * (mostrarContrasenia, mostrarNIP, mostrarCVV, tokenAMostrar), the authentication string and the
 * header texts all read that operation, so it must be set before the confirmation screen asks for
 * them. realizaOperacion sends the entered credentials as network operation 64; analyzeResponse
 * keeps a successful result and opens the results screen, or otherwise reports tracking data. The
 * results button hands control back to the ContratacionDelegate given to the constructor.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.MantenimientoAlertas;
import welvovia.aplicaciones.bmovil.classes.model.administracion.MantenimientoAlertasResultado;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class MantenimientoAlertasDelegate extends DelegateBaseAutenticacion{
	
	/**
	 * Identificador de Delegate(s).
	 */
	public static final long MANTENIMIENTO_ALERTAS_DELEGATE_ID = 5438921148206295582L;
	/**
	 * Operación a realizar modificación.
	 */
	private static final String MANTENIMIENTO_MODIFICACION = "modificacion";
	/**
	 * Operación a realizar alta.
	 */
	private static final String MANTENIMIENTO_ALTA = "alta";
	
	/**
	 * The Mantenimiento Alertas model object.
	 */
	private MantenimientoAlertas mantenimientoAlertas;
	/**
	 * The Mantenimiento Alertas Resultado model object.
	 */
	private MantenimientoAlertasResultado mantenimientoAlertasResultado;
	/**
	 * The owner view controller for this delegate object.
	 */
	private BaseViewController ownerController;
	/**
	 * The instance of the Contratacion Delegate for this delegate
	 * object's operations.
	 */
	private ContratacionDelegate contratacionDelegate;

	/**
	 * Null until setOperacionEjecutar runs; every authentication check and header text reads it
	 * through getOperacionEjecutar.
	 */
	private Constants.Operacion tipoOperacion;
	/**
	 * Returns the operation to perform.
	 * @return the operation type.
	 */
	private Constants.Operacion getOperacionEjecutar() {
		return tipoOperacion;
	}

	/**
	 * Defaults to contracting, and only the exact model value "actualizar" switches to updating,
	 * so null or any other text means contracting. The model must be set first, or the call fails
	 * with NullPointerException.
	 */
	public void setOperacionEjecutar(){
		this.tipoOperacion = Constants.Operacion.contratacionAlertas;

		if ("actualizar".equals(mantenimientoAlertas.getOperacionEjecutar())) {
			this.tipoOperacion = Constants.Operacion.actualizacionAlertas;
		}
	}

	@Override
	public void realizaOperacion(ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController, String contrasenia, String nip, String token, String cvv, String campoTarjeta) {
		this.ownerController = confirmacionAutenticacionViewController;
		// The indicator is derived from the model string again, not from tipoOperacion:
		// "actualizar" sends "modificacion", while anything else, null included, sends "alta".
		String indicador = MANTENIMIENTO_ALTA;

		if ("actualizar".equals(mantenimientoAlertas.getOperacionEjecutar()))
			indicador = MANTENIMIENTO_MODIFICACION;

		// The authentication string depends on the selected operation and the session's client
		// profile, so the server can check which credentials were required.
		String cadenaAutenticacion = Autenticacion.getInstance().getCadenaAutenticacion(getOperacionEjecutar(), Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
		Hashtable<String, String> params = new Hashtable<String, String>();

		// Hashtable rejects null values, so the card number, phone and carrier taken from the
		// model must be non-null or the put throws NullPointerException.
		params.put("numeroTarjeta",mantenimientoAlertas.getNumeroTarjeta());
		params.put("indicador",indicador);
		params.put("numeroTelefono",mantenimientoAlertas.getNumCelular());
		params.put("companiaCelular",mantenimientoAlertas.getCompaniaCelular());
		// Missing credentials are sent as empty strings, which keeps every key present and keeps
		// nulls out of the Hashtable.
		params.put("cveAcceso", Tools.isEmptyOrNull(contrasenia) ? "" : contrasenia);
		params.put("codigoNIP", Tools.isEmptyOrNull(nip) ? "" : nip);
		params.put("codigoOTP", Tools.isEmptyOrNull(token) ? "" : token );
		params.put("codigoCVV2", Tools.isEmptyOrNull(cvv) ? "" : cvv );
		// The client profile is sent only when a token was entered, so it follows the token input
		// rather than the profile itself; with no token this key is empty.
		params.put("perfilCliente", Tools.isEmptyOrNull(token) ? "" : mantenimientoAlertas.getPerfilString());
		params.put("cadenaAutenticacion",cadenaAutenticacion);
		params.put("tarjeta5Dig", Tools.isEmptyOrNull(campoTarjeta) ? "": campoTarjeta);
		
		// The id 64 must match the check in analyzeResponse. A fresh MantenimientoAlertasResultado
		// is passed as the object the response is parsed into.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(64, params,true,	new MantenimientoAlertasResultado(), this.ownerController);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Another id or a status other than success goes to the tracking branch. A success whose
		// payload is not a MantenimientoAlertasResultado does nothing.
		if (operationId == 64 && 
				response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			Object obj = response.getResponse();
			if (obj instanceof MantenimientoAlertasResultado) {
				this.mantenimientoAlertasResultado = (MantenimientoAlertasResultado) obj;
				mostrarResultados();
			}
		} else{
			// Failures are reported to Crashlytics with the message code, status and session
			// details built by creaMapTracking.
			HashMap<String, String> datos = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackMantenimientoAlertas(datos);
		}
	}
	
	/**
	 * Opens the shared results screen with this delegate as its data source, so the
	 * getDatosTablaResultados and title methods below fill that screen.
	 */
	private void mostrarResultados(){
		SuiteAppAdmonApi.getInstance().getBmovilApplication()
				.getBmovilViewsController().showResultadosAutenticacionViewController(this, -1, -1);
	}
	
	@Override
	public boolean mostrarCampoTarjeta(){
		// The card-digits field is shown whenever either CVV or NIP is required for this operation
		// and profile.
		return mostrarCVV() || mostrarNIP();
	}
	
	@Override
	public boolean mostrarContrasenia(){
		return Autenticacion.getInstance().mostrarContrasena(getOperacionEjecutar(), mantenimientoAlertas.getPerfil());
	}
	
	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar(){
		return Autenticacion.getInstance().tokenAMostrar(getOperacionEjecutar(), mantenimientoAlertas.getPerfil());
	}
	
	@Override
	public boolean mostrarNIP(){
		return Autenticacion.getInstance().mostrarNIP(getOperacionEjecutar(), mantenimientoAlertas.getPerfil());
	}
	@Override
	public boolean mostrarCVV(){
		return Autenticacion.getInstance().mostrarCVV(getOperacionEjecutar(), mantenimientoAlertas.getPerfil());
	}
	
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> registros = new ArrayList<Object>();
		ArrayList<String> registro;
		
		// Operación
		registro = new ArrayList<String>();
		registro.add("Operación");
		// If the operation was never set, neither branch matches and this row holds only its
		// label.
		if(Constants.Operacion.actualizacionAlertas.equals(getOperacionEjecutar())) {
			registro.add("Actualización alertas");
	    } else if(Constants.Operacion.contratacionAlertas.equals(getOperacionEjecutar())) {
	    	registro.add("Contratar alertas");
	    }
		registros.add(registro);

		// Numero Celular
		registro = new ArrayList<String>();
		registro.add("Número Celular");
		registro.add(mantenimientoAlertas.getNumCelular());
		registros.add(registro);

		// Companía celular
		registro = new ArrayList<String>();
		registro.add("Compañía celular");
		registro.add(mantenimientoAlertas.getCompaniaCelular());
		registros.add(registro);
		return registros;		
	}

	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		ArrayList<Object> datos = new ArrayList<Object>();

		ArrayList<String> registro;

		registro = new ArrayList<String>();
		registro.add("Operación");
		registro.add("Alertas");
		datos.add(registro);

		registro = new ArrayList<String>();
		registro.add("Fecha");
		registro.add(Tools.formatDate(this.mantenimientoAlertasResultado.getFecha()));
		datos.add(registro);

		registro = new ArrayList<String>();
		registro.add("Hora");
		registro.add(Tools.formatTime(this.mantenimientoAlertasResultado.getHora()));
		datos.add(registro);

		registro = new ArrayList<String>();
		registro.add("Folio");
		registro.add(this.mantenimientoAlertasResultado.getFolio());
		datos.add(registro);

		return datos;
	}

	@Override
	public String getTextoTituloResultado() {
		// ownerController comes from realizaOperacion or setViewController; it must be set before
		// the results screen asks for the title.
		return ownerController.getString(R.string.bmovil_contratacion_mantenimiento_resultados_titulo);
	}

	@Override
	public int getOpcionesMenuResultados() {
		return 0;
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.verde_limon;
	}

	@Override
	public int getTextoEncabezado() {
		if (Constants.Operacion.actualizacionAlertas.equals(getOperacionEjecutar())) {
			return R.string.bmovil_contratacion_mantenimiento_actualizar_title;
		} else if (Constants.Operacion.contratacionAlertas.equals(getOperacionEjecutar())) {
			return R.string.bmovil_contratacion_mantenimiento_contratar_title;
		}
		// Returns 0 when no operation is set, so callers get no header text resource.
		return 0;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.icono_activacion;
	}

	@Override
	public String getTextoEspecialResultados() {
		return "";
	}

	@Override
	protected void accionBotonResultados() {
		// Continuing from the results returns to the contracting flow to define the password,
		// using the delegate passed to the constructor.
		contratacionDelegate.mostrarDefinirPassword();
	}

	@Override
	protected int getImagenBotonResultados() {
		return R.drawable.btn_continuar;
	}

	@Override
	public String getTextoPantallaResultados() {
		return "";
	}

	/* SETTERS AND GETTERS */
	
	public MantenimientoAlertas getMantenimientoAlertas() {
		return mantenimientoAlertas;
	}
	public void setMantenimientoAlertas(MantenimientoAlertas mantenimientoAlertas) {
		this.mantenimientoAlertas = mantenimientoAlertas;
	}
	public BaseViewController getViewController() {
		return ownerController;
	}
	public void setViewController(BaseViewController viewController) {
		this.ownerController = viewController;
	}

	public MantenimientoAlertasDelegate(ContratacionDelegate contratacionDelegate){
		this.contratacionDelegate = contratacionDelegate;
	}

	/**
	 *Peticion HashMap de datos falla
	 */
	private HashMap<String,String> creaMapTracking(ServerResponse serverResponse){
		// Builds the failure-tracking map from the response's message code and numeric status plus
		// the session's instrument status, username and security instrument type.
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String, String> data = new HashMap<>();
		// A null message code becomes "_", so the tracking map never holds null values.
		data.put("CodigoMensaje",serverResponse.getMessageCode()==null?"_":serverResponse.getMessageCode());
		data.put("EstatusCodigo",String.valueOf(serverResponse.getStatus()));
		// Enviar "_" si algún valor viene nulo
		data.put("EstatusInstrumento",session.getEstatusIS()==null?"_":session.getEstatusIS());
		data.put("NumCelular",session.getUsername()==null?"_":session.getUsername());
		data.put("TipoInstrumento",session.getSecurityInstrument()!=null?session.getSecurityInstrument():"_");
		return data;
	}
}
