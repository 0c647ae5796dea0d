/*
 * Hosts the enrollment screens as fragments in one container and routes navigation and the back
 * key between them. On first creation it adds either the OTP fragment or the recommendations
 * fragment, depending on `isEnroll()`. After that, fragments call `addFragment` to replace the
 * current screen and push a back-stack entry. `onBackPressed` chooses its action from the fragment
 * currently in the container and from the preview flag that the capture screen toggles through
 * `setShowPreview`. Every user interaction resets the shared session timer.
 */
package com.evtabex.biometricenrollapi.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import evtabex.api.common.timer.TimerController;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.fragments.FragmentCapture;
import com.evtabex.biometricenrollapi.fragments.FragmentOtp;
import com.evtabex.biometricenrollapi.fragments.FragmentRecommendationStep2;
import com.evtabex.biometricenrollapi.fragments.FragmentRecommendations;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;

import java.util.Map;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class EnrollCaptureViewController extends AppCompatActivity {

    // #region Variable.
    private InitBiometricEnroll init = InitBiometricEnroll.getInstance();
    /**
     * Loaded in `onCreate` and read by `onBackPressed` for the `voiceEnroll` entry, so it must be
     * set before any back press is handled.
     */
    private Map<String, String> allowedValues;
    /**
     * While true, a back press on the capture fragment calls `restartZoom` and stays on the screen
     * instead of navigating back.
     */
    private boolean isShowPreview = false;
    //#endregion

    // #region Init.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biometric_v2_enroll_main);
        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // here again would stack a duplicate in the container.
        if (savedInstanceState == null) {
            showRecommendationsFragment();
        }
        allowedValues = Session.getInstance(this).getAllowedData();
    }

    private void showRecommendationsFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // In enroll mode the flow starts at the OTP screen; in update mode it starts at the
        // recommendations screen.
        if (init.isEnroll()) {
            fragmentTransaction.add(R.id.enroll_main_container,
                    new FragmentOtp(), FragmentOtp.class.getSimpleName());
        } else {
            // The first fragment is added without a back-stack entry, so a back press from it
            // falls through to `super.onBackPressed()` and finishes the activity.
            fragmentTransaction.add(R.id.enroll_main_container,
                    new FragmentRecommendations(), FragmentRecommendations.class.getSimpleName());
        }
        fragmentTransaction.commit();
    }

    public void addFragment(Fragment fragment, String name) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // `replace` removes the current fragment. The same name serves as the tag and as the
        // back-stack entry, so back restores the previous screen.
        fragmentTransaction.replace(R.id.enroll_main_container, fragment, name);
        fragmentTransaction.addToBackStack(name);
        fragmentTransaction.commit();
    }

    public boolean isShowPreview() {
        return isShowPreview;
    }

    public void setShowPreview(boolean showPreview) {
        isShowPreview = showPreview;
    }

    // #endregion

    // #region Override.
    @Override
    public void onUserInteraction() {
        TimerController.getInstance().resetTimer();
        super.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment =
                getSupportFragmentManager().findFragmentById(R.id.enroll_main_container);
        if (fragment instanceof FragmentCapture) {
            if (isShowPreview()) {
                FragmentCapture fragmentCapture = (FragmentCapture) fragment;
                fragmentCapture.restartZoom();
            } else {
                super.onBackPressed();
            }
        } else {
            if (fragment instanceof FragmentOtp) {
                // When `voiceEnroll` is `"false"`, the second pop-up is requested. Normal back
                // navigation still follows in either case.
                if (allowedValues.get("voiceEnroll").equals("false")) {
                    InitBiometricEnroll.getInstance().showSecondPopUp();
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Shows the activity indicator, then, from a background thread, posts back to the UI thread to
     * hide it. It then pops the back stack up to and including the `FragmentRecommendationStep2`
     * entry.
     */
    private void manageBackForFragmentCapture(Fragment fragment) {
        init.getBaseViewController().muestraIndicadorActividad(this, "Realizando operación", "Deteniendo identificador facial");
        new Thread(new Runnable() {
            @Override
            public void run() {
                EnrollCaptureViewController.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init.getBaseViewController().ocultaIndicadorActividad();
                        getSupportFragmentManager().popBackStack(
                                FragmentRecommendationStep2.class.getSimpleName(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });
            }
        }).start();
    }
    //#endregion

    // #region Functions.
    public void cambiarHeader(View view) {
        // Sets the header text inside the given view: the enroll string in enroll mode, the update
        // string otherwise.
        if (init.isEnroll()) {
            ((TextView) view.findViewById(R.id.txt_header_bio_enroll)).setText(R.string.en_bio_header_enrol);
        } else {
            ((TextView) view.findViewById(R.id.txt_header_bio_enroll)).setText(R.string.en_bio_header_update);
        }
    }

    // #endregion
}
