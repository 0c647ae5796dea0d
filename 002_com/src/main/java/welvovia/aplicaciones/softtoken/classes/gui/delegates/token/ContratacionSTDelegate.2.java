package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.io.IOException;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.token.ContratacionDelegate;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionTokenRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTarjetaSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.FinalizaContratacionDTO;
import welvovia.aplicaciones.softtoken.classes.model.token.ResendActivationKey;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.aplicaciones.softtoken.classes.model.token.SolicitudStRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SyncRespuesta;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.aplicaciones.bmovil.classes.model.SincroExportSTData;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * The Class ContratacionSTDelegate. Delegate for flow.
 */
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {

   /**
    * Soft token data of the current flow
    */
   public SoftToken softToken;
    private String numcel;
   private String nip;
   private String cvv2;

   private String nomCompania;

   private String numTarjeta;

   private String responseEnrolState;
   /**
    * Static, so the value is shared by every delegate instance and outlives this flow until
    * something resets it.
    */
   public static boolean isCuentaDigital = false;
   public static boolean isSendClave = false;
   private Boolean isFlujoAutenticacionSt;
   private BaseViewControllerCommons ownerController;
   public ReturnAlertCuentaDigital interfaceRetorno;
   public boolean statusDTO;
   private ConsultaEstatus consultaEstatus;
   SharedPreferences preferences;

   /**
    * Sends each successful server response to its handler by operation id. Ids not listed fall to
    * default and are ignored. Cases that share a handler are grouped.
    */
   private void analizarRespuestaExito(int operacion, ServerResponse response) {

      switch (operacion) {
         // The cast throws ClassCastException if the delegate stored under this key is not a
         // ContratacionDelegate.
         case 42:
            ((ContratacionDelegate) SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController()
                  .getBaseDelegateForKey(7544933623028130717L)).direccionarFlujoConsultaTarjeta(response);
            break;

         case 104:
            procesarSincExpTokenEA12(((SincroExportSTData) response.getResponse()).getIndReac2x1(), false);
            break;

         case 201:
         case 288:
            if(ownerController instanceof IngresoDatosSTViewController) {
               ((IngresoDatosSTViewController) ownerController).footerVisibility(View.GONE);
            }
            softToken.setinstrumentType("T7");

            // commit() writes synchronously, so "type" = "cd" is stored before authentication goes
            // on. The same write is repeated in cases 180/249/349 and 57.
            preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorCronto = preferences.edit();
            editorCronto.putString("type", "cd");
            editorCronto.commit();

            if (buscarBanderasContratarBmovil()) {
               Session instance = Session.getInstance(SuiteAppApi.appContext);
               instance.saveBanderasBMovil("contratar2x1", true, true);
            }
            // username, seed and contratarBmovil are removed from the keychain and activaToken is
            // recorded before the Cronto authentication starts.
            Common.getCommon().eliminaValorVariable("username");
            Common.getCommon().eliminaValorVariable("seed");
            Common.getCommon().eliminaValorVariable("contratarBmovil");
            Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
            procesarAutenticacionSTCronto();
            break;

         // A null response is skipped, with no alert.
         case 291:
            if (response != null) {
               procesarReenvioClaveActivacion(response);
            }
            break;

         case 180:
         case 249:
         case 349:

            // Whenever the stored IVR setting is "true" it is cleared to an empty string before
            // the response is parsed.
            if (Boolean
                  .TRUE.equals(ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).getIsIvr().equals("true"))) {

                  // Set response ivr false
                  ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).setIvr("");
               }

               AutenticacionTokenRespuesta autenticacionRespuesta = new AutenticacionTokenRespuesta();
               try {
                  // Autenticación token
                  autenticacionRespuesta.process(new ParserJSON(response.getResponsePlain()));
               if (autenticacionRespuesta.getCode() != null && autenticacionRespuesta.getCode().equals("200")) {

                  if(getIvr().equals("true")){

                     // Cronto Plus needs both type T7 and state A1. Re-setting T7 keeps that type
                     // for the steps that follow.
                     if (softToken.getinstrumentType().equals("T7") && softToken.getinstrumentState().equals("A1")) {
                        // Flujo Cronto Plus correcto: IVR
                        softToken.setNumeroSerie(autenticacionRespuesta.getSerialNumbre());
                        softToken.setinstrumentType("T7");
                        procesarAutenticacionIVRCrontoP(autenticacionRespuesta);
                     } else {
                        // Flujo IVR
                        procesarAutenticacionIVR(autenticacionRespuesta);
                     }

                  }else {
                     if(ownerController instanceof IngresoDatosSTViewController) {
                        ((IngresoDatosSTViewController) ownerController).footerVisibility(View.GONE);
                     }
                     // Cronto existing
                     if(softToken.getinstrumentType().equals("T7") && softToken.getinstrumentState().equals("A1")){
                        //Set instrumentType crontoPlus
                        softToken.setinstrumentType("T7");
                     }else {
                        // Instruments that are not Cronto Plus become S2 when this is a corporate
                        // token migration and S1 otherwise.
                        if(!validarMigracionTokenCorp()) {
                           //Se establece valor a S1 cuando no es migracion de token
                           softToken.setinstrumentType("S1");
                        } else {
                           //Se establece valor a S2 cuando es migracion de token
                           softToken.setinstrumentType("S2");
                        }
                     }

                  // Activación de software token Cuenta Digital
                  preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor = preferences.edit();
                  editor.putString("type", "cd");
                  editor.commit();

                  if (buscarBanderasContratarBmovil()) {

                     Session instance = Session.getInstance(SuiteAppApi.appContext);
                     instance.saveBanderasBMovil("contratar2x1", true, false);
                  }

                   procesarAutenticacion(autenticacionRespuesta, null);
                  }
               } else {

                   showAlertErrorCode(autenticacionRespuesta.getErrorCode(), autenticacionRespuesta.getDescription());
               }
            } catch (IOException ex) {

               ex.printStackTrace();
               } catch (ParsingException ex) {

               ex.printStackTrace();
               }
            break;

         case 57:
            if(ownerController instanceof IngresoDatosSTViewController) {
               ((IngresoDatosSTViewController) ownerController).footerVisibility(View.GONE);
            }

            preferences = ownerController.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorST = preferences.edit();
            editorST.putString("type", "cd");
            editorST.commit();

            if (buscarBanderasContratarBmovil()) {
               Session instance = Session.getInstance(SuiteAppApi.appContext);
               instance.saveBanderasBMovil("contratar2x1", true, true);
            }
            Common.getCommon().eliminaValorVariable("contratarBmovil");
            Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);

            // Here the instrument type comes from the parsed tipoToken, not from a fixed value as
            // in the other authentication cases.
            AutenticacionSTRespuesta autenticacionSTRespuesta = (AutenticacionSTRespuesta) response.getResponse();
            softToken.setinstrumentType(autenticacionSTRespuesta.getTipoToken());
            procesarAutenticacion(null, autenticacionSTRespuesta);
            break;

         case 58:

            // seteo las banderas de autenticación
               if (buscarBanderasContratacion2x1()) {

                  Session instance = Session.getInstance(SuiteAppApi.appContext);
                  instance.saveBanderasBMovil("contratar2x1", false, false);
               }
               // The token is marked active and its type stored before choosing between finishing
               // the contract and a phone change.
               PropertiesManager.getCurrent().setSofttokenActivated(true);
               Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());

               Session session = Session.getInstance(SuiteAppApi.appContext);

               // A missing flag counts as false, which leads to the phone-change path.
               if (Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {

                  finalizarContratacionST();
               } else {

                  realizarCambioDeCelular();
               }
               break;

         case 63:

            // Unboxing a null isFlujoAutenticacionSt throws NullPointerException, so it must be
            // set before a 63 or 262 response arrives. It is cleared at once, so only the first
            // response takes the authentication path and later ones go to the token request.
            if(isFlujoAutenticacionSt){
                  isFlujoAutenticacionSt = false;
               softToken.setcontractIndicator("N");
               autenticacionST(nip, cvv2, "", esSustitucionDeToken());
            }else {

               // Because && binds tighter than ||, a physical device marked "SI" gets indicator
               // "S" whatever its state, while T6 or T3 need state A1. Case 262 groups the three
               // differently.
               if ("SI".equals(softToken.getDispositivoFisico()) || (softToken.getinstrumentType().equals("T6") || softToken.getinstrumentType().equals("T3")) &&
                     "A1".equals(softToken.getinstrumentState())
                     )
                  softToken.setcontractIndicator("S");
               else
                  softToken.setcontractIndicator("N");

               // Validación del estatus físico para el IVR
               validaIVRTokenFisico(softToken.getcontractIndicator(), softToken.getinstrumentType(), softToken.getinstrumentState());

               // Solicitud de token físico
               procesarSolicitudST();
            }
            break;

         case 59:
            exportarToken();
            break;
         case 61:
            procesarFinalizarContratacionST();
            break;

         case 62:
            procesarCambioDeCelularST();
            break;

         case 60:
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST();
            break;

         case 56:
            // analizar objeto consulta
            softToken.setinstrumentType(Session.getInstance(SuiteAppApi.appContext).getSecurityInstrument());
            procesarConsultaTarjetaST((ConsultaTarjetaSTRespuesta) response.getResponse());

            break;

         case 182:
            ResendActivationKey resendActivationKey = new ResendActivationKey();

            try {
               resendActivationKey.process(new ParserJSON(response.getResponsePlain()));
            } catch (IOException e) {
               e.printStackTrace();
            } catch (ParsingException e) {
               e.printStackTrace();
            }

            // Only on code "200" is isSendClave set, so a later 262 response authenticates with
            // the resent key.
            if (resendActivationKey.getCode().equals("200")) {
               isSendClave = true;
               SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
                     .configurarAutenticacion(ownerController, true);
            } else {
               ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
                     String.valueOf(resendActivationKey.getCode()), resendActivationKey.getDescription(), null);
            }
            break;

         case 183:
         case 250:
            SyncRespuesta consulta = new SyncRespuesta();

            try {
               consulta.process(new ParserJSON(response.getResponsePlain()));
            } catch (IOException e) {
               e.printStackTrace();
            } catch (ParsingException e) {
               e.printStackTrace();
            }

            if (consulta.getCode().equals("200")) {
               if (consulta.getStatus().equals("OK")) {
                  // With statusDTO set, success starts the sync-export step again with "S" instead
                  // of finishing.
                  if (statusDTO) {
                     procesarSincExpTokenEA12("S", true);
                  } else {
                     if (buscarBanderasContratacion2x1()) {
                        Session instance = Session.getInstance(SuiteAppApi.appContext);
                        instance.saveBanderasBMovil("contratar2x1", false, false);
                     }

                     PropertiesManager.getCurrent().setSofttokenActivated(true);
                     Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
                     Common.getCommon().eliminaValorVariable("activaToken");
                     Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
                     // In the digital account flow the "centro" entry stored just above is
                     // replaced by the package name.
                     if(isCuentaDigital) {
                        Common.getCommon().eliminaValorVariable("centro");
                        Common.getCommon().addVariableKeyChain("paqueteServicio", "com.evtabex.mbanking");
                     }

                     Session sessionSync = Session.getInstance(SuiteAppApi.appContext);

                     // The digital account flow always finishes the contract, even when
                     // contratarBmovil is not set.
                     if (Boolean.TRUE.equals(sessionSync.loadBanderasBMovilAttribute("contratarBmovil")) || isCuentaDigital) {

                        finalizarContratacionSTASO();
                     } else {

                        realizarCambioDeCelular();
                     }
                  }
               } else {
                  procesarSincroExpTokenKOAE12(consulta.getErrorCode(), consulta.getDescription());
               }

            } else {
               // Digital account errors are sent back through interfaceRetorno as "code
               // description", after the flags are reset and the indicator hidden.
               // interfaceRetorno must be set.
               if(isCuentaDigital){
                  resetFlags();
                  BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                  interfaceRetorno.returnCuentaDigital(consulta.getCode().concat(" ").concat(consulta.getDescription()));
               }else {
                  procesarSincroExpTokenKOAE12(consulta.getErrorCode(), consulta.getDescription());
               }
            }
            break;

         case 181:
         case 251:
            FinalizaContratacionDTO finalizaContratacion = new FinalizaContratacionDTO();

            try {
               finalizaContratacion.process(new ParserJSON(response.getResponsePlain()));
            } catch (IOException e) {
               e.printStackTrace();
            } catch (ParsingException e) {
               e.printStackTrace();
            }

            // This DTO gives a numeric code, so it is compared with the int 200, unlike the string
            // "200" used elsewhere.
            if (finalizaContratacion.getCode() == 200) {
               procesarFinalizarContratacionST();
            } else if (isCuentaDigital) {
               resetFlags();
               BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
               interfaceRetorno.returnCuentaDigital(String.valueOf(finalizaContratacion.getCode()).concat(" ").concat(finalizaContratacion.getDescription()));
            } else {
               procesarErrorFinaliza(finalizaContratacion.getErrorCode(), finalizaContratacion.getDescription());
            }
            break;

         case 179:

            EnrolStateRespuesta enrolStateRespuesta = new EnrolStateRespuesta();

            try {

               enrolStateRespuesta.process(new ParserJSON(response.getResponsePlain()));

               if (enrolStateRespuesta.getCode().equals("200")) {

                  saveBiometricData(enrolStateRespuesta);

                  // The raw JSON is kept only when the code is "200".
                  responseEnrolState = response.getResponsePlain();

                  // A digital account goes straight to enrollment. Otherwise only enrollment
                  // status "10" or "11" does, and any other status falls back to a card query
                  // using the stored phone, card and company.
                  if (enrolStateRespuesta.getDigitalAccount().equals("true")) {
                     procesarEnrolState(enrolStateRespuesta);
                  } else {
                     if(validaEnrollSTS(getEnrrollSTS(), "10") || validaEnrollSTS(getEnrrollSTS(), "11")){
                        procesarEnrolState(enrolStateRespuesta);
                     }else {
                        consultaTarjetaST(numcel, numTarjeta, nomCompania);
                     }
                  }
               } else  {
                  showAlertErrorCode(enrolStateRespuesta.getCode(), enrolStateRespuesta.getDescription());
               }
            } catch (IOException ex) {

               ex.printStackTrace();
            } catch (ParsingException ex) {

               ex.printStackTrace();
            }
            break;

         case 45:
            procesarConsultaEstatusMantenimiento(response);
            break;

         case 262:
            SolicitudStRespuesta solicitudRespuesta = new SolicitudStRespuesta();
            try {
               solicitudRespuesta.process(new ParserJSON(response.getResponsePlain()));
               if (solicitudRespuesta.getCode().equals("200")) {
                  // Same one-shot rule as case 63, but this path calls tokenAuthentication and
                  // passes the static isSendClave that case 182 sets.
                  if(isFlujoAutenticacionSt){
                     isFlujoAutenticacionSt = false;
                     softToken.setcontractIndicator("N");

                     tokenAuthentication(nip, cvv2, "", esSustitucionDeToken(), isSendClave);
                  }else {

                     // All three alternatives, including a physical device marked "SI", need state
                     // A1 here to get indicator "S"; anything else gets "N".
                     if (("SI".equals(softToken.getDispositivoFisico()) || softToken.getinstrumentType().equals("T6") || softToken.getinstrumentType().equals("T3")) &&
                           "A1".equals(softToken.getinstrumentState())
                     )
                        softToken.setcontractIndicator("S");
                     else
                        softToken.setcontractIndicator("N");

                     // Validación del estatus físico para el IVR
                     validaIVRTokenFisico(softToken.getcontractIndicator(), softToken.getinstrumentType(), softToken.getinstrumentState());

                     // Flujo ASO para contratacion
                     procesarSolicitudSTAso();
                  }
               } else {
                  showAlertErrorCode(solicitudRespuesta.getErrorCode(), solicitudRespuesta.getDescription());
               }
            } catch (IOException ex) {
               ex.printStackTrace();
            } catch (ParsingException ex) {
               ex.printStackTrace();
            }
            break;

         default:
            break;
      }
   }

   /**
    * True only when the state is none of A1, PA or PE and the instrument type is S1, S2 or T7. For
    * example, state "B1" with type "S1" gives true; type "T3" always gives false.
    */
   public boolean validaConsultaStatus(GetStatusDTO consulta) {
      return !consulta.getState().equals("A1") && !consulta.getState().equals("PA") && !consulta.getState().equals("PE") && (softToken.getinstrumentType().equals("S1") || softToken.getinstrumentType().equals("S2") || softToken.getinstrumentType().equals("T7"));
   }

   /**
    * consultaEstatus must be set before the call. True when its status is none of A1, PA or PE.
    */
   public boolean validaStatusSendIum() {
      return !consultaEstatus.getEstatus().equals("A1") && !consultaEstatus.getEstatus().equals("PA") && !consultaEstatus.getEstatus().equals("PE");
   }

   /**
    * @return the boolean value from  banderas
    */
   private boolean buscarBanderasContratacion2x1() {
      Session session = Session.getInstance(SuiteAppApi.appContext);

      // Boolean.TRUE.equals makes a null or missing flag read as false.
      return Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratar2x1"));
   }

   /**
    * @return the boolean value from  banderas
    */
   private boolean buscarBanderasContratarBmovil() {
      Session session = Session.getInstance(SuiteAppApi.appContext);

      // A null or missing flag reads as false.
      return Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"));
   }
}
