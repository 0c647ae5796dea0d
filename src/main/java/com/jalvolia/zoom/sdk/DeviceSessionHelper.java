package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalvolia.zoom.sdk.libs.D;
import com.jalvolia.zoom.sdk.libs.L;
import com.jalvolia.zoom.sdk.libs.S;
import com.jalvolia.zoom.sdk.libs.Z;
import com.jalvolia.zoom.sdk.libs.a;
import com.jalvolia.zoom.sdk.libs.aa;
import com.jalvolia.zoom.sdk.libs.aj;
import com.jalvolia.zoom.sdk.libs.bn;
import com.jalvolia.zoom.sdk.libs.cf;
import com.jalvolia.zoom.sdk.libs.ci;
import com.jalvolia.zoom.sdk.libs.ck;
import com.jalvolia.zoom.sdk.libs.cm;
import com.jalvolia.zoom.sdk.libs.co;
import com.jalvolia.zoom.sdk.libs.e;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

final class DeviceSessionHelper implements ZoomEncryptStrings {
    static String sessionToken;
    static int successCount = 0;
    static String deviceId;
    static String packageName;
    static ck httpClient;
    static String appToken;
    private static int flowCursor = 1;
    private static int flowIndex = 0;
    private static long decodeKey = 1308551330025325387L;
    static String appIdHash;
    private static boolean initialized = false;
    static TelephonyManager telephonyManager;
    private static char[] encodedChars = new char[]{};

    static {
        int step = flowIndex + 73;
        flowCursor = step % 128;
    }

    static void init(Context context, String token) {
        int step = flowIndex + 113;
        flowCursor = step % 128;
        if (step % 2 == 0) {
            boolean alreadyInitialized = initialized;
            int trap = 22 / 0;
            if (alreadyInitialized) {
                step = flowIndex + 63;
                flowCursor = step % 128;
                return;
            }
        } else if (initialized) {
            step = flowIndex + 63;
            flowCursor = step % 128;
            return;
        }

        httpClient = createHttpClient();
        appToken = token;
        telephonyManager = (TelephonyManager) context.getSystemService(decodeStringConstant('\u0000', 5, 0).intern());
        packageName = context.getPackageName();
        deviceId = DeviceIdentifier.getDeviceId(context);
        appIdHash = buildAppIdHash(context);
        initialized = true;
        step = flowIndex + 91;
        flowCursor = step % 128;
    }

    static String buildAppIdHash(Context context) {
        int step = flowCursor + 73;
        flowIndex = step % 128;

        String hash;
        try {
            decodeStringConstant('\ua1a2', 20, 5).intern();
            hash = HashUtil.hmacSha256Hex(SecureSettings.getKeyBytes(context), decodeStringConstant('\ua1a2', 20, 5).intern()).substring(0, 16);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return decodeStringConstant('\u0000', 7, 25).intern();
        }

        step = flowCursor + 59;
        flowIndex = step % 128;
        return hash;
    }

    private static ck createHttpClient() {
        try {
            X509TrustManager trustManager = TrustManagerLoader.createTrustManager();
            SSLContext sslContext = SSLContext.getInstance(decodeStringConstant('\uceb4', 3, 32).intern());
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            Tls12SocketFactory socketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
            ck client = (new ck.I()).ˏ(socketFactory, trustManager).ˋ();
            client.ˋॱ().ˎ();
            int step = flowCursor + 43;
            flowIndex = step % 128;
            return client;
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
            throw new RuntimeException();
        }
    }

    static String buildUserAgent(String token) {
        String separator = decodeStringConstant('\u3620', 1, 59).intern();
        Locale locale = Locale.getDefault();
        String userAgent = (decodeStringConstant('\uf96a', 24, 35).intern() + packageName + separator + token + separator + appIdHash + separator + Build.MODEL + separator + ZoomSDK.version() + separator + locale.toString() + separator + locale.getLanguage() + separator + SessionInfo.sessionId).toString();
        int step = flowIndex + 105;
        flowCursor = step % 128;
        if (step % 2 == 0) {
            int trap = 32 / 0;
        }

        return userAgent;
    }

    static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeStringConstant('\uc6cb', 12, 60).intern());
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            boolean onWifi = networkInfo.getType() == 1;
            if (networkInfo.isConnected() & onWifi) {
                int step = flowIndex + 1;
                flowCursor = step % 128;
                boolean connected = step % 2 != 0;
                step = flowCursor + 13;
                flowIndex = step % 128;
                return connected;
            }
        }

        return false;
    }

    static synchronized void requestConfig(Context context, final DeviceSessionHelper.ResultCallback callback) {
        final Context appContext = context.getApplicationContext();

        try {
            ci request = RequestFactory.newRequestBuilder(decodeStringConstant('\u3d48', 44, 72).intern(), false).ॱ(new cf.B().ॱ()).ˏ();
            httpClient.ˎ(request).ˊ(new bn() {
                @Override
                public final void ॱ(cm response) throws IOException {
                    if (response.ˏ()) {
                        co responseBody = response.ᐝ();
                        handleConfigResponse(appContext, responseBody != null ? responseBody.ˋ() : "", callback);
                        return;
                    }

                    if (response.ˋ() == 401) {
                        deliverResult(callback, new DeviceSessionHelper.SessionResult(false, false));
                        return;
                    }

                    deliverResult(callback, null);
                }

                @Override
                public final void ॱ() {
                    deliverResult(callback, null);
                }
            });
            int step = flowIndex + 3;
            flowCursor = step % 128;
        } catch (RequestFactory.RequestException ex) {
            AsyncTask.execute(new Runnable() {
                public final void run() {
                    callback.onResult(null);
                }
            });
        }
    }

    static void uploadReport(EnrollmentResponse response, boolean includeMarker, final Listener listener) {
        Z gson = (new D()).ॱ().ˋ();
        e payload = new e();
        payload.ˋ(decodeStringConstant('\u910c', 14, 165).intern(), response.json);
        ArrayList<String> tags = response.tags;
        S tagsElement;
        if (tags == null) {
            tagsElement = a.ˏ;
        } else {
            Class tagsType = tags.getClass();
            aj treeWriter = new aj();
            gson.ˋ(tags, tagsType, treeWriter);
            tagsElement = treeWriter.ˋ();
        }
        payload.ॱ(decodeStringConstant('\u588a', 2, 179).intern(), tagsElement);
        if (includeMarker) {
            L marker = new L();
            marker.ˎ(decodeStringConstant('\ua269', 13, 181).intern());
            payload.ॱ(decodeStringConstant('\u0000', 4, 194).intern(), marker);
        }

        payload.ˋ(decodeStringConstant('\u0000', 19, 198).intern(), response.enrollmentSessionId);
        payload.ˋ(decodeStringConstant('\u57c9', 19, 217).intern(), response.diagnosticSessionId);
        payload.ˋ(decodeStringConstant('\u6903', 12, 236).intern(), response.diagnosticId);
        payload.ˋ(decodeStringConstant('\ub9e2', 8, 248).intern(), appIdHash);
        payload.ˋ(decodeStringConstant('\u0000', 10, 256).intern(), Build.MANUFACTURER);
        payload.ˋ(decodeStringConstant('\u0000', 11, 266).intern(), Build.MODEL);
        payload.ˋ(decodeStringConstant('\u0000', 15, 277).intern(), Build.VERSION.RELEASE);
        payload.ˋ(decodeStringConstant('\u1d54', 12, 292).intern(), decodeStringConstant('\u0000', 7, 304).intern());
        payload.ˋ(decodeStringConstant('\uced1', 13, 311).intern(), packageName);
        payload.ˋ(decodeStringConstant('\u0000', 11, 324).intern(), ZoomSDK.version());
        payload.ॱ(decodeStringConstant('\u0000', 13, 335).intern(), Integer.valueOf(SdkInitializer.initAttempts));
        String errorMessage = response.errorMessage;
        String endpoint;
        if (errorMessage != null && !errorMessage.isEmpty()) {
            int step = flowIndex + 25;
            flowCursor = step % 128;
            String encodedEndpoint;
            if (step % 2 == 0) {
                payload.ˋ(decodeStringConstant('\uc5e7', 23, 6309).intern(), errorMessage);
                encodedEndpoint = decodeStringConstant('\u2e2e', 83, 2624);
            } else {
                payload.ˋ(decodeStringConstant('\uc5e7', 15, 348).intern(), errorMessage);
                encodedEndpoint = decodeStringConstant('\u2e2e', 53, 363);
            }
            endpoint = encodedEndpoint.intern();
        } else {
            endpoint = decodeStringConstant('\ub379', 46, 416).intern();
        }

        ci request;
        try {
            request = RequestFactory.buildPostRequest(endpoint, payload);
        } catch (RequestFactory.RequestException ex) {
            ex.printStackTrace();
            return;
        }

        httpClient.ˎ(request).ˊ(new bn() {
            @Override
            public final void ॱ(cm reply) throws IOException {
                if (reply.ˏ()) {
                    ++DeviceSessionHelper.successCount;
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }

            }

            @Override
            public final void ॱ() {
                listener.onFailure();
            }
        });
        int step = flowCursor + 11;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }

    }

    private static void handleConfigResponse(Context context, String body, final DeviceSessionHelper.ResultCallback callback) {
        boolean success = false;
        boolean verified = false;
        Throwable failure = null;
        try {
            Object parsed = new Z().ॱ(body, DeviceSessionHelper.Response.class);
            DeviceSessionHelper.Response response = (DeviceSessionHelper.Response) aa.ˎ(DeviceSessionHelper.Response.class).cast(parsed);
            if (response.metadata.success) {
                success = true;
                SecureSettings.save(context, response.metadata.modeName.equals(decodeStringConstant('\u8997', 3, 116).intern()), response.payload);
                SdkInitializer.sessionToken = response.payload.sessionId;
                sessionToken = response.payload.checksum;
                verified = response.payload.verifyDevice;
                SdkInitializer.initAttempts = response.payload.aiLevel;
                int refreshInterval = response.payload.refreshInterval;
                if (refreshInterval > 0) {
                    int step = flowIndex + 113;
                    flowCursor = step % 128;
                    if (step % 2 == 0) {
                        AttemptLockout.addAttempts(context, refreshInterval);
                        ((DeviceSessionHelper) null).superHashCode();
                    } else {
                        AttemptLockout.addAttempts(context, refreshInterval);
                    }
                }

                double secondaryScore = response.payload.secondaryScore;
                double primaryScore = response.payload.primaryScore;
                if (!Double.isNaN(secondaryScore) && !Double.isNaN(primaryScore)) {
                    int step = flowCursor + 71;
                    flowIndex = step % 128;
                    ZoomNativeBridge.loadLibrary();
                    ZoomNativeBridge.g(secondaryScore, primaryScore);
                }
            }
        } catch (Throwable t) {
            failure = t;
        }

        boolean posted = false;
        if (failure != null) {
            try {
                decodeStringConstant('\ufae6', 7, 119).intern();
                decodeStringConstant('\u55a8', 39, 126).intern();
                failure.getMessage();
            } catch (Throwable logFailure) {
                try {
                    logFailure.printStackTrace();
                } catch (Throwable printFailure) {
                    final DeviceSessionHelper.SessionResult result = new DeviceSessionHelper.SessionResult(success, verified);
                    if (callback != null) {
                        AsyncTask.execute(new Runnable() {
                            public final void run() {
                                callback.onResult(result);
                            }
                        });
                    }
                    throw printFailure;
                }

                final DeviceSessionHelper.SessionResult result = new DeviceSessionHelper.SessionResult(success, verified);
                if (callback != null) {
                    AsyncTask.execute(new Runnable() {
                        public final void run() {
                            callback.onResult(result);
                        }
                    });
                    int step = flowCursor + 7;
                    flowIndex = step % 128;
                }
                posted = true;
            }
        }

        if (!posted) {
            final DeviceSessionHelper.SessionResult result = new DeviceSessionHelper.SessionResult(success, verified);
            if (callback != null) {
                AsyncTask.execute(new Runnable() {
                    public final void run() {
                        callback.onResult(result);
                    }
                });
            }
        }

        (new TempFileStore.ReadTempFileTask(context)).execute(new Void[0]);
        DiagnosticEventCache.uploadPendingEvents(context);
    }

    private static void deliverResult(final DeviceSessionHelper.ResultCallback callback, final DeviceSessionHelper.SessionResult result) {
        int step = flowIndex + 13;
        flowCursor = step % 128;
        if (callback != null) {
            AsyncTask.execute(new Runnable() {
                public final void run() {
                    callback.onResult(result);
                }
            });
            step = flowCursor + 51;
            flowIndex = step % 128;
        }

        step = flowCursor + 27;
        flowIndex = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Decodes an obfuscated string constant from the shared character table.
    private static String decodeStringConstant(char key, int length, int offset) {
        int step = flowIndex + 89;
        flowCursor = step % 128;
        char[] chars = new char[length];
        int index;
        if (step % 2 == 0) {
            index = 1;
        } else {
            index = 0;
        }

        while (index < length) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
            index++;
            step = flowCursor + 65;
            flowIndex = step % 128;
        }

        String decoded = new String(chars);
        step = flowCursor + 61;
        flowIndex = step % 128;
        return decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    static class Response {
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "meta")
        DeviceSessionHelper.Response.Metadata metadata;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "data")
        DeviceSessionHelper.ConfigData payload;

        private Response() {
        }

        static class Metadata {
            @com.jalvolia.zoom.sdk.libs.t(ˋ = "code")
            Integer statusCode;
            @com.jalvolia.zoom.sdk.libs.t(ˋ = "ok")
            Boolean success;
            @com.jalvolia.zoom.sdk.libs.t(ˋ = "mode")
            String modeName;
        }
    }

    static class ConfigData {
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "v0")
        Double secondaryScore;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "st")
        Double scoreThreshold = 0.0D;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "se")
        Boolean sendEvents = true;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "lv")
        Boolean logVerbose = true;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "sd")
        Boolean sendDiagnostics = false;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "vd")
        Boolean verifyDevice = false;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "ai")
        Integer aiLevel;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "id")
        String sessionId;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "rf")
        Integer refreshInterval;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "v1")
        Double primaryScore;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "ds")
        Integer sampleRate = 10;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "am")
        Boolean allowManual = false;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "ck")
        String checksum;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "gp")
        Integer gracePeriod = 0;
        @com.jalvolia.zoom.sdk.libs.t(ˋ = "at")
        Boolean autoTrack = false;

        ConfigData() {
        }
    }

    static final class SessionResult {
        boolean success;
        boolean verified;

        SessionResult(boolean success, boolean verified) {
            this.success = success;
            this.verified = verified;
        }
    }

    abstract static class ResultCallback {
        public abstract void onResult(DeviceSessionHelper.SessionResult result);
    }

    abstract static class Listener {
        void onFailure() {
        }

        void onSuccess() {
        }
    }
}
