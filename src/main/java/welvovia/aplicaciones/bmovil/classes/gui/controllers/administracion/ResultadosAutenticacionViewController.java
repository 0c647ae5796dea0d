/*
 * Shows the result screen that follows an authenticated operation. Nearly all of its content comes
 * from a ResultadosAutenticacionDelegate that the shared BmovilViewsController holds. onCreate
 * fetches that delegate and links it back to this activity. It then finds and scales the views,
 * sets the title, asks the delegate for the data list and fills the texts. The options menu keeps
 * only the entries whose bits the delegate enables, and it passes each choice back to the
 * delegate. The sms, email, frequent and menu-creation paths also trim the controller's estados
 * navigation list. An SMS-result receiver is built here, kept by the delegate and unregistered in
 * onPause.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MantenimientoAlertasDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ResultadosAutenticacionDelegate;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

public class ResultadosAutenticacionViewController extends
		BaseViewController  implements OnClickListener {

	
	/**
	 * Assigned once in onCreate and used by every other method, so those methods must not run
	 * before onCreate has finished.
	 */
	private ResultadosAutenticacionDelegate resultadosAutenticacionDelegate;
	private TextView tituloResultados;
	private TextView textoResultados;
	private TextView instruccionesResultados;
	private TextView textoEspecialResultados;
	private ImageButton compartirButton;
	private ImageButton menuButton;
	/**
	 * Holds the same controller that is passed to setParentViewsController, but typed as
	 * BmovilViewsController so that its estados list can be reached directly.
	 */
	private BmovilViewsController parentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is looked up by name at runtime through SuiteAppAdmonApi rather than through
		// a compiled R constant.
		super.onCreate(savedInstanceState, 6, SuiteAppAdmonApi.getResourceId("layout_bmovil_resultados_admon", "layout"));
		SuiteApp.appContext=this;
		parentManager = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		// The delegate is taken from the parent controller by a fixed key and cast, so a delegate
		// of any other type under that key fails here with ClassCastException.
		setDelegate((ResultadosAutenticacionDelegate)getParentViewsController().getBaseDelegateForKey(2230676847176258219L));
		resultadosAutenticacionDelegate = (ResultadosAutenticacionDelegate)getDelegateApp();
		// This back-reference lets the delegate call into this activity.
		resultadosAutenticacionDelegate.setResultadosViewController(this);
		
		// This must run before scaleToScreenSize, setOnClickListener and configuraPantalla,
		// because all three use the view fields it fills and would otherwise hit null.
		findViews();
		scaleToScreenSize();
		
		menuButton.setOnClickListener(this);
		
		setTitulo();
		
		// The data list is requested before configuraPantalla reads the delegate's result texts.
		resultadosAutenticacionDelegate.consultaDatosLista();

		configuraPantalla();
		moverScroll();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SuiteApp.appContext=this;
		// For operations other than alert maintenance, pending restart actions are consumed first.
		// If that call returns true, onResume returns early and this activity is not set as the
		// current one.
		if(!(resultadosAutenticacionDelegate.getOperationDelegate() instanceof MantenimientoAlertasDelegate)){
			if(parentViewsController.consumeAccionesDeReinicio()){
				return;
				}
		}

		parentViewsController.setCurrentActivityApp(this);
	}
	
	@Override
	protected void onPause() {
		// The receiver is unregistered and cleared on the delegate so that a later onPause does
		// not unregister it again; Android throws IllegalArgumentException for a receiver that is
		// not registered.
		if(resultadosAutenticacionDelegate.getmBroadcastReceiver()!=null) {
			unregisterReceiver(resultadosAutenticacionDelegate.getmBroadcastReceiver());
			resultadosAutenticacionDelegate.setmBroadcastReceiver(null);
		}
		super.onPause();
		
		parentViewsController.consumeAccionesDePausa();
		
		}
	
	@Override
	/** inflate menu */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(SuiteAppAdmonApi.getResourceId("menu_bmovil_resultados", "menu"), menu);
		
		
		// Trims the navigation stack. If the last entry is "opciones", only that entry is removed.
		// Otherwise, if the entry below it is "sms", "correo" or "alta frecuentes", both are
		// removed. For example, ["a","b","sms","resul"] becomes ["a","b"]. When the last entry is
		// not "opciones", at least two entries must exist, or get(before) is called with -1.
		int currentPantalla = parentManager.estados.size() - 1;
		int before = parentManager.estados.size() - 2;
		String pantallaActual =parentManager.estados.get(currentPantalla);
		if(pantallaActual == "opciones")
		{
			parentManager.estados.remove(currentPantalla);
		}
		else
		if(parentManager.estados.get(before)=="sms" ||parentManager.estados.get(before)=="correo" || parentManager.estados.get(before)=="alta frecuentes" )	
		{
			parentManager.estados.remove(before);
			parentManager.estados.remove(parentManager.estados.size()-1);
		}
		
		return true;
		
	}	
	
	@Override
	/** keep only the menu options enabled by the delegate */
	public boolean onPrepareOptionsMenu(Menu menu) {
				
		// Starts false, so the method returns true only when at least one of the checked bits is
		// set; a false return tells Android not to show the menu.
		boolean showMenu = false;
		// Each bit keeps one item: 2 sms, 4 email, 8 pdf, 16 frecuente, 32 rapida, 64 borrar. For
		// example, buttons = 10 (2|8) keeps sms and pdf, removes the other four and returns true,
		// while 0 removes all six and returns false.
		int buttons = resultadosAutenticacionDelegate.getOpcionesMenuResultados();
		if ((buttons & 2) != 2) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_sms_button", "id"));
		} else {
			showMenu = true;
		}
		if ((buttons & 4) != 4) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_email_button", "id"));
		} else {
			showMenu = true;
		}
		if ((buttons & 8) != 8) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_pdf_button", "id"));
		} else {
			showMenu = true;
		}
		if ((buttons & 16) != 16) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_frecuente_button", "id"));
		} else {
			showMenu = true;
		}
		if ((buttons & 32) != 32) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_rapida_button", "id"));
		} else {
			showMenu = true;
		}
		if ((buttons & 64) != 64) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_borrar_button", "id"));
		} else {
			showMenu = true;
		}
		
		return showMenu;
	}
	

	@Override
	/** define behavior of buttons */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.save_menu_sms_button) {
			resultadosAutenticacionDelegate.enviaSMS();
			// After the SMS is sent, a trailing "resul" entry is removed together with the entry
			// beneath it, which leaves the stack two entries shorter.
			int currentPantalla = parentManager.estados.size() - 1;
			if(parentManager.estados.get(currentPantalla)=="resul"){
				parentManager.estados.remove(currentPantalla);
				parentManager.estados.remove(parentManager.estados.size()-1);
			}
			if( getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_miscuentas)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_otrascuentasbbva)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_cuentaexpress)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_otrosbancos)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_dineromovil)){
			
			}
			return true;
		}
		if (itemId == R.id.save_menu_email_button) {
			resultadosAutenticacionDelegate.enviaEmail();
			
			// The email path trims estados in the same way as the SMS path.
			int currentPantalla = parentManager.estados.size() - 1;
			if(parentManager.estados.get(currentPantalla)=="resul"){
				parentManager.estados.remove(currentPantalla);
				parentManager.estados.remove(parentManager.estados.size() - 1);
			}

			if( getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_miscuentas)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_otrascuentasbbva)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_cuentaexpress)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_otrosbancos)
				&& getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())!= getString(R.string.opcionesTransfer_menu_dineromovil)){
			
			}
						
			return true;
		}
		if (itemId == R.id.save_menu_pdf_button) {
			// Unlike sms, email and frecuente, the pdf and borrar actions leave estados untouched.
			resultadosAutenticacionDelegate.guardaPDF();
			return true;
		}
		if (itemId == R.id.save_menu_frecuente_button) {
			resultadosAutenticacionDelegate.guardaFrecuente();
			// The frequent-save path trims estados in the same way as the SMS path.
			int currentPantalla = parentManager.estados.size() - 1;
			if(parentManager.estados.get(currentPantalla)=="resul"){
				parentManager.estados.remove(currentPantalla);
				parentManager.estados.remove(parentManager.estados.size()-1);
			}
			
			return true;
		}
		if (itemId == R.id.save_menu_borrar_button) {
			resultadosAutenticacionDelegate.borraRapido();
			return true;		
		}
		// Returning false leaves unhandled items to the default menu handling.
		return false;
	}	
	@Override
	public void goBack() {
		// The base goBack runs only while the delegate reports a transfer operation in progress;
		// otherwise the call does nothing.
		if (resultadosAutenticacionDelegate.isOperacionTransferirEnCurso()) {
			super.goBack();
		}
	}
	
	public void setTitulo() {
        // Both the title text and the header image come from the delegate.
        super.setTitle(resultadosAutenticacionDelegate.getTextoEncabezado(),
                resultadosAutenticacionDelegate.getNombreImagenEncabezado());
	}
	
	public ResultadosAutenticacionDelegate getResultadosAutenticacionDelegate() {
		return resultadosAutenticacionDelegate;
	}

	/**
	 * Builds a two-column list with one row per element and appends it to the container. Each call
	 * adds one more list view rather than replacing the old one, and an empty list gives zero
	 * rows.
	 */
	public void setListaDatos(ArrayList<Object> lista) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ListaDatosViewController listaDatosView = new ListaDatosViewController(
				this, params, parentViewsController);
		listaDatosView.setNumeroCeldas(2);
		listaDatosView.setLista(lista);
		listaDatosView.setNumeroFilas(lista.size());
		listaDatosView.showLista();
		LinearLayout layoutListaDatos = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("resultados_lista_datos", "id"));
		layoutListaDatos.addView(listaDatosView);
	}
	
	/**
	 * Each of the four texts is hidden with GONE when the delegate returns an empty string. A null
	 * from any of these getters would throw at its equals call.
	 */
	public void configuraPantalla() {
		String textoTituloResultado = resultadosAutenticacionDelegate.getTextoTituloResultado();
		String textoPantallaResultados = resultadosAutenticacionDelegate.getTextoPantallaResultados();
		String textoAyudaResultados = resultadosAutenticacionDelegate.getTextoAyudaResultados();
		String textoEspecialResultados = resultadosAutenticacionDelegate.getTextoEspecialResultados();
		
		if(textoTituloResultado.equals(""))
			tituloResultados.setVisibility(View.GONE);
		else {
			tituloResultados.setText(textoTituloResultado);
			// The delegate supplies a color resource id, which is resolved through getResources.
			tituloResultados.setTextColor(getResources().getColor(resultadosAutenticacionDelegate.getColorTituloResultado()));
		}
		
		if(textoPantallaResultados.equals(""))
			textoResultados.setVisibility(View.GONE);
		else
			textoResultados.setText(textoPantallaResultados);
		
		if(textoAyudaResultados.equals(""))
			instruccionesResultados.setVisibility(View.GONE);
		else
			instruccionesResultados.setText(textoAyudaResultados);
		
		if(textoEspecialResultados.equals(""))
			this.textoEspecialResultados.setVisibility(View.GONE);
		else
			this.textoEspecialResultados.setText(textoEspecialResultados);
		
		// The share button follows the help text, not its own content. It is made INVISIBLE, so it
		// keeps its space in the layout, whenever the help text is empty.
		if(textoAyudaResultados.equals("")) {
			compartirButton.setVisibility(View.INVISIBLE);
		}
		
		menuButton.setBackgroundResource(resultadosAutenticacionDelegate.getImagenBotonResultados());
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the controller reports that an activity change is under way, so
		// the button action cannot fire during a transition.
		if(v == menuButton && !parentViewsController.isActivityChanging()) {
			// The delegate handles the action first, and then touchMenu runs on the controller.
			// The cast there requires the parent to be a BmovilViewsController.
			resultadosAutenticacionDelegate.accionBotonResultados();
			
			//Comprobación del nombre de la pantalla para el tag
			Map<String,String> paramTable = new HashMap<String, String>();
			
			if(getString(resultadosAutenticacionDelegate.consultaOperationDelegate().getTextoEncabezado())==getString(R.string.bmovil_cambio_telefono_title)){
				paramTable.put("evento_salir", "event23");
			}
			
			
			((BmovilViewsController)parentViewsController).touchMenu();
		}
	}
	/**
	 * The returned receiver is not registered here. The delegate keeps it, and onPause unregisters
	 * it when it is still set.
	 */
	public BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String message;
				// getResultCode gives the code set by the sender of the SMS broadcast. RESULT_OK
				// means the message was sent, three SmsManager errors get their own message, and
				// any other code gets the generic error text.
				int resultCode = getResultCode();
        		switch (resultCode)
        		{
        		case Activity.RESULT_OK:
        			message = getString(R.string.sms_success);
        			break;
    
        		case SmsManager.RESULT_ERROR_RADIO_OFF:
        			message = getString(R.string.sms_error_radioOff);
        			break;
    
        		case SmsManager.RESULT_ERROR_NULL_PDU:
        			message = getString(R.string.sms_error_nullPdu);
        			break;
    
        		case SmsManager.RESULT_ERROR_NO_SERVICE:
        			message = getString(R.string.sms_error_noService);
        			break;
    
        		default:
        			message = getString(R.string.sms_error);
        			break;
        		}
        		// The activity indicator is hidden before the toast, whatever the outcome.
        		ocultaIndicadorActividad();
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	private void findViews() {
		// Every view id is resolved by name at runtime, the same way as the layout.
		tituloResultados = (TextView) findViewById(SuiteAppAdmonApi.getResourceId("resultado_titulo", "id"));
		textoResultados = (TextView) findViewById(SuiteAppAdmonApi.getResourceId("resultado_texto", "id"));
		instruccionesResultados = (TextView) findViewById(SuiteAppAdmonApi.getResourceId("resultado_instrucciones", "id"));
		textoEspecialResultados = (TextView) findViewById(SuiteAppAdmonApi.getResourceId("resultado_texto_especial", "id"));
		menuButton = (ImageButton) findViewById(SuiteAppAdmonApi.getResourceId("resultados_menu_button", "id"));
		compartirButton = (ImageButton) findViewById(SuiteAppAdmonApi.getResourceId("resultados_compartir", "id"));
	}
	
	private void scaleToScreenSize() {
		GuiTools guiTools = GuiTools.getCurrent();
		// GuiTools must be initialized with this window's manager before any scale call. The text
		// views use the two-argument scale, and the menu button uses the one-argument form.
		guiTools.init(getWindowManager());
		
		guiTools.scale(tituloResultados, true);
		guiTools.scale(textoResultados, true);
		guiTools.scale(instruccionesResultados, true);
		guiTools.scale(textoEspecialResultados, true);
		guiTools.scale(menuButton);
	}
}
