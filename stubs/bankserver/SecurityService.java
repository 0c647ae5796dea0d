/*
 * Part of the stand-in bank server (see BankServer): an operation behind step-up security
 * (POST /security/operation), as the security interceptor of the network layer meets it. Seed
 * key "security": "otp" maps an authentication type ("05" SMS, "33" token) to the code the bank
 * expects for it, "required" lists the types the operation asks for (first one first), and
 * "operations" records the operations done.
 * Without authentication headers the answer is 401 with "authenticationtype" (the required types,
 * ';'-separated), "authenticationdata" (the data name of the first) and error-code "70"; with a
 * right code ("authenticationdata: <name>=<code>") the operation is done; a wrong code is 401
 * with error-code "71".
 */
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class SecurityService implements BankServer.Family {

    private static final String[][] DATA_NAMES = {{"05", "otp-sms"}, {"33", "otp-token"}};

    @Override
    public String path() {
        return "/security";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        JsonObject security = state.getAsJsonObject("security");
        return exchange -> {
            synchronized (security) {
                handle(security, exchange);
            }
        };
    }

    private static void handle(JsonObject security, Exchange exchange) throws IOException {
        if (!exchange.subPath().equals("/operation")) {
            return;
        }
        if (!"POST".equals(exchange.method())) {
            error(exchange, 405, "60", "Metodo no permitido");
            return;
        }
        JsonArray required = security.getAsJsonArray("required");
        String type = exchange.header("authenticationtype");
        String data = exchange.header("authenticationdata");
        if (type == null || data == null) {
            StringBuilder types = new StringBuilder();
            for (int i = 0; i < required.size(); i++) {
                types.append(i == 0 ? "" : ";").append(required.get(i).getAsString());
            }
            exchange.addHeader("authenticationtype", types.toString());
            exchange.addHeader("authenticationdata", dataName(required.get(0).getAsString()));
            error(exchange, 401, "70", "Se requiere autenticacion adicional");
            return;
        }
        String expected = security.getAsJsonObject("otp").has(type)
                ? dataName(type) + "=" + security.getAsJsonObject("otp").get(type).getAsString() : null;
        if (!required.contains(new com.google.gson.JsonPrimitive(type)) || !data.equals(expected)) {
            error(exchange, 401, "71", "Codigo de seguridad no valido");
            return;
        }
        JsonObject operation = new JsonObject();
        operation.addProperty("id", security.getAsJsonArray("operations").size() + 1);
        operation.addProperty("authenticationtype", type);
        operation.addProperty("body", exchange.body());
        security.getAsJsonArray("operations").add(operation);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.addProperty("operation", operation.get("id").getAsInt());
        exchange.replyJson(200, reply);
    }

    private static String dataName(String type) {
        for (String[] entry : DATA_NAMES) {
            if (entry[0].equals(type)) {
                return entry[1];
            }
        }
        return "otp";
    }

    private static void error(Exchange exchange, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("version", 1);
        error.addProperty("severity", "ERROR");
        error.addProperty("http-status", status);
        error.addProperty("error-code", code);
        error.addProperty("error-message", message);
        exchange.replyJson(status, error);
    }
}
