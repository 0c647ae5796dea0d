/*
 * Contract for a bill history screen: toggle back navigation, show past Bill items, or show that
 * there are none.
 */
package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.Bill;

import java.util.ArrayList;

public interface ServiceDetailHistoryView {
    void setNoBack();

    void setBack();

    void setNoHistoricBills();

    void setConfigPaymentServicesApp();

    void setHistoric(ArrayList<Bill> historic);
}
