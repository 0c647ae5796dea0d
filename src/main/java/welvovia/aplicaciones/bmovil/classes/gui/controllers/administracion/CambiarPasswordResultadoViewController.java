/*
 * Shows the outcome of a password change: a title, a one-row table with the operation folio, and a
 * result message, all supplied by CambiarPasswordDelegate. onCreate fetches the delegate stored
 * under a fixed key, registers itself with it, binds and scales the views and fills them;
 * onDestroy removes that same entry. goBack only logs, so leaving goes through the menu button,
 * which either finishes the whole task or returns to the banking menu.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambiarPasswordDelegate;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;

public class CambiarPasswordResultadoViewController extends BaseViewController  implements View.OnClickListener {
	ImageButton botonMenu;
	CambiarPasswordDelegate cambiarPasswordDelegate;
	TextView operacionExitosa;
	TextView msgResultadoLabel;
	LinearLayout layoutFolio;
	ListaDatosViewController folioOperacion;
	private BmovilViewsController parentManager;
	ImageView imgAyudatipo;
	TextView txtvBenefits2;
	LinearLayout layoutAviso;
	TextView txtvDescription1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The layout id is resolved by name at runtime instead of through R.layout.
		super.onCreate(savedInstanceState,6,getResources().getIdentifier("layout_bmovil_cambiar_password_resultado_admon", "layout", getPackageName()));
		SuiteApp.appContext = this;
		setTitle(R.string.administrar_menu_cambiar_contrasena_titulo, R.drawable.bmovil_cambiar_password_icono);
		parentManager = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		// Clears the password campaign flag once the result screen is reached.
		SuiteAppAdmonApi.isPasswordCampaign = false;
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		// Uses the same key that onDestroy removes; the delegate must already be stored there, and
		// registering this screen with it lets it read and fill the result.
		setDelegate((CambiarPasswordDelegate)parentViewsController.getBaseDelegateForKey(2221458541688981937L));
		cambiarPasswordDelegate = (CambiarPasswordDelegate)getDelegateApp();
		cambiarPasswordDelegate.setCambiarPasswordResultadoViewController(this);
		operacionExitosa = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("cambiar_password_resultado_operacion_exitosa_label", "id"));
		layoutFolio = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("cambiar_password_resultado_folio_op_layout", "id"));
		msgResultadoLabel = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("cambiar_password_resultado_mensaje_label", "id"));
		botonMenu = (ImageButton)findViewById(SuiteAppAdmonApi.getResourceId("cambio_contrasena_resultado_boton_menu", "id"));
		imgAyudatipo = (ImageView)findViewById(R.id.imgAyudatipo);
		txtvBenefits2 = (TextView)findViewById(R.id.txtvBenefits2);
		layoutAviso = (LinearLayout)findViewById(R.id.layoutAviso);
		txtvDescription1 = (TextView)findViewById(R.id.txtvDescription1);
		botonMenu.setOnClickListener(this);
		configurarPantalla();
		muestraResultado();
	}
	private void configurarPantalla(){
		GuiTools gTools = GuiTools.getCurrent();
		gTools.init(getWindowManager());
		
		gTools.scale(msgResultadoLabel, true);
		gTools.scale(operacionExitosa, true);
		gTools.scale(txtvBenefits2, true);
		gTools.scale(txtvDescription1, true);
		gTools.scale(botonMenu);
	}
	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		// Pending restart actions end the resume early, before this screen is marked as current.
		if(parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		getParentViewsController().setCurrentActivityApp(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Lets the parent controller run its pause handling each time the screen leaves the
		// foreground.
		parentViewsController.consumeAccionesDePausa();
	}
		
	@Override
	public void goBack() {
		if(Server.ALLOW_LOG) Log.d(this.getLocalClassName(), "goBack disable");
	}
	@Override
	protected void onDestroy() {
		// Releases the delegate entry stored under the key used in onCreate, before the base class
		// tears the activity down.
		parentViewsController.removeDelegateFromHashMap(2221458541688981937L);
		super.onDestroy();
	}
	
	//inicia controller de bmovil -si vamos al menu-
	@Override
	public void onClick(View v) {
		if (v.equals(botonMenu)) {
			botonMenuClick();
		}
	}
	void muestraResultado() {
		operacionExitosa.setText(cambiarPasswordDelegate.getTituloResultado());
		// Each row is a list of two strings, label then folio, matching setNumeroCeldas(2); here
		// there is exactly one row.
		ArrayList<Object> lista = new ArrayList<Object>();
		ArrayList<String> registro = new ArrayList<String>();
		registro.add(getString(R.string.administrar_cambiarpassword_folioOperacionLabel));
		registro.add(cambiarPasswordDelegate.getFolioOperacion());
		lista.add(registro);
		GuiTools gTools = GuiTools.getCurrent();
	    gTools.init(getWindowManager());
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The null check keeps repeated calls from adding a second table to layoutFolio.
	    if (folioOperacion == null) {
	    	folioOperacion = new ListaDatosViewController(this, params, parentViewsController);
	    	folioOperacion.setNumeroCeldas(2);
	    	folioOperacion.setLista(lista);
	    	folioOperacion.setNumeroFilas(lista.size());
	    	folioOperacion.showLista();
	    	layoutFolio.addView(folioOperacion);
	    }
	    msgResultadoLabel.setText(cambiarPasswordDelegate.getMensajeResultado());

		Session session = Session.getInstance(this);
		// When both SSO flags are "true", a fixed confirmation text replaces the delegate's
		// message.
		if(session.getSSO().equals("true") && session.getSSO2().equals("true")){
			msgResultadoLabel.setText("Has cambiado la contraseña de forma correcta. Esta es información confidencial, personal e intransferible.");
		}

	    // A campaign value of "1" reveals the notice, then it resets to "0" so later results keep
	    // it hidden.
	    if (SuiteAppAdmonApi.campaignSSO.equals("1")) {
			layoutAviso.setVisibility(View.VISIBLE);
			txtvDescription1.setVisibility(View.VISIBLE);
			SuiteAppAdmonApi.campaignSSO = "0";
		}
	}
	
	void botonMenuClick(){ 
		// With oppOrigen set, the flag is reset and every activity in this task is finished;
		// otherwise the menu is touched and the delegate shows the menu.
		if(SuiteAppCRApi.oppOrigen){
			SuiteAppCRApi.oppOrigen = false;
			ActivityCompat.finishAffinity(this);
			finish();
		}else{
			((BmovilViewsController)parentViewsController).touchMenu();
			cambiarPasswordDelegate.showMenu();
		}
	}
}
