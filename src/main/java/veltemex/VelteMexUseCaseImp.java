/*
 * Checks the account status of a mobile number and sends the user to the matching enrollment,
 * activation or reactivation screen. A caller fetches catalogs with getLatestCatalogs or queries
 * maintenance data with requestMantenimiento, and replies come back through
 * processNetworkResponse. The catalog reply chains into requestGetState, which checks the clock
 * against the server before filling consultaEstatus. Both paths fill the shared consultaEstatus
 * object, which direccionarFlujoEnroll reads, so routing must run after one of them has filled it.
 * Each asynchronous step ends by reporting success or failure to the builder, and every alert
 * override here also reports failure.
 */
package veltemex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import veltemex.interfaces.VelteMexBuild;
import veltemex.interfaces.VelteMexUseCase;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;
import com.evtabex.mbanking.desactivada.R;
import com.evtabex.mbanking.desactivada.SuiteAppDesac;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.rensatec.apicuentadigital.common.APICuentaDigital;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.GetStateCommons;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.constants.EstatusInstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.InstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.ProfileType;
import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.controls.MessageDialog;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatusMantenimientoData;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.classes.common.PropertiesManager;

/**
 * Network operations pass this object as their callback, so their replies arrive in
 * processNetworkResponse. The alert methods are overridden so that showing an error also closes
 * the builder's current step with false.
 */
public class VelteMexUseCaseImp extends BaseViewControllerCommon  implements VelteMexUseCase {

    /**
     * Used to start the maintenance query and to pick out its reply in processNetworkResponse, and
     * stored in CommContext.operacionCode before the call.
     */
    private final static int CONSULTA_MANTENIMIENTO = 45;

    private final static String CELLPHONE_NUMBER = "{cellphoneNumber}";

    private final static String TAG_CONSULTA = "ConsultaEstatus";

    /**
     * These two keys have the same text as the literal keys placed in paramTable in
     * requestMantenimiento. listaEncriptar lists them by constant, so changing one spelling
     * without the other makes the list name a key the table lacks.
     */
    public final static String TELEFONICAS_PARAM = "verCatTelefonicas";

    public final static String CAT_PARAM = "verCatAutenticacion";

    private final BaseSubAplicationCommon aplicationCommon;

    private final VelteMexBuild builder;

    private final VelteMexHadler velteMexHadler;

    private final String numeroCelular;

    /**
     * Shared status holder: written by both llenarConsultaEstatus overloads, read by
     * direccionarFlujoEnroll and passed to the desactivada callback.
     */
    private final ConsultaEstatus consultaEstatus;

    /**
     * Builds a fresh SuiteApp on the SuiteAppDesac context and wraps it in the
     * BaseSubAplicationCommon that runs every network call here. comeFromOF is stored in the
     * SuiteAppDesac singleton, and processNetworkResponse later reads it to decide how a
     * maintenance reply ends.
     */
    public VelteMexUseCaseImp(final VelteMexBuild builderInterface, final boolean comeFromOF, final String username) {

        builder = builderInterface;

        velteMexHadler = new VelteMexHadler();

        SuiteApp suiteApp= new SuiteApp();

        suiteApp.onCreate(SuiteAppDesac.appContext);

        aplicationCommon = new BaseSubAplicationCommon(suiteApp);

        SuiteAppDesac.getInstance().setContinuaFlujoBconnect(comeFromOF);

        numeroCelular = username;

        // requestGetState and direccionarFlujoEnroll read SuiteApp.appContext, so the static field
        // is pointed at the same context used everywhere else here.
        SuiteApp.appContext = SuiteAppDesac.appContext;

        consultaEstatus = new ConsultaEstatus();

        // Seeds the number so consultaEstatus carries it even before any status reply fills the
        // other fields.
        consultaEstatus.setNumCelular(username);
    }

    /**
     * Returns false after showing the same short-number alert for two cases: a null or empty
     * number, and one under 10 characters. For example "55123" fails and "5512345678" passes. Only
     * the length is checked.
     */
    @Override
    public boolean validaDatos(final String numero) {

        if (Tools.isEmptyOrNull(numero)){

            MessageDialog.showInformationAlert(SuiteAppDesac.appContext, R.string.bmovil_estatus_aplicacion_desactivada_error_celular_corto_app, null);

            return false;

        } else if (numero.length() < 10) {

            MessageDialog.showInformationAlert(SuiteAppDesac.appContext, R.string.bmovil_estatus_aplicacion_desactivada_error_celular_corto_app, null);

            return false;
        }

        return true;
    }

    @Override
    public void requestAllowed(final String numero) {

        // Runs the allowed check for the number and signals the builder through finishStepAllowed
        // when the request completes.
        AllowedControl allowedControl = new AllowedControl(SuiteAppDesac.appContext);

        allowedControl.allowedRequest(numero, new AllowedControl.AllowedCaller() {
            @Override
            public void finishAllowed(boolean allowed) {

                builder.finishStepAllowed(true);
            }
        });
    }

    /**
     * The session flags decide the outcome. If firmaDigital is true, the signature flow starts.
     * Otherwise a missing contratarCDigital gives true, a true one starts the contract flow, and a
     * false one gives true. finishStep(false) means the flow was handed to velteMexHadler, not
     * that an error occurred.
     */
    @Override
    public void cuentaDigital(final String numero){

        // APICuentaDigital keeps its own static context, so it is set before either handler call
        // below.
        APICuentaDigital.appContext = SuiteAppDesac.appContext;

        Session sessionToChecka = Session.getInstance(SuiteAppDesac.appContext);

        // Saves false when the flag was never stored, so the next read returns a value and the if
        // can unbox it without a null.
        if(null == sessionToChecka.loadBanderasBMovilAttribute("firmaDigital"))
            sessionToChecka.saveBanderasBMovil("firmaDigital", false, true);

        if(sessionToChecka.loadBanderasBMovilAttribute("firmaDigital")){

            velteMexHadler.llamaCuentaDigitalFirma(numero);

            builder.finishStep(false);
        }

        else if(null == sessionToChecka.loadBanderasBMovilAttribute("contratarCDigital"))
            builder.finishStep(true);

        else if(sessionToChecka.loadBanderasBMovilAttribute("contratarCDigital")) {

            velteMexHadler.llamaCuentaDigitalContratar(numero);

            builder.finishStep(false);
        }

        else
            builder.finishStep(true);
    }

    /**
     * Stores the number as the session username and sends the maintenance query. The catalog
     * version falls back to "0" when none is stored. The reply comes back through
     * processNetworkResponse under CONSULTA_MANTENIMIENTO.
     */
    @Override
    public void requestMantenimiento(final String numCelular) {

        Session.getInstance(SuiteAppDesac.appContext).setUsername(numCelular);

        String versionCatalogoAutenticacion = CatalogoAutenticacionFileManager.getCurrent().leerVersionArchivoCatalogoAutenticacion();

        final Hashtable<String, String> paramTable = new Hashtable<>();

        paramTable.put("verCatTelefonicas", "0");
        paramTable.put("VM", "100");
        paramTable.put("numeroTelefono", numCelular);
        paramTable.put("verCatAutenticacion", Tools.isEmptyOrNull(versionCatalogoAutenticacion)? "0" : versionCatalogoAutenticacion);

        List<String> listaEncriptar = Arrays.asList("operacion", "numeroTelefono", "VM", TELEFONICAS_PARAM, CAT_PARAM);

        // CommContext fields are static, so they are set right before the call and replace
        // whatever an earlier request left there.
        CommContext.operacionCode = CONSULTA_MANTENIMIENTO;

        CommContext.listaEncriptar = listaEncriptar;

        aplicationCommon.invokeNetworkOperation(CONSULTA_MANTENIMIENTO, paramTable, true, new ConsultaEstatusMantenimientoData(), this, false);
    }

    /**
     * When the state request finishes, three outcomes are possible. A null DTO shows the error
     * text, or a generic message if there is none, and ends the step with false. Code 200 runs the
     * clock check. Any other code shows the DTO description, or error_format when it is null, and
     * ends with false.
     */
    @Override
    public void requestGetState(final String username) {

        new GetStateCommons().getStateRequest(new GetStateCommons.GetStateCaller() {
            @Override
            public void finishGetState() {

                if (GetStateCommons.getGetStatusDTO()== null) {

                    MessageDialog.showInformationAlert(SuiteAppDesac.appContext, GetStateCommons.getErrorResponse() == null? SuiteApp.appContext.getString(com.evtabex.base.R.string.only_error_catch_common): GetStateCommons.getErrorResponse());

                    builder.finishStep(false);

                    return;
                }

                // Declared final so both dialog listeners below can capture it.
                final GetStatusDTO getStatusDTO = GetStateCommons.getGetStatusDTO();

                if (getStatusDTO.getCode() == 200){

                    boolean validate = checkMinutes(getStatusDTO);

                    // When the clock is within tolerance, the status is filled and the step
                    // completes at once. Otherwise the user gets a dialog where only the second
                    // button fills the status and completes the step.
                    if (validate){

                        llenarConsultaEstatus(getStatusDTO);

                        builder.finishStep(true);

                    } else {

                        SuiteAppDesac.getInstance().getScreenActions().timeAlert(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);

                                // Needed to start an activity from a context that is not an
                                // activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                SuiteAppDesac.appContext.startActivity(intent);

                                SuiteAppDesac.getInstance().getScreenActions().closeDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                llenarConsultaEstatus(getStatusDTO);

                                builder.finishStep(true);

                                SuiteAppDesac.getInstance().getScreenActions().closeDialog();
                            }
                        });

                    }


                } else {

                    MessageDialog.showInformationAlert(SuiteAppDesac.appContext, getStatusDTO.getDescription() == null? SuiteAppDesac.appContext.getString(R.string.error_format): getStatusDTO.getDescription());

                    builder.finishStep(false);
                }
            }
        });
    }

    /**
     * Sends a GET with an empty parameter table, forceArq on and addCadena off. The reply is
     * handled under OP_CATALOGS in processNetworkResponse, which moves on to requestGetState when
     * it parses without error.
     */
    @Override
    public void getLatestCatalogs() {

        Hashtable<String, String> params = new Hashtable<>();

        ParametersTO parameters = new ParametersTO();

        parameters.setParameters(params);

        parameters.setMethodType(MethodType.GET);

        parameters.setForceArq(Boolean.TRUE);

        parameters.setAddCadena(Boolean.FALSE);

        aplicationCommon.invokeNetworkOperation(ApiConstants.OP_CATALOGS, parameters, Boolean.TRUE, new PojoGeneral(), this, true);
    }

    /**
     * Routes on consultaEstatus, so it must be filled first. The status groups are C4/CN/NE,
     * BI/EC, A1/PA/PE/PS and S4; any other status shows the blocked-NIP alert. An existing
     * softtoken activation backup usually wins and shows the STEA12 activation, though not in the
     * BI/EC branch.
     */
    @Override
    public void direccionarFlujoEnroll() {

        String estatus = consultaEstatus.getEstatus();

        SuiteAppApi suiteAppApi = new SuiteAppApi();

        suiteAppApi.onCreate(SuiteAppDesac.appContext);

        boolean backup = SofttokenActivationBackupManager.getCurrent().existsABackup();

        AllowedControl allowedControl= new AllowedControl(SuiteAppDesac.appContext);

        // estatus C4, CN, NE
        if (estatus.equalsIgnoreCase("C4") || estatus.equalsIgnoreCase("CN") || estatus.equalsIgnoreCase("NE")){

            // In this group a backup comes first. Then: soft token instruments go to contratación,
            // T3/T6 only when their state is A1 or a physical block, any other filled instrument
            // and state gets the information message, and an empty one goes to contratación.
            if(backup) {

                velteMexHadler.showActivacionSTEA12();

            }
            else if(consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.S1.value) || consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.S2.value) || consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.T7.value)) {

                velteMexHadler.showContratacion(consultaEstatus, estatus, false);
            }
            else if(consultaEstatus.getInstrumento().equals("T3") || consultaEstatus.getInstrumento().equals("T6")) {
                if(consultaEstatus.getEstatusInstrumento().equals("A1") || bloqueadoFisicoEC())
                    velteMexHadler.showContratacion(consultaEstatus, estatus, false);
                else {
                    MessageDialog.showInformationMessage(SuiteApp.appContext, SuiteAppDesac.appContext.getString(R.string.label_information),
                            SuiteAppDesac.appContext.getString(R.string.alert_estado_instrumento_distintoA1),
                            SuiteAppDesac.appContext.getString(R.string.common_accept), null);
                }
            }
            else if (!consultaEstatus.getInstrumento().equals("") && !consultaEstatus.getEstatusInstrumento().equals(""))
                MessageDialog.showInformationMessage(SuiteApp.appContext, SuiteAppDesac.appContext.getString(R.string.label_information),
                        SuiteAppDesac.appContext.getString(R.string.alert_estado_instrumento_distintoA1),
                        SuiteAppDesac.appContext.getString(R.string.common_accept), null);
            else
                velteMexHadler.showContratacion(consultaEstatus, estatus, false);

        // estatus BI, EC
        } else if (estatus.equalsIgnoreCase("BI") || estatus.equalsIgnoreCase("EC")){

            // Replaces the first character of EnrollSTS with "1" and keeps the rest, so "0xy"
            // becomes "1xy". The stored value must have at least one character, or substring(1)
            // throws. The PA/PE branch below reads this first character.
            allowedControl.setAllowedData("EnrollSTS", "1" + allowedControl.getAllowedData("EnrollSTS").substring(1));

            // Activation runs for S1/S2/T7 and an empty instrument. Among the others, only T3/T6
            // act; any other instrument leaves this branch without a call.
            if(!(consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.S1.value) || consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.S2.value) || consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.T7.value) || consultaEstatus.getInstrumento().equals("")))
            {
                if(consultaEstatus.getInstrumento().equals("T3") || consultaEstatus.getInstrumento().equals("T6")) {
                    //Validar que exista el token fisico fisico si no, desplegar el mensaje con el boton de desbloqueo
                    if(bloqueadoFisicoEC())
                        velteMexHadler.intentaActivarSofttoken();
                    else
                        velteMexHadler.showReactivacionDesbloqueo(consultaEstatus);
                }
            }
            else
                velteMexHadler.intentaActivarSofttoken();

        // estatus A1, PA, PE, PS
        }
        else if (estatus.equalsIgnoreCase("A1") || estatus.equalsIgnoreCase("PA") || estatus.equalsIgnoreCase("PE") || estatus.equalsIgnoreCase("PS")) {

            // For PS with profile MF03 the contratarBmovil flag is saved first, and routing still
            // continues below.
            if(estatus.equalsIgnoreCase("PS") && consultaEstatus.getPerfilAST().equals("MF03")) {

                final Session session = Session.getInstance(SuiteAppContratacion.appContext);

                session.saveBanderasBMovil("contratarBmovil", true, true);
            }

            // Instrument checks come before the MF03 and status checks. So, for example, PS with
            // MF03 on T3 is routed by the T3/T6 branch, not the MF03 one.
            if(consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.S1.value) || consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.S2.value) || consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.T7.value)) {

                if(backup)
                    velteMexHadler.showActivacionSTEA12();

                else {

                    GeneraOTPSTDelegate generaOTPSTDelegate = new GeneraOTPSTDelegate();

                    // The softtoken is marked not activated only when deleting the stored token
                    // reports success; activation is attempted either way.
                    if(generaOTPSTDelegate.borraToken())
                        PropertiesManager.getCurrent().setSofttokenActivated(false);

                    velteMexHadler.intentaActivarSofttoken();
                }
            }
            else if(consultaEstatus.getInstrumento().equals("T3") || consultaEstatus.getInstrumento().equals("T6")) {

                if(backup)
                    velteMexHadler.showActivacionSTEA12();

                else if(consultaEstatus.getEstatusInstrumento().equals("NO_VALUE") || consultaEstatus.getEstatusInstrumento().equals("") || bloqueadoFisicoEC())
                    velteMexHadler.intentaActivarSofttoken();

                else {
                    if("PA".equalsIgnoreCase(estatus) || "PE".equalsIgnoreCase(estatus)) {
                        // PA/PE goes to reactivation only if IVREnroll is exactly "true" and
                        // EnrollSTS starts with "1"; otherwise activation is shown.
                        if(allowedControl.getAllowedData("IVREnroll").equals("true") && allowedControl.getAllowedData("EnrollSTS").substring(0, 1).equals("1"))
                            velteMexHadler.showReactivacion(consultaEstatus);
                        else
                            velteMexHadler.showActivacion(consultaEstatus, null);
                    }
                    else
                        velteMexHadler.showReactivacion(consultaEstatus);
                }
            }
            else if(consultaEstatus.getPerfilAST().equals("MF03")) {
                if(backup)
                    velteMexHadler.showActivacionSTEA12();
                else
                    velteMexHadler.intentaActivarSofttoken();
            }
            else if(estatus.equalsIgnoreCase("PE")) {

                // Only the exact text "false" leads to activation; any other IVREnroll value,
                // including "true", leads to reactivation.
                if(allowedControl.getAllowedData("IVREnroll").equals("false")) {

                    if(backup)
                        velteMexHadler.showActivacionSTEA12();
                    else
                        velteMexHadler.showActivacion(consultaEstatus, null);
                }
                else
                    velteMexHadler.showReactivacion(consultaEstatus);
            }
            else if(estatus.equalsIgnoreCase("PS")) {

                if(backup)
                    velteMexHadler.showActivacionSTEA12();
                else
                    velteMexHadler.intentaActivarSofttoken();
            }
            else
                velteMexHadler.showReactivacion(consultaEstatus);

        // estatus S4
        } else if (estatus.equalsIgnoreCase("S4")) {

            // S4 with T7 has three outcomes: a backup shows STEA12, an already activated softtoken
            // offers lifting the suspension, and otherwise activation runs.
            if(consultaEstatus.getInstrumento().equals(Constants.TYPE_SOFTOKEN.T7.value)) {

                if(backup)
                    velteMexHadler.showActivacionSTEA12();
                else if(PropertiesManager.getCurrent().getSofttokenActivated())
                    velteMexHadler.showQuitarSuspension(consultaEstatus);
                else
                    velteMexHadler.intentaActivarSofttoken();
            }
            else if((!consultaEstatus.getInstrumento().equals("T3") && !consultaEstatus.getInstrumento().equals("T6")) || bloqueadoFisicoEC())
                velteMexHadler.intentaActivarSofttoken();
            else
                velteMexHadler.showReactivacion(consultaEstatus);

        } else {

            MessageDialog.showInformationAlert(SuiteApp.appContext, R.string.bmovil_estatus_aplicacion_desactivada_estatus_nip_bloqueado);
        }
    }

    /**
     * True when the instrument state is one of AT, AB, AL or AS. Several branches use it to let
     * T3/T6 proceed despite a state other than A1.
     */
    private boolean bloqueadoFisicoEC() {
        if(consultaEstatus.getEstatusInstrumento().equals("AT") || consultaEstatus.getEstatusInstrumento().equals("AB") ||
                consultaEstatus.getEstatusInstrumento().equals("AL") || consultaEstatus.getEstatusInstrumento().equals("AS"))
            return true;
        else
            return false;
    }

    /**
     * Converts the GetStatusDTO codes through the ProfileType, InstrumentoType and
     * EstatusInstrumentoType enums, and an empty code stays "". A non-empty code that matches no
     * constant name makes valueOf throw. Perfil is null when the profile is empty. Name, client
     * number and email are set to "" rather than kept from an earlier fill.
     */
    private void llenarConsultaEstatus(final GetStatusDTO getStatusDTO) {

        consultaEstatus.setEstatus(getStatusDTO.getState());
        String perfil = null == getStatusDTO.getProfile() || TextUtils.isEmpty(getStatusDTO.getProfile()) ? "" : ProfileType.valueOf(getStatusDTO.getProfile()).getPerfil();
        String instrumento = TextUtils.isEmpty(getStatusDTO.getSecurityInstrument())? "": InstrumentoType.valueOf(getStatusDTO.getSecurityInstrument()).getInstrumento();

        String estatusInstrumento = TextUtils.isEmpty(getStatusDTO.getSecurityInstrumentState())? "": EstatusInstrumentoType.valueOf(getStatusDTO.getSecurityInstrumentState()).getInstrumentoEstatus();

        Constants.Perfil perfiAST = TextUtils.isEmpty(perfil) ? null: Tools.determinaPerfil(perfil, instrumento, estatusInstrumento);

        consultaEstatus.setPerfil(perfiAST);
        consultaEstatus.setNombreCliente("");
        consultaEstatus.setInstrumento(instrumento);
        consultaEstatus.setEstatusInstrumento(estatusInstrumento);
        consultaEstatus.setNumCliente("");
            String companiaCelular = TextUtils.isEmpty(getStatusDTO.getMobilePhoneCompany())? "" : getStatusDTO.getMobilePhoneCompany();
        consultaEstatus.setCompaniaCelular(companiaCelular);
        consultaEstatus.setEmailCliente("");
        // perfilAST holds the converted profile string, and perfil holds the Constants.Perfil
        // derived from it.
        consultaEstatus.setPerfilAST(perfil);

        String estatusAlertas = TextUtils.isEmpty(getStatusDTO.getAlertIndicator())? "": getStatusDTO.getAlertIndicator();
        consultaEstatus.setEstatusAlertas(estatusAlertas);
    }

    /**
     * Fills from the maintenance reply by copying its fields directly, with no enum conversion.
     */
    private void llenarConsultaEstatus(final ConsultaEstatusMantenimientoData data){

        consultaEstatus.setEstatus(data.getEstatusServicio());
        consultaEstatus.setPerfil(Tools.determinaPerfil(data.getPerfilCliente(), data.getTipoInstrumento(), data.getEstatusInstrumento()));
        consultaEstatus.setNombreCliente(data.getNombreCliente());
        consultaEstatus.setInstrumento(data.getTipoInstrumento());
        consultaEstatus.setEstatusInstrumento(data.getEstatusInstrumento());
        consultaEstatus.setNumCliente(data.getNumeroCliente());
        consultaEstatus.setCompaniaCelular(data.getCompaniaCelular());
        consultaEstatus.setEmailCliente(data.getEmailCliente());
        consultaEstatus.setPerfilAST(data.getPerfilCliente());
        consultaEstatus.setEstatusAlertas(data.getEstatusAlertas());
    }

    /**
     * The two operation checks are independent ifs. Catalog errors show an alert and end with
     * false, and a clean parse chains into requestGetState. A maintenance status of 0 fills the
     * status; 1 or 2 shows the reply message and ends with false; any other status does nothing.
     */
    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {

        if (ApiConstants.OP_CATALOGS == operationId){

            String errorDesactaulizaCatalogos = velteMexHadler.parseAutenticacion(response.getResponsePlain());

            if (!TextUtils.isEmpty(errorDesactaulizaCatalogos)){

                MessageDialog.showInformationAlert(SuiteAppDesac.appContext, errorDesactaulizaCatalogos);

                builder.finishStep(false);

            } else {

                // Uses the number stored by the constructor, not one from the reply.
                requestGetState(numeroCelular);
            }
        }

        if (CONSULTA_MANTENIMIENTO ==  operationId){

            if (response.getStatus() == 0){

                ConsultaEstatusMantenimientoData consultaEstatusMantenimientoData = (ConsultaEstatusMantenimientoData) response.getResponse();

                // The instrument type is also kept in the session so code outside this object can
                // read it.
                Session.getInstance(SuiteAppDesac.appContext).setSecurityInstrument(consultaEstatusMantenimientoData.getTipoInstrumento());

                llenarConsultaEstatus(consultaEstatusMantenimientoData);

                if (ServerCommons.ALLOW_LOG) Log.d(TAG_CONSULTA, "estatus: " +consultaEstatus.getEstatus());

                if (ServerCommons.ALLOW_LOG) Log.d(TAG_CONSULTA, "instrumento: " +consultaEstatus.getInstrumento());

                if (ServerCommons.ALLOW_LOG) Log.d(TAG_CONSULTA, "PerfilAST: " +consultaEstatus.getPerfilAST());

                // The flag comes from comeFromOF in the constructor. When it is false, the filled
                // status goes to the desactivada callback and the step ends with false.
                if (SuiteAppDesac.getInstance().getContinuaFlujoBconnect())
                    builder.finishStep(true);
                else {

                    SuiteAppDesac.getInstance().getCallBackForDesactivada().returnDesactivadaApi(consultaEstatus);

                    builder.finishStep(false);
                }

            } else if (response.getStatus() == 1 || response.getStatus() == 2){

                // Calls the base method directly, so finishStep(false) runs once here and not
                // again through this class's override.
                super.showInformationAlert(response.getMessageText());

                builder.finishStep(false);
            }
        }
    }

    /**
     * Compares minute and second only, hours ignored. Characters 14–15 and 17–18 of the server
     * date are read as minute and second. For example, a server time of 30:10 gives 1810 and a
     * local 30:55 gives 1855, a gap of 45, so it passes. A local 32:15 gives 1935, a gap of 125,
     * so it fails. Outside simulation the date must be at least 19 characters with digits at those
     * places, or substring or parseInt throws.
     */
    private boolean checkMinutes(final GetStatusDTO getStatusDTO) {

        Calendar calendar = Calendar.getInstance();

        int minutes = calendar.get(Calendar.MINUTE);

        int sec = calendar.get(Calendar.SECOND);

        boolean validate = true;

        // In simulation it reuses the local values, so the difference is always 0.
        int secServ = sec;

        int minuteServ = minutes;

        if (!ServerCommons.SIMULATION){

            minuteServ = Integer.parseInt(getStatusDTO.getServerDate().substring(14,16));

            secServ = Integer.parseInt(getStatusDTO.getServerDate().substring(17, 19));
        }

        int before = sec+(minutes*60);

        int after = secServ+(minuteServ*60);

        if (Math.abs(before-after)<60)
            validate = true;
        else
            validate = false;

        return validate;
    }

    /**
     * Delegates to the EnrolV3 version of the base progress indicator.
     */
    @Override
    public void muestraIndicadorActividadCommon(String title,String message,Context comeFrom) {

        super.muestraIndicadorActividadCommonEnrolV3(title, message, comeFrom);
    }

    @Override
    public void muestraIndicadorActividad(String title, String message) {

        super.muestraIndicadorActividadEnrolV3(title, message);
    }

    /**
     * This override and the alert overrides below report failure to the builder before showing the
     * message. Any error shown through this object therefore also ends the current step with
     * false.
     */
    @Override
    public void showErrorMessage(int errorMessage) {

        builder.finishStep(false);

        super.showErrorMessage(errorMessage);
    }

    @Override
    public void showInformationAlertEspecial(String title, String message, String button, DialogInterface.OnClickListener listeners) {

        builder.finishStep(false);

        super.showInformationAlertEspecial(title, message, button, listeners);
    }

    @Override
    public void showInformationAlert(String title, String message, DialogInterface.OnClickListener listeners) {

        builder.finishStep(false);

        super.showInformationAlert(title, message, listeners);
    }

    @Override
    public void showInformationAlert(String message) {

        builder.finishStep(false);

        super.showInformationAlert(message);
    }
}
