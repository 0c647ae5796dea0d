/*
 * Holds one promotion's id, agreement, reference, amount, status and priority as strings, with
 * plain getters and setters; all start null and nothing is validated.
 */
package com.rensatec.pagosbancomer.models;

/**
 * A marketing promotion offered on a service (agreement and reference), with its status and priority.
 */
public class Promotion {

    private String id;
    private String agreementId;
    private String reference;
    private String amount;
    private String status;
    /**
     * Priority is a String, so sorting promotions by it compares text unless the caller parses it:
     * "10" sorts before "9".
     */
    private String priority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

}
