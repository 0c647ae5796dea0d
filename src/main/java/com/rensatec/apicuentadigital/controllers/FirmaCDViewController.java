/*
 * Signature step. PanelFirma records finger strokes into a single Path. Send requires a non-empty
 * pad and the acceptance box, checked in that order. When both pass, the busy indicator is shown
 * and FirmaCDDelegate.signingRequest gets the pad rendered as a Base64 PNG plus the acceptance as
 * the string "true". When the delegate calls exito, the indicator is hidden and the host moves on
 * to the success step.
 */
package com.rensatec.apicuentadigital.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.delegates.FirmaCDDelegate;

import java.io.ByteArrayOutputStream;

/**
 * Signature step: the holder signs on the pad and accepts the terms; the signature goes to the
 * bank as a PNG in Base64 (156, then the personalised contract 277) and the account is done.
 */
public class FirmaCDViewController extends Fragment {

	private FirmaCDDelegate firmaCDDelegate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View vista = inflater.inflate(R.layout.cd_firma, container, false);
		// The delegate gets this fragment so it can call exito once the signing reply arrives.
		firmaCDDelegate = new FirmaCDDelegate(((CreaCuentaViewController) getActivity()).creaCuentaDelegate, this);
		// The layout must declare this id as a PanelFirma, which is why the class is public and
		// static and has the two-argument constructor that inflation needs.
		final PanelFirma panel = (PanelFirma) vista.findViewById(R.id.cd_firma_panel);
		vista.findViewById(R.id.cd_firma_limpiar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets the empty flag, so a cleared pad fails the send check again.
				panel.limpia();
			}
		});
		vista.findViewById(R.id.cd_firma_enviar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreaCuentaViewController creaCuenta = (CreaCuentaViewController) getActivity();
				boolean acepto = ((CheckBox) vista.findViewById(R.id.cd_firma_acepto)).isChecked();
				// The empty pad is tested before the box, so an unsigned pad with an unticked box
				// shows only the signature alert.
				if (panel.isVacio()) {
					creaCuenta.showInformationAlert(R.string.cd_error_firma);
				} else if (!acepto) {
					creaCuenta.showInformationAlert(R.string.cd_error_terminos);
				} else {
					creaCuenta.showActivityIndicator();
					// This branch runs only when acepto is true, so the second argument is always
					// the string "true".
					firmaCDDelegate.signingRequest(panel.getFirmaBase64(), String.valueOf(acepto));
				}
			}
		});
		return vista;
	}

	/** The signature and its contract were received. */
	public void exito() {
		// Hides the indicator shown before signingRequest, then replaces this step with the
		// success step.
		CreaCuentaViewController creaCuenta = (CreaCuentaViewController) getActivity();
		creaCuenta.hideActivityIndicator();
		creaCuenta.exito();
	}

	/** The pad the holder signs on with a finger. */
	public static class PanelFirma extends View {

		/**
		 * All strokes share one Path; each ACTION_DOWN starts a new subpath inside it, so earlier
		 * strokes stay drawn.
		 */
		private final Path trazo = new Path();
		private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Starts true, and only touch movement or release sets it false.
		 */
		private boolean vacio = true;

		public PanelFirma(Context context, AttributeSet attrs) {
			super(context, attrs);
			pincel.setColor(Color.BLACK);
			pincel.setStyle(Paint.Style.STROKE);
			pincel.setStrokeWidth(4f);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				trazo.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
				trazo.lineTo(event.getX(), event.getY());
				// A plain tap also counts as signing: its ACTION_UP draws a zero-length line and
				// clears the empty flag.
				vacio = false;
			}
			invalidate();
			// Returning true for ACTION_DOWN keeps the view receiving the move and up events of
			// the same gesture.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(trazo, pincel);
		}

		public boolean isVacio() {
			return vacio;
		}

		public void limpia() {
			trazo.reset();
			vacio = true;
			invalidate();
		}

		public String getFirmaBase64() {
			// Math.max keeps each side at least 1, because createBitmap rejects zero sizes; a pad
			// not yet laid out gives a 1x1 image.
			Bitmap imagen = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(imagen);
			// The white fill comes before the strokes, so the PNG has no transparent background.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(trazo, pincel);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
			// NO_WRAP produces one line without newline characters.
			return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		}
	}
}
