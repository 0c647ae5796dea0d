package welvovia.classes.gui.views.administracion;

import android.content.Context;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import welvovia.classes.gui.views.ListaDatosViewControllerCR;

/**
 * The data list of the administration screens: the results module's data list (label and value
 * rows), built with the screen's views controller as the administration screens build it.
 */
public class ListaDatosViewController extends ListaDatosViewControllerCR {

	public ListaDatosViewController(final Context context, final LayoutParams params,
			final BaseViewsControllerCommons parentViewsController) {
		super(context, params, false);
	}

	public void setTitulo(final int titulo) {
		setTitulo(getContext().getString(titulo));
	}
}
