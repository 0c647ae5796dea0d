/*
 * Runs the add-service form for one company: it sets up the form for the company type, checks the
 * user's alias, reference, date, period and security code, and sends the new service through
 * DataHandler. The setData methods copy the reference limits and reference type from the company
 * and end in showSecurityCode, so the validators that read those fields work only after them. The
 * CIE path goes addNewServiceCIE to addService to DataHandler.addNewServicesEvtabex. The MP path
 * goes addServiceMP to DataHandler.searchBroker or addMultipagosService. Each call first registers
 * this presenter with DataHandler, so the DataHandlerCallback methods receive the results and
 * close the dialog, open details or schedule reminders. The OTP, the new-service flags and the
 * fallback activity are static, so every instance shares them.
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
import com.rensatec.pagosbancomer.io.ConnectionManager;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.models.Promotion;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.notifications.ToolsReminder;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.fragments.BillDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.MyServicesFragment;
import com.rensatec.pagosbancomer.views.fragments.NewServiceDialogFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.AlertCalificationStore;
import com.rensatec.pagosbancomer.viewsInterfaces.NewServiceView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;

public class NewServicePresenter implements DataHandlerCallback, GetOtp {
    /**
     * Built lazily by getInstance through the private constructor, which sets only miHandler; it
     * is separate from the instances the public constructor makes.
     */
    private static NewServicePresenter INSTANCE;
    /**
     * Both managers are created once, in the same getInstance call that finds INSTANCE null.
     */
    private static ConnectionManager http,
            httpJunction;
    /**
     * Holds the last code accepted by validateToken or delivered to setOtpCodigo, and addService
     * sends it; empty means no code. Being static, it is shared by every presenter instance.
     */
    private static String codeOtp = "";
    private static Activity activity;
    /**
     * serviceNew is set to true by either successful add callback. serviceNewPromotion is raised
     * when a promotion form is opened and cleared when the EVTABEX success sends the user to
     * MainActivity.
     */
    public static Boolean serviceNew = false, serviceNewPromotion = false;
    public static Handler miHandler;

    private NewServiceView view;
    private Company company;
    private User user;
    private NewServiceDialogFragment newServiceDialogFragment;
    private PaymentServicesSharedPreferences sharedPreferences;
    private Service service;
    /**
     * Security-code mode chosen by showSecurityCode; validateToken requires a typed code only for
     * 3, and showAlertTokenMovil reacts only to 2.
     */
    private int opcionToken;
    private Dialog dialog;
    /**
     * Copied from the company by the setData methods; at their initial 0,
     * validateMaxAndMinReference accepts only a zero-length reference.
     */
    private int maxReference = 0, minReference = 0;
    /**
     * periodPay starts as the same prompt text validateData rejects, is replaced by the chosen
     * period on submit, and addService encodes its first letter; referenceType "N" means digits
     * only, and any other value means alphanumeric.
     */
    private String periodPay, referenceType = "", icon;
    private GuiTools guiTools;
    private Field privateField = null;
    private GetOtpBmovil otpBmovil = null;
    /**
     * isError is set by a failed EVTABEX add and switches addNewServiceCIE and setOtpCodigo into
     * the retry path; the three day flags feed both the request's period code and the stored
     * notifications.
     */
    private boolean isError = false, threeDays =false, oneDay =false, onDay =false;

    private NewServicePresenter() {
        miHandler = new Handler();
    }

    /**
     * Each new form starts in mode 0 with an empty Service and the period prompt as periodPay.
     */
    public NewServicePresenter(NewServiceView view, Company company, NewServiceDialogFragment newServiceDialogFragment) {
        this.view = view;
        this.company = company;
        this.newServiceDialogFragment = newServiceDialogFragment;
        opcionToken = 0;
        this.sharedPreferences = PaymentServicesSharedPreferences.getInstance();
        this.service = new Service();
        this.periodPay = "Selecciona la periodicidad de tu servicio";
        // Makes DataHandler hold the app user when it has none, so this presenter and DataHandler
        // read the same user object.
        if(DataHandler.getUser() == null)
            DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
        this.user = DataHandler.getUser();
    }

    /**
     * getInstance tests INSTANCE without the lock, so this synchronized recheck is what keeps two
     * racing callers from building two singletons.
     */
    private static synchronized void createInstance(){
        if(INSTANCE == null){
            INSTANCE = new NewServicePresenter();
        }
    }

    public static NewServicePresenter getInstance() {
        if(INSTANCE == null){
            createInstance();
            http  = new ConnectionManager();
            httpJunction  = new ConnectionManager();
        }
        return INSTANCE;
    }

    public User getUser(){return user;}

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
     * Caches in a static field the current activity that MultiPaymentsApp reports. The cached one is
     * returned only when MultiPaymentsApp reports none.
     */
    private static Activity getActivity(){
        Activity current = MultiPaymentsApp.getInstance().getActivity();
        if(current != null)
            activity = current;
        return activity;
    }

    /**
     * Picks the form layout from the company type, and a promotion wins over plain CIE. The
     * promotion flag on BillDialogFragment is cleared here so that only the next dialog opened is
     * treated as a promotion. A type other than CIE or MP sets nothing and never reaches
     * showSecurityCode.
     */
    public void setDataAccordingToTheTypeOfCompany(){
        if(company.getType().equals("CIE") && BillDialogFragment.isMarketingPromotion){
            BillDialogFragment.isMarketingPromotion = false;
            serviceNewPromotion = true;
            setDataCIEPromotion();
        }else if(company.getType().equals("CIE")){
            setDataCIE();
        }else if(company.getType().equals("MP")){
            setDataMP();
        }
    }

    /**
     * MP companies use the account id for the icon and are forced to reader type "04". A null
     * reference indicator is not defaulted here, which is harmless because validateReference never
     * checks the type for MP.
     */
    public void setDataMP(){
        maxReference = company.getMaxReferenceLength();
        minReference = company.getMinReferenceLength();
        referenceType = company.getReferenceIndicator();
        int icono = Tools.getImagCompanyWhite(company.getAccountId());
        company.setReaderType("04");
        view.setDataMP(icono, company.getShortName(), maxReference, referenceType);
        showSecurityCode();
    }

    public void setDataCIEPromotion(){
        // The company's reference field is passed to the view as the marketing expiration type,
        // alongside the normal expiration type.
        String expirationTypeMarketing = company.getReference();
        maxReference = company.getMaxReferenceLength();
        minReference = company.getMinReferenceLength();
        // A missing indicator becomes "A", which validateReferenceType treats as alphanumeric, and
        // a missing expiration notification type becomes "M".
        referenceType = company.getReferenceIndicator() == null? "A" : company.getReferenceIndicator();
        String expirationType = company.getExpirationNotificationType() == null ? "M":company.getExpirationNotificationType();
        int icono = Tools.getImagCompanyWhite(company.getAgreementId());
        view.setDataCIEPromotion(icono, company.getShortName(), maxReference, company.getReaderType(), referenceType, expirationType, expirationTypeMarketing);
        showSecurityCode();
    }

    public void setDataCIE(){
        maxReference = company.getMaxReferenceLength();
        minReference = company.getMinReferenceLength();
        referenceType = company.getReferenceIndicator() == null? "A" : company.getReferenceIndicator();
        String expirationType = company.getExpirationNotificationType() == null ? "M":company.getExpirationNotificationType();
        int icono = Tools.getImagCompanyWhite(company.getAgreementId());
        view.setDataCIE(icono, company.getShortName(), maxReference, company.getReaderType(), referenceType, expirationType);
        showSecurityCode();
    }

    /**
     * Scans the top-11 list for this company's agreement id. On a match it returns this.company's
     * own periodicity, formatted by Tools, and not the list entry's; with no match or an empty
     * list it returns "".
     */
    public String getPeriod(){
        for(Company company : DataHandler.getCompaniesListTop11()){
            if(company.getAgreementId().equals(this.company.getAgreementId())){
                return Tools.getPeriodicity(this.company.getPeriodicity());
            }
        }
        return "";
    }
    /**
     * A null agreement id throws inside the comparison, and the catch turns that into false.
     */
    public boolean isCFE(){
        boolean valueReturn = false;
        try {
            valueReturn = company.getAgreementId().equals("000681997");
        }catch (NullPointerException ex){

        }
        return valueReturn;
    }

    /**
     * Only the one agreement id tested here can pass, and it needs at least 20 characters. Any
     * other company returns false with no alert. For a 19-character reference the warning is
     * posted on a new Handler 100 ms later, after the method has already returned false.
     */
    public boolean validateReferenceCFE(String reference){
        view.setConfigPaymentServicesApp();
        if(company.getAgreementId().equals("000681997")){
            if(reference.length() >= 20){
                return true;
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
                    }
                }, 100);
                return false;
            }
        }else
            return false;
    }
    /**
     * This is a lower bound at maxReference: with maxReference 12, an 11-character reference fails
     * and a 15-character one passes this check.
     */
    public boolean validateReferenceLength(String reference){
        view.setConfigPaymentServicesApp();
        if(reference.length() >= maxReference){
            return true;
        }else{
            Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
            return false;
        }
    }


    /**
     * The order is: empty reference, then the MP shortcut, which accepts any non-empty reference
     * without type or length checks, then type, then length.
     */
    public boolean validateReference(String reference){
        view.setConfigPaymentServicesApp();
        if (!reference.isEmpty()) {
            if(!company.getType().equals("MP")){
                if(validateReferenceType(reference)) {
                    return validateMaxAndMinReference(reference);
                }else{
                    Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference_error));
                    return false;
                }
            }else
                return true;
        } else {
            Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference));
            return false;
        }
    }

    /**
     * "N" allows digits only. Anything else first rejects ñ/Ñ and then requires the [A-Za-z0-9]
     * class. An empty string matches both patterns, so callers must reject it first.
     */
    public boolean validateReferenceType(String reference){
        view.setConfigPaymentServicesApp();
        if(referenceType.equals("N")) {
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(reference);
            return m.matches();
        }else{
            Pattern p = Pattern.compile("[^ñÑ]*");
            Matcher m = p.matcher(reference);
            if(m.matches()){
                p = Pattern.compile("[A-Za-z0-9]*");
                m = p.matcher(reference);
                return m.matches();
            }else{
                return false;
            }
        }
    }

    /**
     * Both bounds are inclusive and the maximum is tested first. With min 10 and max 12, lengths
     * 10 to 12 pass, 9 alerts with 10, and 13 alerts with 12.
     */
    public boolean validateMaxAndMinReference(String reference){
        view.setConfigPaymentServicesApp();
        if (reference.length() <= maxReference) {
            if (reference.length() >= minReference) {
                return true;
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference_min, minReference));
                return false;
            }
        } else {
            Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_alert_reference_max, maxReference));
            return false;
        }
    }

    /**
     * The boolean tells the caller whether the token alert took over, which happens only in mode
     * 2.
     */
    public boolean showAlertTokenMovil(){
        view.setConfigPaymentServicesApp();
        if(opcionToken == 2){
            view.alertValidateTokenMovil();
            return true;
        }
        return false;
    }

    /**
     * Only mode 3 needs a code, and it must be exactly 8 characters, for example "12345678". That
     * code is kept in the static codeOtp for addService. Every other mode returns true and leaves
     * codeOtp as it is.
     */
    public boolean validateToken(String codeOTP){
        view.setConfigPaymentServicesApp();
        if(opcionToken == 3) {
            if (!codeOTP.isEmpty()) {
                if (codeOTP.length() ==8) {
                    codeOtp = codeOTP;
                    return true;
                } else {
                    Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_code_digits));
                    return false;
                }
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_code_hint));
                return false;
            }
        }
        return true;
    }

    /**
     * Checks stop at the first failure, in this order: alias present, alias length, reference,
     * date not the "dd/MM/aaaa" or "dd/mm/aaaa" placeholder, and period chosen. A failed reference
     * shows its alert from validateReference, so no second alert is raised here.
     */
    public boolean validateData(String reference, String alias, String limitDate, String periodic){
        view.setConfigPaymentServicesApp();
        if (!alias.isEmpty()) {
            if (validateAlias(alias)) {
                if(validateReference(reference)){
                    if(!limitDate.equals("dd/MM/aaaa") && !limitDate.equals("dd/mm/aaaa")){
                        if(!periodic.equals("Selecciona la periodicidad de tu servicio") && !periodic.isEmpty() && periodic != null){
                            return true;
                        }else{
                            Tools.alertWarning(getActivity().getString(R.string.add_service_information_period_day));
                        }
                    }else{
                        Tools.alertWarning(getActivity().getString(R.string.add_service_information_number_day));
                    }
                }
            } else {
                Tools.alertWarning(getActivity().getString(R.string.add_service_information_alert_alias_length));
            }
        } else {
            Tools.alertWarning(getActivity().getString(R.string.add_service_information_alert_alias));
        }
        return false;
    }


    /**
     * At least 6 characters: "Casa" fails and "MiCasa" passes.
     */
    public boolean validateAlias(String alias){
        view.setConfigPaymentServicesApp();
        if (alias.length() >= 6) {
            return true;
        } else {
            Tools.alertWarning(getActivity().getString(R.string.add_service_information_alert_alias_length));
        }
        return false;
    }

    /**
     * Sets opcionToken: 0 for non-EVTABEX users, 3 for ADVANCED with TOKEN_T6_OCRA, 2 when
     * HARD_CODE_SESSION_ACTIVE is on or for other ADVANCED instruments, and 1 for software-token
     * instruments. OCRA is tested before the flag, so it wins even when the flag is on.
     */
    public void showSecurityCode(){
        view.setConfigPaymentServicesApp();
        // Reloads the user from DataHandler in case the constructor found none.
        if (user == null)
            user = DataHandler.getUser();

        // Non-EVTABEX users get mode 0 on screen, but opcionToken keeps whatever value it had.
        if (user.getUserType().equals("EVTABEX")){
            String instrumento = user.getSecurityInstrument();
            String perfil = user.getProfile();

                // If the instrument or profile is null, nothing is shown and opcionToken is
                // unchanged.
                if(instrumento != null && perfil != null){
                    if (perfil.equals("ADVANCED") && instrumento.equals("TOKEN_T6_OCRA")) {
                        opcionToken = 3;
                        view.showSecurityCode(opcionToken,"");
                    } else if(ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE) {
                        opcionToken = 2;
                        // "x x x x" is the text the view shows in place of a real code for mode 2.
                        view.showSecurityCode(opcionToken, "x x x x");
                    }else if (perfil.equals("ADVANCED") && (instrumento.equals("SOFTWARE_TOKEN") || instrumento.equals("S2") || instrumento.equals("TOKEN_T7"))) {
                        opcionToken = 1;
                        // Clearing otpBmovil before generating makes setOtpCodigo's non-null check
                        // tell whether this attempt used the remote generator.
                        privateField = null;
                        otpBmovil = null;
                        try {
                            // With a local software token, the code goes straight to setOtpCodigo.
                            // Otherwise GetOtpBmovil is handed this presenter as its GetOtp
                            // delegate and asked to generate one.
                            if (Connect.isHereSofttoken()) {
                                setOtpCodigo(Connect.obtenerOTPLocal());
                            } else {
                                otpBmovil = new GetOtpBmovil(this, MultiPaymentsApp.getInstance().getMainActivity());
                                otpBmovil.generateOtpCodigo();
                            }
                        } catch (Exception e) {
                            Log.v("showsecurityCode", "Ocurrio un error");
                        }
                    } else if (perfil.equals("ADVANCED") && (!instrumento.equals("SOFTWARE_TOKEN") || !instrumento.equals("S2") || !instrumento.equals("TOKEN_T7"))){
                        opcionToken = 2;
                        view.showSecurityCode(opcionToken, "x x x x");
                    }
                }
        }else {
            view.showSecurityCode(0, "");
        }
    }

    /**
     * After a failed EVTABEX add, software-token users get the 30-second timer and are not
     * resubmitted yet. The date and period are not stored in that branch, so the retry from
     * setOtpCodigo reuses the service's earlier date and periodPay.
     */
    public void addNewServiceCIE(String reference, String alias, String limitDate,  String period){
        service.setReference(reference);
        service.setAlias(alias);
        String instrumento = user.getSecurityInstrument();
        if ("ADVANCED".equals(user.getProfile()) && instrumento != null && (instrumento.equals("SOFTWARE_TOKEN") || instrumento.equals("S2") || instrumento.equals("TOKEN_T7")) && isError) {
            showTimer();
        }else{
            service.setMaxDate(limitDate);
            service.setPeriodicity(period);
            periodPay = period;
            addService();
        }
    }

    /**
     * The non-cancelable countdown runs 30 s and ticks each second, showing whole seconds left
     * (29500 ms shows 29). When it finishes it runs showSecurityCode again, and while isError is
     * still set, setOtpCodigo then dismisses this dialog and resubmits with the fresh code.
     */
    public void showTimer(){
        view.setConfigPaymentServicesApp();
        dialog = new Dialog(MultiPaymentsApp.getInstance().getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_timer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        final TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);
        getGuiTools().scale(lblMessage, true);

        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                lblMessage.setText(getActivity().getString(R.string.timer_add_service) + " " + millisUntilFinished / 1000 + " " + getActivity().getString(R.string.timer_seg));
            }

            public void onFinish() {
                dialog.dismiss();
                showSecurityCode();
            }

        }.start();
    }

    /**
     * On first use this creates the stored set with one entry. Otherwise it parses and
     * re-serializes every stored entry into a new set, replaces the old key, and adds the new
     * entry. As a HashSet, an entry whose serialized text is identical to one already stored is
     * kept only once.
     */
    public void saveDataNotifications(){
        view.setConfigPaymentServicesApp();
        if(!sharedPreferences.contains("notificationServices")) {
            Set<String> set = new HashSet<>();
            LocalNotification localNotification = new LocalNotification();
            localNotification.setAgreementNotification(company.getAgreementNotification());
            localNotification.setReference(service.getReference());
            localNotification.setThreeDays(threeDays);
            localNotification.setOneDay(oneDay);
            localNotification.setOnDay(onDay);
            set.add(localNotification.serializePreference());
            sharedPreferences.setStringSet("notificationServices", set);
        }else{
            Set<String> set = sharedPreferences.getStringSet("notificationServices");
            Set<String> updatedSet = new HashSet<>();

            sharedPreferences.deleteData("notificationServices");

            for(String notif : set){
                LocalNotification storedNotification = LocalNotification.createFromJson(notif);
                updatedSet.add(storedNotification.serializePreference());
            }
            LocalNotification localNotification = new LocalNotification();
            localNotification.setAgreementNotification(company.getAgreementNotification());
            localNotification.setReference(service.getReference());
            localNotification.setThreeDays(threeDays);
            localNotification.setOneDay(oneDay);
            localNotification.setOnDay(onDay);
            updatedSet.add(localNotification.serializePreference());
            sharedPreferences.setStringSet("notificationServices", updatedSet);
        }
    }

    /**
     * Runs 500 ms later and computes the reminder date from the service's limit date and
     * periodPay. The alias falls back to the company short name, and the day flags are read when
     * the task runs, so changes made in that gap are included.
     */
    public void addReminders(){
        view.setConfigPaymentServicesApp();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToolsReminder toolsReminder = new ToolsReminder();
                toolsReminder.calculateDate(service.getMaxDate(), periodPay, false, "");
                String reminderDate = toolsReminder.getExpirationDate();
                String companyName = service.getName() != null ? service.getName() : company.getShortName();
                LocalNotification localNotification = new LocalNotification();
                localNotification.setAgreementNotification(company.getAgreementNotification());
                localNotification.setReference(service.getReference());
                localNotification.setExpirationDate(reminderDate);
                localNotification.setCompanyAlias(companyName);
                localNotification.setThreeDays(isThreeDays());
                localNotification.setOneDay(isOneDay());
                localNotification.setOnDay(isOnDay());
                NotificationsUtils.addLocalNotificationOnPreferences(MultiPaymentsApp.appContext, localNotification);
            }
        }, 500);
    }

    /**
     * Encodes the period as one letter, two spaces and three 0/1 day flags. For example, "Mensual"
     * with threeDays and onDay set becomes "M  101", and "Semestral" in either case becomes "E".
     * Registering the presenter first routes the ADD_NEW_SERVICE_EVTABEX result back here. The
     * static codeOtp is sent as is, empty in modes that take no code.
     */
    public void addService(){
        view.setConfigPaymentServicesApp();
        if(Tools.isNetworkAvailable()){
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));

            String mDate = Tools.formatDate(service.getMaxDate());                                  //date
            String p = periodPay.equals("Semestral") || periodPay.equals("SEMESTRAL") ? "E" : periodPay.substring(0, 1);
            p += "  " + convertBooleanToInt(threeDays) + convertBooleanToInt(oneDay) + convertBooleanToInt(onDay);

            service.setType("CIE");

            DataHandler.setPresenter(this);
            DataHandler.addNewServicesEvtabex(company.getAgreementId(), service.getReference(), service.getAlias(), user.getShaftAccountNumber(),user.getPhone(), codeOtp, mDate, p );

        }else {
            Tools.alertNetworkUnAvailable();
        }
    }

    private int convertBooleanToInt(boolean val){
        return val ? 1 : 0;
    }

    /**
     * Fills the whole service from the company before any network check, so the callbacks and
     * showDetail can read it. A CIE company with period "0" opens the detail screen without
     * saving. Other CIE companies are saved directly by agreement id. Non-CIE companies first go
     * through searchBroker, and its success callback continues the save.
     */
    public void addServiceMP(String reference, String alias, String limitDate,  String period){
        view.setConfigPaymentServicesApp();
        service.setReference(reference);
        service.setAlias(alias);
        service.setMaxDate(limitDate);
        service.setType(company.getType());
        service.setAgreementId(company.getAgreementId());
        service.setKeycode(company.getKeycode());
        service.setCompanyId(company.getAccountId());
        service.setPeriodicity(period);
        service.setName(company.getShortName());
        service.setStatus("CRD");
        this.periodPay = period;

        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
            if(company.getType().equals("CIE")){
                if(service.getPeriodicity().equals("0")){
                    Tools.hideActivityIndicator();
                    showDetail();
                }else {
                    DataHandler.setPresenter(this);
                    DataHandler.addMultipagosService(reference, user.getPhone(), company.getAgreementId(), "PA", alias, limitDate, period, company.getType(), null, null,null, null);
                }
            }else{
                Log.d("entro", "al broker");
                DataHandler.setPresenter(this);
                String accountID;
                // The broker is queried with the agreement id for the company isCFE matches and
                // with the account id for all others.
                if(isCFE()){
                    accountID = company.getAgreementId();
                }else {
                    accountID = company.getAccountId();
                }
                DataHandler.searchBroker(reference, accountID, company.getKeycode());
            }
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    public void modifyPromotions(Promotion promotion){
        DataHandler.modifyPromotions(promotion, true);
    }

    public GuiTools getGuiTools() {
        return guiTools;
    }

    public void setGuiTools(GuiTools guiTools) {
        this.guiTools = guiTools;
    }

    @Override
    public void setOtpCodigoQR(String tokenOCRA) {

    }

    @Override
    public void setOtpRegistro(String tokenOCRA) {

    }

    /**
     * A null code is treated as "". After a failed add, this dismisses the timer, clears isError
     * and resubmits the stored reference, alias, date and periodPay with the new code. Otherwise
     * it only stores and shows the code.
     */
    @Override
    public void setOtpCodigo(final String otp){
        view.setConfigPaymentServicesApp();
        String code = otp;

        if(code == null)
            code = "";


        if(isError){
            if(dialog != null)
                dialog.dismiss();
            isError = false;
            codeOtp = code;
            addNewServiceCIE(service.getReference(), service.getAlias(), service.getMaxDate(), periodPay);

        }else{

            if(dialog != null)
                dialog.dismiss();
            codeOtp = code;
            // An empty code from the remote generator makes showSecurityCode run again.
            if(!codeOtp.equals(""))
                view.showSecurityCode(opcionToken, code);
            else if (otpBmovil != null)
                showSecurityCode();
            // Both are cleared so that a later empty code, for example a local one, does not
            // trigger another generation.
            otpBmovil = null;
            privateField = null;
        }
    }

    /**
     * Flags an activity change, closes the form and passes the service and company as JSON extras
     * to the detail screen under request code 2.
     */
    public void showDetail(){
        Gson gson = new Gson();
        MultiPaymentsApp.setActivityChange(true);
        newServiceDialogFragment.dismiss();
        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
        intent.putExtra("service", gson.toJson(service));
        intent.putExtra("company", gson.toJson(company));
        getActivity().startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
    }

    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> response, int opCode) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
    }

    /**
     * Only SEARCH_BROKER is handled; any other code just hides the indicator. The indicator is
     * hidden and then shown again because a second request follows.
     */
    @Override
    public void processDataSuccessfulToPresenter(Object response, int opCode) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        switch(opCode){
            case RequestManager.SEARCH_BROKER:
                if (Tools.isNetworkAvailable()) {
                    Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
                    Service responseService = (Service) response;
                    // Takes the broker amount from the search result and marks the service MP with
                    // status CRD. Period "0" opens details without saving. Any other period saves
                    // through addMultipagosService with the account, name and keycode and a null
                    // agreement id.
                    service.setBrokerAmount(responseService.getBrokerAmount());
                    service.setType("MP");
                    if(service.getPeriodicity().equals("0")){
                        Tools.hideActivityIndicator();
                        service.setStatus("CRD");
                        showDetail();
                    }else {
                        DataHandler.setPresenter(this);
                        service.setStatus("CRD");
                        DataHandler.addMultipagosService(service.getReference(), user.getPhone(), null, "PA", service.getAlias(), service.getMaxDate(), periodPay, company.getType(), company.getAccountId(), company.getName(), company.getKeycode(), company.getShortName());
                    }
                } else {
                    Tools.alertNetworkUnAvailable();
                }
                break;
        }
    }

    /**
     * A false result for ADD_NEW_SERVICE_EVTABEX shows nothing, while a false for
     * ADD_SERVICE_MULTIPAGOS shows a generic warning.
     */
    @Override
    public void processDataSuccessfulToPresenter(Boolean response, int opCode) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        switch (opCode) {
            case RequestManager.ADD_SERVICE_MULTIPAGOS:
                if(response){
                    serviceNew = true;
                    // The reminder and the rating prompt are both delayed 500 ms.
                    addReminders();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When showDialogCalificacion returns false, the form is closed and
                            // the services list updated directly. Accepting the store prompt
                            // closes the form and sets the from-store flag without updating the
                            // list.
                            if(!Tools.showDialogCalificacion(new AlertCalificationStore() {
                                @Override
                                public void aceptarAlertStore() {
                                    newServiceDialogFragment.dismiss();
                                    MultiPaymentsApp.getInstance().setIsFromStore(true);
                                }

                                @Override
                                public void cancelAlertStore() {
                                    newServiceDialogFragment.dismiss();
                                    MyServicesFragment.update(service, company);
                                }
                            })){
                                newServiceDialogFragment.dismiss();
                                MyServicesFragment.update(service, company);
                            }

                        }
                    }, 500);

                }else
                    Tools.alertWarning("Error al agregar servicio");
                break;
                case RequestManager.ADD_NEW_SERVICE_EVTABEX:
                    if(response){
                        serviceNew = true;
                        // A promotion add consumes the flag and opens MainActivity with the
                        // company, service and a flag asking it to show the rating prompt.
                        if(serviceNewPromotion){
                            serviceNewPromotion = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.putExtra("fromPromotion", true);
                                    intent.putExtra("Company", company);
                                    intent.putExtra("Service", service);
                                    intent.putExtra("showCalification", true);
                                    newServiceDialogFragment.startActivity(intent);
                                }
                            }, 500);
                        }else {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Same rating-prompt handling as the Multipagos branch.
                                    if(!Tools.showDialogCalificacion(new AlertCalificationStore() {
                                        @Override
                                        public void aceptarAlertStore() {
                                            newServiceDialogFragment.dismiss();
                                            MultiPaymentsApp.getInstance().setIsFromStore(true);
                                        }

                                        @Override
                                        public void cancelAlertStore() {
                                            newServiceDialogFragment.dismiss();
                                            MyServicesFragment.update(service, company);
                                        }
                                    })){
                                        newServiceDialogFragment.dismiss();
                                        MyServicesFragment.update(service, company);
                                    }
                                }
                            }, 500);
                        }
                }
                break;
        }
    }

    @Override
    public void processDataFailureToPresenter(String errorCode, String description, int opCode, String screen) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        // Every failure hides the indicator and calls Tools.resetTimer before the per-operation
        // handling.
        Tools.resetTimer();
        switch (opCode){
            case RequestManager.SEARCH_BROKER:
                // A failed broker search is reported as a reference error, and focus goes back to
                // the reference field.
                Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
                view.setFocusEdtReference();
                break;
            case RequestManager.ADD_SERVICE_MULTIPAGOS:
                // Screen "2" shows the session pop-up instead of the error text.
                if (screen != null && screen.equals("2")){
                    Tools.showPopUpMessageSession();
                }else {
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_createServiceMP), description);
                }
                break;
            case RequestManager.ADD_NEW_SERVICE_EVTABEX:
                // Setting isError sends the next addNewServiceCIE through the timer and OTP retry
                // for software-token users.
                isError = true;
                if(description != null){
                    // The description is matched by substring against resource texts, and the
                    // first match picks the message. A closed-service text counts only together
                    // with error code OME0155. Any other description is shown as received.
                    if (description.contains(getActivity().getResources().getString(R.string.error_reference_not_valid)) || description.contains(getActivity().getResources().getString(R.string.error_reference_not_valid_liverpool))){
                        Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.message_reference_not_valid));
                    }else if(description.contains("SERVICIO CERRADO TEMPORALMENTE") && errorCode.equals("OME0155")){
                        Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.error_telmex));
                    }else if(description.contains(getActivity().getResources().getString(R.string.error_reference_already_done))){
                        Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.message_reference_already_done));
                    }else if(description.contains(getActivity().getResources().getString(R.string.error_closed_aplication)) || description.contains(getActivity().getResources().getString(R.string.error_closed_service))){
                        Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.error_add_new_service_closed_aplication));
                    }else{
                        Tools.showAlertError(errorCode, description);
                    }
                    // Leaves the switch after a non-null description, so the null branch below is
                    // the only one that reaches the second break.
                    break;

                }else{
                    // A null description gets a fixed communications error.
                    Tools.showAlertError(errorCode, "Error de comunicaciones");
                }
                break;
        }
    }
}
