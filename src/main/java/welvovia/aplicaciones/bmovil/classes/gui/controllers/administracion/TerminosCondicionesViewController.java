/*
 * Shows terms and conditions as HTML inside a WebView. The HTML comes from the "terminosDeUso"
 * intent extra when the intent has extras, else from the static value set through setTerminos, and
 * the title depends on the "numAsociado" extra. Touches that land on the web view stop the parent
 * from intercepting them so the web view scrolls its own content.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

/**
 * The ViewController that shows the terms and conditions for the user to agree. 
 */
public class TerminosCondicionesViewController extends BaseViewController {
	
	/**
	 * The web view that shows the terms and conditions.
	 */
	private WebView wvTerminos = null;

	/**
	 * Terminos is a String that stores the terms and conditions.
	 */
	private static String terminos;
	
	BmovilViewsController parentManager;
	
	/**
	 * The value is static, so it is shared across instances and kept until overwritten; onCreate
	 * overwrites it whenever the intent has extras, so extras without "terminosDeUso" set it to
	 * null and nothing is loaded.
	 */
	public static void setTerminos(String terminos) {
		TerminosCondicionesViewController.terminos = terminos;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 6, SuiteAppAdmonApi.getResourceId("layout_bmovil_terminos_y_condiciones_admon", "layout"));
		SuiteApp.appContext = this;
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		// Defaults to false when the intent has no extras or no "numAsociado" value.
		boolean numeroAsociado=getIntent().getExtras()!=null&&(Boolean)getIntent().getExtras().get("numAsociado")!=null?(Boolean)getIntent().getExtras().get("numAsociado"):false;
		
		if(numeroAsociado){
			// When numAsociado is true the "iconExtra" extra must be present, since it is unboxed
			// to int.
			int iconLauncher = (Integer)getIntent().getExtras().get("iconExtra");
			setTitle(R.string.bmovil_asociar_cuenta_telefono_alternative_title, iconLauncher);
		}else
			setTitle(R.string.terminos_condiciones_contrato, R.drawable.icono_contratacion);
		
		findViews();
		scaleToScreenSize();
		if (getIntent().getExtras() != null) {
			terminos = (String) getIntent().getExtras().get("terminosDeUso");	
		}
		

		// The HTML is loaded with no base URL as UTF-8 text/html; both SDK branches make the same
		// call.
		if (terminos != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				wvTerminos.loadDataWithBaseURL(null, terminos, "text/html", "utf-8", null);	
			} else {
				wvTerminos.loadDataWithBaseURL(null, terminos, "text/html", "utf-8", null);	
			}
		}
		
		parentManager=SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();

	}
	
	/**
	 * Finds the views of this view controller.
	 */
	private void findViews() {
		wvTerminos = (WebView)findViewById(SuiteAppAdmonApi.getResourceId("webViewTerminos", "id"));
	}

	/**
	 * Adjusts all the views to the screen size.
	 */
	private void scaleToScreenSize() {
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());

		guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("layoutBaseContainer", "id")));
		guiTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("lblTitulo", "id")), true);
		guiTools.scale(wvTerminos);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		SuiteApp.appContext=this;
		// The screen re-registers with the views controller as its current activity before
		// super.onResume.
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().setCurrentActivityApp(this);
		super.onResume();
	}
	
	/**
	 * Checks whether the touch point lies within the web view's on-screen rectangle, bounds
	 * inclusive; e.g. location (0, 200) and measured size 1080x1200 accept y from 200 to 1400. The
	 * event is always passed on afterward.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {		
		float x = event.getX();
		float y = event.getY();
		int[] location = new int[2];
	    this.wvTerminos.getLocationOnScreen(location);
	    float maxX = location[0] + wvTerminos.getMeasuredWidth();
	    float maxY = location[1] + wvTerminos.getMeasuredHeight();
		if (x >= location[0] && x <= maxX && y >= location[1] && y <= maxY) {
	    	this.wvTerminos.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(event);
	}
}
