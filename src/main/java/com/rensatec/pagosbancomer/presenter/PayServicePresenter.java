/*
 * Drives the payment of one service from the pay screen. It picks which security code the user
 * must give, checks the typed inputs, sends the payment through DataHandler and turns the
 * responses into a receipt shown on the service detail screen. Account payments go through payBill
 * and DataHandler.payBillCIE, while card payments go through sendTDCPayment; for users of type
 * "EVTABEX" either path may first register the bill with status "PC" via addBill. Responses come
 * back through the DataHandlerCallback overloads, which read the shared fields flagAddBill,
 * flagPayCIEMP, payBill, cvv and email to choose the next request. A successful flow ends in
 * update, which closes the view and shows the bill dialog; a failed payment sets isError, so the
 * next attempt waits for a fresh one-time code.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Promotion;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.notifications.ToolsReminder;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.fragments.PayServiceFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailPendingFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.PayServiceView;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;

/**
 * Implements DataHandlerCallback to receive the results of the DataHandler requests it starts, and
 * GetOtp to receive codes from the software token generators.
 */
public class PayServicePresenter implements DataHandlerCallback, GetOtp {
    //Interfaz que implemente la vista
    private PayServiceView view;

    /**
     * Singleton instance fetched once in the constructor.
     */
    private PaymentServicesSharedPreferences sharedPreferences;
    /**
     * Static, so it is shared by every presenter instance and is filled lazily by getActivity.
     */
    private static Activity activity;
    private User user;
    private Service service;
    private Company company;
    /**
     * Its payment type decides the route: "account" goes to payBill, anything else to the card
     * request in sendTDCPayment. Its bank decides the CVV length, with "AMEX" needing 4 digits.
     */
    private Account paymentMehtod;
    /**
     * Holds the Bill returned by a PAY_BILL_CIE success, or the one built in continueBillFlow when
     * flagPayCIEMP is 1. The bill-registration callbacks read it later to build or show the
     * receipt.
     */
    private Bill payBill;
    private PayServiceFragment payServiceFragment;
    private static final String PATTERN_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private ArrayList<Bill> historicBillsList;
    /**
     * cvv and email are kept from payServiceMP so that the callback after the "PC" registration
     * can still call sendTDCPayment with them.
     */
    private String cvv;
    private String email;
    /**
     * Image resource taken from Tools, or 0 when the service has no image.
     */
    private int logo;
    /**
     * Set in setData and copied into every receipt as the company name, so setData must run before
     * any bill is built; until then it is the empty string.
     */
    private String aliasLogoCompany = "";
    private Field privateField = null;
    private Dialog dialog;
    private GuiTools guiTools;
    private GetOtpBmovil otpBmovil = null;
    /**
     * Set by the failure callbacks of the payment requests. It makes payService show the 30-second
     * timer for software-token users, and it makes setOtpCodigo retry the payment as soon as a new
     * code arrives.
     */
    private boolean isError = false;
    /**
     * True only between a successful account payment and the following bill registration, so that
     * registration produces the receipt instead of starting another payment. It is reset to false
     * before each "PC" registration.
     */
    private boolean flagAddBill = false;
    /**
     * Stays 0 until showSecurityCode picks an option. validateToken only checks a typed code for
     * 3, and showAlertTokenMovil only acts on 2.
     */
    private int opcionToken; // 1 = token suite , 2 = Token Móvil, 3 = otp ma
    /**
     * Tracks card CIE payments by "EVTABEX" users. 0 is the normal flow. sendTDCPayment sets it to
     * 1, so continueBillFlow registers an "EP" bill. The first registration success moves it to 2
     * and registers again. The second success resets it to 0 and calls update.
     */
    private int flagPayCIEMP = 0;
    /**
     * Static, so a code obtained by one presenter instance stays visible to the next one; payBill
     * sends it with DataHandler.payBillCIE.
     */
    private static String codeOtp = "";
    /**
     * Agreement details from the SEARCH_CONTRACT response, used by the REGISTRAR button of the
     * promotion dialog.
     */
    private Company companyWithParameters;

    /**
     * Armed by addBill("RC") and consumed by the ADD_SERVICE_BILL_EVTABEX failure branch, which
     * then replays the failure as a success.
     */
    private boolean ignoreAddBillProcessFailure = false;

    /**
     * Public and static, so the first promotion of the last MARKETING_PROMOTIONS response stays
     * reachable from other classes.
     */
    public static Promotion firstPromotion;

    /**
     * Makes sure DataHandler holds a user, falling back to the application's user, and caches that
     * user for the later checks on type, profile and phone.
     */
    public PayServicePresenter(PayServiceView view, Service service, Company company, Account paymentMehtod, PayServiceFragment payServiceFragment) {
        this.view = view;
        this.service = service;
        this.company = company;
        this.paymentMehtod = paymentMehtod;
        this.payServiceFragment = payServiceFragment;

        sharedPreferences = PaymentServicesSharedPreferences.getInstance();

        if (DataHandler.getUser() == null) {
            DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
        }

        this.user = DataHandler.getUser();
    }

    /**
     * Once cached, the static field is never refreshed, even if the application's current activity
     * changes later.
     */
    private static Activity getActivity() {
        if (activity == null) {
            activity = MultiPaymentsApp.getInstance().getActivity();
        }

        return activity;
    }

    public User getUser() {
        return user;
    }

    /**
     * Chooses the display name and logo, then replaces both the amount and the deposit amount of
     * the service with the two-decimal string from Tools. It shows that string twice as "$" +
     * value + " MXN" and then decides which security code to ask for.
     */
    public void setData() {
        // "EVTABEX" users paying a "CIE" service see the company's short name; everyone else sees
        // the service name.
        if (user.getUserType().equals("EVTABEX") && service.getType().equals("CIE"))
            aliasLogoCompany = company.getShortName();
        else
            aliasLogoCompany = service.getName();

        // The agreement id wins over the company id when both are set; the logo is 0 when neither
        // id has an image.
        if (service.getAgreementId() != null) {
            if (Tools.haveImage(service.getAgreementId()))
                logo = Tools.getImagCompanyColor(service.getAgreementId());
            else
                logo = 0;
        } else if (service.getCompanyId() != null) {
            if (Tools.haveImage(service.getCompanyId()))
                logo = Tools.getImagCompanyColor(service.getCompanyId());
            else
                logo = 0;
        } else {
            logo = 0;
        }

        String decimalNumber = Tools.getDecimalNumberWithTwoDecimalsAsString(service.getOriginalAmount());

        service.setDepositAmount(decimalNumber);
        service.setAmount(decimalNumber);

        view.setData(paymentMehtod, "$" + decimalNumber + " MXN", "$" + decimalNumber + " MXN", service.getAgreementId(), logo, aliasLogoCompany);
        showSecurityCode();
    }

    /**
     * Only "EVTABEX" users paying from an "account" get a token option; everyone else gets option
     * 0 with no code. If the profile or instrument is null, or no branch matches, nothing is shown
     * and opcionToken keeps its previous value.
     */
    public void showSecurityCode() {
        if (user == null) {
            user = DataHandler.getUser();
        }

        if (user.getUserType().equals("EVTABEX") && paymentMehtod.getPaymentType().equals("account")) {
            String securityInstrument = user.getSecurityInstrument();
            String profile = user.getProfile();

            if (securityInstrument != null && profile != null) {
                // The branch order matters. A typed token wins first (option 3). Then
                // ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE forces the mobile token
                // whatever the instrument. Only after that are the software-token instruments
                // checked.
                if (profile.equals("ADVANCED") && securityInstrument.equals("TOKEN_T6_OCRA")) { //paga con el Token MA
                    opcionToken = 3;
                    view.showSecurityCode(opcionToken, "");
                } else if (ConstantsRequestManager.HARD_CODE_SESSION_ACTIVE) { //paga con Token Movil
                    opcionToken = 2;
                    view.showSecurityCode(opcionToken, "x x x x");
                } else if (profile.equals("ADVANCED") && ( securityInstrument.equals("SOFTWARE_TOKEN") || securityInstrument.equals("S2") || securityInstrument.equals("TOKEN_T7") )) { //paga con el token Software
                    opcionToken = 1;
                    // Both are cleared so the otpBmovil null check in setOtpCodigo refers only to
                    // this attempt.
                    privateField = null;
                    otpBmovil = null;
                    try {
                        // When Connect.isHereSofttoken() is true, the code from
                        // Connect.obtenerOTPLocal() reaches setOtpCodigo at once. Otherwise a
                        // GetOtpBmovil is built with this presenter as its GetOtp and asked to
                        // generate the code.
                        if (Connect.isHereSofttoken()) { // token suite flag
                            setOtpCodigo(Connect.obtenerOTPLocal());
                        } else { //token suite con web service
                            otpBmovil = new GetOtpBmovil(this, MultiPaymentsApp.getInstance().getServiceDetailActivity());
                            otpBmovil.generateOtpCodigo();
                        }
                    } catch (Exception e) {
                        // A failure is only logged, so opcionToken stays 1 and no code is shown.
                        Log.v("showsecurityCode", "Ocurrio un error");
                    }
                } else if (profile.equals("ADVANCED") && (!securityInstrument.equals("SOFTWARE_TOKEN") || !securityInstrument.equals("S2") || !securityInstrument.equals("TOKEN_T6_OCRA") || !securityInstrument.equals("TOKEN_T7"))) { //paga con token Móvil
                    opcionToken = 2;
                    view.showSecurityCode(opcionToken, "x x x x");
                }
            }
        } else {
            view.showSecurityCode(0, "");
        }
    }

    /**
     * Returns true when the mobile-token alert was shown for option 2, and false for every other
     * option.
     */
    public boolean showAlertTokenMovil() {
        if (opcionToken == 2) {
            view.alertValidateTokenMovil();

            return true;
        } else {
            return false;
        }
    }

    /**
     * "AMEX" cards need exactly 4 characters and all other banks exactly 3; for example, "123"
     * fails for "AMEX". A length of 1 or 2 shows the digits warning, while empty input or any
     * other wrong length, such as 4 for a non-"AMEX" card, shows the generic CVV warning. A null
     * cvv throws.
     */
    public boolean validateCVV(String cvv) {
        if (!cvv.isEmpty() && cvv.length() == 4 && paymentMehtod.getBank().equals("AMEX")) { //validacion amex
            return true;
        } else if (!cvv.isEmpty() && cvv.length() == 3 && !paymentMehtod.getBank().equals("AMEX")) { //validacion resto de bancos
            return true;
        } else {
            //alerta por default si esta el campo vacio
            if (cvv.length() > 0 && cvv.length() < 3) {
                Tools.alertWarning(getActivity().getResources().getString(R.string.pay_service_cvv_digits));
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.pay_service_cvv));
            }

            return false;
        }
    }

    /**
     * The pattern is compiled again on every call.
     */
    private boolean validateSintaxisEmail(String email) {
        Pattern pattern = Pattern.compile(PATTERN_EMAIL);
        return pattern.matcher(email).matches();
    }

    /**
     * An empty address and a malformed one show the same warning; a null address throws on the
     * equals call.
     */
    public boolean validateEmail(String email) {
        if (!email.equals("")) {
            if (validateSintaxisEmail(email)) {
                return true;
            } else {
                Tools.alertWarning(getActivity().getString(R.string.error_invalid_email), MultiPaymentsApp.getInstance().getActivity());
            }
        } else {
            Tools.alertWarning(getActivity().getString(R.string.error_invalid_email), MultiPaymentsApp.getInstance().getActivity());
        }

        return false;
    }

    /**
     * Only option 3 needs a typed code of exactly 8 characters, which is stored in the static
     * codeOtp for payBill. The other options pass without touching codeOtp, which for option 1 was
     * filled by setOtpCodigo.
     */
    public boolean validateToken(String cod) { //Validamos Token y seteamos la variable de clase para enviar el token que se va a usar en la siguiente transacción
        if (opcionToken == 3) {
            if (!cod.isEmpty()) {
                if (cod.length() == 8) {
                    codeOtp = cod;
                    return true;
                } else {
                    Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_code_digits));
                    return false;
                }
            } else {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_code_hint));
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds 5 characters from a 36-character alphabet. nextFloat is in [0, 1), so the index runs
     * from 0 to 35; for example, 0.5 gives index 18, which is 'S'.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        SecureRandom rnd = new SecureRandom();
        while (salt.length() < 5) { //length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }

        return salt.toString();
    }

    /**
     * Entry point of the card path. "EVTABEX" users whose company has a notification type other
     * than "02" first register the bill as "PC". Its success callback, with flagAddBill false and
     * a non-account payment method, then calls sendTDCPayment with the stored cvv and email.
     */
    public void payServiceMP(String cvv, String email) {
        Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));

        DataHandler.setPresenter(this);

        this.cvv = cvv;
        this.email = email;

        if (user.getUserType().equals("EVTABEX")) {
            // A null company or notification type skips the registration and pays directly.
            if (company != null && company.getExpirationNotificationType() != null && !company.getExpirationNotificationType().equals("02")) {
                flagAddBill = false;
                addBill("PC");
            } else {
                sendTDCPayment(cvv, email);
            }
        } else {
            sendTDCPayment(cvv, email);
        }
    }

    /**
     * "MP" services go to createMultipagosTransaction with a fresh id of "MP" plus a random UUID.
     * All other types go to createMultipagosCIETransaction. The results arrive as
     * CREATE_TRANSACTION_MULTIPAGOS and CREATE_TRANSACTION_CIE_MULTIPAGOS.
     */
    public void sendTDCPayment(String cvv, String email) {
        if (service.getType().equals("MP")) //Se verifica si el servicio es de multipagos
            DataHandler.createMultipagosTransaction(
                    user.getPhone(),
                    "MP" + UUID.randomUUID().toString(),
                    service.getReference(),
                    service.getAmount(),
                    "MXN",
                    paymentMehtod.getTdcId(),
                    service.getKeycode(),
                    cvv,
                    service.getCompanyId(),
                    "999",
                    service.getDepositAmount(),
                    "0",
                    service.getServiceId(),
                    email
            );
        else {
            // Flagging 1 makes continueBillFlow register "EP" bills before closing, instead of
            // closing at once.
            if (user.getUserType().equals("EVTABEX")) {
                flagPayCIEMP = 1;
            }

            DataHandler.createMultipagosCIETransaction(
                    user.getPhone(),
                    service.getReference(),
                    service.getAmount(),
                    "MXN",
                    paymentMehtod.getTdcId(),
                    cvv,
                    service.getAgreementId(),
                    service.getAlias(),
                    service.getDepositAmount(),
                    email
            );
        }
    }

    /**
     * Entry point of the account path. A software-token user retrying after a failed payment first
     * waits out the timer, which fetches a new code and lands in setOtpCodigo. Otherwise the bill
     * is registered as "PC" before paying, unless the company's notification type is "02". Here
     * the company, its notification type, the profile and the instrument must all be non-null.
     */
    public void payService() {
        String securityInstrument = user.getSecurityInstrument();

        if (user.getProfile().equals("ADVANCED") && (securityInstrument.equals("SOFTWARE_TOKEN") || securityInstrument.equals("S2") || securityInstrument.equals("TOKEN_T7")) && isError) {
            showTimer();
        } else {
            if (!company.getExpirationNotificationType().equals("02")) {
                flagAddBill = false;
                addBill("PC");
            } else {
                payBill();
            }
        }
    }

    /**
     * Sends the account payment with the concept built from the service's max date, the account
     * number and the static codeOtp; the result comes back as PAY_BILL_CIE.
     */
    public void payBill() {
        view.setConfigPaymentServicesApp();

        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));

            DataHandler.setPresenter(this);

            DataHandler.payBillCIE(service.getAmount(), getConcept(service.getMaxDate()),
                    paymentMehtod.getAccountCardNumber(), service.getAgreementId(),
                    service.getReference(), service.getAlias(), "PC", codeOtp);
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * The status marks the stage: "PC" before a payment, "RC" after an account payment, "EP" for
     * card CIE payments. It uses the company's agreement id rather than the service's, and the
     * result comes back as ADD_SERVICE_BILL_EVTABEX. Without a network no request is made.
     */
    public void addBill(String status) {
        if (Tools.isNetworkAvailable()) {
            // Only "RC" arms the flag; the flag is not cleared here for other statuses, but only
            // in the failure callback.
            if (status.equalsIgnoreCase("RC")) {
                ignoreAddBillProcessFailure = true;
            }

            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));

            DataHandler.setPresenter(this);

            DataHandler.addServiceBillEvtabex(company.getAgreementId(), service.getReference(), service.getAmount(),
                    Tools.formatDate(service.getMaxDate()), Tools.formatDate(service.getNotificationDate()),
                    status, company.getCompanyId(), "");
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Expects a date shaped dd/MM/yyyy: characters 3 to 4 give the month and 6 to 9 the year, so a
     * shorter string throws. It returns the alias, a space, the first three letters of Tools.month
     * for that month in upper case, and the last two digits of the year.
     */
    public String getConcept(String dateExpiration) {
        String month = dateExpiration.substring(3, 5);
        String year = dateExpiration.substring(6, 10);

        String currentMonth = Tools.month(month) + " " + year;

        String monthA = currentMonth.substring(0, 3);
        monthA = monthA.toUpperCase();
        String yearA = currentMonth.substring(currentMonth.length() - 2, currentMonth.length());

        return service.getAlias() + " " + monthA + yearA;
    }

    /**
     * Formats the device time and keeps characters 11 to 18, which are the HH:mm:ss part.
     */
    public String getHourPayment() {
        Date date = Tools.getDateDevice();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datePayment = sdf.format(date);

        return datePayment.substring(11, 19);
    }

    /**
     * Day-first date with time, taken from the device clock through Tools.getDateDevice.
     */
    public String getDatePayment() {
        Date date = Tools.getDateDevice();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Builds the receipt of an account payment. It takes auth, dates, transaction id and folio
     * from the server's bill, and the rest from the service and the payment method. It is marked
     * as an "EVTABEX" "CIE" account payment.
     */
    private void setDataPayBill(Bill bill) {
        Bill tempBill = new Bill();

        tempBill.setAlias(service.getAlias());
        tempBill.setReference(service.getReference());
        tempBill.setAgreementId(service.getAgreementId());
        tempBill.setAuth(bill.getAuth());
        tempBill.setPaymentDate(bill.getPaymentDate());
        tempBill.setPaymentHour(getHourPayment());
        tempBill.setPaymentDateEmail(bill.getPaymentDateEmail());
        tempBill.setMainTransactionID(bill.getMainTransactionID());
        // Keeps the last five characters behind "*****", so "1234567890" becomes "*****67890"; a
        // number shorter than five characters throws.
        tempBill.setCardMask("*****" + paymentMehtod.getAccountCardNumber().substring(paymentMehtod.getAccountCardNumber().length() - 5, paymentMehtod.getAccountCardNumber().length()));
        tempBill.setCardType(paymentMehtod.getCardType());
        tempBill.setDepositAmount(service.getDepositAmount());
        tempBill.setAmount(service.getAmount());
        tempBill.setDate(getDatePayment());
        tempBill.setBank("EVTABEX");
        tempBill.setType("CIE");
        tempBill.setPaymentType("account");
        tempBill.setCompanyName(aliasLogoCompany);
        tempBill.setAccount(paymentMehtod.getAccountCardNumber());
        tempBill.setConcept(getConcept(service.getMaxDate()));
        tempBill.setOperationDateServer(bill.getOperationDateServer());
        tempBill.setFolio(bill.getFolio());

        update(tempBill);
    }

    /**
     * Common end of every successful payment. It refreshes reminders for "MP" payments, drops the
     * cached service and company lists, closes the pay view, updates the pending fragment and
     * shows the bill dialog on the service detail activity.
     */
    private void update(Bill bill) {
        if (user.getUserType().equals("MP") ||
                (service.getType() != null && service.getType().equals("MP"))) {
            updateReminders();
        }

        //Update services
        DataHandler.setMyServicesList(null);
        DataHandler.setMyCompaniesList(null);

        view.close();

        ServiceDetailPendingFragment.updatePending(bill);

        MultiPaymentsApp.getInstance().getServiceDetailActivity().showBillDialog(bill);
    }

    /**
     * Waits 500 ms, then asks ToolsReminder for the next expiration date from the service's max
     * date and periodicity, and stores it under the service's agreement notification and
     * reference. new Handler() binds to the calling thread's Looper, so this must run on a thread
     * that has one.
     */
    public void updateReminders() {
        view.setConfigPaymentServicesApp();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToolsReminder reminder = new ToolsReminder();
                reminder.calculateDate(service.getMaxDate(), service.getPeriodicity(), true, service.getMaxDate());
                String date = reminder.getExpirationDate();

                NotificationsUtils.updateNotificationDateOnPreferences(MultiPaymentsApp.appContext, service.getAgreementNotification(), service.getReference(), date);
            }
        }, 500);
    }

    public GuiTools getGuiTools() {
        return guiTools;
    }

    public void setGuiTools(GuiTools guiTools) {
        this.guiTools = guiTools;
    }

    /**
     * Shows a non-cancelable 30-second countdown. When it ends, it calls showSecurityCode again,
     * which for software tokens requests a new code and so reaches setOtpCodigo with isError still
     * set. setGuiTools must have been called first, because the label is scaled through it.
     */
    public void showTimer() {
        dialog = new Dialog(MultiPaymentsApp.getInstance().getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_timer);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        final TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);
        getGuiTools().scale(lblMessage, true);

        // 30000 ms in total with a tick every 1000 ms, so the label counts 29, 28 and so on down
        // to 0 with the two timer strings around the number.
        new CountDownTimer(30000, 1000) { // noOfSec * 1000 for milliseconds * for no. of sec you are expecting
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
     * OTP callback. A null code becomes "". After an error it pays again right away. Otherwise it
     * shows the code, or asks the remote generator again when its code is empty.
     */
    @Override
    public void setOtpCodigo(String cod) {
        if (cod == null) {
            cod = "";
        }

        // Dismisses the timer dialog and pays again; isError is cleared first so the nested
        // payService does not show the timer a second time.
        if (isError) {
            if (dialog != null) {
                dialog.dismiss();
            }

            codeOtp = cod;

            isError = false;
            payService();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }

            codeOtp = cod;

            // An empty code from the remote generator starts showSecurityCode again, which builds
            // a new GetOtpBmovil, so this repeats until a non-empty code arrives.
            if (!codeOtp.equals("")) {
                view.showSecurityCode(opcionToken, codeOtp);
            } else if (otpBmovil != null) {
                showSecurityCode();
            }

            // Clearing it stops a later empty code from another source from starting that retry.
            otpBmovil = null;
            privateField = null;
        }
    }

    /**
     * Required by GetOtp; QR and registration codes are not used by this presenter, so both stay
     * empty.
     */
    @Override
    public void setOtpCodigoQR(String code) {

    }

    @Override
    public void setOtpRegistro(String code) {

    }

    //**Promociones**
    public void getPromotions() {
        // Starts the promotion chain: the MARKETING_PROMOTIONS result leads to getAgreementDetail,
        // and its SEARCH_CONTRACT result leads to showPromotions. Users of type "MP" send no
        // request.
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));

            if (DataHandler.getUser() == null) {
                DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
            }

            user = DataHandler.getUser();

            if (!user.getUserType().equals("MP")) {

                DataHandler.setPresenter(this);

                DataHandler.getMarketingPromotions();
            }
        } else {
            Tools.alertNetworkUnAvailable();
        }
    }

    /**
     * Reads the static activity field directly rather than through getActivity, so it depends on
     * getActivity having cached it earlier, as getPromotions does before this call.
     */
    public void getAgreementDetail(String code) {
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));

            DataHandler.setPresenter(this);

            DataHandler.searchContract(code);
        } else {
            Tools.alertNetworkUnAvailable();
            Tools.hideActivityIndicator();
        }
    }

    /**
     * Greets the user with the first word of the app user's name followed by a comma, and shows
     * the first word of the given short name. REGISTRAR hands companyWithParameters to the view to
     * register that service.
     */
    public void showPromotions(String shortName) {
        // custom dialog
        final Dialog dialogPromotion = new Dialog(MultiPaymentsApp.getInstance().getViewContext());

        dialogPromotion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPromotion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPromotion.setCancelable(false);
        dialogPromotion.setContentView(R.layout.layout_alert_promotions);

        final TextView lblMessage = (TextView) dialogPromotion.findViewById(R.id.lblMessage);
        TextView lblMessageText2 = (TextView) dialogPromotion.findViewById(R.id.lblMessageText);
        TextView lblMessageText3 = (TextView) dialogPromotion.findViewById(R.id.lblMessageText1);
        TextView lblMessageText4 = (TextView) dialogPromotion.findViewById(R.id.lblMessageText3);

        String name = MultiPaymentsApp.getInstance().getAppUser().getName();
        String[] splitName = name.split(" ");
        String firstName = splitName[0].trim();

        String[] splitNameService = shortName.split(" ");
        String firstNameService = splitNameService[0].trim();

        lblMessage.setText(firstName + ",");
        ((TextView) dialogPromotion.findViewById(R.id.lblService)).setText(firstNameService);

        Button btnLate = (Button) dialogPromotion.findViewById(R.id.btnLate);
        btnLate.setText("REGISTRAR");

        btnLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.showNewServiceInfo(companyWithParameters);
            }
        });

        // Scaling is applied after the content is set, so the views it resizes exist.
        Tools.scaleAlertPromotions(dialogPromotion);

        dialogPromotion.show();
    }

    /**
     * *******************
     * ResponseListeners**
     * ********************
     */
    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> response, int operationId) {
        // Only MARKETING_PROMOTIONS is handled. It takes element 0, so an empty list throws. The
        // activity indicator is not hidden here, because getAgreementDetail shows it again and the
        // SEARCH_CONTRACT callback hides it.
        view.setConfigPaymentServicesApp();

        switch (operationId) {
            case RequestManager.MARKETING_PROMOTIONS: //Promociones
                Tools.resetTimer();

                firstPromotion = (Promotion) response.get(0);

                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("PROMOTION", firstPromotion.getAgreementId());
                }
                getAgreementDetail(firstPromotion.getAgreementId());
                break;
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Object response, int operationId) {
        view.setConfigPaymentServicesApp();

        Tools.hideActivityIndicator();
        Tools.resetTimer();

        switch (operationId) {
            case RequestManager.SEARCH_CONTRACT: //Detalle del convenio de la promocion
                Tools.hideActivityIndicator();

                companyWithParameters = ((Company) response);

                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("PARAMETERS PROMOTIONS", companyWithParameters.getName());
                }

                // The dialog only appears when the agreement came back with a name.
                if (companyWithParameters.getName() != null)
                    showPromotions(companyWithParameters.getShortName());

                break;

            // After an account payment succeeds, the bill is kept and flagAddBill is set. Two
            // specific agreement ids trigger an extra notification request. Then the bill is
            // registered as "RC". That registration's success, or its failure replayed as success
            // through ignoreAddBillProcessFailure, builds the receipt with setDataPayBill.
            case RequestManager.PAY_BILL_CIE: //Pago CIE con cuenta
                ServiceDetailActivity.showPromotion = false;
                view.setDataAnalytics();
                //Se inicializa el objecto payBill nuevamente
                payBill = new Bill();

                payBill = (Bill) response;
                PayServiceFragment.isPay = true;

                flagAddBill = true;

                // This request sends fixed payment method and cvv values and the payment's auth as
                // alias. Its answer arrives as CREATE_TRANSACTION_CIE_MULTIPAGOS, where a bill
                // flagged as a notification is only logged.
                if (service.getAgreementId().equals("000681997")) {
                    DataHandler.createMultipagosCIETransaction(
                            user.getPhone(),
                            service.getReference(),
                            service.getDepositAmount(),
                            "MXN",
                            "NOTIFICACION",
                            "321",
                            service.getAgreementId(),
                            payBill.getAuth(),
                            service.getDepositAmount(),
                            user.getEmail()
                    );
                } else if (service.getAgreementId().equals("000084624")) { //REGALII AGREEMENT_ID
                    DataHandler.sendNotificationRegalii("40", service.getDepositAmount(), service.getReference());
                }

                addBill("RC");
                break;

            case RequestManager.CREATE_TRANSACTION_MULTIPAGOS: //Pago de servicio para multipagos
                view.setDataAnalyticsMultipagosMP();

                Bill billMP = (Bill) response;

                // A 3-D Secure bill is handed to the fragment with its URL; otherwise the receipt
                // flow continues at once. bill3Dsecure offers the same continuation for a bill
                // obtained after 3-D Secure.
                if (billMP.is3DSecure()) {
                    payServiceFragment.open3DSecure(billMP.getSecured3DUrl());
                } else {
                    continueBillFlow(billMP, "MP");
                }

                break;

            case RequestManager.CREATE_TRANSACTION_CIE_MULTIPAGOS: //Registro de notificacion del pago CIE para multipagos
                view.setDataAnalyticsMultipagosCIE();

                Bill billCIE = (Bill) response;

                // Notification answers end here; only real payments go on to 3-D Secure or the
                // receipt.
                if (!billCIE.isNotification()) {
                    if (!billCIE.is3DSecure()) {
                        continueBillFlow(billCIE, "CIE");
                    } else {
                        payServiceFragment.open3DSecure(billCIE.getSecured3DUrl());
                    }
                } else {
                    Log.i("Notificacion: ", "Enviada");
                }

                break;
        }
    }

    /**
     * Only ADD_SERVICE_BILL_EVTABEX and SEND_NOTIFICATION_REGALII are handled. A false
     * registration result stops the flow after hiding the indicator.
     */
    @Override
    public void processDataSuccessfulToPresenter(Boolean response, int operationId) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        Tools.resetTimer();

        switch (operationId) {
            case RequestManager.ADD_SERVICE_BILL_EVTABEX: //Registro del recibo
                if (response) {
                    // Runs the next step 300 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With flagPayCIEMP at 0, a registration after an account payment
                            // builds the receipt, while a "PC" registration sends the payment
                            // itself, by account or by card. At 1, the first "EP" registration is
                            // done, so the flag moves to 2 and the bill is registered again as "EN
                            // PROCESO". At 2, the second one is done, so the flag resets and the
                            // flow closes with payBill.
                            if (flagPayCIEMP == 0) {
                                if (flagAddBill) {
                                    flagAddBill = false;

                                    setDataPayBill(payBill);
                                } else if (paymentMehtod.getPaymentType().equals("account")) {
                                    payBill();
                                } else {
                                    sendTDCPayment(cvv, email);
                                }
                            } else if (flagPayCIEMP == 1) {
                                flagPayCIEMP = 2;

                                payBill.setStatus("EN PROCESO");

                                addBill("EP");
                            } else {
                                flagPayCIEMP = 0;
                                update(payBill);
                            }
                        }
                    }, 300);
                }

                break;

            case RequestManager.SEND_NOTIFICATION_REGALII: //Notificacion REGALII
                if (response) { //Pago enviado
                    Log.e("REGALII", "NOTIFICACION ENVIADA");
                } else { //Error al da pago al servicio
                    Log.e("REGALII", "NOTIFICACION FALLIDA");
                }
                break;
        }
    }

    /**
     * Hides the indicator and resets the timer for every failure, then chooses the alert per
     * operation.
     */
    @Override
    public void processDataFailureToPresenter(String errorCode, String serverMessage, int operationId, String bodyCode) {
        Tools.hideActivityIndicator();
        Tools.resetTimer();

        switch (operationId) {
            case RequestManager.ADD_SERVICE_BILL_EVTABEX:
                // With this exact server message, the flow goes on as after a successful
                // registration but without the delay. Any nonzero flagPayCIEMP goes straight to
                // update here, skipping the second "EP" registration the success path makes.
                if (serverMessage != null && serverMessage.equals("ERROR EN INSERT OGDT PSR SQLCODE:- 803")) {
                    if (flagPayCIEMP == 0) {
                        if (flagAddBill) {
                            flagAddBill = false;

                            setDataPayBill(payBill);
                        } else if (paymentMehtod.getPaymentType().equals("account")) {
                            payBill();
                        } else {
                            sendTDCPayment(cvv, email);
                        }
                    } else {
                        flagPayCIEMP = 0;
                        update(payBill);
                    }
                }

                // For "RC" registrations the failure is replayed as a success, unless the message
                // above already moved the flow forward, and no error alert is shown.
                if (ignoreAddBillProcessFailure) {
                    ignoreAddBillProcessFailure = false;

                    if (!"ERROR EN INSERT OGDT PSR SQLCODE:- 803".equals(serverMessage)) {
                        processDataSuccessfulToPresenter(Boolean.valueOf(true), operationId);
                    }
                } else {
                    Tools.showAlertError(errorCode, serverMessage);
                }
                break;

            // isError makes the next payService wait for a fresh code for software-token users,
            // and makes setOtpCodigo pay again. Known server messages are replaced by local
            // strings, and anything else, including null, is shown as received.
            case RequestManager.PAY_BILL_CIE:
                isError = true;
                if (serverMessage == null) {
                    Tools.showAlertError(errorCode, serverMessage);
                } else if (serverMessage.equals(getActivity().getResources().getString(R.string.message_error_telcel)) || serverMessage.equals(getActivity().getResources().getString(R.string.message_error_telcel))) {
                    Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.error_telcel_entidad));
                } else if (serverMessage.contains("SERVICIO CERRADO TEMPORALMENTE") || errorCode.equals("OME0155")) {
                    Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.error_telmex));
                } else if (serverMessage.contains("ENTIDAD DESTINO NO DISPONIBLE INTENTE MAS TARDE")) {
                    Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.error_entidad_destino_no_disponible));
                } else if (serverMessage.equals(getActivity().getResources().getString(R.string.error_closed_aplication)) || serverMessage.contains(getActivity().getResources().getString(R.string.error_closed_service))) {
                    Tools.showAlertError(errorCode, getActivity().getResources().getString(R.string.error_pay_service_closed_aplication));
                } else {
                    Tools.showAlertError(errorCode, serverMessage);
                }
                break;

            // Resets flagPayCIEMP so a retry starts the card CIE flow from the beginning. A
            // bodyCode of "2" shows the session popup instead of an error; other failures use the
            // fixed code resource.
            case RequestManager.CREATE_TRANSACTION_CIE_MULTIPAGOS:
                isError = true;
                flagPayCIEMP = 0;

                if (bodyCode != null && bodyCode.equals("2")) //Session Fails
                    Tools.showPopUpMessageSession();
                else {
                    Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_sendPaymentCIE), serverMessage);
                }
                break;

            case RequestManager.CREATE_TRANSACTION_MULTIPAGOS:
                isError = true;
                if (bodyCode != null && bodyCode.equals("2")) { //Session Fails
                    Tools.showPopUpMessageSession();
                } else {
                    Tools.showAlertError(errorCode, serverMessage);
                }
                break;

            case RequestManager.SEND_NOTIFICATION_REGALII:
                Log.e("REGALII", "NOTIFICACION FALLIDA - " + serverMessage);
                break;

            default:
                Tools.showAlertError(errorCode, serverMessage);
                break;
        }
    }

    /**
     * Same continuation as a non-3-D Secure response, for a bill obtained after 3-D Secure.
     */
    public void bill3Dsecure(Bill bill, String type) {
        continueBillFlow(bill, type);
    }

    /**
     * The branch comes from the static ServiceDetailPresenter.isMP, which the "MP" branch resets
     * to false. "EVTABEX" cards get a five-character mask; other banks keep the full account
     * number as mask and are marked "VARIOS".
     */
    public void continueBillFlow(Bill billMP, String type) {
        PayServiceFragment.isPay = true;

        String typeBill = ServiceDetailPresenter.isMP ? "MP" : "CIE";

        if (typeBill.equals("MP")) { //Se verifica si el servicio es de multipagos
            ServiceDetailPresenter.isMP = false;
            billMP.setAlias(service.getAlias());
            billMP.setCardMask(paymentMehtod.getAccountCardNumber());
            billMP.setType("MP");
            billMP.setPaymentType("card");
            billMP.setCompanyName(aliasLogoCompany);
            billMP.setAccount(paymentMehtod.getAccountCardNumber());
            billMP.setConcept(getConcept(service.getMaxDate()));
            billMP.setReference(service.getReference());

            if (paymentMehtod.getBank().equals("EVTABEX")) {
                billMP.setCardType("EVTABEX");
                billMP.setBank("EVTABEX");
                billMP.setCardMask("*****" + paymentMehtod.getAccountCardNumber().substring(paymentMehtod.getAccountCardNumber().length() - 5, paymentMehtod.getAccountCardNumber().length()));
            } else {
                billMP.setCardType(paymentMehtod.getCardType());
                billMP.setBank("VARIOS");
            }

            // Periodicity "0" marks the bill as a single payment.
            if (service.getPeriodicity().equals("0")) { //0 - Unico pago
                billMP.setUnique(true);
            }

            update(billMP);
        } else { //Se verifica si el servicio es de CIE
            billMP.setAlias(service.getAlias());
            billMP.setCardMask(paymentMehtod.getAccountCardNumber());
            billMP.setAccount(paymentMehtod.getAccountCardNumber());
            billMP.setReference(service.getReference());
            billMP.setAgreementId(service.getAgreementId());

            if (paymentMehtod.getBank().equals("EVTABEX")) {
                billMP.setCardType("EVTABEX");
                billMP.setBank("EVTABEX");
                billMP.setCardMask("*****" + paymentMehtod.getAccountCardNumber().substring(paymentMehtod.getAccountCardNumber().length() - 5, paymentMehtod.getAccountCardNumber().length()));
            } else {
                billMP.setCardType(paymentMehtod.getCardType());
                billMP.setBank("VARIOS");
            }

            // For a card CIE payment by an "EVTABEX" user, a fresh payBill is built from the card
            // result and registered as "EP". The dialog later shows this payBill, not billMP.
            // Otherwise billMP is labelled as "MP" and shown at once.
            if (flagPayCIEMP == 1) {
                payBill = new Bill();

                payBill.setAlias(service.getAlias());
                payBill.setReference(service.getReference());
                payBill.setAgreementId(service.getAgreementId());
                payBill.setAuth(billMP.getAuth());
                payBill.setPaymentDate(billMP.getPaymentDate());
                payBill.setPaymentHour(getHourPayment());
                payBill.setPaymentDateEmail(billMP.getPaymentDateEmail());
                payBill.setMainTransactionID(billMP.getMainTransactionID());
                payBill.setCardMask("*****" + paymentMehtod.getAccountCardNumber().substring(paymentMehtod.getAccountCardNumber().length() - 5, paymentMehtod.getAccountCardNumber().length()));
                payBill.setCardType(paymentMehtod.getCardType());
                payBill.setAmount(service.getAmount());
                payBill.setDepositAmount(service.getDepositAmount());
                payBill.setDate(getDatePayment());
                payBill.setBank("EVTABEX");
                payBill.setType("CIE");
                payBill.setPaymentType("account");
                payBill.setCompanyName(aliasLogoCompany);
                payBill.setType("CIE");
                payBill.setPaymentType("card");
                payBill.setAccount(paymentMehtod.getAccountCardNumber());
                payBill.setConcept(getConcept(service.getMaxDate()));

                addBill("EP");
            } else {
                billMP.setType("MP");
                billMP.setPaymentType("card");
                billMP.setCompanyName(aliasLogoCompany);

                update(billMP);
            }
        }
    }

    /**
     * Lets the caller set the card CIE state machine from outside; 0, 1 and 2 are the values the
     * callbacks act on.
     */
    public void setFlagPayCIEMP(int flagPayCIEMP) {
        this.flagPayCIEMP = flagPayCIEMP;
    }
}
