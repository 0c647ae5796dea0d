/*
 * Methods a payment-methods screen implements: list Account cards, refresh the list, add one card,
 * open the enroll, enroll-success or charge-confirmation view for a card, or show that there are
 * no cards.
 */
package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.Account;

import java.util.ArrayList;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.PaymentMethodsActivity}
 */
public interface PaymentMethodsView {

    /**
     * Muestra las tarjetas de la base de datos.
     */
    void showCardsList(ArrayList<Account> cardsList);

    void updatePaymentMethodsList();

    void addPaymentMethod(Account card);

    void showPaymentMethodsEnrollSuccessView(Account cardData);

    void showPaymentMethodsChargeConfirmationView(Account card);

    void showPaymentMethodsEnrollView(Account card);

    void showNoCards();
}
