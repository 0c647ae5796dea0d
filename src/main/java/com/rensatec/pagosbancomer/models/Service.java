/*
 * Carries one payable service as plain fields, each with a getter and setter that store and return
 * the value unchanged. Implementing Serializable lets a whole Service be serialized, and every
 * field qualifies: strings, primitives, and an ArrayList of PaymentAmount, which is itself
 * Serializable. Nothing here checks or derives a value. Keeping fields consistent, such as amount
 * against the entries of amounts, falls to the code that fills it.
 */
package com.rensatec.pagosbancomer.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A service the user pays (agreement and reference), with its pending amounts, deadline and agile-operation state.
 */
public class Service implements Serializable {

    private String serviceId;
    private String keycode;
    private String name;
    private String alias;
    private String companyAlias;
    private String companyId;
    private String agreementId;
    /**
     * The agreement and reference pair identify what is paid. newAgreement and newReference below
     * are separate fields, so setting them leaves these two unchanged.
     */
    private String reference;
    private String type;
    private String status;
    /**
     * Every money value (amount, originalAmount, brokerAmount, depositAmount, fee) is a String
     * exactly as set. None is parsed here, so sums or comparisons need the caller to convert
     * first: "100.50" and "100.5" are unequal strings.
     */
    private String amount;
    private String originalAmount;
    private String brokerAmount;
    private String depositAmount;
    private String fee;
    /**
     * Dates are held as text in whatever format they were set, and nothing here parses or orders
     * them. expirationDays below is stored on its own rather than computed from maxDate.
     */
    private String maxDate;
    private String notificationDate;
    private String periodicity;
    private String dateCreated;
    private String message;
    private String newAgreement;
    private String newReference;
    private String agreementNotification;
    /**
     * The three agile-operation fields are independent strings; nothing here ties a status to its
     * authorization or description.
     */
    private String agileOperationAuthorization;
    private String agileOperationDescription;
    private String agileOperationStatus;
    /**
     * Starts null, not empty, until setAmounts is called, so readers must check for null before
     * iterating.
     */
    private ArrayList<PaymentAmount> amounts;
    /**
     * These primitives default to false, false and 0, so an unset service reads as not a first
     * bill, without history, and with zero expiration days.
     */
    private boolean firstBill;
    private boolean hasHistory;
    private int expirationDays;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCompanyAlias() {
        return companyAlias;
    }

    public void setCompanyAlias(String companyAlias) {
        this.companyAlias = companyAlias;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(String agreementId) {
        this.agreementId = agreementId;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getBrokerAmount() {
        return brokerAmount;
    }

    public void setBrokerAmount(String brokerAmount) {
        this.brokerAmount = brokerAmount;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNewAgreement() {
        return newAgreement;
    }

    public void setNewAgreement(String newAgreement) {
        this.newAgreement = newAgreement;
    }

    public String getNewReference() {
        return newReference;
    }

    public void setNewReference(String newReference) {
        this.newReference = newReference;
    }

    public String getAgreementNotification() {
        return agreementNotification;
    }

    public void setAgreementNotification(String agreementNotification) {
        this.agreementNotification = agreementNotification;
    }

    public String getAgileOperationAuthorization() {
        return agileOperationAuthorization;
    }

    public void setAgileOperationAuthorization(String agileOperationAuthorization) {
        this.agileOperationAuthorization = agileOperationAuthorization;
    }

    public String getAgileOperationDescription() {
        return agileOperationDescription;
    }

    public void setAgileOperationDescription(String agileOperationDescription) {
        this.agileOperationDescription = agileOperationDescription;
    }

    public String getAgileOperationStatus() {
        return agileOperationStatus;
    }

    public void setAgileOperationStatus(String agileOperationStatus) {
        this.agileOperationStatus = agileOperationStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * Service.
     */
    public ArrayList<PaymentAmount> getAmounts() {
        return amounts;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show through getAmounts.
     */
    public void setAmounts(ArrayList<PaymentAmount> amounts) {
        this.amounts = amounts;
    }

    public boolean isFirstBill() {
        return firstBill;
    }

    public void setFirstBill(boolean firstBill) {
        this.firstBill = firstBill;
    }

    public boolean isHasHistory() {
        return hasHistory;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public int getExpirationDays() {
        return expirationDays;
    }

    public void setExpirationDays(int expirationDays) {
        this.expirationDays = expirationDays;
    }
}
