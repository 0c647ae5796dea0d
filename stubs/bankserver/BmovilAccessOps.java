/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * login, contracting, activation and reactivation flows, answered from the users of the "bmovil"
 * seed section (their cards, with NIP and CVV, in its "softtoken" card list). BmovilService hands
 * every operation it does not answer itself to handle(...), and the ARQ paths to arq(...).
 *
 * "login" (3) opens the user's session: the password must match (a service not contracted yet
 * has none: its login answers its status), and a phone whose IUM is not the user's device gets
 * status "II" (the service belongs to another phone: reactivation).
 *
 * A user waiting for activation has status "PA" and the code last sent to the phone by SMS in
 * "activationCode"; "smsEnviados" keeps every text sent to the phone. "ivrConfirmado" marks a
 * user who confirmed the activation in the bank's voice call. A user with a physical token (T3/T6)
 * has in "token"."otp" the code the device shows now.
 */
package bankserver;

import static bankserver.Exchange.text;
import static bankserver.Exchange.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class BmovilAccessOps {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private BmovilAccessOps() {
    }

    /**
     * Answers the operation when it is one of the activation flow's; false when it is not.
     */
    static boolean handle(Exchange ex, JsonObject bmovil, String code, Map<String, String> params,
            boolean json) throws IOException {
        switch (code) {
            case "login": login(ex, bmovil, params); return true;
            case "finalizaActivacion": finalizaActivacion(ex, bmovil, params, json); return true;
            case "envioClaveActivacion": envioClaveActivacion(ex, bmovil, params, json); return true;
            case "consultaTarjetaContratacion": consultaTarjetaContratacion(ex, bmovil, params, json); return true;
            case "consultaTerminosContratacion": terminosContratacion(ex, bmovil, json); return true;
            case "contratacionBmovil": contratacion(ex, bmovil, params, json); return true;
            case "finalizarContratacion": finalizarContratacion(ex, bmovil, params, json); return true;
            default: return false;
        }
    }

    /**
     * The ARQ operations of the access flows (JSON bodies): "/arq/claveActivacion" (205, the key
     * of a reactivation) and "/arq/claveOTPDigital" (182, the SMS key of a digital account's
     * contract). False when the path is not one of them.
     */
    static boolean arq(Exchange ex, JsonObject bmovil) throws IOException {
        switch (ex.subPath()) {
            case "/arq/claveActivacion": claveActivacionArq(ex, bmovil); return true;
            case "/arq/claveOTPDigital": claveOtpDigital(ex, bmovil); return true;
            case "/arq/catalogos": catalogos(ex, bmovil); return true;
            default: return false;
        }
    }

    /**
     * Consulta de tarjeta de contratacion (42): numeroTelefono, numeroTarjeta (the user's card
     * in the card list of the "softtoken" section). The account, the client's security instrument
     * and its status, the person type and the alerts validation of the contracting ("01" may go
     * on; "02".."04" may not).
     */
    private static void consultaTarjetaContratacion(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        JsonObject card = card(bmovil, value(params, "numeroTelefono"), value(params, "numeroTarjeta"));
        if (user == null || card == null) {
            error(ex, json, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("estado", "OK");
        reply.addProperty("numeroCuenta", text(card, "number"));
        reply.addProperty("tipoInstrumento", text(user, "instrument"));
        reply.addProperty("estatusInstrumento", text(user, "instrumentStatus"));
        reply.addProperty("fechaContratacion", text(user, "creationDate"));
        reply.addProperty("fechaModificacion", text(user, "creationDate"));
        reply.addProperty("tipoPersona", text(user, "tipoPersona"));
        reply.addProperty("validacionAlertas", text(user, "validacionAlertas"));
        ex.replyJson(200, reply);
    }

    /** Terminos de contratacion (50): the contract's terms of the "contratacion" section. */
    private static void terminosContratacion(Exchange ex, JsonObject bmovil, boolean json) throws IOException {
        ok(ex, json, "terminosHtml", text(bmovil.getAsJsonObject("contratacion"), "terms"));
    }

    /**
     * Contratacion (49): numeroTelefono, numeroTarjeta, cveAcceso (the password chosen),
     * codigoNIP and codigoCVV2 of the card, codigoOTP of the user's token: each required when
     * cadenaAutenticacion (password, NIP, code, register code, CVV2) says it was asked, the code
     * also for a physical token (T3/T6). A service not contracted yet (status NE, CN or C4) becomes contracted and waits
     * for its activation (PA): the activation key goes to the phone by SMS.
     */
    private static void contratacion(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        String phone = value(params, "numeroTelefono");
        JsonObject user = user(bmovil, phone);
        JsonObject card = card(bmovil, phone, value(params, "numeroTarjeta"));
        if (user == null || card == null) {
            error(ex, json, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        String status = text(user, "status");
        if (!"NE".equals(status) && !"CN".equals(status) && !"C4".equals(status)) {
            error(ex, json, "MBK0501", "El servicio ya esta contratado");
            return;
        }
        String cadena = value(params, "cadenaAutenticacion");
        String nip = value(params, "codigoNIP");
        if ((asked(cadena, 1) || !nip.isEmpty()) && !nip.equals(text(card, "nip"))) {
            error(ex, json, "MBK0402", "NIP incorrecto");
            return;
        }
        String cvv = value(params, "codigoCVV2");
        if ((asked(cadena, 4) || !cvv.isEmpty()) && !cvv.equals(text(card, "cvv"))) {
            error(ex, json, "MBK0403", "CVV incorrecto");
            return;
        }
        String instrument = text(user, "instrument");
        if ((asked(cadena, 2) || asked(cadena, 3) || "T3".equals(instrument) || "T6".equals(instrument))
                && !tokenCodeOk(user, value(params, "codigoOTP"))) {
            error(ex, json, "MBK0404", "Codigo de seguridad incorrecto");
            return;
        }
        String password = value(params, "cveAcceso");
        if (password.length() < 6) {
            error(ex, json, "MBK0502", "La contraseña no es valida");
            return;
        }
        user.addProperty("password", password);
        if (user.has("cuentaDigital") && user.get("cuentaDigital").getAsBoolean()) {
            user.addProperty("status", "PS");
        } else {
            sendActivationCode(user);
        }
        ok(ex, json, "estatus", text(user, "status"));
    }

    /**
     * Finaliza contratacion (55): numeroTelefono and codigoOTP, the key sent by SMS to a digital
     * account's client (182); the contract is confirmed and waits for its activation.
     */
    private static void finalizarContratacion(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        if (user == null || !"PS".equals(text(user, "status"))) {
            error(ex, json, "MBK0201", "No hay una contratacion por confirmar");
            return;
        }
        if (!value(params, "codigoOTP").equals(text(user, "claveOTPDigital"))) {
            error(ex, json, "MBK0202", "La clave no es correcta");
            return;
        }
        user.remove("claveOTPDigital");
        sendActivationCode(user);
        ok(ex, json, "estatus", "PA");
    }

    /**
     * Clave de activacion (205), JSON: cellphoneNumber, cardNumber (or only its last five digits
     * in card5Dig), cve (the password), nip, cvv2 (each checked against the client's card with
     * those last five digits, required when chainAutentication says it was asked), otp. The reactivated service waits for the
     * activation with the key sent by SMS.
     */
    private static void claveActivacionArq(Exchange ex, JsonObject bmovil) throws IOException {
        JsonObject body = ex.json();
        String phone = text(body, "cellphoneNumber");
        JsonObject user = user(bmovil, phone);
        if (user == null) {
            refuse(ex, 403, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!text(body, "cve").equals(text(user, "password"))) {
            refuse(ex, 401, "MBK0301", "Usuario o contraseña incorrectos");
            return;
        }
        String cardNumber = text(body, "cardNumber");
        String digits = cardNumber.isEmpty() ? text(body, "card5Dig") : cardNumber.substring(Math.max(0, cardNumber.length() - 5));
        JsonObject card = digits.length() < 5 || !hasCardEndingIn(user, digits) ? null : cardEndingIn(bmovil, phone, digits);
        if (card == null) {
            refuse(ex, 400, "MBK0102", "La tarjeta no pertenece al cliente");
            return;
        }
        String cadena = text(body, "chainAutentication");
        String nip = text(body, "nip");
        String cvv = text(body, "cvv2");
        if (((asked(cadena, 1) || !nip.isEmpty()) && !nip.equals(text(card, "nip")))
                || ((asked(cadena, 4) || !cvv.isEmpty()) && !cvv.equals(text(card, "cvv")))) {
            refuse(ex, 400, "MBK0402", "NIP o CVV incorrecto");
            return;
        }
        sendActivationCode(user);
        // The ARQ envelope of a success: the status and the (empty) response.
        JsonObject status = new JsonObject();
        status.addProperty("code", "200");
        status.addProperty("description", "Clave de activacion enviada");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("response", new JsonObject());
        ex.replyJson(200, reply);
    }

    /**
     * Clave OTP de cuenta digital (182), JSON: cardNumber, cellphoneNumber of a client whose
     * contract waits for it (status PS), or of a blocked client (BI) with a Cuenta Digital opened
     * for the phone, whose unlock (46) asks it; a new key goes to the phone by SMS.
     */
    private static void claveOtpDigital(Exchange ex, JsonObject bmovil) throws IOException {
        JsonObject body = ex.json();
        String phone = text(body, "cellphoneNumber");
        JsonObject user = user(bmovil, phone);
        if (user == null || card(bmovil, phone, text(body, "cardNumber")) == null) {
            refuse(ex, 403, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        if (!"PS".equals(text(user, "status")) && !("BI".equals(text(user, "status")) && cuentaDigital(bmovil, phone))) {
            refuse(ex, 409, "MBK0201", "No hay una contratacion por confirmar");
            return;
        }
        StringBuilder clave = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            clave.append(RANDOM.nextInt(10));
        }
        user.addProperty("claveOTPDigital", clave.toString());
        sms(user, "otp=" + clave);
        arqOk(ex, "Clave enviada");
    }

    /**
     * Catalogos (350), GET: the versions and contents of the authentication catalog (which of
     * password, token code, CVV and NIP each operation asks per profile) and of the phone companies
     * ("catalogos" seed section); the app keeps its own when they are not newer.
     */
    private static void catalogos(Exchange ex, JsonObject bmovil) throws IOException {
        JsonObject catalogos = bmovil.getAsJsonObject("catalogos");
        JsonArray versiones = new JsonArray();
        JsonObject autenticacion = new JsonObject();
        autenticacion.addProperty("verCatalogoAutent", text(catalogos, "verCatalogoAutent"));
        versiones.add(autenticacion);
        JsonObject companias = new JsonObject();
        companias.addProperty("verCatalogoTA", text(catalogos, "verCatalogoTA"));
        versiones.add(companias);
        JsonObject response = new JsonObject();
        response.add("versiones", versiones);
        JsonObject contenidos = new JsonObject();
        if (catalogos.has("autenticacion")) {
            contenidos.add("autenticacion", catalogos.get("autenticacion"));
        }
        if (catalogos.has("catalogoTA")) {
            contenidos.add("catalogoTA", catalogos.get("catalogoTA"));
        }
        response.add("catalogos", contenidos);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        ex.replyJson(200, reply);
    }

    /** A new activation key, sent to the phone by SMS; the service waits for its activation. */
    private static void sendActivationCode(JsonObject user) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        user.addProperty("status", "PA");
        user.addProperty("activationCode", code + "==");
        sms(user, "cd=" + code);
    }

    private static void sms(JsonObject user, String text) {
        if (!user.has("smsEnviados")) {
            user.add("smsEnviados", new JsonArray());
        }
        user.getAsJsonArray("smsEnviados").add(text);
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

    private static void arqOk(Exchange ex, String description) throws IOException {
        JsonObject status = new JsonObject();
        status.addProperty("code", "200");
        status.addProperty("description", description);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        ex.replyJson(200, reply);
    }

    private static void refuse(Exchange ex, int http, String code, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", http);
        json.addProperty("errorCode", code);
        json.addProperty("description", description);
        ex.replyJson(http, json);
    }

    /**
     * Login (3), tagged text: NT phone, NP password, IU IUM of the device, AU the version of the
     * authentication catalog the phone holds. The reply carries the client, the server's date and
     * time, the session timeout, the accounts, the security instrument, the status of the service,
     * the bank's authentication catalog when the phone's is another version, and the user's
     * operation limit (LO, in cents); only an active service gets the promotions tags.
     */
    private static void login(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = user(bmovil, value(params, "NT"));
        if (user == null) {
            error(ex, false, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!text(user, "password").isEmpty() && !value(params, "NP").equals(text(user, "password"))) {
            error(ex, false, "MBK0301", "Usuario o contraseña incorrectos");
            return;
        }
        String status = text(user, "status");
        String ium = text(user, "ium");
        if ("A1".equals(status) && !ium.isEmpty() && !ium.equals(value(params, "IU"))) {
            status = "II";
        }
        Date now = new Date();
        StringBuilder reply = new StringBuilder("ESOK");
        tag(reply, "TE", text(user, "clientNumber"));
        tag(reply, "FE", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(now));
        tag(reply, "HR", new SimpleDateFormat("HH:mm", Locale.ROOT).format(now));
        tag(reply, "TO", "5");
        JsonArray accounts = user.getAsJsonArray("accounts");
        tag(reply, "CT", String.valueOf(accounts.size()));
        tag(reply, "OC", String.valueOf(accounts.size()));
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            tag(reply, "TP", text(account, "type"));
            tag(reply, "AL", text(account, "alias"));
            tag(reply, "DV", text(account, "currency"));
            tag(reply, "AS", text(account, "number"));
            tag(reply, "IM", text(account, "balance").replace(".", ""));
            tag(reply, "CP", "A");
            tag(reply, "VI", account.get("visible").getAsBoolean() ? "S" : "N");
        }
        tag(reply, "MN", "Bienvenido " + text(user, "name"));
        tag(reply, "VA", "1");
        tag(reply, "EI", text(user, "instrumentStatus"));
        tag(reply, "CM", text(user, "company"));
        tag(reply, "EM", text(user, "email"));
        tag(reply, "PR", text(user, "profile"));
        tag(reply, "IS", text(user, "instrument"));
        tag(reply, "ST", status);
        tag(reply, "NO", text(user, "name"));
        JsonObject catalogos = bmovil.getAsJsonObject("catalogos");
        if (!value(params, "AU").equals(text(catalogos, "verCatalogoAutent"))) {
            tag(reply, "AU", catalogoAutenticacion(catalogos).toString());
        }
        JsonObject limites = user.has("limites") ? user.getAsJsonObject("limites") : bmovil.getAsJsonObject("limitesMaximos");
        tag(reply, "LO", String.valueOf(Math.round(Double.parseDouble(text(limites, "operacion")) * 100)));
        tag(reply, "EA", text(user.getAsJsonObject("alertas"), "validacion"));
        tag(reply, "FC", text(user, "creationDate"));
        if ("A1".equals(status)) {
            tag(reply, "PM", "NO");
            tag(reply, "LK", "");
            ex.addHeader("Set-Cookie", BmovilAdminOps.openSession(user));
        }
        ex.reply(200, "text/plain", reply.toString());
    }

    /**
     * The authentication catalog as the login carries it (AU): each profile's list as one entry
     * of "perfil", and the catalog's version.
     */
    private static JsonObject catalogoAutenticacion(JsonObject catalogos) {
        JsonArray perfiles = new JsonArray();
        for (Map.Entry<String, JsonElement> perfil : catalogos.getAsJsonObject("autenticacion").entrySet()) {
            JsonObject lista = new JsonObject();
            lista.add(perfil.getKey(), perfil.getValue());
            perfiles.add(lista);
        }
        JsonObject catalogo = new JsonObject();
        catalogo.add("perfil", perfiles);
        catalogo.addProperty("version", text(catalogos, "verCatalogoAutent"));
        return catalogo;
    }

    /** One "*TAGvalue" of the tagged text; '*' and '%' in the value go as %XX. */
    private static void tag(StringBuilder reply, String tag, String value) {
        reply.append('*').append(tag).append(value.replace("%", "%25").replace("*", "%2A"));
    }

    /**
     * Finaliza activacion (181): cellphoneNumber and the activationCode received by SMS (empty
     * when the voice call confirmed it); the phone's service becomes active.
     */
    private static void finalizaActivacion(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        JsonObject user = user(bmovil, value(params, "cellphoneNumber"));
        if (user == null) {
            error(ex, json, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!"PA".equals(text(user, "status"))) {
            error(ex, json, "MBK0201", "No hay una activacion pendiente");
            return;
        }
        String sent = value(params, "activationCode");
        boolean confirmed = sent.isEmpty()
                ? user.has("ivrConfirmado") && user.get("ivrConfirmado").getAsBoolean()
                : sent.equals(text(user, "activationCode"));
        if (!confirmed) {
            error(ex, json, "MBK0202", "El codigo de activacion no es correcto");
            return;
        }
        user.addProperty("status", "A1");
        user.remove("activationCode");
        user.remove("ivrConfirmado");
        ok(ex, json, "estatus", "A1");
    }

    /**
     * Envio de clave de activacion (51): numeroTelefono (and numeroCliente when given); a new
     * code is sent to the phone and the user waits for activation. From the reactivation screen
     * it also carries the access key (cveAcceso, the user's password) and the last five digits of
     * a card (tarjeta5Dig), which must be the user's when given.
     */
    private static void envioClaveActivacion(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        String cliente = value(params, "numeroCliente");
        if (user == null || (!cliente.isEmpty() && !cliente.equals(text(user, "clientNumber")))) {
            error(ex, json, "MBK0101", "Usuario no registrado");
            return;
        }
        String cve = value(params, "cveAcceso");
        if (!cve.isEmpty() && !cve.equals(text(user, "password"))) {
            error(ex, json, "MBK0301", "Usuario o contraseña incorrectos");
            return;
        }
        String tarjeta5Dig = value(params, "tarjeta5Dig");
        if (!tarjeta5Dig.isEmpty() && !hasCardEndingIn(user, tarjeta5Dig)) {
            error(ex, json, "MBK0102", "La tarjeta no pertenece al cliente");
            return;
        }
        sendActivationCode(user);
        ok(ex, json, "estatus", "PA");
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

    private static JsonObject cardEndingIn(JsonObject bmovil, String phone, String digits) {
        for (JsonElement element : bmovil.getAsJsonObject("softtoken").getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (text(card, "phone").equals(phone) && text(card, "number").endsWith(digits)) {
                return card;
            }
        }
        return null;
    }

    /** The code the user's physical token shows now ("token"."otp"); a user without one has none. */
    private static boolean tokenCodeOk(JsonObject user, String code) {
        JsonObject token = user.has("token") ? user.getAsJsonObject("token") : null;
        return code.matches("\\d{8}") && token != null && code.equals(text(token, "otp"));
    }

    /** Position of cadenaAutenticacion: 0 password, 1 NIP, 2 code, 3 register code, 4 CVV2. */
    private static boolean asked(String cadena, int position) {
        return cadena.length() > position && cadena.charAt(position) == '1';
    }

    /** Whether a Cuenta Digital was opened for the phone ("cuentaDigital" section's accounts). */
    static boolean cuentaDigital(JsonObject bmovil, String phone) {
        for (Map.Entry<String, JsonElement> cuenta : bmovil.getAsJsonObject("cuentaDigital").getAsJsonObject("cuentas").entrySet()) {
            if (phone.equals(text(cuenta.getValue().getAsJsonObject(), "celular"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasCardEndingIn(JsonObject user, String digits) {
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            if (text(element.getAsJsonObject(), "number").endsWith(digits)) {
                return true;
            }
        }
        return false;
    }



    /** The same reply formats as BmovilService: JSON, or the tagged text "ESOK*..". */
    private static void ok(Exchange ex, boolean json, String key, String value) throws IOException {
        if (json) {
            JsonObject reply = new JsonObject();
            reply.addProperty("estado", "OK");
            reply.addProperty(key, value);
            ex.replyJson(200, reply);
        } else {
            ex.reply(200, "text/plain", "ESOK*" + key + value);
        }
    }

    private static void error(Exchange ex, boolean json, String code, String message) throws IOException {
        if (json) {
            JsonObject reply = new JsonObject();
            reply.addProperty("estado", "ERROR");
            reply.addProperty("codigoMensaje", code);
            reply.addProperty("descripcionMensaje", message);
            ex.replyJson(200, reply);
        } else {
            ex.reply(200, "text/plain", "ESERROR*CO" + code + "*ME" + message);
        }
    }
}
