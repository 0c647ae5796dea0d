/*
 * Registers a multipagos user through DataHandler and turns the reply into either a stored
 * registration or an error alert. createMultipagosUser keeps the user value, shows the progress
 * indicator and sets this presenter as DataHandler's callback before it sends the request. The
 * reply then arrives in the Boolean success callback or in the failure callback. On success the
 * preferences record the registration and the user value, and then the view opens login. Every
 * other outcome hides the indicator and shows the registration error alert.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.RegistrationSendEmailAndSmsView;

import java.util.ArrayList;

public class RegistrationSendEmailAndSmsPresenter implements DataHandlerCallback{

    private Activity mActivity;
    private RegistrationSendEmailAndSmsView mView;
    private PaymentServicesSharedPreferences mSharedPreferences;
    /**
     * Holds the user value from the latest createMultipagosUser call; the success callback saves
     * it under the "celphone" key.
     */
    private String mUser;

    public RegistrationSendEmailAndSmsPresenter(Activity activity, RegistrationSendEmailAndSmsView view) {
        this.mActivity = activity;
        this.mView = view;
        mSharedPreferences = PaymentServicesSharedPreferences.getInstance();
    }

    public void createMultipagosUser(String user, String email, String birthday, String place) {
        // Stored before the network check so that the later reply can persist the same value that
        // was sent.
        mUser = user;
        if (Tools.isNetworkAvailable()) {
            Tools.showActivityIndicator(mActivity.getString(R.string.alert_operation), mActivity.getString(R.string.alert_connecting));
            DataHandler.setPresenter(this);
            DataHandler.createMultipagosUser(user, email, birthday, place);
        } else {
            // Nothing was shown on this path, so there is no indicator to hide.
            Tools.alertNetworkUnAvailable();
        }
    }

    @Override
    public void processDataSuccessfulToPresenter(Boolean object, int operation) {
        // 20: multipayment user registration
        if (operation == RequestManager.CREATE_MULTIPAGOS) {
            // Only a true result marks the user as registered, hides the indicator and opens
            // login. A false one hides the indicator and shows the registration error, as a
            // failure without a description does.
            if (object) {
                // Both preference writes happen before the indicator is hidden and the login view
                // opens.
                mSharedPreferences.setBooleanData("userMultiPagos", true);
                mSharedPreferences.setStringData("celphone", mUser);
                Tools.hideActivityIndicator();
                mView.showLogin();
            } else {
                Tools.hideActivityIndicator();
                Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_registerMP), null);
            }
        }
    }

    @Override
    public void processDataFailureToPresenter(String error, String description, int operation, String errorCode) {
        // Runs for any failed operation code, not only registration, and passes the server's
        // description to the alert.
        Tools.hideActivityIndicator();
        Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_registerMP), description);
       }

    /**
     * List and generic results are ignored because registration answers only through the Boolean
     * callback.
     */
    @Override
    public void processDataSuccessfulToPresenter(ArrayList<?> object, int operation) {
        //TODO not implemented yet
    }
    @Override
    public void processDataSuccessfulToPresenter(Object object, int operation) {
        //TODO not implemented yet
    }
}
