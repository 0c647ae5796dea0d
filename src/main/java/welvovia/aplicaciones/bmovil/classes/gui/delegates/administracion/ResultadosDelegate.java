package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ResultadosViewController;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

/**
 * Delegate of the results screen: wraps the operation delegate that produced the results and
 * hands the screen its texts, list and menu options; carries out the menu's actions (SMS, email,
 * PDF, frequent, quick delete).
 */
public class ResultadosDelegate extends BaseDelegate {

	/** Action of the broadcast that reports the SMS sent. */
	public static final String SMS_SENT = "SMS_SENT";

	protected DelegateBaseOperacion operationDelegate;

	private ResultadosViewController resultadosViewController;

	/** True once the operation has been saved as a frequent one. */
	protected boolean frecOpOK = false;

	private BroadcastReceiver mBroadcastReceiver;

	public ResultadosDelegate(DelegateBaseOperacion operationDelegate) {
		this.operationDelegate = operationDelegate;
	}

	public DelegateBaseOperacion getOperationDelegate() {
		return operationDelegate;
	}

	public DelegateBaseOperacion consultaOperationDelegate() {
		return operationDelegate;
	}

	public void setResultadosViewController(ResultadosViewController resultadosViewController) {
		this.resultadosViewController = resultadosViewController;
	}

	public void consultaDatosLista() {
		resultadosViewController.setListaDatos(operationDelegate.getDatosTablaResultados());
	}

	public int getTextoEncabezado() {
		return operationDelegate.getTextoEncabezado();
	}

	public int getNombreImagenEncabezado() {
		return operationDelegate.getNombreImagenEncabezado();
	}

	public String getTextoTituloResultado() {
		return operationDelegate.getTextoTituloResultado();
	}

	public int getColorTituloResultado() {
		return operationDelegate.getColorTituloResultado();
	}

	public String getTextoPantallaResultados() {
		return operationDelegate.getTextoPantallaResultados();
	}

	public String getTextoAyudaResultados() {
		return operationDelegate.getTextoAyudaResultados();
	}

	public String getTituloTextoEspecialResultados() {
		return operationDelegate.getTituloTextoEspecialResultados();
	}

	public String getTextoEspecialResultados() {
		return operationDelegate.getTextoEspecialResultados();
	}

	/** Bits of DelegateBaseOperacion.SHOW_MENU_*. */
	public int getOpcionesMenuResultados() {
		return operationDelegate.getOpcionesMenuResultados();
	}

	public boolean getFrecOpOK() {
		return frecOpOK;
	}

	public BroadcastReceiver getmBroadcastReceiver() {
		return mBroadcastReceiver;
	}

	public void setmBroadcastReceiver(BroadcastReceiver mBroadcastReceiver) {
		this.mBroadcastReceiver = mBroadcastReceiver;
	}

	/** The screen showing the results, else the context the suite last registered. */
	protected Context getContexto() {
		return resultadosViewController != null ? resultadosViewController : SuiteApp.appContext;
	}

	/** Receiver created by the screen for the SMS result; null when no screen is bound. */
	protected BroadcastReceiver createBroadcastReceiver() {
		return resultadosViewController == null ? null : resultadosViewController.createBroadcastReceiver();
	}

	/** Sends the operation's SMS text to the client's own phone (the session's user name). */
	public void enviaSMS() {
		final Context context = getContexto();
		final String texto = operationDelegate.getTextoSMS();
		final String telefono = Session.getInstance(context).getUsername();
		PendingIntent sentIntent = null;
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = createBroadcastReceiver();
			if (mBroadcastReceiver != null) {
				context.registerReceiver(mBroadcastReceiver, new IntentFilter(SMS_SENT), Context.RECEIVER_NOT_EXPORTED);
			}
		}
		if (mBroadcastReceiver != null) {
			sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		}
		final SmsManager smsManager = context.getSystemService(SmsManager.class);
		final ArrayList<String> partes = smsManager.divideMessage(texto);
		final ArrayList<PendingIntent> enviados = new ArrayList<PendingIntent>();
		for (int i = 0; i < partes.size(); i++) {
			enviados.add(sentIntent);
		}
		smsManager.sendMultipartTextMessage(telefono, null, partes, enviados, null);
	}

	/** Opens the mail composer with the operation's email text, to the client's address. */
	public void enviaEmail() {
		final Context context = getContexto();
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		final String correo = Session.getInstance(context).getEmail();
		if (correo != null && correo.length() > 0) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { correo });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(operationDelegate.getTextoEncabezado()));
		intent.putExtra(Intent.EXTRA_TEXT, operationDelegate.getTextoEmail());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "Sin cliente de correo", e);
		}
	}

	/**
	 * Writes the operation's PDF text into a PDF file in the app's cache and opens it through the
	 * app's file provider (its paths share the cache, not the files folder).
	 */
	public void guardaPDF() {
		final Context context = getContexto();
		final PdfDocument documento = new PdfDocument();
		final PdfDocument.Page pagina = documento.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
		final Paint paint = new Paint();
		paint.setTextSize(12);
		float y = 40;
		for (String linea : operationDelegate.getTextoPDF().split("\n")) {
			pagina.getCanvas().drawText(linea, 40, y, paint);
			y += 18;
		}
		documento.finishPage(pagina);
		final File archivo = new File(context.getCacheDir(), "operacion_" + System.currentTimeMillis() + ".pdf");
		try (FileOutputStream out = new FileOutputStream(archivo)) {
			documento.writeTo(out);
		} catch (IOException e) {
			if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "No se pudo guardar el PDF", e);
			return;
		} finally {
			documento.close();
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, "com.example.homefolder.example.provider", archivo), "application/pdf");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "Sin visor de PDF", e);
		}
	}

	/** Shows the screen that saves the operation as a frequent one. */
	public void guardaFrecuente() {
		final BmovilViewsController bmovilViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		bmovilViewsController.showAltaFrecuente(operationDelegate);
	}

	public boolean borraRapido() {
		return operationDelegate.borraRapido();
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		operationDelegate.analyzeResponse(operationId, response);
	}
}
