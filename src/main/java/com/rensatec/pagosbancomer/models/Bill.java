/*
 * Plain data holder for one payment record: amounts, dates, card and account details, status flags
 * and 3D Secure data, nearly all kept as strings. Values come in through setters or through Gson.
 * serializePreference and createFromJson turn the whole object into JSON and back, using the field
 * names as keys. The constructor sets three flags to false, so both new and Gson-built instances
 * start with them false before any JSON value overrides them.
 */
package com.rensatec.pagosbancomer.models;

import com.google.gson.Gson;

public class Bill {
    /**
     * Amounts, dates and hours are stored as text, so any arithmetic or date parsing is left to
     * the code that reads them, and an empty or malformed value is not caught here.
     */
    private String amount;
    private String amountDescription;
    private String date;
    private String hour;
    private String auth;
    private String userName;
    private String cardMask;
    private String timestamp;
    private String order;
    private String idTransactionHistory;
    private String promotion;
    private String service;
    private String agreementId;
    private String accountShortname;
    private String redeemedPoints;
    /**
     * Like every field, this name is also its JSON key through Gson. Renaming it, spelling
     * included, changes the key, so JSON holding the old key would no longer fill it.
     */
    private String pbPreviuosBalance;
    private String pbAvailableBalance;
    private String pbRedeemedBalance;
    private String bank;
    private String cardType;
    private String notificationDate;
    private String expirationDate;
    private String concept;
    private String serviceStatus;
    private String status;
    private String account;
    private String internetFolio;
    private String alias;
    private String reference;
    private String paymentDate;
    private String paymentHour;
    private String mainTransactionID;
    private String newReference;
    private String newAgreement;
    private String justificationDate;
    private String companyServiceID;
    private String depositAmount;
    /**
     * Boxed Boolean, so unlike the primitive flags it can hold null when the setter or the JSON
     * passes null, and callers that unbox it must allow for that.
     */
    private Boolean hasError;
    private String paymentDateEmail;
    private String message;
    private String companyName;
    private String type;
    private String paymentType;
    /**
     * Primitive flags and expirationDays default to false and 0 when neither a setter nor the JSON
     * supplies them.
     */
    private boolean unique = false;
    private int expirationDays;
    private String folio;
    private String operationDateServer;

    /**
     * Another boxed flag set false by the constructor; the same null rule as hasError applies.
     */
    private Boolean fromBillsToPay;

    // 3D SECURE information
    private boolean is3DSecure = false;
    /**
     * Read together with is3DSecure; the class does not check that the two agree, so callers set
     * both.
     */
    private String secured3DUrl;

    /**
     * Gson reads and writes this field directly under the key isNotification, so the accessor
     * names isNotification and setIsNotification play no part in the JSON.
     */
    private boolean isNotification = false;

    private String companyServiceType;

    /**
     * Assigns the flags explicitly because the boxed hasError and fromBillsToPay would otherwise
     * start as null. Gson calls this no-argument constructor when parsing, so keys missing from
     * the JSON leave all three at false.
     */
    public Bill() {
        this.isNotification = false;
        this.hasError = false;
        this.fromBillsToPay = false;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountDescription() {
        return amountDescription;
    }

    public void setAmountDescription(String amountDescription) {
        this.amountDescription = amountDescription;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardMask() {
        return cardMask;
    }

    public void setCardMask(String cardMask) {
        this.cardMask = cardMask;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIdTransactionHistory() {
        return idTransactionHistory;
    }

    public void setIdTransactionHistory(String idTransactionHistory) {
        this.idTransactionHistory = idTransactionHistory;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getAccountShortname() {
        return accountShortname;
    }

    public void setAccountShortname(String accountShortname) {
        this.accountShortname = accountShortname;
    }

    public String getRedeemedPoints() {
        return redeemedPoints;
    }

    public void setRedeemedPoints(String redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public String getPbPreviuosBalance() {
        return pbPreviuosBalance;
    }

    public void setPbPreviuosBalance(String pbPreviuosBalance) {
        this.pbPreviuosBalance = pbPreviuosBalance;
    }

    public String getPbAvailableBalance() {
        return pbAvailableBalance;
    }

    public void setPbAvailableBalance(String pbAvailableBalance) {
        this.pbAvailableBalance = pbAvailableBalance;
    }

    public String getPbRedeemedBalance() {
        return pbRedeemedBalance;
    }

    public void setPbRedeemedBalance(String pbRedeemedBalance) {
        this.pbRedeemedBalance = pbRedeemedBalance;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(String agreementId) {
        this.agreementId = agreementId;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getInternetFolio() {
        return internetFolio;
    }

    public void setInternetFolio(String internetFolio) {
        this.internetFolio = internetFolio;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentHour() {
        return paymentHour;
    }

    public void setPaymentHour(String paymentHour) {
        this.paymentHour = paymentHour;
    }

    public String getMainTransactionID() {
        return mainTransactionID;
    }

    public void setMainTransactionID(String mainTransactionID) {
        this.mainTransactionID = mainTransactionID;
    }

    public String getJustificationDate() {
        return justificationDate;
    }

    public void setJustificationDate(String justificationDate) {
        this.justificationDate = justificationDate;
    }

    public String getNewReference() {
        return newReference;
    }

    public void setNewReference(String newReference) {
        this.newReference = newReference;
    }

    public String getNewAgreement() {
        return newAgreement;
    }

    public void setNewAgreement(String newAgreement) {
        this.newAgreement = newAgreement;
    }

    public String getCompanyServiceID() {
        return companyServiceID;
    }

    public void setCompanyServiceID(String companyServiceID) {
        this.companyServiceID = companyServiceID;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    /**
     * Returns false from the constructor, but null if setHasError(null) was called or the JSON
     * carried an explicit null.
     */
    public Boolean getHasError() {
        return hasError;
    }

    public void setHasError(Boolean hasError) {
        this.hasError = hasError;
    }

    public String getPaymentDateEmail() {
        return paymentDateEmail;
    }

    public void setPaymentDateEmail(String paymentDateEmail) {
        this.paymentDateEmail = paymentDateEmail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * False from the field initializer, which Gson keeps when the JSON has no unique key.
     */
    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * Returns 0 when never set, which callers cannot tell apart from a real zero.
     */
    public int getExpirationDays() {
        return expirationDays;
    }

    public void setExpirationDays(int expirationDays) {
        this.expirationDays = expirationDays;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getOperationDateServer() {
        return operationDateServer;
    }

    public void setOperationDateServer(String operationDateServer) {
        this.operationDateServer = operationDateServer;
    }

    /**
     * Boxed like getHasError: false by default, null only if explicitly set so.
     */
    public Boolean getFromBillsToPay() {
        return fromBillsToPay;
    }

    public void setFromBillsToPay(Boolean fromBillsToPay) {
        this.fromBillsToPay = fromBillsToPay;
    }

    /**
     * Builds a Gson with default settings and writes every non-transient field under its own name,
     * leaving null fields out of the output. The resulting string is what createFromJson reads
     * back to rebuild the same field values.
     */
    public String serializePreference(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The getter and the field share the name is3DSecure, which is also the JSON key.
     */
    public boolean is3DSecure() {
        return is3DSecure;
    }

    public void setIs3DSecure(boolean is3DSecure) {
        this.is3DSecure = is3DSecure;
    }

    public String getSecured3DUrl() {
        return secured3DUrl;
    }

    public void setSecured3DUrl(String secured3DUrl) {
        this.secured3DUrl = secured3DUrl;
    }

    public boolean isNotification() {
        return isNotification;
    }

    /**
     * Writes the same field the constructor resets to false.
     */
    public void setIsNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }

    public String getCompanyServiceType() {
        return companyServiceType;
    }

    public void setCompanyServiceType(String companyServiceType) {
        this.companyServiceType = companyServiceType;
    }

    /**
     * Gson runs the no-argument constructor first, then overwrites only the fields present in the
     * text and ignores unknown keys. It returns null for null or empty input and throws
     * JsonSyntaxException for malformed text.
     */
    public static Bill createFromJson(String jsonString){
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Bill.class);
    }

}
