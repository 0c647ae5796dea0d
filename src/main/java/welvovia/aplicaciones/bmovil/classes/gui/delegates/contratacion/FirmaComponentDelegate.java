package welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion;

import android.app.Activity;

import dorvara.classes.gui.delegates.FirmaDelegate;

/**
 * The autograph signature of a contract: the signature delegate of the banking modules, opened
 * from the contract screen, which takes the signature back in its onActivityResult.
 */
public class FirmaComponentDelegate extends FirmaDelegate {

	public FirmaComponentDelegate(Activity activity) {
		super(activity);
	}
}
