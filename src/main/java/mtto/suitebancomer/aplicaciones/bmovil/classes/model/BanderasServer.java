package mtto.suitebancomer.aplicaciones.bmovil.classes.model;

/**
 * The server flags (simulation, logging, emulator, development) the maintenance module is started
 * with: the same flags as dorvara's BanderasServer, under the name the module's callers use.
 */
public class BanderasServer extends dorvara.aplicaciones.bmovil.classes.model.BanderasServer {

	public BanderasServer(final Boolean simulacion, final Boolean logActivo, final Boolean emulador, final boolean desarrollo) {
		super(simulacion, logActivo, emulador, desarrollo);
	}
}
