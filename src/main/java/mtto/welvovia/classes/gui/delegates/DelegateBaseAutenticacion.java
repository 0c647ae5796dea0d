package mtto.welvovia.classes.gui.delegates;

import android.content.Context;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;

import dorvara.classes.common.PropertiesManager;

public class DelegateBaseAutenticacion extends DelegateBaseOperacion {
	
	/**
	 * The context is read once, when the delegate is constructed.
	 */
	private final Context ctxt = SuiteAppMtto.appContext;
	
	
	/**
	 * Obtiene el titulo del campo para CVV
	 */
	@Override
	public String getEtiquetaCampoCVV() {
		return "";
	}
	
	/**
	 * @return Cadena con el texto de ayuda del campo CVV
	 */
	@Override
	public String getTextoAyudaCVV() {
		return SuiteAppMtto.appContext.getString(R.string.confirmation_CVV_ayuda);
	}
	
	/**
	 * @return boolean que idica si se muestra o no el campo CVV
	 */
	@Override
	public boolean mostrarCVV() {
		return false;
	}
	

	@Override
	protected int getImagenBotonResultados() {
		return R.drawable.btn_menu;
	}

	/**
	 * @return Texto del instrumento de seguridad
	 */
	@Override
	public String getTextoAyudaInstrumentoSeguridad(Constants.TipoInstrumento tipoInstrumento) {
		String ayudaInstrumento = "";

		// tokenAMostrar() returns null unless overridden. Null matches none of the branches and
		// yields "".
		Constants.TipoOtpAutenticacion tipoOtpAutenticacion = tokenAMostrar();

		if(tipoOtpAutenticacion == Constants.TipoOtpAutenticacion.ninguno) {
			ayudaInstrumento = "";
		} else if(tipoOtpAutenticacion == Constants.TipoOtpAutenticacion.registro) {
			// A null tipoInstrumento throws NullPointerException in the switch. This is only
			// reached when the token type is registro or codigo.
			switch(tipoInstrumento) {
				case SoftToken:
					if(SuiteApp.getSofttokenStatus() || PropertiesManager.getCurrent().getSofttokenService()){
						ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaRegistroSofttokenActivado);
					} else {
						ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaRegistroSofttokenDesactivado);
					}
					break;
				case DP270:
					ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaRegistroDP270);
					break;
				case OCRA:
					ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaRegistroOCRA);
					break;
					default:
						break;
			}
		} else if(tipoOtpAutenticacion == Constants.TipoOtpAutenticacion.codigo) {
			switch(tipoInstrumento) {
				case SoftToken:
					if(SuiteAppMtto.getSofttokenStatus() || PropertiesManager.getCurrent().getSofttokenService()){
						ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaCodigoSofttokenActivado);
					} else {
						ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaCodigoSofttokenDesactivado);
					}
					break;
				case DP270:
					ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaCodigoDP270);
					break;
				case OCRA:
					ayudaInstrumento = ctxt.getString(R.string.confirmation_ayudaCodigoOCRA);
					break;
					default:
						break;
			}
		} else {
			ayudaInstrumento = "";
		}

		return ayudaInstrumento;
	}
	
	
	/**
	 * metodo para verificar mostrar softoken o los demas
	 * @return
	 */
	protected boolean isSofToken(Constants.TipoInstrumento tipoInstrumento){
		// True only when a token is to be shown, the instrument is SoftToken, and the softtoken is
		// active or the softtoken service is enabled.
		boolean isShowSofToken = false;
		
		// A null from tokenAMostrar() is not ninguno, so it passes this check.
		// getTextoAyudaInstrumentoSeguridad treats the same null as "no token".
		if(tokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno) {

			if(tipoInstrumento == Constants.TipoInstrumento.SoftToken
					&& (SuiteApp.getSofttokenStatus()
					|| PropertiesManager.getCurrent().getSofttokenService())) {

				isShowSofToken = true;
			}
		}

		return isShowSofToken;
	}
	
	/**
	 * Obtiene el titulo del campo para NIP
	 */
	@Override
	public String getEtiquetaCampoNip() {
		return ctxt.getString(R.string.confirmation_nip);
	}

	/**
	 * Obtiene el texto de ayuda para el NIP
	 * @return el texto de ayuda del NIP
	 */
	@Override
	public String getTextoAyudaNIP() {
		return ctxt.getString(R.string.confirmation_autenticacion_ayudaNip);
	}
	
	/**
	 * Obtiene el titulo del campo para OCRA
	 * @return el titulo cuando se va a usar OCRA
	 */
	@Override
	public String getEtiquetaCampoOCRA() {
		return ctxt.getString(R.string.confirmation_ocra);
	}
	
	protected void desbloqueoContrasena(String nipText, String cvvText, String tarjetaText, String contrasenaText) {
	}

	/**
	 * Obtiene el titulo del campo para DP270
	 * @return el titulo cuando se va a usar DP270
	 */
	@Override
	public String getEtiquetaCampoDP270() {
		return ctxt.getString(R.string.confirmation_dp270);
	}
}
