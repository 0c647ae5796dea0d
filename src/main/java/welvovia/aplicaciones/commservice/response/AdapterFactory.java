package welvovia.aplicaciones.commservice.response;

public class AdapterFactory implements IAdapterFactory {

	/**
	 * @param isJSON True if the format response is JSON. False otherwise.
	 * @return The adapter.
	 */
	@Override
	public IAdapter factoryMethod(boolean isJSON) {
		IAdapter result = null;
		
		if(isJSON)
			result = new JsonAdapter();
		else
			result = new Adapter();
		
		return result;
	}

}
