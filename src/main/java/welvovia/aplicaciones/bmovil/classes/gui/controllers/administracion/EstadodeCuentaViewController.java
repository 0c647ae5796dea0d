/*
 * An Android screen where the user picks a source account and a statement period and then asks to
 * confirm an account-statement request. onCreate reuses or registers a shared delegate kept by the
 * parent views controller, builds and scales the views, adds the source-account component and asks
 * the delegate to load periods. llenaListaDatos copies the delegate's loaded periods into the
 * periodos list, and onPeriodoClick lists them in a dialog and stores the chosen one in
 * periodoSeleccionado. onClick reads that choice once the delegate validates the data, packs it
 * into a ConsultaEC and asks the delegate to show the confirmation. Network responses are handed
 * straight to the delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.EstadodeCuentaDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.ConsultaEC;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultaECExtract;
import welvovia.aplicaciones.bmovil.classes.model.administracion.Periodo;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.CuentaOrigenViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class EstadodeCuentaViewController extends BaseViewController  implements View.OnClickListener
{
	public BmovilViewsController parentManager;
	public CuentaOrigenViewController componenteCtaOrigen;
	private EstadodeCuentaDelegate estadodeCuentaDelegate;
	private Periodo periodoSeleccionado = null;
	private ImageButton btnContinuar;
	private LinearLayout vista;
	private TextView lblPeriodo;
	public Button comboPeriodo;
	private TextView lblCorreo;
	private LinearLayout contenedorPrincipal;
	ArrayList<Periodo> periodos;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, 6, R.layout.layout_bmovil_consulta_estado_de_cuenta);
		SuiteApp.appContext = this;
		setTitle(R.string.consultar_estados_de_cuenta_title, R.drawable.bmovil_consultar_icono);
		parentManager = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		// The delegate is created only when the parent controller has none under this key, so
		// reopening the screen reuses the existing delegate and whatever state it holds.
		if (parentViewsController.getBaseDelegateForKey(EstadodeCuentaDelegate.ESTADODECUENTA_DELEGATE_ID) == null) {
			parentViewsController.addDelegateToHashMap(EstadodeCuentaDelegate.ESTADODECUENTA_DELEGATE_ID, new EstadodeCuentaDelegate());
		}
		setDelegate((EstadodeCuentaDelegate)parentViewsController.getBaseDelegateForKey(EstadodeCuentaDelegate.ESTADODECUENTA_DELEGATE_ID));
		estadodeCuentaDelegate = (EstadodeCuentaDelegate) getDelegateApp();
		// The delegate keeps a back-reference to this screen, so it can call methods such as
		// llenaListaDatos or borrarListaPeriodos on it.
		estadodeCuentaDelegate.setEstadodeCuentaViewController(this);
		// init must run before showCuentaOrigen, because showCuentaOrigen adds the component into
		// vista, which findViews looks up. Periods are requested last, once the views exist.
		init();
		showCuentaOrigen();
		estadodeCuentaDelegate.cargarPeriodos();
	}

	private void findViews()
	{
		lblPeriodo = (TextView)findViewById(R.id.lblPeriodo);
		comboPeriodo = (Button)findViewById(R.id.CboPeriodo);
		btnContinuar = (ImageButton)findViewById(R.id.estado_de_cuenta_boton_continuar);
		btnContinuar.setOnClickListener(this);
		lblCorreo = (TextView)findViewById(R.id.lblCorreo);
		vista = (LinearLayout) findViewById(R.id.estado_de_cuenta_layout);
		contenedorPrincipal = (LinearLayout)findViewById(R.id.contenedorPrincipal);
	}

	private void scaleForCurrentScreen()
	{
		GuiTools gTools = GuiTools.getCurrent();
		// The tool is initialised with the window manager before any scale call.
		gTools.init(getWindowManager());
		gTools.scalePaddings(contenedorPrincipal);
		gTools.scale(lblPeriodo,true);
		gTools.scale(comboPeriodo,true);
		gTools.scale(lblCorreo, true);
		gTools.scale(btnContinuar);
		gTools.scale(vista);
	}

	private void init() {

		findViews();
		scaleForCurrentScreen();
	}

	public void showCuentaOrigen() {
		ArrayList<Account> listaCuentas=estadodeCuentaDelegate.cargaCuentasOrigen();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The component gets the delegate and the delegate's account list, so account selection is
		// handled by the same delegate that later supplies getCuentaSeleccionada.
		componenteCtaOrigen=new CuentaOrigenViewController(this, params, parentViewsController, this);
		componenteCtaOrigen.getTituloComponenteCtaOrigen().setText(getString(R.string.transferir_detalle_cuenta_origen));
		componenteCtaOrigen.setDelegate(estadodeCuentaDelegate);
		componenteCtaOrigen.setListaCuetasAMostrar(listaCuentas);
		componenteCtaOrigen.init();
		vista.addView(componenteCtaOrigen);

	}

	public void onPeriodoClick(View v) {

		estadodeCuentaDelegate.setEstadodeCuentaViewController(this);
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		final String[] period;
		// A null list counts as zero periods, so tapping before any periods are stored shows the
		// notice instead of an empty dialog.
		int cantidad = periodos != null ?periodos.size() : 0;
		period= new String[cantidad];

		if (cantidad > 0) {
			// Each label is the parsed period, then " - ", then the cut-off date. Label i matches
			// periodos index i, so the dialog's which value maps straight back to a Periodo.
			for (int i = 0; i < cantidad; i++)
				period[i] = Tools.parsePeriodoFecha(periodos.get(i).getPeriodo()) + " - " +
						periodos.get(i).getFechaCorte();


				builder.setTitle(R.string.bmovil_consultar_dineromovil_movimientos_tipo_titulo)
					.setItems(period, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							comboPeriodo.setText(period[which]);
							// The Periodo object is kept, not just its text, because onClick later
							// reads its period, reference and cut-off date.
							periodoSeleccionado = periodos.get(which);
							if (ServerCommons.ALLOW_LOG) {
								Log.d("WHIC", " " + which);
								Log.d("WaHIC", periodoSeleccionado.getReferencia());
							}
						}
					}).show();
		}
		else{
			showInformationAlertEspecial("Aviso", "arreglo vacio", "Aun no se generan periodos", null);
		}
	}

	public void llenaListaDatos() {

		// When the delegate has no result, periodos keeps its earlier value, which may be null.
		if (estadodeCuentaDelegate.getTotalPeriodos() != null) {
			ConsultaECExtract consultaECExtract = estadodeCuentaDelegate.getTotalPeriodos();
			anadirPeriodos(consultaECExtract);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		componenteCtaOrigen.getImgDerecha().setEnabled(true);
		componenteCtaOrigen.getImgIzquierda().setEnabled(true);
		// The account selector is enabled only with more than one account. For example, with one
		// account it is disabled and with three it is enabled.
		componenteCtaOrigen.getVistaCtaOrigen().setEnabled(componenteCtaOrigen.getListaCuetasAMostrar().size() > 1);

		ocultaIndicadorActividad();
	}

	private void  anadirPeriodos(ConsultaECExtract consultaECExtract) {

		// The list reference is replaced, not merged, so a new load drops the earlier periods.
		periodos=consultaECExtract.getPeriodos();
	}

	public CuentaOrigenViewController getComponenteCtaOrigen() {
		return componenteCtaOrigen;
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {

		estadodeCuentaDelegate.analyzeResponse(operationId, response);
	}

	@Override
	protected void onResume() {

		super.onResume();
		SuiteApp.appContext = this;
		// If the parent controller consumed pending restart actions, the screen is not re-enabled
		// or registered as current.
		if(parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		// This re-enables the screen that onClick disabled before showing the confirmation.
		setHabilitado(true);
		getParentViewsController().setCurrentActivityApp(this);
		if(null!=estadodeCuentaDelegate)
			estadodeCuentaDelegate.setCallerController(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}

	@Override
	public void goBack() {
		super.goBack();
	}

	public void borrarListaPeriodos() {
		// Only the button text is cleared. periodoSeleccionado and periodos keep their values.
		comboPeriodo.setText("");
	}

	@Override
	public void onClick(View v) {

		// Clicks are ignored while an activity transition is in progress, which blocks a second
		// request from a double tap.
		if(v == btnContinuar && !parentViewsController.isActivityChanging()) {
			// The fields below read periodoSeleccionado, so they run only when the delegate's
			// validation passes.
			if(!estadodeCuentaDelegate.validarDatos()) {
                return;
            }
			ConsultaEC consultaEC = new ConsultaEC();
			consultaEC.setCuentaOrigen(estadodeCuentaDelegate.getCuentaSeleccionada());
			consultaEC.setPeriodo(Tools.parsePeriodoFecha(periodoSeleccionado.getPeriodo()));
			consultaEC.setReferencia(periodoSeleccionado.getReferencia());
			consultaEC.setFechaCorte(periodoSeleccionado.getFechaCorte());
			// The e-mail comes from the session, not from anything entered on this screen.
			consultaEC.seteMail(Session.getInstance(SuiteAppAdmonApi.appContext).getEmail());
			estadodeCuentaDelegate.setConsultaEC(consultaEC);
			estadodeCuentaDelegate.setCallerController(this);
			// The screen stays disabled until onResume enables it again.
			setHabilitado(false);
			estadodeCuentaDelegate.showConfirmacion();
		}
		boolean res=estadodeCuentaDelegate.res;
	}

}
