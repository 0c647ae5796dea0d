/*
 * Part of the stand-in bank server (see BankServer): the mobile banking operations, under
 * "/bmovil". The app's communication settings (assets/appCommConfg.properties: developmentURL,
 * productionURL and the "url.*.<id>" paths) point at baseUrl() + "/bmovil". Each operation
 * answers from the "bmovil" seed section: users (phone, password, status, profile, IUM of their
 * device, security instrument, accounts, alerts, allowed features).
 *
 * "/mbhxp": the operations sent as a form OPERACION=..&LOCALE=..&PAR_INICIO.0=.. (or, for the
 * ones sent by the ARQ service, one "cadena" field holding "path?OPERACION=..&PAR_INICIO.0=..").
 * PAR_INICIO.0 is either the tagged text "OP<code>*<tag><value>*.." (answered in the tagged text
 * format, "ESOK*.." or "ESERROR*CO<code>*ME<text>") or a JSON object with an "operacion" key
 * (answered as {"estado":"OK",..} or {"estado":"ERROR","codigoMensaje":..,"descripcionMensaje":..}).
 *
 * "/arq/estado" (state query), "/arq/allowed" (allowed features), "/arq/ivr" (IVR call
 * again) and "/arq/login" (the login, 3, of a user whose allowed features say "arquitectura"):
 * JSON bodies; the state is
 * answered as {"status":{"code":200,..},"response":{"data":<state, DESede-encrypted>}}, a refusal
 * as {"status":<http>,"errorCode":..,"description":..} with that HTTP status.
 */
package bankserver;

import static bankserver.Exchange.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class BmovilService implements BankServer.Family {

    @Override
    public String path() {
        return "/bmovil";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        return new Handler(state);
    }

    /**
     * The fields the app sent encrypted (EN: RSA with the public key of the app's settings, Base64
     * with '+', '/' and '=' percent-encoded), decrypted with the bank's private key
     * (bmovil.privateKey).
     */
    static String decrypt(JsonObject bmovil, String en) throws GeneralSecurityException {
        byte[] key = Base64.getDecoder().decode(text(bmovil, "privateKey"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(key)));
        String b64 = en.replace("%2B", "+").replace("%2F", "/").replace("%3D", "=");
        return new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    /** A refusal in the JSON operations' form: estado ERROR with its code and message. */
    static void errorJson(Exchange ex, String code, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("estado", "ERROR");
        json.addProperty("codigoMensaje", code);
        json.addProperty("descripcionMensaje", message);
        ex.replyJson(200, json);
    }

    /** One operation's request: its code and its parameters, and the format to answer in. */
    private static final class Request {
        final String code;
        final Map<String, String> params;
        final boolean json;

        Request(String code, Map<String, String> params, boolean json) {
            this.code = code;
            this.params = params;
            this.json = json;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private static final class Handler implements Exchange.Handler {

        private final JsonObject state;
        private final JsonObject bmovil;

        Handler(JsonObject state) {
            this.state = state;
            this.bmovil = state.getAsJsonObject("bmovil");
        }

        @Override
        public void handle(Exchange ex) throws IOException {
            synchronized (bmovil) {
                switch (ex.subPath()) {
                    case "/mbhxp": operation(ex); return;
                    case "/arq/estado": estado(ex); return;
                    case "/arq/allowed": allowed(ex); return;
                    case "/arq/ivr": ivrRedial(ex); return;
                    case "/arq/login": loginArq(ex); return;
                    default: if (SofttokenOps.arq(ex, state)) return;
                        if (BmovilAccessOps.arq(ex, bmovil)) return;
                        if (CuentaDigitalOps.handle(ex, bmovil)) return;
                        if (BmovilProfileOps.arq(ex, bmovil)) return;
                }
            }
        }

        // region Tagged text and JSON operations

        private void operation(Exchange ex) throws IOException {
            Request request = request(ex.form());
            if (request != null && request.params.containsKey("EN")) {
                request = decrypted(request);
            }
            if (request == null) {
                // An operation forced to its service (a JSON body) while the service settings are
                // off comes to this same path.
                if (SofttokenOps.servicio(ex, state)) return;
                ex.reply(400, "text/plain", "ESERROR*COMBK0001*MEPeticion sin parametros");
                return;
            }
            switch (request.code) {
                case "cierreSesion": cierreSesion(ex, request); return;
                case "solicitarAlertas": solicitarAlertas(ex, request); return;
                default:
                    if (SofttokenOps.operation(ex, request.code, request.params, request.json, state)) return;
                    if (BmovilAccessOps.handle(ex, bmovil, request.code, request.params, request.json)) return;
                    if (BmovilAdminOps.handle(ex, bmovil, request.code, request.params, request.json)) return;
                    if (BmovilProfileOps.handle(ex, bmovil, request.code, request.params, request.json)) return;
                    error(ex, request, "MBK0002", "Operacion no disponible");
            }
        }

        /** Reads the operation from the form, or from the "cadena" field that carries the form. */
        private static Request request(Map<String, String> form) {
            String par = form.get("PAR_INICIO.0");
            String cadena = form.get("cadena");
            if (par == null && cadena != null) {
                int start = cadena.indexOf("PAR_INICIO.0=");
                par = start < 0 ? null : cadena.substring(start + "PAR_INICIO.0=".length());
            }
            if (par == null || par.isEmpty()) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            if (par.startsWith("{")) {
                JsonObject json = JsonParser.parseString(par).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    params.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                            ? entry.getValue().getAsString() : entry.getValue().toString());
                }
                return new Request(params.getOrDefault("operacion", ""), params, true);
            }
            String code = "";
            for (String entity : par.split("\\*")) {
                if (entity.length() < 2) {
                    continue;
                }
                String tag = entity.substring(0, 2);
                if (tag.equals("OP") && code.isEmpty()) {
                    code = entity.substring(2);
                } else {
                    params.put(tag, entity.substring(2));
                }
            }
            return new Request(code, params, false);
        }

        /**
         * The fields the app sent encrypted (EN: RSA with the public key of the app's settings,
         * Base64 with '+', '/' and '=' percent-encoded): the text "*<tag><value>*<tag><value>*"
         * or, in JSON operations, "\"<key>\":\"<value>\",..". An EN that does not decrypt
         * leaves the request without those fields.
         */
        private Request decrypted(Request request) {
            Map<String, String> params = new LinkedHashMap<>(request.params);
            String en = params.remove("EN");
            try {
                String plain = decrypt(bmovil, en);
                if (request.json) {
                    JsonObject fields = JsonParser.parseString("{" + plain + "}").getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                        params.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } else {
                    for (String entity : plain.split("\\*")) {
                        if (entity.length() >= 2) {
                            params.put(entity.substring(0, 2), entity.substring(2));
                        }
                    }
                }
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // Not encrypted with our key: the fields stay missing.
            }
            // A JSON operation whose whole body went encrypted names its operation inside it.
            String code = request.json && request.code.isEmpty() ? params.getOrDefault("operacion", "") : request.code;
            return new Request(code, params, request.json);
        }

        /** Cierre de sesion (11): NT phone, IU IUM of the device; ends the user's session. */
        private void cierreSesion(Exchange ex, Request request) throws IOException {
            JsonObject user = user(request.json ? request.get("numeroTelefono") : request.get("NT"));
            String ium = request.json ? request.get("IUM") : request.get("IU");
            if (user == null || !ium.equals(text(user, "ium"))) {
                error(ex, request, "MBK0101", "Usuario o dispositivo no registrado");
                return;
            }
            user.addProperty("sesionActiva", false);
            ok(ex, request, new LinkedHashMap<>());
        }

        /**
         * Solicitar alertas (66): the phone, the IUM of its device and one of its cards; answers
         * the alerts service of the user.
         */
        private void solicitarAlertas(Exchange ex, Request request) throws IOException {
            JsonObject user = user(request.get("numeroTelefono"));
            if (user == null || !request.get("IUM").equals(text(user, "ium"))) {
                error(ex, request, "MBK0101", "Usuario o dispositivo no registrado");
                return;
            }
            if (account(user, request.get("numeroTarjeta")) == null) {
                error(ex, request, "MBK0102", "La tarjeta no pertenece al cliente");
                return;
            }
            if (!"A1".equals(text(user, "status"))) {
                error(ex, request, "MBK0103", "El servicio no esta activo");
                return;
            }
            JsonObject alertas = user.getAsJsonObject("alertas");
            Map<String, String> values = new LinkedHashMap<>();
            values.put("validacionAlertas", text(alertas, "validacion"));
            values.put("numeroAlertas", text(alertas, "numero"));
            values.put("companiaAlertas", text(alertas, "compania"));
            ok(ex, request, values);
        }

        private static void ok(Exchange ex, Request request, Map<String, String> values) throws IOException {
            if (request.json) {
                JsonObject json = new JsonObject();
                json.addProperty("estado", "OK");
                for (Map.Entry<String, String> value : values.entrySet()) {
                    json.addProperty(value.getKey(), value.getValue());
                }
                ex.replyJson(200, json);
            } else {
                StringBuilder text = new StringBuilder("ESOK");
                for (Map.Entry<String, String> value : values.entrySet()) {
                    text.append('*').append(value.getKey()).append(escape(value.getValue()));
                }
                ex.reply(200, "text/plain", text.toString());
            }
        }

        private static void error(Exchange ex, Request request, String code, String message) throws IOException {
            if (request.json) {
                errorJson(ex, code, message);
            } else {
                ex.reply(200, "text/plain", "ESERROR*CO" + code + "*ME" + escape(message));
            }
        }

        /** Text of the tagged format: '*' and '%' go as %XX. */
        private static String escape(String value) {
            return value.replace("%", "%25").replace("*", "%2A");
        }

        // endregion

        // region ARQ operations

        private static final String[][] PROFILE_NAMES = {{"MF03", "ADVANCED"}, {"MF01", "BASIC"}, {"MF02", "LIMITED"}};
        private static final String[][] INSTRUMENT_NAMES = {{"T1", "TOKEN_T1_GO3"}, {"T6", "TOKEN_T6_OCRA"},
                {"T3", "TOKEN_T3_DP270"}, {"S1", "SOFTWARE_TOKEN"}, {"T7", "TOKEN_T7"}};

        /** The state query's word for a seed code; an empty code stays empty, an unknown one as it is. */
        private static String apiName(String code, String[][] names) {
            for (String[] name : names) {
                if (name[0].equals(code)) {
                    return name[1];
                }
            }
            return code;
        }

        /** Consulta de estado (178): {"phoneNumber"}; the user's service state, encrypted. */
        private void estado(Exchange ex) throws IOException {
            JsonObject user = user(string(ex, "phoneNumber"));
            if (user == null) {
                refuse(ex, 403, "MBK0101", "Usuario no registrado");
                return;
            }
            JsonObject state = new JsonObject();
            state.addProperty("state", text(user, "status"));
            state.addProperty("creationDate", text(user, "creationDate"));
            state.addProperty("serverDate", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(new Date()));
            // This service names the instrument, its state and the profile in words, where the
            // seed (and the other operations) keep the codes.
            state.addProperty("securityInstrument", apiName(text(user, "instrument"), INSTRUMENT_NAMES));
            state.addProperty("securityInstrumentState", "A1".equals(text(user, "instrumentStatus")) ? "ACTIVE" : "BLOCKED");
            state.addProperty("profile", apiName(text(user, "profile"), PROFILE_NAMES));
            state.addProperty("mobilePhoneCompany", text(user, "company"));
            state.addProperty("alertIndicator", text(user.getAsJsonObject("alertas"), "validacion"));

            JsonObject status = new JsonObject();
            status.addProperty("code", 200);
            status.addProperty("description", "OK");
            JsonObject response = new JsonObject();
            response.addProperty("data", encrypt(state.toString()));
            JsonObject reply = new JsonObject();
            reply.add("status", status);
            reply.add("response", response);
            ex.replyJson(200, reply);
        }

        /** Allowed (186): {"cellphone"}; the features allowed to the user. */
        private void allowed(Exchange ex) throws IOException {
            JsonObject user = user(string(ex, "cellphone"));
            if (user == null) {
                refuse(ex, 403, "MBK0101", "Usuario no registrado");
                return;
            }
            JsonObject reply = user.getAsJsonObject("allowed").deepCopy();
            reply.addProperty("estado", "OK");
            ex.replyJson(200, reply);
        }

        /**
         * IVR redial (307): {"cellphoneNumber","ium",..}; the bank calls the user again to confirm
         * a contracting still pending (status PA, PE or PS), up to three calls.
         */
        private void ivrRedial(Exchange ex) throws IOException {
            JsonObject user = user(string(ex, "cellphoneNumber"));
            if (user == null || !text(user, "ium").equals(string(ex, "ium"))) {
                refuse(ex, 403, "MBK0101", "Usuario o dispositivo no registrado");
                return;
            }
            String status = text(user, "status");
            if (!status.equals("PA") && !status.equals("PE") && !status.equals("PS")) {
                refuse(ex, 409, "MBK0302", "No hay una contratacion por confirmar");
                return;
            }
            int calls = user.has("ivrLlamadas") ? user.get("ivrLlamadas").getAsInt() : 0;
            if (calls >= 3) {
                refuse(ex, 409, "MBK0301", "Limite de llamadas alcanzado");
                return;
            }
            user.addProperty("ivrLlamadas", calls + 1);
            JsonObject statusJson = new JsonObject();
            statusJson.addProperty("code", "200");
            statusJson.addProperty("description", "Llamada programada");
            JsonObject reply = new JsonObject();
            reply.add("status", statusJson);
            ex.replyJson(200, reply);
        }

        /**
         * Login (3) in the ARQ form: {"user","password","sc","ium"}. A right password of an active
         * service opens the session (BmovilAdminOps.openSession's cookie) and answers the client,
         * its accounts, instrument, profile and catalogs in the words of this service. A refusal
         * names its code: "161" unknown user or wrong password, "CNE1901" an active service whose
         * device is another phone, "ST-<state>" a service that is not active.
         */
        private void loginArq(Exchange ex) throws IOException {
            JsonObject user = user(string(ex, "user"));
            if (user == null || !string(ex, "password").equals(text(user, "password"))) {
                refuse(ex, 401, "161", "Usuario o contraseña incorrectos");
                return;
            }
            String status = text(user, "status");
            if (!"A1".equals(status)) {
                refuse(ex, 409, "ST-" + status, "El servicio no esta activo");
                return;
            }
            String ium = text(user, "ium");
            if (!ium.isEmpty() && !ium.equals(string(ex, "ium"))) {
                refuse(ex, 409, "CNE1901", "El servicio esta registrado en otro dispositivo");
                return;
            }
            Date now = new Date();
            JsonObject data = new JsonObject();
            data.addProperty("contractId", text(user, "clientNumber"));
            data.addProperty("serverDate", new SimpleDateFormat("M/dd/yy hh:mm a", Locale.US).format(now));
            data.addProperty("modificationDate", isoDate(text(user, "creationDate")));
            JsonArray accounts = new JsonArray();
            for (JsonElement account : user.getAsJsonArray("accounts")) {
                accounts.add(arqAccount(account.getAsJsonObject()));
            }
            data.add("accounts", accounts);
            data.add("catalogs", arqCatalogs(user));
            data.addProperty("securityInstrumentState", "A1".equals(text(user, "instrumentStatus")) ? "ACTIVE" : "BLOCKED");
            data.addProperty("mobilePhoneCompany", text(user, "company"));
            data.addProperty("email", text(user, "email"));
            data.addProperty("profile", apiName(text(user, "profile"), PROFILE_NAMES));
            data.addProperty("alertIndicator", text(user.getAsJsonObject("alertas"), "validacion"));
            data.addProperty("securityInstrument", apiName(text(user, "instrument"), INSTRUMENT_NAMES));
            data.addProperty("state", status);
            data.addProperty("name", text(user, "name"));
            data.addProperty("biometricFacial", text(user, "biometricFacial"));
            data.addProperty("biometricVoice", text(user, "biometricVoice"));

            ex.addHeader("Set-Cookie", BmovilAdminOps.openSession(user));
            ex.replyEnvelope(data);
        }

        /** This service's product keys for the seed's account types (others are cheque accounts). */
        private static final String[][] PRODUCT_KEYS = {{"AH", "savingAccount"}, {"TC", "creditCard"},
                {"CE", "mobileAccount"}, {"IN", "investment"}, {"LI", "libretonAccount"}};

        /** One account as this service's product: its number, alias, type, balance and visibility. */
        private static JsonObject arqAccount(JsonObject account) {
            String type = text(account, "type");
            String key = "checkAccount";
            for (String[] productKey : PRODUCT_KEYS) {
                if (productKey[0].equals(type)) {
                    key = productKey[1];
                }
            }
            JsonObject amount = new JsonObject();
            amount.addProperty("amount", Double.parseDouble(text(account, "balance")));
            JsonObject balance = new JsonObject();
            balance.add("availableBalance", amount);
            JsonObject base = new JsonObject();
            base.addProperty("type", type);
            base.add("balance", balance);
            base.addProperty("shaftAccountIndicator", account.get("visible").getAsBoolean() ? "O" : "N");
            base.addProperty("status", text(account, "status"));
            JsonObject product = new JsonObject();
            product.addProperty("CE".equals(type) ? "cellphoneNumber" : "IN".equals(type) ? "number" : "accountNumber",
                    text(account, "number"));
            product.addProperty("shortName", text(account, "alias"));
            product.add("productBase", base);
            JsonObject parent = new JsonObject();
            parent.add(key, product);
            JsonObject wrapper = new JsonObject();
            wrapper.add("product", parent);
            return wrapper;
        }

        /**
         * The login's catalogs: the versions the bank holds ("catalogos"."versionesLogin"), the
         * user's operation limit (LO, in cents) and the authentication catalog.
         */
        private JsonObject arqCatalogs(JsonObject user) {
            JsonObject catalogos = bmovil.getAsJsonObject("catalogos");
            JsonObject versions = catalogos.getAsJsonObject("versionesLogin").deepCopy();
            JsonObject limites = user.has("limites") ? user.getAsJsonObject("limites") : bmovil.getAsJsonObject("limitesMaximos");
            versions.addProperty("LO", String.valueOf(Math.round(Double.parseDouble(text(limites, "operacion")) * 100)));
            JsonArray versiones = new JsonArray();
            versiones.add(versions);
            JsonObject contents = new JsonObject();
            contents.add("autenticacion", catalogos.get("autenticacion"));
            JsonObject catalogs = new JsonObject();
            catalogs.add("versiones", versiones);
            catalogs.add("catalogos", contents);
            return catalogs;
        }

        /** dd/MM/yyyy as yyyy-MM-dd 00:00:00. */
        private static String isoDate(String date) {
            String[] parts = date.split("/");
            return parts.length < 3 ? "" : parts[2] + "-" + parts[1] + "-" + parts[0] + " 00:00:00";
        }

        private static void refuse(Exchange ex, int http, String code, String description) throws IOException {
            JsonObject json = new JsonObject();
            json.addProperty("status", http);
            json.addProperty("errorCode", code);
            json.addProperty("description", description);
            ex.replyJson(http, json);
        }

        private static String string(Exchange ex, String key) {
            try {
                JsonElement value = ex.json().get(key);
                return value == null || value.isJsonNull() ? "" : value.getAsString();
            } catch (RuntimeException e) {
                return "";
            }
        }

        /** DESede (key: MD5 of the seed's "stateKey", zero-padded to 24 bytes), Base64. */
        private String encrypt(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5")
                        .digest(text(bmovil, "stateKey").getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede"));
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        // endregion

        private JsonObject user(String phone) {
            JsonArray users = bmovil.getAsJsonArray("users");
            for (JsonElement element : users) {
                JsonObject user = element.getAsJsonObject();
                if (text(user, "phone").equals(phone)) {
                    return user;
                }
            }
            return null;
        }

        private static JsonObject account(JsonObject user, String number) {
            for (JsonElement element : user.getAsJsonArray("accounts")) {
                JsonObject account = element.getAsJsonObject();
                if (text(account, "number").equals(number)) {
                    return account;
                }
            }
            return null;
        }

    }
}
