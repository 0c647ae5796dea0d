package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

/**
 * The registration confirmation screen as its presenter sees it: the confirmation fields plus the
 * data of a registration that went through.
 */
public interface ConfirmacionRegistroView extends ConfirmacionView {

	void mostrarDatosRegistro(ArrayList<Object> datosRegistro);
}
