/*
 * Drives the service-migration dialog: it fills the view from the selected company, checks the
 * reference, alias, date, periodicity and token the user enters, gets a one-time code based on the
 * user's security instrument, and re-registers the service under the fixed agreement "001277332"
 * before deleting the old one. showSecurityCode must run before validateToken or
 * showAlertTokenMovil, because it sets opcionToken; setDataMP, setDataCIE and setData all call it.
 * The one-time code sits in the static codeOtp, which addService sends. Each server request first
 * registers this presenter through DataHandler.setPresenter. The reply arrives in a processData
 * callback, and those callbacks chain the add, the delete and the closing alert.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.notifications.ToolsReminder;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.fragments.MyServicesFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceMigrationDialogFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceMigrationView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;

/**
 * Serves two roles: DataHandler's callback for server replies, and the GetOtp target that
 * GetOtpBmovil receives when a code is requested remotely.
 */
public class ServiceMigrationPresenter implements DataHandlerCallback, GetOtp {
    /**
     * Shared by all instances and refreshed by getActivity(). deleteServiceEvtabex reads it
     * directly, so it relies on getActivity() having run earlier in the flow.
     */
    private static Activity activity;
    private ServiceMigrationView view;
    private Company company, newCompany;
    private String referenceType = "";
    private Service service;
    /**
     * The reference bounds stay 0 until setDataMP or setDataCIE loads them. opcionToken is written
     * only by showSecurityCode, which sets 1, 2 or 3 for an EVTABEX user with an ADVANCED profile.
     */
    private int maxReference = 0, minReference = 0, opcionToken;
    /**
     * Countdown dialog created by showTimer; setOtpCodigo dismisses it when a code arrives.
     */
    private Dialog dialog;

    /**
     * Static, so it is shared by every instance and outlives the presenter. validateToken writes
     * typed codes, setOtpCodigo writes generated ones, and addService sends whichever is current.
     */
    private static String codeOtp = "";
    /**
     * Periodicity of the last add attempt, read by addReminders and by the retry in setOtpCodigo.
     */
    private String periodPay;

    private Field privateField = null;
    /**
     * Set by showSecurityCode when the code is requested from GetOtpBmovil. setOtpCodigo only asks
     * for a code again for an empty result while this is non-null.
     */
    private GetOtpBmovil otpBmovil = null;

    private User user, userInSession;
    /**
     * Set when the server rejects ADD_NEW_SERVICE_EVTABEX. It makes the next soft-token
     * addNewServiceCIE show the timer, and makes setOtpCodigo retry the add instead of showing the
     * code.
     */
    private boolean isError = false;

    /**
     * Injected through setGuiTools; showTimer dereferences it, so it must be set before a timer
     * can be shown.
     */
    private GuiTools guiTools;

    private PaymentServicesSharedPreferences sharedPreferences;
    private String notificationDate;
    private String expirationDate;
    /**
     * Reminder choices written through the setters and copied into each LocalNotification by
     * saveDataNotifications and addReminders.
     */
    private boolean threeDays = false;
    private boolean oneDay = false;
    private boolean onDay = false;
    public static Boolean flagDelete=false;
    /**
     * Hosting dialog; closed after a successful multipagos add and before the detail screen opens.
     */
    private ServiceMigrationDialogFragment newServiceDialogFragment;

    /**
     * Reads the current user once; showSecurityCode reloads it only if it is still null. company
     * and service are held by reference, so the later setters change the caller's objects.
     */
    public ServiceMigrationPresenter(ServiceMigrationView view, Company company, Service service, ServiceMigrationDialogFragment newServiceDialogFragment) {
        this.view = view;
        this.newServiceDialogFragment = newServiceDialogFragment;
        this.company = company;
        this.service = service;
        user = DataHandler.getUser();
        sharedPreferences = PaymentServicesSharedPreferences.getInstance();
    }

    public User getUser() {
        return user;
    }

    public Company getCompany() {
        return company;
    }

    public void setThreeDays(boolean threeDays) {
        this.threeDays = threeDays;
    }

    public void setOneDay(boolean oneDay) {
        this.oneDay = oneDay;
    }

    public void setOnDay(boolean onDay) {
        this.onDay = onDay;
    }

    public boolean isThreeDays() {
        return threeDays;
    }

    public boolean isOneDay() {
        return oneDay;
    }

    public boolean isOnDay() {
        return onDay;
    }

    /**
     * Refreshed from MultiPaymentsApp on every call; the previous activity is kept only when none
     * is returned.
     */
    private static Activity getActivity() {
        Activity current = MultiPaymentsApp.getInstance().getActivity();
        if (current != null)
            activity = current;

        return activity;
    }

    /**
     * Any type other than "CIE" or "MP" leaves the view and the reference bounds untouched.
     */
    public void setDataAccordingToTheTypeOfCompany() {
        if (company.getType().equals("CIE"))
            setDataCIE();
        else if (company.getType().equals("MP"))
            setDataMP();
    }

    public void setDataMP() {
        maxReference = company.getMaxReferenceLength();
        minReference = company.getMinReferenceLength();
        referenceType = company.getReferenceIndicator();
        // MP companies are given reader type "04" before the view is filled.
        company.setReaderType("04");
        view.setDataMP(company.getShortName(), maxReference, referenceType);
        // Choosing the token mode last makes opcionToken ready before any token validation.
        showSecurityCode();
    }

    public void setDataCIE() {
        maxReference = company.getMaxReferenceLength();
        minReference = company.getMinReferenceLength();
        // Missing values default to reference type "A" and notification type "M".
        // validateReferenceType treats every type other than "N" the way it treats "A".
        referenceType = company.getReferenceIndicator() == null ? "A" : company.getReferenceIndicator();
        String notificationType = company.getExpirationNotificationType() == null ? "M" : company.getExpirationNotificationType();
        int imagCompany = Tools.getImagCompanyColor(company.getAgreementId());
        view.setDataCIE(imagCompany, company.getShortName(), maxReference, company.getReaderType(), referenceType, notificationType);
        showSecurityCode();
    }

    /**
     * Returns the periodicity text only when this.company's agreement id is in the top-11 list,
     * else "". The loop variable shadows the field, so each listed company is compared with
     * this.company, but the periodicity is always read from this.company.
     */
    public String getPeriod() {
        String period = "";
        ArrayList<Company> companies = DataHandler.getCompaniesListTop11();
        for (Company company : companies)
            if (company.getAgreementId().equals(this.company.getAgreementId())) {
                period = Tools.getPeriodicity(this.company.getPeriodicity());
                break;
            }

        return period;
    }

    /**
     * True only for agreement id "000681997", the same literal that validateReferenceCFE checks.
     */
    public boolean isCFE() {
        return company.getAgreementId().equals("000681997") ? true : false;
    }

    /**
     * For that agreement a reference needs 20 or more characters; 19 characters alert and fail.
     * For any other agreement it returns false without an alert, so a false result here does not
     * mean the user was warned.
     */
    public boolean validateReferenceCFE(String reference) {
        view.setConfigPaymentServicesApp();
        if (company.getAgreementId().equals("000681997")) {
            if (reference.length() >= 20) {
                return true;
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
                return false;
            }
        }
        return false;
    }

    /**
     * Checks only a lower bound: any length at or above maxReference passes. With maxReference 12,
     * references of 12 or 15 characters pass and one of 11 alerts.
     */
    public boolean validateReferenceLength(String reference) {
        view.setConfigPaymentServicesApp();
        if (reference.length() >= maxReference) {
            return true;
        } else {
            Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
            return false;
        }
    }

    /**
     * An empty reference alerts and fails first. For MP companies any non-empty reference passes.
     * Other companies must pass validateReferenceType and then the min/max bounds, and each
     * failure shows its own alert.
     */
    public boolean validateReference(String reference) {
        view.setConfigPaymentServicesApp();
        if (!reference.isEmpty()) {
            if (!company.getType().equals("MP")) {
                if (validateReferenceType(reference)) {
                    return validateMaxAndMinReference(reference);
                } else {
                    Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference_error));
                    return false;
                }
            } else {
                return true;
            }
        } else {
            Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference));
            return false;
        }
    }

    /**
     * Accepts exactly 10 characters. Nine or eleven show the max-length alert, and empty input
     * shows the reference alert. The characters are not checked to be digits.
     */
    public boolean validateReferencePhone(String reference) {
        view.setConfigPaymentServicesApp();
        if (!reference.isEmpty()) {
            if (reference.length() == 10) {
                return true;
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.migration_information_alert_reference_max));
                return false;
            }
        } else {
            Tools.alertWarning(getActivity().getResources().getString(R.string.migration_information_alert_reference));
            return false;
        }
    }

    /**
     * addService sends this same agreement literal and takes its phone from
     * ServiceMigrationDialogFragment.numberPhone, not from the stored new reference.
     */
    public void setDataService(String reference) {
        service.setNewReference(reference);
        service.setNewAgreement("001277332");
        service.setCompanyId(company.getCompanyId());


    }

    /**
     * The indicator is shown here and then again by addService with the same texts when the
     * network is available.
     */
    public void startMigration() {
        Tools.showActivityIndicator(
                getActivity().getString(R.string.alert_operation),
                getActivity().getString(R.string.service_migration_alert));
        addService();
    }

    /**
     * With "N" only digits pass. Otherwise ñ and Ñ are rejected first, then only ASCII letters and
     * digits pass; "AB12" passes for "A" but fails for "N". Both patterns use *, so an empty
     * string passes, which is why validateReference rejects empty input first.
     */
    public boolean validateReferenceType(String reference) {
        view.setConfigPaymentServicesApp();
        if (referenceType.equals("N")) {
            return reference.matches("[0-9]*");
        } else {
            if (!reference.matches("[^ñÑ]*"))
                return false;
            else
                return reference.matches("[A-Za-z0-9]*");
        }
    }

    /**
     * Both bounds are inclusive. With min 5 and max 10, "1234" shows the min alert with 5, and an
     * 11-character reference shows the max alert with 10.
     */
    public boolean validateMaxAndMinReference(String reference) {
        view.setConfigPaymentServicesApp();
        if (reference.length() <= maxReference) {
            if (reference.length() >= minReference)
                return true;
            else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference_min, minReference));
                return false;
            }
        } else {
            Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference_max, maxReference));
            return false;
        }
    }

    /**
     * Shows the mobile-token alert only when showSecurityCode chose option 2; the return value
     * tells the caller whether it did.
     */
    public boolean showAlertTokenMovil() {
        view.setConfigPaymentServicesApp();
        if (opcionToken == 2) {
            view.alertValidateTokenMovil();
            return true;
        } else
            return false;
    }

    /**
     * Only option 3, a typed code, needs a token of exactly 8 characters, which is stored in
     * codeOtp for addService. Other options return true without touching codeOtp, since their code
     * comes through setOtpCodigo.
     */
    public boolean validateToken(String token) {
        view.setConfigPaymentServicesApp();
        if (opcionToken == 3)
            if (!token.isEmpty()) {
                if (token.length() == 8) {
                    codeOtp = token;
                    return true;
                } else {
                    Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_code_digits));
                    return false;
                }
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_code_hint));
                return false;
            }
        else
            return true;
    }

    /**
     * Checks alias, reference, date and periodicity in that order and stops at the first failure.
     * period and time are compared with literal placeholder texts, so those must match the view's
     * hints exactly. validateReference shows its own alert, so its branch adds none.
     */
    public boolean validateData(String reference, String alias, String period, String time) {
        view.setConfigPaymentServicesApp();
        if (!alias.isEmpty()) {
            if (validateReference(reference)) {
                if (!period.equals("dd/MM/aaaa")) {
                    if (!time.equals("Selecciona la periodicidad de tu servicio"))
                        if (!time.isEmpty())
                            if (time != null)
                                return true;
                            else {
                                Tools.alertWarning(getActivity().getString(R.string.add_service_information_period_day));
                                return false;
                            }
                        else {
                            Tools.alertWarning(getActivity().getString(R.string.add_service_information_period_day));
                            return false;
                        }
                    else {
                        Tools.alertWarning(getActivity().getString(R.string.add_service_information_period_day));
                        return false;
                    }
                } else {
                    Tools.alertWarning(getActivity().getString(R.string.add_service_information_number_day));
                    return false;
                }
            } else
                return false;
        } else {
            Tools.alertWarning(getActivity().getString(R.string.add_service_information_alert_alias));
            return false;
        }
    }

    /**
     * An alias needs 6 or more characters.
     */
    public boolean validateAlias(String alias) {
        view.setConfigPaymentServicesApp();
        if (alias.length() >= 6) {
            return true;
        } else {
            Tools.alertWarning(getActivity().getString(R.string.add_service_information_alert_alias_length));
            return false;
        }
    }

    /**
     * Sets opcionToken for the view: 3 for TOKEN_T6_OCRA (the user types an 8-character code), 1
     * for software tokens (the code is fetched automatically), 2 for the remaining branch.
     * Non-EVTABEX users get 0. A EVTABEX user with a null instrument or profile, or a
     * non-ADVANCED profile, gets no view call at all.
     */
    public void showSecurityCode() {
        view.setConfigPaymentServicesApp();
        String type = "";
        // Reload the user if the constructor found none.
        if (user == null)
            user = DataHandler.getUser();

        if (user.getUserType().equals("EVTABEX")) {
            String instrument = user.getSecurityInstrument();
            String profile = user.getProfile();
            if (instrument != null && profile != null) {
                if (profile.equals("ADVANCED")) {
                    if (instrument.equals("TOKEN_T6_OCRA")) {
                        opcionToken = 3;
                        view.showSecurityCode(opcionToken, type);
                    } else if (instrument.equals("SOFTWARE_TOKEN") || instrument.equals("S2") || instrument.equals("TOKEN_T7")) {

                        opcionToken = 1;
                        // Clearing otpBmovil keeps an empty code from the local path from
                        // restarting this method through setOtpCodigo.
                        privateField = null;
                        otpBmovil = null;

                        try {
                            // When Connect reports a local soft token, its code goes straight to
                            // setOtpCodigo. Otherwise GetOtpBmovil is built with this presenter as
                            // its GetOtp target and asked to generate the code.
                            if (Connect.isHereSofttoken()) {
                                String codeOtp = Connect.obtenerOTPLocal();
                                setOtpCodigo(codeOtp);
                            } else {

                                otpBmovil = new GetOtpBmovil(this,MultiPaymentsApp.getInstance().getMainActivity());
                                otpBmovil.generateOtpCodigo();
                            }
                        } catch (Exception ex) {
                            Log.v("showsecurityCode", "Ocurrio un error");
                        }
                    }else if (profile.equals("ADVANCED") && (!instrument.equals("SOFTWARE_TOKEN") || !instrument.equals("S2") || instrument.equals("TOKEN_T7"))) {
                        opcionToken = 2;
                        type = "x x x x";
                        view.showSecurityCode(opcionToken, type);
                    }
                }
            }
        } else {
            view.showSecurityCode(0, type);
        }
    }

    /**
     * The reference and alias are stored in every case. Only an ADVANCED user with a soft-token
     * instrument and a failed previous add waits through showTimer. Every other case stores the
     * max date and periodicity, records periodPay for addReminders, and calls addService. profile
     * is compared null-safely, but user must be non-null.
     */
    public void addNewServiceCIE(String reference, String alias, String maxDate, String periodPay) {

        service.setReference(reference);
        service.setAlias(alias);
        String instrument = user.getSecurityInstrument();
        String profile = user.getProfile();
        if ("ADVANCED".equals(profile)) {
            if (instrument != null && (instrument.equals("SOFTWARE_TOKEN") || instrument.equals("S2") || instrument.equals("TOKEN_T7"))) {
                // After a rejection the user waits for the countdown and a new code is fetched.
                // setOtpCodigo then clears isError and calls back into this method.
                if (isError)
                    showTimer();
                else {
                    service.setMaxDate(maxDate);
                    service.setPeriodicity(periodPay);
                    this.periodPay = periodPay;
                    addService();
                }
            } else {
                service.setMaxDate(maxDate);
                service.setPeriodicity(periodPay);
                this.periodPay = periodPay;
                addService();
            }
        } else {
            service.setMaxDate(maxDate);
            service.setPeriodicity(periodPay);
            this.periodPay = periodPay;
            addService();
        }
    }

    /**
     * Shows a non-cancelable countdown of 30 s in 1 s ticks.
     */
    public void showTimer() {
        view.setConfigPaymentServicesApp();
        // Uses the app's current activity directly rather than the cached one.
        dialog = new Dialog(MultiPaymentsApp.getInstance().getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_timer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        final TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);

        guiTools.scale(lblMessage, true);
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 29,500 ms left, the label shows 29.
                lblMessage.setText(getActivity().getString(R.string.timer_add_service) + " " + millisUntilFinished / 1000 + " " + getActivity().getString(R.string.timer_seg));
            }

            public void onFinish() {
                // showSecurityCode fetches a fresh soft-token code. Because isError is still set,
                // setOtpCodigo then retries the add.
                dialog.dismiss();
                showSecurityCode();
            }
        }.start();
    }

    /**
     * Adds one notification, built from the company, the service and the reminder flags, to the
     * "notificationServices" string set. When the key already exists, each stored entry is parsed
     * and re-serialized into a new set, the key is deleted, and the new set plus the new entry is
     * written back. Because it is a HashSet, an entry whose serialized form is already present is
     * not duplicated.
     */
    public void saveDataNotifications() {
        view.setConfigPaymentServicesApp();
        if (!sharedPreferences.contains("notificationServices")) {
            Set<String> newNotifications = new HashSet<>();
            LocalNotification notification = new LocalNotification();
            notification.setAgreementNotification(company.getAgreementNotification());
            notification.setReference(service.getReference());
            notification.setExpirationDate(service.getMaxDate());
            notification.setCompanyAlias(service.getCompanyAlias());
            notification.setThreeDays(threeDays);
            notification.setOneDay(oneDay);
            notification.setOnDay(onDay);

            newNotifications.add(notification.serializePreference());
            sharedPreferences.setStringSet("notificationServices", newNotifications);
        } else {
            Set<String> oldNotifications = sharedPreferences.getStringSet("notificationServices");
            Set<String> newNotifications = new HashSet<>();
            sharedPreferences.deleteData("notificationServices");
            for (String oldNotification : oldNotifications) {
                LocalNotification storedNotification = LocalNotification.createFromJson(oldNotification);
                newNotifications.add(storedNotification.serializePreference());
            }

            LocalNotification notification = new LocalNotification();
            notification.setAgreementNotification(company.getAgreementNotification());
            notification.setReference(service.getReference());
            notification.setExpirationDate(service.getMaxDate());
            notification.setCompanyAlias(service.getCompanyAlias());
            notification.setThreeDays(threeDays);
            notification.setOneDay(oneDay);
            notification.setOnDay(onDay);

            newNotifications.add(notification.serializePreference());
            sharedPreferences.setStringSet("notificationServices", newNotifications);
        }
    }

    /**
     * After 500 ms, computes the expiration and notification dates from the service's max date and
     * periodPay, then stores the notification through NotificationsUtils. periodPay must already
     * be set by addNewServiceCIE or addServiceMP.
     */
    public void addReminders() {
        view.setConfigPaymentServicesApp();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {

                ToolsReminder toolsReminder = new ToolsReminder();
                toolsReminder.calculateDate(service.getMaxDate(), periodPay, false, "");
                expirationDate = toolsReminder.getExpirationDate();
                notificationDate = toolsReminder.getNotificationDate();
                // Falls back to the company short name when the service has no name.
                String alias = service.getName() != null ? service.getName() : company.getShortName();

                LocalNotification notification = new LocalNotification();
                notification.setAgreementNotification(company.getAgreementNotification());
                notification.setReference(service.getReference());
                notification.setExpirationDate(expirationDate);
                notification.setCompanyAlias(alias);
                notification.setThreeDays(isThreeDays());
                notification.setOneDay(isOneDay());
                notification.setOnDay(isOnDay());

                NotificationsUtils.addLocalNotificationOnPreferences(MultiPaymentsApp.appContext, notification);
            }
        }, 500);
    }

    /**
     * Copies the reference, alias, date, periodicity and company data onto the service, with
     * status "CRD", before the network check, so the service is filled even when offline. A CIE
     * service with periodicity "0" opens the detail screen with no request. A periodic CIE service
     * is added directly. An MP service first looks up the broker and continues in the Object
     * callback.
     */
    public void addServiceMP(String reference, String alias, String maxDate, String periodPay) {
        view.setConfigPaymentServicesApp();
        service.setReference(reference);
        service.setAlias(alias);
        service.setMaxDate(maxDate);
        service.setType(company.getType());
        service.setAgreementId(company.getAgreementId());
        service.setKeycode(company.getKeycode());
        // companyId here is the company's account id, whereas setDataService uses getCompanyId.
        service.setCompanyId(company.getAccountId());
        service.setPeriodicity(periodPay);
        service.setName(company.getShortName());
        service.setStatus("CRD");
        this.periodPay = periodPay;

        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(
                    getActivity().getString(R.string.alert_operation),
                    getActivity().getString(R.string.alert_connecting));
            if (company.getType().equals("CIE")) //compañia CIE
            {
                if (service.getPeriodicity().equals("0")) { //si el servicio es unico
                    Tools.hideActivityIndicator();
                    showDetail();
                } else //si tiene periodicidad
                {
                    DataHandler.setPresenter(this);
                    DataHandler.addMultipagosService(reference, user.getPhone(), company.getAgreementId(), "PA", alias, maxDate, periodPay, company.getType(), null, null, null, null);
                }
            } else //compañia MP
            {
                DataHandler.setPresenter(this);
                DataHandler.searchBroker(reference, company.getAccountId(), company.getKeycode());
            }
        } else
            Tools.alertNetworkUnAvailable();
    }

    public GuiTools getGuiTools() {
        return guiTools;
    }

    public void setGuiTools(GuiTools guiTools) {
        this.guiTools = guiTools;
    }

    /**
     * Fills the summary view. The company name goes into the view's rfc slot, and the periodicity
     * comes from the company rather than the service.
     */
    public void setData() {
        int imageCompany = Tools.getImagCompanyWhite(company.getAgreementId());
        String rfc = company.getName();
        String reference = service.getReference();
        String alias = service.getAlias();
        String maxDate = service.getMaxDate();
        String period = Tools.getPeriodicity(company.getPeriodicity());
        view.setData(imageCompany, rfc, reference, alias, maxDate, period);
        showSecurityCode();
    }

    @Override
    public void setOtpCodigoQR(String codeOtp) {
        // Not implemented
    }

    @Override
    public void setOtpRegistro(String codeOtp) {
        // Not implemented
    }

    /**
     * Normalizes a null code to "". After a failed add (isError), the new code is stored, the
     * error is cleared and the add is retried. Otherwise a non-empty code is handed to the view
     * and an empty one from the remote generator restarts showSecurityCode, which requests a code
     * again, so each empty remote code leads to another request.
     */
    @Override
    public void setOtpCodigo(String codeOtp) {
        view.setConfigPaymentServicesApp();

        if(codeOtp == null)
            codeOtp = "";

        if(isError)
        {
            // Either path closes the timer dialog if one was shown.
            if(dialog != null)
                dialog.dismiss();

            ServiceMigrationPresenter.codeOtp = codeOtp;
            isError = false;
            // Retries with the stored fields and periodPay. With isError now false,
            // addNewServiceCIE reaches addService, which sends this new code.
            addNewServiceCIE(service.getReference(), service.getAlias(), service.getMaxDate(), periodPay);
        }
        else
        {
            if(dialog != null)
                dialog.dismiss();

            ServiceMigrationPresenter.codeOtp = codeOtp;
            if(!ServiceMigrationPresenter.codeOtp.equals(""))
                view.showSecurityCode(opcionToken, codeOtp);
            else if (otpBmovil != null)
                showSecurityCode();

            // Clearing otpBmovil stops further automatic requests once a code has been handled.
            otpBmovil = null;
            privateField = null;
        }
    }

    public String formatDate(String currentDate) {
        //ENTRADA 10/01/1990
        //SALIDA 1990-01-10
        String day = currentDate.substring(0, 2);
        // Expects at least 10 characters, or substring throws StringIndexOutOfBoundsException.
        // Characters 0–1, 3–4 and 6–9 are taken as-is, and the separators are not checked.
        String month = currentDate.substring(3, 5);
        String anio = currentDate.substring(6, 10);
        return anio + "-" + month + "-" + day;
    }

    /**
     * Sets the activity-change flag, closes the dialog, and opens ServiceDetailActivity with the
     * service and company as JSON extras. Request code 2 sends the result back to the current
     * activity's onActivityResult.
     */
    public void showDetail() {
        Gson gson = new Gson();
        MultiPaymentsApp.setActivityChange(true);
        newServiceDialogFragment.dismiss();
        Intent detailService = new Intent(getActivity(), ServiceDetailActivity.class);
        detailService.putExtra("service", gson.toJson(service));
        detailService.putExtra("company", gson.toJson(company));

        getActivity().startActivityForResult(detailService, 2);
        getActivity().overridePendingTransition(R.anim.transition_left_in,
                R.anim.transition_left_out);
    }

    /**
     * The reply arrives in the ArrayList callback, where a null or empty bill list starts
     * addService.
     */
    public void getHistoricBill(Service service) {
        view.setConfigPaymentServicesApp();
        if (Tools.isNetworkAvailable()) {
            DataHandler.setPresenter(this);
            DataHandler.getHistoricBillsEvtabex(service.getAgreementId(), service.getReference());
        } else
            Tools.alertNetworkUnAvailable();
    }

    /**
     * A missing or empty serviceId only alerts and sends nothing. Otherwise the service is deleted
     * by the id still stored on it, and the reply arrives as DELETE_SERVICE_EVTABEX.
     */
    public void deleteServiceEvtabex(Service service) {
        if (Tools.isNetworkAvailable()) {
            String serviceId = service.getServiceId();
            if (serviceId == null || serviceId.equals("")) {
                Tools.alertWarning(activity.getString(R.string.error_enterprise_agreement));
            } else {
                Tools.showActivityIndicator(
                        activity.getString(R.string.alert_operation),
                        activity.getString(R.string.alert_connecting));
                DataHandler.setPresenter(this);
                DataHandler.deleteServiceEvtabex(serviceId);
            }
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Sends the add with the fixed agreement literal, ServiceMigrationDialogFragment.numberPhone,
     * the alias, the current user's shaft account number and phone, codeOtp, and the max date with
     * every "/" turned into "-" ("10/01/1990" becomes "10-01-1990"). service.getMaxDate() must be
     * non-null. The reply arrives as ADD_NEW_SERVICE_EVTABEX.
     */
    public void addService(){
        view.setConfigPaymentServicesApp();


        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(
                    getActivity().getString(R.string.alert_operation),
                    getActivity().getString(R.string.service_migration_alert));
            DataHandler.setPresenter(this);

            DataHandler.addNewServicesEvtabex("001277332", ServiceMigrationDialogFragment.numberPhone, service.getAlias(), DataHandler.getUser().getShaftAccountNumber(),DataHandler.getUser().getPhone(), codeOtp, service.getMaxDate().replace("/","-"),service.getPeriodicity());
        } else {
            // Offline, after 500 ms, hides any indicator shown earlier, such as the one from
            // startMigration, and then alerts.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Tools.hideActivityIndicator();
                    Tools.alertNetworkUnAvailable();
                }
            }, 500);
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> array, int operation) {
        view.setConfigPaymentServicesApp();
        if (operation == RequestManager.HISTORIC_BILLS_EVTABEX) {
            Tools.resetTimer();
            if (array != null && array.size() > 0) {
                System.out.println("Prueba");
            } else {
                addService();
            }
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Object object, int operation) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        if (operation == RequestManager.SEARCH_BROKER) {
            if (Tools.isNetworkAvailable()) {
                Tools.showActivityIndicator(
                        getActivity().getString(R.string.alert_operation),
                        getActivity().getString(R.string.alert_connecting));
                Service serviceBroker = (Service) object;
                service.setBrokerAmount(serviceBroker.getBrokerAmount());
                service.setType("MP");
                if (service.getPeriodicity().equals("0")) { //si el servicio es unico
                    Tools.hideActivityIndicator();
                    service.setStatus("CRD");
                    showDetail();
                } else //si tiene periodicidad
                {
                    DataHandler.setPresenter(this);
                    service.setStatus("CRD");
                    DataHandler.addMultipagosService(service.getReference(), user.getPhone(), null, "PA", service.getAlias(), service.getMaxDate(), periodPay, company.getType(), company.getAccountId(), company.getName(), company.getKeycode(), company.getShortName());
                }
            } else
                Tools.alertNetworkUnAvailable();
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Boolean object, int operation) {
        view.setConfigPaymentServicesApp();
        switch (operation) {
            case RequestManager.ADD_SERVICE_MULTIPAGOS:
                Tools.hideActivityIndicator();
                if (object) {
                    addReminders();
                    Handler h = new Handler();
                    // Posted with the same 500 ms delay as addReminders' task on the same thread,
                    // and queued after it.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            newServiceDialogFragment.dismiss();
                            MyServicesFragment.update(service, company);
                        }
                    }, 500);
                }else{

                    Tools.alertWarning("Error al agregar servicio");
                }
                break;
            case RequestManager.ADD_NEW_SERVICE_EVTABEX:
                Tools.resetTimer();
                if (object) {
                    deleteServiceEvtabex(service);
                }
                break;
            case RequestManager.DELETE_SERVICE_EVTABEX:
                Tools.resetTimer();
                if (object) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Tools.hideActivityIndicator();
                            alertCloseApp();

                        }
                    }, 500);
                }
        }
    }

    /**
     * Static so it can run without an instance. The fixed Spanish texts thank the user and say the
     * mobile number was updated and the service will restart to apply the changes.
     */
    public static void alertCloseApp(){
        Tools.alertGenericMigration(
                "Gracias",
                "Hemos actualizado tu número celular, reiniciaremos tu servicio para aplicar los cambios",
                "Aceptar");

    }




    @Override
    public void processDataFailureToPresenter(String title, String message, int operation, String proApservlet) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        Tools.resetTimer();
        switch (operation) {
            case RequestManager.DELETE_SERVICE_EVTABEX:
                alertCloseApp();
                break;
            case RequestManager.ADD_SERVICE_MULTIPAGOS:
                if (proApservlet != null && proApservlet.equals("2")) {
                    Tools.showPopUpMessageSession();
                } else
                    Tools.alertWarning(message);
                break;
            case RequestManager.SEARCH_BROKER:
                Tools.showAlertError(title,getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
                view.setFocusEdtReference();
                break;
            case RequestManager.ADD_NEW_SERVICE_EVTABEX:
                isError = true;
                Tools.showAlertError(title, message);
                break;
            default:
                break;
        }

    }
}
