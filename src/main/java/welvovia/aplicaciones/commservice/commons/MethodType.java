package welvovia.aplicaciones.commservice.commons;

/**
 * HTTP method of a request.
 */
public enum MethodType {
	GET, POST
}
