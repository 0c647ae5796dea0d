/*
 * Stores a serial value and PIN as a Java Properties file and reads them back as a two-item list.
 * writeSerialValueIntoFile creates or replaces the file. doesFileExist lets callers check for a
 * stored pair before calling readSerialValueFromFile. All three methods build the path the same
 * way, by appending PROPERTIES_FILE_NAME to the app files directory path, so they refer to the
 * same file.
 */
package welvovia.aplicaciones.softtoken.classes.common.token;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import dorvara.aplicaciones.bmovil.classes.io.Server;

public class SofttokenVinTokenSDKPropertiesFile {

	private static final String LOGGER = SofttokenVinTokenSDKPropertiesFile.class
									.getSimpleName();

    public static void writeSerialValueIntoFile(String serialValue, String pinValue, Context context){

    	//Write serialValue and Pin into a user app file.

    	try{

    	Properties properties = new Properties();
    	// The keys SERIAL and PIN must match the ones readSerialValueFromFile looks up, or the
    	// read returns null entries.
    	properties.setProperty(SofttokenConstants.SERIAL,serialValue);
    	properties.setProperty(SofttokenConstants.PIN,pinValue);
    	String fullPath = context.getFilesDir().getPath().toString() + SofttokenConstants.PROPERTIES_FILE_NAME ;
    	FileOutputStream fos = new FileOutputStream(fullPath);
    	// Overwrites any earlier file. On an IO error the file is removed, so doesFileExist tells
    	// callers that the write did not happen.
    	try{
    	    properties.store(fos,"Serial Value and Pin Stored");
    	}finally{
    	    fos.close();
    	}

    	}catch(IOException e){
    	    new File(context.getFilesDir().getPath().toString() + SofttokenConstants.PROPERTIES_FILE_NAME).delete();
    	}
    }
    
    /**
     * Returns true when the file is present, without checking what it holds.
     */
    public static boolean doesFileExist(Context context){
    	boolean result = false;
    	String fullPath = context.getFilesDir().getPath().toString() + SofttokenConstants.PROPERTIES_FILE_NAME ;
    	File file = new File(fullPath);
    	if(file.exists())
    		result = true;
    	return result; 
    }

    public static ArrayList<String> readSerialValueFromFile(Context context){
        
    	//Read Serial value from  file
    	
    	try{

    	    String fullPath = context.getFilesDir().getPath().toString() + SofttokenConstants.PROPERTIES_FILE_NAME ;
    	    if(Server.ALLOW_LOG) Log.e(LOGGER," ruta :: "+ fullPath);
    	    FileInputStream fis = new FileInputStream(fullPath);
    	    Properties properties = new Properties();
    	    try{
    	        properties.load(fis);
    	    }finally{
    	        fis.close();
    	    }
    	    // Index 0 holds the serial and index 1 the PIN, matching SERIAL_POSITION and
    	    // PIN_POSITION; a key absent from the file gives a null entry.
    	    ArrayList<String> retorno =  new ArrayList<String>();;
    	    retorno.add(properties.getProperty(SofttokenConstants.SERIAL));
    	    retorno.add(properties.getProperty(SofttokenConstants.PIN));
    	    
    	    return retorno;
    	    
    	}catch(FileNotFoundException fe){
    	  fe.printStackTrace();   
    	}catch(IOException e){
    	  e.printStackTrace();
    	}

    	// Reached when the file is missing or cannot be read, so callers must handle a null list.
    	return null;	
    	
    }
}
