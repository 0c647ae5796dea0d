package evtabex.api.common.commons;

import java.io.Serializable;

/**
 * Guarda un par nombre valor con datos.
 */
public class NameValuePair implements Serializable {

    //nombre del par.
    private String name;

    //valor que le corresponde.
    private String value;

    /**
     * Constructor que inicializa el nombre y el valor con los datos que entran.
     * @param name
     * @param value
     */
    public NameValuePair(String name, String value) {
        this.name = emptyIfNull(name);
        this.value = emptyIfNull(value);
    }

    /**
     *
     * @return el nombre.
     */
    public String getName()
    {
        return name;
    }

    /**
     *
     * @return el valor que le corresponde al nombre.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * @param str
     * @return la cadena o vacio en caso de que sea nulo.
     */
    private static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }


}
