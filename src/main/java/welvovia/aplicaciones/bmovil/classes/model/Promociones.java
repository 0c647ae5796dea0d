package welvovia.aplicaciones.bmovil.classes.model;

/**
 * The promotions of the login under the name the session interface uses; the data is the one of
 * dorvara.aplicaciones.bmovil.classes.model.Promociones.
 */
public class Promociones extends dorvara.aplicaciones.bmovil.classes.model.Promociones {

}
