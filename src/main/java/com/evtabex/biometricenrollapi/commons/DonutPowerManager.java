package com.evtabex.biometricenrollapi.commons;

/**
 * The manager of the power state for Donut devices.
 */
public final class DonutPowerManager extends AbstractSuitePowerManager {

	/**
	 * Always false. There is no PowerManager query here.
	 */
	@Override
	public boolean isScreenOn() {
		return false;
	}
}
