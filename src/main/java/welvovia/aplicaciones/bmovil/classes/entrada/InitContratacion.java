/*
 * Sets up the contracting module and starts its flow at the right first screen. The constructor
 * copies the server flags into the static ServerCommons fields, creates and starts
 * SuiteAppContratacion, registers the status callback and keeps that module's views controller,
 * which every later method uses. startContratacion then either opens the data entry screen
 * directly, or first stores the status response and delete flag on the shared contracting delegate
 * and routes "PS" requests to the soft token or authentication screens. showViewController
 * forwards to the same views controller after syncing its current activity.
 */
package welvovia.aplicaciones.bmovil.classes.entrada;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionDelegate;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * Obtiene los datos de contraación y los envia a validación de datos para obtener los demas valores faltantes
 */
public class InitContratacion {

    private final BmovilViewsController bmovilViewsController;

    private final SuiteAppContratacion apiContratacion;

    /**
     * @param _context Contexto de la aplicaión.
     * @param _connect Callback para actualizar los estados de las aplicaciones.
     * @param _activityToReturn Activity where modules return
     * @param banderasServer Indicadores del servidor.
     */
    public InitContratacion (Context _context, CallBackBConnect _connect, Activity _activityToReturn, BanderasServer banderasServer ) {
        apiContratacion = new SuiteAppContratacion();
        // These are static, process-wide fields, so any later InitializeApiAdmon construction or
        // setParameters call overwrites the values set here.
        ServerCommons.ALLOW_LOG = banderasServer.getLogActivo();
        ServerCommons.DEVELOPMENT = banderasServer.isDesarrollo();
        ServerCommons.EMULATOR = banderasServer.getEmulador();
        ServerCommons.SIMULATION = banderasServer.getSimulacion();
        // The API is started with the context and its return activity before its application's
        // views controller is read below.
        apiContratacion.onCreate(_context);
        apiContratacion.setActivityToReturn(_activityToReturn);
        SuiteAppContratacion.setConsultaEstatusDesactivada(_connect);
        bmovilViewsController = apiContratacion.getBmovilApplication()
                .getBmovilViewsController();
        SuiteApp.setCallBackBConnect(_connect);
    }

    /**
     * Inicializa el flujo de contratación.
     * @param consultaEstatus El objeto de la respuesta de consulta estatus.
     * @param tipoSolicitud Tipo de solicitud a realizar.
     * @param deleteData deleteData determina si se deben borrar los datos,
     * true si se quiere borrar.
     */
    public void startContratacion(ConsultaEstatus consultaEstatus, String tipoSolicitud, boolean deleteData) {
        // The first branch runs only when both arguments are null. Whenever consultaEstatus is
        // given, tipoSolicitud must be non-null, because the else branch calls equalsIgnoreCase on
        // it.
        if(consultaEstatus == null && tipoSolicitud == null){
            // The delegate is looked up under a fixed key and is created and registered only when
            // absent, so later screens that read the same key share one instance.
            ContratacionDelegate delegate =
                    (ContratacionDelegate)bmovilViewsController.getBaseDelegateForKey(7544933623028130717L);
            
            if(delegate == null) {
                delegate = new ContratacionDelegate();
                bmovilViewsController.addDelegateToHashMap(7544933623028130717L,
                        delegate);
            }
            bmovilViewsController.showViewController(IngresarDatosViewController.class);
        }
        else{
            try {
                // The cast fails when the app context is not an AppCompatActivity. The exception
                // is swallowed, the controller keeps its earlier activity context, and the flow
                // goes on.
                bmovilViewsController.setActivityContext((AppCompatActivity) SuiteAppContratacion.appContext);
            } catch (final Exception ex) {
                // the application context may not be an AppCompatActivity
            }

            ContratacionDelegate delegate =
                    (ContratacionDelegate)bmovilViewsController.getBaseDelegateForKey(7544933623028130717L);

            if(delegate == null) {
                delegate = new ContratacionDelegate();
                bmovilViewsController.addDelegateToHashMap(7544933623028130717L,
                        delegate);
            }

            // The status and the delete flag are stored before any screen is shown, so the
            // delegate's rules and the screens it drives can read them.
            delegate.setConsultaEstatus(consultaEstatus);

            delegate.setDeleteData(deleteData);

            // The match ignores case, so "ps" also takes this path. Every other request type goes
            // to the data entry screen.
            if(tipoSolicitud.equalsIgnoreCase("PS")) {
                // When the soft token rule holds, the contratarBmovil flag is saved in the session
                // and the soft token API is started. Its data entry screen is then opened through
                // SuiteAppContratacion's suite views controller, not through
                // bmovilViewsController. Otherwise the contracting authentication screen opens
                // with the flag false.
                if(delegate.reglaNegocioSoftoken()) {
                    Session.getInstance(SuiteAppContratacion.appContext).saveBanderasBMovil("contratarBmovil", true, true);
                    SuiteAppApi api = SuiteAppApi.getInstanceApi();
                    api.startSofttokenAppApi();
                    SuiteAppContratacion.getInstance().
                            getSuiteViewsController().showViewController(IngresoDatosSTViewController.class);
                }else
                    bmovilViewsController.showContratacionAutenticacion(consultaEstatus,false);
            }else{
                bmovilViewsController.showViewController(IngresarDatosViewController.class);
            }
        }
    }

    public void showViewController(Class<?> viewController,
                                   int resIdTitle, boolean isMenuVisible,
                                   String[] keysTitle, Object[] valuesTitle) {
        // When a contracting instance exists and has a current view controller, that controller
        // becomes the current activity, so the new screen opens from it. Otherwise the views
        // controller keeps what it had.
        if(SuiteAppContratacion.getInstance() != null){
            if(SuiteAppContratacion.getInstance().getBmovilApplication().getViewsController().getCurrentViewControllerApp()!=null)
                bmovilViewsController.setCurrentActivityApp(SuiteAppContratacion.getInstance().getBmovilApplication().getViewsController().getCurrentViewControllerApp());
        }
        bmovilViewsController.showViewController(viewController
                , resIdTitle
                , isMenuVisible
                , keysTitle
                , valuesTitle);
    }
}
