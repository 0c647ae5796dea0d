package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device record of the application's private repository: the device id the SDK made for it
 * and, when that record was found broken, a restart flag with the key of the data to drop.
 */
public class ErrorCodes implements DeviceRepository {

	private static final String NAME = "com.zenbetra.vinaccess.vintoken.device";
	private static final String DEVICE_ID = "deviceId";
	private static final String RESTART = "restart";
	private static final String RESTART_KEY = "restartKey";
	private static final String ID_PATTERN = "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$";

	private final SharedPreferences prefs;

	public ErrorCodes(Context context) {
		this.prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean hasData() {
		return prefs.contains(DEVICE_ID);
	}

	/** Makes the device id on first use; a broken one is replaced and the restart flag set. */
	@Override
	public void open() throws RepositoryException2 {
		String id = prefs.getString(DEVICE_ID, null);
		if (id != null && id.matches(ID_PATTERN))
			return;
		SharedPreferences.Editor ed = prefs.edit().putString(DEVICE_ID, UUID.randomUUID().toString());
		if (id != null)
			ed.putBoolean(RESTART, true).putString(RESTART_KEY, id);
		if (!ed.commit())
			throw new RepositoryException2(3700, "Could not store the device record");
	}

	@Override
	public String getDeviceId() throws DeviceInfoException {
		String id = prefs.getString(DEVICE_ID, null);
		if (id == null)
			throw new DeviceInfoException(3601, "Device record not opened");
		return id;
	}

	@Override
	public int getDeviceIdType() throws DeviceInfoException {
		getDeviceId();
		return 1;
	}

	public boolean needsRestart() {
		return prefs.getBoolean(RESTART, false);
	}

	public String getRestartKey() {
		return prefs.getString(RESTART_KEY, null);
	}

	public void clearRestartFlag() {
		prefs.edit().remove(RESTART).remove(RESTART_KEY).commit();
	}
}
