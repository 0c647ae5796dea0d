/*
 * Fills one login result from either of two server formats and keeps it for the rest of the app to
 * read. One format is a sequential frame of two-letter tags read through Parser; the other is a
 * JSON object. Both process methods set the client, date, account, catalog and status fields here.
 * They also push several results into the shared Session and Autenticacion singletons, and the
 * JSON path writes to the public config file too. The frame path only works if values are read in
 * the exact order the server sends them. The JSON path rewrites several JSON catalogs as frame
 * text so it can reuse the frame catalog parsers, which means the version fields must be filled
 * first.
 */
package dorvara.aplicaciones.bmovil.classes.model;

import android.text.TextUtils;
import android.util.Log;

import evtabex.api.common.model.CatalogoVersionado;
import evtabex.api.common.model.Compania;
import evtabex.api.common.model.Convenio;

import com.evtabex.base.SuiteApp;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.Catalog;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Login Data.
 */
public class LoginData implements ParsingHandler {

    private static final long serialVersionUID = -400496845278428572L;

    /**
     * The issued evtabex token.
     */
    private String evtabexToken = null;

    /**
     * Via
     */
    private String via = null;

    /**
     * String valor del estatus del instrumento de seguridad (IS).
     */
    private String estatusInstrumento;

    /**
     * The client number.
     */
    private String clientNumber = null;

    /**
     * The server date.
     */
    private String serverDate = null;

    /**
     * The server time.
     */
    private String serverTime = null;

    /**
     * The accounts.
     */
    private Account[] accounts = null;

    /**
     * The catalogs.
     */
    private Catalog[] catalogs = null;

    /**
     * Catalogo de recargas TA.
     */
    private CatalogoVersionado catalogoTA;

    /**
     * Catalogo de Dinero Movil.
     */
    private CatalogoVersionado catalogoDineroMovil;
    /**
     * Catalogo de convenios de servicios.
     */
    private CatalogoVersionado catalogoConvenios;
    /**
     * Catalogo companias Telefonicas Todos Recargas TA.
     */
    private String catTelefonicas;
    /**
     * Catalogo Horarios de Servicio y Banderas de funcionalidad transferencias.
     */
    private String hsJson;
    /**
     * Cuentas asociadas para SPEI.
     */
    private String csJson;
    /**
     * Catalogo SPEI.
     */
    private CatalogoVersionado catalogoMantenimientoSPEI;

    /**
     * Authentication profiles JSON, read from the AU tag or built by getcatalogoAutenticacion. It
     * is handed to Session at the end of either process method and may be null.
     */
    private String autenticacionJson;

    /**
     * The corresponding catalog versions.
     */
    private String[] catalogVersions = null;

    /**
     * Version of the HS catalog, set by fillVesionCat. The JSON process path embeds it in hsJson,
     * so fillVesionCat has to run before hsJson is built.
     */
    String hsVersion;

    /**
     * Version of the TM catalog, set by fillVesionCat. parseCatalogoTM writes it as
     * versionCatTelefonico, so it must be filled before that method runs.
     */
    String tmVercion;

    /**
     * The message.
     */
    private String message = null;

    /**
     * Update URL and message
     */
    private String updateMessage = null;

    /**
     * Read from the UR tag right after ME in the frame. The JSON path never sets it, so it stays
     * null there.
     */
    private String updateURL = null;

    /**
     * The timeout for client sessions to expire.
     */
    private int timeout = 1;

    /**
     * tipo de cliente
     */

    private String perfilCliente;

    /**
     * tipo de seguridad
     */
    private String insSeguridadCliente;

    /**
     * tipo de estatus Servicio
     */

    private String estatusServicio;

    /**
     * tipo de compania celular o RENOVACION
     */

    private String companiaTelCliente;

    /**
     * Both process methods finish with the fixed value {"rapidas":[]} in this field, and that is
     * the value Session.parseRapidosJson receives.
     */
    private String jsonRapidos;

    private String estatusAlertas;

    /**
     * In frame mode this comes from FC and becomes "" when the tag is missing. In JSON mode it
     * holds modificationDate reformatted to ddMMyyyy, and stays "" if that date cannot be parsed.
     */
    private String fechaContratacion;

    private String emailCliente;

    private String nombreCliente;

    /**
     * Raw operation limit string, taken from LO in the frame or from the versions object in JSON.
     * Both paths divide it by 100 before handing it to Autenticacion, so "150000" becomes 1500.0.
     */
    private String limiteOperacion;
    /**
     * Raw MR value. getMgBooleano reads it case-insensitively.
     */
    private String mrFlag;

    /**
     * Values of the BI, BF, RI and RF tags, which are the last four values read from the frame.
     * The JSON path leaves them unset.
     */
    private String biCode;
    private String bfCode;
    private String riCode;
    private String rfCode;

    /**
     * Filled from PM only in frame mode, and only when FC is missing and the service status is A1.
     */
    private String isPromocion;
    /**
     * Only the exact text "SI" selects the campaign branch in either process method. Anything
     * else, including a missing value turned into "", is treated as having no campaigns.
     */
    private String candidatoPromociones;
    private String jSonPromociones;
    private String contratoBBVAlink;
    private String marcaTendero;
    /**
     * Set only in the non-"SI" campaign branches, from parseListaPromociones, so it can be null,
     * empty or partly filled.
     */
    private ArrayList<Campania> listaPromocionesJSON;

    // SPEI
    private String switchSpey;

    /**
     * Starts as "" rather than null, so getTsec returns an empty string until setTsec is called.
     */
    private String tsec = "";

    /*Insterface tokens de seguridad*/
    /*public String biometricFacial: tokens de Seguridad biometrico facial*/
    private String biometricFacial = "000";
    /*public String biometricVoice: tokens de Seguridad biometrico Voz*/
    private String biometricVoice = "000";

    /**
     * Set from the JSON alertIndicator, and parseCs copies it into every account entry it writes.
     * The frame path leaves it null.
     */
    private String alertIndicator;


    /**
     * Asignamos el valor mg
     *
     * @param mrFlag indicador del mg
     */

    public void setMg(String mrFlag) {
        this.mrFlag = mrFlag;
    }

    public String getMg() {
        // Returns the raw MR text. Use getMgBooleano for the flag as a boolean.
        return mrFlag;
    }


    //////////////
    // Seteadores y geteadores

    public void setBi(String biCode) {
        this.biCode = biCode;
    }

    public void setBf(String bf) {
        this.bfCode = bf;
    }

    public void setRi(String ri) {
        this.riCode = ri;
    }

    public void setRf(String rf) {
        this.rfCode = rf;
    }

    public String getBi() {
        return biCode;
    }

    public String getBf() {
        return bfCode;
    }

    public String getRi() {
        return riCode;
    }

    public String getRf() {
        return rfCode;
    }
    /**
     * True only when MR is non-null and reads "TRUE" in any letter case, so "true" and "True" both
     * give true. null or any other text gives false.
     */
    public Boolean getMgBooleano() {
        Boolean result = false;

        if (mrFlag!= null && "TRUE".equals(mrFlag.toUpperCase()))
            result = true;

        return result;
    }




    /**
     * Obtenemos el email del cliente
     *
     * @return String email
     */
    public String getEmailCliente() {
        return emailCliente;
    }

    /**
     * @return Estatus del instrumento de seguridad
     */
    public String getEstatusInstrumento() {
        return estatusInstrumento;
    }

    /**
     * @param estatusInstrumento Valor String del Estatus del instrumento de seguridad
     */
    public void setEstatusInstrumento(final String estatusInstrumento) {
        this.estatusInstrumento = estatusInstrumento;
    }

    /**
     * @return the client number
     */
    public String getClientNumber() {
        return clientNumber;
    }

    /**
     * @return the server date
     */
    public String getServerDate() {
        return serverDate;
    }

    /**
     * @return the server time
     */
    public String getServerTime() {
        return serverTime;
    }

    /**
     * @return the via
     */
    public String getVia() {
        return via;
    }

    /**
     * @return the issued token, or null if none was issued
     */
    public String getEvtabexToken() {
        return evtabexToken;
    }

    /**
     * @return the accounts
     */
    public Account[] getAccounts() {
        // A null array, for example before process has run, gives a new empty array. Otherwise the
        // caller gets a clone, so replacing elements in the result does not change this object's
        // array; the Account objects themselves are shared.
        if (Tools.isNull(accounts)) {
            return new Account[0];
        }

        return accounts.clone();
    }

    /**
     * @return the catalogs
     */
    public Catalog[] getCatalogs() {
        // Same rule as getAccounts. The array holds one slot per catalog, and slots the response
        // did not fill are null.
        if (Tools.isNull(catalogs)) {
            return new Catalog[0];
        }

        return catalogs.clone();
    }

    /**
     * @return the authentication json
     */
    public String getAuthenticationJson() {
        return autenticacionJson;
    }

    /**
     * @return the catalogoTiempoAire
     */
    public CatalogoVersionado getCatalogoTiempoAire() {
        return catalogoTA;
    }

    /**
     * @return the catalogoDineroMovil
     */
    public CatalogoVersionado getCatalogoDineroMovil() {
        return catalogoDineroMovil;
    }

    /**
     * @return the catalogoConvenios
     */
    public CatalogoVersionado getCatalogoServicios() {
        return catalogoConvenios;
    }

    /**
     * @return the catalogoMantenimientoSPEI
     */
    public CatalogoVersionado getCatalogoMantenimientoSPEI() {
        return catalogoMantenimientoSPEI;
    }

    /**
     * @return the catalog versions
     */
    public String[] getCatalogVersions() {
        // Returns an empty array before parsing, otherwise a copy. Index 0 to 3 hold the C1, C4,
        // C5 and C8 versions, and index 4 to 7 hold TA, DM, SV and MS.
        if (Tools.isNull(catalogVersions)) {
            return new String[0];
        }

        return catalogVersions.clone();
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Obtenemos el tipo de cliente para clases superiores
     *
     * @return String tipo de cliente
     */

    public String getPerfiCliente() {
        return perfilCliente;
    }

    /**
     * Obtenemos el tipo de seguridad del cliente para clases superiores
     *
     * @return String tipo de seguridad
     */

    public String getInsSeguridadCliente() {
        return insSeguridadCliente;
    }

    /**
     * Agregamos el estatus servicio
     *
     * @param estatusServicio estatus del servicio
     */

    public void setEstatusServicio(String estatusServicio) {
        this.estatusServicio = estatusServicio;
    }

    /**
     * Retorna el valor del indicador de alerta
     *
     * @return String indicador de alerta
     */

    public String getalertIndicator(String alertIndicator) {
        return this.alertIndicator;
    }

    public void setalertIndicator(String alertIndicator) {
        this.alertIndicator = alertIndicator;
    }

    /**
     * Obtenemos el estatus del cliente para clases superiores
     *
     * @return String tipo de estatus
     */

    public String getEstatusServicio() {
        return estatusServicio;
    }

    /**
     * Get the IS status (Instrument Security).
     *
     * @return String - IS status.
     */
    public String getEstatusIS() {
        // Returns the same field as getEstatusInstrumento.
        return estatusInstrumento;
    }

    /**
     * Obtenemos la compañia celular del cliente para clases superiores
     *
     * @return String compañia telefonica del cliente
     */

    public String getCompaniaTelCliente() {
        return companiaTelCliente;
    }

    /**
     * Obtenemos si el cliente tiene un json de rapidos
     *
     * @return el json de rapidos
     */

    public String getJsonRapidos() {
        return jsonRapidos;
    }

    /**
     * Obtenemos el estatus de las alertas
     *
     * @return String Estatus de las alertas
     */

    public String getEstatusAlertas() {
        return estatusAlertas;
    }

    /**
     * Obtenemos la fecha de contratacion del cliente
     *
     * @return String Fecha de contratacion
     */
    public String getFechaContratacion() {
        return fechaContratacion;
    }

    /**
     * Obtenemos el Json de las companias Telefónicas
     *
     * @return String Json de las compañias Telefonicas
     */
    public String getCatTelefonicas() {
        return catTelefonicas;
    }

    /**
     * Obtenemos el nombre del cliente
     *
     * @return Nombre del cliente
     */
    public String getNombreCliente() {
        return nombreCliente;
    }


    /**
     * Obteniendo el indicador de promociones
     *
     * @return indicador de promociones
     */
    public String getIsPromocion() {
        return isPromocion;
    }

    /**
     * Seteando el indicador de promociones
     *
     * @param promocion
     */
    public void setIsPromocion(String promocion) {
        isPromocion = promocion;
    }

    public String getCSJson() {
        return csJson;
    }

    public void setCSJson(String csJson) {
        this.csJson = csJson;
    }

    public String getHSJson() {
        return hsJson;
    }

    public void setHSJson(String hsJson) {
        this.hsJson = hsJson;
    }

    /**
     * @return biometricFacial
     */
    public String getBiometricFacial() {
        return biometricFacial;
    }

    /**
     * @param biometricFacial
     */
    public void setBiometricFacial(String biometricFacial) {
        this.biometricFacial = biometricFacial;
    }

    /**
     * @return biometricVoice
     */
    public String getBiometricVoice() {
        return biometricVoice;
    }

    /**
     * @param biometricVoice
     */
    public void setBiometricVoice(String biometricVoice) {
        this.biometricVoice = biometricVoice;
    }


    @Override
    public void process(final ParserJSON parser) throws IOException, ParsingException {
    }

    /**
     * Reads the frame strictly in sequence. The order is: client, date and time, timeout,
     * accounts, catalogs and the message, then optional update data, via, instrument status and
     * client data. After those come the versioned catalogs and service status, then the data that
     * depends on status, and finally the MR, BI, BF, RI and RF tags. Each parseNextValue call
     * moves the parser forward, so moving or dropping a read shifts every later tag. The method
     * also writes rapidos, phone companies, promotions, CS accounts, service hours and
     * authentication data into Session, and the operation limit into Autenticacion.
     */
    @Override
    public void process(final Parser parser) throws IOException, ParsingException {
        clientNumber = parser.parseNextValue("TE");
        serverDate = parser.parseNextValue("FE");
        serverTime = parser.parseNextValue("HR");

        // The timeout is kept as text first so a bad value can be handled apart from the other
        // fields.
        final String timeout = parser.parseNextValue("TO");
        try {
            // Catching Throwable covers both a missing TO value and non-numeric text, so null or
            // "abc" falls back to 1 instead of aborting the login.
            this.timeout = Integer.parseInt(timeout);
        } catch (Throwable t) {
            this.timeout = 1;
        }

        // Parse accounts.
        accounts = parseAccounts(parser, serverDate);

        // Parse catalogs.
        catalogs = new Catalog[8];
        catalogVersions = new String[8];
        // parseCatalogs reads entities until it meets one it does not recognise and returns that
        // entity, which is the message entity here.
        final String str = parseCatalogs(parser, catalogs, catalogVersions);

        // Parse mesages.
        message = str.substring(2, str.length());
        updateMessage = parser.parseNextValue("ME", false);
        updateURL = parser.parseNextValue("UR", false);

        // Parse via
        via = parser.parseNextValue("VA");
        // Parse estatus del instrumento
        estatusInstrumento = parser.parseNextValue("EI");
        // companiaTelCliente
        companiaTelCliente = parser.parseNextValue("CM", false);
        // emailCliente
        emailCliente = parser.parseNextValue("EM", false);
        // parametro tipo de cliente
        perfilCliente = parser.parseNextValue("PR", false);
        // parametro para tipo de seguridad
        insSeguridadCliente = parser.parseNextValue("IS", false);
        // parametro para rapidos
        jsonRapidos = parser.parseNextValue("RP", false);
        if (!Tools.isEmptyOrNull(jsonRapidos)) {
            // Turns empty-string values into empty arrays, so {"rapidas":""} becomes
            // {"rapidas":[]}.
            jsonRapidos = jsonRapidos.replaceAll("\":\"\"" , "\":[]");
        }
        // Se sustituye por una lista de rapidos vacia
        jsonRapidos = "{\"rapidas\":[]}";
        // Session receives the fixed empty list assigned just above, whatever the RP tag held.
        Session.getInstance(SuiteApp.appContext).parseRapidosJson(jsonRapidos);

        String response = "";
        // Skips entities until one is exactly TA or contains DM, SV, ST or MS. This lets the
        // catalog and status section start after any unknown entries.
        do {
            response = parser.parseNextEntity();
        } while (!(response.equals("TA") || response.contains("DM") || response.contains("SV") || response.contains("ST") || response.contains("MS")));
        // A status entity found directly means the catalogs are absent. The status is the text
        // after the two-letter tag, so "STA1" gives "A1".
        if (response.contains("ST")) {
            //Este catalogo no se recibe.
            estatusServicio = response.substring(2);
            //Siguiente en la trama
            parser.parseNextValue("ST", false);
        } else {
            // se recibe catalogo TA
            if (response.contains("TA")) {
                // The version carried inside the TA catalog replaces the one parseCatalogs may
                // have stored at index 4. The same applies to DM at 5, SV at 6 and MS at 7.
                catalogoTA = parseCompanyCatalog(parser);
                catalogVersions[4] = catalogoTA.getVersion();
                // Each catalog block reads the next entity, so the following if can see whether
                // another catalog comes next. The blocks must keep the order TA, DM, SV, MS.
                response = parser.parseNextEntity();
            }
            // se recibe catalogo DM
            if (response.contains("DM")) {
                catalogoDineroMovil = parseCompanyCatalog(parser);
                catalogVersions[5] = catalogoDineroMovil.getVersion();
                response = parser.parseNextEntity();
            }
            // se recibe catalogo SV
            if (response.contains("SV")) {
                catalogoConvenios = parseConvenioCatalog(parser);
                catalogVersions[6] = catalogoConvenios.getVersion();
                response = parser.parseNextEntity();
            }
            // se recibe catalogo de MantenimientoSPEI
            if (response.contains("MS")) {
                // parseSpeiCatalog returns null on any failure instead of throwing, so the version
                // is stored only for a non-null result.
                catalogoMantenimientoSPEI = parseSpeiCatalog(parser);
                if (catalogoMantenimientoSPEI != null)
                    catalogVersions[7] = catalogoMantenimientoSPEI.getVersion();
                // After MS the status is always read as a separate ST value, which the empty
                // string below selects.
                response = "";
            }
            // parser estatus del servicio
            if (response.equals("")) {
                // An empty response means the previous step consumed its entity, so the status is
                // read by tag here.
                estatusServicio = parser.parseNextValue("ST");
            } else if (response.length() > 3) {
                // Otherwise the pending entity is taken as the status with its tag cut off. An
                // entity of four characters keeps its last two, and an entity of three characters
                // or fewer gives "".
                estatusServicio = response.substring(2, response.length());
            } else {
                estatusServicio = "";
            }
        }

        nombreCliente = parser.parseNextValue("NO", false);
        autenticacionJson = parser.parseNextValue("AU", false);
        limiteOperacion = parser.parseNextValue("LO");
        estatusAlertas = parser.parseNextValue("EA");
        fechaContratacion = parser.parseNextValue("FC");
        // A missing FC becomes "", so later code can use fechaContratacion without a null check.
        // For status A1 an extra PM value is read into isPromocion.
        if (fechaContratacion == null){
            fechaContratacion = "";
            if(estatusServicio.equalsIgnoreCase("A1")){
                isPromocion = parser.parseNextValue("PM");
            }
        }

        // The status is compared case-insensitively everywhere below, so "a1" counts the same as
        // "A1". TM is read only for clients whose status is not A1, and it is saved to Session
        // only when it is non-empty.
        if(!estatusServicio.equalsIgnoreCase("A1")){
            catTelefonicas = parser.parseNextValue("TM", false);
            if (!Tools.isEmptyOrNull(catTelefonicas)) {
                Session.getInstance(SuiteApp.appContext).saveCatalogoCompaniasTelefonicas(catTelefonicas);
            }
        }

        // This status-A1 block reads PM, LP, LK and TN in that order, and the CS and HS blocks
        // below read CS and HS in turn, so the frame for A1 clients must carry them in this
        // sequence.
        if(estatusServicio.equalsIgnoreCase("A1")) {
            candidatoPromociones = parser.parseNextValue("PM");
            if (candidatoPromociones == null) {
                candidatoPromociones = "";
            }

            if (candidatoPromociones.compareTo("SI") == 0) {
                // Under "SI", LP is taken as the promotions JSON, with empty-string values turned
                // into empty arrays before Session parses it.
                jSonPromociones = parser.parseNextValue("LP", false);

                if(!Tools.isEmptyOrNull(jSonPromociones)){
                    jSonPromociones = jSonPromociones.replaceAll("\":\"\"", "\":[]");
                }
                Session.getInstance(SuiteApp.appContext).parsePromocionesJson(jSonPromociones);
            } else {
                // LP is read in this branch too, so the parser stays aligned whichever branch
                // runs. Here it is also parsed locally into Campania objects.
                final String listaPromocionesJSON = parser.parseNextValue("LP", false);
                Session.getInstance(SuiteApp.appContext).parsePromocionesJson(listaPromocionesJSON);
                final ArrayList<Campania> promociones = parseListaPromociones(listaPromocionesJSON);
                this.listaPromocionesJSON = promociones;
            }
            //Contrato BBVALINK
            contratoBBVAlink = parser.parseNextValue("LK");
            final String tendero = parser.parseNextValue("TN", false);
            // parseMarcaTendero gives null for an empty TN value or for JSON without a tendero
            // key.
            marcaTendero = parseMarcaTendero(tendero);
        }

        if(estatusServicio.equalsIgnoreCase("A1")){
            // Both Session lists are replaced with fresh empty lists before any CS data is parsed,
            // so entries from an earlier login do not carry over.
            Session.setListA(new ArrayList<>());
            Session.setListB(new ArrayList<>());
            // CS is only handed to Session when it is non-empty. The empty lists set just above
            // remain if CS is missing.
            csJson = parser.parseNextValue("CS", false);
            if (!Tools.isEmptyOrNull(csJson)){
                Session.getInstance(SuiteApp.appContext).parserCS(csJson);
            }
            }

        if(estatusServicio.equalsIgnoreCase("A1")){
            // The service-hours JSON is saved to Session only when present. The switch value
            // logged comes from Session, not from this object.
            hsJson = parser.parseNextValue("HS", false);
            if (!Tools.isEmptyOrNull(hsJson))
                Session.getInstance(SuiteApp.appContext).saveCatalogoHorasServicio(hsJson);
            if (ServerCommons.ALLOW_LOG)
                Log.e("switch value", String.valueOf(Session.getSwitchSPEI()));
        }

        // Session receives the authentication JSON even when it is null.
        Session.getInstance(SuiteApp.appContext).setAuthenticationJson(autenticacionJson);
        // A non-numeric LO makes Double.parseDouble throw NumberFormatException out of process,
        // and a null LO makes it throw NullPointerException. When either happens, the MR, BI, BF,
        // RI and RF tags are never read.
        double limiteOperacion = Double.parseDouble(this.limiteOperacion) / 100;
        Autenticacion.getInstance().setLimiteOperacion(limiteOperacion);

        mrFlag = parser.parseNextValue("MR",false);

        biCode = parser.parseNextValue("BI", false);
        bfCode = parser.parseNextValue("BF", false);
        riCode = parser.parseNextValue("RI", false);
        rfCode = parser.parseNextValue("RF", false);

    }


    /**
     * @param parser The parser.
     * @param currentDate The server date.
     * @return The accounts.
     * @throws IOException       on parse I/O error.
     * @throws NumberFormatException on parse error.
     * @throws ParsingException      on parse error.
     */
    private static Account[] parseAccounts(final Parser parser, final String currentDate) throws IOException,
            NumberFormatException, ParsingException
    {
        // The CT value is read only to move past it, and the account count comes from OC instead.
        parser.parseNextValue("CT"); // count
        final int ocCount = Integer.parseInt(parser.parseNextValue("OC"));
        // The array is sized from OC before the loop, so OC must match the number of account
        // groups that follow. OC "0" gives an empty array, and a non-numeric OC throws
        // NumberFormatException.
        final Account[] accounts = new Account[ocCount];

        for (int i = 0; i < ocCount; i++) {
            // Each account is seven tags in the fixed order TP, AL, DV, AS, IM, CP, VI.
            final String type = parser.parseNextValue("TP");
            final String alias = parser.parseNextValue("AL");
            final String currency = parser.parseNextValue("DV");
            final String number = parser.parseNextValue("AS");
            final String amount = parser.parseNextValue("IM");
            final String status = parser.parseNextValue("CP");
            final String visible = parser.parseNextValue("VI");

            // The amount text is converted by Tools.getDoubleAmountFromServerString. The account
            // is visible only when VI is exactly "S", so "s" or a missing value means hidden.
            accounts[i] = new Account(number, Tools.getDoubleAmountFromServerString(amount),
                    Tools.formatDate(currentDate), "S".equals(visible), currency, type, status, alias);
        }

        return accounts;
    }

    /**
     * @param parser  The parser.
     * @return The catalog.
     * @throws IOException           on parse I/O error.
     * @throws NumberFormatException on parse error.
     * @throws ParsingException      on parse error.
     */
    private static Catalog parseCatalog(final Parser parser) throws IOException, NumberFormatException,
            ParsingException {
        final Catalog catalog = new Catalog();

        // The entity count is read first. A null entity still uses up one of the counted slots
        // without adding anything.
        final int ocCount = Integer.parseInt(parser.parseNextValue("OC"));

        for (int i = 0; i < ocCount; i++) {
            final String value = parser.parseNextEntity(true); // Additional
            // verification
            if (value != null) {
                // Each entry is split at its first hyphen, so "01-Foo-Bar" gives the key "01" and
                // the value "Foo-Bar".
                final int separationIndex = value.indexOf('-');
                catalog.add(value.substring(0, separationIndex), value.substring(separationIndex + 1));
            }
        }

        return catalog;
    }

    /**
     * Parse server response to get the catalogV object that value
     *
     * @param parser parse data server response
     * @return CatalogoVersionado
     * @throws IOException       error parse response
     * @throws ParsingException  error parse response
     * @throws NumberFormatException error parse response
     */
    private static CatalogoVersionado parseCompanyCatalog(final Parser parser) throws IOException,
            NumberFormatException, ParsingException {
        final String tagVE = "VE"; //Version
        final String version = parser.parseNextValue(tagVE);
        final String tagOC = "OC"; //Size
        final String value = parser.parseNextValue(tagOC);
        final int ocCount = Integer.parseInt(value);
        // The catalog is created with the VE version before entries are added. Each entry reads
        // OA, MG, CV, IM and OR in that order and passes them to Compania in the same order.
        final CatalogoVersionado catalogV = new CatalogoVersionado(version);

        for (int i = 0; i < ocCount; i++) {
            final String tagOA = "OA"; //Nombre
            final String oa = parser.parseNextValue(tagOA);
            final String tagMG = "MG"; //Imagen
            final String mg = parser.parseNextValue(tagMG);
            final String tagCV = "CV"; //Clave
            final String cv = parser.parseNextValue(tagCV);
            final String tagIM = "IM"; //Importes
            final String im = parser.parseNextValue(tagIM);
            final String tagOR = "OR"; //Orden
            final String or = parser.parseNextValue(tagOR);
            final Compania compania = new Compania(oa, mg, cv, im, or);
            catalogV.agregarObjeto(compania);
        }

        return catalogV;
    }

    /**
     * Parse server response to get the catalogOV object that value
     *
     * @param parser parse data server response
     * @return CatalogoVersionado
     * @throws IOException       error parse response
     * @throws ParsingException  error parse response
     * @throws NumberFormatException error parse response
     */
    private static CatalogoVersionado parseConvenioCatalog(final Parser parser) throws IOException,
            NumberFormatException, ParsingException {
        final String tagVE = "VE"; //Version
        final String version = parser.parseNextValue(tagVE);
        final String tagOC = "OC"; //Size
        final String value = parser.parseNextValue(tagOC);
        final int ocCount = Integer.parseInt(value);
        // Entries are read in the order CI, MG, NM, OR. Convenio takes the name first, so the
        // constructor arguments are reordered to nm, mg, ci, or.
        final CatalogoVersionado catalogV = new CatalogoVersionado(version);

        for (int i = 0; i < ocCount; i++) {
            final String tagCI = "CI"; //Convenio CIE
            final String ci = parser.parseNextValue(tagCI);
            final String tagMG = "MG"; //Imagen
            final String mg = parser.parseNextValue(tagMG);
            final String tagNM = "NM"; //Nombre
            final String nm = parser.parseNextValue(tagNM);
            final String tagOR = "OR"; //Orden
            final String or = parser.parseNextValue(tagOR);
            final Convenio convenio = new Convenio(nm, mg, ci, or);
            catalogV.agregarObjeto(convenio);
        }

        return catalogV;
    }

    /**
     * Last result of parseSpeiCatalog. It is the same object as catalogoMantenimientoSPEI, or null
     * after a failed parse.
     */
    CatalogoVersionado speiCatalog = null;

    public CatalogoVersionado getSpeiCatalog() {
        return speiCatalog;
    }

    /**
     * Parsea el Catalogo de Companias SPEI
     *
     * @param parser The parser
     * @return el catalogo, o null si hubo error
     */
    private CatalogoVersionado parseSpeiCatalog(final Parser parser) {
        // All failures, including I/O, parsing and a bad OC number, are caught and logged only
        // when logging is allowed. The method then returns null, so callers must check for null.
        try {
            final String tagVE = "VE";// version
            final String version = parser.parseNextValue(tagVE);
            final String tagOC = "OC";// size
            final String value = parser.parseNextValue(tagOC);
            final int ocCount = Integer.parseInt(value);
            final CatalogoVersionado catalogV = new CatalogoVersionado(version);

            for (int i = 0; i < ocCount; i++) {
                final String oa = parser.parseNextValue("OA");
                final String mg = parser.parseNextValue("MG");
                final String cv = parser.parseNextValue("CV");
                final String or = parser.parseNextValue("OR");
                // SPEI entries carry no amounts, so Compania gets "" in the amounts position.
                final Compania compania = new Compania(oa, mg, cv, "", or);
                catalogV.agregarObjeto(compania);
            }
            speiCatalog = catalogV;
            return catalogV;

        } catch (final Exception e) {
            if (ServerCommons.ALLOW_LOG)
                Log.e(this.getClass().getSimpleName(),
                        "Error while parsing the SPEI companies catalog.", e);
        }
        speiCatalog = null;
        return null;
    }

    /**
     * Returns null for null or empty input. Malformed JSON gives an empty list. A JSON error
     * partway through the array gives the campaigns read before the error.
     */
    private static ArrayList<Campania> parseListaPromociones(final String json) {
        // 1. error check
        if (null == json || "".equals(json)) {
            return null;
        }

        final ArrayList<Campania> listaPromociones = new ArrayList<Campania>();

        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(json);
        } catch (final JSONException e) {
            if (ServerCommons.ALLOW_LOG)
                Log.e("LoginData",
                        "Error while trying to parse Json.", e);
        }

        if (null != jsonResponse) {
            try {
                final JSONArray catalogo = jsonResponse.getJSONArray("campanias");
                for (int i = 0; i < catalogo.length(); i++) {
                    final JSONObject nextEntry = catalogo.getJSONObject(i);
                    // cveCamp, desOferta, monto, carrusel, shippingIndicator and image are
                    // required. A missing one ends the loop through the outer catch.
                    final String cveCamp = nextEntry.getString("cveCamp");
                    final String desOferta = nextEntry.getString("desOferta");
                    final String monto = nextEntry.getString("monto");
                    final String carrusel = nextEntry.getString("carrusel");

                    String idSV = "";
                    String codeSV = "";
                    String descriptionSV = "";

                    // Only campaign keys starting with "0133" read the idSV, codeSV and
                    // descriptionSV fields. Each one falls back to "" on its own when missing, so
                    // one absent field does not lose the others.
                    if(cveCamp.substring(0,4).equals("0133")){
                        try {
                            if(nextEntry.getString("idSV")!=null){
                                idSV = nextEntry.getString("idSV");
                            }
                        } catch (JSONException e) {
                            idSV = "";
                        }
                        try {
                            if(nextEntry.getString("codeSV")!=null){
                                codeSV = nextEntry.getString("codeSV");
                            }
                        } catch (JSONException e) {
                            codeSV = "";
                        }
                        try {
                            if(nextEntry.getString("descriptionSV")!=null){
                                descriptionSV = nextEntry.getString("descriptionSV");
                            }
                        } catch (JSONException e) {
                            descriptionSV = "";
                        }
                    }
                    final String indicator = nextEntry.getString("shippingIndicator");
                    final String imagen = nextEntry.getString("image");

                    // The carrusel value read above is not passed to Campania.
                    listaPromociones.add(new Campania(cveCamp, desOferta, monto, idSV, codeSV, descriptionSV, indicator, imagen));
                }

            } catch (final JSONException e) {
                if (ServerCommons.ALLOW_LOG)
                    Log.e("LoginData",
                            "Error while reading the JSON.", e);
            }
        }
        return listaPromociones;
    }

    private String parseMarcaTendero(final String json) {
        // 1. error check
        if (null == json || "".equals(json)) {
            // An empty or null value returns null before any JSON parsing.
            return null;
        }
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(json);
        } catch (final JSONException e) {
            if (ServerCommons.ALLOW_LOG)
                Log.e("LoginData",
                        "Error while trying to parse Json.", e);
        }

        if (null != jsonResponse) {
            try {
                // Returns the tendero string. Both a parse error and a missing key fall through to
                // null.
                return jsonResponse.getString("tendero");
            } catch (final JSONException e) {
                if (ServerCommons.ALLOW_LOG)
                    Log.e("LoginData",
                            "Error while trying to parse Json.", e);
            }
        }
        return null;
    }

    /**
     * @param parser   The parser.
     * @param catalogs The target catalog array.
     * @param versions The target catalog versions array.
     * @return The extra entry, if present, or null.
     * @throws IOException        on parse I/O error.
     * @throws ParsingException   on parse error.
     */
    private static String parseCatalogs(final Parser parser, final Catalog[] catalogs,
                                        final String... versions) throws IOException, ParsingException {
        // Stays null when the stream ends before any unknown entity is read. The caller cuts this
        // value with substring, so a null here would fail there.
        String extra = null;

        boolean end = false;
        // Each known tag stores the rest of the entity as that catalog's version and then parses
        // the catalog body that follows. For example, an entity "C4" plus a version string fills
        // versions[1] and catalogs[1].
        do {
            final String nextEntity = parser.parseNextEntity();
            if (null == nextEntity) {
                end = true;
            } else if (nextEntity.startsWith("C1")) {
                versions[0] = nextEntity.substring(2);
                catalogs[0] = parseCatalog(parser);
            } else if (nextEntity.startsWith("C4")) {
                versions[1] = nextEntity.substring(2);
                catalogs[1] = parseCatalog(parser);
            } else if (nextEntity.startsWith("C5")) {
                versions[2] = nextEntity.substring(2);
                catalogs[2] = parseCatalog(parser);
            } else if (nextEntity.startsWith("C8")) {
                versions[3] = nextEntity.substring(2);
                catalogs[3] = parseCatalog(parser);
            }
            else if (nextEntity.startsWith("TA")){
                versions[4] = nextEntity.substring(2);
                catalogs[4] = parseCatalog(parser);
            }
            else if (nextEntity.startsWith("DM")){
                versions[5] = nextEntity.substring(2);
                catalogs[5] = parseCatalog(parser);
            }
            else if (nextEntity.startsWith("SV")) {
                versions[6] = nextEntity.substring(2);
                catalogs[6] = parseCatalog(parser);
            }
            else if (nextEntity.startsWith("MS")) {
                versions[7] = nextEntity.substring(2);
                catalogs[7] = parseCatalog(parser);
            }
            else {
                // The first unknown entity stops the loop and is returned without being consumed
                // any further. A repeated known tag simply overwrites its slot.
                extra = nextEntity;
                end = true;
            }
        } while (!end);

        return extra;
    }

    /**
     * @param json - the server response to process, represented as a JSONObject object
     * @throws IOException  on parse I/O error.
     * @throws ParsingException on parse error.
     * @throws JSONException on JSON error.
     */
    public void process(final JSONObject json) throws IOException, ParsingException, JSONException {
        clientNumber = json.getString("contractId");

        // The server sends its date in US month/day/year form with a 12-hour clock. It is turned
        // into ddMMyyyy and HHmmss, so a time of "02:30 PM" becomes "143000".
        SimpleDateFormat serverFormatter = new SimpleDateFormat("M/dd/yy hh:mm a", Locale.US);

        SimpleDateFormat customSFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", Locale.US); //ddMMyyyy
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss", Locale.US); //HHmmss

        String serverDateString = json.getString("serverDate");
        String modificationDate = json.getString("modificationDate");
        fechaContratacion = "";
        // A ParseException is only printed. If serverDate fails, serverDate and serverTime keep
        // their earlier values and fechaContratacion stays "". If only modificationDate fails, the
        // server date and time are still set.
        try {
            Date serverDate = serverFormatter.parse(serverDateString);

            this.serverDate = formatter.format(serverDate);
            this.serverTime = timeFormatter.format(serverDate);
            this.fechaContratacion = formatter.format(customSFormatter.parse(modificationDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // JSON responses carry no timeout, so it is always 1 here.
        timeout = 1; //Set as default

        //Accounts
        JSONArray accountsJSON = json.getJSONArray("accounts");
        // The SPEI account object is optional, and parseAccounts accepts null for it.
        JSONObject csArray = json.optJSONObject("speiAccount");
        accounts = parseAccounts(accountsJSON, csArray);

        // Parse catalogs.
        catalogs = new Catalog[4];
        catalogVersions = new String[8];
        // Must run before every catalog builder below, because they read catalogVersions,
        // tmVercion and hsVersion when building their text or JSON.
        fillVesionCat(json.getJSONObject("catalogs"));
        parseCatalogos1(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogos4(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogos5(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogos8(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogoTA(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogoDM(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogoSV(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogoMS(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        parseCatalogoTM(json.getJSONObject("catalogs").getJSONObject("catalogos"));

        //Via
        via = "3";

        //Instrument security
        String instrumentSec = json.getString("securityInstrumentState");

        // Only the exact text "ACTIVE" maps to "A1". Every other value, including a different
        // case, becomes "BL".
        if ("ACTIVE".equals(instrumentSec))
            estatusInstrumento = "A1";
        else
            estatusInstrumento = "BL";

        // companiaTelCliente
        companiaTelCliente = json.getString("mobilePhoneCompany");
        // emailCliente
        emailCliente = json.getString("email");
        // parametro tipo de cliente
        perfilCliente = json.getString("profile");
        alertIndicator = json.getString("alertIndicator");
        // parseCs later writes this value into each account entry.
        setalertIndicator(json.getString("alertIndicator"));

        // The profile names are mapped to the codes the frame uses. An unlisted value is kept as
        // it arrived.
        if ("ADVANCED".equals(perfilCliente))
            perfilCliente = "MF03";
        else if ("BASIC".equals(perfilCliente))
            perfilCliente = "MF01";
        else if ("LIMITED".equals(perfilCliente))
            perfilCliente = "MF02";
        // parametro para tipo de seguridad
        insSeguridadCliente = json.getString("securityInstrument");

        // Known security instrument names become two-character codes. Any other value is left
        // unchanged.
        if ("TOKEN_T1_GO3".equals(insSeguridadCliente))
            insSeguridadCliente = "T1";
        else if ("TOKEN_T6_OCRA".equals(insSeguridadCliente))
            insSeguridadCliente = "T6";
        else if ("TOKEN_T3_DP270".equals(insSeguridadCliente))
            insSeguridadCliente = "T3";
        else if ("SOFTWARE_TOKEN".equals(insSeguridadCliente))
            insSeguridadCliente = "S1";
        else if ("TOKEN_T7".equals(insSeguridadCliente))
            insSeguridadCliente = "T7";

        // Lista de rapidos vacia
        jsonRapidos = "{\"rapidas\":[]}";
        Session.getInstance(SuiteApp.appContext).parseRapidosJson(jsonRapidos);

        estatusServicio = json.getString("state");
        nombreCliente = json.getString("name");

        // Null when the catalogs have no autenticacion object, and Session receives that null.
        autenticacionJson = getcatalogoAutenticacion(json.getJSONObject("catalogs").getJSONObject("catalogos"));
        Session.getInstance(SuiteApp.appContext).setAuthenticationJson(autenticacionJson);

        /*Tokens de Seguridad*/
        if (Server.SIMULATION) {
            // In simulation mode both biometric values are fixed at "002", and nothing is written
            // to the public config or to Session.
            biometricFacial = "002";
            biometricVoice = "002";


        } else {
            /****
             * Aqui los recibimos desde la trama JSON.
             */
            biometricFacial = json.getString("biometricFacial");
            // An empty value from the server falls back to "000", the same default the fields
            // start with.
            biometricVoice = json.getString("biometricVoice");

            /*Validamos los tokens; si son nulos se setean como no recibidos por default*/
            if (TextUtils.isEmpty(biometricFacial)) {
                biometricFacial = "000";
            }
            if (TextUtils.isEmpty(biometricVoice)) {
                biometricVoice = "000";
            }
            //Lo guardamos en la configuracion publica
            ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).setBiometricFacial(biometricFacial);
            ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).setBiometricVoice(biometricVoice);
            //Session: aqui habilitamos los tokens para usar en cuanto finalice login.
            Session.getInstance(SuiteApp.appContext).setBiometricFacial(biometricFacial);
            Session.getInstance(SuiteApp.appContext).setBiometricVoice(biometricVoice);

            /*Log De verificacion*/
            if (Server.ALLOW_LOG)
                Log.w("_Comunes", "bFacial: " + biometricFacial);
            if (Server.ALLOW_LOG)
                Log.w("_Comunes", "bVoice: " + biometricVoice);
        }

        // catTelefonicas was filled by parseCatalogoTM above, so it stays null when catalogoTM was
        // missing or empty.
        if(!estatusServicio.equalsIgnoreCase("A1")){
            if (!Tools.isEmptyOrNull(catTelefonicas)) {
                Session.getInstance(SuiteApp.appContext).saveCatalogoCompaniasTelefonicas(catTelefonicas);
            }
        }

        if(estatusServicio.equalsIgnoreCase("A1")) {
            // The key is read as "campaings". Any present array, even an empty one, sets "SI".
            JSONArray campaigns = json.optJSONArray("campaings");
            JSONArray offers = json.optJSONArray("offers");
            if (campaigns != null)
                candidatoPromociones = "SI";
            else
                candidatoPromociones = "";

            if (candidatoPromociones.compareTo("SI") == 0) {
                JSONObject campania = new JSONObject();
                JSONArray campanias = new JSONArray();

                // Each campaign is rewritten into the promotions format Session parses, with
                // cveCamp, desOferta, monto, carrusel, tarjeta, prioridad, indicator, imagen and,
                // for some keys, the SV fields. Only the first entry of the campaign's offers
                // array is used, and it must exist.
                for(int i = 0; i < campaigns.length(); i++){
                    JSONObject campaniaObject = new JSONObject();
                    JSONObject campaign = campaigns.getJSONObject(i);

                    campaniaObject.put("cveCamp",campaign.opt("id"));
                    campaniaObject.put("desOferta",campaign.opt("actionLineDescription"));
                    // The amount comes from offers[0].amountOffer.amount. A missing offers array
                    // or amountOffer throws JSONException out of process.
                    campaniaObject.put("monto",campaign.getJSONArray("offers").getJSONObject(0).getJSONObject("amountOffer").opt("amount"));
                    campaniaObject.put("carrusel","SI");

                    // For ids starting with "0133", the SV fields come from the oneClick object
                    // under offers[0].contract.iproduct. A missing oneClick or missing fields give
                    // "".
                    if(String.valueOf(campaign.opt("id")).substring(0,4).equals("0133")){
                        JSONObject iproduct = campaign.getJSONArray("offers").getJSONObject(0).getJSONObject("contract").getJSONObject("iproduct");
                        JSONObject oneClick = (JSONObject) iproduct.opt("oneClick");
                        if (oneClick == null) oneClick = new JSONObject();
                        campaniaObject.put("idSV", oneClick.opt("id")!=null ? oneClick.opt("id"): "");
                        campaniaObject.put("codeSV", oneClick.opt("code")!=null ? oneClick.opt("code"): "");
                        campaniaObject.put("descriptionSV", oneClick.opt("description")!=null ? oneClick.opt("description"): "");
                    }
                    // The card number comes from offers[0].replyOffer. Any exception, such as a
                    // missing replyOffer, stores "0" instead.
                    try{
                        JSONObject replyOffer = campaign.getJSONArray("offers").getJSONObject(0).getJSONObject("replyOffer");
                        if(replyOffer.equals(null))
                        {
                            campaniaObject.put("tarjeta","0");
                        }else {
                            campaniaObject.put("tarjeta",replyOffer.opt("cardNumber"));
                        }
                    }catch (Exception e){
                        campaniaObject.put("tarjeta","0");
                    }

                    // A missing or JSON null indPri is stored as priority "0".
                    if(campaign.getJSONArray("offers").getJSONObject(0).isNull("indPri")){
                        campaniaObject.put("prioridad","0");
                    }else{
                        campaniaObject.put("prioridad",campaign.getJSONArray("offers").getJSONObject(0).opt("indPri"));
                    }

                    // A missing, null or empty shippingIndicator defaults to "S".
                    if(campaign.getJSONArray("offers").getJSONObject(0).isNull("shippingIndicator")||campaign.getJSONArray("offers").getJSONObject(0).opt("shippingIndicator").equals("")){
                        campaniaObject.put("indicator","S");
                    }else{
                        campaniaObject.put("indicator",campaign.getJSONArray("offers").getJSONObject(0).opt("shippingIndicator"));
                    }

                    // A missing, null or empty image defaults to "000".
                    if(campaign.isNull("image")||campaign.opt("image").equals("")){
                        campaniaObject.put("imagen","000");
                    }else{
                        campaniaObject.put("imagen",campaign.opt("image"));
                    }

                    campanias.put(campaniaObject);
                }
                campania.put("campanias",campanias);

                //Parseo del JSON
                jSonPromociones = campania.toString();
                Session.getInstance(SuiteApp.appContext).parsePromocionesJson(jSonPromociones);
            }else {
                //Parseo del JSON
                Session.getInstance(SuiteApp.appContext).parsePromocionesJson(null);
                final ArrayList<Campania> promociones = parseListaPromociones(null);
                this.listaPromocionesJSON = promociones;
            }

            //Contrato BBVALINK
            contratoBBVAlink = "FALSE";
            final String tendero = null;
            marcaTendero = parseMarcaTendero(tendero);
        }

        if(estatusServicio.equalsIgnoreCase("A1")) {
            // The Session lists are reset before parseCs, as in frame mode, so only accounts from
            // this response end up there.
            Session.setListA(new ArrayList<>());
            Session.setListB(new ArrayList<>());

            parseCs(accounts);
        }

        if (estatusServicio.equalsIgnoreCase("A1")) {
            // optString gives "" when catalogoHS is missing, which leaves hsJson null. Otherwise
            // the raw array text is wrapped as
            // {"horariosOperacion":[...],"version":"<hsVersion>"}.
            String catalogoHS = json.getJSONObject("catalogs").getJSONObject("catalogos").optString("catalogoHS");
            if (!TextUtils.isEmpty(catalogoHS))
                hsJson = "{\"horariosOperacion\":" + catalogoHS + ",\"version\":\"" + hsVersion + "\"}";
            else
                hsJson = null;

            if (!Tools.isEmptyOrNull(hsJson))
                Session.getInstance(SuiteApp.appContext).saveCatalogoHorasServicio(hsJson);
            if (Server.ALLOW_LOG)
                Log.e("switch value", String.valueOf(Session.getSwitchSPEI()));
        }

        // limiteOperacion was set by fillVesionCat from the LO key. A missing key would have
        // thrown there already, so by this point it holds server text, which is divided by 100.
        final double limiteOperacion = Double.parseDouble(this.limiteOperacion) / 100;
        Autenticacion.getInstance().setLimiteOperacion(limiteOperacion);
    }

    /**
     * Rebuilds the CS JSON that the frame delivers directly, with one object per account, and
     * hands it to Session.parserCS. Currency is always "MX" and concepto is always empty. Null
     * SPEI detail values are written as "". Values are appended as they are, without JSON
     * escaping.
     */
    private void parseCs(Account[] accounts) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Account csAccount: accounts) {
            stringBuilder.append("{");
            stringBuilder.append("\"numeroTarjeta\":\"").append(csAccount.getNumber()).append("\",");
            stringBuilder.append("\"saldo\":\"").append(csAccount.getBalance()).append("\",");
            stringBuilder.append("\"visible\":\"").append(csAccount.isVisible() ? "SI" : "NO").append("\",");
            stringBuilder.append("\"mancomunada\":\"").append(csAccount.isMancomunada() ? "SI" : "NO").append("\",");
            stringBuilder.append("\"moneda").append("\":\"MX").append("\",");
            stringBuilder.append("\"tipoCuenta\":\"").append(csAccount.getType()).append("\",");
            stringBuilder.append("\"concepto").append("\":\"").append("\",");
            stringBuilder.append("\"alias\":\"").append(csAccount.getAlias()).append("\",");
            stringBuilder.append("\"celularAsociado\":\"").append(csAccount.getCelularAsociado()==null?"":csAccount.getCelularAsociado()).append("\",");
            stringBuilder.append("\"codigoCompania\":\"").append(csAccount.getCodigoCompania()==null?"":csAccount.getCodigoCompania()).append("\",");
            stringBuilder.append("\"descripcionCompania\":\"").append(csAccount.getDescripcionCompania()==null?"":csAccount.getDescripcionCompania()).append("\",");
            stringBuilder.append("\"fechaUltimaModificacion\":\"").append(csAccount.getFechaUltimaModificacion()==null?"":csAccount.getFechaUltimaModificacion()).append("\",");
            stringBuilder.append("\"indicadorSPEI\":\"").append(csAccount.getIndicadorSPEI()).append("\",");
            stringBuilder.append("\"status\":\"").append(csAccount.getStatus()).append("\",");
            stringBuilder.append("\"alertIndicator\":\"").append(alertIndicator).append("\"");
            stringBuilder.append("},");
        }
        // Each object is followed by a comma, so the last one is removed. Two accounts give
        // "{...},{...}". With no accounts the builder is empty and nothing is removed, which gives
        // "cuentas":[].
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // The switch comes from the speiAccount object read in parseAccounts. A missing or empty
        // value becomes "FALSE".
        String switchCS = (switchSpey != null && !"".equals(switchSpey)) ? switchSpey : "FALSE";
        csJson = "{\"cuentas\":[" + stringBuilder + "],\"switch\":\"" + switchCS + "\"}";

        if (!Tools.isEmptyOrNull(csJson))
            Session.getInstance(SuiteApp.appContext).parserCS(csJson);
    }

    /**
     * @param serverResponse - El objeto de catalogos del server
     * @throws JSONException
     */
    private void fillVesionCat(JSONObject serverResponse) throws JSONException {
        // Only the first element of versiones is read. Every key below is required, so any missing
        // one throws JSONException and stops process before any catalog is built.
        JSONArray jsonArray = serverResponse.getJSONArray("versiones");
        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
        // Versions go into the same slots as in frame mode: 0 to 3 for catalogs 1, 4, 5 and 8, and
        // 4 to 7 for TA, DM, SV and MS. The TM and HS versions go into their own fields.
        catalogVersions[0] = jsonObject.getString("verCatalogo1");
        catalogVersions[1] = jsonObject.getString("verCatalogo4");
        catalogVersions[2] = jsonObject.getString("verCatalogo5");
        catalogVersions[4] = jsonObject.getString("verCatalogoTA");
        catalogVersions[5] = jsonObject.getString("verCatalogoDM");
        catalogVersions[6] = jsonObject.getString("verCatalogoSV");
        catalogVersions[7] = jsonObject.getString("verCatalogoMS");
        tmVercion = jsonObject.getString("verCatalogoTM");
        hsVersion = jsonObject.getString("verCatalogoHS");
        catalogVersions[3] = jsonObject.getString("verCatalogo8");
        // LO is read from the versions object and used as the operation limit at the end of
        // process.
        limiteOperacion = jsonObject.getString("LO");
    }

    /**
     * A missing or empty catalogoSV leaves catalogoConvenios null. Otherwise each entry becomes
     * *CI..*MG..*NM..*OR.. in the order parseConvenioCatalog reads.
     */
    private void parseCatalogoSV(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogoSV");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append("*").append("CI").append(catalogoObject.getString("convenioCIE"));
            parse.append("*").append("MG").append(catalogoObject.getString("imagen"));
            parse.append("*").append("NM").append(catalogoObject.getString("nombre"));
            parse.append("*").append("OR").append(catalogoObject.getString("orden"));
            ++size;
        }
        // The count is the number of entries appended, so for two entries the text is VE, then the
        // SV version, then *OC2, then the entries. This reuses the frame parser rather than
        // building Convenio objects directly.
        String stringEnd = "VE" + catalogVersions[6] + "*OC" + size + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogoConvenios = parseConvenioCatalog(parserTrama);
    }

    /**
     * Same conversion as parseCatalogoSV, using OA, MG, CV and OR for the SPEI parser. Because
     * parseSpeiCatalog catches its own failures, a bad entry leaves catalogoMantenimientoSPEI and
     * speiCatalog null instead of throwing.
     */
    private void parseCatalogoMS(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogoMS");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append("*").append("OA").append(catalogoObject.getString("nombre"));
            parse.append("*").append("MG").append(catalogoObject.getString("imagen"));
            parse.append("*").append("CV").append(catalogoObject.getString("clave"));
            parse.append("*").append("OR").append(catalogoObject.getString("orden"));
            ++size;
        }
        String stringEnd = "VE" + catalogVersions[7] + "*OC" + size + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogoMantenimientoSPEI = parseSpeiCatalog(parserTrama);
    }

    /**
     * Builds JSON, not frame text, in the form
     * {"telefonicasMantenimiento":[{"companiaCelular":..,"nombreImagen":..},...],"versionCatTelefonico":"<tmVercion>"}.
     * A missing or empty array leaves catTelefonicas null.
     */
    private void parseCatalogoTM(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        JSONArray catalogo = serverResponse.optJSONArray("catalogoTM");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append("{\"companiaCelular\":").append("\"").append(catalogoObject.getString("companiaCelular")).append("\",");
            parse.append("\"nombreImagen\":").append("\"").append(catalogoObject.getString("nombreImagen")).append("\"},");
        }
        // The array is known to be non-empty here, so there is always a trailing comma to remove.
        parse.deleteCharAt(parse.length() - 1);
        catTelefonicas = "{\"telefonicasMantenimiento\":[" + parse.toString() + "],\"versionCatTelefonico\":\"" + tmVercion + "\"}";
    }

    /**
     * Same conversion as the TA catalog, at version slot 5. A missing or empty array leaves
     * catalogoDineroMovil null.
     */
    private void parseCatalogoDM(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogoDM");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append("*").append("OA").append(catalogoObject.getString("nombre"));
            parse.append("*").append("MG").append(catalogoObject.getString("imagen"));
            parse.append("*").append("CV").append(catalogoObject.getString("clave"));
            parse.append("*").append("IM").append(catalogoObject.getString("importes"));
            parse.append("*").append("OR").append(catalogoObject.getString("orden"));
            ++size;
        }
        String stringEnd = "VE" + catalogVersions[5] + "*OC" + size + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogoDineroMovil = parseCompanyCatalog(parserTrama);
    }

    /**
     * Each entry becomes *OA..*MG..*CV..*IM..*OR.. to match parseCompanyCatalog's read order. The
     * version comes from slot 4, which fillVesionCat filled.
     */
    private void parseCatalogoTA(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogoTA");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append("*").append("OA").append(catalogoObject.getString("nombre"));
            parse.append("*").append("MG").append(catalogoObject.getString("imagen"));
            parse.append("*").append("CV").append(catalogoObject.getString("clave"));
            parse.append("*").append("IM").append(catalogoObject.getString("importes"));
            parse.append("*").append("OR").append(catalogoObject.getString("orden"));
            ++size;
        }
        String stringEnd = "VE" + catalogVersions[4] + "*OC" + size + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogoTA = parseCompanyCatalog(parserTrama);
    }

    /**
     * Builds OC<count>*v1*v2... from the valor strings. For example, ["01-A","02-B"] gives
     * "OC2*01-A*02-B", which parseCatalog turns into 01→A and 02→B. Each valor therefore needs a
     * hyphen.
     */
    private void parseCatalogos1(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogo1");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append(catalogoObject.getString("valor")).append("*");
            ++size;
        }
        // Removes the star after the last value. The early return guarantees at least one value,
        // so there is always one to remove.
        parse.deleteCharAt(parse.length() - 1);
        String stringEnd = "OC" + size + "*" + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogs[0] = parseCatalog(parserTrama);
    }

    /**
     * Same conversion as parseCatalogos1, for catalogo4 into catalogs[1].
     */
    private void parseCatalogos4(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogo4");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append(catalogoObject.getString("valor")).append("*");
            ++size;
        }
        parse.deleteCharAt(parse.length() - 1);
        String stringEnd = "OC" + size + "*" + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogs[1] = parseCatalog(parserTrama);
    }

    /**
     * Same conversion as parseCatalogos1, for catalogo5 into catalogs[2].
     */
    private void parseCatalogos5(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogo5");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append(catalogoObject.getString("valor")).append("*");
            ++size;
        }
        parse.deleteCharAt(parse.length() - 1);
        String stringEnd = "OC" + size + "*" + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogs[2] = parseCatalog(parserTrama);
    }

    /**
     * Same conversion as parseCatalogos1, for catalogo8 into catalogs[3].
     */
    private void parseCatalogos8(JSONObject serverResponse) throws JSONException, IOException, ParsingException {
        int size = 0;
        JSONArray catalogo = serverResponse.optJSONArray("catalogo8");
        if (catalogo == null || catalogo.length() < 1)
            return;
        StringBuilder parse = new StringBuilder();
        for (int i = 0; i < catalogo.length(); i++) {
            JSONObject catalogoObject = catalogo.getJSONObject(i);
            parse.append(catalogoObject.getString("valor")).append("*");
            ++size;
        }
        parse.deleteCharAt(parse.length() - 1);
        String stringEnd = "OC" + size + "*" + parse.toString();
        StringReader input = new StringReader(stringEnd);
        Parser parserTrama = new Parser(input);
        catalogs[3] = parseCatalog(parserTrama);
    }

    /**
     * Obtiene el json autenticacion
     *
     * @param serverResponse objeto de catalogos
     * @return el json de perfiles de autenticacion, o null si no viene
     * @throws JSONException
     */
    private String getcatalogoAutenticacion(JSONObject serverResponse) throws JSONException {
        // Without an autenticacion object the result is null. When it is present, the recortado,
        // basico and avanzado arrays are all required.
        if (serverResponse.optJSONObject("autenticacion") == null)
            return null;

        String perfilarray;
        String perfilRecortado;
        String perfilBasico;
        String perfilAvanzado;
        perfilRecortado = "{\"recortado\":" + serverResponse.getJSONObject("autenticacion").getJSONArray("recortado").toString() + "},";
        perfilBasico = "{\"basico\":" + serverResponse.getJSONObject("autenticacion").getJSONArray("basico").toString() + "},";
        perfilAvanzado = "{\"avanzado\":" + serverResponse.getJSONObject("autenticacion").getJSONArray("avanzado").toString() + "}";
        // The three arrays are wrapped as one-key objects in a perfil array, together with a fixed
        // version string. This gives the same shape as the AU value in frame mode.
        perfilarray = "{\"perfil\":[" + perfilRecortado + perfilBasico + perfilAvanzado + "],\"version\":\"31\"}";

        return perfilarray;
    }

    /**
     * Turns each accounts entry into an Account. getTipo takes the number and status from the
     * first account-type key found. Joint, type, balance, visibility, date, currency and SPEI
     * phone data are then filled from productBase and csArray. Entries whose product has a
     * heritage object, or where none of getTipo's keys is found, are skipped. An account without
     * productBase is still added, with only alias, number and status set. As a side effect,
     * switchSpey is set for parseCs.
     */
    private Account[] parseAccounts(final JSONArray accountsJson, JSONObject csArray)
            throws JSONException
    {
        List<Account> accounts = new ArrayList<Account>();
        // The selected balance object, cleared for each account
        JSONObject amountObject = null;

        for (int i = 0; i < accountsJson.length(); i++) {
            Account auxAccount = new Account();
            JSONObject product = accountsJson.getJSONObject(i).getJSONObject("product");
            if (product.optJSONObject("heritage") == null) {
                JSONObject type = getTipo(product, auxAccount);
                String alias = "";
                // The alias is shortName unless it is missing or the literal text "null", in which
                // case it is "".
                if (type != null && type.getString("shortName") != null && !type.getString("shortName").equals("null")) {
                    alias = type.getString("shortName");
                } else {
                    alias = "";
                }
                if (type != null) {
                    auxAccount.setAlias(alias);

                    String indicatorJointAccount = type.optString("indicatorJointAccount", null);
                    // Only "C" marks the account as joint.
                    if ("C".equals(indicatorJointAccount))
                        auxAccount.setMancomunada(true);
                    else
                        auxAccount.setMancomunada(false);

                    JSONObject productBase = type.optJSONObject("productBase");
                    if (productBase != null) {

                        // For mobile accounts this reads "CE", because getTipo has already
                        // replaced the type in the JSON.
                        String typeProduct = productBase.getString("type");
                        auxAccount.setType(typeProduct);

                        JSONObject balance = productBase.getJSONObject("balance");
                        if (balance != null) {
                            // Reset for each account, so a balance from the previous account
                            // cannot carry over.
                            amountObject = null;
                            // Types outside these lists leave amountObject null, so no balance
                            // is set.
                            if ("AH".equals(typeProduct) || "LI".equals(typeProduct) || "CH".equals(typeProduct) || "IN".equals(typeProduct) || "CE".equals(typeProduct))
                                amountObject = balance.getJSONObject("availableBalance");
                            else if ("TC".equals(typeProduct)) {
                                // For credit cards, an availableBalance amount of the literal text
                                // "null" falls back to currentBalance.
                                amountObject = balance.getJSONObject("availableBalance");
                                if (amountObject.getString("amount").equals("null"))
                                    amountObject = balance.getJSONObject("currentBalance");
                            }

                            /*
                             * En el caso de PT no debe tener monto y al hacer el
                             * parse tiene un valor que no debe tener, por ello al
                             * ser tipoP.
                             */
                            if (!"PT".equals(typeProduct) && amountObject != null)
                                auxAccount.setBalance(amountObject.getDouble("amount"));
                        }

                        String shaftAccountIndicator = productBase.optString("shaftAccountIndicator", null);
                        // Only "O" makes the account visible. A missing indicator hides it.
                        if ("O".equals(shaftAccountIndicator))
                            auxAccount.setVisible(true);
                        else
                            auxAccount.setVisible(false);


                        // Uses the ddMMyyyy serverDate that process set before calling this
                        // method. It is null if the server date failed to parse.
                        auxAccount.setDate(serverDate);
                        auxAccount.setCurrency("MX"); //No viene en el JSON

                        auxAccount.setIndicadorSPEI("FALSE");
                        if (csArray != null) {
                            JSONArray accountsCS = csArray.optJSONArray("cuentas");
                            // The same switch value is read again for each account, so the last
                            // read wins. It is only set when productBase exists.
                            switchSpey = csArray.optString("switch");
                            if (accountsCS != null) {
                                for (int j = 0; j < accountsCS.length(); j++) {
                                    JSONObject nextEntry = accountsCS.getJSONObject(j);
                                    if (nextEntry != null) {
                                        String speyAccount = nextEntry.optString("numeroCuenta");
                                        // Mobile accounts, whose type is CE, and accounts whose
                                        // number is the literal text "null" are never matched
                                        // against SPEI entries.
                                        if (!auxAccount.getNumber().equals("null") && !productBase.getString("type").equals("CE")) {
                                            // Matches when the account number from index 15 onward
                                            // equals numeroCuenta from index 13 onward. For
                                            // example, a 20-character account number and an
                                            // 18-character numeroCuenta are compared by their last
                                            // five characters.
                                            if (auxAccount.getNumber().substring(15).equals(speyAccount.substring(13))) {
                                                auxAccount.setCelularAsociado(nextEntry.getString("telefono"));
                                                auxAccount.setCodigoCompania(nextEntry.getString("codigoCompania"));
                                                auxAccount.setDescripcionCompania(nextEntry.getString("descripcionCompania"));
                                                auxAccount.setFechaUltimaModificacion(nextEntry.getString("fechaUltimaModificacion"));
                                                // Every matching entry copies its phone and company
                                                // data, so a later match overwrites an earlier one.
                                                // The SPEI indicator is "TRUE" only when the phone
                                                // is non-empty.
                                                if (nextEntry.getString("telefono").equals(""))
                                                    auxAccount.setIndicadorSPEI("FALSE");
                                                else
                                                    auxAccount.setIndicadorSPEI("TRUE");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (product.optJSONObject("heritage") != null) {
                        auxAccount.setType("PT");
                        auxAccount.setBalance(0);
                    }

                    accounts.add(auxAccount);
                }
            }
        }
        // Returns only the accounts that were kept, so the result can be shorter than the input
        // array.
        return accounts.toArray(new Account[accounts.size()]);
    }

    private JSONObject getTipo(JSONObject parentObject, Account account) throws JSONException {
        JSONObject jSonTipo = null;

        // The keys are tried in this order and the first one present wins, so a product with both
        // checkAccount and savingAccount is treated as a check account.
        final String[] accountKeys = {"checkAccount", "savingAccount", "creditCard", "mobileAccount", "investment", "libretonAccount", "heritage"};
        String accountNumber = null, status = null;

        for (String keyName : accountKeys) {
            jSonTipo = parentObject.optJSONObject(keyName);
            if (jSonTipo != null) {
                // The number comes from cellphoneNumber for mobile accounts and from number for
                // heritage and investment. For every other type it comes from accountNumber, or
                // from cardNumber when accountNumber is empty.
                if ("mobileAccount".equals(keyName))
                    accountNumber = jSonTipo.optString("cellphoneNumber");
                else if ("heritage".equals(keyName) || "investment".equals(keyName))
                    accountNumber = jSonTipo.optString("number");
                else {
                    accountNumber = jSonTipo.optString("accountNumber");
                    if(TextUtils.isEmpty(accountNumber)) accountNumber = jSonTipo.optString("cardNumber");
                }
                if ("mobileAccount".equals(keyName)) {
                    JSONObject productbase = jSonTipo.optJSONObject("productBase");
                    if (productbase != null) {
                        // Changes the caller's JSON so that productBase.type reads "CE" for every
                        // mobile account, whatever the server sent. parseAccounts depends on this
                        // when it reads the type.
                        productbase.remove("type");
                        if ("mobileAccount".equals(keyName))
                            productbase.put("type", "CE");
                    }
                }

                if ("savingAccount".equals(keyName)) {
                    JSONObject productbase = jSonTipo.optJSONObject("productBase");
                    if (productbase != null) {
                        // Only savings accounts get a status, taken from productBase.status. For
                        // every other type the status is set to null.
                        status = productbase.getString("status");
                    }
                }

                account.setStatus(status);
                account.setNumber(accountNumber);
                break;
            }
        }
        // Returns the matched sub-object, or null when no key matched. In that case the account's
        // status and number are left untouched and parseAccounts drops the entry.
        return jSonTipo;
    }

    /**
     * @return the tsec - tsec code
     */
    public String getTsec() {
        // Returns "" until setTsec stores a value, since the field starts empty rather than null.
        return tsec;
    }

    /**
     * @param tsec The tsec code
     *             Set tsec as String
     */
    public void setTsec(String tsec) {
        this.tsec = tsec;
    }
}
