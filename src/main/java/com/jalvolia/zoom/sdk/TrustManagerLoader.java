/*
 * Builds an X509TrustManager that accepts only the certificates read from two decoded strings.
 * createTrustManager decodes the strings with decodeString and streams them through
 * CertificateStreamBuilder into a CertificateFactory. It stores each parsed certificate in an
 * empty key store from createKeyStore and hands that store to a TrustManagerFactory. The static
 * counters branchState and branchSeed are rewritten by every method on each call, so the order of
 * calls decides which branch decodeString takes next.
 */
package com.jalvolia.zoom.sdk;

import com.jalvolia.zoom.sdk.libs.CertificateStreamBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustManagerLoader implements ZoomEncryptStrings {
    /**
     * Each update stores a sum modulo 128, so with non-negative inputs both counters stay in
     * 0..127.
     */
    private static int branchState;
    private static int branchSeed = 1;
    /**
     * Subtracted from every decoded char after the per-call offset is added.
     */
    private static int charOffset = 157;

    static X509TrustManager createTrustManager() throws GeneralSecurityException {
        char[] charArray;
        String string = decodeString(1907, 541, "", 239, false).intern();
        String string2 = decodeString(1911, 207, "", 238, true).intern();
        // The two decoded strings are appended in this order and read back as one stream, so
        // certificate text may span both.
        InputStream certificateStream = new CertificateStreamBuilder()
                .append(string)
                .append(string2)
                .toInputStream();
        // generateCertificates reads every certificate in the stream, not just the first; the
        // factory type itself is a decoded string.
        Collection<? extends Certificate> generateCertificates = CertificateFactory.getInstance(decodeString(5, 1, "", 215, true).intern()).generateCertificates(certificateStream);
        if (!generateCertificates.isEmpty()) {
            charArray = decodeString(14, 11, "", 235, false).intern().toCharArray();
            KeyStore keyStore = createKeyStore(charArray);
            int step = branchState + 21;
            branchSeed = step % 128;
            int parity = step % 2;
            int i = 0;
            for (Certificate certificate : generateCertificates) {
                // Aliases are the running index "0", "1", and so on, which keeps them unique so no
                // entry overwrites another.
                keyStore.setCertificateEntry(Integer.toString(i), certificate);
                i++;
            }
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).init(keyStore, charArray);
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Only the certificates stored above become trust anchors, because the key store
            // starts empty.
            instance.init(keyStore);
            TrustManager[] trustManagers = instance.getTrustManagers();
            // Only a single X509TrustManager is accepted; any other count or type falls through to
            // the IllegalStateException, whose message lists what the factory returned.
            if (trustManagers.length == 1) {
                int step2 = branchState + 7;
                branchSeed = step2 % 128;
                int parity2 = step2 % 2;
                if (trustManagers[0] instanceof X509TrustManager) {
                    return (X509TrustManager) trustManagers[0];
                }
            }
            throw new IllegalStateException(decodeString(34, 20, "", 255, false).intern() + Arrays.toString(trustManagers));
        }
        // An empty certificate collection is treated as bad input rather than as an empty trust
        // set.
        throw new IllegalArgumentException(decodeString(46, 44, "", 255, true).intern());
    }

    // Decodes an obfuscated string: offsets each char, rotates the result and optionally reverses it.
    private static String decodeString(int i, int i2, String str, int i3, boolean reverse) {
        char[] source = null;
        int step = branchSeed + 91;
        branchState = step % 128;
        if (step % 2 != 0) {
            int marker;
            int trap = 19 / 0;
            marker = str != null ? 30 : 81;
            if (marker != 81) {
                source = str.toCharArray();
                int step2 = branchSeed + 13;
                branchState = step2 % 128;
                int parity2 = step2 % 2;
            }
        } else if (str != null) {
            source = str.toCharArray();
            int step2 = branchSeed + 13;
            branchState = step2 % 128;
            int parity2 = step2 % 2;
        }
        char[] cArr = new char[i];
        int i4 = 0;
        while (i4 < i) {
            int step3 = branchState + 123;
            branchSeed = step3 % 128;
            if (step3 % 2 == 0) {
                cArr[i4] = (char) (i3 << source[i4]);
                cArr[i4] >>>= charOffset;
                i4 += 17;
                continue;
            }
            // Each char shifts by i3 minus charOffset; for example, with i3 of 239 and charOffset
            // of 157, every char moves up by 82, wrapping at 16 bits.
            cArr[i4] = (char) (source[i4] + i3);
            cArr[i4] -= charOffset;
            i4++;
        }
        // Rotates left by i2: for "abcde" with i2 of 2, the copies give "cdeab".
        if (i2 > 0) {
            char[] cArr2 = new char[i];
            System.arraycopy(cArr, 0, cArr2, 0, i);
            System.arraycopy(cArr2, 0, cArr, i - i2, i2);
            System.arraycopy(cArr2, i2, cArr, 0, i - i2);
            int step4 = branchSeed + 93;
            branchState = step4 % 128;
            int parity4 = step4 % 2;
        }
        // When reverse is true, the rotated chars come out in reverse order, so "cdeab" becomes
        // "baedc".
        if (!reverse) {
            return new String(cArr);
        }
        int step5 = branchSeed + 83;
        branchState = step5 % 128;
        int parity5 = step5 % 2;
        char[] reversed = new char[i];
        for (int i5 = 0; i5 < i; i5++) {
            reversed[i5] = cArr[i - i5 - 1];
        }
        return new String(reversed);
    }

    private static KeyStore createKeyStore(char[] cArr) throws GeneralSecurityException {
        int step = branchSeed + 3;
        branchState = step % 128;
        int parity = step % 2;
        KeyStore instance;
        try {
            instance = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream sets up an empty store; the IOException is wrapped
            // because there is no stream to read from.
            instance.load((InputStream) null, cArr);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        int step2 = branchState + 45;
        branchSeed = step2 % 128;
        if (step2 % 2 == 0) {
            // Throws a NullPointerException on this branch
            int length = ((Object[]) null).length;
        }
        return instance;
    }
}
