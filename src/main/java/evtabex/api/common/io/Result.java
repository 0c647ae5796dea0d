package evtabex.api.common.io;

/**
 * Result of a server operation: status ("OK", "AC", "AVISO", "ERROR"), message code and text, and
 * the update URL.
 */
public interface Result {

	String getStatus();

	String getCode();

	String getMessage();

	String getUpdateURL();
}
