/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * administration flows, answered from the users of the "bmovil" seed section. BmovilService hands
 * every operation it does not answer itself to handle(...).
 *
 * "cambioPassword" (10) changes the password of a user with an open session on its own device;
 * each change gets the next folio of the section ("folioAdmin").
 *
 * A user signed in through the ARQ login sends these operations in the same forms but with its
 * device as "ium" (no "IUM"), without its phone in some of them and with no field encrypted: the
 * server knows that user by the session cookie (SESSION_COOKIE) the login set, as for terminosSpei.
 *
 * The JSON operations below name the user by "numeroTelefono" and its device by "IUM", need the
 * user's open session, and check the credentials the authentication string ("cadenaAutenticacion":
 * password, NIP, code, register code, CVV2) says were asked: the password against the user's, the
 * NIP and CVV2 against the card whose last five digits come in "tarjeta5Dig" (the card's "nip",
 * "cvv" in the seed), the code and the register code against the ones the user's token shows now
 * (the user's "token": "otp", "otpRegistro" in the seed).
 *   terminosSpei (68): the terms of the SPEI phone link (the section's "speiTerms") for
 *     "idProducto" (ALTA, BAJA, MODIFICA). The app names no user in it: the session reaches the
 *     server as the cookie the login (3) set (SESSION_COOKIE, the user's "sesion"), which the
 *     app's HTTP client sends with every operation; it is answered while that user's session is
 *     open.
 *   mantenimientoSpei (69): links ("ALTA"), changes ("MODIFICA") or unlinks ("BAJA") the mobile
 *     number "celularAsociado" of company "companiaCelular" to the user's account "numeroCuenta";
 *     a number can be linked to one account of the bank only.
 *   ocultarProductos (70): hides the user's contracts listed in "contratos" (comma separated).
 *   suspenderCancelar (40): suspends ("S", status S4) or cancels ("C", status C4) the service and
 *     closes the session.
 *   quitarSuspension (48): lifts the suspension (status S4 back to A1) of the user of
 *     "numeroTelefono"; it needs no open session (the user is suspended).
 *   consultaLimites (43): the user's amounts ("limites": operacion, diario, mensual, in pesos) and
 *     the section's maximums ("limitesMaximos") as limusuOp/Diario/Mensual, limmaxOp/Diario/Mensual,
 *     in cents (the app formats them as cents).
 *   cambioLimites (44): sets the user's amounts to limusuOp, limusuDiario, limusuMensual (cents):
 *     whole numbers above zero, each at most its maximum, per operation <= daily <= monthly.
 *   configurarCorreo (52): sets the user's "email" to "email", a valid address other than the
 *     current one.
 *   cambioCuenta (39): makes "cuentaNueva", another account of the user, the user's main account
 *     (the only "visible" one) in place of "cuentaAnterior", the current one (the first visible);
 *     answers the accounts ("asuntos": numero, tipo, saldo, moneda, alias, visible, and
 *     indicadorSPEI: "TRUE" when a mobile number is linked to it).
 *   campaniaPaperless (110): the user accepts the campaign "idCampana", one of the user's
 *     "campanias" (named by "numeroCelular"): the statements go by e-mail only ("paperless") and
 *     the campaign is no longer offered.
 */
package bankserver;

import static bankserver.Exchange.text;
import static bankserver.Exchange.value;

import com.google.gson.JsonArray;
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
            case "terminosSpei": terminosSpei(ex, bmovil, params); return true;
            case "mantenimientoSpei": mantenimientoSpei(ex, bmovil, params); return true;
            case "ocultarProductos": ocultarProductos(ex, bmovil, params); return true;
            case "suspenderCancelar": suspenderCancelar(ex, bmovil, params); return true;
            case "quitarSuspension": quitarSuspension(ex, bmovil, params); return true;
            case "consultaLimites": consultaLimites(ex, bmovil, params); return true;
            case "cambioLimites": cambioLimites(ex, bmovil, params); return true;
            case "configurarCorreo": configurarCorreo(ex, bmovil, params); return true;
            case "cambioCuenta": cambioCuenta(ex, bmovil, params); return true;
            case "campaniaPaperless": campaniaPaperless(ex, bmovil, params); return true;
            default: return false;
        }
    }

    /**
     * Cambio de contraseña (10). Tagged text: NT phone, NP current password, IU IUM, NN new
     * password; JSON (the ARQ session's form): cveAcceso current password, ium, newpass (the user
     * is the one of the session cookie). The reply carries the folio (FO / "folio").
     */
    private static void cambioPassword(Exchange ex, JsonObject bmovil, Map<String, String> params,
            boolean json) throws IOException {
        String ium = value(params, "IU");
        JsonObject user = json ? cookieUser(ex, bmovil) : user(bmovil, value(params, "NT"));
        if (!json && (user == null || !ium.equals(text(user, "ium")))) {
            error(ex, json, "MBK0101", "Usuario no registrado");
            return;
        }
        if (user == null || !user.has("sesionActiva") || !user.get("sesionActiva").getAsBoolean()) {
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

    /** Name of the cookie that carries the session the login (3) opened. */
    static final String SESSION_COOKIE = "BMOVILSESION";

    /** Opens a session for the user: its cookie, to be sent with the login's reply. */
    static String openSession(JsonObject user) {
        String sesion = java.util.UUID.randomUUID().toString().replace("-", "");
        user.addProperty("sesion", sesion);
        user.addProperty("sesionActiva", true);
        return SESSION_COOKIE + "=" + sesion + "; Path=/";
    }

    /** The user whose open session the request's cookie names; null when there is none. */
    static JsonObject cookieUser(Exchange ex, JsonObject bmovil) {
        String cookie = "";
        for (String part : String.valueOf(ex.header("Cookie")).split(";")) {
            if (part.trim().startsWith(SESSION_COOKIE + "=")) {
                cookie = part.trim().substring(SESSION_COOKIE.length() + 1);
            }
        }
        for (JsonElement element : bmovil.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (!cookie.isEmpty() && cookie.equals(text(user, "sesion"))
                    && user.has("sesionActiva") && user.get("sesionActiva").getAsBoolean()) {
                return user;
            }
        }
        return null;
    }

    /** A request in the ARQ session's form: the device as "ium", no "IUM". */
    static boolean arqForm(Map<String, String> params) {
        return params.containsKey("ium") && !params.containsKey("IUM");
    }

    /** Terminos SPEI (68): the terms text of the kind of change asked. */
    private static void terminosSpei(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        if (cookieUser(ex, bmovil) == null) {
            error(ex, true, "MBK0401", "Tu sesión ha expirado");
            return;
        }
        String producto = value(params, "idProducto");
        if (!producto.equals("ALTA") && !producto.equals("BAJA") && !producto.equals("MODIFICA")) {
            error(ex, true, "MBK0601", "Producto no valido");
            return;
        }
        JsonObject reply = ok();
        reply.addProperty("terms", text(bmovil, "speiTerms"));
        ex.replyJson(200, reply);
    }

    /** Mantenimiento SPEI (69): links, changes or unlinks the number of an account. */
    private static void mantenimientoSpei(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        JsonObject account = null;
        String numero = value(params, "numeroCuenta");
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            if (text(element.getAsJsonObject(), "number").equals(numero)) {
                account = element.getAsJsonObject();
            }
        }
        if (account == null) {
            error(ex, true, "MBK0602", "La cuenta no pertenece al cliente");
            return;
        }
        String tipo = value(params, "tipoOperacion");
        String celular = value(params, "celularAsociado");
        boolean asociada = !text(account, "celularAsociado").isEmpty();
        if (tipo.equals("BAJA")) {
            if (!asociada) {
                error(ex, true, "MBK0603", "La cuenta no tiene un celular asociado");
                return;
            }
            account.remove("celularAsociado");
            account.remove("companiaCelular");
        } else if (tipo.equals("ALTA") || tipo.equals("MODIFICA")) {
            if (asociada != tipo.equals("MODIFICA")) {
                error(ex, true, "MBK0604", asociada ? "La cuenta ya tiene un celular asociado"
                        : "La cuenta no tiene un celular asociado");
                return;
            }
            if (!celular.matches("[0-9]{10}") || value(params, "companiaCelular").isEmpty()) {
                error(ex, true, "MBK0605", "Numero de celular o compania no validos");
                return;
            }
            for (JsonElement other : bmovil.getAsJsonArray("users")) {
                for (JsonElement element : other.getAsJsonObject().getAsJsonArray("accounts")) {
                    if (element.getAsJsonObject() != account && celular.equals(text(element.getAsJsonObject(), "celularAsociado"))) {
                        error(ex, true, "MBK0606", "El celular ya esta asociado a otra cuenta");
                        return;
                    }
                }
            }
            account.addProperty("celularAsociado", celular);
            account.addProperty("companiaCelular", value(params, "companiaCelular"));
        } else {
            error(ex, true, "MBK0601", "Producto no valido");
            return;
        }
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /** Ocultar productos (70): marks the listed contracts of the user as hidden. */
    private static void ocultarProductos(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        // Its screen always asks the password (it sends no authentication string).
        if (!value(params, "cveAcceso").equals(text(user, "password"))) {
            error(ex, true, "MBK0301", "La contraseña es incorrecta");
            return;
        }
        String[] contratos = value(params, "contratos").split(",");
        for (String contrato : contratos) {
            boolean found = false;
            for (JsonElement element : user.getAsJsonArray("accounts")) {
                found |= text(element.getAsJsonObject(), "number").equals(contrato);
            }
            if (!found) {
                error(ex, true, "MBK0602", "La cuenta no pertenece al cliente");
                return;
            }
        }
        for (String contrato : contratos) {
            for (JsonElement element : user.getAsJsonArray("accounts")) {
                if (text(element.getAsJsonObject(), "number").equals(contrato)) {
                    element.getAsJsonObject().addProperty("oculta", true);
                }
            }
        }
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /** Suspender o cancelar (40): the service's status changes and the session closes. */
    private static void suspenderCancelar(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        String operacion = value(params, "idOperacion");
        if (!operacion.equals("S") && !operacion.equals("C")) {
            error(ex, true, "MBK0701", "Operacion no valida");
            return;
        }
        user.addProperty("status", operacion.equals("S") ? "S4" : "C4");
        user.addProperty("sesionActiva", false);
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /** Quitar suspension (48): a suspended service becomes active again. */
    private static void quitarSuspension(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        if (user == null) {
            error(ex, true, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!"S4".equals(text(user, "status"))) {
            error(ex, true, "MBK0702", "El servicio no esta suspendido");
            return;
        }
        if (!credentials(ex, user, params)) {
            return;
        }
        user.addProperty("status", "A1");
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /** Consulta de limites (43): the user's amounts and their maximums. */
    private static void consultaLimites(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        JsonObject limites = user.getAsJsonObject("limites");
        JsonObject maximos = bmovil.getAsJsonObject("limitesMaximos");
        JsonObject reply = ok();
        reply.addProperty("limusuOp", centavos(text(limites, "operacion")));
        reply.addProperty("limusuDiario", centavos(text(limites, "diario")));
        reply.addProperty("limusuMensual", centavos(text(limites, "mensual")));
        reply.addProperty("limmaxOp", centavos(text(maximos, "operacion")));
        reply.addProperty("limmaxDiario", centavos(text(maximos, "diario")));
        reply.addProperty("limmaxMensual", centavos(text(maximos, "mensual")));
        ex.replyJson(200, reply);
    }

    /** Cambio de limites (44): the user's new amounts, within the maximums and in order. */
    private static void cambioLimites(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        JsonObject maximos = bmovil.getAsJsonObject("limitesMaximos");
        String[][] montos = {{"limusuOp", "operacion"}, {"limusuDiario", "diario"}, {"limusuMensual", "mensual"}};
        long[] nuevos = new long[3];
        for (int i = 0; i < montos.length; i++) {
            String monto = value(params, montos[i][0]);
            nuevos[i] = monto.matches("[0-9]{1,12}") ? Long.parseLong(monto) : 0;
            if (nuevos[i] <= 0 || nuevos[i] > Long.parseLong(centavos(text(maximos, montos[i][1])))) {
                error(ex, true, "MBK0801", "El monto " + montos[i][1] + " no es valido");
                return;
            }
        }
        if (nuevos[0] > nuevos[1] || nuevos[1] > nuevos[2]) {
            error(ex, true, "MBK0802", "El monto por operacion no puede superar el diario, ni este el mensual");
            return;
        }
        JsonObject limites = new JsonObject();
        for (int i = 0; i < montos.length; i++) {
            limites.addProperty(montos[i][1], java.math.BigDecimal.valueOf(nuevos[i], 2).stripTrailingZeros().toPlainString());
        }
        user.add("limites", limites);
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /** An amount of the seed (pesos) in cents. */
    private static String centavos(String pesos) {
        return new java.math.BigDecimal(pesos).movePointRight(2).toBigInteger().toString();
    }

    /** Configurar correo (52): the user's new e-mail address. */
    private static void configurarCorreo(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        String email = value(params, "email");
        if (!email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
            error(ex, true, "MBK0901", "El correo electronico no es valido");
            return;
        }
        if (email.equalsIgnoreCase(text(user, "email"))) {
            error(ex, true, "MBK0902", "El correo electronico ya esta registrado");
            return;
        }
        user.addProperty("email", email);
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /** Cambio de cuenta (39): another account of the user becomes its main account. */
    private static void cambioCuenta(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        JsonObject actual = null;
        JsonObject nueva = null;
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (actual == null && account.has("visible") && account.get("visible").getAsBoolean()) {
                actual = account;
            }
            if (text(account, "number").equals(value(params, "cuentaNueva"))) {
                nueva = account;
            }
        }
        if (actual == null || !text(actual, "number").equals(value(params, "cuentaAnterior"))) {
            error(ex, true, "MBK1001", "La cuenta actual no es la cuenta eje del cliente");
            return;
        }
        if (nueva == null || nueva == actual) {
            error(ex, true, "MBK0602", "La cuenta no pertenece al cliente");
            return;
        }
        JsonArray asuntos = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            account.addProperty("visible", account == nueva);
            JsonObject asunto = new JsonObject();
            asunto.addProperty("numero", text(account, "number"));
            asunto.addProperty("tipo", text(account, "type"));
            asunto.addProperty("saldo", Double.parseDouble(text(account, "balance")));
            asunto.addProperty("moneda", text(account, "currency"));
            asunto.addProperty("alias", text(account, "alias"));
            asunto.addProperty("visible", account == nueva);
            asunto.addProperty("indicadorSPEI", text(account, "celularAsociado").isEmpty() ? "FALSE" : "TRUE");
            asuntos.add(asunto);
        }
        JsonObject reply = folio(bmovil, ok());
        reply.add("asuntos", asuntos);
        ex.replyJson(200, reply);
    }

    /** Campania paperless (110): the user takes the campaign; statements by e-mail only. */
    private static void campaniaPaperless(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        java.util.Map<String, String> usuario = new java.util.LinkedHashMap<>(params);
        usuario.put("numeroTelefono", value(params, "numeroCelular"));
        JsonObject user = sessionUser(ex, bmovil, usuario);
        if (user == null || !credentials(ex, user, params)) {
            return;
        }
        JsonArray campanias = user.has("campanias") ? user.getAsJsonArray("campanias") : new JsonArray();
        JsonElement campania = new com.google.gson.JsonPrimitive(value(params, "idCampana"));
        if (!campanias.contains(campania)) {
            error(ex, true, "MBK1101", "La campaña no esta disponible para el cliente");
            return;
        }
        campanias.remove(campania);
        user.addProperty("paperless", true);
        ex.replyJson(200, folio(bmovil, ok()));
    }

    /**
     * The user of "numeroTelefono" on the device of "IUM", with an open session (in the ARQ
     * session's form, the user of the session cookie); else refused.
     */
    private static JsonObject sessionUser(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        if (arqForm(params)) {
            JsonObject user = cookieUser(ex, bmovil);
            if (user == null) {
                error(ex, true, "MBK0401", "Tu sesión ha expirado");
            }
            return user;
        }
        JsonObject user = user(bmovil, value(params, "numeroTelefono"));
        String ium = value(params, "IUM").isEmpty() ? value(params, "ium") : value(params, "IUM");
        if (user == null || !ium.equals(text(user, "ium"))) {
            error(ex, true, "MBK0101", "Usuario o dispositivo no registrado");
            return null;
        }
        if (!user.has("sesionActiva") || !user.get("sesionActiva").getAsBoolean()) {
            error(ex, true, "MBK0401", "Tu sesión ha expirado");
            return null;
        }
        return user;
    }

    /**
     * The credentials the authentication string says were asked: password, NIP, code, register
     * code, CVV2 (one character each, "1" when asked).
     */
    private static boolean credentials(Exchange ex, JsonObject user, Map<String, String> params) throws IOException {
        String cadena = value(params, "cadenaAutenticacion");
        if (asked(cadena, 0) && !value(params, "cveAcceso").equals(text(user, "password"))) {
            error(ex, true, "MBK0301", "La contraseña es incorrecta");
            return false;
        }
        if (asked(cadena, 1) || asked(cadena, 4)) {
            JsonObject card = null;
            String digits = value(params, "tarjeta5Dig");
            for (JsonElement element : user.getAsJsonArray("accounts")) {
                String number = text(element.getAsJsonObject(), "number");
                if (digits.length() == 5 && number.endsWith(digits)) {
                    card = element.getAsJsonObject();
                }
            }
            if (card == null || (asked(cadena, 1) && !value(params, "codigoNIP").equals(text(card, "nip")))
                    || (asked(cadena, 4) && !value(params, "codigoCVV2").equals(text(card, "cvv")))) {
                error(ex, true, "MBK0303", "Los datos de la tarjeta son incorrectos");
                return false;
            }
        }
        JsonObject token = user.has("token") ? user.getAsJsonObject("token") : null;
        String expected = asked(cadena, 3) ? text(token, "otpRegistro") : text(token, "otp");
        if ((asked(cadena, 2) || asked(cadena, 3))
                && (expected.isEmpty() || !value(params, "codigoOTP").equals(expected))) {
            error(ex, true, "MBK0304", "La clave de seguridad es incorrecta");
            return false;
        }
        return true;
    }

    private static boolean asked(String cadena, int position) {
        return cadena.length() > position && cadena.charAt(position) == '1';
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("estado", "OK");
        return reply;
    }

    /** Adds the next folio of the section, with the date and time of the operation. */
    private static JsonObject folio(JsonObject bmovil, JsonObject reply) {
        int folio = bmovil.has("folioAdmin") ? bmovil.get("folioAdmin").getAsInt() + 1 : 1;
        bmovil.addProperty("folioAdmin", folio);
        java.util.Date now = new java.util.Date();
        reply.addProperty("folio", String.format("%08d", folio));
        reply.addProperty("fecha", new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ROOT).format(now));
        reply.addProperty("hora", new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.ROOT).format(now));
        return reply;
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
