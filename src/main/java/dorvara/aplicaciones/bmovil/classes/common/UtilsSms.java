/*
 * Scans the device SMS inbox through the content resolver for the first message whose body
 * contains a key. Both fetchInbox overloads stop at that message and, when both dates parse,
 * accept it only if it is newer than a millisecond threshold. One returns the whole body, the
 * other only the text between two markers; each list holds at most one entry.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class UtilsSms {
	private static final String TAG = "UtilsSms";
	
	/**
	 * Returns the body of the first message containing smsKey, or an empty list; mTiempo is a
	 * millisecond timestamp given as a string, and the first keyed message ends the scan whether
	 * or not it is accepted.
	 */
	public static ArrayList<String> fetchInbox(final String mTiempo, Context context, String smsKey) {
		ArrayList<String> sms = new ArrayList<String>();

		Uri uri = Uri.parse("content://sms/inbox");
		String clausule = "";
		// Outside simulation and development builds the query keeps only senders whose address
		// ends in one of the listed codes; otherwise no address condition is built.
		if(!ServerCommons.SIMULATION && !ServerCommons.DEVELOPMENT){
			clausule = "address LIKE '%38240'" +
					" OR address LIKE '%6110'" +
					" OR address LIKE '%266845'" +
					" OR address LIKE '%23636'" +
					" OR address LIKE '%23639'";
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id", "address", "date", "body" },clausule,null, null);

		if (cursor != null && cursor.moveToFirst()) {
		    int index_Body = cursor.getColumnIndex("body");
		    int index_Date = cursor.getColumnIndex("date");
		    do {
		        String strbody = cursor.getString(index_Body);
		        Long mSmsTiempo = null;
		        Long mTiempoTemp = null;
		        
		        // A null or non-numeric date or mTiempo leaves a value null, which routes the row
		        // to the branch that skips the date check.
		        try{
		        	mSmsTiempo = Long.parseLong(cursor.getString(index_Date)); 
		        	mTiempoTemp = Long.parseLong(mTiempo);
		        } catch (Exception e){
		        	
		        }
		        
		        // Example: with mTiempo "1000", a keyed message dated 1500 is added, while one
		        // dated 900 ends the scan empty, so older matches further down are never examined.
		        if(mSmsTiempo != null && mTiempoTemp != null){	        	
		        	try{
		        		Date smsDate = new Date(mSmsTiempo.longValue());
			        	Date sinceDate = new Date(mTiempoTemp.longValue());		        	
			            if (strbody != null && strbody.contains(smsKey)) {
			            	if (smsDate.after(sinceDate) == true){
			            		sms.add(strbody);
				            	break;
			            	} else {
			            		Log.e(TAG, "NO ES MAYOR LA FECGA DEL MENSAJE");
			            		break;
			            	}		            	 
			            }  
		        	} catch (Exception e){
		        		e.printStackTrace();
		        	}         
		        } else {
		        	// Without a usable threshold the first body containing smsKey is taken
		        	// whatever its date.
		        	if (strbody != null && strbody.contains(smsKey)) {
		            	sms.add(strbody);
		            	break;
		        	}
		        }
		        
		       
		    } while (cursor.moveToNext());
		    
		    if (!cursor.isClosed()) {
		        cursor.close();
		    }
		} else {
		    Log.e(TAG,"SMS not found :S !");
		    if (cursor != null) {
		        cursor.close();
		    }
		}

		return sms;

	}



	/**
	 * Same scan as the overload above, but keeps only the text between summary[0] and a space plus
	 * summary[1]; summary needs two entries, and a keyed body lacking either marker ends the scan
	 * with nothing added.
	 */
	public static ArrayList<String> fetchInbox(final String mTiempo, Context context, String smsKey, String[] summary) {
		ArrayList<String> sms = new ArrayList<String>();

		Uri uri = Uri.parse("content://sms/inbox");
		String clausule = "";
		if(!ServerCommons.SIMULATION && !ServerCommons.DEVELOPMENT){
			clausule = "address LIKE '%38240'" +
					" OR address LIKE '%6110'" +
					" OR address LIKE '%266845'" +
					" OR address LIKE '%23636'";
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id", "address", "date", "body" },clausule,null, null);
		try {

		if (cursor != null && cursor.moveToFirst()) {
		    int index_Body = cursor.getColumnIndex("body");
		    int index_Date = cursor.getColumnIndex("date");
		    do {
		        String strbody = cursor.getString(index_Body);
		        Long mSmsTiempo = null;
		        Long mTiempoTemp = null;

		        try{
		        	mSmsTiempo = Long.parseLong(cursor.getString(index_Date));
		        	mTiempoTemp = Long.parseLong(mTiempo);
		        } catch (Exception e){

		        }

		        if(mSmsTiempo != null && mTiempoTemp != null){
		        	try{
		        		Date smsDate = new Date(mSmsTiempo.longValue());
			        	Date sinceDate = new Date(mTiempoTemp.longValue());
			            if (strbody != null && strbody.contains(smsKey)) {
			            	if (smsDate.after(sinceDate) == true){

			            		// Extrae el texto entre summary[0] y " " + summary[1]
			            		if(strbody.contains(summary[0]) && strbody.contains(summary[1])){
			            			// Example: body "Tu clave es 123456 vigente" with summary {"es
			            			// ", "vigente"} starts just past "es " and ends at " vigente",
			            			// giving "123456".
			            			strbody = strbody.substring(strbody.indexOf(summary[0])+summary[0].length(),strbody.indexOf(" "+summary[1]));
			            			sms.add(strbody);
			            		}
				            	break;
			            	} else {
			            		Log.e(TAG, "NO ES MAYOR LA FECGA DEL MENSAJE");
			            		break;
			            	}
			            }
		        	} catch (Exception e){
		        		e.printStackTrace();
		        	}
		        } else {
		        	if (strbody != null && strbody.contains(smsKey)) {
		        		// Here the end marker is searched only after summary[0], so an earlier
		        		// occurrence of it is ignored.
		        		if(strbody.contains(summary[0]) && strbody.indexOf(" "+summary[1], strbody.indexOf(summary[0])+summary[0].length()) >= 0){
	            			strbody = strbody.substring(strbody.indexOf(summary[0])+summary[0].length(),strbody.indexOf(" "+summary[1], strbody.indexOf(summary[0])+summary[0].length()));
	            			sms.add(strbody);
	            		}
		            	break;
		        	}
		        }


		    } while (cursor.moveToNext());

		    if (!cursor.isClosed()) {
		        cursor.close();
		    }
		} else {
		    Log.e(TAG,"SMS not found :S !");
		}
		} finally {
		    // Closes the cursor on every exit, including an exception thrown during the scan.
		    if (cursor != null && !cursor.isClosed()) {
		        cursor.close();
		    }
		}

		return sms;

	}
}
