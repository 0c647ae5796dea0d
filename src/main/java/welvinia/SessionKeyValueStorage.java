/*
 * Keeps encrypted string values per key, with every write and delete aimed at the master authority
 * that the partner provider manager picks. The constructor configures the provider and runs a
 * security check on the app's own package. On the first run it also registers this app and copies
 * in the master's entries. Each store access in clear, put and remove runs under one static lock
 * and looks up the master again, so a change of master takes effect on the next call.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;
import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

import java.util.List;

public class SessionKeyValueStorage extends ProviderKeyValueStore {

    private static final String TAG = SessionKeyValueStorage.class.getSimpleName();

    /**
     * Static, so one lock is shared by every instance in the process.
     */
    private static Object lock = new Object();

    private ProInfoClient providerInfoStorage;

    private PartnerProviderManager providerInfoManager;

    public SessionKeyValueStorage(final Context context) throws KeyValueStorageException {
        super(context);

        Log.d(TAG, "Starting " + SessionKeyValueStorage.class.getSimpleName());

        ProviderConfig.getInstance().configure(context, SharedProvider.class.getName());
        try {
            // A security failure is rethrown as a storage error, so construction fails and no
            // instance is returned.
            SecurityValidator.enforce(this.context, this.context.getPackageName());
        } catch (SecurityManagerException e) {
            Log.e(TAG, "Could not init storage: Security failure", e);
            throw new KeyValueStorageException(ErrorCode.ERR_INIT_SHARED_STORAGE,
                    "Could not init storage: Security failure", e);
        }

        this.providerInfoStorage = new ProInfoClient(context);
        this.providerInfoManager = new PartnerProviderManager(context, this.providerInfoStorage);

        // Runs only while this app has no registration yet; registration happens before the master
        // authority is looked up.
        if (providerInfoManager.isFirstRun()) {
            providerInfoManager.registerPartnerInfo();
            String masterAuthority = providerInfoManager.getMasterAuthority();
            List<KeyValueEntry> providerList = dao.findAllByAuthority(masterAuthority);
            dao.insertAll(providerList);
        }
    }

    @Override
    public void clear() throws KeyValueStorageException {
        Log.d(TAG, "Removing all keys");

        synchronized (lock) {
            String masterAuthority = providerInfoManager.getMasterAuthority();
            // An empty store skips the delete call.
            if(!dao.findAll().isEmpty()) {
                dao.deleteAllByAuthority(masterAuthority);
            }
        }
    }

    @Override
    public void put(final String key, final String value) throws KeyValueStorageException {
        ParamChecks.requireNonBlank(key, "key");
        ParamChecks.requireNonNull(value, "value");

        Log.d(TAG, "Saving key [" + key + "]");

        // Encryption runs outside the lock; only the lookup and the write are serialized.
        String encryptedValue = cipher.encrypt(value, keyProvider.getKey());

        synchronized (lock) {
            KeyValueEntry keyEntry = dao.findById(key);
            if (keyEntry != null) {
                keyEntry.setValue(encryptedValue);
                dao.updateByAuthority(providerInfoManager.getMasterAuthority(), keyEntry);
            } else {
                long current = System.currentTimeMillis();
                // A new entry gets the same current time in both time fields.
                keyEntry = new KeyValueEntry(key, encryptedValue, current, current);
                dao.insertByAuthority(providerInfoManager.getMasterAuthority(),keyEntry);
            }
        }
    }

    @Override
    public void remove(final String key) throws KeyValueStorageException {
        ParamChecks.requireNonBlank(key, "key");
        Log.d(TAG, "Deleting key [" + key + "]");
        synchronized (lock) {
            String masterAuthority = providerInfoManager.getMasterAuthority();
            // An unknown key does nothing instead of calling the delete.
            if(dao.exists(key)) {
                dao.deleteByAuthorityAndId(masterAuthority, key);
            }
        }
    }

}
