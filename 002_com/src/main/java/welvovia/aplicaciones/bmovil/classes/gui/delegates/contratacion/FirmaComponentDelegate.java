package welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.mbanking.contratacion.R;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.FirmaViewController;

/**
 * The autograph signature of a contract: the place to sign in the screen's layout opens the
 * signature screen (FirmaViewController), which gives the signature back to the screen's
 * onActivityResult as a base 64 PNG.
 */
public class FirmaComponentDelegate {

	private final Activity activity;

	public FirmaComponentDelegate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Puts the place to sign in the layout (replacing a signature shown before); while the layout
	 * is enabled, touching it opens the signature screen for the request code.
	 */
	public void generateViewSignature(final LinearLayout layout, final int requestCode) {
		if (layout == null) {
			return;
		}
		layout.removeAllViews();
		TextView firmar = new TextView(activity);
		firmar.setText(R.string.contratacion_firma_tocar);
		firmar.setGravity(Gravity.CENTER);
		firmar.setMinHeight((int) (96 * activity.getResources().getDisplayMetrics().density));
		firmar.setBackgroundResource(R.drawable.edit_back);
		firmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layout.isEnabled()) {
					activity.startActivityForResult(new Intent(activity, FirmaViewController.class), requestCode);
				}
			}
		});
		layout.addView(firmar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** The base 64 PNG of the signature the signature screen gave back, or "" without one. */
	public String returnViewSignature(Bundle extras) {
		String firma = extras == null ? null : extras.getString(FirmaViewController.EXTRA_FIRMA);
		return firma == null ? "" : firma;
	}
}
