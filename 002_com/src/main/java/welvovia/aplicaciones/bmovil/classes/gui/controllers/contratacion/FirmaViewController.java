package welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion;

import android.app.Activity;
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

import com.evtabex.mbanking.contratacion.R;

import java.io.ByteArrayOutputStream;

/**
 * The signature screen FirmaComponentDelegate opens: the client signs with the finger; "Aceptar"
 * gives the signature back as a base 64 PNG under EXTRA_FIRMA, "Borrar" starts again. Without a
 * stroke nothing is given back.
 */
public class FirmaViewController extends Activity {

	public static final String EXTRA_FIRMA = "firma";

	private FirmaView firmaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		firmaView = new FirmaView(this);
		layout.addView(firmaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout botones = new LinearLayout(this);
		Button borrar = new Button(this);
		borrar.setId(R.id.btnBorrarFirma);
		borrar.setText(R.string.contratacion_firma_borrar);
		borrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firmaView.borrar();
			}
		});
		Button aceptar = new Button(this);
		aceptar.setId(R.id.btnAceptarFirma);
		aceptar.setText(R.string.contratacion_firma_aceptar);
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aceptar();
			}
		});
		botones.addView(borrar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		botones.addView(aceptar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(botones);
		setContentView(layout);
	}

	public FirmaView getFirmaView() {
		return firmaView;
	}

	private void aceptar() {
		if (!firmaView.tieneTrazos()) {
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		firmaView.imagen().compress(Bitmap.CompressFormat.PNG, 100, png);
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_FIRMA, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
		finish();
	}

	/** The pad: the finger's strokes in black on white. */
	public static class FirmaView extends View {

		private final Path trazos = new Path();
		private final Paint tinta = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean conTrazos;

		public FirmaView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			tinta.setColor(Color.BLACK);
			tinta.setStyle(Paint.Style.STROKE);
			tinta.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					trazos.moveTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					trazos.lineTo(event.getX(), event.getY());
					conTrazos = true;
					break;
				default:
					return false;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawPath(trazos, tinta);
		}

		boolean tieneTrazos() {
			return conTrazos;
		}

		void borrar() {
			trazos.reset();
			conTrazos = false;
			invalidate();
		}

		Bitmap imagen() {
			Bitmap imagen = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(imagen);
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(trazos, tinta);
			return imagen;
		}
	}
}
