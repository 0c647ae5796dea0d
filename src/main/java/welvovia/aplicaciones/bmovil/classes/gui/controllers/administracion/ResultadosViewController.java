/*
 * Builds the Android results screen shown after an operation in the administration module, filling
 * it from a ResultadosDelegate. onCreate takes the delegate registered under a fixed key in the
 * parent views controller, gives it a back reference to this screen, binds and scales the views,
 * asks the delegate for the list data and then fills the text panel. setListaDatos and
 * setListaClave are public entry points that append list views to their layout containers. The
 * options menu is shaped by a bitmask from the delegate, and its actions call the delegate and
 * trim the shared estados navigation list held by parentManager. Network responses are handed to
 * the delegate, re-read from the views controller when that controller holds one.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConsultarEstatusEnvioEstadodeCuentaDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ResultadosDelegate;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;
import welvovia.classes.gui.views.administracion.ListaSeleccionViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ResultadosViewController extends BaseViewController implements	View.OnClickListener {
	
	private TextView tituloResultados;
	private TextView textoResultados;
	private TextView lblAviso;
	private LinearLayout aviso;
	private TextView instruccionesResultados;
	private TextView titulotextoEspecialResultados;
	private TextView textoEspecialResultados;
	private ImageButton menuButton;
	private ImageButton compartirButton;
	private ResultadosDelegate resultadosDelegate;

	/**
	 * Assigned in configuraPantalla; onCreateOptionsMenu and onOptionsItemSelected read its
	 * estados list, so they rely on configuraPantalla having run during onCreate.
	 */
	public BmovilViewsController parentManager;
	
	private ConsultarEstatusEnvioEstadodeCuentaDelegate consultarEstatusEnvioEstadodeCuentaDelegate; 
	
	/**
	 * Builds a two-cell-per-row data list with one row per element of datos and appends it to the
	 * resultados_lista_datos container; an empty list gives zero rows.
	 */
	public void setListaDatos(ArrayList<Object> datos){
		
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		
		LinearLayout padre = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("resultados_lista_datos", "id"));
		guiTools.scalePaddings(findViewById(SuiteAppAdmonApi.getResourceId("resultados_lista_datos", "id")));
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The list is created against the shared parent views controller, so it is tied to the
		// same navigation state as this screen.
		ListaDatosViewController listaDatos =  new ListaDatosViewController(this, params,parentViewsController);
		
		cambiarColores(listaDatos);
		listaDatos.setNumeroCeldas(2);
		
		listaDatos.setLista(datos);
		listaDatos.setNumeroFilas(datos.size());
		listaDatos.showLista();
		padre.addView(listaDatos);
	}
	
	/**
	 * Builds a fixed, single-column list with no header, no filter and no selectable rows, wired
	 * to the results delegate, and appends it to the resultados_lista_clave container.
	 */
	public void setListaClave(ArrayList<Object> datos){
		LinearLayout padre = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("resultados_lista_clave", "id"));
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		
		guiTools.scalePaddings(findViewById(SuiteAppAdmonApi.getResourceId("resultados_lista_clave", "id")));
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ListaSeleccionViewController listaSeleccion =  new ListaSeleccionViewController(this, params,parentViewsController);
		
		listaSeleccion.setDelegate(resultadosDelegate);
		listaSeleccion.setFijarLista(true);
		listaSeleccion.setNumeroColumnas(1);
		listaSeleccion.setEncabezado(null);
		
		listaSeleccion.setLista(datos);
		// -1 is passed as the selected option, alongside setSeleccionable(false), so the table
		// loads with no row marked.
		listaSeleccion.setOpcionSeleccionada(-1);
		listaSeleccion.setSeleccionable(false);
		listaSeleccion.setAlturaFija(true);
		listaSeleccion.setNumeroFilas(datos.size());
		listaSeleccion.setExisteFiltro(false);
		
		// All settings above must be applied before cargarTabla, which builds the table from them.
		listaSeleccion.cargarTabla();
		
		padre.addView(listaSeleccion);
		// The container is made visible only once a list has been added to it.
		padre.setVisibility(View.VISIBLE);
	}
	
	
	
	private void cambiarColores(ListaDatosViewController listaDatos) {
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// The layout resource is looked up by name through SuiteAppAdmonApi rather than through R.
		super.onCreate(savedInstanceState, 6, SuiteAppAdmonApi.getResourceId("layout_bmovil_resultados_admon", "layout"));
		SuiteApp.appContext = this;
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		// The parent views controller must already hold a ResultadosDelegate under this key; it is
		// stored as this screen's delegate and read back as resultadosDelegate.
		setDelegate((ResultadosDelegate)getParentViewsController().getBaseDelegateForKey(2230676847176291007L));
		resultadosDelegate = (ResultadosDelegate)getDelegateApp();
		// The delegate keeps a reference to this screen.
		resultadosDelegate.setResultadosViewController(this);
		// findViews must run after the delegate is set, because it reads the operation header from
		// it, and before scaling and listeners, which use the fields it fills.
		findViews();
		scaleToScreenSize();
		
		// Listeners de botones.
		menuButton.setOnClickListener(this);
		
		compartirButton.setOnClickListener(this);
		
		setTitulo();
		
		// The delegate is asked for the list data before the text panel is filled;
		// configuraPantalla also sets parentManager, which the menu callbacks need.
		resultadosDelegate.consultaDatosLista();
		configuraPantalla();
		
		moverScroll();
	}
	
	/**
	 * Binds all widget fields and sets the notice panel visible only when the operation's header
	 * resource is the paperless confirmation title; configuraPantalla can show it later for other
	 * headers.
	 */
	private void findViews() {
		tituloResultados = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("resultado_titulo", "id"));
		textoResultados = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("resultado_texto", "id"));
		lblAviso = (TextView)findViewById(R.id.lblAviso);
		aviso = (LinearLayout)findViewById(R.id.seeAviso);
		instruccionesResultados = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("resultado_instrucciones", "id"));
		textoEspecialResultados = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("resultado_texto_especial", "id"));
		titulotextoEspecialResultados = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("resultado_titulo_texto_especial", "id"));
		menuButton = (ImageButton)findViewById(SuiteAppAdmonApi.getResourceId("resultados_menu_button", "id"));
		compartirButton = (ImageButton)findViewById(SuiteAppAdmonApi.getResourceId("resultados_compartir", "id"));
		
		if((resultadosDelegate.consultaOperationDelegate().getTextoEncabezado() == R.string.confirmacion_paperless_title)){
			aviso.setVisibility(View.VISIBLE);
		}else{
			aviso.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Text views are scaled with the true flag and the menu button without it; the share button is
	 * not scaled here.
	 */
	private void scaleToScreenSize() {
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		
		guiTools.scale(tituloResultados, true);
		guiTools.scale(textoResultados, true);
		guiTools.scale(instruccionesResultados, true);
		guiTools.scale(textoEspecialResultados, true);
		guiTools.scale(titulotextoEspecialResultados, true);
		guiTools.scale(menuButton);
	}
	
	public void setTitulo() {
		// Title text and header image both come from the delegate.
		super.setTitle(resultadosDelegate.getTextoEncabezado(), resultadosDelegate.getNombreImagenEncabezado());	
	}
	
	/**
	 * Fills the central panel: each of the five texts from the delegate hides its view when empty
	 * or is shown otherwise, then header-specific adjustments are made by comparing the header
	 * resource's text. For example, titulo "" with texto "Listo" hides the title view and shows
	 * "Listo".
	 */
	public void configuraPantalla() {
		// Poner datos en el panel central
		String tituloTextoEspecial = "";
		String textoAyudaResultados = "";
		// Each text is compared with equals, so the delegate getters must return non-null strings.
		String textoTituloResultado = resultadosDelegate.getTextoTituloResultado();
		String textoPantallaResultados = resultadosDelegate.getTextoPantallaResultados();
		textoAyudaResultados = resultadosDelegate.getTextoAyudaResultados();
		tituloTextoEspecial = resultadosDelegate.getTituloTextoEspecialResultados();
		final String textoEspecial = resultadosDelegate.getTextoEspecialResultados();

		if (textoTituloResultado.equals("")) {
			tituloResultados.setVisibility(View.GONE);
		} else {
			tituloResultados.setText(textoTituloResultado);
			// The title colour is a colour resource id supplied by the delegate.
			tituloResultados.setTextColor(this.getResources().getColor(resultadosDelegate.getColorTituloResultado()));
		}
		
		if (textoPantallaResultados.equals("")) {
			textoResultados.setVisibility(View.GONE);
		} else {
			textoResultados.setText(textoPantallaResultados);
		}
		
		if (textoAyudaResultados.equals("")) {
			instruccionesResultados.setVisibility(View.GONE);
		} else {
			instruccionesResultados.setText(textoAyudaResultados);
		}
		
		if (tituloTextoEspecial.equals("")) {
			titulotextoEspecialResultados.setVisibility(View.GONE);
		} else {
			titulotextoEspecialResultados.setText(tituloTextoEspecial);
		}
		
		if (textoEspecial.equals("")) {
			textoEspecialResultados.setVisibility(View.GONE);
		} else {
			textoEspecialResultados.setText(textoEspecial);
		}
		// When the help text is empty the share button becomes INVISIBLE, which keeps its layout
		// space but makes the options menu unreachable from it.
		if(instruccionesResultados.getText().toString().equals("")){
			compartirButton.setVisibility(View.INVISIBLE);
		}	
		
		// Read by the options menu callbacks for its estados list.
		parentManager=SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		

		if(textoTituloResultado != getString(R.string.bmovil_consultar_dineromovil_detalles_datos_operacion_cancelada)
			&& textoTituloResultado != getString(R.string.transferir_detalle_operacion_exitosaTitle)){
			
			LinearLayout aviso = (LinearLayout)findViewById(R.id.seeAviso);
		}
		
		// The header resource id is resolved to text and compared with equals; for the
		// statement-list title the notice is shown.
		if((getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				.equals(getString( R.string.consultar_estados_de_cuenta_title ))) ){
			aviso.setVisibility(View.VISIBLE);
		}
		
		// Status-of-statement-sending result: hides the special text, colours the title green,
		// shows the notice with its own label and adds the accounts table.
		if((getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				.equals(getString( R.string.bmovil_Consultar_Estatus_EnvioEC_title ))) ){
						
			textoEspecialResultados.setVisibility(View.GONE);
			tituloResultados.setTextColor(getResources().getColor(R.color.paperles_verde));
			aviso.setVisibility(View.VISIBLE);
			lblAviso.setText(R.string.bmovil_Consultar_Estatus_EnvioEC_lblAviso);	
			
			mostrarCuentasResult();
		}
		
		// Paperless confirmation: hides the special text, sets the notice label and sets the title
		// again, this time with the delegate's title colour, over the one set in onCreate.
		if((getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				.equals(getString( R.string.confirmacion_paperless_title ))) ){	
			textoEspecialResultados.setVisibility(View.GONE);
			lblAviso.setText(R.string.resultado_texto_especial);	
			super.setTitle(resultadosDelegate.getTextoEncabezado(), resultadosDelegate.getNombreImagenEncabezado(), resultadosDelegate.getColorTituloResultado());
		}
		

		// When there is a special text and help text but no special title, the special text
		// becomes dark grey at 14dip and the help text light grey at 12dip; e.g. texto "A", titulo
		// "", ayuda "B" takes this path.
		if(!textoEspecial.equals("") && tituloTextoEspecial.equals("") && !textoAyudaResultados.equals("")) {
			SpannableString ssa = new SpannableString(textoEspecial);
			// The span covers the whole string, from index 0 to its length.
			ssa.setSpan(new ForegroundColorSpan(Color.rgb(77, 77, 77)), 0, textoEspecial.length(), 0);
			textoEspecialResultados.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textoEspecialResultados.setText(ssa);
			
			SpannableString ssb = new SpannableString(textoAyudaResultados);
			ssb.setSpan(new ForegroundColorSpan(Color.rgb(176, 176, 176)), 0, textoAyudaResultados.length(), 0);
			instruccionesResultados.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			instruccionesResultados.setText(ssb);
			
			titulotextoEspecialResultados.setVisibility(View.GONE);
		}

	}

	
	/**
	 * Creates a new ConsultarEstatusEnvioEstadodeCuentaDelegate on each call and shows its
	 * getDatosResult rows in a two-column, non-clickable, non-selectable table without marquee.
	 */
	private void mostrarCuentasResult() {
		consultarEstatusEnvioEstadodeCuentaDelegate = new ConsultarEstatusEnvioEstadodeCuentaDelegate();
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		
		guiTools.scalePaddings(findViewById(R.id.resultados_lista_cuentas));
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ListaSeleccionViewController listaCuentas =  new ListaSeleccionViewController(this, params,parentViewsController);
		ArrayList<Object> temp = consultarEstatusEnvioEstadodeCuentaDelegate.getDatosResult();
		
		
		ArrayList<Object> encabezado = new ArrayList<Object>();
		
		// The header list holds four entries: null, the account label, the sending label and null.
		encabezado.add(null);
		encabezado.add(getString(R.string.bmovil_Consultar_Estatus_EnvioEC_Cuenta));
		encabezado.add(getString(R.string.bmovil_Consultar_Estatus_EnvioEC_Envio));
		encabezado.add (null);
		
		listaCuentas.setEncabezado(encabezado);
		listaCuentas.setNumeroColumnas(2);
		listaCuentas.setEcFlag(true);
		listaCuentas.setLista(temp);
		listaCuentas.setOpcionSeleccionada(-1);
		listaCuentas.setSeleccionable(false);
		listaCuentas.setAlturaFija(true);
		// One row per result element; an empty result gives an empty table under the header.
		listaCuentas.setNumeroFilas(temp.size());
		listaCuentas.setExisteFiltro(false);
		listaCuentas.setClickable(false);
		listaCuentas.setMarqueeEnabled(false);
		
		listaCuentas.cargarTabla();
		
		LinearLayout padre = (LinearLayout)findViewById(R.id.resultados_lista_cuentas);
		padre.addView(listaCuentas);
		padre.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The menu button acts only while the parent is not changing activity, so taps during a
	 * transition are ignored; the share button opens the options menu.
	 */
	@Override
	public void onClick(View v) {
	
		if (v == menuButton && !parentViewsController.isActivityChanging()){
			botonMenuClick();
		}
		
		else if (v == compartirButton){
			openOptionsMenu();
		}
	}
	
	/**
	 * Signals the menu touch, drops the delegates stored under these two keys from the parent's
	 * map, then shows the main menu.
	 */
	public void botonMenuClick() {
		((BmovilViewsController)parentViewsController).touchMenu();
		parentViewsController.removeDelegateFromHashMap(2230676847176291007L);
		parentViewsController.removeDelegateFromHashMap(2230676847176255935L);
		((BmovilViewsController)parentViewsController).showMenuPrincipal(true);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item calls its delegate action and returns true. For SMS, email and
		// frequent, when the last estados entry is the "resul" literal, that entry and the one
		// below it are removed; e.g. [..., "x", "resul"] becomes [...].
		int itemId = item.getItemId();
		if(itemId == R.id.save_menu_sms_button) {
			resultadosDelegate.enviaSMS();
			// estados must be non-empty here, since its last index is read.
			int lastvistaEstados = parentManager.estados.size()-1;
			if (parentManager.estados.get(lastvistaEstados) == "resul") {
				parentManager.estados .remove(lastvistaEstados);
				parentManager.estados .remove(parentManager .estados.size()-1);
			}
			
			if((getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_miscuentas)) || 
				(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_otrascuentasbbva)) ||
				(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_cuentaexpress)) ||
				(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_otrosbancos)))  {
				
				
				
				} else
				{
					if(!(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
							== getString(R.string.opcionesTransfer_menu_dineromovil)))  {

					
					}
				}
			return true;
		} else if (itemId == R.id.save_menu_email_button) {
			resultadosDelegate.enviaEmail();	
			int lastvistaEstados = parentManager.estados.size()-1;
			if (parentManager.estados.get(lastvistaEstados) == "resul") {
				parentManager.estados .remove(lastvistaEstados);
				parentManager.estados .remove(parentManager .estados.size()-1);
			}
			
			if((getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_miscuentas)) || 
				(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_otrascuentasbbva)) ||
				(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_cuentaexpress)) ||
				(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
				== getString(R.string.opcionesTransfer_menu_otrosbancos)))  {
				
				
				
				} else
				{
					if(!(getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()) 
							== getString(R.string.opcionesTransfer_menu_dineromovil)))  {
						
					
					}
				}
			return true;
		} else if (itemId == R.id.save_menu_pdf_button) {
			// Saving as PDF leaves the estados list unchanged.
			resultadosDelegate.guardaPDF();	
		
			return true;
		} else if (itemId == R.id.save_menu_frecuente_button) {
			resultadosDelegate.guardaFrecuente();	
			int lastvistaEstados = parentManager.estados.size()-1;
			if (parentManager.estados.get(lastvistaEstados) == "resul") {
				parentManager.estados .remove(lastvistaEstados);
				parentManager.estados .remove(parentManager .estados.size()-1);
			}
			return true;
		} else if (itemId == R.id.save_menu_borrar_button) {
			// Deleting leaves the estados list unchanged.
			resultadosDelegate.borraRapido();	
			return true;
		}
		
		// Unhandled items return false so Android continues its normal menu processing.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		if((getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()).equals(getString(R.string.bmovil_Consultar_Estatus_EnvioEC_title))) || (getString(resultadosDelegate.consultaOperationDelegate().getTextoEncabezado()).equals(getString(R.string.confirmacion_paperless_title))))
		{
			// For the status-of-sending and paperless confirmation headers no menu is created;
			// returning false keeps it from showing.
			return false;
		}else{		
			// After inflating, the estados list is trimmed: a trailing "opciones" is removed,
			// otherwise when the second-to-last entry is "sms", "correo" or "alta frecuentes" both
			// it and the last entry are removed, so estados must hold at least two entries.
			getMenuInflater().inflate(SuiteAppAdmonApi.getResourceId("menu_bmovil_resultados", "menu"), menu);
			int lastvistaEstados = parentManager.estados.size()-1;
			int ultimaVista = parentManager.estados.size()-2;
		if (parentManager.estados.get(lastvistaEstados) == "opciones") {
			parentManager.estados .remove(lastvistaEstados);
		} else if (parentManager.estados.get(ultimaVista) == "sms" || parentManager.estados.get(ultimaVista) == "correo" || parentManager.estados.get(ultimaVista) == "alta frecuentes") {
			parentManager.estados .remove(ultimaVista);
			parentManager.estados .remove(parentManager.estados.size()-1);
		}
		return true;
	}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Item visibility comes from the delegate's bitmask: bit 2 SMS, bit 4 email, bit 16
		// frequent (only while getFrecOpOK is false), bit 64 delete; an item whose bit is clear is
		// removed.
		int opcionesMenuResultados = resultadosDelegate.getOpcionesMenuResultados();
		boolean resultado = false;
				
		if ((opcionesMenuResultados & 2) != 2) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_sms_button", "id"));
		} else {
			resultado = true;
		}

		if ((opcionesMenuResultados & 4) != 4) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_email_button", "id"));
		} else {
			resultado = true;
		}
		
		if ((opcionesMenuResultados & 8) != 8) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_pdf_button", "id"));
		} else {
			// The PDF item is removed whether or not bit 8 is set, and the same holds for the
			// rapida item.
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_pdf_button", "id"));
		}

		if ((resultadosDelegate.getFrecOpOK() == false) && ((opcionesMenuResultados & 0x10) == 16)) {
			resultado = true;
		} else {
			menu.removeItem(R.id.save_menu_frecuente_button);
		}

		//cuentas rapidas
		if ((opcionesMenuResultados & 0x20) != 32) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_rapida_button", "id"));
		} else {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_rapida_button", "id"));
		} 
		if ((opcionesMenuResultados & 0x40) != 64) {
			menu.removeItem(SuiteAppAdmonApi.getResourceId("save_menu_borrar_button", "id"));
		} else {
			resultado = true;
		}

		// True only if at least one kept item remains; e.g. mask 6 keeps SMS and email and returns
		// true, while mask 8 removes every item and returns false.
		return resultado;
	}
	



	/**
	 * Creates a receiver that maps the SMS send result code to a message, hides the activity
	 * indicator and shows the message as a short toast.
	 */
	public BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String message;

				switch (getResultCode()) {
					case Activity.RESULT_OK:
						message = getString(R.string.sms_success);
						break;
					case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:
						message = getString(R.string.sms_error_nullPdu);
						break;
					case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:
						message = getString(R.string.sms_error_radioOff);
						break;
					case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:
						message = getString(R.string.sms_error_noService);
						break;
					case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// Generic failure and any unlisted code share the generic error message.
					default:
						message = getString(R.string.sms_error);
						break;
				}
				ocultaIndicadorActividad();
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext=this;
		// When the parent consumes pending restart actions, this screen is not registered as the
		// current activity.
		if(parentViewsController.consumeAccionesDeReinicio()){
			return;
		}
		parentViewsController.setCurrentActivityApp(this);
	}
	
	@Override
	protected void onPause() {
		// The delegate's SMS receiver is unregistered and cleared so a later pause does not
		// unregister it a second time, which Android rejects with an exception.
		if(resultadosDelegate.getmBroadcastReceiver() != null)
		{
			unregisterReceiver(resultadosDelegate.getmBroadcastReceiver());
			resultadosDelegate.setmBroadcastReceiver(null);
		}
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}
	
	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {	
			
		// The delegate is re-read from the views controller under the same key when present;
		// otherwise the existing field is kept.
		if ( SuiteAppAdmonApi.getInstance().getBmovilApplication().getViewsController().getBaseDelegateForKey(2230676847176291007L)!=null)
			resultadosDelegate = (ResultadosDelegate)SuiteAppAdmonApi.getInstance().getBmovilApplication().getViewsController().getBaseDelegateForKey(2230676847176291007L);
		
		resultadosDelegate.analyzeResponse(operationId, response);
	}

	/**
	 * Back navigation through goBack does nothing on this screen.
	 */
	@Override
	public void goBack() {
		
	}
}
