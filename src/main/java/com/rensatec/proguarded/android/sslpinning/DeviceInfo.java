/*
 * Gathers identifiers and descriptive data for the device and this app installation. It persists
 * the device-ID type, an installation UUID and an installation timestamp in the "PREFSUIDS" shared
 * preferences so later runs reuse them. With regenerate false, stored values are read and only
 * missing ones are created; with true, all three are recreated and overwritten. App name, OS,
 * package and version are read fresh on every construction, falling back to "unknown" when the
 * package manager cannot find the package. The device name is loaded last unless the device-ID
 * step already set it.
 */
package com.rensatec.proguarded.android.sslpinning;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;

import java.util.UUID;
import java.util.logging.Logger;

/**
 * Collects information about the running code installation.
 *
 */
public class DeviceInfo {
    private static final Logger logger = Logger.getLogger(DeviceInfo.class.getName()); //NON-NLS
    public String deviceUid;
    public String deviceName;
    public String installationUid;
    public String installationDate;
    public String osName;
    public String osVersion;
    public String appName;
    public String appVersion;
    public String packageName;
    Context context;
    SharedPreferences prefs;
    /**
     * Is set true only when the stored ID type is 2 or 3. The regenerate path leaves it false.
     */
    boolean phoneIdentityRequired;

    /**
     * Builds a instance of <code>DeviceInfo</code>.
     * <p/>
     * If <i>regenerate</i> is true, data like <i>installation_uid</i> and <i>installation_date</i>
     * is resetted.
     *
     * @param applicationContext Application's context.
     * @param regenerate         True if data should be resetted.
     * @throws InitializationException If no device unique ID can be obtained.
     */
    public DeviceInfo(Context applicationContext, boolean regenerate) throws InitializationException {
        String uid = null;
        String date = null;

        this.context = applicationContext;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("PREFSUIDS", 0);

        if (!regenerate) {
            logger.fine("Loading stored device installation data."); //NON-NLS
            phoneIdentityRequired = false;
            // -1 means nothing is stored yet, which falls to the default branch; that branch
            // resolves a new ID and stores its type.
            int type = prefs.getInt("deviceuidtype", -1); //NON-NLS
            switch (type) {
                // Types 2 and 3 set the flag and then resolve again, which overwrites the stored
                // type with 4 or 0.
                case 2:
                case 3:
                    phoneIdentityRequired = true;
                    uid = resolveDeviceUid();
                    break;
                // Stored type 0 reads ANDROID_ID directly without rewriting prefs. A null or blank
                // value fails with 103 instead of trying the other source.
                case 0:
                    uid = readAndroidId();
                    if (uid == null || uid.trim().isEmpty()) {
                        throw new InitializationException(103, "Cannot retrieve androidId.");
                    }
                    break;
                default:
                    uid = resolveDeviceUid();
            }
            deviceUid = uid;
            // uid is reused here to hold the installation UUID.
            uid = prefs.getString("installationuid", null);
            if (uid == null) {
                uid = generateInstallationUid();
            }
            installationUid = uid;

            date = prefs.getString("installationdate", null);
            if (date == null) {
                date = createInstallationDate();
            }
            installationDate = date;
        } else {
            logger.fine("Resetting device installation data."); //NON-NLS
            // Each helper writes its new value to prefs, replacing what was stored.
            deviceUid = resolveDeviceUid();
            installationUid = generateInstallationUid();
            date = createInstallationDate();
            installationDate = date;
        }


        logger.fine("Loading device information. READ_PHONE_STATE permission required."); //NON-NLS
        PackageManager packageManager = context.getPackageManager();
        try {
            this.appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
            if (this.appName == null) {
                this.appName = "unknown"; //NON-NLS
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.warning("Unable to get application name."); //NON-NLS
            this.appName = "unknown"; //NON-NLS
        }

        this.osVersion = Build.VERSION.RELEASE;
        this.osName = "android"; //NON-NLS

        try {
            this.packageName = context.getPackageName();
            this.appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            this.packageName = "unknown";    //NON-NLS
            this.appVersion = "unknown";    //NON-NLS
        }

        if (this.deviceName == null) {
            // The QNX path in resolveDeviceUid may already have filled deviceName, in which case
            // this is skipped.
            loadDeviceName();
        }
    }

    private String generateInstallationUid() {
        String uid = UUID.randomUUID().toString();
        SharedPreferences.Editor e = prefs.edit();
        e.putString("installationuid", uid);
        // commit writes synchronously, so the value is stored before the UUID is returned.
        e.commit();
        return uid;
    }


    /**
     * Upper-cases only the first character, e.g. "pixel 7" becomes "Pixel 7". Null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if ((s == null) || (s.length() == 0)) {
            return ""; //NON-NLS
        }
        char first = s.charAt(0);

        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    private String createInstallationDate() {
        // Milliseconds since the epoch, stored as a decimal string.
        String date = Long.toString(System.currentTimeMillis());
        SharedPreferences.Editor e = prefs.edit();
        e.putString("installationdate", date);
        e.commit();

        return date;
    }

    /**
     * Chooses the device name as the ID (type 4) when os.name contains "qnx", otherwise ANDROID_ID
     * (type 0). It stores that type and throws 103 when the chosen source is null or blank.
     */
    private String resolveDeviceUid() throws InitializationException {
        int type = -1;

        String uid = null;

        if (isQnx()) {
            loadDeviceName();
            if (deviceName != null && deviceName.trim().length() > 0) {
                uid = deviceName;
                type = 4;
            }
        } else {
            uid = readAndroidId();
            if (uid != null && uid.trim().length() > 0) {
                type = 0; // ANDROID
            }

        }

        // type stays -1 for a blank source, so this also rejects whitespace-only IDs.
        if (type == -1 || uid == null) {
            throw new InitializationException(103, "No device unique ID could be chosen.");
        }

        // Store the type.
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("deviceuidtype", type);
        e.commit();

        logger.fine("UID [type: " + type + "] established");

        return uid;
    }

    private String readAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static boolean isQnx() {
        // The match is case-sensitive, so "QNX" would not match.
        return System.getProperty("os.name").contains("qnx");
    }

    private void loadDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // "unknown" is used only when both values are empty. For example, manufacturer "samsung"
        // with model "SM-G" gives "Samsung SM-G", while "Google" with "Google Pixel" gives "Google
        // Pixel".
        if (((manufacturer == null) || (manufacturer.length() == 0)) && ((model == null) || (model
                .length() == 0))) {
            deviceName = "unknown"; //NON-NLS
        } else {
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
        }
    }
}
