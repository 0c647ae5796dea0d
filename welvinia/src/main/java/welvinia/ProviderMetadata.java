/*
 * Reads the meta-data bundle attached to one content provider declared in the app's own manifest
 * and answers string lookups from it, with caller-supplied defaults. The bundle is fetched once in
 * the constructor through PackageManager.getProviderInfo with GET_META_DATA. An unknown provider
 * fails construction, while a provider without meta-data yields a null bundle, so every lookup
 * returns its default.
 */
package welvinia;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

public class ProviderMetadata {

    private static final String TAG = ProviderMetadata.class.getSimpleName();

    /**
     * Null when the provider declares no meta-data.
     */
    private Bundle metaData;

    public ProviderMetadata(@NonNull Context context,
                            @NonNull String providerName) throws ConfigurationException {
        if (context == null) {
            throw new ConfigurationException(ErrorCode.ERR_NULL_PARAM, "Null required param 'context'");
        }

        if (providerName == null || providerName.trim().isEmpty()) {
            throw new ConfigurationException(ErrorCode.ERR_NULL_PARAM, "Null required param 'providerName'");
        }

        metaData = readProviderMetadata(context, providerName);
    }

    /**
     * Returns defValue when there is no bundle or the key is absent; Bundle.getString also returns
     * defValue for a key mapped to null or to a non-string value.
     */
    public String getMetaString(String key, String defValue) {
        if (metaData == null) {
            return defValue;
        }

        return metaData.getString(key, defValue);
    }

    @Nullable
    private static Bundle readProviderMetadata(Context context, String providerName)
                                                                throws ConfigurationException {

        // The component is looked up in the calling app's own package, with providerName used as
        // the provider's class name.
        ComponentName componentName = new ComponentName(context.getPackageName(), providerName);

        ProviderInfo providerInfo;
        try {
             providerInfo = context.getPackageManager()
                                   .getProviderInfo(componentName, PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not find defined provider", e);

            throw new ConfigurationException(ErrorCode.ERR_CONFIG_MANIFEST_PROVIDER_INFO,
                                             "Could not find provider: " + componentName.getClassName(),
                                             e);
        }

        if (providerInfo.metaData == null) {
            Log.w(TAG, "No metadata associated with provider: " + componentName.getClassName());
            return null;
        }

        return providerInfo.metaData;
    }
}
