/*
 * Holds provider settings in one lazily created instance: a security level from the provider's
 * manifest meta-data and a fingerprint configuration. configure must run before the getters return
 * useful values. It reads the level, falling back to SIGNATURE when the key is absent or the name
 * is invalid. Only for other levels does it read and parse a JSON assets file named in meta-data,
 * with pss.json as the default name.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.tools.AssetReader;
import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

import java.io.IOException;

public class ProviderConfig {
    private static ProviderConfig instance;

    private static final String TAG = ProviderConfig.class.getSimpleName();
    private static final SecurityLevel defaultLevel = SecurityLevel.SIGNATURE;

    private SecurityLevel securityLevel;
    private FingerprintConfig fingerprintConfig;
    private boolean configLoaded = false;

    private ProviderConfig() {
    }

    /**
     * SecurityLevel.fromName throws ConfigurationException for an unknown name; it is logged as a
     * warning and the default is returned, so a bad manifest value does not stop configuration.
     */
    private static SecurityLevel readSecurityLevel(ProviderMetadata providerMetadata) {
        String name = providerMetadata.getMetaString("com.rensatec.sl.ar.android.storage.pss.provider.security", null);

        if(name != null) {

            try {
                return SecurityLevel.fromName(name);
            } catch(ConfigurationException e) {
                Log.w(TAG, "Invalid security level defined in manifest file [" + name + "]. Using default value: " + defaultLevel.name(), e);
            }

        } else {
            Log.i(TAG, "No security level param found. Using default value: " + defaultLevel.name());
        }

        return defaultLevel;
    }

    public static ProviderConfig getInstance() {

        if(instance == null) {
            instance = new ProviderConfig();
        }

        return instance;
    }

    private void loadConfig(Context context, String filename) throws ConfigurationException {
        if (context == null) {
            throw new ConfigurationException(ErrorCodes.ERR_NULL_PARAM, "Null required param 'context'");
        }

        // A null filename, which configure passes for SIGNATURE, yields an empty FingerprintConfig
        // without reading assets, and configLoaded stays false.
        if(filename == null) {
            fingerprintConfig = new FingerprintConfig();
            return;
        }

        String content;

        try {
            content = AssetReader.readAsset(context, filename);
        } catch (IOException e) {
            Log.e(TAG, "Could not read assets file [" + filename + "]", e);
            throw new ConfigurationException(ErrorCodes.ERR_CONFIG_ASSETS_FILE, "Could not read assets file ["+filename+"]", e);
        }

        fingerprintConfig = FingerprintConfig.fromJson(content);
        configLoaded = true;
    }

    public void configure(Context context, String providerName) throws ConfigurationException {

        if(context == null) {
            throw new ConfigurationException(ErrorCodes.ERR_NULL_PARAM, "Null required param 'context'");
        }

        if(providerName == null || providerName.trim().isEmpty()) {
            throw new ConfigurationException(ErrorCodes.ERR_NULL_PARAM, "Null required param 'providerName'");
        }

        ProviderMetadata providerMetadata = new ProviderMetadata(context, providerName);

        // Load security level
        securityLevel  = readSecurityLevel(providerMetadata);

        // Under SIGNATURE no file is read; otherwise a missing meta-data entry means
        // assets/pss.json.
        String filename = securityLevel == SecurityLevel.SIGNATURE
                ? null
                : providerMetadata.getMetaString("com.rensatec.sl.ar.android.storage.pss.provider.config.filename", "pss.json");

        loadConfig(context, filename);


    }

    /**
     * fingerprintConfig is null until configure completes, so calling this first throws
     * NullPointerException.
     */
    public FingerprintList getFingerprints() {
        return fingerprintConfig.getFingerprintList();
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }
}
