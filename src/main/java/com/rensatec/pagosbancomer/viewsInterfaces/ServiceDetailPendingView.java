/*
 * Contract for a pending bill screen: set or hide the amount, show or hide the broker amount, list
 * the component PaymentAmounts, enable editing of the amount or reference, or show that there is
 * no bill.
 */
package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.PaymentAmount;

import java.util.ArrayList;

public interface ServiceDetailPendingView {
    void setNoBill();

    void setAmount(String amount);

    void showBrokerAmount();

    void hideBrokerAmount();

    void hideAmount();

    void showComponentAmounts(ArrayList<PaymentAmount> component);

    void setConfigPaymentServicesApp();

    void showEditAmount();

    void showEditReference();
}
