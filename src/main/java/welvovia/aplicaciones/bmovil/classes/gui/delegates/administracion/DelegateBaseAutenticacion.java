/*
 * Supplies the labels, help texts and results-button behaviour for authentication confirmation
 * screens, on top of the operation delegate's defaults. Text comes from the app's string resources
 * through the context captured at construction. The help text for a security instrument depends on
 * three things: the OTP kind from tokenAMostrar, the instrument type and the global softtoken
 * status. The three realizaOperacion overloads are empty, so an operation runs only in subclasses
 * that override them.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.Context;

import evtabex.api.common.commons.Constants;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ContratacionAutenticacionViewController;
import welvovia.classes.gui.controllers.administracion.BaseViewsController;

public class DelegateBaseAutenticacion extends DelegateBaseOperacion {

	/**
	 * Context read once from SuiteAppAdmonApi.appContext in the constructor. The getters below use
	 * this copy, except getTextoAyudaCVV, which reads appContext each time it is called.
	 */
	private final Context ctxt; 
	
	public DelegateBaseAutenticacion() {
		ctxt = SuiteAppAdmonApi.appContext;
	}
	
	@Override
	public String getEtiquetaCampoCVV() {
	  // Adds nothing to the base version, which returns an empty label.
	  return super.getEtiquetaCampoCVV();
	}

	@Override
	public String getTextoAyudaCVV() {
		return SuiteAppAdmonApi.appContext.getString(R.string.confirmation_CVV_ayuda);
	}
	
	
	@Override
	public boolean mostrarCVV() {
		// The CVV field stays hidden on every authentication screen unless a subclass overrides
		// this.
		return false;
	}
	
	@Override
	protected int getImagenBotonResultados() {
		return R.drawable.btn_menu;
	}
	
	@Override
	protected void accionBotonResultados() {
		// Both stored delegates are removed before the menu is shown, so neither is left in the
		// controller's map once the main menu appears.
		BaseViewsController viewsController = SuiteAppAdmonApi.getInstance()
		.getBmovilApplication().getBmovilViewsController();
		// Quita los delegados guardados antes de volver al menu principal
		viewsController.removeDelegateFromHashMap(2230676847176258219L);
		viewsController.removeDelegateFromHashMap(ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID);
		((BmovilViewsController)viewsController).showMenuPrincipal(true);
	}
	
	public void realizaOperacion(ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController, String contrasena, String nip, String token, String textoCVV, String instrumentoSeguridad) {}
	
	public void realizaOperacion(ContratacionAutenticacionViewController contratacionAutenticacionViewController, String contrasena, String nip, String token, String cvv) {}

    public void realizaOperacion(ContratacionAutenticacionViewController contratacionAutenticacionViewController,
                                 String contrasena, String nip, String token,
                                 String cvv, boolean isChecked, String instrumentoSeguridad) {}
	
	@Override
	public String getTextoAyudaInstrumentoSeguridad(Constants.TipoInstrumento tipoInstrumento) {
		// The base tokenAMostrar returns null, which matches neither branch, so without an
		// override this method returns an empty string.
		Constants.TipoOtpAutenticacion tipoOTP = tokenAMostrar();
		if (Constants.TipoOtpAutenticacion.ninguno == tipoOTP) {
			return "";
		} else if (Constants.TipoOtpAutenticacion.registro == tipoOTP) {
			// Instrument types not listed in this switch fall out of it to the final empty-string
			// return. A null tipoInstrumento makes the switch throw NullPointerException.
			switch (tipoInstrumento) {
		        case SoftToken:
		        	String ayuda = "";
		        	// For SoftToken the text follows the softtoken status at call time; for
		        	// example, status true under registro yields the registro-activado string.
		        	if(SuiteAppAdmonApi.getSofttokenStatus() == true ){
		        		ayuda = ctxt.getString(R.string.confirmation_ayudaRegistroSofttokenActivado) ;
		        	}else{
		        		ayuda = ctxt.getString(R.string.confirmation_ayudaRegistroSofttokenDesactivado);
		        	}
		            return ayuda;
		        case OCRA:
		            return ctxt.getString(R.string.confirmation_ayudaRegistroOCRA);
		        case DP270 : 
		        	return ctxt.getString(R.string.confirmation_ayudaRegistroDP270);
			}
		} else if (Constants.TipoOtpAutenticacion.codigo == tipoOTP) {
			switch (tipoInstrumento) {
		        case SoftToken:
		        	String ayuda = "";
		        	if(SuiteAppAdmonApi.getSofttokenStatus() == true ){
		        		ayuda = ctxt.getString(R.string.confirmation_ayudaCodigoSofttokenActivado);
		        	}else{
		        		ayuda = ctxt.getString(R.string.confirmation_ayudaCodigoSofttokenDesactivado) ;
		        	}
		            return ayuda;
		        case OCRA:
		            return ctxt.getString(R.string.confirmation_ayudaCodigoOCRA);
		        case DP270 : 
		        	return ctxt.getString(R.string.confirmation_ayudaCodigoDP270);
			}
		}
		
		return "";
	}
	
	
	@Override
	public String getEtiquetaCampoNip() {
		return ctxt.getString(R.string.confirmation_nip);
	}
	
	@Override
	public String getTextoAyudaNIP() {
		return ctxt.getString(R.string.confirmation_autenticacion_ayudaNip);
	}
	
	@Override
	public String getEtiquetaCampoOCRA() {
		return ctxt.getString(R.string.confirmation_ocra);
	}
	
	@Override
	public String getEtiquetaCampoDP270() {
		return ctxt.getString(R.string.confirmation_dp270);
	};
	
	/**
	 * Uses getViewsController rather than getBmovilViewsController and casts the result, so the
	 * application's views controller must be a BmovilViewsController or this throws
	 * ClassCastException.
	 */
	protected BmovilViewsController getParentBmovilViewsController() {
		BmovilViewsController bmovilvc = null;
		bmovilvc = (BmovilViewsController)SuiteAppAdmonApi.getInstance().getBmovilApplication().getViewsController();
		return bmovilvc;
	}
	
	
}
