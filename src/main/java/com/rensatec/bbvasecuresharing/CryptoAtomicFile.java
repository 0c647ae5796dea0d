package com.rensatec.bbvasecuresharing;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An encrypted file written atomically: the new content goes to a side file, which replaces the
 * file only when the write finishes; a failed write leaves the file as it was.
 */
public class CryptoAtomicFile {

    private final Crypto crypto;
    private final File file;
    private final File newFile;
    private OutputStream stream;

    public CryptoAtomicFile(Crypto crypto, File file) {
        this.crypto = crypto;
        this.file = file;
        this.newFile = new File(file.getPath() + ".new");
    }

    /**
     * The stream to write the new content to, encrypted under the given entity name.
     */
    public OutputStream startWrite(String entity) throws Exception {
        stream = crypto.getCipherOutputStream(new FileOutputStream(newFile), Entity.create(entity));
        return stream;
    }

    public void finishWrite() {
        try {
            stream.close();
            if (!newFile.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
        } catch (IOException e) {
            Logger.e(CryptoAtomicFile.class.getSimpleName(), e.getMessage(), e);
            newFile.delete();
        }
    }

    public void failWrite() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Logger.e(CryptoAtomicFile.class.getSimpleName(), e.getMessage(), e);
        }
        newFile.delete();
    }
}
