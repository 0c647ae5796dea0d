package com.rensatec.pagosbancomer;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The TLS end of the stand-in bank server for the app's HTTPS connections: a self-signed
 * certificate for 127.0.0.1, a listener on a free port that passes each connection's plain
 * bytes on to the bank server's HTTP port, and the JVM's default HTTPS trust set to that
 * certificate (as a device that trusts the bank's certificate authority).
 */
public final class TlsFront {

    private final ServerSocket listener;

    private TlsFront(ServerSocket listener) {
        this.listener = listener;
    }

    /** Starts a TLS listener in front of http://127.0.0.1:{@code httpPort}. */
    public static TlsFront start(int httpPort) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=127.0.0.1");
            Date now = new Date();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
                    new Date(now.getTime() - 60_000L), new Date(now.getTime() + 86_400_000L), name, pair.getPublic());
            builder.addExtension(Extension.subjectAlternativeName, false,
                    new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
            X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));

            char[] password = "front".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("front", pair.getPrivate(), password, new X509Certificate[]{certificate});
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(keyManagers.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("bank", certificate);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            useDevicesUrlConnections();

            ServerSocket listener = server.getServerSocketFactory().createServerSocket();
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            TlsFront front = new TlsFront(listener);
            Thread acceptor = new Thread(() -> front.accept(httpPort), "bankserver-tls");
            acceptor.setDaemon(true);
            acceptor.start();
            return front;
        } catch (Exception e) {
            throw new IllegalStateException("TLS front did not start", e);
        }
    }

    /**
     * The app's URL connections behave as on a device, where HttpURLConnection is OkHttp's: header
     * names are matched without regard to case (the stand-in server's HttpServer sends "Set-cookie"
     * and "Tsec"). Set once per JVM; its TLS reads the default trust set above at each connection.
     */
    private static void useDevicesUrlConnections() {
        com.squareup.okhttp.OkHttpClient device = new com.squareup.okhttp.OkHttpClient();
        device.setSslSocketFactory(new DefaultTrust());
        try {
            java.net.URL.setURLStreamHandlerFactory(new com.squareup.okhttp.OkUrlFactory(device));
        } catch (Error alreadySet) {
            // an earlier start in this JVM set it
        }
    }

    /** Hands each call on to the JVM's current default HTTPS socket factory. */
    private static final class DefaultTrust extends javax.net.ssl.SSLSocketFactory {
        private static javax.net.ssl.SSLSocketFactory now() {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        @Override public String[] getDefaultCipherSuites() { return now().getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return now().getSupportedCipherSuites(); }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return now().createSocket(s, host, port, autoClose);
        }
        @Override public Socket createSocket(String host, int port) throws IOException { return now().createSocket(host, port); }
        @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
            return now().createSocket(host, port, local, localPort);
        }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return now().createSocket(host, port); }
        @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
            return now().createSocket(host, port, local, localPort);
        }
    }

    /** https://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "https://127.0.0.1:" + listener.getLocalPort();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void accept(int httpPort) {
        while (!listener.isClosed()) {
            try {
                Socket secure = listener.accept();
                Socket plain = new Socket(InetAddress.getLoopbackAddress(), httpPort);
                pipe(secure, plain);
                pipe(plain, secure);
            } catch (IOException e) {
                // listener closed, or one connection failed: go on with the next
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "bankserver-tls-pipe");
        thread.setDaemon(true);
        thread.start();
    }
}
