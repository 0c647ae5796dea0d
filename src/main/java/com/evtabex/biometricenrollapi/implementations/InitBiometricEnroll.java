/*
 * Builds and holds the shared state for the biometric enroll and update flow. The factory
 * getInstance writes the server flags into Server's static fields and wires the given activity
 * into a new view controller, a subapplication and a static parent manager. Screens then reach
 * that instance through the no-argument getInstance to read the session, OTP delegate and
 * callback, and to store otpCode, password and makeUpdate. determinateInit checks for a front
 * camera before opening the first screen. callBackCameraDelegate hands the stored OTP code to a
 * registered listener, and resetInstance clears both static references.
 */
package com.evtabex.biometricenrollapi.implementations;

import android.hardware.Camera;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.commons.ICommonSession;
import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.controllers.BaseViewsController;
import evtabex.api.common.gui.controllers.BaseViewsControllerImpl;
import evtabex.api.common.gui.delegates.DelegateBaseOperacion;

import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.commons.BiometricCallback;
import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;
import com.evtabex.biometricenrollapi.controllers.EnrollExitoViewController;
import com.evtabex.biometricenrollapi.controllers.OtpActualizarBioFacialViewController;
import com.evtabex.biometricenrollapi.controllers.PopUpBiometricosViewController;
import com.evtabex.biometricenrollapi.controllers.TerminosYCondicionesViewController;
import com.evtabex.biometricenrollapi.delegates.IOtpResult;
import com.evtabex.biometricenrollapi.io.BaseSubapplication;
import com.evtabex.biometricenrollapi.io.Server;

public class InitBiometricEnroll {


    /**
     * Static so later screens can reach it through getInstance(); it is null until the factory
     * runs and again after resetInstance.
     */
    private static InitBiometricEnroll mInstance;
    /**
     * Chooses the first screen in determinateInit: true opens the pop-up, false goes straight to
     * capture.
     */
    private boolean isEnroll = true;
    private BiometricCallback biometricCallback;
    private DelegateBaseOperacion delegateOTP;
    private ICommonSession session;
    private BaseViewController baseViewController;
    private BaseSubapplication baseSubApp;
    /**
     * Static and used by every show method, so those methods need a factory call first and fail
     * once resetInstance has set it to null.
     */
    private static BaseViewsController parentManager;
    private String otpCode;
    /**
     * Starts false and changes only through setMakeUpdate; nothing in this class reads it.
     */
    private boolean makeUpdate = false;
    private String password;
    /**
     * Optional listener, set through setiOtpResult and used only by callBackCameraDelegate.
     */
    private IOtpResult iOtpResult;

    private InitBiometricEnroll(final BiometricCallback biometricCallback, final AppCompatActivity activity, final DelegateBaseOperacion delegateOTP,
                                final ICommonSession session, final boolean isEnroll, boolean isDevelopment, boolean isSimulation, boolean isEmulator, boolean isAllowLog) {
        // The flags go into Server's static fields, so they apply process-wide and are overwritten
        // by the next instance built.
        setServerParams(isDevelopment, isSimulation, isEmulator, isAllowLog);
        this.biometricCallback = biometricCallback;
        this.delegateOTP = delegateOTP;
        baseViewController = new BaseViewControllerImpl();
        baseViewController.setActivity(activity);
        baseSubApp = new BaseSubapplication(activity);
        this.session = session;
        this.isEnroll = isEnroll;
        parentManager = new BaseViewsControllerImpl();
        parentManager.setCurrentActivityApp(activity);

    }

    public boolean getMakeUpdate() {
        return makeUpdate;
    }

    public void setMakeUpdate(boolean makeUpdate) {
        this.makeUpdate = makeUpdate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ICommonSession getSession() {
        return session;
    }

    public DelegateBaseOperacion getDelegateOTP() {
        return delegateOTP;
    }

    public BaseViewController getBaseViewController() {
        return baseViewController;
    }

    public void setBaseViewController(final BaseViewController baseViewController) {
        this.baseViewController = baseViewController;
    }

    public BaseViewsController getParentManager() {
        return parentManager;
    }

    public BaseSubapplication getBaseSubApp() {
        return baseSubApp;
    }

    public BiometricCallback getBiometricCallback() {
        return biometricCallback;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public boolean isEnroll() {
        return isEnroll;
    }

    /**
     * Each call builds a new instance and replaces the stored one, dropping any otpCode, password
     * or listener kept by the previous one.
     */
    public static InitBiometricEnroll getInstance(final BiometricCallback biometricCallback, final AppCompatActivity activity, final DelegateBaseOperacion delegateOTP,
                                                  final ICommonSession session, final boolean isEnroll, boolean isDevelopment, boolean isSimulation, boolean isEmulator, boolean isAllowLog) {
        mInstance = new InitBiometricEnroll(biometricCallback, activity, delegateOTP, session, isEnroll, isDevelopment, isSimulation, isEmulator, isAllowLog);
        return mInstance;
    }

    /**
     * Returns null before the first factory call or after resetInstance.
     */
    public static InitBiometricEnroll getInstance() {
        return mInstance;
    }

    public void setServerParams(boolean isDevelopment, boolean isSimulation, boolean isEmulator, boolean isAllowLog) {
        Server.DEVELOPMENT = isDevelopment;
        Server.SIMULATION = isSimulation;
        Server.EMULATOR = isEmulator;
        Server.ALLOW_LOG = isAllowLog;
    }

    /**
     * With no front camera only a short toast appears and no screen is opened.
     */
    public void determinateInit() {
        if (isFrontCameraAvailable()) {
            if (isEnroll) {
                showSecondPopUp();
            } else {
                showEnrollCapture();
            }
        } else {
            Toast.makeText(SuiteApp.appContext, "No posee camara frontal", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Each show method pushes its screen class over the current view controller with the same
     * fixed arguments.
     */
    public void showSecondPopUp() {
        parentManager.showViewController(PopUpBiometricosViewController.class,
                0, false, null, null,
                parentManager.getCurrentViewController());
    }

    public void showEnrollExito() {
        parentManager.showViewController(EnrollExitoViewController.class,
                0, false, null, null,
                parentManager.getCurrentViewController());
    }

    public void showEnrollCapture() {
        parentManager.showViewController(EnrollCaptureViewController.class,
                0, false, null, null,
                parentManager.getCurrentViewController());
    }

    public void showTerminos() {
        parentManager.showViewController(TerminosYCondicionesViewController.class,
                0, false, null, null,
                parentManager.getCurrentViewController());
    }

    public void shoWOTP() {
        parentManager.showViewController(OtpActualizarBioFacialViewController.class,
                0, false, null, null,
                parentManager.getCurrentViewController());
    }

    /**
     * Only the static references are cleared; a caller still holding the old instance keeps its
     * fields.
     */
    public void resetInstance() {
        parentManager = null;
        mInstance = null;
    }

    /**
     * Walks camera indices from the highest down to 0 and stops at the first front-facing one;
     * with zero cameras the loop never runs and the result is false. For example, with two cameras
     * index 1 is checked before index 0.
     */
    private boolean isFrontCameraAvailable() {
        int cameraCount = Camera.getNumberOfCameras();
        while (cameraCount > 0) {
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            cameraCount--;
            Camera.getCameraInfo(cameraCount, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing without a listener; otherwise it passes the current otpCode, which is still
     * null if setOtpCode was never called.
     */
    public void callBackCameraDelegate(){
        if(iOtpResult != null){
            iOtpResult.onOtpResult(otpCode);
        }
    }
    public void setiOtpResult(IOtpResult iOtpResult) {
        this.iOtpResult = iOtpResult;
    }
}
