package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import android.content.Context;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.UUID;

/**
 * The device record kept in a repository shared by the suite's applications: the first one to
 * open it makes the device id the others then read.
 */
public class SharedRepository implements DeviceRepository {

	private static final String DEVICE_ID = "device.id";

	private final Repository repository;

	public SharedRepository(Context context, Repository repository) throws InitializationException {
		if (repository == null)
			throw new InitializationException(1003, "No shared repository given");
		this.repository = repository;
	}

	@Override
	public void open() throws RepositoryException2 {
		try {
			if (repository.get(DEVICE_ID) == null)
				repository.put(DEVICE_ID, UUID.randomUUID().toString());
		} catch (RuntimeException e) {
			throw new RepositoryException2(3700, "Could not open the shared device record", e);
		}
	}

	@Override
	public String getDeviceId() throws DeviceInfoException {
		String id = repository.get(DEVICE_ID);
		if (id == null)
			throw new DeviceInfoException(3601, "Shared device record not opened");
		return id;
	}

	@Override
	public int getDeviceIdType() throws DeviceInfoException {
		getDeviceId();
		return 1;
	}
}
