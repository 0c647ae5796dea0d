/*
 * Tests SSLPinning's configuration and DefaultChecker's rules without any network connection.
 * Setup fixes ANDROID_ID, clears the secure element's data and drops the static SSLPinning
 * instance, so each test starts as a new process. One test loads both shipped raw configs and
 * expects catalog revision 1. It then writes an external copy of the test config with one value
 * changed and expects InitializationException code 111. The other test signs its own catalog with
 * the seed's signing key, parses it into a DefaultChecker, and feeds it fake connections that give
 * only a URL, a certificate and a cipher suite. It expects a failure for the wrong host and
 * warnings for a weak key or cipher.
 */
package com.rensatec.sl.ar.android.sslpinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensatec.pagosbancomer.R;
import com.rensatec.proguarded.android.sslpinning.DefaultChecker;
import com.rensatec.proguarded.android.sslpinning.PinningChecker;
import com.rensatec.proguarded.android.sslpinning.SiteCatalog;
import com.rensatec.proguarded.android.sslpinning.StreamReader;
import com.rensatec.sl.ar.android.secureelement.impl.SecureElementAndroid;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ResultLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.x509.GeneralName;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;

import bankserver.PinningService;

@RunWith(RobolectricTestRunner.class)
public class PinningRulesTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The same fixed ANDROID_ID is used in every pinning test, so state kept through the
        // secure element is read back under an unchanged device value.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SecureElementAndroid.clearData(ctx);
        dropInstance();
    }

    /** A new process: no SSLPinning yet. */
    private static void dropInstance() throws Exception {
        // Reflection nulls the private static singleton; without this, getInstance could hand back
        // the instance built by an earlier test.
        Field instance = SSLPinning.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void shippedConfigsLoadAndAnAlteredOneIsRefused() throws Exception {
        // Both shipped configs, production and test, parse and carry catalog revision 1.
        assertEquals(1L, ((PinningChecker) SSLPinning.getInstance(ctx, R.raw.config_prod).getChecker()).catalog.revision);
        dropInstance();
        assertEquals(1L, ((PinningChecker) SSLPinning.getInstance(ctx, R.raw.config_test).getChecker()).catalog.revision);

        String shipped = new String(StreamReader.read(ctx.getResources().openRawResource(R.raw.config_test), null), StandardCharsets.UTF_8);
        // Only the connection timeout value changes, from 10000 to 99999; the rest of the signed
        // text is unchanged.
        String altered = shipped.replace("pinning.conntimeout\">10000", "pinning.conntimeout\">99999");
        Files.write(new File(Environment.getExternalStorageDirectory(), "config_test.xml").toPath(), altered.getBytes(StandardCharsets.UTF_8));
        try {
            // With the third argument true, the config is read from the external copy just
            // written, as SSLPinningTest also relies on; the changed file is refused with code
            // 111.
            SSLPinning.getInstance(ctx, R.raw.config_test, true);
            fail("an altered config was taken");
        } catch (InitializationException e) {
            assertEquals(111, e.getErrCode());
        }
    }

    @Test
    public void hostnameAndKeyStrengthOfThePinnedSite() throws Exception {
        // Only the certificate is needed: a 1024-bit key naming the DNS host pagos.example, so the
        // listener (port 1, unused) is stopped at once.
        TlsEnd named = TlsEnd.start(1, new GeneralName(GeneralName.dNSName, "pagos.example"), 1024);
        named.stop();
        JsonObject pinning = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/bankserver/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pinning");
        String cert = Base64.getEncoder().encodeToString(named.certificate.getEncoded());
        // The catalog is signed with the seed's pinning section so that SiteCatalog.parse accepts
        // it under the key derived from that section. Its host pattern *.example with
        // strictsubdomains covers the movil.example and pagos.example URLs, and its 2048-bit
        // minimum is above the certificate's 1024 bits.
        String catalog = PinningService.sign(pinning, "<catalog revision=\"3\"><site name=\"pagos\"><host>*.example</host>"
                + "<checks trust=\"true\" dates=\"true\" hostname=\"true\" strictsubdomains=\"true\"/>"
                + "<strength minkeylength=\"2048\" cipherwhitelist=\"TLS_.*\" cipherblacklist=\".*_NULL_.*\"/>"
                + "<certificate id=\"0\">" + cert + "</certificate></site></catalog>");
        PublicKey bankKey = com.rensatec.proguarded.android.sslpinning.PublicKeyDecoder.decode(pinningPublicKey(pinning));
        DefaultChecker checker = new DefaultChecker();
        // The parsed catalog is set directly on the checker, bypassing any config loading.
        checker.catalog = SiteCatalog.parse(catalog, bankKey);

        // The certificate names pagos.example only.
        CheckResult otherHost = checker.checkEstablished(connection("https://movil.example/", named.certificate, "TLS_AES_128_GCM_SHA256"));
        assertTrue(otherHost.isFailed());
        assertEquals(601, otherHost.getCode());

        // Right name, but a 1024-bit key under the site's 2048 and a cipher suite of the black list.
        CheckResult weak = checker.checkEstablished(connection("https://pagos.example/", named.certificate, "TLS_RSA_WITH_NULL_SHA256"));
        assertEquals(ResultLevel.WARNING, weak.getLevel());
        // TLS_RSA_WITH_NULL_SHA256 matches both the TLS_.* white list and the .*_NULL_.* black
        // list. With a short key as well, the result is still a warning, with code 702.
        assertEquals(702, weak.getCode());
        CheckResult shortKey = checker.checkEstablished(connection("https://pagos.example/", named.certificate, "TLS_AES_128_GCM_SHA256"));
        assertEquals(ResultLevel.WARNING, shortKey.getLevel());
        // With an allowed cipher the key length is the only remaining problem, and the code
        // becomes 701, so the two codes tell the cipher case from the key case.
        assertEquals(701, shortKey.getCode());
    }

    /**
     * Rebuilds the public half of the seed's signing key: the Base64 PKCS#8 private key is decoded
     * with the MIME decoder, which tolerates line breaks. Its CRT form carries the modulus and
     * public exponent, which are enough for the X.509-encoded public key returned as Base64.
     */
    private static String pinningPublicKey(JsonObject pinning) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(pinning.get("signingKey").getAsString());
        java.security.interfaces.RSAPrivateCrtKey key = (java.security.interfaces.RSAPrivateCrtKey) java.security.KeyFactory.getInstance("RSA")
                .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der));
        return Base64.getEncoder().encodeToString(java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
    }

    /**
     * Builds a minimal connection for the checker: a fixed URL, a one-certificate chain and a
     * named cipher suite. A malformed URL surfaces as IllegalStateException when the checker asks
     * for it.
     */
    private static SSLPinningConnection connection(String url, X509Certificate cert, String cipherSuite) {
        return new SSLPinningConnection() {
            @Override
            public URL getURL() {
                try {
                    return new URL(url);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Certificate[] getServerCertificates() {
                return new Certificate[]{cert};
            }

            @Override
            public String getCipherSuite() {
                return cipherSuite;
            }
        };
    }
}
