/*
 * Copies login values from a string table into the CPSession singleton, using "", false or 0 for
 * any key the table lacks.
 */
package com.rensatec.campaings.common;

import com.rensatec.campaings.session.CPSession;

import java.util.Hashtable;

public class CPTools {

    /**
     * Boolean.valueOf gives true only for "true" in any case; if passlength is not a number, say
     * "abc", parseInt throws after the earlier setters ran, so cookie, ium and both flags are set
     * but the length is not. A null table throws on the first containsKey, which is caught, so
     * nothing is set.
     */
    public static void setDataSession(Hashtable<String, String> dataSession) {
        CPSession sessionLocal =  CPSession.getInstance();
        try {
            sessionLocal.setCookie(dataSession.containsKey(CPConstants.CP_COKIE_COKIE) ? dataSession.get(CPConstants.CP_COKIE_COKIE) : "");
            sessionLocal.setIum(dataSession.containsKey(CPConstants.CP_IUM_KEY) ? dataSession.get(CPConstants.CP_IUM_KEY): "");
            sessionLocal.setSSO2(dataSession.containsKey(CPConstants.CP_SSO2_KEY) ? Boolean.valueOf(dataSession.get(CPConstants.CP_SSO2_KEY)).booleanValue() : false);
            sessionLocal.setSSO(dataSession.containsKey(CPConstants.CP_SSO_KEY) ? Boolean.valueOf(dataSession.get(CPConstants.CP_SSO_KEY)).booleanValue() : false);
            sessionLocal.setLengthPass(dataSession.containsKey(CPConstants.CP_PASS_LENGTH) ? Integer.parseInt(dataSession.get(CPConstants.CP_PASS_LENGTH)) : 0);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
