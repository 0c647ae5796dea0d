/*
 * Starts the banking flows (softtoken activation, suspension removal, contratación, activation,
 * reactivation and Cuenta Digital) and parses two server responses. Each launcher builds a
 * server-flags object from the ServerCommons or Server switches and hands it, together with the
 * activity and callback taken from the SuiteAppDesac singleton, to the matching init class.
 * parseAutenticacion compares local and remote catalog versions, then either stores the remote
 * authentication and phone-company catalogs in the Session or reloads the local ones. It returns
 * the response description. parseGetState fills a GetStatusDTO from the raw response.
 */
package veltemex;

import android.text.TextUtils;
import android.util.Log;

import com.evtabex.mbanking.activacion.SuiteApp;
import com.evtabex.mbanking.desactivada.SuiteAppDesac;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.rensatec.apicuentadigital.common.APICuentaDigital;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import java.io.IOException;
import java.util.ArrayList;

import mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimiento;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacion;
import welvovia.aplicaciones.bmovil.classes.entrada.InitContratacion;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.entradas.InitReactivacion;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;

import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.CompaniasTelefonicasCatalogFileManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;

public class VelteMexHadler {
    /**
     * These are preference keys that are set to true before the Cuenta Digital API is launched, so
     * the API can tell which entry point called it.
     */
    private static final String FIRMA = "firma";
    private static final String CONFIRMA_OTP = "CONFIRMAOTP";


    /**
     * Creates the contratación interceptor first, then starts a fresh SuiteAppApi on the
     * desactivada context before any delegate lookup.
     */
    public void showActivacionSTEA12() {
        BanderasServer banderas = new BanderasServer(
                ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR,
                ServerCommons.DEVELOPMENT);
        new InitContratacion(SuiteAppDesac.appContext, SuiteAppDesac.getInstance().getCallBackContratacion(), SuiteAppDesac.getInstance().getActivityForContratacion(), banderas);

        SuiteAppApi suiteAppSofttokenApi = new SuiteAppApi();
        suiteAppSofttokenApi.onCreate(SuiteAppDesac.appContext);

        ContratacionSTDelegate delegate = (ContratacionSTDelegate) suiteAppSofttokenApi.getSuiteViewsControllerApi().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);

        // When no delegate is registered under the contratación key, a new one is made. It is
        // registered together with its OTP-generation delegate, so later lookups under either key
        // return these same objects.
        if (null == delegate) {
            delegate = new ContratacionSTDelegate();
            suiteAppSofttokenApi.getSuiteViewsControllerApi().addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, delegate);
            suiteAppSofttokenApi.getSuiteViewsControllerApi().addDelegateToHashMap(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID, delegate.generaTokendelegate);
        }
        delegate.setOwnerController(new ActivacionSTViewController());
        delegate.setCargarDatos(true);
        // The return intent and contratación controller are static on SuiteAppApi, so they must be
        // set before showViewController. They stay in effect for any later call that reads them.
        SuiteAppApi.setIntentToReturn(SuiteAppDesac.getInstance().getCallBackContratacion());
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());

        // Shows the softtoken activation screen on top of the activación activity of
        // SuiteAppDesac.
        suiteAppSofttokenApi.showViewController(ActivacionSTViewController.class, 0, false, null, null, SuiteAppDesac.getInstance().getActivityActivacion());

    }

    public void showQuitarSuspension(ConsultaEstatus consultaEstatus) {
        // Uses the BanderasServer class from the mtto package, which is a different type from the
        // one imported above, because InitMantenimiento expects it.
        mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer banderas = new mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer(
                ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR,
                ServerCommons.DEVELOPMENT);

        InitMantenimiento interceptor = new InitMantenimiento(SuiteAppDesac.appContext, SuiteAppDesac.getInstance().getCallBackForMantenimiento(), SuiteAppDesac.getInstance().getActivityForMantenimiento(), banderas);
        interceptor.startQuitarSuspencionEnrollv3(consultaEstatus);
    }

    /**
     * Same setup as showActivacionSTEA12 without the delegate step. The return intent points to
     * the softtoken callback, and the data-entry screen is shown instead of the activation screen.
     */
    public void intentaActivarSofttoken() {
        BanderasServer banderas = new BanderasServer(
                ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR,
                ServerCommons.DEVELOPMENT);
        new InitContratacion(SuiteAppDesac.appContext, SuiteAppDesac.getInstance().getCallBackContratacion(), SuiteAppDesac.getInstance().getActivityForContratacion(), banderas);


        SuiteAppApi suiteAppSofttokenApi = new SuiteAppApi();
        suiteAppSofttokenApi.onCreate(SuiteAppDesac.appContext);
        SuiteAppApi.setIntentToReturn(SuiteAppDesac.getInstance().getCallBackForSofttoken());
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());
        suiteAppSofttokenApi.showViewController(IngresoDatosSTViewController.class, 0, false, null, null, SuiteAppDesac.getInstance().getActivityActivacion());

    }

    /**
     * Metodo encargado para mostrar la vista para contratar BMovil
     * @param consultaEstatus estatus actual del usuario
     * @param password password del ususario
     */
    public void showContratacion(ConsultaEstatus consultaEstatus, String password, boolean esSmsOCard) {
        // The SuiteAppApi setup and static intents come before the interceptor, so
        // startContratacion runs with them already set. esSmsOCard is passed through unchanged.
        SuiteAppApi suiteAppApi = new SuiteAppApi();
        suiteAppApi.onCreate(SuiteAppDesac.appContext);
        SuiteAppApi.setIntentToReturn(SuiteAppDesac.getInstance().getCallBackContratacion());
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());
        BanderasServer banderas = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitContratacion interceptor = new InitContratacion(SuiteAppDesac.appContext, SuiteAppDesac.getInstance().getCallBackContratacion(), SuiteAppDesac.getInstance().getActivityForContratacion(), banderas);
        interceptor.startContratacion(consultaEstatus, password, esSmsOCard);
    }

    /**
     * Metodo encargado para mostrar la vista para activar BMovil
     * @param consultaEstatus estatus actual del usuario
     * @param password password del ususario
     */
    public void showActivacion(ConsultaEstatus consultaEstatus, String password) {
        // The activación activity is passed in two constructor positions, together with the
        // activación callback.
        InitActivacion interceptor = new InitActivacion(new dorvara.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT), SuiteAppDesac.getInstance().getActivityActivacion(), SuiteAppDesac.getInstance().getCallBackActivacion(), SuiteAppDesac.getInstance().getActivityActivacion());
        String instrumentoSeguridad = Session.getInstance(SuiteAppDesac.appContext).getSecurityInstrument();
        Session.getInstance(SuiteAppDesac.appContext).setSecurityInstrument(instrumentoSeguridad);
        // Marks the activación SuiteApp as called from this flow before the interceptor takes
        // over.
        SuiteApp.setCallsVelteMex(true);
        // An empty list is sent as the additional data.
        ArrayList<String> datosAdicionales = new ArrayList<String>();
        interceptor.showActivacion(consultaEstatus, password, datosAdicionales);
    }


    /**
     * Metodo encargado para mostrar la vista para reactivar BMovil
     * @param consultaEstatus estatus actual del usuario
     */
    public void showReactivacion(ConsultaEstatus consultaEstatus) {
        dorvara.aplicaciones.bmovil.classes.model.BanderasServer banderas = new dorvara.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitReactivacion interceptor = new InitReactivacion(banderas, SuiteAppDesac.getInstance().getActivityReactivacion(), SuiteAppDesac.getInstance().getCallBackReactivacion(), SuiteAppDesac.getInstance().getActivityReactivacion());
        String instrumentoSeguridad = Session.getInstance(SuiteAppDesac.appContext).getSecurityInstrument();
        Session.getInstance(SuiteAppDesac.appContext).setSecurityInstrument(instrumentoSeguridad);
        SuiteApp.setCallsVelteMex(true);
        ArrayList<String> datosAdicionales = new ArrayList<String>();
        interceptor.showReactivacion(consultaEstatus, datosAdicionales);
    }

    /**
     * Identical to showReactivacion except that it calls the four-argument showReactivacion
     * overload with the strings "true" and "true".
     */
    public void showReactivacionDesbloqueo(ConsultaEstatus consultaEstatus) {
        dorvara.aplicaciones.bmovil.classes.model.BanderasServer banderas = new dorvara.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitReactivacion interceptor = new InitReactivacion(banderas, SuiteAppDesac.getInstance().getActivityReactivacion(), SuiteAppDesac.getInstance().getCallBackReactivacion(), SuiteAppDesac.getInstance().getActivityReactivacion());
        String instrumentoSeguridad = Session.getInstance(SuiteAppDesac.appContext).getSecurityInstrument();
        Session.getInstance(SuiteAppDesac.appContext).setSecurityInstrument(instrumentoSeguridad);
        SuiteApp.setCallsVelteMex(true);
        ArrayList<String> datosAdicionales = new ArrayList<String>();
        interceptor.showReactivacion(consultaEstatus, datosAdicionales, "true", "true");
    }

    public void llamaCuentaDigitalFirma(String telefonoUsuario) {
        APICuentaDigitalSharePreferences.getInstance().setBooleanData(FIRMA, true);
        // Both Cuenta Digital launchers differ only in the preference key they set. Each passes an
        // empty string as the third argument and the Server switches as flags.
        new APICuentaDigital().ejecutaAPICuentaDigital(SuiteAppDesac.appContext, telefonoUsuario, "", Server.DEVELOPMENT, Server.SIMULATION, Server.EMULATOR, Server.ALLOW_LOG);
    }

    public void llamaCuentaDigitalContratar(String telefonoUsuario) {
        APICuentaDigitalSharePreferences.getInstance().setBooleanData(CONFIRMA_OTP, true);
        new APICuentaDigital().ejecutaAPICuentaDigital(SuiteAppDesac.appContext, telefonoUsuario, "", Server.DEVELOPMENT, Server.SIMULATION, Server.EMULATOR, Server.ALLOW_LOG);
    }

    /**
     * Returns the top-level "description" text, or "" when it is absent or when a JSONException is
     * thrown. Catalog saves or loads done before the exception still stand.
     */
    public String  parseAutenticacion (String respuesta) {
        String res = "";
        final Session session = Session.getInstance(SuiteAppDesac.appContext);
        try {
            final JSONObject jsonRespuesta = new JSONObject(respuesta);

            if (jsonRespuesta.has("response")) {
                // The value is read with getString and parsed again, which works whether the
                // server sends a nested object or a JSON string.
                final JSONObject response = new JSONObject(jsonRespuesta.getString("response"));

                int verCatalogoTALocal = 0;
                // A version text that is not numeric throws NumberFormatException here. It is not
                // caught by the JSONException handler, so it reaches the caller.
                int verAutentLocal = Integer.valueOf(CatalogoAutenticacionFileManager.getCurrent().leerVersionArchivoCatalogoAutenticacion());
                String val = CompaniasTelefonicasCatalogFileManager.getCurrent().getVersion();

                // A missing or empty local phone-company catalog version counts as version 0, so
                // any remote version above 0 triggers a download.
                if(TextUtils.isEmpty(val)) {
                    val="0";
                }

                if(val != null) {
                    verCatalogoTALocal = Integer.valueOf(val);
                }

                int verCatalogoTA = 0;
                int verAutentRemota = 0;

                if(response.has("versiones")) {
                    final JSONArray versiones = new JSONArray(response.getString("versiones"));

                    // Later array entries overwrite earlier ones, and a key missing from an entry
                    // leaves the earlier value. Example:
                    // [{"verCatalogoAutent":"3"},{"verCatalogoTA":"5"}] gives remote
                    // authentication version 3 and phone-company version 5.
                    for(int i = 0; i < versiones.length(); i++) {
                        final JSONObject version = versiones.getJSONObject(i);
                        verAutentRemota = version.has("verCatalogoAutent") ? Integer.valueOf(version.getString("verCatalogoAutent")) : verAutentRemota;

                        if(version.has("verCatalogoTA")) {
                            verCatalogoTA = Integer.valueOf(version.getString("verCatalogoTA"));
                        }
                    }
                }

                // Without a "catalogos" object, neither catalog is saved nor reloaded.
                if(response.has("catalogos")) {
                    final JSONObject catalogs = new JSONObject(response.getString("catalogos"));

                    // Example: local version 2 and remote version 3 take the remote branch. If
                    // "autenticacion" is then missing, nothing is loaded at all. Equal or lower
                    // remote versions reload the local file.
                    if(verAutentLocal < verAutentRemota) {
                        if(catalogs.has("autenticacion")) {
                            final JSONObject arrayCatAutentRemote = new JSONObject(catalogs.getString("autenticacion"));
                            final String jsonCatAutentRemoto = arrayCatAutentRemote.toString();

                            // A catalog text of three characters or fewer, such as "{}", is
                            // treated as empty and the local file is loaded instead.
                            if (Tools.isEmptyOrNull(jsonCatAutentRemoto) || jsonCatAutentRemoto.length() <= 3) {
                                CatalogoAutenticacionFileManager.getCurrent().cargaCatalogoAutenticacion();
                            } else {
                                session.setAuthenticationJson(jsonCatAutentRemoto);
                                session.saveNewAuthenticationData(verAutentRemota, true);
                            }
                        }
                    } else {
                        CatalogoAutenticacionFileManager.getCurrent().cargaCatalogoAutenticacion();
                    }

                    // The phone-company catalog follows the same rule. A newer remote version with
                    // a non-empty array is saved with that version. An empty array, or no newer
                    // version, reloads the stored catalog.
                    if(verCatalogoTALocal < verCatalogoTA) {
                        if(catalogs.has("catalogoTA")) {
                            final JSONArray catalogoTA = new JSONArray(catalogs.getString("catalogoTA"));

                            if(catalogoTA.length()>0) {
                                session.saveNewCatalogoCompaniasTelefonicas(catalogoTA, verCatalogoTA);
                            } else {
                                session.loadCatalogoCompaniasTelefonicas();
                            }
                        }
                    } else {
                        session.loadCatalogoCompaniasTelefonicas();
                    }
                }
            }

            // The description is read whether or not a "response" object was present.
            if (jsonRespuesta.has("description")) {
                res = jsonRespuesta.getString("description");
            }

        } catch (JSONException e) {
            if (Server.ALLOW_LOG)
                Log.e("ConsultaEstatus", "Error al parsear el objeto", e);
        }
        return res;
    }

    public GetStatusDTO parseGetState(String respuesta) {

        // Never returns null. On IOException or ParsingException, a new default object is
        // returned instead of the partly filled one.
        final GetStatusDTO response = new GetStatusDTO();

        try {
            response.process(respuesta);
            return response;
        } catch (IOException e) {
            if (ServerCommons.ALLOW_LOG)
                Log.e(this.getClass().getName(), "Error al parsear el objeto", e);
        } catch (ParsingException e) {
            if (ServerCommons.ALLOW_LOG)
                Log.e(this.getClass().getName(), "Error al parsear el objeto", e);
        }

        return new GetStatusDTO();
    }
}
