/*
 * Stand-in for the bot-detection sensor SDK behind AkamaiManager (a vendor library no registry
 * serves). It gives the sensor data header an empty value, as the SDK does before it has
 * collected any data.
 */
package welvovia.aplicaciones.commservice.akamai;

public final class AkamaiManager {

	private AkamaiManager() {
	}

	public static String getSensorData() {
		return "";
	}
}
