/*
 * Holds the list of source accounts, the selected account and its index. Next and previous move
 * through the list with wraparound, and each change of selection is forwarded to the view
 * controller's delegate through performAction. setListaCuentasOrigen resets the index to 0 and
 * must come before navigation, and the view controller must be set before any selection changes.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;
import welvovia.classes.gui.views.administracion.CuentaOrigenViewController;

import dorvara.aplicaciones.bmovil.classes.io.Server;

public class CuentaOrigenDelegate extends BaseDelegate {
	public static final long CUENTA_ORIGEN_DELEGATE_ID = 5752315830966749681L;

	CuentaOrigenViewController cuentaOrigenViewController;
	
	public CuentaOrigenViewController getCuentaOrigenViewController() {
		return cuentaOrigenViewController;
	}

	/**
	 * @param cuentaOrigenViewController the cuentaOrigenViewController to set
	 */
	public void setCuentaOrigenViewController(
			CuentaOrigenViewController cuentaOrigenViewController) {
		this.cuentaOrigenViewController = cuentaOrigenViewController;
	}

	Constants.Operacion tipoOperacion;
	
	public Constants.Operacion getTipoOperacion() {
		return tipoOperacion;
	}

	/**
	 * @param tipoOperacion the tipoOperacion to set
	 */
	public void setTipoOperacion(Constants.Operacion tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}

	public CuentaOrigenDelegate(final Account accountSeleccionada){
		cuentaSeleccionada = accountSeleccionada;
	}

	Account cuentaSeleccionada;

	public Account getCuentaSeleccionada() {
		return cuentaSeleccionada;
	}

	/**
	 * @param cuentaSeleccionada the cuentaSeleccionada to set
	 */
	public void setCuentaSeleccionada(Account cuentaSeleccionada) {
		this.cuentaSeleccionada = cuentaSeleccionada;
		// The index is recomputed with indexOf, which uses equals and gives -1 when the account is
		// not in the list.
		indiceCuenta = listaCuentaOrigen.indexOf(cuentaSeleccionada);
		if (Server.ALLOW_LOG) Log.v(this.getClass().getSimpleName(),"CuentaOrigen env\u00cca: " + cuentaSeleccionada.getNumber());
		cuentaOrigenViewController.getDelegateApp().performAction(cuentaSeleccionada);
	}

	 public int indiceCuenta;

	/**
	 * Wraps from the last index to the first: with 3 accounts, index 2 becomes 0. A single-account
	 * list keeps its index and reselects the same account.
	 */
	public void setCuentaSiguiente() {
		if(listaCuentaOrigen.size()>1) {
			if(indiceCuenta == listaCuentaOrigen.size()-1) {
				indiceCuenta = 0;
			} else {
				++indiceCuenta;
			}
		}
		setCuentaSeleccionada(listaCuentaOrigen.get(indiceCuenta));
	}

	/**
	 * Wraps from the first index to the last: with 3 accounts, index 0 becomes 2.
	 */
	public void setCuentaPrevia() {
		if(listaCuentaOrigen.size()>1) {
			if(indiceCuenta == 0) {
				indiceCuenta = listaCuentaOrigen.size()-1;
			} else {
				--indiceCuenta;
			}
		}
		setCuentaSeleccionada(listaCuentaOrigen.get(indiceCuenta));
	}

	ArrayList<Account> listaCuentaOrigen;

	public void setListaCuentasOrigen(ArrayList<Account> listaCuentaOrigen) {
		this.listaCuentaOrigen = listaCuentaOrigen;
		// Only the index is reset; cuentaSeleccionada keeps its previous value until
		// actualizarCuentaSeleccionada or a selection runs.
		indiceCuenta = 0;
	}

	public ArrayList<Account> getListaCuentaOrigen() {
		return listaCuentaOrigen;
	}

	@Override
	public void performAction(Object obj) {
		
		if(Server.ALLOW_LOG)Log.d("CuentaOrigenDelegate", "Presionaste una cuenta de la lista"+((Account)obj).getNumber());

		// The view learns the new index only after setCuentaSeleccionada has recomputed it, and
		// then the list is hidden.
		setCuentaSeleccionada((Account)obj);
		cuentaOrigenViewController.setIndiceCuentaSeleccionada(indiceCuenta);
		cuentaOrigenViewController.dejarDeMostrarLista();
	}

	/**
	 * Resyncs the selected account from the current index without notifying the view controller's
	 * delegate.
	 */
	public void actualizarCuentaSeleccionada(){
		cuentaSeleccionada = getListaCuentaOrigen().get(indiceCuenta);
	}
}
