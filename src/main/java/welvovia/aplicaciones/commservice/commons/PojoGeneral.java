package welvovia.aplicaciones.commservice.commons;

import java.io.Serializable;

/**
 * General reply object: asked for when the caller reads the reply text itself.
 */
public class PojoGeneral implements Serializable {

	private static final long serialVersionUID = 1L;
}
