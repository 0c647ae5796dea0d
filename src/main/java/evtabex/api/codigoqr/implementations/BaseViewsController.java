package evtabex.api.codigoqr.implementations;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.codigoqr.R;

import com.evtabex.base.SuiteApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Clase que se encarga de controlar las vistas (Activities). Esto incluye la creación de nuevas
 vistas, la obtención de la vista actual, etc.
 */
public class BaseViewsController extends BaseViewsControllerCommons {

	/**
	 * Etiqueta de clase
	 */
	private String LOGGER = BaseViewsController.class.getSimpleName();
	/**
	 * Representa el View Controller que se esta implementando
	 */
	protected BaseViewControllerCommons currentViewControllerApp;
	
	/**
	 * Variable de control para manejar transiciones
	 */
	private boolean isActivityChanging;

	/**
	 * Metodo overridePendingTransition encontrado por reflexion
	 */
	private static Method methodOverridePendingTransition;
	static{
		// Only the first public method with this name and two parameters is kept, since the calls
		// below pass two int arguments. If nothing matches, the field stays null and every
		// transition override is skipped.
		Method [] methodList = AppCompatActivity.class.getMethods();
		for(Method m : methodList){
			if(m.getName().equals("overridePendingTransition") && m.getParameterTypes().length == 2){
				methodOverridePendingTransition = m;
				break;
			}
		}
	}
	
	/**
	 * Static, so it is shared by every controller instance. It holds whichever controller was set
	 * last through setCurrentActivityApp on any instance.
	 */
	protected static BaseViewControllerCommons currentViewController;

	/**
	 * La vista actual.
	 * @return La vista actual.
	 */
	public BaseViewControllerCommons getCurrentViewControllerApp() {
		return currentViewControllerApp;
	}
	 
	/**
	 * La vista actual.
	 * @return La vista actual.
	 */
	public BaseViewControllerCommons getCurrentViewController() {
		return currentViewController;
	}

	/**
	 * Primera vista registrada en este controlador
	 */
	protected BaseViewControllerCommons rootViewController;

	/**
	 * Same as the two-argument form with isNavigationPipe set to false.
	 */
	public void setCurrentActivityApp(BaseViewControllerCommons currentViewControllerApp) {
		setCurrentActivityApp(currentViewControllerApp, false);
	}

	/**
	 * The first controller ever set becomes rootViewController and is not replaced afterwards.
	 * Clearing isActivityChanging here ends the transition that showViewController started.
	 */
	public void setCurrentActivityApp(BaseViewControllerCommons currentViewControllerApp, boolean isNavigationPipe) {
		this.currentViewControllerApp = currentViewControllerApp;
		if (rootViewController == null) rootViewController = currentViewControllerApp;
		isActivityChanging = false;
		currentViewController = currentViewControllerApp;
	}
	
	/**
	 * @return isActivityChanging
	 */
	public boolean isActivityChanging() {
		return isActivityChanging;
	}
	
	/**
	 * @param isActivityChanging
	 */
	public void setActivityChanging(boolean isActivityChanging) {
		this.isActivityChanging = isActivityChanging;
	}	

	/**
	 * Muestra una vista controller dada.
	 * @param viewControllerClass Clase derivada de BaseViewControllerCommons para ser instanciada y mostrada.
	 */
	public void showViewController(Class<?> viewControllerClass) {
		showViewController(viewControllerClass, 0, false);
	}
		
	/**
	 * Muestra una vista controller dada.
	 * @param viewControllerClass Clase derivada de BaseViewControllerCommons para ser instanciada y mostrada.
	 * @param flags Banderas que especifican como la actividad debe ser abierta.
	 */
	public void showViewController(Class<?> viewControllerClass, int flags) {
		showViewController(viewControllerClass, flags,false);
	}
	
	/**
	 * Muestra una vista controller dada.
	 * @param viewControllerClass Clase derivada de BaseViewControllerCommons para ser instanciada y mostrada.
	 * @param flags Banderas que especifican como la actividad debe ser abierta.
	 * @param isReverse Si se quiere usar una animación invertida.
	 */
	public void showViewController(Class<?> viewControllerClass, int flags, boolean isReverse) {
		showViewController(viewControllerClass, flags, isReverse, null, null);
	}
	
	/**
	 * Muestra una vista ViewController dada.
	 * @param viewControllerClass Clase derivada de BaseViewControllerCommons para ser instanciada y mostrada.
	 * @param flags Banderas que especifican como la actividad debe ser abierta.
	 * @param isReverse Si se quiere usar una animación invertida.
	 * @param extraParametersKeys Llaves de los extras en el Intent.
	 * @param extraParametersValues Valores de los extras en el Intent.
	 */
	public void showViewController(Class<?> viewControllerClass, int flags, boolean isReverse, String[] extraParametersKeys, Object[] extraParametersValues) {
		// Raised before the new screen starts. It stays true until the new screen registers
		// through setCurrentActivityApp.
		isActivityChanging = true;
		Intent intent = new Intent(SuiteApp.appContext, viewControllerClass);
		// A value of 0 leaves the intent's flags untouched. Any other value replaces them with
		// setFlags instead of adding to them.
		if(flags != 0)
			intent.setFlags(flags);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Extras are copied only when both arrays are non-null and of equal length; otherwise none
		// are copied. Within the loop only String, Integer, Boolean and Long values are added, and
		// null or other types are skipped without notice.
		if(extraParametersValues != null && extraParametersKeys != null && extraParametersValues.length == extraParametersKeys.length)
			for(int i = 0, len = extraParametersValues.length; i < len; i++) {			
				if(extraParametersValues[i] instanceof String)
					intent.putExtra(extraParametersKeys[i], (String)extraParametersValues[i]);
				else if(extraParametersValues[i] instanceof Integer)
					intent.putExtra(extraParametersKeys[i], ((Integer)extraParametersValues[i]).intValue());
				else if(extraParametersValues[i] instanceof Boolean)
					intent.putExtra(extraParametersKeys[i], ((Boolean)extraParametersValues[i]).booleanValue());
				else if(extraParametersValues[i] instanceof Long)
					intent.putExtra(extraParametersKeys[i], ((Long)extraParametersValues[i]).longValue());
			}
		// The transition is applied after startActivity and is invoked on
		// currentViewControllerApp, the screen being left, not the new one.
		SuiteApp.appContext.startActivity(intent);
		if(isReverse)
			overrideScreenBackTransition();
		else
			overrideScreenForwardTransition();		
	}
	
	/**
	 * Unlike the Class-based overload, this takes a caller-built intent and starts it from
	 * currentViewControllerApp. That field must already be set, or startActivity throws a
	 * NullPointerException.
	 */
	public void showViewController(Intent intent, int flags, boolean isReverse, String[] extraParametersKeys, Object[] extraParametersValues) {
		isActivityChanging = true;
		if(flags != 0)
			intent.setFlags(flags);
		if(extraParametersValues != null && extraParametersKeys != null && extraParametersValues.length == extraParametersKeys.length)
			for(int i = 0, len = extraParametersValues.length; i < len; i++) {			
				if(extraParametersValues[i] instanceof String) {
					intent.putExtra(extraParametersKeys[i], (String)extraParametersValues[i]);
				} else if(extraParametersValues[i] instanceof Integer) {
					intent.putExtra(extraParametersKeys[i], ((Integer)extraParametersValues[i]).intValue());
				} else if(extraParametersValues[i] instanceof Boolean) {
					intent.putExtra(extraParametersKeys[i], ((Boolean)extraParametersValues[i]).booleanValue());
				} else if(extraParametersValues[i] instanceof Long) {
					intent.putExtra(extraParametersKeys[i], ((Long)extraParametersValues[i]).longValue());
				}
			}
		currentViewControllerApp.startActivity(intent);
		if(isReverse)
			overrideScreenBackTransition();
		else
			overrideScreenForwardTransition();		
	}

	/**
	 * Regresa la llave del último delegado guardado en el Hashmap.
	 * @return Llave del último delegado guardado.
	 */
	public Long getLastDelegateKey(){
		// Returns the last key in the map's iteration order, cast to Long. An empty map gives
		// index -1, which throws ArrayIndexOutOfBoundsException.
		return (Long)delegatesHashMap.keySet().toArray()[delegatesHashMap.size()-1];
	}
	
	/**
	 * Remueve el delegado del HashMap segun la llave proporcionada
	 * @param key
	 */
	public void removeDelegateFromHashMap(long key){
		delegatesHashMap.remove(key);
	}

	/**
	 * Limpia las referencias de todos los delegados
	 */
	public void clearDelegateHashMap() {
		delegatesHashMap.clear();
	}
	
	/**
	 * Pone una transición animada al mover a una nueva pantalla usando slide to left
	 */
	public void overrideScreenForwardTransition(){
		// Enter and leave animations give the slide-forward effect. A null
		// currentViewControllerApp raises a NullPointerException, which is caught and only logged.
		if(methodOverridePendingTransition != null){
			try {
				methodOverridePendingTransition.invoke(
						currentViewControllerApp, 
						R.anim.screen_enter, 
						R.anim.screen_leave);
			} catch (NullPointerException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenForwardTransition :: Receiver was null");
			} catch (IllegalAccessException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenForwardTransition :: Method not accesible");
			} catch (IllegalArgumentException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenForwardTransition :: Incorrect arguments");
			} catch (InvocationTargetException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenForwardTransition ::" +
						"Invocation exception: " + e.toString());
			}
		}
    }
	
	/**
	 * Pone una transición animada al regresar a la anterior vista usando slide to right.
	 */
	public void overrideScreenBackTransition(){
		// Same as the forward transition, but with the reversed animation pair for going back.
		if(methodOverridePendingTransition != null){
			try {
				methodOverridePendingTransition.invoke(
								currentViewControllerApp, 
								R.anim.screen_enter_back, 
								R.anim.screen_leave_back);
			} catch (NullPointerException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenBackTransition :: Receiver was null");
			} catch (IllegalAccessException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenBackTransition :: Method not accesible");
			} catch (IllegalArgumentException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenBackTransition :: Incorrect arguments");
			} catch (InvocationTargetException e) {
				if(Server.ALLOW_LOG) Log.d(LOGGER, "BaseViewsController :: overrideScreenBackTransition ::" +
						" Invocation exception: " + e.toString());
			}
		}
	}
	
	/**
	 * The base controller consumes no stop, restart or pause actions. Subclasses override these to
	 * change that.
	 */
	@Override
	public boolean consumeAccionesDeAlto() {
		return false;
	}

	@Override
	public boolean consumeAccionesDeReinicio() {
		return false;
	}

	@Override
	public boolean consumeAccionesDePausa() {
		return false;
	}

	
}
