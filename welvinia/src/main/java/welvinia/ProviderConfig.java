/*
 * Process-wide configuration read from a provider's manifest metadata. configure looks up the
 * security level and, unless it is SIGNATURE, loads a JSON assets file of fingerprints. configure
 * must run before getFingerprints, since fingerprintConfig stays null until then. getInstance
 * creates the single instance lazily, and later configure calls overwrite its state.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.welvinia.tools.AssetReader;
import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

import java.io.IOException;

public class ProviderConfig {

    private static final String TAG = ProviderConfig.class.getSimpleName();

    /**
     * Used when the manifest has no security entry or an unrecognised one.
     */
    private static final SecurityLevel defaultLevel = SecurityLevel.SIGNATURE;

    private static ProviderConfig instance = null;

    /** Indicates if the config file was previously loaded or not */
    private boolean configLoaded = false;

    private SecurityLevel    securityLevel;
    private FingerprintConfig fingerprintConfig;

    private ProviderConfig() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ProviderConfig getInstance() {
        if (instance == null) {
            instance = new ProviderConfig();
        }

        return instance;
    }

    /**
     * providerName is resolved by ProviderMetadata as a provider class in the calling app's
     * package; if it is not found, that constructor throws before any field here changes.
     */
    public void configure(@NonNull Context context, @NonNull String providerName) throws ConfigurationException {
        if (context == null) {
            throw new ConfigurationException(ErrorCode.ERR_NULL_PARAM, "Null required param 'context'");
        }

        if (providerName == null || providerName.trim().isEmpty()) {
            throw new ConfigurationException(ErrorCode.ERR_NULL_PARAM, "Null required param 'providerName'");
        }

        ProviderMetadata metadata = new ProviderMetadata(context, providerName);

        securityLevel = readSecurityLevel(metadata);

        // SIGNATURE mode reads no assets file and installs an empty fingerprint list.
        if (securityLevel == SecurityLevel.SIGNATURE) {
            loadConfig(context, null);
        } else {
            // The file name comes from metadata and falls back to pss.json when the key is absent
            // or the provider has no metadata.
            String configName = metadata.getMetaString("com.rensatec.sl.ar.android.storage.pss.provider.config.filename", "pss.json");

            loadConfig(context, configName);
        }
    }

    private void loadConfig(@NonNull Context context, @Nullable String configName) throws ConfigurationException {
        if (context == null) {
            throw new ConfigurationException(ErrorCode.ERR_NULL_PARAM, "Null required param 'context'");
        }

        // A null name means no file is wanted: an empty config is installed and configLoaded stays
        // false.
        if (configName == null) {
            fingerprintConfig = new FingerprintConfig();
            return;
        }

        String json;

        try {
            // An I/O failure while reading the asset becomes ERR_CONFIG_ASSETS_FILE.
            json = AssetReader.readAsset(context, configName);

        } catch (IOException e) {
            Log.e(TAG, "Could not read assets file [" + configName + "]", e);

            throw new ConfigurationException(ErrorCode.ERR_CONFIG_ASSETS_FILE,
                                             "Could not read assets file [" + configName + "]",
                                             e);
        }

        // Parsing errors propagate from fromJson before this assignment, leaving the previous
        // fingerprintConfig in place.
        this.fingerprintConfig = FingerprintConfig.fromJson(json);
        this.configLoaded = true;
    }

    public FingerprintList getFingerprints() {
        return fingerprintConfig.getFingerprintList();
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * A missing value and one that SecurityLevel.fromName rejects both fall back to SIGNATURE,
     * logged at info and warning level respectively.
     */
    private static SecurityLevel readSecurityLevel(@NonNull ProviderMetadata metadata) {
        String levelStr = metadata.getMetaString("com.rensatec.sl.ar.android.storage.pss.provider.security", null);

        if (levelStr == null) {
            Log.i(TAG, "No security level param found." +
                    " Using default value: " + defaultLevel.name());

            return defaultLevel;
        }

        try {
            return SecurityLevel.fromName(levelStr);

        } catch (ConfigurationException e) {
            Log.w(TAG, "Invalid security level defined in manifest file [" + levelStr +"]." +
                    " Using default value: " + defaultLevel.name(), e);

            return defaultLevel;
        }
    }
}
