package welvovia.aplicaciones.commservice.commons;

import java.util.Map;

/**
 * Settings of one request to the communication layer: operation, parameters, environment, method,
 * body and headers.
 */
public class ParametersTO {

	/** Id of the operation ("codeOperation.<id>" in the settings). */
	private int operationId;

	/** Code of the operation, looked up from the id when the request is built. */
	private String operationCode;

	/** Parameters of the operation (a Hashtable of names and values). */
	private Object parameters;

	/** Values that replace their keys in the URL pattern. */
	private Map<String, ?> paramsUrl;

	/** Headers of the request. */
	private Map<String, String> headers;

	private boolean simulation;

	private boolean development;

	private boolean production;

	private boolean emulator;

	/** The parameters and the reply are JSON. */
	private boolean json;

	/** Send by the ARQ service even when it is off globally. */
	private boolean forceArq;

	/** Add the migrated string ("cadena") to the request. */
	private boolean addCadena = true;

	/** Provider (server) index of the operation. */
	private int provider;

	private MethodType methodType = MethodType.POST;

	private BodyType bodyType = BodyType.URL_ENCODED;

	private String bodyRaw;

	private ApiConstants.isJsonValueCode isJsonValue = ApiConstants.isJsonValueCode.NONE;

	/** Clear the stored cookies before the request. */
	private boolean requestCleanCoockies;

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public Object getParameters() {
		return parameters;
	}

	public void setParameters(Object parameters) {
		this.parameters = parameters;
	}

	public Map<String, ?> getParamsUrl() {
		return paramsUrl;
	}

	public void setParamsUrl(Map<String, ?> paramsUrl) {
		this.paramsUrl = paramsUrl;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public boolean isSimulation() {
		return simulation;
	}

	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
	}

	public boolean isDevelopment() {
		return development;
	}

	public void setDevelopment(boolean development) {
		this.development = development;
	}

	public boolean isProduction() {
		return production;
	}

	public void setProduction(boolean production) {
		this.production = production;
	}

	public boolean isEmulator() {
		return emulator;
	}

	public void setEmulator(boolean emulator) {
		this.emulator = emulator;
	}

	public boolean isJson() {
		return json;
	}

	public void setJson(boolean json) {
		this.json = json;
	}

	public boolean isForceArq() {
		return forceArq;
	}

	public void setForceArq(boolean forceArq) {
		this.forceArq = forceArq;
	}

	public boolean isAddCadena() {
		return addCadena;
	}

	public void setAddCadena(boolean addCadena) {
		this.addCadena = addCadena;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public MethodType getMethodType() {
		return methodType;
	}

	public void setMethodType(MethodType methodType) {
		this.methodType = methodType;
	}

	public BodyType getBodyType() {
		return bodyType;
	}

	public void setBodyType(BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public String getBodyRaw() {
		return bodyRaw;
	}

	public void setBodyRaw(String bodyRaw) {
		this.bodyRaw = bodyRaw;
	}

	public ApiConstants.isJsonValueCode getIsJsonValue() {
		return isJsonValue;
	}

	public void setIsJsonValue(ApiConstants.isJsonValueCode isJsonValue) {
		this.isJsonValue = isJsonValue;
	}

	public boolean isRequestCleanCoockies() {
		return requestCleanCoockies;
	}

	public void setRequestCleanCoockies(boolean requestCleanCoockies) {
		this.requestCleanCoockies = requestCleanCoockies;
	}
}
