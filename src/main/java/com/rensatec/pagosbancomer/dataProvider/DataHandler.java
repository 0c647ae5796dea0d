package com.rensatec.pagosbancomer.dataProvider;

import android.app.Activity;
import android.util.Log;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.io.RequestManagerCallBacks;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Promotion;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class calls the Request Manager to request or send information to the server. Also keeps each of the lists (services, bills, accounts)
 * in the local cache.
 */

public class DataHandler implements RequestManagerCallBacks {

    /**
     * The one instance handed to RequestManager as delegate, so responses to every static request
     * land in the callbacks below.
     */
    private static DataHandler dataHandler = new DataHandler();
    private static Activity activity = MultiPaymentsApp.getInstance().getActivity();
    /**
     * Only one presenter is held at a time: every response and failure goes to whichever presenter
     * was set last. It must be set before any response arrives or before a cached getter runs,
     * because it is dereferenced without a null check.
     */
    private static DataHandlerCallback presenter;

    //All these variables are used for storage objects in the local cache
    private static User user;
    /**
     * List caches filled from list responses in processDataSuccessful(ArrayList, int) and all
     * cleared by cleanLists.
     */
    private static ArrayList<Bill> historicBills;
    private static ArrayList<Service> servicesList;
    private static ArrayList<Account> accountsList;
    private static ArrayList<Company> companiesListTop11;
    private static ArrayList<Bill> billsList;
    private static ArrayList<Service> myServicesList;
    private static ArrayList<Company> myCompaniesList;
    private static ArrayList<Company> companiesListSearch;

    public DataHandlerCallback getPresenter() {
        return presenter;
    }

    /**
     * Static setter; the last call wins for all later responses, including responses to requests
     * sent before the switch.
     */
    public static void setPresenter(DataHandlerCallback presenter) { DataHandler.presenter = presenter; }

    public static User getUser() {
        return user;
    }

    /**
     * Replaces the cached user outright; setAllowedUser instead merges only its flags into the
     * cached user.
     */
    public static void setUser(User user) {
        DataHandler.user = user;
    }

    public static ArrayList<Company> getCompaniesListTop11() {
        return companiesListTop11;
    }

    public static ArrayList<Service> getMyServicesList() {
        return myServicesList;
    }

    /**
     * The list is stored by reference, so updateAliasService, deleteService and the other edits
     * below change the caller's list as well.
     */
    public static void setMyServicesList(ArrayList<Service> myServicesList) {
        DataHandler.myServicesList = myServicesList;
    }

    public static ArrayList<Company> getMyCompaniesList() {
        return myCompaniesList;
    }

    public static void setMyCompaniesList(ArrayList<Company> myCompaniesList) {
        DataHandler.myCompaniesList = myCompaniesList;
    }

    /**
     * Call to request manager to get the status of a user
     * @param user String
     */
    public static void getUserStatus(String user) {
        // Each request stops the timer here while it waits; the response handler then cancels it
        // or resets it, and a failure always cancels it.
        Tools.cancelTimer();
        final int operation = RequestManager.GET_USER_STATUS_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user", user);
        // The delegate is set again before every call so the response is routed back to this
        // class, whatever delegate RequestManager held before.
        RequestManager.setDelegate(dataHandler);
        // The operation code chosen here is the one the response comes back with, so it must match
        // a case in the processDataSuccessful overload for that result type.
        RequestManager.invokeOperation(operation, params);
    }

    public static void getUserAllowed(String user) {
        // Unlike most requests, this one does not cancel the timer first. Its User response goes
        // through setAllowedUser, which merges permission flags only.
        final int operation = RequestManager.GET_ALLOWED_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user", user);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Handled like getUserAllowed: the response also goes through setAllowedUser, but it reaches
     * the presenter as operation 43.
     */
    public static void getUserAllowedToConfigKeyboard(String user) {
        final int operation = RequestManager.GET_ALLOWED_TO_CONFIG_KEYBOARD;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user", user);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to validate password and sc of the user
     * @param user String
     * @param pass String
     * @param ium String
     * @param scc String
     */
    public static void loginEvtabex(String user, String pass, String ium, String scc) {
        // Every value passed to Hashtable.put must be non-null, or put throws NullPointerException
        // before the request is sent; the same applies to every request below.
        Tools.cancelTimer();
        final int operation = RequestManager.LOGIN_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("user", user);
        params.put("password", pass);
        params.put("ium", ium);
        params.put("sc", scc);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to destroy a current session for a user
     */
    public static void logoutEvtabex() {
        // No parameters are sent. The Boolean response cancels the timer rather than resetting it.
        Tools.cancelTimer();
        final int operation = RequestManager.LOGOUT_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to get all of the pending bills from an user, unless they are already cached
     */
    public static void getPendingBillsEvtabex() {
        if(billsList != null && billsList.size() >= 0) {
            // The cached list is passed to the presenter under operation 3, the same code a server
            // response uses, so the presenter cannot tell the two apart.
            presenter.processDataSuccessfulToPresenter(billsList, RequestManager.BILLS_EVTABEX);
        }else {
            Tools.cancelTimer();
            final int operation = RequestManager.BILLS_EVTABEX;
            Hashtable<String, String> params = new Hashtable<String, String>();
            RequestManager.setDelegate(dataHandler);
            RequestManager.invokeOperation(operation, params);
        }
    }

    /**
     * Call to request manager to get the list of historic bills
     */
    public static void getHistoricBillsEvtabex(String agreementId, String reference) {
        Tools.cancelTimer();
        final int operation = RequestManager.HISTORIC_BILLS_EVTABEX;
        Hashtable <String, String> params = new Hashtable<String, String>();
        params.put("enterpriseAgreementId", agreementId);
        params.put("reference", reference);
        RequestManager.setDelegate(dataHandler);
        // Only logs when ACTIVE_LOGS is on; the message includes the agreement id and reference.
        if(ConstantsRequestManager.ACTIVE_LOGS) Log.e("Cadena entrada", "" + params);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to get all of the contracted services from an user
     */
    public static void getAllContractedServicesEvtabex() {
        Tools.cancelTimer();
        final int operation = RequestManager.CONTRACTED_SERVICES_EVTABEX;
        Hashtable <String, String> params = new Hashtable<String, String>();
        RequestManager.setDelegate(dataHandler);
        if(ConstantsRequestManager.ACTIVE_LOGS) {
            Log.e("Cadena entrada", "" + params);
        }
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to register a new payment on the server
     * @param operationAmount String
     * @param concept String
     * @param account String
     * @param companyServiceId String
     * @param reference String
     * @param alias String
     * @param status String
     * @param otpToken String
     */
    public static void payBillCIE(String operationAmount, String concept, String account, String companyServiceId, String reference, String alias, String status, String otpToken) {
        // A Bill object comes back under operation 6 in the Object overload.
        Tools.cancelTimer();
        final int operation = RequestManager.PAY_BILL_CIE;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("operationAmount",operationAmount);
        params.put("concept",concept);
        params.put("account",account);
        params.put("companyServiceId",companyServiceId);
        params.put("reference",reference);
        params.put("alias",alias);
        params.put("status",status);
        // Hashtable does not accept null values, so a missing OTP is sent as an empty string.
        if(otpToken != null) {
            params.put("codeOtp", otpToken);
        }else{
            params.put("codeOtp","");
        }
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to delete a service from a user
     * @param oldServiceId String
     */
    public static void deleteServiceEvtabex(String oldServiceId) {
        // Only the server side is changed; deleteService removes the entry from the local
        // myServicesList.
        Tools.cancelTimer();
        final int operation = RequestManager.DELETE_SERVICE_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("id", oldServiceId);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to update a service from a user
     * @param companyServiceId String
     * @param reference String
     * @param alias String
     * @param phoneNumber String
     * @param status String
     * @param agreementId String
     */
    public static void editServiceAliasEvtabex(String companyServiceId, String reference, String alias, String phoneNumber, String status, String agreementId) {
        // The cached service alias is not changed here; updateAliasService does that locally.
        Tools.cancelTimer();
        final int operation = RequestManager.MODIFY_SERVICE_ALIAS_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("companyServiceId", companyServiceId);
        params.put("reference", reference);
        params.put("alias",  alias);
        params.put("phoneNumber", phoneNumber);
        params.put("status", status);
        params.put("enterpriseAgreementId", agreementId);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to add a new service of user
     * @param companyServiceId String
     * @param reference String
     * @param alias String
     * @param mainAccountNumber String
     * @param phoneNumber String
     * @param otpToken String
     * @param paymentDeadline String
     * @param periodPay String
     */
    public static void addNewServicesEvtabex(String companyServiceId, String reference, String alias, String mainAccountNumber, String phoneNumber, String otpToken, String paymentDeadline, String periodPay) {
        Tools.cancelTimer();
        final int operation = RequestManager.ADD_NEW_SERVICE_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("companyServiceId", companyServiceId);
        params.put("reference", reference);
        params.put("alias", alias);
        params.put("mainAccountNumber", mainAccountNumber);
        params.put("phoneNumber", phoneNumber);
        params.put("paymentDeadline", paymentDeadline);
        params.put("periodPay", periodPay);

        // A null OTP becomes an empty string, because Hashtable rejects null values.
        if(otpToken != null) {
            params.put("codeOtp", otpToken);
        } else {
            params.put("codeOtp", "");
        }

        // When ACTIVE_LOGS is on, the whole parameter table is logged, including the OTP.
        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.e("Cadena entrada", "" + params);
        }

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to get a list of accounts
     */
    public static void getAllAccountsEvtabex() {
        Tools.cancelTimer();
        final int operation = RequestManager.GET_ACCOUNTS_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to send email information
     * @param message String
     * @param receiverReference String
     * @param address String
     */
    public static void sendEmailEvtabex(String message, String receiverReference, String address) {
        Tools.cancelTimer();
        final int operation = RequestManager.SEND_MAIL_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("message", message);
        params.put("receiverReference", receiverReference);
        params.put("address", address);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to save a token id
     * @param companyCode String
     * @param actionType String
     * @param operationSystem String
     * @param receiverApplication String
     * @param token String
     */
    public static void saveTokenId(String companyCode, String actionType, String operationSystem, String receiverApplication, String token) {
        Tools.cancelTimer();
        final int operation = RequestManager.SAVE_TOKEN_ID_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("companyCode", companyCode);
        params.put("actionType", actionType);
        params.put("operationSystem", operationSystem);
        params.put("receiverApplication", receiverApplication);
        params.put("token", token);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to get the top 11 companies, unless they are already cached
     */
    public static void getCompaniesTop11() {
        // This shares the companiesListTop11 cache with getCompaniesTop11Evtabex. A list cached
        // by a response to operation 13 is handed out here as operation 31, and the other way
        // round.
        if(companiesListTop11 != null && companiesListTop11.size() > 0) {
            presenter.processDataSuccessfulToPresenter(companiesListTop11, RequestManager.TOP_11);
        }else{
            Tools.cancelTimer();
            final int operation = RequestManager.TOP_11;
            Hashtable<String, String> params = new Hashtable<String, String>();
            // The count is sent as the string "11", not a number, because every parameter value is
            // a String.
            params.put("topNumbers", "11");
            RequestManager.setDelegate(dataHandler);
            RequestManager.invokeOperation(operation, params);
        }
    }

    /**
     * Call to request manager to get the top 11 companies, unless they are already cached
     */
    public static void getCompaniesTop11Evtabex() {
        // This uses the same cache as getCompaniesTop11, but the cached list is reported under
        // operation 13.
        if(companiesListTop11 != null && companiesListTop11.size() > 0) {
            presenter.processDataSuccessfulToPresenter(companiesListTop11, RequestManager.COMPANIES_TOP_11);
        } else {
            Tools.cancelTimer();
            final int operation = RequestManager.COMPANIES_TOP_11;
            Hashtable<String, String> params = new Hashtable<String, String>();
            RequestManager.setDelegate(dataHandler);
            RequestManager.invokeOperation(operation, params);
        }
    }

    /**
     * Call to request manager to add a bill of a service
     * @param agreementId String
     * @param reference String
     * @param amount String
     * @param expirationDate String
     * @param notificationDate String
     * @param paymentStatus String
     * @param companyServiceId String
     * @param otpToken String
     */
    public static void addServiceBillEvtabex(String agreementId, String reference, String amount, String expirationDate, String notificationDate, String paymentStatus, String companyServiceId, String otpToken) {
        Tools.cancelTimer();
        final int operation = RequestManager.ADD_SERVICE_BILL_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("agreementId", agreementId);
        params.put("reference", reference);
        params.put("amount", amount);
        params.put("expirationDate", expirationDate);
        params.put("notificationDate", notificationDate);
        params.put("paymentStatus", paymentStatus);
        params.put("companyServiceId", companyServiceId);
        // A null OTP is sent as an empty string so that Hashtable.put does not throw.
        if (otpToken != null) {
            params.put("codeOtp", otpToken);
        }else {
            params.put("codeOtp","");
        }
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to search a company by its agreement id
     * @param contractNumber String
     */
    public static void companySearchEvtabex(String contractNumber) {
        // The contract number is sent under the key "agreementId". The response is a single
        // Company in the Object overload.
        Tools.cancelTimer();
        final int operation = RequestManager.COMPANY_SEARCH_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("agreementId", contractNumber);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to get the payment amount about of one bill
     * @param reference String
     * @param contractNumber String
     */
    public static void getPaymentAmountsEvtabex(String reference, String contractNumber) {
        // The list response is passed through and never cached.
        Tools.cancelTimer();
        final int operation = RequestManager.PAYMENT_AMOUNTS_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("agreementId", contractNumber);
        params.put("reference", reference);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager to get the balance about of one bill
     * @param reference String
     * @param contractNumber String
     */
    public static void getBalanceEvtabex(String reference, String contractNumber) {
        Tools.cancelTimer();
        // The list response under operation 37 is passed through and never cached.
        final int operation = RequestManager.GET_BALANCE;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("reference", reference);
        params.put("agreementId", contractNumber);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method call the request manager and sends the bill that needs to be added to the system in
     * the server.
     * @param agreementId String
     * @param reference String
     * @param amount String
     * @param expirationDate String
     * @param notificationDate String
     * @param status String
     * @param companyServiceId String
     * @param operationDate String
     * @param justificationDate String
     * @param cieGuide String
     * @param otpToken String
     */
    public static void addBillMigrationEvtabex(String agreementId, String reference, String amount, String expirationDate, String notificationDate, String status, String companyServiceId, String operationDate, String justificationDate, String cieGuide, String otpToken) {
        Tools.cancelTimer();
        final int operation = RequestManager.ADD_BILL_MIGRATION_EVTABEX;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("agreementId", agreementId);
        params.put("reference", reference);
        params.put("amount", amount);
        params.put("expirationDate", expirationDate);
        params.put("notificationDate", notificationDate);
        params.put("status", status);
        params.put("companyServiceId", companyServiceId);
        params.put("justificationDate", justificationDate);
        params.put("operationDate", operationDate);
        params.put("cieGuide", cieGuide);
        // Unlike the other OTP-bearing requests, otpToken is put directly, so it must be non-null
        // here or Hashtable.put throws.
        params.put("codeOtp",otpToken);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method call the request manager and sends the info needed to modify an agile operation.
     * @param cellphoneNumber String
     * @param agileOperationType String
     * @param serviceId String
     * @param reference String
     * @param shortName String
     * @param authorization String
     * @param id String
     * @param status String
     * @param description String
     */
    public static void modifyAgileOperation(String cellphoneNumber, String agileOperationType, String serviceId, String reference, String shortName, String authorization, String id, String status, String description) {
        // The Boolean response is reported as operation 44.
        Tools.cancelTimer();
        final int operation = RequestManager.MODIFY_AGILE_OPERATION;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("cellphoneNumber",cellphoneNumber);
        params.put("agileOperationType",agileOperationType);
        params.put("serviceId",serviceId);
        params.put("reference",reference);
        params.put("shortName",shortName);
        params.put("authorization",authorization);
        params.put("id",id);
        params.put("status",status);
        params.put("description",description);

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Validate if a phone number exists in the Multipagos´s platform
     * @param phone String
     */
    public static void checkUserMultipagos(String phone) {
        // The Boolean response cancels the timer instead of resetting it, like the other sign-in
        // steps.
        Tools.cancelTimer();
        final int operation = RequestManager.CHECK_USER_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", phone);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Loggin operation in Multipagos´s platform
     * @param phone String
     * @param password String
     */
    public static void loginMultipagosUser(String phone, String password) {
        // On success the returned User replaces the cached user outright, as with loginEvtabex.
        Tools.cancelTimer();
        final int operation = RequestManager.LOGIN_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Signup operation in Multipagos´s platform in order to enroll a new user
     * @param phone String
     * @param password String
     * @param email String
     * @param name String
     */
    public static void createMultipagosUser(String phone, String password, String email, String name) {
        Tools.cancelTimer();
        final int operation = RequestManager.CREATE_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("email", email);
        // The name must be non-null. It is upper-cased with the device's default locale before
        // sending.
        params.put("name", name.toUpperCase());
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Register a credit card of an user
     * @param numberPhone String
     * @param cardNumber String
     * @param expirationMonth String
     * @param expirationYear String
     * @param customerName String
     * @param cvv String
     */
    public static void createMultipagosTDC(String numberPhone, String cardNumber, String expirationMonth, String expirationYear, String customerName, String cvv) {
        // Operation 22 has a case in both the Object and the Boolean overloads, so either result
        // type reaches the presenter.
        Tools.cancelTimer();
        final int operation = RequestManager.CREATE_TDC_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("numberPhone", numberPhone);
        params.put("cardNumber", cardNumber);
        params.put("expirationMonth", expirationMonth);
        params.put("expirationYear", expirationYear);
        params.put("customerName", customerName);
        params.put("cvv", cvv);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    public static void enrollmentCard(String amount, String phoneNumber, String tokenCard) {
        Tools.cancelTimer();
        final int operation = RequestManager.ENROLLMENT_CARD;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phoneNumber", phoneNumber);
        params.put("tokenCard", tokenCard);
        params.put("amount", amount);
        // The currency is fixed to MXN, whatever the caller supplies elsewhere.
        params.put("currency","MXN");
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    public static void removeMultipagosTDC(String cardNumber) {
        Tools.cancelTimer();
        final int operation = RequestManager.REMOVE_TDC_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("cardNumber", cardNumber);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Get the list of credit cards saved by an user
     * @param numberPhone String
     */
    public static void getMultipagosTDC(String numberPhone) {
        Tools.cancelTimer();
        final int operation = RequestManager.GET_CARDS_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("numberPhone", numberPhone);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends a new payment transaction with the payment data
     * @param telephoneNumber String
     * @param order String
     * @param reference String
     * @param amount String
     * @param currency String
     * @param cardNumber String
     * @param service String
     * @param cvv String
     * @param account String
     * @param node String
     * @param depositAmount String
     * @param pbEnabled String
     * @param idService String, only sent when not empty
     * @param email String, only sent when not empty
     */
    public static void createMultipagosTransaction(String telephoneNumber, String order, String reference, String amount, String currency, String cardNumber, String service, String cvv, String account, String node, String depositAmount, String pbEnabled, String idService, String email) {
        Tools.cancelTimer();
        final int operation = RequestManager.CREATE_TRANSACTION_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", telephoneNumber);
        params.put("order", order);
        params.put("reference", reference);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("card", cardNumber);
        params.put("service", service);
        params.put("cvv", cvv);
        params.put("account", account);
        params.put("node", node);
        params.put("deposit_amount", depositAmount);
        params.put("pbenabled", pbEnabled);

        // idService and email must be non-null, because length() is called on them. An empty value
        // leaves the key out of the request.
        if (idService.length() > 0){
            params.put("idService", idService);
        }

        if (email.length() > 0){
            params.put("email", email);
        }

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }


    /**
     * This method sends the data that is needed to create a new CIE payment transaction
     * @param telephoneNumber String
     * @param reference String, also sent as the CIE reference
     * @param amount String
     * @param currency String
     * @param cardNumber String
     * @param cvv String
     * @param contract String
     * @param conceptCie String
     * @param depositAmount String
     * @param email String, only sent when not empty
     */
    public static void createMultipagosCIETransaction(String telephoneNumber, String reference, String amount, String currency, String cardNumber, String cvv, String contract, String conceptCie, String depositAmount, String email) {
        Tools.cancelTimer();
        final int operation = RequestManager.CREATE_TRANSACTION_CIE_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", telephoneNumber);
        params.put("reference", reference);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("card", cardNumber);
        params.put("cvv", cvv);
        params.put("contract", contract);
        // The same reference is sent twice: once as "reference" and once as "referenceCie".
        params.put("referenceCie", reference);
        params.put("conceptCie", conceptCie);
        params.put("deposit_amount", depositAmount);

        // email must be non-null; an empty email leaves the key out.
        if (email.length() > 0){
            params.put("email", email);
        }

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to get the different payments made for a user
     * @param telephoneNumber String
     * @param idOrder String
     * @param agreementId String
     * @param reference String
     * @param numResult String
     */
    public static void getMultipagosTransactions(String telephoneNumber, String idOrder, String agreementId, String reference, String numResult) {
        Tools.cancelTimer();
        final int operation = RequestManager.GET_TRANSACTIONS_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("telephoneNumber", telephoneNumber);
        params.put("numberResults", numResult);

        // With a null idOrder the search runs by agreementId plus reference. Otherwise only the
        // order id is sent, and agreementId and reference are ignored.
        if(idOrder == null) {
            params.put("agreementId", agreementId);
            params.put("reference", reference);
        } else {
            params.put("id", idOrder);
        }
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to get the different services registered to the phone number
     * @param telephoneNumber String
     */
    public static void getMultipagosServices(String telephoneNumber) {
        Tools.cancelTimer();
        final int operation = RequestManager.GET_SERVICES;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", telephoneNumber);
        params.put("type", "ALL");

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to enroll a new service to the phone number
     * @param reference String
     * @param telephoneNumber String
     * @param contractNumber String
     * @param stateContract String
     * @param shortName String
     * @param expirationDate String
     * @param paymentPeriod String
     * @param transactionType String
     * @param accountId String
     * @param accountName String
     * @param keycode String
     * @param name String
     */
    public static void addMultipagosService(String reference, String telephoneNumber, String contractNumber, String stateContract, String shortName, String expirationDate, String paymentPeriod, String transactionType, String accountId, String accountName, String keycode, String name) {
        Tools.cancelTimer();
        final int operation = RequestManager.ADD_SERVICE_MULTIPAGOS;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("reference", reference);
        params.put("telephoneNumber", telephoneNumber);
        params.put("stateContract", stateContract);
        params.put("shortName", shortName);
        params.put("expirationDate", expirationDate);
        params.put("paymentPeriod", paymentPeriod);
        params.put("transactionType", transactionType);

        // transactionType must be non-null. "MP" sends the account id, keycode and name fields;
        // any other type sends only the contract number.
        if(!transactionType.equals("MP")) {
            params.put("contractNumber", contractNumber);
        } else {
            params.put("accountId", accountId);
            params.put("name", accountName);
            params.put("keycode", keycode);
            params.put("name", name);
        }

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to update a service of the phone number
     * @param status Boolean
     * @param nickName String
     * @param serviceId String
     * @param number String
     */
    public static void updateMultipagosService(Boolean status, String nickName, String serviceId, String number) {
        // The timer is not cancelled before this request, unlike most others here.
        final int operation = RequestManager.UPDATE_SERVICE;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("phone", number);
        params.put("serviceId", serviceId);
        // status must be non-null, because the Boolean is unboxed here. With true, only
        // stateContract "BC" is sent and nickName is ignored. With false, only the new shortName
        // is sent.
        if(status) {
            params.put("stateContract", "BC");
        } else {
            params.put("shortName", nickName);
        }
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to get the top 11 companies´s list
     */
    public static void getTop11() {
        Tools.cancelTimer();
        // This sends the same request as the cache-miss branch of getCompaniesTop11, but always
        // calls the server. The response still overwrites companiesListTop11.
        final int operation = RequestManager.TOP_11;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("topNumbers", "11");

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to get a list of companies in Multipagos´s platform
     * @param companyName String
     * @param pageSize String
     * @param recordNumber String
     */
    public static void searchCompany(String companyName, String pageSize, String recordNumber) {
        Tools.cancelTimer();
        final int operation = RequestManager.SEARCH_COMPANY;
        Hashtable<String, String> params = new Hashtable<String, String>();
        // The list response for operation 32 is cached in companiesListSearch. An Object result
        // for operation 32 is passed through uncached.
        params.put("paramSearch", companyName);
        params.put("pageSize", pageSize);
        params.put("recordNumber", recordNumber);
        params.put("type", "ALL");
        params.put("username", "YOUR_USERNAME");
        params.put("password", "dT2wyZQgcgr3Nl==");
        params.put("apiKey", "U0S0eNiQxuhpkIxsG1XqTYlAnNIDI0WcDT==");
        params.put("accountEnabled", "2");
        params.put("appMobileEnabled", "2");

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to search companies by a contract number
     * @param contractNumber String
     */
    public static void searchContract(String contractNumber) {
        Tools.cancelTimer();
        final int operation = RequestManager.SEARCH_CONTRACT;
        Hashtable<String, String> params = new Hashtable<String, String>();
        // The page size and record number are fixed at "0" and "10", whatever the search.
        params.put("paramSearch", contractNumber);
        params.put("pageSize", "0");
        params.put("recordNumber", "10");

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data that is needed to search the brokers of a reference
     * @param reference String
     * @param IdGateway String
     * @param agreement String
     */
    public static void searchBroker(String reference, String IdGateway, String agreement) {
        Tools.cancelTimer();

        final int operation = RequestManager.SEARCH_BROKER;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("reference", reference);
        // Development builds always send the fixed contract "MPAPP". Otherwise the contract is
        // built as "MAPP-" + IdGateway + "-" + agreement; for example, IdGateway "7" and agreement
        // "123" give "MAPP-7-123".
        if(ConstantsRequestManager.DEVELOPMENT) {
            params.put("contractNumber", "MPAPP");
        } else {
            params.put("contractNumber", "MAPP-"+IdGateway+"-"+agreement);
        }

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    public static void activateDevice() {
        Tools.cancelTimer();
        final int operation = RequestManager.ACTIVATE_DEVICE;
        Hashtable<String, String> params = new Hashtable<String, String>();
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Call to request manager for the TSEC operation
     */
    public static void getTSECMP() {
        Tools.cancelTimer();
        final int operation = RequestManager.GET_TSEC_MP;
        Hashtable<String, String> params = new Hashtable<String, String>();
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * This method sends the data needed to notify a Regalii payment
     * @param providerId String
     * @param amount String
     * @param accountNumber String
     */
    public static void sendNotificationRegalii(String providerId, String amount, String accountNumber) {
        Tools.cancelTimer();
        final int operation = RequestManager.SEND_NOTIFICATION_REGALII;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("amount", amount);
        params.put("providerId",providerId);
        params.put("accountNumber",accountNumber);
        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    public static void getMarketingPromotions() {
        Tools.cancelTimer();
        final int operation = RequestManager.MARKETING_PROMOTIONS;
        // The date is formatted as yyyy-MM-dd: a four-digit year and two-digit month and day, in
        // the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String toDay = format.format(date);
        PaymentServicesSharedPreferences preferences = PaymentServicesSharedPreferences.getInstance();
        // The user id is read from shared preferences under "customerId", not from the cached
        // user.
        String userId = preferences.getStringData("customerId");
        if(ConstantsRequestManager.ACTIVE_LOGS) Log.e("MARKETING_PROMOTIONS", toDay);
        if(ConstantsRequestManager.ACTIVE_LOGS) Log.e("USER_ID", userId);

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("date", toDay);
        params.put("userId", userId);

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    /**
     * Sends the promotion's next status. Activation always sends "200". Otherwise the status
     * advances one step along 100 → 101 → 102 → 103 → 104 → 500, and any other status is sent back
     * unchanged.
     */
    public static void modifyPromotions(Promotion promotion, boolean activateStatus) {
        Tools.cancelTimer();
        final int operation = RequestManager.MODIFY_PROMOTIONS;
        if(ConstantsRequestManager.ACTIVE_LOGS) Log.e("PROMOTION AMOUNT", promotion.getAmount());
        if(ConstantsRequestManager.ACTIVE_LOGS) Log.e("ID", promotion.getId());

        String id = promotion.getId();
        String amount = promotion.getAmount();

        String statusId = "104";
        if(activateStatus) {
            statusId = "200";
        } else {
            // On this branch the promotion status must be non-null, because equals is called on
            // it.
            String currentStatus = promotion.getStatus();
            if(currentStatus.equals("100")) {
                statusId = "101";
            } else if(currentStatus.equals("101")) {
                statusId = "102";
            } else if(currentStatus.equals("102")) {
                statusId = "103";
            } else if(currentStatus.equals("103")) {
                statusId = "104";
            } else if(currentStatus.equals("104")) {
                statusId = "500";
            } else {
                statusId = currentStatus;
            }
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("id", id);
        params.put("status_id", statusId);
        params.put("amount", amount);

        RequestManager.setDelegate(dataHandler);
        RequestManager.invokeOperation(operation, params);
    }

    public static void updateAliasService(String agreementId, String newAlias, String reference) {
        // myServicesList must already be loaded, because it is read without a null check. A
        // service matches only when both agreementId and reference are equal, and only the first
        // match is renamed.
        for(int i = 0; i < myServicesList.size(); i++) {
            if(myServicesList.get(i).getAgreementId() != null && myServicesList.get(i).getAgreementId().equals(agreementId)) {
                if(myServicesList.get(i).getReference() != null && myServicesList.get(i).getReference().equals(reference)) {
                    myServicesList.get(i).setAlias(newAlias);
                    break;
                }
            }
        }
    }

    public static void updateAliasServiceMP(String keycode, String newAlias) {
        for(int i = 0; i < myServicesList.size(); i++) {
            // keycode is compared against each service's serviceId, and only the first match is
            // renamed.
            if(myServicesList.get(i).getServiceId() != null && myServicesList.get(i).getServiceId().equals(keycode)) {
                myServicesList.get(i).setAlias(newAlias);
                break;
            }
        }
    }

    public static void deleteService(String serviceId) {
        // A null cache is a no-op. serviceId must be non-null, and only the first matching service
        // is removed.
        if(myServicesList != null) {
            for(int i=0; i<myServicesList.size(); i++) {
                if(serviceId.equals(myServicesList.get(i).getServiceId())) {
                    myServicesList.remove(i);
                    break;
                }
            }
        }
    }

    public static void deleteServiceMP(String keycode) {
        if(myServicesList != null) {
            for(int i=0; i<myServicesList.size(); i++) {
                // This has the same rules as deleteService: keycode must be non-null, it is
                // matched against serviceId, and only the first match is removed.
                if(keycode.equals(myServicesList.get(i).getServiceId())) {
                    myServicesList.remove(i);
                    break;
                }
            }
        }
    }

    public static void updateBillsToPay(String agreementIdAux, String referenceAux) {
        // If either key is null, the method returns without touching billsList. Otherwise
        // billsList must already be loaded.
        if(agreementIdAux == null || referenceAux == null) {
            return;
        }

        for(int i = 0; i < billsList.size(); i++) {
            String aux = billsList.get(i).getAgreementId();
            if(billsList.get(i).getAgreementId() != null && aux.equals(agreementIdAux)) {
                if(billsList.get(i).getReference() != null && billsList.get(i).getReference().equals(referenceAux)) {
                    billsList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Only the SSO2, SSO and LDAP flags are copied onto the cached user; all its other fields are
     * kept. If no user is cached yet, a blank one receives the flags.
     */
    private void setAllowedUser(Object result, int operation) {
        User allowedUser = (User) result;
        if(user == null) user = new User();

        user.setSSO2(allowedUser.isSSO2());
        user.setSSO(allowedUser.isSSO());
        user.setLDAP(allowedUser.isLDAP());

        presenter.processDataSuccessfulToPresenter(user, operation);
    }

    /**
     * After this call, getPendingBillsEvtabex and the Top 11 getters go back to the server. The
     * presenter is kept.
     */
    public static void cleanLists() {
        user = null;
        billsList = null;
        historicBills = null;
        servicesList = null;
        accountsList = null;
        companiesListTop11 = null;
        myServicesList = null;
        myCompaniesList = null;
        companiesListSearch = null;
    }

    @Override
    public void processDataSuccessful(ArrayList<?> result, int operation) {
        // Every list response resets the timer, whichever operation it answers.
        Tools.resetTimer();

        switch(operation) {
            case RequestManager.BILLS_EVTABEX:
                // Cases 3, 4, 5, 10, 13, 31 and 32 replace their cache with the result list
                // itself. Later edits to the cache therefore also change what the presenter was
                // given.
                if(billsList != null) billsList = null;
                billsList = new ArrayList<Bill>();
                billsList = (ArrayList<Bill>) result;
                presenter.processDataSuccessfulToPresenter(billsList, operation);
                break;
            case RequestManager.HISTORIC_BILLS_EVTABEX:
                if(historicBills != null) historicBills = null;
                historicBills = new ArrayList<Bill>();
                historicBills = (ArrayList<Bill>) result;
                presenter.processDataSuccessfulToPresenter(historicBills, operation);
                break;
            case RequestManager.CONTRACTED_SERVICES_EVTABEX:
                if(servicesList != null) servicesList = null;
                servicesList = new ArrayList<Service>();
                servicesList = (ArrayList<Service>) result;
                presenter.processDataSuccessfulToPresenter(servicesList, operation);
                break;
            case RequestManager.GET_ACCOUNTS_EVTABEX:
                if(accountsList != null) accountsList = null;
                accountsList = new ArrayList<Account>();
                accountsList = (ArrayList<Account>) result;
                presenter.processDataSuccessfulToPresenter(accountsList, operation);
                break;
            case RequestManager.COMPANIES_TOP_11:
                if(companiesListTop11 != null) companiesListTop11 = null;
                companiesListTop11 = new ArrayList<Company>();
                companiesListTop11 = (ArrayList<Company>) result;
                presenter.processDataSuccessfulToPresenter(companiesListTop11, operation);
                break;
            // These list results go straight to the presenter and are never cached.
            case RequestManager.PAYMENT_AMOUNTS_EVTABEX:
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.GET_CARDS_MULTIPAGOS:
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.GET_TRANSACTIONS_MULTIPAGOS:
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.GET_SERVICES:
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.GET_BALANCE:
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.MARKETING_PROMOTIONS:
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            // Operations 31 and 13 fill the same cache, so a response to either one serves both
            // Top 11 getters.
            case RequestManager.TOP_11:
                if(companiesListTop11 != null) companiesListTop11 = null;
                companiesListTop11 = new ArrayList<Company>();
                companiesListTop11 = (ArrayList<Company>) result;
                presenter.processDataSuccessfulToPresenter(companiesListTop11, operation);
                break;
            case RequestManager.SEARCH_COMPANY:
                if(companiesListSearch != null) companiesListSearch = null;
                companiesListSearch = new ArrayList<Company>();
                companiesListSearch = (ArrayList<Company>) result;
                presenter.processDataSuccessfulToPresenter(companiesListSearch, operation);
                break;
        }
    }

    @Override
    public void processDataSuccessful(Object result, int operation) {
        // An operation with no case in the overload that matches its result type is dropped
        // silently, and the presenter is never called.
        switch(operation) {
            case RequestManager.GET_USER_STATUS_EVTABEX:
                // Sign-in responses (0, 1, 19) cancel the timer and replace the cached user with
                // the result, dropping any flags merged in earlier.
                Tools.cancelTimer();
                if(user == null) user = new User();
                user = (User) result;
                presenter.processDataSuccessfulToPresenter(user, operation);
                break;
            case RequestManager.GET_ALLOWED_EVTABEX:
                setAllowedUser(result, operation);
                break;
            case RequestManager.GET_ALLOWED_TO_CONFIG_KEYBOARD:
                setAllowedUser(result, operation);
                break;
            case RequestManager.LOGIN_EVTABEX:
                Tools.cancelTimer();
                if(user == null) user = new User();
                user = (User) result;
                presenter.processDataSuccessfulToPresenter(user, operation);
                break;
            case RequestManager.PAY_BILL_CIE:
                Tools.resetTimer();
                Bill bill = (Bill) result;
                presenter.processDataSuccessfulToPresenter(bill, operation);
                break;
            case RequestManager.COMPANY_SEARCH_EVTABEX:
                Tools.resetTimer();
                Company company = (Company) result;
                presenter.processDataSuccessfulToPresenter(company, operation);
                break;
            case RequestManager.LOGIN_MULTIPAGOS:
                Tools.cancelTimer();
                if(user == null) user = new User();
                user = (User) result;
                presenter.processDataSuccessfulToPresenter(user, operation);
                break;
            case RequestManager.CREATE_TDC_MULTIPAGOS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.CREATE_TRANSACTION_MULTIPAGOS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.CREATE_TRANSACTION_CIE_MULTIPAGOS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.SEARCH_COMPANY:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.SEARCH_CONTRACT:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.SEARCH_BROKER:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
        }
    }

    @Override
    public void processDataSuccessful(Boolean result, int operation) {
        switch(operation) {
            // Logout and the sign-up steps (2, 18, 20) cancel the timer. All other Boolean
            // responses reset it.
            case RequestManager.LOGOUT_EVTABEX:
                Tools.cancelTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.SEND_MAIL_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.SAVE_TOKEN_ID_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.ADD_SERVICE_BILL_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.ADD_BILL_MIGRATION_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.DELETE_SERVICE_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.MODIFY_SERVICE_ALIAS_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.ADD_NEW_SERVICE_EVTABEX:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.MODIFY_AGILE_OPERATION:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.UPDATE_SERVICE:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.CHECK_USER_MULTIPAGOS:
                Tools.cancelTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.CREATE_MULTIPAGOS:
                Tools.cancelTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.CREATE_TDC_MULTIPAGOS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.REMOVE_TDC_MULTIPAGOS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.ENROLLMENT_CARD:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.ADD_SERVICE_MULTIPAGOS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.ACTIVATE_DEVICE:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.GET_TSEC_MP:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.SEND_NOTIFICATION_REGALII:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
            case RequestManager.MODIFY_PROMOTIONS:
                Tools.resetTimer();
                presenter.processDataSuccessfulToPresenter(result, operation);
                break;
        }
    }

    @Override
    public void processDataFailure(String codeError, String descriptionError, int operation, String validate) {
        // Any failure stops the timer before the presenter is told. The operation code is passed
        // on so the presenter can tell which request failed.
        Tools.cancelTimer();
        presenter.processDataFailureToPresenter(codeError, descriptionError, operation, validate);
    }
}
