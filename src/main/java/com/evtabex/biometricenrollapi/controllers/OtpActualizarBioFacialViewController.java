package com.evtabex.biometricenrollapi.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.timer.TimerController;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;

/**
 * Update route of the facial signature: after the new capture is confirmed, asks for the security
 * code and the password, keeps them in InitBiometricEnroll and returns to the capture screen,
 * which then sends the update. Soft token users (S1, S2, T7) get their code generated when the
 * update is sent, so only the password is typed.
 */
public class OtpActualizarBioFacialViewController extends AppCompatActivity {

    private EditText edtToken;
    private EditText edtPassword;
    private InitBiometricEnroll init = InitBiometricEnroll.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biometric_v2_otp_actualizar);
        ((TextView) findViewById(R.id.txt_header_bio_enroll)).setText(R.string.en_bio_header_update);
        edtToken = findViewById(R.id.edtToken);
        edtPassword = findViewById(R.id.edtPassword);
        String securityInstrument = init.getSession().getSecurityInstrument();
        if ("S1".equals(securityInstrument) || "S2".equals(securityInstrument) || "T7".equals(securityInstrument)) {
            edtToken.setVisibility(View.GONE);
        }
        Button btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFields();
            }
        });
    }

    private void checkFields() {
        String token = edtToken.getText().toString();
        String password = edtPassword.getText().toString();
        if (edtToken.getVisibility() == View.VISIBLE && token.length() != 8) {
            init.getBaseViewController().showErrorMessage(this, getString(R.string.en_bio_error_message_otp));
        } else if (password.isEmpty()) {
            init.getBaseViewController().showErrorMessage(this, getString(R.string.en_bio_error_message_password));
        } else {
            if (edtToken.getVisibility() == View.VISIBLE) {
                init.setOtpCode(token);
            }
            init.setPassword(password);
            init.setMakeUpdate(true);
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        TimerController.getInstance().resetTimer();
        super.onUserInteraction();
    }
}
