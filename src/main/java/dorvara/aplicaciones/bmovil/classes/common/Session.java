/*
 * Keeps one shared client session for the app: identity and credentials (username, seed, via,
 * token, ium), the account tables, the bank, help and versioned catalogs, and the service-hour
 * schedules, along with many plain flags set by other screens. getInstance builds the single
 * instance lazily, and its constructor loads the stored state through loadRecordStore before
 * reading the authentication, phone-company and service-hour catalogs from their files.
 * saveRecordStore writes that state back through saveRecord, which dispatches on the value's
 * runtime type and a numeric id to either the key store or a file manager. The static listA and
 * listB, filled by parserCS or updateAccounts, back getAccounts, getAccountsIB and the
 * transfer-hour checks, which compare a server-adjusted clock with schedules held as "HHMMHHMM"
 * strings.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.util.Log;

import evtabex.api.common.commons.ICommonSession;
import evtabex.api.common.model.CatalogoVersionado;
import evtabex.api.common.model.Compania;
import evtabex.api.common.model.Convenio;
import evtabex.api.common.model.OperacionAutenticacion;
import evtabex.api.common.model.PerfilAutenticacion;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.bmovil.classes.common.ToolsCommons;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.Catalog;
import welvovia.aplicaciones.bmovil.classes.model.CuentaEC;
import evtabex.api.common.commons.NameValuePair;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.MantenimientoSpei;
import dorvara.aplicaciones.bmovil.classes.model.Promociones;
import dorvara.aplicaciones.bmovil.classes.model.Rapido;
import dorvara.aplicaciones.bmovil.classes.model.Schedule;
import dorvara.aplicaciones.bmovil.classes.model.TemporalCambioTelefono;
import dorvara.aplicaciones.bmovil.classes.model.TemporalST;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Esta clase es para guarder datos de sesion de este cliente
 * en donde se pueda accesar desde cualquier parte de la aplicacion.
 */
public final class Session implements ICommonSession {


	/**
	 * Only this getter and setSeriaAdobe touch serialAdobe. No load or save method in this class
	 * reads or writes it, so it lasts only as long as this instance.
	 */
	public String getSerialAdobe() {
		return serialAdobe;
	}

	public void setSeriaAdobe(String serial) {
		serialAdobe = serial;
	}

	private String serialAdobe;

	/**
	 * The setter keeps the caller's map itself, with no copy, so later changes made through either
	 * reference show up in both places.
	 */
	public Map<String,Object> getContainsAppData() {
		return containsAppData;
	}

	public void setContainsAppData(Map<String,Object> AppData) {
		containsAppData = AppData;
	}


	private Map<String,Object> containsAppData;


	/**
	 * Patrimonial Accounts
	 */
	public ArrayList<String> PatrimonialAcounts=new ArrayList<String>();

	/**
	 * ILP Accounts
	 */
	public ArrayList<String> ILPAccounts=new ArrayList<String>();
	/**
	 * biometric attributes -for biometric enrollment/processing
	 */
	private String biometricFacial = "000";
	/**
	 * Both biometric strings start as "000" and change only through their setters.
	 */
	private String biometricVoice = "000";
	/**
	 * new variable biometric indicador convivencia
	 */
	private boolean convivencia = false;
	/**
	 * None of these flags is written by saveRecordStore or reset by clearSession. Each keeps its
	 * value until a setter changes it or closeSession drops the instance.
	 */
	private boolean biometric = false;
	private boolean voiceEnroll = false;
	private boolean root = false;
	private boolean isEnroll = false;
	/**
	 * muestraOferta is a boxed Boolean. parsePromocionesJson sets it to TRUE as it adds each
	 * campaign, and no parser in this class sets it back to false.
	 */
	private Boolean muestraOferta = false;
	/**
	 * Running key for the rows that saveRecord inserts into NuevoCatalogoFileManager: each catalog
	 * entry takes the next value, and only saving the time-air catalog resets it to 0. Because
	 * saveCatalogRecordStore saves that catalog first, a save with 3 TA entries and 2 DM entries
	 * uses keys 1 to 3 and then 4 and 5. When the TA catalog is absent, the counter carries on
	 * from its last value.
	 */
	private int idNuevoCatalogo = 0;

	/**
	 * lista de cuentas asociadas a celular
	 */
	private static ArrayList<CuentaEC> listaEC = new ArrayList<CuentaEC>();

	/**
	 * Flag para liveness y flujo alternativo
	 * dependiendo de las respuestas del server
	 */
	public boolean flujoBiometrico = false;

    /**
     * Nothing in this class reads or writes bmovilApp. It is static and public, so it is shared by
     * whatever code sets it and survives closeSession.
     */
    public static Object bmovilApp;

	/**
	 * takeViewToken is likewise a static holder with no use inside this class, and it is kept
	 * across session instances.
	 */
	public static BaseDelegateCommons takeViewToken;

	/**
	 * Etiqueta de registro del log de la clase.
	 */
	private static final String TAG = Session.class.getSimpleName();

	/**
	 * Indicador del mensaje de horario no valido ("one" o "two").
	 */
	private static String nonValidMessageIndicator = "";

	/**
	 * Inidicador de la validez de la sesion.
	 */
	public static final int VALID_STATUS = 0;

	/**
	 * Inidicador de la invalidez de la sesion.
	 */
	public static final int INVALID_STATUS = 1;

	/**
	 * Inidicador de la sesion no establecida.
	 */
	public static final int UNSET_STATUS = -1;

	/**
	 * Inidicador del estado pendiente sin valor.
	 */
	public static final int APP_STATUS_MISSING_DATA = -2;

	/**
	 * Inidicador del estado pendiente sin contrasenas.
	 */
	public static final int APP_STATUS_MISSING_PASSWORDS = -3;

	/**
	 * Inidicador del estado pendiente con codigo de activacion.
	 */
	public static final int APP_STATUS_ACTIVATION_CODE = -1;


	/**
	 * Inidicador de las tarjetas de debito.
	 */
	public static final int TDD_BANKS_CATALOG = 0;

	/**
	 * Indicador de las tarjetas de credito.
	 */
	public static final int TDC_BANKS_CATALOG = 1;

	/**
	 * Indicador del catalogo de horarios.
	 */
	public static final int OPENING_HOURS_CATALOG = 2;

	/**
	 * Indicador de la ayuda.
	 */
	public static final int AYUDAS_CATALOG = 3;

	/**
	 * Indicador del catalogo de compañias de telefonia.
	 */
	public static final int TA_COMPANY_CATALOG = 4;

	/**
	 * Indicador del catalogo cofigo dinero movil.
	 */
	public static final int DM_CATALOG = 5;

	/**
	 * Indicador del catalogo de servicios.
	 */
	public static final int SERVICES_CATALOG = 6;

	/**
	 * Etiqueta del indicador de valor.
	 */
	private static final int ACTIVATED_RMS_ID = 1;

	/**
	 * Etiqueta del indicador del codigo de activacion.
	 */
	private static final int ACTIVATION_CODE_RMS_ID = 0;

	/**
	 * Etiqueta del indicador del softtoken activo.
	 */
	private static final int SOFTTOKEN_RMS_ID = 11;
	/**
	 * Etiqueta del indicador del estado pendiente.
	 */
	private static final int PENDING_STATUS_RMS_ID = 8;

	/**
	 * Etiqueta del indicador de la sesion.
	 */
	private static final int LOGIN_RMS_ID = 2;

	/**
	 * Etiqueta del indicador de la semilla de la sesion.
	 */
	private static final int SEED_RMS_ID = 5;

	/**
	 * Etiqueta del indicador de la referencia de la sesion.
	 */
	private static final int VIA_RMS_ID = 6;

	/**
	 * Etiqueta del indicador del token.
	 */
	private static final int TOKEN_RMS_ID = 7;

	/**
	 * Etiqueta del indicador del catalogo de tiempo aire.
	 */
	private static final int TA_CATALOG_RMS_ID = 104;

	/**
	 * Etiqueta del indicador del catalogo de dinero movil.
	 */
	private static final int DM_CATALOG_RMS_ID = 105;

	/**
	 * Etiqueta del indicador del catalogo de servicios.
	 */
	private static final int SERVICES_CATALOG_RMS_ID = 106;

	/**
	 * Etiqueta del inidicador del catalogo mantenimiento Spei.
	 */
	private static final int MANTENIMIENTO_SPEI_CATALOG_RMS_ID = 107;

	/**
	 * Etiqueta del indicador de la version del catalogo del 1.
	 */
	private static final int CATALOG1_VERSION_RMS_ID = 300;

	/**
	 * Etiqueta del indicador de la version del catalogo del 4.
	 */
	private static final int CATALOG4_VERSION_RMS_ID = 301;

	/**
	 * Etiqueta del indicador de la version del catalogo del 5.
	 */
	private static final int CATALOG5_VERSION_RMS_ID = 302;

	/**
	 * Etiqueta del indicador de la version del catalogo del 8.
	 */
	private static final int CATALOG8_VERSION_RMS_ID = 303;

	/**
	 * Etiqueta del indicador de la version del catalogo del tiempo aire.
	 */
	private static final int TA_CATALOG_VERSION_RMS_ID = 304;

	/**
	 * Etiqueta del indicador de la version del catalogo del dinero movil.
	 */
	private static final int DM_CATALOG_VERSION_RMS_ID = 305;

	/**
	 * Etiqueta del inidcador de la version del catalogo de servicios.
	 */
	private static final int SERVICES_CATALOG_VERSION_RMS_ID = 306;

	/**
	 * Etiqueta del inidcador de la version del catalogo mantenimiento SPEI.
	 */
	private static final int MANTENIMIENTO_SPEI_VERSION_CATALOG_RMS_ID = 307;

	/**
	 * Returns the live static list, not a copy. Anything the caller adds or removes changes what
	 * getAccounts, getAccountsIB and the IB hour check see.
	 */
	public static ArrayList<Account> getListA() {
		return listA;
	}

	public static ArrayList<Account> getListB() {
		return listB;
	}

	/**
	 * listA starts null, and only this setter assigns it. parserCS, updateAccounts, getAccountsIB
	 * and the IB hour checks all dereference it, so a list must be stored here before any of them
	 * run.
	 */
	public static void setListA(ArrayList<Account> listA) {
		Session.listA = listA;
	}

	/**
	 * listB follows the same rule as listA. getAccounts returns null while either list is still
	 * unset.
	 */
	public static void setListB(ArrayList<Account> listB) {
		Session.listB = listB;
	}

	/**
	 * Lista de cuentas elegibles para IB
	 */
	private static ArrayList<Account> listA;
	/**
	 * Lista de cuentas no elegibles para IB
	 */
	private static ArrayList<Account> listB;
	/**
	 * Indicador del switch SPEI.
	 */
	private static boolean switchSPEI;

	/**
	 * Holds the "switch" value that parserCS reads; it is true only when the server sent exactly
	 * "TRUE". Being static, it outlasts closeSession.
	 */
	public static boolean getSwitchSPEI() {
		return switchSPEI;
	}

	public static void setSwitchSPEI(boolean switchS) {
		switchSPEI = switchS;

	}

	/**
	 * Variable para determinar si mostrar o no las opciones de configurar perfil del hamburguesa.
	 */
	private boolean cmbPerfilHamburguesa = false;

	/**
	 * Only these accessors touch this flag. It starts false and is never stored.
	 */
	public boolean isCmbPerfilHamburguesa() {
		return cmbPerfilHamburguesa;
	}

	public void setCmbPerfilHamburguesa(boolean cmbPerfilHamburguesa) {
		this.cmbPerfilHamburguesa = cmbPerfilHamburguesa;
	}

	/**
	 * Identificador del cadena ofuscada.
	 */
	private String cadenaOfuscada;

	/**
	 * Dato usuario.
	 */
	private String username = null;

	/**
	 * Estatus de alertas.
	 */
	private String estatusAlertas = null;

	/**
	 * Dato correo.
	 */
	private String email;

	/**
	 * Dato cliente.
	 */
	private String nombreCliente = "";

	/**
	 * dato para saber si ya se tienen configuradas las alertas
	 */
	private String alertIndicator;

	/**
	 * Contrasena de usuario.
	 */
	private String password = null;

	/**
	 * Numero de cliente.
	 */
	private String clientNumber = null;

	/**
	 * Referencia del ium.
	 */
	private String ium = null;

	/**
	 * Versiones de los catalogos de la session
	 */
	private String[] catalogVersions = new String[]{"0", "0", "0", "0", "0", "0", "0", "0"};

	/**
	 * Referencia de los registros.
	 */
	private String via = "";

	/**
	 * Perfil de la session.
	 */
	private evtabex.api.common.commons.Constants.Perfil clientProfile;

	/**
	 * Session autentificada IB
	 */
	public static Boolean applicationLogged = Boolean.FALSE;

	/**
	 * Token del banco.
	 */
	private String evtabexToken = "";
	/**
	 * Tabla de cuentas de la session.
	 */
	private Account[] accounts = null;

	/**
	 * Tabla de catalogos de la session.
	 */
	private Catalog[] catalogs = new Catalog[8];

	/**
	 * Kept only in memory through its accessors; saveRecordStore does not write it.
	 */
	private String companiaUsuario;

	/**
	 * Like tokenIOS below, migrationProfile lives only in memory and is not cleared by
	 * clearSession.
	 */
	public void setMigrationProfile(String migrationProfile) {
		this.migrationProfile = migrationProfile;
	}

	private String migrationProfile;

	public String getMigrationProfile() {
		return migrationProfile;
	}

	public String getTokenIOS() {
		return tokenIOS;
	}

	public void setTokenIOS(String tokenIOS) {
		this.tokenIOS = tokenIOS;
	}

	private String tokenIOS;

	/**
	 * Fecha del servidor en milisegundos.
	 */
	private long serverDate = 0;

	/**
	 * Fecha local en milisegundos.
	 */
	private long localReferenceDate = 0;

	/**
	 * Indicador de la activacion de la aplicacion.
	 */
	private boolean applicationActivated = false;

	/**
	 * Codigo de activacion.
	 */
	private String activationCode = null;

	/**
	 * Estatus de la session pendiente.
	 */
	private int pendingStatus;
	/**
	 * Mantenimiento SPEI catalog
	 */
	private CatalogoVersionado catalogoMantenimientoSPEI;

	/**
	 * Rapidos de la session.
	 */
	private Rapido[] rapidos = null;

	/**
	 * Promociones de la session.
	 */
	private Promociones[] promocion = null;

	/**
	 * Catalogo de tiempo aire de la session.
	 */
	private CatalogoVersionado catalogoTiempoAire;

	/**
	 * Catalogo de dinero movil de la session.
	 */
	private CatalogoVersionado catalogoDineroMovil;

	/**
	 * Catalogo de servicios de la session.
	 */
	private CatalogoVersionado catalogoServicios;

	/**
	 * Semilla de la session.
	 */
	private long seed = 0;

	/**
	 * Tiempo de validacion de la session.
	 */
	private int validity = -1;

	/**
	 * Tiempo timeout.
	 */
	private int timeout = 60 * 1000;

	/**
	 * Session perteneciente al objeto DBAdapter.
	 */
	DBAdapter adapter = null;

	/**
	 * Catalogos de la session.
	 */
	private boolean catalogsUpdated = false;

	/**
	 * La session de la referencia.
	 */
	private static volatile Session theInstance;

	/**
	 * El conteexto de la session.
	 */
	private Context context;

	/**
	 * Dato titulo.
	 */
	private String title = "";

	/**
	 * Autenticacion del json de la session.
	 */
	private String authenticationJson = null;

	/**
	 * Indicador de nueva TC.
	 */
	private String isNewTC;

	/**
	 * allowed holds a single string, while allowedData below keeps a whole map. Each has its own
	 * setter, and neither is persisted.
	 */
	private String allowed;

	/**
	 * Stores the caller's map itself, so later edits by the caller are visible through
	 * getAllowedData.
	 */
	public void setAllowedData(Map<String, String> allowedData) {
		this.allowedData = allowedData;
	}

	/**
	 * Datos de allowed recibidos del servidor.
	 */
	private Map<String, String> allowedData;

	/**
	 * Dato de indicador st.
	 */
	private String statusST;

	/**
	 * Dato instrumento de seguridad.
	 */
	private String securityInstrument;

	/**
	 * Dato estatus instrumento de seguridad.
	 */
	private String estatusIS;

	/**
	 * Dato de estatus del servicio.
	 */
	private String serviceStatus;

	/**
	 * Dato indicador cambio perfil
	 */
	private boolean aceptaCambioPerfil = true;

	/**
	 * Indicador de bireactivacion.
	 */
	private String isBiReactivacion = "0";

	/**
	 * Dato enrollSTS
	 */
	private String enrollSTS;

	public String getEnrollSTS() {
		return enrollSTS;
	}

	public void setEnrollSTS(String enrollSTS) {
		this.enrollSTS = enrollSTS;
	}

	/**
	 * Dato SSO2
	 */
	private String SSO2;

	/**
	 * The string fields in this block (enrollSTS, SSO2, IVREnroll, SSO, LDAPUser, EDOCUENTA,
	 * Fecha, CHATLP, FIRMA, APX) are plain in-memory values. No load, save or clear method in this
	 * class reads or writes them, so they keep their values until a setter runs or the instance is
	 * dropped.
	 */
	public String getSSO2() {
		return SSO2;
	}

	public void setSSO2(String sso2) {
		this.SSO2 = sso2;
	}

	/**
	 * Dato IVR
	 */
	private String IVREnroll;

	public String getIVREnroll() {
		return IVREnroll;
	}

	public void setIVREnroll(String ivrEnroll) {
		this.IVREnroll = ivrEnroll;
	}

	/**
	 * Dato SSO
	 */
	private String SSO;

	public String getSSO() {
		return SSO;
	}

	public void setSSO(String sso) {
		this.SSO = sso;
	}

	/**
	 * Dato LDAPUser
	 */
	private String LDAPUser;

	public String getLDAPUser() {
		return LDAPUser;
	}

	public void setLDAPUser(String ldapUser) {
		this.LDAPUser = ldapUser;
	}

	/**
	 * Dato EDOCUENTA
	 */
	private String EDOCUENTA;

	public String getEDOCUENTA() {
		return EDOCUENTA;
	}

	public void setEDOCUENTA(String edocuenta) {
		this.EDOCUENTA = edocuenta;
	}

	/**
	 * Dato Fecha
	 */
	private String Fecha;

	public String getFecha() {
		return Fecha;
	}

	public void setFecha(String fecha) {
		this.Fecha = fecha;
	}

	/**
	 * Dato CHATLP
	 */
	private String CHATLP;

	public String getCHATLP() {
		return CHATLP;
	}

	public void setCHATLP(String chatlp) {
		this.CHATLP = chatlp;
	}

	/**
	 * Dato FIRMA
	 */
	private String FIRMA;

	public String getFIRMA() {
		return FIRMA;
	}

	public void setFIRMA(String firma) {
		this.FIRMA = firma;
	}

	/**
	 * Dato APX
	 */
	private String APX;

	public String getAPX() {
		return APX;
	}

	public void setAPX(String apx) {
		this.APX = apx;
	}

	/**
	 * Dato Habilitado o no para la oferta
	 */
	private boolean upgradeN4;

	/**
	 * upgradeN4 starts false and, like the strings above, is neither stored nor reset by
	 * clearSession.
	 */
	public boolean isUpgradeN4() {
		return upgradeN4;
	}

	public void setUpgradeN4(boolean upgradeN4) {
		this.upgradeN4 = upgradeN4;
	}

	/**
	 * Constructor
	 *
	 * @param context Context en donde recide la session.
	 */
	private Session(Context context) {
		super();
		// The context must be stored before loadRecordStore, because loading creates the database
		// adapter and fetches the key store wrapper with it. The rest then loads in a fixed order:
		// stored session data and catalogs first, then the authentication catalog, the
		// phone-company catalog into catalogoTelefonicas, and finally the service-hour catalog
		// into catalogoHoras, which the opening-hour checks read.
		this.context = context;

		// Inicia datos de la session.
		this.loadRecordStore();

		// Cargar catálogo de autenticacion.
		CatalogoAutenticacionFileManager.getCurrent().cargaCatalogoAutenticacion();

		// Cargar catálogo de companias telefonicas.
		loadCatalogoCompaniasTelefonicas();

		// Cargar calogo de horas de servicio.
		loadCatalogoHorasServicio();

	}

	public String getBiometricFacial() {
		return biometricFacial;
	}

	public void setBiometricFacial(String biometricFacial) {
		this.biometricFacial = biometricFacial;
	}

	public String getBiometricVoice() {
		return biometricVoice;
	}

	public void setBiometricVoice(String biometricVoice) {
		this.biometricVoice = biometricVoice;
	}

	public boolean isConvivencia() {
		return convivencia;
	}

	public void setConvivencia(boolean convivencia) {
		this.convivencia = convivencia;
	}

	/**
	 * Obtener el indicador biometrico.
	 *
	 * @return biometric
	 */
	public boolean isBiometric() {
		return biometric;
	}

	/**
	 * Definir el indicador biometrico.
	 *
	 * @param biometric
	 */
	public void setBiometric(boolean biometric) {
		this.biometric = biometric;
	}

	public boolean isVoiceEnroll() {
		return voiceEnroll;
	}

	public void setVoiceEnroll(boolean state) {
		this.voiceEnroll = state;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean state) {
		this.root = state;
	}

	public boolean isEnroll() {
		return isEnroll;
	}

	public void setEnroll(boolean isEnroll) {
		this.isEnroll = isEnroll;
	}

    public Boolean getMuestraOferta() {
        return muestraOferta;
    }

    public void setMuestraOferta(Boolean muestraOferta) {
        this.muestraOferta = muestraOferta;
    }

    /**
     * Obtener la lista de cuentas vinculadas a celular.
     *
     * @return lista de CuentaEC
     */
    public static ArrayList<CuentaEC> getListaEC() {
        // Returns the live static list. It starts empty rather than null, so callers may iterate
        // it before setListaEC is ever called.
        return listaEC;
    }

    /**
     * Establecer la lista de cuentas asociadas a celular.
     *
     * @param listaEC
     */
    public static void setListaEC(ArrayList<CuentaEC> listaEC) {
        // Replaces the shared list for every Session instance. Passing null makes getListaEC
        // return null.
        Session.listaEC = listaEC;
    }

    /**
     * flujoBiometrico is also public, so other code may change it directly without going through
     * this setter.
     */
    public boolean isFlujoBiometrico() {
        return flujoBiometrico;
    }

    public void setFlujoBiometrico(boolean flujoBiometrico) {
        this.flujoBiometrico = flujoBiometrico;
    }


    /**
     * Obtiene la instancia de la session a partir de un contexto.
     *
     * @param context El contexto de la session.
     * @return Instancia de la session.
     */
    public static Session getInstance(Context context) {
        // Double-checked locking: the first null test skips the lock once an instance exists, and
        // the second test, inside the class lock, stops two threads that both saw null from
        // building two sessions. theInstance is volatile, so no thread sees a reference to a
        // half-built Session. Only the context of the first call is kept by the constructor.
        if (Tools.isNull(theInstance)) {
            synchronized (Session.class) {
                if (Tools.isNull(theInstance)) {
                    theInstance = new Session(context);
                }
            }
        }

        // While the app is marked logged in but the ium is missing, every call reloads the stored
        // data and rebuilds the ium. applicationLogged is unboxed here, so it must never be set to
        // null.
        if (theInstance.getIum() == null && applicationLogged) {
            theInstance.loadRecordStore();
            // The ium is built from the username and seed that loadRecordStore has just read back,
            // which is why the reload comes first. The context of this call is used here even when
            // it differs from the one the session keeps.
            String ium = Tools.buildIUMConnect(theInstance.getUsername(), theInstance
                    .getSeed(), context);
            theInstance.setIum(ium);
        }

        return theInstance;
    }

    /**
     * Define el almacen de registros.
     *
     * @param storeListener El listener de la session.
     */
    public void storeSession(final SessionStoredListener storeListener) {
        // Saves on a new background thread and returns at once. The listener, when given, is
        // called on that background thread after the save ends, so it must post any UI work to the
        // main thread itself. saveRecordStore is synchronized, so overlapping saves run one after
        // another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveRecordStore();
                if (null != storeListener) {
                    storeListener.sessionStored();
                }
            }
        }).start();
    }

    /**
     * Define el almacen de registros.
     */
    public void storeSession() {
        // Same save, but on the caller's thread, which blocks until every file and the key store
        // are written.
        saveRecordStore();
    }

    /**
     * Obtener el usuario de la session.
     *
     * @return El usuario de la session.
     */
    @Override
    public String getUsername() {
        return username;
    }

    /**
     * Define el usuario de la session.
     *
     * @param username El usuario de la session.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Obtener la contrasena session.
     *
     * @return La contrasena de la session.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Define la contrasena de la session.
     *
     * @param password La contrasena de la session.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Obtener el numero del cliente.
     *
     * @return El numero del cliente.
     */
    public String getClientNumber() {
        return clientNumber;
    }

    /**
     * Define el numero del cliente.
     *
     * @param clientNumber El numero del cliente.
     */
    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    /**
     * Define la fecha del servidor.
     *
     * @param date La fecha del servidor.
     * @param time La hora del servidor.
     */
    public void setServerDateTime(String date, String time) {
        // Records both clocks at the same moment, so getServerDate can add the local time elapsed
        // since then to the parsed server time.
        localReferenceDate = System.currentTimeMillis();
        serverDate = Tools.parseDateTime(date, time);
    }

    /**
     * Obtener la fecha del servidor.
     *
     * @return la fecha del servidor.
     */
    public Date getServerDate() {
        long now = System.currentTimeMillis();
        // Example: if setServerDateTime stored a server time of 10:00:00 when the local clock read
        // 1,000,000 ms, a call at local time 1,060,000 ms gives 10:01:00. Once clearSession has
        // set both fields to 0, this returns the plain local time.
        long serverDate = now - localReferenceDate + this.serverDate;

        return new Date(serverDate);
    }

    /**
     * Obtener el ium.
     *
     * @return El ium.
     */
    @Override
    public String getIum() {
        return ium;
    }

    /**
     * Define el ium.
     *
     * @param ium El ium.
     */
    public void setIum(String ium) {
        this.ium = ium;
    }

    /**
     * Obtener el valor de referencia.
     *
     * @return El valor de referencia.
     */
    public String getVia() {
        return via;
    }

    /**
     * Define el valor de referencia.
     *
     * @param via El valor de referencia.
     */
    public void setVia(String via) {
        this.via = via;
    }

    /**
     * Obtener el token del banco.
     *
     * @return El token del banco.
     */
    public String getEvtabexToken() {
        return evtabexToken;
    }

    /**
     * Define el token del banco.
     *
     * @param evtabexToken El token del banco.
     */
    public void setEvtabexToken(String evtabexToken) {
        this.evtabexToken = evtabexToken;
    }

    /**
     * @return the companiaUsuario
     */
    public String getCompaniaUsuario() {
        return companiaUsuario;
    }

    /**
     * @param companiaUsuario the companiaUsuario to set
     */
    public void setCompaniaUsuario(String companiaUsuario) {
        this.companiaUsuario = companiaUsuario;
    }

    /**
     * Define la fecha del servidor.
     *
     * @param serverDate La fecha del servidor.
     */
    public void setServerDate(Long serverDate) {
        // Same reference pairing as setServerDateTime, for a server time already in milliseconds.
        // A null argument throws NullPointerException when unboxed.
        this.localReferenceDate = System.currentTimeMillis();

        this.serverDate = serverDate;
    }

    /**
     * Definir una cuenta para la session.
     *
     * @param account La cuenta para la session.
     */
    public void updateAccount(Account account) {
        // A null account is ignored. Matching is by account number only, and the loop stops at the
        // first match. The accounts table must already be set by setAccounts or updateAccounts.
        if (null == account) {
            return;
        }

        boolean found = false;
        for (int i = 0; i < accounts.length && !found; i++) {
            if (accounts[i].getNumber().equals(account.getNumber())) {
                accounts[i].setBalance(account.getBalance());

                long now = System.currentTimeMillis();
                // Stamps the new balance with the server-adjusted time, derived the same way as in
                // getServerDate.
                long serverDate = now - localReferenceDate + this.serverDate;
                String date = Tools.formatDate(serverDate);

                accounts[i].setDate(date);

                found = true;
            }
        }
    }

    /**
     * Obtener el catalogo de bancos dependiendo el parametro.
     *
     * @param tdc TRUE=tarjetas de credito, FALSE=tarjetas de debito.
     * @return El catalogo seleccionado.
     */
    public Catalog getBanks(boolean tdc) {
        // true picks slot 1 (credit-card banks) and false picks slot 0 (debit-card banks). Either
        // slot may be null until setCatalogs or updateCatalogs fills it.
        if (tdc) {
            return catalogs[Session.TDC_BANKS_CATALOG];
        } else {
            return catalogs[Session.TDD_BANKS_CATALOG];
        }
    }

    /**
     * Obtener el catalogo de ayudas.
     *
     * @return El catalogo de ayudas.
     */
    public Catalog getHelps() {
        // Slot 3; it is null until a helps catalog is stored there.
        return catalogs[Session.AYUDAS_CATALOG];
    }

    /**
     * Obtener el catalogo de servicios.
     *
     * @return El catalogo de servicios.
     */
    public Catalog getServices() {
        // catalogs always keeps its eight slots, so this returns slot 6, which is null until a
        // catalog fills it.
        return Session.SERVICES_CATALOG < catalogs.length ? catalogs[Session.SERVICES_CATALOG] : null;
    }

    /**
     * Obtener el codigo de activacion de la session.
     *
     * @return El codigo de activacion de la session.
     */
    public String getActivationCode() {
        return activationCode;
    }

    /**
     * Define el codigo de activacion de la session.
     *
     * @param activationCode El codigo de activacion de la session.
     */
    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * Obtener el estatus pendiente sesio.
     *
     * @return El estatus pendinete de la session.
     */
    public int getPendingStatus() {
        // Holds one of the APP_STATUS_* values, or 0 before loadRecordStore sets it.
        // APP_STATUS_ACTIVATION_CODE and UNSET_STATUS are both -1. saveRecord stores the value as
        // a decimal string under PENDING_STATUS_RMS_ID.
        return pendingStatus;
    }

    /**
     * Define el estatus pendiente de la session.
     *
     * @param pendingStatus El estatus pendiente de la session.
     */
    public void setPendingStatus(int pendingStatus) {
        this.pendingStatus = pendingStatus;
    }

    /**
     * Indicador de la activacion session.
     *
     * @return TRUE=si fue activada la session, FALSE=si no fue activada.
     */
    public boolean isApplicationActivated() {
        return applicationActivated;
    }

    /**
     * Define la activacion sesion.
     *
     * @param applicationActivated El estatus de la activacion.
     */
    public void setApplicationActivated(boolean applicationActivated) {
        this.applicationActivated = applicationActivated;
        // The flag is also pushed to PropertiesManager, so both the value loaded by
        // loadRecordStore and any later change reach both places.
        PropertiesManager.getCurrent().setBmovilActivated(applicationActivated);
    }

    /**
     * Indica si el Softoken ha sido activado
     *
     * @return True si el Softoken ha sido activado, false de lo contrario
     */
    public boolean isSofttokenActivado() {
        // Not backed by a field: it asks SuiteApp on each call, and saveCriticalSessionData stores
        // whatever it returns.
        return SuiteApp.getSofttokenStatus();
    }

    /**
     * Definir las cuentas de la session.
     *
     * @param accounts Las cuentas definidas para la session.
     * @param date     La fecha de la cuenta.
     * @param time     La hora de la cuenta.
     */
    public void setAccounts(Account[] accounts, String date, String time) {
        // The server clock is reset first, so later balance updates derive their dates from the
        // time of this response. clone copies only the array, so the Account objects stay shared
        // with the caller, and each one is stamped with the formatted date. A null array becomes
        // an empty one.
        setServerDateTime(date, time);
        date = Tools.formatDate(date);

        if (Tools.isNull(accounts)) {
            this.accounts = new Account[0];
        } else {
            this.accounts = accounts.clone();
        }

        for (int i = 0; i < this.accounts.length; i++) {
            this.accounts[i].setDate(date);
        }
    }

    /**
     * Definir las cuentas de la session.
     *
     * @param accounts Las cuentas definidas para la session.
     */
    public void setAccounts(Account... accounts) {
        // Unlike the three-argument form, this keeps the array as given: no copy, no dates, and
        // the server clock is left alone. null is accepted and later makes getVisibleAccounts
        // fail.
        this.accounts = accounts;
    }

    /**
     * Obtener lista de cuentas para el origen de las operaciones.
     *
     * @return Lista de tipo Account
     */
    public ArrayList<Account> getOriginAccounts() {
        // The origin list is just the visible accounts, in stored order.
        return this.getVisibleAccounts();
    }

    /**
     * Obtener la lista de cuentas para origen de las operaciones.
     *
     * @return La lista de cuentas.
     */
    public Account[] getDestinationAccounts() {
        // Never returns null. An unset table gives an empty array; otherwise it returns a shallow
        // copy that the caller may reorder freely.
        if (Tools.isNull(accounts)) {
            return new Account[0];
        }

        return accounts.clone();
    }

    /**
     * Obtiene la lista de cuentas Destino para Operaciones internas.
     *
     * @param source Cuenta Origen
     * @return Lista de Destinos
     */
    public ArrayList<Account> getDestinationAccounts(Account source) {
        // Keeps every account except the source itself. When the source is a credit card ("TC"),
        // it also drops every other card. Example with AH-1, TC-2 and TC-3: source TC-2 gives
        // [AH-1], and source AH-1 gives [TC-2, TC-3]. source must not be null, and every account
        // needs a type and a number.
        ArrayList<Account> destAccounts = new ArrayList<Account>();
        Account[] accounts = getDestinationAccounts();
        int i;

        String accountType = source.getType();
        String accountNumber = source.getNumber();
        String compareType;
        String compareNumber;

        for (i = 0; i < accounts.length; i++) {
            compareType = accounts[i].getType();
            compareNumber = accounts[i].getNumber();

            if ((!compareType.equals(accountType) || !compareNumber.equals(accountNumber)) && !("TC".equals(accountType) && "TC".equals(compareType))) {
                destAccounts.add(accounts[i]);
            }
        }

        return destAccounts;
    }

    /**
     * Obtiene las cuentas elegibles
     *
     * @return Cuentas elegibles para operaciones
     */
    public ArrayList<Account> getVisibleAccounts() {
        // Reads the accounts field directly, so it must already be set. Stored order is kept, and
        // hidden accounts are skipped.
        ArrayList<Account> accountsToReturn;

        accountsToReturn = new ArrayList<Account>(5);
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].isVisible()) {
                accountsToReturn.add(accounts[i]);
            }
        }

        return accountsToReturn;
    }

    /**
     * Decide si hay posibilidad de hacer Operaciones Internas
     *
     * @return true si se puede operar internamente
     */
    public boolean canDoInternalTransfers() {
        // Reads the listA and listB tables through getAccounts, not the accounts field, and
        // returns true as soon as one account is not a credit card. Example: [TC, TC, AH] gives
        // true at the third entry; [TC] or unset lists give false.
        Account[] accounts = getAccounts();
        boolean internalTransfers = false;
        int i = 0;

        if (null != accounts) {
            while (i < accounts.length && !internalTransfers) {
                if (!"TC".equals(accounts[i].getType())) {
                    internalTransfers = true;
                }
                i++;
            }
        }

        return internalTransfers;
    }

    /**
     * Obtener la semilla session.
     *
     * @return el seed session.
     */
    public long getSeed() {
        return seed;
    }

    /**
     * Define el seed de la session.
     *
     * @param seed El seed de la session.
     */
    public void setSeed(long seed) {
        this.seed = seed;
    }

    /**
     * Obtener el tiempo de validez session.
     *
     * @return el tiempo de validez session.
     */
    public int getValidity() {
        // Stays -1 until set; clearSession puts it back to -1.
        return validity;
    }

    /**
     * Define el tiempo de validez de la session.
     *
     * @param validity El tiempo d evalidez de la seson.
     */
    public void setValidity(int validity) {
        this.validity = validity;
    }

    /**
     * Obtener el timeout session.
     *
     * @return el timeout session.
     */
    public int getTimeout() {
        // Starts at 60 * 1000 = 60000, but clearSession sets it to 1. Code that reads it after a
        // clear gets 1 until setTimeout runs.
        return timeout;
    }

    /**
     * Define el timeout de la session.
     *
     * @param timeout El timeout de la session.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Indicador del titulo de la session.
     *
     * @return el titulo del indicador.
     */
    public String getTitle() {
        return title;
    }


    public String getIsNewTC() {
        return isNewTC;
    }

    public void setIsNewTC(String value) {
        isNewTC = value;
    }

    /**
     * Define el titulo de la session.
     *
     * @param title El titulo de la session.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAllowed() {
        return allowed;
    }

    public void setAllowed(String value) {
        allowed = value;
    }

    /**
     * Obtener indicador del estatus tec session.
     *
     * @return El estatus tec.
     */
    public String getStatusST() {
        return statusST;
    }

    /**
     * Define el indicador del estatus tec.
     *
     * @param statusST El estatus tec.
     */
    public void setStatusST(String statusST) {
        this.statusST = statusST;
    }

    /**
     * Obtener el perfil de la session del cliente.
     *
     * @return El perfil del cliente.
     */
    @Override
    public evtabex.api.common.commons.Constants.Perfil getClientProfile() {
        // May be null before login and after clearSession. puedeOperarConTDCEje calls equals on
        // it, so it must be set first.
        return clientProfile;
    }

    /**
     * Obtener el instrumento de seguridad session.
     *
     * @return El instrumento de seguridad.
     */
    @Override
    public String getSecurityInstrument() {
        return securityInstrument;
    }

    /**
     * @return Estatus del servicio.
     */
    public String getServiceStatus() {
        return serviceStatus;
    }

    /**
     * Definir el perfil del cliente (BASICO, AVANZADO, RECORTADO).
     *
     * @param clientProfile El perfil del cliente.
     */
    public void setClientProfile(evtabex.api.common.commons.Constants.Perfil clientProfile) {
        this.clientProfile = clientProfile;
    }

    /**
     * Define el instrumento de seguridad session.
     *
     * @param securityInstrument El instrumento de seguridad.
     */
    public void setSecurityInstrument(String securityInstrument) {
        this.securityInstrument = securityInstrument;
    }

    /**
     * Obtener el estatus del instrumento de seguridad.
     *
     * @return El estatus del instrumento de seguridad.
     */
    public String getEstatusIS() {
        return estatusIS;
    }

    public void setEstatusIS(String estatusIS) {
        this.estatusIS = estatusIS;
    }

    /**
     * Define el estatus del servicio session.
     *
     * @param serviceStatus El estatus del servicio.
     */
    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * The field is a primitive boolean, so the getter boxes it and the setter unboxes its
     * argument; passing null throws NullPointerException.
     */
    public Boolean getAceptaCambioPerfil() {
        return aceptaCambioPerfil;
    }

    public void setAceptaCambioPerfil(Boolean aceptaCambioPerfil) {
        this.aceptaCambioPerfil = aceptaCambioPerfil;
    }

    /**
     * Define si en esta hora se puede hacer Operaciones IB
     *
     * @return true si se puede
     */
    public boolean isOpenHoursForExternalTransfers() {
        // "IB" checks the SPEI day entry, or the two closed windows when listA holds accounts.
        return this.isOpenHours("IB");
    }

    public boolean isOpenHoursForExternalTransfersUsingTC() {
        // The credit-card variant always checks the plain "spei" day entry, whatever listA holds.
        return this.isOpenHours();
    }

    /**
     * Decide si en esta hora se puede hacer Pagos de Servicios
     *
     * @return true si se puede
     */
    public boolean isOpenHoursForServicePayments() {
        // Every operation other than "IB" is looked up under the "servicios" prefix.
        return this.isOpenHours("PS");
    }

    public boolean isWeekend() {
        // Uses the server-adjusted date, not the device's own date. Calendar numbers the days from
        // 1 (Sunday) to 7 (Saturday).
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getServerDate());

        String operDay = "";
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        switch (today) {
            case 1:
                operDay = "domingo";
                break;
            case 2:
                operDay = "lunes";
                break;
            case 3:
                operDay = "martes";
                break;
            case 4:
                operDay = "miercoles";
                break;
            case 5:
                operDay = "jueves";
                break;
            case 6:
                operDay = "viernes";
                break;
            case 7:
                operDay = "sabado";
                break;
        }

        // True only for "domingo" and "sabado", that is, days 1 and 7.
        return operDay.equals("domingo") || operDay.equals("sabado") ? true : false;
    }

    /**
     * Define si en esta hora se pude operar
     *
     * @param operacion Operacion que se desea realizar
     * @return true si se puede
     */
    private boolean isOpenHours(String operacion) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getServerDate());

        // The day name is kept in two forms: operDay with the operation prefix for one-window
        // lookups, and operacionInvalida on its own for the speiCelularInvalido keys.
        String operacionInvalida = "";
        String operDay = "";
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        // Keys join a prefix and the Spanish weekday exactly as parseCatalogoHoras writes them,
        // for example "spei" + "lunes" = "speilunes".
        if (operacion.equals("IB")) {
            if (listA.size() > 0)
                operDay = "speiCelular";
            else
                operDay = "spei";
        } else {
            operDay = "servicios";
        }

        switch (today) {
            case 1:
                operDay += "domingo";
                operacionInvalida = "domingo";
                break;
            case 2:
                operDay += "lunes";
                operacionInvalida = "lunes";
                break;
            case 3:
                operDay += "martes";
                operacionInvalida = "martes";
                break;
            case 4:
                operDay += "miercoles";
                operacionInvalida = "miercoles";
                break;
            case 5:
                operDay += "jueves";
                operacionInvalida = "jueves";
                break;
            case 6:
                operDay += "viernes";
                operacionInvalida = "viernes";
                break;
            case 7:
                operDay += "sabado";
                operacionInvalida = "sabado";
                break;
            default:
                break;
        }

        // catalogoHoras must already be loaded. With no schedule list, every operation counts as
        // closed.
        Vector<Object> horarios = catalogoHoras.getObjetos();
        if(horarios == null){
            return false;
        }
        int numElem = horarios.size();
        Schedule schedule;
        String hour = null;
        String hour2 = null;
        boolean found = false;
        boolean isOpen = false;

        // When listA has accounts, an IB transfer is open except inside two closed windows per
        // day. With fewer than 35 loaded schedule entries, it counts as open without reading any
        // window.
        if (listA.size() > 0 && operacion.equals("IB")){
            if(numElem < 35){
                isOpen = true;
            }else{
                // Takes today's noValido1 and noValido2 entries. The loop stops at noValido2, so a
                // noValido1 entry that comes after it is not read.
                for (int i = 0; i < numElem && !found; i++) {
                    schedule = (Schedule) horarios.get(i);

                    if (schedule.getDay().equals("speiCelularInvalido" + operacionInvalida + "noValido1")) {
                        hour = schedule.getHour();
                    } else if (schedule.getDay().equals("speiCelularInvalido" + operacionInvalida + "noValido2")) {
                        hour2 = schedule.getHour();
                        found = true;
                    }
                }
                // Each hour string is "HHMMHHMM": "22002359" means 22:00 to 23:59, that is,
                // minutes 1320 to 1439 of the day.
                try {
                    int h1 = Integer.parseInt(hour.substring(0, 2));
                    int m1 = Integer.parseInt(hour.substring(2, 4));
                    int h2 = Integer.parseInt(hour.substring(4, 6));
                    int m2 = Integer.parseInt(hour.substring(6, 8));

                    int h3 = Integer.parseInt(hour2.substring(0, 2));
                    int m3 = Integer.parseInt(hour2.substring(2, 4));
                    int h4 = Integer.parseInt(hour2.substring(4, 6));
                    int m4 = Integer.parseInt(hour2.substring(6, 8));

                    // Minutes since midnight on the server-adjusted clock: 14:30 gives 870.
                    int now = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
                    int minInterval1 = (h1 * 60) + m1;
                    int maxInterval1 = (h2 * 60) + m2;

                    int minInterval2 = (h3 * 60) + m3;
                    int maxInterval2 = (h4 * 60) + m4;

                    // Records which window holds the current minute, for getOpenHoursMessage to
                    // read. Outside both windows it keeps its previous value, since it is static
                    // and not reset here.
                    if (now >= minInterval1 && now <= maxInterval1)
                        nonValidMessageIndicator = "one";
                    else if (now >= minInterval2 && now <= maxInterval2)
                        nonValidMessageIndicator = "two";

                    // Open only when the minute lies outside both windows, with the bounds
                    // included in the windows. With windows 00:00-06:00 and 22:00-23:59, 06:00
                    // (360) is closed and 06:01 (361) is open.
                    isOpen = ((now < minInterval1) || (now > maxInterval1)) &&
                            ((now < minInterval2) || (now > maxInterval2));
                } catch (Throwable t) {
                    // Any failure counts as closed, for example a missing window that leaves hour
                    // null, or a string shorter than eight digits.
                    ToolsCommons.writeLoge(Session.class.getSimpleName(), t.getMessage(), ServerCommons.ALLOW_LOG);
                    isOpen = false;
                }
            }
        }
        else {
            // One-window path: the first entry whose day equals operDay gives today's "HHMMHHMM"
            // range.
            for (int i = 0; i < numElem && !found; i++) {
                schedule = (Schedule) horarios.get(i);

                if (schedule.getDay().equals(operDay)) {
                    hour = schedule.getHour();
                    found = true;
                }
            }

            // A missing entry, a null hour or "00000000" all leave isOpen false.
            if (found && null != hour && !hour.equals("00000000")) {
                try {
                    int h1 = Integer.parseInt(hour.substring(0, 2));
                    int m1 = Integer.parseInt(hour.substring(2, 4));
                    int h2 = Integer.parseInt(hour.substring(4, 6));
                    int m2 = Integer.parseInt(hour.substring(6, 8));

                    int now = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
                    int minInterval = (h1 * 60) + m1;
                    int maxInterval = (h2 * 60) + m2;

                    // Bounds are inclusive: "09001700" covers minutes 540 to 1020, so 17:00 is
                    // open and 17:01 is closed.
                    isOpen = (now >= minInterval) && (now <= maxInterval);
                } catch (Throwable t) {
                    ToolsCommons.writeLoge(Session.class.getSimpleName(), t.getMessage(), ServerCommons.ALLOW_LOG);
                    isOpen = false;
                }
            }
        }

        return isOpen;
    }

    /**
     * Verifica la disponibilidad de la operacion con TC
     *
     * @return Disponibilidad de la operacion
     */
    private boolean isOpenHours() {
        // Same one-window check as isOpenHours(String), but fixed to the "spei" prefix, with no
        // listA path and no message indicator.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getServerDate());

        String operDay = "spei";

        int today = calendar.get(Calendar.DAY_OF_WEEK);

        switch (today) {
            case 1:
                operDay += "domingo";
                break;
            case 2:
                operDay += "lunes";
                break;
            case 3:
                operDay += "martes";
                break;
            case 4:
                operDay += "miercoles";
                break;
            case 5:
                operDay += "jueves";
                break;
            case 6:
                operDay += "viernes";
                break;
            case 7:
                operDay += "sabado";
                break;
        }

        Vector<Object> horarios = catalogoHoras.getObjetos();
        if(horarios == null){
            return false;
        }
        int numElem = horarios.size();
        Schedule schedule;
        String hour = null;
        boolean found = false;
        boolean isOpen = false;

        for (int i = 0; i < numElem && !found; i++) {
            schedule = (Schedule) horarios.get(i);

            if (schedule.getDay().equals(operDay)) {
                hour = schedule.getHour();
                found = true;
            }
        }

        if (found && null != hour && !hour.equals("00000000")) {
            try {
                int h1 = Integer.parseInt(hour.substring(0, 2));
                int m1 = Integer.parseInt(hour.substring(2, 4));
                int h2 = Integer.parseInt(hour.substring(4, 6));
                int m2 = Integer.parseInt(hour.substring(6, 8));

                int now = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
                int minInterval = (h1 * 60) + m1;
                int maxInterval = (h2 * 60) + m2;

                isOpen = (now >= minInterval) && (now <= maxInterval);
            } catch (Throwable t) {
                ToolsCommons.writeLoge(Session.class.getSimpleName(), t.getMessage(), ServerCommons.ALLOW_LOG);
                isOpen = false;
            }
        }

        return isOpen;
    }

    /**
     * Obtener el horario disponible en tarjeta de credito.
     *
     * @return Mensaje de horario disponible.
     */
    public String getOpenHoursForExternalTransfersMessageUsingTC() {
        // "TC" shares the "spei" schedule but gets its own message when no range exists.
        return this.getOpenHoursMessage("TC");
    }

    /**
     * Obtener mensaje de horario disponible.
     *
     * @return Horario disponible en forma de mensaje.
     */
    public String getOpenHoursForExternalTransfersMessage() {
        return this.getOpenHoursMessage("IB");
    }

    /**
     * Obtener mensaje para el pago de servicios.
     *
     * @return Mensaje del horario para el pago de servicios.
     */
    public String getOpenHoursForServicePaymentsMessage() {
        return getOpenHoursMessage("PS");
    }

    /**
     * Obtener horario de disponibilidad. Para las operaciones Transferencia IB, pago de servicios y tarjeta de credito.
     *
     * @param operacion La operacion dispoible.
     * @return El mensaje del horario de disponibilidad.
     */
    private String getOpenHoursMessage(String operacion) {
        // Picks the message that explains the last hour check. For IB with listA accounts, the
        // text depends only on nonValidMessageIndicator, so it reflects the most recent
        // isOpenHours("IB") call; any value other than "one", including the initial "", gives the
        // second message.
        String operDay = "";

        if (operacion.equals("IB")) {
            if (listA.size() > 0) {
                if (nonValidMessageIndicator.equals("one"))
                    return context.getString(R.string.nonValidOneMessage);
                else
                    return context.getString(R.string.nonValidTwoMessage);
            } else {
                operDay = "spei";
            }
        } else {
            if (operacion.equals("TC")) {
                operDay = "spei";
            } else {
                operDay = "servicios";
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getServerDate());

        int today = calendar.get(Calendar.DAY_OF_WEEK);

        switch (today) {
            case 1:
                operDay += "domingo";
                break;
            case 2:
                operDay += "lunes";
                break;
            case 3:
                operDay += "martes";
                break;
            case 4:
                operDay += "miercoles";
                break;
            case 5:
                operDay += "jueves";
                break;
            case 6:
                operDay += "viernes";
                break;
            case 7:
                operDay += "sabado";
                break;
        }

        // Same lookup as the hour checks: the first schedule whose day equals operDay.
        String hour = this.getOpenHourStringFromCatalog(operDay);

        // A usable range such as "09001700" formats as "09:00" and "17:00". Shorter strings and
        // "00000000" go to the fallback messages.
        if (null != hour && !hour.equals("00000000") && hour.length() >= 8) {
            String openHour = hour.substring(0, 2) + ":" + hour.substring(2, 4);
            String closeHour = hour.substring(4, 6) + ":" + hour.substring(6, 8);

            // IB returns a fixed resource text without the hours. Other operations get today's
            // date and the range filled into the format string.
            if (operacion.equals("IB")) {
                return context.getString(R.string.calendar_availableHoursIB);
            } else {
                return String.format(context.getString(R.string.calendar_availableHours), Tools.getCurrentDate(), openHour, closeHour);
            }

        } else {
            // With no range, "TC" gets its own resource and every other operation a generic
            // unavailable text.
            if (operacion.equals("TC")) {
                return context.getString(R.string.calendar_availableHoursTC);
            } else {
                return context.getString(R.string.calendar_noAvailable);
            }
        }
    }

    /**
     * Obtener el catalogo de horas disponible.
     *
     * @param day El dia del mes disponible.
     * @return El horario del dia disponible en el catalogo de horas.
     */
    private String getOpenHourStringFromCatalog(String day) {
        // Returns the hour of the first matching day, or null when nothing matches or the schedule
        // list is missing.
        Vector<Object> horarios = catalogoHoras.getObjetos();
        if(horarios == null){
            return null;
        }
        String hour = null;
        int numElem = horarios.size();

        Schedule schedule;
        for (int i = 0; i < numElem; i++) {
            schedule = (Schedule) horarios.get(i);

            if (schedule.getDay().equals(day)) {
                hour = schedule.getHour();
                return hour;
            }
        }

        return null;
    }

    /**
     * Obtener el estatus alertas.
     *
     * @return El estatus de las alertas.
     */
    public String getEstatusAlertas() {
        return estatusAlertas;
    }

    /**
     * Define el estatus sesión.
     *
     * @param estatusAlertas El estatus de la alerta.
     */
    public void setEstatusAlertas(String estatusAlertas) {
        this.estatusAlertas = estatusAlertas;
    }

    /**
     * Obtener email.
     *
     * @return El Correo electronico para el evio de alertas.
     */
    @Override
    public String getEmail() {
        return email;
    }

    /**
     * Definir el email.
     *
     * @param email El correo electronico para el envio de alertas.
     */
    public void setEmail(String email) {

        // An empty or null email stores the configurarCorreo flag as "1", but only if no value for
        // that flag exists yet, so an earlier choice is kept. The field is assigned afterwards in
        // every case.
        if (email == null || email.equals("")) {
            if (BanderasBMovilFileManager.getCurrent().getBanderasBMovilConfigurarCorreo() == null)
                saveBanderasBMovil("configurarCorreo", true, true);

        }
        this.email = email;

    }

    /**
     * Obtener alert indicator.
     *
     * @return El indicador alerta.
     */
    public String getalertIndicator() {
        return alertIndicator;
    }

    /**
     * Definir alert indicator.
     *
     * @param alertIndicator El indicador o alerta.
     */
    public void setalertIndicator(String alertIndicator) {
        this.alertIndicator = alertIndicator;
    }

    /**
     * Obtener el nombre del cliente.
     *
     * @return El nombre del cliente.
     */
    @Override
    public String getNombreCliente() {
        return nombreCliente;
    }

    /**
     * Definir el nombre del cliente.
     *
     * @param nombreCliente El nombre del cliente.
     */
    public void setNombreCliente(String nombreCliente) {
        // One fixed character sequence in the name is replaced by a single character before the
        // name is kept. A null name throws NullPointerException.
        this.nombreCliente = nombreCliente.replace("\u00c3\u0083\u00c2\u0091", "\u00d1");
    }

    /**
     * Abrir la session recordando su estado.
     *
     * @return TRUE=La session ha sido abierta, FALSE=La session no pudo ser abierta.
     */
    private synchronized boolean openRecordStore() {
        // Builds a new adapter for the stored context on each call. Any failure is logged and
        // returned as false.
        try {
            adapter = new DBAdapter(context);
            adapter.open();
            return true;
        } catch (Throwable t) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error openRecordStore()");
            }

            if (ServerCommons.ALLOW_LOG) {
                t.printStackTrace();
            }
            return false;
        }
    }


    /**
     * Cerrar sesion.
     *
     * @return TRUE=Se cerro la session, FALSE=No se cerro la session.
     */
    private synchronized boolean closeRecordStore() {
        // The adapter field is cleared in finally, so it is null afterwards whether or not close
        // worked. With no adapter, the method returns false.
        if (adapter != null) {
            try {
                adapter.close();
                return true;
            } catch (Throwable t) {
                if (ServerCommons.ALLOW_LOG) {
                    Log.e(TAG, "Error closeRecordStore()");
                }
                return false;
            } finally {
                adapter = null;
            }
        } else {
            return false;
        }
    }

    /**
     * Cargar el registro de la session.
     */
    @SuppressWarnings("unchecked")
    public final synchronized void loadRecordStore() {
        // All eight versions start null, so setCatalogVersions below is applied only when every
        // stored version was read.
        String[] catalogVersion = new String[]{null, null, null, null, null, null, null, null};

        /*
         * Datos de la session
         */
        openRecordStore();
        // The adapter is opened and closed straight away; every value below comes from the file
        // managers and the key store.
        closeRecordStore();
        try {

            // Goes through the setter, so the activation flag is also mirrored into
            // PropertiesManager.
            setApplicationActivated(DatosBmovilFileManager.getCurrent().getActivado());

            setPendingStatus(DatosBmovilFileManager.getCurrent().getPendienteDeDescarga());

            // The static key store wrapper is refreshed here and later used by saveRecord and
            // getKeyStoreWrapper.
            kswrapper = KeyStoreWrapper.getInstance(context);
            this.setUsername(kswrapper.getUserName());
            String seed = kswrapper.getSeed();
            if (Server.ALLOW_LOG) {
                System.out.println("Objeto Session ComunesApi");
                System.out.println("Username: " + kswrapper.getUserName());
            }

            // The seed must be a whole number, optionally negative: "12345" gives 12345, while
            // null, "" or "12a" give 0. A number too large for a long throws inside the try, which
            // skips the rest of this block.
            if (isNumericRegex(seed)) {
                this.setSeed(Long.parseLong(
                        seed));
            } else {
                this.setSeed(0);
            }

            this.setVia(DatosBmovilFileManager.getCurrent().getVia());

            this.setEvtabexToken(DatosBmovilFileManager.getCurrent().getToken());

			/*
             * Versión de catálogos
			 */
            catalogVersion[0] = DatosBmovilFileManager.getCurrent().getCatalogo1S();

            catalogVersion[1] = DatosBmovilFileManager.getCurrent().getCatalogo4S();

            catalogVersion[2] = DatosBmovilFileManager.getCurrent().getCatalogo5S();

            catalogVersion[3] = DatosBmovilFileManager.getCurrent().getCatalogo8S();

            catalogVersion[4] = DatosBmovilFileManager.getCurrent().getCatalogoTAS();

            catalogVersion[5] = DatosBmovilFileManager.getCurrent().getCatalogoDMS();

            catalogVersion[6] = DatosBmovilFileManager.getCurrent().getCatalogoServS();

            catalogVersion[7] = DatosBmovilFileManager.getCurrent().getCatalogoMantenimientoSPEIS();

            // Only the stored string "1" means the profile change was accepted; "0", an empty
            // value or a missing value all give false.
            if ("1".equals(CambioPerfilFileManager.getCurrent
                    ().getCambioPerfil())) {
                this.setAceptaCambioPerfil(true);
            } else {

                this.setAceptaCambioPerfil(false);
            }

            // Versions are applied only as a complete set of eight. Otherwise the current
            // versions, "0" at first, stay in place.
            if (catalogVersion[0] != null && catalogVersion[1] != null && catalogVersion[2] != null && catalogVersion[3] != null &&
                    catalogVersion[4] != null && catalogVersion[5] != null && catalogVersion[6] != null &&  catalogVersion[7] != null) {
                this.setCatalogVersions(catalogVersion);
            }
        } catch (Throwable e) {

            ToolsCommons.writeLoge(Session.class.getSimpleName(), e.getMessage(), ServerCommons.ALLOW_LOG);

        }

        // Stored catalogs fill their slots by position, and null entries keep whatever the slot
        // already held.
        setCatalogs(CatFileManager.getCurrent().cargaCatalogos());

        // Must come after the version load, because the rebuilt versioned catalogs take their
        // versions from catalogVersions slots 4 to 7.
        loadNewCatalogRecordStore();

    }

    /***
     *
     * @param str : is numeric regex string
     * @return boolean true/false
     */
    public static boolean isNumericRegex(String str) {
        // Accepts an optional minus sign followed by at least one digit: "-42" is true, while
        // "4.2", "" and null are false.
        if (str == null) {
            return false;
        }
        return str.matches("-?\\d+");
    }


    /**
     * Guardar un registro.
     *
     * @param id   El identificador del registro.
     * @param data La informacion del registro.
     */
    public final synchronized void saveRecord(int id, Object data) {
        // Dispatches first on the runtime type of data and then on id; a pair with no matching
        // branch writes nothing. Strings go to the key store (username) or the data file (via and
        // token).
        try {
            if (data instanceof String) {
                String writeString = (String) data;

                if (id == Session.LOGIN_RMS_ID) {
                    kswrapper = KeyStoreWrapper.getInstance(context);
                    kswrapper.setUserName(writeString);

                } else if (id == Session.VIA_RMS_ID) {
                    DatosBmovilFileManager.getCurrent().setVia(writeString);
                } else if (id == Session.TOKEN_RMS_ID) {
                    DatosBmovilFileManager.getCurrent().setToken(writeString);

                }
            } else if (data instanceof Integer) {
                // Only the pending status is stored as an Integer, written as its decimal string,
                // so -3 becomes "-3".
                Integer writeInteger = (Integer) data;

                String intValue = Integer.toString(writeInteger);

                if (id == Session.PENDING_STATUS_RMS_ID) {
                    DatosBmovilFileManager.getCurrent().setPendienteDeDescarga(intValue);
                }
            } else if (data instanceof Long) {
                // The seed goes to the key store as a decimal string, which loadRecordStore parses
                // back after checking it with isNumericRegex.
                Long writeLong = (Long) data;

                String longValue = Long.toString(writeLong);

                if (id == Session.SEED_RMS_ID) {
                    kswrapper = KeyStoreWrapper.getInstance(context);
                    kswrapper.setSeed(longValue);

                }
            } else if (data instanceof Boolean) {
                // The Boolean values are the activation flag and the softtoken flag, both stored
                // in the data file.
                Boolean writeBoolean = (Boolean) data;

                if (id == Session.ACTIVATED_RMS_ID) {
                    DatosBmovilFileManager.getCurrent().setActivado(writeBoolean);
                } else if (id == Session.SOFTTOKEN_RMS_ID) {
                    DatosBmovilFileManager.getCurrent().setSoftoken(writeBoolean);
                }
            } else if (data instanceof Vector<?>) {
                Vector<Object> writeVector = (Vector<Object>) data;

                String catalogVersion = null;

                // A version vector must hold exactly one element, written with String.valueOf, so
                // 12 becomes "12" and a null element becomes "null". The id picks one of the eight
                // version slots, 300 to 307.
                if (writeVector.size() == 1) {
                    if (id == Session.CATALOG1_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogo1S(catalogVersion);
                    } else if (id == Session.CATALOG4_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogo4S(catalogVersion);
                    } else if (id == Session.CATALOG5_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogo5S(catalogVersion);
                    } else if (id == Session.CATALOG8_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogo8S(catalogVersion);
                    } else if (id == Session.TA_CATALOG_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogoTAS(catalogVersion);
                    } else if (id == Session.DM_CATALOG_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogoDMS(catalogVersion);
                    } else if (id == Session.SERVICES_CATALOG_VERSION_RMS_ID) {
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogoServS(catalogVersion);
                    } else if (id == Session.MANTENIMIENTO_SPEI_VERSION_CATALOG_RMS_ID){
                        catalogVersion = String.valueOf(writeVector.elementAt(0));
                        DatosBmovilFileManager.getCurrent().setCatalogoMantenimientoSPEIS(catalogVersion);
                    }
                }
            } else if (data instanceof CatalogoVersionado) {

                // For catalogs the id argument is not consulted; the target is found by comparing
                // data with the four catalog fields, and the first match wins. An object equal to
                // none of them keeps the identifier and length at 0, so nothing is written.
                int identificador = 0;
                int largoCatalogo = 0;

                if (data.equals(catalogoTiempoAire)) {
                    identificador = TA_CATALOG_RMS_ID;
                    largoCatalogo = catalogoTiempoAire.getNumeroObjetos();
                    // Only the time-air catalog restarts the shared row counter, which is why
                    // saveCatalogRecordStore saves it first.
                    idNuevoCatalogo = 0;
                } else if (data.equals(catalogoDineroMovil)) {
                    identificador = DM_CATALOG_RMS_ID;
                    largoCatalogo = catalogoDineroMovil.getNumeroObjetos();

                } else if (data.equals(catalogoServicios)) {
                    identificador = SERVICES_CATALOG_RMS_ID;
                    largoCatalogo = catalogoServicios.getNumeroObjetos();
                } else if (data.equals(catalogoMantenimientoSPEI)) {
                    identificador = MANTENIMIENTO_SPEI_CATALOG_RMS_ID;
                    largoCatalogo = catalogoMantenimientoSPEI.getNumeroObjetos();
				}

                CatalogoVersionado writeCatalogoVersionado = (CatalogoVersionado) data;
                Vector<?> catalogData = writeCatalogoVersionado.getObjetos();

                // Each entry takes the next counter value as its row key. Companies are stored
                // with their amounts string, and agreements with null amounts. An entry of any
                // other type still uses up a key but writes no row.
                for (int i = 0; i < largoCatalogo; i++) {
                    idNuevoCatalogo += 1;
                    Object objeto = catalogData.get(i);

                    if (objeto instanceof Compania) {
                        Compania compania = (Compania) objeto;
                        NuevoCatalogoFileManager.getCurrent().insertarCatalogo(String.valueOf(idNuevoCatalogo), identificador, compania.getNombre(), compania.getNombreImagen(), compania.getClave(), compania.getCadenaMontos(), compania.getOrden());
                    } else if (objeto instanceof Convenio) {
                        Convenio convenio = (Convenio) objeto;

                        NuevoCatalogoFileManager.getCurrent().insertarCatalogo(String.valueOf(idNuevoCatalogo), identificador, convenio.getNombre(), convenio.getNombreImagen(), convenio.getNumeroConvenio(), null, convenio.getOrden());
                    }
                }

            }
        } catch (Throwable t) {
            // Errors are logged and swallowed, so callers cannot tell a failed write from a
            // successful one.
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Inserted row error occurred (metodo saveRecord()) " + t.toString());
            }
        }
    }

    /**
     * Guarda los registros en el adaptador.
     */
    public final synchronized void saveRecordStore() {

       try {
            // The data and profile-change files are emptied before rewriting, so any value not
            // written back below is lost. A failure to empty them is logged, and the save goes on.
            DatosBmovilFileManager.getCurrent().borrarDatos();
            CambioPerfilFileManager.getCurrent().borrarDatos();
        } catch (Throwable t) {
            Tools.writeLoge("Session.java", "Error SaveRecordStore", ServerCommons.ALLOW_LOG);
        }

        // Session values are written first and the profile-change flag second, into the files just
        // emptied.
        saveCriticalSessionData();

        saveProfileData();


        // If writing the catalog versions fails, both files are emptied again and only the session
        // and profile data are written back, without the versions.
        try {
            if (catalogVersions != null) {
                for (int i = 0; i < catalogVersions.length; i++) {
                    Vector<String> catalogData = new Vector<String>();
                    catalogData.addElement(catalogVersions[i]);
                    // CATALOG1_VERSION_RMS_ID + i relies on CATALOG1_VERSION_RMS_ID through
                    // MANTENIMIENTO_SPEI_VERSION_CATALOG_RMS_ID being 300..307, in catalogVersions
                    // slot order.
                    saveRecord(CATALOG1_VERSION_RMS_ID + i, catalogData);
                }
            }

        } catch (Throwable t) {
            try {
                DatosBmovilFileManager.getCurrent().borrarDatos();
                CambioPerfilFileManager.getCurrent().borrarDatos();
                saveCriticalSessionData();

                saveProfileData();

            } catch (Throwable t2) {
                Tools.writeLoge("Session.java", "Error deleting FileManagers or SavingData", ServerCommons.ALLOW_LOG);
            }
        }


        // A pending authentication JSON is parsed and saved, which also clears it. Otherwise the
        // authentication catalog is read back from its file.
        if (authenticationJson != null) {
            saveAuthenticationData(true);
        } else {
            CatalogoAutenticacionFileManager.getCurrent().cargaCatalogoAutenticacion();
        }


        // Catalog data is written only after an update* method has marked it changed; plain set*
        // calls do not mark it.
        if (catalogsUpdated) {

            saveCatalogRecordStore();

        }


      }


    private void saveCriticalSessionData() {
        // Each value is written through saveRecord under its own id, and null strings are skipped.
        if (getActivationCode() != null) {
            saveRecord(Session.ACTIVATION_CODE_RMS_ID, getActivationCode());
        }

        // Both flags go to the data file as booleans; the softtoken value is read live from
        // SuiteApp.
        if (Boolean.valueOf(isApplicationActivated()) != null) {
            saveRecord(Session.ACTIVATED_RMS_ID, isApplicationActivated());
        }

        if (Boolean.valueOf(isSofttokenActivado()) != null) {
            saveRecord(Session.SOFTTOKEN_RMS_ID, isSofttokenActivado());
        }

        // The pending status is stored as a decimal string, such as "-3" after clearSession.
        if (Integer.valueOf(getPendingStatus()) != null) {
            saveRecord(Session.PENDING_STATUS_RMS_ID, getPendingStatus());
        }

        // The username goes to the key store, not the data file, so emptying the data file at the
        // start of the save does not remove it.
        if (getUsername() != null) {
            saveRecord(Session.LOGIN_RMS_ID, getUsername());
        }

        // The seed is written on every save, even when it is 0.
        saveRecord(Session.SEED_RMS_ID, getSeed());

        if (getVia() != null) {
            saveRecord(Session.VIA_RMS_ID, getVia());
        }

        if (getEvtabexToken() != null) {
            saveRecord(Session.TOKEN_RMS_ID, getEvtabexToken());
        }
    }

    private void saveProfileData() {

        // Writes "1" when the profile change was accepted and "0" otherwise, matching the "1" test
        // in loadRecordStore.
        String cambioPerfil = "";

        if (Boolean.FALSE.equals(aceptaCambioPerfil)) {
            cambioPerfil = "0";
        } else if (Boolean.TRUE.equals(aceptaCambioPerfil)) {
            cambioPerfil = "1";
        }

        CambioPerfilFileManager.getCurrent().setCambioPerfil(cambioPerfil);

    }

    /**
     * Borrar el registro del adaptador.
     */
    public final void deleteRecordStore() {
        // Empties only the data and profile-change files. The key store, the catalog files and the
        // flag files are left as they are.
        try {

            DatosBmovilFileManager.getCurrent().borrarDatos();
            CambioPerfilFileManager.getCurrent().borrarDatos();

        } catch (Throwable t) {

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "saveRecordStore error");
            }
        }


    }

    /**
     * Limpiar la session.
     */
    public void clearSession() {
        // Resets fields in memory only. Nothing is written, so stored data stays until the next
        // saveRecordStore. The static account lists, switchSPEI and the key store wrapper are not
        // touched.
        this.username = null;
        this.password = null;
        this.clientNumber = null;
        this.clientProfile = null;
        this.aceptaCambioPerfil = true;
        this.ium = null;
        if (this.catalogVersions != null) {
            for (int i = 0; i < this.catalogVersions.length; i++) {
                // Catalog versions go back to their initial "0".
                this.catalogVersions[i] = "0";
            }
        }
        this.via = "";
        this.evtabexToken = "";
        this.accounts = null;
        if (this.catalogs != null) {
            for (int i = 0; i < this.catalogs.length; i++) {
                this.catalogs[i] = null;
            }
        }
        this.catalogoTiempoAire = null;
        this.catalogoDineroMovil = null;
        this.catalogoServicios = null;
		this.catalogoMantenimientoSPEI = null;
        this.serverDate = 0;
        this.localReferenceDate = 0;
        this.applicationActivated = false;
        // After a clear, the pending status reads APP_STATUS_MISSING_PASSWORDS (-3) rather than
        // the 0 the field starts with.
        this.pendingStatus = Session.APP_STATUS_MISSING_PASSWORDS;
        this.activationCode = null;
        this.seed = 0;
        this.validity = -1;
        this.timeout = 1;
        this.catalogsUpdated = false;

        if (ServerCommons.ALLOW_LOG) {
            Log.i(TAG, "Session cleared.");
        }
    }

    /**
     * Eliminar los catalogos.
     */
    public void clearCatalogs(boolean clearAuthentication) {
        // Clears catalogs both in memory and in storage: the catalog file, the versioned-catalog
        // rows and the phone-company file. The authentication catalog file is emptied only when
        // clearAuthentication is true, and the service-hour catalog is kept.
        if (this.catalogVersions != null) {
            for (int i = 0; i < this.catalogVersions.length; i++) {
                this.catalogVersions[i] = "0";
            }
        }
        if (this.catalogs != null) {
            for (int i = 0; i < this.catalogs.length; i++) {
                this.catalogs[i] = null;
            }
        }
        this.catalogoTiempoAire = null;
        this.catalogoDineroMovil = null;
        this.catalogoServicios = null;
		this.catalogoMantenimientoSPEI = null;
        this.catalogsUpdated = false;

        CatFileManager.getCurrent().vaciaArchivoCatalogos();

        NuevoCatalogoFileManager.getCurrent().borrarCat();


        //Catalogo de companias telefonicas
        CompaniasTelefonicasCatalogFileManager.getCurrent().borrarCatalogo();
        // The emptied phone-company file gets a VersionID entry of "0" in place of its data.
        CompaniasTelefonicasCatalogFileManager.getCurrent().addNewValueCatalog("VersionID", "0");
        catalogoTelefonicas = null;

        if (clearAuthentication) {
            CatalogoAutenticacionFileManager.getCurrent().vaciaArchivoCatalogoAutenticacion();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * @return the rapidos
     */
    public Rapido[] getRapidos() {
        // Never returns null. An unset value or a failed parse gives an empty array; otherwise it
        // returns a shallow copy.
        if (Tools.isNull(rapidos)) {
            return new Rapido[0];
        }

        return rapidos.clone();
    }

    /**
     * Same rule for promotions: an empty array when unset, otherwise a shallow copy.
     */
    public Promociones[] getPromociones() {
        if (Tools.isNull(promocion)) {
            return new Promociones[0];
        }

        return promocion.clone();
    }


    /**
     * @param promocion
     */
    public void setPromocion(Promociones... promocion) {
        // Keeps the given array without copying it. null is allowed, and getPromociones then
        // returns an empty array.
        this.promocion = promocion;
    }

    /**
     * Procesa el Json de rapidos para definir los rapidos disponibles
     *
     * @param json Json con los datos de los rapidos en caso de no tener ninguno
     *             sera un String vacio
     */
    public void parseRapidosJson(String json) {
        // Empty input, or text that is not a JSON object, returns without touching the current
        // quick operations.
        if (Tools.isEmptyOrNull(json)) {
            return;
        }


        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while trying to parse Quicks Json.", jsone);
            }

            return;
        }

        ArrayList<Rapido> rapidos = new ArrayList<Rapido>();
        JSONArray customArray;

        try {
            // "rapidas" and every field of each entry are required. A single missing field makes
            // the whole list null rather than partial.
            customArray = jsonObject.getJSONArray("rapidas");

            for (int i = 0; i < customArray.length(); i++) {
                JSONObject current = customArray.getJSONObject(i);
                Rapido rapido = new Rapido();

                rapido.setNombreCorto(current.getString("nombreCorto"));
                rapido.setCuentaOrigen(current.getString("cuentaOrigen"));
                rapido.setCuentaDestino(current.getString("cuentaDestino"));
                rapido.setTelefonoDestino(current.getString("telefonoDestino"));
                // The amount arrives in hundredths: "12550" becomes 125.5.
                rapido.setImporte(Float.parseFloat(current.getString("importe")) / 100.0f);
                rapido.setBeneficiario(current.getString("nombreBeneficiario"));
                rapido.setCompaniaCelular(current.getString("companiaCelular"));
                rapido.setTipoRapido(current.getString("tipoRapido"));
                rapido.setIdOperacion(current.getString("iDOperacion"));
                rapido.setConcepto(current.getString("concepto"));


                rapidos.add(rapido);
            }

            this.rapidos = rapidos.toArray(new Rapido[rapidos.size()]);

        } catch (JSONException jsone) {
            this.rapidos = null;

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while reading the Quicks JSON.", jsone);
            }
        }
    }

    public void parsePromocionesJson(String json) {
        // Unlike parseRapidosJson, empty input clears the promotions to an empty array.
        if (Tools.isEmptyOrNull(json)) {
            this.promocion = new ArrayList<Promociones>().toArray(new Promociones[0]);
            return;
        }


        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while trying to parse Quicks Json.", jsone);
            }

            // Text that is not a JSON object keeps the current promotions.
            return;
        }

        ArrayList<Promociones> promocion = new ArrayList<Promociones>();
        JSONArray JSONArray;

        try {
            JSONArray = jsonObject.getJSONArray("campanias");
            for (int i = 0; i < JSONArray.length(); i++) {
                JSONObject current = JSONArray.getJSONObject(i);
                Promociones promo = new Promociones();
                promo.setCveCamp(current.getString("cveCamp"));
                promo.setDesOferta(current.getString("desOferta"));
                promo.setMonto(current.getString("monto"));
                // Campaign keys starting with "0133" also require the three SV fields.
                if (promo.getCveCamp().substring(0, 4).equals("0133")) {
                    promo.setIdSV(current.getString("idSV") != null ? current.getString("idSV") : "");
                    promo.setCodeSV(current.getString("codeSV") != null ? current.getString("codeSV") : "");
                    promo.setDescriptionSV(current.getString("descriptionSV") != null ? current.getString("descriptionSV") : "");
                }
                String tarjeta;
                // Fields that are absent or JSON null get defaults: tarjeta "0", prioridad "0",
                // indicator "S" and imagen "000".
                if (current.isNull("tarjeta")) {
                    tarjeta = "0";
                } else {
                    tarjeta = current.getString("tarjeta");
                }
                promo.setTarjeta(tarjeta);
                String prioridad;
                if (current.isNull("prioridad")) {
                    prioridad = "0";
                } else {
                    prioridad = current.getString("prioridad");
                }
                promo.setPrioridad(prioridad);

                String indicador;
                if (current.isNull("indicator")) {
                    indicador = "S";
                } else {
                    indicador = current.getString("indicator");
                }
                promo.setIndicator(indicador);
                String imagen;
                if (current.isNull("imagen")) {
                    imagen = "000";
                }else{
                    imagen = current.getString("imagen");
                }
                promo.setImagen(imagen);


                // Set as each campaign is added, so any parsed campaign leaves it TRUE.
                muestraOferta = Boolean.TRUE;
                promocion.add(promo);

            }
            this.promocion = promocion.toArray(new Promociones[promocion.size()]);

        } catch (JSONException jsone) {
            // A missing required field drops the whole list to null.
            this.promocion = null;

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while reading the Quicks JSON.", jsone);
            }
        }
    }

    /**
     * Actualiza el monto de una cuenta
     *
     * @param cuenta
     * @param dosDigitos
     */
    public void actualizaMonto(Account cuenta, String dosDigitos) {
        // The amount arrives in hundredths, so "12550" sets 125.5. Every account in the
        // listA/listB table for which equals(cuenta) holds is updated, and those are the same
        // objects the shared lists hold.
        double monto = Double.valueOf(dosDigitos) / 100;
        Account[] cuentas = this.getAccounts();

        for (int i = 0; i < cuentas.length; i++) {
            if (cuentas[i].equals(cuenta)) {
                cuentas[i].setBalance(monto);
            }
        }
    }

    /**
     * Retorna el nombre del banco emisor.
     *
     * @param code   Codigo del bco
     * @param tipo   Si es credito
     * @return
     */
    public String obtenerNombreBanco(String code, String tipo) {
        // "TC" selects the credit-card bank catalog and any other type selects the debit one. The
        // code is looked up as a name and its value is returned, or "" when missing. The chosen
        // catalog must be loaded.
        boolean credito = "TC".equals(tipo) ? true : false;

        NameValuePair nvp = this.getBanks(credito)
                .getNameValuePair(code);

        return nvp != null ? nvp.getValue() : "";
    }

    /**
     * Passes value to the same getNameValuePair lookup and returns the pair's name instead of its
     * value.
     */
    public String obtenerCodigoBanco(String value, String tipo) {
        boolean credito = "TC".equals(tipo) ? true : false;

        NameValuePair nvp = this.getBanks(credito)
                .getNameValuePair(value);

        return nvp != null ? nvp.getName() : "";
    }

    public boolean puedeOperarConTDCEje() {
        boolean operaTDD = true;

        // An advanced profile may always operate; any other profile may not once a visible credit
        // card exists. Example: a basic profile with visible AH and TC accounts gives false, and
        // with only AH gives true. clientProfile must be set.
        if (!this.clientProfile.equals(evtabex.api.common.commons.Constants.Perfil.avanzado)) {
            ArrayList<Account> cuentas = this.getVisibleAccounts();
            int size = cuentas.size();

            for (int i = 0; i < size; i++) {
                if (cuentas.get(i).getType().equals("TC")) {
                    operaTDD = false;
                    break;
                }
            }
        }

        return operaTDD;
    }

    /**
     * Actualiza las cuentas existentes en Session
     *
     * @param cuentas
     */
    public void updateAccounts(Account... cuentas) {
        if (cuentas != null) {
            // removeAll with the list itself empties it, so both shared lists are rebuilt from
            // cuentas alone.
            this.getListA().removeAll(Session.listA);
            this.getListB().removeAll(Session.listB);
            for (Account cuenta : cuentas) {
                if (cuenta != null) {
                    // A SPEI marker of "TRUE" becomes "S" and the account goes to listA; any other
                    // marker becomes "N" and the account goes to listB. The marker is changed on
                    // the caller's objects and must not be null.
                    if (cuenta.getIndicadorSPEI().equals("TRUE")) {
                        cuenta.setIndicadorSPEI("S");
                        Session.listA.add(cuenta);
                    } else {
                        cuenta.setIndicadorSPEI("N");
                        Session.listB.add(cuenta);
                    }
                }
            }
        }
        // The array is kept without copying, even when null.
        this.accounts = cuentas;
    }

    /**
     * @return the catalogVersions
     */
    public String[] getCatalogVersions() {
        if (Tools.isNull(catalogVersions)) {
            return new String[0];
        }

        // Returns a shallow copy, so callers cannot replace the session's version slots through
        // it.
        return catalogVersions.clone();
    }

    /**
     * @param catalogVersions the catalogVersions to set
     */
    public void setCatalogVersions(String... catalogVersions) {
        // Positional: entry i replaces slot i unless it is null. The argument needs at least eight
        // entries, because the loop runs over the slots, not over the argument.
        if (catalogVersions != null) {
            for (int i = 0; i < this.catalogVersions.length; i++) {
                if (catalogVersions[i] != null) {
                    this.catalogVersions[i] = catalogVersions[i];
                }
            }
        }
    }

    /**
     * @param catalogs the catalogs to set
     */
    public void setCatalogs(Catalog... catalogs) {
        if (catalogs != null) {
            // Entry i goes to slot i (0 TDD banks, 1 TDC banks, 2 hours, 3 helps, 4 to 7 the TA,
            // DM, SV and MS catalogs a login frame may carry), and null entries keep the current
            // slot. The array has eight slots, so a ninth non-null entry throws.
            for (int i = 0, length = catalogs.length; i < length; i++) {
                Catalog catalog = catalogs[i];
                if (catalog != null) {
                    this.catalogs[i] = catalog;
                }
            }
        }
    }

    /**
     * @param catalogoTiempoAire the catalogoTiempoAire to set
     */
    public void setCatalogoTiempoAire(CatalogoVersionado catalogoTiempoAire) {
        // set* only replaces the reference; update* also marks catalogs as changed, so the next
        // saveRecordStore writes them.
        this.catalogoTiempoAire = catalogoTiempoAire;
    }

    public void updateCatalogoTiempoAire(CatalogoVersionado catalogoTiempoAire) {
        this.catalogoTiempoAire = catalogoTiempoAire;
        this.catalogsUpdated = true;
    }

    /**
     * @param catalogoDineroMovil the catalogoDineroMovil to set
     */
    public void setCatalogoDineroMovil(CatalogoVersionado catalogoDineroMovil) {
        this.catalogoDineroMovil = catalogoDineroMovil;
    }

    public void updateCatalogoDineroMovil(CatalogoVersionado catalogoDineroMovil) {
        this.catalogoDineroMovil = catalogoDineroMovil;
        this.catalogsUpdated = true;
    }

    /**
     * @param catalogoServicios the catalogoServicios to set
     */
    public void setCatalogoServicios(CatalogoVersionado catalogoServicios) {
        this.catalogoServicios = catalogoServicios;
    }

    public void updateCatalogoServicios(CatalogoVersionado catalogoServicios) {
        this.catalogoServicios = catalogoServicios;
        this.catalogsUpdated = true;
    }

	public void updateCatalogoMantenimientoSPEI(CatalogoVersionado catalogoMantenimientoSPEI) {
		this.catalogoMantenimientoSPEI = catalogoMantenimientoSPEI;
		this.catalogsUpdated = true;
	}

    /**
     * Same placement as setCatalogs, but any non-null entry also marks the catalogs for saving.
     */
    public void updateCatalogs(Catalog... catalogs) {
        if (catalogs != null) {
            for (int i = 0, length = catalogs.length; i < length; i++) {
                Catalog catalog = catalogs[i];
                if (catalog != null) {
                    this.catalogs[i] = catalog;
                    this.catalogsUpdated = true;
                }
            }
        }
    }

    /**
     * Returns a shallow copy whose slots may be null.
     */
    public Catalog[] getCatalogs() {
        if (Tools.isNull(catalogs)) {
            return new Catalog[0];
        }

        return catalogs.clone();
    }

    public Catalog getCatalog(int catalog) {
        // No range check: only 0 to 7 are valid, matching the *_CATALOG constants.
        return catalogs[catalog];
    }

    /**
     * @return the catalogoTiempoAire
     */
    public CatalogoVersionado getCatalogoTiempoAire() {
        return catalogoTiempoAire;
    }

    /**
     * @return the catalogoDineroMovil
     */
    public CatalogoVersionado getCatalogoDineroMovil() {
        return catalogoDineroMovil;
    }

    /**
     * @return the catalogoServicios
     */
    public CatalogoVersionado getCatalogoServicios() {
        return catalogoServicios;
    }

	/**
	 * @return the catalogoMantenimientoSPEI
	 */
	public CatalogoVersionado getCatalogoMantenimientoSPEI() {return catalogoMantenimientoSPEI;}

	/**
	 * @param catalogoMantenimientoSPEI the catalogoMantenimientoSPEI to set
	 */
	public void setCatalogoMantenimientoSPEI(CatalogoVersionado catalogoMantenimientoSPEI) {
		// Unlike the other catalog setters, this one ignores null and keeps the current catalog.
		if(catalogoMantenimientoSPEI != null) {
			this.catalogoMantenimientoSPEI = catalogoMantenimientoSPEI;
		}
	}

    @SuppressWarnings("unchecked")
    public final synchronized void saveCatalogRecordStore() {
        /*
         * Catalogos
         */

        if (catalogs != null) {
            // The whole slot array is handed to CatFileManager, empty slots included.
            CatFileManager.getCurrent().guardaCatalogos(catalogs);
        }

        //SE SALVA CATALOGO TA.
        NuevoCatalogoFileManager.getCurrent().borrarCat();
        // The versioned-catalog file is emptied first, and the four catalogs are written in a
        // fixed order. Time-air must come first, because saving it resets the row counter.
        if (this.catalogoTiempoAire != null) {
            saveRecord(Session.TA_CATALOG_RMS_ID, this.catalogoTiempoAire);
        }

        //SE SALVA CATALOGO DM.
        if (this.catalogoDineroMovil != null) {
            saveRecord(Session.DM_CATALOG_RMS_ID, this.catalogoDineroMovil);
        }

        //SE SALVA CATALOGO SERVICIOS.
        if (this.catalogoServicios != null) {
            saveRecord(Session.SERVICES_CATALOG_RMS_ID, this.catalogoServicios);
        }

		//SE SALVA CATALOGO MANTENIMIENTO SPEI
		if (this.catalogoMantenimientoSPEI != null) {saveRecord(Session.MANTENIMIENTO_SPEI_CATALOG_RMS_ID, this.catalogoMantenimientoSPEI);}

        // Cleared once every write has been attempted; saveRecord swallows errors, so a failed
        // write still clears the flag.
        this.catalogsUpdated = false;
    }


    @SuppressWarnings("unchecked")
    public final synchronized void loadNewCatalogRecordStore() {
        try {
            // Rebuilds the four versioned catalogs from the stored rows, and each row's identifier
            // (104 to 107) picks its catalog. Any failure, such as a non-numeric identifier or
            // order, resets all four to null.
            Iterator iterator = NuevoCatalogoFileManager.getCurrent().getAllCatalog().iterator();
            Map.Entry catalogEntry;

            Vector<String> listaCatalogo;

            int identificador = 0;
            String nombreCompania = null;
            String nombreImagen = null;
            String clave = null;
            String cadenaMontos = null;
            int orden = 0;

            // Cleared first, so a catalog with no stored rows stays null instead of keeping old
            // data.
            catalogoDineroMovil = null;
            catalogoTiempoAire = null;
            catalogoServicios = null;
			catalogoMantenimientoSPEI = null;


            while (iterator.hasNext()) {
                catalogEntry = (Map.Entry)iterator.next();
                listaCatalogo = NuevoCatalogoFileManager.getCurrent().getPropertynValue((String)catalogEntry.getKey());

                identificador = Integer.valueOf (NuevoCatalogoFileManager.getCurrent().getIdentificador(listaCatalogo));

                switch (identificador) {
                    case TA_CATALOG_RMS_ID:
                        // Each catalog is created at its first row, with its version taken from
                        // slots 4 to 7 of catalogVersions.
                        if (catalogoTiempoAire == null) {
                            catalogoTiempoAire = new CatalogoVersionado(catalogVersions[4]);
                        }

                        nombreCompania = NuevoCatalogoFileManager.getCurrent().getName(listaCatalogo);
                        nombreImagen = NuevoCatalogoFileManager.getCurrent().getImage(listaCatalogo);
                        clave = NuevoCatalogoFileManager.getCurrent().getClave(listaCatalogo);
                        cadenaMontos = NuevoCatalogoFileManager.getCurrent().getAmounts(listaCatalogo);
                        orden = Integer.valueOf
                                (NuevoCatalogoFileManager.getCurrent().getOrder(listaCatalogo));
                        catalogoTiempoAire.agregarObjeto(new Compania(nombreCompania, nombreImagen, clave, cadenaMontos, Integer.toString(orden)));
                        break;

                    case DM_CATALOG_RMS_ID:
                        if (catalogoDineroMovil == null) {
                            catalogoDineroMovil = new CatalogoVersionado(catalogVersions[5]);
                        }

                        nombreCompania = NuevoCatalogoFileManager.getCurrent().getName(listaCatalogo);
                        nombreImagen = NuevoCatalogoFileManager.getCurrent().getImage(listaCatalogo);
                        clave = NuevoCatalogoFileManager.getCurrent().getClave(listaCatalogo);
                        cadenaMontos = NuevoCatalogoFileManager.getCurrent().getAmounts(listaCatalogo);
                        orden = Integer.valueOf
                                (NuevoCatalogoFileManager.getCurrent().getOrder(listaCatalogo));
                        catalogoDineroMovil.agregarObjeto(new Compania(nombreCompania, nombreImagen, clave, cadenaMontos, Integer.toString(orden)));
                        break;

                    case SERVICES_CATALOG_RMS_ID:
                        if (catalogoServicios == null) {
                            catalogoServicios = new CatalogoVersionado(catalogVersions[6]);
                        }
                        nombreCompania = NuevoCatalogoFileManager.getCurrent().getName(listaCatalogo);
                        nombreImagen = NuevoCatalogoFileManager.getCurrent().getImage(listaCatalogo);
                        clave = NuevoCatalogoFileManager.getCurrent().getClave(listaCatalogo);
                        orden = Integer.valueOf
                                (NuevoCatalogoFileManager.getCurrent().getOrder(listaCatalogo));
                        // Service agreements carry no amounts string.
                        catalogoServicios.agregarObjeto(new Convenio(nombreCompania, nombreImagen, clave, Integer.toString(orden)));
                        break;

					case MANTENIMIENTO_SPEI_CATALOG_RMS_ID:
						// This catalog takes its version from slot 7.
						if (catalogoMantenimientoSPEI == null) {
							catalogoMantenimientoSPEI = new CatalogoVersionado(catalogVersions[7]);
						}
						nombreCompania = NuevoCatalogoFileManager.getCurrent().getName(listaCatalogo);
                        nombreImagen = NuevoCatalogoFileManager.getCurrent().getImage(listaCatalogo);
                        clave = NuevoCatalogoFileManager.getCurrent().getClave(listaCatalogo);
                        orden = Integer.valueOf
                                (NuevoCatalogoFileManager.getCurrent().getOrder(listaCatalogo));
						catalogoMantenimientoSPEI.agregarObjeto(new MantenimientoSpei());
						break;
					default:
						break;
				}
			}

		} catch (Throwable e) {
			resetNewCatalogs();
		}
	}

	private void resetNewCatalogs() {
		// Drops all four versioned catalogs, so no half-rebuilt catalog survives a failed load.
		if (catalogoTiempoAire != null) {
			catalogoTiempoAire = null;
		}

		if (catalogoDineroMovil != null) {
			catalogoDineroMovil = null;
		}

		if (catalogoServicios != null) {
			catalogoServicios = null;
		}

		if (catalogoMantenimientoSPEI != null) {
			catalogoMantenimientoSPEI = null;
		}
	}

    /**
     * Establece el json con el catalogo de autenticacion.
     *
     * @param authenticationJson String que contiene el json del catalogo de autenticacion para guardar.
     */
    public void setAuthenticationJson(String authenticationJson) {
        // null is ignored, so a pending JSON is cleared only by a successful save below.
        if (null != authenticationJson) {
            this.authenticationJson = authenticationJson;
        }
    }

    /**
     * Guarda el catalogo de autenticacion recibido en el json de forma persistente.
     */
    public void saveAuthenticationData(boolean isNewLogicMigration) {
        // Parses into the shared Autenticacion instance and then rewrites the catalog file from
        // it. If parsing throws, the JSON stays pending and the file is left as it was.
        if (null == this.authenticationJson) {
            return;
        }

        try {
            parseAuthenticationJSON(this.authenticationJson, isNewLogicMigration);
        } catch (Exception e) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error al parsear el json de Autenticaci\u00f3n.", e);
            }
            return;
        }

        CatalogoAutenticacionFileManager.getCurrent().vaciaArchivoCatalogoAutenticacion();
        CatalogoAutenticacionFileManager.getCurrent().guardaCatalogoAutenticacion();

        // Clearing it makes the next saveRecordStore reload the file instead of parsing again.
        this.authenticationJson = null;
    }

    /**
     * Guarda el catalogo de autenticacion recibido en el json del servidor.
     * Este metodo cuenta con migracion de los datos en caso de que exista actualizacion
     * en el catalogo del servidor.
     *
     * @param newAuthenticationCatalogVersion Nuevo catalogo de autenticacion en caso de existir actualizaciond de catalogo.
     */
    public void saveNewAuthenticationData(int newAuthenticationCatalogVersion, boolean isNewLogicMigration) {
        // Same flow as saveAuthenticationData but for the flat format, with the version supplied
        // by the caller.
        if (null == this.authenticationJson) {
            return;
        }

        try {
            parseNewAuthenticationJSON(this.authenticationJson, newAuthenticationCatalogVersion, isNewLogicMigration);
        } catch (Exception e) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error al parsear el json de Autenticaci\u00f3n.", e);
            }
            return;
        }

        CatalogoAutenticacionFileManager.getCurrent().vaciaArchivoCatalogoAutenticacion();
        CatalogoAutenticacionFileManager.getCurrent().guardaCatalogoAutenticacion();

        this.authenticationJson = null;
    }

    /**
     * Parsea el JSON montado a una clase interna.
     */
    private void parseAuthenticationJSON(String json, boolean isNewLogicMigration) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException jsone) {
            jsonObject = null;

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while trying to parse Json.", jsone);
            }
        }

        // Text that is not a JSON object returns without changing any profile.
        if (null == jsonObject) {
            return;
        }

        try {
            JSONArray customArray;

            // Expects {"perfil": [{"basico": [...]}, {"avanzado": [...]}, {"recortado": [...]}],
            // "version": "..."}, where each array element names one profile. An element with none
            // of the three keys throws, and profiles already set before it stay set.
            customArray = jsonObject.getJSONArray("perfil");

            for (int i = 0; i < customArray.length(); ++i) {
                JSONObject current = customArray.getJSONObject(i);

                if (current.has("basico")) {
                    ArrayList<OperacionAutenticacion> basico = new ArrayList<OperacionAutenticacion>();

                    fillProfile(basico, current.getJSONArray("basico"), isNewLogicMigration);

                    Autenticacion.getInstance().setBasico(basico);

                } else if (current.has("avanzado")) {
                    ArrayList<OperacionAutenticacion> avanzado = new ArrayList<OperacionAutenticacion>();

                    fillProfile(avanzado, current.getJSONArray("avanzado"), isNewLogicMigration);

                    Autenticacion.getInstance().setAvanzado(avanzado);

                } else if (current.has("recortado")) {
                    ArrayList<OperacionAutenticacion> recortado = new ArrayList<OperacionAutenticacion>();

                    fillProfile(recortado, current.getJSONArray("recortado"), isNewLogicMigration);

                    Autenticacion.getInstance().setRecortado(recortado);

                } else {
                    throw new JSONException("Does not recognize the type of profile inside " +
                            "the 'perfil' array.");
                }
            }

            // Al final se lee el campo 'version'
            Autenticacion.getInstance().setVersion(jsonObject.getString("version"));

        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while reading the JSON.", jsone);
            }
            // Wrapped in RuntimeException so the callers' catch of Exception sees it and keeps the
            // JSON pending.
            throw new RuntimeException(jsone);
        }
    }

    /**
     * Parsea el JSON montado a una clase interna y realiza la migracion de los datos.
     */
    private void parseNewAuthenticationJSON(String json, int newAutenticacionVersion, boolean isNewLogicMigration) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException jsone) {
            jsonObject = null;

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while trying to parse Json.", jsone);
            }
        }

        if (null == jsonObject) {
            return;
        }

        try {

            // Flat format: each of the three profile keys is optional, and a missing one keeps the
            // profile already held in Autenticacion.
            if (jsonObject.has("basico")) {
                ArrayList<OperacionAutenticacion> basico = new ArrayList<OperacionAutenticacion>();
                fillProfile(basico, jsonObject.getJSONArray("basico"), isNewLogicMigration);
                Autenticacion.getInstance().setBasico(basico);
            }

            if (jsonObject.has("avanzado")) {
                ArrayList<OperacionAutenticacion> avanzado = new ArrayList<OperacionAutenticacion>();
                fillProfile(avanzado, jsonObject.getJSONArray("avanzado"), isNewLogicMigration);
                Autenticacion.getInstance().setAvanzado(avanzado);
            }

            if (jsonObject.has("recortado")) {
                ArrayList<OperacionAutenticacion> recortado = new ArrayList<OperacionAutenticacion>();
                fillProfile(recortado, jsonObject.getJSONArray("recortado"), isNewLogicMigration);
                Autenticacion.getInstance().setRecortado(recortado);
            }

            // The version comes from the argument, not from the JSON.
            Autenticacion.getInstance().setVersion(String.valueOf(newAutenticacionVersion));

        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while reading the JSON.", jsone);
            }
            throw new RuntimeException(jsone);
        }
    }

    /**
     * Agrega un perfil al catalogo de autenticacion interno.
     *
     * @param profileList La lista donde se agregará el perfil.
     * @param customArray El arreglo de donde se obtendra la lista.
     * @throws JSONException En caso que falte algún campo.
     */
    private void fillProfile(ArrayList<OperacionAutenticacion> profileList,
                             JSONArray customArray,
                             boolean isNewLogicMigration) throws JSONException {

        // Operations whose name is missing or unknown to Constants.Operacion are skipped. The
        // credential fields are required, and a missing one throws JSONException to the parser.
        for (int i = 0; i < customArray.length(); ++i) {
            JSONObject current = customArray.getJSONObject(i);
            OperacionAutenticacion operation = null;
            String currentOperation = "";

            try {
                currentOperation = current.getString("operacion");
                operation = new OperacionAutenticacion(evtabex.api.common.commons.Constants.Operacion.valueOf(currentOperation));

            } catch (Exception e) {
                if (ServerCommons.ALLOW_LOG) {
                    Log.e(TAG, "Error while retrieving the value of the operation " +
                            currentOperation);
                }
                continue;
            }

            JSONObject credentials = current.getJSONObject("credenciales");
            PerfilAutenticacion autenticacion = new PerfilAutenticacion();

            // parseBoolean is true only for "true" in any letter case: "TRUE" gives true, while
            // "1" or "yes" give false.
            autenticacion.setContrasena(Boolean.parseBoolean(credentials.getString("contrasena")));
            autenticacion.setToken(Tools.getTipoOtpFromString(credentials.getString("token")));
            autenticacion.setCvv2(Boolean.parseBoolean(credentials.getString("cvv2")));
            autenticacion.setNip(Boolean.parseBoolean(credentials.getString("nip")));
            // El campo registro solo se lee con la nueva logica de migracion.
            if (isNewLogicMigration) {
                // registro is read, and required, only under the new migration logic; otherwise it
                // is not set here.
                autenticacion.setRegistro(Boolean.parseBoolean(credentials.getString("registro")));
            }
            autenticacion.setOperar(Boolean.parseBoolean(credentials.getString("operar")));
            autenticacion.setVisible(Boolean.parseBoolean(credentials.getString("visible")));

            operation.setCredenciales(autenticacion);
            profileList.add(operation);
        }
    }

    /*
     * Catalogo de Compañias Telefonicas.
     */
    private CatalogoVersionado catalogoTelefonicas;

    public CatalogoVersionado getCatalogoTelefonicas() {
        return catalogoTelefonicas;
    }

    public void setCatalogoTelefonicas(CatalogoVersionado catalogoTelefonicas) {
        this.catalogoTelefonicas = catalogoTelefonicas;
    }

    /*
     * Catalogo de Horarios de Servicio.
     */
    private CatalogoVersionado catalogoHoras;

    public CatalogoVersionado getCatalogoHoras() {
        return catalogoHoras;
    }

    public void setCatalogoHoras(CatalogoVersionado catalogoHoras) {
        this.catalogoHoras = catalogoHoras;
    }

    private CatalogoVersionado parseCatalogoTelefonicas(String json, String version) {
        // An empty version becomes "0". The method returns null when the text or its
        // "telefonicasMantenimiento" array cannot be read.
        CatalogoVersionado catalogo = new CatalogoVersionado(Tools.isEmptyOrNull(version) ? "0" :
                version);
        JSONObject jsonObject = null;
        JSONArray customArray;

        try {
            jsonObject = new JSONObject(json);
            customArray = jsonObject.getJSONArray("telefonicasMantenimiento");
        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "No se pudo interpretar el json.", jsone);
            }

            return null;
        }

        if (null == customArray) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "No se encontro la lista de elementos necesaria.");
            }

            return null;
        }

        String nombre = "";
        String nombreImagen = "";

        for (int i = 0; i < customArray.length(); ++i) {
            try {
                // Obtiene un elemento de la lista.
                jsonObject = customArray.getJSONObject(i);

                // Obtiene los datos del elemento.
                nombre = jsonObject.getString("companiaCelular");
                nombreImagen = jsonObject.getString("nombreImagen");
            } catch (JSONException jsone) {
                if (ServerCommons.ALLOW_LOG) {
                    Log.e(TAG, "Error while parsing the company with index: " + i + "\nfor the " +
                            "json: " + json, jsone);
                }

                // Only the bad element is skipped; the companies already added are kept.
                continue;
            }

            // Only the name and image are known here, so the key, amounts and order are empty
            // strings.
            Compania compania = new Compania(nombre, nombreImagen, "", "", "");

            catalogo.agregarObjeto(compania);
        }

        return catalogo;
    }

    private CatalogoVersionado parseNewCatalogoTelefonicas(JSONArray customArray, int newVersion) {
        // Same as parseCatalogoTelefonicas, but reads "nombre" and "imagen" from an array already
        // extracted, and uses the given version.
        CatalogoVersionado catalogo = new CatalogoVersionado(String.valueOf(newVersion));
        JSONObject jsonObject = null;

        String nombre = "";
        String nombreImagen = "";

        for (int i = 0; i < customArray.length(); ++i) {
            try {
                // Obtiene un elemento de la lista.
                jsonObject = customArray.getJSONObject(i);

                // Obtiene los datos del elemento.
                nombre = jsonObject.getString("nombre");
                nombreImagen = jsonObject.getString("imagen");
            } catch (JSONException jsone) {
                if (ServerCommons.ALLOW_LOG) {
                    Log.e(TAG, "Error while parsing the company with index: " + i + "\nfor the " +
                            "json: " + jsonObject, jsone);
                }

                continue;
            }

            Compania compania = new Compania(nombre, nombreImagen, "", "", "");

            catalogo.agregarObjeto(compania);
        }

        return catalogo;
    }

    public void saveCatalogoCompaniasTelefonicas(String json) {
        if (Tools.isEmptyOrNull(json)) {
            return;
        }

        String nuevoJson;
        String version;
        JSONObject jsonObject;
        JSONArray customArray;

        try {
            // Keeps only the "telefonicasMantenimiento" array, re-wrapped as
            // {"telefonicasMantenimiento": [...]}, plus the version from "versionCatTelefonico".
            // Any failure sets catalogoTelefonicas to null without touching the file.
            jsonObject = new JSONObject(json);
            customArray = jsonObject.getJSONArray("telefonicasMantenimiento");

            nuevoJson = "{\"telefonicasMantenimiento\":" + customArray.toString() + "}";
            version = jsonObject.getString("versionCatTelefonico");

            this.saveCatalogoCompaniasTelefonicas(nuevoJson, version);
        } catch (Exception e) {
            catalogoTelefonicas = null;
        }
    }

    public void saveCatalogoCompaniasTelefonicas(String json, String version) {
        if (Tools.isEmptyOrNull(json)) {
            return;
        }

        try {
            // When parsing gives null, the file is left alone. Otherwise the file is cleared and
            // rewritten with the VersionID entry first, then one name-to-image entry per company.
            catalogoTelefonicas = parseCatalogoTelefonicas(json, Tools.isEmptyOrNull(version) ? "0" :
                    version);
        } catch (Exception e) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error al parsear el cat\u00e1logo de compa\u00f1\u00edas telef\u00f3nicas", e);
            }

            return;
        }

        if (null == catalogoTelefonicas) {
            return;
        }

        CompaniasTelefonicasCatalogFileManager.getCurrent().borrarCatalogo();
        CompaniasTelefonicasCatalogFileManager.getCurrent().addNewValueCatalog("VersionID",
                catalogoTelefonicas.getVersion());

        Vector<Object> companiesList = catalogoTelefonicas.getObjetos();
        Compania compania;

        for (int i = 0; i < companiesList.size(); ++i) {
            compania = (Compania) companiesList.get(i);

            CompaniasTelefonicasCatalogFileManager.getCurrent().addNewValueCatalog(compania
                    .getNombre(), compania.getNombreImagen());
        }
    }

    public void saveNewCatalogoCompaniasTelefonicas(JSONArray customArray, int newVersion) {
        try {
            // Same file rewrite as above, for the new format.
            catalogoTelefonicas = parseNewCatalogoTelefonicas(customArray, newVersion);
        } catch (Exception e) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error al parsear el cat\u00e1logo de compa\u00f1\u00edas telef\u00f3nicas", e);
            }

            return;
        }

        if (null == catalogoTelefonicas) {
            return;
        }

        CompaniasTelefonicasCatalogFileManager.getCurrent().borrarCatalogo();
        CompaniasTelefonicasCatalogFileManager.getCurrent().addNewValueCatalog("VersionID",
                catalogoTelefonicas.getVersion());

        Vector<Object> companiesList = catalogoTelefonicas.getObjetos();
        Compania compania;

        for (int i = 0; i < companiesList.size(); ++i) {
            compania = (Compania) companiesList.get(i);

            CompaniasTelefonicasCatalogFileManager.getCurrent().addNewValueCatalog(compania
                    .getNombre(), compania.getNombreImagen());
        }
    }

    /**
     * Carga los datos del catalogo de companias telefonicas desde el archivo.
     */
    @SuppressWarnings("unchecked")
    public CatalogoVersionado loadCatalogoCompaniasTelefonicas() {
        // Rebuilds the catalog from the file. An entry whose key contains "version" in any letter
        // case sets the version; every other entry becomes a company, with its key as the name and
        // its value as the image. An empty file returns null and leaves catalogoTelefonicas as it
        // was.
        Collection<Map.Entry<Object, Object>> collection =
                CompaniasTelefonicasCatalogFileManager.getCurrent().getAllCompaniasTelefonicas();
        try {
            Iterator<Map.Entry<Object, Object>> iterator = collection.iterator();

            if (!iterator.hasNext()) {
                return null;
            } else {
                Map.Entry mapEntry = iterator.next();
                CatalogoVersionado catalogo = new CatalogoVersionado("");

                // Each pass handles the entry already read and fetches the next one only if it
                // exists.
                while (true) {
                    if (mapEntry.getKey().toString().toLowerCase().contains("version")) {
                        catalogo.setVersion((String) mapEntry.getValue());
                    } else {
                        String nombre = (String) mapEntry.getKey();
                        String nombreImagen = (String) mapEntry.getValue();

                        catalogo.agregarObjeto(new Compania(nombre, nombreImagen, "", "", ""));
                    }

                    if (!iterator.hasNext()) {
                        break;
                    }

                    mapEntry = iterator.next();
                }

                this.catalogoTelefonicas = catalogo;

                return catalogoTelefonicas;
            }

        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the file.", ex);
            }

            // A read error returns null and leaves catalogoTelefonicas unchanged.
            return null;
        }
    }

    /**
     * Obtener la version del catalogo de companias telefonicas
     *
     * @return La versión del catálogo de compañías telefónicas.
     */
    public String getVersionCatalogoTelefonicas() {
        try {
            // Returns "0" when the file cannot be read.
            return CompaniasTelefonicasCatalogFileManager.getCurrent().getVersion();

        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the file.", ex);
            }

            return "0";
        }
    }

    private CatalogoVersionado parseCatalogoHoras(String json, String version) {
        // Produces Schedule entries keyed by operation plus weekday. An element that fails part
        // way keeps the days already added, and parsing moves on to the next element.
        CatalogoVersionado catalogo = new CatalogoVersionado(Tools.isEmptyOrNull(version) ? "0" :
                version);
        JSONObject jsonObject = null;
        JSONArray customArray = null;

        try {
            jsonObject = new JSONObject(json);
            customArray = jsonObject.getJSONArray("horariosOperacion");
        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "No se pudo interpretar el json.", jsone);
            }
        }

        if (null == customArray) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "No se encontro la lista de elementos necesaria.");
            }
        }

        String operacion = "";
        JSONObject horariosOperacion;
        JSONObject horarios;
        JSONObject horariosDetallados;
        JSONObject horario;

        for (int i = 0; i < customArray.length(); ++i) {
            try {

                // Obtiene un elemento de la lista.
                horariosOperacion = customArray.getJSONObject(i);

                // Obtiene los datos del elemento.
                operacion = horariosOperacion.getString("operacion");

                // "speiCelularInvalido" has two closed windows per day, stored under keys such as
                // "speiCelularInvalidolunesnoValido1" and "speiCelularInvalidolunesnoValido2", 14
                // entries in all. It is read only when "horarios" is an object.
                if (operacion.equals("speiCelularInvalido")) {
                    if (horariosOperacion.get("horarios") instanceof JSONObject) {
                        horariosDetallados = horariosOperacion.getJSONObject("horarios");

                        horario = horariosDetallados.getJSONObject("lunes");
                        Schedule schedule = new Schedule();
                        schedule.setDay(operacion + "lunesnoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        Schedule schedule2 = new Schedule();
                        schedule2.setDay(operacion + "lunesnoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);

                        horario = horariosDetallados.getJSONObject("martes");
                        schedule = new Schedule();
                        schedule.setDay(operacion + "martesnoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        schedule2 = new Schedule();
                        schedule2.setDay(operacion + "martesnoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);

                        horario = horariosDetallados.getJSONObject("miercoles");
                        schedule = new Schedule();
                        schedule.setDay(operacion + "miercolesnoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        schedule2 = new Schedule();
                        schedule2.setDay(operacion + "miercolesnoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);

                        horario = horariosDetallados.getJSONObject("jueves");
                        schedule = new Schedule();
                        schedule.setDay(operacion + "juevesnoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        schedule2 = new Schedule();
                        schedule2.setDay(operacion + "juevesnoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);

                        horario = horariosDetallados.getJSONObject("viernes");
                        schedule = new Schedule();
                        schedule.setDay(operacion + "viernesnoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        schedule2 = new Schedule();
                        schedule2.setDay(operacion + "viernesnoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);

                        horario = horariosDetallados.getJSONObject("sabado");
                        schedule = new Schedule();
                        schedule.setDay(operacion + "sabadonoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        schedule2 = new Schedule();
                        schedule2.setDay(operacion + "sabadonoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);

                        horario = horariosDetallados.getJSONObject("domingo");
                        schedule = new Schedule();
                        schedule.setDay(operacion + "domingonoValido1");
                        schedule.setHour(horario.getString("noValido1"));
                        catalogo.agregarObjeto(schedule);

                        schedule2 = new Schedule();
                        schedule2.setDay(operacion + "domingonoValido2");
                        schedule2.setHour(horario.getString("noValido2"));
                        catalogo.agregarObjeto(schedule2);
                    }
                } else {
                    // Every other operation has one range per day, so "spei" gives "speilunes"
                    // through "speidomingo", seven entries.
                    horarios = horariosOperacion.getJSONObject("horarios");

                    Schedule schedule = new Schedule();
                    schedule.setDay(operacion + "lunes");
                    schedule.setHour(horarios.getString("lunes"));
                    catalogo.agregarObjeto(schedule);

                    Schedule schedule2 = new Schedule();
                    schedule2.setDay(operacion + "martes");
                    schedule2.setHour(horarios.getString("martes"));
                    catalogo.agregarObjeto(schedule2);

                    Schedule schedule3 = new Schedule();
                    schedule3.setDay(operacion + "miercoles");
                    schedule3.setHour(horarios.getString("miercoles"));
                    catalogo.agregarObjeto(schedule3);

                    Schedule schedule4 = new Schedule();
                    schedule4.setDay(operacion + "jueves");
                    schedule4.setHour(horarios.getString("jueves"));
                    catalogo.agregarObjeto(schedule4);

                    Schedule schedule5 = new Schedule();
                    schedule5.setDay(operacion + "viernes");
                    schedule5.setHour(horarios.getString("viernes"));
                    catalogo.agregarObjeto(schedule5);

                    Schedule schedule6 = new Schedule();
                    schedule6.setDay(operacion + "sabado");
                    schedule6.setHour(horarios.getString("sabado"));
                    catalogo.agregarObjeto(schedule6);

                    Schedule schedule7 = new Schedule();
                    schedule7.setDay(operacion + "domingo");
                    schedule7.setHour(horarios.getString("domingo"));
                    catalogo.agregarObjeto(schedule7);
                }
            } catch (JSONException jsone) {
                if (ServerCommons.ALLOW_LOG) {
                    Log.e(TAG, "Error while parsing the account with index: " + i + "\nfor the " +
                            "json: " + json, jsone);
                }
            }
        }

        return catalogo;
    }

    public void saveCatalogoHorasServicio(String json) {
        if (Tools.isEmptyOrNull(json)) {
            return;
        }

        String version;
        JSONObject jsonObject;

        try {
            // The version comes from the top-level "version" field. Any failure sets catalogoHoras
            // to null and leaves the file unchanged.
            jsonObject = new JSONObject(json);
            version = jsonObject.getString("version");
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "ok");
            }
            this.saveCatalogoHorasServicio(json, version);

        } catch (Exception e) {
            catalogoHoras = null;
        }
    }

    public void saveCatalogoHorasServicio(String json, String version) {
        if (Tools.isEmptyOrNull(json)) {
            return;
        }

        try {
            catalogoHoras = parseCatalogoHoras(json, Tools.isEmptyOrNull(version) ? "0" : version);
        } catch (Exception e) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error al parsear el cat\u00e1logo de horas de servicio", e);
            }

            return;
        }

        if (null == catalogoHoras) {
            return;
        }

        // The file is cleared and rewritten with the VersionID entry first, then one day-to-hour
        // entry per schedule.
        ServiceHourCatalogFileManager.getCurrent().borrarCatalogo();
        ServiceHourCatalogFileManager.getCurrent().addNewValueCatalog("VersionID", catalogoHoras.
                getVersion());
        if (ServerCommons.ALLOW_LOG) {
            Log.e(TAG, "ok");
        }

        Vector<Object> scheduleList = catalogoHoras.getObjetos();

        for (Object object : scheduleList) {
            Schedule schedule = (Schedule) object;

            ServiceHourCatalogFileManager.getCurrent().addNewValueCatalog(schedule.getDay(),
                    schedule.getHour());
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Entra al guardado de datos ok");
            }
        }
    }

    /**
     * Carga los datos del catalogo de horas de servicio desde el archivo.
     */
    @SuppressWarnings("unchecked")
    public CatalogoVersionado loadCatalogoHorasServicio() {
        // The first entry read is taken as the version, and its key is ignored; every later entry
        // becomes a Schedule.
        Collection<Map.Entry<Object, Object>> collection = ServiceHourCatalogFileManager.
                getCurrent().getAllHourService();
        try {
            Iterator<Map.Entry<Object, Object>> iterator = collection.iterator();

            if (!iterator.hasNext()) {
                return null;
            }

            // La primera entrada contiene la version del catalogo.
            Map.Entry mapEntry = iterator.next();
            CatalogoVersionado catalogo = new CatalogoVersionado((String) mapEntry.getValue());

            while (true) {
                // A file holding only the version entry makes this next() throw, and the catch
                // below then returns null.
                mapEntry = iterator.next();
                Schedule schedule = new Schedule();

                schedule.setDay((String) mapEntry.getKey());
                schedule.setHour((String) mapEntry.getValue());

                catalogo.agregarObjeto(schedule);

                if (!iterator.hasNext()) {
                    break;
                }
            }

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Carga el cat\u00e1logo horas de servicio ok");
            }

            // catalogoHoras is replaced only after every entry has been read, so a failed load
            // keeps the previous schedules.
            catalogoHoras = catalogo;

            return catalogoHoras;

        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the file.", ex);
            }

            return null;
        }
    }

    /**
     * Obtener la version del catalogo de horas de servicio
     *
     * @return La version del catálogo de horas de servicio.
     */
    public String getVersionCatalogoHoras() {
        try {
            return ServiceHourCatalogFileManager.getCurrent().getVersion();

        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the file.", ex);
            }

            return "0";
        }
    }

    public Boolean loadBanderasBMovilAttribute(String nombreAtributo) {

        // Returns a three-state flag: "1" is true, "0" is false, and anything else (an unknown
        // name, a missing value or a read error) is null, so callers must check for null before
        // unboxing.
        String valorAtributo = "";
        try {

            // Each name maps to one getter of BanderasBMovilFileManager. A name not listed leaves
            // the value as "", which gives null.
            if ("cambioPerfil".equals(nombreAtributo)) {

                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilCambioPerfil();

            } else if ("contratarBmovil".equals(nombreAtributo)) {

                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilContratar();

            } else if ("contratar2x1".equals(nombreAtributo)) {

                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilContratar2x1();

            } else if ("cambiodeCelular".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilCambioCelular();

            } else if ("indicadorContratacion".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilIndicadorContratacion();
            } else if ("contratarCDigital".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasContratarCuentaDigital();
            } else if ("firmaDigital".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getPropBanderasFirmaDigital();
            } else if ("configurarCorreo".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilConfigurarCorreo();
            } else if ("ActivarBmovil".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getPropBanderasBanderasActivarBm();
            } else if ("IVR".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilIVR();
            } else if ("evaluarApp".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilEvaluarApp();
            } else if ("aceptadoN4".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilAceptadoN4();
            } else if ("actualizadoN4".equals(nombreAtributo)) {
                valorAtributo = BanderasBMovilFileManager.getCurrent().getBanderasBMovilActualizadoN4();
            }

        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the BanderasBMovil.", ex);
            }


        }
        if ("0".equals(valorAtributo)) {
            //El valor es cero
            return false;
        } else if ("1".equals(valorAtributo)) {
            //El valor es uno
            return true;
        }
        //El valor es null o no se encontró el atributo
        return null;
    }

    public void saveBanderasBMovil(String nombreAtributo, boolean banderas, boolean nuevoUsuario) {

        // true stores "1" and false stores "0", the values loadBanderasBMovilAttribute reads back.
        // A name not listed writes nothing.
        String valorAtributo = "0";

        if (banderas) {
            valorAtributo = "1";
        } else {
            valorAtributo = "0";
        }

        try {

            if ("cambioPerfil".equals(nombreAtributo)) {
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilCambioPerfil(valorAtributo);

            } else if ("contratarBmovil".equals(nombreAtributo)) {
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilContratar(valorAtributo);

            } else if ("contratar2x1".equals(nombreAtributo)) {
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilContratar2x1(valorAtributo);

            } else if ("cambiodeCelular".equals(nombreAtributo)) {

                BanderasBMovilFileManager.getCurrent().setBanderasBMovilCambioCelular(valorAtributo);

            } else if ("indicadorContratacion".equals(nombreAtributo)) {

                BanderasBMovilFileManager.getCurrent().setBanderasBMovilIndicadorContratacion
                        (valorAtributo);
            }  else if ("contratarCDigital".equals(nombreAtributo)) {

                BanderasBMovilFileManager.getCurrent().setBanderasContratarCuentaDigital(valorAtributo);
            } else if ("firmaDigital".equals(nombreAtributo)) {

                BanderasBMovilFileManager.getCurrent().setBanderasBMovilFirmaDigital(valorAtributo);
            }else if ("configurarCorreo".equals(nombreAtributo)) {

                BanderasBMovilFileManager.getCurrent().setBanderasBMovilConfigurarCorreo(valorAtributo);
            }else if ("ActivarBmovil".equals(nombreAtributo)) {
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilActivarBM(valorAtributo);
            } else if ("IVR".equals(nombreAtributo)) {
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilIVR(valorAtributo);
            } else if ("evaluarApp".equals(nombreAtributo)) {
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilEvaluarApp(valorAtributo);
            } else if ("aceptadoN4".equals(nombreAtributo)){
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilAceptadoN4(valorAtributo);
            } else if ("actualizadoN4".equals(nombreAtributo)){
                BanderasBMovilFileManager.getCurrent().setBanderasBMovilActualizadoN4(valorAtributo);
            }

        } catch (Throwable t) {

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "saveBanderasBMovil error");
            }
        }

    }

    public TemporalST loadTemporalST() {
        TemporalST tst = null;
        try {
            // Reads the six temporary fields; any read error returns null.
            String perfil = TemporalSTFileManager.getCurrent().getTemporalSTPerfil();
            String nombreCompania = TemporalSTFileManager.getCurrent().getTemporalSTCompania();
            String contrasena = TemporalSTFileManager.getCurrent().getTemporalSTContrasena();
            String correo = TemporalSTFileManager.getCurrent().getTemporalSTCorreo();
            String tarjeta = TemporalSTFileManager.getCurrent().getTemporalSTTarjeta();
            String celular = TemporalSTFileManager.getCurrent().getTemporalSTCelular();

            // The constructor takes them as celular, tarjeta, compania, contrasena, correo,
            // perfil, which is not the order they were read in.
            tst = new TemporalST(celular, tarjeta, nombreCompania, contrasena, correo, perfil);
        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the TemporalSTFile.", ex);
            }


        }
        return tst;
    }

    public void saveTemporalST(TemporalST tst, boolean nuevoUsuario) {

        try {
            TemporalSTFileManager.getCurrent().setTemporalSTCelular(tst.getCelular());
            // The company is always written as one fixed name, not taken from tst. A null tst
            // fails at the first call, so nothing is written.
            TemporalSTFileManager.getCurrent().setTemporalSTCompania("TELCEL");
            TemporalSTFileManager.getCurrent().setTemporalSTContrasena(tst.getContrasenna());
            TemporalSTFileManager.getCurrent().setTemporalSTCorreo(tst.getCorreo());
            TemporalSTFileManager.getCurrent().setTemporalSTPerfil(tst.getPerfil());
            TemporalSTFileManager.getCurrent().setTemporalSTTarjeta(tst.getTarjeta());


        } catch (Throwable t) {

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "saveTemporalST error");
            }
        }

    }

    public void deleteTemporalST() {
        try {
            // Clears by writing "" to all six fields rather than removing them.
            TemporalSTFileManager.getCurrent().setTemporalSTCelular("");
            TemporalSTFileManager.getCurrent().setTemporalSTCompania("");
            TemporalSTFileManager.getCurrent().setTemporalSTContrasena("");
            TemporalSTFileManager.getCurrent().setTemporalSTCorreo("");
            TemporalSTFileManager.getCurrent().setTemporalSTPerfil("");
            TemporalSTFileManager.getCurrent().setTemporalSTTarjeta("");


        } catch (Throwable t) {

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "deleteTemporalST error");
            }
        }
    }

    public TemporalCambioTelefono loadTemporalCambioTelefono() {
        TemporalCambioTelefono temporalCambioTelefono = null;
        try {
            // Only the card field is kept for a phone change.
            String tarjeta = TemporalCambioTelefonoFileManager.getCurrent()
                    .getTemporalCambioTelefonoTarjeta();


            temporalCambioTelefono = new TemporalCambioTelefono(tarjeta);
        } catch (Exception ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "Error while getting the data from the " +
                        "TemporalCambioTelefonoFile.", ex);
            }


        }
        return temporalCambioTelefono;
    }

    public void saveTemporalCambioTelefono(TemporalCambioTelefono temporalCambioTelefono, boolean nuevoUsuario) {
        try {
            TemporalCambioTelefonoFileManager.getCurrent().setTemporalCambioTelefonoTarjeta(temporalCambioTelefono
                    .getTarjeta());
        } catch (Throwable t) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "saveTemporalCambioTelefono error");
            }
        }
    }

    public void deleteTemporalCambioTelefono() {
        try {
            TemporalCambioTelefonoFileManager.getCurrent().setTemporalCambioTelefonoTarjeta("");
        } catch (Throwable t) {

            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "deleteTemporalCambioTelefono error");
            }
        }
    }

    /**
     * The "switch" field must be present: "TRUE" turns the switch on and any other value turns it
     * off. A missing "switch" or "cuentas" is logged, and the method returns before reading any
     * account.
     */
    public void parserCS(String json) {
        JSONArray customArray = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // leer el booleano asociado al switch
            if (jsonObject.getString("switch").equals("TRUE")) {

                setSwitchSPEI(true);
            } else {

                setSwitchSPEI(false);
            }

            customArray = jsonObject.getJSONArray("cuentas");

        } catch (JSONException jsone) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(TAG, "No se pudo interpretar el json.", jsone);
            }
        }

        if (null == customArray && ServerCommons.ALLOW_LOG) {
            Log.e(TAG, "No se encontro la lista de elementos necesaria.");

        }

        if (null == customArray) {
            return;
        }

        Account account;
        String alertIndicator;
        String numero;
        double saldo;
        String visible;
        String mancomunada;
        String codigoMoneda;
        String tipoCuenta;
        String alias;
        String concepto;
        String status;

        String celularAsociado;
        String codigoCompania;
        String descripcionCompania;
        String fechaUltimaModificacion;

        // An account missing any field is skipped with a log, and the rest still parse. If
        // "cuentas" could not be read, the method has already returned above.
        for (int i = 0; i < customArray.length(); ++i) {
            try {
                // Obtiene un elemento de la lista.
                account = new Account();
                JSONObject objCuenta = customArray.getJSONObject(i);

                // Obtiene los datos del elemento.
                alertIndicator = objCuenta.getString("alertIndicator");
                numero = objCuenta.getString("numeroTarjeta");
                // The balance string is converted by Tools.getDoubleAmountFromServerString before
                // it is stored.
                saldo = Tools.getDoubleAmountFromServerString(objCuenta.getString("saldo"));
                visible = objCuenta.getString("visible");
                mancomunada = objCuenta.getString("mancomunada");
                codigoMoneda = objCuenta.getString("moneda");
                tipoCuenta = objCuenta.getString("tipoCuenta");
                concepto = objCuenta.getString("concepto");
                alias = objCuenta.getString("alias");
                status = objCuenta.getString("status");

                celularAsociado = objCuenta.getString("celularAsociado");
                codigoCompania = objCuenta.getString("codigoCompania");
                descripcionCompania = objCuenta.getString("descripcionCompania");
                fechaUltimaModificacion = objCuenta.getString
                        ("fechaUltimaModificacion");

                account.setalertIndicator(alertIndicator);
                account.setNumber(numero);
                account.setBalance(saldo);
                // Only exactly "SI" marks an account as visible, or as shared in the check below.
                if (visible.equals("SI")) {
                    account.setVisible(true);
                } else {
                    account.setVisible(false);
                }

                if (mancomunada.equals("SI")) {
                    account.setMancomunada(true);
                } else {
                    account.setMancomunada(false);
                }

                account.setCurrency(codigoMoneda);
                account.setType(tipoCuenta);
                account.setConcept(concepto);
                account.setAlias(alias);
                account.setStatus(status);

                account.setCelularAsociado(celularAsociado);
                account.setCodigoCompania(codigoCompania);
                account.setDescripcionCompania(descripcionCompania);
                account.setFechaUltimaModificacion(fechaUltimaModificacion);


                // Only accounts of these seven types reach the shared lists, and only they need
                // indicadorSPEI; other types are read and then dropped. Accounts are appended, so
                // callers that want a fresh table must clear listA and listB first.
                if (account.getType().equals("LI") || account.getType().equals("AH") || account.getType().equals("CH") || account.getType().equals("CE") || account.getType().equals("TC") || account.getType().equals("TP") || account.getType().equals("PT")) {
                    String indica = objCuenta.getString("indicadorSPEI");
                    if (indica.equals("TRUE")) {
                        account.setIndicadorSPEI("S");
                        listA.add(account);
                    } else {
                        account.setIndicadorSPEI("N");
                        listB.add(account);
                    }
                }

            } catch (JSONException jsone) {

                if (ServerCommons.ALLOW_LOG) {
                    Log.e(TAG, "Error while parsing the account with index: " + i + "\nfor " +
                            "the json: " + json, jsone);
                }
            }
        }
    }

    public Account[] getAccountsIB() {

        Account[] accounts;

        // When listA has accounts, listB accounts are offered only while the plain SPEI schedule
        // is open. Example: A=[a1] and B=[b1, b2] give [a1, b1, b2] when open and [a1] when
        // closed; with A empty the result is [b1, b2].
        if (listA.size() > 0) { //Si existe un elemento en la lista A

            // The check runs on the session returned by getInstance(SuiteApp.appContext), which is
            // this one unless closeSession has dropped it.
            if (Session.getInstance(SuiteApp.appContext).isOpenHours()) {

                accounts = new Account[listA.size() + listB.size()];

                for (int i = 0; i < listA.size(); i++) {
                    accounts[i] = listA.get(i);
                }
                for (int i = listA.size(); i < listB.size() + listA.size(); i++) {
                    accounts[i] = listB.get(i - listA.size());
                }

            } else {
                accounts = new Account[listA.size()];
                for (int i = 0; i < listA.size(); i++) {
                    accounts[i] = listA.get(i);
                }
            }
        } else { //No existe elementos en la lista A
            accounts = new Account[listB.size()];
            for (int i = 0; i < listB.size(); i++) {
                accounts[i] = listB.get(i);
            }
        }

        return accounts;
    }

    public Account[] getAccounts() {

        Account[] accounts = null;

        // Builds a new array on each call, listA entries first and then listB. It returns null
        // while either list is unset.
        if (Session.listA != null && Session.listB != null) {

            accounts = new Account[Session.listA.size() + Session.listB.size()];

            for (int i = 0; i < Session.listA.size(); i++) {
                accounts[i] = Session.listA.get(i);
            }
            for (int i = Session.listA.size(); i < Session.listB.size() + Session.listA.size(); i++) {
                accounts[i] = Session.listB.get(i - Session.listA.size());
            }
            return accounts;
        } else {

            return null;
        }
    }

    /**
     * Static, so it is shared by every instance and outlives closeSession. It stays null until
     * loadRecordStore or saveRecord assigns it.
     */
    private static KeyStoreWrapper kswrapper;

    public KeyStoreWrapper getKeyStoreWrapper() {

        return kswrapper;
    }

    public static void closeSession() {
        // Only drops the reference: the next getInstance builds a new session and reloads storage.
        // Static fields such as the account lists, switchSPEI, applicationLogged and the key store
        // wrapper keep their values.
        if (theInstance != null) {
            theInstance = null;
        }
    }

    public Map<String, String> getAllowedData() {
        return allowedData;
    }

    public String getIsBiReactivacion() {
        // isBiReactivacion starts as "0" and is not stored.
        return isBiReactivacion;
    }

    public void setIsBiReactivacion(String isBiReactivacion) {
        this.isBiReactivacion = isBiReactivacion;
    }

    @Override
    public void setPromocion(welvovia.aplicaciones.bmovil.classes.model.Promociones[] promocion) {

    }

    @Override
    public String getCadenaOfuscada() {
        return cadenaOfuscada;
    }

    @Override
    public void setCadenaOfuscada(String cadenaOfuscada) {
        this.cadenaOfuscada = cadenaOfuscada;
    }

    public void actualizarSession(Context ctx)
    {
        // Reloads this session from storage (the keychain's user and seed, the data file): its
        // callers read it again right after.
        this.context = ctx;
        loadRecordStore();
    }

    public String notAssociatedMessage() {
        // Returns fixed text rather than a string resource, so it is not localised along with the
        // other messages.
        return "Para realizar transferencias en d\u00edas inh\u00e1biles debes asociar tu celular a tu cuenta en la opci\u00f3n \"Asociar n\u00famero celular\", desde el men\u00fa administrar";
    }
}
