/*
 * Reads an app asset into a String: readAsset opens it through the context's AssetManager, and
 * readStream copies every byte into memory before decoding as UTF-8.
 */
package com.rensatec.sl.ar.android.welvinia.tools;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    @Nullable
    public static String readAsset(@Nullable final Context context, @Nullable final String assetFileName) throws IOException {
        // A null context or file name yields null; a missing asset still throws IOException from
        // open.
        if (context == null) {
            return null;
        }
        if (assetFileName == null) {
            return null;
        }
        final AssetManager assetManager = context.getAssets();
        try (final InputStream inputStream = assetManager.open(assetFileName)) {
            return AssetReader.readStream(inputStream);
        }
    }

    private static String readStream(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }

        // Decoding once at the end keeps multi-byte characters whole even when they straddle a
        // 1024-byte chunk.
        return buffer.toString("UTF-8");
    }
}
