/*
 * Reads the manifest meta-data Bundle of a content provider declared in the calling app's own
 * package and serves string values from it with caller defaults. The constructor checks its
 * arguments and loads the Bundle once through PackageManager.getProviderInfo with GET_META_DATA. A
 * provider that is not declared raises ConfigurationException. A provider without meta-data leaves
 * a null Bundle, after which every lookup returns its default.
 */
package welvinia;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

public class ProviderMetadata {

    private static final String TAG = ProviderMetadata.class.getSimpleName();
    private Bundle metaData;

    public ProviderMetadata(Context context, String providerName) throws ConfigurationException {

        if(context == null) {
            throw new ConfigurationException(ErrorCodes.ERR_NULL_PARAM, "Null required param 'context'");
        }

        if(providerName == null || providerName.trim().isEmpty()) {
            throw new ConfigurationException(ErrorCodes.ERR_NULL_PARAM, "Null required param 'providerName'");
        }

        metaData = readProviderMetadata(context, providerName);
    }

    private static Bundle readProviderMetadata(Context context, String providerName) throws ConfigurationException {
        // providerName is paired with context.getPackageName(), so only providers declared in this
        // app's manifest can be found.
        ComponentName componentName = new ComponentName(context.getPackageName(), providerName);

        ProviderInfo providerInfo;

        try {
            int flags = PackageManager.GET_META_DATA;
            providerInfo = context.getPackageManager().getProviderInfo(componentName, flags);
        } catch(PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not find defined provider", e);
            throw new ConfigurationException(ErrorCodes.ERR_CONFIG_MANIFEST_PROVIDER_INFO, "Could not find provider: " + componentName.getClassName(), e);
        }

        Bundle bundle = providerInfo.metaData;

        if(bundle == null) {
            Log.w(TAG, "No metadata associated with provider: " + componentName.getClassName());
            return null;
        }

        return bundle;
    }

    /**
     * Returns defaultValue both when no Bundle was loaded and when the key is missing from it.
     */
    public String getMetaString(String key, String defaultValue) {

        if(metaData == null) {
            return defaultValue;
        }

        return metaData.getString(key, defaultValue);
    }

}
