package dorvara.classes.gui.delegates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.evtabex.base.R;

import dorvara.classes.gui.controllers.FirmaViewController;

/**
 * Keeps the ImageView built by generateViewSignature so that later results can be drawn into it.
 */
public class FirmaDelegate {

	private Context context;
    private ImageView imageView;
	private Fragment fragment;
	/**
	 *creo el delgado
	 * @param context necesita el contexto de donde se le manda llamar
	 */
    public FirmaDelegate(Context context) {
        this.context = context;
    }

	public FirmaDelegate(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * Genera una imagen y la pone lista para ser presionada para iniciar la firma
	 * @param layout necesita el layout que se requiere cargar la vista
	 * @param requestCode paramentro	para la vista que tiene el resultado de la firma
	 */
    public void generateViewSignature(final LinearLayout layout, final int requestCode) {
        // Must run before returnViewSignature or SetImageview, which both draw into the image view
        // stored at the end of this method.
        ImageView imageFirma = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageFirma.setImageResource(R.drawable.ic_firma);
        imageFirma.setLayoutParams(params);
        imageFirma.setPadding(5, 0, 5, 0);
        layout.setBackgroundResource(R.drawable.combo_firma);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageFirma);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// When no fragment was given, context must be an Activity; the result comes back
				// to the fragment or activity with requestCode.
				if (fragment != null) {
					fragment.startActivityForResult(new Intent(context, FirmaViewController.class), requestCode);
				} else {
					((Activity)context).startActivityForResult(new Intent(context, FirmaViewController.class), requestCode);
				}
            }
        });
        imageView = imageFirma;
    }

	/**
	 * Genera y retorna los datos de la firma hecha por el cliente
	 * @param bundle necesita un bundle donde se reciban sus datos
	 * @return la cadena del bundle en base64
	 */
    public String returnViewSignature(Bundle bundle) {
		// Stays "" when the bundle is null, and the image is then left unchanged.
		String firmaBase64 ="";
		if(bundle != null) {
			String path = bundle.getString(context.getString(R.string.path_key));
			firmaBase64 = bundle.getString(context.getString(R.string.base_key));
			// The preview is read from the file path, while the returned value is the base64
			// string from the bundle.
			Bitmap myBitmap = BitmapFactory.decodeFile(path);
			imageView.setImageBitmap(myBitmap);
		}
		return firmaBase64;
	}

	/**
	 * Coloca una imagen en el layout a partir del String en base 64 recibido
	 * @param imageBase64 necesita recibir la cadena en base64 para generar la imagen
	 */
	public void SetImageview (String imageBase64) {
		// imageBase64 must be valid base64 and decode to an image format BitmapFactory can read.
		byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
		Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		imageView.setImageBitmap(decodedBitmap);
	}
}
