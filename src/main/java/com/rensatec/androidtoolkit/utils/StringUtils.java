package com.rensatec.androidtoolkit.utils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

/**
 * <p>Clase Utilería para el tratamiento de las Cadenas de Texto.</p>
 *
 */
public class StringUtils {

    public final static String TAG = StringUtils.class.getSimpleName();

    /**
     * Constante para representar la codificación UTF8.
     */
    public static final String UTF_8 = "UTF-8";

    /**
     * Mensaje para una codificación no soportada.
     */
    public static final String ENCODING_S_IS_NOT_SUPPORTED_BY_YOUR_JVM = "Encoding (%s) is not supported by your JVM";

    /** Caracteres hexadecimales. */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * <p>Retorna si es <code>null</code> o "" la cadena pasada por parametros.</p>
     *
     * @param string la cadena a validar.
     * @return si esta en <code>null</code> o es vacia.
     */
    public static boolean isNullOrEmpty(String string) {
        // Whitespace-only input counts as empty because of the trim, so "   " gives true, just as
        // null and "" do.
        return (string == null || string.trim().isEmpty());
    }

    /**
     * <p>Retorna si <b>NO</b> es <code>null</code> o <b>NO</b> es "" la cadena pasada por parametros.</p>
     *
     * @param string la cadena a validar.
     * @return si no esta en <code>null</code> y no es vacia.
     */
    public static boolean isNotNullOrEmpty(String string) {
        return !isNullOrEmpty(string);
    }

    /**
     * Metodo que realiza el comparativo entre dos cadenas de forma segura.
     *
     * @param string1 primer cadena de texto.
     * @param string2 segunda cadena de texto.
     * @return <code>true</code> si las cadenas son iguales, <code>false</code> de lo contrario.
     */
    public static boolean isEquals(final String string1, final String string2) {

        boolean returnValue = false;

        if ((string1 == string2) || (string1 != null && string2 != null && string1.equals(string2))) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Metodo de ignora el Case de la cadena al realizar la comparación.
     *
     * @param string1 De la cadena de texto.
     * @param string2 A comparar.
     * @return <code>true</code> Cuando es igual la comparación.
     */
    public static boolean equalsIgnoreCase(String string1, String string2) {
        boolean returnValue = false;

        if ((string1 == string2) || (string1 != null && string2 != null && string1.equalsIgnoreCase(string2))) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Realiza la comparación ignorando los espacios las cadenas de texto en sus extremos.
     *
     * @param string1 Primer cadena de texto
     * @param string2 Segunda cadena de texto
     * @return <code>true</code> Si las cadenas son iguales, <code>false</code> de lo contrario.
     */
    public static boolean equalsWithTrim(final String string1, final String string2) {

        // Two nulls are equal, and a single null never is.
        if ((string1 == null) || (string2 == null)) {
            return string1 == string2;
        }

        String str1 = string1.trim();
        String str2 = string2.trim();
        return str1.equals(str2);
    }

    /**
     * Realiza La comparación ignorando los espacios en en las cadenas de texto en sus extremos y sin importar el Case de la cadena.
     *
     * @param string1 Cadena de texto a validar.
     * @param string2 Cadena de texto a comparar.
     * @return <code>true</code> Cuando las cadenas de texto son iguales.
     */
    public static boolean equalsIgnoreCaseWithTrim(String string1, String string2) {

        // Two nulls are equal, and a single null never is.
        if ((string1 == null) || (string2 == null)) {
            return string1 == string2;
        }

        String str1 = string1.trim();
        String str2 = string2.trim();
        return equalsIgnoreCase(str1, str2);
    }

    /**
     * Coloca la primer letra en Mayúsculas al principio de la cadena de texto.
     *
     * @param string Cadena de texto a formatear.
     * @return Cadena de texto formateada.
     */
    public static String firstLetterUpperCase(String string) {

        // Strings of length 0 or 1 are returned unchanged. The default locale governs the
        // upper-casing, so results can differ between devices.
        if (string != null && string.length() > 1) {
            String mayusc = string.substring(0, 1).toUpperCase(Locale.getDefault());
            return mayusc + string.substring(1, string.length());
        }

        return string;
    }

    /**
     * <p>Auxiliar para los metodos de substring.</p>
     * <p>Usarlo con <b>cuidado</b></p>
     *
     * <p>Se lanza la {@link IndexOutOfBoundsException} si los datos son incorrectos.</p>
     *
     * @param str          texto a truncar
     * @param truncatesize donde termina la subcadena.
     * @return String con la subcadena.
     */
    public static String truncateString(String str, int truncatesize) {
        String strToReturn;

        try {
            if (str != null) {
                // The method throws IndexOutOfBoundsException when truncatesize is negative or
                // longer than str. A null str gives "".
                strToReturn = str.substring(0, truncatesize);
            } else {
                strToReturn = "";
            }
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }

        return strToReturn;
    }

    /**
     * Regresa la cadena de texto con espacios para cada carácter.
     *
     * @param stUtils Cadena de texto.
     * @return Cadena de texto con espacios en cada carácter.
     */
    public static String separateSpacesBetweenText(String stUtils) {

        StringBuilder stReturn = new StringBuilder();

        if (stUtils != null) {
            int stUtilsLength = stUtils.length();

            for (int i = 0; i < stUtilsLength; i++) {

                // No spacing is added after the last character. For example, "abc" gives "a  b
                // c", with two spaces between characters.
                if (i == (stUtilsLength - 1)) {
                    stReturn.append(stUtils.charAt(i));
                } else {
                    stReturn.append(stUtils.charAt(i));
                    stReturn.append("  ");
                }

            }
        }
        return stReturn.toString();
    }

    /**
     * <p>Rellena el arreglo de datos gravados en la cadena con ceros para completar una cadena según su maximo.</p>
     *
     * @param stUtils      cadena de texto.
     * @param dataArray    arreglo de enteros de referencia para llenar.
     * @param maximaLengtd cadena de referencia.
     */
    private static void fillFromString(String stUtils, int[] dataArray, int maximaLengtd) {

        String subst = null;
        int len = (stUtils != null) ? stUtils.length() : 0;

        int j = maximaLengtd - len;

        for (int i = 0; i < maximaLengtd; i++) {

            if (i < j) {
                dataArray[i] = 0;
                continue;
            }

            subst = stUtils.substring(i - j, (i - j) + 1);

            try {
                dataArray[i] = Integer.parseInt(subst);
            } catch (NumberFormatException e) {
                Tracer.e(TAG, e, e.getMessage());
            }
        }

    }

    /**
     * <p>Rellena la cadena a la mitad con el carácter dado.</p>
     *
     * @param stUtilsLeft  primera cadena.
     * @param stUtilsRight ultima cadena.
     * @param maxLength    Máxima longitud.
     * @param xtra         rellenar con.
     * @return Cadena Final con relleno.
     */
    public static String fillMiddleFromString(String stUtilsLeft, String stUtilsRight, int maxLength, char xtra) {
        String stRe = "";

        if (stUtilsLeft != null && stUtilsRight != null) {

            int currentLength = stUtilsLeft.length() + stUtilsRight.length();

            /** Si el tamaño de ambos es menor se rellena al final de la cadena izquierda */
            if (currentLength < maxLength) {
                // Padding is added only to the end of the left part and never trims. For example,
                // "AB", "CD", 6, '0' gives "AB00CD", while a combined length already at or above
                // maxLength is joined unchanged.
                for (; currentLength < maxLength; currentLength++) {
                    stUtilsLeft += xtra;
                }
            }
            stRe = stUtilsLeft + stUtilsRight;
        }
        return stRe;
    }

    /**
     * <p>Rellena la cadena según el maximo dado.</p>
     *
     * @param stUtils      cadena de referencia, si esta en null se retorna null.
     * @param cadMax       lengtu mazimo que debe tener la cadena.
     * @param xtra         cadena para rellenar a la izquierda o a la derecha.
     * @param toRight      izquierda (false) o derecha (true).
     * @return String con lengtd ontrolada.
     */
    public static String fillFromString(String stUtils, int cadMax, boolean toRight, char xtra) {

        // Padding is added only when the input is shorter than cadMax, so the loop always ends at
        // exactly cadMax. Longer or null input is returned as is. For example, "7", 3, false, '0'
        // gives "007".
        if (stUtils != null && stUtils.length() < cadMax) {

            while (stUtils.length() != cadMax) {

                if (toRight)
                    stUtils = stUtils + xtra;
                else
                    stUtils = xtra + stUtils;
            }

        }
        return stUtils;
    }

    /**
     * <p>AUxiliar para separar carcateres espaciasdpr un determinado número.</p>
     *
     * @param stUtils cadena para saltar espacios.
     * @param spaces  número de espacios.
     * @return String con espacios en cada carácter.
     */
    public static String separateSpacesBetweenText(String stUtils, int spaces) {

        StringBuilder spaceesT = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            spaceesT.append(" ");
        }
        String spaceesReturn = spaceesT.toString();

        StringBuilder strTo = new StringBuilder();

        if (stUtils != null) {
            int stUtilsLength = stUtils.length();

            // With spaces at zero or below, the characters stay adjacent.
            for (int i = 0; i < stUtilsLength; i++) {

                if (i == (stUtilsLength - 1)) {
                    strTo.append(stUtils.charAt(i));
                } else {
                    strTo.append(stUtils.charAt(i));
                    strTo.append(spaceesReturn);
                }

            }
        }

        return strTo.toString();
    }

    /**
     * Realiza el proceso para remover ceros a la izquierda de la cadena recibida.
     *
     * @param str Cadena de texto donde se removeran los ceros a la izquierda.
     * @return Cadena con ceros removidos.
     */
    public static String removeZerosByLeft(String str) {
        String returnStr = "";

        if (isNotNullOrEmpty(str)) {
            // The anchor removes only zeros at the very start. " 007" keeps its zeros because of
            // the leading space, and "000" becomes "".
            String strPatternRemoveZeros = "^0*";
            returnStr = str.replaceFirst(strPatternRemoveZeros, "");
        }

        return returnStr;
    }

    /**
     * Remueve todos los espacios (\s) de la cadena de texto recibida.
     *
     * @param stUtils Cadena de texto a la cual se le removeran todos sus espacios.
     * @return Cadena con espacios removidos.
     */
    public static String removeWhiteSpaces(String stUtils) {
        String returnStr = "";

        if (isNotNullOrEmpty(stUtils)) {
            // \s matches spaces, tabs and line breaks alike. Null or whitespace-only input returns
            // "".
            String whiteSpacePattern = "\\s";
            returnStr = stUtils.replaceAll(whiteSpacePattern, "");
        }

        return returnStr;
    }

    /**
     * <p>Concatena dos cadena.</p>
     *
     * @param stUtilsBefore      primera cadena.
     * @param stUtilsSecond      segunda cadena.
     * @return String con carcateres.
     */
    public static String concat(String stUtilsBefore, String stUtilsSecond) {

        if (stUtilsBefore == null)
            stUtilsBefore = "";
        if (stUtilsSecond == null)
            stUtilsSecond = "";

        return stUtilsBefore + stUtilsSecond;
    }

    /**
     * <p>Toma un arreglo de cadenas y las concatena.</p>
     *
     * @param disponible cadenas a concatenar.
     * @return String la versión concatenada de cadenas.
     */
    public static String joinStrings(String... disponible) {
        StringBuilder cadenaFinal = new StringBuilder();

        if (disponible != null) {
            for (final String current : disponible) {
                if (current != null) {
                    cadenaFinal.append(current);
                }
            }
        }
        return cadenaFinal.toString();
    }

    /**
     * <p>Toma un array de cadenas y los concatena utilizando como separador el valor recibido como parámetro.</p>
     *
     * @param separator Caracter con el cual se realizara la separación.
     * @param strs      array de cadenas a concatenar.
     * @return String la versión concatenada de cadenas.
     */
    public static String joinStringsWithSeparator(final char separator, final String... strs) {
        StringBuilder cadenaFinal = new StringBuilder();

        if (strs != null) {
            try {
                int strLen = strs.length;

                int cont = 0;
                boolean appended = false;
                for (final String current : strs) {

                    if (current != null) {

                        // Null elements add nothing. The separator is written only between
                        // non-null elements.
                        if (appended) {
                            cadenaFinal.append(separator);
                        }
                        cadenaFinal.append(current);
                        appended = true;
                    }

                    cont++;
                }

            } catch (IllegalArgumentException e) {
                throw e;
            }
        }
        return cadenaFinal.toString();
    }

    /**
     * Método utilería para transformar un entero a String.
     * @param number
     * @return En caso de ser nulo el número devuelve una cadena vacia.
     */
    public static String parseInteger(Integer number) {
        return (number != null) ? String.valueOf(number) : "";
    }

    /**
     * Método para appendear en hexadecimal en una cadena de texto desde un arreglo de bytes.
     *
     * @param raw               Arreglo de bytes.
     * @param raw_offset        Offset inicial.
     * @param raw_length        Cantidad de bytes a imprimir.
     * @param str_string_buffer Cadena donde se imprimira como hexadecimal.
     */
    public static void appendHexString(byte[] raw, int raw_offset, int raw_length, StringBuffer str_string_buffer) {

        if (raw != null) {
            // The upper bound is clamped to raw.length, so an over-long raw_length stops at the
            // end of the array. A negative raw_offset still throws.
            for (int i = raw_offset; i < Math.min((raw_length + raw_offset), raw.length); i++) {
                byte b = raw[i];
                // Masking with 0xf0 before the unsigned shift keeps the index in 0..15 for
                // negative bytes. For example, byte -1 (0xFF) gives "FF", not a negative index.
                int n = (b & 0xf0) >>> 4;
                str_string_buffer.append(HEX_CHARS[n]);
                n = b & 0x0f;
                str_string_buffer.append(HEX_CHARS[n]);
            }
        }
    }

    /**
     * <p>Retorna la cadena con el represetación de los bytes en HexaDecimales.</p>
     *
     * @param content arreglo de bytes.
     * @return String con representación.
     */
    public static String toHexString(byte[] content) {

        StringBuffer str_string_buffer = new StringBuffer();

        if (content != null) {
            // Null content gives "". Each byte becomes two upper-case hex digits.
            StringUtils.appendHexString(content, 0, content.length, str_string_buffer);
        }

        return str_string_buffer.toString();
    }

    /**
     * Transforma la cadena de texto recibida a un arreglo de bytes.
     *
     * @param stUtils De la cadena.
     * @return Arreglo de bytes con la cadena recibida.
     */
    public static byte[] fromHexString(String stUtils) {
        byte[] bytes = null;

        try {

            if (stUtils != null) {
                // An odd trailing character is ignored. For example, "ABC" gives a single byte
                // 0xAB.
                int byteCount = stUtils.length() / 2;
                bytes = new byte[byteCount];
                for (int i = 0; i < stUtils.length(); i = i + 2) {

                    if ((i + 2) <= stUtils.length()) {
                        // parseInt with radix 16 yields 0..255, and the cast wraps it. For
                        // example, "FF" becomes 255 and then byte -1.
                        byte value = (byte) Integer.parseInt(stUtils.substring(i, (i + 2)), 16);
                        bytes[i / 2] = value;
                    }
                }
            }

        } catch (Throwable e1) {
            Logger.e(e1, e1.getMessage());
            bytes = null;
        }
        return bytes;
    }

    /**
     * <p>Retorna el array de bytes, de el string pasado como parametro, usando la codificación dada como parametro.</p>
     *
     * @param string   cadena para convertir.
     * @param encoding codificación a utilziar.
     * @return byte[] el array de bytes con la cadena.
     */
    public static byte[] getBytes(final String string, final String encoding) {

        byte[] bytResult = null;

        try {
            // A null string gives null. An unsupported encoding becomes an unchecked
            // IllegalArgumentException.
            bytResult = (string == null) ? null : string.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(String.format(ENCODING_S_IS_NOT_SUPPORTED_BY_YOUR_JVM, encoding), e);
        }

        return bytResult;
    }

    /**
     * <p>Retorna el String formado por el array de bytes, usando la codificación dada por parametro.</p>
     *
     * @param bytes    los bytes a convertir.
     * @param encoding codificación a utilizar para llenar.
     * @return String la cadena en la codificación dada.
     */
    public static String createString(final byte[] bytes, final String encoding) {

        String stResult = null;

        try {
            // Null bytes give null. An unsupported encoding becomes an unchecked
            // IllegalArgumentException.
            stResult = (bytes == null) ? null : new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(String.format(ENCODING_S_IS_NOT_SUPPORTED_BY_YOUR_JVM, encoding), e);
        }

        return stResult;
    }

    /**
     * <p>Creates a String from the byte Array using UTF_8 encoding.</p>
     *
     * @param bytes the Array of bytes to convert.
     * @return the String.
     */
    public static String createUtf8String(final byte[] bytes) {
        return createString(bytes, UTF_8);
    }

    /**
     * <p>Gets bytes from String using the UTF_8 encoding.</p>
     *
     * @param utf8String Codifica la cadena en UTF-8.
     * @return Arreglo de bytes (utf-8).
     */
    public static byte[] getUtf8Bytes(final String utf8String) {
        return getBytes(utf8String, UTF_8);
    }

    /**
     * Crea una cadena UTF-8 a partir de un arreglo de bytes.
     *
     * @param bytes Arreglo de bytes.
     * @return Cadena resultante.
     */
    public static String createUTF8String(byte[] bytes) {
        return createString(bytes, UTF_8);
    }

    /**
     * <p>Obtiene el nombre del archivo a partir de la Url recibida.</p>
     *
     * @param url Url de donde se obtendra el nombre del archivo.
     * @return Nombre del archivo.
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = "";

        if (StringUtils.isNotNullOrEmpty(url)) {
            // With no separator, lastIndexOf returns -1, so the whole string is kept. For example,
            // "a/b/report.tar.gz" gives "report.tar.gz" here.
            fileName = url.substring(url.lastIndexOf(File.separator) + 1, url.length());
            int extIndex = fileName.lastIndexOf('.');
            // Only the last extension is removed. "report.tar.gz" becomes "report.tar", and a name
            // with no dot is kept whole.
            extIndex = ((extIndex != -1) ? extIndex : (fileName.length()));
            fileName = fileName.substring(0, extIndex);
        }

        return fileName;
    }

    /**
     * Realiza el proceso para crear una cadena de texto a partir de un listado de cadenas aplicando
     * un separador entre cada una.
     *
     * @param list          Listado de cadenas con el cual se contruira la cadena resultante.
     * @param separatorChar Caracter que sera usado como separador.
     * @return Cadena resultante.
     */
    public static String createStringFromList(final List<String> list, final char separatorChar) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            final int length = list.size();
            for (int i = 0; i < length; i++) {
                String str = list.get(i);
                // StringBuilder appends a null element as the text "null". The separator is
                // written between every pair of positions.
                builder.append(str);
                if (i != (length - 1)) {
                    builder.append(separatorChar);
                }
            }
        }

        return builder.toString();
    }

}
