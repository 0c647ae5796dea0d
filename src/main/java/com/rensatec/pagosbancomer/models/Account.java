/*
 * Holds one payment source as plain private fields, each read and written through its own getter
 * and setter with no checks or conversion, so whatever a caller sets comes back unchanged. Text
 * fields start null until set, while pennyDropAmount starts at 0 and isTDC at false, so a reader
 * cannot tell an unset flag from a false one.
 */
package com.rensatec.pagosbancomer.models;

/**
 * A bank account or a card the user pays with (MP cards carry their tdcId, holder, expiry and CVV).
 */
public class Account {

    private String accountAlias;
    /**
     * The balance stays a String exactly as set; nothing here parses or formats it, so any
     * arithmetic needs the caller to convert it first.
     */
    private String accountBalance;
    private String accountCardNumber;
    private String accountType;
    private String bank;
    private String cardType;
    private String cardholderName;
    private String cvv;
    /**
     * Month and year are kept as separate strings, in whatever form they were set; nothing here
     * checks their range.
     */
    private String month;
    private String year;
    private String paymentType;
    /**
     * The only numeric amount here, a float defaulting to 0; unlike the balance it is stored as a
     * number.
     */
    private float pennyDropAmount;
    private String status;
    private String tdcId;
    /**
     * Exposed as getIsTDC and setIsTDC, so code that looks it up by accessor name must use those
     * names.
     */
    private boolean isTDC;
    private String lastFourCard;

    public String getAccountAlias() {
        return accountAlias;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getAccountCardNumber() {
        return accountCardNumber;
    }

    public void setAccountCardNumber(String accountCardNumber) {
        this.accountCardNumber = accountCardNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public float getPennyDropAmount() {
        return pennyDropAmount;
    }

    public void setPennyDropAmount(float pennyDropAmount) {
        this.pennyDropAmount = pennyDropAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTdcId() {
        return tdcId;
    }

    public void setTdcId(String tdcId) {
        this.tdcId = tdcId;
    }

    public boolean getIsTDC() {
        return isTDC;
    }

    public void setIsTDC(boolean isTDC) {
        this.isTDC = isTDC;
    }

    public String getLastFourCard() {
        return lastFourCard;
    }

    public void setLastFourCard(String lastFourCard) {
        this.lastFourCard = lastFourCard;
    }

}
