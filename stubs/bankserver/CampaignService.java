/*
 * Part of the stand-in bank server (see BankServer): the campaign services that the campaigns
 * module calls after login (sso/V03/getCampaingSSO, changepassword, updateaccess). Seed key
 * "campaign": "sessions" maps a login cookie's value to the client's ium, "users" holds each
 * client (by ium) with its password, customer id, pending campaign and unified flag.
 * A reply carries {"response":..., "status":{"code":..,"description":..}} with the HTTP status
 * equal to the status code.
 */
package bankserver;

import static bankserver.Exchange.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CampaignService implements BankServer.Family {

    @Override
    public String path() {
        return "/campaign";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        JsonObject campaign = state.getAsJsonObject("campaign");
        return exchange -> {
            synchronized (campaign) {
                handle(campaign, exchange);
            }
        };
    }

    private static void handle(JsonObject campaign, Exchange exchange) throws IOException {
        String op = exchange.subPath();
        if (!op.equals("/sso/V03/getCampaingSSO") && !op.equals("/sso/V03/changepassword")
                && !op.equals("/sso/V03/updateaccess")) {
            return;
        }
        if (!"POST".equals(exchange.method())) {
            status(exchange, 405, "Metodo no permitido", null);
            return;
        }
        JsonObject user = sessionUser(campaign, exchange);
        if (user == null) {
            status(exchange, 401, "Sesion no valida", null);
            return;
        }
        JsonObject body;
        try {
            body = exchange.json();
        } catch (JsonParseException | IllegalStateException e) {
            status(exchange, 400, "Peticion mal formada", null);
            return;
        }
        switch (op) {
            case "/sso/V03/getCampaingSSO":
                status(exchange, 200, "Exito", user.get("campaign"));
                break;
            case "/sso/V03/changepassword":
                changePassword(campaign, user, body, exchange);
                break;
            default:
                updateAccess(user, body, exchange);
                break;
        }
    }

    /** The client whose login cookie is sent and whose ium header matches that cookie. */
    private static JsonObject sessionUser(JsonObject campaign, Exchange exchange) {
        String ium = exchange.header("ium");
        String cookies = exchange.header("Cookie");
        if (ium == null || cookies == null) {
            return null;
        }
        JsonObject sessions = campaign.getAsJsonObject("sessions");
        for (String cookie : cookies.split(";")) {
            int eq = cookie.indexOf('=');
            String value = eq < 0 ? "" : cookie.substring(eq + 1).trim();
            JsonElement owner = sessions.get(value);
            if (owner != null && owner.getAsString().equals(ium)) {
                return campaign.getAsJsonObject("users").getAsJsonObject(ium);
            }
        }
        return null;
    }

    private static void changePassword(JsonObject campaign, JsonObject user, JsonObject body,
                                       Exchange exchange) throws IOException {
        String auth = text(body, "cadenaAutenticacion");
        String current = text(body, "cveAcceso");
        String fresh = text(body, "newpass");
        if (auth.isEmpty()) {
            status(exchange, 400, "Falta la cadena de autenticacion", null);
        } else if (!current.equals(user.get("password").getAsString())) {
            status(exchange, 400, "La contrase\u00f1a actual no es correcta", null);
        } else if (fresh.length() < 8 || fresh.length() > 10) {
            status(exchange, 400, "La nueva contrase\u00f1a debe tener de 8 a 10 caracteres", null);
        } else if (fresh.equals(current)) {
            status(exchange, 400, "La nueva contrase\u00f1a debe ser distinta de la actual", null);
        } else {
            boolean unifica = body.has("unifica") && body.get("unifica").getAsBoolean();
            user.addProperty("password", fresh);
            user.addProperty("campaign", "0");
            if (unifica) {
                user.addProperty("unified", true);
            }
            long reference = campaign.get("nextReference").getAsLong();
            campaign.addProperty("nextReference", reference + 1);
            JsonObject response = new JsonObject();
            response.addProperty("resultUnifica", unifica ? "UNIFICADO" : "NA");
            response.addProperty("customerId", user.get("customerId").getAsString());
            response.addProperty("referenceNumber", String.valueOf(reference));
            response.addProperty("operationDate",
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ", Locale.US).format(new Date()));
            status(exchange, 200, "Exito", response);
        }
    }

    private static void updateAccess(JsonObject user, JsonObject body, Exchange exchange)
            throws IOException {
        if (!text(body, "cveAcceso").equals(user.get("password").getAsString())) {
            status(exchange, 400, "La contrase\u00f1a no es correcta", null);
            return;
        }
        user.addProperty("unified", true);
        user.addProperty("campaign", "0");
        status(exchange, 200, "Exito", new com.google.gson.JsonPrimitive("HOMOLOGADO"));
    }


    private static void status(Exchange exchange, int code, String description,
                               JsonElement response) throws IOException {
        JsonObject reply = new JsonObject();
        if (response != null) {
            reply.add("response", response);
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        reply.add("status", status);
        exchange.replyJson(code, reply);
    }
}
