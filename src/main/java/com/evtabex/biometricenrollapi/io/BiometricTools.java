/*
 * Decides whether the biometric flow applies to a profile. It copies the "voiceEnroll" and
 * "convivencia" allowed-control flags into the Session singleton, then reads them back with the
 * session's facial status to build the answer.
 */
package com.evtabex.biometricenrollapi.io;

import com.evtabex.base.SuiteApp;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;

public class BiometricTools {

    public static boolean getBiometrics(String profile, AllowedControl control){

        final String password = control.getAllowedData("voiceEnroll");
		final String convivencia = control.getAllowedData("convivencia");
        // Only the exact lowercase text "true" grants a flag, so "TRUE" or an empty value counts
        // as not granted.
        final boolean isBiometricPermitionGranted = password.equals("true");
		final boolean isConvivenciaPermitionGranted = convivencia.equals("true");
		Session.getInstance(SuiteApp.appContext).setBiometric(isBiometricPermitionGranted);
		Session.getInstance(SuiteApp.appContext).setConvivencia(isConvivenciaPermitionGranted);
		Session.getInstance(SuiteApp.appContext).isRoot();

		boolean isBiometricPermitionGrantedS = Session.getInstance(SuiteApp.appContext).isBiometric();
		boolean isBiometricisEnableC = Session.getInstance(SuiteApp.appContext).isConvivencia();
		String facialBiometricStatus = Session.getInstance(SuiteApp.appContext).getBiometricFacial();
        // True only when both session flags are set, the profile is exactly "S1" or "S2", and the
        // facial status equals "002". For example, profile "S3" yields false whatever the flags
        // are.
        return  (isBiometricisEnableC && ((profile.equals("S1")) || (profile.equals("S2")))) && isBiometricPermitionGrantedS && facialBiometricStatus.equals("002");
    }
}
