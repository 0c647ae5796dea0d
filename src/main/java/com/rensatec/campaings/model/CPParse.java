package com.rensatec.campaings.model;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.session.CPSession;
import com.rensatec.campaings.utils.CPPrintConsole;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the campaign services' answers, {"response":...,"status":{"code":..,"description":..}}.
 * getCampaignSSO and updateAccess answer a text; getChangePass answers the change's reference,
 * date and unification result, which are also kept in the session.
 */
public class CPParse extends CPGenericBean {

    private int statusCode;
    private String description = "";
    private String response = "";
    private String resultUnifica = "";
    private String customerId = "";

    public void processData(CPConstants.OPERACION operacion, String respuesta) {
        try {
            JSONObject json = new JSONObject(respuesta);
            JSONObject status = json.optJSONObject("status");
            if (status != null) {
                statusCode = status.optInt("code");
                description = status.optString("description");
            }
            if (operacion == CPConstants.OPERACION.getChangePass) {
                JSONObject change = json.optJSONObject("response");
                if (change != null) {
                    resultUnifica = change.optString("resultUnifica");
                    customerId = change.optString("customerId");
                    CPSession session = CPSession.getInstance();
                    session.setResultUnifica(resultUnifica);
                    session.setReferenceNumber(change.optString("referenceNumber"));
                    session.setOperationDate(change.optString("operationDate"));
                }
            } else {
                response = json.optString("response");
            }
        } catch (JSONException e) {
            CPPrintConsole.e("CPParse", "Respuesta no valida");
        }
    }

    /** True when the service answered status 200. */
    public boolean isSuccess() {
        return statusCode == 200;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDescription() {
        return description;
    }

    /** The text answer of getCampaignSSO (the pending campaign) and updateAccess. */
    public String getResponse() {
        return response;
    }

    /** "NA" when the password change did not unify the accesses. */
    public String getResultUnifica() {
        return resultUnifica;
    }

    public String getCustomerId() {
        return customerId;
    }
}
