package dorvara.classes.gui.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import dorvara.classes.gui.delegates.FirmaDelegate;

/**
 * Screen where the client gives the autograph signature of an operation: touching the signature
 * area opens the signature pad, and the signature drawn comes back here (Base64) to be sent with
 * the operation.
 */
public class FirmaAutografaViewController extends BaseViewControllerCommons {

	/** Request code of the signature pad. */
	public static final int FIRMA_RESULT = 100;

	private FirmaDelegate firmaDelegate;

	private String firmaBase64 = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout area = new LinearLayout(this);
		setContentView(area);
		firmaDelegate = new FirmaDelegate(this);
		firmaDelegate.generateViewSignature(area, FIRMA_RESULT);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FIRMA_RESULT && resultCode == RESULT_OK && data != null) {
			firmaBase64 = firmaDelegate.returnViewSignature(data.getExtras());
		}
	}

	/** The signature given, Base64; "" while there is none. */
	public String getFirmaBase64() {
		return firmaBase64;
	}
}
