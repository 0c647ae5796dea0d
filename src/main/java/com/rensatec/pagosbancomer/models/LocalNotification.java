/*
 * Holds a reference, an agreement notification value, an expiration date, a company alias and
 * three boolean flags. serializePreference turns the whole object into JSON with Gson, and
 * createFromJson rebuilds it from such JSON. Field names serve as the JSON keys, so renaming a
 * field stops JSON written under the old name from filling it.
 */
package com.rensatec.pagosbancomer.models;

import com.google.gson.Gson;

public class LocalNotification {
    private String reference;
    private String agreementNotification;
    private String expirationDate;
    private String companyAlias;
    /**
     * The three flags start false and stay false after parsing when the JSON lacks their keys.
     */
    private boolean threeDays = false;
    private boolean oneDay = false;
    private boolean onDay = false;

    public String getAgreementNotification() {
        return agreementNotification;
    }

    public void setAgreementNotification(String agreementNotification) {
        this.agreementNotification = agreementNotification;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Boolean getters here use the get prefix; Gson works on fields, so this does not affect the
     * JSON.
     */
    public boolean getThreeDays() {
        return threeDays;
    }

    public void setThreeDays(boolean threeDays) {
        this.threeDays = threeDays;
    }

    public boolean getOneDay() {
        return oneDay;
    }

    public void setOneDay(boolean oneDay) {
        this.oneDay = oneDay;
    }

    public boolean getOnDay() {
        return onDay;
    }

    public void setOnDay(boolean onDay) {
        this.onDay = onDay;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCompanyAlias() {
        return companyAlias;
    }

    public void setCompanyAlias(String companyAlias) {
        this.companyAlias = companyAlias;
    }

    public String serializePreference(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for null or empty input, throws JsonSyntaxException for malformed text and
     * ignores unknown keys.
     */
    public static LocalNotification createFromJson(String jsonString){
        Gson gson = new Gson();
        return gson.fromJson(jsonString, LocalNotification.class);
    }

    @Override
    public String toString() {
        // Lists every field by name, printing unset strings as null.
        return "LocalNotification{" +
                "agreementNotification='" + agreementNotification + '\'' +
                ", reference='" + reference + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", companyAlias='" + companyAlias + '\'' +
                ", threeDays=" + threeDays +
                ", oneDay=" + oneDay +
                ", onDay=" + onDay +
                '}';
    }
}
