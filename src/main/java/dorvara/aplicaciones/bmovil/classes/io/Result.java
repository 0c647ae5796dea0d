package dorvara.aplicaciones.bmovil.classes.io;

/**
 * Result of a server operation: the status ("OK", "AC", "AVISO", "ERROR"), the message code and
 * text, and the update URL sent with code MBANK1111.
 */
public class Result implements evtabex.api.common.io.Result {

	private String status;

	private String code;

	private String message;

	private String updateURL;

	public Result(String status, String code, String message) {
		this(status, code, message, null);
	}

	public Result(String status, String code, String message, String updateURL) {
		this.status = status;
		this.code = code;
		this.message = message;
		this.updateURL = updateURL;
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUpdateURL() {
		return updateURL;
	}
}
