/*
 * Activity built in code with a title, the notice text in a scroll view and one accept button that
 * finishes with RESULT_OK.
 */
package dorvara.classes.gui.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtabex.base.R;

/**
 * Pop-up with the privacy notice; accepting closes it with RESULT_OK for the screen that opened
 * it.
 */
public class PopUpAvisoPrivacidadCommon extends BaseViewControllerCommons {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp converted to pixels for the padding on every side.
		final int padding = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		final TextView titulo = new TextView(this);
		titulo.setText(R.string.aviso_privacidad_titulo);
		final ScrollView scroll = new ScrollView(this);
		final TextView texto = new TextView(this);
		texto.setText(R.string.aviso_privacidad_texto);
		scroll.addView(texto);
		final Button aceptar = new Button(this);
		aceptar.setText(R.string.label_ok_common);
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Leaving with the back key finishes with the default RESULT_CANCELED instead.
				setResult(RESULT_OK);
				finish();
			}
		});
		root.addView(titulo);
		// Weight 1 with height 0 gives the scroll view the space left by the title and button,
		// keeping the button on screen for long text.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(aceptar);
		setContentView(root);
	}
}
