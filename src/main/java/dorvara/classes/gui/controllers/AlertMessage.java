/*
 * Builds a dialog in code: a vertical column with an image that stays hidden until one is set, a
 * text, and a row of two buttons labelled OK and Cancel by default. Both buttons go through click,
 * which runs the listener given for that button or else dismisses the dialog. Listeners are read
 * only when a button is tapped, so they can be set after the dialog is shown.
 */
package dorvara.classes.gui.controllers;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert of the banking modules with an image, a text (which may be HTML) and two buttons, each
 * with its own action; a button without an action closes the alert.
 */
public class AlertMessage extends Dialog {

	/** Action of a button of the alert. */
	public interface OnClickListener {
		void onClick(AlertMessage message);
	}

	private final ImageView image;
	private final TextView content;
	private final Button button1;
	private final Button button2;
	private OnClickListener listener1;
	private OnClickListener listener2;

	public AlertMessage(final Context context, final int alertType) {
		super(context);
		// The title bar must be removed before setContentView adds the content, or the platform
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside taps don't close it; only a button or a call to dismiss does.
		setCancelable(false);
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 16 dp in pixels, truncated: at density 2.625 this is 42.
		final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		image = new ImageView(context);
		image.setVisibility(View.GONE);
		content = new TextView(context);
		button1 = new Button(context);
		button1.setText(android.R.string.ok);
		button2 = new Button(context);
		button2.setText(android.R.string.cancel);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				click(listener1);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				click(listener2);
			}
		});
		final LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button1);
		buttons.addView(button2);
		layout.addView(image);
		layout.addView(content);
		layout.addView(buttons);
		setContentView(layout);
	}

	/**
	 * A listener replaces the default close, so it must call dismiss itself to close the alert.
	 */
	private void click(final OnClickListener listener) {
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}

	public void setCustomImage(final int drawableId) {
		image.setImageResource(drawableId);
		image.setVisibility(View.VISIBLE);
	}

	public void setContentText(final String text) {
		// Tags in the text are parsed, so a literal < or & must be escaped; the two-argument
		// fromHtml needs API level 24.
		content.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
	}

	public void setButtonText1(final String text) {
		button1.setText(text);
	}

	public void setButtonText2(final String text) {
		button2.setText(text);
	}

	public void setConfirmClickListener(final OnClickListener first, final OnClickListener second) {
		listener1 = first;
		listener2 = second;
	}
}
