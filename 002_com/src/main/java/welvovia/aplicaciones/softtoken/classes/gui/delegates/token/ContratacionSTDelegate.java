package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import android.content.SharedPreferences;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.zenbetra.vinaccess.vintoken.sdk.properties.AndroidVTProperties;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import net.bridanor.mtoken.Deployer;
import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.db.Enterprise;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class ContratacionSTDelegate extends SofttokenBaseDelegate implements IAuthentication, CrontoValidacion {

	public static final long CONTRATACION_ST_DELEGATE_ID = 8300960103526424739L;
	private static final int TOKEN_DOWNLOAD_TIMEOUT = 30000;
	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();

	private  String nip;
	private  String pin;
	private String cvv2;
	private Session session;
	private Timer timer;
	private ConsultaEstatus consultaEstatus;
	/**
	 * This flag is static, so it is shared by every instance of this delegate, not kept per
	 * contracting flow.
	 */
	private static boolean isDownloadingToken = false;
	HashMap<String, String> hmapTrack;


	//LoginST
	private String targeta;
	private  String numTarjeta;
	private Boolean isFlujoAutenticacionSt = false;
	//Datos enviados (activacion TOKEN)
	public static final String PUK = "2222";
	private  String numcel;
	//Datos recibidos (activacion TOKEN)
	private  String serial;
	private  String clave_activ;
	private boolean cargarDatos = false;

	private Boolean ivrDenied = false;

	/**
	 * Static and public, so this value outlives the instance and can be changed from outside this
	 * class.
	 */
	public static boolean isCuentaDigital =  false;

	private Account selectedAccount;
	private Vector<Vector<Account>> accounts = new Vector<Vector<Account>>();

	private Vector<Enterprise> enterprises;

	private AndroidVTProperties androidProperties;

	private String provider;
	private  String payload;

	public Boolean activando = false;
	
	// Alta de Token
	private ActivacionST activacionSTC;
	/**
	 * Static and public like isCuentaDigital, so it is shared across instances.
	 */
	public static boolean isSendClave = false; 
	private  Boolean isActivacionSoftokenNuevo = false;

	
	private String responseEnrolState;
	private EnrolStateRespuesta enrolStateRespuestaBiometric;
	
	SharedPreferences preferences;
	
	private ReactivacionBio reactivacionBio;

	/**
	 * generador del token
	 * */
	private Deployer deployer;
	public ReturnAlertCuentaDigital interfaceRetorno;

	private  String lastOtp = "";

	private boolean secondFinalze = false;
	private String operationName = "";
	public String claveActivacion = "";
	public boolean statusDTO = false;
	private String biometricType;

	
	private boolean flujoNacar = false;
	private String validacionAlertas = "";
	private String numAlertas = "";
	private Boolean hasPass = false;
	public void setReactivacionBio(ReactivacionBio reactivacionBio) {
		this.reactivacionBio = reactivacionBio;
	}
	
	public void setActivacionSTC(ActivacionST activacionSTC) {
		this.activacionSTC = activacionSTC;
	}

	// CD
	private final String CODE_OK = "200";
	/**
	 * The field initializer gives both constructors an instance. The no-arg constructor fetches it
	 * again with the same call.
	 */
	private InitCronto initCronto = InitCronto.getInstance();
	public String otp1 = "";
	public String otp2 = "";
	private BaseViewControllerCommons ownerController =  null;
	public SoftToken softToken;
	public GeneraOTPSTDelegate generaTokendelegate;


	public ContratacionSTDelegate(GeneraOTPSTDelegate generaTokendelegate) {
		ownerController = null;
		softToken = new SoftToken();
		this.generaTokendelegate = generaTokendelegate;
		// The caller's delegate must be non-null. It gets a null owner here, and
		// setOwnerController must be called later to give it a real one.
		this.generaTokendelegate.setOwnerController(ownerController);
	}

	public ContratacionSTDelegate() {
		super ();
		initCronto = InitCronto.getInstance();
		ownerController = null;
		softToken = new SoftToken();
		// Here the delegate is built around this instance, while the other constructor takes one
		// from the caller.
		generaTokendelegate = new GeneraOTPSTDelegate(this);
		generaTokendelegate.setOwnerController(ownerController);
	}

	// #region Getter y Setters.
	/**
	 * @return El BaseViewControllerCommons.
	 */
	public BaseViewControllerCommons getOwnerController() {
		return ownerController;
	}

	/**
	 * @param ownerController El BaseViewControllerCommons a establecer.
	 */
	public void setOwnerController(BaseViewControllerCommons ownerController) {
		this.ownerController = ownerController;

		// The delegate is re-created if it has been cleared, so the owner is always forwarded to a
		// live delegate and the two never disagree.
		if (generaTokendelegate == null)
			generaTokendelegate = new GeneraOTPSTDelegate(this);
		this.generaTokendelegate.setOwnerController(ownerController);
	}

	/**
	 * @return El SoftToken.
	 */
	public SoftToken getSoftToken() {
		return softToken;
	}

	/**
	 * @param softToken El SoftToken a establecer.
	 */
	public void setSoftToken(SoftToken softToken) {
		this.softToken = softToken;
	}

	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}

	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
	}


	//endregion

	@Override
	public void doNetworkOperation(int operationId,Hashtable<String, ?> params,boolean isJson, ParsingHandler handler,
										  BaseViewControllerCommons caller) {

		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(operationId,params,isJson,handler,caller,true);
	}

	public void doNetworkOperation(int operationId,ParametersTO params,boolean isJson, Object handler,
								   BaseViewControllerCommons caller) {
		// This is the ParametersTO variant. It routes to the CD network call, while the Hashtable
		// overload above uses the standard one. Both pass true as the last argument.
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperationCD(operationId,params,isJson,handler,caller, true);
	}




	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// The response must be non-null, since its status is read before any check.
		int status = response.getStatus();
        // Only status 0 (success) and 2 (error) are routed. Any other status is dropped without
        // calling either handler, so a new status code needs its own branch here.
        if (status == 0) {
            analizarRespuestaExito(operationId, response);
        } else if (2 == status) {
            analizarRespuestaError(operationId, response);
        }
	}  
}
