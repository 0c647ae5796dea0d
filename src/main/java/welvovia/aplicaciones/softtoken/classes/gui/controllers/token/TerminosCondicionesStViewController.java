/*
 * Shows the soft-token terms of use in a WebView inside a scaled layout, loading the HTML passed
 * in the "terminosDeUso" intent extra. showTerminosDeUso requests the terms from the server,
 * choosing the profile code from the session's client profile. Touches that land inside the
 * WebView stop the parent containers from intercepting them, so the WebView keeps its scrolling
 * gestures.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.Hashtable;

import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTerminosDeUsoData;
import welvovia.classes.gui.controllers.token.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;

public class TerminosCondicionesStViewController extends BaseViewController{

	/**
	 * Vista.
	 */
	private WebView wvTerminos = null;
	
	/**
	 * 
	 * Obtiene y muestra los termninos de uso
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, 6, R.layout.layout_softtoken_terminos_condiciones);
		// Makes this activity the shared app context, which showTerminosDeUso later passes to
		// Session.
		SuiteApp.appContext = this;
		parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		setTitle(R.string.cambioPerfil_titulost, R.drawable.icono_cambio_perfil, R.color.naranja);
		findViews();
		scaleToScreenSize();
		
		// getExtras() must be non-null; when the "terminosDeUso" extra is missing, the WebView is
		// left empty.
		String terminos = (String)getIntent().getExtras().get("terminosDeUso");
		
		if(null != terminos) {
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				wvTerminos.loadDataWithBaseURL(null, terminos, "text/html", "utf-8", null);
	    	} else {
	    		wvTerminos.loadDataWithBaseURL(null, terminos, "text/html", "utf-8", null);
	    	}
		}
		
	}
	
	/**
	 * Localiza los objetos de la vista
	 */
	private void findViews() 
	{
		wvTerminos = (WebView)findViewById(R.id.webViewTerminos);
	}
	
	/**
	 * 
	 * Escala los objetos de la vista
	 */
	private void scaleToScreenSize() 
	{
		GuiTools guiTools = GuiTools.getCurrent();
		
		guiTools.init(getWindowManager());

		guiTools.scale(findViewById(R.id.layoutBaseContainer));
		guiTools.scale(findViewById(R.id.lblTitulo), true);
		guiTools.scale(wvTerminos);
	}
	
	public void showTerminosDeUso(){
		Constants.Perfil currentPerfil = Session.getInstance(SuiteApp.appContext).getClientProfile();

		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		// Only the avanzado profile maps to "MF03"; every other profile sends "MF01".
		paramTable.put("perfilCliente",
				currentPerfil.equals(Constants.Perfil.avanzado) ? "MF03" : "MF01");



		// This activity is passed as the receiver of the network operation.
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(65, paramTable, true, new ConsultaTerminosDeUsoData(), this, true);

	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float eventX = ev.getX();
		float eventY = ev.getY();
		int[] coordinates = new int[2];

		// Obtenemos coordenadas reales del webview
		wvTerminos.getLocationOnScreen(coordinates);
		float posX = coordinates[0];
		float posY = coordinates[1];
		// The WebView's right and bottom edges are its on-screen position plus its measured width
		// and height.
		float right = posX + wvTerminos.getMeasuredWidth();
		float bottom = posY + wvTerminos.getMeasuredHeight();

		// Si el toque cae dentro del webview, el contenedor no intercepta el evento
		if (eventX >= posX && eventX <= right && eventY >= posY && eventY <= bottom) {
			wvTerminos.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {

	}
}
