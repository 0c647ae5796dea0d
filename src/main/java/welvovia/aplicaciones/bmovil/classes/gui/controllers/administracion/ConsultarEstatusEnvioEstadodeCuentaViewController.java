/*
 * Android screen that shows how account statements are delivered for each of the user's accounts
 * and lets the user continue to a confirmation step. onCreate attaches the activity to the shared
 * bMovil views controller and takes a delegate stored under a fixed key. It then sends operation
 * 108 with the session's username and IUM, and the reply is passed to the delegate through
 * processNetworkResponse. inicializarPantalla builds a read-only account table from the delegate's
 * account list; nothing in onCreate calls it.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConsultarEstatusEnvioEstadodeCuentaDelegate;
import welvovia.aplicaciones.bmovil.classes.model.CuentaEC;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultarEstatusEnvioEC;
import welvovia.aplicaciones.bmovil.classes.model.administracion.EstatusEnvioEC;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.ListaSeleccionViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConsultarEstatusEnvioEstadodeCuentaViewController extends BaseViewController implements View.OnClickListener {

    ImageButton btnContinuar;
    ConsultarEstatusEnvioEstadodeCuentaDelegate delegate;
    private TextView texto1;
    private TextView textoAviso;
    private TextView textoInfo;

    ListaSeleccionViewController listaCuentas;
    LinearLayout contenedorCuentas;
    LinearLayout contenedorPrincipal;
    LinearLayout contenedorAviso;
    EstatusEnvioEC consultaEstatusEnviodeEC;
    private BmovilViewsController parentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, 6, R.layout.layout_bmovil_consulta_estatus_envio_estado_de_cuenta);
        setTitle(R.string.bmovil_Consultar_Estatus_EnvioEC_title, R.drawable.bmovil_administrar_icono);
        SuiteApp.appContext = this;
        parentManager = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();


        //1. asignar el "parent view controller"
        //
        setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());

        //2. configurar el delegate
        //
        setDelegate((ConsultarEstatusEnvioEstadodeCuentaDelegate)parentViewsController.getBaseDelegateForKey(6392075930232354965L));
        // The delegate is looked up by the same fixed key that onBackPressed removes; the cast
        // throws ClassCastException if another delegate type is stored there.
        delegate = (ConsultarEstatusEnvioEstadodeCuentaDelegate)getDelegateApp();
        delegate.setViewController(this);
        // The field has no initializer, so on a fresh activity it is null here;
        // getConsultaEstatusEnviodeEC returns this empty object.
        if (consultaEstatusEnviodeEC == null) {
        	consultaEstatusEnviodeEC = new EstatusEnvioEC();
        }
        // findViews must run before setMessages and scaleForCurrentScreen, which use the views it
        // assigns and would otherwise throw NullPointerException.
        findViews();
        setMessages();
        scaleForCurrentScreen();
        cargaContenido(delegate);
    }

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the parent controller consumes a pending restart action, the rest of resume is
		// skipped, so the screen is not re-enabled and the delegate's caller is not reset.
		if(parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}

		setHabilitado(true);
		getParentViewsController().setCurrentActivityApp(this);
		if (delegate != null) {
			delegate.setCallerController(this);
		}
	}

	@Override
	public void onBackPressed() {
		// The delegate stored under the key used in onCreate is dropped before the activity
		// finishes.
		parentViewsController.removeDelegateFromHashMap(6392075930232354965L);
		super.onBackPressed();
	}

	private void findViews(){
	    contenedorAviso = (LinearLayout)findViewById(R.id.seeAviso);
        // The notice starts hidden; setContenedorAviso is the only place that shows it.
        contenedorAviso.setVisibility(View.GONE);
        btnContinuar=(ImageButton)findViewById(R.id.consulta_estatus_envio_estado_de_cuenta_btn_continuar);
        btnContinuar.setOnClickListener(this);
		contenedorPrincipal = (LinearLayout) findViewById(R.id.contenedorPrincipal);
        texto1 = (TextView) findViewById(R.id.consulta_estatus_envio_estado_de_cuenta_texto1);
        textoAviso = (TextView) findViewById(R.id.consulta_estatus_envio_estado_de_cuenta_texto2);
        textoInfo = (TextView) findViewById(R.id.consulta_estatus_envio_estado_de_cuenta_informacion);
        contenedorCuentas = (LinearLayout) findViewById(R.id.consulta_estatus_envio_contenedor_cuenta);
    }

    private void scaleForCurrentScreen() {

        GuiTools gTools = GuiTools.getCurrent();
        // init with the window manager must come before the scale calls.
        gTools.init(getWindowManager());

        gTools.scale(texto1, true);
        gTools.scale(textoAviso, true);
        gTools.scale(textoInfo, true);
        gTools.scale(contenedorPrincipal);
        gTools.scale(contenedorCuentas);
        gTools.scale(btnContinuar);

	}

	public void inicializarPantalla () {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		listaCuentas = new ListaSeleccionViewController(this, params, parentViewsController);
		listaCuentas.setConsultarEstatusEnvio(this);
		ArrayList<Object> listaCuentasDatos = delegate.getCuentasUsuario();
		ArrayList<Object> encabezado = new ArrayList<Object>();
		// Four header cells: only the middle two (account, delivery) carry text, the first and
		// last are null.
		encabezado.add(null);		
		encabezado.add(getString(R.string.bmovil_Consultar_Estatus_EnvioEC_Cuenta));
		encabezado.add(getString(R.string.bmovil_Consultar_Estatus_EnvioEC_Envio));
		encabezado.add(null);
		listaCuentas.setEncabezado(encabezado);
        listaCuentas.setDelegate(delegate);
        // Two columns of text: the account and its delivery (each row: the account, then both).
        listaCuentas.setNumeroColumnas(2);
        listaCuentas.setEcFlag(true);
        listaCuentas.setLista(listaCuentasDatos);
        // The table is display-only: no preselected option (-1), not selectable, not clickable, no
        // filter, no marquee.
        listaCuentas.setOpcionSeleccionada(-1);
        listaCuentas.setSeleccionable(false);
        listaCuentas.setAlturaFija(true);		
        // One fixed-height row per account; getCuentasUsuario must not return null because size()
        // is called on it, and an empty list gives zero rows.
        listaCuentas.setNumeroFilas(listaCuentasDatos.size());
        listaCuentas.setExisteFiltro(false);	
        listaCuentas.setClickable(false);
        listaCuentas.setMarqueeEnabled(false);

        // The table is built only after every setter above has run, then added to the accounts
        // container.
        listaCuentas.cargarTabla();		
		contenedorCuentas.addView(listaCuentas);
	}

	private void cargaContenido(ConsultarEstatusEnvioEstadodeCuentaDelegate delegate) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Hashtable<String, String> params =new Hashtable<String, String>();
		// The request carries the session username as numeroCelular plus the IUM; the IUM is
		// logged only when ServerCommons.ALLOW_LOG is set.
		params.put("numeroCelular", session.getUsername());
    	params.put("IUM", session.getIum());
    	
		if (ServerCommons.ALLOW_LOG) Log.d("IUM", session.getIum());
		// The reply for operation 108 is parsed into a new ConsultarEstatusEnvioEC and handed back
		// through processNetworkResponse.
		delegate.doNetworkOperation(108, params, true, new ConsultarEstatusEnvioEC(), this);		
	}

	public EstatusEnvioEC getConsultaEstatusEnviodeEC() {
		return consultaEstatusEnviodeEC;
	}
	
    private void showConfirmacion() {
   		delegate.showConfirmacion();
	}
    
	private void setMessages() {
    	texto1.setText(R.string.bmovil_Consultar_Estatus_EnvioEC_info);
    	textoAviso.setText(R.string.bmovil_Consultar_Estatus_EnvioEC_ayuda);
	}
	
	/**
	 * Returns true as soon as any CuentaEC in the session list has its flag set; for example,
	 * flags [false, true, false] stop the loop at index 1 and give true. An empty list gives
	 * false.
	 */
	public  boolean estateChange() {
		
		ArrayList<CuentaEC> listaCuentas = Session.getListaEC();
        boolean flag=false;
		for(int i=0;i<listaCuentas.size();i++){
            
			 if(listaCuentas.get(i).isFlag())
			       flag=true;
             if(flag)
            	   break;
		}
		return flag;
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		   delegate.analyzeResponse(operationId, response);
	}

	@Override
	public void onClick(View v) {

		if (v == btnContinuar) { 
			// Taps are ignored while the controller is switching activities, so a tap during a
			// transition does not start validation.
			if(!parentViewsController.isActivityChanging()){
				 delegate.setCallerController(this);
				 delegate.validarDatos();
			}
		}
		boolean confirmF = delegate.res;
	}

	/**
	 * Makes the hidden notice container visible.
	 */
	public void setContenedorAviso(){
	    this.contenedorAviso.setVisibility(View.VISIBLE);
    }


}
