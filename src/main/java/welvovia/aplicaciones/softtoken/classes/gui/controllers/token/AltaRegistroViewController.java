/*
 * Shows a confirmation screen for an operation described by QR data passed in the launching
 * intent, then moves on to the OTP display screen when the user confirms. onCreate inflates the
 * layout, relationUI binds the views and click listeners, and init reads the DatosQROTP extra,
 * picks two display values and fills the labels and icon according to the operation type code
 * stored under key 7. If any needed value is null, the user is sent back to the OTP generation
 * screen with a failure toast. onClick either generates the OTP here from the stored QR text or
 * forwards that text, depending on a property setting; cancel and back both return to the
 * generation screen.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.aplicaciones.softtoken.classes.model.token.DatosQROTP;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.classes.common.GuiTools;
import dorvara.classes.common.PropertiesManager;

public class AltaRegistroViewController extends SofttokenBaseViewController implements View.OnClickListener {
    /**
     * Log tag, used only by the message written when no QR data arrives.
     */
    private static final String LOGGER = AltaRegistroViewController.class.getSimpleName();
    public TextView lblRegisterUp;
    public TextView lblRegisterCenter;
    public TextView lblRegisterDown;
    public Button btnRegisterConfirm;
    public Button btnRegisterCancel;
    /**
     * Raw QR text copied from datosQR in init and read by onClick on confirm. It stays empty when
     * the intent carried no QR data, and that empty text is what confirm then uses.
     */
    public String codQR = "";
    public DatosQROTP datosQR;
    /**
     * Shows the first value taken from the QR data; which key or position it comes from depends on
     * the operation type.
     */
    public TextView lblresult;
    /**
     * Shows the second value taken from the QR data, sometimes with a suffix, a formatted amount
     * or a formatted date added.
     */
    public TextView lblresult2;
    /**
     * Bound to the view with id imgRegistro and cast to TextView; its text changes only for type
     * codes 11, 12 and 16 to 21.
     */
    public TextView titleOperation;
    private ImageView btnAtras;
    private ImageView imgAccion;
    /**
     * Notice block that init makes visible only in its fallback branch for unrecognised type
     * codes.
     */
    private LinearLayout layoutAvisoAltaRegistro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before relationUI, because findViewById only finds views once
        // they are inflated. relationUI in turn must run before init, which writes into the bound
        // fields.
        super.onCreate(savedInstanceState, 0, R.layout.layout_softtoken_alta_registro_buzz);
        relationUI();
        init();
        Window window = this.getWindow();
        // Window.setStatusBarColor only exists from API 21, so the status bar is recoloured only
        // on those versions. The translucent flag is cleared because a translucent status bar
        // would not show the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, com.evtabex.base.R.color.azul_enrol_header));
        }
        SuiteApp.appContext = this;
        flagSecure();
    }

    private void init() {
        // Registers this activity with the shared softtoken views controller and takes the OTP
        // generation delegate it holds, before any labels are filled.
        parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
        parentViewsController.setCurrentActivityApp(this);
        setDelegate(parentViewsController.getBaseDelegateForKey(GeneraOTPSTDelegate.GENERAR_OTP_DELEGATE_ID));
        scaleToCurrentScreen();
        // Throws if the intent has no extras bundle; a missing QR entry only leaves datosQR null.
        datosQR = (DatosQROTP) getIntent().getExtras().getSerializable(SofttokenConstants.QRCODE_DATA_KEY);

        // These start as empty strings rather than null. When datosQR is null none of them change,
        // so the null check below passes, and "" does not match any type code, so the fallback
        // branch runs with empty values.
        String resultAltaRegistro1 = "";
        String resultAltaRegistro2 = "";
        String tipoOperacion = "";

        if (datosQR != null) {
            codQR = datosQR.getCodigoQR();
            // Operation type code under key 7; it may be null, and a null code always ends in the
            // failure path below.
            tipoOperacion = datosQR.getValueWithKey(7);
            // For the recognised type codes the two values come from keys 2 and 4. Any other code
            // uses positions 1 and 0, in that order. For example, with code "07", lblresult shows
            // position 1 and lblresult2 shows position 0.
            if (tipoOperacion != null && isTipoTransferencia(tipoOperacion)) {
                resultAltaRegistro1 = datosQR.getValueWithKey(2);
                resultAltaRegistro2 = datosQR.getValueWithKey(4);
            } else {
                resultAltaRegistro1 = datosQR.getValueAtPosition(1);
                resultAltaRegistro2 = datosQR.getValueAtPosition(0);
            }
        } else if (Server.ALLOW_LOG)
            Log.i(LOGGER, " QRCode :: " + "No se han recibido los datos del QR");

        // A null value or a null type code means the QR data cannot be shown. Control goes back to
        // the generation screen and a failure toast appears instead of filling the labels.
        if (resultAltaRegistro1 == null || resultAltaRegistro2 == null || tipoOperacion == null) {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaGeneraOTPST(true);
            Toast.makeText(this, this.getResources().getString(R.string.softtoken_otp_alta_registro_failure), Toast.LENGTH_LONG).show();
        } else {
            // Puts the first value in lblresult underlined through HTML markup. Codes 01 to 05
            // keep that underlined text. Every other recognised code replaces it below with plain
            // text.
            if (isTipoTransferencia(tipoOperacion)) {
                lblresult.setText(Html.fromHtml("<u>" + resultAltaRegistro1 + "</u>"));
                lblresult2.setText(resultAltaRegistro2);
            }

            // Each branch sets the three fixed labels, the icon and sometimes the title for one
            // type code. Labels that are not used are either cleared or made INVISIBLE, and
            // INVISIBLE keeps their space in the layout.
            if (tipoOperacion.equals("01")) {
                lblRegisterUp.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_cuenta));
                lblRegisterCenter.setText("");
                lblRegisterDown.setText("");
                imgAccion.setBackgroundResource(R.drawable.icn_registrarcta);

            } else if(tipoOperacion.equals("02") ) {
                lblRegisterUp.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_cuenta));
                lblRegisterCenter.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_banco));
                lblRegisterDown.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_transferencias));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarctaclabe);

            } else if (tipoOperacion.equals("03") ){
                lblRegisterUp.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_convenio));
                lblRegisterCenter.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_servicio));
                lblRegisterDown.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_pago_servicios));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarconvenio);
                
            } else if (tipoOperacion.equals("04") || tipoOperacion.equals("05")) {
                lblRegisterUp.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_celular));
                lblRegisterCenter.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_compania));
                lblRegisterDown.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_envios_comprasTA));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarcel);

            } else if(tipoOperacion.equals("06")) {
                // Codes 06, 09 to 15 and 18 to 21 hide the upper label, and lblresult takes the
                // place of its text.
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_correo1));
                // The second value is shown with "..." appended.
                lblresult2.setText(resultAltaRegistro2 + "...");
                lblRegisterDown.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_correo2));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarconvenio);

            } else if(tipoOperacion.equals("09")) {
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                // The resource string is passed through Html.fromHtml so that markup inside the
                // resource is rendered rather than shown as text.
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_alta_registro_numero_movil)));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.icn_medioscontacto);

            } else if(tipoOperacion.equals("10")) {
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_alta_registro_numero_fijo)));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.icn_medioscontacto);

            } else if(tipoOperacion.equals("11")) {
                // Codes 11 and 12 share the removal title and differ only in the centre label
                // resource.
                titleOperation.setText(this.getResources().getString(R.string.tittle_eliminar_registro));
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_baja_registro_numero_movil)));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.icn_medioscontacto);

            } else if(tipoOperacion.equals("12")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_eliminar_registro));
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_baja_registro_numero_fijo)));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.icn_medioscontacto);

            } else if(tipoOperacion.equals("13")) {
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_activacion_bcom)));
                lblresult2.setText(resultAltaRegistro2);
                // Codes 13, 14 and 15 share this lower label and differ only in the centre label
                // resource.
                lblRegisterDown.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_bcom)));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarconvenio);

            }  else if(tipoOperacion.equals("14")) {
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_desbloqueo_bcom)));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_bcom)));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarconvenio);

            }  else if(tipoOperacion.equals("15")) {
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_login_bcom)));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setText(Html.fromHtml(this.getResources().getString(R.string.softtoken_otp_bcom)));
                imgAccion.setBackgroundResource(R.drawable.icn_registrarconvenio);

            }  else if(tipoOperacion.equals("16")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_operacion_cuenta));
                lblRegisterUp.setText(this.getResources().getString(R.string.softtoken_otp_operacionCuenta_bcom));
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(this.getResources().getString(R.string.softtoken_otp_operacionCantidad));
                // For codes 16 and 17 the second value is treated as a server amount. It is shown
                // as "$", then the result of Tools.formatAmountFromServer, then the softtoken_otp
                // suffix string.
                lblresult2.setText("$" + Tools.formatAmountFromServer(resultAltaRegistro2) + getResources().getString(R.string.softtoken_otp));
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.ic_cuenta);

            }  else if(tipoOperacion.equals("17")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_operacion_numero_movil));
                lblRegisterUp.setText(this.getResources().getString(R.string.softtoken_otp_operacionCuenta));
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText(this.getResources().getString(R.string.softtoken_otp_operacionCantidad));
                lblresult2.setText("$" + Tools.formatAmountFromServer(resultAltaRegistro2) + getResources().getString(R.string.softtoken_otp));
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.ic_celular);

            }  else if(tipoOperacion.equals("18")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_contratacion_cuenta));
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText( this.getResources().getString(R.string.softtoken_otp_ContratacionCuenta));
                // Codes 18, 19 and 20 append the same suffix to the second value unformatted.
                lblresult2.setText(resultAltaRegistro2 + getResources().getString(R.string.softtoken_otp));
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.ic_contrato);

            }  else if(tipoOperacion.equals("19")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_contratacion_tarjeta));
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText( this.getResources().getString(R.string.softtoken_otp_ContratacionCuenta));
                lblresult2.setText(resultAltaRegistro2 + getResources().getString(R.string.softtoken_otp));
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.ic_tarjeta);

            }  else if(tipoOperacion.equals("20")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_actualizacion_datos));
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText( this.getResources().getString(R.string.softtoken_otp_ActualizacionDatos));
                lblresult2.setText(resultAltaRegistro2 + getResources().getString(R.string.softtoken_otp));
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.ic_libreta);

            }  else if(tipoOperacion.equals("21")) {
                titleOperation.setText(this.getResources().getString(R.string.tittle_actualizacion_datos));
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText( this.getResources().getString(R.string.softtoken_otp_ActualizacionServicio));
                // Code 21 formats the second value as a date with Tools.formatDateBCom before
                // adding the suffix.
                lblresult2.setText(Tools.formatDateBCom(resultAltaRegistro2) + getResources().getString(R.string.softtoken_otp));
                lblRegisterDown.setVisibility(View.INVISIBLE);
                imgAccion.setBackgroundResource(R.drawable.ic_libreta);

            } else{
                lblRegisterUp.setVisibility(View.INVISIBLE);
                lblresult.setText(resultAltaRegistro1);
                lblRegisterCenter.setText( this.getResources().getString(R.string.softtoken_otp_alta_registro_generico1));
                lblresult2.setText(resultAltaRegistro2);
                lblRegisterDown.setText(this.getResources().getString(R.string.softtoken_otp_alta_registro_generico2));
                // Only this branch shows the notice layout.
                layoutAvisoAltaRegistro.setVisibility(View.VISIBLE);
                imgAccion.setBackgroundResource(R.drawable.icn_registrarconvenio);
            }
        }
    }

    /**
     * Looks up each view by id and registers this activity as the click listener for the back
     * image and both buttons. It must be called after the layout is set, or the lookups and
     * listener calls have no views to work on.
     */
    public void relationUI() {
        titleOperation = (TextView) findViewById(R.id.imgRegistro);
        lblresult = (TextView) findViewById(R.id.resultAltaRegistro1);
        lblresult2 = (TextView) findViewById(R.id.resultAltaRegistro2);

        lblRegisterUp = (TextView) findViewById(R.id.lblAltaRegistroUp);
        lblRegisterCenter = (TextView) findViewById(R.id.lblAltaRegistroCenter);
        lblRegisterDown = (TextView) findViewById(R.id.lblAltaRegistroDown);

        layoutAvisoAltaRegistro = (LinearLayout) findViewById(R.id.layout_aviso_alta_registro);
        btnRegisterConfirm = (Button) findViewById(R.id.btnAltaRegistroConfirmar);
        btnRegisterCancel = (Button) findViewById(R.id.btnAltaRegistroCancelar);
        btnAtras = (ImageView) findViewById(R.id.btnAtras);
        imgAccion = (ImageView) findViewById(R.id.imgAccion);

        btnAtras.setOnClickListener(this);
        btnRegisterConfirm.setOnClickListener(this);
        btnRegisterCancel.setOnClickListener(this);
    }

    /**
     * The shared GuiTools instance is initialised with the window manager before any scaling. The
     * six text views are passed with the true flag and the action image without it.
     */
    private void scaleToCurrentScreen() {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getWindowManager());

        guiTools.scale(findViewById(R.id.lblAltaRegistro), true);
        guiTools.scale(findViewById(R.id.lblAltaRegistroUp), true);
        guiTools.scale(findViewById(R.id.resultAltaRegistro1), true);
        guiTools.scale(findViewById(R.id.lblAltaRegistroCenter), true);
        guiTools.scale(findViewById(R.id.resultAltaRegistro2), true);
        guiTools.scale(findViewById(R.id.lblAltaRegistroDown), true);
        guiTools.scale(findViewById(R.id.imgAccion));
    }

    /**
     * Accepts codes 01 to 06 and 09 to 21. Codes 07 and 08 are not in the list, so they take the
     * position-based values and the fallback presentation. The argument must be non-null, because
     * equals is called on it.
     */
    private boolean isTipoTransferencia(String qrCode) {
        return qrCode.equals("01")
                || qrCode.equals("02")
                || qrCode.equals("03")
                || qrCode.equals("04") || qrCode.equals("05")
                || qrCode.equals("06")
                || qrCode.equals("09")
                || qrCode.equals("10")
                || qrCode.equals("11")
                || qrCode.equals("12")
                || qrCode.equals("13")
                || qrCode.equals("14")
                || qrCode.equals("15")
                || qrCode.equals("16")
                || qrCode.equals("17")
                || qrCode.equals("18")
                || qrCode.equals("19")
                || qrCode.equals("20")
                || qrCode.equals("21");
    }

    @Override
    public void onClick(View v) {
        // When getSofttokenService is false, the OTP is generated here from the raw QR text and
        // passed on. Otherwise the next screen receives an empty OTP, the fixed value
        // "0000000001" and the raw QR text.
        if (v.equals(btnRegisterConfirm)) {
            // A new delegate is created for each confirm click, separate from the delegate
            // attached in init.
            GeneraOTPSTDelegate delegate = new GeneraOTPSTDelegate();
            if (!PropertiesManager.getCurrent().getSofttokenService()) {
                // The OTP is generated from codQR as it stands, so with no QR data this uses the
                // empty string.
                String otp = delegate.generaOTPFromQR(codQR);
                // Passes the literal "tiempo", an empty third argument and "false" as it stands,
                // together with this activity.
                this.getParentViewsController().showPantallaMuestraOTPST(otp, "tiempo", "", "false", this);
            } else
                this.getParentViewsController().showPantallaMuestraOTPST("", SofttokenConstants.OTP_SERVICE_CODIGOQR, codQR, "false", this);
        }

        // A separate check, not an else branch, so both cancel and the back image lead to the
        // generation screen. A confirm click never matches here, because the views differ.
        if (v.equals(btnRegisterCancel) || v.equals(btnAtras)) {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaGeneraOTPST(true);
        }
    }

}
