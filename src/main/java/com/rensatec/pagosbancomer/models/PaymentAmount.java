package com.rensatec.pagosbancomer.models;

import java.io.Serializable;

/**
 * One amount a service can be paid with (total, minimum, maximum ...), with its label.
 */
public class PaymentAmount implements Serializable {

    private String amount;
    private String description;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
