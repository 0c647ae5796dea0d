/*
 * Builds a self-signed RSA certificate with one subject alternative name and serves TLS with it on
 * a free loopback port, relaying each accepted connection as plain bytes to a given local HTTP
 * port. start creates the key pair, certificate, key store and listening socket, then a daemon
 * accept thread. Each accepted client gets its own backend socket and two pipe threads, one per
 * direction. stop closes the listener, which ends the accept loop; pipes already running end when
 * their connection does.
 */
package com.rensatec.sl.ar.android.sslpinning;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * A TLS end on 127.0.0.1 in front of the stand-in bank server's HTTP port, with its own
 * certificate (subject alternative name IP 127.0.0.1, or another name).
 */
final class TlsEnd {

    final X509Certificate certificate;
    /**
     * Taken from the listener, which binds port 0, so it is the port the system actually picked.
     */
    final int port;
    private final SSLServerSocket listener;

    private TlsEnd(X509Certificate certificate, SSLServerSocket listener) {
        this.certificate = certificate;
        this.listener = listener;
        this.port = listener.getLocalPort();
    }

    static TlsEnd start(int httpPort, GeneralName altName, int keyBits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(keyBits);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=pinning test");
        long now = System.currentTimeMillis();
        // The certificate's serial number is the current time in milliseconds. It is valid from
        // one day before now to one day after (86400000 ms each way), so date checks pass while a
        // test runs.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 86400000L), name, pair.getPublic());
        // The single subject alternative name is the one given by the caller, either an IP address
        // or a DNS name; the CN is the same for every TlsEnd.
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(altName));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null);
        // The key store only hands the key and chain to the key manager; its password is used just
        // here and on the next lines.
        ks.setKeyEntry("tls", pair.getPrivate(), "pw".toCharArray(), new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only a key manager is given; the server asks nothing of clients' certificates.
        context.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        TlsEnd end = new TlsEnd(cert, listener);
        Thread accept = new Thread(() -> {
            // When stop closes the listener, accept throws; the exception is swallowed and this
            // check then ends the loop. A failed handshake throws too, but the loop keeps
            // accepting.
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    Socket backend = new Socket(InetAddress.getLoopbackAddress(), httpPort);
                    pipe(client, backend);
                    // Two pipes, one per direction, make the relay full duplex; each runs on its
                    // own thread, so neither direction blocks the other.
                    pipe(backend, client);
                } catch (Exception e) {
                    // closed, or a refused handshake
                }
            }
        }, "tls-end");
        // Daemon threads do not keep the JVM alive after the tests end.
        accept.setDaemon(true);
        accept.start();
        return end;
    }

    void stop() throws Exception {
        listener.close();
    }

    /**
     * Copies bytes from one socket to the other until end of stream or an error. Each chunk is
     * flushed at once, so replies are not held back. Closing both sockets at the end also makes
     * the opposite pipe's read fail, so ending either direction ends the pair.
     */
    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (Exception e) {
                // connection ended
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (Exception ignored) {
                    // already closed
                }
            }
        }, "tls-pipe");
        t.setDaemon(true);
        t.start();
    }
}
