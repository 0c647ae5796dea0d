package welvovia.aplicaciones.commservice.commons;

/**
 * How the body of a request is sent: form list (URL_ENCODED), raw text (RAW) or multipart data
 * (FORM_DATA).
 */
public enum BodyType {
	URL_ENCODED, RAW, FORM_DATA
}
