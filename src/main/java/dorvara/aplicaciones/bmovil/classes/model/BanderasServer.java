package dorvara.aplicaciones.bmovil.classes.model;

/**
 * The environment flags a caller hands to a module's entry class (InitActivacion,
 * InitReactivacion ...), which copies them onto ServerCommons before the module starts.
 */
public class BanderasServer {

	private final Boolean simulacion;
	private final Boolean logActivo;
	private final Boolean emulador;
	private final boolean desarrollo;

	public BanderasServer(Boolean simulacion, Boolean logActivo, Boolean emulador, boolean desarrollo) {
		this.simulacion = simulacion;
		this.logActivo = logActivo;
		this.emulador = emulador;
		this.desarrollo = desarrollo;
	}

	public Boolean getSimulacion() {
		return simulacion;
	}

	public Boolean getLogActivo() {
		return logActivo;
	}

	public Boolean getEmulador() {
		return emulador;
	}

	public boolean isDesarrollo() {
		return desarrollo;
	}
}
