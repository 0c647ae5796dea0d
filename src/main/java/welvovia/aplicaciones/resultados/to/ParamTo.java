package welvovia.aplicaciones.resultados.to;

import java.io.Serializable;

/**
 * Clase que engloba. de forma general. los objetos que se utilizaran como model en la vistas.
 */
public class ParamTo implements Serializable {
    /**
     * Identificador de la version de la clase.
     */
    private static final long serialVersionUID = 1L;

}
