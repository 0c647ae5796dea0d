package evtabex.api.common.gui.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.io.ServerResponse;

import java.util.ArrayList;

/**
 * Contract for one screen's controller. It is bound to an Activity and a delegate, tracks the
 * current alert dialog, and reports to its parent BaseViewsController.
 */
public interface BaseViewController {
	
	/**
	 * Indicador para mostrar el header.
	 */
	public static final int SHOW_HEADER = 0x0002;
	
	/**
	 * Indicador para mostrar el titulo.
	 */
	public static final int SHOW_TITLE = 0x0004;
	
	/**
	 * Menu options are distinct powers of two (2, 4, 8 up to 64), so each has its own bit and they
	 * can be combined: SMS plus PDF is 2 | 8 = 10. They are Integer so they fit the
	 * ArrayList<Integer> taken by setOpcionesMenu. SMS and EMAIL share the values 2 and 4 with
	 * SHOW_HEADER and SHOW_TITLE, so menu options and header flags must not be mixed in one mask.
	 */
	public static final Integer SHOW_MENU_SMS = 2;
	public static final Integer SHOW_MENU_EMAIL = 4;
	public static final Integer SHOW_MENU_PDF = 8;
	public static final Integer SHOW_MENU_FRECUENTE = 16;
	public static final Integer SHOW_MENU_RAPIDA = 32;
	public static final Integer SHOW_MENU_BORRAR = 64;
	
	/**
	 * Metodo para definir las opciones de menu.
	 * @param opcionesMenu Integer
	 */
	void setOpcionesMenu(ArrayList<Integer> opcionesMenu);
	
	/**
	 * Metodo para obtener las opciones de menu.
	 * @return ArrayList<Integer>
	 */
	ArrayList<Integer> getOpcionesMenu();
	
	/**
	 * Metodo para establecer un delegado para el ViewController.
	 * @param delegate The delegate for the view controller.
	 */
	void setDelegate(BaseDelegate delegate);
	
	/**
	 * Metodo para obtener el delegado del Activity.
	 */
	BaseDelegate getDelegateApp();
	
	/**
	 * Metodo para establecer el Activity del ViewController.
	 * @param activity The activity for the view controller.
	 */
	void setActivity(Activity activity);
	
	/**
	 * Metodo para realizar cualquier logica que se quiera ejecuntar cuando el ViewController es cargado en memoria.
	 */
	public void onCreate(Activity parent, int bodyLayout, int nivelAyuda);
	
	/**
	 * Metodo definido para crear el menu de opciones
	 * @param menu The Menu object.
	 * @return Whether the view controller has a menu or not for this Activity.
	 */
	public boolean onCreateOptionsMenu(Menu menu);
	
	/**
	 * Metodo ejecutado cuando el menu se prepara.
	 * @param menu The Menu object.
	 * @return Whether the menu was prepared or not.
	 */
	public boolean onPrepareOptionsMenu(Menu menu);
	
	/**
	 * Metodo ejecutado cuando se selecciona una opcion del menu.
	 * @param item The MenuItem object.
	 */
	public boolean onOptionsItemSelected(MenuItem item);
	
	/**
	 * Metodo para definir el contenido de la pantalla.
	 * @param activity The activity for the view controller.
	 */
	public void setBodyLayout(Activity activity, int bodyLayout);
	
	/**
	 * Metodo para definir el titulo y subtitulo cuando se regresa a este viewcontroller.
	 * @param activity The activity for the view controller.
	 * @param title The title.
	 * @param subTitle The subtitle.
	 */
	public void setTitle(Activity activity, int title, int subTitle);
	
	/**
	 * Metodo para definir el titulo y subtitulo cuando se regresa a este viewcontroller.
	 * @param activity The activity for the view controller.
	 * @param title The title.
	 * @param subTitle The subtitle.
	 */
	public void setTitle(Activity activity, int title, int subTitle, int picture);
	
	/**
	 * Funcion ejecutada cuando el usuario a realizado una interaccion con la pantalla.
	 */
	public void onUserInteraction();
	
	/**
	 * Getter of the enabled state set through setHabilitado.
	 */
	public boolean isHabilitado();

	public void setHabilitado(boolean habilitado);

	/**
	 * @param text La cadena de texto del mensaje a mostrar en el dialogo.
	 */
	public void muestraIndicadorActividad(Activity activity, String title, String text);
	
	/**
	 * Metodo para ocultar el indicador de actividad. Normalmente se debe de ocultar este indicador cuando el resultado del web service es obtenido, aqui es donde debera entrar para quitar el spinner.
	 */
	public void ocultaIndicadorActividad();
	
	/**
	 * Metodo para obtener el activity del controller.
	 * @return El activity del controller.
	 */
	public Activity getActivity();
	
	/**
	 * Metodo para obtener el parent views controller.
	 * @return El parent views controller de esta interfaz.
	 */
	public BaseViewsController getParentViewsController();
	
	/**
	 * Metodo para definir el parent views controller.
	 * @param parentViewsController El parent views controller.
	 */
	public void setParentViewsController(BaseViewsController parentViewsController);
	
	/**
	 * Metodo usado para obtener el valor de un campo en el view.
	 * @param field El EditText.
	 * @return El valor de texto del campo introducido.
	 */
	public String getText(EditText field);
	
	public void moverScroll();
	
	/**
	 * Se utiliza este metodo para escalar cada componente de la pantalla.
	 * 
	 * @param activity
	 */
	public void scaleForCurrentScreen(Activity activity);
	
	/**
	 * Metodo ejecutado para procesar la respuesta de una operacion de red.
	 * 
	 * @param operationId El identificador de la operacion.
	 * @param response La respuesta del servidor.
	 */
	public void processNetworkResponse(int operationId, ServerResponse response);
	
	/**
	 * Metodo ejecutado para mostrar un error durante comunicacion con la interfaz.
	 * 
	 * @param activity La actividad actual desde la que se manda el error. 
	 * @param errorMessage El mensaje con la informacion del error.
	 */
	public void showErrorMessage(Activity activity, String errorMessage);
	
	/**
	 * Metodo ejecutado para mostrar un error durante comunicacion con la interfaz.
	 * 
	 * @param activity La actividad actual desde la que se manda el error. 
	 * @param errorMessage El mensaje con la informacion del error.
	 * @param delegate El delegado al que se le daran los eventos ocurridos con este dialgo de error.
	 */
	public void showErrorMessage(Activity activity, String errorMessage, DialogInterface.OnClickListener delegate);
	
	/**
	 * Metodo ejecutado para mostrar un error durante comunicacion con la interfaz.
	 * 
	 * @param activity La actividad actual desde la que se manda el error. 
	 * @param errorMessage El mensaje con la informacion del error.
	 */
	public void showErrorMessage(Activity activity, int errorMessage);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 */
	public void showInformationAlert(Activity activity, String alertMessage);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 * @param alertMessage El texto de la alerta.
	 * @param delegate El delegado al que se le daran los eventos ocurridos.
	 */
	public void showInformationAlert(Activity activity, String alertMessage, DialogInterface.OnClickListener delegate);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 */
	public void showInformationAlert(Activity activity, int alertMessage);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 */
	public void showInformationAlert(Activity activity, int alertMessage, DialogInterface.OnClickListener detail);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 * @param alertTitle El titulo de la alerta.
	 * @param alertMessage El texto de la alerta.
	 * @param delegate El delegado al que se le daran los eventos ocurridos.
	 */
	public void showInformationAlert(Activity activity, String alertTitle, String alertMessage, DialogInterface.OnClickListener delegate);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 * @param alertTitle El titulo de la alerta.
	 * @param alertMessage El texto de la alerta.
	 * @param alertButton El texto para el boton.
	 * @param delegate El delegado al que se le daran los eventos ocurridos.
	 */
	public void showInformationAlert(Activity activity, String alertTitle, String alertMessage, String alertButton, DialogInterface.OnClickListener delegate);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 */
	public void showInformationAlert(Activity activity, int alertTitle, int alertMessage, DialogInterface.OnClickListener detail);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 */
	public void showInformationAlert(Activity activity, int alertTitle, int alertMessage, int showMoreDetail, DialogInterface.OnClickListener detail);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 * @param alertMessage El texto de la alerta.
	 * @param whenYesClicked El delegado al que se le daran los eventos ocurridos.
	 */
	public void showYesNoAlert(Activity activity, String alertMessage, DialogInterface.OnClickListener whenYesClicked);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 * @param alertTitle Titulo de la ventana de alerta.
	 * @param alertMessage Mensaje mostrado de la alerta.
	 * @param positiveButtonTxt Texto del boton de aceptar.
	 * @param negativeButtonTxt Texto del boton de cancelar.
	 */
	public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, String positiveButtonTxt, String negativeButtonTxt, DialogInterface.OnClickListener whenYesClicked);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado.
	 * 
	 * @param alertTitle Titulo de la ventana de alerta.
	 * @param alertMessage Mensaje mostrado de la alerta.
	 * @param positiveButtonTxt Texto del boton de aceptar.
	 */
	public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, String positiveButtonTxt, DialogInterface.OnClickListener whenYesClicked);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado y pregunta al usuario si desea continuar.
	 * 
	 * @param alertMessage El texto de la alerta.
	 * @param yesListener El delegado al que se le daran los eventos ocurridos cuando selecciona aceptar.
	 * @param noListener El delegado al que se le daran los eventos ocurridos cuando selecciona cancelar.
	 */
	public void showYesNoAlert(Activity activity, String alertMessage, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado y pregunta al usuario si desea continuar.
	 * 
	 * @param alertMessage El texto de la alerta.
	 * @param yesListener El delegado al que se le daran los eventos ocurridos cuando selecciona aceptar.
	 * @param noListener El delegado al que se le daran los eventos ocurridos cuando selecciona cancelar.
	 */
	public void showYesNoAlert(Activity activity, int alertMessage, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado y pregunta al usuario si desea continuar.
	 * 
	 * @param alertMessage El texto de la alerta.
	 * @param yesListener El delegado al que se le daran los eventos ocurridos cuando selecciona aceptar.
	 */
	public void showYesNoAlert(Activity activity, int alertMessage, DialogInterface.OnClickListener yesListener);
	
	/**
	 * In these overloads the int title, message and button arguments are resource ids, not literal
	 * values.
	 */
	public void showYesNoAlert(Activity activity, int alertTitle, int alertMessage, DialogInterface.OnClickListener yesListener);
	
	/**
	 * Overloads with all-int arguments are told apart only by how many ints they take. Three ints
	 * mean title, message and showMoreDetail. Four ints mean title, message, positive and negative
	 * button. Keep the argument order exact.
	 */
	public void showYesNoAlert(Activity activity, int alertTitle, int alertMessage, int showMoreDetail, DialogInterface.OnClickListener yesListener);
	
	public void showYesNoAlert(Activity activity, int alertTitle, int alertMessage, int positiveButton, int negativeButton, DialogInterface.OnClickListener yesListener);
	
	/**
	 * Among the int overloads, only this one gives the cancel button a listener of the caller's.
	 */
	public void showYesNoAlert(Activity activity, int alertTitle, int alertMessage, int positiveButton, int negativeButton, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado y pregunta al usuario si desea continuar.
	 * 
	 * @param alertTitle El titulo de la alerta.
	 * @param alertMessage El texto de la alerta.
	 * @param yesListener El delegado al que se le daran los eventos ocurridos cuando selecciona aceptar.
	 */
	public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, DialogInterface.OnClickListener yesListener);
	
	/**
	 * Muestra un mensaje de alerta con el texto indicado y pregunta al usuario si desea continuar.
	 * 
	 * @param alertTitle El titulo de la alerta.
	 * @param alertMessage El texto de la alerta.
	 * @param alertButtonText El texto del boton de aceptar.
	 * @param cancelButtonText El texto del boton de cancelar.
	 * @param yesListener El delegado al que se le daran los eventos ocurridos cuando selecciona aceptar.
	 * @param noListener El delegado al que se le daran los eventos ocurridos cuando selecciona cancelar.
	 */
	public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, String alertButtonText, String cancelButtonText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener);
	
	/**
	 * Pairs with hideCurrentDialog, which acts on the dialog stored here. Register each new dialog
	 * so that the one tracked is the one shown.
	 */
	public void setCurrentDialog(AlertDialog currentDialog);
	
	/**
	 * Reimplementacion del metodo onBackPressed();
	 */
	public void goBack(Activity parent, BaseViewsController parentManager);
	
	/**
	 * Metodo para mostrar un alerta con lógica especial.
	 * 
	 * @param activity
	 * @param title
	 * @param body
	 * @param okButtonText
	 * @param delegate
	 */
	public void showInformationAlertEspecial(Activity activity, String title, String body, String okButtonText, DialogInterface.OnClickListener delegate);
	
	/**
	 * Same as the previous overload, with tycmutacontent inserted before okButtonText. All the
	 * text arguments are Strings, so a swapped pair still compiles.
	 */
	public void showInformationAlertEspecial(Activity activity, String title, String body, String tycmutacontent, String okButtonText, DialogInterface.OnClickListener delegate);
	
	/**
	 * Two-button form of the special alert, with a separate listener for each button.
	 */
	public void showYesNoAlertEspecial(Activity activity, String title, String body, String tycmutacontent, String okButtonText, String noButtonText, DialogInterface.OnClickListener yesdelegate, DialogInterface.OnClickListener nodelegate);
	
	/**
	 * Only the accept button gets a caller listener here. The next overload adds nodelegate for
	 * the other button.
	 */
	public void showYesNoAlertEspecialTitulo(Activity activity, String title, String body, DialogInterface.OnClickListener yesdelegate);
	
	public void showYesNoAlertEspecialTitulo(Activity activity, String title, String body, DialogInterface.OnClickListener yesdelegate, DialogInterface.OnClickListener nodelegate);
	
	/**
	 * Metodo para obtener la altura del cuerpo.
	 * 
	 * @return La altura (en pixeles) del cuerpo.
	 */
	public float getBodyHeight();
	
	/**
	 * Metodo para obtener la altura del header.
	 * 
	 * @return La altura (en pixeles) del header.
	 */
	public float getHeaderHeight();
	
	public void hideCurrentDialog();

	public void hideSoftKeyboard(Activity activity);
	
	public ScrollView getScrollView();
	
	public EditText[] getFields();
	
	public boolean isPointInsideView(float x, float y, View view);
	
}
