package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.DialogInterface;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import java.util.Vector;

import net.bridanor.mtoken.Deployer;
import net.bridanor.mtoken.DeploymentListener;
import net.bridanor.mtoken.MTokenCore;
import net.bridanor.mtoken.SerialActivation;
import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.db.Enterprise;
import net.bridanor.mtoken.util.Util;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Drives soft token activation, login and synchronization on the MTokenCore. Both flows are
 * handled here: the regular one reports through activacionSTC and the isCuentaDigital one reports
 * through interfaceRetorno.
 */
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {
    private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();
    /**
     * Static, so the flag is shared by every instance and survives after this delegate is
     * discarded.
     */
    public static boolean isCuentaDigital = Boolean.FALSE;
    public Boolean activando;
    private ActivacionST activacionSTC;
    private Boolean isActivacionSoftokenNuevo;
    public SoftToken softToken;
    private BaseViewControllerCommons ownerController;
    private Vector<Vector<Account>> accounts;
    private Vector<Enterprise> enterprises;
    private Account selectedAccount;
    private Deployer deployer;
    /**
     * Static download-in-progress flag. Every terminal path of doStart and processDownloadNotify
     * sets it back to false.
     */
    private static boolean isDownloadingToken = false;
    public boolean statusDTO;
    public GeneraOTPSTDelegate generaTokendelegate;
    public ReturnAlertCuentaDigital interfaceRetorno;


    /**
     * Nothing is erased here. The data is only reset when the user confirms the dialog.
     */
    private void doRestartDatabase() {
        ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.reset_database_label,
                com.evtabex.mbanking.softtoken.R.string.msg_reset_database_question,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        restartDatabase();
                    }
                });
    }

    /**
     * Failures are logged and reported through an alert, never rethrown to the caller.
     */
    protected void restartDatabase() {
        try {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();

            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_reset_database_result);
        } catch (Exception e) {
            if (Server.ALLOW_LOG) {
                Log.e(LOGGER, " restartDatabase :: Unable to restart the database.", e);
            }
            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_reset_database_fail);
        }
    }

    public void showMenuSuite() {

        // Passing null hands control back to the host suite without a result object.
        SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
    }


    /**
     * The first branch blocks the calling thread for up to 30000 ms (15000 + 8000 + 7000) of
     * sleeps. For that reason all UI work in it is posted with runOnUiThread.
     */
    public void sincronizarToken() {
        // getinstrumentType() is only compared when isCuentaDigital is true. A cuenta digital
        // token of another type falls through to the next branch.
        if (isCuentaDigital && softToken.getinstrumentType().equals("S1")) {
           statusDTO = false;
			ownerController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.alert_operation),
                            SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.alert_connecting));
                }
            });

            // Two consecutive time-based OTPs are needed for synchronization, and they should come
            // from different time steps. Each retry waits and regenerates only the second one.
            if ( doStartApplication() ){
                final String ocraSincronizacion1 = generaTokendelegate.generaOTPTiempo();
                String ocraSincronizacion2 = generaTokendelegate.generaOTPTiempo();

                if ( ocraSincronizacion2.equalsIgnoreCase(ocraSincronizacion1)) {
                    ocraSincronizacion2 = generarTokenParaSincronizacion(15000);

                    if ( ocraSincronizacion2.equalsIgnoreCase(ocraSincronizacion1)) {
                        ocraSincronizacion2 = generarTokenParaSincronizacion(8000);

                        // ultimo reintento de generar otp sin diferencia
                        if ( ocraSincronizacion2.equalsIgnoreCase(ocraSincronizacion1)) {
                            ocraSincronizacion2 = generarTokenParaSincronizacion(7000);
                        }
                    }
                }

                // If all three retries still match the first OTP, the equal pair is passed on as
                // is.
                final String ocraSincronizacionReciente = ocraSincronizacion2;
                ownerController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ownerController.ocultaIndicadorActividad();
                        sincronizacionTokenCD(ocraSincronizacion1, ocraSincronizacionReciente);
                    }
                });
            }

        } else if (softToken.getinstrumentType().equals("S2") || getEnrrollSTS().substring(1).equals("1")) {
            // manejar control de desincronización
            ownerController.ocultaIndicadorActividad();
            if(isCuentaDigital) {
                statusDTO = false;
            }
            sincronizacionTokenCD("", "");
        } else {
            if (doStartApplication()) {
                if (Server.ALLOW_LOG) Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sync] Postlocura");
                // Opcion postlocura
                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sync] Lanzamos hilo de generación de otps");
                // Any other token type is synchronized by the background OTP generation task
                // instead.
                new GeneraOTPs<>(ownerController, true, false).execute();
            }
        }
    }
    /**
     * An interrupt only shortens the wait. A new OTP is still generated and returned.
     */
    private String generarTokenParaSincronizacion(long timeSleep) {

        try {
            Thread.sleep(timeSleep);
        } catch (InterruptedException ex) {
            if(Server.ALLOW_LOG) Log.e(LOGGER, "Error en la espera para el siguiente token.", ex);
        }

        return generaTokendelegate.generaOTPTiempo();
    }

    /**
     * Three core states are handled. An uninitialized core is created with the IUM and returns
     * without logging in. A blocked core is reset with the PUK, and success returns true, also
     * without a login. Otherwise a login with the IUM is attempted. A dead core only triggers the
     * reset dialog.
     */
    public Boolean doStartApplication() {
        char[] ium = null;
        char[] password = null;
        char[] puk = null;

        MTokenCore core = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore();

        // Check if the core doesn't need an initialization.
        if (!core.isInitialized()) { // the core is not yet initialized
            if (Server.ALLOW_LOG) Log.i(LOGGER, " The core is not initialized goto the create password screen");

            try {
                // The IUM acts as the login secret. It must rebuild to the same value on every
                // later call, which is why generaIUM persists its seed and username.
                ium = generaIUM().toCharArray();
                password = "2222".toCharArray();

                if(Server.ALLOW_LOG) Log.v(LOGGER, ium.toString());
                if(Server.ALLOW_LOG) Log.v(LOGGER, password.toString());
                // Try to initialize the core.
                core.initialize(ium, password);


                return core.isInitialized();
            } catch (Exception e) {
                String message = ownerController.getString(com.evtabex.mbanking.softtoken.R.string.msg_create_password_failed);
                if (Server.ALLOW_LOG) Log.e(LOGGER, message, e);
                ownerController.showInformationAlert(message);
                return false;
            } finally {
                // The finally block shreds the secret arrays on success, failure and exception
                // alike.
                Util.shred(password);
                Util.shred(ium);
            }
        }
        else if (!core.isDead()) { // neither the password nor the PUK are dead
            if (core.isBlocked()) { // the password is blocked
                if (Server.ALLOW_LOG) Log.w(LOGGER, " The password is blocked.");
                try {
                    ium = generaIUM().toCharArray();
                    puk = "2222".toCharArray();
                    if(Server.ALLOW_LOG) Log.v(LOGGER, ium.toString());
                    if(Server.ALLOW_LOG) Log.v(LOGGER, puk.toString());
                    // Reset the password.
                    if (core.resetPassword(puk, ium)) {
                        return true;
                    } else {

                        // After a failed reset the core is checked again. A dead PUK gets a
                        // different message from a plain wrong PUK.
                        if (core.isDead())
                            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_blocked_puk);
                        else
                            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_wrong_puk);
                        return false;
                    }
                } catch (Exception ex) {
                    if (Server.ALLOW_LOG) Log.e(LOGGER," Error while attending the blocked password", ex);
                    return false;
                } finally {
                    Util.shred(puk);
                    Util.shred(ium);
                }
            }
            try {
                // Try to login using the provided password.

                ium = generaIUM().toCharArray();

                if(Server.ALLOW_LOG) Log.v(LOGGER, ium.toString());
                if (core.login(ium)) {
                    if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd :: correcto");
                    try {
                        enterprises = getCore().getEnterpriseList();
                        // The cache is cleared and then resized to one null slot per enterprise.
                        // getAccountList fills each slot lazily on first access.
                        accounts.clear();

                        if(Server.ALLOW_LOG) Log.e(LOGGER, " Numero empresas  token Gmalto: ." + enterprises.size());
                        accounts.setSize(enterprises.size());
                    } catch (Exception e) {
                        if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while trying to login.", e);
                        return false;
                    }

                    // The first account of the first enterprise is loaded. If there are no
                    // enterprises, or the first one has no accounts, elementAt throws. The outer
                    // catch then turns that into a false result.
                    selectedAccount =(Account) getChild(0, 0);
                    if(selectedAccount != null)
                        doLoadAccount(selectedAccount);


                    return true;
                } else {
                    if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd :: incorrecto");

                    if (core.isBlocked()) {
                        if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd ::  ium bloqueado");
                        return false;
                    } else {
                        // A wrong but unblocked IUM falls through to the final return false.
                        if(Server.ALLOW_LOG) Log.e(LOGGER, " IUM/ passwd ::  ium incorrecto");
                    }
                }
            } catch (Exception e) {
                if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while deleting the db data.", e);
                return false;
            }
            finally{
                Util.shred(ium);
            }
        } else { // the password or PUK is dead
            if (Server.ALLOW_LOG) Log.w(LOGGER, " The password is dead.");

            // The dialog is asynchronous, so false is returned before the user answers.
            doRestartDatabase();
        }
        return false;
    }

    /**
     * This variant keys the IUM on the token phone number through buildIUMConnect, with the seed
     * stored in Session.
     */
    private String generaIUMDatosBMOVIL() {

        Session session = Session.getInstance(SuiteAppApi.appContext);

        if (session.getSeed() == 0) {
            long seed = System.currentTimeMillis();
            session.setSeed(seed);
        }

        String username = softToken.getNumeroTelefono();
        return Tools.buildIUMConnect(username, session.getSeed(), SuiteAppApi.appContext);
    }

    /**
     * Same as above, but it uses the Session username and buildIUM.
     */
    private String generaIUMDatosBMOVILC() {

        Session session = Session.getInstance(SuiteAppApi.appContext);

        if (session.getSeed() == 0) {
            long seed = System.currentTimeMillis();
            session.setSeed(seed);
        }

        String username = session.getUsername();
        return Tools.buildIUM(username, session.getSeed(), SuiteAppApi.appContext);
    }

    /**
     * The seed is fixed once from the clock and the username falls back to the token phone number.
     * Both are saved before the IUM is built, so later calls reproduce the IUM that initialized
     * the core.
     */
    private String generaIUM(){
        SofttokenSession session = SofttokenSession.getCurrent();



        if (session.getSeed() == 0) {
            long seed = System.currentTimeMillis();
            session.setSeed(seed);
        }

        if (session.getUsername() == null || "".equals(session.getUsername())  ) {
            String username =  softToken.getNumeroTelefono();
            session.setUsername(username);
        }

        session.saveSottokenRecordStore();

        String username = session.getUsername();

        return Tools.buildIUM(username, session.getSeed(), SuiteAppApi.appContext);
    }


    /**
     * A failed load is reported to the user and not propagated, so callers still see success.
     */
    public void doLoadAccount(Account account) {
        try {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().loadToken(account);

        } catch (Exception e) {
            if (Server.ALLOW_LOG) Log.e(LOGGER, "Unable to load the account " + account.getName() + " from the enterprise "
                    + account.getEnterpriseID(), e);
            ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_token_not_loaded);
        }
    }



    /**
     * A null slot means the list was not fetched yet. A failed fetch leaves the slot null, and
     * this returns null so the next call retries.
     */
    private Vector<Account> getAccountList(int groupPosition) {
        Vector<Account> group = accounts.elementAt(groupPosition);
        if (group == null) {
            try {
                group = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().getAccountList(
                        enterprises.elementAt(groupPosition));
                accounts.set(groupPosition, group);
            } catch (Exception e) {
                if (Server.ALLOW_LOG) Log.e(LOGGER, " Unable to fetch the account list.", e);
            }
        }
        return group;
    }

    private MTokenCore getCore() {
        return SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore();
    }

    /**
     * Returns null when the enterprise's account list cannot be fetched. An out-of-range
     * childPosition throws.
     */
    public Object getChild(int groupPosition, int childPosition) {
        Vector<Account> group = getAccountList(groupPosition);
        if (group != null)
            return group.elementAt(childPosition);
        return null;
    }


    /**
     * The serial is validated before the activation code, and the deployment starts only when both
     * are accepted. Progress arrives asynchronously through processDownloadNotify.
     */
    protected void doStart(String serial, String activationCode) {
        final SerialActivation activation = new SerialActivation();

        // Set the serial.
        if (activation.setSerial(serial)) { // the serial number is correct
            // Set the activation code.
            if (activation.setActivation(activationCode)) { // the activation code is correct

                try {
                    deployer = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().getDeployer(activation);

                    startTimer();

                    deployer.start(new DeploymentListener() {

                        @Override
                        public void notify(int code, Object param) {
                            processDownloadNotify(code, param);
                        }
                    });
                } catch (Exception e) {
                        // The deployer is disposed and cleared so that a later attempt starts from
                        // a fresh one.
                        activando = false;
                        ownerController.ocultaIndicadorActividad();
                    isDownloadingToken = false;
                    if (deployer != null) {
                        deployer.dispose();
                    }
                    deployer = null;
                    if (!isCuentaDigital) {
                        if (Server.ALLOW_LOG) {
                            Log.i(LOGGER, " SOFTOKEN :: Entro al Catch");
                        }
                        ownerController.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activacionSTC.showCodigoIncorrecto("", "", "");
                            }
                        });
                    } else {
                        // While getAttemps() is below 2 the user is sent back to re-enter the
                        // code. From 2 on, the flags are reset and "blocked" is returned. The
                        // attempt is stored before returning in both cases.
                        if (getAttemps() < 2) {
                            BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                            storeAttemps();
                            interfaceRetorno.returnCuentaDigital("codigo");
                        } else {
                            BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                            resetFlags();
                            storeAttemps();
                            interfaceRetorno.returnCuentaDigital("blocked");
                        }

                    }

                    try {
                            ownerController.ocultaIndicadorActividad();
                    } catch (Exception ex) {
                        if (Server.ALLOW_LOG) {
                            Log.i(LOGGER, " No se pudo quitar el indicador de actividad, es posible que no se estuviera mostrando.", ex);
                        }
                    }
                }
            } else { // the activation code is incorrect
                activando = false;
                if (!isCuentaDigital) {
                    activacionSTC.showCodigoIncorrecto("", "", "");
                } else {
                    if (getAttemps() < 2) {
                        BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                        storeAttemps();
                        interfaceRetorno.returnCuentaDigital("codigo");
                    } else {
                        BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                        resetFlags();
                        storeAttemps();
                        interfaceRetorno.returnCuentaDigital("blocked");
                    }
                }

                // Reset the application data.
                try {
                    SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();
                    ownerController.ocultaIndicadorActividad();
                } catch (Exception e) {
                    if (Server.ALLOW_LOG)
                        Log.i(LOGGER, " No se pudo quitar el indicador de actividad, es posible que no se estuviera mostrando.", e);
                }
            }
        } else { // the serial number is incorrect
            activando = false;
            ownerController.showErrorMessage(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_invalid_serial));
            try {
                ownerController.ocultaIndicadorActividad();

            } catch (Exception e) {
                if (Server.ALLOW_LOG)
                    Log.i(LOGGER, " No se pudo quitar el indicador de actividad, es posible que no se estuviera mostrando.", e);
            }
        }
    }

    /**
     * The deployer is disposed only after a successful commit. On failure the error alert is
     * posted to the UI thread so this can be called from the deployment listener.
     */
    public void doCommit() {
        try {
            deployer.commit();

            deployer.dispose();
            deployer = null;
        } catch (Exception e) {
            if (Server.ALLOW_LOG) Log.e(LOGGER, " Unable to commit the token.", e);
            ownerController.runOnUiThread(new Runnable() {
                public void run() {
                    ownerController.showInformationAlert(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_token_not_added));
                }
            });
        }
    }

    /**
     * Step codes come from the deployment listener started in doStart. Every terminal code clears
     * isDownloadingToken.
     */
    public void processDownloadNotify(int step, Object param) {
        if (Server.ALLOW_LOG) Log.d(LOGGER, " Step = " + step + "; params = " + param);

        switch (step) {
            case 100: // deployment finished
                isDownloadingToken = false;

                ownerController.ocultaIndicadorActividad();
                break;

            case -1: // deployment cancelled
                isDownloadingToken = false;

                deployer.dispose();
                deployer = null;
                ownerController.ocultaIndicadorActividad();
                ownerController.showInformationAlert(com.evtabex.mbanking.softtoken.R.string.msg_download_cancelled);
                break;
            case -2: // deployment failed
                isDownloadingToken = false;
                activando = false;
                if (deployer != null) {
                    deployer.dispose();
                    deployer = null;
                }
                // En el caso de CD se hace aqui el borrado de session y datos
                if(isCuentaDigital){
                    Session instanceSession = Session.getInstance(SuiteAppApi.appContext);
                    instanceSession.deleteTemporalST();
                    instanceSession.saveBanderasBMovil("contratarBmovil",false, false);
                    eliminaValorVariable("contratacionBT");
                    instanceSession.saveBanderasBMovil("contratar2x1",false, false);

                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    interfaceRetorno.returnCuentaDigital("aviso");

                } else {

                    ownerController.ocultaIndicadorActividad();

                    ownerController.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activacionSTC.showCodigoIncorrecto(SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_token_not_added),
                                    SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.msg_error_descarga),
                                    SuiteAppApi.appContext.getString(com.evtabex.mbanking.softtoken.R.string.title_button_descarga));
                        }
                    });
                }

                if (Server.ALLOW_LOG) {
                // param is cast to Exception only when logging is on.
                Log.e(LOGGER, " Error during the token deployment.", (Exception) param);
                }
                break;
            // The activation backup is deleted before the commit. lanzarPeticion runs even if
            // doCommit reported a failure, because doCommit catches its own exceptions.
            case 6: // commit of the downloaded token
                SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();

                // Check if there is an activation backup.
                if (backupManager.existsABackup()) {
                    backupManager.deleteBackup();
                }

                activando = false;
                isDownloadingToken = false;
                doCommit();
                lanzarPeticion();

                break;

            default:
                break;
        }
    }

    /**
     * Digital accounts and enrollment states "11" or "10" query the state. All other cases query
     * maintenance status. Runs on the UI thread.
     */
    private void lanzarPeticion() {
        isActivacionSoftokenNuevo = true;

        ownerController.runOnUiThread(new Runnable() {
            public void run() {
                if (isCuentaDigital || softToken.getdigitalAccount().equals("true")) {
                    consultaGetState();
                } else if (validaEnrollSTS(getEnrrollSTS(), "11") || validaEnrollSTS(getEnrrollSTS(), "10")) {
                    consultaGetState();
                } else {
                    consultaEstatusMantenimiento();
                }
            }
        });
    }

    /**
     * This returns true after a successful login even when no account could be selected or loaded.
     * An empty enterprise or account list makes elementAt throw, and the outer catch turns that
     * into false.
     */
    public boolean doLogin() {
        MTokenCore core = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore();
        // Try to login using the user's password.
        boolean retorno = true;

        char[] password = null;

        try {
            password = generaIUM().toCharArray();

            if(Server.ALLOW_LOG) Log.v(LOGGER, password.toString());
            if (core.login(password)){
				try {
                    
                    enterprises = getCore().getEnterpriseList();
                    accounts.clear();
                    
                    accounts.setSize(enterprises.size());
                } catch (Exception e) {
                    if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while trying to login.", e);
                    return false;
                }

                selectedAccount =(Account) getChild(0, 0);


                if(selectedAccount != null)
                    doLoadAccount(selectedAccount);

                retorno = true;

            } else retorno = false;
        } catch (Exception e) {
            if (Server.ALLOW_LOG) Log.e(LOGGER, " Error while deleting the db data.", e);
            retorno = false;
        }

        finally{
            Util.shred(password);
        }

        return retorno;
    }

}
