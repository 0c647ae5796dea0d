/*
 * Holds the shared Cronto session: the user's data in a Cronto model, the activation key, and the
 * context and controllers that the delegates and Utils reach through the static getInstance(). The
 * six-argument getInstance always builds a new instance, the one-argument form creates one only
 * when none exists, and the no-argument form returns whatever was last stored, which is null
 * before either factory runs. Callers must set the context and the LecturaQRCronto on the instance
 * before scanning or generating OTPs, since the delegates and key-store helpers read them from
 * here.
 */
package com.evtabex.mbanking.apicronto.implementations;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.gui.controllers.BaseViewController;

import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.apicronto.Controllers.LecturaQRCronto;
import com.evtabex.mbanking.apicronto.Controllers.ScannerCodigoQrController;
import com.evtabex.mbanking.apicronto.gui.delegates.GenerateOTPDelegate;
import com.evtabex.mbanking.apicronto.gui.delegates.GenerateSignatureDelegate;
import com.evtabex.mbanking.apicronto.gui.delegates.MultiDeviceLicenseDelegate;
import com.evtabex.mbanking.apicronto.gui.delegates.SecureChannelTransactionDelegate;
import com.evtabex.mbanking.apicronto.models.Cronto;

import com.evtabex.base.SuiteApp;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class InitCronto extends AppCompatActivity {

    public BaseViewControllerCommons ownerController;
    public boolean isCronto = false;
    private Context context;
    private BaseViewController baseViewController;
    private CrontoValidacion crontoValidacion;
    private LecturaQRCronto lecturaQRCronto;

    Cronto cronto = new Cronto();
    /**
     * Written only by the getInstance factories and read by every static lookup in the secure
     * channel and key-store code.
     */
    private static InitCronto mInstance;
    MultiDeviceLicenseDelegate multiDeviceLicense = new MultiDeviceLicenseDelegate();
    private String claveActivacion;


    /**
     * Reads the IVREnroll allowed-data value through the app-wide context, so it works before
     * setContext; claveActivacion stays null with this constructor.
     */
    public InitCronto(String ium) {
        this.cronto.setIum(ium);
        AllowedControl allowedControl = new AllowedControl(SuiteApp.appContext);
        String ivrEnroll = allowedControl.getAllowedData("IVREnroll");
        this.cronto.setIVREnroll(ivrEnroll);
    }

    ;

    public InitCronto(String claveActivacion, String numeroCelular, String numeroTarjeta, String numeroSerie, String ium, boolean esReact2x1) {
        super();

        // Link all of our fields.
        this.claveActivacion = claveActivacion;


        this.cronto.setNumeroCelular(numeroCelular);
        this.cronto.setNumeroTarjeta(numeroTarjeta);
        this.cronto.setIum(ium);
        this.cronto.setNumeroSerie(numeroSerie);
        this.cronto.setEsReact2x1(esReact2x1);

        AllowedControl allowedControl = new AllowedControl(SuiteApp.appContext);
        String ivrEnroll = allowedControl.getAllowedData("IVREnroll");
        this.cronto.setIVREnroll(ivrEnroll);

    }

    /**
     * Starts the license flow with the activation key given to the six-argument factory.
     */
    public void startCronto() {

        multiDeviceLicense.generaMensaje1(this.claveActivacion, this.cronto);
    }


    /**
     * Sets isCronto before passing the same key and model to syncW.
     */
    public void starCrontoSpring() {
        isCronto = true;
        multiDeviceLicense.syncW(this.claveActivacion, this.cronto);
    }

    /**
     * Always replaces the stored instance, so a context and controllers set on the previous one
     * are no longer reachable through getInstance().
     */
    public static InitCronto getInstance(String claveActivacion, String numeroCelular, String numeroTarjeta, String numeroSerie, String ium, Boolean esReact2x1) {

        mInstance = new InitCronto(claveActivacion, numeroCelular, numeroTarjeta, numeroSerie, ium, esReact2x1);

        return mInstance;
    }

    /**
     * When an instance already exists it is returned unchanged and the ium argument is ignored.
     */
    public static InitCronto getInstance(String ium) {

        if (mInstance == null) {

            mInstance = new InitCronto(ium);
        }

        return mInstance;
    }

    public static InitCronto getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * ownerController changes only when the context is a BaseViewControllerCommons; any other
     * context leaves the previous owner in place.
     */
    public void setContext(Context context) {
        this.context = context;
        if (context instanceof BaseViewControllerCommons) {
            ownerController = (BaseViewControllerCommons) context;
        }
    }

    public BaseViewControllerCommons getOwnerController() {
        return ownerController;
    }

    public BaseViewController getBaseViewController() {
        return this.baseViewController;
    }

    public void setBaseViewController(BaseViewController baseViewController) {
        this.baseViewController = baseViewController;
    }

    public CrontoValidacion getCrontoValidacion() {
        return this.crontoValidacion;
    }

    public void setCrontoValidacion(CrontoValidacion crontoValidacion) {
        this.crontoValidacion = crontoValidacion;
    }

    public LecturaQRCronto getLecturaQRCronto() {
        return lecturaQRCronto;
    }

    public void setLecturaQRCronto(LecturaQRCronto lecturaQRCronto) {
        this.lecturaQRCronto = lecturaQRCronto;
    }

    /**
     * Needs setContext first; the scanner activity receives the ium under the "ium" extra.
     */
    public void openScanner() {
        Intent intent = new Intent(context, ScannerCodigoQrController.class);
        intent.putExtra("ium", cronto.getIum());
        context.startActivity(intent);
    }

    public String generarOtp() {

        return GenerateOTPDelegate.GenerarOTP(cronto.getIum());

    }

    public String generarOtpChallenge(String reto) {

        return GenerateSignatureDelegate.GenerateSignature(reto,  cronto.getIum());

    }

    /**
     * Sends a scanned challenge through the secure channel flow; an empty string means parse,
     * decrypt or signing failed.
     */
    public String generarOtpFromQR(String reto) {

        return SecureChannelTransactionDelegate.performSecureChannelTransaction(reto,  cronto.getIum());

    }


    public String getIum() {
        return cronto.getIum();
    }



}
