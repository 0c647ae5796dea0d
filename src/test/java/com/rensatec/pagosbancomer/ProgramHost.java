package com.rensatec.pagosbancomer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bankserver.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program in its host, Robolectric: the manifest's application, then its launcher
 * activity, then each activity that the shown one starts, printing what shows.
 */
public final class ProgramHost {

    private final PrintStream out;
    private final List<String> shown = new ArrayList<>();
    private java.util.function.Consumer<com.google.gson.JsonObject> bankState = state -> { };

    /** Changes the bank server's state (its seed) before the program starts. */
    public ProgramHost withBankState(java.util.function.Consumer<com.google.gson.JsonObject> change) {
        bankState = change;
        return this;
    }

    public ProgramHost(PrintStream out) {
        this.out = out;
    }

    /** The names of the activities shown so far, in order. */
    public List<String> shown() {
        return shown;
    }

    /**
     * Starts the stand-in bank server (with its TLS end, since the app's connections are HTTPS)
     * and points the app's base URL settings at it: the default preferences that override the
     * BASE_* string resources.
     */
    public static BankServer startBankServer(Application app) {
        BankServer server = BankServer.start();
        int port = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
        String base = TlsFront.start(port).baseUrl() + "/pagos";
        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String stage : new String[]{"PRODUCTION", "DEVELOPMENT"}) {
            settings.putString("BASE_URL_WADL_" + stage, base)
                    .putString("BASE_URL_MULTIPAGOS_ASO_" + stage, base + "/aso")
                    .putString("BASE_URL_EXTERNAL_" + stage, base + "/external")
                    .putString("URL_ONOFF_FEATURES_" + stage, base + "/features/" + (stage.equals("PRODUCTION") ? "prod" : "dev") + "/onoff_features.json");
        }
        settings.putString("BASE_OPI", base + "/opi").commit();
        // The bank modules' communication settings (assets/appCommConfg.properties).
        welvovia.aplicaciones.commservice.commons.CommContext.setContext(app);
        welvovia.aplicaciones.commservice.commons.CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // The campaign services after the login (CPConstants.URL_SPRING_*).
        com.rensatec.campaings.common.CPConstants.URL_SPRING_PROD = server.baseUrl() + "/campaign/";
        com.rensatec.campaings.common.CPConstants.URL_SPRING_TEST = server.baseUrl() + "/campaign/";
        return server;
    }

    /**
     * The app's singletons that keep the first context they saw: Robolectric runs the tests of a
     * class in one process, so each start forgets the previous test's, as a new process would.
     */
    private static void forgetPreviousRun() {
        try {
            String pagos = "com.rensatec.pagosbancomer.";
            for (String[] held : new String[][]{
                    {pagos + "persistence.PaymentServicesSharedPreferences", "theInstance"},
                    {pagos + "dataProvider.DataHandler", "presenter", "user", "historicBills", "servicesList",
                            "accountsList", "companiesListTop11", "billsList", "myServicesList", "myCompaniesList"},
                    {pagos + "presenter.LoginPresenter", "activity"},
                    {pagos + "presenter.MyServicesPresenter", "activity"},
                    {pagos + "presenter.PayServicePresenter", "activity"},
                    {pagos + "presenter.BillPresenter", "activity"},
                    // the bank modules' keychain, settings, data file and session
                    {"welvovia.aplicaciones.keystore.KeyStoreWrapper", "INSTANCE"},
                    {"dorvara.classes.common.PropertiesManager", "manager"},
                    {"dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager", "manager"},
                    {"dorvara.aplicaciones.bmovil.classes.common.Session", "theInstance"},
                    // the soft token's pending activation file, kept in the first context's folder
                    {"welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager", "manager"}}) {
                for (int i = 1; i < held.length; i++) {
                    java.lang.reflect.Field field = Class.forName(held[0]).getDeclaredField(held[i]);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
            // the bank modules' alert gate, closed while an alert shows: open, as in a new process
            java.lang.reflect.Field gate = Class.forName("dorvara.aplicaciones.bmovil.classes.controls.MessageDialog").getDeclaredField("habilitado");
            gate.setAccessible(true);
            gate.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the program and follows up to {@code maxScreens} screen changes. */
    public Activity start(int maxScreens) {
        forgetPreviousRun();
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = startBankServer(app);
        bankState.accept(server.state());
        out.println("bank server: " + server.baseUrl());
        // As on a device, starting a screen the manifest doesn't declare fails; the device's own
        // dialer, phone, browser and chooser answer those intents.
        shadowOf(app).checkActivities(true);
        deviceApp(app, "Dialer", Intent.ACTION_DIAL, "tel", null);
        deviceApp(app, "Phone", Intent.ACTION_CALL, "tel", null);
        deviceApp(app, "Browser", Intent.ACTION_VIEW, "https", null);
        deviceApp(app, "Chooser", Intent.ACTION_CHOOSER, null, null);
        // The user allows what the app asks for on its first screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A device has its own id, which Robolectric's settings leave empty.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f1c2a9b7e5d4c60");
        out.println("application: " + app.getClass().getName());
        String launcher = launcherName(app);
        out.println("launcher: " + launcher);
        Class<? extends Activity> type;
        try {
            type = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("the launcher activity is not in the build yet: the program starts no further");
            return null;
        }
        Activity activity = show(Robolectric.buildActivity(type));
        for (int i = 1; i < maxScreens; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                out.println("starts " + next.getComponent().getClassName() + ", which is not in the build yet");
                break;
            }
            activity = show(Robolectric.buildActivity(type, next));
        }
        return activity;
    }

    /** The user with that phone in a section ("bmovil", "pagos") of the bank's state. */
    public static com.google.gson.JsonObject bankUser(com.google.gson.JsonObject state, String section, String phone) {
        for (com.google.gson.JsonElement user : state.getAsJsonObject(section).getAsJsonArray("users")) {
            if (phone.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /** An app of the device (not this program's) that answers {@code action} on that scheme or type. */
    public static void deviceApp(Application app, String name, String action, String scheme, String type) {
        android.content.ComponentName component = new android.content.ComponentName("android", "android.device." + name);
        android.content.IntentFilter filter = type == null
                ? new android.content.IntentFilter(action) : android.content.IntentFilter.create(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * From the program's start, signs in the MP user through the login screen (number, then
     * password) and shows the screen the login opens.
     */
    public Activity signInMp(String phone, String password) {
        Activity login = start(2);
        type(login, com.rensatec.pagosbancomer.R.id.edt_registration_view_user_cel_phone, phone);
        tap(login, com.rensatec.pagosbancomer.R.id.btnLogin);
        type(login, com.rensatec.pagosbancomer.R.id.edtPass, password);
        tap(login, com.rensatec.pagosbancomer.R.id.btnLogin);
        return next(login);
    }

    /**
     * The MP user who signed in on this device before (number kept, tutorial seen) signs in with
     * the password from the program's start, and MainActivity shows.
     */
    public Activity signInMpReturning(String phone, String password) {
        forgetPreviousRun();
        com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences kept =
                com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences.getInstance();
        kept.setBooleanData("userMultiPagos", true);
        kept.setStringData("celphone", phone);
        kept.setBooleanData("firstTime", true);
        Activity login = start(2);
        type(login, com.rensatec.pagosbancomer.R.id.edtPass, password);
        tap(login, com.rensatec.pagosbancomer.R.id.btnLogin);
        return next(login);
    }

    /** Shows the activity that {@code from} started last (after letting its answers arrive). */
    public Activity next(Activity from) {
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen follows " + from.getClass().getName());
        }
        try {
            return show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shows the screen that {@code from} started for a result, types {@code typed} into its fields
     * in order and taps its last button; as it finishes, its answer goes back to {@code from}, as
     * the system returns it. Returns that screen.
     */
    public Activity answer(Activity from, String... typed) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity screen;
        try {
            screen = show(Robolectric.buildActivity(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        List<View> views = new ArrayList<>();
        collectViews(screen.getWindow().getDecorView(), views);
        int field = 0;
        View button = null;
        for (View view : views) {
            if (view instanceof android.widget.EditText && field < typed.length) {
                ((TextView) view).setText(typed[field++]);
            } else if (view instanceof android.widget.Button) {
                button = view;
            }
        }
        button.performClick();
        settle();
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        return screen;
    }

    private static void collectViews(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The texts of the dialog shown last (an alert, a message), or an empty list. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        // Robolectric's activity reports the focus the test gives it.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Taps the view and lets the requests it sends be answered. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Lets the main looper run, with the requests' answers (which come on other threads) and the
     * screens' short delays, until nothing has been pending for a while.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 20; i++) {
            java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            // The screens' own short delays (up to a few seconds) count as work still to come.
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean soon = next > 0 && next - android.os.SystemClock.uptimeMillis() <= 3000;
            boolean busy = !main.isIdle() || soon || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
            main.idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private Activity show(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        // Lets the screen's own short delays (a splash, an animation) pass, as a user would wait.
        ShadowLooper.idleMainLooper();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // and the answers to what the screen asks for as it opens.
        settle();
        shown.add(activity.getClass().getName());
        out.println("shows: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.println("  text: " + text);
        }
        return activity;
    }

    private static String launcherName(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    /** The visible texts under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
