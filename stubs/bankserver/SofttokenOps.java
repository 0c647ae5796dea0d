/*
 * Part of the stand-in bank server (see BankServer and BmovilService, which hands these on): the
 * soft token contracting operations of the mobile banking family. They answer from the "bmovil"
 * seed section: its users (phone, status, instrument, alerts ...) and its "softtoken" part: the
 * cards that may contract a token (number, phone, NIP, CVV, serial of the token already assigned,
 * physical device), the enrolment switch, the type of token given and the terms of use. The codes
 * of a token are checked against the token as the bank holds it: a Cronto token's keys are in the
 * "cronto" section (CrontoService); the bank holds no keys of the S1/S2 soft tokens (their
 * provisioning can't run here), so their codes are refused.
 *
 * JSON operations of "/mbhxp" (fields already decrypted by BmovilService):
 *   consultaTarjetaST (56), autenticacionST (57), consultaTerminosDeUso (65),
 *   reenvioClaveActivacion (291), consultaEstatusMantenimiento (45), solicitudST (63),
 *   finalizarContratacionST (61), sincronizacionExportacionST (104).
 * Tagged operations of "/mbhxp": sincronizacionToken (59), exportacionToken (58).
 * Service operations (JSON bodies), answered in the service envelope
 * {"status":{"code":200,..},"response":{..}}, a refusal as {"status":<http>,"errorCode":..,
 * "description":..}: "/arq/enrolamiento/estado" (179): {"phoneNumber","cardNumber"};
 * "/arq/token/sincronizacion" (183): the card, phone, token name and two codes;
 * "/arq/token/autenticacion" (180): the card, phone, NIP and CVV; the end of the contracting
 * (181), which shares the activation's path "/mbhxp" (servicio).
 *
 * Three wrong NIP or CVV in a row block the card (57, 180; the service then refuses it). A
 * contracting is finished (61, 181) only while the user's service waits for it (status PS) and
 * with a code of the user's token; it leaves the service active (A1) on the device whose IUM was
 * sent.
 */
package bankserver;

import static bankserver.Exchange.text;
import static bankserver.Exchange.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

final class SofttokenOps {

    private static final int MAX_INTENTOS = 3;

    private SofttokenOps() {
    }

    /** Answers an operation of "/mbhxp"; false when the code is none of the soft token's. */
    static boolean operation(Exchange ex, String code, Map<String, String> params, boolean json, JsonObject state) throws IOException {
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        switch (code) {
            case "consultaTarjetaST": consultaTarjeta(ex, params, bmovil); return true;
            case "autenticacionST": autenticacion(ex, params, bmovil); return true;
            case "consultaTerminosDeUso": terminos(ex, bmovil); return true;
            case "reenvioClaveActivacion": reenvioClave(ex, params, bmovil); return true;
            case "consultaEstatusMantenimiento": estatusMantenimiento(ex, params, bmovil); return true;
            case "solicitudST": solicitud(ex, params, bmovil); return true;
            case "finalizarContratacionST": finalizaContratacion(ex, params, state); return true;
            case "sincronizacionExportacionST": sincronizacionExportacion(ex, params, state); return true;
            case "sincronizacionToken": sincronizacion(ex, params, state); return true;
            case "exportacionToken": exportacion(ex, params, bmovil); return true;
            default: return false;
        }
    }

    /**
     * The end of the contracting through the service (181, which shares the activation's code
     * and path): a JSON body with cellphoneNumber, cardNumber, ium and otp (a code of the token);
     * false when the body is not that.
     */
    static boolean servicio(Exchange ex, JsonObject state) throws IOException {
        JsonObject body;
        try {
            body = ex.json();
        } catch (RuntimeException e) {
            return false;
        }
        if (!body.has("otp") || !body.has("cardNumber")) {
            return false;
        }
        String[] refusal = finaliza(state, text(body, "cellphoneNumber"), text(body, "cardNumber"),
                text(body, "ium"), text(body, "otp"));
        if (refusal != null) {
            refuse(ex, 409, 409, refusal[0], refusal[1]);
            return true;
        }
        JsonObject response = new JsonObject();
        response.addProperty("state", "A1");
        ex.replyEnvelope(response);
        return true;
    }

    /** Answers a service operation; false when the path is none of the soft token's. */
    static boolean arq(Exchange ex, JsonObject state) throws IOException {
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        switch (ex.subPath()) {
            case "/arq/enrolamiento/estado": estadoEnrolamiento(ex, state); return true;
            case "/arq/token/sincronizacion": sincronizacionServicio(ex, state); return true;
            case "/arq/token/autenticacion": autenticacionServicio(ex, state); return true;
            default: return false;
        }
    }

    /** Consulta de tarjeta (56): numeroTelefono, numeroTarjeta; the state of the card's owner. */
    private static void consultaTarjeta(Exchange ex, Map<String, String> params, JsonObject bmovil) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        JsonObject card = card(bmovil, value(params, "numeroTelefono"), value(params, "numeroTarjeta"));
        if (user == null || card == null) {
            error(ex, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        JsonObject softtoken = bmovil.getAsJsonObject("softtoken");
        JsonObject alertas = user.getAsJsonObject("alertas");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("estatusBmovil", text(user, "status"));
        values.put("tipoInstrumento", text(user, "instrument"));
        values.put("estatusDispositivo", text(user, "instrumentStatus"));
        values.put("numSerieToken", text(card, "tokenSerial"));
        values.put("dispositivoFisico", text(card, "physicalDevice"));
        values.put("switchEnrolamiento", text(softtoken, "enrollSwitch"));
        values.put("indicadorContratacion", "A1".equals(text(user, "status")) ? "S" : "N");
        values.put("correoElectronico", text(user, "email"));
        values.put("companiaAlertas", text(alertas, "compania"));
        values.put("numeroCliente", text(user, "clientNumber"));
        values.put("nombreCliente", text(user, "name"));
        values.put("validacionAlertas", text(alertas, "validacion"));
        values.put("numeroAlertas", text(alertas, "numero"));
        ok(ex, values);
    }

    /**
     * Autenticacion (57): numeroCelular, numeroTarjeta, codigoNIP, codigoCVV2; checks the card's
     * NIP and CVV and assigns the user a soft token waiting for its activation.
     */
    private static void autenticacion(Exchange ex, Map<String, String> params, JsonObject bmovil) throws IOException {
        String phone = value(params, "numeroCelular");
        JsonObject user = user(bmovil, phone);
        JsonObject card = card(bmovil, phone, value(params, "numeroTarjeta"));
        String[] refusal = user == null || card == null ? NO_CORRESPONDE
                : nipCvv(card, value(params, "codigoNIP"), value(params, "codigoCVV2"));
        if (refusal != null) {
            error(ex, refusal[0], refusal[1]);
            return;
        }
        String tipo = asigna(bmovil, user, card, phone, "");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("tipoToken", tipo);
        values.put("nombreToken", text(card, "tokenName"));
        values.put("numeroSerie", text(card, "tokenSerial"));
        ok(ex, values);
    }

    /**
     * Autenticacion del token (180, service): cellphoneNumber, cardNumber, nip and cvv2 (a Cuenta
     * Digital's client sends them blank, with the key texted by 182 as digitalAccountOtp) and otp
     * (a code of the user's token, when the app asked for it). Answers the token the bank holds
     * for the card: its Cronto token ("cronto" section), or else a soft token assigned to it,
     * waiting for its activation.
     */
    private static void autenticacionServicio(Exchange ex, JsonObject state) throws IOException {
        JsonObject body = body(ex);
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        String phone = text(body, "cellphoneNumber");
        JsonObject user = user(bmovil, phone);
        JsonObject card = card(bmovil, phone, text(body, "cardNumber"));
        String nip = text(body, "nip");
        String cvv = text(body, "cvv2");
        String otp = text(body, "otp");
        String[] refusal = user == null || card == null ? NO_CORRESPONDE
                : !nip.isEmpty() || !cvv.isEmpty() ? nipCvv(card, nip, cvv)
                : user.has("claveOTPDigital") && text(user, "claveOTPDigital").equals(text(body, "digitalAccountOtp")) ? null
                : new String[] {"MBK0407", "La clave no es correcta"};
        if (refusal == null && !otp.isEmpty() && !codigoDelToken(state, phone, otp)
                && !(user.has("token") && otp.equals(text(user.getAsJsonObject("token"), "otp")))) {
            refusal = new String[] {"MBK0503", "El codigo del token no es correcto"};
        }
        if (refusal != null) {
            refuse(ex, 409, 409, refusal[0], refusal[1]);
            return;
        }
        CrontoService.Token cronto = CrontoService.token(state, phone);
        asigna(bmovil, user, card, phone, cronto == null || !cronto.text("numeroTarjeta").equals(text(card, "number"))
                ? "" : cronto.text("numeroSerie"));
        JsonObject response = new JsonObject();
        response.addProperty("serialNumber", text(card, "tokenSerial"));
        response.addProperty("tokenNumber", text(card, "tokenName"));
        ex.replyEnvelope(response);
    }

    private static final String[] NO_CORRESPONDE = {"MBK0401", "La tarjeta no corresponde al numero de celular"};

    /**
     * Checks the card's NIP and CVV; three wrong in a row block the card. Gives the refusal, or
     * null.
     */
    private static String[] nipCvv(JsonObject card, String nip, String cvv) {
        int intentos = card.has("intentos") ? card.get("intentos").getAsInt() : 0;
        if (intentos >= MAX_INTENTOS) {
            return new String[] {"MBK0404", "Tarjeta bloqueada por intentos fallidos"};
        }
        if (!text(card, "nip").equals(nip) || !text(card, "cvv").equals(cvv)) {
            card.addProperty("intentos", intentos + 1);
            return !text(card, "nip").equals(nip) ? new String[] {"MBK0402", "NIP incorrecto"}
                    : new String[] {"MBK0403", "CVV incorrecto"};
        }
        card.addProperty("intentos", 0);
        return null;
    }

    /**
     * Gives the card's owner a token named after the phone: its Cronto token when it has one
     * (that serial), else a soft token (of the type the bank gives) waiting for its activation;
     * gives its type.
     */
    private static String asigna(JsonObject bmovil, JsonObject user, JsonObject card, String phone, String crontoSerial) {
        card.addProperty("tokenName", "Token " + phone.substring(Math.max(0, phone.length() - 4)));
        if (!crontoSerial.isEmpty()) {
            card.addProperty("tokenSerial", crontoSerial);
            return "T7";
        }
        if (text(card, "tokenSerial").isEmpty()) {
            card.addProperty("tokenSerial", "ST" + phone);
        }
        String tipo = text(bmovil.getAsJsonObject("softtoken"), "tokenType");
        user.addProperty("instrument", tipo);
        user.addProperty("instrumentStatus", "PA");
        return tipo;
    }

    /** Terminos de uso (65): the terms as HTML. */
    private static void terminos(Exchange ex, JsonObject bmovil) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("terminosHtml", text(bmovil.getAsJsonObject("softtoken"), "terms"));
        ok(ex, values);
    }

    /** Reenvio de clave (291): numeroTelefono; only a token waiting for activation has a key. */
    private static void reenvioClave(Exchange ex, Map<String, String> params, JsonObject bmovil) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        if (user == null || !"PA".equals(text(user, "instrumentStatus"))) {
            error(ex, "MBK0405", "No hay una activacion pendiente");
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("descripcionMensaje", "SE REENVIO CORRECTAMENTE EL MENSAJE");
        ok(ex, values);
    }

    /**
     * Consulta de estatus de mantenimiento (45): numeroTelefono (and the versions of the catalogs
     * the app holds); the state of the user's service and security instrument.
     */
    private static void estatusMantenimiento(Exchange ex, Map<String, String> params, JsonObject bmovil) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        if (user == null) {
            error(ex, "MBK0101", "Usuario no registrado");
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("estatusServicio", text(user, "status"));
        values.put("nombreCliente", text(user, "name"));
        values.put("numeroCliente", text(user, "clientNumber"));
        values.put("companiaCelular", text(user, "company"));
        values.put("emailCliente", text(user, "email"));
        values.put("perfilCliente", text(user, "profile"));
        values.put("estatusAlertas", text(user.getAsJsonObject("alertas"), "validacion"));
        values.put("tipoInstrumento", text(user, "instrument"));
        values.put("estatusInstrumento", text(user, "instrumentStatus"));
        ok(ex, values);
    }

    /**
     * Solicitud de token (63): numeroTarjeta, numeroTelefono, companiaCelular, email,
     * numeroCliente; the card of the phone's owner asks for a soft token.
     */
    private static void solicitud(Exchange ex, Map<String, String> params, JsonObject bmovil) throws IOException {
        String phone = value(params, "numeroTelefono");
        JsonObject user = user(bmovil, phone);
        JsonObject card = card(bmovil, phone, value(params, "numeroTarjeta"));
        if (user == null || card == null) {
            error(ex, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        String cliente = value(params, "numeroCliente");
        if (!cliente.isEmpty() && !cliente.equals(text(user, "clientNumber"))) {
            error(ex, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!"S".equals(text(bmovil.getAsJsonObject("softtoken"), "enrollSwitch"))) {
            error(ex, "MBK0406", "La contratacion del token no esta disponible");
            return;
        }
        card.addProperty("solicitud", true);
        ok(ex, new LinkedHashMap<>());
    }

    /**
     * Finaliza contratacion (61): numeroTarjeta, numeroTelefono, companiaCelular, IUM, codigoOTP
     * (a code of the user's new token).
     */
    private static void finalizaContratacion(Exchange ex, Map<String, String> params, JsonObject state) throws IOException {
        String[] refusal = finaliza(state, value(params, "numeroTelefono"), value(params, "numeroTarjeta"),
                value(params, "IUM"), value(params, "codigoOTP"));
        if (refusal != null) {
            error(ex, refusal[0], refusal[1]);
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("estatus", "A1");
        ok(ex, values);
    }

    /** Ends the contracting, or gives the refusal's code and text. */
    private static String[] finaliza(JsonObject state, String phone, String number, String ium, String code) {
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        JsonObject user = user(bmovil, phone);
        if (user == null || card(bmovil, phone, number) == null) {
            return new String[] {"MBK0401", "La tarjeta no corresponde al numero de celular"};
        }
        if (!"PS".equals(text(user, "status"))) {
            return new String[] {"MBK0501", "No hay una contratacion pendiente"};
        }
        if (ium.isEmpty()) {
            return new String[] {"MBK0502", "Dispositivo no identificado"};
        }
        if (!codigoDelToken(state, phone, code)) {
            return new String[] {"MBK0503", "El codigo del token no es correcto"};
        }
        user.addProperty("status", "A1");
        user.addProperty("ium", ium);
        user.addProperty("instrument", "T7");
        user.addProperty("instrumentStatus", "A1");
        return null;
    }

    /**
     * Sincronizacion y exportacion (104): IUM, numeroTelefono, numeroTarjeta, tipoSolicitud,
     * OTP1, OTP2 (empty for an S2 token), nombreToken, versionApp, tipoToken. indReac2x1 tells
     * whether the user's service was already contracted (then the token reactivates it too).
     */
    private static void sincronizacionExportacion(Exchange ex, Map<String, String> params, JsonObject state) throws IOException {
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        String phone = value(params, "numeroTelefono");
        String[] refusal = sincroniza(state, phone, card(bmovil, phone, value(params, "numeroTarjeta")),
                value(params, "tipoToken"), value(params, "OTP1"), value(params, "OTP2"));
        if (refusal != null) {
            error(ex, refusal[0], refusal[1]);
            return;
        }
        JsonObject user = user(bmovil, phone);
        String status = text(user, "status");
        exporta(user, value(params, "tipoToken"), value(params, "IUM"));
        Map<String, String> values = new LinkedHashMap<>();
        values.put("indReac2x1", "A1".equals(status) || "PA".equals(status) || "PE".equals(status) ? "S" : "N");
        ok(ex, values);
    }

    /** Sincronizacion (59, tagged): NA the token's name, O1 and O2 two codes of it. */
    private static void sincronizacion(Exchange ex, Map<String, String> params, JsonObject state) throws IOException {
        JsonObject card = cardOfToken(state.getAsJsonObject("bmovil"), value(params, "NA"));
        String[] refusal = card == null ? new String[] {"MBK0505", "La tarjeta no tiene un token asignado"}
                : sincroniza(state, text(card, "phone"), card, "", value(params, "O1"), value(params, "O2"));
        if (refusal != null) {
            tagged(ex, "ESERROR*CO" + refusal[0] + "*ME" + escape(refusal[1]));
            return;
        }
        card.addProperty("sincronizado", true);
        tagged(ex, "ESOK");
    }

    /**
     * Exportacion (58, tagged): NJ card, NT phone, TS request type, NA token name, TT token type,
     * TE, AV; the token (synchronised first, but for an S2 one) becomes the user's instrument.
     */
    private static void exportacion(Exchange ex, Map<String, String> params, JsonObject bmovil) throws IOException {
        String phone = value(params, "NT");
        JsonObject user = user(bmovil, phone);
        JsonObject card = card(bmovil, phone, value(params, "NJ"));
        String tipo = value(params, "TT");
        if (user == null || card == null) {
            tagged(ex, "ESERROR*COMBK0401*MELa tarjeta no corresponde al numero de celular");
        } else if (text(card, "tokenSerial").isEmpty() || !text(card, "tokenName").equals(value(params, "NA"))) {
            tagged(ex, "ESERROR*COMBK0505*MELa tarjeta no tiene un token asignado");
        } else if (!"S2".equals(tipo) && !(card.has("sincronizado") && card.get("sincronizado").getAsBoolean())) {
            tagged(ex, "ESERROR*COMBK0504*MEEl token no esta sincronizado");
        } else {
            exporta(user, tipo, "");
            tagged(ex, "ESOK");
        }
    }

    /**
     * Sincronizacion del token (183, service): cardNumber, cellphoneNumber, requestType,
     * tokenName, otp1, otp2 (empty for an S2 token), ium.
     */
    private static void sincronizacionServicio(Exchange ex, JsonObject state) throws IOException {
        JsonObject body = body(ex);
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        String phone = text(body, "cellphoneNumber");
        JsonObject card = card(bmovil, phone, text(body, "cardNumber"));
        String tipo = card == null || !text(card, "tokenName").equals(text(body, "tokenName")) ? "" : text(user(bmovil, phone), "instrument");
        String[] refusal = sincroniza(state, phone, card, tipo, text(body, "otp1"), text(body, "otp2"));
        if (refusal != null) {
            refuse(ex, 409, 409, refusal[0], refusal[1]);
            return;
        }
        JsonObject user = user(bmovil, phone);
        exporta(user, tipo, text(body, "ium"));
        JsonObject response = new JsonObject();
        response.addProperty("status", "OK");
        response.addProperty("state", text(user, "status"));
        ex.replyEnvelope(response);
    }

    /**
     * Checks a token's synchronisation: the card has a token assigned, and both codes are the
     * token's (an S2 token is synchronised without codes). Gives the refusal, or null.
     */
    private static String[] sincroniza(JsonObject state, String phone, JsonObject card, String tipo, String otp1, String otp2) {
        if (user(state.getAsJsonObject("bmovil"), phone) == null || card == null) {
            return new String[] {"MBK0401", "La tarjeta no corresponde al numero de celular"};
        }
        if (text(card, "tokenSerial").isEmpty()) {
            return new String[] {"MBK0505", "La tarjeta no tiene un token asignado"};
        }
        if ("S2".equals(tipo) && otp1.isEmpty() && otp2.isEmpty()) {
            return null;
        }
        if (otp1.equals(otp2) || !codigoDelToken(state, phone, otp1) || !codigoDelToken(state, phone, otp2)) {
            return new String[] {"MBK0503", "El codigo del token no es correcto"};
        }
        return null;
    }

    /** The synchronised token becomes the user's active instrument (on the device, when given). */
    private static void exporta(JsonObject user, String tipo, String ium) {
        if (!tipo.isEmpty()) {
            user.addProperty("instrument", tipo);
        }
        user.addProperty("instrumentStatus", "A1");
        if (!ium.isEmpty()) {
            user.addProperty("ium", ium);
        }
    }

    /**
     * Whether the code is one of the phone's token as the bank holds it: a Cronto token's (its
     * keys are in the "cronto" section). The bank holds no keys of the S1/S2 soft tokens.
     */
    private static boolean codigoDelToken(JsonObject state, String phone, String code) {
        CrontoService.Token token = CrontoService.token(state, phone);
        try {
            return token != null && !code.isEmpty() && token.checkOtp(code);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Estado de enrolamiento (179): the state of the user and of the card's token; the face
     * enrolment's status ("biometric" section's record of the phone), the voice one (the user's
     * "biometricVoice"), "false" when none, and whether a Cuenta Digital was opened for the phone.
     */
    private static void estadoEnrolamiento(Exchange ex, JsonObject state) throws IOException {
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        JsonObject body = body(ex);
        String phone = text(body, "phoneNumber");
        JsonObject user = user(bmovil, phone);
        JsonObject card = card(bmovil, phone, text(body, "cardNumber"));
        if (user == null || card == null) {
            refuse(ex, 403, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        JsonObject softtoken = bmovil.getAsJsonObject("softtoken");
        JsonObject alertas = user.getAsJsonObject("alertas");
        JsonObject response = new JsonObject();
        response.addProperty("state", text(user, "status"));
        response.addProperty("instrumentType", text(user, "instrument"));
        response.addProperty("instrumentState", text(user, "instrumentStatus"));
        response.addProperty("deviceStatus", text(user, "instrumentStatus"));
        response.addProperty("tokenSerial", text(card, "tokenSerial"));
        response.addProperty("contractIndicator", "A1".equals(text(user, "status")) ? "S" : "N");
        response.addProperty("enrollSwitch", "S".equals(text(softtoken, "enrollSwitch")) ? "true" : "false");
        response.addProperty("useDevise", "SI".equals(text(card, "physicalDevice")) ? "true" : "false");
        boolean digital = false;
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> cuenta : bmovil.getAsJsonObject("cuentaDigital").getAsJsonObject("cuentas").entrySet()) {
            digital |= phone.equals(text(cuenta.getValue().getAsJsonObject(), "celular"));
        }
        JsonObject facial = state.getAsJsonObject("biometric").getAsJsonObject("enrolled").getAsJsonObject(phone);
        response.addProperty("digitalAccount", digital ? "true" : "false");
        response.addProperty("biometricFacial", facial == null ? "false" : text(facial, "status"));
        response.addProperty("biometricVoice", user.has("biometricVoice") ? text(user, "biometricVoice") : "false");
        response.addProperty("validacionAlertas", text(alertas, "validacion"));
        response.addProperty("numeroAlertas", text(alertas, "numero"));
        ex.replyEnvelope(response);
    }

    private static void ok(Exchange ex, Map<String, String> values) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("estado", "OK");
        for (Map.Entry<String, String> value : values.entrySet()) {
            json.addProperty(value.getKey(), value.getValue());
        }
        ex.replyJson(200, json);
    }

    private static void error(Exchange ex, String code, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("estado", "ERROR");
        json.addProperty("codigoMensaje", code);
        json.addProperty("descripcionMensaje", message);
        ex.replyJson(200, json);
    }

    /** The request's JSON body; an empty one when it is not JSON. */
    private static JsonObject body(Exchange ex) {
        try {
            return ex.json();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void tagged(Exchange ex, String text) throws IOException {
        ex.reply(200, "text/plain", text);
    }

    /** Text of the tagged format: '*' and '%' go as %XX. */
    private static String escape(String value) {
        return value.replace("%", "%25").replace("*", "%2A");
    }

    private static void refuse(Exchange ex, int http, String code, String description) throws IOException {
        refuse(ex, http, http, code, description);
    }

    /** A flat refusal: its status (the code the app reads) and the HTTP status it goes with. */
    private static void refuse(Exchange ex, int http, int status, String code, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("errorCode", code);
        json.addProperty("description", description);
        ex.replyJson(http, json);
    }

    private static JsonObject user(JsonObject bmovil, String phone) {
        for (JsonElement element : bmovil.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject cardOfToken(JsonObject bmovil, String name) {
        for (JsonElement element : bmovil.getAsJsonObject("softtoken").getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (!name.isEmpty() && text(card, "tokenName").equals(name)) {
                return card;
            }
        }
        return null;
    }

    private static JsonObject card(JsonObject bmovil, String phone, String number) {
        for (JsonElement element : bmovil.getAsJsonObject("softtoken").getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (text(card, "phone").equals(phone) && text(card, "number").equals(number)) {
                return card;
            }
        }
        return null;
    }


}
