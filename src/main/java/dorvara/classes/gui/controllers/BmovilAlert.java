package dorvara.classes.gui.controllers;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A warning dialog of the bmovil screens: an image, a text and one button that calls the confirm
 * listener (which dismisses it). It cannot be cancelled with the back key or outside taps. The
 * alert type the callers pass (0) has one look.
 */
public class BmovilAlert extends Dialog {

	/** Told when the button of the alert is pressed. */
	public interface OnClickBMovilListener {
		void onClick(BmovilAlert alert);
	}

	private final ImageView image;
	private final TextView content;
	private final Button button;
	private OnClickBMovilListener confirmClickListener;

	public BmovilAlert(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		image = new ImageView(context);
		image.setVisibility(View.GONE);
		content = new TextView(context);
		button = new Button(context);
		button.setText(android.R.string.ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmClickListener != null) {
					confirmClickListener.onClick(BmovilAlert.this);
				} else {
					dismiss();
				}
			}
		});
		layout.addView(image);
		layout.addView(content);
		layout.addView(button);
		setContentView(layout);
	}

	public void setCustomImage(int drawableId) {
		image.setImageResource(drawableId);
		image.setVisibility(View.VISIBLE);
	}

	public void setContentText(int textId) {
		content.setText(textId);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setConfirmClickListener(OnClickBMovilListener listener) {
		this.confirmClickListener = listener;
	}
}
