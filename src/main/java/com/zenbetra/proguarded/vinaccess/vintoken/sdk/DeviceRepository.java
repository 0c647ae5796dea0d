package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Where the device's identity is kept; open() reads it or creates it.
 */
public interface DeviceRepository extends DeviceInfo {

	void open() throws RepositoryException2;
}
