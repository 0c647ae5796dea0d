/*
 * Runs a full catalog update against a local bank server and then checks real TLS connections with
 * the updated pins. Setup starts the bank server and three TlsEnd listeners that all forward to
 * its HTTP port but each present their own 2048-bit certificate for IP 127.0.0.1. The test adds
 * two of those certificates to the server's catalog and writes a signed external config that pins
 * only the update server. It then waits for SSLPinning's background update, checks the new
 * revision and what the server recorded about the client, and finally verifies connections through
 * an SslPinningApi client built on the same config.
 */
package com.rensatec.sl.ar.android.sslpinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApi;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiClient;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiConfig;
import com.rensatec.pagosbancomer.R;
import com.rensatec.proguarded.android.sslpinning.PinningChecker;
import com.rensatec.sl.ar.android.secureelement.impl.SecureElementAndroid;
import com.rensatec.sl.ar.android.sslpinning.net.HttpsSSLPinningConnection;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;
import com.rensatec.sl.ar.android.sslpinning.result.ErrorInfo;
import com.rensatec.sl.ar.android.sslpinning.verifier.RelaxedVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.x509.GeneralName;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import bankserver.BankServer;
import bankserver.PinningService;

@RunWith(RobolectricTestRunner.class)
public class SSLPinningTest {

    /**
     * Common prefix of the property ids written into the external config.
     */
    private static final String P = "com.rensatec.sl.ar.sslpinning.";

    private Context ctx;
    private BankServer server;
    private TlsEnd updateServer;
    private TlsEnd payments;
    private TlsEnd rogue;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SecureElementAndroid.clearData(ctx);
        // The installed app's version (the manifest names none).
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.0";
        server = BankServer.start();
        // The port is the text after the last colon of the server's base URL.
        int httpPort = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
        GeneralName ip = new GeneralName(GeneralName.iPAddress, "127.0.0.1");
        updateServer = TlsEnd.start(httpPort, ip, 2048);
        payments = TlsEnd.start(httpPort, ip, 2048);
        // The three listeners differ only in their certificates: updateServer and payments get
        // pinned, rogue never does.
        rogue = TlsEnd.start(httpPort, ip, 2048);
    }

    @After
    public void tearDown() throws Exception {
        updateServer.stop();
        payments.stop();
        rogue.stop();
        server.stop();
    }

    @Test
    public void catalogUpdatePinsTheServedSitesForTheClient() throws Exception {
        JsonObject pinning = server.state().getAsJsonObject("pinning");
        // The pinning server's catalog (revision 2) pins the update server and the payments host.
        JsonObject site = pinning.getAsJsonObject("catalog").getAsJsonArray("sites").get(0).getAsJsonObject();
        // This edits the server's live state object, so the catalog it serves from now on pins
        // these certificates.
        site.getAsJsonArray("certificates").add(new JsonPrimitive(der(updateServer.certificate)));
        site.getAsJsonArray("certificates").add(new JsonPrimitive(der(payments.certificate)));
        // The app's config (revision 1) pins only the update server.
        writeExternalConfig(pinning, "https://127.0.0.1:" + updateServer.port + "/pinning/catalog", der(updateServer.certificate));

        // The third argument true makes the external config_test.xml the source, as written just
        // above.
        SSLPinning library = SSLPinning.getInstance(ctx, R.raw.config_test, true);
        ErrorInfo update = awaitUpdate(library);
        assertEquals(update.toString(), 0, update.getCode());
        assertEquals(2L, ((PinningChecker) library.getChecker()).catalog.revision);
        assertEquals(ctx.getPackageName(), pinning.getAsJsonObject("lastClient").get("app_package").getAsString());
        // The server recorded the revision the client held before the update, 1, along with the
        // app package.
        assertEquals("1", pinning.getAsJsonObject("lastClient").get("catalog_actualrevision").getAsString());

        // The client of the mobile SDK starts from the kept catalog and checks connections with it.
        SslPinningApiClient client = new SslPinningApi(new SslPinningApiConfig(R.raw.config_test, true)).createClient(ctx);
        // payments' certificate came only with the revision 2 catalog, so success shows the client
        // starts from the updated, kept catalog and not from the config's revision 1.
        CheckResult pinned = client.verifyConnection(connect(payments));
        assertTrue(pinned.toString(), pinned.isSuccess());
        CheckResult unpinned = client.verifyConnection(connect(rogue));
        assertTrue(unpinned.isFailed());
        // The rogue certificate is in neither catalog, so the check fails with code 520.
        assertEquals(520, unpinned.getCode());
    }

    /**
     * Polls every 50 ms, up to 200 times (about 10 seconds), until the library reports a result
     * for its last update. A null result after that is a test failure; code 0 is what counts as
     * success above.
     */
    private static ErrorInfo awaitUpdate(SSLPinning library) throws InterruptedException {
        for (int i = 0; i < 200 && library.getLastUpdateError() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("no catalog update", library.getLastUpdateError());
        return library.getLastUpdateError();
    }

    /**
     * Writes a config in the layout the library reads from external storage. The properties carry
     * the public half of the seed's signing key, the update URL and an update period of 3600. The
     * catalog is revision 1 and pins one certificate. Each part is signed separately and both go
     * inside one sslpinning element.
     */
    private void writeExternalConfig(JsonObject pinning, String updateUrl, String pinnedCert) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(pinning.get("signingKey").getAsString());
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        String publicKey = Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
        String properties = "<properties><version>1.0-sd</version>"
                + "<prp id=\"" + P + "pubkey\">" + publicKey + "</prp>"
                + "<prp id=\"" + P + "update.url\">" + updateUrl + "</prp>"
                + "<prp id=\"" + P + "update.period\">3600</prp>"
                + "</properties>";
        String catalog = "<catalog revision=\"1\" version=\"1.0\"><site name=\"pagos\"><host>127.0.0.1</host>"
                + "<checks trust=\"true\" dates=\"true\" hostname=\"true\"/><strength minkeylength=\"2048\"/>"
                + "<certificate id=\"0\">" + pinnedCert + "</certificate></site></catalog>";
        String xml = "<sslpinning>" + PinningService.sign(pinning, properties) + PinningService.sign(pinning, catalog) + "</sslpinning>";
        Files.write(new File(Environment.getExternalStorageDirectory(), "config_test.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    private static HttpsSSLPinningConnection connect(TlsEnd end) throws Exception {
        // RelaxedVerifier is used both as the trust manager and as the hostname verifier of the
        // connection. getResponseCode then makes the request, so the handshake has happened and
        // getServerCertificates can be read from the connection.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + end.port + "/pinning/ping").openConnection();
        RelaxedVerifier relaxed = new RelaxedVerifier();
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{relaxed}, null);
        connection.setSSLSocketFactory(context.getSocketFactory());
        connection.setHostnameVerifier(relaxed);
        connection.getResponseCode();
        return new HttpsSSLPinningConnection(connection);
    }

    /**
     * Base64 of the certificate's DER encoding, the form the catalogs hold.
     */
    private static String der(X509Certificate certificate) throws Exception {
        return Base64.getEncoder().encodeToString(certificate.getEncoded());
    }
}
