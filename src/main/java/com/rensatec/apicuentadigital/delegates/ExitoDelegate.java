/*
 * Drives the success screen: it shows account data saved earlier in shared preferences and can
 * fetch contract terms from the server to display in a web view. realizaOperacion shows a progress
 * indicator on the account-creation screen and starts operation 172. analyzeResponse hides that
 * indicator, then either opens the terms or shows a popup with the error message. Popups and the
 * indicator belong to the account-creation screen held by the CreaCuentaDelegate, while the terms
 * page opens from the success screen's activity.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.controllers.ExitoViewController;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.controllers.WebViewController;
import com.rensatec.apicuentadigital.io.Server;
import com.rensatec.apicuentadigital.io.ServerResponse;
import com.rensatec.apicuentadigital.models.ContratoHTML;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class ExitoDelegate extends BaseDelegate{

	private CreaCuentaDelegate creaCuentaDelegate;
	private ExitoViewController exitoViewController;
	private APICuentaDigitalSharePreferences sharePreferences;

	public ExitoDelegate(CreaCuentaDelegate creaCuentaDelegate, ExitoViewController exitoViewController){
		super();
		this.creaCuentaDelegate = creaCuentaDelegate;
		this.exitoViewController = exitoViewController;
		sharePreferences = APICuentaDigitalSharePreferences.getInstance();
	}

	
	public void realizaOperacion() {
		creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		// The request parameters are fixed literals, not values read from preferences; the server
		// reports back through analyzeResponse on this delegate.
		paramTable.put("numeroCelular", "5500000000");
		paramTable.put("idProducto", "PBXXXXXX01");
		paramTable.put("indVacio", "false");
		paramTable.put("contrato", "PBXXXXXX01");
		Server.getInstance(this).doNetWorkOperation(172, paramTable);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
		// A null code is treated as a communication failure and shows a generic message.
		if (response.getCODE() != null) {
			if (response.getCODE().equalsIgnoreCase(response.CODE_OK)) {
				// On success the payload is cast to ContratoHTML, so any other payload type throws
				// ClassCastException here.
				showTerminos(((ContratoHTML) response.getResponse()).getFormatoHTML());
			} else {
				// Text after a "**" marker is cut off. For example, "Datos invalidos**E12" is
				// shown as "Datos invalidos", and a message starting with "**" gives an empty
				// popup. A message without the marker is shown whole.
				int codePos = response.getMESSAGE().indexOf("**");
				if (codePos > -1) {
					Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					dialog.putExtra("mensaje", response.getMESSAGE().substring(0, codePos));
					// Request code 1234 is used for every popup in these delegates.
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
				}
				else {
					Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					dialog.putExtra("mensaje", response.getMESSAGE());
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
				}
			}
		}else{
			Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
			dialog.putExtra("mensaje", "Error de comunicaciones");
			creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
		}
	}
	
	public void obtenerDatos(){
		// A CLABE stored as the text "null" (any case) is shown as "No disponible"; any other
		// value, including an empty one, passes through unchanged.
		String clabe = sharePreferences.getStringData(Constants.TAG_CUENTA_CLABE).equalsIgnoreCase("null")? "No disponible" : sharePreferences.getStringData(Constants.TAG_CUENTA_CLABE);
		exitoViewController.mostarDatos(sharePreferences.getStringData(Constants.TAG_TITULAR),
										sharePreferences.getStringData(Constants.TAG_CUENTA),
										sharePreferences.getStringData(Constants.TAG_TARJETA),
										clabe,
										sharePreferences.getStringData("celular"),
										sharePreferences.getStringData("mail"),
										sharePreferences.getStringData("folio"));
		// The stored phone number also becomes the session username.
		Session.getInstance(exitoViewController.getActivity()).setUsername(sharePreferences.getStringData("celular"));
	}
	
	public boolean isCanal(){
		return sharePreferences.getBooleanData(Constants.TAG_CONTRATACION_CANAL);
	}
	
	public boolean isNewTC(){
		return sharePreferences.getBooleanData(Constants.TAG_ISNEWTC);
	}

	public void dataKeyChain() {
		
	}


	/**
	 * The HTML string travels under the "url" extra, tagged with the operation "terminos".
	 */
	public void showTerminos(String html) {
		final Intent webIntent;
		webIntent = new Intent(exitoViewController.getActivity(), WebViewController.class);
		webIntent.putExtra("operation", "terminos");
		webIntent.putExtra("url", html);
		exitoViewController.getActivity().startActivity(webIntent);
	}

}
