/*
 * Forwards app telemetry to two injected sinks held by one shared instance: a crash-reporting
 * interface and an analytics interface. Callers get the instance through getInstance and must
 * inject both sinks before using any other method. After that they call the user, KPI, event or
 * Track methods. Nearly every Track method formats a map of diagnostic fields into one bracketed
 * text and sends it to the crash sink twice: once wrapped in a new Exception and once as a plain
 * report. It then sends the map's CodigoMensaje value as an error code, sometimes joined to a
 * screen name. The Track methods differ in name, in whether a screen name is appended and with
 * which separator, and in which of the two logging calls comes first; one of them sends no error
 * code.
 */
package evtabex.api.common.fabric;

import java.util.HashMap;
import java.util.Map;

public class HelperFabricCrashlytics {

    /**
     * Map keys shared by callers and the Track methods. Only CODIGO_MENSAJE is read inside this
     * class, as the source of every error code; the others are there for callers to fill the maps
     * they pass.
     */
    public static final String CODIGO_MENSAJE = "CodigoMensaje";
    public static final String MENSAJE = "Mensaje";
    public static final String NUMERO_CELULAR = "NumCelular";
    public static final String ESTATUS_INSTRUMENTO = "EstatusInstrumento";
    public static final String ESTATUS_CODIGO = "EstatusCodigo";
    public static final String TIPO_INSTRUMENTO = "TipoInstrumento";

    /**
     * The single shared instance, created lazily by getInstance and never reset, so sinks injected
     * once stay in place for every later caller.
     */
    private static HelperFabricCrashlytics _instance;
    /**
     * Crash-reporting sink. It stays null until injectCrashlytics runs, and every Track method,
     * KPI and setUser dereference it, so calling them first throws NullPointerException.
     */
    private IHelperFabricCrashlytics _crashlytics;
    /**
     * Analytics sink. It stays null until injectFAnalytics runs, and setUser, serUserProperty and
     * FBEvent dereference it.
     */
    private IHelperFirebaseAnalytics _FAnalytics;

    /**
     * Private, so instances come only from getInstance; both sink fields start null and must be
     * filled through the inject methods.
     */
    private HelperFabricCrashlytics() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HelperFabricCrashlytics getInstance() {
        if (_instance == null) {
            _instance = new HelperFabricCrashlytics();
        }
        return _instance;
    }

    /**
     * Replaces any sink set before. Passing null puts the class back in the state where every
     * crash-side call throws.
     */
    public void injectCrashlytics(IHelperFabricCrashlytics crashlytics) {
        _crashlytics = crashlytics;
    }

    /**
     * Same replace-on-call rule, applied to the analytics sink.
     */
    public void injectFAnalytics(IHelperFirebaseAnalytics analytics) {
        _FAnalytics = analytics;
    }

    /**
     * Needs both sinks injected. The crash sink receives the name first, so if the analytics call
     * then throws, the crash side has already been updated.
     */
    public void setUser(String username) {
        // A null name becomes a single space so neither sink receives null; an empty string is
        // passed through unchanged.
        if (username == null)
            username = " ";
        _crashlytics.Username(username);
        _FAnalytics.Username(username);
    }

    /**
     * Sends the flag to the analytics sink as text (Boolean.TRUE becomes "true"), then returns the
     * same flag so callers can use it inline. A null flag is sent as "null", and unboxing it for
     * the return then throws NullPointerException after the property has already gone out.
     */
    public boolean serUserProperty(String clave, Boolean valor) {
        _FAnalytics.userProperty(clave, String.valueOf(valor));
        return valor;
    }

    /**
     * Straight pass-through to the crash sink with no checks; codigo, mensaje and error arrive
     * unchanged.
     */
    public void KPI(int codigo, String mensaje, boolean error) {

        _crashlytics.KPI(codigo, mensaje, error);
    }

    /**
     * Straight pass-through to the analytics sink; the three arguments keep the order they arrive
     * in.
     */
    public void FBEvent(String categoria, String id, String event) {

        _FAnalytics.event(categoria, id, event);
    }

    /**
     * Builds the text every Track method logs: one "[key: value]," line per entry, each followed
     * by a newline. A map holding CodigoMensaje=E01 and Mensaje=Timeout gives "[CodigoMensaje:
     * E01],\n[Mensaje: Timeout],\n", but the line order follows HashMap iteration, not insertion.
     * An empty map gives an empty string, null keys or values print as "null", and a null map
     * throws NullPointerException.
     */
    private String FactoryCrashlytics(HashMap<String, String> hash) {
        StringBuilder sb = new StringBuilder();
        // Iterate using entrySet() method
        for (Map.Entry<String, String> entry : hash.entrySet()) {
            // The comma and newline follow every entry including the last, so any non-empty result
            // always ends in ",\n".
            sb.append(String.format("[%s: %s],\n", entry.getKey(), entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Pattern for Track methods that take a screen name. The map is formatted and wrapped in a new
     * Exception for the exception call, formatted again as the plain report, and then
     * CodigoMensaje joined to pantalla with "-" becomes the error code. With CodigoMensaje "E01"
     * and pantalla "Inicio" the code is "E01-Inicio". If the key is absent, hash.get returns null
     * and the code becomes "null-Inicio".
     */
    public void TrackConsultaEstatusMantenimiento(HashMap<String, String> hash, String pantalla) {
        // Consulta estado de Mantenimiento de la APP
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        // Formats the map again instead of reusing the first string. Both calls produce the same
        // text as long as the map is not changed between them.
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    /**
     * Runs the same three steps with the same "-" joiner. The crash sink receives only text built
     * from the map and pantalla, nothing that names which Track method ran, so the caller's map
     * and screen name must carry that context.
     */
    public void TrackOperacionCatalogos(HashMap<String, String> hash, String pantalla) {
        // Operación de Catalogos
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    public void TrackEnvioClaveActivacion(HashMap<String, String> hash, String pantalla) {
        // Envío de clave de activación
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);

    }

    public void TrackOperacionActivacion(HashMap<String, String> hash, String pantalla) {
        // Operación de Activacion
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    /**
     * Variant without a screen name. The error code is the raw CodigoMensaje value, so a map
     * lacking that key passes null to errorCode rather than the text "null".
     */
    public void TrackOperacionFinalizaEnroll(HashMap<String, String> hash) {
        // Operación de Finalizar Enrolamiento
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackExportacionSofToken(HashMap<String, String> hash, String pantalla) {
        // Operación de Exportar a Token Software
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    public void TrackFinalizaContratacionSofToken(HashMap<String, String> hash, String pantalla) {
        // Finaliza Contratación Token Software
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    /**
     * Like the other screen-name variants, pantalla is appended even when it is null, which gives
     * codes such as "E01-null".
     */
    public void TrackOperacionSincronizaExportaSofToken(HashMap<String, String> hash, String pantalla) {
        // Sincroniza y exporta Token Software
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    public void TrackOperacionTokenAuthentication(HashMap<String, String> hash, String pantalla) {
        // Autenticación con Token
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }

    /**
     * Map-only variant whose steps are identical to TrackOperacionFinalizaEnroll.
     */
    public void TrackCODE_CNE1506(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * Reverses the first two steps: the plain report is logged before the exception. Anything that
     * relies on the order of entries in the crash log sees report then exception here, the
     * opposite of the methods above.
     */
    public void TrackLoginIUM(HashMap<String, String> hash, String pantalla) {
        // Login IUM
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }
    public void TrackLoginBiometrico(HashMap<String, String> hash, String pantalla) {
        // Login Biometrico
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        // Joins with "_" instead of "-", so CodigoMensaje "E01" and pantalla "Inicio" give
        // "E01_Inicio". Code that groups error codes by their separator must allow both forms.
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE)+"_"+pantalla);
    }
    public void TrackLoginErrores(HashMap<String, String> hash, String pantalla) {
        // Login Errores
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        // Same report-first order and "_" joiner as TrackLoginBiometrico.
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE)+"_"+pantalla);

    }

    /**
     * Map-only shape: exception first, then report, then the bare CodigoMensaje. Most of the
     * methods from here to the end follow exactly this shape.
     */
    public void TrackTransferir(HashMap<String, String> hash) {
        //Transferir_Opera
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackTransferirOtrasBBVA(HashMap<String, String> hash) {
        //Transferir a otras cuentas del banco
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackTransferirInterbancarios(HashMap<String, String> hash) {
        //Transferir_Interbancarios
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackPagoTdc(HashMap<String, String> hash) {
        //Pago_TDC
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackTransferirQRAccountDetail(HashMap<String, String> hash) {
        //Transferir_QRAccountDetail_Opera
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void Trackmiscuentas(HashMap<String, String> hash) {
        //Mis cuentas
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackTransferirmiscuentas(HashMap<String, String> hash) {
        //Miscuentas Operacion
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * The three retiro methods (alta, tipo and confirmación) make identical calls. Stages of that
     * flow can be told apart in the crash log only through the fields the caller puts in the map.
     */
    public void TrackAltaRetiroSinTarjeta(HashMap<String, String> hash) {
        // Alta de un Retiro sin tarjeta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackTipoRetiroSinTarjeta(HashMap<String, String> hash) {
        // Selección del tipo de Retiro sin tarjeta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackConfirmacionRetiroSinTarjeta(HashMap<String, String> hash) {
        // Confirmación de retiro de efectivo sin Tarjeta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackTiempoAire(HashMap<String, String> hash) {
        //Tiempo Aire
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackActivacionPerfil(HashMap<String, String> hash) {
        //Activación de Perfil
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * The formatted text carries every map entry verbatim, so every value the caller places in
     * this map appears in both the exception message and the report.
     */
    public void TrackCambiarPassword(HashMap<String, String> hash) {
        //Cambiar Password
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackCambioCuenta(HashMap<String, String> hash) {
        //Cambio de Cuenta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackCambioPerfil(HashMap<String, String> hash) {
        //Cambio de Perfil
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackCambioTelefono(HashMap<String, String> hash) {
        //Cambio de Teléfono
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackCampaniaPaperless(HashMap<String, String> hash) {
        //Campaña de Paperles
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackConfigurarCorreo(HashMap<String, String> hash) {
        //Configurar Correo
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackConfigurarMontos(HashMap<String, String> hash) {
        //Configurar Montos
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * Unlike its neighbours, this method sends no error code. CodigoMensaje reaches the crash sink
     * only inside the formatted exception and report text.
     */
    public void TrackConfirmacionAsignacionSpei(HashMap<String, String> hash) {
        //Confirmación de Asignación Spei
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
    }

    public void TrackConfirmacionAutenticacion(HashMap<String, String> hash) {
        //Confirmación de Autenticación
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * Despite the generic name, it behaves exactly like the other map-only methods and adds no
     * context of its own.
     */
    public void TrackConfirmacion(HashMap<String, String> hash) {
        //Confirmación
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackConsultarEstatusEnvioEstadodeCuenta(HashMap<String, String> hash) {
        //Consultar estatus de envío del estado de cuenta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackContratacionAutenticacion(HashMap<String, String> hash) {
        //Contratación de autenticación
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackContratacion(HashMap<String, String> hash) {
        //Contratación
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackEstadodeCuenta(HashMap<String, String> hash) {
        //Estado de cuenta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackMantenimientoAlertas(HashMap<String, String> hash) {
        //Mantenimiento de alertas
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackMantenimientoSpeiMovil(HashMap<String, String> hash) {
        //Mantenimiento Spei Móvil
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackMenuAdministrar(HashMap<String, String> hash) {
        //MenuAdministrar
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackMenuSuspenderCancelar(HashMap<String, String> hash) {
        //Menu Suspender/Cancelar
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackNuevaContrasenia(HashMap<String, String> hash) {
        //Nueva Contraseña
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackPopUpPaperless(HashMap<String, String> hash) {
        //PopUpPaperless
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackResultados(HashMap<String, String> hash) {
        //Resultados
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackConsultarEstadodeCuenta(HashMap<String, String> hash) {
        //consultarEstadodeCuenta
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    /**
     * Screen-name variant with the report first and the "-" joiner, matching TrackLoginIUM rather
     * than the two "_" login methods.
     */
    public void TrackEnrollBiometrico(HashMap<String, String> hash, String pantalla) {
        //Enrolamiento Biometrico
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE) + "-" + pantalla);
    }
    /**
     * Same steps and order as TrackEnrollBiometrico, so the code reads like "E01-Inicio"; a null
     * pantalla gives "E01-null".
     */
    public void TrackReactivacionBiometricoFail(HashMap<String, String> hash, String pantalla) {
        //Reactivacion
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE)+"-"+pantalla);
    }
    /**
     * Map-only pattern with nothing specific to its name; its calls are identical to
     * TrackTransferir.
     */
    public void TrackRequest(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * Start of the keychain series. TrackKeychain, TrackKeychain1 through TrackKeychain14 and the
     * two named methods after them make identical calls, so the number in the name is the only
     * difference and never reaches the crash sink.
     */
    public void TrackKeychain(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }
    public void TrackKeychain1(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain2(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain3(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain4(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain5(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain6(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain7(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain8(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain9(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain10(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain11(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain12(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain13(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychain14(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    /**
     * Logs through the same exception, report and error-code calls as every other keychain method,
     * so nothing in what the sink receives marks this outcome differently.
     */
    public void TrackKeychainBorradoExitoso(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackKeychainNoexisteFichero(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * TrackGetotp through TrackGetotp4 repeat the same map-only steps. As with the keychain
     * series, the numeric suffix exists only in the caller's code.
     */
    public void TrackGetotp(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackGetotp1(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }

    public void TrackGetotp2(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    public void TrackGetotp3(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode(hash.get(CODIGO_MENSAJE));
    }

    /**
     * Last of the series. As in every map-only method, a map without CodigoMensaje makes errorCode
     * receive null.
     */
    public void TrackGetotp4(HashMap<String, String> hash) {
        _crashlytics.logBBVAException(new Exception(FactoryCrashlytics(hash)));
        _crashlytics.logBBVAReport(FactoryCrashlytics(hash));
        _crashlytics.errorCode( hash.get(CODIGO_MENSAJE));
    }
}
