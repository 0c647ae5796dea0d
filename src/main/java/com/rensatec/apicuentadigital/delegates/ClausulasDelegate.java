/*
 * Checks password strings against two repetition rules and runs the terms request.
 * realizaOperacion shows a loading indicator on the account-creation view and sends a request
 * through the shared Server, passing this delegate. analyzeResponse then hides the indicator and
 * either opens the returned HTML in a web view or shows the error in a pop-up. Views are reached
 * through the clauses controller and the account-creation delegate given to the constructor.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;

import com.rensatec.apicuentadigital.controllers.ClausulasViewController;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.controllers.WebViewController;
import com.rensatec.apicuentadigital.io.Server;
import com.rensatec.apicuentadigital.io.ServerResponse;
import com.rensatec.apicuentadigital.models.ContratoHTML;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import java.util.Hashtable;

public class ClausulasDelegate extends BaseDelegate{
	private ClausulasViewController clausulasViewController;
	private CreaCuentaDelegate creaCuentaDelegate;
	
	public ClausulasDelegate(ClausulasViewController clausulasViewController, CreaCuentaDelegate creaCuentaDelegate) {
		super();
		this.clausulasViewController=clausulasViewController;
		this.creaCuentaDelegate=creaCuentaDelegate;
	}

	/**Valida al polítca 1 de contraseña (sin 3 caracteres iguales seguidos)
	 * 
	 * @param cadena
	 * @return validacion
	 */
	public boolean validatePasswordPolicy1(String cadena){
		
		// A null string fails the policy, while an empty string or one of two characters passes,
		// since the loop never sees a full triple.
		if(cadena==null){
			return false;
		}
	
		boolean validacion=true;
			
		// From index 2 on, each step checks the three characters ending at i, and the loop stops
		// at the first match; for example, "xaaab" fails at i=3 on 'a','a','a'.
		for(int i=0;i< cadena.length() && validacion==true;i++){
			if(i>1){
				char temp1=cadena.charAt(i-2);
				char temp2=cadena.charAt(i-1);
				char temp3=cadena.charAt(i);
				if(temp1==temp2 && temp2 == temp3 ){
					validacion=false;
				}
			}
		}
		
		return validacion;
	}
	
	/**Valida el segundo filtro (3 caracteres consecutivos)
	 * 
	 * @param cadena
	 * @return validacion
	 */
		public boolean validatePasswordPolicy2(String cadena){
		
		if(cadena==null){
			return false;
		}
	
		boolean validacion=true;
		
		for(int i=0;i< cadena.length() && validacion==true;i++){
			if(i>1){
				// Characters are read as int codes so a run can be tested by adding or subtracting
				// one.
				int temp1=cadena.charAt(i-2);
				int temp2=cadena.charAt(i-1);
				int temp3=cadena.charAt(i);
				// This rejects an ascending run such as "123" or "abc", and the next branch
				// rejects a descending run such as "cba".
				if(temp3 == temp2+1 && temp2 == temp1+1){
					validacion=false;
				}else if(temp3 == temp2-1 && temp2 == temp1-1){
					validacion=false;
				}
			}
		}
		
		return validacion;
	}
		
		
		public void showConfirmacion(){
			creaCuentaDelegate.getCreaCuentaView().confirmacion();
		}
		
		public void realizaOperacion(){
			// analyzeResponse hides this indicator again as its first step.
			creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();
			
			APICuentaDigitalSharePreferences preferences=APICuentaDigitalSharePreferences.getInstance();
			
			Hashtable<String,Object> paramTable=new Hashtable<String,Object>();
			// The phone number is read from shared preferences under the "celular" key.
			paramTable.put("numeroCelular", preferences.getStringData("celular"));
			paramTable.put("idProducto", "PBXXXXXX01");
			paramTable.put("indVacio","true");
			paramTable.put("contrato","");
			
			// The Server instance is obtained with this delegate as its argument, and the table
			// above goes out as operation 172.
			Server server =Server.getInstance(this);
			server.doNetWorkOperation(172, paramTable);		
		}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// The indicator is hidden before any branch, so it clears on every outcome.
		creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
		// A null code counts as a communications failure and shows a fixed message in the pop-up.
		if(response.getCODE()!=null){
			if(response.getCODE().equalsIgnoreCase(response.CODE_OK)){
				// On success the response body is cast to ContratoHTML, and its HTML text is
				// passed on as the url extra of the web view.
				String url=((ContratoHTML) response.getResponse()).getFormatoHTML();
				showTerminos(url);
			}else{
				// Either branch opens PopUpGeneral with the server message under request code
				// 1234.
				int pos=response.getMESSAGE().indexOf("**");
				
				if(pos>-1){
					Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					intent.putExtra("mensaje", response.getMESSAGE());
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);	
				}else{
					Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
					intent.putExtra("mensaje", response.getMESSAGE());
					creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);	
				}			
			}
			
		}else{
			Intent intent= new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
			intent.putExtra("mensaje", "Error de comunicaciones");
			creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);	
		}
	}
	
	public void showTerminos(String url)
	{
		// The web view starts from the clauses controller's activity with operation "terminos",
		// while the pop-ups start from the account-creation view.
		Intent i = new Intent(clausulasViewController.getActivity(), WebViewController.class);
		i.putExtra("operation","terminos");
		i.putExtra("url",url);
		clausulasViewController.getActivity().startActivity(i);
	}

}
