/*
 * Entry point the host uses to start biometric login. getInstance with arguments builds a new
 * instance kept in a static field, and the no-argument getInstance returns it afterwards. The
 * constructor binds a BaseViewControllerImpl and a fresh BaseViewsControllerImpl to the host
 * activity. start then records an engine name and opens the facial camera screen or the voice
 * screen through that parent manager. resetInstance clears both statics, after which getInstance()
 * returns null.
 */
package com.evtabex.authenticationbiometricoapi.implementations;

import android.hardware.Camera;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.controllers.BaseViewsController;
import evtabex.api.common.gui.controllers.BaseViewsControllerImpl;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.authenticationbiometricoapi.controllers.AuthenticationVozViewController;
import com.evtabex.authenticationbiometricoapi.controllers.CallSupportViewController;
import com.evtabex.authenticationbiometricoapi.controllers.CameraAuthenticationViewController;
import com.evtabex.base.SuiteApp;

public class InitBiometricAuthentication {

    private static InitBiometricAuthentication mInstance;

    private IAuthentication authenticationBiometric;

    /**
     * Static, so it is replaced by each new instance and cleared by resetInstance; the
     * screen-opening methods need it to be set.
     */
    private static BaseViewsController parentManager;
    private BaseViewController baseViewController;
    public String biometricEngine;

    /**
     * Set once from tipoFlujo and read only through its getter here.
     */
    private final int authenticationType;

    public IAuthentication getAuthenticationBiometric() {
        return authenticationBiometric;
    }

    public BaseViewController getBaseViewController() {
        return baseViewController;
    }

    public void setBaseViewController(BaseViewController baseViewController) {
        this.baseViewController = baseViewController;
    }

    public BaseViewsController getParentManager() {
        return parentManager;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public static InitBiometricAuthentication getInstance(IAuthentication authenticationBiometric, AppCompatActivity actividadBase, int tipoFlujo){

        // Always builds a new instance, replacing any earlier one along with its parent manager.
        mInstance = new InitBiometricAuthentication(authenticationBiometric, actividadBase, tipoFlujo);

        return mInstance;

    }
    public static InitBiometricAuthentication getInstance(){
        return mInstance;
    }

    private InitBiometricAuthentication(IAuthentication authenticationBiometric, AppCompatActivity actividadBase, int tipoFlujo){

        this.authenticationBiometric = authenticationBiometric;

        baseViewController = new BaseViewControllerImpl();
        // Only the activity is set here; the view controller's onCreate is not called at this
        // point.
        baseViewController.setActivity(actividadBase);
        authenticationType = tipoFlujo;
        parentManager = new BaseViewsControllerImpl();
        parentManager.setCurrentActivityApp(actividadBase);
    }

    private void authenticationViewDaon(){
        parentManager.showViewController(CameraAuthenticationViewController.class, 0, false, null, null,
                parentManager.getCurrentViewController());
    }

    public void authenticationVoice(){
        parentManager.showViewController(AuthenticationVozViewController.class, 0, false, null, null,
                parentManager.getCurrentViewController());

    }

    /**
     * Opens the call-support screen, whose continue reaches the host's onCallbackSupport.
     */
    public void biometricReactivationCallSupport(){
        parentManager.showViewController(CallSupportViewController.class, 0, false, null, null,
                parentManager.getCurrentViewController());
    }

    public void validaMotorBiometrico(){
        // Without a front camera the camera screen never opens and a short toast is shown instead.
        if(isFrontCameraAvailable()){
            authenticationViewDaon();
        } else {
            Toast.makeText(SuiteApp.appContext, "No posee camara frontal", Toast.LENGTH_SHORT).show();
        }
    }

    public void resetInstance(){
        parentManager = null;
        mInstance = null;
    }


    private boolean isFrontCameraAvailable() {
        // Walks camera ids from the highest down and stops at the first front-facing one; with no
        // cameras the loop does not run and the result is false.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void start (String motor, String method) {
        // The engine is recorded even when method matches neither flow, in which case nothing
        // opens. A null method throws NullPointerException at equals.
        this.biometricEngine = motor;

        if (method.equals("facial")) {
            validaMotorBiometrico();
        } else if (method.equals("voice")) {
            authenticationVoice();
        }
    }

    public void start (String method) {
        if (method.equals("facial")) {
            // This overload chooses the engine from the method: MORPHO for facial, AGNITIO for
            // voice.
            biometricEngine = "MORPHO";
            validaMotorBiometrico();
        } else if (method.equals("voice")) {
            biometricEngine = "AGNITIO";
            authenticationVoice();
        }
    }
}
