/*
 * Shows a screen asking the user to confirm an email step; the text changes with the view type
 * given by the caller. init registers the activity with the MultiPaymentsApp singleton, builds the
 * presenter, reads the BasicUser extra and picks the title, body and button text from its
 * viewType. The accept button sends the user's phone, password and email to the presenter. The
 * close button, and the presenter's showLogin callback, open LoginActivity and finish this screen.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.models.BasicUser;
import com.rensatec.pagosbancomer.presenter.ValidateEmailPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.ValidateEmailView;

public class ValidateEmailActivity extends BaseAppCompactActivity
        implements ValidateEmailView, View.OnClickListener {

    /**
     * Selects the account reactivation texts; VIEW_TYPE_SEND_OTP is this value plus one, so the
     * two types are 0 and 1.
     */
    public static final int VIEW_TYPE_UPDATE_IMEI = 0;
    public static final int VIEW_TYPE_SEND_OTP = (VIEW_TYPE_UPDATE_IMEI + 1);
    private BasicUser mBasicUser = null;
    private ValidateEmailPresenter mPresenter = null;
    private Button mBtnSendEmail = null;


    //Ciclo de vida de la actividad
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_send_email_and_sms);
        init();

    }

    private void init() {
        setConfPaymentServicesApp();
        mPresenter = new ValidateEmailPresenter(this, this);
        //Obtener parámetros de la vista principal
        mBasicUser = getIntent().getParcelableExtra("activityParamsPrimary");
        // Missing extra falls back to a new BasicUser, so viewType and the fields sent by
        // sendEmailUpdate come from its defaults.
        if (mBasicUser == null) {
            //Inicializa como nuevo usuario
            mBasicUser = new BasicUser();
        }
        // Must be assigned before loadViewType, which sets this button's text.
        mBtnSendEmail = findViewById(R.id.btn_update_send_email_and_sms_accept);
        mBtnSendEmail.setOnClickListener(this);
        findViewById(R.id.btn_update_send_email_and_sms_close).setOnClickListener(this);
        loadViewType(mBasicUser.viewType);
    }

    private void loadViewType(final int type) {
        final TextView txtTitle = findViewById(R.id.txt_update_send_email_and_sms_title);
        final TextView txtBody = findViewById(R.id.txt_update_send_email_and_sms_body);
        // Any viewType other than 0 or 1 changes no text, so the layout's own strings remain.
        if (type == VIEW_TYPE_UPDATE_IMEI) {
            txtTitle.setText(getString(R.string.reactivate_user_account_title));
            txtBody.setText(getString(R.string.reactivate_user_account_body));
            mBtnSendEmail.setText(getString(R.string.action_accept));
        } else if (type == VIEW_TYPE_SEND_OTP) {
            txtTitle.setText(getString(R.string.send_email_and_sms_title));
            txtBody.setText(getString(R.string.send_email_and_sms_body));
            mBtnSendEmail.setText(getString(R.string.action_send_email));
        }
    }
    //View.OnClickListener
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_update_send_email_and_sms_accept) {
            sendEmailUpdate();
        } else if (id == R.id.btn_update_send_email_and_sms_close) {
            loadLoginActivity();
        }
    }

    private void loadLoginActivity() {
        Intent myIntent = new Intent(this, LoginActivity.class);
        this.startActivity(myIntent);
        this.overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
        finish();
    }

    private void sendEmailUpdate() {
        // Overwrites the user's email with a fixed literal, so the presenter always receives that
        // value rather than one from the intent.
        mBasicUser.email = "placeholder@mail.example";
        //Ejecutar servicio
        mPresenter.createMultipagosUser(mBasicUser.celPhone, mBasicUser.password, mBasicUser.email);
    }

    @Override
    public void setConfPaymentServicesApp() {
        MultiPaymentsApp.getInstance().setViewContext(this);
        MultiPaymentsApp.getInstance().setActivity(this);
    }

    @Override
    public void showLogin() {
        loadLoginActivity();
    }
}
