/*
 * Wraps one private SharedPreferences file named "shared" as a lazily created singleton with typed
 * get and set helpers keyed by string. Every write opens an editor, applies one change and commits
 * it synchronously, ignoring commit's result. APICuentaDigital.appContext must be set before the
 * first getInstance call, because the constructor reads it.
 */
package com.rensatec.apicuentadigital.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.rensatec.apicuentadigital.common.APICuentaDigital;

public class APICuentaDigitalSharePreferences {

	private static APICuentaDigitalSharePreferences theInstance = null;
	private SharedPreferences sharedPreferences = null;	
	
	
	private APICuentaDigitalSharePreferences(){
		sharedPreferences = APICuentaDigital.appContext.getSharedPreferences("shared", Context.MODE_PRIVATE); 	
	}
	private synchronized static void createInstance(){    
        // This second null check inside the synchronized method stops two threads that both passed
        // the unsynchronized check in getInstance from creating two instances.
        if (theInstance == null) {        	
        	theInstance = new APICuentaDigitalSharePreferences();       	
        }
    }        
    public static APICuentaDigitalSharePreferences getInstance() {                
        if (theInstance == null) {
        	createInstance();
        }        
        return theInstance;
    }	
    
    
    public void setStringData(String key, String data) {
		Editor editor = sharedPreferences.edit();
		
		editor.putString(key, data);  
		editor.commit();
		
	}
    
    
    public String getUser() {
		
		return sharedPreferences.getString("celular", "");
		
	}
    
    
    public Long getSeed() {
		
		return sharedPreferences.getLong("seed", 0);
		
	}
    
	public void setLongData(String key, long data) {
		Editor editor = sharedPreferences.edit();
		
		editor.putLong(key, data);  
		editor.commit();
		
	}
	
	public long getLongData(String key) {
		
		long data = 0;
		
		try {
			// SharedPreferences throws ClassCastException when the key holds another type; that
			// case, like a missing key, yields 0.
			data = sharedPreferences.getLong(key, 0);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return data;
		
	}
	
	public void setBooleanData(String key, boolean data) {
		Editor editor = sharedPreferences.edit();
		
		// Booleans are stored as the strings "true" or "false" rather than as preference booleans,
		// so they must be read back through getBooleanData.
		editor.putString(key, String.valueOf(data));  
		editor.commit();
		
	}
	
	public boolean getBooleanData(String key) {
		
		String data = "";
		
		try {
			data = sharedPreferences.getString(key, "");
		} catch (Exception e) {}
		
		// A missing key, or any text other than "true" (ignoring case), parses to false.
		return Boolean.parseBoolean(data);
		
	}
	
	public String getStringData(String key) {
		String data = "";
		
		try {
			data = sharedPreferences.getString(key, "");
		} catch (Exception e) {}
		
		return data;
		
	}
	
	public void setIntData(String key, int data) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(key, data);  
		editor.commit();		
	}
	
	public int getIntData(String key) {		
		int result = 0;
		
		try {
			result = sharedPreferences.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public void deleteData(String key) {
		Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();		
	}
	
	public void deleteAll() {
		Editor editor = sharedPreferences.edit();		
		editor.clear();
		editor.commit();
	}
}
