/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * activation flow, answered from the users of the "bmovil" seed section. BmovilService hands
 * every operation it does not answer itself to handle(...).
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
            case "finalizaActivacion": finalizaActivacion(ex, bmovil, params, json); return true;
            case "envioClaveActivacion": envioClaveActivacion(ex, bmovil, params, json); return true;
            default: return false;
        }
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
     * code is sent to the phone and the user waits for activation.
     */
    private static void envioClaveActivacion(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        String cliente = value(params, "numeroCliente");
        if (user == null || (!cliente.isEmpty() && !cliente.equals(text(user, "clientNumber")))) {
            error(ex, json, "MBK0101", "Usuario no registrado");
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

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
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
