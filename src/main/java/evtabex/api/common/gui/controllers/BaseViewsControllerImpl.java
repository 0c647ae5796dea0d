package evtabex.api.common.gui.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.R;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.session.CommonSession;
import evtabex.api.common.timer.TimerController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 *  
 * Base para el Views Controller
 *
 */
public class BaseViewsControllerImpl implements BaseViewsController {
	
	//#region Variables.
	//#region estaticos privados
	/**
	 * Metodo usado para dar un efecto de transicion entre pantallas.
	 */
	private static Method methodOverridePendingTransition;
	//#endregion
	
	//#region variables por default.
	private String LOGGER = BaseViewsControllerImpl.class.getSimpleName();
	//#endregion
	
	//#region publicos
	/**
	 * Activity con el que se esta trabajado.
	 */
	public Activity currentViewController;
	//#endregion
	
	//#region privados
	/**
	 * Bandera que indica si es cambio de pantalla.
	 */
	private boolean isActivityChanging;
	//#endregion
	
	//#region protegidos
	/**
	 * Activity actual de la aplicacion
	 */
	protected Activity currentViewControllerApp;
	
	/**
	 * Activity raiz de la aplicacion
	 */
	protected Activity rootViewController;

	/**
	 * El hash para las claves de los delegates.
	 */
	private LinkedHashMap<Long, BaseDelegate> delegatesHashMap;
	//#endregion
	//#endregion
	
	/**
	 * Busca por reflexion el metodo overridePendingTransition.
	 */
	static {
		// getMethods lists public methods including inherited ones, so the Activity method is
		// found through AppCompatActivity. The first method with this name taking two parameters
		// is kept, since the later invoke passes exactly two ints.
		methodOverridePendingTransition = null;
		for(Method m : AppCompatActivity.class.getMethods()){
			if(m.getName().equals("overridePendingTransition") && m.getParameterTypes().length == 2){
				methodOverridePendingTransition = m;
				break;
			}
		}
	}
	
	//#region implementadores BaseViewController.
	/**
	 * Metodo para obtener el view controller raiz de la app.
	 * @return El Activity raiz de la aplicacion.
	 */
	public Activity getRootViewController() {
		return rootViewController;
	}
	
	/**
	 * Metodo para obtener el currentViewController de la app.
	 * @return El Activity de la aplicación.
	 */
	public Activity getCurrentViewControllerApp() {
		return currentViewControllerApp;
	}
	
	public Activity getCurrentViewController(){
		return currentViewController;
	}
	
	/**
	 * Metodo usado para poblar valores globales de manejadores de delegados
	 * @param currentViewController The activity.
	 */
	public void setCurrentActivityApp(Activity currentViewController){
		setCurrentActivityApp(currentViewController, false);
	}
	
	/**
	 * The first activity ever set becomes root. It stays root until resetRootViewController clears
	 * it.
	 */
	public void setCurrentActivityApp(Activity currentViewControllerApp, boolean isReturning){
		if(CommonSession.getInstance().getCommonSessionService().getAllowLog())
			Log.i(LOGGER, "[CGI-Configuracion-Obligatorio] >> [BaseViewController] Se setea el CurrentActivity");

		this.currentViewControllerApp = currentViewControllerApp;
		if(rootViewController == null)
			this.rootViewController = currentViewControllerApp;
		// Arriving at an activity ends any pending screen change.
		isActivityChanging = false;
		// After this call, both current fields refer to the same activity.
		this.currentViewController = currentViewControllerApp;
	}
	
	/**
	 * Metodo para validar si la pantalla se esta cambiando.
	 * @return El estado de la bandera de cambio de pantalla.
	 */
	public boolean isActivityChanging() {
		return isActivityChanging;
	}
	
	/**
	 * Establece la bandera de cambio de pantalla.
	 * @param changingActivities Si la pantalla se esta cambiando.
	 */
	public void setActivityChanging(boolean changingActivities) {
		if(CommonSession.getInstance().getCommonSessionService().getAllowLog())
			Log.i(LOGGER, "[CGI-Configuracion-Obligatorio] >> [BaseViewController] Se setea el ActivityChanging ->" + changingActivities);
		this.isActivityChanging = changingActivities;
	}
	
	/**
	 * @param activity La activity que se mostrara.
	 */
	public void showViewController(Class<?> activity) {
		// Defaults: no flags, no animation, no extras.
		showViewController(activity, 0, false);
	}
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param flags Los flags opcionales.
	 */
	public void showViewController(Class<?> activity, int flags) {
		showViewController(activity, flags, false);
	}
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param flags Los flags opcionales.
	 * @param animated Si se aplicara la animacion
	 */
	public void showViewController(Class<?> activity, int flags, boolean animated) {
		showViewController(activity, flags, animated, null, null);
	}
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param flags Los flags opcionales.
	 * @param animated Si se aplicara la animacion
	 * @param extrasKeys Las llaves de datos extra para la nueva activity.
	 * @param extras Los datos para la nueva activity.
	 */
	public void showViewController(Class<?> activity, int flags, boolean animated, String[] extrasKeys, Object[] extras) {
		
	}
	
	public void showViewController(Class<?> activity, int flags, boolean animated, String[] extrasKeys, Object[] extras, Activity parent) {
		// The new screen is started from parent, so it must be non-null.
		Intent intent = new Intent(parent, activity);
		// 0 leaves the Intent's flags untouched. Any nonzero value replaces them through setFlags
		// rather than adding to them.
		if(flags != 0)
			intent.setFlags(flags);
		
		// Extras are copied only when both arrays exist and have equal length. Otherwise none are
		// added, not even the matching prefix. Keys and values pair by index.
		if(extrasKeys != null && extras != null && extras.length == extrasKeys.length) {
			for(int i = 0, len = extras.length; i < len; ++i) {
				// Only String, Integer, Boolean and Long values are put. Any other type, or a null
				// value, is dropped: a Double extra, for example, never reaches the new activity.
				if(extras[i] instanceof String)
					intent.putExtra(extrasKeys[i], (String)extras[i]);
				else if(extras[i] instanceof Integer)
					intent.putExtra(extrasKeys[i], ((Integer)extras[i]).intValue());
				else if(extras[i] instanceof Boolean)
					intent.putExtra(extrasKeys[i], ((Boolean)extras[i]).booleanValue());
				else if(extras[i] instanceof Long)
					intent.putExtra(extrasKeys[i], ((Long)extras[i]).longValue());
					
			}
		}
		parent.startActivity(intent);
	}
	
	/**
	 * @param activity La activity que se mostrara.
	 * @param requestCode El request code para la activity
	 */
	public void showViewControllerForResult(Class<?> activity, int requestCode){
		
	}
	
	/**
	 * Metodo para cerrar todo en el controlador actual.
	 */
	public void cierraViewsController(){
		// Only the delegates are cleared. The root and current activity references remain.
		delegatesHashMap.clear();
	}
	
	/**
     * Metodo usado para agregar delegateHashmap al manager.
     */
	public void addDelegateToHashMap(long delegateId, BaseDelegate delegate) {
		// A null delegate throws here only when logging is on. With logging off it is stored.
		if(CommonSession.getInstance().getCommonSessionService().getAllowLog())
			Log.i(LOGGER, "[CGI-Configuracion-Obligatorio] >> [BaseViewsController] Se a\u00f1ade a la pila de delegates una instancia de " + delegate.getClass().getName());
		
		// Reusing an id replaces the delegate but keeps that id's original insertion position,
		// which getLastDelegateKey depends on.
		delegatesHashMap.put(delegateId, delegate);
	}
	
	/**
     * Consigue el delegado a partir de un id de delegado
     * @param delegateId El id del delegado a obtener
     * @return El delegado en el id
     */
	public BaseDelegate getBaseDelegateForKey(long delegateId) {
		return delegatesHashMap.get(delegateId);
	}
	
	public Long getLastDelegateKey(){
		// LinkedHashMap keeps insertion order, so the last element is the newest key. Ids put as
		// 5, 9, 3 give 3. An empty map makes the index -1, which throws
		// ArrayIndexOutOfBoundsException.
		Object[] keysEnum = delegatesHashMap.keySet().toArray(); 
		return (Long)keysEnum[delegatesHashMap.size()-1];
	}
	
	/**
	 * Metodo usado para remover un delegado del hash.
	 * @param delegateId
	 */
	public void removeDelegateFromHashMap(long delegateId){
		delegatesHashMap.remove(delegateId);
	}
	
	/**
	 * Metodo usado para limpiar todos los delegados del hash
	 */
	public void clearDelegateHashMap(){
		delegatesHashMap.clear();
	}
	
	/**
	 * Metodo usado para sobreescribir la transicion de las pantallas.
	 */
	public void overrideScreenForwardTransition() {
		// The animation is applied to currentViewController, so that field must refer to the
		// activity being shown. Reflection errors leave the default transition in place.
		if (null != methodOverridePendingTransition) {
			try {
				methodOverridePendingTransition.invoke(
						currentViewController, new Object[] {R.anim.api_common_screen_enter, R.anim.api_common_screen_leave});
			} catch (NullPointerException e) {
				String im = e.getLocalizedMessage();
			} catch (IllegalAccessException e) {
               String im = e.getLocalizedMessage();
            }
            catch (IllegalArgumentException e) {
            	String im = e.getMessage();
            }
            catch (InvocationTargetException e) {
            	String im = e.getMessage();
            }
		}
	}
	
	/**
	 * Metodo usado para sobreescribir la transicion de las pantallas.
	 */
	public void overrideScreenBackTransition() {
		// Same as the forward transition, using the back animation pair.
		if (null != methodOverridePendingTransition) {
			try {
				methodOverridePendingTransition.invoke(
						currentViewController, new Object[] {R.anim.api_common_screen_enter_back, R.anim.api_common_screen_leave_back});
			} catch (NullPointerException e) {
				String im = e.getMessage();
            } catch (IllegalAccessException e) {
            	String im = e.getMessage();
            }
            catch (IllegalArgumentException e) {
            	String im = e.getMessage();
            }
            catch (InvocationTargetException e) {
            	String im = e.getMessage();
            }
		}
	}
	
	public boolean consumeAccionesDePausa(){
		boolean consume = false;
		// Needs currentViewController to be set. With the screen off, the pause counts as consumed
		// and the session is closed through TimerController.
		PowerManager pm = (PowerManager) currentViewController.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if(!isScreenOn){
			consume = true;
			TimerController.getInstance().getSessionCloser().cerrarSesion();
		}
		return consume;
	}
	
	public boolean consumeAccionesDeAlto(){
		if(!isActivityChanging()){
			Activity currentViewControllerApp = this.currentViewControllerApp;
		}
		// The flag is reset on every stop, whether or not a change was pending.
		setActivityChanging(false);
		return true;
	}
	//#endregion

	@Override
	public boolean consumeAccionesDeReinicio() {
		return false;
	}

	@Override
	public void resetRootViewController() {
		// Lets the next setCurrentActivityApp call choose a new root.
		rootViewController = null;
	}
	//#endregion Implementador BaseViewsControllers

	@Override
	public void showMenuInicial(){
		//nada por implementar
	}

	//#region Constructores
	/**
	 * Constructor por defecto.
	 */
    public BaseViewsControllerImpl() {
    	// Insertion-ordered map, so getLastDelegateKey can find the newest entry.
    	delegatesHashMap = new LinkedHashMap<Long, BaseDelegate>();
    }

	@Override
	public void backToRootViewController() {
		
	}

	@Override
	public void onUserInteraction() {
		
	}
	//#endregion
}
