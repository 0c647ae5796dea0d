/*
 * Builds Apache HttpClient requests for a numeric operation id carried in a ParametersTO and
 * stores them on the RequestService. create asks Mapper for the URL, builds a default POST and a
 * form-parameter list with setParameters, then branches on the operation id to add headers, a JSON
 * or raw body, or a separate HttpGet. Last, build adds Accept-Encoding and the form entity when
 * the body type is URL_ENCODED. The operation-code helpers turn an operation name into a backend
 * code and read the opActual field that create sets, so create must run before them. Several
 * helpers change the caller's parameter table in place and read and clear the static encryption
 * fields in CommContext.
 */
package welvovia.aplicaciones.commservice.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.akamai.AkamaiManager;
import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.httpcomm.HttpInvoker;

import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.EncriptarConstants;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class RequestBuilderImpl implements IRequestBuilder {

	/**
	 * Header de akamai.
	 */
	public static final String HEADER_AKAMAI = "X-acf-sensor-data";

	/**
	 * Header de version
	 */
	public static final String HEADER_VERSION ="app-version";

	/**
	 * Resolves environment, operation setup, URL pattern and REST path values; create and
	 * createImage reload its environment and operation setup on every call before reading a URL.
	 */
	public Mapper mapper;

	/**
	 * Operation id of the request create is building. It is set before setParameters runs so that
	 * getOperationCodeAux4 and getOperationCodeAux5 can choose codes by id, for example 176 or 177
	 * giving LINK001. It keeps the last id after create returns.
	 */
	private int opActual;

    private static final String JSON_TYPE = "application/json; charset=utf-8";

	public RequestBuilderImpl() {
		mapper = new Mapper();
	}

	/**
	 * Turns the ParametersTO into a configured HttpPost, and for some ids an HttpGet, then returns
	 * the same RequestService carrying them. Only JSONException is caught inside; other runtime
	 * failures, such as a missing map key dereferenced below, leave this method.
	 */
	@Override
	public RequestService create(RequestService requestService) throws UnsupportedEncodingException {
		List<NameValuePair> listParams = null;
		HttpPost request = null;

        // Android release string, sent as the osversion header in the login branches for ids 3 and
        // 348.
        String so = Build.VERSION.RELEASE;

		final ParametersTO parametersTO = requestService.getParametersTO();

		// Copied before setParameters, because setParameters wraps every value of the original
		// table in quotes in place. The GET branch builds its query from this copy, so a value abc
		// is sent as abc, not as "abc".
		final Map<String, String> parameters = cloneParams((Map<String, String>) requestService.getParametersTO().getParameters());

		// Looks up the property codeOperation.<id>, for example codeOperation.46 for id 46, and
		// stores it so setParameters and the JSON helpers can read it through getOperationCode.
		requestService.getParametersTO().setOperationCode(getOperationCode(parametersTO.getOperationId()));
		// Must be assigned before setParameters below, whose operation-code lookup reads opActual.
		opActual = parametersTO.getOperationId();
		mapper.loadEnvironment(parametersTO.isDevelopment(), parametersTO.isEmulator());
		mapper.setupOperation(parametersTO.getOperationId(), parametersTO.getProvider() , parametersTO.isDevelopment(), ServerCommons.ARQSERVICE);
		
		String url = mapper.getURLPattern(parametersTO.getOperationId());
		// Fills the REST placeholders of the pattern with getParamsUrl; createImage skips this
		// step.
		url = mapper.replaceParamsRest(url, parametersTO.getParamsUrl());
		
		if (CommContext.allowLog) {
			Log.d("APIComm:Request.Impl", url);
		}
		HttpGet requestGet=null;
		try {

			// Default POST that every branch keeps, except the GET branches and branch 226, which
			// makes a new one. The three headers set here stay on it.
			request = new HttpPost(url);
			request.setHeader(HEADER_AKAMAI, AkamaiManager.getSensorData());

			request.setHeader(HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

			request.setHeader("access","nomina");

			// Returns the OPERACION, LOCALE and PAR_INICIO.0 pairs. As a side effect it quotes the
			// values of the original parameter table, which is why later branches strip double
			// quotes from the values they read. It may also run encryption once and clear
			// CommContext.operacionCode.
			listParams = setParameters(requestService.getParametersTO());

			// Operations outside this block keep the form-encoded parameter list
			if (mapper.isByArqService(parametersTO.getOperationId(), parametersTO.isForceArq()) || parametersTO.getOperationId() == 141 || parametersTO.getOperationId() == 46 || parametersTO.getOperationId() == 47 || 186 ==parametersTO.getOperationId() || 258 == parametersTO.getOperationId()) {
				// For id 11 the list is emptied, so the later branches build cadena from the bare
				// original URL. With an empty list getParamsToGetMethod returns an empty string.
				if(parametersTO.getOperationId() == 11) {
					listParams = new ArrayList<NameValuePair>();
				}
				// Login ids 3 and 348 split three ways on the flags. Without SINGLESINGON2 no SSO2
				// header is sent; with it, SSO2 is 1 for non-LDAP users and 0 for LDAP users. If
				// SINGLESINGON2 is set but ARQSERVICE is not, none of the three match, and these
				// ids fall through to the GET or generic POST branch.
				if ((parametersTO.getOperationId() == 3 || parametersTO.getOperationId() == 348) && !ServerCommons.SINGLESINGON2) {
					request.setHeader("Content-Type", ContentType.JSON.getContentType());
					request.setHeader("os", "android");
					request.setHeader("osversion", so);

					JSONObject paramsArq = setParametersLoginArqJson(requestService.getParametersTO());
					request.setEntity(new StringEntity(paramsArq.toString(), "UTF8"));

                    // With listParams and requestGet null, build keeps this JSON entity and only
                    // adds Accept-Encoding.
                    listParams = null;
                    // Clearing both makes build keep the JSON entity set above instead of
                    // attaching a form entity.
                    requestGet = null;
				} else if ((parametersTO.getOperationId() == 3 || parametersTO.getOperationId() == 348) && ServerCommons.SINGLESINGON2 && !ServerCommons.ISLDAPUSER && ServerCommons.ARQSERVICE) {
					request.setHeader("Content-Type", ContentType.JSON.getContentType());
					request.setHeader("SSO2", "1");
					request.setHeader("os", "android");
					request.setHeader("osversion", so);

					JSONObject paramsArq = setParametersLoginArqJson(requestService.getParametersTO());
					request.setEntity(new StringEntity(paramsArq.toString(), "UTF8"));

                    listParams = null;
                    requestGet = null;
				} else if ((parametersTO.getOperationId() == 3 || parametersTO.getOperationId() == 348) && ServerCommons.SINGLESINGON2 && ServerCommons.ISLDAPUSER && ServerCommons.ARQSERVICE) {
					request.setHeader("Content-Type", ContentType.JSON.getContentType());
					request.setHeader("SSO2", "0");
					request.setHeader("os", "android");
					request.setHeader("osversion", so);

					JSONObject paramsArq = setParametersLoginArqJson(requestService.getParametersTO());
					request.setEntity(new StringEntity(paramsArq.toString(), "UTF8"));

                    listParams = null;
                    requestGet = null;
				} else if (parametersTO.getOperationId() == 141) {

					// Id 141 is sent as a GET to the plain URL. setParametersGlobalJson copies
					// ium, with quotes stripped, into its header, and no query string is added.
					requestGet = new HttpGet(url);

					requestGet.setHeader("Content-Type", ContentType.JSON.getContentType());
					requestGet.setHeader(RequestBuilderImpl.HEADER_AKAMAI, AkamaiManager.getSensorData());
					requestGet.setHeader(RequestBuilderImpl.HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

					setParametersGlobalJson(requestService.getParametersTO(), requestGet);
					listParams = null;

				} else if (parametersTO.getOperationId() == 224) {
					// cveCamp must be in the table; if it is missing, toString on the null lookup
					// throws NullPointerException, which the JSONException catch does not handle.
					// A stored value "ABC" becomes the path .../ABC?type=IL.
					String cveCamp = ((Hashtable<String, String>) requestService.getParametersTO().getParameters()).get("cveCamp").toString().replace("\"","");
					requestGet = new HttpGet(url+"/"+ cveCamp+"?type=IL");

					requestGet.setHeader("Content-Type", "application/json");
					requestGet.setHeader(RequestBuilderImpl.HEADER_AKAMAI, AkamaiManager.getSensorData());
					requestGet.setHeader(RequestBuilderImpl.HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

					setParametesDetalleILArqJsonPrueba(requestService.getParametersTO(), requestGet);
					listParams = null;

				}else if (parametersTO.getOperationId() == 259) {
					// The user value is appended straight after the URL pattern with no separator
					// or encoding, so the pattern must end where the user belongs.
					String user =((Hashtable<String, String>) requestService.getParametersTO().getParameters()).get("user").toString().replaceAll("\"","");
					requestGet = new HttpGet(url+user);

					requestGet.setHeader(RequestBuilderImpl.HEADER_AKAMAI, AkamaiManager.getSensorData());
					requestGet.setHeader(RequestBuilderImpl.HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

					listParams = null;

				}else if (parametersTO.getOperationId() == 257 || parametersTO.getOperationId() == 261 ) {
					// Enrollment ids 257 and 261 post JSON, and the IUM header is taken from the
					// headers map, so getHeaders must not be null here. The SSO case differs only
					// in copying every stored cookie as its own Cookie header; addHeader is used
					// so that several cookies do not overwrite each other.
					if(ServerCommons.ALLOW_LOG) Log.w("_Server", "RequestBuilderImpl enrollBiometric");

					if (ServerCommons.SINGLESINGON2) {
						if(ServerCommons.ALLOW_LOG) Log.d("_Enroll", "Es por SSO");
						for (Cookie cookie : HttpInvoker.getCookieStore().getCookies()) {
							if (CommContext.allowLog) {
								Log.d("_Enroll:HttpInvoker", cookie.getName());
							}
							request.addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
						}

						request.setHeader("Content-Type", "application/json");
						request.setHeader("IUM", parametersTO.getHeaders().get("ium"));
						// Id 261 also adds password and status to the body; 257 does not.
						JSONObject paramsArq = setParametersEnrolamientoBiometrico(requestService.getParametersTO(),
								parametersTO.getOperationId());
						request.setEntity(new StringEntity(paramsArq.toString(), "UTF8"));
					} else {
						if (ServerCommons.ALLOW_LOG) Log.d("_Enroll", "No es por SSO");
						request.setHeader("Content-Type", "application/json");
						request.setHeader("IUM", parametersTO.getHeaders().get("ium"));
						JSONObject paramsArq = setParametersEnrolamientoBiometrico(requestService.getParametersTO(), parametersTO.getOperationId());
						request.setEntity(new StringEntity(paramsArq.toString(), "UTF8"));
					}

					listParams = null;
					requestGet = null;

				}else if(parametersTO.getOperationId() == 260) {

					if (ServerCommons.ALLOW_LOG) Log.w("_Server", "RequestBuilerImp bioCampaign");

					// Id 260 is a GET to the bare URL with only the sensor and version headers; it
					// carries no parameters.
					requestGet = new HttpGet(url);

					requestGet.setHeader(RequestBuilderImpl.HEADER_AKAMAI, AkamaiManager.getSensorData());

					requestGet.setHeader(RequestBuilderImpl.HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

					listParams = null;

				} else if (parametersTO.getOperationId() == 228) {
					// The helper sets the ium header on the POST and returns the JSON body with
					// the account number, amount and rate.
					request.setHeader("Content-Type","application/json");

					JSONObject jsonObject = setParametesGatsILArqJsonPrueba(requestService.getParametersTO(), request);
					request.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
					listParams = null;
				} else if (parametersTO.getOperationId() == 225) {
					request.setHeader("Content-Type","application/json");

					JSONObject jsonObject = setParametesTerminosCondicionesILArqJsonPrueba(requestService.getParametersTO(), request);
					request.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
					listParams = null;
				} else if (parametersTO.getOperationId() == 226) {
					String cveCamp = ((Hashtable<String, String>) requestService.getParametersTO().getParameters()).get("cveCamp").toString().replace("\"","");
					// A new POST replaces the one built above, so the Akamai, version and access
					// headers are set again on it, along with Content-Type and the headers the
					// helper sets.
					request = new HttpPost(url+"/"+ cveCamp);
					request.setHeader(HEADER_AKAMAI, AkamaiManager.getSensorData());
					request.setHeader(HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);
					request.setHeader("access","nomina");
					request.setHeader("Content-Type","application/json");

					// Besides the body, this helper sets both the ium and otp headers on the new
					// POST.
					JSONObject jsonObject = setParametesContratacionILArqJsonPrueba(requestService.getParametersTO(), request);
					request.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
					listParams = null;

				} else if (parametersTO.getOperationId() == 227) {
					request.setHeader("Content-Type","application/json");

					JSONObject jsonObject = setParametesTransferenciaILArqJsonPrueba(requestService.getParametersTO(), request);
					request.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
					listParams = null;
				}else if(parametersTO.getOperationId() == 258){
					// The cellphone value, with quotes stripped, is appended to the query
					// unencoded: 5512345678 gives url?cellphone=5512345678. A missing key throws
					// NullPointerException here.
					String cellphone =((Hashtable<String, String>) requestService.getParametersTO().getParameters()).get("cellphone").replaceAll("\"","");
					requestGet = new HttpGet(url+"?cellphone="+cellphone);

					requestGet.setHeader(RequestBuilderImpl.HEADER_AKAMAI, AkamaiManager.getSensorData());
					requestGet.setHeader(RequestBuilderImpl.HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

					listParams = null;
				} else if (parametersTO.getOperationId() == 46
                        || parametersTO.getOperationId() == 10
						|| parametersTO.getOperationId() == 111
						|| parametersTO.getOperationId() == 107
						|| parametersTO.getOperationId() == 204
                        || parametersTO.getOperationId() == 69
                        || parametersTO.getOperationId() == 52
                        || parametersTO.getOperationId() == 40
						|| parametersTO.getOperationId() == 43
						|| parametersTO.getOperationId() == 47
						|| parametersTO.getOperationId() == 44
                        || parametersTO.getOperationId() == 41
                        || parametersTO.getOperationId() == 39
						|| parametersTO.getOperationId() == 308) {
					// The otp header is sent only for ids in this list other than 46, 47, 52, 69
					// and 40. setParametersAuxSinglesing removes codigoOTP from the body under the
					// same exclusions, so for those ids the code is sent only as the header. For
					// id 10 a stored "123456" is sent as otp: 123456.
					if (((Hashtable<String, String>) requestService.getParametersTO().getParameters()).containsKey("codigoOTP") && parametersTO.getOperationId() != 46 && parametersTO.getOperationId() != 47 && parametersTO.getOperationId() != 52 && parametersTO.getOperationId() != 69 &&  parametersTO.getOperationId() != 40) {
						request.setHeader("otp", ((Hashtable<String, String>) requestService.getParametersTO().getParameters()).get("codigoOTP").toString().replaceAll("\"", ""));
					}

					// ium goes in a header and setParametersAuxSinglesing removes it from the
					// body, so it is not sent twice.
					if (((Hashtable<String, String>) requestService.getParametersTO().getParameters()).containsKey("ium")) {
						request.setHeader("ium", ((Hashtable<String, String>) requestService.getParametersTO().getParameters()).get("ium").toString().replaceAll("\"", ""));
						if (CommContext.allowLog) {
							Log.e("headear ium", request.getFirstHeader("ium").getValue());
						}
					}
					request.setHeader("Content-Type", ContentType.JSON.getContentType());
					if (CommContext.allowLog) {
						Log.e("Payload", setParametersSinglesingon(requestService.getParametersTO()));
					}
					// The body text is parsed and serialised again. If it is not valid JSON, the
					// JSONException skips the rest of this branch, listParams still holds the
					// setParameters list, and build then posts that as a form.
					JSONObject jsonObject = new JSONObject(setParametersSinglesingon(requestService.getParametersTO()));
					request.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));

					listParams = null;

				} else if (parametersTO.getMethodType().equals(MethodType.GET)) {
					// Query from the unquoted copy made at the start, encoded by getParamsToGet.
					// Headers from ParametersTO are added after the fixed ones and may overwrite
					// them.
					requestGet = new HttpGet(url + this.getParamsToGet(parameters));

                    requestGet.setHeader(RequestBuilderImpl.HEADER_AKAMAI, AkamaiManager.getSensorData());

                    requestGet.setHeader(RequestBuilderImpl.HEADER_VERSION, ApiConstants.VERSION_BIOMETRIC);

					if(requestService.getParametersTO().getHeaders() != null) {
						for (Map.Entry<String, String> entry : requestService.getParametersTO().getHeaders().entrySet()) {

							requestGet.setHeader(entry.getKey(), entry.getValue());

						}
					}

					// cadena is the original URL for the id plus the setParameters pairs as an
					// unencoded query, for example url?OPERACION=C&LOCALE=es_ES&PAR_INICIO.0=...,
					// sent only when isAddCadena is true.
					url = mapper.getUrlOriginal(parametersTO.getOperationId(), parametersTO.isDevelopment());
					String cadena = url + getParamsToGetMethod(listParams);
					// requestGet is set on this path, so build attaches no form entity and this list
					// does not reach the POST body.
					listParams = new ArrayList<NameValuePair>();
					if (parametersTO.isAddCadena()) {
						listParams.add(new BasicNameValuePair("cadena", cadena));
					}
				} else {
					//HttpHeaders
					if (requestService.getParametersTO().getHeaders() != null) {
						for (Map.Entry<String, String> entry : requestService.getParametersTO().getHeaders().entrySet()) {
							request.setHeader(entry.getKey(), entry.getValue());

							if(CommContext.allowLog){
								Log.d("APIComm: REQUEST", "headers: key = [" + entry.getKey() + "]value = [" + entry.getValue() + "]");
							}
						}
						//BodyRaw
						if(parametersTO.getBodyRaw() != null && CommContext.allowLog){
							Log.d("APIComm: REQUEST", "body: " + parametersTO.getBodyRaw());
						}
					} else {
						//LocalHeader
						request.setHeader("Content-Type", ContentType.FORM_URLENCODED.getContentType());
					}

					// Keeps the setParameters pairs before listParams is replaced, so id 256 can
					// still rebuild its query from them.
					List<NameValuePair> cadenaList = new ArrayList<NameValuePair>();
					url = mapper.getUrlOriginal(parametersTO.getOperationId(), parametersTO.isDevelopment());
					String cadena = url + getParamsToGetMethod(listParams);
					cadenaList.addAll(listParams);
					listParams = new ArrayList<NameValuePair>();

					if(parametersTO.isAddCadena()) {
						listParams.add(new BasicNameValuePair("cadena", cadena));
					}
					// A raw body survives only when the body type is not URL_ENCODED. Otherwise
					// build replaces this entity with a form entity from listParams, which is
					// never null on this path.
					if (!TextUtils.isEmpty(parametersTO.getBodyRaw())) {
						request.setEntity(new StringEntity(parametersTO.getBodyRaw(), "UTF8"));
					}
					// Setting FORM_DATA makes the body-type check at the end of create skip build,
					// as long as parametersTO and getParametersTO refer to the same object. The
					// URI then gains the ?cadena=... query built from cadenaList.
					if (requestService.getParametersTO().getOperationId() == 256){
						requestService.getParametersTO().setBodyType(BodyType.FORM_DATA);
						try {
							// On URISyntaxException the trace is printed and the URI stays as it
							// was.
							request.setURI(new URI(request.getURI()+getParametersForConsentimientoBiometrico(url,cadenaList)));
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}

			}
		} catch (final JSONException e) {
			// JSON errors from setParameters or any branch are only logged; whatever request and
			// list were built so far go to the body-type check below.
			if (CommContext.allowLog) {
				Log.v("ApiEvtabex", e.getMessage());
			}
		}

		// Only URL_ENCODED bodies go through build. Any other body type returns the POST as
		// configured, so a GET prepared in requestGet is dropped and no Accept-Encoding header is
		// added.
		if (parametersTO.getBodyType().equals(BodyType.URL_ENCODED)){
			return build(requestService, request, listParams, requestGet);
		}else {
			requestService.setRequestPost(request);
			return requestService;
		}


	}
	
	/**
	 * Posts to the URL pattern plus an image file name made from three parameters. For example,
	 * screen_size 480, service_provider p and help_image_type 1 give .../480_p_1.png. A missing
	 * key appends the text null, because StringBuffer.append does that for a null String. No form
	 * entity is attached, and build adds only Accept-Encoding.
	 */
	@Override
	public RequestService createImage(final RequestService requestService) throws UnsupportedEncodingException {
		HttpPost request = null;

		final ParametersTO parametersTO = requestService.getParametersTO();
		@SuppressWarnings("unchecked")
		final Hashtable<String, String> parameters = (Hashtable<String, String>) parametersTO.getParameters();
		mapper.loadEnvironment(parametersTO.isDevelopment(), parametersTO.isEmulator());
		mapper.setupOperation(parametersTO.getOperationId(), parametersTO.getProvider(), parametersTO.isDevelopment(), ServerCommons.ARQSERVICE);
		StringBuffer imageName = new StringBuffer();
		imageName.append(parameters.get("screen_size")).append("_")
				 .append(parameters.get("service_provider")).append("_")
				 .append(parameters.get("help_image_type")).append(".png");
		String url = mapper.getURLPattern(parametersTO.getOperationId())+"/"+imageName.toString();
		if (CommContext.allowLog) {
			Log.d("APIComm:Request.Impl", url);
		}
		request = new HttpPost(url);

		return build(requestService, request, null, null);
	}

	/**
	 * Return a List<NameValuePair> with params Arquitect.
	 *
	 * @param parametersTO a map with the parameters for the request
	 * @return a List<NameValuePair> with params Arquitect
	 */
	public List<NameValuePair> setParametersLoginArq(final ParametersTO parametersTO) {
		// Works on a copy of the table, so the caller's quoted values are left as they are. It
		// strips quotes and returns the four login pairs; a missing key gives a pair with a null
		// value.
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", hashtable.get("user")));
		params.add(new BasicNameValuePair("password", hashtable.get("password")));
		params.add(new BasicNameValuePair("sc", hashtable.get("sc")));
		params.add(new BasicNameValuePair("ium", hashtable.get("ium")));
		return params;
	}


	/**
	 * Works on a stripped copy of the parameter table, which must be a Hashtable or the cast
	 * fails. org.json's put with a null value leaves the key out, so missing entries simply do not
	 * appear in the JSON.
	 */
	public JSONObject setParametersLoginArqJson(final ParametersTO parametersTO) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);
		JSONObject json;
		try{
			json = new JSONObject();
			json.put("user", hashtable.get("user"));
			json.put("password", hashtable.get("password"));
			json.put("sc", hashtable.get("sc"));
			json.put("ium", hashtable.get("ium"));
			json.put("provider", hashtable.get("provider"));
			json.put("payload", hashtable.get("payload"));

		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Same copy-and-strip approach as the login JSON, but with sc and ium only.
	 */
	public JSONObject setParametersLoginSSOJson(final ParametersTO parametersTO) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);
		JSONObject json;
		try{
			json = new JSONObject();
			json.put("sc", hashtable.get("sc"));
			json.put("ium", hashtable.get("ium"));

		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Sets the request's ium header from a stripped copy, so the caller's table keeps its quotes.
	 */
	public void setParametersGlobalJson(final ParametersTO parametersTO, HttpGet request) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);
		request.setHeader("ium", hashtable.get("ium"));
	}

	/**
	 * Like setParametersGlobalJson, this puts the stripped ium on the GET; it also logs the value
	 * when logging is on.
	 */
	public void setParametesDetalleILArqJsonPrueba(final ParametersTO parametersTO, HttpGet request) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);

		if(CommContext.allowLog){
			Log.e("HEADER DETALLE","IUM-"+hashtable.get("ium"));

		}
		request.setHeader("ium", hashtable.get("ium"));

	}

	/**
	 * Sets the ium header on the POST and returns accountNumber, amount and rate from a stripped
	 * copy; absent keys are left out of the JSON.
	 */
	public JSONObject setParametesGatsILArqJsonPrueba(final ParametersTO parametersTO, HttpPost request) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);

		if(CommContext.allowLog){
			Log.e("HEADER GATS","IUM-"+hashtable.get("ium"));
		}
		request.setHeader("ium", hashtable.get("ium"));
		JSONObject json;
		try{
			json = new JSONObject();
			if(CommContext.allowLog){
				Log.e("PARAM GATS","{accountNumber:"+hashtable.get("accountNumber")+","+
						"amount:"+hashtable.get("amount")+","+
						"rate:"+hashtable.get("rate")+"}");
			}

			json.put("accountNumber", hashtable.get("accountNumber"));
			json.put("amount", hashtable.get("amount"));
			json.put("rate", hashtable.get("rate"));

		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Sets the ium and otp headers and returns the ten contracting fields from a stripped copy.
	 * The POST passed in is the one rebuilt in branch 226.
	 */
	public JSONObject setParametesContratacionILArqJsonPrueba(final ParametersTO parametersTO, HttpPost request) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);

		if(CommContext.allowLog){
			Log.e("HEADER CONTRATACION","IUM-"+hashtable.get("ium"));
		}
		request.setHeader("ium", hashtable.get("ium"));
		request.setHeader("otp", hashtable.get("otp"));
		JSONObject json;
		try{
			json = new JSONObject();
			if(CommContext.allowLog){
				Log.e("PARAM CONTRATACION","{accountOpening:"+hashtable.get("accountOpening")+","+
						"amount:"+hashtable.get("amount")+","+
						"rate:"+hashtable.get("rate")+","+
						"cellPhoneNumber:"+hashtable.get("cellPhoneNumber")+","+
						"cr:"+hashtable.get("cr")+","+
						"managementUnit:"+hashtable.get("managementUnit")+","+
						"nominalGat:"+hashtable.get("nominalGat")+","+
						"realGat:"+hashtable.get("realGat")+","+
						"subProduct:"+hashtable.get("subProduct")+","+
						"productRate:"+hashtable.get("productRate")+"}");
			}
			json.put("accountOpening", hashtable.get("accountOpening"));
			json.put("amount", hashtable.get("amount"));
			json.put("rate", hashtable.get("rate"));
			json.put("cellPhoneNumber", hashtable.get("cellPhoneNumber"));
			json.put("cr", hashtable.get("cr"));
			json.put("managementUnit", hashtable.get("managementUnit"));
			json.put("nominalGat", hashtable.get("nominalGat"));
			json.put("realGat", hashtable.get("realGat"));
			json.put("subProduct", hashtable.get("subProduct"));
			json.put("productRate", hashtable.get("productRate"));


		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Sets the ium header and returns the sender, receiver, amount and cellphone fields; the JSON
	 * key spelling accountReciever matches the parameter key read.
	 */
	public JSONObject setParametesTransferenciaILArqJsonPrueba(final ParametersTO parametersTO, HttpPost request) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);

		if(CommContext.allowLog){
			Log.e("HEADER TRANSFER","IUM-"+hashtable.get("ium"));

		}
		request.setHeader("ium", hashtable.get("ium"));
		JSONObject json;
		try{
			json = new JSONObject();
			if(CommContext.allowLog){
				Log.e("PARAM TRANSFER","{accountSender:"+hashtable.get("accountSender")+","+
						"accountReciever:"+hashtable.get("accountReciever")+","+
						"amount:"+hashtable.get("amount")+","+
						"cellphoneNumber:"+hashtable.get("cellphoneNumber")+"}");
			}
			json.put("accountSender", hashtable.get("accountSender"));
			json.put("accountReciever", hashtable.get("accountReciever"));
			json.put("amount", hashtable.get("amount"));
			json.put("cellphoneNumber", hashtable.get("cellphoneNumber"));

		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Sets the ium header and returns accountNumber, cveCamp, createContract and numContract;
	 * cveCamp was also used by branch 224 and 226 to build the path.
	 */
	public JSONObject setParametesTerminosCondicionesILArqJsonPrueba(final ParametersTO parametersTO, HttpPost request) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		convertStringToValues(hashtable);

		if(CommContext.allowLog){
			Log.e("HEADER CONTRATO","IUM-"+hashtable.get("ium"));

		}
		request.setHeader("ium", hashtable.get("ium"));
		JSONObject json;
		try{
			json = new JSONObject();
			if(CommContext.allowLog){
				Log.e("PARAM CONTRATO","{accountNumber:"+hashtable.get("accountNumber")+","+
						"cveCamp:"+hashtable.get("cveCamp")+","+
						"createContract:"+hashtable.get("createContract")+","+
						"numContract:"+hashtable.get("numContract")+"}");
			}
			json.put("accountNumber", hashtable.get("accountNumber"));
			json.put("cveCamp", hashtable.get("cveCamp"));
			json.put("createContract", hashtable.get("createContract"));
			json.put("numContract", hashtable.get("numContract"));

		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Both locals come from getParameters and are cast to Hashtable. convertValuesToString
	 * rewrites the table's values in place, so a value abc becomes "abc" for every later reader of
	 * this ParametersTO.
	 */
	public List<NameValuePair> setParameters(final ParametersTO parametersTO) throws JSONException {
		final Hashtable<String, String> parametersAux = (Hashtable<String, String>) parametersTO.getParameters();
		final Hashtable<String, String> parameters = (Hashtable<String, String>) parametersTO.getParameters();
		String parametersFinal = "";
		convertValuesToString(parametersAux);
		// JSON operations build PAR_INICIO.0 from the quoted table. Other operations use the
		// OP*name value format from formaParamsNoJson, which strips the quotes again.
		if (parametersTO.isJson()) {
			parametersFinal = setParametersAux(parametersTO, parametersAux);
		} else {
			parametersFinal = formaParamsNoJson(parametersTO.getOperationCode(), parameters);

			if (CommContext.operacionCode != null) {
				// Encryption runs only for the operation whose id CommContext.operacionCode holds,
				// and only when the encriptar flag is set. order is removed so formaParamsNoJson
				// lists every key. OP is added so it is part of the encrypted input.
				if (CommContext.operacionCode.equals(parametersTO.getOperationId()) && EncriptarConstants.encriptar) {
						if (parameters.containsKey("order")) {
							parameters.remove("order");
						}

						parameters.put("OP", parametersTO.getOperationCode());
						Encripcion.setContext(CommContext.getContext());
						Encripcion.encriptarPeticionString(parameters, CommContext.listaEncriptar, "*", "*", true);

						parametersFinal = formaParamsNoJson(parametersTO.getOperationCode(), parameters);
					
					// When only one entry is left, everything up to and including the first * of
					// *EN is dropped: OPC*ENxyz becomes ENxyz. If *EN is absent, indexOf gives -1,
					// the start is 0, and the string is kept whole.
					if(parametersFinal.startsWith("OP") && parameters.size() == 1){
						parametersFinal = parametersFinal.subSequence(parametersFinal.indexOf("*EN")+1, parametersFinal.length()).toString();
					}
					// Cleared so encryption applies to a single request; later calls for the same
					// id are not encrypted unless the fields are set again.
					CommContext.operacionCode = null;
					CommContext.listaEncriptar = null;
				} 
			}
		}

		// Ids 132, 291 and 292 override whatever the name-based lookup returned.
		String operationCode = getOperationCodeV(parametersTO.getOperationCode(), parametersTO.getIsJsonValue(), parametersTO.isJson());

		if (parametersTO.getOperationId()==132){
			operationCode="ADGO001";
		} else if(parametersTO.getOperationId() == 291 || parametersTO.getOperationId() == 292) {
			operationCode = "BIOM001";
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("OPERACION", operationCode));
		params.add(new BasicNameValuePair("LOCALE", "es_ES"));
		params.add(new BasicNameValuePair("PAR_INICIO.0", parametersFinal));
		return params;
	}


	/**
	 * Hashtable.toString gives {k="v", k2="w"} once values are quoted. The org.json tokenizer
	 * accepts = as a key separator and unquoted keys, so this parses as {"k":"v","k2":"w"}. With
	 * the operation matching CommContext.operacionCode, operacion is added before encryption so
	 * that it is encrypted too; otherwise it is added after parsing.
	 */
	private String setParametersAux(final ParametersTO parametersTO, Map<String, String> parameters) throws JSONException {

		JSONObject jsonObject;
		String cadenaFinal;
		try {
			if (CommContext.operacionCode != null) {

				if (CommContext.operacionCode.equals(parametersTO.getOperationId())) {
					parameters.put("operacion", parametersTO.getOperationCode());
					Encripcion.setContext(CommContext.getContext());
					Encripcion.encriptaCadenaAutenticacion(parameters, CommContext.listaEncriptar);
					jsonObject = new JSONObject(parameters.toString());
					CommContext.operacionCode = null;
					CommContext.listaEncriptar = null;
				} else {
					jsonObject = new JSONObject(parameters.toString());
					jsonObject.put("operacion", parametersTO.getOperationCode());
				}
			} else {
				jsonObject = new JSONObject(parameters.toString());
				jsonObject.put("operacion", parametersTO.getOperationCode());
			}
			cadenaFinal = jsonObject.toString();
		} catch (JSONException jsone) {
			// Fallback when the toString form does not parse: the map is serialised directly. The
			// replaceAll chain then removes the escaped and doubled quotes, and the quotes around
			// braces, so a value holding JSON text comes out as a nested object rather than a
			// string.
			jsonObject = new JSONObject(parameters);
			jsonObject.put("operacion", parametersTO.getOperationCode());
			cadenaFinal = jsonObject.toString().replaceAll("\\\\\"", "\"").replaceAll("\"\"", "\"")
					.replaceAll("\"\\{", "{").replaceAll("\\}\"", "}");
		}
		// Every backslash left is removed, in both paths, so escaped characters in values lose
		// their escapes.
		cadenaFinal = cadenaFinal.replaceAll("\\\\", "");

		return cadenaFinal;
	}


	/**
	 * Quotes the caller's table in place, as setParameters does, and returns the JSON body used by
	 * the single sign-on branch of create.
	 */
	public String setParametersSinglesingon(final ParametersTO parametersTO) throws JSONException {
		final Hashtable<String, String> parametersAux = (Hashtable<String, String>) parametersTO.getParameters();
		String parametersFinal = "";
		convertValuesToString(parametersAux);

		parametersFinal =setParametersAuxSinglesing(parametersTO, parametersAux);
		getOperationCodeV(parametersTO.getOperationCode(), parametersTO.getIsJsonValue(), parametersTO.isJson());

		return parametersFinal;
	}


	/**
	 * Changes the caller's table: operacion is added except for ids 46, 10 and 43. codigoOTP is
	 * removed under the same exclusions create uses for the otp header. ium is always removed
	 * because create sends it as a header.
	 */
	private String setParametersAuxSinglesing(final ParametersTO parametersTO, Map<String, String> parameters) throws JSONException {
		JSONObject jsonObject;
		String cadenaFinal;

		if ( parametersTO.getOperationId() != 46 &&
				parametersTO.getOperationId() != 10 &&
				parametersTO.getOperationId() != 43) {
			parameters.put("operacion", parametersTO.getOperationCode());
		}

		if(parameters.containsKey("codigoOTP") && parametersTO.getOperationId()!= 46 &&
				parametersTO.getOperationId() != 47 &&
				parametersTO.getOperationId() != 52 &&
				parametersTO.getOperationId() != 69 &&
				parametersTO.getOperationId() != 40){
			parameters.remove("codigoOTP");
		}

		if(parameters.containsKey("ium")){
			parameters.remove("ium");
		}
		try {
			if (CommContext.operacionCode != null) {
				// The same one-shot encryption as setParametersAux: the static fields are cleared
				// once they are used, so only one request is encrypted.
				if (CommContext.operacionCode.equals(parametersTO.getOperationId())) {
					Encripcion.setContext(CommContext.getContext());
					Encripcion.encriptaCadenaAutenticacion(parameters, CommContext.listaEncriptar);
					jsonObject = new JSONObject(parameters.toString());
					CommContext.operacionCode = null;
					CommContext.listaEncriptar = null;
				} else {
					jsonObject = new JSONObject(parameters.toString());
				}
			} else {
				jsonObject = new JSONObject(parameters.toString());
			}
			cadenaFinal = jsonObject.toString();
		} catch (JSONException jsone) {
			jsonObject = new JSONObject(parameters);
			// Same clean-up as setParametersAux, with one more pass that collapses doubled quotes
			// that the earlier replacements can leave.
			cadenaFinal = jsonObject.toString().replaceAll("\\\\\"", "\"").replaceAll("\"\"", "\"")
					.replaceAll("\"\\{", "{").replaceAll("\\}\"", "}").replaceAll("\"\"", "\"");
		}
		cadenaFinal = cadenaFinal.replaceAll("\\\\", "");

		return cadenaFinal;
	}



	/**
	 * Builds the enrollment body from a stripped copy. For 261 it also includes password and
	 * status, and the key payLoad keeps that capitalisation.
	 */
	public JSONObject setParametersEnrolamientoBiometrico(final ParametersTO parametersTO, int operationId) {
		Hashtable<String, String> hashtable = (Hashtable<String, String>) ((Hashtable<String, String>) parametersTO.getParameters()).clone();
		if(ServerCommons.ALLOW_LOG) Log.w("_Server", "setParams opEnrollBio" );
		convertStringToValues(hashtable);
		JSONObject json;
		try{
			json = new JSONObject();
			json.put("user", hashtable.get("user"));
			json.put("ium", hashtable.get("ium"));
			json.put("sc", hashtable.get("sc"));
			json.put("biometricAuthenticator", hashtable.get("biometricAuthenticator"));
			json.put("provider", hashtable.get("provider"));
			json.put("otpCode", hashtable.get("otpCode"));

			if (operationId == 261) {
				json.put("password", hashtable.get("password"));
				json.put("status", hashtable.get("status"));
			}

			json.put("payLoad", hashtable.get("payLoad"));

			if(ServerCommons.ALLOW_LOG) Log.w("_Server", "setParams obj: "+ json.names());

		}catch (JSONException e){
			json =new JSONObject();
		}
		return json;
	}

	/**
	 * Gives OP plus the code, then *name followed by the value for each entry. With order "a*b"
	 * and code C, a=1 and b=2 give OPC*a1*b2. A name in order that has no entry appends the text
	 * null. Without order, the key order is the table's iteration order, which is not defined.
	 */
	public String formaParamsNoJson(final String codeOptionPay, final Map<String, String> parameters) {
		final StringBuffer paramsDato = new StringBuffer("OP");
		paramsDato.append(codeOptionPay);
		if (parameters != null) {

			if (parameters.containsKey("order")) {
				String order = parameters.get("order");
				order = order.replace("\"", "");
				final StringTokenizer st = new StringTokenizer(order, "*");
				while (st.hasMoreElements()) {
					final String nombre = st.nextElement().toString();
					paramsDato.append("*");
					paramsDato.append(nombre);
					paramsDato.append(parameters.get(nombre));
				}
			} else {
				final Set<String> iterator = parameters.keySet();
				for (final String key : iterator) {
					paramsDato.append("*");
					paramsDato.append(key);
					paramsDato.append(parameters.get(key));
				}
			}
		}

		final String params = paramsDato.toString();
		// All double quotes are removed at the end, including those added by
		// convertValuesToString.
		return params.replace("\"", "");
	}


	/**
	 * Replacing the value of an existing key is not a structural change, so the put inside the
	 * iteration raises no ConcurrentModificationException. Each call adds another pair of quotes:
	 * abc, then "abc", then ""abc"".
	 */
	public void convertValuesToString(final Map<String, String> parameters) {
		final Set<String> keys = parameters.keySet();
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			final String nombre = iterator.next();
			parameters.put(nombre, "\"" + parameters.get(nombre) + "\"");
		}
	}

	public void convertStringToValues(final Map<String, String> parameters) {
		final Set<String> keys = parameters.keySet();
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			final String nombre = iterator.next();
			String value =  parameters.get(nombre);
			// Removes every double quote, not just the outer pair: a"b becomes ab. Hashtable holds
			// no null values, so replace never receives a null.
			String finalValue = value.replace("\"", "");
			parameters.put(nombre, finalValue);
		}
	}

	/**
	 * When a GET is given, both requests are stored and the POST is left as it is, without
	 * Accept-Encoding. Otherwise the GET slot is cleared, and a non-null list becomes a form
	 * entity that replaces any entity already set, encoded with UrlEncodedFormEntity's default
	 * charset.
	 */
	@Override
	public RequestService build(RequestService requestService, HttpPost post, List<NameValuePair> params, HttpGet get)
			throws UnsupportedEncodingException {
		if (get != null) {
			get.setHeader("Accept-Encoding", "UTF-8");
			requestService.setRequestPost(post);
			requestService.setRequestGet(get);
		} else {
			requestService.setRequestGet(null);
			post.setHeader("Accept-Encoding", "UTF-8");
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params));
			}
			requestService.setRequestPost(post);
		}
		return requestService;
	}

	/**
	 * The first non-empty result wins, so the order of the checks decides precedence. Index 100
	 * yields MJRS001 here before getOperationCodeAux2 is consulted. codeOpe must not be null,
	 * since the second test calls equals on it. An empty result sends getOperationCodeV to its
	 * fallback by isJsonValue.
	 */
	public String getOperationCodeAux(final String codeOpe){

		String operationCode="";

		if (ApiConstants.OPERATION_CODES[100].equals(codeOpe)){
			operationCode="MJRS001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[88])){
				operationCode="BXCO001";
		} else {
			operationCode = getOperationCodeAux1(codeOpe);
			if ("".equals(operationCode)) {
				operationCode = getOperationCodeAux2(codeOpe);
				if ("".equals(operationCode)) {
					operationCode = getOperationCodeAux3(codeOpe);
					if ("".equals(operationCode)) {
						operationCode = getOperationCodeAux4(codeOpe);
						if ("".equals(operationCode)) {
							operationCode = getOperationCodeAux5(codeOpe);
						}
					}
				}
			}
		}
		return operationCode;

	}

	/**
	 * First group of name-to-code mappings. It returns an empty string when nothing matches, so
	 * getOperationCodeAux goes on to the next helper.
	 */
	private String getOperationCodeAux1(final String codeOpe){

		String operationCode="";

		if(ApiConstants.OPERATION_CODES[101].equals(codeOpe) ||
				ApiConstants.OPERATION_CODES[102].equals(codeOpe) ||
				ApiConstants.OPERATION_CODES[103].equals(codeOpe)){
				operationCode="MJRS001";
		} else if((codeOpe.equals(ApiConstants.OPERATION_CODES[66])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[27]))) {
				operationCode="BREC001";
		} else if((codeOpe.equals(ApiConstants.OPERATION_CODES[87])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[123])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[124]))) {
				operationCode="BXCO001";
		} else if(codeOpe.equals(ApiConstants.OPERATION_CODES[187])) {
				operationCode="BREC001";
		} else if(codeOpe.equals(ApiConstants.OPERATION_CODES[167])) {
				operationCode="BXCO001";
		} else if(codeOpe.equals(ApiConstants.OPERATION_CODES[168])) {
				operationCode="BIOM001";
		} else {
			operationCode = "";
		}
		return operationCode;

	}

	/**
	 * Second mapping group. An empty result passes the lookup to getOperationCodeAux3.
	 */
	private String getOperationCodeAux2(final String codeOpe){

		String operationCode="";

		if (codeOpe.equals(ApiConstants.OPERATION_CODES[100])){
			operationCode="MEJO001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[104])){
				operationCode="MJRS001";
		} else if((codeOpe.equals(ApiConstants.OPERATION_CODES[59])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[11])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[48])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[58]))){
			operationCode="BAN2O01";
		} else if((codeOpe.equals(ApiConstants.OPERATION_CODES[113])) ||
			(codeOpe.equals(ApiConstants.OPERATION_CODES[112]))){
				operationCode="CBCO001";
		} else {
			operationCode = "";
		}
		return operationCode;

	}

	/**
	 * Third mapping group, covering the BAN2O01, ADGO001 and BIOM001 names. An empty result passes
	 * the lookup to getOperationCodeAux4.
	 */
	private String getOperationCodeAux3(final String codeOpe) {

		String operationCode = "";

		if ((codeOpe.equals(ApiConstants.OPERATION_CODES[10])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[3]))){
            operationCode="BAN2O01";
        } else if ((codeOpe.equals(ApiConstants.OPERATION_CODES[114])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[115])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[116])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[117])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[118])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[119])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[149]))){
                operationCode="ADGO001";
            } else if ((codeOpe.equals(ApiConstants.OPERATION_CODES[283])) ||
                    (codeOpe.equals(ApiConstants.OPERATION_CODES[285]))
                    ){
                operationCode = "BIOM001";
            }else {

            operationCode = "";

        }

		return operationCode;
	}

	private String getOperationCodeAux4(final String codeOpe) {

		String operationCode = "";

		if ((codeOpe.equals(ApiConstants.OPERATION_CODES[108])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[106])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[109])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[110])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[111])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[204])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[107]))){
				operationCode="PPLS001";
		} else if((codeOpe.equals(ApiConstants.OPERATION_CODES[105])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[120])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[121])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[122]))){
				operationCode="CHIP001";
		} else if((codeOpe.equals(ApiConstants.OPERATION_CODES[125]))){
				operationCode="MJRS001";
		} else if(opActual == 176 || opActual == 177){
				operationCode="LINK001";
		} else if ((codeOpe.equals(ApiConstants.OPERATION_CODES[191])) ||
				(codeOpe.equals(ApiConstants.OPERATION_CODES[320]))){
				operationCode = "ONEC002";
		} else if ((codeOpe.equals(ApiConstants.OPERATION_CODES[126])) ||
               (codeOpe.equals(ApiConstants.OPERATION_CODES[127])) ||
               (codeOpe.equals(ApiConstants.OPERATION_CODES[207])) ||
               (codeOpe.equals(ApiConstants.OPERATION_CODES[208])) ||
               (codeOpe.equals(ApiConstants.OPERATION_CODES[138])) ||
               (codeOpe.equals(ApiConstants.OPERATION_CODES[139]))){
				operationCode="CHIP001";
		} else {
			operationCode="";
		}

		return operationCode;
	}

	/**
	 * Last mapping group. When no name matches, the switch on opActual gives BIOM001 for the
	 * listed ids and an empty string otherwise.
	 */
	private String getOperationCodeAux5(final String codeOpe) {
		String operationCode = "";

		if ((codeOpe.equals(ApiConstants.OPERATION_CODES[126])) ||
                (codeOpe.equals(ApiConstants.OPERATION_CODES[127]))) {
				operationCode = "CHIP001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[130])){
				operationCode = "BREC001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[154])||
				codeOpe.equals(ApiConstants.OPERATION_CODES[155])||
				codeOpe.equals(ApiConstants.OPERATION_CODES[133])||
				codeOpe.equals(ApiConstants.OPERATION_CODES[134])||
				codeOpe.equals(ApiConstants.OPERATION_CODES[135])){
				operationCode = "VTDC001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[140])){
				operationCode = "BANP001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[53]) &&
                53 == opActual){
			// Needs both the name at index 53 and the current id 53; the name alone does not
			// select BAN2O05.
			operationCode="BAN2O05";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[143]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[142]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[144]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[145]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[147]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[148]) ||
				codeOpe.equals(ApiConstants.OPERATION_CODES[157]) ||
				codeOpe.equals(ApiConstants.OPERATION_CODES[211]) ||
				codeOpe.equals(ApiConstants.OPERATION_CODES[210]) ||
				codeOpe.equals(ApiConstants.OPERATION_CODES[212])) {
				operationCode = "BCRD001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[150]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[151]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[152]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[153])) {
				operationCode = "TKEM001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[158]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[159]) ||
                codeOpe.equals(ApiConstants.OPERATION_CODES[160])){
				operationCode = "SGRS001";
		} else if(codeOpe.equals("oneClicTDCAdicional")){
				// The only name here matched against a literal instead of an OPERATION_CODES
				// entry.
				operationCode = "VTDC001";
		} else if (codeOpe.equals(ApiConstants.OPERATION_CODES[131])){
				operationCode = "MJRS001";
		} else {

		switch (opActual) {
    	  case 196:
    	  case 198:
    	  case 197:
    	  case 199:
    	  case 209:
    	  case 188:
    	  case 189:
    	  case 190:
    	  case 201:
    		  operationCode="BIOM001";
    	      break;
    	  default:
              operationCode="";
		  }
		}
		return operationCode;
	}

	/**
	 * Lookup for non-JSON requests. Any unmatched name gets BAN2O01, so this never returns an
	 * empty string and the fallback in getOperationCodeV is not reached on this path.
	 */
	private String getOperationCodeAuxNotJson(final String codeOpe){

		String operationCode="";
		if (ApiConstants.OPERATION_CODES[100].equals(codeOpe)){
			operationCode="MJRS001";
		} else if(ApiConstants.OPERATION_CODES[66].equals(codeOpe)){
			operationCode="BREC001";
		} else if("consultaConsentimientoBiometrico".equals(codeOpe)){
			operationCode="BIOM001";
		} else{
			operationCode = "BAN2O01";
		}
		return operationCode;

	}


	/**
	 * Se obtiene el codigo para la operacion
	 * 
	 * @param codeOpe
	 * @return
	 */

	public String getOperationCodeV(final String codeOpe, ApiConstants.isJsonValueCode isJsonValue, boolean isJson) {
		// Chooses the lookup by isJson. If the result is empty, the enum name picks the code:
		// ONECLICK gives ONEC001, CONSUMO gives ONEC002, and any name not listed gives BAN2O05.
		// isJsonValue is used only in that empty case.
		String operationCode = "";
		if (isJson) {
			operationCode = getOperationCodeAux(codeOpe);
		} else {
			operationCode = getOperationCodeAuxNotJson(codeOpe);
		}

		if(operationCode.equals("")){
			if (isJsonValue.name()=="ONECLICK") {
				operationCode="ONEC001";
			} else if (isJsonValue.name()=="CONSUMO") {
				operationCode="ONEC002";
			} else if (isJsonValue.name()=="DEPOSITOS") {
				operationCode="O300001";
			} else if (isJsonValue.name()=="SEGUROS") {
				operationCode="SGRS001";
			} else if (isJsonValue.name()=="CITAS") {
				operationCode="BIOM001";
			} else
				operationCode="BAN2O05";
		}
		return operationCode;

	}

	/**
	 * Reads the configuration key codeOperation.<id>; create stores the result on ParametersTO as
	 * the operation code.
	 */
	private String getOperationCode(final int operationId) {
		return CommContext.getConfigPropertyValue("codeOperation."+operationId);
	}

	/**
	 * Build a string with params to GET method not tokenized
	 * 
	 * @param listParams
	 * @return
	 */
	private String getParamsToGetMethod(final List<NameValuePair> listParams) {
		// Joins the pairs as name=value with &, without URL encoding: [a=1, b=2] gives ?a=1&b=2,
		// and an empty list gives an empty string.
		StringBuffer param = new StringBuffer();
		if (listParams != null && listParams.size()>0)
			param.append("?");

		int counter = 0;
		for (NameValuePair item : listParams) {
			param.append(item.getName());
			param.append("=");
			param.append(item.getValue());
			counter ++;

			if(listParams.size()>counter){
				param.append("&");
			}
		}

		return param.toString();
	}

	/**
	 * cadena holds the original URL passed by create. PAR_INICIO.0 is replaced by a fixed JSON
	 * with the consent operation, and the pairs are joined in HashMap order, which is not fixed.
	 * The whole joined query is URL-encoded and appended after ?cadena=<url>. A JSON or encoding
	 * error returns an empty string, so the URI is left unchanged.
	 */
	private String getParametersForConsentimientoBiometrico(String cadena, List<NameValuePair> parameters){
		JSONObject jsonObject;
		final Map<String, String> paramsMap = new HashMap<String, String>();
		try {
			jsonObject = new JSONObject("{\"operacion\":\"consultaConsentimientoBiometrico\"}");
			for (NameValuePair item : parameters) {
				if(item.getName().equals("PAR_INICIO.0"))
					paramsMap.put(item.getName(), jsonObject.toString());
				else
					paramsMap.put(item.getName(), item.getValue());
			}
		} catch (final JSONException jsonError) {
			jsonError.printStackTrace();
			return "";
		}

		StringBuilder param = new StringBuilder();
		if (paramsMap != null && paramsMap.size()>0)
			param.append("?");

		int count = 0;
		Iterator<?> it = paramsMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry pairs = (Map.Entry)it.next();

			param.append(pairs.getKey());
			param.append("=");
			param.append(pairs.getValue());
			count++;

			if(paramsMap.size()>count){
				param.append("&");
			}
		}

		try {
			return "?cadena="+cadena.concat(URLEncoder.encode(param.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Buld a string with params to GET method
	 * 
	 * @param parameters
	 * @return
	 */
	private String getParamsToGet(Map<String, String> 
		        parameters) {
		// URLEncodedUtils.format applies form encoding to names and values, so {a="x y"} gives
		// ?a=x+y. A null or empty map gives an empty string with no ?.
		StringBuffer param = new StringBuffer();
		final List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		if (parameters != null && parameters.size()>0) {
			param.append("?");

			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			param.append(URLEncodedUtils.format(nvps, "UTF-8"));
		}
		return param.toString();
	}

 	/**
 	 * Shallow copy into a new Hashtable, so later in-place quoting of the original does not reach
 	 * it; a null source gives an empty table.
 	 */
 	private Map<String, String> cloneParams(Map<String, String> parameters) {
 	   Map<String, String> clone = new Hashtable<String, String>();
 	   if (parameters != null) {
 		    Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
 			while (iterator.hasNext()) {
 				Map.Entry<String, String> entry = iterator.next();
 				clone.put(entry.getKey(), entry.getValue());
 			}
 		}
 		return clone;
 	}


}
