package com.evtabex.biometricenrollapi.io;

import android.util.Log;

import evtabex.api.common.commons.NameValuePair;

import com.evtabex.biometricenrollapi.models.ConsultaTerminosYCondiciones;
import com.evtabex.biometricenrollapi.models.Enrolamiento;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Class that contains the methods to use in the communication Server
 */
public class Server {
    /*	JSON	*/

    public static final String JSON_OPERATION_ENROLL_BIOMETRICO = "SGRS001";


    /*	JSON	*/
    /**
     * Verifica si puede mostrar logs
     */
    public static boolean ALLOW_LOG = false;

    /**
     * Indica si se ejecuta en modo de desarrollo
     */
    public static boolean DEVELOPMENT = false;

    /**
     * Indica si se ejecuta en modo de simulador
     */
    public static boolean SIMULATION = false;

    /**
     * Indica el tiempo de retardo en la respuesta simulada
     */
    public static final long SIMULATION_RESPONSE_TIME = 5;

    /**
     * Indica si es un emulador
     */
    public static boolean EMULATOR = false;


    /**
     * URL base
     */
    public static String[] BASE_URL;
    /**
     * Indica el path de las operaciones
     */
    public static String[][] OPERATIONS_PATH;
    /**
     * Constante que representa al proveedor principal
     */
    public static final int EVTABEX = 0;


    /**
     * Operation constants are indexes into OPERATION_CODES and into each OPERATIONS_PATH row, so
     * every row needs an entry at each index from 1 to 3.
     */
    public static final int CONSULTA_TERMINOS = 1;

    /**
     * Constante que representa la operación de enrolamiento
     */
    public static final int ENROLAMIENTO_FACIAL = 2;

    public static final int ACTUALIZAR_FACIAL = 3;


    /**
     * Nombre de las operaciones
     */
    public static final String[] OPERATION_CODES = {"00", "consultaTerminos", "enrolamientoFacial", "actualizarFacial", "enrolamientoFacialVoz"};
    /**
     * Mapa que contiene las URL de todas las operaciones (Desarrollo y Producción)
     */
    public static Hashtable<String, String> OPERATIONS_MAP = new Hashtable<String, String>();
    /**
     * Mapa que contiene las operaciones y el proveedor al que pertenecen
     */
    public static Hashtable<String, Integer> OPERATIONS_PROVIDER = new Hashtable<String, Integer>();
    /**
     * Selects the row of BASE_URL and OPERATIONS_PATH in setEnviroment. doNetworkOperation also
     * overwrites this shared static with the provider registered for the operation.
     */
    public static int PROVIDER = EVTABEX;

    /**
     * Constante PATH de operacion CODE, va junto con OPERATION_LOCALE_VALUE
     */
    public static final String OPERATION_CODE_PARAMETER = "OPERACION";
    /**
     * Constante PATH de operacion DATA sugerida
     */
    public static final String OPERATION_DATA_PARAMETER = "PAR_INICIO.0";
    /**
     * Constante PATH de operacion LOCALE sugerida
     */
    public static final String OPERATION_LOCALE_PARAMETER = "LOCALE";
    /**
     * Constante PATH de operacion LOCALE sugerida
     */
    public static final String OPERATION_LOCALE_VALUE = "es_ES";


    /**
     * Establece el ambiente a ejecutar
     */
    public static void setEnviroment() {
        // DEVELOPMENT, EMULATOR and PROVIDER are read here, so set them before calling. Both
        // server arrays must be filled before setupOperations runs, because it reads them and they
        // start out null.
        if (DEVELOPMENT) {
            setupDevelopmentServer();
        } else {
            setupProductionServer();
        }
        setupOperations(PROVIDER);
    }

    /**
     * Configura el servidor de producción
     */
    private static void setupProductionServer() {
        // BASE_URL and OPERATIONS_PATH are both indexed by provider, so they need the same number
        // of rows. Entry 1 is empty whether or not EMULATOR is set, so a provider 1 URL would be
        // the bare path.
        BASE_URL = new String[]{"https://www.mobile-banking.example:11443", (EMULATOR ? "" : "")};
        OPERATIONS_PATH = new String[][]{

                {"", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll"},
                {"", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll"}
        };
    }

    /**
     * Configura el servidor de desarrollo
     */
    private static void setupDevelopmentServer() {
        // These values equal the production ones, so DEVELOPMENT does not change the resulting
        // URLs.
        BASE_URL = new String[]{"https://www.mobile-banking.example:11443", (EMULATOR ? "" : "")};
        OPERATIONS_PATH = new String[][]{

                {"", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll"},
                {"", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll", "/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/biometric/V02/enroll"}
        };
    }

    /**
     * Crea el mapa de operaciones disponibles
     *
     * @param provider El proveedor de servicio
     */
    private static void setupOperations(int provider) {

        // Each call writes its own key, so the order of these calls does not matter. Only indexes
        // 1 to 3 are registered, so getOperationUrl returns null for the codes at 0 and 4.
        setupOperation(ENROLAMIENTO_FACIAL, provider);

        setupOperation(CONSULTA_TERMINOS, provider);

        setupOperation(ACTUALIZAR_FACIAL, provider);

    }

    /**
     * Agrega una operacion al mapa en base a su codigo, el proveedor y
     * si es en ambiente de deasrrollo o prod
     *
     * @param operationIndex El indice de la operacion
     * @param provider       El indice del proveedor
     */
    private static void setupOperation(int operationIndex, int provider) {
        // Throws ArrayIndexOutOfBoundsException if operationIndex is outside OPERATION_CODES.
        String code = OPERATION_CODES[operationIndex];
        // Example: provider 0 and index 2 give BASE_URL[0] followed by OPERATIONS_PATH[0][2]. An
        // existing code is overwritten, so calling setEnviroment again replaces the earlier URLs.
        OPERATIONS_MAP.put(code, new StringBuffer(BASE_URL[provider]).append(OPERATIONS_PATH[provider][operationIndex]).toString());
        OPERATIONS_PROVIDER.put(code, provider);
    }

    /**
     * Provee la URL completa de la operación especificada
     *
     * @param operationCode El codigo de operación
     * @return La url completa
     */
    public static String getOperationUrl(String operationCode) {
        // Returns null for a code that was never registered. Hashtable throws NullPointerException
        // on a null code.
        return OPERATIONS_MAP.get(operationCode);
    }


    /**
     * The HTTP client.
     */
    private ClienteHttp clienteHttp = null;

    /**
     * Contructor
     */
    public Server() {
        // Each Server owns its client, so cancelNetworkOperations aborts only requests made
        // through this instance, or through a client set later with setClienteHttp.
        clienteHttp = new ClienteHttp();
    }


    /**
     * @return the clienteHttp
     */
    public ClienteHttp getClienteHttp() {
        return clienteHttp;
    }

    /**
     * @param clienteHttp the clienteHttp to set
     */
    public void setClienteHttp(ClienteHttp clienteHttp) {
        this.clienteHttp = clienteHttp;
    }

    /**
     * Ejecuta una operacion al Servidor
     *
     * @param operationId      El Id de la operacion a ejecutar
     * @param parametersTable  Los parametros de la operación
     * @return La respuesta del servidor, o null si la operacion no es conocida
     * @throws IOException            Cuando ocurre un error inesperado
     * @throws evtabex.api.common.io.ParsingException Cuando ocurre un error de parsing
     * @throws URISyntaxException     Cuando ocurre un error con la URI
     */
    public ServerResponseImpl doNetworkOperation(int operationId, Hashtable<String, ?> parametersTable)
            throws IOException, evtabex.api.common.io.ParsingException, URISyntaxException {
        // Thread.sleep takes milliseconds, so simulation adds 5 ms after the response has been
        // built.
        long delay = SIMULATION ? SIMULATION_RESPONSE_TIME : 0;
        ServerResponseImpl serverResponse = null;
        // An operationId outside 0 to 4 throws here, before any request is made. The provider is
        // null when setEnviroment has not run or the code was not registered, and PROVIDER then
        // keeps its previous value.
        Integer provider = OPERATIONS_PROVIDER.get(OPERATION_CODES[operationId]);
        if (provider != null) {
            PROVIDER = provider.intValue();
        }
        // An id with no matching case leaves the response null.
        switch (operationId) {
            case ENROLAMIENTO_FACIAL:
                serverResponse = enrolamientoFacial(parametersTable);
                break;
            case CONSULTA_TERMINOS:
                serverResponse = consultaTerminos(parametersTable);
                break;
            case ACTUALIZAR_FACIAL:
                serverResponse = actualizarFacial(parametersTable);
                Log.w("_ac", "" + serverResponse);
                break;
        }

        if (delay > 0) {
            try {
                // The wait runs only after the operation has finished. An interrupt ends it early
                // and the response is still returned.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                //Manejarlo en caso de ser necesario
            }
        }

        return serverResponse;
    }

    /**
     * Aborta una operacion en el servidor
     */
    public void cancelNetworkOperations() {
        clienteHttp.abort();
    }

    private ServerResponseImpl enrolamientoFacial(Hashtable<String, ?> params) throws IOException, evtabex.api.common.io.ParsingException, URISyntaxException {
        ServerResponseImpl response = new ServerResponseImpl(new Enrolamiento());

        // Each value must be a String or the cast throws ClassCastException. A missing key yields
        // null, which is passed on as is.
        String user = (String) params.get("user");
        String otpCode = (String) params.get("otpCode");
        String provider = (String) params.get("provider");
        String biometricSession = (String) params.get("biometricSession");
        String payLoad = (String) params.get("payLoad");
        String biometricAuthenticator = (String) params.get("biometricAuthenticator");

        NameValuePair[] myParameters = {
                new NameValuePair("user", user),
                new NameValuePair("otpCode", otpCode),
                new NameValuePair("provider", provider),
                new NameValuePair("biometricSession", biometricSession),
                new NameValuePair("payLoad", payLoad),
                new NameValuePair("biometricAuthenticator", biometricAuthenticator)
        };

        // In simulation a fixed reply with estado OK is used and no network request is made.
        if (SIMULATION) {

            //en forma de Json
            String mJsonRespuesta = "{\"estado\":\"OK\"}";

            clienteHttp.simulateOperation(OPERATION_CODES[ENROLAMIENTO_FACIAL], myParameters, response, mJsonRespuesta, true);
        } else {
            clienteHttp.invokeOperation(OPERATION_CODES[ENROLAMIENTO_FACIAL], myParameters, response, false, true);
        }

        return response;
    }

    private ServerResponseImpl actualizarFacial(Hashtable<String, ?> params) throws IOException, evtabex.api.common.io.ParsingException, URISyntaxException {
        ServerResponseImpl response = new ServerResponseImpl(new Enrolamiento());

        String user = (String) params.get("user");
        String otpCode = (String) params.get("otpCode");
        String provider = (String) params.get("provider");
        String biometricSession = (String) params.get("biometricSession");
        String payLoad = (String) params.get("payLoad");
        String biometricAuthenticator = (String) params.get("biometricAuthenticator");
        String password = (String) params.get("password");
        String status = (String) params.get("status");

        NameValuePair[] myParameters = {
                new NameValuePair("user", user),
                new NameValuePair("otpCode", otpCode),
                new NameValuePair("provider", provider),
                new NameValuePair("biometricSession", biometricSession),
                new NameValuePair("payLoad", payLoad),
                new NameValuePair("biometricAuthenticator", biometricAuthenticator)
        };
        // Room for the password and status parameters
        myParameters = Arrays.copyOf(myParameters, 8);
        // copyOf pads the array to 8 with nulls. Slots 6 and 7 are both filled here, so password
        // and status follow the six shared fields and no null entry is sent.
        myParameters[6] = new NameValuePair("password", password);
        myParameters[7] = new NameValuePair("status", status);

        if (SIMULATION) {

            //en forma de Json
            String mJsonRespuesta = "{\"estado\":\"OK\"}";

            clienteHttp.simulateOperation(OPERATION_CODES[ACTUALIZAR_FACIAL], myParameters, response, mJsonRespuesta, true);
        } else {
            clienteHttp.invokeOperation(OPERATION_CODES[ACTUALIZAR_FACIAL], myParameters, response, false, true);
        }

        return response;
    }

    /**
     * Builds the same six fields and sends them under the same operation code as
     * enrolamientoFacial.
     */
    private ServerResponseImpl enrolamientoFacialVoz(Hashtable<String, ?> params) throws IOException, evtabex.api.common.io.ParsingException, URISyntaxException {
        ServerResponseImpl response = new ServerResponseImpl(new Enrolamiento());

        String user = (String) params.get("user");
        String otpCode = (String) params.get("otpCode");
        String provider = (String) params.get("provider");
        String biometricSession = (String) params.get("biometricSession");
        String payLoad = (String) params.get("payLoad");
        String biometricAuthenticator = (String) params.get("biometricAuthenticator");


        NameValuePair[] myParameters = {
                new NameValuePair("user", user),
                new NameValuePair("otpCode", otpCode),
                new NameValuePair("provider", provider),
                new NameValuePair("biometricSession", biometricSession),
                new NameValuePair("payLoad", payLoad),
                new NameValuePair("biometricAuthenticator", biometricAuthenticator)
        };

        if (SIMULATION) {

            //en forma de Json
            String mJsonRespuesta = "{\"estado\":\"OK\"}";

            clienteHttp.simulateOperation(OPERATION_CODES[ENROLAMIENTO_FACIAL], myParameters, response, mJsonRespuesta, true);
        } else {
            clienteHttp.invokeOperation(OPERATION_CODES[ENROLAMIENTO_FACIAL], myParameters, response, false, true);
        }

        return response;
    }

    /**
     * Invocacion a la operacion CONSULTA_TERMINOS
     *
     * @param params  Los parametros de la operacion
     * @return La respuesta
     * @throws IOException            Cuando ocurre un error inesperado
     * @throws evtabex.api.common.io.ParsingException Cuando ocurre un error de parsing
     * @throws URISyntaxException     Cuando ocurre un error con la URI
     */
    private ServerResponseImpl consultaTerminos(Hashtable<String, ?> params)
            throws IOException, evtabex.api.common.io.ParsingException, URISyntaxException {
        ConsultaTerminosYCondiciones consultaTerminosYCondiciones = new ConsultaTerminosYCondiciones();
        ServerResponseImpl response = new ServerResponseImpl(consultaTerminosYCondiciones);

        // Only the operacion value is sent, and any other keys in params are ignored.
        String operacion = (String) params.get("operacion");


        NameValuePair[] myParameters = new NameValuePair[]
                {
                        new NameValuePair("operacion",operacion)
                };

        // The simulated reply also carries a textoConsentimiento field alongside estado OK.
        if (SIMULATION) {

            //en forma de Json
            String simulationResponseData = "{\"estado\":\"OK\",\"textoConsentimiento\":\"<html>Texto Consentimiento Biometrico</html>\"}";

            clienteHttp.simulateOperation(OPERATION_CODES[CONSULTA_TERMINOS], myParameters, response, simulationResponseData, true);
        } else {
            clienteHttp.invokeOperation(OPERATION_CODES[CONSULTA_TERMINOS], myParameters, response, false, true);
        }

        return response;
    }


}
