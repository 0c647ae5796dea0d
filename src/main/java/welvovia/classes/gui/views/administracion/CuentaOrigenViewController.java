/*
 * Keeps one selected index into a list of accounts, shows that account's text between two arrow
 * buttons, and keeps a vertical list of every account hidden below. The caller sets the accounts,
 * then calls init, which builds the CuentaOrigenDelegate on that same list object. Each arrow
 * click asks the delegate to step, then copies its indiceCuenta back, so the delegate owns the
 * stepping rule. Touching the account text toggles the list, and seleccionado always matches
 * whether the list is shown.
 */
package welvovia.classes.gui.views.administracion;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CuentaOrigenDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * The origin account selector of the administration screens: a title, the account shown between
 * two arrows that step to the previous and next account, and, when the account is touched, the
 * list of accounts to pick from. Every change is handed through a CuentaOrigenDelegate to the
 * screen's delegate (setDelegate), whose performAction receives the chosen account.
 */
public class CuentaOrigenViewController extends LinearLayout implements View.OnClickListener {

	private final TextView tituloComponenteCtaOrigen;

	private final ImageButton imgIzquierda;

	private final ImageButton imgDerecha;

	private final LinearLayout vistaCtaOrigen;

	private final TextView textoCuenta;

	private final LinearLayout listaCuentas;

	private ArrayList<Account> listaCuetasAMostrar = new ArrayList<Account>();

	private BaseDelegate delegate;

	private CuentaOrigenDelegate cuentaOrigenDelegate;

	private boolean seleccionado;

	private int indiceCuentaSeleccionada;

	public CuentaOrigenViewController(final Context context, final LayoutParams params,
			final BaseViewsControllerCommons parentViewsController, final Activity activity) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(params);

		tituloComponenteCtaOrigen = new TextView(context);
		addView(tituloComponenteCtaOrigen);

		final LinearLayout fila = new LinearLayout(context);
		fila.setOrientation(HORIZONTAL);
		fila.setGravity(Gravity.CENTER_VERTICAL);
		imgIzquierda = new ImageButton(context);
		imgIzquierda.setImageResource(android.R.drawable.ic_media_previous);
		vistaCtaOrigen = new LinearLayout(context);
		textoCuenta = new TextView(context);
		vistaCtaOrigen.addView(textoCuenta);
		imgDerecha = new ImageButton(context);
		imgDerecha.setImageResource(android.R.drawable.ic_media_next);
		fila.addView(imgIzquierda);
		// Width 0 with weight 1 gives the account text all the row's width left between the two
		// arrows.
		fila.addView(vistaCtaOrigen, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		fila.addView(imgDerecha);
		addView(fila);

		listaCuentas = new LinearLayout(context);
		listaCuentas.setOrientation(VERTICAL);
		// The list starts hidden, matching seleccionado's default of false.
		listaCuentas.setVisibility(View.GONE);
		addView(listaCuentas);

		imgIzquierda.setOnClickListener(this);
		imgDerecha.setOnClickListener(this);
		vistaCtaOrigen.setOnClickListener(this);
	}

	/**
	 * Builds the selector on the accounts set with setListaCuetasAMostrar; the first one is the
	 * selected account.
	 */
	public void init() {
		// An empty list gives the delegate no current account (null) rather than failing on
		// get(0).
		cuentaOrigenDelegate = new CuentaOrigenDelegate(listaCuetasAMostrar.isEmpty() ? null : listaCuetasAMostrar.get(0));
		cuentaOrigenDelegate.setCuentaOrigenViewController(this);
		cuentaOrigenDelegate.setListaCuentasOrigen(listaCuetasAMostrar);
		indiceCuentaSeleccionada = 0;
		// With zero or one account there is nothing to step to, so both arrows are hidden;
		// INVISIBLE keeps their space so the account text does not shift.
		final boolean varias = listaCuetasAMostrar.size() > 1;
		imgIzquierda.setVisibility(varias ? View.VISIBLE : View.INVISIBLE);
		imgDerecha.setVisibility(varias ? View.VISIBLE : View.INVISIBLE);
		muestraCuenta();
	}

	@Override
	public void onClick(final View v) {
		// Every touch is ignored while there are no accounts. With accounts, init must have run
		// first, because the arrows call cuentaOrigenDelegate.
		if (listaCuetasAMostrar.isEmpty()) {
			return;
		}
		if (v == imgDerecha) {
			// Stepping closes any open list first. dejarDeMostrarLista also repaints the old
			// account before muestraCuenta paints the new one.
			dejarDeMostrarLista();
			cuentaOrigenDelegate.setCuentaSiguiente();
			indiceCuentaSeleccionada = cuentaOrigenDelegate.indiceCuenta;
			muestraCuenta();
		} else if (v == imgIzquierda) {
			dejarDeMostrarLista();
			cuentaOrigenDelegate.setCuentaPrevia();
			indiceCuentaSeleccionada = cuentaOrigenDelegate.indiceCuenta;
			muestraCuenta();
		} else if (v == vistaCtaOrigen) {
			if (seleccionado) {
				dejarDeMostrarLista();
			} else {
				muestraLista();
			}
		}
	}

	/**
	 * Shows the accounts under the selector; touching one hands it to the delegate.
	 */
	private void muestraLista() {
		// Rows are rebuilt on each opening, so a list replaced by setListaCuetasAMostrar shows its
		// new accounts and earlier rows are not duplicated.
		listaCuentas.removeAllViews();
		for (final Account cuenta : listaCuetasAMostrar) {
			final TextView fila = new TextView(getContext());
			fila.setText(textoDe(cuenta));
			fila.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Hands the touched account straight to the delegate; the list stays open and
					// the index is not changed here.
					cuentaOrigenDelegate.performAction(cuenta);
				}
			});
			listaCuentas.addView(fila);
		}
		listaCuentas.setVisibility(View.VISIBLE);
		seleccionado = true;
	}

	public void dejarDeMostrarLista() {
		listaCuentas.setVisibility(View.GONE);
		seleccionado = false;
		muestraCuenta();
	}

	private void muestraCuenta() {
		// Any index outside the list, such as 2 with two accounts or -1, shows empty text instead
		// of throwing.
		if (indiceCuentaSeleccionada >= 0 && indiceCuentaSeleccionada < listaCuetasAMostrar.size()) {
			textoCuenta.setText(textoDe(listaCuetasAMostrar.get(indiceCuentaSeleccionada)));
		} else {
			textoCuenta.setText("");
		}
	}

	private String textoDe(final Account cuenta) {
		// The account type's name from resources, a space, then the number as
		// Tools.hideAccountNumber returns it.
		return cuenta.getNombreTipoCuenta(getResources()) + " " + Tools.hideAccountNumber(cuenta.getNumber());
	}

	public TextView getTituloComponenteCtaOrigen() {
		return tituloComponenteCtaOrigen;
	}

	public ImageButton getImgDerecha() {
		return imgDerecha;
	}

	public ImageButton getImgIzquierda() {
		return imgIzquierda;
	}

	public LinearLayout getVistaCtaOrigen() {
		return vistaCtaOrigen;
	}

	public boolean isSeleccionado() {
		return seleccionado;
	}

	public void setSeleccionado(final boolean seleccionado) {
		// Goes through muestraLista or dejarDeMostrarLista, so the flag cannot disagree with the
		// list's visibility; true also rebuilds the rows.
		if (seleccionado) {
			muestraLista();
		} else {
			dejarDeMostrarLista();
		}
	}

	public ArrayList<Account> getListaCuetasAMostrar() {
		return listaCuetasAMostrar;
	}

	public void setListaCuetasAMostrar(final ArrayList<Account> listaCuetasAMostrar) {
		// Null becomes an empty list, so later size and isEmpty checks need no null test. Nothing
		// is redrawn here; init applies the new accounts.
		this.listaCuetasAMostrar = listaCuetasAMostrar == null ? new ArrayList<Account>() : listaCuetasAMostrar;
	}

	public void setIndiceCuentaSeleccionada(final int indiceCuentaSeleccionada) {
		this.indiceCuentaSeleccionada = indiceCuentaSeleccionada;
		// The index is not checked here. muestraCuenta blanks the text when it is out of range,
		// and the delegate is not told.
		muestraCuenta();
	}

	/** The screen's delegate, told of every account chosen. */
	public BaseDelegate getDelegateApp() {
		return delegate;
	}

	public void setDelegate(final BaseDelegate delegate) {
		this.delegate = delegate;
	}

	public CuentaOrigenDelegate getCuentaOrigenDelegate() {
		return cuentaOrigenDelegate;
	}
}
