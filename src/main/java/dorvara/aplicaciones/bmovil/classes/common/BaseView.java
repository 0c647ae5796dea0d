package dorvara.aplicaciones.bmovil.classes.common;

import android.content.DialogInterface;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Propiedades comunes a las pantallas del sistema.
 * 
 */
public interface BaseView {
		
	/**
	 * Muestra un dialogo con un mensaje de información.
	 * 
	 * @param stringId
	 *            Id del mensaje.
	 */
	public void showInformationMessage(int stringId);
	
	/**
	 * Same as the resource-id version, but it takes the message text directly.
	 */
	public void showInformationMessage(String mensaje);

	/**
	 * Muestra un dialogo con un mensaje. Al aceptar se ejecuta el listener.
	 * 
	 * @param stringId
	 *            Id del mensaje.
	 * @param listener
	 *            Listener con el codigo a ejecutar.
	 */
	public void showMessageDialog(int stringId,
			DialogInterface.OnClickListener listener);

	/**
	 * Muestra un mensaje y dos botones. Cada boton puede tener un listener
	 * asociado.
	 * 
	 * @param stringId
	 *            Id del mensaje.
	 * @param listenerAccept
	 *            Listener para el boton de aceptar.
	 * @param listenerCancel
	 *            Listener para el boton de cancelar.
	 */
	public void showYesNoAlert1(int stringId,
			DialogInterface.OnClickListener listenerAccept,
			DialogInterface.OnClickListener listenerCancel);

	/**
	 * Muestra una capa de progreso para denotar que existe una operación de
	 * red en progreso.
	 * 
	 * @param title
	 *            Título del mensaje.
	 * @param message
	 *            Mensaje del dialogo.            
	 */        
	public void showLoading(String title, int message);

	/**
	 * Oculta la capa de progreso al terminar una operación de red.
	 */
	public void hideLoading();
	
	/**
	 * Logs data if ServerCommons.ALLOW_LOG is true.
	 * @param info			The kind of data to log.
	 * @param dataToLog		The data to log.
	 */
	public void showLog(String info, String dataToLog);
	
	/**
	 * Ejecuta una operacion de red.
	 * 
	 * @param operationId
	 *            Id de la operacion a ejecutar.
	 * @param params
	 *            Parametros necesarios para la operacion.
	 * @param inProgress
	 *            Muestra u oculta la capa de progreso mientras se ejecuta el
	 *            objeto de peticion.
	 * @param caller
	 *            Objeto de delegacion el cual permitira avisar a quien lo llama
	 *            cuando se completa el llamado remoto.
	 */
	public void doNetworkOperation(int operationId,
			Hashtable<String, String> params, boolean inProgress,
			 ParsingHandler caller);
}
