package welvinia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;
import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

import java.util.List;

/**
 * Storage facility implementation using default shared storage provider module
 */
public class SessionKeyValueStorage extends ProviderKeyValueStore {

  private static final String TAG = SessionKeyValueStorage.class.getSimpleName();
  /**
   * One lock shared by every instance in the process, so the read-then-write steps in put, remove
   * and clear never interleave, even across instances.
   */
  private static Object lock = new Object();

  private ProInfoClient providerInfoStorage;
  private PartnerProviderManager providerInfoManager;

  /**
   * Default constructor, builds and configures a secure key-value storage.
   * @param context Application context
   * @throws KeyValueStorageException In case there is a failure setting up the storage, encryption or access validations
   */
  public SessionKeyValueStorage(@NonNull Context context) throws KeyValueStorageException {
    super(context);

    Log.d(TAG, "Starting " + SessionKeyValueStorage.class.getSimpleName());
    Context appContext = context;

    // Configure storage scope
    ProviderConfig.getInstance().configure(appContext, SharedProvider.class.getName());

    // Enforce access permissions
    try {
      // The access check runs before any partner registration or data migration. A
      // SecurityManagerException aborts construction as ERR_INIT_SHARED_STORAGE.
      SecurityValidator.enforce(this.context, this.context.getPackageName());
    } catch (SecurityManagerException e) {
      Log.e(TAG, "Could not init storage: Security failure", e);
      throw new KeyValueStorageException(ErrorCode.ERR_INIT_SHARED_STORAGE, "Could not init storage: Security failure", e);
    }

    // Register other storage providers
    providerInfoStorage = new ProInfoClient(appContext);
    providerInfoManager = new PartnerProviderManager(appContext, providerInfoStorage);
    // registerPartnerInfo records this authority, so later constructions find it and skip this
    // block.
    if (providerInfoManager.isFirstRun()) {
      providerInfoManager.registerPartnerInfo();

      // Migrate other partners data
      String authority = providerInfoManager.getMasterAuthority();
      // This must come after registerPartnerInfo. getMasterAuthority throws
      // ERR_MNG_EMPTY_PARTNERS_INFO while no provider info is recorded.
      List<KeyValueEntry> entries = dao.findAllByAuthority(authority);
      dao.insertAll(entries);
    }
  }

  /**
   * Add a new key-value pair to the storage
   * @param key Mandatory entry key, must be unique
   * @param value Mandatory value
   * @throws KeyValueStorageException Thrown if there is a failure adding the pair to the storage
   */
  @Override
  public void put(@NonNull String key, @NonNull String value) throws KeyValueStorageException {
    ParamChecks.requireNonBlank(key, "key");
    ParamChecks.requireNonNull(value, "value");

    Log.d(TAG, "Saving key [" + key + "]");
    // Encryption happens outside the lock to keep the critical section to the lookup and the
    // write.
    String encrypted = cipher.encrypt(value, keyProvider.getKey());

    synchronized (lock) {
      // The lookup and the insert-or-update share one critical section, so two puts of the same
      // new key in this process cannot both take the insert branch.
      KeyValueEntry keyValueEntry = dao.findById(key);
      if (keyValueEntry != null) {
        // setValue also moves modifiedAt to now; createdAt is kept.
        keyValueEntry.setValue(encrypted);
        dao.updateByAuthority(providerInfoManager.getMasterAuthority(), keyValueEntry);

      } else {
        long now = System.currentTimeMillis();
        // A new entry starts with createdAt equal to modifiedAt.
        keyValueEntry = new KeyValueEntry(key, encrypted, now, now);
        dao.insertByAuthority(providerInfoManager.getMasterAuthority(), keyValueEntry);
      }
    }
  }

  /**
   * Delete key-pair from the storage
   * @param key Mandatory non-null entry key
   * @throws KeyValueStorageException Thrown if there is a failure deleting the pair
   */
  @Override
  public void remove(@NonNull String key) throws KeyValueStorageException {
    ParamChecks.requireNonBlank(key, "key");

    Log.d(TAG, "Deleting key [" + key + "]");
    synchronized (lock) {
      String authority = providerInfoManager.getMasterAuthority();
      // Removing a key that is not stored does nothing and raises no error.
      if (dao.exists(key))
        dao.deleteByAuthorityAndId(authority, key);
    }
  }

  /**
   * Delete all key-value pairs from storage
   * @throws KeyValueStorageException Thrown if there is a failure executing the operation
   */
  @Override
  public void clear() throws KeyValueStorageException {
    Log.d(TAG, "Removing all keys");
    synchronized (lock) {
      String authority = providerInfoManager.getMasterAuthority();

      // Clearing an already empty store issues no delete.
      if (!dao.findAll().isEmpty()) {
        dao.deleteAllByAuthority(authority);
      }
    }
  }

}
