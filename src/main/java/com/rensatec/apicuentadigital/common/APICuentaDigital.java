/*
 * Opens the account flow as a new task, picking the screen from two stored flags and whether a
 * soft-token activation backup exists. The entry method keeps the context in a static field,
 * copies the simulation, development and log switches into static ConstantsServer fields, then
 * builds one intent that carries the phone and company extras.
 */
package com.rensatec.apicuentadigital.common;

import android.content.Context;
import android.content.Intent;

import com.rensatec.apicuentadigital.controllers.CreaCuentaViewController;
import com.rensatec.apicuentadigital.controllers.QuieroCuentaViewController;
import com.rensatec.apicuentadigital.io.ConstantsServer;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;

public class APICuentaDigital {
	
	private APICuentaDigitalSharePreferences sharePreferences;
    /**
     * Static, so it is shared by every instance and replaced on each call to
     * ejecutaAPICuentaDigital.
     */
    public static Context appContext;
    
    public APICuentaDigital() {
    }
    
	public void ejecutaAPICuentaDigital(Context context, String celular, String compañia,boolean development, boolean simulation, boolean reservedToken, boolean activeLogs) {
	
		appContext = context;
		ConstantsServer.SIMULATION = simulation;
		ConstantsServer.DEVELOPMENT = development;
		ConstantsServer.ALLOW_LOG = activeLogs;
		sharePreferences = APICuentaDigitalSharePreferences.getInstance();

		
		Intent intent;
		// "CONFIRMAOTP" is checked before "firma", so when both are true the firma branch never
		// runs.
		if(sharePreferences.getBooleanData("CONFIRMAOTP")){
			intent = new Intent(appContext, CreaCuentaViewController.class);
			// With no backup the intent gets "confirmacion"; with one it gets "appDesacExito".
			if( false == SofttokenActivationBackupManager.getCurrent().existsABackup()){
				intent.putExtra("confirmacion", true);
			}else{
                intent.putExtra("appDesacExito", true);
			}
			intent.putExtra("celular", celular);
			intent.putExtra("compania", compañia);
			// Starting an activity from a context that is not an Activity requires this flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}else if(sharePreferences.getBooleanData("firma")){
			intent = new Intent(appContext, CreaCuentaViewController.class);
			// The "firma" extra is "si" when a backup exists, otherwise "no".
			if( true == SofttokenActivationBackupManager.getCurrent().existsABackup()){
				String firma = "si";
				intent.putExtra("firma", firma);
			}else{
				String firma = "no";
				intent.putExtra("firma", firma);
			}
			intent.putExtra("celular", celular);
			intent.putExtra("compania", compañia);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}else{
			intent = new Intent(appContext, QuieroCuentaViewController.class);
			intent.putExtra("celular", celular);
			intent.putExtra("compania", compañia);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}  
	}

}
