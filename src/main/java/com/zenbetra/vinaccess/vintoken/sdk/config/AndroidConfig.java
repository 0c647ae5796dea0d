/*
 * Sets up an Android device configuration from a property set and a positional parameter array.
 * params[0] must be the Context, an optional params[1] supplies a shared Repository, and an
 * optional params[2] chooses whether tokens from the app's local store are exported into it.
 * initialize builds either a local repository keyed by the device id or a shared one, wraps it in
 * the token store and reads the app and platform versions. Device id queries go to whichever
 * device repository initialize chose, so initialize must run before getDeviceId or
 * getDeviceIdType.
 */
package com.zenbetra.vinaccess.vintoken.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.AppInfo;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceRepository;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.ErrorCodes;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.LocalRepository;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PlatformHelper;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryExporter;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SharedRepository;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenStore;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;
import com.zenbetra.vinaccess.vintoken.sdk.repository.RepositoryOptions;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration class for Android components and applications.
 */
public class AndroidConfig extends DeviceConfig
{
    private static final long SERIAL_VERSION = 7130875692274536394L;

    private static final Logger LOG = LoggerFactory.getLogger(AndroidConfig.class);

    /**
     * Used when params[2] is absent or not a RepositoryOptions, so a shared repository is opened
     * without exporting local tokens.
     */
    private static final RepositoryOptions DEFAULT_OPTIONS = RepositoryOptions.NO_EXPORT;
    
    private Context context;

    /**
     * Either the local ErrorCodes store or a SharedRepository over the supplied repository; it
     * answers every device id query.
     */
    private DeviceRepository deviceRepository;

    private String appVersion;
    private String platformVersion;

    /**
     * Rejects a null or empty array, or a non-Context at the position, with code 1003; initialize
     * calls it with position 0.
     */
    private static Context requireContext(int position, Object... params) throws InitializationException
    {
        if (params == null || params.length == 0 || !(params[position] instanceof Context))
            throw new InitializationException(1003, "Invalid initialization params. Object 0 must be context.");
        return (Context) params[position];
    }

    /**
     * Returns null for a missing or wrongly typed entry, which initialize takes as the signal to
     * build a local repository.
     */
    private static Repository optionalRepository(int position, Object... params)
    {
        return (params != null && params.length > position && params[position] instanceof Repository)
            ? (Repository) params[position]
            : null;
    }

    private static RepositoryOptions repositoryOptions(int position, Object... params)
    {
        return (params != null && params.length > position && params[position] instanceof RepositoryOptions)
            ? (RepositoryOptions) params[position]
            : DEFAULT_OPTIONS;
    }

    /**
     * Copies tokens from the local store into the shared repository. As a side effect it leaves
     * deviceRepository set to an opened SharedRepository, unless ErrorCodes reports no data at
     * all.
     */
    private void exportPrivateData() throws RepositoryException2
    {
        ErrorCodes localRepo = new ErrorCodes(context);
        if (!localRepo.hasData())
        {
            LOG.info("Local Repository is empty: No token/s to export");
            return;
        }

        try
        {
            localRepo.open();
            String localDeviceId = localRepo.getDeviceId();

            LocalRepository localStore = new LocalRepository(context, localDeviceId);
            // Assigned before the token check, so when the local store holds no tokens initialize
            // still finds deviceRepository set and does not build another.
            deviceRepository = new SharedRepository(context, repository);
            deviceRepository.open();

            if (!localStore.hasTokens())
            {
                LOG.info("Local Repository is empty: No token/s to export");
                return;
            }

            // The exporter receives both device ids, the local one read from ErrorCodes and the
            // one reported by the shared repository.
            new RepositoryExporter(repository, localDeviceId, deviceRepository.getDeviceId()).export(localStore, 3);
        }
        catch (InitializationException exc)
        {
            // Each failure type is rewrapped with the same code 3710 and a message naming the step
            // that failed.
            throw new RepositoryException2(3710, "Could not load the repository that is to be copied", exc);
        }
        catch (DeviceInfoException exc)
        {
            throw new RepositoryException2(3710, "Could not obtain the deviceId of the repository that is to be copied", exc);
        }
        catch (RepositoryException2 exc)
        {
            throw new RepositoryException2(3710, "Error storing/deleting token data", exc);
        }
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public void initialize(Properties properties, Object... params) throws InitializationException
    {
        // Load properties
        if (properties != null)
            putAll(properties);

        // Set context
        context = requireContext(0, params);

        platformHelper = new PlatformHelper(context);
        // Init Repository
        repository = optionalRepository(1, params);
        try
        {
            // No shared repository was given, so tokens live in a LocalRepository keyed by the
            // device id that ErrorCodes reports.
            if (repository == null)
            {
                LOG.debug("Initializing Local Repository");
                deviceRepository = new ErrorCodes(context);
                deviceRepository.open();
                repository = new LocalRepository(context, deviceRepository.getDeviceId());
                //restart local repo if needs restart
                if (((ErrorCodes) deviceRepository).needsRestart())
                {
                    // The flag is cleared only after restart returns; if restart throws, the flag
                    // stays set and the next initialize tries the restart again.
                    LOG.debug("The Local Repository has to be restarted");
                    ((LocalRepository) repository).restart(context, deviceRepository.getDeviceId(),
                        ((ErrorCodes) deviceRepository).getRestartKey());
                    ((ErrorCodes) deviceRepository).clearRestartFlag();
                }
            }
            else
            {
                // With a shared repository, params[2] decides on export: EXPORT_PRIVATE_DATA
                // copies local tokens first, while NO_EXPORT or a missing entry goes straight to
                // opening.
                RepositoryOptions repoOptions = repositoryOptions(2, params);
                LOG.debug("Initializing Shared Repository with migrate repository option [{}]", repoOptions);
                if (repoOptions == RepositoryOptions.EXPORT_PRIVATE_DATA)
                    exportPrivateData();

                // exportPrivateData may already have created the SharedRepository; in that case it
                // is reused, not replaced.
                if (deviceRepository == null)
                    deviceRepository = new SharedRepository(context, repository);
                deviceRepository.open();
            }

            tokenStore = new TokenStore(repository);
        }
        catch (VinTokenException exc)
        {
            // Any VinTokenException from the repository steps surfaces as InitializationException,
            // and the fields assigned so far keep their values.
            throw new InitializationException(exc);
        }

        this.platformVersion = AppInfo.getPlatformVersion(context);


	// A failure here throws code 1001 after the repositories, token store and platform version are
	// already set.
	try{
		this.appVersion = AppInfo.getAppVersion(context);
        }
	catch(PackageManager.NameNotFoundException e){
		LOG.error("Unable to get the Application and Platform version", e);
		throw new InitializationException(1001, "Unable to get the Application version");
	}

    }

    public String getAppVersion()
    {
        return appVersion;
    }
    public String getPlatformVersion()
    {
        return platformVersion;
    }

    /**
     * Requires a completed initialize; deviceRepository is null until then.
     */
    @Override
    public String getDeviceId() throws DeviceInfoException
    {
        return deviceRepository.getDeviceId();
    }

    @Override
    public int getDeviceIdType() throws DeviceInfoException
    {
        return deviceRepository.getDeviceIdType();
    }
}
