/*
 * Shows a consent page in a WebView and ties this screen into the shared session handling.
 * onCreate registers the activity with the parent manager, finds and scales the views, and then
 * calls showTerminos. showTerminos picks the HTML from Server flags and the Terminos state,
 * removes escape sequences from text that came from the server, applies the WebView settings and
 * loads the markup. Back and the close label both set the activity-changing flag before finishing,
 * so the onPause that follows keeps the session. Any other pause closes the session and resets the
 * root controller. Touches are forwarded to the parent manager.
 */
package com.evtabex.biometricenrollapi.controllers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.commons.GuiTools;
import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.timer.TimerController;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.biometricenrollapi.io.Server;
import com.evtabex.biometricenrollapi.models.Terminos;

/**
 * Shows the consent text in a WebView. The HTML comes from Terminos or from the built-in copy,
 * depending on Server flags and the terms state.
 */
public class TerminosYCondicionesViewController extends AppCompatActivity implements View.OnClickListener {

    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    private BaseViewController baseViewController;
    /**
     * Assigned in findViews. showTerminos dereferences it, so findViews must run before
     * showTerminos, as onCreate does.
     */
    private WebView consentimiento;
    /**
     * The close label. This activity is its click listener, and onClick matches it by reference.
     */
    private TextView txtCloseTerminos;
    /**
     * Each call to showTerminos overwrites this value. Together its three branches cover every
     * combination of the DEVELOPMENT and SIMULATION flags, so some branch always assigns it before
     * loading.
     */
    private String html = "";
    /**
     * Shared singleton. Its parent manager is used in onCreate, onPause, onBackPressed and
     * onUserInteraction, so all four depend on the same manager state.
     */
    private InitBiometricEnroll init = InitBiometricEnroll.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as the current activity before any view setup.
        init.getParentManager().setCurrentActivityApp(this);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.biometrico_enroll_terminos_condiciones_v2);
        findViews();
        // Must run after findViews, because it scales the WebView that findViews assigns.
        scaleToScreenSize();
        // Loading comes last, once the WebView has been found and scaled.
        showTerminos();
    }

    /**
     * Public, so it can be called again to reload. Each call rebuilds html from the current flags
     * and state, and reapplies every WebView setting before loading.
     */
    @SuppressLint("ObsoleteSdkInt")
    public void showTerminos() {

        // Both the getter and the raw field are logged, and only when Server.ALLOW_LOG is set.
        // Logging never changes which branch runs.
        if (Server.ALLOW_LOG) Log.w("_showTerminos", "ternimos estado : " + Terminos.getEstado());
        if (Server.ALLOW_LOG)
            Log.w("_showTerminos", "ternimos estado : " + Terminos.estado);


        // DEVELOPMENT is checked first, so it wins if SIMULATION is also set. SIMULATION always
        // uses the built-in copy. Development and production use server text only when the state
        // is "OK".
        if (Server.DEVELOPMENT) {

            // equals is called on the returned state, so Terminos must hold a non-null state
            // before this screen opens in development mode. Any value other than exactly "OK",
            // including lower case, falls back to the built-in copy.
            if (Terminos.getEstado().equals("OK")) {
                if (Server.ALLOW_LOG) Log.w("_Terminos", "stateOK");
                // The server text replaces the built-in copy completely. It must not be null,
                // because the replaceAll calls below dereference it.
                html = Terminos.getConsentimiento();

                // replaceAll takes a regex, but "///" has no special characters, so each triple
                // slash becomes one. For example "a///b" becomes "a/b".
                html = html.replaceAll("///", "/");
                // The pattern is a backslash followed by a quote, and each match becomes a bare
                // quote. For example, the text \"x\" becomes "x", so escaped attribute quotes
                // become valid HTML.
                html = html.replaceAll("\\\\\"", "\"");

                // Logs the whole cleaned markup, so the result of both replacements can be checked
                // in development.
                if (Server.ALLOW_LOG) Log.w("_Terminos", "HTML: " + html);
                if (Server.ALLOW_LOG) Log.w("_Terminos", "Test true");
            } else {

                // Built-in fallback. The same markup is repeated in the SIMULATION and production
                // branches, so all three copies must be edited together. &#33; decodes to "!",
                // giving the styles "!important".
                html = "<html><head><title>CONSENTIMIENTO</title></head><body>" +
                        " <div style=\"color:#000000 &#33;important; " +
                        "width:800px; font-family: Arial Narrow, Arial, Helvetica, " +
                        "sans-serif;font-size:8pt;\"> " +
                        " <span style=\"float:left;\"><img src=\"CN_LOGOBBVA\"/></span>" +
                        "</div>" +
                        "<div  style=\"height:80px; clear:both;\"></div> " +
                        " <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " +
                        "style=\"width:800px &#33;important; " +
                        "font-family: Arial, Helvetica, sans-serif; " +
                        "font-size:14pt; color:#000000 &#33;important;\">" +
                        "<tr><td width=\"10%\">&nbsp;</td> " +
                        " <td width=\"80%\" style=\"text-align:center;\">Consentimiento<br></td>" +
                        "<td width=\"10%\">&nbsp;</td></tr></table>" +
                        "<div  style=\"height:50px; clear:both;\"></div>" +
                        "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " +
                        "style=\"width:800px &#33;important; " +
                        "font-family: Arial, Helvetica, sans-serif; " +
                        "font-size:12pt; color:#000000 &#33;important;\">  " +
                        "<tr> " +
                        " <td width=\"10%\">&nbsp;</td> " +
                        " <td width=\"80%\"> " +
                        " <div style=\"text-align:justify;\">De acuerdo con lo establecido " +
                        "en la Ley Federal de Protecci&oacute;n de Datos Personales en " +
                        "Posesi&oacute;n de los Particulares y su reglamento, autorizo a Finaria " +
                        "el tratamiento de mis datos personales sensibles, de acuerdo a lo previsto " +
                        "en su Aviso de Privacidad, el cual se encuentra disponible en cualquiera de " +
                        "las sucursales de Finaria o en " +
                        "<u>www.finaria.example</u><br><br><br> " +
                        "Manifiesto que tengo contratado un producto o servicio financiero con Finaria " +
                        "y autorizo a que los datos biom&eacute;tricos proporcionados sean utilizados " +
                        "como factores de identificaci&oacute;n, autenticaci&oacute;n o como " +
                        "elementos para otorgar el consentimiento en la operaci&oacute;n y contrataci" +
                        "&oacute;n de productos y servicios bancarios en sucursales o por cualquier " +
                        "medio electr&oacute;nico en el que Finaria habilite para tal efecto.<br>" +
                        "</div></td> <td width=\"10%\">&nbsp;</td></tr></table>" +
                        "</body></html>";

                html = html.replaceAll("///", "/");
                html = html.replaceAll("\\\"", "\"");

                if (Server.ALLOW_LOG) Log.w("_Terminos", "HTML: " + html);
                if (Server.ALLOW_LOG) Log.w("_Terminos", "Test false");
            }
        } else if (Server.SIMULATION) {
            // Simulation never reads Terminos, so this branch works without any server response or
            // state.
            html = "<html><head><title>CONSENTIMIENTO</title></head><body>" +
                    " <div style=\"color:#000000 &#33;important; " +
                    "width:800px; font-family: Arial Narrow, Arial, Helvetica, " +
                    "sans-serif;font-size:8pt;\"> " +
                    " <span style=\"float:left;\"><img src=\"CN_LOGOBBVA\"/></span>" +
                    "</div>" +
                    "<div  style=\"height:80px; clear:both;\"></div> " +
                    " <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " +
                    "style=\"width:800px &#33;important; " +
                    "font-family: Arial, Helvetica, sans-serif; " +
                    "font-size:14pt; color:#000000 &#33;important;\">" +
                    "<tr><td width=\"10%\">&nbsp;</td> " +
                    " <td width=\"80%\" style=\"text-align:center;\">Consentimiento<br></td>" +
                    "<td width=\"10%\">&nbsp;</td></tr></table>" +
                    "<div  style=\"height:50px; clear:both;\"></div>" +
                    "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " +
                    "style=\"width:800px &#33;important; " +
                    "font-family: Arial, Helvetica, sans-serif; " +
                    "font-size:12pt; color:#000000 &#33;important;\">  " +
                    "<tr> " +
                    " <td width=\"10%\">&nbsp;</td> " +
                    " <td width=\"80%\"> " +
                    " <div style=\"text-align:justify;\">De acuerdo con lo establecido " +
                    "en la Ley Federal de Protecci&oacute;n de Datos Personales en " +
                    "Posesi&oacute;n de los Particulares y su reglamento, autorizo a Finaria " +
                    "el tratamiento de mis datos personales sensibles, de acuerdo a lo previsto " +
                    "en su Aviso de Privacidad, el cual se encuentra disponible en cualquiera de " +
                    "las sucursales de Finaria o en " +
                    "<u>www.finaria.example</u><br><br><br> " +
                    "Manifiesto que tengo contratado un producto o servicio financiero con Finaria " +
                    "y autorizo a que los datos biom&eacute;tricos proporcionados sean utilizados " +
                    "como factores de identificaci&oacute;n, autenticaci&oacute;n o como " +
                    "elementos para otorgar el consentimiento en la operaci&oacute;n y contrataci" +
                    "&oacute;n de productos y servicios bancarios en sucursales o por cualquier " +
                    "medio electr&oacute;nico en el que Finaria habilite para tal efecto.<br>" +
                    "</div></td> <td width=\"10%\">&nbsp;</td></tr></table>" +
                    "</body></html>";

            html = html.replaceAll("///", "/");
            html = html.replaceAll("\\\"", "\"");

            if (Server.ALLOW_LOG) Log.w("_Terminos", "HTML: " + html);

        } else if (!Server.SIMULATION && !Server.DEVELOPMENT) {
            // Reached only when both flags are false. The choice works as in development, with the
            // same "OK" check and the same non-null requirement on the state, but without logging.
            if (Terminos.getEstado().equals("OK")) {

                html = Terminos.getConsentimiento();
                // The same two cleanups as the development branch, in the same order: triple
                // slashes first, then escaped quotes.
                html = html.replaceAll("///", "/");
                html = html.replaceAll("\\\\\"", "\"");

            } else {

                html = "<html><head><title>CONSENTIMIENTO</title></head><body>" +
                        " <div style=\"color:#000000 &#33;important; " +
                        "width:800px; font-family: Arial Narrow, Arial, Helvetica, " +
                        "sans-serif;font-size:8pt;\"> " +
                        " <span style=\"float:left;\"><img src=\"CN_LOGOBBVA\"/></span>" +
                        "</div>" +
                        "<div  style=\"height:80px; clear:both;\"></div> " +
                        " <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " +
                        "style=\"width:800px &#33;important; " +
                        "font-family: Arial, Helvetica, sans-serif; " +
                        "font-size:14pt; color:#000000 &#33;important;\">" +
                        "<tr><td width=\"10%\">&nbsp;</td> " +
                        " <td width=\"80%\" style=\"text-align:center;\">Consentimiento<br></td>" +
                        "<td width=\"10%\">&nbsp;</td></tr></table>" +
                        "<div  style=\"height:50px; clear:both;\"></div>" +
                        "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " +
                        "style=\"width:800px &#33;important; " +
                        "font-family: Arial, Helvetica, sans-serif; " +
                        "font-size:12pt; color:#000000 &#33;important;\">  " +
                        "<tr> " +
                        " <td width=\"10%\">&nbsp;</td> " +
                        " <td width=\"80%\"> " +
                        " <div style=\"text-align:justify;\">De acuerdo con lo establecido " +
                        "en la Ley Federal de Protecci&oacute;n de Datos Personales en " +
                        "Posesi&oacute;n de los Particulares y su reglamento, autorizo a Finaria " +
                        "el tratamiento de mis datos personales sensibles, de acuerdo a lo previsto " +
                        "en su Aviso de Privacidad, el cual se encuentra disponible en cualquiera de " +
                        "las sucursales de Finaria o en " +
                        "<u>www.finaria.example</u><br><br><br> " +
                        "Manifiesto que tengo contratado un producto o servicio financiero con Finaria " +
                        "y autorizo a que los datos biom&eacute;tricos proporcionados sean utilizados " +
                        "como factores de identificaci&oacute;n, autenticaci&oacute;n o como " +
                        "elementos para otorgar el consentimiento en la operaci&oacute;n y contrataci" +
                        "&oacute;n de productos y servicios bancarios en sucursales o por cualquier " +
                        "medio electr&oacute;nico en el que Finaria habilite para tal efecto.<br>" +
                        "</div></td> <td width=\"10%\">&nbsp;</td></tr></table>" +
                        "</body></html>";


                html = html.replaceAll("///", "/");
                html = html.replaceAll("\\\"", "\"");

            }
        }
        // Settings are applied after the HTML is chosen and before it is loaded, so they affect
        // the first render.
        consentimiento.getSettings().setDefaultTextEncodingName("UTF-8");
        // Enables JavaScript for any script that server markup may carry. The built-in copy
        // contains none.
        consentimiento.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode lets the 800px-wide layout open scaled to fit the
        // screen width.
        consentimiento.getSettings().setUseWideViewPort(true);
        consentimiento.getSettings().setLoadWithOverviewMode(true);
        // Zoom stays available with on-screen controls, because the fitted text can be small.
        consentimiento.getSettings().setSupportZoom(true);
        // Built-in zoom controls enable pinch zooming. The next line adds the on-screen buttons on
        // top of that.
        consentimiento.getSettings().setBuiltInZoomControls(true);
        consentimiento.getSettings().setDisplayZoomControls(true);

        // API levels below 15 load through loadDataWithBaseURL with no base URL. Newer ones do the
        // same, so '#' and '%' in the markup are not read as URL syntax.
        if (Build.VERSION.SDK_INT < 15) {
            consentimiento.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            consentimiento.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    private void findViews() {
        consentimiento = (WebView) findViewById(R.id.consentimiento);
        txtCloseTerminos = (TextView) findViewById(R.id.txtCloseTerminos);
        // Registering here routes every tap on the label to onClick, which closes the screen the
        // same way as back.
        txtCloseTerminos.setOnClickListener(this);
    }

    private void scaleToScreenSize() {
        GuiTools guiTools = GuiTools.getCurrent();
        // init runs on every creation, so scaling measures against this activity's window manager
        // rather than an earlier one.
        guiTools.init(this.getWindowManager());
        // Only the WebView is scaled. The close label keeps its layout size.
        guiTools.scale(consentimiento);
    }


    @Override
    protected void onPause() {
        // Lifecycle base handling runs first. The session check below reads the flag as it stands
        // at this moment.
        super.onPause();
        // Pausing without the activity-changing flag ends the session and resets the root
        // controller. Any intended navigation away must set the flag first.
        if (!init.getParentManager().isActivityChanging()) {
            // The session closer runs first, then the root controller is reset. Both happen only
            // on a pause that was not marked as an intended change.
            TimerController.getInstance().getSessionCloser().cerrarSesion();
            init.getParentManager().resetRootViewController();
        }
    }

    /**
     * The default back handling is replaced entirely. The screen always finishes, with no fragment
     * or back-stack handling.
     */
    @Override
    public void onBackPressed() {
        // Set before finish, so the onPause that follows does not close the session.
        init.getParentManager().setActivityChanging(true);
        // finish triggers onPause, which now sees the flag as true and skips closing the session.
        finish();
    }

    @Override
    public void onUserInteraction() {
        // Forwarding lets the parent manager react to touches here, in the same way the other
        // screens restart their timers.
        super.onUserInteraction();
        // Touches are forwarded to the parent manager after the default handling.
        init.getParentManager().onUserInteraction();
    }

    @Override
    public void onClick(View v) {
        // Reference comparison against the stored label. Other views that use this listener are
        // ignored.
        if (v == txtCloseTerminos) {
            // Closing through the label follows the same path as back, including the
            // activity-changing flag.
            onBackPressed();
        }
    }
}
