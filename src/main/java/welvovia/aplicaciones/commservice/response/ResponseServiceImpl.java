/*
 * Holds one reply of the communication layer as plain fields with getters and setters and no
 * checks. CommServiceProxy stores the HTTP response here, then hands this object to the adapter of
 * the reply format.
 */
package welvovia.aplicaciones.commservice.response;

import org.apache.http.HttpResponse;

/**
 * Reply of the communication layer.
 */
public class ResponseServiceImpl implements IResponseService {

	/**
	 * For a sent request CommServiceProxy fills this from HttpInvoker.invoke; it stays null until
	 * setResponse runs.
	 */
	private HttpResponse response;

	private String responseString;

	/**
	 * Typed as Object, so a caller needs a cast to read the class it passed as objResponse.
	 */
	private Object objResponse;

	/**
	 * A plain int, so it reads 0 until setStatus runs.
	 */
	private int status;

	private String messageCode;

	private String messageText;

	private String updateURL;

	@Override
	public HttpResponse getResponse() {
		return response;
	}

	@Override
	public void setResponse(HttpResponse response) {
		this.response = response;
	}

	@Override
	public String getResponseString() {
		return responseString;
	}

	@Override
	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	@Override
	public Object getObjResponse() {
		return objResponse;
	}

	@Override
	public void setObjResponse(Object objResponse) {
		this.objResponse = objResponse;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	@Override
	public String getMessageText() {
		return messageText;
	}

	@Override
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	@Override
	public String getUpdateURL() {
		return updateURL;
	}

	@Override
	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}
}
