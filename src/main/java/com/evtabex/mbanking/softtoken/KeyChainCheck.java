/*
 * Checks and clears the soft-token data stored through KeyStoreWrapper. verify accepts the stored
 * user or wipes the keychain when neither the user nor the service package checks out. Seed reads
 * the stored seed as a number. The static valida* helpers treat null, empty, a single space and
 * "0" as unset, which matches the single spaces that borrar writes. Private helpers keep two flags
 * and the last package in the "VERTICAL" shared preferences for updateIUM.
 */
package com.evtabex.mbanking.softtoken;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.regex.Pattern;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusST;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;

public class KeyChainCheck {
	
	private static final String LOGGER = KeyChainCheck.class.getSimpleName();
	/**
	 * Loaded by Seed or verify; borrar uses it directly, so one of those must run first.
	 */
	KeyStoreWrapper kswrapper;
	private Context context =null;
	
	public KeyChainCheck(Context context){
		this.context=context;
	}
	
	public long Seed(){
		kswrapper = KeyStoreWrapper.getInstance(context);
		long seed = 0;
		try
		{
		 // A seed cleared to a single space, or a null seed, makes Long.valueOf throw
		 // NumberFormatException, so 0 is returned.
		 seed =Long.valueOf(kswrapper.getSeed()).longValue();
		}catch (NumberFormatException e) {
			Log.d(LOGGER, "Error en el seed");
		}
		return seed;
	}
	
	public boolean verify() {
		
		ValidacionEstatusST valida= new ValidacionEstatusST();
		valida.validaEstatusSofttoken(context);
		
		kswrapper= KeyStoreWrapper.getInstance(context);
		
		String paqueteServicio = kswrapper.getPaqueteServicio();
		String centro = kswrapper.getCENTRO();
		
		if(ServerCommons.ALLOW_LOG) Log.d(LOGGER, " KeyChainCheck :: user: " + kswrapper.getUserName() + "\ncentro: " +centro+"\npaqueteServicio: " +paqueteServicio  + "\nSTLocal: "+ PropertiesManager.getCurrent().getSofttokenActivated() + "\nSTForaneo: "+	PropertiesManager.getCurrent().getSofttokenService()+ "\nIUM: " +kswrapper.getseed2());

		// A username of exactly ten digits keeps the keychain as it is. Otherwise the data is
		// wiped unless the stored service package is an installed app with soft token enabled, and
		// false is returned either way.
		if (validaTelefono(kswrapper.getUserName())){
			return true;
		}else{
			if(!validaScheme(paqueteServicio))
				borrar();
			
			return false;
		}
	}

	private boolean validaScheme(String paquete) {
		boolean result = false;
		// Null, empty, a single space and "0" are rejected; ignoring case changes nothing here,
		// since none of these values has letters.
		if(paquete != null && ( !paquete.equalsIgnoreCase("") &&  !paquete.equalsIgnoreCase(" ") && !paquete.equalsIgnoreCase("0")) ){
			
			
			boolean appInstalled = isAppInstalled(paquete);
			boolean STLocal= PropertiesManager.getCurrent().getSofttokenActivated();
			
			boolean STForaneo= PropertiesManager.getCurrent().getSofttokenService();
			
			// Both conditions must hold: the package exists on the device, and at least one of the
			// local or foreign soft-token flags is set.
			if(appInstalled && (STLocal || STForaneo)){
				result = true;
			}
			
		}
		return result;
	}
	
	public void borrar() {

		if(ServerCommons.ALLOW_LOG) Log.i("borrar key token", "");
		// The fields are overwritten with a single space before the keychain is cleared, so later
		// reads return values that the valida* helpers report as unset.
		kswrapper.setUserName(" ");
		kswrapper.setSeed(" ");
		kswrapper.setCENTRO(" ");
		kswrapper.setPaqueteServicio(" ");
		kswrapper.setNip(" ");
		kswrapper.setseed2(" ");
		
		if(ServerCommons.ALLOW_LOG) {
			Log.i(LOGGER, " Eliminando datos de KeyChain (user & seed)...");
			Log.i(LOGGER, " Key-> :: UserName: " + kswrapper.getUserName());
			Log.i(LOGGER, " Key-> :: Seed: " + kswrapper.getSeed());
			Log.i(LOGGER, " Key-> :: Centro: " + kswrapper.getCENTRO());
			Log.i(LOGGER, " Key-> :: PaqueteServicio: " + kswrapper.getPaqueteServicio());
			Log.i(LOGGER, " Key-> :: IUM: " + kswrapper.getseed2());
		}
		kswrapper.borrarKeychain();
	}
	
	public static boolean borraToken() 
	{
		// The steps run in order; an exception skips the remaining steps and yields false, leaving
		// the earlier steps applied.
		try {
			SofttokenSession session = SofttokenSession.getCurrent();
			Session.getInstance(SuiteAppApi.appContext).getKeyStoreWrapper().setCENTRO(" ");
			session.setSofttokenActivated(false);
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();
			SofttokenActivationBackupManager backupManager = SofttokenActivationBackupManager.getCurrent();
			if (backupManager.existsABackup()) {
				backupManager.deleteBackup();
			}
			PropertiesManager.getCurrent().setSofttokenActivated(false);
			return true;
		} catch (Exception ex) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " KeyChainCheck :: Error borraToken: " + ex.toString());
		}
		return false;
	}
	
	private boolean isAppInstalled(String packagename) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        // getPackageInfo throws NameNotFoundException when the package is absent, and that is
	        // the only path to false.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	public static boolean validaTelefono(String username){
		boolean result = false;
		// Pattern.matches must match the whole string: "5512345678" passes, while nine or eleven
		// digits, embedded spaces or a leading + fail.
		if(username != null && Pattern.matches("[0-9]{10}", username)){
			result = true;
		}
		return result;
	}
	
	public static boolean validaSeed(String seed){
		boolean result = false;
		// Same rule as validaPaquete and validaCentro: only null, empty, one space and "0" are
		// unset, so "00" or two spaces pass.
		if(seed != null && seed.length() != 0 && !seed.equals(" ") && !seed.equals("0")){
			result = true;
		}
		return result;
	}
	
	public static boolean validaPaquete(String paquete){
		boolean result = false;
		if(paquete != null && paquete.length() != 0 && !paquete.equals(" ") && !paquete.equals("0")){
			result = true;
		}
		return result;
	}
	
	public static boolean validaCentro(String centro){
		boolean result = false;
		if(centro != null && centro.length() != 0 && !centro.equals(" ") && !centro.equals("0")){
			result = true;
		}
		return result;
	}
	

	private void updateIUM(String paquetes ){
		// The "VERTICAL" flags are set to true only for packages other than com.evtabex.mbanking.
		// A package different from the last stored one marks the IUM as not yet updated.
		if (!kswrapper.getPaqueteServicio().equals("com.evtabex.mbanking")) {
			// On first use getpaquete returns its empty default, so any non-empty argument counts
			// as a change. Passing the stored package again sets vertical false and marks the IUM
			// as updated.
			if(!getpaquete().equals(paquetes))
			{
				capturarValor(true);	
				actualizado(false);
				paquete(paquetes);
			}else{
				capturarValor(false);
				actualizado(true);
			}
			
		
			// Reached with vertical true and updated false only right after a package change. For
			// example, a seed of a single space fails Long.parseLong, which leaves both flags as
			// set above and seed2 unchanged.
			if (vertical() && !getactualizado()) {

				try {
					String iumST = Tools.buildIUMConnect(kswrapper.getUserName(),
								Long.parseLong(kswrapper.getSeed()),
								this.context);

					// The rebuilt IUM replaces seed2, and the package is stored again together
					// with the updated flag.
					kswrapper.setseed2(iumST);
					actualizado(true);
					paquete(paquetes);

				} catch (NumberFormatException e) {
					String localizedMessage;
					localizedMessage = e.getMessage();
				}
			}
		 }else if(kswrapper.getPaqueteServicio().equals("com.evtabex.mbanking")){
				
				// For the fixed package both flags are cleared, and the stored package name is
				// left unchanged.
				capturarValor(false);
				actualizado(false);
		 }
	}


		private boolean vertical() {
			// Every helper here opens the same private "VERTICAL" preferences file. apply()
			// updates the in-memory values at once and writes to disk in the background, so a read
			// right after a write sees the new value.
			SharedPreferences preferences = context.getSharedPreferences(
					"VERTICAL", Context.MODE_PRIVATE);
			return preferences.getBoolean("vertical", false);
		}
		
		private void actualizado(boolean actualizado) {
			SharedPreferences preferences = context.getSharedPreferences(
					"VERTICAL", Context.MODE_PRIVATE);

			SharedPreferences.Editor edit = preferences.edit();

			edit.putBoolean("ium_actualizado", actualizado);
			edit.apply();
		}
		
		private boolean getactualizado() {
			SharedPreferences preferences = context.getSharedPreferences(
					"VERTICAL", Context.MODE_PRIVATE);
			return preferences.getBoolean("ium_actualizado", false);
		}
		
		private void capturarValor(boolean vertical) {
			SharedPreferences preferences = context.getSharedPreferences(
					"VERTICAL", Context.MODE_PRIVATE);

			SharedPreferences.Editor edit = preferences.edit();

			edit.putBoolean("vertical", vertical);
			edit.apply();
		}

		private void paquete(String paquete) {
			SharedPreferences preferences = context.getSharedPreferences(
					"VERTICAL", Context.MODE_PRIVATE);

			SharedPreferences.Editor edit = preferences.edit();

			edit.putString("paquete", paquete);
			edit.apply();
		}
	
		private String getpaquete() {
			SharedPreferences preferences = context.getSharedPreferences(
					"VERTICAL", Context.MODE_PRIVATE);
			return preferences.getString("paquete", "");
		}		


}
