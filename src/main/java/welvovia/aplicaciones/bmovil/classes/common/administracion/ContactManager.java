/*
 * Lets the user pick a phone entry from the device contacts and stores its number and display name
 * in inherited fields. requestContactData opens the phone picker. The caller must pass the
 * returned Intent to getContactData, which queries that phone row and formats its number with
 * Tools.formatPhoneNumberFromContact. The number and name are kept only when the formatted result
 * has exactly ten characters; otherwise both are cleared to empty.
 */
package welvovia.aplicaciones.bmovil.classes.common.administracion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Server;

/**
 * Clase que obtiene los datos de un contacto
 * a partir de ContactsContract.
 */
public class ContactManager extends AbstractContactMannager {

	@Override
	public void requestContactData(Activity activity) {
		final Intent selectContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		// The picker answers with request code 1, the contacts code of the screens that ask.
		activity.startActivityForResult(selectContactIntent, 1);
	}

	@Override
	public void getContactData(Activity activity, Intent data) {
		// Obtener el contacto
		if(Server.ALLOW_LOG) Log.v(getClass().getSimpleName(), data.getData().getLastPathSegment());
		
		// The picked URI's last path segment is matched against Phone._ID to fetch that single
		// phone row.
		final Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				null, ContactsContract.CommonDataKinds.Phone._ID + "=?", 
				new String[] { data.getData().getLastPathSegment() }, null);
		
		int telefonoIndice = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int nombreIndice = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		
		String numero = "";
		String nombre = "";
		
		if(Server.ALLOW_LOG) Log.v(getClass().getSimpleName(), "El cursor tiene " + cursor.getCount() + " resultados.");
		
		// If there is no row, the empty number and name go through the same formatting and length
		// check.
		if (cursor.moveToFirst()) {
			numero = cursor.getString(telefonoIndice);
			nombre = cursor.getString(nombreIndice);
			if(Server.ALLOW_LOG) Log.v("ContactManager", "Telefono seleccionado: " + numero);
			
		} else {
			if(Server.ALLOW_LOG) Log.w("ContactManager", "No results");
		}
		cursor.close();
		
		String cadena = Tools.formatPhoneNumberFromContact(numero);
		
		// For example, a ten-character result is kept with its name. Any other length clears both,
		// so a name is never stored without a number.
		if(10 == cadena.length()){
		numeroDeTelefono = cadena;
		nombreContacto = nombre;}
		else{
			numeroDeTelefono = "";
			nombreContacto = "";
		}
	}
}
