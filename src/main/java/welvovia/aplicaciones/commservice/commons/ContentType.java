/*
 * Pairs each request content type with its MIME text, fixed per constant and returned unchanged by
 * getContentType.
 */
package welvovia.aplicaciones.commservice.commons;

/**
 * Content types of the requests.
 */
public enum ContentType {
	JSON("application/json"),
	FORM_URLENCODED("application/x-www-form-urlencoded");

	private final String contentType;

	ContentType(final String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
}
