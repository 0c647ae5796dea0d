package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.fabric.HelperFabricCrashlytics;
import evtabex.api.common.model.Compania;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Pattern;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ContratacionAutenticacionViewController;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatusMantenimientoData;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaTarjetaContratacionData;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ContratacionBmovilData;
import welvovia.aplicaciones.bmovil.classes.model.administracion.RespuestaConfirmacion;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.SessionStoredListener;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Contratacion;
import dorvara.aplicaciones.bmovil.classes.model.TemporalST;
import dorvara.classes.common.PropertiesManager;

/**
 * Delegate que se comunica con un ViewController para contratar un servicio de
 * Evtabex Movil.
 */
public class ContratacionDelegate extends DelegateBaseAutenticacion implements
SessionStoredListener{
	
	 /**
     * Valor patrón de una dirección de correo electrónico válida.
     */
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    
    /**
     * Define el ID del delegate.
     */
	public static final long CONTRATACION_DELEGATE_ID =  7544933623028130717L;
	
	/**
	 * Etiqueta del estado de alertas en la tabla de confirmación.
	 */
	private static final String TEXTO_ESTADO_ALERTA = "Alertas";
		
	/**
	 * Posibles acciones cuando se muestra la alerta
	 */
	private static final String TIPO_PERSONA_NO_PERMITIDO = "EA16";

	/**
	 * Representa si el paso est\u00e1 en el escenario alternativo EA11.
	 */
	private boolean escenarioAlternativoEA11 = false;
	
	/**
	 * Puntero al ViewController que posee la clase
	 */
	private BaseViewController ownerController;
	
	/**
	 * Tipo de operaci\u00f3n a registrar en Bmovil
	 */
	private Operacion tipoOperacion=Operacion.contratacion;
	
	/**
	 * Constante que almacena el paso actual del flujo de contrataci\u00f3n.
	 */
	private AvanceContratacion paso = AvanceContratacion.IngresarNumTarjeta;
	
	/**
	 * This collects the contract data as the flow advances. setConsultaEstatus and the card
	 * response both write into it.
	 */
	private Contratacion contratacion = new Contratacion();
	
	/**
	 * Respuesta a una consulta de estatus en el servidor.
	 */
	private ConsultaEstatus consultaEstatus	= null;
	
	/**
	 * Respuesta a una consulta de tarjeta en el servidor.
	 */
	private ConsultaTarjetaContratacionData consultaTarjetaResponse = null;
	/**
	 * Respuesta a la contratación de Evtabex Móvil.
	 */
	private final ContratacionBmovilData contratacionBmovilResponse = null;
	
	private boolean deleteData = false;
	
	private RespuestaConfirmacion respuestaConfirmacion;
	
	/**
	 * Crea un nuevo delegate
	 */
	public ContratacionDelegate() {
		
	}
	
	/**
	 * Establece el objeto que posee este delegate.
	 * 
	 * @param controller el objeto que posee este delegate.
	 */
	public void setOwnerController(BaseViewController controller) {
		this.ownerController = controller;
	}
	
	/**
	 * Obtiene el paso.
	 * @return paso
	 */
	public AvanceContratacion getPaso() {
		return paso;
	}
	/**
	 * Establece el paso.
	 * @param paso el paso a establecer
	 */
	public void setPaso(AvanceContratacion paso) {
		this.paso = paso;
	}
	
	/** Obtiene la respuesta de la consulta de tarjeta al servidor
	 * 
	 * @return consultaTarjetaResponse
	 */
	public ConsultaTarjetaContratacionData getConsultaTarjetaResponse() {
		return consultaTarjetaResponse;
	}

	/**
	 * Obtiene la contratacion.
	 * 
	 * @return contratacion.
	 */
	public Contratacion getContratacion() {
		return contratacion;
	}
	
	/**
	 * Obtiene la respuesta de la consulta de estatus al servidor
	 * 
	 * @return consultaEstatus
	 */
	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}

	/**
	 * Establece el consultaEstatus
	 * 
	 * @param consultaEstatus
	 */
	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
		// This stores the value and immediately copies profile, phone, company, email and
		// instrument into contratacion. A null argument is stored first and then makes the copy
		// throw NullPointerException.
		cargarDatosDeConsultaEstatus();
	}

	/**
	 * Obtiene el tipoOperacion.
	 * @return tipoOperacion
	 */
	public Operacion getTipoOperacion() {
		return tipoOperacion;
	}
	
	/**
	 * Establece el tipoOperacion.
	 * @param tipoOperacion el tipoOperacion a establecer
	 */
	public void setTipoOperacion(Operacion tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}
	public ContratacionBmovilData getContratacionBmovilResponse() {
		return contratacionBmovilResponse;
	}

	public void setDeleteData(boolean deleteData) {
		this.deleteData = deleteData;
	}

	public boolean isDeleteData() {
		return deleteData;
	}

	/**
	 * Carga los datos de la consulta de estatus a la contratación
	 * 
	 * @throws NullPointerException Excepción lanzada si uno de los objetos es nulo.
	 */
	public void cargarDatosDeConsultaEstatus() throws NullPointerException{
		
		if(consultaEstatus == null)
		{
			throw new NullPointerException("Consulta estatus no puede ser nulo.");
		}
		if(contratacion == null)
		{
			throw new NullPointerException("Contratacion no puede ser nulo.");
		}
		
		contratacion.setPerfil(consultaEstatus.getPerfil());
		contratacion.setNumCelular(consultaEstatus.getNumCelular());
		contratacion.setCompaniaCelular(consultaEstatus.getCompaniaCelular());
		contratacion.setEmailCliente(consultaEstatus.getEmailCliente());
		contratacion.setTipoInstrumento(consultaEstatus.getInstrumento());
		contratacion.setEstatusInstrumento(consultaEstatus.getEstatusInstrumento());
	}
	
	/**
	 * Carga los datos de la respuesta de Consulta Tarjeta a la contratación
	 * 
	 * @throws NullPointerException Excepción lanzada cuando el objeto ConsultaTarjetaContratacionData es nulo.
	 */
	public void cargarDatosDeConsultaTarjeta() throws NullPointerException{
		
		if(consultaTarjetaResponse == null)
		{
			throw new NullPointerException("Consulta Tarjeta no puede ser nulo.");
		}
		if(contratacion == null)
		{
			throw new NullPointerException("Contratacion no puede ser nulo.");
		}
		
		// The phone and email are read from consultaEstatus without a null check.
		// setConsultaEstatus must have run before any card response arrives, or this throws
		// NullPointerException.
		contratacion.setNumCelular(consultaEstatus.getNumCelular());
		contratacion.setEmailCliente(consultaEstatus.getEmailCliente());
		
		contratacion.setNumeroCuenta(consultaTarjetaResponse.getNumeroCuenta());
		contratacion.setTipoInstrumento(consultaTarjetaResponse.getTipoInstrumento());
		contratacion.setEstatusInstrumento(consultaTarjetaResponse.getEstatusInstrumento());
		contratacion.setFechaContratacion(consultaTarjetaResponse.getFechaContratacion());
		contratacion.setFechaModificacion(consultaTarjetaResponse.getFechaModificacion());
	}
	
	/**
	 * Realiza una operación de red.
	 * 
	 * @param operationId operación a realizar.
	 * @param params Parámetros de la operación.
	 * @param isJson indicador de formato de la operación.
	 * @param handler manejador de respuesta.
	 * @param caller Objeto que realiza la llamada.
	 */
	@Override
	public void doNetworkOperation(int operationId, Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, BaseViewController caller) {
		if (ownerController != null && ownerController.getParentViewsController() instanceof BmovilViewsController) {		
			((BmovilViewsController)ownerController.getParentViewsController()).getBmovilApp()
					.invokeNetworkOperation(operationId, params, isJson, handler, caller);	
		}
	}

	/**
	 * Realiza el análisis de la respuesta obtenida en el evento de la operación realizada.
	 * 
	 * @param operationId operación/evento a analizar.
	 * @param response Respuesta obtenida del evento.
	 */
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {

		// Status 0 is the only success value. Any other status shows the server message on the
		// current bmovil view and sends the tracking map, whatever the operation.
		if(response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			
			switch (operationId) {
				case 42:
					// The cast holds because validaCampos and validaCamposST send operation 42
					// with a ConsultaTarjetaContratacionData handler.
					consultaTarjetaResponse = (ConsultaTarjetaContratacionData) response.getResponse();
					// This must run before contratarEvtabexMovil, because the token and profile
					// checks there read the instrument type and status that this copies into
					// contratacion.
					cargarDatosDeConsultaTarjeta();
					Session.getInstance(SuiteAppAdmonApi.appContext).setSecurityInstrument(consultaTarjetaResponse.getTipoInstrumento());
					if(Server.ALLOW_LOG) Log.i("ValidacionAlertas", consultaTarjetaResponse.getValidacionAlertas());
					
					contratarEvtabexMovil();
					break;
				case 49:
				case 55:
					// The first activation date is written only once, so later successful
					// contracts keep the original date.
					if (!Tools.isFirstActivationStored()) {
						Tools.storeFirstActivationDate();
					}
					// The phone number becomes the session username and is persisted before the
					// success alert is shown.
					Session.getInstance(SuiteAppAdmonApi.appContext).setUsername(contratacion.getNumCelular());
					Session.getInstance(SuiteAppAdmonApi.appContext).saveRecordStore();
					// Only in simulation mode is the global application status code set to PA
					// after a successful contract.
					if(Server.SIMULATION)
						Server.CODIGO_ESTATUS_APLICACION="PA";	
					ownerController.showInformationAlert(R.string.bmovil_contratacion_mensaje_exito, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(true, new String[]{"bmovilselected"});
						}
					});
					break;
				case 45:
					ConsultaEstatusMantenimientoData data = (ConsultaEstatusMantenimientoData) response.getResponse();
					// Service status C4, CN or NE starts a full contract with operation 49. PS
					// finishes it with operation 55, and PB only shows an alert with an empty
					// listener. Any other status does nothing, so the flow stays on the current
					// screen.
					if(!data.getEstatusServicio().equals("C4") && !data.getEstatusServicio().equals("CN") && !data.getEstatusServicio().equals("NE")){
						if(data.getEstatusServicio().equals("PS")){
							// The finalization request is sent without a parsing handler.
							doNetworkOperation(55, armarParametrosDeFinalizarContratacion(), true, null, ownerController);
						}else if(data.getEstatusServicio().equals("PB")){
							ownerController.showInformationAlert(R.string.bmovil_estatus_aplicacion_desactivada_estatus_nip_bloqueado, 
									new OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
						}
					}else{
						doNetworkOperation(49, armarParametrosDeContratacion(), true, new ContratacionBmovilData(), ownerController);
					}
					break;

				case 60:
					if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
						mostrarActivacionST();
					}
					break;

                // BEGIN, ESCENARIO ALTERNATIVO EA11
                case 63:
                    // The delegate registered under this key is cast to ContratacionSTDelegate and
                    // receives the response unchanged.
                    ContratacionSTDelegate delegate = (ContratacionSTDelegate)SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
                    delegate.analyzeResponse(63, response);
                    break;
                // END
                
                // INI escenario EA11 / nacar
                case 56:
                	// This clears the EA11 flag first. The response, NIP and CVV then go to the
                	// token flow, after ownerController has been switched to the token views
                	// controller.
                	this.setEscenarioAlternativoEA11(false);
                	if (contratacion == null) {
						contratacion = new Contratacion();
					}
                	cambiarDeBMovilTokenMovil().showActivacionSTEA11Nacar(response, contratacion.getNip(), contratacion.getCvv());
                	
                    break;
                // FIN escenario EA11 / nacar
 
			} // </SWITCH>
		
			} // </IF>
		
		else {
			// The error appears on the current view of the bmovil views controller, not
			// necessarily on ownerController.
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
			HashMap<String, String> extras = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackContratacion(extras);
            
		}// </ELSE>
		

	} // </METHOD, analyzeResponse>

	/**
	 * This runs the same steps as the operation 42 branch of analyzeResponse. The response must
	 * carry a ConsultaTarjetaContratacionData.
	 */
	public void direccionarFlujoConsultaTarjeta(ServerResponse response) {
		consultaTarjetaResponse = (ConsultaTarjetaContratacionData) response.getResponse();
		cargarDatosDeConsultaTarjeta();
		Session.getInstance(SuiteAppAdmonApi.appContext).setSecurityInstrument(consultaTarjetaResponse.getTipoInstrumento());
		if(Server.ALLOW_LOG) Log.i("ValidacionAlertas", consultaTarjetaResponse.getValidacionAlertas());
		
		contratarEvtabexMovil();
	}
	
	/**
	 * Flujo para contratar Evtabex Móvil con o sin token activo tomando
	 * en cuenta todas las posibles reglas de negocio.
	 */
	private void contratarEvtabexMovil() {
		Perfil perfil = contratacion.getPerfil();
		
		// Without an active token, the alert code alone picks the path. With an active token, the
		// person check comes first. In both branches an alert code other than 01, 02, 03 or 04,
		// including null, shows nothing.
		if (!determinarTokenActivo()) {
			if(validacionAlertas01()) {
				//Para cualquier Instrumento Activo
				if (Perfil.basico.equals(perfil) || Perfil.recortado.equals(perfil)) {
					cargarDatosDeConsultaTarjeta();
					mostrarDefinirPassword();
				} else if (validacionPersonaNoPermitida()) {
					// The tag must match the literal "EA16" tested in the alert listeners.
					// Accepting sets the profile to basico and reruns contratarEvtabexMovil. With
					// basico, validacionPersonaNoPermitida is false, so the question is not asked
					// twice.
					mostrarAlertSiNo(ownerController.getString(R.string.contratacion_validacion_personas), TIPO_PERSONA_NO_PERMITIDO);
				} else {
					cargarDatosDeConsultaTarjeta();
					mostrarDefinirPassword();
					// An avanzado client without an active token who passes the person check
					// continues as basico and is flagged EA11. validaCampos with the password then
					// sends the contract through armarContratacionPS instead of opening the
					// authentication screen.
					contratacion.setPerfil(Perfil.basico);
					this.setEscenarioAlternativoEA11(true);
				}
			} else if (validacionAlertas02()) {
				//Para cualquier Instrumento Inactivo
				if (Perfil.avanzado.equals(perfil)) {
                    BaseViewController parent = ownerController;
					parent.showYesNoAlert(parent.getString(R.string.label_information),
										  parent.getString(R.string.contratacion_validacion02),
										  parent.getString(R.string.common_alert_yesno_positive_button),
										  parent.getString(R.string.common_alert_yesno_negative_button),
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Accepting continues the contract with the reduced recortado
                                // profile instead of avanzado.
                                contratacion.setPerfil(Perfil.recortado);
                                cargarDatosDeConsultaTarjeta();
                                mostrarDefinirPassword();
                            }
					},
                        new OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ownerController.getParentViewsController().removeDelegateFromHashMap(ContratacionDelegate.CONTRATACION_DELEGATE_ID);
                                SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(true, new String[]{"bmovilselected"});
                            }
                    }
                        );
				} else {
					contratacion.setPerfil(Perfil.recortado);
					cargarDatosDeConsultaTarjeta();	
					mostrarDefinirPassword();
				}
				
			} else if (validacionAlertas0304()) {
				//Para cualquier Instrumento Inactivo
				mostrarAlertInformacionYVoyVelteMex(ownerController.getString(R.string.contratacion_validacion0203));
			}
		} else {
			if (validacionPersonaNoPermitida()) {
				mostrarAlertSiNo(ownerController.getString(R.string.contratacion_validacion_personas), TIPO_PERSONA_NO_PERMITIDO);
			} else {
				// In the token-active branch the card data is loaded once here, before any of the
				// alert checks below.
				cargarDatosDeConsultaTarjeta();
				
				//Validaciones para cuando el token está activo :
				if (validacionAlertas01()) {
					//Para cualquier Instrumento  Activo
					if (isSofttokenListoParaActivar()) {
						//Softtoken activo en servidor, inactivo en cliente
						intentaActivarSofttoken();
					} else {
						mostrarDefinirPassword();
					}
				} else if (validacionAlertas02()) {
					//Para cualquier Instrumento  Inactivo
					if (Perfil.basico.equals(perfil) || Perfil.recortado.equals(perfil)) {
						mostrarAlertInformacionYVoyVelteMex(ownerController.getString(R.string.contratacion_validacion02_token_new));
					} else {
						//En caso de que no sea perfil básico o recortado, continuar flujo
						mostrarAlertAceptar(ownerController.getString(R.string.contratacion_validacion02_token_new), "contratar");
					}
				} else if (validacionAlertas0304()) {
					//Para cualquier Instrumento Existe
					if (Perfil.basico.equals(perfil) || Perfil.recortado.equals(perfil)) {
						mostrarAlertInformacionYVoyVelteMex(ownerController.getString(R.string.contratacion_validacion0304_token_new));
					} else {
						//En caso de que no sea perfil básico o recortado, continuar flujo
						mostrarAlertAceptar(ownerController.getString(R.string.contratacion_validacion0304_token_new), "contratar");
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Temporal de ST para el flujo de BMovil.
	 */
	private void guardarTemporalST() {
		
		// Only avanzado maps to MF03; basico and recortado both send MF01. validaCampos and
		// armarContratacionPS use the same mapping.
		String perfilCliente = Perfil.avanzado.equals(contratacion.getPerfil()) ? "MF03":"MF01";
		
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// The record includes the password from contratacion, so validaCampos must set it before
		// this call.
		session.saveTemporalST(new TemporalST(contratacion.getNumCelular(), contratacion.getNumeroTarjeta(),
				   									  contratacion.getCompaniaCelular(), contratacion.getContrasena(), 
				   									  contratacion.getEmailCliente(), perfilCliente), true);
	}
	
	/**
	 * Muestra alerta aceptar.
	 * @param mensaje
	 * @param operacion Operación de donde mandan llamar al método.
	 */
	private void mostrarAlertAceptar(final String mensaje, final String operacion) {
		
		ownerController.setHabilitado(true);
		if (ownerController == null) {
			return;
		}
		
        BaseViewController parent =	ownerController;
		parent.showInformationAlert(parent.getString(R.string.label_information),
				mensaje,
				parent.getString(R.string.common_alert_yesno_positive_button),
				new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if ("contratar".equals(operacion)) {
									//valida que la operacion sea contratar
									
									//Regresa a menú de Suite y muestra mensaje de información
									SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(true,new String[]{"bmovilselected"});
								} else if ("EA16".equals(operacion)){
									contratacion.setPerfil(Perfil.basico);
									cargarDatosDeConsultaTarjeta();
									contratarEvtabexMovil();
								}
							}
							
						});
	}
	
	/**
	 * Muestra un alert para Si y No.
	 * @param mensaje El mensaje por desplegar.
	 * @param operacion Operación de donde mandan llamar al método.
	 */
	private void mostrarAlertSiNo(final String mensaje, final String operacion) {
		ownerController.setHabilitado(true);
		if (ownerController == null) {
			return;
		}
		
		ownerController.showYesNoAlert(ownerController.getString(R.string.label_information),
				mensaje,
				ownerController.getString(R.string.common_alert_yesno_positive_button),
				ownerController.getString(R.string.common_alert_yesno_negative_button), 
				new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if ("contratar".equals(operacion)) {
									//Regresa a menú de Suite y muestra mensaje de información
									SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(true,new String[]{"bmovilselected"});
								} else if ("EA16".equals(operacion)){
									contratacion.setPerfil(Perfil.basico);
									cargarDatosDeConsultaTarjeta();
									contratarEvtabexMovil();
								}
							}
						}, null);
	}
	
	/**
	 * Muestra alerta aceptar.
	 * @param mensaje
	 */
	private void mostrarAlertInformacionYVoyVelteMex(final String mensaje) {
        BaseViewController parent =	ownerController;
        parent.showInformationAlert(parent.getString(R.string.label_information),
												mensaje,
												parent.getString(R.string.common_accept),
												new OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																	//Regresa a menú de Suite y muestra mensaje de información
                                                                ownerController.getParentViewsController().removeDelegateFromHashMap(ContratacionDelegate.CONTRATACION_DELEGATE_ID);
                                                                SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(true,new String[]{"bmovilselected"});
															}
														});
	}
	
	/**
	 * Returns true when the contract is refused. Avanzado is refused for person type F33 or for
	 * card types TC and CE. Any other profile, or any other combination, is allowed.
	 */
	private boolean validacionPersonaNoPermitida() {
		boolean condicion1 = Perfil.avanzado.equals(contratacion.getPerfil());
		boolean condicion2 = "F33".equals(consultaTarjetaResponse.getTipoPersona()); 
		boolean condicion3 = "TC".equals(consultaTarjetaResponse.getTipoTarjeta());
		boolean condicion4 = "CE".equals(consultaTarjetaResponse.getTipoTarjeta());
		
		return condicion1 && (condicion2 || condicion3 || condicion4); 
	}
	
	/**
	 * 
	 * @return Si el estado de alerta es sin alertas.
	 */
	private boolean validacionAlertas01() {
		return "01".equals(consultaTarjetaResponse.getValidacionAlertas()); 
	}
	
	private boolean validacionAlertas02() {
		return "02".equals(consultaTarjetaResponse.getValidacionAlertas());
	}
	
	/**
	 * La validación de instrumento activo y con alertas validadas es para alertas
	 * @return true cuando la validación de alertas es 03 o 04
	 */
	private boolean validacionAlertas0304() {
		return "03".equals(consultaTarjetaResponse.getValidacionAlertas()) || 
				"04".equals(consultaTarjetaResponse.getValidacionAlertas());
	}
	
	/**
	 * The token counts as active only when the instrument is T3, T6, S1 or T7 and its status is
	 * exactly A1. A null type or status gives false.
	 */
	private boolean determinarTokenActivo() {
		//true cuando el toquen existe, está activo
		String tipoInstrumento = contratacion.getTipoInstrumento();		
		
		return  ("T3".equals(tipoInstrumento) ||
				 "T6".equals(tipoInstrumento) ||
				 Constants.TYPE_SOFTOKEN.S1.value.equals(tipoInstrumento) ||
				 Constants.TYPE_SOFTOKEN.T7.value.equals(tipoInstrumento)) && "A1".equals(contratacion.getEstatusInstrumento());
	}
	
	
	/**
	 * Valida los campos de companía, tarjeta y perfil legal,
	 * para proceder a realizar una consulta de tarjeta.
	 * 
	 * @param compania Compañía seleccionada.
	 * @param numeroTarjeta Número de tarjeta capturado.
	 * @param avanzado El perfil legal.
	 */
	public void validaCampos(Object compania, String numeroTarjeta, boolean avanzado) {
		if (ownerController == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "No se registro un ViewController.");
			return;
		}
		
		if (compania == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "La compañia no puede ser nula.");
			return;
		}
		
		if (numeroTarjeta == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "El numero de tarjeta de nulo o vacio.");
			return;
		}
		
		// Only the length is checked, so 16 or more characters pass. An empty string is rejected
		// here rather than by the null check.
		if (numeroTarjeta.length() < 16) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_error_numero_tarjeta_corto);
			return;
		}
		
		if (contratacion == null) {
			contratacion = new Contratacion();
		}
		
		// The selected item must be a Compania, or this throws ClassCastException. validaCamposST
		// takes the company name as a string instead.
		contratacion.setCompaniaCelular(((Compania) compania).getNombre());
		contratacion.setNumeroTarjeta(numeroTarjeta);
		
		Hashtable<String,String> params = new Hashtable<String,String>();
		
		if (avanzado) {
			contratacion.setPerfil(Perfil.avanzado);
			params.put("perfilCliente","MF03");
		} else {
			contratacion.setPerfil(Perfil.basico);
			params.put("perfilCliente","MF01");
		}
		// consultaEstatus must already be set, or this throws NullPointerException. The company
		// parameter sent is fixed and does not follow the company stored in contratacion above.
		params.put("numeroTelefono",consultaEstatus.getNumCelular());
		params.put("numeroTarjeta",numeroTarjeta);
		params.put("companiaCelular","TELCEL");
		//Enviar con la nueva versión 1030
		params.put("versionFlujo", "1030");
		doNetworkOperation(42, params, true, new ConsultaTarjetaContratacionData(), ownerController);
	}
	
	/**
	 * Valida los campos de companía, tarjeta y perfil legal,
	 * para empezar el LA.
	 * 
	 * @param compania Compañía seleccionada (No tocar el tipo).
	 * @param numeroTarjeta Número de tarjeta capturado.
	 * @param avanzado El perfil legal.
	 */
	public void validaCamposST(String compania, String numeroTarjeta, boolean avanzado) {
		if (ownerController == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "No se registro un ViewController.");
			return;
		}
		
		if (compania == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "La compa\ufffdia no puede ser nula.");
			return;
		}
		
		if (numeroTarjeta == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "El numero de tarjeta de nulo o vacio.");
			return;
		}
		
		if (numeroTarjeta.length() < 16) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_error_numero_tarjeta_corto);
			return;
		}
		
		if (contratacion == null) {
			contratacion = new Contratacion();
		}
		
		contratacion.setCompaniaCelular(compania);
		contratacion.setNumeroTarjeta(numeroTarjeta);
		
		Hashtable<String,String> params = new Hashtable<String,String>();
		
		if (avanzado) {
			contratacion.setPerfil(Perfil.avanzado);
			params.put("perfilCliente","MF03");
		} else {
			contratacion.setPerfil(Perfil.basico);
			params.put("perfilCliente","MF01");
		}
		params.put("numeroTelefono",consultaEstatus.getNumCelular());
		params.put("numeroTarjeta",numeroTarjeta);
		params.put("companiaCelular","TELCEL");
		//Enviar con la nueva versión 1030
		params.put("versionFlujo", "1030");
		doNetworkOperation(42, params, true, new ConsultaTarjetaContratacionData(), ownerController);
	}
	
	/**
	 * Valida los campos de password, confirmación password
	 * e email. Si estos datos son válidos, continúa el flujo de
	 * contratación.
	 * 
	 * @param password La contraseña.
	 * @param confirmacionPassword Confirmación de la contraseña.
	 * @param email Email del usuario.
	 * @param confirmacionEmail Confirmación del email.
	 */
	public void validaCampos(String password, String confirmacionPassword, String email, String confirmacionEmail) {
		
		if (password == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "No se registro un número de cuenta.");
			return;
		}
		
		if (confirmacionPassword == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "No se registro una confirmaci\ufffdn de número de cuenta..");
			return;
		}
		
		if (email == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "No se registro un email.");
			return;	
		}
		
		if (confirmacionEmail == null) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "No se registro una confirmaci\ufffdn de email.");
			return;	
		}
		
		if (Tools.isEmptyOrNull(password)) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_password_vacio);
		} else if (password.length() != 10) {
			// The password must be exactly 10 characters; 9 or 11 both land here.
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_password_corto);
		} else if (!validatePasswordPolicy1(password)) {
			// Example: "1112345678" fails because positions 0, 1 and 2 hold the same character.
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_numeros_repetidos);
		} else if (!validatePasswordPolicy2(password)) {
			// Example: "5830123946" fails because 0, 1, 2 ascend. "5830987946" fails because 9, 8,
			// 7 descend.
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_numeros_consecutivos);
		} else if (Tools.isEmptyOrNull(confirmacionPassword)) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_confirmar_password_vacio);
		} else if (confirmacionPassword.length() != 10) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_confirmacion_password_corto);
		} else if (!password.equals(confirmacionPassword)) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_passwords_diferentes);
		} else if (Tools.isEmptyOrNull(email)) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_email_vacio);
		} else if (!Pattern.compile(EMAIL_PATTERN).matcher(email).matches()) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_formato_email);
		} else if (Tools.isEmptyOrNull(confirmacionEmail)) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_confirmar_email_vacio);
		} else if (!email.equals(confirmacionEmail)) {
			ownerController.showInformationAlert(R.string.bmovil_contratacion_definicion_password_error_confirmar_email_diferente);
		} else {	
			// The password goes into the session before branching. armarContratacionPS and
			// armarParametrosDeContratacion read cveAcceso back from the session, not from
			// contratacion.
			Session.getInstance(ownerController).setPassword(password);
			contratacion.setEmailCliente(email);
			contratacion.setContrasena(password);
			
			if(isEscenarioAlternativoEA11()) { // segundo escenario
				// EA11 path: the flags and a temporary soft token record are saved before
				// operation 60 is sent. The response to that operation leads to
				// mostrarActivacionST.
				Session.getInstance(SuiteAppAdmonApi.appContext).saveBanderasBMovil("contratarBmovil", true, true);
			 	guardarTemporalST();
			 	ownerController.muestraIndicadorActividad(ownerController.getString(R.string.alert_operation), ownerController.getString(R.string.alert_connecting));
			 	armarContratacionPS();
			 	ownerController.ocultaIndicadorActividad();
			} else if(ownerController.getParentViewsController() instanceof BmovilViewsController) {
				((BmovilViewsController)ownerController.getParentViewsController()).showContratacionAutenticacion(this);
			}
			
		}
	}
	
	
	/**
	 * Determina si la contraseña es valida respecto a la regla
	 * de formato 1: sin tres caracteres iguales seguidos.
	 * 
	 * @param password Contraseña a evaluar
	 * @return True si la contraseña es valida, false en caso contrario.
	 */
	private boolean validatePasswordPolicy1(String password) {
		if(password == null)
			return false;
		
		char a, b, c;
		boolean pointer = true;
		
		// Every window of three consecutive characters is compared, and the loop stops at the
		// first failing window. Passwords shorter than 3 characters always pass.
		for (int i=0 ; i < password.length() && pointer ; i++) {
			if (i > 1) {
				a = password.charAt(i-2);
				b = password.charAt(i-1);
				c = password.charAt(i);
				
				if (a == b && b == c)
					pointer = false;
			}
		}
		
		return pointer;
	}
	
	/**
	 * Determina si la contraseña es valida respecto a la regla
	 * de formato 2: sin tres caracteres consecutivos ascendentes o descendentes.
	 * 
	 * @param password Contraseña a evaluar
	 * @return True si la contraseña es valida, false en caso contrario.
	 */
	private boolean validatePasswordPolicy2(String password) {
		if(password == null)
			return false;
		
		char a, b, c;
		boolean pointer = true;
		
		for (int i=0; i < password.length() && pointer; i++) {
			if (i > 1) {
				a = password.charAt(i-2);
				b = password.charAt(i-1);
				c = password.charAt(i);
				
				// Character codes are compared, so letters such as "abc" or "cba" fail just like
				// "345", which is codes 51, 52, 53.
				if (
					(c == b + 1 && b == a + 1)
					||
					(c == b - 1 && b == a - 1)){
					pointer = false;
				}
			}
		}
		
		return pointer;
	}

	/**
	 * Realiza la operación de autenticación del cliente.
	 * 
	 * @param contratacionAutenticacionViewController Vista que solicita la operación.
	 * @param password Contraseña del cliente.
	 * @param nip Número de identificación personal.
	 * @param asm Número de validación de seguridad.
	 * @param token Token del cliente.
	 * @param campoTarjeta Indica si se muestra el campo de tarjeta.
	 * @param numTarjeta Dígitos de la tarjeta.
	 */
	@Override
	public void realizaOperacion(ContratacionAutenticacionViewController contratacionAutenticacionViewController,String password, String nip,
							String asm, String token,boolean campoTarjeta, String numTarjeta) {
		
		Session session = Session.getInstance(ownerController);
		String verCatAutenticacion= CatalogoAutenticacionFileManager.getCurrent().leerVersionArchivoCatalogoAutenticacion();
		String verCatTelefonicas = session.getVersionCatalogoTelefonicas();
		
		String codigoNIP = nip ;
		String codigoCVV2 = asm;
		String codigoOTP = token;
		
		// This is kept in a field because the response to operation 45 builds the parameters for
		// 49 or 55 from it. Those builders dereference it without a null check, so it must be set
		// before that response is analyzed.
		respuestaConfirmacion = new RespuestaConfirmacion(codigoOTP,codigoCVV2,password,codigoNIP,numTarjeta);
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		
		paramTable.put("numeroTelefono", contratacion.getNumCelular());
		paramTable.put("VM", "100");
		// An empty authentication catalog version is sent as "0". The telephone catalog version is
		// also replaced by "0" when that same verCatAutenticacion is empty.
		paramTable.put("verCatAutenticacion", Tools.isEmptyOrNull(verCatAutenticacion)?"0":verCatAutenticacion);
		paramTable.put("verCatTelefonicas", Tools.isEmptyOrNull(verCatAutenticacion)?"0":verCatTelefonicas);
		
		// From here on the authentication screen owns the flow, so alerts raised by later
		// responses appear on it.
		this.ownerController = contratacionAutenticacionViewController;
		doNetworkOperation(45, paramTable, true, new ConsultaEstatusMantenimientoData(), ownerController);
	
	}
	
	/**
	 * These are the parameters for operation 49, the full contract sent after the service status
	 * check.
	 */
	private Hashtable<String, String> armarParametrosDeContratacion(){
		
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		
		paramTable.put("numeroTelefono", contratacion.getNumCelular());
		paramTable.put("cveAcceso", Session.getInstance(SuiteAppAdmonApi.appContext).getPassword());
		paramTable.put("numeroTarjeta", contratacion.getNumeroTarjeta());	
		paramTable.put("perfilCliente",	Tools.determinarPerfil(contratacion.getPerfil()));
		paramTable.put("companiaCelular", "TELCEL");
		paramTable.put("emailCliente", contratacion.getEmailCliente());
		paramTable.put("aceptoTerminosCondiciones", "si");
		
		// Hashtable rejects null values with NullPointerException, so nulls here become empty
		// strings.
		String estatusAlertas = contratacion.getEstatusAlertas()==null?"":contratacion.getEstatusAlertas();
	 
		String codigoNIP = respuestaConfirmacion.getNip()==null?"":respuestaConfirmacion.getNip();
	 
		paramTable.put("estatusAlertas", estatusAlertas);
		paramTable.put("codigoNIP", codigoNIP);
		
		String codigoCVV2 = respuestaConfirmacion.getCvv()==null?"":respuestaConfirmacion.getCvv();

		paramTable.put("codigoCVV2", codigoCVV2);

		String codigoOTP = respuestaConfirmacion.getOtp()==null?"":respuestaConfirmacion.getOtp();

		paramTable.put("codigoOTP", codigoOTP);
		
		paramTable.put("versionFlujo", "1030");
		
		// The authentication string depends on tipoOperacion and on the profile as it stands when
		// the request is built.
		paramTable.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(tipoOperacion, contratacion.getPerfil()));
		paramTable.put("marca",Build.BRAND);
	    paramTable.put("modelo",Build.MODEL);

	    String tarjeta5Dig = respuestaConfirmacion.getNumTarjeta()!=null ? respuestaConfirmacion.getNumTarjeta():"";
	    
		paramTable.put("tarjeta5Dig", tarjeta5Dig);


		return paramTable;
	}
	
	
	/** 
	 * Arma los parámetros para finalizar la contratación luego de realizar la autenticación del cliente.
	 * @return the hash table
	 */
	private Hashtable<String, String> armarParametrosDeFinalizarContratacion() {
	
		// These are the parameters for operation 55. The password comes from the authentication
		// screen through respuestaConfirmacion, not from the session.
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		
		paramTable.put("numeroTelefono", contratacion.getNumCelular());
		paramTable.put("cveAcceso", respuestaConfirmacion.getPwd()==null?"":respuestaConfirmacion.getPwd());
		paramTable.put("numeroTarjeta", contratacion.getNumeroTarjeta() == null?"":contratacion.getNumeroTarjeta());	
	
		paramTable.put("companiaCelular", "TELCEL");
		
		String estatusAlertas = contratacion.getEstatusAlertas()==null?"":contratacion.getEstatusAlertas();
		
		String codigoNIP = respuestaConfirmacion.getNip()==null?"":respuestaConfirmacion.getNip();
		
		paramTable.put("estatusAlertas", estatusAlertas);
		paramTable.put("codigoNIP", codigoNIP);
		
		String codigoCVV2 = respuestaConfirmacion.getCvv()==null?"":respuestaConfirmacion.getCvv();
		
		paramTable.put("codigoCVV2", codigoCVV2);
		
		String codigoOTP = respuestaConfirmacion.getOtp()==null?"":respuestaConfirmacion.getOtp();
	
		paramTable.put("codigoOTP", codigoOTP);
		paramTable.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(tipoOperacion, contratacion.getPerfil()));
		
		String tarjeta5Dig = respuestaConfirmacion.getNumTarjeta()!=null ? respuestaConfirmacion.getNumTarjeta():"";
		    
		paramTable.put("tarjeta5Dig", tarjeta5Dig);

		return paramTable;
	}
	
	/**
	 * Obtiene los datos de la tabla de confirmación.
	 * @return Datos de la tabla de confirmación.
	 */
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> datosTabla = new ArrayList<Object>();
		
		ArrayList<String> fila1 = new ArrayList<String>();
		fila1.add(ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_celular));
		// The phone row comes from consultaEstatus, while the company row comes from contratacion.
		fila1.add(consultaEstatus.getNumCelular());
		datosTabla.add(fila1);
		
		ArrayList<String> fila2 = new ArrayList<String>();
		fila2.add(ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_compania));
		fila2.add(contratacion.getCompaniaCelular());		
		datosTabla.add(fila2);
		
		ArrayList<String> fila3 = new ArrayList<String>();
		fila3.add(ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_operacion));
		fila3.add(ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_contratacion));
		datosTabla.add(fila3);
		
		ArrayList<String> fila4 = new ArrayList<String>();
		fila4.add(ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_servicio));
		fila4.add(Perfil.avanzado == contratacion.getPerfil() ? 
				  ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_servicio_avanzado) : 
				  ownerController.getString(R.string.bmovil_contratacion_autorizacion_label_servicio_basico));
		datosTabla.add(fila4);
		
		// The alerts row is added only for the states alta and modificacion. Any other value,
		// including null, leaves four rows.
		if ("alta".equals(contratacion.getEstatusAlertas())) {
			ArrayList<String> fila5 = new ArrayList<String>();
			fila5.add(TEXTO_ESTADO_ALERTA);
			fila5.add("Alta");
			datosTabla.add(fila5);
		} else if ("modificacion".equals(contratacion.getEstatusAlertas())) {
			ArrayList<String> fila5 = new ArrayList<String>();
			fila5.add(TEXTO_ESTADO_ALERTA);
			fila5.add("Modificación");
			datosTabla.add(fila5);
		}
		
		return datosTabla;
	}
	
	/**
	 * Indica si los datos de confirmación deben mostrar el componente para la contraseña.
	 * @return true si deben aparecer los datos de contraseña, false en caso contrario.
	 */
	@Override
	public boolean mostrarContrasenia() {
		return Autenticacion.getInstance().mostrarContrasena(tipoOperacion, contratacion.getPerfil());
	}

	/**
	 * Proporciona el tipo de token a mostrar en confirmación.
	 * @return Tipo de token a mostrar.
	 */
	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return Autenticacion.getInstance().tokenAMostrar(tipoOperacion, contratacion.getPerfil());
	}
	
	/**
	 * Indica si los datos de confirmación deben mostrar el componente para el NIP.
	 * @return true si debe aparecer el NIP, false en caso contrario.
	 */
	@Override
	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(tipoOperacion, contratacion.getPerfil());
	}
	
	/**
	 * Indica si los datos de confirmación deben mostrar el componente para el CVV.
	 * @return true si debe aparecer el CVV, false en caso contrario.
	 */
	@Override
	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(tipoOperacion, contratacion.getPerfil());
	}
	
	/**
	 * Proporciona el texto de ayuda para el NIP.
	 * @return Texto de ayuda para el NIP.
	 */
	@Override
	public String getTextoAyudaNIP() {
		return SuiteAppAdmonApi.appContext.getString(R.string.confirmation_autenticacion_ayudaNip);
	}
	
	/**
	 * Obtiene el nombre de imagen a mostrar en la barra de títulos.
	 * @return El identificador del nombre de la imagen.
	 */
	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.icono_contratacion;
	}
	
	/**
	 * Obtiene el ID del texto alterno para la barra de títulos.
	 * @return El identificador del texto alterno.
	 */
	@Override
	public int getTextoEncabezado() {
		return R.string.bmovil_contratacion_titulo;
	}
	
	/**
	 * Delete data.
	 */
	public void deleteData() {
		Tools.deleteFirstActivationData ();
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		
		// The indicator shown here is hidden in sessionStored, which runs when storeSession below
		// reports back to this delegate.
		ownerController.muestraIndicadorActividad("", "");
		session.setUsername(null);
		session.setCompaniaUsuario(null);
		session.setApplicationActivated(false);
		session.setSeed(0L);
		session.setAceptaCambioPerfil(true);
		session.clearCatalogs(false);
		
		// The flag is cleared before storing, so it is already false when sessionStored fires.
		deleteData = false;
		session.storeSession(this);
	}
	
	@Override
	public void sessionStored() {
		ownerController.ocultaIndicadorActividad();
	}
	
	/**
	 * Indica si el campo de tarjeta deben aparecer el NIP o CVV.
	 * @return true si deben aparecer, false en caso contrario.
	 */
	@Override
	public boolean mostrarCampoTarjeta() {
		// The card digits field appears whenever either the CVV or the NIP is required.
		return  mostrarCVV() || mostrarNIP();
	}
	
	
	/**
	 * Determina si el cliente puede activar su softoken.
	 * @return True si el cliente puede activar su softoken, false en caso contrario.
	 */
	private boolean isSofttokenListoParaActivar() {
		// Ready means the server reports an S1 or T7 instrument with status A1, while the local
		// properties say it has not been activated on this device.
		boolean isASMSoftToken = (Constants.TYPE_SOFTOKEN.S1.value.equals(contratacion.getTipoInstrumento()) ||
				   				 Constants.TYPE_SOFTOKEN.T7.value.equals(contratacion.getTipoInstrumento()))
				   				 ? true : false;
		
		boolean isSotfTokenActive = "A1".equals(contratacion.getEstatusInstrumento());
		boolean isLocalSoftTokenActive = PropertiesManager.getCurrent().getSofttokenActivated();
		
		return isASMSoftToken && isSotfTokenActive && !isLocalSoftTokenActive;
	}
	
	/**
	 * Intenta activar el softoken. Pero antes pregunta si desea activarlo.
	 * En caso de que lo desee carga el menú de las apps de ST, de lo 
	 * contrario vuelve a la app de BMovil (En la pantalla de crear password).
	 */
	private void intentaActivarSofttoken() {
	if(ownerController == null)
		return;
	
	   ownerController.showYesNoAlert(R.string.label_error, R.string.softtoken_listo_para_activar,
			   				R.string.common_alert_yesno_positive_button,
			   				R.string.common_alert_yesno_negative_button,
	   
			   new OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The soft token application is started first if it does not exist yet,
					// because the views controller below is taken from it.
					dialog.dismiss();
					//Carga la app de soft y muestra el flujo de contratación de Softtoken.
					if(SuiteAppApi.getInstanceApi().getSofttokenApplicationApi() == null)
						SuiteAppApi.getInstanceApi().startSofttokenAppApi();
					
					// This assumes the current suite view is the suite menu; any other view type
					// throws ClassCastException.
					MenuSuiteViewController menuSuiteViewController = (MenuSuiteViewController)SuiteAppAdmonApi.getInstance()
															.getSuiteViewsController()
															.getCurrentViewControllerApp();
					
					SofttokenViewsController tokenViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
					tokenViewsController.showContratacionSotfttoken(menuSuiteViewController);
					tokenViewsController.showPantallaIngresoDatos();
				}
				
		},  
		   new OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining goes to password definition, and the cast requires the parent to
					// be a BmovilViewsController.
					dialog.dismiss();
					//Carga el flujo de creación de Contraseña de las app
					//de BMovil.
					((BmovilViewsController)ownerController.getParentViewsController()).showDefinirPassword();
				}
		});
	}
	
	/*
	 * Zona de código exclusivo para funcionalidad de Token Móvil.
	 */
	
	/**
	 * Muestra la activacion de Softoken
	 */
	private void mostrarActivacionST(){
		// After this call the parent of ownerController is the token views controller.
		cambiarDeBMovilTokenMovil().showActivacionST(consultaEstatus, contratacion);
	}
	
	/**
	 * Manda llamar a la operacion de contratacion para PS
	 */
	private void armarContratacionPS() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		
		 params.put("numeroTelefono",contratacion.getNumCelular());
	     params.put("cveAcceso",Session.getInstance(SuiteAppAdmonApi.appContext).getPassword());
	     params.put("numeroTarjeta", contratacion.getNumeroTarjeta());
	     params.put("perfilCliente", (Perfil.avanzado == contratacion.getPerfil())?"MF03":"MF01");
	     params.put("companiaCelular","TELCEL");
	     // This request uses the key "email", while armarParametrosDeContratacion uses
	     // "emailCliente".
	     params.put("email", contratacion.getEmailCliente());
	     params.put("aceptoTerminosCondiciones", "si");
	     params.put("versionFlujo", "1030");
	     
	     // A successful response to operation 60 opens the soft token activation in
	     // analyzeResponse.
	     doNetworkOperation(60, params, true, null,ownerController);
	}
	
	/**
	 * Cambia el flujo de BMovil al ViewsController de Token.
	 * @return El ViewsController de Token.
	 */
	private SofttokenViewsController cambiarDeBMovilTokenMovil(){
		// Both the parent of ownerController and the current activity of the token controller are
		// switched. Later navigation from this screen therefore goes through the token views
		// controller.
		SofttokenViewsController token = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();		
		//Cambiar el parent del BMovil para ambas app redirigan al ViewsController de Token
		ownerController.setParentViewsController(token);
		//E indicar que la activity actual es de la App de Token
		token.setCurrentActivityApp(ownerController);
		
		return token;
	 }
	
	/**
	 * Muestra la pantalla de definición de contraseña.
	 */
	public void mostrarDefinirPassword(){
		if(ownerController != null && ownerController.getParentViewsController() instanceof BmovilViewsController){
			((BmovilViewsController)ownerController.getParentViewsController()).showDefinirPassword();
		}
	}

	public boolean isEscenarioAlternativoEA11() {
		return escenarioAlternativoEA11;
	}

	public void setEscenarioAlternativoEA11(boolean escenarioAlternativoEA11) {
		this.escenarioAlternativoEA11 = escenarioAlternativoEA11;
	}

    private HashMap<String, String> creaMapTracking(ServerResponse response){
		
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Missing values are tracked as "_", so every key is always present in the map.
		map.put("CodigoMensaje", response.getMessageCode()==null ? "_" : response.getMessageCode());
		map.put("EstatusCodigo", String.valueOf(response.getStatus()));
		
		map.put("EstatusInstrumento", session.getEstatusIS() == null ? "_" : session.getEstatusIS());
		map.put("NumCelular", session.getUsername() == null ? "_" : session.getUsername());
		map.put("TipoInstrumento", session.getSecurityInstrument() != null ? session.getSecurityInstrument() : "_");
		
		return map;


	}
    
	/**Implementación del enumerador que define el avance del flujo. Inicia en IngresarNumTarjeta*/
	public enum AvanceContratacion {
		/**
		 * These are the steps of the flow, starting at IngresarNumTarjeta. This class only reads
		 * and sets the step through getPaso and setPaso.
		 */
		IngresarNumTarjeta, IngresarPassword, TokenUsuario
	}

	@Override
	public long getDelegateIdentifier() {
		// The same identifier is used to remove this delegate from the registry of the views
		// controller.
		return CONTRATACION_DELEGATE_ID;
	}
}
