/*
 * Static helpers used across the app. Fixed selection lists of phone carriers and Mexican states
 * each start with a prompt entry at index 0, and the state names there are the exact keys that
 * getEstado, cveEstado and cveEstadoEntidad translate to and from two different two-letter code
 * sets. Other helpers swap date separators, insert or cut at slash positions, map a sex label to a
 * one-letter code, and report whether any network is connected. buildIUM hashes a caller seed, a
 * timestamp kept in the shared preferences singleton, telephony identifiers and runtime properties
 * into a device identifier. getName reads its fields from the same preferences singleton.
 */
package com.rensatec.apicuentadigital.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evtabex.base.SuiteApp;
import com.rensatec.apicuentadigital.io.ConstantsServer;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.MD5Digest;
import org.spongycastle.util.encoders.Hex;

/**
 * Clase con herramientas del sistema
 */
public class Tools {

    /**
     * A new array is built on every call, so callers may modify it freely. Index 0 is the prompt
     * entry, so real carriers sit at indexes 1 to 7.
     */
    public static String[] getCompanias() {
        return new String[]{"Selecciona", "TELCEL", "MOVISTAR", "UNEFON", "IUSACELL", "NEXTEL", "VIRGIN MOBILE", "AT&T"};
    }

    /**
     * Compares case-insensitively against getCompanias(). For example, "movistar" gives 2. When
     * nothing matches, the loop finishes with index equal to the array length, 8, which is one
     * past the last valid position. A null argument also gives 8, because equalsIgnoreCase(null)
     * is false.
     */
    public static int getPositionCompany(String compania) {
        int index = 0;
        for (String dato : getCompanias()) {
            if (dato.equalsIgnoreCase(compania))
                return index;
            index++;
        }
        return index;
    }

    public static String fortmatFecha(String dato) {
        // Replaces every dash, not just the first, so "01-02-03" becomes "01/02/03". A null
        // argument throws NullPointerException.
        return dato.replace("-", "/");
    }

    public static String fortmatFechaPeticion(String dato) {
        // Inverse of fortmatFecha: "01/02/03" becomes "01-02-03".
        return dato.replace("/", "-");
    }

    /**
     * 34 entries: the prompt, 32 state names and a born-abroad entry. The spellings, including
     * those without accents, must stay identical to the case labels in getEstado, cveEstado and
     * cveEstadoEntidad, because those switches compare with equals.
     */
    public static String[] getLugarN() {
        return new String[]{"Selecciona",
                "Aguascalientes",
                "Baja California",
                "Baja California Sur",
                "Campeche",
                "Coahulila",
                "Colima",
                "Chiapas",
                "Chihuahua",
                "Distrito Federal",
                "Durango",
                "Guanajuato",
                "Guerrero",
                "Hidalgo",
                "Jalisco",
                "México",
                "Michoacan",
                "Morelos",
                "Nayarit",
                "Nuevo León",
                "Oaxaca",
                "Puebla",
                "Querétaro",
                "Quintana Roo",
                "San Luis Potosí",
                "Sinaloa",
                "Sonora",
                "Tabasco",
                "Tamaulipas",
                "Tlaxcala",
                "Veracruz",
                "Yucatán",
                "Zacatecas",
                "Nacido en el Extranjero"};
    }

    /**
     * Decodes the code set produced by cveEstadoEntidad back to a display name from getLugarN, so
     * "EM" gives "México". Any unknown code yields "" rather than the input, and a null code
     * throws NullPointerException from the string switch.
     */
    public static String getEstado(String estado) {

        switch (estado) {

            case "AG":
                estado = "Aguascalientes";
                break;

            case "BN":
                estado = "Baja California";
                break;

            case "BS":
                estado = "Baja California Sur";
                break;

            case "CA":
                estado = "Campeche";
                break;

            case "CU":
                estado = "Coahulila";
                break;

            case "CO":
                estado = "Colima";
                break;

            case "CS":
                estado = "Chiapas";
                break;

            case "CH":
                estado = "Chihuahua";
                break;

            case "DF":
                estado = "Distrito Federal";
                break;

            case "DU":
                estado = "Durango";
                break;

            case "GU":
                estado = "Guanajuato";
                break;

            case "GO":
                estado = "Guerrero";
                break;

            case "HI":
                estado = "Hidalgo";
                break;

            case "JA":
                estado = "Jalisco";
                break;

            case "EM":
                estado = "México";
                break;

            case "MI":
                estado = "Michoacan";
                break;

            case "MO":
                estado = "Morelos";
                break;

            case "NA":
                estado = "Nayarit";
                break;

            case "NL":
                estado = "Nuevo León";
                break;

            case "OA":
                estado = "Oaxaca";
                break;

            case "PU":
                estado = "Puebla";
                break;

            case "QU":
                estado = "Querétaro";
                break;

            case "QR":
                estado = "Quintana Roo";
                break;

            case "SL":
                estado = "San Luis Potosí";
                break;

            case "SI":
                estado = "Sinaloa";
                break;

            case "SO":
                estado = "Sonora";
                break;

            case "TA":
                estado = "Tabasco";
                break;

            case "TM":
                estado = "Tamaulipas";
                break;

            case "TL":
                estado = "Tlaxcala";
                break;

            case "VE":
                estado = "Veracruz";
                break;

            case "YU":
                estado = "Yucatán";
                break;

            case "ZA":
                estado = "Zacatecas";
                break;

            case "NE":
                estado = "Nacido en el Extranjero";
                break;

            default:
                estado = "";
                break;
        }

        return estado;
    }

    /**
     * Encodes a name into a second code set that differs from cveEstadoEntidad. For example,
     * "Aguascalientes" gives "AS" here but "AG" there, and "SL" means Sinaloa here but San Luis
     * Potosí there. Codes from the two sets must not be mixed. An unmatched name falls to the
     * default and is returned unchanged.
     */
    public static String cveEstado(String estado) {

        switch (estado) {

            case "Aguascalientes":
                estado = "AS";
                break;

            case "Baja California":
                estado = "BC";
                break;

            case "Baja California Sur":
                estado = "BS";
                break;

            case "Campeche":
                estado = "CC";
                break;

            case "Coahulila":
                estado = "CL";
                break;

            case "Colima":
                estado = "CM";
                break;

            case "Chiapas":
                estado = "CS";
                break;

            case "Chihuahua":
                estado = "CH";
                break;

            case "Distrito Federal":
                estado = "DF";
                break;

            case "Durango":
                estado = "DG";
                break;

            case "Guanajuato":
                estado = "GT";
                break;

            case "Guerrero":
                estado = "GR";
                break;

            case "Hidalgo":
                estado = "HG";
                break;

            case "Jalisco":
                estado = "JC";
                break;

            case "México":
                estado = "MC";
                break;

            case "Michoacan":
                estado = "MN";
                break;

            case "Morelos":
                estado = "MS";
                break;

            case "Nayarit":
                estado = "NT";
                break;

            case "Nuevo León":
                estado = "NL";
                break;

            case "Oaxaca":
                estado = "OC";
                break;

            case "Puebla":
                estado = "PL";
                break;

            case "Querétaro":
                estado = "QT";
                break;

            case "Quintana Roo":
                estado = "QR";
                break;

            case "San Luis Potosí":
                estado = "SP";
                break;

            case "Sinaloa":
                estado = "SL";
                break;

            case "Sonora":
                estado = "SR";
                break;

            case "Tabasco":
                estado = "TC";
                break;

            case "Tamaulipas":
                estado = "TS";
                break;

            case "Tlaxcala":
                estado = "TL";
                break;

            case "Veracruz":
                estado = "VZ";
                break;

            case "Yucatán":
                estado = "YN";
                break;

            case "Zacatecas":
                estado = "ZS";
                break;

            case "Nacido en el Extranjero":
                estado = "NE";
                break;

            default:
                break;
        }

        return estado;
    }

    /**
     * "Femenino" maps to "M" and "Masculino" to "H". Any other label comes back unchanged, and
     * null throws NullPointerException.
     */
    public static String getCveSexo(String sexo) {

        switch (sexo) {

            case "Femenino":
                sexo = "M";
                break;

            case "Masculino":
                sexo = "H";
                break;

        }
        return sexo;
    }

    /**
     * Construye el IUM
     */
    public static String buildIUM(String seed) {
        // The context comes from a static field on APICuentaDigital, so that field must be set
        // before this runs or getImei and getImsi receive null.
        Context ctx = APICuentaDigital.appContext;
        APICuentaDigitalSharePreferences prefs = APICuentaDigitalSharePreferences
                .getInstance();
        // The stored timestamp makes the identifier stable. The first call finds 0, stores the
        // current time, and every later call reuses that value.
        long valueTime = prefs.getLongData("seed");
        if (ConstantsServer.ALLOW_LOG) {
            Log.e("Dora", "sedd: " + valueTime);
        }
        if (valueTime == 0) {
            valueTime = System.currentTimeMillis();
            prefs.setLongData("seed", valueTime);
        }
        // Key order is seed, timestamp, IMEI, prefixed IMSI, then system properties. For seed "ab"
        // and stored time 12345, the key starts "ab12345". A null seed simply contributes nothing.
        StringBuffer keyIUM;
        if (seed != null) {
            keyIUM = new StringBuffer(seed);
        } else {
            keyIUM = new StringBuffer();
        }
        keyIUM.append(valueTime);
        String imei = getImei(ctx);
        // getImei turns null or empty into "", so this check never skips an append. An empty IMEI
        // adds nothing to the key.
        if (imei != null)
            keyIUM.append(imei);
        String imsi = getImsi(ctx);
        if (imsi != null)
            keyIUM.append(imsi);
        String sysProps = getSystemProperties();
        if (sysProps != null)
            keyIUM.append(sysProps);
        String ium = keyIUM.toString();
        // MD5 yields 16 bytes. Hex.encode turns each byte into two characters, and the result is
        // upper-cased, giving a 32-character identifier. getBytes uses the platform default
        // charset, so non-ASCII seeds hash according to that charset.
        Digest digest = new MD5Digest();
        byte[] stringBytes = new byte[digest.getDigestSize()];
        byte[] cad = ium.getBytes();
        digest.update(cad, 0, cad.length);
        digest.doFinal(stringBytes, 0);
        ium = new String(Hex.encode(stringBytes));
        ium = ium.toUpperCase();
        return ium;
    }

    /**
     * A null or empty device id is normalized to "", so the caller never receives null from here.
     */
    private static String getImei(Context ctx) {
        String deviceId = ((TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        return deviceId;
    }

    private static String getImsi(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getImei, a missing subscriber id stays null and buildIUM then skips it. A present
        // one gets a fixed text prefix before it is appended to the key.
        String imsi = telephonyManager.getSubscriberId();
        String prefix;
        if (imsi != null) {
            prefix = "misdn:";
            imsi = prefix + imsi;
        }
        return imsi;
    }

    private static String getSystemProperties() {
        // Each property sits in its own try block, so a failure reading one does not drop the
        // rest. A property that is absent returns null, and StringBuffer appends the text "null"
        // in its place.
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(System.getProperty("java.runtime.name"));
        } catch (Throwable t) {
        }
        try {
            buffer.append(System.getProperty("os.version"));
        } catch (Throwable t) {
        }
        try {
            buffer.append(System.getProperty("java.vm.name"));
        } catch (Throwable t) {
        }
        try {
            buffer.append(System.getProperty("java.runtime.version"));
        } catch (Throwable t) {
        }
        try {
            buffer.append(System.getProperty("java.vm.version"));
        } catch (Throwable t) {
        }
        return buffer.toString();
    }

    /**
     * Whitespace-only input counts as empty, so "   " returns true, as does null.
     */
    public static boolean isEmptyOrNull(String cad) {
        if (!(cad == null))
            cad = cad.trim();

        return (cad == null) || cad.length() == 0;
    }

    /**
     * Inserta una diagonal despues de los dos primeros caracteres.
     */
    public static String putFirstSlash(String string) {
        // Inserts "/" after the first two characters, so "abcdef" becomes "ab/cdef". Input shorter
        // than two characters throws StringIndexOutOfBoundsException.
        return string.substring(0,2) + "/" + string.substring(2,string.length());
    }

    /**
     * Conserva solo los dos primeros caracteres.
     */
    public static String removeFirstSlash(String string) {
        // Returns only the first two characters, so "ab/" becomes "ab". Input shorter than two
        // characters throws.
        return string.substring(0,2);
    }

    /**
     * Inserta una diagonal despues de los cinco primeros caracteres.
     */
    public static String putSecondSlash(String string) {
        // Inserts "/" after the fifth character, so "ab/cdef" becomes "ab/cd/ef". The input needs
        // at least five characters.
        return string.substring(0,5) + "/" + string.substring(5,string.length());
    }

    /**
     * Conserva solo los cinco primeros caracteres.
     */
    public static String removeSecondSlash(String string) {
        // Keeps only the first five characters, so "ab/cd/" becomes "ab/cd".
        return string.substring(0,5);
    }

    /**
     * Obtiene el nombre del usuario para mostrarlo
     */
    public static String getName(){
        APICuentaDigitalSharePreferences preferences = APICuentaDigitalSharePreferences
                .getInstance();
        // Joins the first name and the two surnames from preferences with single spaces, in that
        // order.
        return preferences.getStringData("nombre") + " " + preferences.getStringData(Constants.TAG_APATERNO)
                + " " + preferences.getStringData(Constants.TAG_AMATERNO);
    }


    /**
     * Inverse of getEstado, so cveEstadoEntidad(getEstado("AG")) returns "AG" for every code
     * listed there. An unmatched name is returned unchanged rather than as "".
     */
    public static String cveEstadoEntidad(String estado) {
        switch (estado) {

            case "Aguascalientes":
                estado = "AG";
                break;

            case "Baja California":
                estado = "BN";
                break;

            case "Baja California Sur":
                estado = "BS";
                break;

            case "Campeche":
                estado = "CA";
                break;

            case "Coahulila":
                estado = "CU";
                break;

            case "Colima":
                estado = "CO";
                break;

            case "Chiapas":
                estado = "CS";
                break;

            case "Chihuahua":
                estado = "CH";
                break;

            case "Distrito Federal":
                estado = "DF";
                break;

            case "Durango":
                estado = "DU";
                break;

            case "Guanajuato":
                estado = "GU";
                break;

            case "Guerrero":
                estado = "GO";
                break;

            case "Hidalgo":
                estado = "HI";
                break;

            case "Jalisco":
                estado = "JA";
                break;

            case "México":
                estado = "EM";
                break;

            case "Michoacan":
                estado = "MI";
                break;

            case "Morelos":
                estado = "MO";
                break;

            case "Nayarit":
                estado = "NA";
                break;

            case "Nuevo León":
                estado = "NL";
                break;

            case "Oaxaca":
                estado = "OA";
                break;

            case "Puebla":
                estado = "PU";
                break;

            case "Querétaro":
                estado = "QU";
                break;

            case "Quintana Roo":
                estado = "QR";
                break;

            case "San Luis Potosí":
                estado = "SL";
                break;

            case "Sinaloa":
                estado = "SI";
                break;

            case "Sonora":
                estado = "SO";
                break;

            case "Tabasco":
                estado = "TA";
                break;

            case "Tamaulipas":
                estado = "TM";
                break;

            case "Tlaxcala":
                estado = "TL";
                break;

            case "Veracruz":
                estado = "VE";
                break;

            case "Yucatán":
                estado = "YU";
                break;

            case "Zacatecas":
                estado = "ZA";
                break;

            case "Nacido en el Extranjero":
                estado = "NE";
                break;

            default:
                break;
        }

        return estado;
    }

    public static boolean isDisconnected() {
        // Starts by assuming no connection and flips to false at the first network whose state is
        // CONNECTED. If the connectivity service or its network list is null, the method reports
        // disconnected.
        boolean off = true;
        ConnectivityManager cnnm;

        // Uses the SuiteApp singleton's application context rather than the static context that
        // buildIUM reads.
        cnnm = (ConnectivityManager) SuiteApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cnnm) {
            NetworkInfo info[] = cnnm.getAllNetworkInfo();
            if (null != info) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        off = false;
                        break;
                    }
                }
            }
        }

        return off;
    }

}
