package welvovia.classes.gui.controllers.contratacion;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.mbanking.contratacion.R;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Manejo de flujo general de la SUITE.
 *
 */
public class BaseViewsController extends BaseViewsControllerCommons {

	/**
	 * Vista visible en este momento.
	 */
	protected BaseViewControllerCommons currentViewControllerApp;
	
	/**
	 * Vista visible en este momento.
	 */
	protected static BaseViewControllerCommons currentViewController;
	
	/**
	 * Contexto de la actividad actual
	 */
	protected AppCompatActivity activityContext;
	
	/**
	 * Actividad raiz.
	 */
	protected AppCompatActivity rootViewController;
	
	/**
	 * Se está efectuando un cambio de actividad.
	 */
	private boolean isActivityChanging;
	
	/**
	 * Metodo overridePendingTransition de las actividades.
	 */
	private static Method methodOverridePendingTransition;
	
	static {
		// Inicializar referencia al metodo overridePendingTransition.
		Method[] allActivityMethods = AppCompatActivity.class.getMethods();
		// The first public method with this name is kept. If none is found the field stays null
		// and both transition methods do nothing.
		for (int i = 0, len = allActivityMethods.length; i < len; i++) {
			if (allActivityMethods[i].getName()
					.equals("overridePendingTransition") && allActivityMethods[i].getParameterTypes().length == 2) {
				methodOverridePendingTransition = allActivityMethods[i];
				break;
			}
		}
	}
	
	@Override
	public BaseViewControllerCommons getCurrentViewControllerApp()
	{
		return currentViewControllerApp;
	}

    /**
     * This is static and shared by every instance, so it returns whichever controller was
     * registered last in any instance, unlike the per-instance getter above.
     */
    @Override
    public BaseViewControllerCommons getCurrentViewController() {
        return currentViewController;
    }

    @Override
    public void showMenuInicial() {
    }

    @Override
    public void setCurrentActivityApp(BaseViewControllerCommons baseViewController) {
        // Passes false, though the two-argument form never reads that flag.
        setCurrentActivityApp(baseViewController, false);
    }

    /**
     * Establece la actividad actual de la aplicacion.
     *
     * @param baseViewController
     *            Controlador de vista mostrado actualmente.
     * @param releaseCurrent
     *            Sin uso actualmente.
     */
    public void setCurrentActivityApp(
            BaseViewControllerCommons baseViewController, boolean releaseCurrent) {

        this.currentViewControllerApp = baseViewController;
        // The root is only set by the first registered controller. It stays until
        // cierraViewsController clears it or setActivityContext replaces it.
        if (rootViewController == null) {
            rootViewController = baseViewController;
        }

        // Ends the change started in showViewController, which sets the flag before launching.
        isActivityChanging = false;
        currentViewController = baseViewController;
    }
	
	@Override
	public boolean isActivityChanging() {
		return isActivityChanging;
	}
	
	/**
	 * @param isActivityChanging
	 *            the isActivityChanging to set
	 */
	@Override
	public void setActivityChanging(boolean isActivityChanging) {
		this.isActivityChanging = isActivityChanging;
	}

    /**
     * @param classToGo Clase a invocar
     */
    public void showViewController(Class<?> classToGo) {
        showViewController(classToGo, 0, false);
    }

    /**
     * @param classToGo Clase a invocar
     * @param flags Banderas con el estado deseado
     * @see android.content.Intent
     */
    public void showViewController(Class<?> classToGo, int flags) {
        showViewController(classToGo, flags, false);
    }

    /**
     * @param classToGo Clase a invocar
     * @param flags Banderas con el estado deseado
     * @param goingBack Especifica si es falso, entonces se usa la alineacion de izquierda a derecha para la animacion
     *                  de redireccion,de lo contrario se usa derecha a izquierda.
     */
    public void showViewController(Class<?> classToGo, int flags, boolean goingBack) {
        showViewController(classToGo, flags, goingBack, null, null);
    }

    /**
     * @param classToGo Clase a invocar
     * @param flags Banderas con el estado deseado
     * @param goingBack Especifica si es falso, entonces se usa la alineacion de izquierda a derecha para la animacion
     *                  de redireccion,de lo contrario se usa derecha a izquierda.
     * @param extraKeys Arreglo de nombres de las llaves
     * @param extraValues Arreglo de valores
     * @see android.content.Intent#putExtra(String, String)
     */
    /**
     * The context the screens start from: the contratación module's; the reactivación module,
     * which shares this base, gives its own.
     */
    protected Context getAppContext() {
        return SuiteAppContratacion.appContext;
    }

    public void showViewController(Class<?> classToGo, int flags, boolean goingBack,
                                   String[] extraKeys, Object[] extraValues) {
        // This stays true until the launched screen registers itself through
        // setCurrentActivityApp.
        isActivityChanging = true;

        // from new intent
        Intent newIntent = new Intent(getAppContext(), classToGo);
        // set flags if any
        if (flags != 0) {
            // setFlags replaces any existing flags rather than adding to them. Zero keeps the
            // intent's defaults.
            newIntent.setFlags(flags);
        }
        // Put parameters if given.
        if (extraKeys != null && extraValues != null
                && extraValues.length == extraKeys.length) {
            // Extras are added only when both arrays are non-null and equal in length; otherwise
            // none are added. Values that are not String, Integer, Boolean or Long, including
            // null, are skipped.
            int paramCount = extraValues.length;
            for (int loop = 0; loop < paramCount; loop++) {
                if (extraValues[loop] instanceof String) {
                    newIntent.putExtra(extraKeys[loop], (String) extraValues[loop]);
                } else if (extraValues[loop] instanceof Integer) {
                    newIntent.putExtra(extraKeys[loop], ((Integer) extraValues[loop]).intValue());
                } else if (extraValues[loop] instanceof Boolean) {
                    newIntent.putExtra(extraKeys[loop], ((Boolean) extraValues[loop]).booleanValue());
                } else if (extraValues[loop] instanceof Long) {
                    newIntent.putExtra(extraKeys[loop], ((Long) extraValues[loop]).longValue());
                }
            }
        }
        getAppContext().startActivity(newIntent);
        // The animation is applied right after startActivity, as overridePendingTransition
        // requires, on the currently registered activity.
        if (goingBack) {
            overrideScreenBackTransition();
        }
        else
        {
            overrideScreenForwardTransition();
        }
    }
	
	/**
	 * Cierra el flujo actual y libera las referencias.
	 */
	@Override
	public void cierraViewsController() {
		// borrar referencias de delegados para evitar fuga de memoria
		rootViewController = null;
		// The map is cleared but kept, so the other delegate methods can still use it.
		if (delegatesHashMap != null) {
			delegatesHashMap.clear();
		}
	}
	
	@Override
	public Long getLastDelegateKey() {
		// This takes the last key in the key set's iteration order, and keys must be Long. On an
		// empty map the index is -1 and the array access throws.
		return (Long) (delegatesHashMap.keySet().toArray())[(delegatesHashMap
				.size() - 1)];
	}
	
	@Override
	public void removeDelegateFromHashMap(long id){
		// The primitive id is boxed to Long, so it matches Long keys.
		delegatesHashMap.remove(id);
	}
	
	@Override
	public void clearDelegateHashMap() {
		delegatesHashMap.clear();
	}

	/**
	 * Manejar eventos onUserInteraction del sistema.
	 */
	@Override
	public void onUserInteraction() {
	}

	
	/**
	 * Sobreescribe la animacion de entrada a la pantalla.
	 */
	@Override
	public void overrideScreenForwardTransition() {
		if (null != methodOverridePendingTransition) {
			try {
				// The receiver is the currently registered controller. A null receiver or any
				// reflection failure is swallowed and only logged when Server.ALLOW_LOG is set.
				methodOverridePendingTransition.invoke(currentViewControllerApp, R.anim.screen_enter,
						 R.anim.screen_leave);
			} catch (NullPointerException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenForw", "Receiver was null");
			} catch (IllegalAccessException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenForw", "Method not accesible");
			} catch (IllegalArgumentException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenForw", "Incorrect arguments");
			} catch (InvocationTargetException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenForw", "Invocation exception: " + e.toString());
			}
		}
	}
	
	/**
	 * Sobreescribe la animacion de regreso a la pantalla.
	 */
	@Override
	public void overrideScreenBackTransition() {
		if (null != methodOverridePendingTransition) {
			try {
				// Same handling as the forward transition, using the back animations.
				methodOverridePendingTransition.invoke(currentViewControllerApp, R.anim.screen_enter_back,
						R.anim.screen_leave_back);
			} catch (NullPointerException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenBack", "Receiver was null");
			} catch (IllegalAccessException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenBack", "Method not accesible");
			} catch (IllegalArgumentException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenBack", "Incorrect arguments");
			} catch (InvocationTargetException e) {
				if(Server.ALLOW_LOG) Log.d("BVsC overrideScreenBack", "Invocation exception: " + e.toString());
			}
		}
	}

    /**
     * @param newIntent Intent a lanzar
     * @param flags Banderas con el estado deseado
     * @param goingBack Especifica si es falso, entonces se usa la alineacion de izquierda a derecha para la animacion
     *                  de redireccion,de lo contrario se usa derecha a izquierda.
     * @param extraKeys Arreglo de nombres de las llaves
     * @param extraValues Arreglo de valores
     * @see android.content.Intent#putExtra(String, String)
     */
	public void showViewController(Intent newIntent, int flags, boolean goingBack,
                                   String[] extraKeys, Object[] extraValues) {
        isActivityChanging = true;

        // set flags if any
        if (flags != 0) {
            // The caller's intent is modified in place.
            newIntent.setFlags(flags);
        }
        // Put parameters if given.
        if (extraKeys != null && extraValues != null
                && extraValues.length == extraKeys.length) {
            int paramCount = extraValues.length;
            for (int loop = 0; loop < paramCount; loop++) {
                if (extraValues[loop] instanceof String) {
                    newIntent.putExtra(extraKeys[loop], (String) extraValues[loop]);
                } else if (extraValues[loop] instanceof Integer) {
                    newIntent.putExtra(extraKeys[loop], ((Integer) extraValues[loop]).intValue());
                } else if (extraValues[loop] instanceof Boolean) {
                    newIntent.putExtra(extraKeys[loop], ((Boolean) extraValues[loop]).booleanValue());
                } else if (extraValues[loop] instanceof Long) {
                    newIntent.putExtra(extraKeys[loop], ((Long) extraValues[loop]).longValue());
                }
            }
        }
        // Unlike the Class overload, this launches from the current activity, so a controller must
        // be registered first.
        currentViewControllerApp.startActivity(newIntent);
        if (goingBack) {
            overrideScreenBackTransition();
        }
        else
        {
            overrideScreenForwardTransition();
        }
    }

	/**
	 * This replaces the root unconditionally, even after setCurrentActivityApp has set one.
	 */
	public void setActivityContext(AppCompatActivity act) {
		// The activity's object is retained in case it is needed.
		this.activityContext = act;
		// The given activity also becomes the root view controller.
		rootViewController = act;
		
	}

    @Override
    public boolean consumeAccionesDeReinicio() {
        // This always returns false, so restart, pause and stop actions are never consumed here.
        return false;
    }

    @Override
    public boolean consumeAccionesDePausa() {
        return false;
    }

    @Override
    public boolean consumeAccionesDeAlto() {
        return false;
    }
}
