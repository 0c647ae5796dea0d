/*
 * Stand-in for Facebook Conceal (com.facebook.conceal:conceal). Maven Central serves it only as an AAR whose ciphers are native Android libraries, which the JVM host cannot load; this does real AES-GCM with the JDK.
 */
package com.facebook.crypto;

import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-GCM with the key chain's key. The data is: version (1), cipher id (2), the 12-byte IV,
 * then the cipher text with its 16-byte tag; the header and the entity are authenticated with it.
 */
public class Crypto {

    private static final byte VERSION = 1;
    private static final byte CIPHER_ID = 2;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final KeyChain keyChain;

    public Crypto(KeyChain keyChain) {
        this.keyChain = keyChain;
    }

    public byte[] encrypt(byte[] plain, Entity entity) throws KeyChainException, CryptoInitializationException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream cipherOut = getCipherOutputStream(out, entity)) {
            cipherOut.write(plain);
        }
        return out.toByteArray();
    }

    public byte[] decrypt(byte[] data, Entity entity) throws KeyChainException, CryptoInitializationException, IOException {
        try (InputStream in = getCipherInputStream(new ByteArrayInputStream(data), entity)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A stream that encrypts what is written to it; closing it writes the tag. */
    public OutputStream getCipherOutputStream(OutputStream out, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = keyChain.getNewIV();
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
        out.write(VERSION);
        out.write(CIPHER_ID);
        out.write(iv);
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                byte[] chunk = cipher.update(b, off, len);
                if (chunk != null) {
                    out.write(chunk);
                }
            }

            @Override
            public void close() throws IOException {
                try {
                    out.write(cipher.doFinal());
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
                out.close();
            }
        };
    }

    /**
     * A stream of the decrypted data. Its data is given only once the tag has been checked; a
     * failed check throws NativeGCMCipherException.
     */
    public InputStream getCipherInputStream(InputStream in, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        DataInputStream data = new DataInputStream(in);
        byte version = data.readByte();
        byte cipherId = data.readByte();
        if (version != VERSION || cipherId != CIPHER_ID) {
            throw new IOException("Unexpected crypto version " + version + " or cipher " + cipherId);
        }
        byte[] iv = new byte[IV_LENGTH];
        data.readFully(iv);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, iv, entity);
        return new InputStream() {
            private ByteArrayInputStream plain;

            // Unlike Conceal, whose input stream hands out data as it decrypts and checks the tag
            // only once the stream is read to its end, this stub reads and buffers all the
            // remaining input and checks the tag on the first read, before any data is returned.
            private ByteArrayInputStream plain() throws IOException {
                if (plain == null) {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = data.read(buffer)) != -1) {
                        all.write(buffer, 0, n);
                    }
                    try {
                        plain = new ByteArrayInputStream(cipher.doFinal(all.toByteArray()));
                    } catch (AEADBadTagException e) {
                        throw new NativeGCMCipherException("GCM tag check failed", e);
                    } catch (GeneralSecurityException e) {
                        throw new IOException(e);
                    }
                }
                return plain;
            }

            @Override
            public int read() throws IOException {
                return plain().read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return plain().read(b, off, len);
            }

            @Override
            public void close() throws IOException {
                data.close();
            }
        };
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws CryptoInitializationException, KeyChainException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
            cipher.updateAAD(new byte[]{VERSION, CIPHER_ID});
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
