/*
 * Builds a StorageSession from the DeviceConfig given to load. It holds the tokens from that
 * config's token store, filtered by creation time, the app and platform versions when the config
 * is an AndroidConfig, and the device id. Calling getReport before load throws ReportException
 * 1002.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the application report from the configuration it was loaded with.
 */
public class StorageEntry {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private DeviceConfig config;

	public void load(DeviceConfig config) {
		this.config = config;
	}

	/** Tokens enrolled in the last daysFrom days (all when daysFrom is 0 or less). */
	public StorageSession getReport(int daysFrom) throws ReportException {
		if (config == null)
			throw new ReportException(1002, "Report provider not loaded");
		try {
			long now = System.currentTimeMillis();
			List<TokenPub> tokens = new ArrayList<TokenPub>();
			for (TokenPub t : config.getTokenStore().listTokenPubs(null))
				if (daysFrom <= 0 || t.creationTime >= now - daysFrom * DAY)
					tokens.add(t);
			String app = null;
			String platform = null;
			if (config instanceof AndroidConfig) {
				app = ((AndroidConfig) config).getAppVersion();
				platform = ((AndroidConfig) config).getPlatformVersion();
			}
			return new StorageSession(now, app, platform, config.getDeviceId(), tokens);
		} catch (RepositoryException2 e) {
			throw new ReportException(e);
		} catch (DeviceInfoException e) {
			throw new ReportException(e);
		}
	}
}
