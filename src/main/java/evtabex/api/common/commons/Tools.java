/*
 * Converts between the server's amount strings (integer cents with no separators) and the forms
 * shown to or typed by the user, and adds date, time, masking, validation, device and account
 * helpers for an Android app. Most amount formatters split off the last two characters as cents
 * and pass the rest to formatPositiveIntegerAmount, which inserts thousands commas.
 * formatAmountForServer goes the other way, removing commas and returning pesos followed by
 * exactly two cent digits. Device helpers read Android system services through a Context the
 * caller passes in, and buildIUM joins device data and hashes it into uppercase hex. Every method
 * is static and no method writes a static field.
 */
package evtabex.api.common.commons;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.model.HostAccounts;
import evtabex.api.common.session.CommonSession;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.MD5Digest;
import org.spongycastle.util.encoders.Hex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import welvovia.aplicaciones.bmovil.classes.model.Account;

public class Tools {

    /**
     * Log tag; only formatAmountFromServerToImport logs with it.
     */
    private static String LOGGER = Tools.class.getSimpleName();
	public static final int TAM_FRAGMENTO_TEXTO = 1000;

    /**
     * Reads a cents string as a double: the last two characters are the cents and the rest is the
     * integer part, so "12345" gives 123 + 45/100 = 123.45 and "7" gives 0.07. A null or empty
     * input gives 0.0, and non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public static double getDoubleAmountFromServerString(String amountServer){
        double arrivedAmount = 0.0;
        if(null!=amountServer){
            int len = amountServer.length();
            if(len==0){
                // amount stays 0.0
            }else if(len==1 || len==2){
                arrivedAmount = Double.parseDouble(amountServer)/100.0;
            }else{
                String intAmount = amountServer.substring(0,len-2);
                String decAmount = amountServer.substring(len-2);
                arrivedAmount =  Double.parseDouble(intAmount) + Double.parseDouble(decAmount)/100.0;
            }
        }
        return arrivedAmount;
    }

    /**
     * Formats a cents string as "$" plus comma-grouped pesos and two decimals, so "1234567" gives
     * "$12,345.67", "5" gives "$0.05", "" gives "$0.00" and null gives an empty string. When
     * negAllowed is true, any leading '-' of the input is dropped and a '-' is written right after
     * the '$'.
     */
    public static String formatAmount(String amount, boolean negAllowed){
        StringBuffer rets = new StringBuffer();
        if(null!=amount){
            rets.append('$');
            if(negAllowed){
                if(amount.startsWith("-"))  amount = amount.substring(1);
                rets.append('-');
            }
            String intAmount;
            String decAmount;
            // The length is taken after the sign is stripped, so the cents split works on digits
            // only.
            final int len = amount.length();
            if(len==0){
                rets.append("0.00");
            }else if(len==1){
                rets.append("0.0");
                rets.append(amount);
            }else if(len==2){
                rets.append("0.");
                rets.append(amount);
            }else{
                intAmount = amount.substring(0,len-2);
                decAmount = amount.substring(len-2);
                rets.append(formatPositiveIntegerAmount(intAmount));
                rets.append('.');
                rets.append(decAmount);
            }
        }
        return rets.toString();
    }

    /**
     * Unlike formatAmount, the whole input is treated as integer pesos and ".00" is always
     * appended, so "1234" gives "$1,234.00"; inputs of one or two characters are copied without
     * grouping.
     */
    public static String formatAmountCarruselArq(String amount, boolean negAllowed){
        StringBuffer rets = new StringBuffer();
        if(null!=amount){
            rets.append('$');
            if(negAllowed){
                if(amount.startsWith("-"))  amount = amount.substring(1);
                rets.append('-');
            }
            final int len = amount.length();
            if(len==0){
                rets.append("0.00");
            }else if(len==1){
                rets.append(amount);
                rets.append(".00");
            }else if(len==2){
                rets.append(amount);
                rets.append(".00");
            }else{
                rets.append(formatPositiveIntegerAmount(amount));
                rets.append(".00");
            }
        }
        return rets.toString();
    }

    /**
     * Same layout as formatAmount, but the '-' is written only when negAllowed is true and the
     * input actually starts with '-', so "-12345" gives "$-123.45" and "12345" gives "$123.45".
     */
    public static String formatPosNegAmount(String amount, boolean negAllowed){
        StringBuffer rets = new StringBuffer();
        if(null!=amount){
            rets.append('$');
            if(negAllowed){
                if(amount.startsWith("-")){
                    amount = amount.substring(1);
                    rets.append('-');
                }
            }
            String intAmount;
            String decAmount;
            final int len = amount.length();
            if(len==0){
                rets.append("0.00");
            }else if(len==1){
                rets.append("0.0");
                rets.append(amount);
            }else if(len==2){
                rets.append("0.");
                rets.append(amount);
            }else{
                intAmount = amount.substring(0,len-2);
                decAmount = amount.substring(len-2);
                rets.append(formatPositiveIntegerAmount(intAmount));
                rets.append('.');
                rets.append(decAmount);
            }
        }
        return rets.toString();
    }

    /** Elimina comas y lleva el mensaje a la forma que sabe formatearla mandaMensajePickerAmount del servidor.
     * @param amount Mensaje a reformatear.
     * @return El mensaje sin comas y siempre con dos decimales.
     */
    public static String formatAmountForServer(String amount){

        // Uses the last '.' as the decimal point after the commas are removed, so "1,234.5"
        // becomes pesos "1234" and centavos "5", and the result is "123450"; ".5" gives "050" and
        // "12." gives "1200".
        if(null!=amount) {
            amount = amount.replace(",", "");
            String pesos;
            String centavos = "00";
            int period = amount.lastIndexOf('.');

            if(period < 0) {
                pesos = amount;
            } else if(period == 0) {
                pesos = "0";
                centavos = amount.substring(1);
            } else {
                pesos = amount.substring(0,period);
                // A trailing '.' leaves centavos at its default "00".
                if(period != amount.length()-1)
                    centavos = amount.substring(period+1);
            }

            // Cents are padded with zeros to two digits or cut to two without rounding, so
            // "12.345" gives "1234".
            if(centavos.length() < 2) {
                for (int i = centavos.length(); i < 2; i++) {
                    centavos += "0";
                }
            } else {
                centavos = centavos.substring(0,2) ;
            }

            return pesos + centavos;
        }

        // A null input gives null rather than an empty string.
        return null;
    }

    /**
	 * Parte los miles introduciendo comas y garantizando dos decimales.
	 * 
	 * @param amount Mensaje a reformatear, utilizando el caracter punto.
	 * @return El mensaje con comas de miles y siempre con dos decimales.
	 */
	public static String formatUserAmount(String amount) {
		String newAmount = amount;
		if(newAmount == null || newAmount.length() == 0)
			return "0.00";
		StringBuffer centavos = new StringBuffer();
		StringBuffer pesos = new StringBuffer();
		
		// indexOf takes the first '.', so anything after it, including further dots, counts as
		// cents.
		int period = newAmount.indexOf(".");
		
		// No decimal point, or one at the very end, gives "00" cents.
		if(period < 0 || period == (newAmount.length()-1))	{
			centavos.append("00");
		} 
		else {
			String centavosTemp = newAmount.substring(period+1);
			if(centavosTemp.length() >= 2) {
				centavos.append(centavosTemp.substring(0,2));
			} 
			else {
				centavos.append(centavosTemp);
				for (int i = centavos.length(); i < 2; i++){
					centavos.append("0");
				}
			}
		}
		
		// A leading '.' means the integer part is "0"; when there is no '.', the whole string is
		// kept as the integer part.
		if(period == 0){
			newAmount = "0";
		} 
		else if(period > 0){
			newAmount = newAmount.substring(0,period);
		}

		int initialPos = 0;
		int endPos = 0;

		// Walks from the right in groups of three, putting each group in front of what has been
		// built so far and prefixing it with a comma unless it reaches the start. For "1234567":
		// ",567", then ",234,567", then "1,234,567". Combined with the cents, "1234567.5" gives
		// "1,234,567.50".
		endPos = newAmount.length();		
		while(endPos > 0) {
			initialPos = endPos -3; 
			if(initialPos < 0) initialPos = 0;
			if(initialPos > 0) {
				StringBuffer buffer = new StringBuffer(",");
				buffer.append(newAmount.substring(initialPos, endPos));
				buffer.append(pesos);
				pesos = buffer;
			} else{
				StringBuffer buffer = new StringBuffer(newAmount.substring(0, endPos));
				buffer.append(pesos);
				pesos = buffer;
			}
			endPos = initialPos;
		}
		
		StringBuffer formattedAmount = pesos.append(".").append(centavos.toString()); 		
		return formattedAmount.toString();
	}


    /** Reformatea un importe devuelto por el servidor (en formato de centavos, cadena de enteros sin separadores).
     * @param amount Mensaje a reformatear.
     * @return El mensaje a formato esperado para mandaMensajePickerAmount ({1,3} \d , \d{3} , \d\d\.\d\d).
     */
    public static String formatAmountFromServer(String amount) {
        // amount must not be null, because length() is called on it. The last two characters are
        // the cents, so "123456" gives "1,234.56", "5" gives "0.05" and "" gives "0.00".
        if(amount.length()==0) return "0.00";
        else if(amount.length()==1) return "0.0"+amount;
        else if(amount.length()==2) return "0."+amount;
        else return formatPositiveIntegerAmount(amount.substring(0,amount.length()-2)) + "." + amount.substring(amount.length()-2);
    }

    /** Antepone '$' al importe con comas de miles.
     * @param amount Importe entero a reformatear.
     * @return El importe con '$' y comas de miles.
     */
    public static String formatAmountToScreen(String amount) {
        // No cents split is done, so "1234567" gives "$1,234,567"; null gives "$".
        return "$" + formatPositiveIntegerAmount(amount);
    }

    /**
     * Devuelve el importe sin los dos últimos caracteres (los centavos), o "0" si no hay parte entera.
     * @param amount, importe en centavos a transformar
     * @return String
     */
    public static String formatAmountFromServerToImport(String amount) {
        // Logs only when the session's logging flag is on, which requires the CommonSession
        // singleton to return a service here.
        if(CommonSession.getInstance().getCommonSessionService().getAllowLog())
            Log.d(LOGGER, ">> CGI Format amount from server >> Success ::" +amount );
        // Drops the two cent digits, so "12345" gives "123"; two or fewer characters give "0". A
        // null amount throws NullPointerException.
        if(amount.length() > 2)
            return amount.substring(0,amount.length()-2);
        else
            return "0";
    }

    /**
     * Parte los miles introduciendo comas.
     * @param amount, importe entero a transformar
     * @return String
     */
    public static String formatImportResult(String amount) {
        return formatPositiveIntegerAmount(amount);
    }

    /** Parte los miles introduciendo comas.
     * @param amount Importe entero a reformatear.
     * @return El importe con comas de miles.
     */
    private static String formatPositiveIntegerAmount(String amount) {
        // The first group holds len % 3 characters, or 3 when that is zero, and each following
        // group holds 3, with a comma between groups. For "1234567" (len 7): rem 1 gives "1,", rem
        // 4 gives "234,", rem 7 gives "567", then rem 10 ends the loop. Both empty and null inputs
        // give an empty string.
        StringBuffer retm = new StringBuffer();
        if(null!=amount) {
            final int len = amount.length();
            int rem = len%3;
            if(0==rem) rem = 3;
            int s = 0;
            while(rem<=len) {
                retm.append(amount.substring(s,rem));
                if(rem<len) retm.append(',');
                s = rem;
                rem += 3;
            }
        }
        return retm.toString();
    }

    /** Reformatea un importe.
     * @param amount Importe en cualquier formato.
     * @return El importe precedido de '$' y con dos decimales.
     */
    public static String getImporte(String amount){
        StringBuffer rets = new StringBuffer();
        // Any text Double.parseDouble accepts is printed with two decimals; Locale.US keeps '.' as
        // the separator whatever the device locale, so "7" gives "$7.00". Non-numeric input throws
        // NumberFormatException.
        amount = String.format (Locale.US, "%.2f", Double.parseDouble(amount));
        rets.append('$');
        rets.append(amount);
        return rets.toString();
    }

    /** Reformatea una fecha.
     * @param date Fecha con formato 'ddMMyyyy'.
     * @return La fecha en formato 'dd/MM/yyyy'.
     */
    public static String formatDate(String date) {
        // Only an input of exactly eight characters is split 2/2/4 with slashes; any other length
        // is returned unchanged, and null gives an empty string.
        StringBuffer dates = new StringBuffer();
        if(null!=date) {
            if(date.length()==8) {
                dates.append(date.substring(0,2));
                dates.append('/');
                dates.append(date.substring(2,4));
                dates.append('/');
                dates.append(date.substring(4));
            } else dates.append(date);
        }
        return dates.toString();
    }

    /** Oculta el nombre de usuario enmascarando todos los caracteres excepto los últimos 5.
     * @param user Nombre de usuario.
     * @return El nombre de usuario enmascarado.
     */
    public static String hideUsername(String user) {
        // All but the last five characters become '*', so "abcdefgh" gives "***defgh"; null or
        // five characters or fewer give an empty string.
        String muser = "";
        if(null!=user && user.length()>5) {
            StringBuffer buffer = new StringBuffer();
            for(int i=0;i<(user.length()-5);i++)
                buffer.append("*");
            buffer.append(user.substring(user.length()-5));
            muser = buffer.toString();
        }
        return muser;
    }

    /** Oculta el número de cuenta dejando un '*' seguido de los últimos 5 caracteres.
     * @param account Número de cuenta.
     * @return El número de cuenta enmascarado.
     */
    public static String hideAccountNumber(String account) {
        // Longer inputs keep only a single '*' and the last five characters, so "1234567890" gives
        // "*67890". Exactly five characters are returned unchanged, shorter ones become "", and
        // null stays null.
        if(null!=account && account.length()>5) {
            StringBuffer buffer = new StringBuffer("*");
            buffer.append(account.substring(account.length()-5));
            account = buffer.toString();
        } else if(null!=account && account.length() != 5) {
            account = "";
        }
        return account;
    }

    private static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty device id is turned into "", so this method never returns null.
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei))
            return "";
        return imei;
    }

    private static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the subscriber id with a "misdn:" prefix, or null when TelephonyManager gives
        // none.
        String imsi = tm.getSubscriberId();
        if (imsi != null)
            return "misdn:" + imsi;
        return null;
    }

    /**
     * Joins five JVM properties with no separator. Each read is wrapped on its own so that a
     * Throwable only skips that property, and a missing property adds the text "null" because
     * StringBuffer.append(String) writes "null" for null.
     */
    private static String getSystemProperties() {
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append(System.getProperty("java.runtime.name"));
        } catch (Throwable ignored) {}

        try {
            buffer.append(System.getProperty("os.version"));
        } catch (Throwable ignored) {}

        try {
            buffer.append(System.getProperty("java.vm.name"));
        } catch (Throwable ignored) {}

        try {
            buffer.append(System.getProperty("java.runtime.version"));
        } catch (Throwable ignored) {}

        try {
            buffer.append(System.getProperty("java.vm.version"));
        } catch (Throwable ignored) {}

        return buffer.toString();
    }

    /** Creamos el dato IUM.
     * @param deviceId El deviceId generado para el usuario.
     * @param systemTime El tiempo del sistema.
     * @return El hash MD5 en hexadecimal (mayúsculas) de los datos reunidos del dispositivo.
     */
    public static String buildIUM(String deviceId, long systemTime, Context context) {
        // The hash input is, in order: deviceId (skipped when null), systemTime in decimal, IMEI,
        // prefixed IMSI, then the system properties. Changing the order or any part changes the
        // resulting identifier.
        StringBuffer buffer = null;

        if (deviceId != null) {
            buffer = new StringBuffer(deviceId);
        } else {
            buffer = new StringBuffer();
        }

        buffer.append(systemTime);

        String imei = getImei(context);
        if (imei != null) {
            buffer.append(imei);
        }

        String imsi = getImsi(context);
        if (imsi != null) {
            buffer.append(imsi);
        }

        String systemProperties = getSystemProperties();
        if (systemProperties != null) {
            buffer.append(systemProperties);
        }

        String aux = buffer.toString();

        // An MD5 digest yields 16 bytes, which Hex.encode turns into 32 hex characters before they
        // are uppercased.
        Digest digesto = new MD5Digest();

        byte[] resBuf = new byte[digesto.getDigestSize()];

        // getBytes() uses the platform default charset, so the hash depends on that encoding for
        // any non-ASCII input.
        byte[] bytes = aux.getBytes();

        digesto.update(bytes, 0, bytes.length);

        digesto.doFinal(resBuf, 0);

		return new String(Hex.encode(resBuf)).toUpperCase();
    }

    /** Obtiene el número de versión de la aplicación.
     * @param context Contexto de la aplicación para acceso al gestor de paquetes.
     * @return El número de versión de la aplicación.
     */
    public static String getVersion(Context context) {
        // Reads versionCode for a fixed package name rather than for the context's own package; if
        // that package is not installed, the result is "0".
        PackageManager pm = context.getPackageManager();
        String version="0";
        try {
            PackageInfo pi = pm.getPackageInfo("com.evtabex.mbanking", 0);
            version=Integer.toString(pi.versionCode);
        } catch(PackageManager.NameNotFoundException e) {
            version="0";
        }
        return version;
    }

    /**
     * Prepara el valor del modelo del dispositivo.
     * @return El nombre del modelo del dispositivo.
     */
    public static String getDevice() {
        // Prefers Build.DEVICE and falls back to Build.MODEL only if DEVICE is null; the result
        // can still be null.
        String device = null;
        try{
            device = Build.DEVICE;
        }catch(Exception ex){}
        if(device==null) {
            try{
                device = Build.MODEL;
            }catch(Exception ex){}
        }
        return device;
    }

    /** Reformatea un timestamp a dd/MM/yyyy.
     * @param timestamp Tiempo a reformatear.
     * @return El tiempo en formato dd/MM/yyyy.
     */
    public static String formatDate(long timestamp) {
        // Uses the default Calendar, so the day is taken in the device's time zone. The day is
        // zero-padded, the zero-based Calendar.MONTH is mapped to "01".."12" by the switch, and
        // the year is written as is.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        StringBuffer date = new StringBuffer();
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        if(day<10) date.append("0");
        date.append(day);
        date.append("/");
        final int month = cal.get(Calendar.MONTH);
        String smonth;
        switch(month) {
            case Calendar.JANUARY:   smonth = "01"; break;
            case Calendar.FEBRUARY:  smonth = "02"; break;
            case Calendar.MARCH:     smonth = "03"; break;
            case Calendar.APRIL:     smonth = "04"; break;
            case Calendar.MAY:       smonth = "05"; break;
            case Calendar.JUNE:      smonth = "06"; break;
            case Calendar.JULY:      smonth = "07"; break;
            case Calendar.AUGUST:    smonth = "08"; break;
            case Calendar.SEPTEMBER: smonth = "09"; break;
            case Calendar.OCTOBER:   smonth = "10"; break;
            case Calendar.NOVEMBER:  smonth = "11"; break;
            case Calendar.DECEMBER:  smonth = "12"; break;
            default: smonth = "";
        }
        date.append(smonth);
        date.append("/");
        final int year = cal.get(Calendar.YEAR);
        date.append(year);
        return date.toString();
    }

    public static boolean isEmptyOrNull(String str){
        // Whitespace-only strings count as empty because of trim().
        return str == null || str.trim().length() == 0;
    }

    /**
     * Obtiene un string con la fecha actual, formateada en dd/MM/yyyy
     * @return La fecha actual en formato dd/MM/yyyy.
     */
    public static String getCurrentDate() {
        // The pattern uses the default locale, and a new formatter is built on every call.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /** Da formato al tiempo recibido en hhmmss con ':' como separador.
     * @param time Date and time to format.
     * @return Date and time in HH:MM:SS format.
     */
    public static String formatTime(String time) {
        // Only an input of exactly six characters is split into hh:mm:ss; null or any other length
        // gives an empty string.
        String aux = "";
        if(null==time) return aux;
        if(6!=time.length()) return aux;
        aux = aux.concat(time.substring(0,2)+":"+time.substring(2,4)+":"+time.substring(4,6));
        return aux;
    }

    public static String dateToString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }
    
    public static String dateForReference(Date date) {
        // Same as dateToString but with no separators and a two-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Obtiene un formato válido de Amount
     * @param amount valor de tipo double
     * @return convierte el valor de tipo double a texto para hacer el envío al servidor.
     */
    public static String convertDoubleToBigDecimalAndReturnString(double amount){
        // Removes the decimal point by default, so the result is in cents, for example 12.5 gives
        // "1250".
        return convertDoubleToBigDecimalAndReturnString(amount, true);
    }

    /**
     * Obtiene un formato válido de Amount
     * @param amount valor de tipo double
     * @param eliminarPunto indica si debe eliminar o no el simbolo de punto.
     * @return convierte el valor de tipo double a texto para hacer el envío al servidor.
     */
    public static String convertDoubleToBigDecimalAndReturnString(double amount, boolean eliminarPunto){
        // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding to two
        // places, so 12.5 becomes "12.50", while 1.005, stored as slightly less than 1.005,
        // becomes "1.00".
        BigDecimal bigDecimal = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);

        if(eliminarPunto)
            return bigDecimal.toString().replace(".", "");
        else
            return bigDecimal.toString();
    }

    /**
     * Returns the first visible account in array order, or null if none is visible; the array
     * itself must not be null.
     */
    public static HostAccounts obtenerCuentaEje (HostAccounts[] accounts){
        for(HostAccounts account : accounts){
            if(account.isVisible()){
                return account;
            }
        }
        return null;
    }
    
    /**
     * Valida si se cumple la politica 1 de Password
     * No se debe tener el mismo carecter 3 veces consecutivas
     * @param password contraseña a validar
     * @return true si cumple la politica
     */
    public static boolean validatePasswordPolicy1(String password) {
        // Slides a three-character window and stops at the first run of three equal characters, so
        // "aaab" fails and "aab" passes. Null fails, and strings shorter than three always pass.
        boolean res = true ;
        if (password == null)
            return false;
        
        for (int i = 0; i < password.length() && res; i++) {
            if (i >1) {
                char c1 = password.charAt(i-2);
                char c2 = password.charAt(i-1);
                char c3 = password.charAt(i);
                res = !(c1==c2 && c2==c3);
            }
            
        }
        return res;
    }
    
    /**
     * Valida si se cumple la politica 2 de Password
     * No se debe tener una secuencia de 3 caracteres consecutivos, ascendente o descendente.
     * @param password contraseña a validar
     * @return true si cumple la politica
     */
    public static boolean validatePasswordPolicy2(String password) {
        // Compares char codes in a three-character window and rejects runs that step by +1 or -1
        // each time, so "abc" and "321" fail while "aca" and "abd" pass. Null fails.
        boolean res = true ;
        if (password == null)
            return false;
        for (int i = 0; i < password.length() && res; i++) {
            if (i > 1) {
                int c1 = (int)password.charAt(i-2);
                int c2 = (int)password.charAt(i-1);
                int c3 = (int)password.charAt(i);
                res = !((c3==c2+1 && c2==c1+1) || (c3==c2-1 && c2==c1-1));
            }
        }
        return res;
    }

    /**
     * The first pass replaces Ñ/ñ and accented or umlauted vowels with plain ASCII letters. The
     * second pass runs only when the result has 50 characters or fewer, and keeps only ASCII
     * digits, letters and spaces, so "Peña #1" becomes "Pena 1". Longer strings come back
     * transliterated but with other characters kept.
     */
    public static String removeSpecialCharacters(String cadena){
        if (null == cadena){
            return null;
        }
        Character c;
        StringBuffer resultado=new StringBuffer("");
        for(int i=0;i<cadena.length();i++) {
            c=cadena.charAt(i);
            if(c.equals(new Character('Ñ'))) resultado.append("N");
            else if(c.equals(new Character('ñ'))) resultado.append("n");
            else if (c.equals(new Character('Á')) || c.equals(new Character('À'))
                    || c.equals(new Character('Ä')))
                resultado.append("A");
            else if (c.equals(new Character('á')) || c.equals(new Character('à'))
                    || c.equals(new Character('ä')) )
                resultado.append("a");
            else if (c.equals(new Character('É')) || c.equals(new Character('È'))
                    || c.equals(new Character('Ë')))
                resultado.append("E");
            else if (c.equals(new Character('é')) || c.equals(new Character('è'))
                    || c.equals(new Character('ë')))
                resultado.append("e");
            else if (c.equals(new Character('Í')) || c.equals(new Character('Ì'))
                    || c.equals(new Character('Ï')))
                resultado.append("I");
            else if (c.equals(new Character('í')) || c.equals(new Character('ì'))
                    || c.equals(new Character('ï')))
                resultado.append("i");
            else if (c.equals(new Character('Ó')) || c.equals(new Character('Ò'))
                    || c.equals(new Character('Ö')))
                resultado.append("O");
            else if (c.equals(new Character('ó')) || c.equals(new Character('ò'))
                    || c.equals(new Character('ö')) )
                resultado.append("o");
            else if (c.equals(new Character('Ú')) || c.equals(new Character('Ù'))
                    || c.equals(new Character('Ü')))
                resultado.append("U");
            else if (c.equals(new Character('ú')) || c.equals(new Character('ù'))
                    || c.equals(new Character('ü')) )
                resultado.append("u");
            else
                resultado.append(c);
        }
        String caracteres = resultado.toString();
        int lon = caracteres.length();
        if(lon <= 50){
            // Clears the buffer so it can be refilled from the transliterated copy kept in
            // caracteres.
            resultado.delete(0, lon); //limpia
            for (int i = 0; i < lon; i++) {
                c = caracteres.charAt(i);
                if((c > 47 && c < 58) || (c > 64 && c < 91) ||
                        (c > 96 && c < 123) || (c == 32))
                    resultado.append(c);
            }
        }
        return resultado.toString();
    }

    /**
     * Maps each of the three known profiles to its fixed code string; any other value, including
     * null, gives null.
     */
    public static String determinarPerfil(Perfil perfil){
        if(Perfil.recortado == perfil){
            return "MF02";
        }else{
            if(Perfil.basico == perfil){
                return "MF01";
            }else{
                if(Perfil.avanzado == perfil){
                    return "MF03";
                }
            }
        }
        return null;
    }

    public static String formatToCurrencyAmount(float amount) {
        return formatToCurrencyAmount((double)amount);
    }

    public static String formatToCurrencyAmount(double amount) {
        // The double becomes a cents string first, then gets the "$" and grouping, so 1234.5 gives
        // "123450" and then "$1,234.50".
        return formatAmount(convertDoubleToBigDecimalAndReturnString(amount), false);
    }

    public static boolean validaTelefono(String numero)
    {
        boolean res = true;
        if(numero!=null) {

            String patternPhone = "[0-9]{10}";
            // Pattern.matches needs the whole string to be exactly ten ASCII digits; null gives
            // false.
            res = Pattern.matches(patternPhone, numero);

        } else {
            res = false;
        }
        return res;
    }

    public static Boolean isNumeric (String number) {
        Boolean res = false;
        if(number != null && !"".equals(number)){
            // matches needs the whole string to be one or more digits; null or "" gives false,
            // never a null Boolean.
            res = number.matches("(\\d+)");
        }
        return res;
    }
    
    
    public static Boolean isDate(String textoDate){
        Boolean res = false;
        if(textoDate != null && !"".equals(textoDate)){
            // Checks only the dd/dd/dddd shape, not whether the day or month are in range.
            res = textoDate.matches("\\d{2}/\\d{2}/\\d{4}");
        }
        return res;
    }

    public static boolean isNetworkConnected(Context context){
        ConnectivityManager connectivityManager =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network that reports both available and connected.
        return active != null && active.isAvailable() && active.isConnected();
    }

    /**
     * Same as formatAmount, but the caller's currency text replaces the '$'.
     */
    public static String formatAmountWithCurrency(String amount, String currency, boolean negAllowed){
        StringBuffer rets = new StringBuffer();
        if(null!=amount){
            rets.append(currency);
            if(negAllowed){
                if(amount.startsWith("-"))  amount = amount.substring(1);
                rets.append('-');
            }
            String intAmount;
            String decAmount;
            final int len = amount.length();
            if(len==0){
                rets.append("0.00");
            }else if(len==1){
                rets.append("0.0");
                rets.append(amount);
            }else if(len==2){
                rets.append("0.");
                rets.append(amount);
            }else{
                intAmount = amount.substring(0,len-2);
                decAmount = amount.substring(len-2);
                rets.append(formatPositiveIntegerAmount(intAmount));
                rets.append('.');
                rets.append(decAmount);
            }
        }
        return rets.toString();
    }

    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground=true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above KitKat, the app counts as in the foreground if any process with
        // IMPORTANCE_FOREGROUND lists this package; otherwise it stays in the background by
        // default.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if(null != runningProcesses){
                for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for(String activeProcess : processInfo.pkgList) {
                            if(activeProcess.equals(context.getPackageName())) {
                                isInBackground=false;
                            }
                        }
                    }
                }
            }
        } else {
            // On older versions, only the top activity of the most recent task is checked.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground=false;
            }
        }
        return isInBackground;
    }

    public static boolean detectarApp(String app, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean instalada;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the result is false. An installed app counts unless the user has disabled it.
            pm.getPackageInfo(app, PackageManager.GET_ACTIVITIES);
            int flag=context.getPackageManager().getApplicationEnabledSetting(app);
            if(flag != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER){
                instalada=true;
            } else instalada=false;
        } catch (PackageManager.NameNotFoundException e) {
            instalada = false;
        }
        return instalada;
    }
    public static Drawable getIconoApp(String app, Context context) {
        try {
            // Any Throwable, not just a missing package, gives null.
            return context.getPackageManager().getApplicationIcon(app);
        } catch (Throwable t) {
            return null;
        }

    }

    /**
     * Collects account types, not numbers, leaving out type "TC". For avanzado, the first visible
     * account comes first, then every hidden one; for other profiles, every visible one is added.
     * With [visible "CH", visible "TC", hidden "LI"], avanzado gives ["CH","LI"] and other
     * profiles give ["CH"].
     */
    public static ArrayList<String> cargaCuentasOrigenType(Perfil perfil, Account[] accounts) {
        ArrayList<String> listaNumerosCuentaOrigen = new ArrayList<String>();
        if(perfil==Perfil.avanzado) {
            //Cargamos primero la primera cuenta visible y despues las ocultas
            for (Account account : accounts) {
                if (account.isVisible() && !account.getType().equals("TC")) {
                    listaNumerosCuentaOrigen.add(account.getType());
                    break;
                }
            }
            for(Account account : accounts) {
                if(!account.isVisible() && !account.getType().equals("TC")) {
                    listaNumerosCuentaOrigen.add(account.getType());
                }
            }
        } else  {
            for(Account account : accounts) {
                if(account.isVisible() && !account.getType().equals("TC")) {
                    listaNumerosCuentaOrigen.add(account.getType());
                }
            }
        }
        return listaNumerosCuentaOrigen;
    }
    public static boolean isTDC(Perfil perfil, Account[] cuentas){
        // True when no account qualifies under cargaCuentasOrigenType for this profile.
        ArrayList<String> listaNumerosCuentaOrigen = cargaCuentasOrigenType(perfil,cuentas);
        boolean isCTD = false;
        if (listaNumerosCuentaOrigen.isEmpty() || listaNumerosCuentaOrigen == null || listaNumerosCuentaOrigen.size() == 0){
            isCTD = true;
        }
        return isCTD;
    }


}
