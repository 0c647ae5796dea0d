/*
 * Shows the closing step of registration, where the user confirms creating their account and every
 * exit leads back to the login screen. onCreate reads the RegistrationUser passed by the previous
 * screen, registers this activity with the MultiPaymentsApp singleton, wires both buttons and
 * builds the presenter. The continue button hands the user's phone, password, email and full name
 * to the presenter, whose showLogin callback ends the flow. The close button, the system back
 * action and the back key all go through onBackPressed to loadLoginActivity, which records a
 * success tracking event, opens LoginActivity and finishes this screen.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.RegistrationUser;
import com.rensatec.pagosbancomer.presenter.RegistrationSendEmailAndSmsPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.RegistrationSendEmailAndSmsView;

import java.util.HashMap;
import java.util.Map;

public class SendEmailAndSmsActivity extends BaseAdvancedFingerCompactActivity implements RegistrationSendEmailAndSmsView, View.OnClickListener {

    /**
     * Built at the end of init, after both buttons get their listener; a click can only arrive
     * once onCreate has run, so onClick always finds it set.
     */
    private RegistrationSendEmailAndSmsPresenter mPresenter = null;
    //MultiplePayments data
    private RegistrationUser mRegistrationUser = null;

    //Ciclo de vida de la actividad
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration_send_email_and_sms);
        mRegistrationUser = getIntent().getParcelableExtra("activityParamsPrimary");
        // If the extra is missing, an empty user is used, so onClick never dereferences null,
        // though the presenter then gets whatever defaults RegistrationUser has.
        if (mRegistrationUser == null) {
            mRegistrationUser = new RegistrationUser();
        }
        setConfigPaymentServicesApp();
        init();
    }

    private void init() {
        findViewById(R.id.btn_registration_send_email_and_sms_close).setOnClickListener(this);
        findViewById(R.id.btn_registration_send_email_and_sms_continue).setOnClickListener(this);
        advancedFingerRegistro();
        mPresenter = new RegistrationSendEmailAndSmsPresenter(this, this);
    }

    @Override
    public void setConfigPaymentServicesApp() {
        MultiPaymentsApp.getInstance().setViewContext(this);
        MultiPaymentsApp.getInstance().setActivity(this);
        // Registers this screen as the current view context and activity in the singleton and
        // restarts the shared timer each time the screen is created.
        Tools.resetTimer();
    }

    @Override
    public void showLogin() {
        // Sends the success event, then leaves through onBackPressed; that route calls
        // loadLoginActivity, which sends the same event again before opening login.
        advancedFingerExito();
        onBackPressed();
    }
    //View.OnClickListener
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_registration_send_email_and_sms_close) {
            onBackPressed();

        } else if (id == R.id.btn_registration_send_email_and_sms_continue) {
            mPresenter.createMultipagosUser(mRegistrationUser.celPhone,
                    mRegistrationUser.password,
                    mRegistrationUser.email,
                    mRegistrationUser.getFullName());
        }
    }

    private void loadLoginActivity () {
        advancedFingerExito();
        Intent myIntent = new Intent(this, LoginActivity.class);
        this.startActivity(myIntent);
        this.overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
        finish();
    }
    //Navegación
    @Override
    public void onBackPressed() {
        loadLoginActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes it to onBackPressed, so the default back handling never
        // runs and the user always lands on login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void advancedFingerExito () {
        // Builds the page-view payload for the registration success page; empty strings fill the
        // unused site sections.
        Map<String,Object> trackingData = new HashMap<String,Object>();
        TrackingHelper th = new TrackingHelper(MultiPaymentsApp.appContext);
        trackingData.put("pageSegment", "personas");
        trackingData.put("pageName", "app:publica:personas:registro:registro exitoso");
        trackingData.put("siteSection1", "registro");
        trackingData.put("siteSection2", "registro:registro exitoso");
        trackingData.put("siteSection3", "");
        trackingData.put("siteSection4", "");
        trackingData.put("siteSection4", "");
        trackingData.put("siteSection5", "");
        trackingData.put("siteSection6", "");
        trackingData.put("siteSection7", "");
        trackingData.put("siteSection8", "");
        trackingData.put("siteSection9", "");
        trackingData.put("siteSection10", "");
        trackingData.put("authenticationStatus", "logado");
        trackingData.put("language", "ES");
        trackingData.put("area", "publica");
        trackingData.put("georegion", "MX");
        trackingData.put("pageType", "informacion");
        trackingData.put("contentVersion", ":::");
        // The environment tag follows the build flag: with DEVELOPMENT true it is
        // online:app:de:android, otherwise online:app:pro:android.
        trackingData.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT?"online:app:de:android":"online:app:pro:android");
        trackingData.put("userProfile", "");
        trackingData.put("customerID",  MultiPaymentsApp.getInstance().getAppUser());
        // The helper is given this page's own name and returns the page recorded as previous.
        trackingData.put("previousPageName", th.getPreviousPage("app:publica:personas:registro:registro exitoso"));
        trackingData.put("verticalPixels", th.getNumVerticalPixels());
        trackingData.put("timeParting", th.getTimeParting());
        trackingData.put("sessionInterval", th.getSessionInterval());
        trackingData.put("returningVisitor", th.getReturningVisitor());
        trackingData.put("GPSGeolocation", "0.0,0.0");
        trackingData.put("businessUnit", "BBVA");
        trackingData.put("visitsPageNumber", "+1");
        trackingData.put("siteAppName", "App BBVA Multipagos");
        trackingData.put("age", "25");
        trackingData.put("gender", "masculino");
        trackingData.put("mcid", th.getMarketingCloudId());
        // Passed as false to huellaAvanzada.
        boolean isFinish = false;
        TrackingHelper.huellaAvanzada(trackingData, isFinish);
    }
}
