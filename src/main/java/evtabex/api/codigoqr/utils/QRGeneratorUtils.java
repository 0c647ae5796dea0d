package evtabex.api.codigoqr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import evtabex.api.codigoqr.R;

import com.evtabex.base.SuiteApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class QRGeneratorUtils {

	private static String LOGGER = QRGeneratorUtils.class.getSimpleName();
	/**
	 * 
	 * @param contents
	 *            Datos de la cuenta a transferir.
	 * @param dimension
	 *            Tamaño de imagen QR.
	 * @return imagen del QR.
	 */
	public static Bitmap encodeAsBitmap(String contents, int dimension) {
		BitMatrix result;
		try {
			// gen the bit map							
			Map<EncodeHintType, Object> hintsMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hintsMap.put(EncodeHintType.MARGIN, Integer.valueOf(1));
			result = new MultiFormatWriter().encode(contents,
					BarcodeFormat.QR_CODE, dimension, dimension, hintsMap);
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			return null;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int color = SuiteApp.appContext.getResources().getColor(R.color.color_QR_image);
		int colorFondo = SuiteApp.appContext.getResources().getColor(R.color.blanco);
		int w = result.getWidth();		
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)  {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = result.get(x, y) ? color : colorFondo;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
	
	
	/**
	 * Guarda la imagen del QR.
	 * 
	 * @param context
	 *            El contexto de la aplicación.
	 * @param bitmap
	 *            El bitmap que se dibuja.
	 * @return Un objeto File que representa la imagen QR, o null si no se pudo guardar.
	 */
	public static File saveImageQR(Context context, Bitmap bitmap,
			String numCta) {
		return saveImageQR(context, bitmap, numCta, Boolean.FALSE);
	}

	/**
	 * @param context
	 *            El contexto usado para agregar la imagen a la galería.
	 * @param bitmap
	 *            El bitmap que se dibuja.
	 * @param numCta
	 *            El numero de cuenta usado para el nombre de la imagen.
	 * @param addToGallery
	 *            Define si la imagen se agrega a la galería.
	 * @return Un objeto File que representa la imagen QR, o null si no se pudo guardar.
	 */
	public static File saveImageQR(Context context, Bitmap bitmap,
			String numCta, boolean addToGallery) {
		File dirPath = new File(QRConstants.PATH_IMAGES_QR,
				QRConstants.FOLDER_IMAGES_QR);
		dirPath.mkdirs();

		File file = new File(dirPath, numCta);
		try {
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);

			// compress gives false when the image could not be written to the file
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			Uri.fromFile(file);
			out.close();
			if (!written) {
				return null;
			}
		} catch (IOException e) {
			if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,"ExternalStorage :: Error al generar la imagen del QR", e);
			return null;
		}

		if (addToGallery) {
			addImageToGallery(context, file);
		}

		return file;
	}

	private static void addImageToGallery(final Context context,
			final File file) {
		MediaScannerConnection.scanFile(context, new String[] { file
				.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				if (ServerCommons.ALLOW_LOG) {
					Log.i(LOGGER,  "ExternalStorage Scanned :: "+path+":");
					Log.i(LOGGER,  "ExternalStorage -> uri :: "+uri);
				}
			}
		});
	}
	
}
