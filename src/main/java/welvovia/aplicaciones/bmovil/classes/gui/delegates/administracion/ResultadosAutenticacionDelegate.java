/*
 * Adapts the results delegate to a ResultadosAutenticacionViewController, so the list, the context
 * and the SMS receiver come from that screen instead of the base class's one. Its own setter takes
 * that screen type, so the base class's screen reference is left untouched. The results button's
 * image and action are forwarded to the operation delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.evtabex.base.SuiteApp;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ResultadosAutenticacionViewController;

/**
 * Delegate of the results screen of an authenticated operation: the results delegate plus the
 * results button of the operation and the "transfer in progress" flag that lets the screen go back.
 */
public class ResultadosAutenticacionDelegate extends ResultadosDelegate {

	/**
	 * Must be set before consultaDatosLista, which dereferences it; getContexto and
	 * createBroadcastReceiver handle it being null.
	 */
	private ResultadosAutenticacionViewController resultadosAutenticacionViewController;

	private boolean operacionTransferirEnCurso = false;

	public ResultadosAutenticacionDelegate(DelegateBaseOperacion operationDelegate) {
		super(operationDelegate);
	}

	public void setResultadosViewController(ResultadosAutenticacionViewController resultadosViewController) {
		this.resultadosAutenticacionViewController = resultadosViewController;
	}

	@Override
	public void consultaDatosLista() {
		resultadosAutenticacionViewController.setListaDatos(operationDelegate.getDatosTablaResultados());
	}

	@Override
	protected Context getContexto() {
		// With no screen bound, falls back to the suite's application context.
		return resultadosAutenticacionViewController != null ? resultadosAutenticacionViewController : SuiteApp.appContext;
	}

	@Override
	protected BroadcastReceiver createBroadcastReceiver() {
		return resultadosAutenticacionViewController == null ? null : resultadosAutenticacionViewController.createBroadcastReceiver();
	}

	public int getImagenBotonResultados() {
		return operationDelegate.getImagenBotonResultados();
	}

	public void accionBotonResultados() {
		operationDelegate.accionBotonResultados();
	}

	public boolean isOperacionTransferirEnCurso() {
		return operacionTransferirEnCurso;
	}

	public void setOperacionTransferirEnCurso(boolean operacionTransferirEnCurso) {
		// Starts false; this class only stores and returns it.
		this.operacionTransferirEnCurso = operacionTransferirEnCurso;
	}
}
