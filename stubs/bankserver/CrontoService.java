/*
 * Part of the stand-in bank server (see BankServer): the Digipass/Cronto token service. It holds,
 * per enrolled user, the keys the bank would hold (the static vector, the license session key,
 * the master key, the secure channel key), builds the activation and request messages the SDK
 * reads, and checks the device code, the activation signature and the OTPs the SDK computes.
 * Its crypto is its own (javax.crypto), written from the rules stated in the SDK's
 * ProviderRegistry and ResponseGenerator, not by calling the SDK.
 *
 * Under "/bmovil/cronto" (the app's communication settings give the paths of operations 188-190
 * and 312-314): "/mensaje1" (188), "/mensaje2" (189), "/valida" (190) take the form of the JSON
 * operations (PAR_INICIO.0 = {"operacion":..}, EN fields RSA-encrypted as in BmovilService) and
 * answer {"estado":"OK",..} or {"estado":"ERROR","codigoMensaje":..,"descripcionMensaje":..};
 * "/sync/w" (312), "/sync/x" (313), "/sync/y" (314) take a JSON body and answer
 * {"status":{"code":200,..},"response":{..}} or, refused, {"status":"409","errorCode":..,
 * "description":..} (HTTP 200: the app reads the body's lack of "response" as the refusal). The "cronto" seed section holds the static vector of
 * the app's tokens and the enrolled tokens (phone, card, serial number, activation key); the
 * keys each activation draws are kept, hex, in the token's entry.
 */
package bankserver;

import static bankserver.BmovilService.errorJson;
import static bankserver.Exchange.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CrontoService implements BankServer.Family {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SERIAL_ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ =&%";
    private static final int TIME_STEP_SECONDS = 30;
    private static final int WINDOW_STEPS = 2;

    @Override
    public String path() {
        return "/bmovil/cronto";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        return new Handler(state);
    }

    // ------------------------------------------------------------------------------------------
    // Operations
    // ------------------------------------------------------------------------------------------

    private static final class Handler implements Exchange.Handler {

        private final JsonObject state;
        private final JsonObject cronto;

        Handler(JsonObject state) {
            this.state = state;
            this.cronto = state.getAsJsonObject("cronto");
        }

        @Override
        public void handle(Exchange ex) throws IOException {
            synchronized (cronto) {
                try {
                    switch (ex.subPath()) {
                        case "/mensaje1": generaMensaje1(ex, form(ex)); return;
                        case "/mensaje2": obtenerMsg2(ex, form(ex)); return;
                        case "/valida": validaActivacion(ex, form(ex)); return;
                        case "/sync/w": syncW(ex, ex.json()); return;
                        case "/sync/x": syncX(ex, ex.json()); return;
                        case "/sync/y": syncY(ex, ex.json()); return;
                        default:
                    }
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** 188: phone, card and the activation key; answers the license message in two halves. */
        private void generaMensaje1(Exchange ex, Map<String, String> p) throws IOException, GeneralSecurityException {
            Token token = find(p.get("numeroCelular"), p.get("numeroTarjeta"));
            if (token == null || !token.text("claveActivacion").equals(p.get("claveActivacion"))) {
                errorJson(ex, "CRON0001", "Clave de activacion incorrecta");
                return;
            }
            String message = token.licenseMessage();
            String code = digits(8);
            token.json.addProperty("codigoActivacion", code);
            JsonObject reply = ok();
            reply.addProperty("mensaje1", message.substring(0, message.length() / 2));
            reply.addProperty("mensaje2", message.substring(message.length() / 2));
            reply.addProperty("codigoActivacion", code);
            ex.replyJson(200, reply);
        }

        /** 189: the device code of the license and the code of 188; answers the instance message. */
        private void obtenerMsg2(Exchange ex, Map<String, String> p) throws IOException, GeneralSecurityException {
            Token token = find(p.get("numeroCelular"), p.get("numeroTarjeta"));
            if (token == null || token.text("codigoActivacion").isEmpty()
                    || !token.text("codigoActivacion").equals(p.get("codigoActivacion"))) {
                errorJson(ex, "CRON0002", "Codigo de activacion incorrecto");
                return;
            }
            if (!token.checkDeviceCode(p.get("codigoDispositivo"))) {
                errorJson(ex, "CRON0003", "Codigo de dispositivo incorrecto");
                return;
            }
            String message = token.instanceMessage();
            JsonObject reply = ok();
            reply.addProperty("mensaje1", message.substring(0, message.length() / 2));
            reply.addProperty("mensaje2", message.substring(message.length() / 2));
            ex.replyJson(200, reply);
        }

        /** 190: the signature over the instance message; activates the token. */
        private void validaActivacion(Exchange ex, Map<String, String> p) throws IOException, GeneralSecurityException {
            Token token = find(p.get("numeroCelular"), p.get("numeroTarjeta"));
            if (token == null || !token.serialNumber().equals(p.get("numSerie"))
                    || !token.checkActivationSignature(p.get("signatureActiva"))) {
                errorJson(ex, "CRON0004", "Firma de activacion incorrecta");
                return;
            }
            token.json.remove("codigoActivacion");
            ex.replyJson(200, ok());
        }

        /** 312: phone, activation key and serial number; answers the license message. */
        private void syncW(Exchange ex, JsonObject p) throws IOException, GeneralSecurityException {
            Token token = findBySerial(text(p, "mobilePhone"), text(p, "serialNumber"));
            if (token == null || !token.text("claveActivacion").equals(text(p, "activationCode"))) {
                errorSync(ex, "CRON0001", "Clave de activacion incorrecta");
                return;
            }
            String message = token.licenseMessage();
            String challenge = digits(8);
            token.json.addProperty("challangeCode", challenge);
            JsonObject response = new JsonObject();
            response.addProperty("challangeCode", challenge);
            response.addProperty("activationMessage1", message.substring(0, message.length() / 2));
            response.addProperty("activationMessage2", message.substring(message.length() / 2));
            ex.replyEnvelope(response);
        }

        /** 313: the challenge of 312 and the device code; answers the instance message. */
        private void syncX(Exchange ex, JsonObject p) throws IOException, GeneralSecurityException {
            Token token = findBySerial(text(p, "mobilePhone"), text(p, "serialNumber"));
            if (token == null || token.text("challangeCode").isEmpty()
                    || !token.text("challangeCode").equals(text(p, "challangeCode"))) {
                errorSync(ex, "CRON0002", "Codigo de reto incorrecto");
                return;
            }
            if (!token.checkDeviceCode(text(p, "deviceCode"))) {
                errorSync(ex, "CRON0003", "Codigo de dispositivo incorrecto");
                return;
            }
            String message = token.instanceMessage();
            JsonObject response = new JsonObject();
            response.addProperty("message1", message.substring(0, message.length() / 2));
            response.addProperty("message2", message.substring(message.length() / 2));
            ex.replyEnvelope(response);
        }

        /** 314: the signature over the instance message; activates the token. */
        private void syncY(Exchange ex, JsonObject p) throws IOException, GeneralSecurityException {
            Token token = findBySerial(text(p, "mobilePhone"), text(p, "serialNumber"));
            if (token == null || !token.checkActivationSignature(text(p, "signature"))) {
                errorSync(ex, "CRON0004", "Firma de activacion incorrecta");
                return;
            }
            token.json.remove("challangeCode");
            JsonObject response = new JsonObject();
            response.addProperty("serialNumber", token.serialNumber());
            ex.replyEnvelope(response);
        }

        private Token find(String phone, String card) {
            for (JsonElement e : cronto.getAsJsonArray("tokens")) {
                JsonObject t = e.getAsJsonObject();
                if (text(t, "numeroCelular").equals(phone) && text(t, "numeroTarjeta").equals(card)) {
                    return new Token(text(cronto, "staticVector"), t);
                }
            }
            return null;
        }

        private Token findBySerial(String phone, String serial) {
            for (JsonElement e : cronto.getAsJsonArray("tokens")) {
                JsonObject t = e.getAsJsonObject();
                if (text(t, "numeroCelular").equals(phone) && text(t, "numeroSerie").equals(serial)) {
                    return new Token(text(cronto, "staticVector"), t);
                }
            }
            return null;
        }

        /**
         * The operation's fields: the JSON of the form's PAR_INICIO.0 (or of the "cadena" field
         * that carries the form), with the fields the app sent encrypted under EN (RSA with the
         * key of the "bmovil" seed section) put back in the clear.
         */
        private Map<String, String> form(Exchange ex) {
            Map<String, String> form = ex.form();
            String par = form.get("PAR_INICIO.0");
            String cadena = form.get("cadena");
            if (par == null && cadena != null && cadena.contains("PAR_INICIO.0=")) {
                par = cadena.substring(cadena.indexOf("PAR_INICIO.0=") + "PAR_INICIO.0=".length());
            }
            Map<String, String> params = new LinkedHashMap<>();
            if (par == null || !par.startsWith("{")) {
                return params;
            }
            putAll(params, JsonParser.parseString(par).getAsJsonObject());
            String en = params.remove("EN");
            if (en != null && !en.isEmpty()) {
                try {
                    String plain = BmovilService.decrypt(state.getAsJsonObject("bmovil"), en);
                    putAll(params, JsonParser.parseString("{" + plain + "}").getAsJsonObject());
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    // Not encrypted with the bank's key: those fields stay missing.
                }
            }
            return params;
        }

        private static void putAll(Map<String, String> params, JsonObject json) {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                        ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }

        private static JsonObject ok() {
            JsonObject json = new JsonObject();
            json.addProperty("estado", "OK");
            return json;
        }

        /** A refusal: the app reads a body without "response" as its error (SyncW.parseError). */
        private static void errorSync(Exchange ex, String code, String message) throws IOException {
            JsonObject json = new JsonObject();
            json.addProperty("status", "409");
            json.addProperty("errorCode", code);
            json.addProperty("description", message);
            ex.replyJson(200, json);
        }
    }

    // ------------------------------------------------------------------------------------------
    // The bank's side of a token, for the tests that play the bank's other channels
    // ------------------------------------------------------------------------------------------

    /** The enrolled token of the phone in the server's state, or null. */
    public static Token token(JsonObject state, String phone) {
        JsonObject cronto = state.getAsJsonObject("cronto");
        for (JsonElement e : cronto.getAsJsonArray("tokens")) {
            if (text(e.getAsJsonObject(), "numeroCelular").equals(phone)) {
                return new Token(text(cronto, "staticVector"), e.getAsJsonObject());
            }
        }
        return null;
    }

    /** One token as the bank holds it; its keys live, hex, in the state's token entry. */
    public static final class Token {
        final byte[] staticVector;
        final JsonObject json;

        public Token(String staticVectorHex, String serialNumber) {
            this(staticVectorHex, new JsonObject());
            json.addProperty("numeroSerie", serialNumber);
        }

        Token(String staticVectorHex, JsonObject json) {
            this.staticVector = hex(staticVectorHex);
            this.json = json;
        }

        String text(String key) {
            return Exchange.text(json, key);
        }

        private byte[] key(String name) {
            String value = text(name);
            return value.isEmpty() ? null : hex(value);
        }

        private void key(String name, byte[] value) {
            json.addProperty(name, hexText(value));
        }

        public String serialNumber() {
            return text("numeroSerie");
        }

        /** The license activation message (type 0): a fresh session key for the device. */
        public String licenseMessage() throws GeneralSecurityException {
            byte[] sessionKey = random(16);
            key("sessionKey", sessionKey);
            json.addProperty("licenseNonce", hexText(random(8)));
            json.addProperty("active", false);
            byte[] keyBase = first(sha256(staticVector), 16);
            byte[] keyInput = aes(new byte[16], keyBase);
            byte[] transportKey = combine(keyInput, serialNumber().getBytes(StandardCharsets.US_ASCII));
            byte[] body = new byte[39];
            body[0] = 0;
            System.arraycopy(random(16), 0, body, 1, 16);
            System.arraycopy(aes(transportKey, sessionKey), 0, body, 17, 16);
            System.arraycopy(aes(sessionKey, new byte[16]), 0, body, 36, 3);
            return message(0, 0, text("licenseNonce"), body, null);
        }

        /** The device code the SDK returns for the license message. */
        public boolean checkDeviceCode(String deviceCode) throws GeneralSecurityException {
            byte[] sessionKey = key("sessionKey");
            if (sessionKey == null || deviceCode == null) {
                return false;
            }
            byte[] h = hmac(sessionKey, concat("DERIVATION".getBytes(StandardCharsets.US_ASCII),
                    text("licenseNonce").getBytes(StandardCharsets.UTF_8)));
            String expected = new BigInteger(1, first(h, 8)).mod(BigInteger.TEN.pow(16)).toString();
            return pad(expected, 16).equals(deviceCode);
        }

        /** The instance activation message (type 1): master key and secure channel key. */
        public String instanceMessage() throws GeneralSecurityException {
            byte[] sessionKey = key("sessionKey");
            byte[] masterKey = random(16);
            byte[] secureChannelKey = random(16);
            key("masterKey", masterKey);
            key("secureChannelKey", secureChannelKey);
            byte[] body = new byte[39];
            body[0] = 0;
            byte[] target = hmac(sessionKey, concat("TARGET".getBytes(StandardCharsets.US_ASCII),
                    serialNumber().getBytes(StandardCharsets.US_ASCII)));
            System.arraycopy(target, 0, body, 1, 4);
            body[5] = 1;
            System.arraycopy(aes(sessionKey, masterKey), 0, body, 6, 16);
            body[22] = 1;
            System.arraycopy(aes(sessionKey, secureChannelKey), 0, body, 23, 16);
            String message = protectedMessage(1, sessionKey, "SC-ACT-AUTH", "SC-ACT-ENC", body);
            json.addProperty("instanceMessage", message);
            return message;
        }

        /** The signature over the instance message (application 4) that confirms activation. */
        public boolean checkActivationSignature(String signature) throws GeneralSecurityException {
            if (text("instanceMessage").isEmpty() || key("masterKey") == null) {
                return false;
            }
            boolean ok = checkResponse(signature, 4, words(text("instanceMessage")));
            json.addProperty("active", ok);
            return ok;
        }

        /** A request message (type 3) for the device, its body the given transaction data (hex). */
        public String requestMessage(String transactionBodyHex) throws GeneralSecurityException {
            return protectedMessage(3, key("secureChannelKey"), "SC-IN-AUTH", "SC-IN-ENC", hex(transactionBodyHex));
        }

        /** The signature over a request message (application 4). */
        public boolean checkRequestSignature(String message, String signature) throws GeneralSecurityException {
            return active() && checkResponse(signature, 4, words(message));
        }

        /** A signature of application 3 over one data field (the challenge of generarOtpChallenge). */
        public boolean checkSignature(String data, String signature) throws GeneralSecurityException {
            return active() && checkResponse(signature, 3, new String[] {data});
        }

        /** A time-based OTP of application 1. */
        public boolean checkOtp(String otp) throws GeneralSecurityException {
            return active() && checkResponse(otp, 1, null);
        }

        private boolean active() {
            return json.has("active") && json.get("active").getAsBoolean();
        }

        private boolean checkResponse(String response, int application, String[] dataFields)
                throws GeneralSecurityException {
            byte[] masterKey = key("masterKey");
            if (response == null || masterKey == null) {
                return false;
            }
            long now = System.currentTimeMillis() / 1000L / TIME_STEP_SECONDS;
            for (long step = now - WINDOW_STEPS; step <= now + WINDOW_STEPS; step++) {
                if (response.equals(response(masterKey, application, step, dataFields))) {
                    return true;
                }
            }
            return false;
        }

        private String protectedMessage(int type, byte[] key, String authLabel, String encLabel, byte[] body)
                throws GeneralSecurityException {
            String nonce = hexText(random(8));
            byte[] counter = new byte[16];
            System.arraycopy(hex(nonce), 0, counter, 0, 8);
            byte[] encrypted = aesCtr(combine(key, encLabel.getBytes(StandardCharsets.US_ASCII)), counter, body);
            return message(type, 1, nonce, encrypted, combine(key, authLabel.getBytes(StandardCharsets.US_ASCII)));
        }

        private String message(int type, int protection, String nonce, byte[] body, byte[] authKey)
                throws GeneralSecurityException {
            String serial = serialNumber();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int flags = (type << 6) + protection;
            out.write(flags >> 8);
            out.write(flags);
            int prefix = SERIAL_ALPHABET.indexOf(serial.charAt(0)) * 1600
                    + SERIAL_ALPHABET.indexOf(serial.charAt(1)) * 40
                    + SERIAL_ALPHABET.indexOf(serial.charAt(2));
            out.write(prefix >> 8);
            out.write(prefix);
            int suffix = Integer.parseInt(serial.substring(3));
            out.write(suffix >> 16);
            out.write(suffix >> 8);
            out.write(suffix);
            out.writeBytes(hex(nonce));
            out.writeBytes(body);
            byte[] data = out.toByteArray();
            if (authKey != null) {
                data = concat(data, first(hmac(authKey, data), 8));
            }
            return hexText(data);
        }
    }

    /** The four data fields a message signature covers: SHA-256 of the message in 8-byte words. */
    static String[] words(String message) throws GeneralSecurityException {
        byte[] digest = sha256(hex(message));
        String[] words = new String[4];
        for (int i = 0; i < 4; i++) {
            words[i] = hexText(Arrays.copyOfRange(digest, 8 * i, 8 * i + 8));
        }
        return words;
    }

    static String response(byte[] masterKey, int application, long step, String[] dataFields)
            throws GeneralSecurityException {
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        input.write(application);
        for (int i = 7; i >= 0; i--) {
            input.write((int) (step >>> (8 * i)));
        }
        if (dataFields != null) {
            for (String field : dataFields) {
                input.write('D');
                input.writeBytes(field.getBytes(StandardCharsets.UTF_8));
            }
        }
        byte[] h = hmac(masterKey, input.toByteArray());
        int offset = h[h.length - 1] & 0x0F;
        int binary = ((h[offset] & 0x7F) << 24) | ((h[offset + 1] & 0xFF) << 16)
                | ((h[offset + 2] & 0xFF) << 8) | (h[offset + 3] & 0xFF);
        return pad(Integer.toString(binary % 100000000), 8);
    }

    // ------------------------------------------------------------------------------------------
    // crypto and hex
    // ------------------------------------------------------------------------------------------

    static byte[] combine(byte[] key, byte[] label) throws GeneralSecurityException {
        return first(hmac(key, label), 16);
    }

    static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    /** AES-ECB encryption of whole blocks. */
    static byte[] aes(byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    static byte[] aesCtr(byte[] key, byte[] counter, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
        return cipher.doFinal(data);
    }

    static byte[] random(int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return out;
    }

    static byte[] first(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }


    static String pad(String digits, int length) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static String hexText(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
