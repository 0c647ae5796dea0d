package dorvara.aplicaciones.bmovil.classes.common;

/**
 * Told when the session has been saved to the device.
 */
public interface SessionStoredListener {

	void sessionStored();
}
