/*
 * Answers every screen-state query with false, for both the context-taking and the no-argument
 * form.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;

public final class DonutPowerManager extends AbstractSuitePowerManager {

	@Override
	public boolean isScreenOn(Context context) {
		return false;
	}

	@Override
	public boolean isScreenOn() {
		return false;
	}
}
