/*
 * Keeps a single, lazily created holder for setting up the administration module. The first
 * getInstance call builds it, copies the server flags into the static ServerCommons fields and
 * stores the context. Later calls return that same instance and ignore their arguments.
 * initializeDependenceApis then creates and starts the administration and soft token APIs once
 * each, using the stored context. Their getters return null until it has run, and setParameters
 * can overwrite the flags at any time.
 */
package welvovia.aplicaciones.bmovil.classes.entrada;

import android.content.Context;

import com.evtabex.base.callback.CallBackSession;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class InitializeApiAdmon {

    /**
     * Holds the single instance. Because it is public, other code can replace it, and setting it
     * to null makes the next getInstance build a new one with fresh flags and context.
     */
    public static InitializeApiAdmon initAdmon = null;
    private CallBackSession callBackSession;
    private Context context;
    private SuiteAppAdmonApi suiteAppAdmonApi;
    private SuiteAppApi suiteAppApiSoftoken;
    boolean isActivityChanging;



    /**
     * Configura los indicadores del servidor.
     * @param banderasServer Indicadores del servidor.
     */
    private InitializeApiAdmon (BanderasServer banderasServer) {
        ServerCommons.ALLOW_LOG = banderasServer.getLogActivo();
        ServerCommons.DEVELOPMENT = banderasServer.isDesarrollo();
        ServerCommons.EMULATOR = banderasServer.getEmulador();
        ServerCommons.SIMULATION = banderasServer.getSimulacion();
        

    }

    /**
     *
     * @param context Contexto de la aplicación
     * @param banderasServer Modo del servidor.
     */
    public static InitializeApiAdmon getInstance(Context context, final BanderasServer banderasServer){
        // Only the first call builds the instance. On later calls both the context and the flags
        // passed in are ignored, so use setContext or setParameters to change them.
        if(initAdmon == null) {
            initAdmon = new InitializeApiAdmon(banderasServer);
            initAdmon.setContext(context);

        }
        return initAdmon;
    }

    /**
     * Set para modo del servidor
     */
    public void setParameters(boolean logging, boolean DESARROLLO, boolean EMULADOR, boolean SIMULACION){
        ServerCommons.ALLOW_LOG = logging;
        ServerCommons.DEVELOPMENT = DESARROLLO;
        ServerCommons.EMULATOR = EMULADOR;
        ServerCommons.SIMULATION = SIMULACION;
    }

    /**
     * Inicializa las api*/
    public void initializeDependenceApis(){
        // Each API is created only while its field is null, so repeated calls leave the existing
        // ones in place. Both are started with the context set by getInstance or setContext, so
        // that context must already be stored.
        if (suiteAppAdmonApi == null) {
            suiteAppAdmonApi = new SuiteAppAdmonApi();
            suiteAppAdmonApi.onCreate(context);
        }
        if(suiteAppApiSoftoken==null){
            suiteAppApiSoftoken = new SuiteAppApi();
            suiteAppApiSoftoken.onCreate(context);
        }

    }

    public SuiteAppAdmonApi getSuiteAppAdmonApi(){
        return suiteAppAdmonApi;
    }

    public SuiteAppApi getSuiteAppApiSoftoken(){
        return suiteAppApiSoftoken;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CallBackSession getCallBackSession() {
        return callBackSession;
    }

    public void setCallBackSession(CallBackSession callBackSession) {
        this.callBackSession = callBackSession;
    }


}
