/*
 * Decides how a pending-service detail screen offers a payment amount: a pick list of amounts, one
 * fixed amount, a free amount field, or a broker amount found by reference. The service, company,
 * view and activity sit in static fields, so the static methods and every instance act on whatever
 * the most recent constructor and setView stored. A screen calls getBillsToPay or
 * setComponentAmount, which either renders from the amounts already on the service or registers
 * this presenter with DataHandler and starts a request. Results return through the processData
 * callbacks, which fill the service's amounts or company and call setComponentAmount again to
 * render the outcome.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.os.Handler;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.AlertEditReferenceImp;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.PaymentAmount;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailPendingFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceDetailPendingView;

import java.util.ArrayList;

/**
 * Implements DataHandlerCallback so that, after DataHandler.setPresenter(this), every request
 * result reaches the success or failure callbacks below, chosen by the RequestManager op code.
 */
public class ServiceDetailPendingPresenter implements DataHandlerCallback {

    /**
     * Static, so creating a second presenter or calling setView replaces the view for all
     * instances and for the static methods setLastAmount and setServiceAlias.
     */
    private static ServiceDetailPendingView view;
    private static Service service;
    private static Service servicioBroker;
    private static Company company;
    public static Boolean isTelcel;
    private User user;
    private static Activity activity;
    private String amount;
    private AlertEditReferenceImp imp;
    /**
     * Set to true once amounts are rendered by setComponentAmount or after an amount request
     * fails; it is public static so other classes can read it.
     */
    public static Boolean isClickable = false;
    public static boolean isDomiciledService = false;
    /**
     * Prevents an endless broker search loop in setComponentAmount: a broker amount of "0.00"
     * starts a search only while this is false, and the search sets it to true. The next "0.00"
     * then shows the reference editor and clears the flag.
     */
    private boolean isSearchBroken = false;

    /**
     * The service must not be null, because its amounts are reset to an empty list here. That
     * reset means setComponentAmount starts from "no amounts" until a callback or setLastAmount
     * fills them in.
     */
    public ServiceDetailPendingPresenter(Service service, Company company) {
        this.service = service;
        ServiceDetailPendingPresenter.company = company;
        activity = MultiPaymentsApp.getInstance().getActivity();

        // Falls back to the application's user when DataHandler has none, so getUser and the
        // user-type checks below always read a user.
        if (DataHandler.getUser() == null)
            DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());

        this.user = DataHandler.getUser();

        this.service.setAmounts(new ArrayList<PaymentAmount>());
    }

    public void setView(ServiceDetailPendingView view) {
        this.view = view;
    }

    public void setImp(AlertEditReferenceImp imp){
        this.imp =imp;
    }

    public void setIsDomiciledService(boolean isDomiciledService) {
        this.isDomiciledService = isDomiciledService;
    }

    public User getUser() {
        return user;
    }

    public Service getService() {
        return service;
    }

    public static void setServiceAlias(String alias) {
        service.setAlias(alias);
    }

    public String getAmount() {
        return amount;
    }

    /**
     * True when the service expires in fewer than 11 days or is a first bill. For example, 10 days
     * gives true, and 11 days gives true only if isFirstBill is set.
     */
    public boolean isPendingOrResidetPayment() {
        if (service.getExpirationDays() < 11 || service.isFirstBill())
            return true;
        else
            return false;
    }

    /**
     * Compares the agreement id with a fixed id. A null agreement id throws NullPointerException,
     * which is caught and counted as no match.
     */
    public boolean isCFE() {
        try {
            return service.getAgreementId().equals("000681997");
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * With no service, a user of type "EVTABEX" whose company has notification type "02" first
     * requests pending bills, and the answer comes back as BILLS_EVTABEX. Every path then calls
     * setComponentAmount, which hides the activity indicator shown here straight away.
     */
    public void getBillsToPay() {
        if (service == null) {
            if (user.getUserType().equals("EVTABEX") && company.getExpirationNotificationType().equals("02")) {
                view.setConfigPaymentServicesApp();
                if (Tools.isNetworkAvailable()) {
                    Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
                            activity.getString(R.string.alert_connecting));
                    DataHandler.setPresenter(this);
                    DataHandler.getPendingBillsEvtabex();
                } else
                    Tools.alertNetworkUnAvailable();
            } else
                Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
                        activity.getString(R.string.alert_connecting));

            setComponentAmount();
        } else {
            Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
                    activity.getString(R.string.alert_connecting));
            setComponentAmount();
        }
    }

    /**
     * Shows the given bill's amount as the suggested amount, plus an entry for another amount
     *
     * @param bill Bill whose amount is suggested, may be null
     */
    public static void setLastAmount(Bill bill) {
        // Runs only when the fragment is not updating, the service expires in fewer than 11 days,
        // is not domiciled, has type "CIE" and its company uses notification type "01". Each
        // nested condition must hold in turn, and a null company stops it before the type check.
        if (!ServiceDetailPendingFragment.isUpdate)
            if (service.getExpirationDays() < 11 && !isDomiciledService)
                if (service.getType().equals("CIE"))
                    if (company != null)
                        if (company.getExpirationNotificationType().equals("01")) {
                            // Replaces any earlier amounts, so a repeat call never stacks a second
                            // suggested entry.
                            service.setAmounts(new ArrayList<PaymentAmount>());

                            if (bill != null) {
                                PaymentAmount paymentAmount = new PaymentAmount();
                                paymentAmount.setDescription(activity.getResources().getString(R.string.payment_service_suggested_amount));
                                paymentAmount.setAmount(bill.getAmount());
                                service.getAmounts().add(paymentAmount);
                            }

                            // The list is non-empty only if a bill was given. A bill with amount
                            // "250.00" therefore yields the entries [suggested 250.00, other
                            // amount 0], while a null bill leads to the free amount field unless
                            // the agreement id matches the fixed id.
                            if (service.getAmounts() != null && service.getAmounts().size() > 0) {
                                PaymentAmount paymentAmount = new PaymentAmount();
                                paymentAmount.setDescription(activity.getResources().getString(R.string.payment_service_add_amount));
                                paymentAmount.setAmount("0");
                                service.getAmounts().add(paymentAmount);
                                view.showComponentAmounts(service.getAmounts());
                            } else if (!service.getAgreementId().equals("000681997")) {
                                view.showEditAmount();
                            }
                        }
    }

    /**
     * Central renderer, also re-entered from the callbacks. A "CIE" service picks among the amount
     * list, a single fixed amount, a remote amount lookup or the amount editor. Any other type
     * goes through the broker-amount states.
     */
    public void setComponentAmount() {
        isClickable = true;
        Tools.hideActivityIndicator();

        if (service.getType().equals("CIE")) {
            if (service.getAmounts() != null && service.getAmounts().size() > 0) {
                // For multi-amount companies and users of type "EVTABEX", an "other amount" entry
                // valued "0" is added. If the first amount is "0.0", the entry goes to index 0 so
                // the free-entry choice leads the list, and otherwise it goes at the end.
                if (company.isMultiAmountIndicator() && user.getUserType().equals("EVTABEX")) {
                    PaymentAmount paymentAmount = new PaymentAmount();
                    paymentAmount.setDescription(activity.getResources().getString(R.string.payment_service_add_amount));
                    paymentAmount.setAmount("0");
                    if (service.getAmounts().get(0).getAmount().equals("0.0"))
                        service.getAmounts().add(0, paymentAmount);
                    else
                        service.getAmounts().add(paymentAmount);

                    view.showComponentAmounts(service.getAmounts());
                } else if (service.getAmounts().size() > 1) {
                    view.showComponentAmounts(service.getAmounts());
                } else {
                    // A single amount becomes the fixed amount. The raw string is kept for
                    // getAmount and the formatted value is shown; a non-numeric amount makes
                    // parseDouble throw.
                    amount = service.getAmounts().get(0).getAmount();
                    view.setAmount(Tools.formatToCurrencyAmount(Double.parseDouble(service.getAmounts().get(0).getAmount())));
                }
            } else {
                // Amounts are requested from the server only for notification types "03" or "O",
                // when no amounts exist and the agreement is not the excluded id. Both other
                // branches show the amount editor.
                if (company != null
                        && (company.getExpirationNotificationType().equals("03") || company.getExpirationNotificationType().equals("O"))
                        && (service.getAmounts() == null || service.getAmounts().size() == 0)
                        && !service.getAgreementId().equals("000035241")) {
                    getPaymentAmounts();
                } else if (service.getAmounts() != null && company.isMultiAmountIndicator()) {
                    view.showEditAmount();
                } else {
                    view.showEditAmount();
                }
            }
        } else {
            // A positive broker amount, for example "150.00", is shown and also fixes the
            // reference on the service detail activity. A null value goes to the last branch and
            // starts a search. A value that is not positive and not "0.00", or "0.00" after a
            // search, opens the reference editor.
            if (service.getBrokerAmount()!= null && Double.parseDouble(service.getBrokerAmount()) > 0){
                amount = service.getBrokerAmount();
                view.showBrokerAmount();
                view.setAmount(Tools.formatToCurrencyAmount(Double.parseDouble(service.getBrokerAmount())));
                MultiPaymentsApp.getInstance().getServiceDetailActivity().setReference(service.getReference());

            } else if (service.getBrokerAmount() != null && (!service.getBrokerAmount().equals("0.00") || isSearchBroken)){
                view.hideBrokerAmount();
                isSearchBroken =false;
                view.showEditReference();
                MultiPaymentsApp.getInstance().getServiceDetailActivity().hideReference();
            } else {
                view.hideBrokerAmount();
                isSearchBroken = true;
                searchBroker(service.getReference());
            }
        }
    }

    /**
     * Waits 1000 ms before the lookup. The no-argument Handler posts to the calling thread's
     * Looper, so this must be called from a thread that has one, such as the UI thread.
     */
    public void searchBroker(final String reference){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPaymentsAmount(reference);
            }
        }, 1000);
    }

    /**
     * Uses the agreement id as the company id when isCFE matches, and the service's company id
     * otherwise. The reference is stored on the service and isSearchBroken is set before the
     * request, whose result arrives as SEARCH_BROKER.
     */
    public void getPaymentsAmount(String reference) {
        if (Tools.isNetworkAvailable()) {
            String companyId;
            if (isCFE())
                companyId = service.getAgreementId();
            else
                companyId = service.getCompanyId();

            Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
                    activity.getString(R.string.alert_connecting));
            service.setReference(reference);
            isSearchBroken = true;
            DataHandler.setPresenter(ServiceDetailPendingPresenter.this);

            DataHandler.searchBroker(reference, companyId,service.getKeycode());

        } else
            Tools.alertNetworkUnAvailable();
    }

    /**
     * The presenter is registered both before and inside the delayed task, so results still reach
     * this instance if it was replaced during the one-second wait.
     */
    private void getPaymentAmounts() {
        view.setConfigPaymentServicesApp();

        DataHandler.setPresenter(ServiceDetailPendingPresenter.this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Tools.isNetworkAvailable()) {
                    Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
                            activity.getString(R.string.alert_connecting));

                    DataHandler.setPresenter(ServiceDetailPendingPresenter.this);

                    // This fixed agreement id selects the payment-amounts request, answered as
                    // PAYMENT_AMOUNTS_EVTABEX. All other agreements use the balance request,
                    // answered as GET_BALANCE.
                    if (company.getAgreementId().equals("001277332")) {
                        DataHandler.getPaymentAmountsEvtabex(service.getReference(), company.getAgreementId());
                    } else {
                        DataHandler.getBalanceEvtabex(service.getReference(), company.getAgreementId());
                    }
                } else
                    Tools.alertNetworkUnAvailable();
            }
        }, 1000);
    }

    public static void dismiss() {
        MultiPaymentsApp.getInstance().getActivity().finish();
    }

    /**
     * Accepts only positive numbers: "12.50" passes, while "0" and "" show the amount warning and
     * return false. Text that is not a number makes parseDouble throw instead of warning.
     */
    public boolean validateAmount(String amount) {
        view.setConfigPaymentServicesApp();

        if (amount != null && !amount.isEmpty())
            if (Double.parseDouble(amount) > 0)
                return true;
            else {
                Tools.alertWarning(activity.getString(R.string.alert_error_amount));
                return false;
            }
        else {
            Tools.alertWarning(activity.getString(R.string.alert_error_amount));
            return false;
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> params, int op) {
        view.setConfigPaymentServicesApp();

        Tools.hideActivityIndicator();

        switch (op) {
            case RequestManager.BILLS_EVTABEX:
                // Keeps only bills whose reference and agreement id both match the service. A
                // missing, empty or literal "null" description is replaced by the minimum-payment
                // label.
                for (Bill bill : (ArrayList<Bill>) params) {
                    if (service.getReference().equals(bill.getReference())) {
                        if (service.getAgreementId().equals(bill.getAgreementId())) {
                            if (service.getAmounts() == null) {
                                service.setAmounts(new ArrayList<PaymentAmount>());
                            }

                            PaymentAmount paymentAmount = new PaymentAmount();
                            paymentAmount.setAmount(bill.getAmount());
                            paymentAmount.setDescription(bill.getAmountDescription() != null && !bill.getAmountDescription().equals("null") && !bill
                                    .getAmountDescription().equals("") ? bill
                                    .getAmountDescription() : activity.getString(R.string.payment_service_min));
                            service.getAmounts().add(paymentAmount);
                        }
                    }
                }
                Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
                        activity.getString(R.string.alert_connecting));
                // The indicator is shown again because a second request follows. Its
                // SEARCH_CONTRACT answer replaces the company and only then renders the collected
                // amounts.
                DataHandler.searchContract(company.getAgreementId());
                break;
            case RequestManager.GET_BALANCE:
                // A null result is treated as no amounts. setComponentAmount then shows the
                // editor, or for notification types "03" and "O" requests the amounts again.
                if (params == null)
                    params = new ArrayList<>();

                service.setAmounts((ArrayList<PaymentAmount>) params);
                if (user.getUserType().equals("MP")) {
                    PaymentAmount paymentAmount = new PaymentAmount();
                    paymentAmount.setDescription(activity.getResources().getString(R.string.payment_service_add_amount));
                    paymentAmount.setAmount("0");
                    // For users of type "MP", adds the "other amount" entry, placed first when the
                    // first returned amount is "0.0" and last otherwise. Together with the
                    // insertion in setComponentAmount, an "MP" user whose company is multi-amount
                    // does not get a second entry, because that insertion is limited to "EVTABEX"
                    // users.
                    if (!service.getAmounts().isEmpty() && service.getAmounts().get(0).getAmount().equals("0.0"))
                        service.getAmounts().add(0, paymentAmount);
                    else
                        service.getAmounts().add(paymentAmount);
                }

                setComponentAmount();
                break;
            case RequestManager.PAYMENT_AMOUNTS_EVTABEX:
                if (params == null)
                    params = new ArrayList<>();

                service.setAmounts((ArrayList<PaymentAmount>) params);
                if (user.getUserType().equals("MP")) {
                    PaymentAmount paymentAmount = new PaymentAmount();
                    paymentAmount.setDescription(activity.getResources().getString(R.string.payment_service_add_amount));
                    paymentAmount.setAmount("0");
                    // Unlike the balance case, the "other amount" entry always goes at the end
                    // here.
                    service.getAmounts().add(paymentAmount);
                }
                setComponentAmount();
                break;
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Object param, int op) {
        view.setConfigPaymentServicesApp();

        Tools.hideActivityIndicator();

        switch (op){
            case RequestManager.SEARCH_CONTRACT:
                company = (Company) param;
                setComponentAmount();
                break;
            case RequestManager.SEARCH_BROKER:
                // This local variable hides the static service. Only the status and broker amount
                // are read from the returned object, and the screen's service changes only through
                // validateBroker.
                Service service = (Service) param;
                validateBroker(service.getStatus(), service.getBrokerAmount());
                break;
            default:
                Tools.hideActivityIndicator();
                setComponentAmount();
                break;

        }
    }

    /**
     * Maps a broker status to an outcome. "ACTIVE" stores the amount and renders it, so "150.00"
     * shows the broker amount. "PAID", "EXPIRED" and "INVALID" ask for a new reference through
     * imp, "CANCELED" and "BLOCKED" show an error, and other statuses ask for a new reference and
     * hide the broker amount.
     */
    private void validateBroker (String status, String broken){
        switch (status){
            case "ACTIVE":
                service.setBrokerAmount(broken);
                setComponentAmount();

                break;
            case "PAID":
                Tools.editReference("La referencia ha sido pagada, favor de registrar una nueva",imp);
                break;

            case "EXPIRED":
                Tools.editReference("La referencia de pago ha expirado o es inválida, favor de registrar una nueva",imp);
                break;

            case "CANCELED":
                Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_broker),
                        "La referencia ha sido cancelada");
                view.hideBrokerAmount();
                break;

            case "BLOCKED":
                Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_broker),
                        "La referencia de pago ha sido bloqueada, favor de registrar una nueva");
                view.hideBrokerAmount();
                break;

            case "INVALID":
                Tools.editReference("La referencia de pago ha expirado o es inválida, favor de registrar una nueva",imp);

                break;

            case "UNAVAILABLE":
                Tools.editReference("No se ha podido ejecutar la operación (errores ó problemas temporales), favor de registrar una nueva",imp);
                view.hideBrokerAmount();
                break;

            default:
                Tools.editReference("No se ha podido ejecutar la operación (errores ó problemas temporales), favor de registrar una nueva",imp);
                view.hideBrokerAmount();
                break;
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Boolean param, int op) {
        view.setConfigPaymentServicesApp();

        Tools.hideActivityIndicator();
    }

    @Override
    public void processDataFailureToPresenter(String title, String error, int op, String details) {
        view.setConfigPaymentServicesApp();

        Tools.hideActivityIndicator();
        Tools.resetTimer();

        switch (op) {
            // Both amount requests clear the amounts and fall back to free entry, so the user can
            // still type an amount after the error.
            case RequestManager.PAYMENT_AMOUNTS_EVTABEX:
                service.setAmounts(new ArrayList<PaymentAmount>());
                isClickable = true;
                Tools.showAlertError(title, error);
                view.showEditAmount();
                break;
            case RequestManager.GET_BALANCE:
                service.setAmounts(new ArrayList<PaymentAmount>());
                isClickable = true;
                Tools.showAlertError(title, error);
                view.showEditAmount();
                break;
            case RequestManager.SEARCH_CONTRACT:
                Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_getParametria), MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
                view.hideAmount();
                break;
            case RequestManager.BILLS_EVTABEX:
                Tools.showAlertError(title, error);
                view.hideAmount();
                break;
            case RequestManager.SEARCH_BROKER:
                // The error text is matched as if it were a broker status. Text that equals none
                // of the known statuses reaches the default branch, which asks for a new reference
                // and hides the broker amount.
                validateBroker(error,"");
                break;
            default:
                Tools.showAlertError(title, error);
                Tools.hideActivityIndicator();
                break;
        }
    }
}
