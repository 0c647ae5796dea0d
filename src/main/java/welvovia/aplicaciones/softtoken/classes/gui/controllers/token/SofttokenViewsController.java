/*
 * Routes the soft-token screens and activation flows. Almost every entry point fetches the shared
 * ContratacionSTDelegate from the delegate map by its key. If it is absent, the entry point
 * creates one and registers it together with its generaTokendelegate under the OTP-generation key.
 * It then either opens a view controller or starts a flow on that delegate, and some entry points
 * first cancel the banking session timer. An OTP request can be generated asynchronously by
 * GetOtpBmovil, which answers through setOtpCodigo or setOtpCodigoQR; those callbacks depend on
 * the context and baseViewControllerCommons stored just before the request. estados is a stack of
 * screen-state names that showPantallaGeneraOTPST clears and touchAtras trims.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.io.Serializable;
import java.util.ArrayList;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ActivacionST;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;
import welvovia.aplicaciones.softtoken.classes.model.token.DatosQROTP;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.classes.gui.controllers.token.BaseViewsController;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.BorrarToken;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Contratacion;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.IvrCallViewController;

public class SofttokenViewsController extends BaseViewsController implements GetOtp, BorrarToken{

	/**
	 * Holds the screen that asked for an OTP in showPantallaMuestraOTPST; the OTP callbacks show
	 * their error alert on it, so it must be assigned before GetOtpBmovil answers.
	 */
	BaseViewControllerCommons baseViewControllerCommons;
	/**
	 * Set from SuiteApp.appContext before an asynchronous OTP request, and cast to Activity in the
	 * callbacks, so it must hold an Activity at that point.
	 */
	Context context;
    /**
     * Stack of state names; the last element is the current state that touchAtras inspects.
     */
    public ArrayList<String> estados;

	public SofttokenViewsController()
	{
        estados = new ArrayList<String>();
	}


	@Override
	public void showMenuInicial()
	{
		// The initial menu is the OTP-generation screen, with data loading requested.
		showPantallaGeneraOTPST(true);
	}


	public void showContratacionSotfttoken(BaseViewControllerCommons controller)
	{
        // The caller must pass a MenuSuiteViewController, otherwise this cast throws
        // ClassCastException.
        MenuSuiteViewController menuController = (MenuSuiteViewController)controller;
		// Claves del delegado de contratación y del delegado de generación de OTP
		ContratacionSTDelegate contratacionSTDelegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		// Both keys are registered together, so the OTP-generation key always refers to the
		// generaTokendelegate owned by this same contratación delegate.
		if(contratacionSTDelegate == null){
			contratacionSTDelegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, contratacionSTDelegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,contratacionSTDelegate.generaTokendelegate);
		}
		// Cancels the running session timer and drops its reference so later checks see no timer;
		// when none exists, nothing happens.
		if(SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer() != null){
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer().cancel();
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().setSessionTimer(null);
		}

        ContratacionSofttokenViewController currentController = new ContratacionSofttokenViewController
                (menuController, this);
        // The delegate is attached after construction, and the new controller receives the menu
        // controller and this views controller.
        currentController.setDelegate(contratacionSTDelegate);
	}

	public void showPantallaIngresoDatos()
	{
		ContratacionSTDelegate contratacionSTDelegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(contratacionSTDelegate == null){
			contratacionSTDelegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, contratacionSTDelegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,contratacionSTDelegate.generaTokendelegate);
		}
		if(SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer() != null){
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer().cancel();
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().setSessionTimer(null);
		}
		showViewController(IngresoDatosSTViewController.class);
	}

	public void showPantallaCActivacionST()
	{
		// The lookup goes through the views controller returned by SuiteAppApi, so the delegate
		// lives in that instance's map rather than necessarily in this one.
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)SuiteAppApi.getInstanceApi().
                getSofttokenApplicationApi().getSottokenViewsController().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			SuiteAppApi.getInstanceApi().
                    getSofttokenApplicationApi().getSottokenViewsController().addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			SuiteAppApi.getInstanceApi().
                    getSofttokenApplicationApi().getSottokenViewsController().addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		// This overload always turns data loading off; the overload below lets the caller choose.
		delegate.setCargarDatos(false);
		showViewController(ActivacionSTViewController.class);
	}

	public void showPantallaCActivacionST(boolean showCargaDatos)
	{
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)SuiteAppApi.getInstanceApi().
                getSofttokenApplicationApi().getSottokenViewsController().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			SuiteAppApi.getInstanceApi().
                    getSofttokenApplicationApi().getSottokenViewsController().addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			SuiteAppApi.getInstanceApi().
                    getSofttokenApplicationApi().getSottokenViewsController().addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		delegate.setCargarDatos(showCargaDatos);
		showViewController(ActivacionSTViewController.class);
	}

	public void showPantallaEmailST(Object[] datosEmailST)
	{
		// The single key names the error-message extra that EmailSTViewController receives
		// alongside datosEmailST.
		String[] extraNames = {SofttokenConstants.MENSAJE_ERROR};
		showViewController(EmailSTViewController.class,0,false,extraNames,datosEmailST);
	}

	public void showPantallaGeneraOTPST(boolean showCargaDatos)
	{
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		
		// Opening the OTP screen resets the state stack, and FLAG_ACTIVITY_CLEAR_TOP finishes any
		// activities above an existing instance of that screen.
		estados.clear();
		showViewController(GeneraOTPSTViewController.class,Intent.FLAG_ACTIVITY_CLEAR_TOP,showCargaDatos);
	}

	public void showPantallaMuestraOTPST(final String otp, String tipoOtp, String codigoQR, String opGenera,BaseViewControllerCommons vController){
		// Kept in the field because the asynchronous callbacks need it later for their alert.
		baseViewControllerCommons = vController;

		ContratacionSTDelegate delegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}

		// When the soft-token service property is on and otp equals the OTP_SERVICE marker, the
		// code is generated asynchronously and delivered to setOtpCodigo instead of being shown
		// here; otp must be non-null, and so must tipoOtp when the second test is reached.
		if(PropertiesManager.getCurrent().getSofttokenService() && otp.equals(SofttokenConstants.OTP_SERVICE)){
			// Saved before the request because both callbacks cast this context to Activity to
			// reach the UI thread.
			context = SuiteApp.appContext;
			GetOtpBmovil getOtpBmovil = new GetOtpBmovil(this, context);
			getOtpBmovil.generateOtpCodigo();
		}else{
			// Same path for QR: this literal in tipoOtp selects generation from codigoQR, and the
			// result is answered in setOtpCodigoQR.
			if(PropertiesManager.getCurrent().getSofttokenService() && tipoOtp.equals(SofttokenConstants.OTP_SERVICE_CODIGOQR)){
				context = SuiteApp.appContext;
				GetOtpBmovil getOtpBmovil = new GetOtpBmovil(this, context);
				getOtpBmovil.generaOtpQR(codigoQR);
			}else{
                // Keys and values pair by index: token_gene gets otp, tipoOtp gets tipoOtp, and
                // Op_genera gets opGenera.
                String[] extraNames = {SofttokenConstants.TOKEN_GENERADO, SofttokenConstants.TIPO_OTP_A_MOSTRAR_PARAM, SofttokenConstants.GENERAR_NUEVO_CODIGO};
                String[] extras = {otp, tipoOtp, opGenera};
                showViewController(MuestraOTPSTViewController.class, 0, false, extraNames, extras);
            }
		}

	}

	public void showActivacionST(ConsultaEstatus ce, Contratacion contratacion)
	{
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		// The owner is set before the flow starts, so the delegate works against the screen that
		// is currently shown.
		delegate.setOwnerController(getCurrentViewControllerApp());
		delegate.flujoContratacion(ce, contratacion);
	}

	public void showAutenticacionActivacionST(String eA12,String nip,String cvv,String numeroTelefono,String numeroTarjeta)
	{
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		delegate.setOwnerController(getCurrentViewControllerApp());
		// The SoftToken is created only once per delegate; the following setters overwrite its
		// fields on every call.
		if(delegate.softToken == null)
		{
			delegate.softToken = new SoftToken();
		}
		delegate.softToken.setTbCvv(cvv);
		delegate.softToken.setTbNip(nip);
		delegate.softToken.setNumeroTelefono(numeroTelefono);
		delegate.softToken.setNumeroTarjeta(numeroTarjeta);
		// Stamps the token with the application version constant before the EA11 flow runs.
		delegate.softToken.setVersionApp(Constants.APPLICATION_VERSION);
		delegate.flujoActivacionEA11(eA12);

	}

	public void showActivacionST(Contratacion contratacion, ActivacionST activacionST)

	{
		// Unlike the other entry points, this one always replaces both registered delegates with
		// fresh instances, so any state held by an earlier delegate is dropped.
		ContratacionSTDelegate delegate = null;
		delegate = new ContratacionSTDelegate();
		addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
		addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		// Stores the package name in the key chain under "paqueteServicio" and turns the
		// soft-token service property off before the authentication flow starts.
		delegate.addVariableKeyChain("paqueteServicio", SofttokenConstants.packageName);
		PropertiesManager.getCurrent().setSofttokenService(false);
		delegate.setOwnerController(getCurrentViewControllerApp());
		delegate.setActivacionSTC(activacionST);
		delegate.flujoContratacionAutenticacion(contratacion);
	}

	public void showInputRegisterView(DatosQROTP qrData){
		String[] extraNames = {SofttokenConstants.QRCODE_DATA_KEY};
		Serializable[] extras = {qrData};
		// The QR data travels to AltaRegistroViewController as a Serializable extra under
		// QRCODE_DATA_KEY.
		showViewController(AltaRegistroViewController.class, 0, false,	extraNames,	extras);

	}

	public void showActivacionSTEA11(ServerResponse serverResponse, String otp, String nip, String cvv)
	{

		ContratacionSTDelegate delegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		if(SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer() != null){
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer().cancel();
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().setSessionTimer(null);
		}
		delegate.setOwnerController(getCurrentViewControllerApp());
		if(delegate.softToken == null)
		{
			delegate.softToken = new SoftToken();
		}
		delegate.softToken.setTbCvv(cvv);
		delegate.softToken.setTbNip(nip);
		// The OTP is stored on the token before the EA11 flow runs on the delegate.
		delegate.softToken.setTbOTP(otp);
		delegate.flujoActivacionEA11(serverResponse);
	}

	/**
	 * Same preparation as showActivacionSTEA11, but no OTP is stored on the token and the Nacar
	 * variant of the flow runs.
	 */
	public void showActivacionSTEA11Nacar(ServerResponse serverResponse, String nip, String cvv){
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		if(SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer() != null){
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getSessionTimer().cancel();
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().setSessionTimer(null);
		}
		delegate.setOwnerController(getCurrentViewControllerApp());
		if(delegate.softToken == null)
		{
			delegate.softToken = new SoftToken();
		}
		delegate.softToken.setTbNip(nip);
		delegate.softToken.setTbCvv(cvv);
		delegate.flujoActivacionEA11Nacar(serverResponse);
	}

	public void showActivacionSTEA12()
	{

		// Like showPantallaCActivacionST, this reads and writes the delegate map of the views
		// controller returned by SuiteAppApi.
		ContratacionSTDelegate delegate = (ContratacionSTDelegate)SuiteAppApi.getInstanceApi().
                getSofttokenApplicationApi().getSottokenViewsController().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		if(delegate == null){
			delegate = new ContratacionSTDelegate();
			SuiteAppApi.getInstanceApi().
                    getSofttokenApplicationApi().getSottokenViewsController().addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
			SuiteAppApi.getInstanceApi().
                    getSofttokenApplicationApi().getSottokenViewsController().addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID,delegate.generaTokendelegate);
		}
		delegate.setOwnerController(getCurrentViewControllerApp());
		delegate.flujoActivacionEA12();
	}

	public void showLecturaCodigoViewController(int activityCode)
	{
		// The activity class comes from SuiteAppApi; activityCode is returned with the result so
		// the caller can tell which request finished.
		showViewControllerForResult(SuiteAppApi.getActivityQrToken().getClass(), activityCode);
	}


	@Override
	public void setOtpRegistro(String string)
	{
	}

	/**
	 * Goes back one state: a reset state on top clears the whole stack, and any other state is
	 * popped. With ["menu token", "x"], "x" is removed, leaving ["menu token"]; the next call then
	 * clears the stack. On an empty stack, tamano is -1 and nothing changes.
	 */
	public void touchAtras(){
		int tamano =  estados.size() - 1;
		if(tamano >= 0){
			String estado = estados.get(tamano);
			if("reactivacion".equals(estado) || "activacion".equals(estado) ||  "menu token".equals(estado) ||  "contratacion datos".equals(estado) || "activacion datos".equals(estado)){
				estados.clear();
			}else{
				estados.remove(tamano);
			}
		}
	}

	@Override
	public void setOtpCodigo(String sOtpCodigo) {
		// Runs through runOnUiThread so the view switch or the alert happens on the UI thread,
		// whichever thread delivers the OTP.
		final String otpC = sOtpCodigo;
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// A valid code is shown with display type "tiempo". Otherwise an alert asks for
				// reactivation, and closing it turns the service property off, resets the stored
				// service package, and returns null to the API caller.
				if (Tools.validaOTP(otpC)) {
					String[] extraNames = {SofttokenConstants.TOKEN_GENERADO, SofttokenConstants.TIPO_OTP_A_MOSTRAR_PARAM};
					String[] extras = {otpC, "tiempo"};
					showViewController(MuestraOTPSTViewController.class, 0, false, extraNames, extras);
				}else {
					baseViewControllerCommons.showInformationAlert("Necesitas activar tu token nuevamente", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PropertiesManager.getCurrent().setSofttokenService(false);
							KeyStoreWrapper.getInstance(context).setPaqueteServicio("");
							SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
						}
					});
				}
			}
		});
	}

	@Override
	public void setOtpCodigoQR(String sOtpCodigoQR) {
		// Handles the QR result in the same way as setOtpCodigo, using the same validation,
		// display type and reactivation alert.
		final String otpQR = sOtpCodigoQR;
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {

				if (Tools.validaOTP(otpQR)) {
					String[] extraNames = {SofttokenConstants.TOKEN_GENERADO, SofttokenConstants.TIPO_OTP_A_MOSTRAR_PARAM};
					String[] extras = {otpQR, "tiempo"};
					showViewController(MuestraOTPSTViewController.class, 0, false, extraNames, extras);
				}else {
					baseViewControllerCommons.showInformationAlert("Necesitas activar tu token nuevamente", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PropertiesManager.getCurrent().setSofttokenService(false);
							KeyStoreWrapper.getInstance(context).setPaqueteServicio("");
							SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
						}
					});

				}
			}
		});
	}

	/**
	 * commons must be an IngresoDatosSTViewController, or the cast throws ClassCastException; this
	 * also holds for mostrarPassword.
	 */
	public void configurarAutenticacion(
			BaseViewControllerCommons commons, Boolean mostrar) {
		(((IngresoDatosSTViewController) commons))
				.mostrarAutenticacion(mostrar);
	}

	public void mostrarPassword(BaseViewControllerCommons commons) {
		(((IngresoDatosSTViewController) commons)).mostrarPassword();
	}



	/**
	 * Before the IVR screen opens, the package is recorded in the key chain, the service property
	 * is turned off, the public config IVR value is set to "true", and this controller is
	 * registered so IvrCallViewController can call borrarToken.
	 */
	public void showPantallIvr(ContratacionSTDelegate delegate){
		delegate.addVariableKeyChain("paqueteServicio", SofttokenConstants.packageName);
		PropertiesManager.getCurrent().setSofttokenService(false);
		ConfigPublicDataFileWrapper.getInstance(getCurrentViewControllerApp()).setIvr("true");
		IvrCallViewController.setBorrarToken(this);
		showViewController(IvrCallViewController.class);
	}

	@Override
	public void borrarToken() {
		// A new GeneraOTPSTDelegate is used instead of the registered one, and the activated flag
		// is cleared only when borraToken reports true.
		GeneraOTPSTDelegate generaOTPSTDelegate = new GeneraOTPSTDelegate();
		boolean bandera = generaOTPSTDelegate.borraToken();
		if (bandera) {
			PropertiesManager.getCurrent().setSofttokenActivated(false);
		}

	}

}
