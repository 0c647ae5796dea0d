/*
 * Builds short device-identification strings from android.os.Build, the app version and today's
 * date. getNonCommercialModel trims the model name. getExtendedBrand joins fixed-width pieces: the
 * OS letter, four characters of the OS version, five characters of the app version, a two-digit
 * day, a two-digit month and a one-letter app initial.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.os.Build;

import java.util.Calendar;
import java.util.Locale;

public class ProfilingUtils {
    public static final String CELLPHONE_BRAND = "cellphoneBrand";
    public static final String CELLPHONE_MODEL = "cellphoneModel";

    private static final String OS = "A";


    /**
     * Get the model from the phone with no commercial brand
     *
     * @return the cut model
     */
    public static String getNonCommercialModel() {
        final String model = Build.MODEL;
        String cutModel = model;

        // Models longer than 14 characters are cut to their first 15, so the result is at most 15
        // characters; a 20-character model yields its first 15.
        if (model.length() > 14) {
            cutModel = model.substring(0, 15);
        }

        return cutModel;
    }

    public static String getExtendedBrand(final Context context) {
        final Calendar calendar = Calendar.getInstance();
        final StringBuilder builder = new StringBuilder();
        final String osVersion = Build.VERSION.RELEASE;

        //Operating System type
        builder.append(OS);

        //Operating System version
        String version = ProfilingUtils.getFilledString(osVersion).replace(".", "");
        // Five underscores are appended before the dots are removed, so there are always at least
        // four characters: "9" becomes "9___" and "12.1" becomes "121_".
        version = version.substring(0, 4);
        builder.append(version);

        //VM Version
        String appVersion = ProfilingUtils.getFilledString(evtabex.api.common.commons.Constants.Version(context)).replace(".", "");
        // Keeps characters 4 to 8 of the padded, dot-free app version; for example "10.20.30"
        // becomes "102030_____" and then "30___". The version needs at least four characters
        // without its dots, because the padding adds only five and the end index is 9.
        appVersion = appVersion.substring(4, 9);
        builder.append(appVersion);

        //day
        builder.append(ProfilingUtils.getDate(calendar.get(Calendar.DATE)));
        //month
        builder.append(ProfilingUtils.getDate(calendar.get(Calendar.MONTH) + 1));

        //app name
        builder.append(ProfilingUtils.getAppInitial(Constants.BMOVIL));

        return builder.toString();
    }

    private static String getDate(final int date) {
        // Pads to two digits: 7 becomes "07", while 12 stays "12".
        return date < 10 ? String.format(Locale.US, "0%d", date) : String.format(Locale.US, "%d", date);
    }

    private static String getFilledString(final String value) {
        return value + "_____";
    }

    /**
     * The name is lower-cased and tested against the substrings in order, and the first match
     * decides the letter. With no match, the first character is upper-cased, so the name must not
     * be empty.
     */
    private static String getAppInitial(final String name) {
        if (name.toLowerCase().contains("tdce")) {
            return "T";
        } else if (name.toLowerCase().contains("pagos")) {
            return "M";
        } else if (name.toLowerCase().contains("linea")) {
            return "L";
        } else if (name.toLowerCase().contains("plan")) {
            return "P";
        } else if (name.toLowerCase().contains("nomina")) {
            return "N";
        } else if (name.toLowerCase().contains("send")) {
            return "S";
        } else if (name.toLowerCase().contains("bbvawalletandroidmx")) {
            return "W";

        }

        return name.substring(0, 1).toUpperCase();
    }
}
