package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import welvovia.classes.gui.controllers.administracion.BaseViewController;

public class CambioPerfilViewController extends BaseViewController {
}
