/*
 * Runs a confirmation step on behalf of another authentication delegate. The constructor copies
 * which credentials that delegate asks for and maps the session's security-instrument code to an
 * instrument type. enviaPeticionOperacion reads each requested field from the view controller,
 * rejects empty or wrong-length values with an alert, and checks that the terms were accepted. It
 * then picks the OTP source and hands everything to the wrapped delegate's realizaOperacion.
 * Successful terms-of-use responses (ids 50 and 65) are shown here, other successful responses go
 * to the wrapped delegate, and failures clear the fields, alert the user and send tracking data.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.HashMap;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ContratacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

public class ContratacionAutenticacionDelegate extends DelegateBaseAutenticacion {
	public static final long CONTRATACION_AUTENTICACION_DELEGATE_ID = -7121810938164838842L;
	
	/**
	 * Wrapped delegate that supplies the field flags, the confirmation table rows and the OTP
	 * context, and that performs the actual operation.
	 */
	private final DelegateBaseAutenticacion operationDelegate;

	private final boolean debePedirContrasena;

	private final boolean debePedirNip;
	
	private final boolean debePedirCVV;

	private final boolean debePedirTarjeta;
	
	private ContratacionAutenticacionViewController contratacionAutenticacionViewController;
	
	private Constants.TipoInstrumento tipoInstrumentoSeguridad;
	
	private final Constants.TipoOtpAutenticacion tokenAMostrar;
	
	/**
	 * These are static, so every instance shares them. The shared-softtoken callback uses copies
	 * of them taken when the request starts.
	 */
	static String contrasena, nip, asm, cvv, tarjeta;
	
	/**
	 * Set to true by finaliceOP once an operation has been handed to the wrapped delegate; nothing
	 * in this class sets it back to false.
	 */
	public boolean res=false;
	
    /**
     * The flags are read once and stored in final fields, so later changes in the wrapped delegate
     * are not seen by this instance.
     */
    public ContratacionAutenticacionDelegate(DelegateBaseAutenticacion operationDelegate) {
    	this.operationDelegate = operationDelegate;
		debePedirContrasena = operationDelegate.mostrarContrasenia();
		debePedirNip = operationDelegate.mostrarNIP();
		debePedirCVV = operationDelegate.mostrarCVV();
		tokenAMostrar = operationDelegate.tokenAMostrar();
		debePedirTarjeta = operationDelegate.mostrarCampoTarjeta();

		
		// "T3" maps to DP270, "T6" to OCRA, and the S1, S2 or T7 softtoken codes to SoftToken; any
		// other code means no instrument. equals is called on the session's instrument code, so
		// that code must be non-null here.
		if (Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("T3")) {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.DP270;
		} else if(Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("T6")) {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.OCRA;
		} else if (Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals(Constants.TYPE_SOFTOKEN.S1.value)
				|| Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals(Constants.TYPE_SOFTOKEN.S2.value)
				|| Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals(Constants.TYPE_SOFTOKEN.T7.value)) {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.SoftToken;
		} else {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.sinInstrumento;
		}
	}
	
	/**
	 * Must be called before consultaDatosLista, enviaPeticionOperacion, the label getters or
	 * analyzeResponse, because they all call methods on this controller.
	 */
	public void setcontratacionAutenticacionViewController(ContratacionAutenticacionViewController contratacionAutenticacionViewController) {
		this.contratacionAutenticacionViewController = contratacionAutenticacionViewController;
	}
	
	public void consultaDatosLista() {
		contratacionAutenticacionViewController.setListaDatos(operationDelegate.getDatosTablaConfirmacion());
	}
	
	public DelegateBaseAutenticacion consultaOperationsDelegate() {
		return operationDelegate;
	}
	
	public boolean consultaDebePedirContrasena() {
		return debePedirContrasena;
	}
	
	public boolean consultaDebePedirNIP() {
		return debePedirNip;
	}
	
	public boolean consultaDebePedirCVV() {
		return debePedirCVV;
	}
	
	public Constants.TipoInstrumento consultaTipoInstrumentoSeguridad() {
		return tipoInstrumentoSeguridad;
	}

	public Constants.TipoOtpAutenticacion consultaInstrumentoSeguridad() {
		return tokenAMostrar;	
	}
	
	/**
	 * Fields are checked in a fixed order: password (10 characters), card (5), NIP (4), OTP (8),
	 * CVV (3), and then terms acceptance. The first failure shows an alert and returns, so nothing
	 * is sent and later fields are not checked.
	 */
	public void enviaPeticionOperacion() {
		boolean terminos;
		
		terminos = contratacionAutenticacionViewController.getTerminosAceptados();
		if (ServerCommons.ALLOW_LOG) {
			Log.d("APP", "en 3");
		}

		// The shared static is reset to null so that a field this operation does not ask for is
		// passed on as null rather than a value left by an earlier call.
		contrasena = null;
		if(debePedirContrasena) {
			contrasena = contratacionAutenticacionViewController.pideContrasena();
			// An empty value builds "<valorVacio> <componenteContrasena>." from string resources.
			if("".equals(contrasena)) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_componenteContrasena));
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
			// Any length other than 10 builds "<valorIncompleto1> 10 <valorIncompleto2>
			// <componenteContrasena>."; for example, an 8-character password gets this message.
			if(contrasena.length()!=10) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				sb.append(" ");
				sb.append(10);
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_componenteContrasena));
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
		}

		tarjeta = null;
		if (debePedirTarjeta){
			tarjeta = contratacionAutenticacionViewController.pideTarjeta();
			// An empty card value and a wrong length show the same fixed message, and exactly 5
			// characters are required.
			if ("".equals(tarjeta)) {
				String info = "Es necesario ingresar los últimos 5 dígitos de tu tarjeta";
				contratacionAutenticacionViewController.showInformationAlert(info);
				return;
			}
			if(tarjeta.length()!=5) {
				String info = "Es necesario ingresar los últimos 5 dígitos de tu tarjeta";
				contratacionAutenticacionViewController.showInformationAlert(info);
				return;
			}
		}


		nip = null;
		if(debePedirNip) {
			nip = contratacionAutenticacionViewController.pideNIP();
			if("".equals(nip)) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_componenteNip));
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
			// The NIP must be exactly 4 characters, and the message follows the same pattern with
			// 4.
			if(nip.length()!=4) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				sb.append(" ");
				sb.append(4);
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_componenteNip));
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
		}
		
		asm = null;
		// An OTP is read whenever the wrapped delegate asks for any token type, and the field
		// label in the message depends on the instrument type.
		if(tokenAMostrar != Constants.TipoOtpAutenticacion.ninguno) {
			asm = contratacionAutenticacionViewController.pideASM();
			if("".equals(asm)) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				sb.append(" ");
				switch(tipoInstrumentoSeguridad) {
					case DP270:
						sb.append(getEtiquetaCampoDP270());
						break;
					case SoftToken:
						// The "deactivated" softtoken label is used only when both the local
						// softtoken status and the shared-service property are off.
						if(!SuiteAppAdmonApi.getSofttokenStatus() && !PropertiesManager.getCurrent().getSofttokenService())
							sb.append(getEtiquetaCampoSoftokenDesactivado());
						else
							sb.append(getEtiquetaCampoSoftokenActivado());
						break;
					case OCRA:
						sb.append(getEtiquetaCampoOCRA());
						break;
					// With no instrument, no label is appended and the message ends right after
					// the prefix.
					default:
						break;
				}
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
			// The OTP must be exactly 8 characters.
			if(asm.length()!=8) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				sb.append(" ");
				sb.append(8);
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				sb.append(" ");
				switch(tipoInstrumentoSeguridad) {
					case DP270:
						sb.append(getEtiquetaCampoDP270());
						break;
					case SoftToken:
						// In the wrong-length case, only the local softtoken status chooses
						// between the two labels.
						if(SuiteAppAdmonApi.getSofttokenStatus())
							sb.append(getEtiquetaCampoSoftokenActivado());
						else
							sb.append(getEtiquetaCampoSoftokenDesactivado());
						break;
					case OCRA:
						sb.append(getEtiquetaCampoOCRA());
						break;
					default:
						break;
				}
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
		}

		cvv = null;
		if(debePedirCVV) {
			cvv = contratacionAutenticacionViewController.pideCVV();
			if("".equals(cvv)) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_componenteCvv));
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
			// The CVV must be exactly 3 characters.
			if(cvv.length()!= 3) {
				StringBuilder sb = new StringBuilder(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				sb.append(" ");
				sb.append(3);
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				sb.append(" ");
				sb.append(contratacionAutenticacionViewController.getString(R.string.confirmation_componenteCvv));
				sb.append(".");
				contratacionAutenticacionViewController.showInformationAlert(sb.toString());
				return;
			}
		}

		// Terms are checked only after every field is valid, so field errors are reported first.
		if (!terminos) {
			final String msg = contratacionAutenticacionViewController.getString(R.string.contratacion_autenticacion_aceptar_terminos_y_condiciones_falta);
			contratacionAutenticacionViewController.showInformationAlert(msg);
			return;
		}
		// Softtoken: local OTP if available, otherwise shared softtoken via callback
		if (tokenAMostrar != Constants.TipoOtpAutenticacion.ninguno
				&&  tipoInstrumentoSeguridad == Constants.TipoInstrumento.SoftToken
				&& (SuiteAppAdmonApi.getSofttokenStatus()||PropertiesManager.getCurrent().getSofttokenService())
		){
			// A local softtoken generates the OTP synchronously, and the typed asm value is not
			// sent. If the local status is false and the service property is also off, neither
			// branch runs and no operation is sent.
			if(SuiteAppCRApi.getSofttokenStatus()){
				if (ServerCommons.ALLOW_LOG) {
					Log.d("APP", "softToken local");
				}
				finaliceOP(loadOtpFromSofttoken(tokenAMostrar),nip , cvv, contrasena, terminos, tarjeta);
			}else if( !SuiteAppCRApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService()) {
				if (ServerCommons.ALLOW_LOG) {
					Log.d("APP", "softoken compartido");
				}
				// terminos is effectively final, so the anonymous callback can capture it directly
				// next to these copies.
				final String nipEnviado = nip, cvvEnviado = cvv, contrasenaEnviada = contrasena, tarjetaEnviada = tarjeta;
				new GetOtpBmovil( new GetOtp() {
					@Override
					public void setOtpCodigo(String otpCodigo) {
						if (ServerCommons.ALLOW_LOG) {
							Log.d("APP", "la otp en callback");
						}
						// Runs whenever GetOtpBmovil delivers the code, possibly after another
						// call has reset the statics.
						finaliceOP(otpCodigo, nipEnviado, cvvEnviado, contrasenaEnviada, terminos, tarjetaEnviada);
					}

					@Override
					public void setOtpRegistro(String otpRegistro) {

					}
					@Override
					public void setOtpCodigoQR(String otpCodigoQR) {

					}
				},SuiteApp.appContext).generateOtpCodigo();
			}

		} else if(tokenAMostrar != Constants.TipoOtpAutenticacion.ninguno) {
			// This covers non-softtoken instruments and softtoken without local or shared service;
			// the OTP the user typed is sent as is.
			finaliceOP(asm, nip , cvv, contrasena, terminos, tarjeta);

		} else if (tokenAMostrar == Constants.TipoOtpAutenticacion.ninguno) {
			// No token is requested, so null is passed as the token.
			finaliceOP(null, nip , cvv, contrasena, terminos, tarjeta);
		}
	}
	
	/**
	 * Argument order differs from realizaOperacion's: here the token comes first, and there it
	 * comes second, after the NIP. The view controller is passed as the caller.
	 */
	private void finaliceOP(String newToken, String nip, String cvv, String contrasena, boolean terminos, String tarjeta) {
		Log.d("APP", "el newToken 3");
		res = true;
		operationDelegate.realizaOperacion(contratacionAutenticacionViewController, nip, newToken, cvv, contrasena, terminos, tarjeta);
	}
	
	@Override
	public String getEtiquetaCampoContrasenia() {
		return contratacionAutenticacionViewController.getString(R.string.confirmation_contrasena);
	}
	
	@Override
	public String getEtiquetaCampoSoftokenActivado() {
		return contratacionAutenticacionViewController.getString(R.string.confirmation_softtokenActivado);
	}
	
	@Override
	public String getEtiquetaCampoSoftokenDesactivado() {
		return contratacionAutenticacionViewController.getString(R.string.confirmation_softtokenDesactivado);
	}
	
	@Override
	public String getEtiquetaCampoCVV() {
		String etiqueta;
		etiqueta = contratacionAutenticacionViewController.getString(R.string.confirmation_CVV);
		return etiqueta;
	}
	
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			// 50 and 65 are the ids consultarTerminosDeUso uses for ContratacionDelegate and
			// CambioPerfilDelegate; both parse into ConsultaTerminosDeUsoData and show its HTML.
			if (50 == operationId) {
				ConsultaTerminosDeUsoData data = (ConsultaTerminosDeUsoData)response.getResponse();
				getParentBmovilViewsController().showTerminosDeUso(data.getTerminosHtml());
			} else if (65 == operationId) {
				ConsultaTerminosDeUsoData data = (ConsultaTerminosDeUsoData)response.getResponse();
				getParentBmovilViewsController().showTerminosDeUso(data.getTerminosHtml());
			} else {
				operationDelegate.analyzeResponse(operationId, response);
			}

		} else {
			
        	// On failure, the input fields are cleared before the server's message is shown on the
        	// current view, and then the tracking map is sent.
        	contratacionAutenticacionViewController.limpiarCampos();
			getParentBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
			
			HashMap<String, String> flow = creaMapTracking (response);
			HelperFabricCrashlytics.getInstance().TrackContratacionAutenticacion(flow);
        }
	}
	
	@Override
	public void doNetworkOperation(final int operationId,
			final Hashtable<String, ?> params, final boolean isJson,
			final ParsingHandler handler,
			final BaseViewController caller) {
		// Requests are sent only after the view controller has been set; before that the call does
		// nothing.
		if(null != contratacionAutenticacionViewController)
			getParentBmovilViewsController().getBmovilApp()
					.invokeNetworkOperation(operationId, params, isJson, handler,
							caller);
	}
	
	/**
	 * The profile sent is getPerfilAST for a contract operation or the new profile for a profile
	 * change; for any other wrapped delegate, no request is made.
	 */
	public void consultarTerminosDeUso() {
		
		DelegateBaseAutenticacion delegate = operationDelegate;

		if (delegate instanceof ContratacionDelegate) {
			ContratacionDelegate contDel;
			Hashtable<String, String> paramTable = new Hashtable<String, String>();
			contDel = (ContratacionDelegate) delegate;
			paramTable.put("perfilCliente", 
					contDel.getConsultaEstatus().getPerfilAST());
			doNetworkOperation(50, paramTable, true, new ConsultaTerminosDeUsoData(),
					contratacionAutenticacionViewController);
		} else {
			
			if (delegate instanceof CambioPerfilDelegate) {
				CambioPerfilDelegate cPDelegate = (CambioPerfilDelegate) delegate;
				Hashtable<String, String> paramTable = new Hashtable<String, String>();
				paramTable.put("perfilCliente", cPDelegate.getNuevoPerfil());
				doNetworkOperation(65, paramTable, true, new ConsultaTerminosDeUsoData(),
						contratacionAutenticacionViewController);
			}
		}
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return tokenAMostrar;
	}

	@Override
	public boolean mostrarCampoTarjeta(){
		return debePedirTarjeta;
	}

	@Override
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) {
		// Uses the base overload with the wrapped delegate, so the OTP is generated for the
		// wrapped delegate's operation.
		return loadOtpFromSofttoken(tipoOTP, operationDelegate);
	}

	/**
	 * Builds five fixed keys; each null source value becomes "_" so that every key is always
	 * present.
	 */
	private HashMap<String, String> creaMapTracking ( ServerResponse response) {
		String tipoInstrumento;
		String numCelular;
		String estatusIS;

		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		HashMap<String, String> flow = new HashMap<String, String>();
		flow.put("CodigoMensaje", response.getMessageCode() == null ? "_" : response.getMessageCode());
		flow.put("EstatusCodigo", String.valueOf(response.getStatus()));
		estatusIS = session.getEstatusIS() == null ? "_" : session.getEstatusIS();
		flow.put("EstatusInstrumento", estatusIS);
		numCelular = session.getUsername() == null ? "_" : session.getUsername();
		flow.put("NumCelular", numCelular);
		tipoInstrumento = session.getSecurityInstrument() != null ? session.getSecurityInstrument() : "_";
		flow.put("TipoInstrumento", tipoInstrumento);

		return flow;
	}

}
