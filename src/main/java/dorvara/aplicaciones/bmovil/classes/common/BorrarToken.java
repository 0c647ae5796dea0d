package dorvara.aplicaciones.bmovil.classes.common;

/**
 * Callback for classes that need to clear the token when asked.
 */
public interface BorrarToken {
    /**
     * Método implementado por las clases interesadas en borrar el token
     */
	public void borrarToken();
}
