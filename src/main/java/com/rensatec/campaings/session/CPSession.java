package com.rensatec.campaings.session;

/**
 * Sesion, se guarda los valores obtenidos durante el proceso para utilizarlos en diferentes vistas.
 * Esta clase, implementa un Singleton
 */
public class CPSession {
	/*
	 * Instancia de esta clase
	 */
	private static CPSession theInstance;
	/*
	 * Valor de verificacion SSO
	 */
	private boolean SSO;
	/*
	 * Valor de verificacion SSO2
	 */
	private boolean SSO2;
	/*
	 * Valor de verificacion referenceNumber
	 */
	private String referenceNumber;
	/*
	 * Valor de verificacion ultima operacion
	 */
	private String operationDate;
	/*
	 * Valor de verificacion Unifica
	 */
	private String resultUnifica;
	/*
	 * Valor de verificacion ium
	 */
	private String ium;

	/** Campaing para SSO2 **/
	public boolean campaingSSO2 = false;

	/** Cookie de logged no logged **/
	private String cookie = "";

	/** Length **/
	private int lengthPass;
	
	/**
	 * Created lazily on the first call. The instance holds every value below for the life of the
	 * process unless reset.
	 */
	public static CPSession getInstance() {
		if (theInstance==null)
			theInstance = new CPSession();
		return theInstance;
	}
	
	/**
	 * Clears only the shared instance. The next getInstance builds a new one with defaults (flags
	 * false, cookie "", ium null). Existing references, such as the one CPOkHttp holds, keep the
	 * old object.
	 */
	public void resetInstance() {
		theInstance = null;
	}
	
	/**
	 * campaingSSO2 is also a public field, so it can change without this setter.
	 */
	public boolean isCampaingSSO2() {
		return campaingSSO2;
	}

	public void setCampaingSSO2(boolean campaingSSO2) {
		this.campaingSSO2 = campaingSSO2;
	}

	/*
	* Obtener el ium
	*/
	public String getIum() {
		return ium;
	}

	/*
	* Guardar el ium
	*/
	public void setIum(String ium) {
		// The value set here is sent as the "ium" header on every POST built by
		// CPOkHttp.methodPost.
		this.ium = ium;
	}

	/*
	* Obtener la cookie
	*/
	public String getCookie() {
		return cookie;
	}

	/*
	* Guardar la cookie
	*/
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/*
	* Obtener longitud de contraseña
	*/
	public int getLengthPass() {
		return lengthPass;
	}

	/*
	* Recibir longitud de contraseña
	*/
	public void setLengthPass(int lengthPass) {
		// Only the length is kept here, not the password itself.
		this.lengthPass = lengthPass;
	}

	/*
	* Valor de verificacion SSO2
	*/
	public boolean isSSO2() {
		return SSO2;
	}

	/*
	* Mandar valor de verificacion SSO2
	*/
	public void setSSO2(boolean SSO2) {
		this.SSO2 = SSO2;
	}

	/*
	* Valor de verificacion SSO
	*/
	public boolean isSSO() {
		return SSO;
	}

	/*
	* Mandar valor de verificacion SSO
	*/
	public void setSSO(boolean SSO) {
		this.SSO = SSO;
	}

	/*
	* Obtener valor de verificacion referenceNumber
	*/
	public String getReferenceNumber() {
		return referenceNumber;
	}

	/*
	* Mandar valor de verificacion referenceNumber
	*/
	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/*
	* Obtener valor de verificacion operationDate
	*/
	public String getOperationDate() {
		return operationDate;
	}

	/*
	* Mandar valor de verificacion operationDate
	*/
	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

	/*
	* Obtener valor de verificacion resultUnifica
	*/
	public String getResultUnifica() {
		return resultUnifica;
	}

	/*
	* Mandar valor de verificacion resultUnifica
	*/
	public void setResultUnifica(String resultUnifica) {
		this.resultUnifica = resultUnifica;
	}

}
