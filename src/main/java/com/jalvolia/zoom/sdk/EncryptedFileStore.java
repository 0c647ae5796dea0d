package com.jalvolia.zoom.sdk;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files the SDK keeps on the device: encrypted with AesCipher under a caller's key, plain key
 * material in the app's files, and serialized objects in the cache directory.
 */
final class EncryptedFileStore {

    private EncryptedFileStore() {
    }

    static void writeEncryptedFile(File file, byte[] key, byte[] content) throws Exception {
        byte[] encrypted = new AesCipher(key).encrypt(content);
        if (encrypted == null) {
            throw new SdkException("Encryption failed");
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(encrypted);
        } finally {
            out.close();
        }
    }

    /**
     * Throws FileNotFoundException when the file does not exist yet.
     */
    static byte[] readEncryptedFile(File file, byte[] key) throws Exception {
        return new AesCipher(key).decrypt(readAll(new FileInputStream(file)));
    }

    static byte[] readEncryptedCache(Context context, String fileName, byte[] key) throws Exception {
        return readEncryptedFile(new File(context.getCacheDir(), fileName), key);
    }

    /**
     * Reads a file from the app's private files; FileNotFoundException when it is absent.
     */
    static byte[] readCachedBytes(Context context, String fileName) throws IOException {
        return readAll(context.openFileInput(fileName));
    }

    /**
     * Serializes the object into the cache directory and returns the file's path.
     */
    static String writeObjectToCache(Context context, String fileName, Object object) {
        File file = new File(context.getCacheDir(), fileName);
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    static Object readObjectFromFile(String path) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(readAll(new FileInputStream(path))));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
