/*
 * Navigation and delegate bookkeeping for the administration screens. Each screen calls
 * setCurrentActivityApp when it comes forward, which records it as the current screen, as the root
 * if none is set, and in a static field shared by all instances. That call also clears the
 * activity-changing flag that the showViewController family sets before starting the next
 * activity. The showViewController overloads build an Intent, copy typed extras into it, start it,
 * and then play a forward or back animation through the reflected overridePendingTransition,
 * invoked on the current screen. cierraViewsController tears the stack down, clearing the root and
 * the delegate map.
 */
package welvovia.classes.gui.controllers.administracion;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConsultarEstatusEnvioEstadodeCuentaViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConsultarEstatusEnvioEstadodeCuentaDelegate;
import dorvara.classes.common.GuiTools;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

public class BaseViewsController extends BaseViewsControllerCommons {
	protected AppCompatActivity activityContext;
	
	protected BaseViewControllerCommons rootViewController;
	/**
	 * Static, so getCurrentViewController returns the last screen registered through any instance
	 * of this class.
	 */
	protected static BaseViewControllerCommons currentViewController;
	protected BaseViewControllerCommons currentViewControllerApp;
	/**
	 * True from the moment showViewController or showViewControllerForResult starts an activity
	 * until the next screen registers through setCurrentActivityApp.
	 */
	private boolean isActivityChanging;
	
	/**
	 * Stays null if AppCompatActivity has no public two-argument overridePendingTransition. Both transition
	 * methods then do nothing.
	 */
	private static Method methodOverridePendingTransition;
	static {
		// getMethods lists public methods, inherited ones included, and the loop keeps the first
		// match.
		Method[] methods = AppCompatActivity.class.getMethods();
		int i = 0;
		for (i = 0; i < methods.length; i++) {
        	// The lookup is by name and two parameters, matching the two-argument invoke calls.
        	if (methods[i].getName().equals("overridePendingTransition")
        			&& methods[i].getParameterTypes().length == 2) {
        		methodOverridePendingTransition = methods[i];
        		break;
        	}
        }
	}
	
	/**
	 * @return the rootViewController
	 */
	public BaseViewControllerCommons getRootViewController() {
		return rootViewController;
	}

	/**
	 * @return Returns the last viewController visited
	 */
	@Override
	public BaseViewControllerCommons getCurrentViewControllerApp() {
		return currentViewControllerApp;
	}

	@Override
	public BaseViewControllerCommons getCurrentViewController(){
		return currentViewController;
	}

	/**
	 * @param currentViewController the history controller navigated 
	 */
	@Override
	public void setCurrentActivityApp(BaseViewControllerCommons currentViewController) {
		setCurrentActivityApp(currentViewController, false);
	}

	public void setCurrentActivityApp(BaseViewControllerCommons currentViewController, boolean isSofttoken) {
		this.currentViewControllerApp = currentViewController;
		
		// The root is set only once. cierraViewsController clears it, and the next screen registered
		// becomes the root.
		if(this.rootViewController == null)
			this.rootViewController = currentViewController;
		
		this.isActivityChanging = false;

		// Mirrors the instance field into the static one, so both getters return the same screen
		// after each registration.
		BaseViewsController.currentViewController = currentViewControllerApp;
	}

	@Override
	public boolean isActivityChanging() {
		return isActivityChanging;
	}

	@Override
	public void setActivityChanging(boolean isActivityChanging) {
		this.isActivityChanging = isActivityChanging;
	}
	
	@Override
	public void showMenuInicial(){}

	public void showViewController(Class<?> viewController){
		// Flags 0 keep the Intent's default flags, and alternate false picks the forward
		// animation.
		showViewController(viewController, 0, false);
	}

	public void showViewController(Class<?> viewController, int flags) {
		showViewController(viewController, flags, false);
	}

    public void showViewController(Class<?> viewController, int flags, boolean alternate) {
    	showViewController(viewController, flags, alternate, null, null);
    }

    public void showViewController(Class<?> viewController, int flags, boolean alternate, String[] extrasKeys, Object[] extras) {
        isActivityChanging = true;

        // The Intent is built and started from the application context, so this overload does not
        // need a registered current screen; the Intent overload starts from
        // currentViewControllerApp instead.
        Intent intent = new Intent(SuiteAppAdmonApi.appContext, viewController);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        
        // Extras are copied only when both arrays are non-null and the same length, matched by
        // index. A value that is not a String, Integer, Boolean or Long, or is null, is skipped.
        // For keys {"a","b"} and values {"x", 3.5}, only "a" is put.
        if (extrasKeys != null && extras != null && extras.length == extrasKeys.length) {
        	for(int i = 0, len = extras.length; i < len; i++) {
        		if(extras[i] instanceof String )
        			intent.putExtra(extrasKeys[i], (String) extras[i]);
        		else if(extras[i] instanceof Integer)
        			intent.putExtra(extrasKeys[i], ((Integer) extras[i]).intValue());
        		else if(extras[i] instanceof Boolean)
        			intent.putExtra(extrasKeys[i], ((Boolean) extras[i]).booleanValue());
        		else if(extras[i] instanceof Long)
        			intent.putExtra(extrasKeys[i], ((Long) extras[i]).longValue());
        	}
        }
        
        SuiteAppAdmonApi.appContext.startActivity(intent);

        // The transition is requested after startActivity; alternate true plays the back animation
        // and false the forward one.
        if(alternate)
        	overrideScreenBackTransition();
        else
        	overrideScreenForwardTransition();
    }

    /**
     * Same extras handling as the Class overload, but the caller's Intent is modified in place and
     * started from currentViewControllerApp, which must already be registered.
     */
    public void showViewController(Intent intent, int flags, boolean alternate, String[] extrasKeys, Object[] extras) {        
        isActivityChanging = true;
        if (flags != 0) {
            intent.setFlags(flags);
        }
        
        if (extrasKeys != null && extras != null && extras.length == extrasKeys.length) {
        	for(int i = 0, len = extras.length; i < len; i++) {
        		if(extras[i] instanceof String )
        			intent.putExtra(extrasKeys[i], (String) extras[i]);
        		else if(extras[i] instanceof Integer)
        			intent.putExtra(extrasKeys[i], ((Integer) extras[i]).intValue());
        		else if(extras[i] instanceof Boolean)
        			intent.putExtra(extrasKeys[i], ((Boolean) extras[i]).booleanValue());
        		else if(extras[i] instanceof Long)
        			intent.putExtra(extrasKeys[i], ((Long) extras[i]).longValue());
        	}
        }
        currentViewControllerApp.startActivity(intent);

        if(alternate)
        	overrideScreenBackTransition();
        else
        	overrideScreenForwardTransition();
    }

    // scanner
    protected void showViewControllerForResult(Class<?> viewController, int responseCode){
    	isActivityChanging=true;
    	Intent intent =new Intent(currentViewControllerApp,viewController);
    	intent.setAction("com.google.zxing.client.android.SCAN");
		// The int casts truncate: with ScreenHeigth 1280 and ScreenWidth 720, SCAN_WIDTH gets 1152
		// and SCAN_HEIGHT gets 144.
		int top=(int) (0.9*GuiTools.getCurrent().ScreenHeigth);
		int height=(int) (0.2*GuiTools.getCurrent().ScreenWidth);
		intent.putExtra("SCAN_WIDTH", top);
		intent.putExtra("SCAN_HEIGHT", height);
    	// The result comes back to the current screen's onActivityResult, with responseCode as the
    	// request code.
    	currentViewControllerApp.startActivityForResult(intent, responseCode);
    	overrideScreenForwardTransition();
    }

    protected void backToRootViewController(){
		// rootViewController must be set or getClass throws. With FLAG_ACTIVITY_CLEAR_TOP, an
		// existing instance of the root activity is brought forward and the activities above it
		// are finished.
		Intent intent = new Intent(currentViewControllerApp, rootViewController.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentViewControllerApp.startActivity(intent);
		overrideScreenBackTransition();
    }
    public void cierraViewsController(){
    	// Clearing the root lets the next screen passed to setCurrentActivityApp become the new
    	// root.
    	rootViewController=null;

		// The suite menu is left open; any other current screen is finished with the back
		// animation and unregistered.
		if(currentViewControllerApp != null && !(currentViewControllerApp instanceof MenuSuiteViewController)){
			this.currentViewControllerApp.finish();
			overrideScreenBackTransition();
			currentViewControllerApp=null;
		}
		if(delegatesHashMap!=null){
			delegatesHashMap.clear();
		}
    }
    
    @Override
    public Long getLastDelegateKey() {
    	// Returns the last key in the key set's array order. An empty map makes the index -1 and
    	// throws ArrayIndexOutOfBoundsException.
    	return (Long) delegatesHashMap.keySet().toArray()[delegatesHashMap.size()-1];
    }

	@Override
	public void removeDelegateFromHashMap(long delegate) {
		delegatesHashMap.remove(Long.valueOf(delegate));
	}

	@Override
	public void clearDelegateHashMap() {
		delegatesHashMap.clear();
	}

    // base class transitions
    @Override
    public void overrideScreenForwardTransition() {
    	// A null method skips the animation. Invoking with a null currentViewControllerApp throws
    	// NullPointerException, which is caught and logged like the other reflection failures, so
    	// a missed animation does not stop navigation.
    	if (null != methodOverridePendingTransition) {
    		try {
    			methodOverridePendingTransition.invoke(currentViewControllerApp, R.anim.screen_enter, R.anim.screen_leave);
    		}
    		catch (NullPointerException npe) {
    			if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Receiver was null");
    		}
    		catch (IllegalAccessException iae) {
    			if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Method not accesible");
    		}
    		catch (IllegalArgumentException iare) {
    			if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Incorrect arguments");
    		}
    		catch (InvocationTargetException ite) {
    			if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Invocation exception: " + ite.toString());
    		}
    	}
    }
	// base class transitions
	@Override
	public void overrideScreenBackTransition() {
		if (null != methodOverridePendingTransition) {
			try {
				methodOverridePendingTransition.invoke(currentViewControllerApp, R.anim.screen_enter_back, R.anim.screen_leave_back);
			}
			catch (NullPointerException npe) {
				if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Receiver was null");
			}
			catch (IllegalAccessException iae) {
				if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Method not accesible");
			}
			catch (IllegalArgumentException iare) {
				if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Incorrect arguments");
			}
			catch (InvocationTargetException ite) {
				if (Server.ALLOW_LOG) Log.d("BVC :: ScreenTransition", "Invocation exception: " + ite.toString());
			}
		}
	}

	//Flags for moving between activities, not implemented in this case
	@Override
	public boolean consumeAccionesDeReinicio() {return false;}
	@Override
	public boolean consumeAccionesDePausa() {return false;}
	@Override
	public boolean consumeAccionesDeAlto() {return false;}

	public AppCompatActivity getActivityContext() {
		return activityContext;
	}

	public void setActivityContext(AppCompatActivity activityContext) {
		this.activityContext = activityContext;
	}

	public void showConsultarEstatusEnvioEstadodeCuenta(){
		// Gets or creates the delegate under a fixed key and stores it before the screen starts,
		// so the new activity can look it up in the same map. A second call reuses the stored
		// instance.
		ConsultarEstatusEnvioEstadodeCuentaDelegate consultarEstatusEnvioEstadodeCuentaDelegate=(ConsultarEstatusEnvioEstadodeCuentaDelegate)getBaseDelegateForKey(6392075930232354965L);
		if(consultarEstatusEnvioEstadodeCuentaDelegate==null){
			consultarEstatusEnvioEstadodeCuentaDelegate=new ConsultarEstatusEnvioEstadodeCuentaDelegate();
			addDelegateToHashMap(6392075930232354965L,consultarEstatusEnvioEstadodeCuentaDelegate);
		}
		showViewController(ConsultarEstatusEnvioEstadodeCuentaViewController.class);

	}
}
