/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * activation flow, answered from the users of the "bmovil" seed section. BmovilService hands
 * every operation it does not answer itself to handle(...).
 *
 * "login" (3) opens the user's session: the password must match, and a phone whose IUM is not
 * the user's device gets status "II" (the service belongs to another phone: reactivation).
 *
 * A user waiting for activation has status "PA" and the code last sent to the phone by SMS in
 * "activationCode"; "smsEnviados" keeps every text sent to the phone. "ivrConfirmado" marks a
 * user who confirmed the activation in the bank's voice call.
 */
package bankserver;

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
            default: return false;
        }
    }

    /**
     * Login (3), tagged text: NT phone, NP password, IU IUM of the device. The reply carries the
     * client, the server's date and time, the session timeout, the accounts, the security
     * instrument and the status of the service; only an active service gets the promotions tags.
     */
    private static void login(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = user(bmovil, value(params, "NT"));
        if (user == null) {
            error(ex, false, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!value(params, "NP").equals(text(user, "password"))) {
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
        tag(reply, "LO", "5000000");
        tag(reply, "EA", text(user.getAsJsonObject("alertas"), "validacion"));
        tag(reply, "FC", text(user, "creationDate"));
        if ("A1".equals(status)) {
            tag(reply, "PM", "NO");
            tag(reply, "LK", "");
            user.addProperty("sesionActiva", true);
        }
        ex.reply(200, "text/plain", reply.toString());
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
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        code.append("==");
        user.addProperty("status", "PA");
        user.addProperty("activationCode", code.toString());
        if (!user.has("smsEnviados")) {
            user.add("smsEnviados", new JsonArray());
        }
        user.getAsJsonArray("smsEnviados").add("cd=" + code.substring(0, 8));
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

    private static boolean hasCardEndingIn(JsonObject user, String digits) {
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            if (text(element.getAsJsonObject(), "number").endsWith(digits)) {
                return true;
            }
        }
        return false;
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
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
