/*
 * Guards the master key held in the dynamic vector: unlock rebuilds a secret from the password and
 * fingerprint, or from a 16-byte key, unwraps the stored master key with it, and accepts the
 * result only when its 4-byte check matches. Each public entry point deserializes the two vectors
 * into a session and calls unlock. When changing a password or key it then rewraps the master key
 * under a new secret. It serializes the session so attempt counts and locks persist, and clears
 * the session in a finally block.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.models.DigipassStorage;
import com.cyvevex.digipass.sdk.models.SDKException;
import com.cyvevex.digipass.sdk.responses.GenericResponse;
import com.cyvevex.digipass.sdk.responses.ValidationResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Password and key protection of the master key. The master key lives in the dynamic vector
 * wrapped under a secret drawn from the password and the platform fingerprint (or from the
 * encryption key in key mode), with a 4-byte check value that tells a right secret from a wrong
 * one. A password-protected Digipass locks after MAX_ATTEMPTS wrong passwords.
 */
public final class PasswordManager {

    /**
     * unlock resets passwordAttempts to this after a right password, and locks the Digipass when a
     * wrong one brings the count to zero.
     */
    static final int MAX_ATTEMPTS = 3;
    private static final int PASSWORD_MIN = 4;
    private static final int PASSWORD_MAX = 16;

    private PasswordManager() {
    }

    /** Outcome of a password check: the return code, the secret when right, the attempts left. */
    public static final class Result {
        private final int returnCode;
        /**
         * Set only on success; the callers here pass it to resetBytesArray when done.
         */
        public byte[] secret;
        /**
         * Set only for a wrong password on a password-protected Digipass; otherwise 0.
         */
        int attemptLeft;

        Result(int returnCode) {
            this.returnCode = returnCode;
        }

        Result(int returnCode, byte[] secret) {
            this.returnCode = returnCode;
            this.secret = secret;
        }

        public int getReturnCode() {
            return returnCode;
        }
    }

    /** Weak: too short, one repeated character, or digits running up or down by one. */
    public static boolean isWeak(String password) {
        if (password == null || password.length() < PASSWORD_MIN) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        // Compares each character with the one before, for any characters and not only digits:
        // "1111" is the same throughout, "1234" and "abcd" run up, and "4321" runs down. "1235"
        // (steps 1, 1, 2) clears all three flags and is not weak.
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same || up || down;
    }

    static byte[] secret(ActivationManager session, String password, byte[] key, boolean useKey,
                         String fingerprint) throws Exception {
        String pwd = password == null ? "" : password;
        if (useKey) {
            return ProviderRegistry.combine(key, ("KEY:" + pwd).getBytes(StandardCharsets.UTF_8));
        }
        // A null fingerprint counts as empty, and it follows the password with no separator.
        // Because the fingerprint is part of the HMAC label, unlocking with another fingerprint
        // fails the check value comparison.
        String fp = fingerprint == null ? "" : fingerprint;
        return ProviderRegistry.combine(session.staticData.keyBase,
                ("PWD:" + pwd + fp).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Encrypts one all-zero block under the master key with the algorithm and mode pair that
     * ProviderRegistry.cipher uses for mode 0x01, and keeps the first 4 bytes; unlock compares
     * these with the stored check.
     */
    static byte[] masterKeyCheck(byte[] masterKey) {
        byte[] block = UtilitiesSDK.encrypt((byte) 3, (byte) 1, masterKey, null, new byte[16]).getOutputData();
        byte[] check = new byte[4];
        System.arraycopy(block, 0, check, 0, 4);
        return check;
    }

    /** Wraps the master key under the secret (DigipassStorage records its check value). */
    static void protectMasterKey(ActivationManager session, byte[] secret) throws Exception {
        // Needs dynamicData.masterKey already unwrapped by unlock; only the wrapped copy changes,
        // so the stored check value still matches.
        session.dynamicData.protectedMasterKey = ProviderRegistry.cipher(true, secret,
                session.dynamicData.masterKey, (byte) 0x02);
    }

    /**
     * Unwraps the master key into session.dynamicData.masterKey. A wrong password costs an
     * attempt on a password-protected Digipass and locks it at zero; the caller stores the
     * session either way.
     */
    static Result unlock(ActivationManager session, String password, byte[] key, boolean useKey,
                         String fingerprint) throws Exception {
        ActivationManager.DynamicData d = session.dynamicData;
        // A locked session is refused before any secret is built and costs no attempt.
        if (d.state == 2) {
            return new Result(-4030);
        }
        if (useKey) {
            checkKey(key);
        } else if (d.passwordProtected && password == null) {
            throw new SDKException(-4025);
        }
        if (d.protectedMasterKey == null) {
            throw new SDKException(-4031);
        }
        byte[] secret = secret(session, password, key, useKey, fingerprint);
        byte[] masterKey = ProviderRegistry.cipher(false, secret, d.protectedMasterKey, (byte) 0x02);
        if (!MessageDigest.isEqual(masterKeyCheck(masterKey), d.masterKeyCheck)) {
            UtilitiesSDK.resetBytesArray(secret);
            UtilitiesSDK.resetBytesArray(masterKey);
            // Without password protection, a mismatch returns -4029 and leaves the attempt count
            // alone.
            if (!d.passwordProtected) {
                return new Result(-4029);
            }
            // Example: with 3 attempts left, a wrong password gives 2 and returns -4029 with
            // attemptLeft 2. The third wrong one reaches 0, sets state 2 and returns -4030, which
            // every later unlock then returns at once.
            d.passwordAttempts = Math.max(0, d.passwordAttempts - 1);
            if (d.passwordAttempts == 0) {
                d.state = 2;
                return new Result(-4030);
            }
            Result wrong = new Result(-4029);
            wrong.attemptLeft = d.passwordAttempts;
            return wrong;
        }
        // A right secret resets the counter and leaves the unwrapped master key in the session;
        // the secret is returned to the caller rather than wiped.
        d.passwordAttempts = MAX_ATTEMPTS;
        d.masterKey = masterKey;
        return new Result(0, secret);
    }

    static void checkKey(byte[] key) throws SDKException {
        if (key == null) {
            throw new SDKException(-4007);
        }
        if (key.length != 16) {
            throw new SDKException(-4008);
        }
    }

    /**
     * The order decides the code: "abc" fails on length with -4026 before isWeak runs, while
     * "4321" passes both length checks and fails with -4028.
     */
    static void checkNewPassword(String password) throws SDKException {
        if (password == null) {
            throw new SDKException(-4025);
        }
        if (password.length() < PASSWORD_MIN) {
            throw new SDKException(-4026);
        }
        if (password.length() > PASSWORD_MAX) {
            throw new SDKException(-4027);
        }
        if (isWeak(password)) {
            throw new SDKException(-4028);
        }
    }

    public static ValidationResponse validatePassword(byte[] staticVector, byte[] dynamicVector, String password,
                                                      String fingerprint) {
        ActivationManager session = null;
        try {
            session = DigipassStorage.deserialize(staticVector, dynamicVector);
            if (!session.dynamicData.passwordProtected) {
                throw new SDKException(-4066);
            }
            Result r = unlock(session, password, null, false, fingerprint);
            UtilitiesSDK.resetBytesArray(r.secret);
            // Serialized even when the password is wrong, so the returned dynamic vector carries
            // the lowered attempt count or the lock.
            return new ValidationResponse(r.getReturnCode(), DigipassStorage.serialize(session), r.attemptLeft);
        } catch (SDKException e) {
            return new ValidationResponse(e.getErrorCode());
        } catch (Exception e) {
            return new ValidationResponse(-4999, e);
        } finally {
            if (session != null) {
                session.clear();
            }
        }
    }

    public static GenericResponse changePassword(byte[] staticVector, byte[] dynamicVector, String oldPassword,
                                                 String newPassword, String fingerprint) {
        ActivationManager session = null;
        try {
            session = DigipassStorage.deserialize(staticVector, dynamicVector);
            if (!session.dynamicData.passwordProtected) {
                throw new SDKException(-4066);
            }
            // Checked before unlock, so a badly sized or weak new password is refused without
            // spending an attempt.
            checkNewPassword(newPassword);
            Result r = unlock(session, oldPassword, null, false, fingerprint);
            if (r.getReturnCode() != 0) {
                return new GenericResponse(r.getReturnCode(), DigipassStorage.serialize(session), r.attemptLeft);
            }
            UtilitiesSDK.resetBytesArray(r.secret);
            // The master key and its check value stay the same; only the wrapping changes, under
            // the same fingerprint.
            byte[] secret = secret(session, newPassword, null, false, fingerprint);
            protectMasterKey(session, secret);
            UtilitiesSDK.resetBytesArray(secret);
            return new GenericResponse(0, DigipassStorage.serialize(session));
        } catch (SDKException e) {
            return new GenericResponse(e.getErrorCode());
        } catch (Exception e) {
            return new GenericResponse(-4999, e);
        } finally {
            if (session != null) {
                session.clear();
            }
        }
    }

    public static GenericResponse changeEncryptionKey(byte[] staticVector, byte[] dynamicVector, byte[] currentKey,
                                                      byte[] newKey) {
        ActivationManager session = null;
        try {
            checkKey(currentKey);
            checkKey(newKey);
            session = DigipassStorage.deserialize(staticVector, dynamicVector);
            // Unlocks with the current key; the new key then rewraps the same master key.
            Result r = unlock(session, null, currentKey, true, null);
            if (r.getReturnCode() != 0) {
                return new GenericResponse(r.getReturnCode(), DigipassStorage.serialize(session), r.attemptLeft);
            }
            UtilitiesSDK.resetBytesArray(r.secret);
            byte[] secret = secret(session, null, newKey, true, null);
            protectMasterKey(session, secret);
            UtilitiesSDK.resetBytesArray(secret);
            return new GenericResponse(0, DigipassStorage.serialize(session));
        } catch (SDKException e) {
            return new GenericResponse(e.getErrorCode());
        } catch (Exception e) {
            return new GenericResponse(-4999, e);
        } finally {
            if (session != null) {
                session.clear();
            }
        }
    }
}
