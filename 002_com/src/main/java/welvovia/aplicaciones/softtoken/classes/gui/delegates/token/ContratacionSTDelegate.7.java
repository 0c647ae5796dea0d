package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import net.bridanor.mtoken.Deployer;

import org.json.JSONException;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTarjetaSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.ReenvioClaveActivacion;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.constants.EstatusInstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.InstrumentoType;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatusMantenimientoData;
import dorvara.aplicaciones.bmovil.classes.model.Contratacion;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Delegate for soft token contracting and activation. It also implements CrontoValidacion and
 * IAuthentication. Results go to ownerController, or to interfaceRetorno when isCuentaDigital is
 * set.
 */
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {

	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();

	/**
	 * Static, so one value is shared by every instance. When true, the timeout and the KO sync
	 * paths report through interfaceRetorno and the digital-account activity indicator instead of
	 * ownerController.
	 */
	public static boolean isCuentaDigital = Boolean.FALSE;

	/**
	 * Static flag set by startTimer and cleared by cancelTokenDownload. The timeout only acts
	 * while this is true.
	 */
	private static boolean isDownloadingToken = false;

    private ActivacionST activacionSTC;

    private Deployer deployer;

    public ReturnAlertCuentaDigital interfaceRetorno;

    private Boolean isFlujoAutenticacionSt;

    private boolean secondFinalze;

    private Boolean ivrDenied;

    private BaseViewControllerCommons ownerController;

    public SoftToken softToken;

    public void cargarDatosDelRespaldo() {

        // The keychain value must not be null here, because equals is called on it. Only "T7"
        // takes the Cronto path, which reads fewer backup fields.
        if (!(Common.getCommon().buscarVariableKeyChain("tipoToken")
                .equals("T7"))) {
            final SofttokenActivationBackupManager softToken = SofttokenActivationBackupManager.getCurrent();

            final String tarjeta = softToken.getApplicationActivationValue("NumeroTarjeta");

            final String numCelular = softToken.getApplicationActivationValue("NumeroTelefono");

            final String numCliente = softToken.getApplicationActivationValue("NumeroCliente");

            final String tipoSolicitud = softToken.getApplicationActivationValue("TipoSolicitud");

            final String token = softToken.getApplicationActivationValue("NombreToken");

            final String serie = softToken.getApplicationActivationValue("NumeroSerie");

            final String email = softToken.getApplicationActivationValue("email");

            final String comp = softToken.getApplicationActivationValue("CompaniaCelular");

            final String cd = softToken.getApplicationActivationValue("CuentaDigital");

            final String tipoToken = softToken.getApplicationActivationValue("tipoToken");

            final String sivr = softToken.getApplicationActivationValue("ivrDenied");
            // True only when the stored value is exactly "true". A missing value or any other text
            // yields false.
            ivrDenied = sivr != null && "true".equals(sivr) ? true : false;
            Session.getInstance(SuiteAppApi.appContext).setAllowed(softToken.getApplicationActivationValue("allowed"));
            Session.getInstance(SuiteAppApi.appContext).setIsNewTC(softToken.getApplicationActivationValue("isNewTc"));

            // A denied IVR also stores the IVR flag as "false". This keeps
            // procesarSincExpTokenEA12 from opening the IVR screen.
            if (ivrDenied) {
                setIvr("false");
            }

            this.softToken = new SoftToken(tarjeta, numCelular, numCliente,
                    tipoSolicitud, token, serie, email, comp, cd, tipoToken);
        } else {
            cargarDatosDelRespaldoCronto();
        }
    }

    public void cargarDatosDelRespaldoCronto() {
        final SofttokenActivationBackupManager softToken = SofttokenActivationBackupManager.getCurrent();

        final String tarjeta = softToken.getApplicationActivationValue("NumeroTarjeta");

        final String numCelular = softToken.getApplicationActivationValue("NumeroTelefono");

        final String serie = softToken.getApplicationActivationValue("NumeroSerie");

        final String cd = softToken.getApplicationActivationValue("CuentaDigital");

        final String tipoToken = softToken.getApplicationActivationValue("tipoToken");

        final String sivr = softToken.getApplicationActivationValue("ivrDenied");
        ivrDenied =  sivr != null && "true".equals(sivr) ? true : false;

        if(ivrDenied){
            setIvr("false");
        }

        // The Cronto backup supplies no client number, request type, token name, email or carrier,
        // so those fields are built as empty strings.
        this.softToken = new SoftToken(tarjeta, numCelular, "", "",
                "", serie, "", "", cd, tipoToken);
    }

    private boolean cargarDatos;

    public void setCargarDatos(boolean cargarDatos) {
        this.cargarDatos = cargarDatos;
    }

    public boolean isCargarDatos() {
        return cargarDatos;
    }

    /**
     * The backup and the "activaToken" keychain value are removed only when a backup exists.
     * Shared preferences are always cleared.
     */
    public void borrarDatos() {
        SofttokenSession.getCurrent().setSofttokenActivated(false);
        SofttokenActivationBackupManager softToken = SofttokenActivationBackupManager.getCurrent();

        Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratar2x1", false, true);
        Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, true);
        if (softToken.existsABackup()){
            softToken.deleteBackup();
            Common.getCommon().eliminaValorVariable("activaToken");
        }
        cleanSharedPreferences();
	}

	public void reenviarClaveActivacionPeticion() {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// softToken must already be loaded, since it is dereferenced here. If it holds no phone
		// number, the session username is sent instead.
		params.put("numeroTelefono", ((softToken.getNumeroTelefono() != null) ? softToken.getNumeroTelefono() : session.getUsername()));

		// Set on the shared CommContext before the request is sent. It must match the code passed
		// to doNetworkOperation.
		CommContext.operacionCode = 291;

		doNetworkOperation(291, params,true, new ReenvioClaveActivacion(), ownerController);
	}

	private void procesarReenvioClaveActivacion(ServerResponse response) {
		if (response.getStatus() == 0) {
			ReenvioClaveActivacion reenvioClaveActivacion = (ReenvioClaveActivacion) response.getResponse();
			if(reenvioClaveActivacion.getEstado().equals("OK") ) {
				// The "SMS sent" alert needs all three: that message text, not a digital account,
				// and an enrol status not starting with "1". Anything else with estado "OK" shows
				// the verify-data alert. A non-"OK" estado takes no action here.
				if(reenvioClaveActivacion.getDescripcionMensaje().contains("SE REENVIO CORRECTAMENTE EL MENSAJE") && !isCuentaDigital && !getEnrrollSTS().startsWith("1")) {
                    ownerController.ocultaIndicadorActividad();
					if (Server.ALLOW_LOG) Log.e(LOGGER, " pablo :: SUCCCESS "+reenvioClaveActivacion.getDescripcionMensaje());
					alertaRecibirasSMS();
				}else {
                    ownerController.ocultaIndicadorActividad();
					alertaVerificaTusDatos();
				}
			}
		} else {
            // Any non-zero status returns to the suite menu.
            showMenuSuite();
		}
	}

	/**
	 * Clears local activation data like borrarDatos, but resets only the "contratar2x1" flag.
	 */
	public void reenviarClaveActivacion() {
        SofttokenSession.getCurrent().setSofttokenActivated(false);
        final SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();
        Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratar2x1", false, true);
        
        if (backupManager.existsABackup()) {
            backupManager.deleteBackup();
            Common.getCommon().eliminaValorVariable("activaToken");
        }

        cleanSharedPreferences();

        // Navigation happens only when the properties file exists. Both activation states take the
        // same path: close the session if logged in with a callback, otherwise show the suite
        // menu.
        if (PropertiesManager.getCurrent().existeFile()) {
            if (PropertiesManager.getCurrent().getBmovilActivated()) {

                SuiteAppApi.getInstanceApi();
                if (SuiteAppApi.getIsAplicationLogged() && SuiteAppApi.getCallBackSession() != null)
                    SuiteAppApi.getCallBackSession().cierraSesion();
                else showMenuSuite();

            } else {

                SuiteAppApi.getInstanceApi();
                if (SuiteAppApi.getIsAplicationLogged() && SuiteAppApi.getCallBackSession() != null)
                    SuiteAppApi.getCallBackSession().cierraSesion();
                else showMenuSuite();
            }
        }
    }

	private Timer timer;

	// Cancels the token download if it has not finished within 30 seconds
	private void startTimer() {
		isDownloadingToken = true;
		// Daemon timer, so it never keeps the process alive. The task runs on the timer thread,
		// not the UI thread.
		timer = new Timer("tim", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelTokenDownload();
			}
		}, 30000L);
	}
	
	/**
	 * Must run only after startTimer, because timer is dereferenced unconditionally at the end.
	 * The download is torn down only if it is still flagged and a deployer exists.
	 */
	private void cancelTokenDownload() {
		if(isDownloadingToken && deployer != null) {
			if(Server.ALLOW_LOG) Log.d(LOGGER, "Token download canceled due to a timeout.");

	    	Session session;
			// Clearing the flag and nulling deployer make a repeated call skip this block.
			isDownloadingToken = false;
	    	deployer.dispose();
	    	deployer = null;
	    	if(isCuentaDigital){
	    		session = Session.getInstance(SuiteAppApi.appContext);
	    		session.deleteTemporalST();
	    		session.saveBanderasBMovil("contratarBmovil", false, false);
	    		// This overwrites "contratacionBT" with a single space rather than removing it.
	    		eliminaValorVariable("contratacionBT");
	    		session.saveBanderasBMovil("contratar2x1", false, false);
	    		BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
	    		interfaceRetorno.returnCuentaDigital("aviso");
			}else {
				ownerController.ocultaIndicadorActividad();
				// The alert is posted to the UI thread because this code runs on the timer thread.
				ownerController.runOnUiThread(new Runnable() {
					public void run() {
						ownerController.showInformationAlert(R.string.only_error_catch_common);
					}
				});
			}
		}
		
		timer.cancel();
		timer = null;
	}

	
	public void flujoContratacion(ConsultaEstatus consultaEstatus, Contratacion contratacion) {
		consultaTarjetaST(contratacion.getNumCelular(), contratacion.getNumeroTarjeta(),contratacion.getCompaniaCelular());
	}

	public void flujoContratacionAutenticacion(Contratacion contratacion) {
        consultaTarjetaSTN(contratacion.getNumCelular(), contratacion.getNumeroTarjeta());
	}

	/**
	 * Only code "200" proceeds to procesarEnrolState. IO and parsing failures are printed and
	 * otherwise ignored.
	 */
	public void flujoActivacionEA11(ServerResponse response) {
        EnrolStateRespuesta enrrolState = new EnrolStateRespuesta();
        ParserJSON parser;
        try {
            parser = new ParserJSON(response.getResponsePlain());
            enrrolState.process(parser);
            if (enrrolState.getCode().equals("200")) {
                procesarEnrolState(enrrolState);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParsingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the ServerResponse overload, this one processes the state without checking the code.
     */
    public void flujoActivacionEA11(String response){
        EnrolStateRespuesta enrrolState = new EnrolStateRespuesta();
        try {
            enrrolState.process(response);
            procesarEnrolState(enrrolState);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flujoActivacionEA11Nacar(ServerResponse response) {
        procesarConsultaTarjetaST((ConsultaTarjetaSTRespuesta) response.getResponse());
    }

    public void flujoActivacionEA12() {
        SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST(true);
    }

    private ConsultaEstatus consultaEstatus;

	/**
	 * consultaEstatus must be set before this call. Phone, carrier and card come from softToken,
	 * not the response. The profile is always avanzado.
	 */
	private void llenarConsultaEstatus(ConsultaEstatusMantenimientoData consultaEstatusMantenimientoData){
		consultaEstatus.setEstatus(consultaEstatusMantenimientoData.getEstatusServicio());
		consultaEstatus.setNombreCliente(consultaEstatusMantenimientoData.getNombreCliente());
		consultaEstatus.setInstrumento (consultaEstatusMantenimientoData.getTipoInstrumento());
		consultaEstatus.setEstatusInstrumento(consultaEstatusMantenimientoData.getEstatusInstrumento());
		consultaEstatus.setNumCliente(consultaEstatusMantenimientoData.getNumeroCliente());
		consultaEstatus.setEmailCliente(consultaEstatusMantenimientoData.getEmailCliente());
		consultaEstatus.setPerfilAST(consultaEstatusMantenimientoData.getPerfilCliente());
		consultaEstatus.setEstatusAlertas(consultaEstatusMantenimientoData.getEstatusAlertas());
		consultaEstatus.setPerfil(evtabex.api.common.commons.Constants.Perfil.avanzado);
		
		consultaEstatus.setNumCelular(softToken.getNumeroTelefono());
		consultaEstatus.setCompaniaCelular(softToken.getCompanniaCelular());
		consultaEstatus.setNumTarjeta(softToken.getNumeroTarjeta());
	}

    private void llenarConsultaEstatusASO(GetStatusDTO getStatusDTO){
        consultaEstatus.setEstatus(getStatusDTO.getState());
        consultaEstatus.setInstrumento(getStatusDTO.getSecurityInstrument());

        // An empty value maps to an empty string. Otherwise the text must exactly name an enum
        // constant, or Enum.valueOf throws IllegalArgumentException.
        String instrumentStr = TextUtils.isEmpty(getStatusDTO.getSecurityInstrument())?"":InstrumentoType.valueOf(getStatusDTO.getSecurityInstrument()).getInstrumento();
        consultaEstatus.setInstrumento(instrumentStr);
        String instrumentStatusStr = TextUtils.isEmpty(getStatusDTO.getSecurityInstrumentState())?"":EstatusInstrumentoType.valueOf(getStatusDTO.getSecurityInstrumentState()).getInstrumentoEstatus();
        consultaEstatus.setEstatusInstrumento(instrumentStatusStr);
        consultaEstatus.setPerfil(evtabex.api.common.commons.Constants.Perfil.avanzado);

        consultaEstatus.setNumCelular(softToken.getNumeroTelefono());
        consultaEstatus.setCompaniaCelular(getStatusDTO.getMobilePhoneCompany());
        consultaEstatus.setNumTarjeta(softToken.getNumeroTarjeta());
        // The carrier from the response is also written back into softToken.
        softToken.setCompanniaCelular(getStatusDTO.getMobilePhoneCompany());
    }

	/**
	 * Only "contratacionBT" is handled; any other name does nothing. Keychain errors are only
	 * logged.
	 */
	private void eliminaValorVariable(String nombreVariable) {
		Session.getInstance(SuiteAppApi.appContext);
		KeyStoreWrapper myKeyChain = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);
		if("contratacionBT".equals(nombreVariable)){
			try {
				myKeyChain.setContratacionBt(" ");
			} catch (Exception e) {
				if (Server.ALLOW_LOG) Log.e(LOGGER, " Error addVariableKeyChain: "+e.toString());
			}
		}
		
	}

    /**
     * Only "paqueteServicio" is stored; any other name is ignored. Keychain errors are only
     * logged.
     */
    public void addVariableKeyChain(String nombreVariable, String valor) {
        KeyStoreWrapper me = KeyStoreWrapper.getInstance(SuiteAppApi.appContext);
        if ("paqueteServicio".equals(nombreVariable)) {
            try {
                me.setPaqueteServicio(valor);
            } catch (Exception e) {
                if (Server.ALLOW_LOG) Log.e(LOGGER, " Error addVariableKeyChain: " + e.toString());
            }
        }
    }
	
	
	public void mostrarAlertaCambio() {
		ownerController.setHabilitado(true);
		// The first listener leads through mostrarAlert2 to reenviarClaveActivacion, which wipes
		// local data. The second listener requests a new activation key.
		ownerController.showYesNoAlert1(R.string.bmovil_activacion_alert_cambio_numero, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ownerController.setHabilitado(true);
				dialog.dismiss();
				mostrarAlert2();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ownerController.setHabilitado(true);
				reenviarClaveActivacionPeticion();
			}
		});
	}

	public void mostrarAlert2() {
		ownerController.showInformationAlert(
                R.string.label_error,
                R.string.bmovil_activacion_alert_acude,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reenviarClaveActivacion();
					}
				});
	}


	public void alertaVerificaTusDatos() {
		ownerController.showInformationAlert(
                R.string.label_error,
                R.string.bmovil_activacion_alert_verifica_datos,
                new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// borrarDatos runs before reenviarClaveActivacion. The second call finds
						// the backup already gone and repeats only the flag and preference
						// cleanup.
						borrarDatos();
						reenviarClaveActivacion();
					}
				});
	}

	public void alertaRecibirasSMS() {
		ownerController.showInformationAlert(R.string.bmovil_activacion_alert_reenvio_clave,
				  						   new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
                                                }
									   		});
	}
	
	public void alertaVerificaDatos() {
		ownerController.showInformationAlert(R.string.bmovil_activacion_alert_verifica_datos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

    public void setIsFlujoAutenticacionSt(Boolean isFlujoAutenticacionSt) {
        this.isFlujoAutenticacionSt = isFlujoAutenticacionSt;
    }

    private void procesarSincExpTokenEA12(String contractIndicator, Boolean ivrPermitido) {
        if (Server.ALLOW_LOG) Log.d(LOGGER, ">> Acme-Dev-Team :: [procesarSincroExpToken] Inicio procesarSincroExpToken");
        // Only contract indicator "S" does anything. contractIndicator must not be null.
        if (contractIndicator.equals("S")) {
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] 2x1 ==> S");
            Session session = Session.getInstance(SuiteAppApi.appContext);
            // The seed is read before borrarDatosUsuario and written back after it, so the value
            // survives the user-data wipe.
            Long seed = session.getSeed();
            borrarDatosUsuario();
            session.setSeed(seed);
			session.setUsername(softToken.getNumeroTelefono());
			session.setApplicationActivated(true);
			if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] setBmovilActivated + setSofttokenActivated");
	    	PropertiesManager.getCurrent().setSofttokenActivated(true);
            Common.getCommon().eliminaValorVariable("activaToken");
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] Salvamos la info del telefono");
            session.saveRecordStore();
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesoSincroExpToken] Salvamos datos " +
                    "numero, seed y centro en keyChain");
            Common.getCommon().addVariableKeyChain("username", softToken.getNumeroTelefono());
            Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
            Common.getCommon().addVariableKeyChain("seed", String.valueOf(seed));
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpToken] Nos " +
                    "vamos al email - lets go!");
            // ivrPermitido and ivrDenied are unboxed here, so neither may be null. The IVR screen
            // needs the stored flag "true", server permission, and no denial in the backup. That
            // path also drops "centro" from the keychain.
            if(getIvr().equals("true") && ivrPermitido && !ivrDenied){
                Common.getCommon().eliminaValorVariable("centro");
                SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallIvr(this);
            }else{
                showPantallaEmailST(null);
            }
        }
    }

    private void procesarSincroExpTokenKOAE12(String msgNumberError, String message) {
        GeneraOTPSTDelegate generaOTPSTDelegate = new GeneraOTPSTDelegate();
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Borra el token");
        // The activated flag is reset only when the token was actually deleted.
        if (generaOTPSTDelegate.borraToken()) {
            if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Borra el token >> true");
            PropertiesManager.getCurrent().setSofttokenActivated(false);
        }
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Borrando datos bmovil");
        borrarDatosUsuario();
        borrarDatos();
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [procesarSincroExpTokenKO] Se " +
                "elimina de keyChain los valores para numero, centro y seed");
        // With indicator "S", the keychain username, centro and seed are kept.
        if (!softToken.getcontractIndicator().equals("S")) {
            Common.getCommon().eliminaValorVariable("username");
            Common.getCommon().eliminaValorVariable("centro");
            Common.getCommon().eliminaValorVariable("seed");
        }
        if (Server.ALLOW_LOG) Log.d(LOGGER, " >> Acme-Dev-Team :: [ProcesarSync] Indicador de actividad");

		if(isCuentaDigital){
            resetFlags();
            BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
			interfaceRetorno.returnCuentaDigital(message);
		}else {
            ownerController.ocultaIndicadorActividad();
			showAlertErrorCode(msgNumberError, message);
		}
    }

    private void procesarErrorFinaliza(String msgNumberError, String message) {
        // "CNE1311" goes to activacionSTC with secondFinalze. Every other code goes to
        // auxprocesarErrorFinaliza.
        if(msgNumberError.equals("CNE1311"))
            activacionSTC.datosIncorrectos(secondFinalze);
        else auxprocesarErrorFinaliza(msgNumberError, message);
    }

    public void nuevaOTP(boolean error) {
        // On error, temporary data and the activation backup are wiped and the suite menu is
        // shown. Otherwise OTPs are generated asynchronously.
        if (error) {
            deleteTemp();
            borrarDatos();
            showMenuSuite();
        } else {
            new GeneraOTPs<>(ownerController, true, true).execute();
        }
    }


}
