/*
 * Turns numeric operation codes into background network calls, parses each raw reply with the
 * parser chosen for that code, and reports the outcome to a single static callback receiver.
 * invokeOperation starts an InvokeOperationTask. Its doInBackground asks the application's
 * connection manager for a RequestManagerResponse, and its onPostExecute either passes the body to
 * sendToParse or reports a failure straight to the delegate. sendToParse switches on the code,
 * builds model objects such as User, Bill, Account, Company or Service, and calls
 * processDataSuccessful or processDataFailure, tagging every call with the operation code. Because
 * the delegate is static, setDelegate must run before any task finishes, and whichever receiver is
 * set at that moment gets the result.
 */
package com.rensatec.pagosbancomer.io;

import android.os.AsyncTask;
import android.util.Log;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Error;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.parser.BillMultipagosParser;
import com.rensatec.pagosbancomer.parser.BillsParser;
import com.rensatec.pagosbancomer.parser.CompaniesParser;
import com.rensatec.pagosbancomer.parser.CompaniesTop11Parser;
import com.rensatec.pagosbancomer.parser.CompanyParametersParser;
import com.rensatec.pagosbancomer.parser.CompanySearchParser;
import com.rensatec.pagosbancomer.parser.ContractedServicesParser;
import com.rensatec.pagosbancomer.parser.CreateDeleteCardsParser;
import com.rensatec.pagosbancomer.parser.GetAccountsParser;
import com.rensatec.pagosbancomer.parser.GetBalance;
import com.rensatec.pagosbancomer.parser.GetCardsParser;
import com.rensatec.pagosbancomer.parser.GetUserAllowed;
import com.rensatec.pagosbancomer.parser.HistoricBillsParser;
import com.rensatec.pagosbancomer.parser.LoginParser;
import com.rensatec.pagosbancomer.parser.MarketingPromotionsParser;
import com.rensatec.pagosbancomer.parser.ParserJSON;
import com.rensatec.pagosbancomer.parser.PayBillParser;
import com.rensatec.pagosbancomer.parser.PaymentAmounts;
import com.rensatec.pagosbancomer.parser.ServiceBrokerParser;
import com.rensatec.pagosbancomer.parser.ServicesParser;
import com.rensatec.pagosbancomer.parser.StatusErrorParser;
import com.rensatec.pagosbancomer.parser.StatusErrorParserMessages;
import com.rensatec.pagosbancomer.parser.UserStatusParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;

/**
 * Every member except getDelegate is static, so callers start requests and set the receiver
 * without holding an instance.
 */
public class RequestManager {

    /**
     * A single static receiver shared by every caller and every running task. Results go to
     * whoever set it last, including results of requests started before that change. Nothing here
     * checks it for null, so it must be set before the first result arrives.
     */
    private static RequestManagerCallBacks delegate;


    /**
     * An instance method over a static field, so every instance returns the same delegate.
     */
    public RequestManagerCallBacks getDelegate() {
        return delegate;
    }

    /**
     * Replaces the receiver for all pending and future requests, since the field is static.
     */
    public static void setDelegate(RequestManagerCallBacks delegate) {
        RequestManager.delegate = delegate;
    }

    /**
     * Operation codes. Each one is a switch key in sendToParse, the value ConnectionManager
     * receives and the tag the delegate gets back, so values must stay unique.
     */
    public static final int GET_USER_STATUS_EVTABEX = 0;
    /**
     * The codes run from 0 to 45 with no gaps. When ACTIVE_LOGS is on, onPostExecute uses the code
     * as an index into ConstantsRequestManager.SERVICIOS, so adding a code also needs an entry at
     * that index there.
     */
    public static final int LOGIN_EVTABEX = 1;
    public static final int LOGOUT_EVTABEX = 2;
    public static final int BILLS_EVTABEX = 3;
    public static final int HISTORIC_BILLS_EVTABEX = 4;
    public static final int CONTRACTED_SERVICES_EVTABEX = 5;
    public static final int PAY_BILL_CIE = 6;
    public static final int DELETE_SERVICE_EVTABEX = 7;
    public static final int MODIFY_SERVICE_ALIAS_EVTABEX = 8;
    public static final int ADD_NEW_SERVICE_EVTABEX = 9;
    public static final int GET_ACCOUNTS_EVTABEX = 10;
    public static final int SEND_MAIL_EVTABEX = 11;
    public static final int SAVE_TOKEN_ID_EVTABEX = 12;
    public static final int COMPANIES_TOP_11 = 13;
    public static final int ADD_SERVICE_BILL_EVTABEX = 14;
    public static final int COMPANY_SEARCH_EVTABEX = 15;
    public static final int PAYMENT_AMOUNTS_EVTABEX = 16;
    public static final int ADD_BILL_MIGRATION_EVTABEX = 17;
    public static final int CHECK_USER_MULTIPAGOS = 18;
    public static final int LOGIN_MULTIPAGOS = 19;
    public static final int CREATE_MULTIPAGOS = 20;
    public static final int GET_CARDS_MULTIPAGOS = 21;
    public static final int CREATE_TDC_MULTIPAGOS = 22;
    public static final int REMOVE_TDC_MULTIPAGOS = 23;
    public static final int ENROLLMENT_CARD = 24;
    public static final int CREATE_TRANSACTION_MULTIPAGOS = 25;
    public static final int CREATE_TRANSACTION_CIE_MULTIPAGOS = 26;
    public static final int GET_TRANSACTIONS_MULTIPAGOS = 27;
    public static final int ADD_SERVICE_MULTIPAGOS = 28;
    public static final int GET_SERVICES = 29;
    public static final int UPDATE_SERVICE = 30;
    public static final int TOP_11 = 31;
    public static final int SEARCH_COMPANY = 32;
    public static final int SEARCH_CONTRACT = 33;
    public static final int SEARCH_BROKER = 34;
    public static final int ACTIVATE_DEVICE = 35;
    public static final int GET_ALLOWED_EVTABEX = 36;
    public static final int GET_BALANCE = 37;
    public static final int GET_TSEC_MP = 38;
    public static final int GET_BILL = 39;
    public static final int SEND_NOTIFICATION_REGALII = 40;
    public static final int MARKETING_PROMOTIONS = 41;
    public static final int MODIFY_PROMOTIONS = 42;
    public static final int GET_ALLOWED_TO_CONFIG_KEYBOARD = 43;
    public static final int MODIFY_AGILE_OPERATION = 44;
    /**
     * Lowercase unlike the other codes, but used the same way: the last case in sendToParse
     * matches it, and its callbacks carry it as their tag.
     */
    public static final int openweb = 45;

    /**
     * Public, static and not final, so one instance is shared across the process and outside code
     * can replace it. The task below obtains its manager from the application instead.
     */
    public static ConnectionManager connection = new ConnectionManager();

    public static ArrayList<Company> top11Custom;

    /**
     * Returns at once, and the outcome arrives later through the delegate. Each call creates a new
     * task, so nothing here stops two calls for the same operation from running together. Their
     * results come back under the same code.
     */
    public static void invokeOperation(int operation, Hashtable<String, String> params) {
        // AsyncTask.execute has to be called from the main thread. With the default executor,
        // tasks started this way run one after another, so a slow request delays every later one.
        // The no-argument execute matches the task's unused varargs.
        new InvokeOperationTask(operation, params).execute();
    }

    /**
     * Parses one raw response and reports it through the delegate. Most successful cases make two
     * calls: the parsed payload first, then true as the completion signal, so a delegate can store
     * the data before acting on true. A parse error is only logged, and the delegate hears nothing
     * for that request.
     */
    private static void sendToParse(int operation, String response) {
        // One ParserJSON per response. In the cases that check a status first, the same instance
        // is read by the status parser and then by the payload parser.
        ParserJSON parser = new ParserJSON(response);
        // The cases follow one of two shapes. Some hand the body straight to a payload parser and
        // treat any successful parse as success. Others first read a status error and parse the
        // payload only when its string code is empty. A code with no matching case leaves the
        // switch without any callback. response is null when onPostExecute forwards a flagged
        // reply that has no body.
        switch (operation) {

            case GET_USER_STATUS_EVTABEX:
                // Each catch in this switch handles only IOException and JSONException. A runtime
                // exception, such as a bad cast or a null model read while logging, leaves
                // sendToParse, and the caller in onPostExecute receives it.
                try {

                    // The result of parseResponse is cast to User. If the parser returns some
                    // other type, a ClassCastException is thrown, which the catch below does not
                    // handle.
                    UserStatusParser userStatusParser = new UserStatusParser();
                    User user = (User) userStatusParser.parseResponse(parser);

                    // Every field logged here is read from the parsed user, so with logging on a
                    // null user would throw before the delegate is called. With logging off,
                    // whatever the parser returned goes to the delegate unchanged.
                    if (ConstantsRequestManager.ACTIVE_LOGS) {
                        Log.i("RequestManager", "GET_USER_STATUS_EVTABEX, Profile: " + user.getProfile());
                        Log.i("RequestManager", "Status: " + user.getStatus());
                        Log.i("RequestManager", "securityInstrument: " + user.getSecurityInstrument());
                        Log.i("RequestManager", "securityInstrumentState: " + user.getSecurityInstrumentState());
                    }

                    // The user object is sent before true. A delegate waiting for true can read
                    // the profile and status it already received.
                    delegate.processDataSuccessful(user, operation);
                    // The second call, true, marks the request as complete after the payload has
                    // been delivered; keep this order.
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case LOGIN_EVTABEX:
                try {
                    // Same two-call shape as GET_USER_STATUS_EVTABEX, through LoginParser.
                    // LOGIN_MULTIPAGOS and openweb use this parser too, but only after their own
                    // status check and the empty-object test.
                    LoginParser loginParser = new LoginParser();
                    User user = (User) loginParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS) {
                        Log.i("RequestManager", "LOGIN_EVTABEX, name: " + user.getName());
                        Log.i("RequestManager", "LOGIN_EVTABEX, profile: " + user.getProfile());
                        Log.i("RequestManager", "LOGIN_EVTABEX, State: " + user.getStatus());
                        Log.i("RequestManager", "LOGIN_EVTABEX, securityInstrument: " + user.getSecurityInstrument());
                        Log.i("RequestManager", "LOGIN_EVTABEX, securityInstrumentState: " + user.getSecurityInstrumentState());
                        Log.i("RequestManager", "LOGIN_EVTABEX, accountNumber: " + user.getShaftAccountNumber());
                    }

                    delegate.processDataSuccessful(user, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case LOGOUT_EVTABEX:
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "LOGOUT_EVTABEX: OK");

                    // The try is needed because the delegate calls themselves can throw
                    // IOException and JSONException. Java rejects catching a checked exception
                    // that the try body cannot throw. A failure here is only logged, so the caller
                    // gets no callback.
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case BILLS_EVTABEX:
                try {

                    // The cast to ArrayList<Bill> is checked at run time only against ArrayList.
                    // The element type is not verified, so a wrong element type shows up only when
                    // the delegate reads an item.
                    BillsParser billsParser = new BillsParser();
                    ArrayList<Bill> arrayBills = (ArrayList<Bill>) billsParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "BILLS_EVTABEX, ArrayBills: " + arrayBills.size());

                    delegate.processDataSuccessful(arrayBills, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case HISTORIC_BILLS_EVTABEX:

                try {
                    // Same flow as BILLS_EVTABEX with another parser. Both deliver an
                    // ArrayList<Bill>, so the delegate can tell them apart only by the operation
                    // code that comes with the list.
                    HistoricBillsParser historicBillsParser = new HistoricBillsParser();
                    ArrayList<Bill> arrHistoricBill = (ArrayList<Bill>) historicBillsParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "HISTORIC_BILLS_EVTABEX, arrHistoricBill: " + arrHistoricBill.size());

                    delegate.processDataSuccessful(arrHistoricBill, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case CONTRACTED_SERVICES_EVTABEX:
                try {
                    // The parsed services go out as a list before true. An empty list is still
                    // passed on as success, unlike the empty-list handling in GET_BALANCE.
                    ContractedServicesParser contractedServicesParser = new ContractedServicesParser();
                    ArrayList<Service> arrServices = (ArrayList<Service>) contractedServicesParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "CONTRACTED_SERVICES_EVTABEX, arrServices: " + arrServices.size());

                    delegate.processDataSuccessful(arrServices, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case PAY_BILL_CIE:

                try {

                    // A single Bill comes back here, not a list, so a delegate that handles
                    // several codes has to cast according to the code.
                    PayBillParser payBillParser = new PayBillParser();
                    Bill oBill = (Bill) payBillParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "PAY_BILL_CIE, oBill.getCieGuide: " + oBill.getAuth());

                    delegate.processDataSuccessful(oBill, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            // The body is never read. Reaching this case is itself the success signal, so any
            // reply that gets here, including a flagged reply with no body, becomes true.
            case DELETE_SERVICE_EVTABEX:
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "DELETE_SERVICE_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            // As with DELETE_SERVICE_EVTABEX, only true is sent, and nothing from the reply
            // reaches the delegate.
            case MODIFY_SERVICE_ALIAS_EVTABEX:
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "MODIFY_SERVICE_ALIAS_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            // No payload is parsed. The delegate learns only that the request finished without a
            // transport failure.
            case ADD_NEW_SERVICE_EVTABEX:
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "ADD_NEW_SERVICE_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            case GET_ACCOUNTS_EVTABEX:

                try {

                    // Accounts arrive as a list before true. GET_BALANCE and GET_CARDS_MULTIPAGOS
                    // also deliver Account lists, each under its own code.
                    GetAccountsParser getAccountsParser = new GetAccountsParser();
                    ArrayList<Account> arrayAccounts = (ArrayList<Account>) getAccountsParser.parseResponse(parser);

                	if(ConstantsRequestManager.ACTIVE_LOGS) {
                		Log.i("RequestManager", "GET_ACCOUNTS_EVTABEX, arrAccounts: " + arrayAccounts.size());
                	}

                    delegate.processDataSuccessful(arrayAccounts, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            // Another body-less success: only true is delivered, with no data from the reply.
            case SEND_MAIL_EVTABEX:
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "SEND_MAIL_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            // The braces give this case its own scope for locals. The behavior matches the other
            // body-less cases.
            case SAVE_TOKEN_ID_EVTABEX: {
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "SAVE_TOKEN_ID_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case COMPANIES_TOP_11: {
                try {

                    // Unlike TOP_11 further down, this case reads no status error and passes on
                    // whatever CompaniesTop11Parser returns. Its parseResponse result is assigned
                    // without a cast, so its declared type already fits ArrayList<Company>.
                    CompaniesTop11Parser companiesTop11Parser = new CompaniesTop11Parser();
                    ArrayList<Company> arrCompanies = companiesTop11Parser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "COMPANIES_TOP_11 arrCompanies: " + arrCompanies.size());

                    delegate.processDataSuccessful(arrCompanies, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                    // This break keeps a failed parse from falling into the next case.
                    break;
                }
                break;
            }

            // Only true is sent. The reply is not inspected, so a server-side error inside the
            // body would still be reported as success.
            case ADD_SERVICE_BILL_EVTABEX: {
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "ADD_SERVICE_BILL_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case COMPANY_SEARCH_EVTABEX: {
                try {

                    // One Company object comes back. SEARCH_COMPANY instead delivers a list plus a
                    // page count, so the two codes need different handling in the delegate.
                    CompanySearchParser companySearchParser = new CompanySearchParser();
                    Company oCompany = (Company) companySearchParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS) {
                        Log.i("RequestManager", "COMPANY_SEARCH_EVTABEX AgreementID: " + oCompany.getAgreementId());
                        Log.i("RequestManager", "COMPANY_SEARCH_EVTABEX Alias: " + oCompany.getShortName());
                    }

                    delegate.processDataSuccessful(oCompany, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case PAYMENT_AMOUNTS_EVTABEX: {
                try {

                    // Amounts are modeled as Bill objects and delivered as an ArrayList<Bill>,
                    // followed by true.
                    PaymentAmounts paymentAmounts = new PaymentAmounts();
                    ArrayList<Bill> listAmounts = (ArrayList<Bill>) paymentAmounts.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "PAYMENT_AMOUNTS_EVTABEX listAmounts: " + listAmounts.size());

                    // This print does not check ACTIVE_LOGS, so the list's toString output goes to
                    // standard output on every successful parse of this case.
                    System.out.println("PaymentAmount" + listAmounts.toString());

                    delegate.processDataSuccessful(listAmounts, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case GET_ALLOWED_EVTABEX: {
                try {
                    // GET_ALLOWED_EVTABEX and GET_ALLOWED_TO_CONFIG_KEYBOARD use the same parser
                    // and send the same two calls. They differ only in the code the delegate
                    // receives and in which flags are logged.
                    GetUserAllowed getUserAllowed = new GetUserAllowed();
                    User user = (User) getUserAllowed.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS) {
                        Log.i("PetitionManager", "GET_ALLOWED_EVTABEX");
                        Log.i("PetitionManager", "LDAPUser: " + user.isLDAP());
                        Log.i("PetitionManager", "SSO2: " + user.isSSO2());
                    }

                    delegate.processDataSuccessful(user, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case GET_ALLOWED_TO_CONFIG_KEYBOARD: {
                try {

                    // Same parse as GET_ALLOWED_EVTABEX. The delegate gets a User whose isSSO flag
                    // is also logged here.
                    GetUserAllowed getUserAllowed = new GetUserAllowed();
                    User user = (User) getUserAllowed.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS) {
                        Log.i("PetitionManager", "GET_ALLOWED_TO_CONFIG_KEYBOARD");
                        Log.i("PetitionManager", "LDAPUser: " + user.isLDAP());
                        Log.i("PetitionManager", "SSO2: " + user.isSSO2());
                        Log.i("PetitionManager", "SSO: " + user.isSSO());
                    }

                    delegate.processDataSuccessful(user, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case GET_BALANCE: {
                try {
                    // GetBalance returns Account objects. Only the size of the list decides
                    // between the two outcomes handled below.
                    GetBalance getBalance = new GetBalance();
                    ArrayList<Account> listBalance = (ArrayList<Account>) getBalance.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "GET_BALANCE listBalances " + listBalance.size());

                    // An empty balance list is reported as false alone, with no list call, so the
                    // delegate never receives an empty list for GET_BALANCE.
                    if (listBalance.size() > 0) {
                        delegate.processDataSuccessful(listBalance, operation);
                        delegate.processDataSuccessful(true, operation);
                    } else {
                        // No list is sent here, only false, so the delegate must not expect a
                        // payload before a false result.
                        delegate.processDataSuccessful(false, operation);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }

            // Body-less success again: true alone, and nothing is read from the reply.
            case ADD_BILL_MIGRATION_EVTABEX: {
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "ADD_BILL_MIGRATION_EVTABEX: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            }
            case CHECK_USER_MULTIPAGOS:

                try {

                    // The status parser reads the same ParserJSON that a payload parser would.
                    // This case parses no payload, so the only data the delegate can receive is
                    // the status outcome.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    // An empty status code means the server reported no error. "Usuario inválido"
                    // is not treated as a failure here but becomes false, so callers can tell a
                    // missing user from a real error, which goes to processDataFailure.
                    if (!error.getStrCode().equals("")) {

                        if (!error.getMessage().equals("Usuario inválido")) {

                            // processDataFailure receives the string code, the message, the
                            // operation and the code from getCode, in that order. The same
                            // argument order is used in every status-checking case below.
                            delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());

                        } else delegate.processDataSuccessful(false, operation);
                    } else delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case LOGIN_MULTIPAGOS:

                try {

                    // Three outcomes in order: a non-empty status code is a failure, an empty
                    // object is a generic failure, and anything else is parsed as a User.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());

                        // When logging is on, the raw response is written only after the failure
                        // has been reported, so the delegate has been notified before this log.
                        if (ConstantsRequestManager.ACTIVE_LOGS)
                            Log.i("RM ERROR - LOGIN_MP", response);
                    } else {
                        // An empty JSON object with no error code still counts as a failure. It is
                        // reported with code "0" and a generic message, because there is no user
                        // to parse.
                        if (parser.reader.equals("{}"))
                            delegate.processDataFailure("0", "Algo salió mal. Intentalo más tarde", operation, "");
                        else {
                            // The payload parse runs only after both checks pass. An exception
                            // here leaves the delegate without either callback, because both calls
                            // come after the parse.
                            LoginParser loginParser = new LoginParser();
                            User user = (User) loginParser.parseResponse(parser);
                            delegate.processDataSuccessful(user, operation);
                            delegate.processDataSuccessful(true, operation);


                            // Logging follows the callbacks, so if a delegate call throws a caught
                            // exception, these lines are skipped.
                            if (ConstantsRequestManager.ACTIVE_LOGS) {
                                Log.i("RequestManager", "LOGIN_MP, ID: " + user.getUserId());
                                Log.i("RequestManager", "LOGIN_MP, NAME: " + user.getName());

                            }
                        }
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case CREATE_MULTIPAGOS:
                try {

                    // The reply carries nothing beyond its status: an empty code alone becomes
                    // true, and no model is built.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {
                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());

                        if (ConstantsRequestManager.ACTIVE_LOGS)
                            Log.i("RM ERROR - CREATE_MULTI", response);


                    } else {
                        delegate.processDataSuccessful(true, operation);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case GET_CARDS_MULTIPAGOS:

                try {

                    StatusErrorParser statusParser = new StatusErrorParser();
                    Error error = statusParser.parseResponse(parser);

                    // With ACTIVE_LOGS on, an error reply is logged twice, once here and again
                    // under the error tag below.
                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("GET_CARDS", response);

                    // The payload is parsed only when the status code is empty. With an error
                    // code, the delegate gets only processDataFailure and no true.
                    if (!error.getStrCode().equals("")) {
                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());

                        if (ConstantsRequestManager.ACTIVE_LOGS)
                            Log.i("RM ERROR - GET_CARDS", response);

                    } else {

                        // Cards are modeled as Account objects and delivered as a list before
                        // true, so the delegate must tell them from account lists by the code.
                        GetCardsParser cardsParser = new GetCardsParser();
                        ArrayList<Account> cards = cardsParser.parseResponse(parser);
                        delegate.processDataSuccessful(cards, operation);
                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case CREATE_TDC_MULTIPAGOS:

                try {

                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        // On an empty status code the parser's return value is passed straight to
                        // the delegate. Its type is set by CreateDeleteCardsParser, not by this
                        // class.
                        CreateDeleteCardsParser deleteCardsParser = new CreateDeleteCardsParser();

                        // The parser's result is the only call made here; there is no trailing
                        // true as in the other cases.
                        delegate.processDataSuccessful(deleteCardsParser.parseResponse(parser), operation);

                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case REMOVE_TDC_MULTIPAGOS:

                try {

                    // Status-only handling: an empty code becomes true, and nothing about the
                    // removed card is parsed.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        delegate.processDataSuccessful(true, operation);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case ENROLLMENT_CARD:

                try {

                    // Reads the status with StatusErrorParserMessages instead of
                    // StatusErrorParser. An empty code still means success.
                    StatusErrorParserMessages statusErrorParser = new StatusErrorParserMessages();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case CREATE_TRANSACTION_MULTIPAGOS:

                try {

                    // CREATE_TRANSACTION_MULTIPAGOS and CREATE_TRANSACTION_CIE_MULTIPAGOS share
                    // BillMultipagosParser.parseResponse. Both send one Bill and then true, and
                    // they differ only in the code and the log tag.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("TRANSACTION_MULT", response);

                    if (!error.getStrCode().equals("")) {
                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        BillMultipagosParser billMultipagosParser = new BillMultipagosParser();
                        Bill bill = billMultipagosParser.parseResponse(parser);

                        delegate.processDataSuccessful(bill, operation);
                        delegate.processDataSuccessful(true, operation);

                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            // Same handling as the transaction case above. The log line comes after the status
            // parse but before the branch, so it records replies that succeed and replies that
            // fail.
            case CREATE_TRANSACTION_CIE_MULTIPAGOS:

                try {

                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("TRANSACTION_CIE", response);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        BillMultipagosParser billMultipagosParser = new BillMultipagosParser();
                        Bill bill = billMultipagosParser.parseResponse(parser);

                        delegate.processDataSuccessful(bill, operation);
                        delegate.processDataSuccessful(true, operation);

                    }


                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case GET_TRANSACTIONS_MULTIPAGOS:

                try {

                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("TRANSACTIONS", response);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {
                        BillMultipagosParser billMultipagosParser = new BillMultipagosParser();
                        // parseBillsResponse returns a list instead of the single Bill that
                        // parseResponse returns in the two cases above, so this code delivers an
                        // ArrayList<Bill>.
                        ArrayList<Bill> bills = billMultipagosParser.parseBillsResponse(parser);

                        delegate.processDataSuccessful(bills, operation);
                        delegate.processDataSuccessful(true, operation);

                    }
                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case ADD_SERVICE_MULTIPAGOS:
                try {

                    // Status-only: an empty code becomes true, and any other code goes to
                    // processDataFailure with the server's message.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {
                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case GET_SERVICES:
                try {

                    // After an empty status code, the service list is parsed from the same
                    // ParserJSON and sent before true.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        ServicesParser servicesParser = new ServicesParser();
                        ArrayList<Service> services = servicesParser.parseResponse(parser);

                        delegate.processDataSuccessful(services, operation);
                        delegate.processDataSuccessful(true, operation);
                    }

                    // This runs after either branch, so with logging on every GET_SERVICES reply
                    // is written under this tag, whatever its status.
                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RM ERROR - GET_SERVICES", response);


                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case UPDATE_SERVICE:
                try {

                    // Status-only, with the same outcomes as ADD_SERVICE_MULTIPAGOS.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {
                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case TOP_11:
                try {

                    // Unlike COMPANIES_TOP_11, a non-empty status code here stops the flow before
                    // CompaniesTop11Parser runs.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("TOP 11", response);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        CompaniesTop11Parser companiesTop11Parser = new CompaniesTop11Parser();
                        ArrayList<Company> top11 = companiesTop11Parser.parseResponse(parser);

                        delegate.processDataSuccessful(top11, operation);
                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;

            case SEARCH_COMPANY:
                try {

                    // The status parse comes first. If it throws, the catch logs, and no company
                    // list, page count or true is sent.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);


                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("SEARCH_COMPANY", response.toString());

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());

                    } else {

                        // The list and the page count are both parsed before any callback, so if
                        // parseTotalPages throws, the delegate receives neither the list nor the
                        // count.
                        CompaniesParser companiesParser = new CompaniesParser();
                        ArrayList<Company> withOutChannel = companiesParser.parseResponse(parser);


                        // A second CompaniesParser is created for the page count and reads the
                        // same ParserJSON instance as the first.
                        CompaniesParser parserPages = new CompaniesParser();
                        int pages = parserPages.parseTotalPages(parser);


                        delegate.processDataSuccessful(withOutChannel, operation);
                        // Three successful calls arrive in this order: the company list, the total
                        // page count as an int, then true. All carry SEARCH_COMPANY, so the
                        // delegate tells the first two apart by type.
                        delegate.processDataSuccessful(pages, operation);
                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;


            case SEARCH_CONTRACT:

                try {

                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("PARAMETRIC", response.toString());

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        // CompanyParametersParser returns a single Company, sent before true,
                        // under a log tag that differs from the case name.
                        CompanyParametersParser parametersParser = new CompanyParametersParser();
                        Company search = parametersParser.parseResponse(parser);

                        delegate.processDataSuccessful(search, operation);
                        delegate.processDataSuccessful(true, operation);

                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;


            case SEARCH_BROKER:

                try {

                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.w("BROKER", response);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());
                    } else {

                        ServiceBrokerParser serviceParaser = new ServiceBrokerParser();
                        // For example, a status of "Paid" becomes "PAID" and yields the service
                        // and then true. A status of "Pending" yields processDataFailure("1",
                        // "Pending", SEARCH_BROKER, "").
                        Service service =serviceParaser.parseResponse(parser);

                        // The status is upper-cased before comparing, so "paid" or "Active" also
                        // pass. Only ACTIVE and PAID count as success. A null or any other status
                        // becomes a failure with code "1" and the status text, possibly null, as
                        // the message.
                        if(service.getStatus() != null && (service.getStatus().toUpperCase().equals("ACTIVE") || service.getStatus().toUpperCase().equals("PAID"))) {
                            delegate.processDataSuccessful(service, SEARCH_BROKER);
                            delegate.processDataSuccessful(true, SEARCH_BROKER);
                        }else {
                            // The failure carries an empty last argument, unlike the server errors
                            // above, which pass getCode().
                            delegate.processDataFailure("1", service.getStatus(), SEARCH_BROKER, "");
                        }

                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;


            case ACTIVATE_DEVICE:

                try {


                    // Like ENROLLMENT_CARD, this reads the status with StatusErrorParserMessages.
                    // The rest is status-only: true on an empty code, a failure otherwise.
                    StatusErrorParserMessages statusErrorParser = new StatusErrorParserMessages();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), operation, error.getCode());

                    } else {
                        delegate.processDataSuccessful(true, operation);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;


            case GET_TSEC_MP:

                try {

                    // Status-only. Both branches name GET_TSEC_MP directly rather than reading the
                    // parameter.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), GET_TSEC_MP, error.getCode());
                    } else {
                        // Uses the constant instead of operation, which has the same value here.
                        delegate.processDataSuccessful(true, GET_TSEC_MP);
                    }

                    // Logging comes after the callback, so the response is logged whichever branch
                    // ran, provided the delegate call did not throw.
                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RM - GET_TSEC_MP", response);


                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

            case SEND_NOTIFICATION_REGALII:

                try {

                    // Same status-only pattern as GET_TSEC_MP, with the code written as its
                    // constant in both callbacks.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), SEND_NOTIFICATION_REGALII, error.getCode());
                    } else {
                        delegate.processDataSuccessful(true, SEND_NOTIFICATION_REGALII);
                    }
                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("REGALII RESPONSE", response);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            case MARKETING_PROMOTIONS: {
                try {
                    // The raw ArrayList carries no element type, so the delegate has to cast each
                    // promotion itself.
                    MarketingPromotionsParser marketingPromotionsParser = new MarketingPromotionsParser();
                    ArrayList arrPromotions = (ArrayList) marketingPromotionsParser.parseResponse(parser);

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "MARKETING PROMOTIONS arrPromotions: " + arrPromotions.size());

                    delegate.processDataSuccessful(arrPromotions, operation);
                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                    // Same guard as in COMPANIES_TOP_11.
                    break;
                }
                break;
            }
            case MODIFY_PROMOTIONS:
                // Body-less success: only true is delivered, and the reply is not read.
                try {

                    if (ConstantsRequestManager.ACTIVE_LOGS)
                        Log.i("RequestManager", "MODIFY PROMOTION: OK");

                    delegate.processDataSuccessful(true, operation);

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }
                break;
            case MODIFY_AGILE_OPERATION:

                try {

                    // Status-only handling. The code passed to the delegate is the constant, which
                    // equals operation in this case.
                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), MODIFY_AGILE_OPERATION, error.getCode());
                    } else {
                        delegate.processDataSuccessful(true, MODIFY_AGILE_OPERATION);
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;


            // Handled like LOGIN_MULTIPAGOS, including the "{}" check, but results are tagged
            // openweb and logging depends on DEVELOPMENT instead of ACTIVE_LOGS.
            case openweb:

                // Same three-way flow as LOGIN_MULTIPAGOS: a status error, then the empty-object
                // check, then a User parse.
                try {

                    StatusErrorParser statusErrorParser = new StatusErrorParser();
                    Error error = statusErrorParser.parseResponse(parser);

                    if (!error.getStrCode().equals("")) {

                        delegate.processDataFailure(error.getStrCode(), error.getMessage(), openweb, error.getCode());

                        // The log tag names LOGIN_MP although the results are tagged openweb.
                        if (ConstantsRequestManager.DEVELOPMENT)
                            Log.i("RM ERROR - LOGIN_MP", response);
                    } else {
                        // Same empty-object rule as in LOGIN_MULTIPAGOS: "{}" without an error
                        // code is a failure with code "0".
                        if (parser.reader.equals("{}"))
                            delegate.processDataFailure("0", "Algo salió mal. Intentalo más tarde", openweb, "");
                        else {
                            // A parse failure here, after both checks passed, results in no
                            // callback, just as in LOGIN_MULTIPAGOS.
                            LoginParser loginParser = new LoginParser();
                            User user = (User) loginParser.parseResponse(parser);
                            // The user is sent before true, matching the login flow above.
                            delegate.processDataSuccessful(user, openweb);
                            delegate.processDataSuccessful(true, openweb);


                            // Gated on DEVELOPMENT rather than ACTIVE_LOGS, so this case logs
                            // under a different switch from every other case.
                            if (ConstantsRequestManager.DEVELOPMENT) {
                                Log.i("RequestManager", "LOGIN_MP, ID: " + user.getUserId());
                                Log.i("RequestManager", "LOGIN_MP, NAME: " + user.getName());

                            }
                        }
                    }

                } catch (IOException | JSONException e) {
                    Log.e("SendToParse", "Ocurrio un error");
                }

                break;

        }
    }

    /**
     * Runs one network operation off the main thread and passes the result to sendToParse in
     * onPostExecute, which AsyncTask runs on the main thread. The operation and params come from
     * the constructor; the varargs given to execute are not used.
     */
    private static class InvokeOperationTask extends AsyncTask<String, Integer, RequestManagerResponse> {

        /**
         * Passed to doNetWorkOperation, used as the sendToParse switch key, and used as the index
         * into SERVICIOS when logging.
         */
        int operation;
        /**
         * Holds the caller's table by reference, so changes the caller makes before doInBackground
         * reads it reach the request.
         */
        Hashtable<String, String> params;
        /**
         * Set during doInBackground from the application. It stays null if the application has
         * none.
         */
        ConnectionManager connectionManager;

        /**
         * Only stores the inputs. No work starts until execute, and the request uses the values
         * captured here.
         */
        public InvokeOperationTask(int operation, Hashtable<String, String> params) {
            this.operation = operation;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            // Adds nothing to AsyncTask's default, so nothing runs on the main thread before the
            // background step.
            super.onPreExecute();
        }

        /**
         * Always returns a response object. The empty one created here is returned when the
         * connection manager is missing or the call throws a NullPointerException or
         * JSONException.
         */
        @Override
        protected RequestManagerResponse doInBackground(String... params) {

            RequestManagerResponse respuesta = new RequestManagerResponse();

            // Inside this try, this.params must be written out, because the varargs parameter,
            // also named params, hides the field.
            try {
                // Uses the application's connection manager, not the static connection field of
                // this class.
                MultiPaymentsApp mainApplication = MultiPaymentsApp.getInstance();
                connectionManager = mainApplication.getConnectionManager();

                // With no connection manager, no request is sent and the empty response goes on to
                // onPostExecute.
                if (connectionManager != null)
                    respuesta = connectionManager.doNetWorkOperation(operation, this.params);

            } catch (NullPointerException e) {
                // Both catches log the same text and keep nothing from the exception, so the cause
                // of the failure is not recorded.
                Log.e("RequestManagerResponse", "Ocurrio un error");
            } catch (JSONException e) {
                Log.e("RequestManagerResponse", "Ocurrio un error");
            }
            // Either the empty response from above or whatever doNetWorkOperation returned. If
            // that call returns null, the null is returned and onPostExecute's catch handles it.
            return respuesta;
        }

        @Override
        protected void onPostExecute(RequestManagerResponse respuesta) {

            // With logging on, an operation code outside the bounds of SERVICIOS throws before any
            // callback is made.
            if (ConstantsRequestManager.ACTIVE_LOGS)
                Log.w("RequestManager", "Operation: " + ConstantsRequestManager.SERVICIOS[operation]);

            // There are three outcomes. A body goes to the parser. With no body but isFlag true,
            // sendToParse still runs with a null body, so body-less operations can report success.
            // Anything else is reported as a failure followed by false.
            if (null != respuesta && null != respuesta.getRespuesta()) {
                // This call is outside the try below, so a runtime exception thrown while parsing
                // a real body is not caught in this method.
                sendToParse(operation, respuesta.getRespuesta());
            } else {
                try {

                    // This is the first dereference of respuesta in this branch. A null response
                    // fails here and goes straight to the catch's null-code failure.
                    String codeError = respuesta.getCode();
                    String message = respuesta.getDescription();

                    // For example, a flagged reply with no body for DELETE_SERVICE_EVTABEX leads
                    // to sendToParse(7, null) and then true. For BILLS_EVTABEX the null body is
                    // handed to BillsParser instead.
                    if (respuesta.isFlag()) {
                        if (ConstantsRequestManager.ACTIVE_LOGS)
                            Log.w("RequestManager", "code: " + codeError + " description: " + message);
                        // Cases that never read the body, such as LOGOUT_EVTABEX, then report
                        // true. The other cases hand the null body to their parsers.
                        sendToParse(operation, null);

                    } else {

                        // The code and description logged here are the ones passed to
                        // processDataFailure below, with an empty last argument.
                        if (ConstantsRequestManager.ACTIVE_LOGS)
                            Log.e("RequestManager", "codeError: " + codeError + " description: " + message);

                        // The failure is reported before false, so a delegate that reacts to false
                        // already has the error details.
                        delegate.processDataFailure(codeError, message, operation, "");
                        // This false follows the failure call. A delegate that treats false as the
                        // end of a request sees both calls in that order.
                        delegate.processDataSuccessful(false, operation);
                    }

                } catch (Exception e) {
                    // Reached when respuesta itself is null, or when anything inside the try
                    // throws, including sendToParse and the delegate calls. The delegate then gets
                    // a null code and message, followed by false.
                    delegate.processDataFailure(null, null, operation, "");
                    // processDataSuccessful declares IOException and JSONException, so even this
                    // fallback call needs its own try. processDataFailure, called above outside
                    // any try in a method that declares nothing, must declare neither.
                    try {
                        delegate.processDataSuccessful(false, operation);
                    } catch (IOException | JSONException ex) {
                        // If this last callback fails, the delegate has received the null-code
                        // failure but not the closing false.
                        Log.e("RequestManager", "Ocurrio un error");
                    }
                }
            }
        }
    }

}
