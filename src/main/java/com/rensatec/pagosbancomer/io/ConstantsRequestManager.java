package com.rensatec.pagosbancomer.io;

/**
 * Switches of the network layer and the path of each operation. SERVICIOS is indexed by the
 * operation codes of RequestManager; ConnectionManager joins each path to the base URL its
 * operation uses (the BASE_* settings, which default preferences may override).
 */
public class ConstantsRequestManager {

    /** Logs requests and responses. */
    public static boolean ACTIVE_LOGS = false;

    /** Uses the development base URLs (and pinning config) instead of the production ones. */
    public static boolean DEVELOPMENT = false;

    /** Answers each operation with ConnectionManager's fixed replies instead of calling a host. */
    public static boolean SIMULATION = false;

    /** Pins the hosts' certificates through the ethermobile SDK. */
    public static boolean SSLPINNING = false;

    /** Starts the login with the fixed session below instead of a typed user. */
    public static boolean HARD_CODE_SESSION_ACTIVE = false;
    public static String HARD_CODE_SESSION_ACTIVE_USER = "";
    public static String HARD_CODE_SESSION_ACTIVE_IUM = "";

    /** Offers the MP (non-bank) sign-up and login. */
    public static boolean USER_MP = true;

    /** Shows the campaign through its hidden link. */
    public static boolean CAMPAIGN_LIGA_OCULTA = false;

    /** Set while a logout is under way. */
    public static boolean flagLogout = false;

    public static final String[] SERVICIOS = {
            "userStatus",                  // 0  GET_USER_STATUS_EVTABEX
            "login",                       // 1  LOGIN_EVTABEX
            "logout",                      // 2  LOGOUT_EVTABEX
            "bills",                       // 3  BILLS_EVTABEX
            "historicBills",               // 4  HISTORIC_BILLS_EVTABEX
            "contractedServices",          // 5  CONTRACTED_SERVICES_EVTABEX
            "payBill",                     // 6  PAY_BILL_CIE
            "deleteService",               // 7  DELETE_SERVICE_EVTABEX
            "modifyServiceAlias",          // 8  MODIFY_SERVICE_ALIAS_EVTABEX
            "addService",                  // 9  ADD_NEW_SERVICE_EVTABEX
            "accounts",                    // 10 GET_ACCOUNTS_EVTABEX
            "sendMail",                    // 11 SEND_MAIL_EVTABEX
            "saveTokenId",                 // 12 SAVE_TOKEN_ID_EVTABEX
            "companiesTop11",              // 13 COMPANIES_TOP_11
            "addServiceBill",              // 14 ADD_SERVICE_BILL_EVTABEX
            "companySearch/",              // 15 COMPANY_SEARCH_EVTABEX
            "paymentAmounts",              // 16 PAYMENT_AMOUNTS_EVTABEX
            "addBillMigration",            // 17 ADD_BILL_MIGRATION_EVTABEX
            "/mp/checkUser",               // 18 CHECK_USER_MULTIPAGOS
            "/mp/login",                   // 19 LOGIN_MULTIPAGOS
            "/mp/createUser",              // 20 CREATE_MULTIPAGOS
            "/mp/cards",                   // 21 GET_CARDS_MULTIPAGOS
            "/mp/createCard",              // 22 CREATE_TDC_MULTIPAGOS
            "/mp/removeCard",              // 23 REMOVE_TDC_MULTIPAGOS
            "/mp/enrollCard",              // 24 ENROLLMENT_CARD
            "/mp/transaction",             // 25 CREATE_TRANSACTION_MULTIPAGOS
            "/mp/transactionCIE",          // 26 CREATE_TRANSACTION_CIE_MULTIPAGOS
            "/mp/transactions",            // 27 GET_TRANSACTIONS_MULTIPAGOS
            "/mp/addService",              // 28 ADD_SERVICE_MULTIPAGOS
            "/mp/services",                // 29 GET_SERVICES
            "/mp/services/",               // 30 UPDATE_SERVICE
            "/mp/top11",                   // 31 TOP_11
            "/mp/searchCompany",           // 32 SEARCH_COMPANY
            "/mp/searchContract/",         // 33 SEARCH_CONTRACT (the contract number follows)
            "/mp/searchBroker",            // 34 SEARCH_BROKER
            "devices/activate",            // 35 ACTIVATE_DEVICE (after the external base and "/")
            "userAllowed",                 // 36 GET_ALLOWED_EVTABEX
            "/mp/balance",                 // 37 GET_BALANCE
            "/mp/tsec",                    // 38 GET_TSEC_MP
            "/mp/bill",                    // 39 GET_BILL
            "/mp/notification",            // 40 SEND_NOTIFICATION_REGALII
            "marketingPromotions/V02/",    // 41 MARKETING_PROMOTIONS (after the external base and "/")
            "/marketingPromotions/V02/",   // 42 MODIFY_PROMOTIONS
            "userAllowed",                 // 43 GET_ALLOWED_TO_CONFIG_KEYBOARD
            "/agileOperations/",           // 44 MODIFY_AGILE_OPERATION
            "/agileOperations/",           // 45 openweb
    };
}
