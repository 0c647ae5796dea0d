package welvovia.aplicaciones.bmovil.classes.gui.delegates.token;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;
import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.classes.gui.controllers.token.BaseViewController;
import welvovia.classes.gui.delegates.token.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.Rapido;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;

/**
 * Base delegate for operation screens. Every hook returns an empty, null, false, 0 or -1 default,
 * so a subclass overrides only what its screens show. The SHOW_MENU_* values are distinct powers
 * of two (2, 4, 8, 16, 32, 64), so they can be OR-ed into the mask returned by
 * getOpcionesMenuResultados. For example, SMS plus PDF gives 2 | 8 = 10, and 0 means no menu
 * options.
 */
public class DelegateBaseOperacion extends BaseDelegate {
	
	/**
     * Menu option: delete.
     */
    public final static int SHOW_MENU_BORRAR = 64;
	private static final String LOGGER = DelegateBaseOperacion.class.getSimpleName();
	
	/**
     * Menu option: PDF.
     */
	public static final int SHOW_MENU_PDF = 8;
    
    /**
     * Menu option: quick operation.
     */
    public final static int SHOW_MENU_RAPIDA = 32;
    /**
     * Menu option: frequent operation.
     */
    public final static int SHOW_MENU_FRECUENTE = 16;
    
    /**
     * Menu option: email.
     */
    public static final int SHOW_MENU_EMAIL = 4;
    
    /**
     * Menu option: sms.
     */
    public static final int  SHOW_MENU_SMS = 2;

    /**
     * Holds the server error that analyzeAlertasRecortado turns into dialog titles and text. That
     * method reads this field and then sets it back to null.
     */
    protected ServerResponse transferErrorResponse = null;
    
    public ServerResponse getTransferErrorResponse() { return transferErrorResponse; }
    
    public void setTransferErrorResponse(ServerResponse transferErrorResponse) { this.transferErrorResponse = transferErrorResponse;}

   /**
    * protected SolicitarAlertasData delegate.
    */
   protected SolicitarAlertasData sa;
   /**
    * Get the SolicitarAlertasData delegate
    * @return the satusAlertas
    */
   public SolicitarAlertasData getSa()
   {
       return sa;
   }
   /**
    * set the SolicitarAlertasData delegate.
    * @param sa
    */
   public void setSa(SolicitarAlertasData sa)
   {
       this.sa = sa;
   }

	/**
	 * Genera la OTP del softtoken para el tipo de autenticación indicado.
	 * @param autenticacion tipo de OTP a generar
	 * @return la OTP generada, null si el softtoken no está activo
	 */
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion autenticacion) {
		return loadOtpFromSofttoken(autenticacion, null);
	}

	/**
	 * Genera la OTP del softtoken para el tipo de autenticación indicado.
	 * Para instrumentos S1/T7 usa el generador propio, para S2 el de Verisek.
	 * @param autenticacion tipo de OTP a generar
	 * @param operacion operación de la que se toma la cuenta para el challenge de registro
	 * @return la OTP generada, null si el softtoken no está activo o no aplica
	 */
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion autenticacion, DelegateBaseOperacion operacion) {
		boolean softtokenActivo = SuiteAppApi.getSofttokenStatusApi();
		String otp = null;
		// With the softtoken off, no generator is touched and the caller gets null.
		if (!softtokenActivo) {
			return null;
		}
		// Only the codigo and registro types produce an OTP. Any other type, including null, falls
		// through and returns null. The instrument must be "S1", "T7" or "S2", otherwise the
		// result is also null. equals is called on the instrument value, so it must not be null.
		if (Constants.TipoOtpAutenticacion.codigo == autenticacion) {
			if (Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S1")
					|| Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("T7")) {
				otp = GeneraOTPSTDelegate.generarOtpTiempo();
			} else if (Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S2")) {
				otp = GeneraOTPSTDelegate.generaOTPTIempoVerisek();
			}
		} else if (Constants.TipoOtpAutenticacion.registro == autenticacion) {
			if (Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S1")
					|| Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("T7")) {
				// A registro OTP needs an operation to take the account from. The one-argument
				// overload always passes null, so through it a registro request always returns
				// null.
				if (operacion != null) {
					// The challenge is built from the account number of the given operation.
					// Unless a subclass overrides it, that number is the default "00000".
					otp = GeneraOTPSTDelegate.generarOtpChallenge(operacion.getNumeroCuentaParaRegistroOperacion());
				}
			} else if (Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S2") && operacion != null) {
				// Unlike the S1/T7 branch, the null check is part of the S2 condition. A null
				// operation with S2 skips generation the same way.
				otp = GeneraOTPSTDelegate.generaOTPChanllengeVerisek(operacion.getNumeroCuentaParaRegistroOperacion());
			}
		}
		return otp;
	}

	/**
	 * Obtiene la etiqueta del campo de Contraseña
	 * @return Etiqueta del campo de Contraseña
	 */
	public String getEtiquetaCampoContrasenia() {
		return "";
	}
	
	/**
	 * Obtiene la etiqueta del campo NIP
	 * @return Etiqueta del campo NIP
	 */
	public String getEtiquetaCampoNip() {
		return "";
	}
	
	/**
	 * Obtiene la etiqueta del campo CVV
	 * @return Etiqueta del campo CVV
	 */
	public String getEtiquetaCampoCVV() {
		return "";
	}
	
	/**
	 * Obtiene la ayuda textual del campo NIP
	 * @return Texto de ayuda del campo NIP
	 */
	public String getTextoAyudaNIP() {
		return "";
	}
	
	/**
	 * Obtiene la ayuda textual del campo CVV
	 * @return Texto de ayuda del campo CVV
	 */
	public String getTextoAyudaCVV() {
		return "";
	}
	
	/**
	 * Verificar si se muestra el campo CVV
	 * @return false Si no se muestra el CVV, true en caso contrario
	 */
	public boolean mostrarCVV() {
		return false;
	}
	
	/**
	 * Verificar si se muestra el campo NIP
	 * @return false Si no se muestra el NIP, true en caso contrario
	 */
	public boolean mostrarNIP() {
		return false;
	}
	
	/**
	 * Verificar si se muestra el campo de Contraseña
	 * @return false Si no se muestra el campo de Contraseña, true en caso contrario
	 */
	public boolean mostrarContrasenia() {
		return false;
	}
	
	/**
	 * Verificar si se muestra el campo de tarjeta para la operación (ej: al modificar algún dato de la tarjeta)
	 * @return false Si no se muestra el campo de la tarjeta, true en caso contrario
	 */
	public boolean mostrarCampoTarjeta() {
		return false;
	}
	
	/**
	 * Obtiene la etiqueta del campo de la tarjeta de la operación
	 * @return Etiqueta del campo 
	 */
	public String getEtiquetaCampoTarjeta() {
		return SuiteAppApi.appContext.getString(R.string.confirmation_componente_digitos_tarjeta);
	}
	
	/**
	 * Obtiene la ayuda textual del campo de la tarjeta de la operación
	 * @return Ayuda textual del campo
	 */
	public String getTextoAyudaTarjeta() {
		return SuiteAppApi.appContext.getString(R.string.confirmation_ayuda_componente_digitos_tarjeta);
	}
	
	/**
	 * Obtiene los datos para el registro de la operación
	 * @return Datos del registro, null por default
	 */
	protected ArrayList<Object> getDatosRegistroOp() {
		// Subclasses that register the operation return their data here. Callers must handle the
		// null default.
		return null;
	}
	
	/**
	 * Obtiene información que se muestra una vez realizada la operación (Por ejemplo: la referencia)
	 * @return Datos con la información a mostrar
	 */
	public ArrayList<Object> getDatosRegistroExitoso() {
		return null;
	}
	
	/**
	 * @return El número de cuenta
	 */
	public String getNumeroCuentaParaRegistroOperacion() { return "00000"; }
    
    /**
     * null means the operation requests no token type.
     */
    public Constants.TipoOtpAutenticacion tokenAMostrar() {
        return null;
    }
    
    
    /**
     * glyphs for confirmation screen and result screen
     * @return the imagen name according to the servicio.
     */
    public int getNombreImagenEncabezado() {
        // -1 means the operation has no header image.
        return -1;
    }
    
    /**
     * colect all the view data for the confirmation screen 
     * @return heder data.
     */
    public ArrayList<Object> getDatosTablaConfirmacion() { return null; }
    
    /**
     * colect all the view data for the result screen 
     * @return heder data.
     */
    public ArrayList<Object> getDatosTablaResultados() { return null; }
    
    /**
     * the message titile for the confirmation screen
     * @return the string message.
     */
    public String getTextoTituloConfirmacion() { return ""; }
    
    /**
     * the message of the result screen
     * @return the string message.
     */
    public String getTextoPantallaResultados() { return ""; }
    
    /**
     * @return the special text of the result screen.
     */
    public String getTextoEspecialResultados() { return ""; }
    
    public String getTituloTextoEspecialResultados() { return ""; }
    
    /**
     * @return the result message.
     */
    public String getTextoTituloResultado() { return ""; }
    
    /**
     * @return the color to display message
     */
    public int getColorTituloResultado() { return android.R.color.black; }
    
    /**
     * @return the title for the help message.
     */
    public String getTextoAyudaResultados() { return ""; }
    
    /**
     * @return the title for the operation finish button
     */
    public String getTextoBotonOperacionNueva() { return ""; }
    
    /**
     * @return the string for email.
     */
    public String getTextoEmail() { return ""; }
    
    /**
     * @return the string for sms.
     */
    public String getTextoSMS() { return ""; }
    
    /**
     * @return the string for pdf.
     */
    public String getTextoPDF() { return ""; }
	
    /**
     * return the option number with wich should show the menu  
     * @return the integer number there is no option return 0.
     */
    public int getOpcionesMenuResultados() { return 0; }
    
    /**
     * @return the image for the results button, 0 if there is none.
     */
    protected int getImagenBotonResultados() { return 0; }
    
    /**
     * Action of the results button.
     */
    protected void accionBotonResultados() { return; }
    
    /**
     * @return the identification of the text to show
     */
    public int getTextoEncabezado() { return -1; }
    
    /**
     * Method to make the calling of the contrusction of
     * the next method
     * @param quick
     */
    public void operarRapido(Rapido quick) {}
    
    /**
     * Calls the delete quicks method.
     * @return boolean
     */
    public boolean borraRapido() {
    	return false;
    }
    
    /**
     * Obtener la etiqueta para el instrumento DP270
     * @return Etiqueta para el instrumento DP270
     */
    public String getEtiquetaCampoDP270() {
    	return "";
    }
    
    /**
     * Obtener la etiqueta para el instrumento OCRA
     * @return Etiqueta para el instrumento OCRA
     */
    public String getEtiquetaCampoOCRA() {
    	return "";
    }
    
    /**
     * Obtener el texto de ayuda para el instrumento seguridad configurado
     * @return texto para mostrar como ayuda textual, segun el tipo de instrumento seguridad
     */
    public String getTextoAyudaInstrumentoSeguridad(Constants.TipoInstrumento tipoInstrumentoSeguridad) {
    	return "";
    }
    
    /**
     * Obtener la etiqueta para el instrumento SoftToken desactivado
     * @return Etiqueta para el instrumento SoftToken desactivado
     */
    public String getEtiquetaCampoSoftokenDesactivado() {
    	return "";
    }
    
    /**
     * Obtener la etiqueta para el instrumento SoftToken activado
     * @return Etiqueta para el instrumento SoftToken activado
     */
    public String getEtiquetaCampoSoftokenActivado() {
    	return "";
    }
    
	/**
	 * Consulta las operaciones frecuentes del tipo indicado.
	 */
	public void consultarFrecuentes(String tipoOperacion) {
	}
	
	/**
	 * Elimina el frecuente del índice indicado.
	 */
	public void eliminarFrecuente(int indiceRegistro) {
	}
	
	/**
	 * @return La lista que se mostrara la pantalla de Frecuentes
	 */
	public ArrayList<Object> getDatosTablaFrecuentes() {
		return null;
	}

	/**
	 * @return La lista de encabezados de la pantalla de Frecuentes
	 */
	public ArrayList<Object> getDatosHeaderTablaFrecuentes() {
		return null;
	}

	/**
	 * @param indiceRegistro La operación seleccionada de la lista de frecuentes.
	 */
	public void operarFrecuente(int indiceRegistro) {
	}

	/**
	 * @return La Lista de datos para el alta de frecuencias.
	 */
	public ArrayList<Object> getDatosTablaAltaFrecuentes() {
		return null;
	}
	
	/**
	 * @return Los parametros para el Alta de Frecuentes.
	 */
	public Hashtable<String, String> getParametrosAltaFrecuentes() {
		return null;
	}

	/**
     * Solicitar alertas
     * @param controller
     */
    public void solicitarAlertas(BaseViewController controller){
    	Session session = Session.getInstance(SuiteAppApi.appContext);
		// The result is dereferenced without a check, so an axis account must exist in the
		// session.
		Account cuentaEje=Tools.obtenerCuentaEje();
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		// Hashtable rejects null values with a NullPointerException. The username, IUM and axis
		// account number must all be present before the request is built.
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("IUM", session.getIum());
		paramTable.put("numeroTarjeta", cuentaEje.getNumber());
		// The carrier is always sent as "TELCEL", whatever carrier the user has.
		paramTable.put("companiaCelular", "TELCEL");
		
		// This response object is passed to the request but not stored in sa. The analyze methods
		// read sa, which must be assigned through setSa before either of them runs.
		SolicitarAlertasData solicitarAltertasData = new SolicitarAlertasData();
		// 66: operación de solicitar alertas
        doNetworkOperation(66, paramTable, true,solicitarAltertasData, controller);
    }
    
    /**
     * Analizar alertas recortado
     */
    public void analyzeAlertasRecortadoSinError() {
		
		// Only "01", "03" and "04" are handled here. Any other code, including "02", ends the
		// method without a dialog.
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_NO_COINCIDEN = "01";
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_CELULAR_NO_COINIDEN = "03";
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_ALTA_ALERTAS = "04";				
		
		// sa must be set, or this throws. Comparing constant.equals(value) lets a null validation
		// code through: no branch matches and nothing is shown.
		String validacionAlertas = sa.getValidacionAlertas();
		
		if (RESULTADO_SOLICITAR_ALERTAS_CODIGO_NO_COINCIDEN.equals(validacionAlertas)) {
			
			
			// The activity indicator is hidden before the profile-change question is shown, so the
			// dialog is not covered by a spinner.
			SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().getCurrentViewController().ocultaIndicadorActividad();
			
			DialogInterface.OnClickListener accionAceptar = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// The dialog is dismissed before the profile change starts, so the change runs
					// with the question already closed.
					dialog.dismiss();
					realizaCambioPerfilRecortadoABasico();
					if(Server.ALLOW_LOG) Log.e(LOGGER, " Usuario RECORTADO Alertas coinciden ::  Acepto realizar el cambio de perfil");
				}
			};
			
			DialogInterface.OnClickListener accionCancelarRetorno = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(Server.ALLOW_LOG) Log.e(LOGGER, " Usuario RECORTADO Alertas coinciden :: No Acepto realizar el cambio de perfil");
					// The refusal notice is built on the current controller of the bmovil views
					// controller. The question itself was shown by the suite views controller.
					new AlertDialog.Builder(SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp())
					.setMessage(R.string.transferir_mensaje_recortado_conalertsiguales_cancela_cambio_perfil)
					.setTitle(R.string.label_error)
					.setIcon(R.drawable.anicalertaaviso).setCancelable(true)
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						// An empty handler is enough, because an AlertDialog button press closes
						// the dialog by itself.
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}
			};
			
			
			SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().getCurrentViewController().showYesNoAlert(R.string.transferir_mensaje_recortado_conalertsiguales,accionAceptar,accionCancelarRetorno);
			
		}else if (RESULTADO_SOLICITAR_ALERTAS_CODIGO_CELULAR_NO_COINIDEN.equals(validacionAlertas) || RESULTADO_SOLICITAR_ALERTAS_CODIGO_ALTA_ALERTAS.equals(validacionAlertas)) {
			DialogInterface.OnClickListener accionAceptarTelefono = new DialogInterface.OnClickListener() {
				
				
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button triggers the change. Any other button index does
					// nothing.
					if(DialogInterface.BUTTON_POSITIVE == which){
						// sa is read when the button is pressed, not when the dialog is built. The
						// number and carrier are whatever sa holds at that moment.
						realizaCambioNumeroCompania(sa.getNumeroAlertas(), sa.getCompaniaAlertas());
					}
				}
			};
			
			SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().getCurrentViewController().showYesNoAlert(SuiteAppApi.getInstanceApi().getString(R.string.transferir_mensaje_recortado_conalertsdistintas), accionAceptarTelefono);
			
		}			
		
	
	}

    /**
     * Analizar alertas recortado
     */
    public void analyzeAlertasRecortado() {

    	// Both values are read before the field is cleared, so the stored error response is used
    	// exactly once. The field must be set before this runs. A second call without setting it
    	// again fails on the null response.
    	String codigoC = getTransferErrorResponse().getMessageCode();
    	String mensajeT = getTransferErrorResponse().getMessageText();
		// Clearing it here keeps a later alerts analysis from reusing this response's code and
		// text.
		setTransferErrorResponse(null);
		
		
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_NO_COINCIDEN = "01";
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_ERROR = "02";
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_CELULAR_NO_COINIDEN = "03";
		final String RESULTADO_SOLICITAR_ALERTAS_CODIGO_ALTA_ALERTAS = "04";				
		
		String validacionAlertas = sa.getValidacionAlertas();
		
		if (RESULTADO_SOLICITAR_ALERTAS_CODIGO_NO_COINCIDEN.equals(validacionAlertas)) {
			
			
			DialogInterface.OnClickListener accionAceptar = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					realizaCambioPerfilRecortadoABasico();
					if(Server.ALLOW_LOG) Log.e(LOGGER, " Usuario RECORTADO Alertas coinciden :: Acepto realizar el cambio de perfil");
				}
			};
			
			DialogInterface.OnClickListener accionCancelarRetorno = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(Server.ALLOW_LOG) Log.e(LOGGER, " Usuario RECORTADO Alertas coinciden :: No Acepto realizar el cambio de perfil");
					new AlertDialog.Builder(SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp())
								.setMessage(R.string.transferir_mensaje_recortado_conalertsiguales_cancela_cambio_perfil)
								.setTitle(R.string.label_error)
								.setIcon(R.drawable.anicalertaaviso)
								.setNeutralButton(R.string.common_alert_yesno_positive_button, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									
									}
								}).show();

					
					
				}
			};
			
			// The dialog title and text come from the server error response, not from string
			// resources.
			SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().getCurrentViewController().showYesNoAlertEspecialTitulo(codigoC, mensajeT, accionAceptar,accionCancelarRetorno);
			
		}else if (RESULTADO_SOLICITAR_ALERTAS_CODIGO_ERROR.equals(validacionAlertas)) {

			// "02" is treated as a plain error. The indicator is hidden, and the server code and
			// text are shown with a single accept button that has no listener.
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().getCurrentViewController().ocultaIndicadorActividad();
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().getCurrentViewController().showInformationAlertEspecial(SuiteAppApi.getInstanceApi().getString(R.string.label_error), codigoC, mensajeT, SuiteAppApi.getInstanceApi().getString(R.string.common_accept), null);
			
		}else if (RESULTADO_SOLICITAR_ALERTAS_CODIGO_CELULAR_NO_COINIDEN.equals(validacionAlertas) || RESULTADO_SOLICITAR_ALERTAS_CODIGO_ALTA_ALERTAS.equals(validacionAlertas)) {
			DialogInterface.OnClickListener accionAceptarTelefono = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Without braces, only the next statement depends on the positive-button
					// check.
					if(DialogInterface.BUTTON_POSITIVE == which)
						realizaCambioNumeroCompania(sa.getNumeroAlertas(), sa.getCompaniaAlertas());
				}
			};

				
			SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().getCurrentViewController().showYesNoAlertEspecialTitulo(codigoC, mensajeT, accionAceptarTelefono);	
		}			
	}
    
    /**
     * The default does nothing. A subclass supplies the profile change run when the user accepts
     * it.
     */
    public void realizaCambioPerfilRecortadoABasico() {
		
	}

    /**
     * Cambio en la compania de Alertas
     */
    public void realizaCambioNumeroCompania(String numero, String compania){

    }
    
}
