package evtabex.api.codigoqr.utils;

import android.os.Environment;

import java.io.File;

public class QRConstants {
	/**
	 * Dirección de la caperta en el movil.
	 */
	public static final File PATH_IMAGES_QR = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	/**
	 * Nombre de la imagen que se almacena del QR.
	 */
	public static final String NAME_IMAGES_QR = "qr.jpg";

	/**
	 * Dirección de las imagenes QR.
	 */
	public static final String FOLDER_IMAGES_QR = "Evtabex";

	/**
	 * Tipo de dato.
	 */	
	public static final String TYPE_IMAGE_JPEG = "image/jpeg";

	/**
	 * Tipo de dato para cualquier imagen.
	 */
	public static final String IMAGE_ALL = "image/*";

	/**
	 * Acción donde se almacenará el QR.
	 */
	public static final String ANDROID_EMAIL = "android.email";

	/**
	 * Acción donde se almacenará el QR.
	 */
	public static final String ANDROID_GM = "image/*";
	
	/**
	 * Borrar.
	 */
	public static final String BORRAR = "";

	/**
	 * Signos para buscar .
	 */
	public static final String PUNTO = ".";

	/**
	 * Signos para buscar .
	 */
	public static final String COMA = ",";
	
	/**
	 * Formato de hora.
	 */	
	public static final String FORMAT_DATE = "yyyy-MM-dd_hh:mm:ss";

	/**
	 * Tipo de PDF.
	 */
	public static final String TYPE_PDF = "application/pdf";

	/**
	 * Nombre del PDF.
	 */
	public static final String NAME_PDF_QR = "qr.pdf";
}
