/*
 * Copies the SDK's static settings from SdkInitializer and SecureSettings into ZoomNativeBridge
 * when run, with one bridge call per setting.
 */
package com.jalvolia.zoom.sdk;

final class NativeConfigRunnable implements Runnable {
	private ZoomBaseActivity activity;

	NativeConfigRunnable(ZoomBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() {
		ZoomNativeBridge.k(SdkInitializer.isAuditTrailEnabled());
		// The k call above comes first so that HEIGHT_640 and FULL_RESOLUTION can override it with
		// true, while DISABLED keeps the value from isAuditTrailEnabled.
		switch (SdkInitializer.auditTrailType) {
			case DISABLED:
				ZoomNativeBridge.n(640);
				break;
			case HEIGHT_640:
				ZoomNativeBridge.n(640);
				ZoomNativeBridge.k(true);
				break;
			case FULL_RESOLUTION:
				ZoomNativeBridge.n(-1);
				ZoomNativeBridge.k(true);
				break;
		}

		ZoomNativeBridge.q(SecureSettings.isEnabled());
		ZoomNativeBridge.s(SdkInitializer.timeBasedSessionImages);

		ZoomNativeBridge.D(SecureSettings.isLocked());
		ZoomNativeBridge.A(SecureSettings.getScore());

		ZoomNativeBridge.y("fnkey_ZOOMSDK_LIGHTINGMODE", 1);
		ZoomNativeBridge.z(SdkInitializer.sessionTimeout);
	}
}
