/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * administration flows, answered from the users of the "bmovil" seed section. BmovilService hands
 * every operation it does not answer itself to handle(...).
 *
 * "cambioPassword" (10) changes the password of a user with an open session on its own device;
 * each change gets the next folio of the section ("folioAdmin").
 */
package bankserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

final class BmovilAdminOps {

    private BmovilAdminOps() {
    }

    /**
     * Answers the operation when it is one of the administration flows'; false when it is not.
     */
    static boolean handle(Exchange ex, JsonObject bmovil, String code, Map<String, String> params,
            boolean json) throws IOException {
        switch (code) {
            case "cambioPassword": cambioPassword(ex, bmovil, params, json); return true;
            default: return false;
        }
    }

    /**
     * Cambio de contraseña (10). Tagged text: NT phone, NP current password, IU IUM, NN new
     * password; JSON: cveAcceso current password, ium, newpass (the user is the one of that IUM).
     * The reply carries the folio (FO / "folio").
     */
    private static void cambioPassword(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        String ium = value(params, json ? "ium" : "IU");
        JsonObject user = json ? userByIum(bmovil, ium) : user(bmovil, value(params, "NT"));
        if (user == null || !ium.equals(text(user, "ium"))) {
            error(ex, json, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!user.has("sesionActiva") || !user.get("sesionActiva").getAsBoolean()) {
            error(ex, json, "MBK0401", "Tu sesión ha expirado");
            return;
        }
        String actual = value(params, json ? "cveAcceso" : "NP");
        String nueva = value(params, json ? "newpass" : "NN");
        if (!actual.equals(text(user, "password"))) {
            error(ex, json, "MBK0301", "La contraseña actual es incorrecta");
            return;
        }
        if (nueva.isEmpty() || nueva.equals(actual)) {
            error(ex, json, "MBK0302", "La nueva contraseña debe ser distinta de la actual");
            return;
        }
        user.addProperty("password", nueva);
        int folio = bmovil.has("folioAdmin") ? bmovil.get("folioAdmin").getAsInt() + 1 : 1;
        bmovil.addProperty("folioAdmin", folio);
        String text = String.format("%08d", folio);
        if (json) {
            JsonObject reply = new JsonObject();
            reply.addProperty("estado", "OK");
            reply.addProperty("folio", text);
            ex.replyJson(200, reply);
        } else {
            ex.reply(200, "text/plain", "ESOK*FO" + text);
        }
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

    private static JsonObject userByIum(JsonObject bmovil, String ium) {
        for (JsonElement element : bmovil.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (!ium.isEmpty() && text(user, "ium").equals(ium)) {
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
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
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
