/*
 * Part of the stand-in bank server (see BankServer and BmovilService): the operations of the
 * client's profile and accounts in the administration module, answered from the users of the
 * "bmovil" seed section. BmovilService hands the operations it does not answer itself to
 * handle(...), as it does to BmovilAdminOps.
 *
 * JSON operations name the user by "numeroTelefono" and its device by "IUM" and need the user's
 * open session (sent by a user of the ARQ login, with "ium": the user of the session cookie, as in
 * BmovilAdminOps); a refusal is {"estado":"ERROR","codigoMensaje":..,"descripcionMensaje":..}.
 *   actualizarCuentas (41): the user's accounts as they are now ("asuntos"), without the hidden
 *     ones.
 *   cambioPerfil (27): changes the user's profile to "perfilNuevo" (MF01 basic, MF03 advanced)
 *     after checking the credentials the authentication string asks ("cveAcceso" password, in
 *     the encrypted part); the change to advanced needs a security instrument in state A1, the
 *     autograph signature on record ("firmaAutografa", from 156) and the activation code of the
 *     change confirmed (177). The reply carries the channel folio ("folioCanal").
 * The account statements (an account's "estadosCuenta": periodo yyyyMM, fechaCorte, referencia,
 * saldo; its delivery "envioEstadoCuenta": "D" delivered, "I" held), the user named by
 * "numeroCelular" with "IUM" and an open session, the account by its last ten digits:
 *   consultaPeriodosEC (111): the periods of "numeroCuenta" ("periodos").
 *   consultaEstadoCuenta (107): the statement "referencia" of "numeroCuenta", after the credentials
 *     the authentication string asks, as a PDF document (Base64, "pdf") written from the
 *     account's state.
 *   consultaEstatusEnvioEC (108): the accounts with their delivery ("cuentas": numeroCuenta,
 *     estadoEnvio).
 *   actualizaEstatusEnvioEC (106): after the credentials, sets the delivery of the accounts in
 *     "arrCuentas" ({"ocCuentas":[{numeroCuenta, estatusEnvio}]}); answers the folio, date, time (HHmmss).
 *   migraBasico (130): a reduced-profile (MF02) user becomes basic (MF01), the step before its
 *     change to advanced; the operation's name comes in the encrypted part.
 * The activation code of the profile change (the form of the ARQ link service, "cadena"):
 *   envioCodigoCambioPerfil (176): "numeroCelular" of a basic (MF01) user with an open session;
 *     a new ten-character code is kept as the user's "cambioPerfil.codigo" (the text message the
 *     bank sends); each request replaces the one before.
 *   validaCodigoCambioPerfil (177): "numeroCelular" and "folioSms", the code received; a match
 *     marks the change confirmed ("cambioPerfil.confirmado") and uses the code up.
 *
 * Service-architecture paths (JSON bodies; a reply that succeeds is {"status":{"code":"200",..}},
 * a refusal {"status":<http>,"errorCode":..,"description":..} with that HTTP status):
 *   "/arq/desbloqueo" (46, desbloqueoContrasena): unlocks the blocked service (status BI) of the
 *     user of "numeroTelefono" with the new password "cveAccesoNueva", checking the credentials
 *     the authentication string asks (NIP "nip" and CVV2 "codigoCVV2" against the card of
 *     "tarjeta5Dig" in the card registry, bmovil.softtoken.cards; the code "codigoOTP" against
 *     the one the user's token shows now, token.otp, or its register code, token.otpRegistro); a
 *     client with a Cuenta Digital opened for the phone also gives "optDigital", the key texted
 *     to it for the unlock (182).
 *     The administration module's unlock sends the same operation with its own field names
 *     (the NIP as "codigoNIP") and the client's "numeroCliente", which must be the user's. A new
 *     password is refused (409) when it is the current one, holds a character four times, or has
 *     four consecutive characters in a row, up or down.
 * The credentials of both: the authentication string has one character per credential (password,
 * NIP, code, register code, CVV2), "1" when asked.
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

    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private BmovilProfileOps() {
    }

    /** Answers the operation when it is one of the profile and account operations; false when not. */
    static boolean handle(Exchange ex, JsonObject bmovil, String code, Map<String, String> params,
            boolean json) throws IOException {
        switch (code) {
            case "actualizarCuentas": actualizarCuentas(ex, bmovil, params); return true;
            case "cambioPerfil": cambioPerfil(ex, bmovil, params); return true;
            case "migraBasico": migraBasico(ex, bmovil, params); return true;
            case "envioCodigoCambioPerfil": envioCodigo(ex, bmovil, params); return true;
            case "validaCodigoCambioPerfil": validaCodigo(ex, bmovil, params); return true;
            case "consultaPeriodosEC": periodos(ex, bmovil, params); return true;
            case "consultaEstadoCuenta": estadoCuenta(ex, bmovil, params); return true;
            case "consultaEstatusEnvioEC": estatusEnvio(ex, bmovil, params); return true;
            case "actualizaEstatusEnvioEC": actualizaEnvio(ex, bmovil, params); return true;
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
        if (user == null || (body.has("numeroCliente") && !text(user, "clientNumber").equals(text(body, "numeroCliente")))) {
            refuse(ex, 403, "MBK0101", "Usuario no registrado");
            return;
        }
        if (!"BI".equals(text(user, "status"))) {
            refuse(ex, 409, "MBK0801", "El servicio no esta bloqueado");
            return;
        }
        String refusal = refusal(bmovil, user, text(body, "cadenaAutenticacion"), null,
                body.has("nip") ? text(body, "nip") : text(body, "codigoNIP"),
                text(body, "codigoCVV2"), text(body, "codigoOTP"), text(body, "tarjeta5Dig"));
        if (refusal != null) {
            refuse(ex, 403, refusal.substring(0, 7), refusal.substring(8));
            return;
        }
        if (BmovilAccessOps.cuentaDigital(bmovil, text(user, "phone"))
                && (!user.has("claveOTPDigital") || !text(user, "claveOTPDigital").equals(text(body, "optDigital")))) {
            refuse(ex, 403, "MBK0305", "La clave enviada por SMS es incorrecta");
            return;
        }
        String nueva = text(body, "cveAccesoNueva");
        String regla = reglas(user, nueva);
        if (regla != null) {
            refuse(ex, 409, regla.substring(0, 7), regla.substring(8));
            return;
        }
        user.addProperty("password", nueva);
        user.addProperty("status", "A1");
        user.remove("claveOTPDigital");
        JsonObject status = new JsonObject();
        status.addProperty("code", "200");
        status.addProperty("description", "Contraseña desbloqueada");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        ex.replyJson(200, reply);
    }

    /**
     * Why the bank refuses the new password ("<code> <text>"), or null when it takes it: it must
     * differ from the current one, hold no character four times (so no four equal ones in a row)
     * and no four consecutive ones, up or down.
     */
    private static String reglas(JsonObject user, String nueva) {
        if (nueva.isEmpty() || nueva.equals(text(user, "password"))) {
            return "MBK0302 La nueva contraseña debe ser distinta de la actual";
        }
        for (int i = 0; i < nueva.length(); i++) {
            if (nueva.length() - nueva.replace(String.valueOf(nueva.charAt(i)), "").length() > 3) {
                return "MBK0306 La contraseña no puede tener más de dos caracteres iguales seguidos";
            }
            if (i > 2) {
                int a = nueva.charAt(i - 3), b = nueva.charAt(i - 2), c = nueva.charAt(i - 1), d = nueva.charAt(i);
                if ((b == a + 1 && c == b + 1 && d == c + 1) || (b == a - 1 && c == b - 1 && d == c - 1)) {
                    return "MBK0307 La contraseña no puede tener más de dos caracteres consecutivos";
                }
            }
        }
        return null;
    }

    /**
     * Why the credentials asked are refused ("<code> <text>"), or null when they hold: the password
     * against the user's (not checked when null), NIP and CVV2 against the user's card that is, or
     * ends with, the card given (bmovil.softtoken.cards), the code or register code against the
     * ones the user's token shows now.
     */
    private static String refusal(JsonObject bmovil, JsonObject user, String cadena, String password, String nip,
            String cvv, String otp, String tarjeta) {
        if (password != null && asked(cadena, 0) && !password.equals(text(user, "password"))) {
            return "MBK0301 La contraseña es incorrecta";
        }
        if (asked(cadena, 1) || asked(cadena, 4)) {
            JsonObject card = null;
            for (JsonElement element : bmovil.getAsJsonObject("softtoken").getAsJsonArray("cards")) {
                JsonObject candidate = element.getAsJsonObject();
                if (text(candidate, "phone").equals(text(user, "phone")) && tarjeta.length() >= 5
                        && text(candidate, "number").endsWith(tarjeta)) {
                    card = candidate;
                }
            }
            if (card == null || (asked(cadena, 1) && !nip.equals(text(card, "nip")))
                    || (asked(cadena, 4) && !cvv.equals(text(card, "cvv")))) {
                return "MBK0303 Los datos de la tarjeta son incorrectos";
            }
        }
        String expected = text(user.getAsJsonObject("token"), asked(cadena, 3) ? "otpRegistro" : "otp");
        if ((asked(cadena, 2) || asked(cadena, 3)) && (expected.isEmpty() || !otp.equals(expected))) {
            return "MBK0304 La clave de seguridad es incorrecta";
        }
        return null;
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

    /** Cambio de perfil (27): the user's profile becomes the one asked. */
    private static void cambioPerfil(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, bmovil, user, params)) {
            return;
        }
        String perfil = value(params, "perfilNuevo");
        JsonObject cambio = user.has("cambioPerfil") ? user.getAsJsonObject("cambioPerfil") : new JsonObject();
        if (perfil.equals("MF03")) {
            if (!"A1".equals(text(user, "instrumentStatus")) || text(user, "instrument").isEmpty()) {
                error(ex, "MBK0903", "Se requiere un instrumento de seguridad activo");
                return;
            }
            if (!user.has("firmaAutografa") || !"true".equals(text(cambio, "confirmado"))) {
                error(ex, "MBK0904", "Falta la firma o la confirmacion del cambio de perfil");
                return;
            }
        } else if (!perfil.equals("MF01")) {
            error(ex, "MBK0901", "Perfil no valido");
            return;
        }
        user.addProperty("profile", perfil);
        user.remove("cambioPerfil");
        int folio = bmovil.has("folioAdmin") ? bmovil.get("folioAdmin").getAsInt() + 1 : 1;
        bmovil.addProperty("folioAdmin", folio);
        JsonObject reply = ok();
        reply.addProperty("folioCanal", String.format("%08d", folio));
        ex.replyJson(200, reply);
    }

    /** Migracion a perfil basico (130): the reduced profile becomes basic. */
    private static void migraBasico(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null) {
            return;
        }
        if (!"MF02".equals(text(user, "profile")) || !text(user, "clientNumber").equals(value(params, "numeroCliente"))) {
            error(ex, "MBK0901", "El perfil del cliente no permite el cambio");
            return;
        }
        user.addProperty("profile", "MF01");
        ex.replyJson(200, ok());
    }

    /** Envio del codigo de activacion del cambio de perfil (176): a new code for the basic user. */
    private static void envioCodigo(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroCelular"));
        if (user == null || !user.has("sesionActiva") || !user.get("sesionActiva").getAsBoolean()) {
            error(ex, "MBK0401", "Tu sesión ha expirado");
            return;
        }
        if (!"MF01".equals(text(user, "profile"))) {
            error(ex, "MBK0901", "El perfil del cliente no permite el cambio");
            return;
        }
        StringBuilder codigo = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            codigo.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        JsonObject cambio = new JsonObject();
        cambio.addProperty("codigo", codigo.toString());
        user.add("cambioPerfil", cambio);
        ex.replyJson(200, ok());
    }

    /** Validacion del codigo de activacion del cambio de perfil (177). */
    private static void validaCodigo(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = user(bmovil, value(params, "numeroCelular"));
        JsonObject cambio = user == null || !user.has("cambioPerfil") ? null : user.getAsJsonObject("cambioPerfil");
        if (cambio == null || text(cambio, "codigo").isEmpty() || !text(cambio, "codigo").equals(value(params, "folioSms"))) {
            error(ex, "MBK0902", "El codigo de activacion no es valido");
            return;
        }
        cambio.remove("codigo");
        cambio.addProperty("confirmado", true);
        ex.replyJson(200, ok());
    }

    /** The account of the user whose number ends with the ten digits given, or null. */
    private static JsonObject cuenta(JsonObject user, String digits) {
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            if (digits.length() == 10 && text(element.getAsJsonObject(), "number").endsWith(digits)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Periodos de estado de cuenta (111). */
    private static void periodos(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null) {
            return;
        }
        JsonObject account = cuenta(user, value(params, "numeroCuenta"));
        if (account == null) {
            error(ex, "MBK0602", "La cuenta no pertenece al cliente");
            return;
        }
        JsonArray periodos = new JsonArray();
        if (account.has("estadosCuenta")) {
            for (JsonElement element : account.getAsJsonArray("estadosCuenta")) {
                JsonObject periodo = new JsonObject();
                for (String key : new String[]{"periodo", "referencia", "fechaCorte"}) {
                    periodo.addProperty(key, text(element.getAsJsonObject(), key));
                }
                periodos.add(periodo);
            }
        }
        JsonObject reply = ok();
        reply.add("periodos", periodos);
        ex.replyJson(200, reply);
    }

    /** Estado de cuenta (107): the statement of the period, as a PDF document. */
    private static void estadoCuenta(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, bmovil, user, params)) {
            return;
        }
        JsonObject account = cuenta(user, value(params, "numeroCuenta"));
        JsonObject estado = null;
        for (JsonElement element : account == null || !account.has("estadosCuenta") ? new JsonArray() : account.getAsJsonArray("estadosCuenta")) {
            if (text(element.getAsJsonObject(), "referencia").equals(value(params, "referencia"))) {
                estado = element.getAsJsonObject();
            }
        }
        if (estado == null) {
            error(ex, "MBK1001", "El estado de cuenta no existe");
            return;
        }
        String numero = text(account, "number");
        byte[] pdf = pdf("Estado de cuenta", text(user, "name"), "Cuenta ****" + numero.substring(numero.length() - 4),
                "Periodo " + text(estado, "periodo") + ", corte " + text(estado, "fechaCorte"),
                "Saldo al corte " + text(estado, "saldo") + " " + text(account, "currency"));
        JsonObject reply = ok();
        reply.addProperty("pdf", java.util.Base64.getEncoder().encodeToString(pdf));
        ex.replyJson(200, reply);
    }

    /** Estatus de envio del estado de cuenta (108): the accounts whose statements are sent or held. */
    private static void estatusEnvio(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null) {
            return;
        }
        JsonArray cuentas = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().has("envioEstadoCuenta")) {
                JsonObject cuenta = new JsonObject();
                cuenta.addProperty("numeroCuenta", text(element.getAsJsonObject(), "number"));
                cuenta.addProperty("estadoEnvio", text(element.getAsJsonObject(), "envioEstadoCuenta"));
                cuentas.add(cuenta);
            }
        }
        JsonObject reply = ok();
        reply.add("cuentas", cuentas);
        ex.replyJson(200, reply);
    }

    /** Actualizacion del estatus de envio (106): the delivery of the accounts listed changes. */
    private static void actualizaEnvio(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        JsonObject user = sessionUser(ex, bmovil, params);
        if (user == null || !credentials(ex, bmovil, user, params)) {
            return;
        }
        JsonArray cambios;
        try {
            cambios = com.google.gson.JsonParser.parseString(value(params, "arrCuentas")).getAsJsonObject().getAsJsonArray("ocCuentas");
        } catch (RuntimeException e) {
            cambios = null;
        }
        if (cambios == null || cambios.size() == 0) {
            error(ex, "MBK1002", "No hay cuentas por actualizar");
            return;
        }
        for (JsonElement cambio : cambios) {
            JsonObject account = null;
            for (JsonElement element : user.getAsJsonArray("accounts")) {
                if (text(element.getAsJsonObject(), "number").equals(text(cambio.getAsJsonObject(), "numeroCuenta"))
                        && element.getAsJsonObject().has("envioEstadoCuenta")) {
                    account = element.getAsJsonObject();
                }
            }
            String estatus = text(cambio.getAsJsonObject(), "estatusEnvio");
            if (account == null || !(estatus.equals("D") || estatus.equals("I"))) {
                error(ex, "MBK1003", "Cuenta o estatus de envio no valido");
                return;
            }
        }
        for (JsonElement cambio : cambios) {
            for (JsonElement element : user.getAsJsonArray("accounts")) {
                if (text(element.getAsJsonObject(), "number").equals(text(cambio.getAsJsonObject(), "numeroCuenta"))) {
                    element.getAsJsonObject().addProperty("envioEstadoCuenta", text(cambio.getAsJsonObject(), "estatusEnvio"));
                }
            }
        }
        int folio = bmovil.has("folioAdmin") ? bmovil.get("folioAdmin").getAsInt() + 1 : 1;
        bmovil.addProperty("folioAdmin", folio);
        java.util.Date now = new java.util.Date();
        JsonObject reply = ok();
        reply.addProperty("folio", String.format("%08d", folio));
        reply.addProperty("fecha", new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ROOT).format(now));
        reply.addProperty("hora", new java.text.SimpleDateFormat("HHmmss", java.util.Locale.ROOT).format(now));
        ex.replyJson(200, reply);
    }

    /** The credentials the JSON operation's authentication string asks; a refusal is answered. */
    private static boolean credentials(Exchange ex, JsonObject bmovil, JsonObject user, Map<String, String> params) throws IOException {
        String refusal = refusal(bmovil, user, value(params, "cadenaAutenticacion"), value(params, "cveAcceso"),
                value(params, "codigoNIP"), value(params, "codigoCVV2"), value(params, "codigoOTP"), value(params, "tarjeta5Dig"));
        if (refusal != null) {
            error(ex, refusal.substring(0, 7), refusal.substring(8));
        }
        return refusal == null;
    }

    /** A one-page PDF document with the lines given. */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 740 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj 0 -18 Td");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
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

    /**
     * The user of "numeroTelefono" (or "numeroCelular") on the device of "IUM", with an open
     * session (in the ARQ session's form, the user of the session cookie); else refused.
     */
    private static JsonObject sessionUser(Exchange ex, JsonObject bmovil, Map<String, String> params) throws IOException {
        if (BmovilAdminOps.arqForm(params)) {
            JsonObject user = BmovilAdminOps.cookieUser(ex, bmovil);
            if (user == null) {
                error(ex, "MBK0401", "Tu sesión ha expirado");
            }
            return user;
        }
        String phone = value(params, "numeroTelefono").isEmpty() ? value(params, "numeroCelular") : value(params, "numeroTelefono");
        JsonObject user = user(bmovil, phone);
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
