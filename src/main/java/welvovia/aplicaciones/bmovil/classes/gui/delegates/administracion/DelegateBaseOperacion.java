/*
 * Base delegate for operation confirmation and result screens. Most methods return neutral
 * defaults (false, empty string, null, 0 or -1) that subclasses override to fill in labels, tables
 * and actions. It also generates OTPs from the local softtoken, asks a shared softtoken for a code
 * and passes it to biometric enrollment, and requests and interprets alert validation for
 * "recortado" users. Two fields carry state between calls. sa must be set before either analyze
 * method runs. transferErrorResponse must be set before analyzeAlertasRecortado, which reads it
 * once and clears it.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.Rapido;
import dorvara.classes.common.PropertiesManager;

public class DelegateBaseOperacion extends BaseDelegate implements
        evtabex.api.common.gui.delegates.DelegateBaseOperacion {

    /**
     * Server error response whose code and text analyzeAlertasRecortado shows in its dialogs. That
     * method resets it to null, so it must be set again before each call.
     */
    protected ServerResponse transferErrorResponse = null;

    /**
     * Alert-validation result. Its getValidacionAlertas code picks which dialog each analyze
     * method shows; it is set through setSa.
     */
    protected SolicitarAlertasData sa;

    /**
     * @return the transferErrorResponse
     */
    public ServerResponse getTransferErrorResponse() {
        return transferErrorResponse;
    }

    /**
     * @param transferErrorResponse the transferErrorResponse to set
     */
    public void setTransferErrorResponse(ServerResponse transferErrorResponse) {
        this.transferErrorResponse = transferErrorResponse;
    }

    /**
     * Bit flags, each a distinct power of two, so they can be OR-ed into the value returned by
     * getOpcionesMenuResultados. For example, SHOW_MENU_SMS | SHOW_MENU_PDF gives 0x000A. The base
     * returns 0, meaning no flag is set.
     */
    public static final int SHOW_MENU_SMS = 0x0002;
    public static final int SHOW_MENU_EMAIL = 0x0004;
    public static final int SHOW_MENU_PDF = 0x0008;
    public static final int SHOW_MENU_FRECUENTE = 0x0010;
    public static final int SHOW_MENU_RAPIDA = 0x0020;
    public static final int SHOW_MENU_BORRAR = 0x0040;

    /**
     * @return the sa
     */
    public SolicitarAlertasData getSa() {
        return sa;
    }

    /**
     * @param sa the sa to set
     */
    public void setSa(SolicitarAlertasData sa) {
        this.sa = sa;
    }

    /**
     * @see evtabex.api.common.gui.delegates.DelegateBaseOperacion#loadOtpFromSofttoken(evtabex.api.common.commons.Constants.TipoOtpAutenticacion, evtabex.api.common.gui.delegates.DelegateBaseOperacion)
     */
    @Override
    public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOtpAutenticacion, evtabex.api.common.gui.delegates.DelegateBaseOperacion delegate) {
        // Returns null when SuiteApp reports the softtoken inactive. Otherwise codigo yields a
        // time-based OTP and registro yields a challenge OTP seeded with the delegate's account
        // number. A null delegate, or any other OTP kind, also gives null.
        String res = null;
        if (!SuiteApp.getSofttokenStatus()) {
            return res;
        }

        if (Constants.TipoOtpAutenticacion.codigo == tipoOtpAutenticacion) {
            res = GeneraOTPSTDelegate.generarOtpTiempo();
        } else if (Constants.TipoOtpAutenticacion.registro == tipoOtpAutenticacion) {
            if (null != delegate) {
                res = GeneraOTPSTDelegate.generarOtpChallenge(delegate.getNumeroCuentaParaRegistroOperacion());
            }
        }
        return res;
    }


    /**
     * tipoOTP is ignored here: with an active softtoken this always returns a time-based OTP,
     * otherwise null.
     */
    public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) {
        String res = null;
        if (!SuiteApp.getSofttokenStatus()) {
            return res;
        }
        return GeneraOTPSTDelegate.generarOtpTiempo();
    }

    /*******
     *
     *
     * Obtiene el password OTP (One Time Password) desde el SOFTTOKEN
     *
     * @param tipoOtpAutenticacion contiene el tipo de OTP requerida
     * @param delegate delegado del controller, puede ser si es registro, compra,
     * etc.
     * @return cadena que contiene el password OTP, o null si no se pudo generar
     */
    public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOtpAutenticacion, DelegateBaseOperacion delegate) {
        // Java picks this overload over the interface one whenever the argument's static type is
        // DelegateBaseOperacion, because this parameter type is more specific. Unlike the
        // interface version, it checks the status through SuiteAppAdmonApi.
        String res = null;

        if (!SuiteAppAdmonApi.getSofttokenStatus()) {
            return res;
        }

        // The session's security instrument code chooses the generator: "S1" or "T7" use the
        // standard generators and "S2" uses the Verisek variants. Any other code leaves res null.
        if (Constants.TipoOtpAutenticacion.codigo == tipoOtpAutenticacion) {
            if (Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("S1")
                    || Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("T7")) {
                res = GeneraOTPSTDelegate.generarOtpTiempo();
            } else if (Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("S2")) {
                res = GeneraOTPSTDelegate.generaOTPTIempoVerisek();
            }
        } else if (Constants.TipoOtpAutenticacion.registro == tipoOtpAutenticacion) {
            // For example, registro with instrument "S2" and a non-null delegate returns
            // generaOTPChanllengeVerisek applied to that delegate's account number; the base
            // account number is "00000".
            if (Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("S1")
                    || Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("T7")) {
                if (null != delegate) {
                    res = GeneraOTPSTDelegate.generarOtpChallenge(delegate.getNumeroCuentaParaRegistroOperacion());
                }
            } else if (Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument().equals("S2")) {
                if (null != delegate) {
                    res = GeneraOTPSTDelegate.generaOTPChanllengeVerisek(delegate.getNumeroCuentaParaRegistroOperacion());
                }
            }
        }
        return res;
    }


    //Pide configuracion al presentador para mostrar la opcion
    public boolean mostrarContrasenia() {
        // Defaults from here on describe a screen with no password, card or NIP field and empty
        // labels; subclasses override only what their screen shows.
        return false;
    }

    //Pide la cadena de la etiqueta de la contraseña
    public String getEtiquetaCampoContrasenia() {
        return "";
    }

    //Pide configuracion al presentador para mostrar el campo de la tarjeta
    public boolean mostrarCampoTarjeta() {
        return false;
    }

    //Pide el texto de la etiqueta de la tarjeta
    public String getEtiquetaCampoTarjeta() {
        return SuiteAppAdmonApi.appContext.getString(R.string.confirmation_componente_digitos_tarjeta);
    }

    //Pide el texto de ayuda para el campo tarjeta
    public String getTextoAyudaTarjeta() {
        return SuiteAppAdmonApi.appContext.getString(R.string.confirmation_ayuda_componente_digitos_tarjeta);
    }

    //Pide configuracion al presentador si se muestra el NIP
    public boolean mostrarNIP() {
        return false;
    }

    //Pide la etiqueta del campo NIP
    public String getEtiquetaCampoNip() {
        return "";
    }

    //Pide el texto de ayuda del campo NIP.
    public String getTextoAyudaNIP() {
        return "";
    }

    //Pide al delegado un password dependiendo del token a mostrar
    public Constants.TipoOtpAutenticacion tokenAMostrar() {
        // A null OTP kind matches none of the OTP-kind branches in loadOtpFromSofttoken or in the
        // authentication delegate's instrument help, so those produce null or an empty string.
        return null;
    }

    //Pide al delegado que se realice la operacion seleccionada con los campos ingresados
    public void realizaOperacion(ConfirmacionViewController viewController,
                                 String contrasenia, String nip, String token, String campoTarjeta) {
    }

    //Pide al delegado que se realice la operacion seleccionada con los campos ingresados
    public void realizaOperacion(ConfirmacionViewController viewController,
                                 String contrasenia, String nip, String token, String campoTarjeta, String instrumento) {
    }

    /**
     * The table and parameter getters return null rather than empty collections, so callers must
     * handle null when the subclass does not override them.
     */
    public ArrayList<Object> getDatosTablaAltaFrecuentes() {
        return null;
    }

    public ArrayList<String> getDatosTablaAltaRapidos() {
        return null;
    }

    public Hashtable<String, String> getParametrosAltaFrecuentes() {
        return null;
    }

    /**
     * -1 stands in for "no resource id" in this header getter and the next; a subclass returns a
     * real resource id.
     */
    public int getTextoEncabezado() {
        return -1;
    }

    public int getNombreImagenEncabezado() {
        return -1;
    }

    public ArrayList<Object> getDatosRegistroExitoso() {
        return null;
    }

    public int getColorTituloResultado() {
        // This is the framework's color resource id, not a resolved color value.
        return android.R.color.black;
    }

    public String getTextoTituloResultado() {
        return "";
    }

    public ArrayList<Object> getDatosTablaConfirmacion() {
        return null;
    }

    public String getTextoTituloConfirmacion() {
        return "";
    }

    protected ArrayList<Object> getDatosRegistroOp() {
        return null;
    }

    public String getTextoEmail() {
        return "";
    }

    public String getTextoSMS() {
        return "";
    }

    public String getTextoPDF() {
        return "";
    }

    public String getTextoAyudaResultados() {
        return "";
    }

    public String getTextoBotonOperacionNueva() {
        return "";
    }

    protected int getImagenBotonResultados() {
        // 0 means no image; DelegateBaseAutenticacion overrides it with a button drawable.
        return 0;

    }

    protected void accionBotonResultados() {

    }

    public String getTextoEspecialResultados() {
        return "";
    }

    public String getTextoPantallaResultados() {
        return "";
    }

    public int getOpcionesMenuResultados() {
        // 0 has none of the SHOW_MENU bits set, so the results screen offers no menu options
        // unless overridden.
        return 0;
    }

    public ArrayList<Object> getDatosTablaFrecuentes() {
        return null;
    }

    public ArrayList<Object> getDatosTablaResultados() {
        return null;
    }

    public ArrayList<Object> getDatosHeaderTablaFrecuentes() {
        return null;
    }

    public void consultarFrecuentes(String filtroConsulta) {

    }

    public void eliminarFrecuente(int indice) {

    }

    public void operarFrecuente(int indice) {

    }

    public String getEtiquetaCampoCVV() {
        return "";
    }

    public String getTextoAyudaCVV() {
        return "";
    }

    public boolean mostrarCVV() {
        return false;
    }

    public void operarRapido(Rapido rapido) {

    }

    public boolean borraRapido() {
        return false;
    }

    public String getTituloTextoEspecialResultados() {
        return "";
    }

    public String getTextoAyudaInstrumentoSeguridad(Constants.TipoInstrumento tipoInstrumento) {
        return "";
    }

    @Override
    public void getOtpFromV() {

        // Runs only when the local softtoken is inactive and the properties say a softtoken
        // service is available. The OTP arrives through the GetOtp callbacks, not as a return
        // value.
        if (!SuiteAppAdmonApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService()) {
            if (ServerCommons.ALLOW_LOG) {
                Log.d("APP", "softoken compartido");
            }

            new GetOtpBmovil(new GetOtp() {

                @Override
                public void setOtpRegistro(String otp) {
                    // Registro and codigo results both go to SetOtpFV. The QR callback below
                    // ignores its value.
                    SetOtpFV(otp);

                }

                @Override
                public void setOtpCodigo(String otp) {
                    if (ServerCommons.ALLOW_LOG) {
                        Log.d("APP", "otp recibida en callback");
                    }
                    // String.valueOf stores the text "null" if the callback passes null.
                    otpM = String.valueOf(otp);

                    SetOtpFV(otp);
                }

                @Override
                public void setOtpCodigoQR(String otp) {

                }
            }, SuiteApp.appContext).generateOtpCodigo();

        }

    }

    /**
     * Last code OTP received from the shared softtoken; package-private and written only by the
     * codigo callback.
     */
    String otpM;

    /**
     * The OTP is stored in the biometric enrollment singleton before its camera callback is
     * triggered, so the callback can read the code. otp must be non-null because toString is
     * called on it.
     */
    void SetOtpFV(String otp) {
        Log.d("APP", "otp recibida en callback");

        InitBiometricEnroll instance = InitBiometricEnroll.getInstance();
        instance.setOtpCode(otp.toString());
        instance.callBackCameraDelegate();

        Log.d("APP", "otp recibida en callback");

    }

    public String getEtiquetaCampoSoftokenActivado() {
        return "";
    }

    public String getEtiquetaCampoSoftokenDesactivado() {
        return "";
    }

    public String getEtiquetaCampoOCRA() {
        return "";
    }

    public String getEtiquetaCampoDP270() {
        return "";
    }

    @Override
    public String getNumeroCuentaParaRegistroOperacion() {
        // Placeholder account number that seeds registro challenge OTPs unless a subclass supplies
        // the real one.
        return "00000";
    }


    /**
     * Builds the request from the session's username and IUM and from the number of the account
     * returned by Tools.obtenerCuentaEje. The result goes to caller with a new
     * SolicitarAlertasData as the response holder. Hashtable.put throws NullPointerException on a
     * null value, so all of these must be non-null, and a null account fails at getNumber.
     */
    public void solicitarAlertas(BaseViewController caller) {
        Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
        Account cuentaOrigen = Tools.obtenerCuentaEje();

        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        paramTable.put("numeroTelefono", session.getUsername());
        paramTable.put("IUM", session.getIum());
        paramTable.put("numeroTarjeta", cuentaOrigen
                .getNumber());
        paramTable.put("companiaCelular", "TELCEL");

        // 66: operacion de solicitud de alertas
        doNetworkOperation(66, paramTable, true, new SolicitarAlertasData(), caller);
    }

    public void realizaCambioPerfilRecortadoABasico() {

        // Starts the profile change with no explicit new profile and marks a transfer as in
        // progress before the contract screen is shown.
        CambioPerfilDelegate cpDelegate;
        cpDelegate = new CambioPerfilDelegate();
        cpDelegate.setNuevoPerfil(null);
        cpDelegate.setOperacionTransferirEnCurso(true);
        cpDelegate.mostrarContratacion();
    }


    /**
     * Uses only sa. Code "01" hides the activity indicator and asks yes/no: yes closes the prompt
     * and starts the profile change; no shows an error dialog whose OK button does nothing else.
     * Codes "03" and "04" show a different prompt whose only listener does nothing. Any other
     * code, including "02", shows nothing and leaves the activity indicator as it was.
     */
    public void analyzeAlertasRecortadoSinError() {
        String alertasConfrontadas = sa
                .getValidacionAlertas();
        if ("01".equals(alertasConfrontadas)) {

            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getSuiteViewsController().getCurrentViewController())
                    .ocultaIndicadorActividad();
            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getSuiteViewsController().getCurrentViewController())
                    .showYesNoAlert(R.string.transferir_mensaje_recortado_conalertsiguales,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    realizaCambioPerfilRecortadoABasico();
                                    if (Server.ALLOW_LOG)
                                        Log.e("USR RECORTADO", "Acepto realizar el cambio de perfil");
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (Server.ALLOW_LOG)
                                        Log.e("Usuario RECORTADO", "No Acepto realizar el cambio de perfil");
                                    // This error dialog is built on the current activity of the
                                    // Bmovil views controller, while the prompt above came from
                                    // the suite views controller.
                                    new AlertDialog.Builder(
                                            SuiteAppAdmonApi.getInstance()
                                                    .getBmovilApplication()
                                                    .getBmovilViewsController()
                                                    .getCurrentViewControllerApp())
                                            .setMessage(
                                                    R.string.transferir_mensaje_recortado_conalertsiguales_cancela_cambio_perfil)
                                            .setTitle(R.string.label_error)
                                            .setIcon(R.drawable.anicalertaaviso)
                                            .setCancelable(true)
                                            .setNeutralButton(
                                                    android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                        }
                                                    }).show();

                                }
                            });
        } else if ("03".equals(alertasConfrontadas)
                || "04".equals(alertasConfrontadas)) {

            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getSuiteViewsController().getCurrentViewController())
                    .showYesNoAlert(SuiteAppAdmonApi.getInstance().getString(
                                    R.string.transferir_mensaje_recortado_conalertsdistintas),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                }
                            });
        }
    }


    public void analyzeAlertasRecortado() {
        // Code and text are copied before the field is cleared, so the dialogs below still show
        // them. A second call without a new setTransferErrorResponse gets null from the getter and
        // throws NullPointerException.
        String alertasConfrontadasCodigo = getTransferErrorResponse().getMessageCode();
        String alertasConfrontadasMensaje = getTransferErrorResponse().getMessageText();
        setTransferErrorResponse(null);


        String alertasConfrontadas = sa
                .getValidacionAlertas();

        // Code "01" asks yes/no titled with the server code and message, and yes starts the
        // profile change. For example, with validacion "02" the user sees instead an information
        // alert with the error label, the same code and message and an accept button.
        if ("01".equals(alertasConfrontadas)) {
            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getSuiteViewsController().getCurrentViewController())
                    .showYesNoAlertEspecialTitulo(alertasConfrontadasCodigo,
                            alertasConfrontadasMensaje,

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    realizaCambioPerfilRecortadoABasico();
                                    if (Server.ALLOW_LOG)
                                        Log.e("Usuario RECORTADO", "Acepto realizar el cambio de perfil");
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Server.ALLOW_LOG)
                                        Log.e("Usuario RECORTADO", "No Acepto realizar el cambio de perfil");
                                    // Declining shows an error dialog on the Bmovil controller's
                                    // current activity; its button only closes it.
                                    new AlertDialog.Builder(SuiteAppAdmonApi.getInstance()
                                            .getBmovilApplication()
                                            .getBmovilViewsController()
                                            .getCurrentViewControllerApp())
                                            .setMessage(R.string.transferir_mensaje_recortado_conalertsiguales_cancela_cambio_perfil)
                                            .setTitle(R.string.label_error)
                                            .setIcon(R.drawable.anicalertaaviso)
                                            .setNeutralButton(R.string.common_alert_yesno_positive_button,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {

                                                        }
                                                    }).show();
                                }
                            });
        } else if ("02".equals(alertasConfrontadas)) {
            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getBmovilApplication().getBmovilViewsController()
                    .getCurrentViewController()).ocultaIndicadorActividad();
            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getBmovilApplication().getBmovilViewsController()
                    .getCurrentViewController())
                    .showInformationAlertEspecial(SuiteAppAdmonApi.getInstance()
                                    .getString(R.string.label_error), alertasConfrontadasCodigo,
                            alertasConfrontadasMensaje, SuiteAppAdmonApi.getInstance().getString(
                                    R.string.common_accept),
                            null);
        } else if ("03".equals(alertasConfrontadas)
                || "04".equals(alertasConfrontadas)) {
            ((BaseViewController) SuiteAppAdmonApi.getInstance()
                    .getSuiteViewsController().getCurrentViewController())
                    .showYesNoAlertEspecialTitulo(alertasConfrontadasCodigo,
                            alertasConfrontadasMensaje,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                }
                            }
                    );
        }
    }

    ;

}
