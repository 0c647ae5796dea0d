package welvovia.aplicaciones.commservice.request;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Builds the HTTP request of a RequestService.
 */
public interface IRequestBuilder {

	RequestService create(RequestService requestService) throws UnsupportedEncodingException;

	RequestService createImage(RequestService requestService) throws UnsupportedEncodingException;

	/**
	 * Stores the built request in the RequestService: the GET when there is one, else the POST
	 * with the form parameters as its body.
	 */
	RequestService build(RequestService requestService, HttpPost post, List<NameValuePair> params, HttpGet get) throws UnsupportedEncodingException;
}
