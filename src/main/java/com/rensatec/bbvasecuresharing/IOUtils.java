/*
 * File and stream helpers for the secure storage. They create a storage file with its folder, read
 * a stream as UTF-8 text, copy files over channels, decrypt a stored Storage, load a KeyStore, and
 * close streams or release locks while only logging failures. The read and load methods treat a
 * zero-length file as a fresh, empty store instead of decoding it. They turn library failures into
 * SecurityException or a plain Exception.
 */
package com.rensatec.bbvasecuresharing;

import android.util.Log;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.KeyStore;

class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * Returns the file at parent/folderName/fileName, creating the folder chain and an empty file
     * when they are missing. An existing file is returned untouched. A failed creation throws an
     * IOException with no message.
     */
    public static File openFile(File parent, String folderName, String fileName) throws IOException {

        File secureFolder = new File(parent + File.separator + folderName);
        File secureFile = new File(secureFolder, fileName);

        if (!secureFile.exists()) {

            if (!secureFolder.exists()) {

                boolean isCreate = secureFolder.mkdirs();

                if (!isCreate) {
                    throw new IOException();
                }
            }


            boolean isCreate = secureFile.createNewFile();

            if (!isCreate) {
                throw new IOException();
            }
        }

        return secureFile;
    }

    public static String read(InputStream inputStream) throws Exception {

        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Chunks are collected as raw bytes and decoded only at the end, so a multi-byte UTF-8
        // character split across two 1024-byte reads still decodes correctly.
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        return bos.toString("UTF-8");
    }

    public static void copy(File src, File dst) throws IOException {

        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {

            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            FileChannel in = inStream.getChannel();
            FileChannel out = outStream.getChannel();

            // transferTo requests the whole source from position 0 in one call; the output stream
            // has already truncated dst.
            in.transferTo(0, in.size(), out);

            inStream.close();
            outStream.close();
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
            // Rethrowing the caught exception still fits the IOException clause, because the try
            // body can only throw IOException.
            throw ex;
        } finally {
            close(inStream);
            close(outStream);
        }
    }

    public static Storage readSecureStorage(File storageFile, Crypto crypto, String alias) throws Exception {

        InputStream inputStream = null;
        Storage storage;

        try {

            // A zero-length file becomes an empty Storage without touching the cipher, so a file
            // just created by openFile loads without error.
            if (storageFile.length() == 0) {

                storage = new Storage();

            } else {

                inputStream = crypto.getCipherInputStream(new FileInputStream(storageFile), Entity.create(alias));

                String json = read(inputStream);
                storage = Storage.fromRaw(json);
            }

        } catch (CryptoInitializationException | KeyChainException | NativeGCMCipherException e) {

            Log.e(TAG, e.getMessage());
            // Crypto and key failures surface as an unchecked SecurityException, so callers can
            // tell them apart from other read errors, which become a plain Exception; neither
            // keeps the original cause.
            throw new SecurityException();

        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            throw new Exception();

        } finally {

            close(inputStream);

        }

        return storage;
    }

    public static KeyStore loadKeyStore(File keyStoreFile, char[] password) throws Exception {

        FileInputStream fileInputStream = null;
        KeyStore keyStore;

        try {

            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            if (keyStoreFile.length() == 0) {

                // Loading with a null stream initializes an empty KeyStore of the default type,
                // matching the empty-file case of readSecureStorage.
                keyStore.load(null, null);

            } else {

                fileInputStream = new FileInputStream(keyStoreFile);
                keyStore.load(fileInputStream, password);
            }
        } catch (IOException ioe) {

            Logger.e(TAG, ioe.getMessage(), ioe);

            // Only an IOException carrying exactly this message maps to SecurityException; every
            // other failure becomes a plain Exception.
            if (ioe.getMessage() != null && ioe.getMessage().equals("KeyStore integrity check failed.")) {
                throw new SecurityException();
            }

            throw new Exception();
        } catch (Exception e) {

            Logger.e(TAG, e.getMessage(), e);
            throw new Exception();

        } finally {

            close(fileInputStream);

        }

        return keyStore;
    }

    public static void close(Closeable closeable) {

        try {

            if (closeable != null) {
                closeable.close();
            }

        } catch (IOException ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    public static void release(FileLock fileLock) {

        try {

            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
            }

        } catch (IOException ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }
}
