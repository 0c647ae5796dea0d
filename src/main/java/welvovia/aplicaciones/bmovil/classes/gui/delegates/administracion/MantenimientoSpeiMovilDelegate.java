/*
 * Carries one link, change or unlink from choice to answer through two pieces of shared state:
 * speiModel and selectedSpeiAccount. seleccionaOperacion fills both. validaDatos then adds the
 * number and company for a link or a change. realizeOperation builds the request from them, and
 * analyzeResponse writes the outcome back onto the chosen Account. ownerController must be set by
 * the current screen beforehand, because the alerts and the components built here go through it.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.widget.LinearLayout;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.model.Compania;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConsultaCuentaSpeiMovilViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.DetalleCuentaSpeiMovilViewController;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.CuentaOrigenViewController;
import welvovia.classes.gui.views.administracion.SeleccionHorizontalViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import evtabex.api.common.model.CatalogoVersionado;
import dorvara.aplicaciones.bmovil.classes.model.MantenimientoSpei;

/**
 * Delegate of the SPEI phone link (link a mobile number to an account so that SPEI transfers to
 * that number reach it): the consultation screen lists the accounts and their linked numbers and
 * picks the account and the kind of change (link, change, unlink); the detail screen takes the
 * number and its company; the confirmation (ConfirmacionAsignacionSpeiDelegate) asks the terms
 * (op 68) and the credentials and sends the change (op 69); the results screen shows it.
 */
public class MantenimientoSpeiMovilDelegate extends DelegateBaseAutenticacion {

	/** Operation that sends the link, change or unlink of the number. */
	public static final int OPERACION_MANTENIMIENTO_SPEI = 69;

	/**
	 * One model per delegate instance. The confirmation table, the company preselection and the
	 * request all read it, so whatever is set here is exactly what gets sent.
	 */
	private final MantenimientoSpei speiModel = new MantenimientoSpei();

	/**
	 * Null until seleccionaOperacion or performAction sets it. validaDatos on a change,
	 * realizeOperation, the confirmation table and analyzeResponse all dereference it.
	 */
	private Account selectedSpeiAccount;

	/**
	 * seleccionaOperacion and validaDatos show their alerts on this controller, so it must be set
	 * before either runs.
	 */
	private BaseViewController ownerController;

	public MantenimientoSpei getSpeiModel() {
		return speiModel;
	}

	public Account getSelectedSpeiAccount() {
		return selectedSpeiAccount;
	}

	public void setOwnerController(final BaseViewController ownerController) {
		this.ownerController = ownerController;
	}

	/**
	 * The accounts that can carry a number: every account but investments, the visible ones
	 * first.
	 */
	public ArrayList<Account> getCuentasSpei() {
		final ArrayList<Account> cuentas = new ArrayList<Account>();
		for (final Account cuenta : Session.getInstance(SuiteAppAdmonApi.appContext).getAccounts()) {
			if ("IN".equals(cuenta.getType())) {
				continue;
			}
			if (cuenta.isVisible()) {
				// Inserting at index 0 puts each visible account ahead of the others but reverses
				// their order. For example, visible A, visible B and hidden C come out as B, A, C.
				cuentas.add(0, cuenta);
			} else {
				cuentas.add(cuenta);
			}
		}
		return cuentas;
	}

	/**
	 * The account chosen on the consultation screen and what to do with it: linking needs an
	 * account with no number, changing or unlinking one with a number. Linking and changing go to
	 * the detail screen, unlinking straight to the confirmation.
	 */
	public void seleccionaOperacion(final Account cuenta, final MantenimientoSpei.TiposOperacionSpei tipo) {
		final boolean asociada = !Tools.isEmptyOrNull(cuenta.getCelularAsociado());
		// The equality rejects both mismatches with one test. Associate on an account that already
		// has a number gives true == true. Modify or Diassociate on an account with no number
		// gives false == false. Each case shows its own message.
		if (asociada == (tipo == MantenimientoSpei.TiposOperacionSpei.Associate)) {
			ownerController.showInformationAlert(asociada ? R.string.bmovil_asociar_cuenta_telefono_error_asociada
					: R.string.bmovil_asociar_cuenta_telefono_error_no_asociada);
			return;
		}
		selectedSpeiAccount = cuenta;
		speiModel.setTipoOperacion(tipo);
		speiModel.setCuentaAsignada(cuenta.getNumber());
		// A link starts with an empty number, which validaDatos fills in later.
		speiModel.setCelularAsociado(asociada ? cuenta.getCelularAsociado() : "");
		final Compania compania = companiaDeClave(cuenta.getCodigoCompania());
		// If the account's code is not in the catalog, the model keeps the company from any
		// earlier selection.
		if (compania != null) {
			speiModel.setCompany(compania);
		}
		final BmovilViewsController views = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		// An unlink needs no new number, so it skips the detail screen.
		if (tipo == MantenimientoSpei.TiposOperacionSpei.Diassociate) {
			views.showSpeiConfirmation(this, false);
		} else {
			views.showDetailAsociacionCuentaTelefono();
		}
	}

	/**
	 * The origin account selector of the detail screen, on the selected account.
	 */
	public CuentaOrigenViewController loadOriginAccountComponent() {
		// The selector is built only on the detail screen and lists just the selected account.
		if (!(ownerController instanceof DetalleCuentaSpeiMovilViewController) || selectedSpeiAccount == null) {
			return null;
		}
		final ArrayList<Account> cuentas = new ArrayList<Account>();
		cuentas.add(selectedSpeiAccount);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final CuentaOrigenViewController componente = new CuentaOrigenViewController(ownerController, params,
				ownerController.getParentViewsController(), ownerController);
		componente.getTituloComponenteCtaOrigen().setText(R.string.transferir_detalle_cuenta_origen);
		// Registering this delegate means picking an account comes back through performAction.
		componente.setDelegate(this);
		componente.setListaCuetasAMostrar(cuentas);
		componente.init();
		return componente;
	}

	/**
	 * The phone companies of the SPEI catalog, the account's own one selected.
	 */
	public SeleccionHorizontalViewController loadCompaniesList() {
		final CatalogoVersionado catalogo = Session.getInstance(SuiteAppAdmonApi.appContext).getCatalogoMantenimientoSPEI();
		if (catalogo == null || catalogo.getObjetos() == null || ownerController == null) {
			return null;
		}
		// The catalog objects are copied into a new list before being handed to the selector.
		final ArrayList<Object> companias = new ArrayList<Object>(catalogo.getObjetos());
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		final SeleccionHorizontalViewController lista = new SeleccionHorizontalViewController(ownerController, params, companias);
		// Preselects the company set by seleccionaOperacion or validaDatos, if there is one.
		if (speiModel.getCompany() != null) {
			lista.setSelectedItem(speiModel.getCompany());
		}
		return lista;
	}

	private Compania companiaDeClave(final String clave) {
		final CatalogoVersionado catalogo = Session.getInstance(SuiteAppAdmonApi.appContext).getCatalogoMantenimientoSPEI();
		if (clave == null || catalogo == null || catalogo.getObjetos() == null) {
			return null;
		}
		for (final Object objeto : catalogo.getObjetos()) {
			// Entries that are not a Compania are skipped, and the first one whose clave matches
			// is returned.
			if (objeto instanceof Compania && clave.equals(((Compania) objeto).getClave())) {
				return (Compania) objeto;
			}
		}
		return null;
	}

	/**
	 * Checks the number typed twice and the company: ten digits, both the same, a company chosen;
	 * a change must give another number or company. Then the confirmation opens.
	 */
	public void validaDatos(final String telefono, final String confirmacion, final Object compania) {
		int error = 0;
		// The checks run in order and the first failure picks the message. For example, "55123"
		// fails on length. "5512345678" confirmed as "5512345679" fails on the confirmation.
		if (Tools.isEmptyOrNull(telefono) || telefono.length() != 10 || !telefono.matches("[0-9]+")) {
			error = R.string.bmovil_asociar_cuenta_telefono_error_telefono;
		} else if (!telefono.equals(confirmacion)) {
			error = R.string.bmovil_asociar_cuenta_telefono_error_confirmacion;
		} else if (!(compania instanceof Compania)) {
			error = R.string.bmovil_asociar_cuenta_telefono_error_compania;
		} else if (speiModel.getTipoOperacion() == MantenimientoSpei.TiposOperacionSpei.Modify
				&& telefono.equals(selectedSpeiAccount.getCelularAsociado())
				&& ((Compania) compania).getClave().equals(selectedSpeiAccount.getCodigoCompania())) {
			error = R.string.bmovil_asociar_cuenta_telefono_error_sin_cambios;
		}
		if (error != 0) {
			ownerController.showInformationAlert(error);
			return;
		}
		// The model is written only after every check has passed, so a rejected entry leaves the
		// earlier values in place.
		speiModel.setCelularAsociado(telefono);
		speiModel.setCompany((Compania) compania);
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showSpeiConfirmation(this, true);
	}

	/**
	 * Sends the change with the credentials the confirmation took.
	 */
	public void realizeOperation(final BaseViewController caller, final String password, final String nip,
			final String otp, final String cvv, final String card) {
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		final Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", session.getUsername());
		params.put("IUM", session.getIum());
		params.put("numeroCliente", session.getClientNumber());
		// The server receives the operation's server code, while the confirmation table shows
		// getOperationCode.
		params.put("tipoOperacion", speiModel.getTipoOperacion().getOperationCodeForServer());
		// The full account number is sent, while the confirmation table shows the hidden form of
		// the short number.
		params.put("numeroCuenta", selectedSpeiAccount.getFullNumber());
		// valor replaces nulls with empty strings, because Hashtable.put throws
		// NullPointerException on a null value.
		params.put("celularAsociado", valor(speiModel.getCelularAsociado()));
		params.put("companiaCelular", speiModel.getCompany() == null ? "" : speiModel.getCompany().getClave());
		params.put("cveAcceso", valor(password));
		params.put("codigoNIP", valor(nip));
		params.put("codigoOTP", valor(otp));
		params.put("codigoCVV2", valor(cvv));
		params.put("tarjeta5Dig", valor(card));
		params.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(Operacion.MantenimientoSpeimovil,
				session.getClientProfile()));
		// No parsing handler is passed, and analyzeResponse reads only the status and the message
		// text.
		doNetworkOperation(OPERACION_MANTENIMIENTO_SPEI, params, true, null, caller);
	}

	private static String valor(final String value) {
		return value == null ? "" : value;
	}

	@Override
	public void doNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson,
			final ParsingHandler handler, final BaseViewController caller) {
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(operationId, params, isJson, handler, caller);
	}

	/**
	 * A change done: the account keeps the new number and company (none when unlinked) and the
	 * results screen opens. A refusal shows the bank's text.
	 */
	@Override
	public void analyzeResponse(final int operationId, final ServerResponse response) {
		// Answers to any other operation id are ignored.
		if (operationId != OPERACION_MANTENIMIENTO_SPEI) {
			return;
		}
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			// The selected Account object is updated in place, so anything else that reads that
			// same object sees the new number and company.
			if (speiModel.getTipoOperacion() == MantenimientoSpei.TiposOperacionSpei.Diassociate) {
				selectedSpeiAccount.setCelularAsociado("");
				selectedSpeiAccount.setCodigoCompania("");
				selectedSpeiAccount.setDescripcionCompania("");
			} else {
				selectedSpeiAccount.setCelularAsociado(speiModel.getCelularAsociado());
				// On a link or a change the company is not null here, because validaDatos required
				// one before the confirmation opened.
				selectedSpeiAccount.setCodigoCompania(speiModel.getCompany().getClave());
				selectedSpeiAccount.setDescripcionCompania(speiModel.getCompany().getNombre());
			}
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController()
					.showResultadosViewController(this, -1, -1);
		} else {
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController()
					.getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
		}
	}

	/** A new origin account on the detail screen: its number and company are shown. */
	@Override
	public void performAction(final Object obj) {
		// On the detail screen the view is also refreshed. On the consultation screen the choice
		// is only recorded.
		if (obj instanceof Account && ownerController instanceof DetalleCuentaSpeiMovilViewController) {
			selectedSpeiAccount = (Account) obj;
			((DetalleCuentaSpeiMovilViewController) ownerController).updateOriginAccount(selectedSpeiAccount);
		} else if (obj instanceof Account && ownerController instanceof ConsultaCuentaSpeiMovilViewController) {
			selectedSpeiAccount = (Account) obj;
		}
	}

	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		final ArrayList<Object> tabla = new ArrayList<Object>();
		// Four label and value rows, each turned into a two-string list. The company value is
		// blank when none is set.
		final String[][] filas = {
				{SuiteAppAdmonApi.appContext.getString(R.string.bmovil_asociar_cuenta_telefono_operacion),
						speiModel.getTipoOperacion().getOperationCode()},
				{SuiteAppAdmonApi.appContext.getString(R.string.transferir_detalle_cuenta_origen),
						Tools.hideAccountNumber(selectedSpeiAccount.getNumber())},
				{SuiteAppAdmonApi.appContext.getString(R.string.bmovil_cambio_telefono_telefonoLabel),
						speiModel.getCelularAsociado()},
				{SuiteAppAdmonApi.appContext.getString(R.string.bmovil_asociar_cuenta_telefono_compania),
						speiModel.getCompany() == null ? "" : speiModel.getCompany().getNombre()}};
		for (final String[] fila : filas) {
			final ArrayList<String> registro = new ArrayList<String>();
			registro.add(fila[0]);
			registro.add(fila[1]);
			tabla.add(registro);
		}
		return tabla;
	}

	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		// The results screen reuses the confirmation rows, which by then hold the values that were
		// sent.
		return getDatosTablaConfirmacion();
	}

	@Override
	public boolean mostrarContrasenia() {
		return Autenticacion.getInstance().mostrarContrasena(Operacion.MantenimientoSpeimovil, perfil());
	}

	@Override
	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(Operacion.MantenimientoSpeimovil, perfil());
	}

	@Override
	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(Operacion.MantenimientoSpeimovil, perfil());
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		// The card field appears whenever either the CVV or the NIP is asked for.
		return mostrarCVV() || mostrarNIP();
	}

	@Override
	public TipoOtpAutenticacion tokenAMostrar() {
		return Autenticacion.getInstance().tokenAMostrar(Operacion.MantenimientoSpeimovil, perfil());
	}

	/**
	 * The profile is read from the session on each call, so every authentication check uses the
	 * current profile.
	 */
	private static Perfil perfil() {
		return Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
	}

	/**
	 * The label of the code field for the client's security instrument.
	 */
	public String getEtiquetaCampoOTP(final Constants.TipoInstrumento tipoInstrumento) {
		// A null instrument makes the switch throw a NullPointerException. The softtoken label
		// depends on whether the local softtoken is active.
		switch (tipoInstrumento) {
			case SoftToken:
				return SuiteAppAdmonApi.getSofttokenStatus() ? getEtiquetaCampoSoftokenActivado()
						: getEtiquetaCampoSoftokenDesactivado();
			case OCRA:
				return getEtiquetaCampoOCRA();
			case DP270:
				return getEtiquetaCampoDP270();
			default:
				return "";
		}
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.bmovil_asociar_cuenta_telefono_title;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.icono_spei;
	}

	@Override
	public String getTextoTituloResultado() {
		return SuiteAppAdmonApi.appContext.getString(R.string.transferir_detalle_operacion_exitosaTitle);
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.verde_limon;
	}

	@Override
	public int getOpcionesMenuResultados() {
		// 0 means the results screen offers no menu options.
		return 0;
	}
}
