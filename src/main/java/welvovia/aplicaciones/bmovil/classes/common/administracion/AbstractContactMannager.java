package welvovia.aplicaciones.bmovil.classes.common.administracion;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Picks a contact of the phone and keeps its number (ten digits) and name: the manager that fits
 * the device's SDK level (the contacts provider from Eclair on, the old people provider before).
 */
public abstract class AbstractContactMannager {

	/** Number of the contact picked last; "" when none or not ten digits. */
	protected String numeroDeTelefono = "";

	/** Name of the contact picked last. */
	protected String nombreContacto = "";

	public static AbstractContactMannager getContactManager() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			return new DonutContactManager();
		} else {
			return new ContactManager();
		}
	}

	/** Opens the contact picker; its answer comes to the activity's onActivityResult. */
	public abstract void requestContactData(Activity activity);

	/** Reads the number and name of the contact the picker answered with. */
	public abstract void getContactData(Activity activity, Intent data);

	public String getNumeroDeTelefono() {
		return numeroDeTelefono;
	}

	public String getNombreContacto() {
		return nombreContacto;
	}
}
