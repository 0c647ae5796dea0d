/*
 * Builds the confirmation and results tables from the contracts marked on the hide-products screen
 * and sends those contracts to the server. The product list is read from the
 * OcultarProductosBmovilDelegate given at construction and filtered again on every call, so the
 * tables and the request follow the marks as they stand at that moment. The controller must be set
 * through setController before confirmar, cancelar or analyzeResponse run, because they show
 * alerts or go back through it. A successful reply opens the results screen with this delegate,
 * whose results table is the confirmation table rebuilt.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.OcultarProductosConfirmacionController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.OcultarProductosModel;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Confirmation of the hide-products screen: the contracts the client marked (section headers
 * left out), the client's password, and the operation that hides them
 * (op 70); the results screen lists them.
 */
public class OcultarProductosConfirmarDelegate extends DelegateBaseAutenticacion {

	/** Operation that hides the marked contracts. */
	public static final int OPERACION_OCULTAR_PRODUCTOS = 70;

	/**
	 * Read on every call rather than copied, so marks changed on the hide-products screen show up
	 * here the next time a table or request is built.
	 */
	private final OcultarProductosBmovilDelegate ocultarDelegate;

	private OcultarProductosConfirmacionController controller;

	public OcultarProductosConfirmarDelegate(final OcultarProductosBmovilDelegate ocultarDelegate) {
		this.ocultarDelegate = ocultarDelegate;
	}

	public void setController(final OcultarProductosConfirmacionController controller) {
		this.controller = controller;
	}

	/** The marked contracts, in the order of the hide-products screen. */
	public ArrayList<OcultarProductosModel> getContratosMarcados() {
		final ArrayList<OcultarProductosModel> marcados = new ArrayList<OcultarProductosModel>();
		for (final OcultarProductosModel producto : ocultarDelegate.getProductosMarcasList()) {
			// Section headers are skipped even when marked; for example, a list of header, A
			// marked, B unmarked, C marked yields A and C in that order.
			if (!producto.isPadre() && producto.isMarca()) {
				marcados.add(producto);
			}
		}
		return marcados;
	}

	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		final ArrayList<Object> tabla = new ArrayList<Object>();
		for (final OcultarProductosModel producto : getContratosMarcados()) {
			final String titulo = ocultarDelegate.getTitle(producto.getType());
			final ArrayList<String> fila = new ArrayList<String>();
			// When getTitle has no title for the product's type, the raw type string is shown
			// instead.
			fila.add(titulo == null ? producto.getType() : titulo);
			// Only the masked form of the contract number reaches the table.
			fila.add(Tools.hideAccountNumber(producto.getContrato()));
			tabla.add(fila);
		}
		return tabla;
	}

	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		// The results screen gets fresh rows built from the current marks, identical to the
		// confirmation rows while the marks are unchanged.
		return getDatosTablaConfirmacion();
	}

	/**
	 * Sends the marked contracts with the client's password (ten characters).
	 */
	public void confirmar(final String contrasena) {
		// The empty selection is checked first, so with nothing marked the password is never
		// examined.
		if (getContratosMarcados().isEmpty()) {
			controller.showInformationAlert(R.string.ocultar_productos_error_sin_marcas);
			return;
		}
		// Null or any length other than ten is rejected; the characters themselves are not checked
		// here.
		if (contrasena == null || contrasena.length() != 10) {
			controller.showInformationAlert(R.string.bmovil_confirmacion_asignacion_spei_error_length_password);
			return;
		}
		final StringBuilder contratos = new StringBuilder();
		for (final OcultarProductosModel producto : getContratosMarcados()) {
			// A comma goes before every contract but the first, so 123 and 456 give "123,456" with
			// no trailing comma.
			if (contratos.length() > 0) {
				contratos.append(',');
			}
			contratos.append(producto.getContrato());
		}
		// Phone number, IUM and client number come from the Session, not from the hide-products
		// delegate.
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		final Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", session.getUsername());
		params.put("IUM", session.getIum());
		params.put("numeroCliente", session.getClientNumber());
		params.put("contratos", contratos.toString());
		params.put("cveAcceso", contrasena);
		doNetworkOperation(OPERACION_OCULTAR_PRODUCTOS, params, true, null, controller);
	}

	public void cancelar() {
		controller.goBack();
	}

	@Override
	public void doNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson,
			final ParsingHandler handler, final BaseViewController caller) {
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(operationId, params, isJson, handler, caller);
	}

	@Override
	public void analyzeResponse(final int operationId, final ServerResponse response) {
		// Replies for any other operation id are ignored.
		if (operationId != OPERACION_OCULTAR_PRODUCTOS) {
			return;
		}
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController()
					.showResultadosViewController(this, -1, -1);
		} else {
			// Any status other than success shows the server's message and leaves the confirmation
			// screen open.
			controller.showInformationAlert(response.getMessageText());
		}
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.administrar_menu_ocultarproductos_titulo;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_cambiar_password_icono;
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
		// Zero sets none of the SHOW_MENU bits, so the results screen offers no menu options.
		return 0;
	}
}
