package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import welvovia.classes.gui.controllers.administracion.BaseViewController;

public class CambioCuentaViewController extends BaseViewController {
}
