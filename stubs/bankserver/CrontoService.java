/*
 * Part of the stand-in bank server (see BankServer): the Digipass/Cronto token service. It holds,
 * per enrolled user, the keys the bank would hold (the static vector, the license session key,
 * the master key, the secure channel key), builds the activation and request messages the SDK
 * reads, and checks the device code, the activation signature and the OTPs the SDK computes.
 * Its crypto is its own (javax.crypto), written from the rules stated in the SDK's
 * ProviderRegistry and ResponseGenerator, not by calling the SDK.
 */
package bankserver;


import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CrontoService {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SERIAL_ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ =&%";
    private static final int TIME_STEP_SECONDS = 30;
    private static final int WINDOW_STEPS = 2;

    private CrontoService() {
    }

    /** One token as the bank holds it. */
    public static final class Token {
        final byte[] staticVector;
        final String serialNumber;
        byte[] sessionKey;
        String licenseNonce;
        byte[] masterKey;
        byte[] secureChannelKey;
        String instanceMessage;
        boolean active;

        public Token(String staticVectorHex, String serialNumber) {
            this.staticVector = hex(staticVectorHex);
            this.serialNumber = serialNumber;
        }

        /** The license activation message (type 0): a fresh session key for the device. */
        public String licenseMessage() throws Exception {
            sessionKey = random(16);
            licenseNonce = hexText(random(8));
            active = false;
            byte[] keyBase = first(sha256(staticVector), 16);
            byte[] keyInput = aes(Cipher.ENCRYPT_MODE, "ECB", new byte[16], keyBase);
            byte[] transportKey = combine(keyInput, serialNumber.getBytes());
            byte[] body = new byte[39];
            body[0] = 0;
            System.arraycopy(random(16), 0, body, 1, 16);
            System.arraycopy(aes(Cipher.ENCRYPT_MODE, "ECB", transportKey, sessionKey), 0, body, 17, 16);
            byte[] checkValue = aes(Cipher.ENCRYPT_MODE, "ECB", sessionKey, new byte[16]);
            System.arraycopy(checkValue, 0, body, 36, 3);
            return message(0, 0, licenseNonce, body, null);
        }

        /** The device code the SDK returns for the license message. */
        public boolean checkDeviceCode(String deviceCode) throws Exception {
            if (sessionKey == null || deviceCode == null) {
                return false;
            }
            byte[] h = hmac(sessionKey, concat("DERIVATION".getBytes(StandardCharsets.US_ASCII),
                    licenseNonce.getBytes(StandardCharsets.UTF_8)));
            String expected = new BigInteger(1, first(h, 8)).mod(BigInteger.TEN.pow(16)).toString();
            return pad(expected, 16).equals(deviceCode);
        }

        /** The instance activation message (type 1): master key and secure channel key. */
        public String instanceMessage() throws Exception {
            masterKey = random(16);
            secureChannelKey = random(16);
            byte[] body = new byte[39];
            body[0] = 0;
            byte[] target = hmac(sessionKey, concat("TARGET".getBytes(StandardCharsets.US_ASCII),
                    serialNumber.getBytes(StandardCharsets.US_ASCII)));
            System.arraycopy(target, 0, body, 1, 4);
            body[5] = 1;
            System.arraycopy(aes(Cipher.ENCRYPT_MODE, "ECB", sessionKey, masterKey), 0, body, 6, 16);
            body[22] = 1;
            System.arraycopy(aes(Cipher.ENCRYPT_MODE, "ECB", sessionKey, secureChannelKey), 0, body, 23, 16);
            instanceMessage = protectedMessage(1, sessionKey, "SC-ACT-AUTH", "SC-ACT-ENC", body);
            return instanceMessage;
        }

        /** The signature over the instance message (application 4) that confirms activation. */
        public boolean checkActivationSignature(String signature) throws Exception {
            if (instanceMessage == null || masterKey == null) {
                return false;
            }
            boolean ok = checkResponse(signature, 4, words(instanceMessage));
            active = ok;
            return ok;
        }

        /** A request message (type 3) for the device, its body the given transaction text. */
        public String requestMessage(String transactionBodyHex) throws Exception {
            return protectedMessage(3, secureChannelKey, "SC-IN-AUTH", "SC-IN-ENC", hex(transactionBodyHex));
        }

        /** The signature over a request message (application 4). */
        public boolean checkRequestSignature(String message, String signature) throws Exception {
            return active && checkResponse(signature, 4, words(message));
        }

        /** A time-based OTP of application 1. */
        public boolean checkOtp(String otp) throws Exception {
            return active && checkResponse(otp, 1, null);
        }

        public String serialNumber() {
            return serialNumber;
        }

        private boolean checkResponse(String response, int application, String[] dataFields) throws Exception {
            if (response == null) {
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
                throws Exception {
            String nonce = hexText(random(8));
            byte[] counter = new byte[16];
            System.arraycopy(hex(nonce), 0, counter, 0, 8);
            byte[] encrypted = aesCtr(combine(key, encLabel.getBytes(StandardCharsets.US_ASCII)), counter, body);
            return message(type, 1, nonce, encrypted, combine(key, authLabel.getBytes(StandardCharsets.US_ASCII)));
        }

        private String message(int type, int protection, String nonce, byte[] body, byte[] authKey)
                throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int flags = (type << 6) + protection;
            out.write(flags >> 8);
            out.write(flags);
            int prefix = SERIAL_ALPHABET.indexOf(serialNumber.charAt(0)) * 1600
                    + SERIAL_ALPHABET.indexOf(serialNumber.charAt(1)) * 40
                    + SERIAL_ALPHABET.indexOf(serialNumber.charAt(2));
            out.write(prefix >> 8);
            out.write(prefix);
            int suffix = Integer.parseInt(serialNumber.substring(3));
            out.write(suffix >> 16);
            out.write(suffix >> 8);
            out.write(suffix);
            out.write(hex(nonce));
            out.write(body);
            byte[] data = out.toByteArray();
            if (authKey != null) {
                data = concat(data, first(hmac(authKey, data), 8));
            }
            return hexText(data);
        }
    }

    /** The four data fields a message signature covers: SHA-256 of the message in 8-byte words. */
    static String[] words(String message) throws Exception {
        byte[] digest = sha256(hex(message));
        String[] words = new String[4];
        for (int i = 0; i < 4; i++) {
            words[i] = hexText(Arrays.copyOfRange(digest, 8 * i, 8 * i + 8));
        }
        return words;
    }

    static String response(byte[] masterKey, int application, long step, String[] dataFields) throws Exception {
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        input.write(application);
        for (int i = 7; i >= 0; i--) {
            input.write((int) (step >>> (8 * i)));
        }
        if (dataFields != null) {
            for (String field : dataFields) {
                input.write('D');
                input.write(field.getBytes(StandardCharsets.UTF_8));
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

    static byte[] combine(byte[] key, byte[] label) throws Exception {
        return first(hmac(key, label), 16);
    }

    static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static byte[] aes(int direction, String mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/" + mode + "/NoPadding");
        cipher.init(direction, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    static byte[] aesCtr(byte[] key, byte[] counter, byte[] data) throws Exception {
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
