package com.rensatec.pagosbancomer.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.io.ConnectionManager;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;

import java.util.HashMap;

import evtabex.api.common.timer.TimerController;

/**
 * The payments app's Application: holds the app-wide context, the screen that shows and the
 * state the screens share.
 */
public class MultiPaymentsApp extends Application {

    public static Context appContext;

    private static MultiPaymentsApp instance;

    /** True while one of the app's activities is in the foreground. */
    private static boolean activityVisible;

    /** Set while the app moves from one of its screens to another, so that the pause is not a leave. */
    private static boolean activityChange;

    private static boolean isBillDetail;

    private Activity activity;
    private Context viewContext;
    private String cookieId;
    private boolean payService;
    private boolean isFromStore;
    private User user;
    private ConnectionManager connectionManager;
    private MainActivity mainActivity;
    private ServiceDetailActivity serviceDetailActivity;

    /** The analytics trackers the app reports to. */
    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        instance = this;
        // When the session times out, the shown screen closes and the login opens.
        TimerController.getInstance().setSessionCloser(() -> {
            Activity shown = getActivity();
            Intent login = new Intent(appContext, LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            if (shown != null) {
                shown.finish();
            }
        });
    }

    public static MultiPaymentsApp getInstance() {
        return instance;
    }

    public static void activityResumed() {
        activityVisible = true;
        activityChange = false;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void setActivityChange(boolean change) {
        activityChange = change;
    }

    public static void setValueIsBillDetail(boolean value) {
        isBillDetail = value;
    }

    public static boolean isIsBillDetail() {
        return isBillDetail;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getViewContext() {
        return viewContext;
    }

    public void setViewContext(Context viewContext) {
        this.viewContext = viewContext;
    }

    public String getCookieId() {
        return cookieId;
    }

    public void setCookieId(String cookieId) {
        this.cookieId = cookieId;
    }

    public boolean isPayService() {
        return payService;
    }

    public void setPayService(boolean payService) {
        this.payService = payService;
    }

    public boolean idFromStore() {
        return isFromStore;
    }

    public void setIsFromStore(boolean isFromStore) {
        this.isFromStore = isFromStore;
    }

    public User getAppUser() {
        return user;
    }

    public void setAppUser(User user) {
        this.user = user;
    }

    /** Made on first use, so it reads the base URL settings as they are then. */
    public synchronized ConnectionManager getConnectionManager() {
        if (connectionManager == null) {
            connectionManager = new ConnectionManager();
        }
        return connectionManager;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public ServiceDetailActivity getServiceDetailActivity() {
        return serviceDetailActivity;
    }

    public void setServiceDetailActivity(ServiceDetailActivity serviceDetailActivity) {
        this.serviceDetailActivity = serviceDetailActivity;
    }

    /** One tracker a name, made on first use from the app's tracking id. */
    public synchronized Tracker getTracker(TrackerName name) {
        Tracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
            trackers.put(name, tracker);
        }
        return tracker;
    }
}
