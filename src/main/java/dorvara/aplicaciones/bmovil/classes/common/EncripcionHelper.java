/*
 * Holds the shared state for encryption: a context, the configuration loaded once from a raw
 * resource, and the RSA key parts read from it. loadProperties fills configProperties, then copies
 * the modulus, the exponent and the encriptar flag out of it; later lookups reuse the loaded set.
 * urlencode percent-encodes the Base64 characters +, / and =.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;

import evtabex.api.common.commons.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import welvovia.aplicaciones.bmovil.classes.common.ToolsCommons;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class EncripcionHelper
{
    public static Context context;
    public static Properties configProperties;
    protected static String publicExponent;
    protected static String publicModulus;

    /**
     * Needs context to be set; an IO error is logged and the method returns whatever was read so
     * far, possibly an empty set.
     */
    public static Properties getProperties(){
        final Properties properties = new Properties();
        final InputStream inputStream = context.getResources().openRawResource(R.raw.confenccom);

        try{
            properties.load(inputStream);
        } catch (IOException e) {
            ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),e.getMessage(),ServerCommons.ALLOW_LOG);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),e.getMessage(),ServerCommons.ALLOW_LOG);
            }
        }
        return properties;
    }

    public static String getConfigPropertyValue(String propertyKey){
        if(ToolsCommons.isNull(configProperties)){
            loadProperties();
        }
        return configProperties.getProperty(propertyKey);
    }

    public static void loadProperties(){
        // configProperties is assigned before loadParameters runs, so its lookups find it non-null
        // and do not reload.
        if(ToolsCommons.isNull(configProperties)){
            configProperties = getProperties();
            loadParameters();
        }
    }

    private static void loadParameters(){
        publicModulus  = getConfigPropertyValue("llave.publica.modulus");
        publicExponent = getConfigPropertyValue("llave.publica.exponent");
        // Boolean.valueOf gives false for a missing key or any text other than true, so encryption
        // stays off unless the resource turns it on.
        EncriptarConstants.encriptar =  Boolean.valueOf(getConfigPropertyValue("encriptar.activado"));
    }

    public static String urlencode(final String source)
    {
        // Example: ab+/= becomes ab%2B%2F%3D.
        return source.replace("+","%2B").replace("/","%2F").replace("=","%3D");
    }
}
