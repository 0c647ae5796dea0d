/*
 * Sorts a raw JSON response into a RequestManagerResponse by testing for known keys in a fixed
 * order, and sets the payload, an error code and description, and a success flag. Branches that
 * recognise the shape may also set jsonStatus, which a second pass checks against
 * Constants.CODE_ERROR before pulling out a "response" payload. Any exception is logged, and the
 * partly filled object is returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.content.Intent;
import android.util.Log;

import com.rensatec.pagosbancomer.common.Constants;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.io.RequestManagerResponse;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser {

	public RequestManagerResponse parseResponse(String response) throws IOException
	{
		RequestManagerResponse requestManagerResponse =  new RequestManagerResponse();
		try
		{
			JSONObject jsonResponse = new JSONObject(response);
			JSONObject jsonStatus = null;

			// Keys are tested in this order, so a body with both "allowedList" and "status" is
			// handled only as an allowed list.
			if(jsonResponse.has("allowedList")){
				jsonStatus = new JSONObject();
				requestManagerResponse.setRespuesta(jsonResponse.toString());
				requestManagerResponse.setFlag(true);
			}else if(jsonResponse.has("enterpriseAgreementList")){
				requestManagerResponse.setRespuesta(jsonResponse.getJSONArray("enterpriseAgreementList").toString());
				requestManagerResponse.setFlag(true);
			}else if(jsonResponse.has("maximumAmount")){
				jsonStatus = new JSONObject();
				requestManagerResponse.setRespuesta(jsonResponse.toString());
				requestManagerResponse.setFlag(true);
			}else if(jsonResponse.has("paymentMode")){
				jsonStatus = new JSONObject();
				requestManagerResponse.setRespuesta(jsonResponse.toString());
				requestManagerResponse.setFlag(true);
			}else if(jsonResponse.has("description")){
				String responseDescription = jsonResponse.getString("description");
				if(jsonResponse.has("status")){
					// A "500" status requires "errorCode", because without it getString throws and
					// the catch ends parsing.
					if(jsonResponse.getString("status").equals("500")){
						requestManagerResponse.setCode(jsonResponse.getString("errorCode"));
						requestManagerResponse.setDescription(jsonResponse.getString("description"));
						requestManagerResponse.setFlag(false);
					}else{
						if(jsonResponse.has("errorCode") == true){
							requestManagerResponse.setCode(jsonResponse.getString("errorCode"));
							requestManagerResponse.setDescription(responseDescription);
							requestManagerResponse.setFlag(false);
						}
					}
				}
			}else if(jsonResponse.has("status")){
				if(jsonResponse.getString("status").equals("OK"))
				{
					jsonStatus = new JSONObject();
					jsonStatus.put("code", "200");
					jsonStatus.put("description", "Exito");
					requestManagerResponse.setRespuesta(jsonResponse.toString());
					requestManagerResponse.setFlag(true);
				}
				else if(jsonResponse.getString("status").equals("ERROR"))
				{
					requestManagerResponse.setCode(jsonResponse.has("code")? jsonResponse.getString("code") : "");
					requestManagerResponse.setDescription(jsonResponse.getString("message"));
					jsonStatus = new JSONObject();
				}else{
					jsonStatus = jsonResponse.getJSONObject("status");
					if(jsonStatus != null)
					{
						requestManagerResponse.setCode(jsonStatus.getString("code"));
						requestManagerResponse.setDescription(jsonStatus.getString("description"));
					}
				}
			}

			// The empty jsonStatus built by the list, amount, mode and "ERROR" branches has no
			// "code", so those results are returned as set; only "OK" (code "200") or a nested
			// status object reaches the error check.
			if(jsonStatus.has("code")){
				if(findCodeError(jsonStatus.getString("code"))){
					Log.e("StatusParser", "es error");
				}else{
					if(jsonResponse.has("response")){
						// "response" may be an object, the logout string or an array.
						// getJSONObject throws for the latter two, so the catch tries those. An
						// object sets flag true.
						try{
							requestManagerResponse.setRespuesta(jsonResponse.getJSONObject("response").toString());
							requestManagerResponse.setFlag(true);
						}catch(JSONException e){
							if(jsonResponse.getString("response").equals("User succefull logout")) {
								requestManagerResponse.setRespuesta(jsonResponse.getString("response").toString());
								requestManagerResponse.setFlag(true);
							}else{
								requestManagerResponse.setRespuesta(jsonResponse.getJSONArray("response").toString());
							}
						}
					}else{
						// With no "response" key, the nested status code and description are
						// copied and the call counts as a success.
						requestManagerResponse.setCode(jsonStatus.getString("code"));
						requestManagerResponse.setDescription(jsonStatus.getString("description"));
						requestManagerResponse.setFlag(true);
					}
				}
			}

		}
		catch(Exception ex)
		{
			Log.v("statusParser","Ocurrio un error");
		}

		return requestManagerResponse;
	}

	/**
	 * Scans Constants.CODE_ERROR in order, comparing each entry's string form with the code, and
	 * stops at the first match.
	 */
	private boolean findCodeError(String code){
		boolean isError=false;
		for(int i=0;i<Constants.CODE_ERROR.length;i++)
		{
			if(code.equals(Constants.CODE_ERROR[i].toString()))
			{
				isError=true;
				break;
			}
		}

		return isError;
	}

	/**
	 * Cancels the shared timer, runs postLogout, finishes the current activity taken from the app
	 * singleton, then starts LoginActivity using that same activity as the context.
	 */
	public void close()
	{
		Tools.cancelTimer();
		postLogout();
		MultiPaymentsApp.getInstance().getActivity().finish();
		Intent intent = new Intent(MultiPaymentsApp.getInstance().getActivity(), LoginActivity.class);
		MultiPaymentsApp.getInstance().getActivity().startActivity(intent);
	}

	private void postLogout() {
	}
}
