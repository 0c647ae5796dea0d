/*
 * Builder collects a Context and a config asset name, and create() loads and signature-checks that
 * config before constructing WelviNia. The WelviNia constructor then opens Storage with the same
 * context and config, exposed as a final field.
 */
package com.rensatec.sl.ar.android.welvinia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.rensatec.sl.ar.android.welvinia.exception.InitializationException;
import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaException;
import com.rensatec.sl.ar.android.welvinia.storage.Storage;

import welvinia.AssetConfig;

public class WelviNia {

    private final Context context;
    private final AssetConfig config;
    public final Storage storage;

    /**
     * Reached from Builder.create() with an already verified config; a WelviNiaException from
     * building Storage propagates out of create().
     */
    protected WelviNia(Context context, AssetConfig config) throws WelviNiaException {
        this.context = context;
        this.config = config;
        this.storage = new Storage(context, config);
    }

    public static class Builder {

        private final static String TAG = Builder.class.getSimpleName();
        private String configFile;
        private Context context;
        private AssetConfig loader;

        public Builder(@NonNull Context context) {
            this.context = context;
            // Default asset name, used unless setConfig replaces it before create().
            this.configFile = "welvinia.json";
        }

        public Builder setConfig(@NonNull String configFile) {
            this.configFile = configFile;
            return this;
        }

        public WelviNia create() throws WelviNiaException {
            // Must run first: loader is null until this assigns it, and a failed signature check
            // throws before any instance exists.
            initLoader();
            Log.v(TAG, String.format("Building WelviNia instance of version %s (%d) with config file [%s] for app [%s]",
                    "1.3", 11, configFile, this.context.getPackageName()));
            return new WelviNia(this.context, this.loader);
        }

        // PRIVATE

        private void initLoader() throws InitializationException {
            Log.d(TAG, "Validating builder params.");
            this.loader = new AssetConfig(this.context, this.configFile);
            this.loader.verifySignature();
        }
    }
}
