package welvovia.aplicaciones.bmovil.classes.io.token;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * The server settings as the administration and token screens name them: the same switches
 * (ALLOW_LOG, SIMULATION, DEVELOPMENT ...) that ServerCommons loads from the configuration.
 */
public class Server extends ServerCommons {
}
