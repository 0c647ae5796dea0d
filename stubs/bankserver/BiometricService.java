/*
 * Part of the stand-in bank server (see BankServer): the facial biometric operations of mobile
 * banking, under "/bmovil/biometric". The app's communication settings
 * (assets/appCommConfg.properties, "url.*.<id>" paths below the "/bmovil" base) point there:
 *
 * "/consentimiento" (operation 256): the consent text, asked with the form
 * OPERACION=..&LOCALE=..&PAR_INICIO.0=OPconsultaConsentimientoBiometrico (the app's tagged text,
 * or PAR_INICIO.0={"operacion":"consultaConsentimientoBiometrico"}); answered
 * as {"estado":"OK","textoConsentimiento":..} or {"estado":"ERROR","codigoMensaje":..,
 * "descripcionMensaje":..}.
 *
 * "/enroll" (257) and "/update" (261): a JSON body {user, ium, sc, provider, otpCode,
 * biometricAuthenticator, payLoad (Base64 of the JSON the app's BiometricEncryptionDelegate
 * builds), and for 261 password and status} with the device's IUM header. A user of the "bmovil"
 * seed section, on the device whose IUM is stored, with an 8-digit OTP and a complete payload
 * is enrolled (or has the enrolment replaced); the answer is
 * {"status":{"code":"200",..},"response":{"status":"OK","codigoMensaje":..,"descripcionMensaje":..}}.
 * A refusal is {"status":"<http>","errorCode":..,"description":..} with that HTTP status (403,
 * 409 or 430, the ones the app's JSON adapter reads the body of).
 *
 * Its state is the "biometric" seed section: the consent text and the enrolled users.
 */
package bankserver;

import static bankserver.Exchange.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class BiometricService implements BankServer.Family {

    @Override
    public String path() {
        return "/bmovil/biometric";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        return exchange -> {
            JsonObject biometric = state.getAsJsonObject("biometric");
            synchronized (state) {
                switch (exchange.subPath()) {
                    case "/consentimiento":
                        consent(exchange, biometric);
                        break;
                    case "/enroll":
                        enrolment(exchange, state, biometric, false);
                        break;
                    case "/update":
                        enrolment(exchange, state, biometric, true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private static void consent(Exchange exchange, JsonObject biometric) throws IOException {
        Map<String, String> query = exchange.query();
        query.putAll(exchange.form());
        String data = query.get("PAR_INICIO.0");
        String operation = null;
        if (data != null && data.startsWith("OP")) {
            operation = data.substring(2).split("\\*")[0];
        } else if (data != null) {
            try {
                JsonElement parsed = JsonParser.parseString(data);
                if (parsed.isJsonObject() && parsed.getAsJsonObject().has("operacion")) {
                    operation = parsed.getAsJsonObject().get("operacion").getAsString();
                }
            } catch (RuntimeException e) {
                operation = null;
            }
        }
        JsonObject reply = new JsonObject();
        if (!"consultaConsentimientoBiometrico".equals(operation)) {
            reply.addProperty("estado", "ERROR");
            reply.addProperty("codigoMensaje", "MBANK1111");
            reply.addProperty("descripcionMensaje", "Operación no válida");
        } else {
            reply.addProperty("estado", "OK");
            reply.addProperty("textoConsentimiento", biometric.get("consentimiento").getAsString());
        }
        exchange.replyJson(200, reply);
    }

    private static void enrolment(Exchange exchange, JsonObject state, JsonObject biometric, boolean update)
            throws IOException {
        JsonObject request;
        try {
            request = exchange.json();
        } catch (RuntimeException e) {
            refuse(exchange, 500, "500", "Solicitud mal formada");
            return;
        }
        String phone = text(request, "user");
        JsonObject user = findUser(state, phone);
        if (user == null) {
            refuse(exchange, 409, "CNE0001", "Usuario no registrado");
            return;
        }
        String ium = exchange.header("IUM");
        if (ium == null || !ium.equals(text(user, "ium")) || !ium.equals(text(request, "ium"))) {
            refuse(exchange, 403, "CNE0403", "Dispositivo no autorizado");
            return;
        }
        if (!text(request, "otpCode").matches("\\d{8}")) {
            refuse(exchange, 409, "CNE0027", "OTP value is not valid");
            return;
        }
        if (update && !text(request, "password").equals(text(user, "password"))) {
            refuse(exchange, 409, "CNE0362", "Contraseña incorrecta");
            return;
        }
        JsonObject payload = payload(text(request, "payLoad"));
        if (payload == null || text(payload, "image").isEmpty() || text(payload, "key").isEmpty()
                || text(payload, "initializationVector").isEmpty() || text(payload, "sessionId").isEmpty()
                || (payload.has("cellPhone") && !phone.equals(text(payload, "cellPhone")))) {
            refuse(exchange, 430, "46", "Baja calidad en imagen");
            return;
        }
        JsonObject enrolled = biometric.getAsJsonObject("enrolled");
        if (!update && enrolled.has(phone)) {
            refuse(exchange, 409, "409", "El usuario ya esta enrolado");
            return;
        }
        if (update && !enrolled.has(phone)) {
            refuse(exchange, 409, "CNE0404", "El usuario no tiene registro biométrico");
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("provider", text(request, "provider"));
        record.addProperty("sessionId", text(payload, "sessionId"));
        record.addProperty("status", update ? text(request, "status") : "001");
        record.addProperty("updates", update ? enrolled.getAsJsonObject(phone).get("updates").getAsInt() + 1 : 0);
        enrolled.add(phone, record);

        JsonObject status = new JsonObject();
        status.addProperty("code", "200");
        status.addProperty("description", "OK");
        JsonObject response = new JsonObject();
        response.addProperty("status", "OK");
        response.addProperty("codigoMensaje", update ? "BIO0261" : "BIO0257");
        response.addProperty("descripcionMensaje", update ? "Registro biométrico actualizado" : "Registro biométrico exitoso");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("response", response);
        exchange.replyJson(200, reply);
    }

    private static JsonObject findUser(JsonObject state, String phone) {
        JsonObject bmovil = state.getAsJsonObject("bmovil");
        if (bmovil == null || phone.isEmpty()) {
            return null;
        }
        for (JsonElement element : bmovil.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (phone.equals(text(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject payload(String base64) {
        try {
            JsonElement parsed = JsonParser.parseString(
                    new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }


    private static void refuse(Exchange exchange, int http, String code, String description) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", String.valueOf(http));
        reply.addProperty("errorCode", code);
        reply.addProperty("description", description);
        exchange.replyJson(http, reply);
    }
}
