package evtabex.api.common.gui.delegates;

/**
 * Base of the delegates of the security components of the API modules (biometrics, camera):
 * what they share is the delegate contract they implement, BaseDelegate.
 */
public class SecurityComponentDelegate {
}
