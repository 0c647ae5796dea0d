package evtabex.api.common.io;

/**
 * Reply of a server operation.
 */
public interface ServerResponse {

	int getStatus();

	String getMessageCode();

	String getMessageText();

	Object getResponse();

	String getUpdateURL();
}
