/*
 * Part of the stand-in bank server (see BankServer and BmovilService, which hands these on): the
 * soft token contracting operations of the mobile banking family. They answer from the "bmovil"
 * seed section: its users (phone, status, instrument, alerts ...) and its "softtoken" part: the
 * cards that may contract a token (number, phone, NIP, CVV, serial of the token already assigned,
 * physical device), the enrolment switch, the type of token given and the terms of use.
 *
 * JSON operations of "/mbhxp" (fields already decrypted by BmovilService):
 *   consultaTarjetaST (56), autenticacionST (57), consultaTerminosDeUso (65),
 *   reenvioClaveActivacion (291).
 * Service operation "/arq/enrolamiento/estado" (179): {"phoneNumber","cardNumber"}, answered in
 * the service envelope {"status":{"code":200,..},"response":{..}}, a refusal as
 * {"status":<http>,"errorCode":..,"description":..}.
 *
 * Three wrong NIP or CVV in a row block the card (the service then refuses it).
 */
package bankserver;

import static bankserver.Exchange.text;
import static bankserver.Exchange.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class SofttokenOps {

    private static final int MAX_INTENTOS = 3;

    private SofttokenOps() {
    }

    /** Answers a JSON operation of "/mbhxp"; false when the code is none of the soft token's. */
    static boolean operation(Exchange ex, String code, Map<String, String> params, JsonObject bmovil) throws IOException {
        switch (code) {
            case "consultaTarjetaST": consultaTarjeta(ex, params, bmovil); return true;
            case "autenticacionST": autenticacion(ex, params, bmovil); return true;
            case "consultaTerminosDeUso": terminos(ex, bmovil); return true;
            case "reenvioClaveActivacion": reenvioClave(ex, params, bmovil); return true;
            default: return false;
        }
    }

    /** Answers a service operation; false when the path is none of the soft token's. */
    static boolean arq(Exchange ex, JsonObject bmovil) throws IOException {
        if ("/arq/enrolamiento/estado".equals(ex.subPath())) {
            estadoEnrolamiento(ex, bmovil);
            return true;
        }
        return false;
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
        if (user == null || card == null) {
            error(ex, "MBK0401", "La tarjeta no corresponde al numero de celular");
            return;
        }
        int intentos = card.has("intentos") ? card.get("intentos").getAsInt() : 0;
        if (intentos >= MAX_INTENTOS) {
            error(ex, "MBK0404", "Tarjeta bloqueada por intentos fallidos");
            return;
        }
        if (!text(card, "nip").equals(value(params, "codigoNIP"))) {
            card.addProperty("intentos", intentos + 1);
            error(ex, "MBK0402", "NIP incorrecto");
            return;
        }
        if (!text(card, "cvv").equals(value(params, "codigoCVV2"))) {
            card.addProperty("intentos", intentos + 1);
            error(ex, "MBK0403", "CVV incorrecto");
            return;
        }
        card.addProperty("intentos", 0);
        String serial = text(card, "tokenSerial");
        if (serial.isEmpty()) {
            serial = "ST" + phone;
            card.addProperty("tokenSerial", serial);
        }
        String tipo = text(bmovil.getAsJsonObject("softtoken"), "tokenType");
        user.addProperty("instrument", tipo);
        user.addProperty("instrumentStatus", "PA");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("tipoToken", tipo);
        values.put("nombreToken", "Token " + phone.substring(Math.max(0, phone.length() - 4)));
        values.put("numeroSerie", serial);
        ok(ex, values);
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

    /** Estado de enrolamiento (179): the state of the user and of the card's token. */
    private static void estadoEnrolamiento(Exchange ex, JsonObject bmovil) throws IOException {
        JsonObject body;
        try {
            body = ex.json();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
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
        response.addProperty("digitalAccount", "false");
        response.addProperty("biometricFacial", "false");
        response.addProperty("biometricVoice", "false");
        response.addProperty("validacionAlertas", text(alertas, "validacion"));
        response.addProperty("numeroAlertas", text(alertas, "numero"));
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        status.addProperty("description", "OK");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("response", response);
        ex.replyJson(200, reply);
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

    private static void refuse(Exchange ex, int http, String code, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", http);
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
