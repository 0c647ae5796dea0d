package dorvara.aplicaciones.bmovil.classes.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;
import com.rensatec.uid.AndroidUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.MD5Digest;
import org.spongycastle.util.encoders.Hex;

import welvovia.aplicaciones.bmovil.classes.common.ToolsCommons;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Provides utility convenience methods.
 */
public class Tools extends ToolsCommons {
	/**
	 * Numero de caracteres agrupados
	 */
	public static final int TAM_FRAGMENTO_TEXTO = 1000;

	/**
	 * Get double amount from server amount String. The amount recived from
	 * server is on a whole number form. This method returns the amount on
	 * double type.
	 * 
	 * @param str
	 *            The amount in server.
	 * @return The amount in double format.
	 */
	public static double getDoubleAmountFromServerString(String str) {
		double value = 0;

		if (str != null && str.contains("E")) {
			value = Double.valueOf(str);
			str = String.format("%.0f", value);

			str = str.replaceAll(",", ".");
		}

		if (str == null) {
			value = 0;
		} else {
			int len = str.length();

			switch (len) {
			case 0: // 0
				value = 0;
				break;

			case 1: // x
			case 2: // xx
				value = Double.parseDouble(str) / 100;
				break;

			default: // Any other value
				value = Double.parseDouble(str.substring(0, (len - 2))) + Double.parseDouble(str.substring(len - 2)) / 100;
				break;
			}
		}

		return value;
	}

	/**
	 * Convert version number to readable form.
	 * 
	 * @param version
	 *            The version number.
	 * @return String The string with a human readable version.
	 */
	public static String formarNumVersion(String version) {

		if (version != null && version.contains("E")) {
			double value = Double.valueOf(version);
			version = String.format("%.0f", value);

			version = version.replaceAll(",", ".");
		}
		String stringAmount = "";
		if (null != version && 0 != version.length()) {
			int lengthVersion = version.length();
			switch (lengthVersion) {
			case 1:
			case 2: {
				return String.valueOf(Double.parseDouble(version) / 100);

			}
			case 3: {
				String entero = version.substring(0, lengthVersion - 2);
				String decimal = version.substring(lengthVersion - 2);

				return String.valueOf(Double.parseDouble(entero) + (Double.parseDouble(decimal) / 100));
			}

			case 4: {
				String entero = version.substring(0, lengthVersion - 2);
				String decimal = version.substring(lengthVersion - 2);
				if (Server.ALLOW_LOG)
					System.out.println(entero + " " + decimal);
				double enteroInt = Double.parseDouble(entero);
				double decimalDouble = Double.parseDouble(decimal);
				decimalDouble /= 100;

				if (Server.ALLOW_LOG)
					System.out.println(enteroInt + " " + decimalDouble);

				return String.valueOf(enteroInt + decimalDouble);
			}
			default:
				String strEntero = version.substring(0, lengthVersion - 3);
				String strDecimal = version.substring(lengthVersion - 3, lengthVersion - 1);
				String strDecimalMili = version.substring(lengthVersion - 1);
				if (Server.ALLOW_LOG)
					System.out.println(strEntero + " " + strDecimal + " " + strDecimalMili);
				double entero = Double.parseDouble(strEntero);
				double decimal = Double.parseDouble(strDecimal);
				decimal /= 100;
				double decimalMili = Double.parseDouble(strDecimalMili);
				decimalMili /= 1000;
				double version2 = entero + decimal;
				if (Server.ALLOW_LOG)
					System.out.println("Version: " + entero + decimal + decimalMili);
				return String.valueOf(version2) + "." + strDecimalMili;
			}
		}
		return stringAmount;
	}

	/**
	 * Format amount for the user. The sign goes after the currency symbol.
	 * 
	 * @param amount
	 *            The amount to prettyfy.
	 * @param signo
	 *            A boolean that indicates if the amount represent an expense
	 * @return A humanly formatted amount.
	 */
	public static String formatAmount(String amount, boolean signo) {
		StringBuffer sb = new StringBuffer();

		String entero;
		String decimal;

		if (amount != null) {
			sb.append('$');

			if (signo) {
				// Required to remove the negative sign that comes from the tlv
				if (amount.startsWith("-"))
					amount = amount.substring(1);

				sb.append('-');
			}
			int len = amount.length();

			switch (len) {
			case 0: // 0
				sb.append("0.00");
				break;

			case 1: // x
				sb.append("0.0");
				sb.append(amount);
				break;

			case 2: // xx
				sb.append("0.");
				sb.append(amount);
				break;

			default: // Any other value
				entero = amount.substring(0, len - 2);
				decimal = amount.substring(len - 2);

				sb.append(formatPositiveIntegerAmount(entero));
				sb.append('.');
				sb.append(decimal);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Change the amount format to send to server. Change the amount format from
	 * "9,999.99" or "9999.99" to "999999"
	 * 
	 * @param amount
	 *            The amount to prettyfy.
	 * @return The amount formatted to send to server.
	 */
	public static String formatAmountForServer(final String amount) {
		if (amount == null)
			return null;

		String integer;
		String decimal = "00";
		final String formatedAmount = amount.replace(",", "");

		int dot = formatedAmount.lastIndexOf('.');

		if (dot < 0) {
			integer = formatedAmount;
		} else if (dot == 0) {
			decimal = formatedAmount.substring(1);
			integer = "0";
		} else {
			integer = formatedAmount.substring(0, dot);

			if (dot != formatedAmount.length() - 1)
				decimal = formatedAmount.substring(dot + 1);
		}

		if (decimal.length() < 2) {
			for (int i = decimal.length(); i < 2; i++)
				decimal += '0';
		} else {
			decimal = decimal.substring(0, 2);
		}

		return integer + decimal;
	}

	/**
	 * Change the amount format to the user. The amount must contain the format
	 * "9999999.99" or "9999999.9" or "9999999" Gets the user input amount (show
	 * in a textbox field) and change the amount format to "9,999,999.99"
	 * 
	 * @param amount
	 *            The amount to prettyfy.
	 * @return The amount formatted for the user.
	 */
	public static String formatUserAmount(final String amount) {
		if (null == amount || 0 == amount.length()) {
			return "0.00";
		}

		int dot;
		StringBuffer decimals = new StringBuffer();
		String integer = "";
		StringBuffer grouped = new StringBuffer();
		int start;
		int end;

		dot = amount.indexOf(".");

		if (dot < 0 || dot == amount.length() - 1) {
			decimals.append("00");
		} else {
			String decimal = amount.substring(dot + 1);

			if (decimal.length() >= 2)
				decimals.append(decimal.substring(0, 2));
			else {
				decimals.append(decimal);
				for (int i = decimals.length(); i < 2; i++)
					decimals.append("0");
			}
		}

		if (dot == 0) {
			integer = "0";
		} else if (dot > 0) {
			integer = amount.substring(0, dot);
		} else {
			integer = amount;
		}

		for (end = integer.length(); end > 0; end = start) {
			start = end - 3;

			if (start < 0)
				start = 0;

			if (start > 0) {
				StringBuffer aux = new StringBuffer(",");
				aux.append(integer.substring(start, end));
				aux.append(grouped);

				grouped = aux;
			} else {
				StringBuffer aux = new StringBuffer(integer.substring(0, end));
				aux.append(grouped);
				grouped = aux;
			}
		}
		StringBuffer formatAmount = new StringBuffer(grouped);
		formatAmount.append(".");
		formatAmount.append(decimals.toString());
		return formatAmount.toString();
	}

	/**
	 * Get the amount from server. Change the amount format from server.
	 * 
	 * @param str
	 *            The amount in server format.
	 * @return A humanly formatted amount.
	 */
	public static String formatAmountFromServer(final String str) {
		String dolares;
		String centavos;

		if (str.length() == 0)
			dolares = "0.00";
		else if (str.length() == 1)
			dolares = "0.0" + str;
		else if (str.length() == 2)
			dolares = "0." + str;
		else {
			dolares = formatPositiveIntegerAmount(str.substring(0, str.length() - 2));
			centavos = str.substring(str.length() - 2);

			dolares += "." + centavos;
		}

		return dolares;
	}

	/**
	 * Format a positive integer for the user. Separate the number in groups of
	 * three and separate this groups with a ','.
	 * 
	 * @param entero
	 *            A positive integer amount.
	 * @return A humanly formatted amount.
	 */
	private static String formatPositiveIntegerAmount(final String entero) {
		StringBuffer buf = new StringBuffer();
		int principio = 0;
		int fin = 3;
		int longitud = 0;
		boolean salir = false;

		if (entero != null) {
			longitud = entero.length();

			switch (longitud % 3) {
			case 0:
				fin = 3;
				break;

			default:
				fin = longitud % 3;
				break;
			}

			// An empty amount has no groups to append
			salir = fin > longitud;

			while (!salir) {
				buf.append(entero.substring(principio, fin));

				if (fin < longitud)
					buf.append(',');

				principio = fin;

				fin = fin + 3;

				salir = principio >= longitud;
			}
		}

		return buf.toString();
	}

	/**
	 * Format an string date to a new string date in user format.
	 * 
	 * @param str
	 *            The date.
	 * @return The date formatted as dd/MM/yyyy.
	 */
	public static String formatDate(final String str) {
		StringBuffer buf = new StringBuffer();

		if (str != null) {
			if (str.length() == 8) {
				buf.append(str.substring(0, 2));
				buf.append('/');
				buf.append(str.substring(2, 4));
				buf.append('/');
				buf.append(str.substring(4));
			} else {
				buf.append(str);
			}
		}

		return buf.toString();
	}

	/**
	 * Format an string date to a new string date in user format.
	 * 
	 * @param str
	 *            The date.
	 * @return The date formatted as dd/MM/yyyy.
	 */
	public static String formatDateTDC(final String str) {
		StringBuffer buf = new StringBuffer();

		if (str != null) {
			if (str.length() == 10) {
				String ano = str.substring(0, 4);
				String mes = str.substring(5, 7);
				buf.append(str.substring(8));
				buf.append('/');
				buf.append(mes);
				buf.append('/');
				buf.append(ano);
			} else {
				buf.append(str);
			}
		}

		return buf.toString();
	}

	/**
	 * Format an string date to a new string date in user format.
	 * 
	 * @param str
	 *            The date.
	 * @return The date formatted as dd/MM.
	 */
	public static String formatShortDate(final String str) {
		StringBuffer buf = new StringBuffer();

		if (str != null) {
			if (str.length() == 8) {
				buf.append(str.substring(0, 2));
				buf.append('/');
				buf.append(str.substring(2, 4));
			} else {
				buf.append(str);
			}
		}

		return buf.toString();
	}

	/**
	 * Format an inverse string date to a new string date in user format. The
	 * date must contain ten characters with the day first and the year last.
	 * 
	 * @param str
	 *            The date.
	 * @return The date formatted as yyyy-MM-dd.
	 */
	public static String formatInverseDate(final String str) {
		StringBuffer buf = new StringBuffer();

		if (str != null) {
			if (str.length() == 10) {
				buf.append(str.substring(6, 10));
				buf.append('-');
				buf.append(str.substring(3, 5));
				buf.append('-');
				buf.append(str.substring(0, 2));
			} else {
				buf.append(str);
			}
		}

		return buf.toString();
	}

	/**
	 * Hides a username, shows only the last five values, format must only has
	 * number and letters, username minimum length must be 5.
	 * 
	 * @param str
	 *            the username.
	 * @return the username hide except the last five values.
	 */
	public static String hideUsername(final String str) {
		String resp = "";
		int index = 0;
		if (str != null) {
			if (str.length() >= 5) {

				StringBuffer buf = new StringBuffer();
				index = str.length() - 5;

				for (int i = 0; i < index; i++) {
					buf.append("*");
				}
				buf.append(str.substring(str.length() - 5));

				resp = buf.toString();
			}
		}
		return resp;
	}

	/**
	 * Hides a account number, shows only the last five values, format must only
	 * has number, accountNumber minimum length must be 5.
	 * 
	 * @param str
	 *            the account number.
	 * @return the account number hide except the last five values.
	 */
	public static String hideAccountNumber(final String str) {
		String resp = "";
		if (str != null) {
			if (str.length() > 5) {
				StringBuffer buf = new StringBuffer("*");
				buf.append(str.substring(str.length() - 5));

				resp = buf.toString();
			} else if (str.length() == 5) {
				resp = str;
			}
		}
		return resp;
	}

	/**
	 * Hides a account number, shows only the last five values, format must only
	 * has number, accountNumber minimum length must be 5.
	 * 
	 * @param str
	 *            the account number.
	 * @return the account number hide except the last five values.
	 */
	public static String hideAccountNumberQR(final String str) {
		String resp = "";
		if (str != null) {
			if (str.length() > 5) {
				StringBuffer buf = new StringBuffer("*");
				if (str.length() > 16) {
					String tempStr = str.substring(1, 17);

					buf.append(tempStr.substring(tempStr.length() - 5));

				} else {
					buf.append(str.substring(str.length() - 5));
				}

				resp = buf.toString();
			} else if (str.length() == 5) {
				resp = str;
			}
		}
		return resp;
	}

	/**
	 * Hides the decimal of an amount, shows only the integer.
	 * 
	 * @param str
	 *            the amount.
	 * @return the integer part of a number.
	 */
	public static String hideDecimals(String str) {
		String resp = null;
		int index = 0;
		if (str != null) {
			resp = str;
			index = str.indexOf(".");
			if (index > 0) {
				resp = str.substring(0, index);
			}
		}
		return resp;
	}

	/**
	 * Retrieve the IMEI of the device.
	 * 
	 * @param context
	 *            The app context that is in foreground
	 * @return The IMEI as String object.
	 */
	private static String getImei(final Context context) {
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		return (TextUtils.isEmpty(imei)) ? "" : imei;
	}

	/**
	 * Retrieve the IMSI of the device.
	 * 
	 * @param context
	 *            The app context that is in foreground
	 * @return The IMSI as String object.
	 */
	private static String getImsi(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = tm.getSubscriberId();
		
		return (imsi == null ? null : "misdn:" + imsi);
	}

	/**
	 * Retrieve the OS version, Custom Java VM version and OS name and create a
	 * concatenated string of values.
	 * 
	 * @return The environment version String.
	 */
	private static String getSystemProperties() {
		StringBuffer buffer = new StringBuffer();

		try {
			buffer.append(System.getProperty("java.runtime.name"));
		} catch (Throwable e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		try {
			buffer.append(System.getProperty("os.version"));
		} catch (Throwable e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		try {
			buffer.append(System.getProperty("java.vm.name"));
		} catch (Throwable e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		try {
			buffer.append(System.getProperty("java.runtime.version"));
		} catch (Throwable e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		try {
			buffer.append(System.getProperty("java.vm.version"));
		} catch (Throwable e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		return buffer.toString();
	}

	/**
	 * Generate a MD5 hash on the device information as required to obtain a
	 * common user id.
	 * 
	 * @param idPrefix
	 *            An optional prefix to be prepended before the id.
	 * @param uniqueId
	 *            The unique part of the id.
	 * @return The generated ium.
	 */
	public static String buildIUM(final String idPrefix, final long uniqueId, final Context context) {
		StringBuffer buffer;

		if (idPrefix != null) {
			buffer = new StringBuffer(idPrefix);
		} else {
			buffer = new StringBuffer();
		}

		buffer.append(uniqueId);

		String imei = getImei(context);

		if (imei != null) {
			buffer.append(imei);
		}

		String imsi = getImsi(context);

		if (imsi != null) {
			buffer.append(imsi);
		}

		String prop = getSystemProperties();

		if (prop != null) {
			buffer.append(prop);
		}

		String idString = buffer.toString();

		Digest digest = new MD5Digest();
		byte[] resBuf = new byte[digest.getDigestSize()];
		byte[] bytes = idString.getBytes();

		digest.update(bytes, 0, bytes.length);
		digest.doFinal(resBuf, 0);

		return new String(Hex.encode(resBuf)).toUpperCase();
	}

	/**
	 * Get a new secure deviceID or generate a new one
	 * 
	 * @param idPrefix
	 *            An optional prefix to be prepended before the id.
	 * @param uniqueId
	 *            The unique part of the id.
	 * @param context
	 *            The context where is the API using this method
	 * @return the ium generated
	 */
	public static String buildIUMConnect(String idPrefix, long uniqueId, Context context) {
		String result = AndroidUID.getInstance().getUID(true);
		if (Server.ALLOW_LOG)
			System.out.println("DeviceID: " + result);

		KeyStoreWrapper ksWrapper = KeyStoreWrapper.getInstance(context);

		if (null == ksWrapper.getseed2() || ksWrapper.getseed2().equals("") || ksWrapper.getseed2().equals(" ")) {
			// no hay deviceId guardada, la guardamos
			ksWrapper.setseed2(result);
		} else {
			result = ksWrapper.getseed2();
		}

		return result;
	}

	/**
	 * Returns the application version code.
	 * 
	 * @param context
	 *            the context of the application
	 * @return The application version code from the manifest file.
	 */
	public static String getVersion(final Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName;

		try {
			PackageInfo pinfo = pm.getPackageInfo("com.evtabex.mbanking", 0);
			versionName = Integer.toString(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException nnfe) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), nnfe.getMessage(), ServerCommons.ALLOW_LOG);
			versionName = "0";
		}

		return versionName;
	}

	/**
	 * Returns the device information.
	 * 
	 * @return The current device name.
	 */
	public static String getDevice() {
		String device = null;

		try {
			device = Build.DEVICE;
		} catch (Exception e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		if (device == null) {
			try {
				device = Build.MODEL;
			} catch (Exception e) {
				ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
			}
		}

		return device;
	}

	/**
	 * Forces the garbage collector to make free memory.
	 * 
	 * @return The amount of free memory.
	 */
	public static String getFreeMemory() {
		System.gc();
		System.gc();
		System.gc();

		return String.valueOf(Runtime.getRuntime().freeMemory());
	}

	/**
	 * Method that parse the date and time to a valid number.
	 * 
	 * @param date
	 *            The date to parse.
	 * @param time
	 *            The time to parse.
	 * @return the parse value of the dateTime
	 */
	public static long parseDateTime(String date, String time) {
		long resp = 0;
		int mes = 0;
		try {
			String dia = date.substring(0, 2);
			String month = date.substring(2, 4);
			String ano = date.substring(4);

			String hora = time.substring(0, 2);
			String minutos = time.substring(2, 4);
			String segundos = time.substring(4);

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(ano));

			switch (Integer.parseInt(month)) {
			case 1:
				mes = 0;
				break;
			case 2:
				mes = 1;
				break;
			case 3:
				mes = 2;
				break;
			case 4:
				mes = 3;
				break;
			case 5:
				mes = 4;
				break;
			case 6:
				mes = 5;
				break;
			case 7:
				mes = 6;
				break;
			case 8:
				mes = 7;
				break;
			case 9:
				mes = 8;
				break;
			case 10:
				mes = 9;
				break;
			case 11:
				mes = 10;
				break;
			case 12:
				mes = 11;
				break;
			default:
				mes = 0;
				break;
			}
			calendar.set(Calendar.MONTH, mes);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dia));

			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
			calendar.set(Calendar.MINUTE, Integer.parseInt(minutos));
			calendar.set(Calendar.SECOND, Integer.parseInt(segundos));

			resp = calendar.getTime().getTime();
		} catch (Throwable t) {
			if (ServerCommons.ALLOW_LOG)
				t.printStackTrace();
		}

		return resp;
	}

	/**
	 * Method that parse the date to a valid number .
	 * 
	 * @param fecha
	 *            To parse.
	 * @return the parse value of the date
	 */
	public static String formatDate(long fecha) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(fecha));

		StringBuffer buffer = new StringBuffer();
		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		String mes = "";
		int ano = calendar.get(Calendar.YEAR);

		if (dia < 10) {
			buffer.append("0");
		}

		buffer.append(dia).append("/");

		switch (calendar.get(Calendar.MONTH)) {
		case 0:
			mes = "01";
			break;
		case 1:
			mes = "02";
			break;
		case 2:
			mes = "03";
			break;
		case 3:
			mes = "04";
			break;
		case 4:
			mes = "05";
			break;
		case 5:
			mes = "06";
			break;
		case 6:
			mes = "07";
			break;
		case 7:
			mes = "08";
			break;
		case 8:
			mes = "09";
			break;
		case 9:
			mes = "10";
			break;
		case 10:
			mes = "11";
			break;
		case 11:
			mes = "12";
			break;
		default:
			mes = "";
			break;
		}

		buffer.append(mes).append("/").append(ano);

		return buffer.toString();
	}

	/**
	 * @param context
	 *            the context of the application
	 * @return true if the device is a phone, false if not.
	 */
	public static boolean hasPhoneAbility(final Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		boolean phoneAbility = true;

		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			phoneAbility = false;
		}

		return phoneAbility;
	}

	/**
	 * @return current system date.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		return dateFormat.format(new Date());
	}

	/**
	 * Method that verify if the date system is one month advance that date
	 * store
	 * 
	 * @param currentDate
	 *            Date of system.
	 * @param dateStored
	 *            Date stored.
	 */
	public static boolean isServerDateOneMonthAhead(Date currentDate, String dateStored) {
		final SimpleDateFormat formatTest = new SimpleDateFormat("MM/yyyy", Locale.getDefault());
		final boolean isMontOneStep;

		final String month = formatTest.format(currentDate);
		final String monthFormartBack = month.substring(0, month.lastIndexOf("/"));
		final String yearFormatFront = month.substring(month.lastIndexOf("/") + 1, month.length());
		final String monthStored = dateStored.substring(dateStored.indexOf("/") + 1, dateStored.lastIndexOf("/"));
		final String yearStored = dateStored.substring(dateStored.lastIndexOf("/") + 1, dateStored.length());

		if (Integer.parseInt(monthFormartBack) > Integer.parseInt(monthStored)
				|| Integer.parseInt(yearFormatFront) > Integer.parseInt(yearStored)) {
			isMontOneStep = true;
		} else {
			isMontOneStep = false;
		}
		if (ServerCommons.ALLOW_LOG)
			Log.d("Tools", "Current month is ahead from month stored " + isMontOneStep);
		return isMontOneStep;
	}
	
	/**
	 * Method that verifies if the day is earlier than day 6
	 * @param currentDate date
	 */
	public static boolean isDateDayEarlierThanMaxDay(Date currentDate) {
		final SimpleDateFormat formatTest = new SimpleDateFormat("dd", Locale.getDefault());
		final boolean isDayEarlier;
		final String day = formatTest.format(currentDate);
		final int maxDay = 6;
		if(Integer.parseInt(day) < maxDay) {
			isDayEarlier = true;
		} else {
			isDayEarlier = false;
		}
		if(ServerCommons.ALLOW_LOG) {
			Log.d("Tools", "Current day is earlier than max day " + isDayEarlier);
		}
		return isDayEarlier;
	}

	/**
	 * Method for obtain the device manufacturer and model, for the text about
	 * of the drawer.
	 */
	public static String getDeviceForAcercaDe() {
		String resp = "";

		String manufacturer = null;
		try {
			manufacturer = Build.BRAND;
		} catch (Exception e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		String model = null;
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}

		if (null != manufacturer) {
			resp += manufacturer;
		}
		if (null != model) {
			resp += " " + model;
		}

		return resp;
	}

	/**
	 * Method for transform the value of the string by the enum.
	 * 
	 * @param valor
	 *            Valor a convertir
	 * @return The TipoOtpAutenticacion
	 */
	public static TipoOtpAutenticacion getTipoOtpFromString(final String valor) {
		return valor.equalsIgnoreCase("0") ? TipoOtpAutenticacion.ninguno
				: valor.equalsIgnoreCase("1") ? TipoOtpAutenticacion.codigo
						: valor.equalsIgnoreCase("2") ? TipoOtpAutenticacion.registro : null;
	}

	/**
	 * Format the server form of time to the user form.
	 * 
	 * @param time
	 *            The time in server format (HHmmss).
	 * @return A string representing time in user format.
	 */
	public static String formatTime(final String time) {

		String h = time;

		if (null == h) {
			return "";
		} else if (6 != h.length()) {
			return "";
		}

		StringBuffer tempo = new StringBuffer("");
		tempo.append(h.substring(0, 2));
		tempo.append(":");
		tempo.append(h.substring(2, 4));
		tempo.append(":");
		tempo.append(h.substring(4, 6));

		return tempo.toString();
	}

	/**
	 * Metodo que formatea una fecha de acuerdo al formato solicitado por el
	 * servicio
	 * 
	 * @param fecha
	 *            fecha a formatear
	 * @return una cadena con la fecha formateada en ddMMyyyy
	 */
	public static String dateForServer(final Date fecha) {
		SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());

		return df.format(fecha);

	}
	
	public static String dateToString(Date data) {

		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());

		return formatador.format(data);
	}
	
	public static String obtenerHora(Date fecha){
		
		SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		
		return formatoHora.format(fecha);
	}

	/**
	 * Metodo que formatea una fecha de acuerdo al formato solicitado por el
	 * servicio para la referencia en transferencias
	 * 
	 * @param fecha
	 *            fecha a formatear
	 * @return una cadena con la fecha formateada en ddMMyy
	 */
	public static String dateForReference(final Date fecha) {
		SimpleDateFormat df = new SimpleDateFormat("ddMMyy", Locale.getDefault());

		return df.format(fecha);

	}

	/**
	 * Method that allows to format the address of contact assigned to the
	 * contact's mobile phone option
	 * 
	 * @param phoneNumber
	 *            Phone's Number to format
	 * @return String of contact recovered formatted
	 */
	public static String formatPhoneNumberFromContact(String phoneNumber) {
		String cleanNumber = phoneNumber.replaceAll("[^0-9]", "");
		if (cleanNumber.length() > 10) {
			cleanNumber = cleanNumber.substring(cleanNumber.length() - 10);
		}
		return cleanNumber;
	}

	/**
	 * Obtiene una cuenta en base al numero de cuenta session.
	 * 
	 * @param numeroCuenta
	 *            <code>String</code> con el numero de cuenta.
	 * @return {@link Account} correspondiente al numero de cuenta.
	 */
	public static Account obtenerCuenta(String numeroCuenta) {
		Account[] accounts = Session.getInstance(SuiteApp.appContext).getAccounts();
		Account obtained = null;
		Account newAccount;

		// calcular cuenta correspondiente
		for (Account a : accounts) {
			if (a.getNumber().equalsIgnoreCase(numeroCuenta)) {
				obtained = a;
				break;
			}
		}

		// No encontrada. Regresar cuenta nueva
		if (null == obtained) {
			newAccount = new Account();
			newAccount.setNumber("00000000000000000000");
			return newAccount;
		}

		return obtained;
	}

	/**
	 * Convert a double to a string.
	 * 
	 * @param amount
	 * @return
	 */
	public static String convertDoubleToBigDecimalAndReturnString(double amount) {
		return convertDoubleToBigDecimalAndReturnString(amount, true);
	}
	
	public static String convertDoubleToBigDecimalAndReturnString(double amount, boolean format) {
		BigDecimal bd = new BigDecimal(amount);

		bd = bd.setScale(2, RoundingMode.HALF_UP);

		String number = bd.toString();

		if (format)
			number = number.replace(".", "");

		return number;
	}

	/**
	 * Obtiene la cuenta visible de las cuentas de session.
	 * 
	 * @return {@link Account} cuenta visible.
	 */
	public static Account obtenerCuentaEje() {
		Account[] accounts = Session.getInstance(SuiteApp.appContext).getAccounts();

		for (Account a : accounts) {
			if (a.isVisible()) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Verifica si una cuenta es de tipo express.
	 * 
	 * @param cuenta
	 *            <code>String</code> con el numero de cuenta a verificar.
	 * @return <code>True</code> en caso de ser cuenta express. <code>False</code> en
	 *         caso de no ser cuenta express.
	 */
	public static boolean isExpress(String cuenta) {
		if (cuenta == null) {
			return false;
		}
		Account[] accounts = Session.getInstance(SuiteApp.appContext).getAccounts();

		// verificar si la cuenta es express
		for (Account a : accounts) {
			if (a.getNumber().equalsIgnoreCase(cuenta) && "CE".equals(a.getType())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Enmascara la cuenta de destino.
	 * 
	 * @param cuentaDestino
	 *            <code>String</code> con la cuenta de destino a enmascarar.
	 * @return <code>String</code> con la cuenta de destino enmascarada.
	 */
	public static String enmascaraCuentaDestino(String cuentaDestino) {
		if (null != cuentaDestino && cuentaDestino.length() == 20) {
			return cuentaDestino.substring(10);
		} else {
			return cuentaDestino;
		}
	}

	public static String enmascaraCuentaDestinoPagoTDC(String cuentaDestino) {
		String resp = null;

		if (cuentaDestino != null) {
			String mask = "";
			final int cDigits = 5;
			int i;
			for (i = 0; i < (cuentaDestino.length() - cDigits); i++)

				mask = mask + "*";
			resp = mask + cuentaDestino.substring(cuentaDestino.length() - cDigits, cuentaDestino.length());
		} else

			resp = cuentaDestino;

		return resp;
	}

	/**
	 * Enmascara la cuenta de destino math.
	 * 
	 * @param cuentaDestino
	 *            <code>String</code> con la cuenta de destino a enmascarar.
	 * @return <code>String</code> con la cuenta de destino enmascarada.
	 */

	public static String enmascaraCuentaTDC(String cuentaDestino) {
		String resp = null;

		if (cuentaDestino != null) {
			String mask = "";
			final int cDigits = 5;
			int i;
			for (i = 0; i < (cuentaDestino.length() - cDigits); i++)

				mask = mask + "*";
			resp = (mask + cuentaDestino.substring(cuentaDestino.length() - cDigits, cuentaDestino.length())).substring(
					10);
		} else

			resp = cuentaDestino;

		return resp;
	}

	/**
	 * Formatea una cuenta para que sea visible al usuario.
	 * 
	 * @param nombreTipoCuenta
	 *            ignorado; se recalcula a partir del codigo.
	 * @param numero
	 *            <code>String</code> con el codigo del tipo de cuenta.
	 * @return <code>String</code> con la cuenta formateada.
	 */
	public static String getFormatAccount(String nombreTipoCuenta, String numero) {
		nombreTipoCuenta = Tools.getNombreTipoCuenta(numero);
		return (nombreTipoCuenta.equalsIgnoreCase(numero)) ? numero : nombreTipoCuenta;
	}

	/**
	 * Recupera el nombre del tipo de cuenta.
	 * 
	 * @param tipoCuenta
	 *            <code>String</code> con el codigo del tipo de cuenta.
	 * @return <code>String</code> con el nombre del tipo de cuenta.
	 */
	private static String getNombreTipoCuenta(final String tipoCuenta) {
		String nombreTipoCuenta;

		if ("CH".equals(tipoCuenta)) {
			nombreTipoCuenta = "Cuenta";
		} else if ("TC".equals(tipoCuenta)) {
			nombreTipoCuenta = "T. de crédito";
		} else if ("LI".equals(tipoCuenta)) {
			nombreTipoCuenta = "Libretón";
		} else if ("AH".equals(tipoCuenta)) {
			nombreTipoCuenta = "Cuenta";
		} else if ("CE".equals(tipoCuenta)) {
			nombreTipoCuenta = "Cuenta Express";
		} else if ("CL".equals(tipoCuenta)) {
			nombreTipoCuenta = "Cuenta Clabe";
		} else if ("TP".equals(tipoCuenta)) {
			nombreTipoCuenta = "T. Prepago";
		} else if ("PT".equals(tipoCuenta)) {
			nombreTipoCuenta = "Contrato";
		} else {
			nombreTipoCuenta = tipoCuenta;
		}

		return nombreTipoCuenta;
	}

	/**
	 * Valida la contrasenia de acuerdo a la poltica de seguridad 0.
	 * 
	 * @param contrasenia
	 *            <code>String</code> con la contrasenia a validar.
	 * @return <code>boolean</code> con el resultado de la validacion.
	 */
	public static boolean validatePasswordPolicy(String contrasenia) {
		boolean esValida = false;

		if (contrasenia != null) {
			if (contrasenia.length() >= 8 && contrasenia.length() <= 10) {
				esValida = true;
			} else {
				esValida = false;
			}
		}

		return esValida;
	}

	/**
	 * Valida la contrasenia de acuerdo a la poltica de seguridad 0.
	 * 
	 * @param contrasenia
	 *            <code>String</code> con la contrasenia a validar.
	 * @return <code>boolean</code> con el resultado de la validacion.
	 */
	public static boolean validatePasswordPolicy0(String contrasenia) {
		boolean esValida = false;

		if (contrasenia != null) {
			if ((contrasenia.length() >= 8 && contrasenia.length() <= 10) || contrasenia.length() == 6) {
				esValida = true;
			} else {
				esValida = false;
			}
		}

		return esValida;
	}

	/**
	 * Valida la contrasenia de acuerdo a la poltica de seguridad 1.
	 * 
	 * @param contrasenia
	 *            <code>String</code> con la contrasenia a validar.
	 * @return <code>boolean</code> con el resultado de la validacion.
	 */
	public static boolean validatePasswordPolicy1(String contrasenia) {
		boolean esValida = false;
		boolean tieneRepetidos = false;

		if (contrasenia != null) {
			for (int i = 0; i < contrasenia.length() && !tieneRepetidos; i++) {
				if (i > 2) {
					char digito1 = contrasenia.charAt(i - 3);
					char digito2 = contrasenia.charAt(i - 2);
					char digito3 = contrasenia.charAt(i - 1);
					char digito4 = contrasenia.charAt(i);

					tieneRepetidos = (digito1 == digito2) && (digito2 == digito3) && (digito3 == digito4);
				}
			}

			esValida = !tieneRepetidos && validatePasswordPolicy3(contrasenia);
		}

		return esValida;
	}

	/**
	 * Valida la contrasenia de acuerdo a la poltica de seguridad 2.
	 * 
	 * @param contrasenia
	 *            <code>String</code> con la contrasenia a validar.
	 * @return <code>boolean</code> con el resultado de la validacion.
	 */
	public static boolean validatePasswordPolicy2(String contrasenia) {
		boolean esValida = true;

		if (contrasenia != null) {
			for (int i = 0; i < contrasenia.length() && esValida; i++) {
				if (i > 2) {
					char digito1 = contrasenia.charAt(i - 3);
					char digito2 = contrasenia.charAt(i - 2);
					char digito3 = contrasenia.charAt(i - 1);
					char digito4 = contrasenia.charAt(i);

					if ((digito4 == digito3 + 1 && (digito3 == digito2 + 1) && (digito2 == digito1 + 1))
							|| (digito4 == digito3 - 1 && (digito3 == digito2 - 1) && (digito2 == digito1 - 1))) {
						esValida = false;
					}
				}
			}
		} else {
			esValida = false;
		}

		return esValida;
	}

	/**
	 * Valida la contrasenia de acuerdo a la poltica de seguridad 3.
	 * 
	 * @param contrasenia
	 *            <code>String</code> con la contrasenia a validar.
	 * @return <code>boolean</code> con el resultado de la validacion.
	 */
	public static boolean validatePasswordPolicy3(String contrasenia) {
		boolean esValida = true;
		boolean entrar = true;

		if (contrasenia != null) {
			for (int i = 0; i < contrasenia.length() && entrar; i++) {
				int contador = 0;

				for (int j = 0; j <= i && entrar; j++) {
					if (contrasenia.charAt(j) == contrasenia.charAt(i)) {
						contador++;
					}

					if (contador > 3) {
						esValida = false;
						entrar = false;
					}
				}
			}
		} else {
			esValida = false;
		}

		return esValida;
	}

	/**
	 * Valida la poltica de seguridad 4.
	 * 
	 * @param contrasenia
	 *            <code>String</code> con la contrasenia a validar.
	 * @return <code>boolean</code> con el resultado de la validacion.
	 */
	public static boolean validatePasswordPolicy4(String contrasenia) {
		return !(contrasenia.toUpperCase().contains("BBVA") || contrasenia.toUpperCase().contains("EVTABEX"));
	}

	/**
	 * Elimina caracteres especiales y espacios de una cadena.
	 * 
	 * @param cadena
	 *            <code>String</code> con la cadena a formatear.
	 * @return <code>String</code> con la cadena formateada.
	 */
	public static String removeSpecialCharacters(String cadena) {
		String cadenaAlfanumerica = "";
		StringBuffer buffer = new StringBuffer("");

		if (cadena == null) {
			return null;
		}

		for (int i = 0; i < cadena.length(); i++) {
			char codigo = cadena.charAt(i);

			// reemplaza caracteres especiales con versiones sin acentos
			if (codigo == 209) {
				// si es Ñ
				buffer.append('N');
			} else if (codigo == 241) {
				// si es ñ
				buffer.append('n');
			} else if (codigo == 193 || codigo == 192 || codigo == 196) {
				// si es Á À Ä
				buffer.append('A');
			} else if (codigo == 225 || codigo == 224 || codigo == 228) {
				// si es á à ä
				buffer.append('a');
			} else if (codigo == 201 || codigo == 200 || codigo == 203) {
				// si es É È Ë
				buffer.append('E');
			} else if (codigo == 233 || codigo == 232 || codigo == 235) {
				// si es é è ë
				buffer.append('e');
			} else if (codigo == 205 || codigo == 204 || codigo == 207) {
				// si es Í Ì Ï
				buffer.append('I');
			} else if (codigo == 237 || codigo == 236 || codigo == 239) {
				// si es í ì ï
				buffer.append('i');
			} else if (codigo == 211 || codigo == 210 || codigo == 214) {
				// si es Ó Ò Ö
				buffer.append('O');
			} else if (codigo == 243 || codigo == 242 || codigo == 246) {
				// si es ó ò ö
				buffer.append('o');
			} else if (codigo == 218 || codigo == 217 || codigo == 220) {
				// si es Ú Ù Ü
				buffer.append('U');
			} else if (codigo == 250 || codigo == 249 || codigo == 252) {
				// si es ú ù ü
				buffer.append('u');
			} else {
				buffer.append(codigo);
			}
		}
		cadenaAlfanumerica = buffer.toString();
		boolean minus;
		boolean espacios;
		boolean mayus;
		boolean number;

		int i;
		int tam = cadenaAlfanumerica.length();
		char letra;

		if (tam <= 250) {
			buffer.delete(0, tam);
			for (i = 0; i < tam; i++) {
				letra = cadenaAlfanumerica.charAt(i);
				mayus = letra > 47 && letra < 58;
				minus = letra > 64 && letra < 91;
				number = letra > 96 && letra < 123;
				espacios = letra == 32;
				if (mayus || minus || number || espacios)
					buffer.append(letra);

			}
		}
		cadenaAlfanumerica = buffer.toString();
		return cadenaAlfanumerica;
	}

	/**
	 * Elimina caracteres especiales restantes y espacios de una cadena.
	 * 
	 * @param cadena
	 *            String con la cadena a formatear.
	 * @return String con la cadena formateada.
	 */
	public static String removeSpecialCharactersRestantes(String cadena) {
		String cadenaAlfanumerica = removeSpecialCharacters(cadena);
		final Pattern pattern = Pattern.compile("[a-zA-Z0-9]");

		pattern.matcher(cadenaAlfanumerica);
		final StringBuilder specialChars = new StringBuilder();

		for (int i = 0; i < cadenaAlfanumerica.length(); i++) {
			final String str = String.valueOf(cadenaAlfanumerica.charAt(i));
			if (pattern.matcher(str).matches()) {
				specialChars.append(str);
			} else if (str.equals(" ")) {
				specialChars.append(str);
			}

		}
		cadenaAlfanumerica = specialChars.toString();

		return cadenaAlfanumerica;
	}

	public static Perfil determinaPerfil(final String strMF, final String strTarjeta, final String tipoAlerta) {
		Perfil perfil;
		if (!(isEmptyOrNull(strTarjeta)) && !(isEmptyOrNull(tipoAlerta)) && !(isEmptyOrNull(strMF))) {
			perfil = "MF03".equalsIgnoreCase(strMF) ? Perfil.avanzado : Perfil.basico;
		} else {
			perfil = Perfil.basico;
		}
		return perfil;
	}

	public static String determinarPerfil(final Perfil perfil) {
		return (Perfil.recortado == perfil) ? "MF02"
				: (Perfil.basico == perfil) ? "MF01"
						: (Perfil.avanzado == perfil) ? "MF03" : null;
	}

	/**
	 * Cambia el orden de la fecha de yyyy-mm-dd a ddmmyyyy.
	 * 
	 * @param date
	 *            <code>String</code> con la fecha en formato yyyy-mm-dd.
	 * @return <code>String</code> con la fecha en formato ddmmyyyy.
	 */
	public static String invertDateOrder(String date) {
		if (isEmptyOrNull(date)) {
			return "";
		}

		String strDate = "";
		strDate += date.substring(8, 10);
		strDate += date.substring(5, 7);
		strDate += date.substring(0, 4);
		return strDate;
	}

	/**
	 * Formatea cantidad en {@link int} para ser presentada al usuario
	 * @param amount Cantidad a formatear
	 * @return Cadena formateada con el formato {@code $#.##}
	 */
	public static String formatToCurrencyAmount(int amount) {
		return formatToCurrencyAmount((double)amount);
	}

	/**
	 * Formatea cantidad en {@link long} para ser presentada al usuario
	 * @param amount Cantidad a formatear
	 * @return Cadena formateada con el formato {@code $#.##}
	 */
	public static String formatToCurrencyAmount(long amount) {
		return formatToCurrencyAmount((double)amount);
	}

	/**
	 * Formatea cantidad en {@link float} para ser presentada al usuario
	 * @param amount Cantidad a formatear
	 * @return Cadena formateada con el formato {@code $#.##}
	 */
	public static String formatToCurrencyAmount(float amount) {
		return formatToCurrencyAmount((double)amount);
	}

	/**
	 * Formatea cantidad en {@link double} para ser presentada al usuario
	 * @param amount Cantidad a formatear
	 * @return Cadena formateada con el formato {@code $#.##}
	 */
	public static String formatToCurrencyAmount(double amount) {
		final String amountString = convertDoubleToBigDecimalAndReturnString(amount);
		return formatAmount(amountString, false);
	}

	/**
	 * Almacena la primera fecha en la que se genera el token.
	 * 
	 */
	public static synchronized void storeFirstActivationDate() {
		Calendar c = Calendar.getInstance();
		StringBuilder dateBuilder = new StringBuilder();
		dateBuilder.append(String.valueOf(c.get(Calendar.YEAR)));

		int aux = c.get(Calendar.MONTH) + 1;
		if (aux < 10) {
			dateBuilder.append("0");
		}
		dateBuilder.append(String.valueOf(aux));

		aux = c.get(Calendar.DAY_OF_MONTH);
		if (aux < 10) {
			dateBuilder.append("0");
		}
		dateBuilder.append(String.valueOf(aux));
		String fecha = dateBuilder.toString();

		StringBuilder timeBuilder = new StringBuilder();
		aux = c.get(Calendar.HOUR_OF_DAY);
		if (aux < 10) {
			timeBuilder.append("0");
		}
		timeBuilder.append(String.valueOf(aux));

		aux = c.get(Calendar.MINUTE);
		if (aux < 10) {
			timeBuilder.append("0");
		}
		timeBuilder.append(String.valueOf(aux));
		String hora = timeBuilder.toString();

		storeFirstActivationDate(fecha, hora);
	}

	/**
	 * Almacena la primera fecha en la que se genero el token, a partir de los
	 * parametros pasados a este metodo.
	 * 
	 * @param fecha
	 *            La fecha que se guardara (formato yyyyMMdd).
	 * @param hora
	 *            La hora que se guardara (formato hhmm).
	 */
	public static synchronized void storeFirstActivationDate(String fecha, String hora) {
		String date;
		String time;
		String ano = fecha.substring(0, 4);
		String mes = fecha.substring(4, 6);
		String dia = fecha.substring(6, 8);
		date = ano + "-" + mes + "-" + dia;
		ActivacionBmovilFileManager.getCurrent().addActivacion("primerActivacionFe", date);
		String hour = hora.substring(0, 2);
		String minutes = hora.substring(2, 4);
		time = hour + "-" + minutes;
		ActivacionBmovilFileManager.getCurrent().addActivacion("primerActivacionHr", time);
	}

	/**
	 * Obtiene la primera fecha en la que se genero la contrasena.
	 * 
	 * @return Calendar El objeto Calendar que contiene la primera fecha en la
	 *         que se genero la contraseña . Es null si no se ha almacenado una
	 *         fecha aun.
	 */
	public static synchronized Calendar getFirstActivationDate() {
		Calendar c = Calendar.getInstance();
		boolean eval = false;
		String fecha = ActivacionBmovilFileManager.getCurrent().getValueFile("primerActivacionFe");
		if (fecha == null || fecha.equalsIgnoreCase("NR")) {
			return null;
		}
		String[] date = fecha.split("-");
		int anio = Integer.parseInt(date[0]);
		int mes = Integer.parseInt(date[1]);
		int dia = Integer.parseInt(date[2]);
		c.set(Calendar.YEAR, anio);
		c.set(Calendar.MONTH, mes - 1);
		c.set(Calendar.DATE, dia);
		String hora = ActivacionBmovilFileManager.getCurrent().getValueFile("primerActivacionHr");
		if (hora == null || hora.equalsIgnoreCase("NR")) {
			return null;
		}

		String[] time = hora.split("-");
		int h = Integer.parseInt(time[0]);
		int min = Integer.parseInt(time[1]);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, min);
		eval = true;

		return eval ? c : null;
	}

	/**
	 * Indica con un <code>boolean</code> si ya se ha almacenado una primera
	 * fecha.
	 * 
	 * @return
	 */
	public static synchronized boolean isFirstActivationStored() {
		return ActivacionBmovilFileManager.getCurrent().getValueFile("primerActivacionFe") != null ? true : false;
	}

	/**
	 * Elimina los datos de activacion.
	 */
	public static void deleteFirstActivationData() {
		ActivacionBmovilFileManager.getCurrent().borrarActivacionBmovil();
		
		if(ServerCommons.ALLOW_LOG){
        	Log.v(Tools.class.getSimpleName(), "Borrando los datos de activaciÃ³n");
        }
	}

	/**
	 * Formatea la cadena de fecha y hora del servidor para que sea comprendida
	 * por la operacion utilizada para guardar la primera fecha de la generacion
	 * del token.
	 * 
	 * @param fecha
	 *            <code>String</code> con la fecha en formato ddMMyyyy.
	 * @param hora
	 *            <code>String</code> con la hora en formato HHmmss.
	 * @return <code>Calendar</code> con la fecha.
	 */
	public static Calendar formatDateTimeFromServer(String fecha, String hora) {
		int day;
		int month;
		int year;

		Calendar c = Calendar.getInstance();
		if (!(isEmptyOrNull(fecha)) && !(isEmptyOrNull(hora))) {
			day = Integer.parseInt(fecha.substring(0, 2));
			month = Integer.parseInt(fecha.substring(2, 4)) - 1;
			year = Integer.parseInt(fecha.substring(4, 8));

			c.set(year, month, day, Integer.parseInt(hora.substring(0, 2)), Integer.parseInt(hora.substring(2, 4)),
					Integer.parseInt(hora.substring(4, 6)));
		} else {
			// Sin fecha u hora se regresa la fecha y hora del sistema
			if(ServerCommons.ALLOW_LOG){
				Log.d(Tools.class.getSimpleName(), "El parametro de fecha u hora fueron nulos o vacios, se regresa la fecha y hora del sistema");
			}
		}
		return c;
	}

	/**
	 * Valida el valor con la fecha de activacion.
	 * 
	 * @return Cantidad de minutos restantes.
	 */
	public static long validaFechaDeActivacion() {
		Calendar today = Calendar.getInstance();
		Calendar storeActivation = getFirstActivationDate();

		if (storeActivation == null) {
			return -1;
		}

		long mili = today.getTimeInMillis() - storeActivation.getTimeInMillis();

		if (mili > Long.parseLong("30", 10) * 60 * 1000) {
			return -1;
		} else {
			mili = mili / (60 * 1000);
			return 30L - mili;
		}
	}

	/**
	 * Method that prints a long string in logcat, exceeding the limit of
	 * characters of logcat.
	 * 
	 * @param tag
	 *            Identifier for printed text.
	 * @param text
	 *            The long text print.
	 */
	public static void trazaTexto(final String tag, final String text) {
		final int longitud = text.length();
		final int numFragmentos = longitud / TAM_FRAGMENTO_TEXTO;
		
		if(ServerCommons.ALLOW_LOG) {
			Log.d(tag, "");
		}

		for (int i = 0; i < numFragmentos + 1; i++) {
			final String fragmento = text.substring(i * TAM_FRAGMENTO_TEXTO, Math.min((i + 1) * TAM_FRAGMENTO_TEXTO,
					longitud));
			
			if(ServerCommons.ALLOW_LOG) {
				Log.d("", fragmento);
			}
		}
	}

	/***
	 * 
	 * Metodo el cual regresa la formateada para enviar al servidor
	 * */
	public static final String formatDateFromServer() {

		GregorianCalendar calendario = new GregorianCalendar();
		int yy = calendario.get(Calendar.YEAR);
		int mm = calendario.get(Calendar.MONTH);
		int dd = calendario.get(Calendar.DAY_OF_MONTH);
		int hh = calendario.get(Calendar.HOUR_OF_DAY);
		int min = calendario.get(Calendar.MINUTE);
		int sec = calendario.get(Calendar.SECOND);

		return dd + "-" + (mm + 1) + "-" + yy ;
	}

	/**
	 * Formatea la cadena separandola en grupos de cuatro caracteres con
	 * espacios. Si no tiene la longitud esperada se regresa sin formato.
	 * 
	 * @param tc
	 *            La cadena a formatear
	 * @return La cadena formateada
	 */
	public static String formatCR(String tc) {
		String cadenaFormateada = "";

		try {
			tc = tc.trim();

			cadenaFormateada += tc.substring(0, 4) + " ";
			cadenaFormateada += tc.substring(4, 8) + " ";
			cadenaFormateada += tc.substring(8, 12) + " ";
			cadenaFormateada += tc.substring(12, 16) + " ";
			cadenaFormateada += tc.substring(16, 20) + " ";
			cadenaFormateada += tc.substring(20) + " ";

			tc = cadenaFormateada;
		} catch (Exception ex) {
		}

		return tc;
	}

	
	/**
	 * Valida el formato de numero telefonico debe contener 10 digitos
	 *
	 * @param cadena a validar
	 * @return TRUE cumple el formato, FALSE no cumple el formato
	 */
	public static boolean validaTelefono(String cadena) {
		boolean esValida = false;
		if (cadena != null) {
			esValida = Pattern.matches("[0-9]{10}", cadena);
		}
		return esValida;
	}

	public static boolean validaSeed(String seed){
		boolean esValida = false;

		if (seed != null  && seed.length() != 0 && !seed.equals(" ") && !seed.equals("0") ){
			esValida = true;

		}

		return  esValida;
	}

	public static String parsetime(String time){
		String resp = "";
		try {
			String hora = time.substring(0, 2);
			String mins = time.substring(2, 4);
			String segs = time.substring(4, 6);
			resp = hora + ":" + mins +":"+ segs;
		}catch (Throwable t){
			ToolsCommons.writeLoge(Tools.class.getSimpleName(),t.getMessage(),ServerCommons.ALLOW_LOG);
		}
		return resp;
	}

	public static String parsePeriodoFecha(String fonfirmacion){
		String resp = "";
		try {
			String ano = fonfirmacion.substring(0,4);
			String month = fonfirmacion.substring(4);
			resp  = (Integer.parseInt(month) == 1)? "Enero":((Integer.parseInt(month) == 2)?"Febrero":((Integer.parseInt(month) == 3)?"Marzo":
					((Integer.parseInt(month) == 4)?"Abril":((Integer.parseInt(month) == 5)?"Mayo":((Integer.parseInt(month) == 6)?"Junio":
							((Integer.parseInt(month) == 7)?"Julio":((Integer.parseInt(month) == 8)?"Agosto":((Integer.parseInt(month) == 9)?"Septiembre":
									((Integer.parseInt(month) == 10)?"Octubre":((Integer.parseInt(month) == 11)?"Noviembre":((Integer.parseInt(month) == 12)?"Diciembre":"" )))))))))));
			resp += " "+ano;
		}catch (Throwable t){
			ToolsCommons.writeLoge(Tools.class.getSimpleName(),t.getMessage(),ServerCommons.ALLOW_LOG);
		}
		return resp;
	}

	public static String formatPercentage(String str){
		str += "%";
		return str;
	}

	public static String compruebaFormatoFecha(String fecha){
		if(fecha.matches("\\d{4}-\\d{2}-\\d{2}")) {
			String [] fechaArray = fecha.split("-");
			fecha =fechaArray[2]+"/"+fechaArray[1]+'/'+fechaArray[0];
		}
		return fecha;
	}

	public static HashMap<Integer, EditText> getEditText_id(ViewGroup vg){
		HashMap<Integer, EditText> listEt = new HashMap<Integer, EditText>();

		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof EditText) {
				listEt.put(child.getId(), (EditText) child);
			} else if (child instanceof ViewGroup) {
				listEt.putAll(getEditText_id((ViewGroup) child));
			}
		}
		return listEt;
	}

	public static HashMap<Integer, LinearLayout> getlinearLayout(ViewGroup vg){
		HashMap<Integer, LinearLayout> listLn = new HashMap<Integer, LinearLayout>();

		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup) {
				if (child instanceof LinearLayout ){
					listLn.put(child.getId(), (LinearLayout) child);
					listLn.putAll(getlinearLayout((ViewGroup) child));
				}else{
					listLn.putAll(getlinearLayout((ViewGroup) child));
				}
			}
		}
		return listLn;
	}



	public static HashMap<Integer, TextView> getTextViews_id(ViewGroup vg){
		HashMap<Integer, TextView> listTv = new HashMap<Integer, TextView>();

		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof TextView) {
				listTv.put(child.getId(), (TextView) child);
			} else if (child instanceof ViewGroup) {
				listTv.putAll(getTextViews_id((ViewGroup) child));
			}
		}
		return listTv;
	}


	public static String formatAmountWithCurrency(String amount, String currency, boolean signo) {
		StringBuffer sb = new StringBuffer();

		String entero;
		String decimal;

		if(amount != null) {
			sb.append(currency);

			if(signo) {
				// Required to remove the negative sign that comes from the tlv
				if(amount.startsWith("-")) {
					amount = amount.substring(1);
				}

				sb.append('-');
			}
			int len = amount.length();

			switch(len) {
				case 0: // 0
					sb.append("0.00");
					break;

				case 1: // x
					sb.append("0.0");
					sb.append(amount);
					break;

				case 2: // xx
					sb.append("0.");
					sb.append(amount);
					break;

				default: // Any other value
					entero = amount.substring(0, len - 2);
					decimal = amount.substring(len - 2);

					sb.append(formatPositiveIntegerAmount(entero));
					sb.append('.');
					sb.append(decimal);
					break;
			}
		}
		return sb.toString();
	}

	public static void shareImage(AppCompatActivity activity, String title) {

		Tools.getScreenshotPath(activity);

	}

	public static void shareImageNew(Activity activity, View view, String packageName) {

		String fname = Environment.getExternalStorageDirectory().toString()+"/recibo_compartido"+getRandomUUID()+".jpg";

		try {
			int alto = 0;

			//Se valida si la altura de la primera vista es 0, quiere decir que no se esta visualizando el fragment por lo cual
			//Se utiliza la altura capturada al cargar la pantalla
			if(view.getHeight() == 0){
				alto = 1709;
			}else {
				alto = view.getHeight();
			}

			view.setWillNotCacheDrawing(true);
			view.setDrawingCacheEnabled(false);

			Bitmap bmOverlay = Bitmap.createBitmap(view.getWidth(), alto, Bitmap.Config.ARGB_8888);
			Bitmap headerImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.header_imagedos);

			Canvas cs = new Canvas(bmOverlay);

			view.draw(cs);

			Bitmap sharedImage = Bitmap.createBitmap(view.getWidth(), alto + headerImage.getHeight() + 50, Bitmap.Config.ARGB_8888);

			float w = headerImage.getWidth()/((float)2.5);


			Canvas canvas = new Canvas(sharedImage);
			float x = (canvas.getWidth() / 2) - w;
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(headerImage,x,0,null);
			canvas.drawBitmap(bmOverlay,0, headerImage.getHeight(), null);

			File file = new File(fname);
			FileOutputStream output = new FileOutputStream(file);
			sharedImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
		} catch (Throwable e) {
			Log.d("Tools", ""+e.getMessage());
			return;
		}

		getFileIntent(activity, packageName, fname);

	}

	public static void getFileIntent(Activity activity, String packageName, String fname) {
		File f = new File(fname);
		Intent whatsappIntent = new Intent();
		whatsappIntent.setAction(Intent.ACTION_SEND);
		whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.example.homefolder.example.provider", f.getAbsoluteFile()));
		whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		whatsappIntent.setType("image/*");
		whatsappIntent.setPackage(packageName);
		activity.startActivity(whatsappIntent);

	}

	public static void shareImageNewCNR(AppCompatActivity activity, View view, String packageName) {

		String fname = Environment.getExternalStorageDirectory().toString()+"/recibo_compartido"+getRandomUUID()+".jpg";

		try {
			int altto = 0;

			//Se valida si la altura de la primera vista es 0, quiere decir que no se esta visualizando el fragment por lo cual
			//Se utiliza la altura capturada al cargar la pantalla
			if(view.getHeight() == 0){
				altto = 1709;
			}else {
				altto = view.getHeight();
			}

			view.setWillNotCacheDrawing(true);
			view.setDrawingCacheEnabled(false);

			Bitmap bmOverlay = Bitmap.createBitmap(view.getWidth(), altto, Bitmap.Config.ARGB_8888);
			Bitmap headerImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.header_imagedos);

			Canvas cs = new Canvas(bmOverlay);

			view.draw(cs);

			Bitmap sharedImage = Bitmap.createBitmap(view.getWidth(), altto + headerImage.getHeight() + 50, Bitmap.Config.ARGB_8888);

			float w = headerImage.getWidth()/((float)2.5);


			Canvas canvas = new Canvas(sharedImage);
			float x = (canvas.getWidth() / 2) - w;
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(headerImage,x,0,null);
			canvas.drawBitmap(bmOverlay,0, headerImage.getHeight(), null);

			File file = new File(fname);
			FileOutputStream output = new FileOutputStream(file);
			sharedImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
		} catch (Throwable e) {
			Log.d("Tools", ""+e.getMessage());
			return;
		}

		getFileIntentCNR(activity, packageName, fname);

	}

	public static void getFileIntentCNR(AppCompatActivity activity, String packageName, String fname) {
		Uri imageUri = FileProvider.getUriForFile(
				activity,
				"com.example.homefolder.example.provider",
				new File(fname));


		Intent whatsappIntent = new Intent();
		whatsappIntent.setAction(Intent.ACTION_SEND);
		whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		whatsappIntent.setType("image/*");
		whatsappIntent.setPackage(packageName);
		activity.startActivity(whatsappIntent);

	}

	public static String viewToBitmapDimens(View view, int leght) {
		String fname = Environment.getExternalStorageDirectory().toString() + "/recibo_compartido.jpg";


		try {
			view.setLayoutParams(new LinearLayout.LayoutParams(view.getWidth(), view.getHeight() + leght));
			view.setBackgroundColor(Color.parseColor("#FFFFFF"));

			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() + leght, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(bitmap);
			view.draw(c);

			File file = new File(fname);
			FileOutputStream output = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
		} catch (Throwable e) {
			return "";
		}

		return fname;
	}

	public static String getScreenshotPathNew(AppCompatActivity activity){
		return Environment.getExternalStorageDirectory().toString() + "/recibo_compartido.jpg";
	}

	public static void getScreenshotPath(AppCompatActivity activity) {
		String path = Environment.getExternalStorageDirectory().toString() + "/recibo_compartido.jpg";

		try {
			View rootView = activity.getWindow().getDecorView().getRootView();
			rootView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);

			File file = new File(path);
			FileOutputStream output = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
		} catch (Throwable e) {
			Log.d("Tools", ""+e.getMessage());
		}

	}
	private void borrarImagenCompartida(String path) {
		try {
			File imagen = new File(path);
			if (imagen.exists()) {
				imagen.delete();
			}
		} catch (Exception e) {
			ToolsCommons.writeLoge(Tools.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);
		}
	}

	public static void guardarImagen(String pathImage,String nomImage,byte[] buff) {
		File img = new File(pathImage+nomImage);

		try {
			img.createNewFile();
			FileOutputStream fos = new FileOutputStream(img);
			fos.write(buff);
			fos.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap extraerImagen(String nomFileIma, String path){

		return BitmapFactory.decodeFile(path+nomFileIma);
	}


	public static void eliminarElementosCarpeta(String carpeta){

		File dirImages  = new File(carpeta);

		String[] list;
		if(dirImages.exists()) {
			if(dirImages.isDirectory()) {
				list=dirImages.list();
				for(int i=0; i<list.length; i++) {
					File myFile = new File(dirImages, list[i]);
					myFile.delete();
				}
			}
		} else {
			dirImages.mkdirs();
		}

	}

	public static String percentEncodeCveActivacion(String cveactivacion){
		String cveEncode = "";
		cveEncode = cveactivacion.replace("%","%25");
		cveEncode = cveEncode.replace("#","%23");
		cveEncode = cveEncode.replace("$","%24");
		cveEncode = cveEncode.replace("&","%26");
		cveEncode = cveEncode.replace("+","%2B");
		cveEncode = cveEncode.replace("/","%2F");
		cveEncode = cveEncode.replace(":","%3A");
		cveEncode = cveEncode.replace("?","%3F");
		cveEncode = cveEncode.replace(" ","%20");
		cveEncode = cveEncode.replace("-","%2D");
		cveEncode = cveEncode.replace(".","%2E");
		cveEncode = cveEncode.replace("_","%5F");

		return cveEncode;
	}

	public static String percentEncodeUUID(String cveactivacion){
		String cveEncode = "";
		cveEncode = cveactivacion.replace("%","");
		cveEncode = cveEncode.replace("#","");
		cveEncode = cveEncode.replace("$","");
		cveEncode = cveEncode.replace("&","");
		cveEncode = cveEncode.replace("+","");
		cveEncode = cveEncode.replace("/","");
		cveEncode = cveEncode.replace(":","");
		cveEncode = cveEncode.replace(";","");
		cveEncode = cveEncode.replace("?","");
		cveEncode = cveEncode.replace(" ","");
		cveEncode = cveEncode.replace("-","");
		cveEncode = cveEncode.replace(".","");
		cveEncode = cveEncode.replace("_","");
		cveEncode = cveEncode.replace("=","");

		return cveEncode;
	}

	public static String getRandomUUID(){
		if (ServerCommons.ALLOW_LOG) {
		Log.d("DDD", "SERIALIZADO: " + percentEncodeUUID(UUID.randomUUID().toString()).substring(0, 17));
		}
		return percentEncodeUUID(UUID.randomUUID().toString()).substring(0, 17);
	}

	public static boolean validaOTP(String otp)
	{
		boolean valida = false;

		if(otp!= null)
		{
			if(otp.contains("INVALID") || otp.contains("invalid") || otp.equals("") || otp.equals(" "))
			{
				valida= ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).getIsIvr().equals("true");
			}
			else
			{
				valida=  true;
			}
		}
		return valida;
	}

	public static String getStringAmount(String entero){
		StringBuffer sb = new StringBuffer();

		sb.append('$');
		sb.append(entero);
		return sb.toString();
	}

	public static String getMonth(String mes) {
		return (Integer.parseInt(mes) == 1)? "Enero":((Integer.parseInt(mes) == 2)?"Febrero":((Integer.parseInt(mes) == 3)?"Marzo":
				((Integer.parseInt(mes) == 4)?"Abril":((Integer.parseInt(mes) == 5)?"Mayo":((Integer.parseInt(mes) == 6)?"Junio":
						((Integer.parseInt(mes) == 7)?"Julio":((Integer.parseInt(mes) == 8)?"Agosto":((Integer.parseInt(mes) == 9)?"Septiembre":
								((Integer.parseInt(mes) == 10)?"Octubre":((Integer.parseInt(mes) == 11)?"Noviembre":((Integer.parseInt(mes) == 12)?"Diciembre":"" )))))))))));
	}

	public static String formatDateBCom(String date) {
		StringBuffer buf = new StringBuffer();

		if(date != null) {
			if(date.length() == 9) {
				buf.append(date.substring(0, 2));
				buf.append('/');
				buf.append(date.substring(2, 5));
				buf.append('/');
				buf.append(date.substring(5));
			} else {
				buf.append(date);
			}
		}

		return buf.toString();
	}

	public static boolean appInstalled(String mensage, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(mensage, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}

}
