package welvovia.aplicaciones.commservice.response;

/**
 * Gives the adapter for a reply format.
 */
public interface IAdapterFactory {

	IAdapter factoryMethod(boolean isJSON);
}
