package mtto.welvovia.classes.gui.delegates;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;

import java.util.ArrayList;
import java.util.Hashtable;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;

/**
 * Default confirmation/result behaviour. Each method returns an empty, null, 0 or -1 value until a
 * subclass overrides it.
 */
public class DelegateBaseOperacion extends BaseDelegate {
	
	/**
	 * Bit flags combined with OR in getOpcionesMenuResultados. For example, SHOW_MENU_SMS |
	 * SHOW_MENU_PDF = 2 + 8 = 10.
	 */
	public static final int SHOW_MENU_SMS = 2;
	public static final int SHOW_MENU_EMAIL = 4;
	public static final int SHOW_MENU_PDF = 8;
	public static final int SHOW_MENU_FRECUENTE = 16;
	public static final int SHOW_MENU_RAPIDA = 32;
	public static final int SHOW_MENU_BORRAR = 64;

	protected ServerResponse transferErrorResponse = null;

	protected SolicitarAlertasData solicitarAlertas;

	public void setTransferErrorResponse(ServerResponse errorResponse) {
		transferErrorResponse = errorResponse;
	}

	public SolicitarAlertasData getSa() {
		return solicitarAlertas;
	}

	public void setSa(SolicitarAlertasData sa) {
		this.solicitarAlertas = sa;
	}

	/**
	 * Genera una CLAVE OTP con el softtoken, sin operacion asociada
	 * @param tipoOTP TipoOtpAutenticacion
	 * @return OTP
	 */
	public String loadOtpFromSofttoken(final Constants.TipoOtpAutenticacion tipoOTP){
		// With no delegate, a registro request for S1, T7 or S2 always yields null, since the
		// challenge needs the delegate's account number.
		return loadOtpFromSofttoken(tipoOTP, null);
	}



	/**
	 * Genera una CLAVE OTP con el softtoken segun el instrumento de seguridad de la sesion
	 * @param tipoOTP TipoOtpAutenticacion
	 * @return OTP
	 */
	public String loadOtpFromSofttoken(final Constants.TipoOtpAutenticacion tipoOTP, DelegateBaseOperacion delegateBaseOperacion){

		String token = null;
		// Returns null whenever the softtoken is not active, whatever the OTP type.
		if(!SuiteAppMtto.getSofttokenStatus()){
			return null;
		}
		if(Constants.TipoOtpAutenticacion.codigo == tipoOTP){
			// S1 and T7 use one time-based generator and S2 another. Any other instrument code
			// leaves the token null. Calling equals on the session value assumes it is non-null.
			if(Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S1")||Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("T7")){
				token = GeneraOTPSTDelegate.generarOtpTiempo();
			} else if(Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S2")){
				token = GeneraOTPSTDelegate.generaOTPTIempoVerisek();
			}
		}else if(Constants.TipoOtpAutenticacion.registro == tipoOTP){
			if(Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S1")||Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("T7")){
				// The challenge is built from the delegate's account number. A null delegate
				// leaves the token null.
				if(null != delegateBaseOperacion)
					token = GeneraOTPSTDelegate.generarOtpChallenge(delegateBaseOperacion.getNumeroCuentaParaRegistroOperacion());
			} else if(Session.getInstance(SuiteApp.appContext).getSecurityInstrument().equals("S2") && null != delegateBaseOperacion){
				token = GeneraOTPSTDelegate.generaOTPChanllengeVerisek(delegateBaseOperacion.getNumeroCuentaParaRegistroOperacion());
			}
		}
		
		return token;
	}

    /**
     * Obtiene el titulo del campo que solicita la tarjeta.
     * @return el nombre del campo de tarjeta.
     */
    public String getEtiquetaCampoTarjeta(){
        return SuiteAppMtto.appContext.getString(R.string.confirmation_componente_digitos_tarjeta);
    }

    /**
     * Obtiene el texto de ayuda para el campo de tarjeta
     * @return texto de ayuda.
     */
    public String getTextoAyudaTarjeta() {
        return SuiteAppMtto.appContext.getString(R.string.confirmation_ayuda_componente_digitos_tarjeta);
    }
	
	/**
	 * Obtiene el texto de ayuda para el instrumento de seguridad seleccionado
	 * @return Cadena con el texto de ayuda
	 */
	public String getTextoAyudaInstrumentoSeguridad(Constants.TipoInstrumento tipoInstrumento) {
		return "";
	}


	/**
	 * Obtiene el titulo del campo para OCRA
	 * @return el titulo cuando se va a usar OCRA
	 */
	public String getEtiquetaCampoOCRA() {
		return "";
	}

	/**
	 * Obtiene el titulo del campo para DP270
	 * @return el titulo cuando se va a usar DP270
	 */
	public String getEtiquetaCampoDP270() {
		return "";
	}

	/**
	 * Obtiene el titulo del campo para NIP
	 */
	public String getEtiquetaCampoNip() {
		return "";
	}
	
	/**
	 * Indica si se va a mostrar el NIP
	 * @return true para mostrar el NIP, false en lo contarrio
	 */
	public boolean mostrarNIP() {
		return false;
	}

	public boolean mostrarContrasenia() {
		return false;
	}
	/**
	 * Indica si se va a mostrar el CVV
	 * @return true para mostrar el CVV, false en lo contrario
	 */
	public boolean mostrarCVV() {
		return false;
	}
	
	/**
	 * Obtiene el texto de ayuda para el NIP
	 * @return el texto de ayuda del NIP
	 */
	public String getTextoAyudaNIP() {
		return "";
	}
	
	/**
	 * Obtiene el texto de ayuda para el CVV
	 * @return el texto de ayuda del CVV
	 */
	public String getTextoAyudaCVV() {
		return "";
	}
	
	/**
	 * @return Cadena con la etiqueta del campo CVV
	 */
	public String getEtiquetaCampoCVV() {
		return "";
	}
	
	/**
	 * Obtiene el texto del bloque especial
	 * @return el texto como una cadena
	 */
	public String getTextoEspecialResultados() {
		return "";
	}
	
	/**
	 * Obtiene el titulo del bloque especial
	 * @return el titulo como una cadena
	 */
	public String getTituloTextoEspecialResultados() {
		return "";
	}
	
	/** obtiene el texto para envio por SMS
	 * @return El texto como una cadena
	 */
	public String getTextoSMS() {
		return "";
	}
	
	/**
	 * obtiene el texto para envio a email
	 * @return el texto como una cadena
	 */
	public String getTextoEmail() {
		return "";
	}
	
	/**
	 * la accion para el boton de resultados 
	 */
	protected void accionBotonResultados() {
	}
	
	/**
	 * la imagen para el boton de resultados
	 * @return la imagen como un identificador
	 */
	protected int getImagenBotonResultados() {
		// 0 means no image is set.
		return 0;
	}
	
	/**
	 * Indica las opciones de menu a mostrar en resultados
	 * @return combinacion de las banderas SHOW_MENU_*
	 */
	public int getOpcionesMenuResultados() {
		// 0 means no SHOW_MENU_* option is shown.
		return 0;
	}
	
	/**
	 * Obtiene un identificador de la imagen de menu inicial para marcarla 
	 * en color diferente.
	 */
	public int getNombreImagenEncabezado() {
		// -1 means no header image is marked.
		return -1;
	}

	/**
	 * @return identificador del texto del encabezado
	 */
	public int getTextoEncabezado () {
		// -1 means no header text.
		return -1;
	}
	
	/**
	 * @return Cadena con el texto de la pantalla de resultados
	 */
	public String getTextoPantallaResultados () {
		return "";
	}

	/**
	 * @return Cadena con el texto del titulo de la pantalla de confirmacion
	 */
	public String getTextoTituloConfirmacion () {
		return "";
	}
	
	/**
	 * @return Cadena con el texto del titulo de la pantalla de resultados
	 */
	public String getTextoTituloResultado () {
		return "";
	}

	/**
	 * @return Texto de ayuda para los resultados de la operacion
	 */
	public String getTextoAyudaResultados() {
		return "";
	}

	/**
	 * These table providers return null unless overridden, so callers must handle null rather than
	 * an empty list.
	 */
	public ArrayList<Object> getDatosTablaResultados () {
		return null;	
	}
	
	public ArrayList<Object> getDatosHeaderTablaFrecuentes () {
		return null;
	}
	
	public ArrayList<Object> getDatosTablaFrecuentes () {
		return null;
	}
	
	public ArrayList<Object> getDatosTablaAltaFrecuentes () {
		return null;
	}
	
	public ArrayList<Object> getDatosTablaConfirmacion () {
        return null;
	}
	
	/**
	 * Obtiene los datos del registro de la operacion.
	 */
	protected ArrayList<Object> getDatosRegistroOp () {
		return null;
	}

	/**
	 * obtiene la cuenta principal del delegate
	 * @return la cuenta como una cadena, de preferencia el número de cuenta en texto plano
	 */
	public String getNumeroCuentaParaRegistroOperacion() {
		// This fixed value is what the registro challenge receives from a delegate that does not
		// override this method.
		return "00000";
	}
	
	/**
	 * Obtiene los datos del registro exitoso
	 */
	public ArrayList<Object> getDatosRegistroExitoso () {
		return null;
	}
	
	/**
	 * return the identifier color used to paint the result's title in result
	 * page
	 */
	public int getColorTituloResultado () {
		return android.R.color.black;
	}
	
	/**
	 * Parameters mapping required for point alta frecuentes
	 * @return hashtable containing the parameters mapping required for alta frecuentes
	 */
	public Hashtable<String, String> getParametrosAltaFrecuentes () {
		return null;
	}
	
	/**
	 * Obtiene el titulo del campo para la contrasena
	 */
	public String getEtiquetaCampoContrasenia() {
		return "";
	}

	/**
	 * Get the softoken text when it is activated
	 */
	public String getEtiquetaCampoSoftokenActivado(){
		return "";
	}
	
	/**
	 * Get the softoken text when it is deactivated
	 */
	public String getEtiquetaCampoSoftokenDesactivado(){
		return "";
	}

	/**
	 * Obtiene el tipo de token a mostrar, por defecto ninguno (null)
	 */
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		// Null is the default, not ninguno. Subclasses that show a token return registro or
		// codigo.
		return null;
	}
	/**
	 * Determina si se muestra o no el campo de la tarjeta
	 * @return True si se debe mostrar, False en caso contrario
	 */
	public boolean mostrarCampoTarjeta() {
		return false;
	}
}
