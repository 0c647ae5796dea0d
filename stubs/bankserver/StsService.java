/*
 * Part of the stand-in bank server (see BankServer): the token service (STS) that enrols the
 * VinToken SDK's tokens (POST /sts/enroll, the REST interface; a GET answers the SDK's
 * connectivity check). Seed key "sts": "appId" is the application the codes are for,
 * "activationCodes" maps each activation code the bank issued to the token it gives (tokenId,
 * origin, refuser, mobile, seed in Base64, config: TOKENTYPE, OTPLENGTH, OTPLAPSE, ...) and its
 * status ("issued" until used); "tokens" records the tokens enrolled.
 * The request names the code only by "authenticationCode" (Base64 of its SHA-256) and carries
 * "activationData": AES-CBC (zero IV) under PBKDF2-HMAC-SHA1(code, "salt", 4096, 256) of
 * "ID=..|APPID=..|PROTVER=..|PUBKEY=..|SIGN=<Base64 SHA-256 of what precedes>". The answer seals
 * the seed for the client's RSA key ("seed"), gives "origin#refuser#mobile#tokenId" as
 * "activationData" and the token's settings as Base64 XML ("configuration"). Refusals are HTTP 400
 * with "error-code"/"error-message": -5 unknown code, -6 code already used, -7 code of another
 * application, -3 activation data that the code does not open, -4 bad signature or identity.
 */
package bankserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class StsService implements BankServer.Family {

    @Override
    public String path() {
        return "/sts";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        JsonObject sts = state.getAsJsonObject("sts");
        return exchange -> {
            synchronized (sts) {
                handle(sts, exchange);
            }
        };
    }

    private static void handle(JsonObject sts, Exchange exchange) throws IOException {
        if (!exchange.subPath().equals("/enroll")) {
            return;
        }
        if ("GET".equals(exchange.method())) {
            exchange.reply(200, "text/plain", "STS");
            return;
        }
        JsonObject req;
        try {
            req = exchange.json();
        } catch (RuntimeException e) {
            error(exchange, -1, "Request is not JSON");
            return;
        }
        String identifier = text(req, "authenticationCode");
        String salt = text(req, "salt");
        String data = text(req, "activationData");
        if (identifier == null || salt == null || data == null) {
            error(exchange, -2, "Missing field");
            return;
        }
        String code = null;
        JsonObject entry = null;
        for (Map.Entry<String, com.google.gson.JsonElement> e : sts.getAsJsonObject("activationCodes").entrySet()) {
            if (b64(sha256(e.getKey().toUpperCase().getBytes(StandardCharsets.UTF_8))).equals(identifier)) {
                code = e.getKey().toUpperCase();
                entry = e.getValue().getAsJsonObject();
            }
        }
        if (entry == null) {
            error(exchange, -5, "Activation code not found");
            return;
        }
        if (!"issued".equals(entry.get("status").getAsString())) {
            error(exchange, -6, "Activation code already used");
            return;
        }
        if (!sts.get("appId").getAsString().equals(text(req, "applicationCode"))) {
            error(exchange, -7, "Activation code of another application");
            return;
        }
        String payload;
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, pbkdf2(code, Base64.getDecoder().decode(salt)), new IvParameterSpec(new byte[16]));
            payload = new String(aes.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            error(exchange, -3, "Activation data cannot be opened");
            return;
        }
        int sign = payload.lastIndexOf("|SIGN=");
        Map<String, String> fields = fields(payload);
        if (sign < 0 || !b64(sha256(payload.substring(0, sign).getBytes(StandardCharsets.UTF_8))).equals(fields.get("SIGN"))
                || !identifier.equals(fields.get("ID")) || fields.get("PUBKEY") == null) {
            error(exchange, -4, "Bad signature");
            return;
        }
        String sealedSeed;
        try {
            PublicKey client = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(fields.get("PUBKEY"))));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, client);
            sealedSeed = b64(rsa.doFinal(Base64.getDecoder().decode(entry.get("seed").getAsString())));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            error(exchange, -4, "Bad client key");
            return;
        }
        StringBuilder xml = new StringBuilder("<config>");
        for (Map.Entry<String, com.google.gson.JsonElement> c : entry.getAsJsonObject("config").entrySet()) {
            xml.append('<').append(c.getKey()).append('>').append(c.getValue().getAsString())
                    .append("</").append(c.getKey()).append('>');
        }
        xml.append("</config>");

        String tokenId = entry.get("tokenId").getAsString();
        entry.addProperty("status", "used");
        JsonObject token = new JsonObject();
        token.addProperty("activationCode", code);
        token.addProperty("mobile", entry.get("mobile").getAsString());
        token.addProperty("seed", entry.get("seed").getAsString());
        token.add("config", entry.getAsJsonObject("config"));
        token.addProperty("appData", text(req, "appData"));
        sts.getAsJsonObject("tokens").add(tokenId, token);

        JsonObject reply = new JsonObject();
        reply.addProperty("activationData", entry.get("origin").getAsString() + "#" + entry.get("refuser").getAsString()
                + "#" + entry.get("mobile").getAsString() + "#" + tokenId);
        reply.addProperty("seed", sealedSeed);
        reply.addProperty("configuration", b64(xml.toString().getBytes(StandardCharsets.UTF_8)));
        exchange.replyJson(200, reply);
    }

    private static Map<String, String> fields(String payload) {
        Map<String, String> fields = new java.util.HashMap<>();
        for (String part : payload.split("\\|")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return fields;
    }

    private static SecretKeySpec pbkdf2(String code, byte[] salt) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(code.toCharArray(), salt, 4096, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static void error(Exchange exchange, int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("error-code", Integer.toString(code));
        reply.addProperty("error-message", message);
        exchange.replyJson(400, reply);
    }
}
