package evtabex.api.common.gui.controllers;

import android.app.Activity;

import evtabex.api.common.gui.delegates.BaseDelegate;

/**
 * Screen navigator. It tracks the root and current Activity, starts new screens and keeps a
 * registry of delegates keyed by a long id.
 */
public interface BaseViewsController {
	
	/**
	 * Metodo para obtener el view controller raiz de la app.
	 * @return El Activity raiz de la aplicacion.
	 */
	public Activity getRootViewController();
	
	/**
	 * Metodo para obtener el currentViewController de la app.
	 * @return El Activity de la aplicación.
	 */
	public Activity getCurrentViewControllerApp();
	
	/**
	 * Kept apart from getCurrentViewControllerApp. In BaseViewsControllerImpl,
	 * setCurrentActivityApp sets both to the same activity.
	 */
	public Activity getCurrentViewController();
	
	/**
	 * Metodo usado para poblar valores globales de manejadores de delegados
	 * @param currentViewController The activity.
	 */
	public void setCurrentActivityApp(Activity currentViewController);
	
	/**
	 * Metodo para establecer como actual la activity indicada.
	 * @param currentViewController La activity actual.
	 * @param isReturning Si se regresa a la activity.
	 */
	public void setCurrentActivityApp(Activity currentViewController, boolean isReturning);
	
	/**
	 * Metodo para validar si la pantalla se esta cambiando.
	 * @return El estado de la bandera de cambio de pantalla.
	 */
	public boolean isActivityChanging();
	
	/**
	 * Establece la bandera de cambio de pantalla.
	 * @param changingActivities Si la pantalla se esta cambiando.
	 */
	public void setActivityChanging(boolean changingActivities);
	
	/**
	 * @param activity La activity que se mostrara.
	 */
	public void showViewController(Class<?> activity);
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param flags Los flags opcionales.
	 */
	public void showViewController(Class<?> activity, int flags);
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param flags Los flags opcionales.
	 * @param animated Si se aplicara la animacion
	 */
	public void showViewController(Class<?> activity, int flags, boolean animated);
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param flags Los flags opcionales.
	 * @param animated Si se aplicara la animacion
	 * @param extrasKeys Las llaves de datos extra para la nueva activity.
	 * @param extras Los datos para la nueva activity.
	 */
	public void showViewController(Class<?> activity, int flags, boolean animated, String[] extrasKeys, Object[] extras);

	/**
	 * In BaseViewsControllerImpl the int goes to Intent.setFlags, and extras are copied only when
	 * both arrays have the same length. The new screen is started from the given Activity.
	 */
	public void showViewController(Class<?> activity, int flags, boolean animated, String[] extrasKeys, Object[] extras, Activity parent);
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param requestCode El request code para la activity
	 */
	public void showViewControllerForResult(Class<?> activity, int requestCode);
	
	/**
	 * Metodo para cerrar todo en el controlador actual.
	 */
	public void cierraViewsController();
	
	/**
	 * Metodo usado para agregar delegateHashmap al manager.
	 */
	public void addDelegateToHashMap(long delegateId, BaseDelegate delegate);
	
	/**
	 * Consigue el delegado a partir de un id de delegado
	 * @param delegateId El id del delegado a obtener
	 * @return El delegado en el id
	 */
	public BaseDelegate getBaseDelegateForKey(long delegateId);
	
	/**
	 * Key of the oldest-inserted-last entry, that is the newest id added. The registry must not be
	 * empty.
	 */
	public Long getLastDelegateKey();
	
	/**
	 * Elimina el delegado a partir de un id.
	 * @param delegateId El id del delegado a eliminar.
	 */
	public void removeDelegateFromHashMap(long delegateId);
	
	/**
	 * Elimina todos los delegados del hash.
	 */
	public void clearDelegateHashMap();
	
	/**
	 * Metodo usado para sobreescribir la transicion de las pantallas.
	 */
	public void overrideScreenForwardTransition();
	
	/**
	 * Metodo usado para sobreescribir la transicion de las pantallas.
	 */
	public void overrideScreenBackTransition();
	
	/**
	 * Returns whether the pause was consumed. BaseViewsControllerImpl consumes it, and closes the
	 * session, only when the screen is off.
	 */
	public boolean consumeAccionesDePausa();
	
	/**
	 * BaseViewsControllerImpl always returns true and clears the screen-change flag.
	 */
	public boolean consumeAccionesDeAlto();
	
	/**
	 * Metodo usado para realizar las acciones de vuelta a almacenar
	 * @return Si se consumio el evento
	 */
	public boolean consumeAccionesDeReinicio();
	
	/**
	 * Metodo para resetear el RootViewController.
	 */
	public void resetRootViewController();
	
	/**
	 * Metodo usado para obtener el apcion de menu inicial.
	 */
	public void showMenuInicial();
	
	/**
	 * Metodo ejecutado cuando el usuario interactua con la pantalla.
	 */
	public void onUserInteraction();
	
	/**
	 * Metodo para regresar al view controller raiz.
	 */
	public void backToRootViewController();
	
}
