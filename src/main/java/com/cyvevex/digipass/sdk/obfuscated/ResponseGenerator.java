/*
 * Produces 8-digit responses and 16-digit derivation codes from a Digipass held in the two
 * vectors. Each public method deserializes the vectors into a session and validates its inputs in
 * a fixed order, so the first failing check decides the error code. It then unlocks the master key
 * through PasswordManager.unlock and computes the value. Finally it serializes the session so a
 * changed attempt count, lock or last time step is kept, and clears the session in a finally
 * block. A wrong password ends the call with the serialized session and the attempts left instead
 * of a value.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.models.DigipassStorage;
import com.cyvevex.digipass.sdk.models.SDKException;
import com.cyvevex.digipass.sdk.responses.GenerateDerivationCodeResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One-time passwords, challenge responses and signatures from the stored vectors and the time.
 * The rule a server holding the master key checks them by:
 * <pre>
 *   step  = (timestamp, or the clock in seconds plus the stored time shift when it is 0) / 30
 *   input = [application index] [step, 8 bytes big-endian]
 *           ('C' challenge) ('D' field)... ('S' shared secret) ('K' score)
 *   h     = HMAC-SHA256(master key, input)
 *   otp   = RFC 4226 dynamic truncation of h (offset = low nibble of h[31]), 8 digits
 * </pre>
 * The interval argument names the crypto application (1..8) the response is for.
 */
public final class ResponseGenerator {

    /**
     * Example: 1000000 seconds gives step 1000000 / 30 = 33333, so responses change every 30
     * seconds.
     */
    static final int TIME_STEP_SECONDS = 30;
    /**
     * The response is the truncated value modulo 10^8, left-padded to this length.
     */
    static final int RESPONSE_DIGITS = 8;
    private static final int DERIVATION_DIGITS = 16;

    private ResponseGenerator() {
    }

    public static GenerationResponse generate(byte[] staticVector, byte[] dynamicVector, long timestamp, int interval,
                                              String serialNumberOrSuffix, byte[] key, boolean useKey,
                                              String challenge, boolean useChallenge,
                                              String[] dataFields, boolean useDataFields, String password,
                                              String sharedSecret, boolean useSharedSecret,
                                              byte score, boolean useScore) {
        return generateResponse(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix, key, useKey,
                challenge, useChallenge, dataFields, useDataFields, password, sharedSecret, useSharedSecret,
                score, useScore);
    }

    public static GenerationResponse generateResponse(byte[] staticVector, byte[] dynamicVector, long timestamp,
                                                      int interval, String serialNumberOrSuffix, byte[] key,
                                                      boolean useKey, String challenge, boolean useChallenge,
                                                      String[] dataFields, boolean useDataFields, String password,
                                                      String sharedSecret, boolean useSharedSecret,
                                                      byte score, boolean useScore) {
        ActivationManager session = null;
        try {
            session = DigipassStorage.deserialize(staticVector, dynamicVector);
            checkSerial(session, serialNumberOrSuffix, useKey);
            if (useKey) {
                PasswordManager.checkKey(key);
            }
            // A locked Digipass is refused with -4030 before the activation and input checks run.
            if (session.dynamicData.state == 2) {
                throw new SDKException(-4030);
            }
            if (!session.isActivated()) {
                throw new SDKException(-4031);
            }
            checkApplication(session, interval);
            if (useChallenge) {
                checkChallenge(challenge);
            }
            if (useDataFields) {
                checkDataFields(dataFields, useSharedSecret);
            }
            // A null or unused shared secret skips the 512-character limit.
            if (useSharedSecret && sharedSecret != null && sharedSecret.length() > 512) {
                throw new SDKException(-4022);
            }
            if (useScore && (score < 0 || score > 7)) {
                throw new SDKException(-4081);
            }

            // The fingerprint is null here, so the secret is built with an empty fingerprint. A
            // wrong password returns the serialized session, so the lowered count or the lock
            // persists.
            PasswordManager.Result unlocked = PasswordManager.unlock(session, password, key, useKey, null);
            if (unlocked.getReturnCode() != 0) {
                return new GenerationResponse(unlocked.getReturnCode(), DigipassStorage.serialize(session),
                        unlocked.attemptLeft);
            }
            // The master key stays in session.dynamicData.masterKey for computeResponse until
            // session.clear runs in finally.
            UtilitiesSDK.resetBytesArray(unlocked.secret);

            long step = timeStep(session, timestamp);
            // Each unused input is passed as null, which leaves its tagged segment out of the HMAC
            // input.
            String otp = computeResponse(session.dynamicData.masterKey, interval, step,
                    useChallenge ? challenge : null, useDataFields ? dataFields : null,
                    useSharedSecret ? sharedSecret : null, useScore ? Byte.valueOf(score) : null);
            // Set before serialization, so the returned dynamic vector records it.
            session.dynamicData.lastTimeStep = step;
            return new GenerationResponse(0, DigipassStorage.serialize(session), otp, "");
        } catch (SDKException e) {
            return new GenerationResponse(e.getErrorCode());
        } catch (Exception e) {
            return new GenerationResponse(-4999, e);
        } finally {
            if (session != null) {
                session.clear();
            }
        }
    }

    /**
     * A derivation code: 16 digits from HMAC-SHA256 over "DERIVATION" and the password text.
     * During license activation (no master key yet, key mode) the key unwraps the license
     * session key and the code binds it; otherwise the master key is used.
     */
    public static GenerateDerivationCodeResponse generateDerivationCode(byte[] staticVector, byte[] dynamicVector,
                                                                        long timestamp, int interval,
                                                                        String serialNumberOrSuffix, byte[] key,
                                                                        boolean useKey, String password,
                                                                        String sharedSecret) {
        ActivationManager session = null;
        // Declared outside the try so that finally can pass it to resetBytesArray on every path.
        byte[] derivationKey = null;
        try {
            session = DigipassStorage.deserialize(staticVector, dynamicVector);
            checkSerial(session, serialNumberOrSuffix, useKey);
            // Only a null key is refused here; in the master key branch, unlock also checks its
            // 16-byte length.
            if (useKey && key == null) {
                throw new SDKException(-4007);
            }
            if (sharedSecret != null && sharedSecret.length() > 512) {
                throw new SDKException(-4022);
            }
            if (!session.isActivated()) {
                throw new SDKException(-4031);
            }
            // During license activation there is no wrapped master key yet. The given key unwraps
            // the license session key directly in mode 0x02, and no password is checked, so no
            // attempt is spent.
            if (useKey && session.dynamicData.protectedMasterKey == null) {
                if (session.dynamicData.protectedSessionKey == null) {
                    throw new SDKException(-4063);
                }
                derivationKey = ProviderRegistry.cipher(false, key, session.dynamicData.protectedSessionKey,
                        (byte) 0x02);
            } else {
                PasswordManager.Result unlocked = PasswordManager.unlock(session, password, key, useKey, null);
                if (unlocked.getReturnCode() != 0) {
                    return new GenerateDerivationCodeResponse(unlocked.getReturnCode(),
                            DigipassStorage.serialize(session), unlocked.attemptLeft);
                }
                UtilitiesSDK.resetBytesArray(unlocked.secret);
                // A copy, so resetting derivationKey in finally touches only the copy and not the
                // array the session holds.
                derivationKey = session.dynamicData.masterKey.clone();
            }
            // A null password gives the code over "DERIVATION" alone.
            String code = derivationCode(derivationKey, password);
            return new GenerateDerivationCodeResponse(0, DigipassStorage.serialize(session), code);
        } catch (SDKException e) {
            return new GenerateDerivationCodeResponse(e.getErrorCode());
        } catch (Exception e) {
            return new GenerateDerivationCodeResponse(-4999, e);
        } finally {
            UtilitiesSDK.resetBytesArray(derivationKey);
            if (session != null) {
                session.clear();
            }
        }
    }

    static String derivationCode(byte[] derivationKey, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(derivationKey, "HmacSHA256"));
        mac.update("DERIVATION".getBytes(StandardCharsets.US_ASCII));
        byte[] h = mac.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        byte[] first = new byte[8];
        System.arraycopy(h, 0, first, 0, 8);
        // The first 8 HMAC bytes, read as an unsigned 64-bit number, can reach about 1.8 × 10^19,
        // so the modulo keeps the last 16 digits. A value of 42 becomes "0000000000000042" after
        // padding.
        String digits = new BigInteger(1, first).mod(BigInteger.TEN.pow(DERIVATION_DIGITS)).toString();
        return pad(digits, DERIVATION_DIGITS);
    }

    static long timeStep(ActivationManager session, long timestamp) {
        // A nonzero timestamp is used as given, without the stored time shift; 0 means the clock
        // plus timeShift. Example: timestamp 0, clock 1000 s and shift -10 give 990 / 30 = step
        // 33.
        long seconds = timestamp != 0 ? timestamp
                : System.currentTimeMillis() / 1000L + session.dynamicData.timeShift;
        return seconds / TIME_STEP_SECONDS;
    }

    static String computeResponse(byte[] masterKey, int application, long step, String challenge,
                                  String[] dataFields, String sharedSecret, Byte score) throws Exception {
        ByteArrayOutputStream input = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps the low 8 bits, so the application takes one
        // byte.
        input.write(application);
        // Big-endian step: step 33 is written as seven zero bytes followed by 0x21.
        for (int i = 7; i >= 0; i--) {
            input.write((int) (step >>> (8 * i)));
        }
        if (challenge != null) {
            input.write('C');
            input.write(challenge.getBytes(StandardCharsets.US_ASCII));
        }
        if (dataFields != null) {
            // Each field, empty ones included, adds its 'D' marker, so trailing empty fields
            // allowed by checkDataFields still change the response.
            for (String field : dataFields) {
                input.write('D');
                input.write(field.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (sharedSecret != null) {
            input.write('S');
            input.write(sharedSecret.getBytes(StandardCharsets.UTF_8));
        }
        if (score != null) {
            input.write('K');
            input.write(score.byteValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(masterKey, "HmacSHA256"));
        byte[] h = mac.doFinal(input.toByteArray());
        // RFC 4226 dynamic truncation: the low nibble picks an offset from 0 to 15, so bytes up to
        // h[18] are read, inside the 32-byte HMAC. Masking the top byte with 0x7F keeps the 31-bit
        // value non-negative. Example: h[31] = 0x5A gives offset 10.
        int offset = h[h.length - 1] & 0x0F;
        int binary = ((h[offset] & 0x7F) << 24) | ((h[offset + 1] & 0xFF) << 16)
                | ((h[offset + 2] & 0xFF) << 8) | (h[offset + 3] & 0xFF);
        // Example: a truncated value of 1234567 gives "01234567".
        return pad(Integer.toString(binary % 100000000), RESPONSE_DIGITS);
    }

    /**
     * Left-pads with zeros; a longer string comes back unchanged.
     */
    private static String pad(String digits, int length) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** Without a key the serial number or its 7-digit suffix is given; empty means this Digipass. */
    private static void checkSerial(ActivationManager session, String serialNumberOrSuffix, boolean useKey)
            throws SDKException {
        if (useKey) {
            return;
        }
        // Without a key, null fails with -4009 and an empty string accepts this Digipass.
        // Otherwise the text must be the whole 10-character serial or its last 7 characters.
        // Example for serial "1234567890": "4567890" passes, while "567890" (6 characters) fails
        // with -4010.
        if (serialNumberOrSuffix == null) {
            throw new SDKException(-4009);
        }
        if (serialNumberOrSuffix.length() == 0) {
            return;
        }
        String serial = session.staticData.serialNumber;
        if (serialNumberOrSuffix.length() == 10 ? !serialNumberOrSuffix.equals(serial)
                : serialNumberOrSuffix.length() != 7 || !serial.endsWith(serialNumberOrSuffix)) {
            throw new SDKException(-4010);
        }
    }

    private static void checkApplication(ActivationManager session, int application) throws SDKException {
        if (application < 1 || application > 8) {
            throw new SDKException(-4032);
        }
        // Application n maps to bit n-1: application 3 checks bit value 4, so an applications mask
        // of 0b0101 allows it.
        if ((session.dynamicData.applications & (1 << (application - 1))) == 0) {
            throw new SDKException(-4033);
        }
    }

    private static void checkChallenge(String challenge) throws SDKException {
        if (challenge == null) {
            throw new SDKException(-4034);
        }
        if (challenge.length() == 0 || challenge.length() > 16) {
            throw new SDKException(-4035);
        }
        if (!UtilitiesSDK.isDecimal(challenge)) {
            throw new SDKException(-4044);
        }
    }

    private static void checkDataFields(String[] dataFields, boolean enhanced) throws SDKException {
        if (dataFields == null) {
            throw new SDKException(-4036);
        }
        if (dataFields.length == 0 || dataFields.length > 8) {
            throw new SDKException(-4037);
        }
        // The enhanced argument is useSharedSecret: with a shared secret a field may reach 32000
        // characters, otherwise 16.
        int max = enhanced ? 32000 : 16;
        // Empty fields may only trail: once one is seen, a later non-empty field fails with -4065.
        // So {"12", "", ""} passes and {"12", "", "34"} fails.
        boolean ended = false;
        for (String field : dataFields) {
            if (field == null) {
                throw new SDKException(-4038);
            }
            if (field.length() > max) {
                throw new SDKException(-4039);
            }
            if (field.length() == 0) {
                ended = true;
            } else if (ended) {
                throw new SDKException(-4065);
            }
        }
        // Runs after the loop, so {"", "5"} fails inside the loop with -4065 rather than -4039. An
        // all-empty array such as {"", ""} reaches here and fails with -4039.
        if (dataFields[0].length() == 0) {
            throw new SDKException(-4039);
        }
    }
}
