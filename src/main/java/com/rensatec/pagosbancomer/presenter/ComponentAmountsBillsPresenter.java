/*
 * Keeps a list of payment amounts and the selected one for a ComponentAmountsActivity, moving
 * through the list as a ring. setListAmounts must come before setAmountSelected and the
 * next/previous calls, since each of them reads the list. getAmountSelected may read the
 * activity's balance field, so the activity has to be set first.
 */
package com.rensatec.pagosbancomer.presenter;

import com.rensatec.pagosbancomer.models.PaymentAmount;
import com.rensatec.pagosbancomer.views.activities.ComponentAmountsActivity;

import java.util.ArrayList;

public class ComponentAmountsBillsPresenter {
    public int indexAmount;
    public PaymentAmount amountSelected;
    ArrayList<PaymentAmount> listAmounts;
    ComponentAmountsActivity accountsActivity;

    public ComponentAmountsBillsPresenter(PaymentAmount accountSelected) {
        this.amountSelected = accountSelected;
    }

    public ComponentAmountsActivity getAccountsActivity() {
        return accountsActivity;
    }

    public void setAccountsActivity(
            ComponentAmountsActivity accountsActivity) {
        this.accountsActivity = accountsActivity;
    }

    /**
     * When the selected amount is "0" and the balance field has text, returns a new PaymentAmount
     * with the typed value and the original "0" as its description; the first character is dropped
     * if the text contains '$' (for example, '$150.00' becomes '150.00'). Otherwise it returns the
     * selection itself.
     */
    public PaymentAmount getAmountSelected() {
        PaymentAmount newPaymentAmount = amountSelected;
        if (amountSelected.getAmount().equals("0") &&
                !accountsActivity.getEdtAmountBalance().getText().toString().equals("")) {
            newPaymentAmount = new PaymentAmount();
            String newAmountString = accountsActivity.getEdtAmountBalance().getText().toString().trim();
            if (newAmountString.contains("$")) newAmountString = newAmountString.substring(1, newAmountString.length());
            newPaymentAmount.setAmount(newAmountString);
            newPaymentAmount.setDescription(amountSelected.getAmount());
            return newPaymentAmount;
        }
        return amountSelected;
    }

    public void setAmountSelected(PaymentAmount amountSelected) {
        this.amountSelected = amountSelected;
        // indexOf gives -1 for an amount that is not in the list.
        indexAmount = this.listAmounts.indexOf(this.amountSelected);
    }

    /**
     * Wraps around: with three amounts, index 2 moves to 0; a single-item list keeps its index and
     * reselects that item.
     */
    public void setNextAccount() {
        if (this.listAmounts.size() > 1) {
            if (indexAmount == this.listAmounts.size() - 1) {
                indexAmount = 0;
            } else {
                indexAmount++;
            }
        }
        setAmountSelected(this.listAmounts.get(indexAmount));
    }

    /**
     * Mirror of setNextAccount: with three amounts, index 0 moves to 2.
     */
    public void setPreviousAccount() {
        if (this.listAmounts.size() > 1) {
            if (indexAmount == 0) {
                indexAmount = this.listAmounts.size() - 1;
            } else {
                indexAmount--;
            }
        }
        setAmountSelected(this.listAmounts.get(indexAmount));
    }

    public void setListAmounts(ArrayList<PaymentAmount> listAmounts) {
        this.listAmounts = listAmounts;
        this.indexAmount = 0;
    }

    /**
     * Metodo para obtener la lista de montos del Presenter
     *
     * @return lista de montos
     */
    public ArrayList<PaymentAmount> getListAmounts() {
        return this.listAmounts;
    }

    public void updateSelectedAmount() {
        this.setAmountSelected(this.getListAmounts().get(indexAmount));
    }
}
