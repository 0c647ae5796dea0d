/*
 * Reports that the device identity could not be read, with the same seven constructors as the
 * other exceptions here, each passing its arguments straight to VinTokenException.
 * ErrorCodes.getDeviceId throws it with code 3601 when open() has not yet stored a device id, and
 * getDeviceIdType lets that through.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** The device's identity could not be read. */
public class DeviceInfoException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public DeviceInfoException(int rc) {
		super(rc);
	}

	public DeviceInfoException(int rc, String message) {
		super(rc, message);
	}

	public DeviceInfoException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public DeviceInfoException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public DeviceInfoException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public DeviceInfoException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public DeviceInfoException(VinTokenException cause) {
		super(cause);
	}
}
