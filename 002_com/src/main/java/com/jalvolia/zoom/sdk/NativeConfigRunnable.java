package com.jalvolia.zoom.sdk;

final class NativeConfigRunnable implements Runnable {
	private ZoomBaseActivity activity;

	NativeConfigRunnable(ZoomBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() {
		n.k(SdkInitializer.isAuditTrailEnabled());
		switch (SdkInitializer.auditTrailType) {
			case DISABLED:
				n.n(640);
				break;
			case HEIGHT_640:
				n.n(640);
				n.k(true);
				break;
			case FULL_RESOLUTION:
				n.n(-1);
				n.k(true);
				break;
		}

		n.q(SecureSettings.isEnabled());
		n.s(SdkInitializer.nativeOption);

		n.D(SecureSettings.isLocked());
		n.A(SecureSettings.getScore());

		n.y("fnkey_ZOOMSDK_LIGHTINGMODE", 1);
		n.z(SdkInitializer.sessionTimeout);
	}
}
