package welvovia.aplicaciones.commservice.response;

import org.apache.http.HttpResponse;

/**
 * Reply of the communication layer: the HTTP response, its text, the object built from it and the
 * status, message code, message text and update URL read from it.
 */
public interface IResponseService {

	HttpResponse getResponse();

	void setResponse(HttpResponse response);

	String getResponseString();

	void setResponseString(String responseString);

	Object getObjResponse();

	void setObjResponse(Object objResponse);

	int getStatus();

	void setStatus(int status);

	String getMessageCode();

	void setMessageCode(String messageCode);

	String getMessageText();

	void setMessageText(String messageText);

	String getUpdateURL();

	void setUpdateURL(String updateURL);
}
