/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the Cuenta Digital
 * operations (opening an account from the phone), answered from the "cuentaDigital" section of
 * the "bmovil" seed. BmovilService hands every path it does not answer itself to handle(...).
 *
 * The app posts a JSON body to /bmovil/cuentadigital/<service> (the settings' url entries of
 * operations 171-175, 156 and 277). A reply that succeeds is
 * {"response":{"status":{"code":"200",..},..data}}; a refusal is
 * {"status":<code>,"description":<text>**<code>,"errorCode":<code>}, the two shapes the app's
 * ParserJSON.parseResult reads.
 *
 * State: "codigosPostales" (postal code -> colonias, delegacion, entidad), "curps" (CURP -> the
 * person), "otps" (phone -> the last code sent), "contrato" (the contract text), "siguienteCuenta"
 * (the next account number issued), "cuentas" (the accounts opened, by card number, with
 * "firmada" once the signature arrived). The signature (156) of a bmovil user's own card (the
 * profile change) is kept as that user's "firmaAutografa".
 */
package bankserver;

import static bankserver.Exchange.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;

final class CuentaDigitalOps {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CuentaDigitalOps() {
    }

    /** Answers the path when it is one of Cuenta Digital's; false when it is not. */
    static boolean handle(Exchange ex, JsonObject bmovil) throws IOException {
        if (!ex.subPath().startsWith("/cuentadigital/")) {
            return false;
        }
        JsonObject state = bmovil.getAsJsonObject("cuentaDigital");
        JsonObject body = body(ex);
        switch (ex.subPath().substring("/cuentadigital/".length())) {
            case "consultaColonias": consultaColonias(ex, state, body); return true;
            case "consultaCURP": consultaCurp(ex, state, body); return true;
            case "consultaContratoCD": consultaContrato(ex, state); return true;
            case "generateOTP": generaOtp(ex, state, body); return true;
            case "validateOTP": validaOtp(ex, state, body); return true;
            case "envioFirmaDigital":
            case "ContratoPersonalizado": firma(ex, bmovil, state, body); return true;
            default: refuse(ex, "CD0000", "Operacion no disponible"); return true;
        }
    }

    /** 175: the colonias, delegacion and entidad of a postal code the seed knows. */
    private static void consultaColonias(Exchange ex, JsonObject state, JsonObject body) throws IOException {
        JsonObject cp = object(state.getAsJsonObject("codigosPostales"), text(body, "codigoPostal"));
        if (cp == null) {
            refuse(ex, "CD0175", "El codigo postal no existe");
            return;
        }
        JsonObject response = ok();
        response.add("colonias", cp.getAsJsonArray("colonias"));
        response.addProperty("delegacion", text(cp, "delegacion"));
        response.addProperty("entidad", text(cp, "entidad"));
        response.addProperty("code", "200");
        reply(ex, response);
    }

    /**
     * 171: the person of a CURP the registry (the seed) holds ("indRENAPO" CURP), or the CURP of
     * the person whose names, sex, birth date and birth state are given ("indRENAPO" Datos); any
     * other is refused.
     */
    private static void consultaCurp(Exchange ex, JsonObject state, JsonObject body) throws IOException {
        String curp = text(body, "curp").toUpperCase(Locale.ROOT);
        if ("Datos".equalsIgnoreCase(text(body, "indRENAPO"))) {
            curp = curpDe(state.getAsJsonObject("curps"), body);
        } else if (!"CURP".equalsIgnoreCase(text(body, "indRENAPO"))) {
            curp = "";
        }
        JsonObject person = object(state.getAsJsonObject("curps"), curp);
        if (person == null) {
            refuse(ex, "CD0171", "La CURP no se encuentra registrada");
            return;
        }
        JsonObject response = ok();
        for (String key : person.keySet()) {
            response.add(key, person.get(key));
        }
        response.addProperty("cveCURP", curp);
        response.addProperty("curpValido", "true");
        reply(ex, response);
    }

    /** The CURP of the registry's person with the body's data (the date as dd/mm/yyyy or dd-mm-yyyy). */
    private static String curpDe(JsonObject curps, JsonObject body) {
        for (String curp : curps.keySet()) {
            JsonObject person = curps.getAsJsonObject(curp);
            boolean same = text(person, "fechNac").replace('-', '/').equals(text(body, "fechNac").replace('-', '/'));
            for (String key : new String[] {"nombres", "aPaterno", "aMaterno", "sexo", "cveEntidadNac"}) {
                same &= text(person, key).equalsIgnoreCase(text(body, key).trim());
            }
            if (same) {
                return curp;
            }
        }
        return "";
    }

    /** 172: the contract's text. */
    private static void consultaContrato(Exchange ex, JsonObject state) throws IOException {
        JsonObject response = ok();
        response.addProperty("formatoHTML", text(state, "contrato"));
        reply(ex, response);
    }

    /** 173: sends a new six-digit code to the phone (kept in "otps"). */
    private static void generaOtp(Exchange ex, JsonObject state, JsonObject body) throws IOException {
        String celular = text(body, "numeroCelular");
        if (celular.length() != 10) {
            refuse(ex, "CD0173", "Numero de celular no valido");
            return;
        }
        String otp = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        state.getAsJsonObject("otps").addProperty(celular, otp);
        JsonObject response = ok();
        response.addProperty("otpEnviadas", "1");
        response.addProperty("reca", text(state, "reca"));
        reply(ex, response);
    }

    /**
     * 174: the code must be the one last sent to the phone (it is used once); then the account is
     * opened with the next account number, its CLABE and a card.
     */
    private static void validaOtp(Exchange ex, JsonObject state, JsonObject body) throws IOException {
        String celular = text(body, "numeroCelular");
        JsonObject otps = state.getAsJsonObject("otps");
        if (!otps.has(celular) || !otps.get(celular).getAsString().equals(text(body, "otpCuentaDigital"))) {
            refuse(ex, "CD0174", "La clave de seguridad es incorrecta");
            return;
        }
        otps.remove(celular);
        long numero = state.get("siguienteCuenta").getAsLong();
        state.addProperty("siguienteCuenta", numero + 1);
        String cuenta = String.format(Locale.ROOT, "%010d", numero);
        String tarjeta = "4152" + String.format(Locale.ROOT, "%012d", numero);
        JsonObject account = new JsonObject();
        account.addProperty("titular", (text(body, "nombres") + " " + text(body, "aPaterno") + " "
                + text(body, "aMaterno")).trim());
        account.addProperty("cuenta", cuenta);
        account.addProperty("cuentaClabe", "012180" + cuenta + "00");
        account.addProperty("tarjeta", tarjeta);
        account.addProperty("celular", celular);
        account.addProperty("curp", text(body, "curp"));
        account.addProperty("folio", "CD" + cuenta);
        account.addProperty("firmada", false);
        state.getAsJsonObject("cuentas").add(tarjeta, account);
        JsonObject response = ok();
        for (String key : new String[] {"titular", "cuenta", "cuentaClabe", "tarjeta", "folio"}) {
            response.add(key, account.get(key));
        }
        response.addProperty("numeroSerie", "");
        response.addProperty("numeroToken", "");
        response.addProperty("contratacionCanal", true);
        response.addProperty("autenticacionToken", false);
        response.addProperty("solicitudToken", false);
        response.addProperty("isNewTC", true);
        reply(ex, response);
    }

    /**
     * 156 / 277: the signature of an opened account's holder, by the account's card. The
     * contracting of mobile banking sends its contract's signature here too, as a form
     * (numeroCelular, firmaCadena, cardNumber): a bmovil user's card (its "softtoken" card list).
     */
    private static void firma(Exchange ex, JsonObject bmovil, JsonObject state, JsonObject body) throws IOException {
        String tagged = ex.form().get("PAR_INICIO.0");
        if (body.size() == 0 && tagged != null && tagged.startsWith("OP")) {
            firmaContrato(ex, bmovil.getAsJsonObject("softtoken"), tagged);
            return;
        }
        JsonObject account = object(state.getAsJsonObject("cuentas"), text(body, "cardNumber"));
        // Not a digital account: the signature of a bmovil client's own card (the profile change).
        JsonObject client = account != null || text(body, "digitalSignatureImage").isEmpty() ? null : cliente(bmovil, body);
        if (client != null) {
            client.addProperty("firmaAutografa", true);
            reply(ex, ok());
            return;
        }
        if (account == null || !text(account, "celular").equals(text(body, "cellphoneNumber"))
                || text(body, "digitalSignatureImage").isEmpty()) {
            refuse(ex, "CD0156", "No fue posible registrar la firma");
            return;
        }
        account.addProperty("firmada", true);
        reply(ex, ok());
    }

    /**
     * The contract's signature of a bmovil user, in the tagged text "OP<code>*cardNumber..*
     * numeroCelular..*firmaCadena..": the card must be the phone's and the image given. Answered in
     * the same text format ("ESOK*CO200" or "ESERROR*CO..*ME..").
     */
    private static void firmaContrato(Exchange ex, JsonObject softtoken, String tagged) throws IOException {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        for (String entity : tagged.split("\\*")) {
            for (String key : new String[]{"cardNumber", "numeroCelular", "firmaCadena"}) {
                if (entity.startsWith(key)) {
                    fields.put(key, entity.substring(key.length()));
                }
            }
        }
        for (JsonElement element : softtoken.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (text(card, "phone").equals(fields.get("numeroCelular")) && text(card, "number").equals(fields.get("cardNumber"))
                    && !fields.getOrDefault("firmaCadena", "").isEmpty()) {
                card.addProperty("contratoFirmado", true);
                ex.reply(200, "text/plain", "ESOK*CO200");
                return;
            }
        }
        ex.reply(200, "text/plain", "ESERROR*COCD0156*MENo fue posible registrar la firma");
    }

    /** The bmovil user of "cellphoneNumber" who holds the account "cardNumber", or null. */
    private static JsonObject cliente(JsonObject bmovil, JsonObject body) {
        for (JsonElement user : bmovil.getAsJsonArray("users")) {
            for (JsonElement cuenta : user.getAsJsonObject().getAsJsonArray("accounts")) {
                if (text(user.getAsJsonObject(), "phone").equals(text(body, "cellphoneNumber"))
                        && text(cuenta.getAsJsonObject(), "number").equals(text(body, "cardNumber"))) {
                    return user.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject body(Exchange ex) {
        try {
            JsonElement json = JsonParser.parseString(ex.body() == null ? "" : ex.body());
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject ok() {
        JsonObject status = new JsonObject();
        status.addProperty("code", "200");
        status.addProperty("description", "OK");
        JsonObject response = new JsonObject();
        response.add("status", status);
        return response;
    }

    private static void reply(Exchange ex, JsonObject response) throws IOException {
        JsonObject json = new JsonObject();
        json.add("response", response);
        ex.replyJson(200, json);
    }

    private static void refuse(Exchange ex, String code, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", code);
        json.addProperty("description", description + "**" + code);
        json.addProperty("errorCode", code);
        ex.replyJson(200, json);
    }

    private static JsonObject object(JsonObject parent, String key) {
        JsonElement value = parent == null ? null : parent.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

}
