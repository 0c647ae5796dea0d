/*
 * Sends the customer's digital signature, then requests a personalized contract, in two chained
 * server calls. signingRequest stores the signature and starts operation 156. When that succeeds,
 * analyzeResponse calls requestContractPersonalizado, which reuses the stored signature and starts
 * operation 277. The peticion field, not the operationId argument, picks the branch that handles
 * each response, so it is set before each call. Errors open a popup over the account-creation
 * screen; success on 277 saves a session flag and notifies the signing screen.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;
import android.util.Log;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.controllers.FirmaCDViewController;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.controllers.WebViewController;
import com.rensatec.apicuentadigital.io.ConstantsServer;
import com.rensatec.apicuentadigital.io.Server;
import com.rensatec.apicuentadigital.io.ServerResponse;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class FirmaCDDelegate extends BaseDelegate{

	private CreaCuentaDelegate creaCuentaDelegate;
	private FirmaCDViewController firmaController;
	/**
	 * Holds the last operation sent (156 or 277). Before any request it is 0, so a non-null code
	 * matches neither branch and a null code shows the communication error.
	 */
	private int peticion;
	/**
	 * Kept from signingRequest because the contract request must send the same image.
	 */
	private String signature;
	
	public FirmaCDDelegate(CreaCuentaDelegate creaCuentaDelegate, FirmaCDViewController firmaController){
		super();
		this.creaCuentaDelegate = creaCuentaDelegate;
		this.firmaController = firmaController;
	}
	
	
	public void signingRequest(String signature, String acceptoTerminos) {
		APICuentaDigitalSharePreferences sharePreferences = APICuentaDigitalSharePreferences.getInstance();
		this.signature = signature;
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("cellphoneNumber", sharePreferences.getStringData("celular"));
		paramTable.put("digitalSignatureImage", signature);
		// Here the card number is read from preferences under Constants.TAG_TARJETA. The contract
		// request instead uses the literal key "cardNumber" and takes the card from the OTP
		// result.
		paramTable.put(Constants.TAG_TARJETA, sharePreferences.getStringData(Constants.TAG_TARJETA));
		Server server = Server.getInstance(this);
		this.peticion = 156;
		server.doNetWorkOperation(156, paramTable);
		
	}
	
	public void requestContractPersonalizado(){
		APICuentaDigitalSharePreferences sharePreferences = APICuentaDigitalSharePreferences.getInstance();
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("cellphoneNumber", sharePreferences.getStringData("celular"));
		paramTable.put("digitalSignatureImage", this.signature);
		// Requires setValidaOTP to have been called on the shared CreaCuentaDelegate.
		paramTable.put("cardNumber", creaCuentaDelegate.getValidaOTP().getTarjeta());
		Server server = Server.getInstance(this);
		this.peticion = 277;
		server.doNetWorkOperation(277, paramTable);
		if(ConstantsServer.ALLOW_LOG) Log.e("MAPE", "request card");
	}
	
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// The base-class handling runs before the branching below.
		super.analyzeResponse(operationId, response);
		if(response.getCODE()!=null){
			if (peticion == 156){
				if (response.getCODE().equalsIgnoreCase(response.CODE_OK)) {
					// On success the signing step chains straight to the contract request, so the
					// indicator is not hidden here and stays up until 277 answers.
					requestContractPersonalizado();
				}else{
					int codePos = response.getMESSAGE().indexOf("**");
					if (codePos > -1) {
						Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
						dialog.putExtra("mensaje", response.getMESSAGE().substring(0, codePos));
						// The indicator is hidden before the popup opens, in every error branch.
						creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
						creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
					}
					else {
						Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
						dialog.putExtra("mensaje", response.getMESSAGE());
						creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
						creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
					}
				}
			}else if (peticion == 277){
				if (response.getCODE().equalsIgnoreCase(response.CODE_OK)) {
					if(ConstantsServer.ALLOW_LOG) Log.e("MAPE", "exitoso");
					// The "firmaDigital" flag is saved in the session before the signing screen is
					// told of success.
					Session.getInstance(creaCuentaDelegate.getCreaCuentaView()).saveBanderasBMovil("firmaDigital", false, true);
					firmaController.exito();
				}else{
					// Unlike the signing branch, this branch shows the message whole, with no
					// trimming at "**".
					Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					dialog.putExtra("mensaje", response.getMESSAGE());
					creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
				}
			}
		}else{
			// With a null code, the contract request follows the same path as success: the flag is
			// saved and exito is called. Only the signing step shows the communication error.
			if (peticion == 277){
				if(ConstantsServer.ALLOW_LOG) Log.e("MAPE", "error");
				Session.getInstance(creaCuentaDelegate.getCreaCuentaView()).saveBanderasBMovil("firmaDigital", false, true);
				firmaController.exito();
			}else{
				Intent dialog = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
				dialog.putExtra("mensaje", "Error de comunicaciones");
				creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
				creaCuentaDelegate.getCreaCuentaView().startActivityForResult(dialog, 1234);
			}
		}
	}

	public void showTerminosFirma(String html) {
		final Intent webIntent;
		webIntent = new Intent(firmaController.getActivity(), WebViewController.class);
		webIntent.putExtra("operation", "terminos");
		webIntent.putExtra("url", html);
		firmaController.getActivity().startActivity(webIntent);
	}
	
	
}
