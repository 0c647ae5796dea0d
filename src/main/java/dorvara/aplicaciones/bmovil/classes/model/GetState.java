package dorvara.aplicaciones.bmovil.classes.model;

/**
 * Envelope of the reply of the state query (operation 178), read with Gson:
 * {"status":{"code":200,"description":".."},"response":{"data":"<encrypted state>"}}.
 */
public class GetState {

	private Status status;

	private Response response;

	public Status getStatus() {
		return status;
	}

	public Response getResponse() {
		return response;
	}

	/** Status of the reply. */
	public static class Status {

		private int code;

		private String description;

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}
	}

	/** Data of the reply: the state, encrypted. */
	public static class Response {

		private String data;

		public String getData() {
			return data;
		}
	}
}
