/*
 * Exercises the token SDK end to end against a local BankServer: enrolment through the server's
 * sts endpoint, listing, lookup, time and challenge codes, pin changes, deletion, key-URI
 * enrolment, the app report and a move of tokens into a shared repository. setUp starts the server
 * before calling sdkOn, because sdkOn reads the server's base URL into the endpoints property;
 * tearDown stops the server after each test. Results are VT objects whose isOk and getRc values
 * are asserted. server.state() exposes the server's JSON, so tests can see which activation codes
 * were used and which seeds were issued.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import bankserver.BankServer;

import com.google.gson.JsonObject;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OathGenerator;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OathParams;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PropertyReader;
import com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig;
import com.zenbetra.vinaccess.vintoken.sdk.engine.BBVAKeyUriCore;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.properties.VTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.repository.RepositoryOptions;
import com.zenbetra.vinaccess.vintoken.sdk.repository.impl.SharedRepository;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTReport;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VinToken SDK as the soft token screens use it. The factory checks the maker's signature
 * over the shipped settings, which this project cannot make, so it refuses them; the other tests
 * begin behind that check, building the SDK from the same pieces in the same order as the factory
 * (the no-pin SDK, the Android configuration on initdev, a token manager) with the STS endpoint
 * setting pointed at the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class VinTokenSDKTest {

    /**
     * Property key that sdkOn and the forged settings overwrite so that enrolment requests reach
     * the local server.
     */
    private static final String ENDPOINTS = "com.grupobbva.ks.js.servicio.endpoints";

    private BankServer server;
    private Application app;
    /**
     * Built fresh for each test by setUp; tests that need another repository call sdkOn again.
     */
    private VinTokenSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        sdk = sdkOn(app);
    }

    /** The same pieces on the given repository and options (the production start). */
    private VinTokenSDK sdkOn(Object... params) throws Exception {
        // Starts from the initdev settings as Properties and replaces only the endpoint entry.
        Properties props = shipped().toProperties();
        props.setProperty(ENDPOINTS, server.baseUrl() + "/sts/enroll");
        AndroidConfig config = new AndroidConfig();
        // The params reach the configuration as given: just the Application for the default
        // repository, or the Application, a repository and an option for the shared case.
        config.initialize(props, params);
        BBVAKeyUriCore core = new BBVAKeyUriCore();
        core.configure(config);
        VinTokenSDKBBVANoPin base = new VinTokenSDKBBVANoPin();
        // The same config object feeds both the core and the SDK, so both see the endpoint
        // override.
        base.initialize(config, core);
        return base;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AndroidVTProperties shipped() {
        // Looks up the initdev XML resource id by name at run time; a missing resource yields id 0
        // rather than a compile error.
        return new AndroidVTProperties(app.getResources().getIdentifier("initdev", "xml", app.getPackageName()), app);
    }

    private JsonObject sts() {
        // The sts part of the server's JSON state, which holds activationCodes and tokens.
        return server.state().getAsJsonObject("sts");
    }

    /** RFC 6238 code of a seed for the current 30 s window, or the one before when just crossed. */
    private static boolean isTotp(String otp, byte[] seed, int digits) throws Exception {
        // Time step is the epoch seconds divided by 30; for example, 1700000015 s gives step
        // 56666667.
        long step = System.currentTimeMillis() / 1000 / 30;
        // Also accepting step - 1 covers a window boundary crossed between the SDK making the code
        // and this check.
        return otp.equals(totp(seed, step, digits)) || otp.equals(totp(seed, step - 1, digits));
    }

    private static String totp(byte[] seed, long step, int digits) throws Exception {
        // HMAC-SHA1 keyed with the raw seed over the step as 8 big-endian bytes, which is
        // ByteBuffer's default order.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(seed, "RAW"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // Dynamic truncation: the low 4 bits of the last byte give an offset from 0 to 15, and
        // with SHA-1's 20-byte output o + 3 stays in range.
        int o = h[h.length - 1] & 0xf;
        // Masking the top bit keeps the 31-bit value non-negative; for example, bytes 9a 01 02 03
        // give 0x1a010203.
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        // Keeps the last digits decimal digits and left-pads with zeros; with digits 8 the modulus
        // is 100000000, so 1234 becomes 00001234.
        return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
    }

    private byte[] issuedSeed(String serial) {
        // The server stores each issued seed in Base64 under tokens, then the serial, then seed.
        return Base64.getDecoder().decode(sts().getAsJsonObject("tokens").getAsJsonObject(serial).get("seed").getAsString());
    }

    @Test
    public void factoryRefusesSettingsWithoutTheMakersSignature() {
        try {
            // getInstance throws rather than returning a failed result, and the test expects rc
            // 1004.
            VinTokenSDKFactory.getInstance(shipped(), app);
            fail("unsigned settings accepted");
        } catch (InitializationException e) {
            assertEquals(1004, e.getRc());
        }
        // Anonymous subclass whose initializer fills the inherited values and signature fields
        // directly, with a Base64 signature of 256 zero bytes; it must still be refused with 1004.
        VTProperties forged = new VTProperties() {
            {
                values.put(ENDPOINTS, server.baseUrl() + "/sts/enroll");
                signature = Base64.getEncoder().encodeToString(new byte[256]);
            }
        };
        try {
            VinTokenSDKFactory.getInstance(forged, app);
            fail("settings with a signature nobody verifies accepted");
        } catch (InitializationException e) {
            assertEquals(1004, e.getRc());
        }
        // After both refusals the factory reports nothing loaded, so a refused start leaves no SDK
        // instance behind.
        assertFalse(VinTokenSDKFactory.isLoaded());
    }

    @Test
    public void registerTokenEnrolsWithTheStsService() {
        // The code is passed in lower case, while the server state records it as VT10000001; the
        // test expects enrolment to succeed and that entry to be marked used.
        VTToken token = sdk.registerToken("vt10000001", "1234");

        assertTrue(token.getRcDesc(), token.isOk());
        assertEquals("VT-0000000101", token.serial);
        assertEquals("used", sts().getAsJsonObject("activationCodes").getAsJsonObject("VT10000001").get("status").getAsString());
        assertTrue(sts().getAsJsonObject("tokens").has("VT-0000000101"));
    }

    @Test
    public void listTokensGivesTheEnrolledTokens() {
        sdk.registerToken("VT10000001", "1234");
        sdk.registerToken("VT10000002", "1234");

        VTArray all = sdk.listTokens(null);
        assertTrue(all.isOk());
        // The first enrolled token comes first in the list.
        assertEquals(2, all.size());
        assertEquals("VT-0000000101", ((TokenPub) all.get(0)).serial);
        // Both enrolled tokens are TOTP; filtering by HOTP gives rc 2003 instead of an empty list.
        assertEquals(2, sdk.listTokens(TokenType.TOTP).size());
        assertEquals(2003, sdk.listTokens(TokenType.HOTP).getRc());
    }

    @Test
    public void getTokenGivesTheTokensPublicData() {
        sdk.registerToken("VT10000001", "1234");

        VTToken token = sdk.getToken("VT-0000000101");
        assertTrue(token.isOk());
        assertEquals(TokenType.TOTP, token.token.type);
        assertEquals("ACTIVE", token.token.status);
    }

    @Test
    public void genOtpWithoutChallengeGivesTheTimeCodeOfTheIssuedSeed() throws Exception {
        String serial = sdk.registerToken("VT10000001", "1234").serial;

        VTOtp otp = sdk.genOtp(serial, "1234", null);

        assertTrue(otp.getRcDesc(), otp.isOk());
        // The SDK's code must equal one recomputed with 8 digits from the seed the server issued
        // for this serial.
        assertTrue(otp.getOtp(), isTotp(otp.getOtp(), issuedSeed(serial), 8));
    }

    @Test
    public void genOtpWithChallengeGivesTheOcraCodeOfTheTokensSuite() {
        // VT10000002's settings give suite OCRA-1:HOTP-SHA1-6:QN08 over the RFC 6287 test seed.
        String serial = sdk.registerToken("VT10000002", "1234").serial;

        // With a challenge, the code comes from the token's OCRA suite rather than the clock; the
        // suite has no time or counter input, so fixed values can be expected.
        VTOtp otp = sdk.genOtp(serial, "1234", "11111111");
        assertTrue(otp.getRcDesc(), otp.isOk());
        assertEquals("243178", otp.getOtp());
        // Passing TokenType.CHROTP explicitly gives a challenge code for a second question.
        assertEquals("653583", sdk.genOtp(serial, "1234", "22222222", TokenType.CHROTP).getOtp());
    }

    @Test
    public void ocraWithAnAlphanumericQuestionHashesTheQuestionsOwnBytes() throws Exception {
        // RFC 6287 QA08: the question's bytes, zero-padded to 128, go into the HMAC.
        OathGenerator oath = new OathGenerator(new PropertyReader());
        OathParams params = new OathParams();
        params.setOcraSuite("OCRA-1:HOTP-SHA256-8:QA08");
        byte[] seed = "12345678901234567890123456789012".getBytes("US-ASCII");

        // Both calls share seed, pin and suite, so the differing codes come from the question
        // alone.
        assertEquals("28247970", oath.generateOcra(seed, "CLI22220SRV11110", "1234", 0, 0, params));
        assertEquals("19115665", oath.generateOcra(seed, "SigMe1234", "1234", 0, 0, params));
    }

    @Test
    public void changePasswordSealsTheTokenUnderTheNewPin() throws Exception {
        String serial = sdk.registerToken("VT10000001", "1234").serial;

        assertTrue(sdk.changePassword(serial, "1234", "5678").isOk());

        // After the change, the old pin gets rc 2012, the same as any wrong pin.
        assertEquals(2012, sdk.genOtp(serial, "1234", null).getRc());
        VTOtp otp = sdk.genOtp(serial, "5678", null);
        assertTrue(otp.isOk());
        // The code still matches the issued seed, so only the pin that unlocks it changed.
        assertTrue(isTotp(otp.getOtp(), issuedSeed(serial), 8));
    }

    @Test
    public void deleteTokenRemovesIt() {
        String serial = sdk.registerToken("VT10000001", "1234").serial;

        assertTrue(sdk.deleteToken(serial).isOk());

        // With the only token gone, lookup gives 2002 and listing gives 2003, the empty-list code
        // seen for HOTP.
        assertEquals(2002, sdk.getToken(serial).getRc());
        assertEquals(2003, sdk.listTokens(null).getRc());
    }

    @Test
    public void registerTokenByUriTakesTheKeyUrisSecret() throws Exception {
        VTToken token = sdk.registerTokenByUri(
                "otpauth://totp/Banco:ana?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=8&period=30&algorithm=SHA1", "1234");

        assertTrue(token.getRcDesc(), token.isOk());
        VTOtp otp = sdk.genOtp(token.serial, "1234", null);
        // Checked against the 8-digit time code of the ASCII seed in the assertion, matching the
        // URI's digits parameter.
        assertTrue(isTotp(otp.getOtp(), "12345678901234567890".getBytes("US-ASCII"), 8));
    }

    @Test
    public void getAppReportListsTheTokensHeld() {
        sdk.registerToken("VT10000001", "1234");

        VTReport report = sdk.getAppReport(0);

        assertTrue(report.isOk());
        assertEquals(1, report.getReport().getTokens().size());
        assertEquals("VT-0000000101", report.getReport().getTokens().get(0).serial);
    }

    @Test
    public void wrongPasswordIsRefused() {
        String serial = sdk.registerToken("VT10000001", "1234").serial;

        VTOtp otp = sdk.genOtp(serial, "9999", null);
        assertEquals(2012, otp.getRc());
        // A refused request carries no code, and the refused change leaves the pin as it was, so
        // 1234 still works below.
        assertNull(otp.getOtp());
        assertEquals(2012, sdk.changePassword(serial, "9999", "5678").getRc());
        assertTrue(sdk.genOtp(serial, "1234", null).isOk());
    }

    @Test
    public void unknownTokenIsRefused() {
        assertEquals(2002, sdk.getToken("VT-404").getRc());
        assertEquals(2002, sdk.genOtp("VT-404", "1234", null).getRc());
        assertEquals(2002, sdk.deleteToken("VT-404").getRc());
        assertEquals(2002, sdk.changePassword("VT-404", "1234", "5678").getRc());
        // Even with an empty pin, an unknown serial gives 2002.
        assertEquals(2002, sdk.genOtp("VT-404", "", null).getRc());
        assertEquals(2002, sdk.changePassword("VT-404", "", "5678").getRc());
    }

    @Test
    public void enrolmentRefusedByTheStsService() {
        VTToken unknown = sdk.registerToken("VT99999999", "1234");
        // Both server refusals share rc 3129; the description carries the server's bracketed code,
        // which differs between the two cases.
        assertEquals(3129, unknown.getRc());
        assertTrue(unknown.getRcDesc(), unknown.getRcDesc().contains("[-5]"));

        VTToken used = sdk.registerToken("VT10000003", "1234");
        assertEquals(3129, used.getRc());
        assertTrue(used.getRcDesc(), used.getRcDesc().contains("[-6]"));

        // Neither refusal leaves a token on the server or in the SDK.
        assertEquals(0, sts().getAsJsonObject("tokens").size());
        assertEquals(2003, sdk.listTokens(null).getRc());
    }

    @Test
    public void emptyPinMakesTheSdkKeepThePin() {
        // Registered with an empty pin, the token afterwards opens only with the empty string.
        VTToken token = sdk.registerToken("VT10000001", "");
        assertTrue(token.getRcDesc(), token.isOk());

        assertTrue(sdk.genOtp(token.serial, "", null).isOk());
        assertEquals(2012, sdk.genOtp(token.serial, "1234", null).getRc());

        // A pin the user gives makes the token depend on it; the kept pin no longer serves.
        VTRC changed = sdk.changePassword(token.serial, "", "4321");
        assertTrue(changed.getRcDesc(), changed.isOk());
        assertTrue(sdk.genOtp(token.serial, "4321", null).isOk());
        // The empty pin now gets 2011, not the 2012 of a wrong user pin, so the two refusals can
        // be told apart.
        assertEquals(2011, sdk.genOtp(token.serial, "", null).getRc());
    }

    @Test
    public void failedChangeOfTheKeptPinKeepsTheOldOne() {
        String serial = sdk.registerToken("VT10000001", "").serial;
        // Device preferences holding the deviceId the SDK keeps; the test swaps it to make the
        // change fail, then restores it.
        SharedPreferences device = app.getSharedPreferences("com.zenbetra.vinaccess.vintoken.device", Context.MODE_PRIVATE);
        String deviceId = device.getString("deviceId", null);

        device.edit().putString("deviceId", "00000000-0000-0000-0000-000000000000").commit();
        // With a different id the change returns 2013, and the id is put back before checking that
        // the kept pin still opens the token.
        assertEquals(2013, sdk.changePassword(serial, "", "").getRc());
        device.edit().putString("deviceId", deviceId).commit();

        assertTrue(sdk.genOtp(serial, "", null).isOk());
    }

    @Test
    public void sharedRepositoryWithExportTakesOverThePrivateTokens() throws Exception {
        String userPin = sdk.registerToken("VT10000001", "1234").serial;
        String keptPin = sdk.registerToken("VT10000002", "").serial;

        // A second SDK over SharedRepository with EXPORT_PRIVATE_DATA sees both tokens, and each
        // still opens with its own pin, user or kept.
        VinTokenSDK shared = sdkOn(app, new SharedRepository(app), RepositoryOptions.EXPORT_PRIVATE_DATA);

        assertEquals(2, shared.listTokens(null).size());
        assertTrue(shared.genOtp(userPin, "1234", null).isOk());
        assertTrue(shared.genOtp(keptPin, "", null).isOk());
        // A fresh SDK over the private repository now finds nothing, so the export moved the
        // tokens rather than copying them.
        assertEquals(2003, sdkOn(app).listTokens(null).getRc());
    }
}
