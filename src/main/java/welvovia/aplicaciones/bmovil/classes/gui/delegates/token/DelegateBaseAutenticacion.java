package welvovia.aplicaciones.bmovil.classes.gui.delegates.token;

/**
 * Base of the token module's delegates whose operation is confirmed with the user's
 * authentication (the mobile banking contracting): the operation base with its NIP, CVV and code
 * fields.
 */
public class DelegateBaseAutenticacion extends DelegateBaseOperacion {
}
