/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * client's profile and accounts in the administration module, answered from the users of the
 * "bmovil" seed section. BmovilService hands the operations it does not answer itself to
 * handle(...), as it does to BmovilAdminOps.
 *
 * JSON operations name the user by "numeroTelefono" and its device by "IUM" and need the user's
 * open session; a refusal is {"estado":"ERROR","codigoMensaje":..,"descripcionMensaje":..}.
 *   actualizarCuentas (41): the user's accounts as they are now ("asuntos"), without the hidden
 *     ones.
 *
 * Service-architecture paths (JSON bodies; a reply that succeeds is {"status":{"code":"200",..}},
 * a refusal {"status":<http>,"errorCode":..,"description":..} with that HTTP status):
 *   "/arq/desbloqueo" (46, desbloqueoContrasena): unlocks the blocked service (status BI) of the
 *     user of "numeroTelefono" with the new password "cveAccesoNueva", checking the credentials
 *     the authentication string asks (NIP "nip" and CVV2 "codigoCVV2" against the card of
 *     "tarjeta5Dig" in the card registry, bmovil.softtoken.cards; the code "codigoOTP" against
 *     the one the user's token shows now, token.otp, or its register code, token.otpRegistro).
 */
package bankserver;

import static bankserver.Exchange.text;
import static bankserver.Exchange.value;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

final class BmovilProfileOps {

    private BmovilProfileOps() {
    }

    /** Answers the operation when it is one of the profile and account operations; false when not. */
    static boolean handle(Exchange ex, JsonObject bmovil, String code, Map<String, String> params,
            boolean json) throws IOException {
        switch (code) {
            case "actualizarCuentas": actualizarCuentas(ex, bmovil, params); return true;
            default: return false;
        }
    }

    /** Answers the service-architecture path when it is one of these operations'; false when not. */
    static boolean arq(Exchange ex, JsonObject bmovil) throws IOException {
        switch (ex.subPath()) {
            case "/arq/desbloqueo": desbloqueo(ex, bmovil); return true;
            default: return false;
        }
    }

    /** Desbloqueo de contraseña (46): the blocked service becomes active with the new password. */
    private static void desbloqueo(Exchange ex, JsonObject bmovil) throws IOException {
        JsonObject body = body(ex);
        JsonObject user = user(bmovil, text(body, "numeroTelefono"));
        if (user == null) {
            refuse(ex, 403, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!"BI".equals(text(user, "status"))) {
            refuse(ex, 409, "MBK0801", "El servicio no esta bloqueado");
            return;
        }
        String cadena = text(body, "cadenaAutenticacion");
        JsonObject card = null;
        for (JsonElement element : bmovil.getAsJsonObject("softtoken").getAsJsonArray("cards")) {
            JsonObject candidate = element.getAsJsonObject();
            if (text(candidate, "phone").equals(text(user, "phone")) && text(candidate, "number").equals(text(body, "tarjeta5Dig"))) {
                card = candidate;
            }
        }
        if (card == null || (asked(cadena, 1) && !text(body, "nip").equals(text(card, "nip")))
                || (asked(cadena, 4) && !text(body, "codigoCVV2").equals(text(card, "cvv")))) {
            refuse(ex, 403, "MBK0303", "Los datos de la tarjeta son incorrectos");
            return;
        }
        String expected = text(user.getAsJsonObject("token"), asked(cadena, 3) ? "otpRegistro" : "otp");
        if ((asked(cadena, 2) || asked(cadena, 3)) && (expected.isEmpty() || !text(body, "codigoOTP").equals(expected))) {
            refuse(ex, 403, "MBK0304", "La clave de seguridad es incorrecta");
            return;
        }
        String nueva = text(body, "cveAccesoNueva");
        if (nueva.isEmpty() || nueva.equals(text(user, "password"))) {
            refuse(ex, 400, "MBK0302", "La nueva contraseña debe ser distinta de la actual");
            return;
        }
        user.addProperty("password", nueva);
        user.addProperty("status", "A1");
        JsonObject status = new JsonObject();
        status.addProperty("code", "200");
        status.addProperty("description", "Contraseña desbloqueada");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        ex.replyJson(200, reply);
    }

    /** Whether the authentication string (password, NIP, code, register code, CVV2) asks the credential at the position. */
    private static boolean asked(String cadena, int position) {
        return cadena.length() > position && cadena.charAt(position) == '1';
    }

    private static JsonObject body(Exchange ex) {
        try {
            return ex.json();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void refuse(Exchange ex, int http, String code, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", http);
        json.addProperty("errorCode", code);
        json.addProperty("description", description);
        ex.replyJson(http, json);
    }

    /** Actualizar cuentas (41): the accounts of the user that are not hidden. */
    private static void actualizarCuentas(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null) {
            return;
        }
        JsonArray asuntos = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.has("oculta") && account.get("oculta").getAsBoolean()) {
                continue;
            }
            JsonObject asunto = new JsonObject();
            asunto.addProperty("numero", text(account, "number"));
            asunto.addProperty("tipo", text(account, "type"));
            asunto.addProperty("saldo", text(account, "balance"));
            asunto.addProperty("moneda", text(account, "currency"));
            asunto.addProperty("alias", text(account, "alias"));
            asunto.addProperty("visible", !account.has("visible") || account.get("visible").getAsBoolean());
            asunto.addProperty("celularAsociado", text(account, "celularAsociado"));
            asuntos.add(asunto);
        }
        JsonObject reply = ok();
        reply.add("asuntos", asuntos);
        ex.replyJson(200, reply);
    }

    /** The user of "numeroTelefono" on the device of "IUM", with an open session; else refused. */
    private static JsonObject sessionUser(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        String ium = value(params, "IUM").isEmpty() ? value(params, "ium") : value(params, "IUM");
        if (user == null || !ium.equals(text(user, "ium"))) {
            error(ex, "MBK0101", "Usuario o dispositivo no registrado");
            return null;
        }
        if (!user.has("sesionActiva") || !user.get("sesionActiva").getAsBoolean()) {
            error(ex, "MBK0401", "Tu sesión ha expirado");
            return null;
        }
        return user;
    }

    private static JsonObject user(JsonObject bmovil, String phone) {
        for (JsonElement element : bmovil.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (!phone.isEmpty() && text(user, "phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("estado", "OK");
        return reply;
    }

    private static void error(Exchange ex, String code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("estado", "ERROR");
        reply.addProperty("codigoMensaje", code);
        reply.addProperty("descripcionMensaje", message);
        ex.replyJson(200, reply);
    }
}
