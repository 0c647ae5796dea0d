package evtabex.api.common.callback;

/**
 * Implemented by the host screen that starts an API module: the module calls it to hand control
 * back to the host's main screen.
 */
public interface CallBackModule {

	void returnToPrincipal();
}
