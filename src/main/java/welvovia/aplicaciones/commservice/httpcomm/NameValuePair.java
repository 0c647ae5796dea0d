package welvovia.aplicaciones.commservice.httpcomm;

/**
 * The name and value pair of evtabex.api.common.commons under the name the HTTP invokers use.
 */
public class NameValuePair extends evtabex.api.common.commons.NameValuePair {

	private static final long serialVersionUID = 1L;

	public NameValuePair(final String name, final String value) {
		super(name, value);
	}
}
