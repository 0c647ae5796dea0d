/*
 * Activity with a finger-drawn signature pad filling the space above two buttons: one clears the
 * drawing, the other renders it to a white PNG, writes that to a fixed file in the cache directory
 * and returns RESULT_OK with the file path and the Base64 of the same bytes. The pad records all
 * strokes in one Path and tracks whether anything was drawn.
 */
package dorvara.classes.gui.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtabex.base.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: the client signs with the finger; accepting returns the signature as a PNG file
 * (its path under R.string.path_key) and as Base64 (under R.string.base_key), clearing starts
 * again.
 */
public class FirmaViewController extends BaseViewControllerCommons {

	private SignatureView signature;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		signature = new SignatureView(this);
		// Height 0 with weight 1 lets the pad take all the height the button row leaves.
		root.addView(signature, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		final LinearLayout buttons = new LinearLayout(this);
		final Button borrar = new Button(this);
		borrar.setText(R.string.firma_borrar);
		borrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				signature.clear();
			}
		});
		final Button aceptar = new Button(this);
		aceptar.setText(R.string.firma_aceptar);
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				acepta();
			}
		});
		buttons.addView(borrar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(aceptar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * Returns the signature drawn; with nothing drawn the screen stays open.
	 */
	private void acepta() {
		// A single tap counts as drawn, since ACTION_UP adds a line point.
		if (signature.isEmpty()) {
			return;
		}
		final Bitmap bitmap = signature.render();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The quality value is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Each accept overwrites the same file.
		final File file = new File(getCacheDir(), "firma.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png.toByteArray());
		} catch (IOException e) {
			showErrorMessage(getString(R.string.only_error_catch_common));
			return;
		}
		final Intent data = new Intent();
		data.putExtra(getString(R.string.path_key), file.getAbsolutePath());
		// NO_WRAP keeps the Base64 on one line with no line breaks.
		data.putExtra(getString(R.string.base_key), Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		// The result must be set before finish to reach the calling screen.
		setResult(RESULT_OK, data);
		finish();
	}

	/** The area where the client signs. */
	static final class SignatureView extends View {

		private final Path path = new Path();

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private boolean empty = true;

		SignatureView(final Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6f);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			// getAction keeps pointer index bits, so events of a second finger match no case and
			// fall to default.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// moveTo starts a new stroke without joining it to the last one.
					path.moveTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					path.lineTo(event.getX(), event.getY());
					empty = false;
					break;
				default:
					// Returning false marks other actions, such as ACTION_CANCEL, as not handled
					// here.
					return false;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(final Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawPath(path, paint);
		}

		boolean isEmpty() {
			return empty;
		}

		void clear() {
			path.reset();
			empty = true;
			invalidate();
		}

		Bitmap render() {
			// createBitmap rejects a zero size, so a pad not yet laid out still gives a 1 by 1
			// bitmap.
			final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			// The view background is not part of the path, so the bitmap is filled white first to
			// give an opaque PNG.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			return bitmap;
		}
	}
}
