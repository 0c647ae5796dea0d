package welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers;

import com.evtabex.mbanking.activacion.BmovilApp;

import java.util.ArrayList;

import welvovia.activacion.classes.gui.controllers.BaseViewsController;

/**
 * Views manager of the activation module: keeps the module's application and the states list
 * the caller hands to InitActivacion.
 */
public class BmovilViewsController extends BaseViewsController {

	public ArrayList<String> estados = new ArrayList<String>();

	private BmovilApp bmovilApp;

	public BmovilViewsController(BmovilApp bmovilApp) {
		this.bmovilApp = bmovilApp;
	}

	public BmovilApp getBmovilApp() {
		return bmovilApp;
	}

	/**
	 * Back key: the last state is dropped; leaving one of the flows' first screens forgets them
	 * all.
	 */
	public void touchAtras() {
		int ultimo = estados.size() - 1;
		if (ultimo >= 0) {
			String ultimoEstado = estados.get(ultimo);
			if ("reactivacion".equals(ultimoEstado) || "activacion".equals(ultimoEstado)
					|| "menu token".equals(ultimoEstado) || "contratacion datos".equals(ultimoEstado)
					|| "activacion datos".equals(ultimoEstado)) {
				estados.clear();
			} else {
				estados.remove(ultimo);
			}
		}
	}
}
