/*
 * Holds one signed-in user's details as plain fields, each stored and returned unchanged by its
 * getter and setter, with no validation or derived values. String fields start null. code, SSO,
 * SSO2 and LDAP start false and passLength starts at 0, so a user built without every setter reads
 * as having none of those flags set.
 */
package com.rensatec.pagosbancomer.models;

/**
 * A payments app user: the bank (EVTABEX) or MP customer signed in, with the status, profile and security instrument the server reports.
 */
public class User {

    /**
     * userId, contractId and shaftAccountNumber are independent strings; setting one does not
     * update another.
     */
    private String userId;
    private String name;
    private String email;
    private String phone;
    private String phoneCompany;
    private String profile;
    private String status;
    /**
     * userType and profile are free text as set; nothing here restricts them to fixed values.
     */
    private String userType;
    private String securityInstrument;
    private String securityInstrumentState;
    /**
     * The server's date is kept as received text; nothing here parses it or compares it with the
     * device clock.
     */
    private String serverDate;
    private String shaftAccountNumber;
    private String contractId;
    private String ium;
    private String tsec;
    /**
     * The alert indicator is a String, not a boolean, so a caller tests its text rather than its
     * truth.
     */
    private String alertIndicator;
    private String message;
    /**
     * A boolean read through isCode, unlike the String codes elsewhere, so it holds only true or
     * false.
     */
    private boolean code;
    /**
     * Stored as given, defaulting to 0; nothing here checks it against any password, so a caller
     * relying on it must treat 0 as unset.
     */
    private int passLength;
    /**
     * These fields keep their uppercase names, so the accessors are isSSO, setSSO, isSSO2,
     * setSSO2, isLDAP and setLDAP. Each flag is set on its own, and none implies another.
     */
    private boolean SSO;
    private boolean SSO2;
    private boolean LDAP;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCompany() {
        return phoneCompany;
    }

    public void setPhoneCompany(String phoneCompany) {
        this.phoneCompany = phoneCompany;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSecurityInstrument() {
        return securityInstrument;
    }

    public void setSecurityInstrument(String securityInstrument) {
        this.securityInstrument = securityInstrument;
    }

    public String getSecurityInstrumentState() {
        return securityInstrumentState;
    }

    public void setSecurityInstrumentState(String securityInstrumentState) {
        this.securityInstrumentState = securityInstrumentState;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getShaftAccountNumber() {
        return shaftAccountNumber;
    }

    public void setShaftAccountNumber(String shaftAccountNumber) {
        this.shaftAccountNumber = shaftAccountNumber;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getIum() {
        return ium;
    }

    public void setIum(String ium) {
        this.ium = ium;
    }

    public String getTsec() {
        return tsec;
    }

    public void setTsec(String tsec) {
        this.tsec = tsec;
    }

    public String getAlertIndicator() {
        return alertIndicator;
    }

    public void setAlertIndicator(String alertIndicator) {
        this.alertIndicator = alertIndicator;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public int getPassLength() {
        return passLength;
    }

    public void setPassLength(int passLength) {
        this.passLength = passLength;
    }

    public boolean isSSO() {
        return SSO;
    }

    public void setSSO(boolean SSO) {
        this.SSO = SSO;
    }

    public boolean isSSO2() {
        return SSO2;
    }

    public void setSSO2(boolean SSO2) {
        this.SSO2 = SSO2;
    }

    public boolean isLDAP() {
        return LDAP;
    }

    public void setLDAP(boolean LDAP) {
        this.LDAP = LDAP;
    }

}
