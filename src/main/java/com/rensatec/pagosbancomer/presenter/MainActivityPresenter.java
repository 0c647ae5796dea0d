/*
 * Handles logout and list clean-up for a MainActivityView. Every DataHandler callback first calls
 * setConfigPaymentServicesApp on the view. For an EVTABEX logout, a true reply or a logout failure
 * closes the view, while other users close it straight away without a request. The shared
 * preferences singleton is taken when the presenter is created.
 */
package com.rensatec.pagosbancomer.presenter;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.MainActivityView;

import java.util.ArrayList;

public class MainActivityPresenter implements DataHandlerCallback {
    private MainActivityView view;
    private PaymentServicesSharedPreferences sharedPreferences = PaymentServicesSharedPreferences.getInstance();

    public void setView(MainActivityView view) {
        this.view = view;
    }

    /**
     * It's calling when user make logout
     */
    public void logout() {
        view.setConfigPaymentServicesApp();

        // Falls back to the app user so that getUserType is read from a set user.
        if(DataHandler.getUser() == null) {
            DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
        }

        // Only EVTABEX users log out on the server. The view then closes on a true logout reply
        // or on any logout failure.
        if (DataHandler.getUser().getUserType().equals("EVTABEX")) {
            DataHandler.setPresenter(this);
            DataHandler.logoutEvtabex();
        } else {
           view.close();
        }
    }

    public void removeIUM() {
        // The stored "ium" entry is deleted only when no "userInvited" key exists; when that key
        // is present, the entry is kept.
        if (sharedPreferences.contains("userInvited")) {

        } else {
            sharedPreferences.deleteData("ium");
        }
    }

    /**
     * Sets this presenter before asking DataHandler to clean its lists; the reply only
     * reconfigures the view.
     */
    public void cleanLists() {
        DataHandler.setPresenter(this);                 
          DataHandler.cleanLists();
    }

    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> array, int requestCode) {
        view.setConfigPaymentServicesApp();
    }

    @Override
    public void processDataSuccessfulToPresenter(Object response, int requestCode) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
    }

    @Override
    public void processDataSuccessfulToPresenter(Boolean response, int requestCode) {
        view.setConfigPaymentServicesApp();
        Tools.hideActivityIndicator();
        switch (requestCode) {
            // logout response
            case RequestManager.LOGOUT_EVTABEX:
                // A false logout reply leaves the view open.
                if (response) {
                    view.close();
                }
                break;
        }
    }

    /**
     * Only a LOGOUT_EVTABEX failure closes the view; other failures just reset the timer after the
     * view is configured.
     */
    @Override
    public void processDataFailureToPresenter(String httpErrorCode, String messageError, int servicecode, String failure) {
        view.setConfigPaymentServicesApp();
        Tools.resetTimer();
        switch (servicecode) {
            // logout response
            case RequestManager.LOGOUT_EVTABEX:
                view.close();
                break;
        }
    }
}
