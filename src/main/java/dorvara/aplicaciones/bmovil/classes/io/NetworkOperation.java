package dorvara.aplicaciones.bmovil.classes.io;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * A network operation in flight: its id, its parameters (a Hashtable or a ParametersTO), the
 * screen that started it and whether its result is still wanted.
 */
public class NetworkOperation {

	private final int operationId;

	private final Object parameters;

	private final BaseViewControllerCommons caller;

	/** False once the result is no longer wanted; an inactive operation's result is dropped. */
	private boolean active = true;

	public NetworkOperation(final int operationId, final Object parameters, final BaseViewControllerCommons caller) {
		this.operationId = operationId;
		this.parameters = parameters;
		this.caller = caller;
	}

	public int getOperationId() {
		return operationId;
	}

	public Object getParameters() {
		return parameters;
	}

	public BaseViewControllerCommons getCaller() {
		return caller;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
}
