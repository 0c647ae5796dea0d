package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import welvovia.classes.gui.delegates.token.BaseDelegate;

/**
 * Base of the soft token delegates (contracting and code generation): the token screens' delegate,
 * which the soft token views controller keeps under each delegate's key.
 */
public class SofttokenBaseDelegate extends BaseDelegate {
}
