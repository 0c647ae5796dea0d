/*
 * Sends the two OTP requests of account opening and handles their replies. realizaOperacion(otp,
 * string) builds the account data from preferences plus the typed code and sends operation 174.
 * realizaOperacion(celular, compania, correo), also reached through generaOTP, sends 173 so a new
 * code is sent. Each request first increments its own attempt counter in preferences and, on the
 * fourth call, shows a final pop-up instead of sending. analyzeResponse stores a successful 174
 * reply, writes session and keystore flags and moves the host to the signature step; other replies
 * become pop-ups. Every pop-up here uses request code 1234, which CreaCuentaViewController checks
 * for the "final" extra.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;
import android.util.Log;

import com.evtabex.base.SuiteApp;
import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.io.ConstantsServer;
import com.rensatec.apicuentadigital.io.Server;
import com.rensatec.apicuentadigital.io.ServerResponse;
import com.rensatec.apicuentadigital.models.OTP;
import com.rensatec.apicuentadigital.models.ValidaOTP;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import java.util.Hashtable;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class ConfirmacionDelegate extends BaseDelegate{
	/**
	 * Shared with the other step delegates; getCreaCuentaView supplies the activity for the
	 * indicator, the pop-ups and the change of step.
	 */
	private CreaCuentaDelegate creaCuentaDelegate;
	private APICuentaDigitalSharePreferences sharePreferences;
	
	public ConfirmacionDelegate(CreaCuentaDelegate creaCuentaDelegate) {
		super();
		this.creaCuentaDelegate=creaCuentaDelegate;
		
		// Every value sent and every counter lives in this shared preferences instance, so the
		// order in which the steps store data matters.
		sharePreferences=APICuentaDigitalSharePreferences.getInstance();
	}
	
	public void realizaOperacion(String otp, String string) {
		
		// The indicator is hidden at the start of analyzeResponse.
		creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		
		// The phone comes from getUser, not from the "celular" key that generaOTP reads.
		paramTable.put("numeroCelular", sharePreferences.getUser());
		// Names and both surnames are cut to their first 20 chars; a 25-char name keeps chars 0 to
		// 19. Colonia and delegacion are cut to 30 below.
		if(sharePreferences.getStringData("nombre").length()>20){
			paramTable.put(Constants.TAG_NOMBRES,sharePreferences.getStringData("nombre").substring(0,20));
		}else{
			paramTable.put(Constants.TAG_NOMBRES,sharePreferences.getStringData("nombre"));
		}

		if(sharePreferences.getStringData(Constants.TAG_APATERNO).length()>20){
			paramTable.put(Constants.TAG_APATERNO,sharePreferences.getStringData(Constants.TAG_APATERNO).substring(0, 20));
		}else{
			paramTable.put(Constants.TAG_APATERNO,sharePreferences.getStringData(Constants.TAG_APATERNO));
		}
		
		if(sharePreferences.getStringData(Constants.TAG_AMATERNO).length()>20){
			paramTable.put(Constants.TAG_AMATERNO, sharePreferences.getStringData(Constants.TAG_AMATERNO).substring(0, 20));
		}else{
			paramTable.put(Constants.TAG_AMATERNO, sharePreferences.getStringData(Constants.TAG_AMATERNO));
		}
		
		// Two carrier names are sent as other names. Any other stored value is upper-cased.
		if(sharePreferences.getStringData("compania").equals("VIRGIN MOBILE")){
			paramTable.put("compania", "MOVISTAR");
		}else if(APICuentaDigitalSharePreferences.getInstance().getStringData("compania").equals("AT&T")){
			paramTable.put("compania", "IUSACELL");
			
		}else{
			paramTable.put("compania", sharePreferences.getStringData("compania").toUpperCase());
		}

		// Mail, street, numbers and postal code go out as stored, with no length cut.
		paramTable.put("mail", sharePreferences.getStringData("mail"));
		paramTable.put("calle", sharePreferences.getStringData("calle"));
		
		if(sharePreferences.getStringData("colonia").length()>30){
			paramTable.put("colonia", sharePreferences.getStringData("colonia").substring(0, 30));
		}else{
			paramTable.put("colonia",sharePreferences.getStringData("colonia"));
		}
		
		paramTable.put("numExt", sharePreferences.getStringData("numExt"));
		paramTable.put("numInt", sharePreferences.getStringData("numInt"));
		paramTable.put("codigoPostal", sharePreferences.getStringData("codigoPostal"));	
		
		if(sharePreferences.getStringData(Constants.TAG_DELEGACION).length()>30){
			paramTable.put(Constants.TAG_DELEGACION, sharePreferences.getStringData(Constants.TAG_DELEGACION).substring(0, 30));
		}else{
			paramTable.put(Constants.TAG_DELEGACION, sharePreferences.getStringData(Constants.TAG_DELEGACION));
		}
		
		paramTable.put("estado", sharePreferences.getStringData(Constants.TAG_ENTIDAD));
		// The country is fixed for every request.
		paramTable.put("pais", "MEXICO");
		paramTable.put(Constants.TAG_CURP,sharePreferences.getStringData(Constants.TAG_CURP));
		paramTable.put("numeroId", sharePreferences.getStringData(Constants.TAG_CREDENTIAL));
		// The code arrives already trimmed from the confirmation fragment.
		paramTable.put("otpCuentaDigital", otp);
		// ium is always sent empty.
		paramTable.put("ium", "");
		
		paramTable.put("accessCode", sharePreferences.getStringData("accessCode"));
		
		// The attempt counter persists in preferences across calls. Stored 0, 1 or 2 becomes 1, 2
		// or 3 and the request is sent. The call that reaches 4 resets the counter to 0, clears
		// CONFIRMAOTP and shows a final popup instead of sending. That allows three confirmations
		// per cycle, and a successful reply also resets the counter.
		int cont= sharePreferences.getIntData("CONT") + 1 ; 
			        
	    if(ConstantsServer.ALLOW_LOG) Log.e("Contador", "inicial" + cont);
	        
	    // The counter is written before it is tested, so the stored value is the one compared with
	    // 4.
	    sharePreferences.setIntData("CONT",cont);
	        
	    if(ConstantsServer.ALLOW_LOG) Log.e("Contador","Despues de... cont" +sharePreferences.getIntData("CONT"));
	        
	    if(sharePreferences.getIntData("CONT")== 4){
	        	        
	    	// After the reset, the next call starts a new cycle at 1.
	    	sharePreferences.setIntData("CONT",0);
	    	        
	        Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
			intent.putExtra("mensaje", "Superado el numero de intentos");
			intent.putExtra("final", "final");
			sharePreferences.setBooleanData("CONFIRMAOTP", false);
			// With "final" in the pop-up, accepting it makes CreaCuentaViewController finish the
			// flow.
			creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
			
	    }else{
	        // Passing this delegate to the server is how the 174 reply reaches analyzeResponse
	        // here.
	        Server server =Server.getInstance(this);
			server.doNetWorkOperation(174, paramTable);	
        }
		
	}
	/**
	 * Fills the three-argument overload from stored preferences.
	 */
	public void generaOTP(){
		// Unlike the confirmation, which uses getUser, this reads the phone from the "celular"
		// key.
		realizaOperacion(sharePreferences.getStringData("celular"),sharePreferences.getStringData("compania"),sharePreferences.getStringData("mail"));
	}
	
	/**
	 * Builds the 173 request: contact data from the arguments, then CURP, postal code, the cut
	 * names and the birth date from preferences.
	 */
	public void realizaOperacion(String celular, String compania, String correo) {
		
		creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();
		Hashtable<String, String> paramTable = new Hashtable<String, String>();

		paramTable.put("numeroCelular", celular);
		// The carrier remap tests the stored preference, not the compania argument. When neither
		// name matches, the argument goes out as passed, without upper-casing.
		if(APICuentaDigitalSharePreferences.getInstance().getStringData("compania").equals("VIRGIN MOBILE")){
			paramTable.put("compania", "MOVISTAR");
		}else if(APICuentaDigitalSharePreferences.getInstance().getStringData("compania").equals("AT&T")){
			paramTable.put("compania", "IUSACELL");
		}else{
			paramTable.put("compania", compania);	
		}
		paramTable.put("mail", correo);
		paramTable.put(Constants.TAG_CURP, sharePreferences.getStringData(Constants.TAG_CURP));
		paramTable.put("codigoPostal", sharePreferences.getStringData("codigoPostal"));
		// Same 20-character cut as for 174, but under the keys nombre, primerApellido and
		// segundoApellido.
		if(sharePreferences.getStringData("nombre").length()>20){
			paramTable.put("nombre",sharePreferences.getStringData("nombre").substring(0,20));
		}else{
			paramTable.put("nombre",sharePreferences.getStringData("nombre"));
		}

		if(sharePreferences.getStringData(Constants.TAG_APATERNO).length()>20){
			paramTable.put("primerApellido",sharePreferences.getStringData(Constants.TAG_APATERNO).substring(0, 20));
		}else{
			paramTable.put("primerApellido",sharePreferences.getStringData(Constants.TAG_APATERNO));
		}
		
		if(sharePreferences.getStringData(Constants.TAG_AMATERNO).length()>20){
			paramTable.put("segundoApellido", sharePreferences.getStringData(Constants.TAG_AMATERNO).substring(0, 20));
		}else{
			paramTable.put("segundoApellido", sharePreferences.getStringData(Constants.TAG_AMATERNO));
		}
		// The birth date goes out in its stored form, without the fortmatFecha reformatting the
		// identification fields use.
		paramTable.put("fechaNacimiento", sharePreferences.getStringData(Constants.TAG_FECHANAC));
		
		// Same limit as CONT: CONTGOTP is reset to 0 when it reaches 4. A successful 173 reply
		// also sets it back to 0.
		int contOTP= sharePreferences.getIntData("CONTGOTP") + 1 ; 
        
        if(ConstantsServer.ALLOW_LOG) Log.e("Contador", "inicialOTP" + contOTP);
        
        sharePreferences.setIntData("CONTGOTP",contOTP);
        
        if(ConstantsServer.ALLOW_LOG) Log.e("Contador","Despues de... contOTP" +sharePreferences.getIntData("CONTGOTP"));
        
        // Unlike the 174 limit, reaching the limit here leaves CONFIRMAOTP unchanged.
        if(sharePreferences.getIntData("CONTGOTP")== 4){
        	sharePreferences.setIntData("CONTGOTP",0);
        	        
        	Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
			intent.putExtra("mensaje", "Superado el numero de intentos");
			intent.putExtra("final", "final");
			creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);	
			
        }else{	
			Server server =Server.getInstance(this);
			server.doNetWorkOperation(173, paramTable);	
        }
	}

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {
		// Runs for every operation id, but only 174 and 173 get further handling.
		creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
		if(operationId == 174){
			
			// A null code means no usable reply, which is reported as a communications error.
			if(response.getCODE()!=null){
				if(response.getCODE().equalsIgnoreCase(response.CODE_OK)){
					
					if(ConstantsServer.ALLOW_LOG) Log.e("Tester", "analyzeResponse");
					// Success clears the attempt counter and the CONFIRMAOTP flag. It then stores
					// the reply fields in preferences before any firma call.
					sharePreferences.setIntData("CONT",0);
					// The cast assumes every successful 174 reply parses into ValidaOTP.
					ValidaOTP respuesta =(ValidaOTP) response.getResponse();
					// The reply is kept on the shared CreaCuentaDelegate so later steps can read
					// it, as well as in the preferences below.
					creaCuentaDelegate.setValidaOTP(respuesta);
					sharePreferences.setBooleanData("CONFIRMAOTP", false);
					sharePreferences.setStringData(Constants.TAG_NUMERO_SERIE, respuesta.getNumeroSerie());
					sharePreferences.setStringData(Constants.TAG_NOMBRE_TOKEN,respuesta.getNombreToken());
					
					sharePreferences.setBooleanData(Constants.TAG_CONTRATACION_CANAL,respuesta.isContratacionCanal());
					sharePreferences.setBooleanData(Constants.TAG_ISNEWTC,respuesta.isNewTC());
					
					sharePreferences.setStringData(Constants.TAG_TITULAR, respuesta.getTitular());
					sharePreferences.setStringData(Constants.TAG_CUENTA, respuesta.getCuenta());
					sharePreferences.setStringData(Constants.TAG_CUENTA_CLABE, respuesta.getCuentaClabe());
					sharePreferences.setStringData(Constants.TAG_TARJETA, respuesta.getTarjeta());
					// The folio is stored under a literal key rather than a Constants tag.
					sharePreferences.setStringData("folio", respuesta.getFolio());
					
					Session sessionApiBbva=Session.getInstance(creaCuentaDelegate.getCreaCuentaView());
					// The firmaDigital flag is saved on every successful reply, whichever token
					// branch follows.
					sessionApiBbva.saveBanderasBMovil("firmaDigital", true, true);
					
					// Branch order matters because each later test only sees cases the earlier
					// ones excluded. Only the first branch stores tipoToken "S1" and calls
					// firma(true).
					if (respuesta.isContratacionCanal()
							&& respuesta.isAutenticacionToken()
							&& respuesta.isSolicitudToken()) {

						// When a token is requested, the first session flag is saved false.
						sessionApiBbva.saveBanderasBMovil("contratarBmovil",false, true);

						addVariableKeyChain("activaToken", dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);
						// Only this branch initialises the soft-token backup properties, between
						// the activaToken and contratacionBT writes.
						SofttokenActivationBackupManager.getCurrent()
								.initPropertiesFile();

						addVariableKeyChain("contratacionBT",
								dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);
						addVariableKeyChain("tipoToken", "S1",sessionApiBbva);

						creaCuentaDelegate.getCreaCuentaView().firma(true);

					} else if (respuesta.isContratacionCanal()
							&& !respuesta.isAutenticacionToken()
							&& respuesta.isSolicitudToken()) {

						sessionApiBbva.saveBanderasBMovil("contratarBmovil",
								false, true);

						addVariableKeyChain("activaToken",dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);
						addVariableKeyChain("contratacionBT",dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);

						// Same keychain writes as the first branch, but no tipoToken and no
						// properties file, and the signature step starts without a token.
						creaCuentaDelegate.getCreaCuentaView().firma(false);
					} else if (respuesta.isContratacionCanal()
							&& !respuesta.isSolicitudToken()) {
						sessionApiBbva.saveBanderasBMovil("contratarBmovil",
								false, true);
						
						addVariableKeyChain("activaToken",dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);
						addVariableKeyChain("contratacionBT",dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);

						// Without a token request, the same two keychain entries are written and
						// the signature step opens without a token.
						creaCuentaDelegate.getCreaCuentaView().firma(false);
					} else if (respuesta.isContratacionCanal()) {
						sessionApiBbva.saveBanderasBMovil("contratarBmovil",true, true);						
						
						addVariableKeyChain("activaToken",dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);
						addVariableKeyChain("contratacionBT",dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,sessionApiBbva);

						creaCuentaDelegate.getCreaCuentaView().firma(false);
					} else {
						// Without contratacionCanal, no session contract flag or keychain entry is
						// written; only the signature step is opened.
						creaCuentaDelegate.getCreaCuentaView().firma(false);
					}
					
					
				}else{
						// Only the text before "**" is shown; without the marker, the whole
						// message is shown.
						int pos=response.getMESSAGE().indexOf("**");
						// For example, a message "Cuenta rechazada**45" shows only "Cuenta
						// rechazada".
						if(pos>-1){
							Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
							intent.putExtra("mensaje", response.getMESSAGE().substring(0,pos));
							// No "final" extra is added, so accepting this pop-up leaves the user
							// on the confirmation step to try again.
							creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
						}else{
							Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
							intent.putExtra("mensaje", response.getMESSAGE());
							creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);	
							if(ConstantsServer.ALLOW_LOG) Log.e("Tester", "analyzeResponse error");
						}
				}
			}else{
				Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
				intent.putExtra("mensaje", "Error de comunicaciones");
				creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);	
			} 
			
		}else if(operationId == 173){
			if(response.getCODE()!=null){
				if(response.getCODE().equalsIgnoreCase(response.CODE_OK)){
					if(ConstantsServer.ALLOW_LOG) Log.e("Tester", "analyzeResponse");
					// A successful send resets the resend counter, so another three resends are
					// allowed.
					sharePreferences.setIntData("CONTGOTP",0);
					OTP respuesta = (OTP) response.getResponse();
					Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					// Success only shows an informational pop-up; the confirmation step stays on
					// screen for the new code.
					intent.putExtra("mensaje", creaCuentaDelegate.getCreaCuentaView().getString(R.string.confirmacion_message_no_code));
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
					
				}else{
					int pos = response.getMESSAGE().indexOf("**");
					String mensaje=response.getMESSAGE();
					if(pos > -1){
					 mensaje= response.getMESSAGE().substring(0,pos);
					}
					Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					// This popup also prefixes "Status" and the code, with the message text on the
					// next line.
					intent.putExtra("mensaje", "Status " + response.getCODE()+"\n"+mensaje);
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
					if(ConstantsServer.ALLOW_LOG) Log.e("Tester", "analyzeResponse error");
				}
			}else{
				Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
				intent.putExtra("mensaje", "Error de comunicaciones");
				creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
				
			}
		}
		
	}
	
	/**
	 * Writes one keychain entry. Exceptions are swallowed and printed only when token logging is
	 * on. Keys other than the three handled are ignored.
	 */
	private void addVariableKeyChain(String key, String value,Session sessionApiBbva) {
		// The keystore is obtained from the application context, not from the activity.
		KeyStoreWrapper keyStoreWrapper = KeyStoreWrapper.getInstance(SuiteApp.appContext);

		if ("tipoToken".equals(key)) {
			try {
				keyStoreWrapper.setTipoToken(value);				
			} catch (Exception e) {
				if(welvovia.aplicaciones.bmovil.classes.io.token.Server.ALLOW_LOG) {
					e.printStackTrace();
				}
			}
		}
		else if ("activaToken".equals(key)) {
			try {
				keyStoreWrapper.setActivaToken(value);
			} catch (Exception e) {
				if(welvovia.aplicaciones.bmovil.classes.io.token.Server.ALLOW_LOG) {
					e.printStackTrace();
				}
			}
	    }
		else if ("contratacionBT".equals(key)) {
			try {
				keyStoreWrapper.setContratacionBt(value);
			} catch (Exception e) {
				if(welvovia.aplicaciones.bmovil.classes.io.token.Server.ALLOW_LOG) {
					e.printStackTrace();
				}
			}
	    }
	}

}
