package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;

/**
 * Works out where the soft token of the user lives before an operation asks for a code: in this
 * application (the softtokenActivated flag) or in another installed application of the bank, the
 * one the shared keychain names as its service package ("paqueteServicio", written when a token
 * is activated). The second case turns the softtokenService flag on, and the callers then ask that
 * application for the codes through GetOtpBmovil.
 */
public class ValidacionEstatusST {

	private static final String LOGGER = ValidacionEstatusST.class.getSimpleName();

	public void validaEstatusSofttoken(Context context) {
		final PropertiesManager properties = PropertiesManager.getCurrent();
		final String paquete = KeyStoreWrapper.getInstance(context).getPaqueteServicio();

		// A token of this application is used here; a token named by another package counts only
		// while that application is on the device. " " and "0" are the keychain's empty values.
		final boolean foraneo = !properties.getSofttokenActivated()
				&& paquete != null && !paquete.trim().isEmpty() && !paquete.equals("0")
				&& !paquete.equals(context.getPackageName())
				&& isAppInstalled(context, paquete);
		properties.setSofttokenService(foraneo);

		if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, "paqueteServicio: " + paquete + " STLocal: "
				+ properties.getSofttokenActivated() + " STForaneo: " + foraneo);
	}

	private static boolean isAppInstalled(Context context, String paquete) {
		try {
			context.getPackageManager().getPackageInfo(paquete, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
