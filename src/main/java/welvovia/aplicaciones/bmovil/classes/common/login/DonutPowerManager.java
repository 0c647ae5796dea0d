package welvovia.aplicaciones.bmovil.classes.common.login;

/**
 * The Donut PowerManager. This Manager is used only for Donut devices.
 */
public final class DonutPowerManager extends AbstractSuitePowerManager {
    /**
     * Verify if the screen is on. This implementation always returns false.
     */
    @Override
    public boolean isScreenOn() {
        // Code running on these devices can therefore never see a screen-on state.
        return false;
    }
}
