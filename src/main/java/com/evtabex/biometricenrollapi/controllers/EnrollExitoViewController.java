/*
 * Success screen shown at the end of an enrollment or update. The layout is chosen by
 * `isEnroll()`. Back presses are ignored, so the continue button is the only way out. It calls
 * `showMenu`, which reports success, may return to the principal screen, clears the shared
 * instance and closes the activity.
 */
package com.evtabex.biometricenrollapi.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.callback.CallBackModule;
import evtabex.api.common.timer.TimerController;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class EnrollExitoViewController extends AppCompatActivity {

    // #region Variables.
    private Button btn_continue;
    private TextView lbl_congratulations;
    private InitBiometricEnroll init = InitBiometricEnroll.getInstance();
    // #endregion

    //#region Init.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (init.isEnroll()) {
            setContentView(R.layout.biometric_v2_enroll_success);
        } else {
            setContentView(R.layout.biometric_v2_actualiza_success);
        }
        initUI();
        // The thin sans-serif family is applied only on API 16 and above; older versions keep the
        // layout's font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lbl_congratulations.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }
    }

    private void initUI() {
        btn_continue = findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        // This lookup must happen in `initUI` before `onCreate` applies the typeface, or that call
        // would use a null field.
        lbl_congratulations = findViewById(R.id.lbl_congratulations);
        findViewById(R.id.btn_help).setVisibility(View.GONE);
    }

    //#endregion

    // #region Override.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUserInteraction() {
        TimerController.getInstance().resetTimer();
        super.onUserInteraction();
    }
    //#endregion

    // #region Functions.
    public void showMenu() {

        // The parent manager is flagged as changing activity before any callback runs.
        init.getParentManager().setActivityChanging(true);

        // Three paths. Enroll reports success and returns to principal. Update with the session
        // value `"004"` first stores a marker, then does the same. Any other update only reports
        // success, without `returnToPrincipal`.
        if (init.isEnroll()) {
            init.getBiometricCallback().onBiometricSuccess();
            ((CallBackModule) init.getParentManager().getRootViewController()).returnToPrincipal();
        } else {
            if (Session.getInstance(this).getBiometricFacial().equals("004")) {
                setComeFrom04();
                init.getBiometricCallback().onBiometricSuccess();
                ((CallBackModule) init.getParentManager().getRootViewController()).returnToPrincipal();
            } else {
                init.getBiometricCallback().onBiometricSuccess();
            }
        }
        // The shared instance is reset only after the callbacks have used it; `finish` then closes
        // this screen.
        init.resetInstance();
        finish();
    }

    private void setComeFrom04() {
        // Writes the key `"first"` with value `"004"` into the private `"Tools"` preferences.
        // `apply` persists it asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("Tools", Context.MODE_PRIVATE).edit();
        editor.putString("first", "004");
        editor.apply();
    }
    //#endregion
}
