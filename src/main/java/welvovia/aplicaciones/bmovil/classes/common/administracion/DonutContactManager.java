package welvovia.aplicaciones.bmovil.classes.common.administracion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Contacts;

import dorvara.aplicaciones.bmovil.classes.common.Tools;

/**
 * Clase que obtiene los datos de un contacto
 * a partir de la API Contacts.People.
 */
public class DonutContactManager extends AbstractContactMannager {
	
	@SuppressWarnings("deprecation")
	@Override
	public void requestContactData(Activity activity) {
		final Intent selectContactIntent = new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
		// The picker answers with request code 1, the contacts code of the screens that ask.
		activity.startActivityForResult(selectContactIntent, 1);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void getContactData(Activity activity, Intent data) {
		// Obtener el contacto
		Cursor cursor = activity.managedQuery(data.getData(), null, null, null, null);
		// The cursor's lifecycle follows the activity instead of being closed here.
		activity.startManagingCursor(cursor);
		String telefono = "", nombre = ""; //Variables para almacenar los datos del contacto.
		
		// With no row, both values stay "" and the length check below clears the fields.
		if (cursor.moveToFirst()) {
			// Obtener nombre del contacto.
			nombre = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.People.NAME));
			// Obtener numero de telefono del contacto
			telefono = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.People.NUMBER));
		}
		
		String cadena = Tools.formatPhoneNumberFromContact(telefono);
		
		// Same rule as ContactManager: only a 10-character number is kept together with the name.
		if(10 == cadena.length())
		{
			numeroDeTelefono = cadena;
			nombreContacto = nombre;
		}
		else{
			numeroDeTelefono = "";
			nombreContacto = "";
		}
	}
}
