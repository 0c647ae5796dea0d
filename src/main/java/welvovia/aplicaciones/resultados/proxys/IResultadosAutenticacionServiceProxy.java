package welvovia.aplicaciones.resultados.proxys;

import welvovia.aplicaciones.resultados.to.ResultadosViewTo;

/**
 * Interface Resultados Proxy.
 *
 */
public interface IResultadosAutenticacionServiceProxy extends IServiceProxy {
	
	/**
	 * Returns an operation pattern
	 * @return a TO with the operation values 
	 */
	ResultadosViewTo showFields();
	
	/**
	 * Get a ResultadosViewTo with listaDatos field values
	 * @return details list
	 */
	ResultadosViewTo getListaDatos();
	
	/**
	 * Returns the Resultados View Menu Options (Recortado if needed)
	 * @return instance of ResultadosViewTo
	 */
	ResultadosViewTo getOnPrepareOptionsMenu();

	/**
	 * Tells if the operation is menu options item
	 * @param itemId the menu item identifier
	 * @return true if was a menu options item
	 */
	Boolean onOptionsItemSelected(final Integer itemId);

	/**
     * Repeat this operation.
     */
	void botonMenuClick();

	/**
	 * Updates the current menu state.
	 */
	void setParamStateParentManager();
}
