package welvovia.aplicaciones.softtoken.classes.model.token;

/**
 * Clase Softoken
 */
public class SoftToken {
     /**
      * These fields are reached through the lowercase-named accessors further down. Only some of
      * them are filled by the ten-argument constructor.
      */
     private String cardType;
     private String instrumentType;
     private String instrumentState;
     private String personType;
     private String updateDate;
     private String contractDate;
     private String contractIndicator;
     private String tokenSerial;
     private String enrollSwitch;
     private String useDevise;
     private String deviceStatus;
     private String digitalAccount;
     private String code;
    /**
     * Llaves de los campos del token.
     */
    public static final String CARD_NUMBER 			= "cardNumber";
    public static final String CARD_TYPE 			= "cardType";
    public static final String CODE_OTP 			= "otp";
    public static final String CODE_NIP 			= "nip";
    public static final String CODE_CVV2 			= "cvv2";
    public static final String CODE_CANAL 			= "app";
    public static final String CODE_OS				= "operatingSystem";
    public static final String TAG_RESPONSE 		= "response";
    public static final String DESCRIPTION 			= "description";
    public static final String CELL_PHONE_NUMBER	= "cellphoneNumber";
    public static final String DIGITAL_ACCOUNT = "digitalAccount";
    public static final String INSTRUMENT_TYPE = "instrumentType";
    public static final String INSTRUMENT_STATE = "instrumentState";
    public static final String PERSON_TYPE = "personType";
    public static final String UPDATE_DATE = "updateDate";
    public static final String CONTRACT_DATE = "contractDate";
    public static final String CONTRACT_INDICATOR = "contractIndicator";
    public static final String TOKEN_SERIAL = "tokenSerial";
    public static final String ENROLL_SWITCH = "enrollSwitch";
    public static final String USE_DEVISE = "useDevise";
    public static final String DEVICE_STATUS = "deviceStatus";
    public static final String OTP_CUENTA_DIGITAL = "digitalAccountOtp";
	public static final String PASSWORD = "password";
    /**
     * Tipo de solicitud
     */
    private String tipoSolicitud;
    /**
     * Correo electronico del cliente
     */
    private String correoElectronico;
    /**
     * Compania celular del cliente
     */
    private String companniaCelular;
    /**
     * Informacion de version.
     */
    private String versionApp;
    /**
     * Tipo del token
     */
    private String tipoToken;
    /**
     * Nombre del token
     */
    private String nombreToken;
    /**
     * Numero de cliente
     */
    private String numeroCliente;
    /**
     * Nombre del cliente
     */
    private String nombreCliente;
    /**
     * Numero de telefono celular
     */
    private String numeroTelefono;
    /**
     * Numero serial del token
     */
    private String numeroSerie;
    /**
     * Numero de la tarjeta
     */
    private String numeroTarjeta;
    /**
     * Estatus del token
     */
    private String estatusDispositivo;
    /**
     * Dispositivo fisico
     */
    private String dispositivoFisico;
    /**
     * Estatus del token convivencia
     */
    private String convivencia;
    /**
     * Este campo indica si el token es corporativo
     */
    private String tokenCorporativo ="N";
    /**
     * Indica si el usuario es un usuario LDAP(Apps)
     */
    private String isLdapUser;
    private boolean esSusttoken;
    /**
     * el boolean para saber si se envio exitosamente la contraseña
     */
    private boolean isSendClave;
    /**
     * @return el isSendClave
     */
    public boolean getIsSendClave() {
        return isSendClave;
    }
    /**
     * @param isSendClave el isSendClave to set
     */
    public void setIsSendClave(boolean isSendClave) {
        this.isSendClave = isSendClave;
    }
	/**
	 * tbNip, tbCvv and tbOTP start null and change only through their setters. They hold values,
	 * unlike the CODE_NIP, CODE_CVV2 and CODE_OTP key names.
	 */
	private String tbNip;
    /**
     * @return el tbNip
     */
    public String getTbNip() {
        return tbNip;
    }
    /**
     * @return el tbCvv
     */
    public String getTbCvv() {
        return tbCvv;
    }
    /**
     * @return el tbOTP
     */
    public String getTbOTP() {
        return tbOTP;
    }

	private String tbCvv;
	private String tbOTP;

    /**
	 * @return el esSusttoken
	 */
	public boolean getEsSusttoken() {
		return esSusttoken;
	}
	/**
     * @return el tokenCorporativo
     */
    public String getTokenCorporativo() {
        // Returns "N" until setTokenCorporativo is called, never null by default.
        return tokenCorporativo;
    }

	/**
	 * @param tokenCorporativo el tokenCorporativo to set
	 */
	public void setTokenCorporativo(String tokenCorporativo) {
		this.tokenCorporativo = tokenCorporativo;
	}

	/**
     * Password
     */
    private String password;
    /**
     * state is separate from estatusDispositivo, deviceStatus and instrumentState. Each of these
     * holds its own value and has its own accessors.
     */
    private String state;
    
    /**
     * Get State of Token
     * @return
     */
    public String getState(){
    	return state;
    }
    
    /**
     * Set State of Token
     * @param state
     */
    public void setState(final String state){
    	this.state = state;
    }
    /**
     * Get Password of Token
     * @return
     */
    public String getPassword(){
    	return password;
    }
    
    /**
     * Set Password
     * @param password
     */
    public void setPassword(final String password){
    	this.password = password;
    }

	/**
	 * edoCuenta, biometric and singlesignon start null and change only through their setters.
	 */
	private String edoCuenta;
	private String biometric;
	private String singlesignon;

	/**
	 * Leaves every field null except tokenCorporativo, which is "N", and esSusttoken and
	 * isSendClave, which are false.
	 */
	public SoftToken(){}
     /**
     * @return numeroTarjeta
     */
    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }
    /**
     * @param numeroTarjeta el  numeroTarjeta para asignar
     */
    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    /**
     * @return estatusDispositivo
     */
    public String getEstatusDispositivo() {
    	return estatusDispositivo;
    }
    
    /**
     * @return dispositivofisico
     */
    public String getDispositivoFisico() {
        return dispositivoFisico;
    }
    
    /**
     * @param dispositivoFisico el dispositivo fisico para asignar
     */
    public void setDispositivoFisico(String dispositivoFisico) {
        this.dispositivoFisico = dispositivoFisico;
    }
    
    /**
     * @param estatusDispositivo el estatus del dispositivo para asignar
     */
    public void setEstatusDispositivo(String estatusDispositivo) {
        this.estatusDispositivo = estatusDispositivo;
    }

    /**
     * @return numeroTelefono
     */
    public String getNumeroTelefono() {
        return numeroTelefono;
    }
    
    /**
     * @param numeroCelular el numero de celular para asignar
     */
    public void setNumeroTelefono(String numeroCelular) {
        // Despite the parameter name, this sets numeroTelefono, the field both constructors fill
        // from numCelular.
        this.numeroTelefono = numeroCelular;
    }
    
    /**
     * @return numeroCliente
     */
    public String getNumeroCliente() {
        return numeroCliente;
    }
    
    /**
     * @param numeroCliente el numero de cliente para asignar
     */
    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    
    /**
     * @param tipoSolicitud
     */
    public SoftToken(String numCuenta, String numCelular, String numContrato, String tipoSolicitud, String correo, String compania, String nombre, String tipoToken) {
        // numCuenta goes to numeroTarjeta and numContrato to numeroCliente. Every field not
        // assigned here keeps its default.
        this.numeroTarjeta = numCuenta;
        this.numeroTelefono = numCelular;
        this.numeroCliente = numContrato;
        this.tipoSolicitud = tipoSolicitud;
        this.correoElectronico = correo;
        this.companniaCelular = compania;
        this.nombreCliente = nombre;
        this.tipoToken = tipoToken;
    }

    /**
     * @param contractIndicator Numero contracto
     * @param nombreToken Nombre del token
     * @param tokenSerial Serial del token
     * @param correo Correo del usuario
     * @param compania Compania del usuario
     */
    public SoftToken(final String numCuenta,
                     final String numCelular,
                     final String numContrato,
                     final String contractIndicator,
                     final String nombreToken,
                     final String tokenSerial,
                     final String correo,
                     final String compania,
                     final String digitalAccount,
                     final String instrumentType) {
        // Fills tokenSerial, not numeroSerie, and leaves tipoSolicitud, nombreCliente and
        // tipoToken null. The first constructor sets none of contractIndicator, nombreToken,
        // tokenSerial, digitalAccount or instrumentType.
        super();
        this.numeroTarjeta = numCuenta;
        this.numeroTelefono = numCelular;
        this.numeroCliente = numContrato;
        this.contractIndicator = contractIndicator;
        this.nombreToken = nombreToken;
        this.tokenSerial = tokenSerial;
        this.correoElectronico = correo;
        this.companniaCelular = compania;
        this.digitalAccount = digitalAccount;
        this.instrumentType = instrumentType;
    }
    
    /**
     * @return nombreCliente
     */
    public String getNombreCliente() {
        return nombreCliente;
    }
    
    /**
     * @param nombreCliente el nombreCliente para asignar
     */
    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }
    
    /**
     * @return versionApp
     */
    public String getVersionApp() {
        return versionApp;
    }
    
    /**
     * @param versionApp el versionApp para asignar
     */
    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
    
    /**
     * @return tipoToken
     */
    public String getTipoToken() {
        return tipoToken;
    }
    
    /**
     * @param tipoToken el tipoToken para asignar
     */
    public void setTipoToken(String tipoToken) {
        this.tipoToken = tipoToken;
    }

    public String getNombreToken(){
		return nombreToken;
	}

	public void setNombreToken(String nombreToken) {
		this.nombreToken = nombreToken;
	}
	
	/**
	 * numeroSerie is a separate field from tokenSerial (gettokenSerial/settokenSerial). Setting
	 * one never changes the other.
	 */
	public String getNumeroSerie(){
		return numeroSerie;
	}
	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}
	public String getCorreoElectronico(){
		return correoElectronico;
	}
	public void setCorreoElectronico(String correoElectronico) {
		this.correoElectronico = correoElectronico;
	}
	public String getCompanniaCelular(){
		return companniaCelular;
	}
	public void setCompanniaCelular(String companniaCelular) {
		this.companniaCelular = companniaCelular;
	}
	public String getTipoSolicitud(){
		return tipoSolicitud;
	}
	public void setTipoSolicitud(String tipoSolicitud) {
		this.tipoSolicitud = tipoSolicitud;
	}


    /**
     * @return code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code el code para asignar
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * These accessor names keep the field's lowercase first letter (getcardType, not getCardType).
     * The same pattern runs through setdigitalAccount.
     */
    public String getcardType() {
        return cardType;
    }

    /**
     * @param cardType el cardType para asignar
     */
    public void setcardType(String cardType) {
        this.cardType = cardType;
    }

    public String getinstrumentType() {
        return instrumentType;
    }

    /**
     * @param instrumentType el instrumentType para asignar
     */
    public void setinstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    public String getinstrumentState() {
        return instrumentState;
    }

    /**
     * @param instrumentState el instrumentState para asignar
     */
    public void setinstrumentState(String instrumentState) {
        this.instrumentState = instrumentState;
    }

    public String getpersonType() {
        return personType;
    }

    /**
     * @param personType el personType para asignar
     */
    public void setpersonType(String personType) {
        this.personType = personType;
    }

    public String getupdateDate() {
        return updateDate;
    }

    /**
     * @param updateDate el updateDate para asignar
     */
    public void setupdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getcontractDate() {
        return contractDate;
    }

    /**
     * @param contractDate el contractDate para asignar
     */
    public void setcontractDate(String contractDate) {
        this.contractDate = contractDate;
    }

    public String getcontractIndicator() {
        return contractIndicator;
    }

    public void setcontractIndicator(String contractIndicator) {
        this.contractIndicator = contractIndicator;
    }

    /**
     * @return tokenSerial
     */
    public String gettokenSerial() {
        return tokenSerial;
    }

    public void settokenSerial(String tokenSerial) {
        this.tokenSerial = tokenSerial;
    }

    public String getenrollSwitch() {
        return enrollSwitch;
    }

    /**
     * @param enrollSwitch el enrollSwitch para asignar
     */
    public void setenrollSwitch(String enrollSwitch) {
        this.enrollSwitch = enrollSwitch;
    }

    /**
     * @return useDevise
     */
    public String getuseDevise() {
        return useDevise;
    }

    /**
     * @param useDevise el useDevise para asignar
     */
    public void setuseDevise(String useDevise) {
        this.useDevise = useDevise;
    }

    /**
     * @return deviceStatus
     */
    public String getdeviceStatus() {
        return deviceStatus;
    }

    public void setdeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * @return digitalAccount
     */
    public String getdigitalAccount() {
        return digitalAccount;
    }

    public void setdigitalAccount(String digitalAccount) {
        this.digitalAccount = digitalAccount;
    }

	/**
     * @param tbNip el tbNip para asignar
     */
    public void setTbNip(String tbNip) {
        this.tbNip = tbNip;
    }
    
    /**
     * @param tbCvv el tbCvv para asignar
     */
    public void setTbCvv(String tbCvv) {
        this.tbCvv = tbCvv;
    }
    
    /**
     * @param tbOTP el tbOTP para asignar
     */
    public void setTbOTP(String tbOTP) {
        this.tbOTP = tbOTP;
    }
    
    /**
     *
     * @param esSusttoken el esSusttoken para asignar
     */
    public void setEsSusttoken(final boolean esSusttoken) {
        this.esSusttoken = esSusttoken;
    }

	public String getEdoCuenta() {
		return edoCuenta;
	}

	public void setEdoCuenta(String edoCuenta) {
		this.edoCuenta = edoCuenta;
	}

	public String getBiometric() {
		return biometric;
	}

	public void setBiometric(String biometric) {
		this.biometric = biometric;
	}

	public String getSinglesignon() {
		return singlesignon;
	}

	public void setSinglesignon(String singlesignon) {
		this.singlesignon = singlesignon;
	}

	public String getConvivencia() {
		return convivencia;
	}

	public void setConvivencia(String convivencia) {
		this.convivencia = convivencia;
	}

	public String getIsLdapUser() {
		return isLdapUser;
	}

	public void setIsLdapUser(String isLdapUser) {
		this.isLdapUser = isLdapUser;
	}
}
