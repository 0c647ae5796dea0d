/*
 * Static helpers shared by the app's screens: they build and show modal dialogs over the current
 * activity held by MultiPaymentsApp, format money, dates, periodicities and statuses, map company
 * codes to logo drawables, and handle small session and analytics tasks. Server error text goes
 * through showAlertError. That method sends session-expiry and other-device messages to dedicated
 * pop-ups and anything else to a plain error or warning dialog. Accepting an expiry pop-up calls
 * close(), which cancels the timer and returns to LoginActivity. Most dialogs fill the shared
 * alert layout and pass it to a scale helper, which sizes views through GuiTools using the current
 * activity's window manager, so a current activity must be set before they run. Shared state sits
 * in static fields: the single progress indicator, plus the favorite flag and service, which are
 * read from shared preferences when the class loads and written back together by alertTop11Custom.
 */
package com.rensatec.pagosbancomer.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.controller.CPMainController;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.presenter.MyServicesPresenter;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;
import com.rensatec.pagosbancomer.viewsInterfaces.AlertCalificationStore;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import evtabex.api.common.timer.TimerController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

public class Tools {

    /**
     * The only indicator tracked by showActivityIndicator and hideActivityIndicator; a new show
     * dismisses the previous one first, and the field keeps its reference after dismissal.
     */
    public static ProgressDialog mProgressDialog;
    public static String lastLogin;
    /**
     * Read from shared preferences once, when the class first loads, so
     * PaymentServicesSharedPreferences must be ready before Tools is first touched;
     * alertTop11Custom writes "true" or "false" to both this field and the stored key to keep them
     * in step.
     */
    public static  String flagFavorite = PaymentServicesSharedPreferences.getInstance().getStringData("flagFavorite");
    /**
     * Static initializers run in textual order, so this JSON read happens right after
     * flagFavorite's; it holds whatever Gson builds from the text stored under "favoriteService".
     */
    public static  Service favoriteService = getFavoriteService();

    /**
     * Reports whether the active network is connected, using the application context so no
     * activity is needed.
     */
    public static boolean isNetworkAvailable() {
        // With request simulation on, the check is skipped so simulated calls proceed even
        // offline.
        if (ConstantsRequestManager.SIMULATION) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) MultiPaymentsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which the null test turns
        // into false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows a fixed no-connection error over the current activity; the dialog is non-cancelable,
     * so the accept button is the only way out.
     */
    public static void alertNetworkUnAvailable() {
        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(R.string.alert_txt_title_error);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(R.string.error_no_internet_connection);
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(v -> dialog.cancel());

        scaleAlert(dialog);
        dialog.show();
    }

    /**
     * Routes a server error message to a dialog by exact, case-sensitive match: the two
     * not-authenticated texts end the session, the expired-credential texts show the TSEC pop-up,
     * the other-device text shows its notice, and anything else becomes a warning with the
     * caller's buttons and listener.
     */
    public static void showAlertError(String code, String message, String localCode, String titleBtnAccept, String titleBtnCancel, boolean hasCancel,
            Context context, View.OnClickListener listener) {

        // The literal text "null" counts as missing, like an absent message, and falls to the
        // generic connection error.
        if (message != null && !message.equals("null")) {
            if (message.equals("User not authenticated") || message.equals("Authentication required")) {
                showPopUpMessageSession();
            } else {
                if (message.equals("TSEC caducado") || message.equals("Credentials have expired")) {
                    showPopUpMessageSessionTSEC();
                } else if (message.equals("EL SERVICIO SE ENCUENTRA ACTIVO EN OTRO DISPOSITIVO, VERIFICALO")) {
                    showPopUpMessageSessionDevice();
                } else {
                    // Argument positions differ from the callee's parameter names: code lands in
                    // the title slot and localCode is what appears on the code line.
                    alertWarning(code, message, localCode,titleBtnAccept, titleBtnCancel, hasCancel, context, listener);
                }
            }
        } else {
            // Without a usable message, localCode rather than code is shown beside the connection
            // error string.
            alertErrorWebServices(localCode, MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
        }
    }

    /**
     * Same routing as the overload above, but every fallback is a plain error dialog carrying code
     * and the message.
     */
    public static void showAlertError(String code, String message) {

        if (message != null && !message.equals("null")) {
            if (message.equals("User not authenticated") || message.equals("Authentication required")) {
                showPopUpMessageSession();
            } else {
                if (message.equals("TSEC caducado") || message.equals("Credentials have expired")) {
                    showPopUpMessageSessionTSEC();
                } else if (message.equals("EL SERVICIO SE ENCUENTRA ACTIVO EN OTRO DISPOSITIVO, VERIFICALO")) {
                    showPopUpMessageSessionDevice();
                } else {
                    alertErrorWebServices(code, message);
                }
            }
        } else {
            alertErrorWebServices(code, MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
        }
    }

    /**
     * Variant for the by-client list: only "TSEC caducado" triggers the expired pop-up here, so
     * "Credentials have expired" reaches alertErrorWebServices instead.
     */
    public static void showAlertErrorListByClient(String code, String message) {

        if (message != null && !message.equals("null")) {
            if (message.equals("User not authenticated") || message.equals("Authentication required")) {
                showPopUpMessageSession();
            } else {
                if (message.equals("TSEC caducado")) {
                    showPopUpMessageSessionTSEC();
                } else if (message.equals("EL SERVICIO SE ENCUENTRA ACTIVO EN OTRO DISPOSITIVO, VERIFICALO")) {
                    showPopUpMessageSessionDevice();
                } else {
                    alertErrorWebServices(code, message);
                }
            }
        } else {
            alertErrorWebServices(code, MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
        }
    }

    /**
     * Expired-session notice with fixed Spanish text; accepting dismisses it and calls close(),
     * which sends the user back to login.
     */
    public static void showPopUpMessageSessionTSEC() {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText("Aviso");
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText("Tu sesión ha caducado");
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText("Aceptar");
        btnAccept.setOnClickListener(v -> {
            dialog.dismiss();
            // Dismiss comes before close() so the dialog is gone before its host activity is
            // finished.
            close();
        });
        scaleAlert(dialog);
        dialog.show();
    }

    /**
     * Notice for a service active on another device; unlike the TSEC pop-up, accepting only
     * dismisses it and no logout happens.
     */
    public static void showPopUpMessageSessionDevice() {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText("Aviso");
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText("El servicio se encuentra activo en otro dispositivo, presiona aceptar para reactivarlo, o comúnicate a línea Monedero Ejemplo para cualquier aclaración.");
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText("Aceptar");
        btnAccept.setOnClickListener(v -> {
            dialog.dismiss();
        });
        scaleAlert(dialog);
        dialog.show();
    }

    /**
     * Generic server error dialog; the code line appears only for a non-null, non-empty code,
     * shown as "Code " followed by the value.
     */
    public static void alertErrorWebServices(String code, String message) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(R.string.alert_txt_title_error);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(message);
        TextView txtCode = dialog.findViewById(R.id.lblCode);
        if (code != null && !code.equals("")) {
            txtCode.setText("Code " + code);
            txtCode.setVisibility(View.VISIBLE);
        } else {
            txtCode.setVisibility(View.GONE);
        }
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(R.string.alert_txt_accept);
        btnAccept.setOnClickListener(v -> {
            dialog.cancel();
            // MyServicesPresenter raises this flag for errors from the by-client list; it is
            // cleared before close() so a later error dialog won't log out as well.
            if (MyServicesPresenter.alertListByClient) {
                MyServicesPresenter.alertListByClient = false;
                close();
            }
        });

        // Scaled inline instead of through scaleAlert because this dialog also shows lblCode,
        // which scaleAlert doesn't size.
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());
        guiTools.scale(dialog.findViewById(R.id.lblTitle));
        guiTools.scale(dialog.findViewById(R.id.lblMessage));
        guiTools.scale(dialog.findViewById(R.id.lblCode));
        guiTools.scale(dialog.findViewById(R.id.btnAccept));
        dialog.show();
    }

    /**
     * Simple message dialog with caller-chosen button text; the title view is hidden when title is
     * null, empty or only whitespace, since TextUtils.isGraphic needs at least one printable
     * non-space character.
     */
    public static void alertGeneric(String title, String message, String option) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        if (title != null && (TextUtils.isGraphic(title))) {
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(message);
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(option);
        btnAccept.setOnClickListener(view -> dialog.cancel());

        scaleAlert(dialog);
        dialog.show();
    }

    /**
     * Two-message prompt with "now" and "later" buttons; now stores the flag "true" and saves
     * service as the favorite, later stores "false" and leaves favoriteService as it was.
     */
    public static void alertTop11Custom(String message1, String message2, String titleBtnNow,String titleBtnLate,Service service) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert_dialog);

        TextView titulo = dialog.findViewById(R.id.lblTitle);
        TextView lblMessage = dialog.findViewById(R.id.lblMessage);
        lblMessage.setText(message1);
        TextView lblMessage2 = dialog.findViewById(R.id.lblMessage2);
        lblMessage2.setText(message2);
        Button btnNow = dialog.findViewById(R.id.btnNow);
        btnNow.setText(titleBtnNow);
        btnNow.setTextColor(MultiPaymentsApp.getInstance().getActivity().getResources().getColor(R.color.green));
        btnNow.setOnClickListener(v -> {
            // Field and preference are written together so the in-memory flag matches what the
            // next class load will read.
            flagFavorite = "true";
            PaymentServicesSharedPreferences.getInstance().setStringData("flagFavorite", flagFavorite);
            favoriteService = service;
            saveFavoriteService(favoriteService);
            Log.e("TOP 11","Ready");
            dialog.cancel();
        });
        Button btnLate = dialog.findViewById(R.id.btnLate);
        btnLate.setText(titleBtnLate);
        btnLate.setTextColor(MultiPaymentsApp.getInstance().getActivity().getResources().getColor(R.color.green));
        btnLate.setOnClickListener(v -> {
            flagFavorite = "false";
            PaymentServicesSharedPreferences.getInstance().setStringData("flagFavorite", flagFavorite);
            dialog.cancel();
        });
        // scaleAlertDialog's ids match this layout, including lblMessage2, btnNow and btnLate.
        scaleAlertDialog(dialog);
        dialog.show();
    }

    /**
     * Persists service as Gson JSON under "favoriteService", the key that getFavoriteService and
     * the static initializer read.
     */
    public static void saveFavoriteService(Service service) {
        Gson gson = new Gson();
        String serviceString = gson.toJson(service);
        PaymentServicesSharedPreferences.getInstance().setStringData("favoriteService",serviceString);
    }

    /**
     * Rebuilds the favorite from its stored JSON; Gson returns null for null input, so the result
     * is null if the preference store hands back null.
     */
    public static Service getFavoriteService() {
        String serviceString = PaymentServicesSharedPreferences.getInstance().getStringData("favoriteService");
        Gson gson = new Gson();
        return gson.fromJson(serviceString, Service.class);
    }

    /**
     * Stored under the "serverDate" key; this pair of methods reads and writes preferences only
     * and leaves the static lastLogin field alone.
     */
    public static void saveLastLogin(String lastLogin) {
        PaymentServicesSharedPreferences.getInstance().setStringData("serverDate", lastLogin);
    }

    public static String getLastLogin() {
        return PaymentServicesSharedPreferences.getInstance().getStringData("serverDate");
    }

    /**
     * Same look as alertGeneric, but accepting also closes the main activity through
     * MultiPaymentsApp.getMainActivity().
     */
    public static void alertGenericMigration(String title, String message, String option) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(title);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(message);
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(option);
        btnAccept.setOnClickListener(view -> {
            dialog.dismiss();
            MultiPaymentsApp.getInstance().getMainActivity().close();
        });

        scaleAlert(dialog);
        dialog.show();
    }

    /**
     * Asks for a replacement reference for service, with its alias as hint. A trimmed value of
     * exactly 10 characters is passed with company and service to the service detail screen. An
     * empty value or one of another length opens an error alert on top.
     */
    public static void alertMigracion(Company company, Service service) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MultiPaymentsApp.getInstance().getActivity());
        View dialogLayout = LayoutInflater.from(MultiPaymentsApp.getInstance().getActivity()).inflate(R.layout.layout_alert_dialog_migracion, null);
        builder.setView(dialogLayout);

        EditText etMigracion;
        etMigracion = dialogLayout.findViewById(R.id.etReferenceMigracion);
        etMigracion.setHint(service.getAlias());
        final Button btnUpdateReference = dialogLayout.findViewById(R.id.btnMigracion);
        btnUpdateReference.setOnClickListener(view -> {
            String referenceMigracion = etMigracion.getText().toString().trim();
            if (referenceMigracion != null && referenceMigracion != "" && !referenceMigracion.isEmpty()) {
                // Only the character count is checked here, not whether the characters are digits.
                if (referenceMigracion.length() == 10) {
                    MultiPaymentsApp.getInstance().getServiceDetailActivity().showServiceMigration(company, service, referenceMigracion);
                } else {
                    alertGeneric("Error", "El campo de teléfono debe tener una longitud de 10 dígitos", "Aceptar");
                }
            } else {
                alertGeneric("Error","El campo de teléfono esta vacío", "Aceptar");
            }
        });

        // Back and outside taps close this dialog; the button handler holds no reference to the
        // built dialog, so it doesn't dismiss it.
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Prompts for a new reference under message and hands the trimmed text to
     * alertEditReferenceImp when the update button is tapped, then dismisses; cancel just
     * dismisses.
     */
    public static void editReference(String message,final AlertEditReferenceImp alertEditReferenceImp) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_alert_edit_government_reference);

       final EditText edtReferenceUpdate = dialog.findViewById(R.id.edtReferenceUpdate);
        TextView lb_message_expired_reference = dialog.findViewById(R.id.lb_message_expired_reference);
        lb_message_expired_reference.setText(message);
        String referenceReditText = edtReferenceUpdate.getText().toString().trim();

        Button btnAccept = dialog.findViewById(R.id.btnUpdateReference);
        btnAccept.setOnClickListener(v -> {

                // The callback receives the text even when it is empty, so any validation is up to
                // the implementation.
                alertEditReferenceImp.referenceFromAlerEdit(edtReferenceUpdate.getText().toString().trim());
                dialog.dismiss();
        });
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        // This later call overrides the earlier setCancelable(true), so the dialog is shown
        // non-cancelable and only its buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Like alertGeneric, but the message is parsed as HTML and its links respond to taps.
     */
    public static void alertHTMLGeneric(String title, String message, String option) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(title);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(fromHtml(message));
        txtMessage.setClickable(true);
        // LinkMovementMethod makes the URL spans from the parsed HTML open on tap; without it,
        // links render but do nothing.
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(option);
        btnAccept.setOnClickListener(view -> dialog.cancel());

        scaleAlert(dialog);
        dialog.show();
    }

    /**
     * Wraps Html.fromHtml so callers needn't check the API level; on Android N and later the
     * legacy flag gives the same parsing that the one-argument form uses on older devices.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Warning dialog with a continue button, built on the app's current view context.
     */
    public static void alertWarning(String message) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(R.string.alert_txt_title_warning);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(message);
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(R.string.alert_txt_continue);
        btnAccept.setOnClickListener(v -> dialog.cancel());

        scaleAlert(dialog);
        // Showing a dialog for a finishing activity can fail with a bad window token, so it is
        // shown only while the current activity isn't finishing.
        if (!MultiPaymentsApp.getInstance().getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Same dialog, but built on and guarded by the caller's activity rather than the app-wide
     * current one.
     */
    public static void alertWarning(String message, Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(R.string.alert_txt_title_warning);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(message);
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(R.string.alert_txt_continue);
        btnAccept.setOnClickListener(v -> dialog.cancel());

        scaleAlert(dialog);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Despliega un {@link Dialog} de tipo {@code Warning} con el mensaje especificado.
     *
     * @param title         título del warning.
     * @param message       mensaje del warning.
     * @param buttonMessage texto del botón del warning.
     * @param context       contexto en cual el warning sera desplegado.
     */
    public static void alertWarning(String title, String message, String buttonMessage, Context context) {

        // Builds on context directly, with no GuiTools scaling, using the separate warning layout
        // and its own view ids.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_warning_dialog);
        // getWindow() is null-checked here before the transparent background is set.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView lblTitle = dialog.findViewById(R.id.txt_warning_dialog_title);
        lblTitle.setText(title);
        TextView lblMessage = dialog.findViewById(R.id.txt_warning_dialog_message);
        lblMessage.setText(message);
        Button btnAccept = dialog.findViewById(R.id.btn_warning_dialog_accept);
        btnAccept.setText(buttonMessage);
        btnAccept.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    /**
     * Resource-id overload: resolves the three string ids through context, then delegates to the
     * String version.
     */
    public static void alertWarning(int title, int message, int button, Context context) {
        alertWarning(context.getString(title), context.getString(message), context.getString(button), context);
    }

    /**
     * Despliega un {@link Dialog} de tipo {@code Warning} con el mensaje especificado.
     *
     * @param title         título del warning.
     * @param message       mensaje del warning.
     * @param buttonMessage texto del botón del warning.
     * @param context       contexto en cual el warning sera desplegado.
     */
    public static void alertWarning(String title, String message, String code, String buttonMessage, String buttonCancel, boolean showCancelButton, Context context,
            View.OnClickListener listener) {

        // The code line, cancel button and divider keep the visibility the layout declares and are
        // switched to VISIBLE only when there is a code or a cancel option.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_warning_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView lblTitle = dialog.findViewById(R.id.txt_warning_dialog_title);
        lblTitle.setText(title);
        TextView lblMessage = dialog.findViewById(R.id.txt_warning_dialog_message);
        lblMessage.setText(message);
        TextView lblCode = dialog.findViewById(R.id.txt_warning_dialog_code);
        if (code != null && !code.isEmpty()) {
            // Formats the code through the label_code_with_error string resource rather than a
            // fixed prefix.
            lblCode.setText(context.getString(R.string.label_code_with_error, code));
            lblCode.setVisibility(View.VISIBLE);
        }
        View vwButtonsDivider = dialog.findViewById(R.id.view_warning_dialog_buttons_divider);
        Button btnCancel = dialog.findViewById(R.id.btn_warning_dialog_cancel);
        btnCancel.setText(buttonCancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        Button btnAccept = dialog.findViewById(R.id.btn_warning_dialog_accept);
        btnAccept.setText(buttonMessage);
        // Dismiss runs before the listener, so a listener that opens another dialog doesn't stack
        // it over this one; listener must be non-null or the tap throws.
        btnAccept.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        if (showCancelButton) {
            vwButtonsDivider.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    public static boolean validateEmail(String email) {
        Pattern EMAIL_ADDRESS = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        // email must be non-null; the pattern is compiled again on each call.
        return EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Warning dialog on the root-alert layout, which also holds an image that scaleAlertRoot
     * sizes.
     */
    public static void alertWarningRoot(String message) {

        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert_root);

        TextView txtTitle = dialog.findViewById(R.id.lblTitle);
        txtTitle.setText(R.string.alert_txt_title_warning);
        TextView txtMessage = dialog.findViewById(R.id.lblMessage);
        txtMessage.setText(message);
        Button btnAccept = dialog.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(v -> dialog.cancel());

        scaleAlertRoot(dialog);
        dialog.show();
    }

    /**
     * Sizes the standard alert's title, message and accept button with GuiTools. init uses the
     * current activity's window manager, so a current activity must exist even when the dialog was
     * built on another context.
     */
    public static void scaleAlert(Dialog dialog) {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());

        guiTools.scale(dialog.findViewById(R.id.lblTitle));
        guiTools.scale(dialog.findViewById(R.id.lblMessage));
        guiTools.scale(dialog.findViewById(R.id.btnAccept));
    }

    /**
     * Same as scaleAlert plus image_alert, matching layout_alert_root.
     */
    public static void scaleAlertRoot(Dialog dialog) {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());

        guiTools.scale(dialog.findViewById(R.id.lblTitle));
        guiTools.scale(dialog.findViewById(R.id.lblMessage));
        guiTools.scale(dialog.findViewById(R.id.btnAccept));
        guiTools.scale(dialog.findViewById(R.id.image_alert));
    }

    /**
     * The ids here match layout_alert_dialog as filled by alertTop11Custom.
     */
    public static void scaleAlertDialog(Dialog dialog) {
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());

        guiTools.scale(dialog.findViewById(R.id.lblTitle));
        guiTools.scale(dialog.findViewById(R.id.lblMessage));
        guiTools.scale(dialog.findViewById(R.id.lblMessage2));
        guiTools.scale(dialog.findViewById(R.id.btnNow));
        guiTools.scale(dialog.findViewById(R.id.btnLate));
    }

    /**
     * Scales a promotions dialog's views; the caller's layout must hold these ids.
     */
    public static void scaleAlertPromotions(Dialog dialog) {

        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());

        guiTools.scale(dialog.findViewById(R.id.lblMessage));
        guiTools.scale(dialog.findViewById(R.id.lblMessageText));
        guiTools.scale(dialog.findViewById(R.id.lblMessageText1));
        guiTools.scale(dialog.findViewById(R.id.lblService));
        guiTools.scale(dialog.findViewById(R.id.lblMessageText3));
        guiTools.scale(dialog.findViewById(R.id.btnLate));
        guiTools.scale(dialog.findViewById(R.id.lblimage));
        guiTools.scale(dialog.findViewById(R.id.lblclose));
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog over the current activity. Any
     * indicator already tracked is dismissed first, so this field tracks at most one open
     * indicator.
     */
    public static void showActivityIndicator(String title, String message) {
        try {
            if (mProgressDialog != null) {
                hideActivityIndicator();
                mProgressDialog.setCancelable(false);
            }
            // With no current activity nothing is shown, and mProgressDialog still points at the
            // dialog dismissed above.
            if (MultiPaymentsApp.getInstance().getActivity() != null) {
                mProgressDialog = ProgressDialog.show(MultiPaymentsApp.getInstance().getActivity(), title, message, true);
                mProgressDialog.setCancelable(false);
            }
        } catch (Exception exp) {
            Log.e("activityIndicator", "Ocurrio un error");
        }
    }

    /**
     * Dismisses the tracked indicator if there is one; the reference is kept, so a second call
     * dismisses the same dialog again.
     */
    public static void hideActivityIndicator() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends an analytics screen view named by the string resource resId; context's application
     * must be MultiPaymentsApp or the cast throws ClassCastException.
     */
    public static void setupApp(int resId, Context context) {
        String screenName = context.getString(resId);
        MultiPaymentsApp app = (MultiPaymentsApp) context.getApplicationContext();
        Tracker tracker = app.getTracker(MultiPaymentsApp.TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends a screen-view hit flagged to start a new analytics session.
     */
    public static void startSession(Context context) {
        MultiPaymentsApp app = (MultiPaymentsApp) context.getApplicationContext();
        Tracker tracker = app.getTracker(MultiPaymentsApp.TrackerName.APP_TRACKER);
        tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
    }

    /**
     * Right-pads word with spaces up to len characters; a word already that long or longer is
     * returned unchanged. For example, "ab" with len 5 gives "ab" followed by three spaces.
     */
    public static String completeWord(String word, int len) {
        for (int i = word.length(); i < len; i++) {
            word += " ";
        }
        return word;
    }

    /**
     * Returns the Base64 text of a SHA digest of the package's signing certificate, or null if the
     * package lookup or the hashing fails.
     */
    public static String printKeyHash(Activity context) {
        String keyHash = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            // With several signatures the loop overwrites keyHash on each pass, so the last one is
            // returned.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());

                // Flag 0 is Base64.DEFAULT, whose output ends with a newline, so the returned
                // string carries a trailing line break.
                keyHash = new String(Base64.encode(digest.digest(), 0));
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Package Name", context.getApplicationContext().getPackageName());
                Log.e("Key Hash", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("keyHash", "Ocurrio un error");
        } catch (NoSuchAlgorithmException e) {
            Log.e("keyHash", "Ocurrio un error");
        } catch (Exception e) {
            Log.e("keyHash", "Ocurrio un error");
        }

        return keyHash;
    }

    /**
     * Delegates to the TimerController singleton.
     */
    public static void resetTimer() {
        TimerController.getInstance().resetTimer();
    }

    /**
     * Stops the TimerController; close() calls this first, so the timer is stopped before the
     * activity is torn down.
     */
    public static void cancelTimer() {
        TimerController.getInstance().cancelTimer();
    }

    /**
     * Metodo que valida si se cuenta con LB SITE
     * @param context
     * @return true si se cuenta con LB SITE, false en caso contrario.
     */
    public static boolean validateLineaEvtabexPackage(Context context) {
        // getInstallerPackageName throws IllegalArgumentException when the package isn't
        // installed; its return value is ignored, so only whether it throws decides the result.
        PackageManager manager = context.getPackageManager();
        boolean installed;
        try {
            manager.getInstallerPackageName("com.rensatec.conmigo");
            installed = true;
        } catch (Exception err) {
            installed = false;
        }
        return installed;
    }

    /**
     * Maps a periodicity code to its Spanish label. Letter codes and day counts share labels, "E"
     * has no numeric alias, unknown codes give "", and a null code throws from the switch.
     */
    public static String getPeriodicity(String periodicity){
        String period = "";
        switch (periodicity){
            case "A":
            case "364":
                period = "Anual";
                break;
            case "E":
                period = "Semestral";
                break;
            case "B":
            case "60":
                period = "Bimestral";
                break;
            case "M":
            case "30":
                period = "Mensual";
                break;
            case "Q":
            case "15":
                period = "Quincenal";
                break;
            }

        return period;
    }

    /**
     * Reverse lookup from label to day count; "Semestral" gives "180" and "Único" gives "0",
     * neither of which getPeriodicity maps back, and unknown labels give "".
     */
    public static String getNumericPeriodicity(String periodicity){
        String periodicityNumber = "";
        switch (periodicity){
            case "Anual":
                periodicityNumber = "364";
                break;
            case "Semestral":
                periodicityNumber = "180";
                break;
            case "Bimestral":
                periodicityNumber = "60";
                break;
            case "Mensual":
                periodicityNumber = "30";
                break;
            case "Quincenal":
                periodicityNumber = "15";
                break;
            case "Único":
                periodicityNumber = "0";
                break;
        }

        return periodicityNumber;
    }

    /**
     * Turns a status code into display text: OA and OE become DOMICILIADO, PC becomes PENDIENTE,
     * RV VENCIDO, RC PAGADO, EP EN PROCESO and PE an empty string. PA, BC, BN and any unlisted
     * code come back as given, and status must be non-null.
     */
    public static String validateStatus(String status){

        String mStatus = status;
        if(status.equals("PA")){
            mStatus = "PA";
        } else if(status.equals("OA")){
            mStatus = "DOMICILIADO";
        } else if(status.equals("BC")){
            mStatus = "BC";
        } else if(status.equals("BN")){
            mStatus = "BN";
        }else if(status.equals("OE")){
            mStatus = "DOMICILIADO";
        }else if(status.equals("OA")){
            mStatus = "DOMICILIADO";
        }else if(status.equals("PC")){
            mStatus = "PENDIENTE";
        }
        else if(status.equals("RV")){
            mStatus = "VENCIDO";
        }
        else if(status.equals("RC")){
            mStatus = "PAGADO";
        }
        else if(status.equals("EP")){
            mStatus = "EN PROCESO";
        }
        else if(status.equals("PE")){
            mStatus = "";
        }
        return mStatus;
    }
    /**
     * Device clock time, so day counts follow the phone's date rather than a server's.
     */
    public static Date getDateDevice() {
        return new Date();
    }

    /**
     * Uses a 12-hour month/day/two-digit-year format with an AM/PM marker, in the default locale
     * and time zone.
     */
    public static String formatDate(Date today) {

        //Create the date format
        DateFormat df = new SimpleDateFormat("MM/dd/yy hh:mm a");
        //convert date to string
        return df.format(today);

    }

    /**
     * Counts days from todayDate to dueDate: the millisecond gap is truncated to whole days and,
     * when not negative, one is added, while an identical dd/MM/yyyy text forces "0". From 15:00
     * to a due date three days ahead at 00:00 is 57 hours, which is 2 days and gives "3". A due
     * time 15 hours earlier on the same day truncates to 0, but the same-day test returns "0".
     * Being 39 hours late gives "-1".
     */
    public static String getDiffDates(Date todayDate, Date dueDate) {

        //Set the  formatted date
        SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");

        String today = sdf.format(todayDate);
        String due = sdf.format(dueDate);

        //Milliseconds
        long diff = dueDate.getTime() - todayDate.getTime();
        //Calculate conversion from miliseconds to days
        long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);

        if (diffInDays >= 0) {
            diffInDays = diffInDays + 1;
        }

        return today.equals(due)? String.valueOf(0) : String.valueOf(diffInDays);

    }

    /**
     * Reorders DD/MM/YYYY text into YYYY-MM-DD by fixed positions; the separators at indexes 2 and
     * 5 are skipped, not checked, and null or input shorter than 10 characters gives "".
     */
    public static String formatDate(String date) {
        try {
            String day = date.substring(0, 2);
            String month = date.substring(3, 5);
            String year = date.substring(6, 10);
            return year + "-" + month + "-" + day;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Days until paymentLimitDate (dd/MM/yyyy) from the device clock, as computed by getDiffDates;
     * null or unparseable input gives 0, the same value as a due date today.
     */
    public static int getNumberDaysToPay(String paymentLimitDate) {
        if (paymentLimitDate != null) {
            Date today = Tools.getDateDevice();

            //Create the date format
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            Date limitDate;

            //Date method used parse the date
            try {
                // The parsed date is midnight local time; SimpleDateFormat is lenient by default,
                // so out-of-range fields roll over instead of failing.
                limitDate = sdf.parse(paymentLimitDate);
                String days = getDiffDates(today, limitDate);
                return Integer.parseInt(days);
            } catch (ParseException e) {
                Log.e("FormaterDate", "Ocurrio un error");
                return 0;
            }
        }
        return 0;
    }

    /**
     * True for 16 fixed company codes, each of which also has logos in getImagCompanyWhite and
     * getImagCompanyColor; matching is exact, so leading zeros must be present, and a null code
     * throws.
     */
    public static boolean isTop11(String code){
        boolean flag;
        switch(code){
            case "000681997":
            case "000583390":
            case "000035241":
            case "000182251":
            case "001277332":
            case "000081093":
            case "001294350":
            case "000084946":
            case "000084624":
            case "000878944":
            case "000516221":
            case "000075368":
            case "001254359":
            case "001378554":
            case "001287915":
            case "000030335":
                flag = true;
                break;
            default:
                flag = false;
        }
        return flag;
    }

    /**
     * Returns the white logo drawable for a company code, or 0 when no case matches; the keys are
     * the same set haveImage accepts, and two pairs of codes share one logo.
     */
    public static int getImagCompanyWhite(String code){
        int image = 0;
        switch(code){
            case "000681997":
                image = R.drawable.logo_cfe_white;
                break;
            case "000583390":
                image = R.drawable.logo_zurich_white;
                break;
            case "000035241":
                image = R.drawable.logo_telmex_white;
                break;
            case "000182251":
            case "001277332":
                image = R.drawable.logo_telcel_white;
                break;
            case "000081093":
                image = R.drawable.logo_amex_white;
                break;
            case "001294350":
                image = R.drawable.logo_izzi_white;
                break;
            case "000084946":
                image = R.drawable.logo_liverpool_white;
                break;
            case "000084624":
                image = R.drawable.logo_sky_white;
                break;
            case "000878944":
            case "000053710":
                image = R.drawable.logo_atyt_white;
                break;
            case "000516221":
                image = R.drawable.logo_palacio_white;
                break;
            case "000075368":
                image = R.drawable.logo_axtel_white;
                break;
            case "001254359":
                image = R.drawable.logo_intercam_white;
                break;
            case "001378554":
                image = R.drawable.logo_seg_evtabex_white;
                break;
            case "000990140":
                image = R.drawable.logo_dish_white;
                break;
            case "001278800":
                image = R.drawable.logo_total_play_white;
                break;
            case "000570046":
                image = R.drawable.logo_gas_white;
                break;
            case "000653837":
                image = R.drawable.logo_sears_white;
                break;
            case "000714887":
                image = R.drawable.logo_siapa_white;
                break;
            case "001069918":
                image = R.drawable.logo_golfo_white;
                break;
            case "000071488":
                image = R.drawable.logo_telnor_white;
                break;
            case "001699121":
                image = R.drawable.logo_tractebel_white;
                break;
            case "001706381":
                image = R.drawable.logo_administracion_de_condominios_blancas;
                break;
            case "001743996":
                image = R.drawable.logo_veolia_white;
                break;
            case "434":
                image = R.drawable.logo_guanajuato_white;
                break;
            case "389":
                image = R.drawable.logo_personalized_black_and_white_gob_edo_mex;
                break;
            case "000084704":
                image = R.drawable.logo_0084704_white;
                break;
            case "000964514":
                image = R.drawable.logo_0964514_white;
                break;
            case "000622834":
                image = R.drawable.logo_0622834_white;
                break;
            case "000698687":
                image = R.drawable.logo_00698687_white;
                break;
            case "000579092":
                image = R.drawable.logo_0579092_white;
                break;
            case "000964565":
                image = R.drawable.logo_0964565_white;
                break;
            case "000853453":
                image = R.drawable.logo_000853453_white;
                break;
            case "000853607":
                image = R.drawable.logo_000853607_white;
                break;
            case "000853712":
                image = R.drawable.logo_000853712_white;
                break;
            case "001287915":
                image = R.drawable.logo_yanbal_white;
                break;
            case "000030335":
                image = R.drawable.logo_unla_white;
                break;
            default:
                break;
        }
        return image;
    }

    /**
     * Color counterpart of getImagCompanyWhite over the same codes, also returning 0 for unknown
     * ones.
     */
    public static int getImagCompanyColor(String code){
        int image = 0;
        switch(code){
            case "000681997":
                image = R.drawable.logo_cfe_color;
                break;
            case "000583390":
                image = R.drawable.logo_zurich_color;
                break;
            case "000035241":
                image = R.drawable.logo_telmex_color;
                break;
            case "000182251":
            case "001277332":
                image = R.drawable.logo_telcel_color;
                break;
            case "000081093":
                image = R.drawable.logo_amex_color;
                break;
            case "001294350":
                image = R.drawable.logo_izzi_color;
                break;
            case "000084946":
                image = R.drawable.logo_liverpool_color;
                break;
            case "000084624":
                image = R.drawable.logo_sky_color;
                break;
            case "000878944":
            case "000053710":
                image = R.drawable.logo_atyt_color;
                break;
            case "000516221":
                image = R.drawable.logo_palacio_color;
                break;
            case "000075368":
                image = R.drawable.logo_axtel_color;
                break;
            case "001254359":
                image = R.drawable.logo_intercam_color;
                break;
            case "001378554":
                image = R.drawable.logo_seg_evtabex_color;
                break;
            case "000990140":
                image = R.drawable.logo_dish_color;
                break;
            case "001278800":
                image = R.drawable.logo_total_play_color;
                break;
            case "000570046":
                image = R.drawable.logo_gas_color;
                break;
            case "000653837":
                image = R.drawable.logo_sears_color;
                break;
            case "000714887":
                image = R.drawable.logo_siapa_color;
                break;
            case "001069918":
                image = R.drawable.logo_golfo_color;
                break;
            case "000071488":
                image = R.drawable.logo_telnor_color;
                break;
            case "001699121":
                image = R.drawable.logo_tractebel_color;
                break;
            case "001706381":
                image = R.drawable.logo_administracion_de_condominios_color;
                break;
            case "001743996":
                image = R.drawable.logo_veolia_color;
                break;
            case "434":
                image = R.drawable.logo_guanajuato_color;
                break;
            case "389":
                image = R.drawable.logo_personalized_color_gob_edo_mex;
                break;
            case "000084704":
                image = R.drawable.logo_0084704_color;
                break;
            case "000964514":
                image = R.drawable.logo_0964514_color;
                break;
            case "000622834":
                image = R.drawable.logo_0622834_color;
                break;
            case "000698687":
                image = R.drawable.logo_00698687_color;
                break;
            case "000579092":
                image = R.drawable.logo_0579092_color;
                break;
            case "000964565":
                image = R.drawable.logo_0964565_color;
                break;
            case "000853453":
                image = R.drawable.logo_000853453_color;
                break;
            case "000853607":
                image = R.drawable.logo_000853607_color;
                break;
            case "000853712":
                image = R.drawable.logo_000853712_color;
                break;
            case "001287915":
                image = R.drawable.logo_yanbal_color;
                break;
            case "000030335":
                image = R.drawable.logo_unla_color;
                break;
            default:
                break;
        }
        return image;
    }

    /**
     * Rounds response to two decimals, half up, and returns its plain text, optionally without the
     * point: 2.5 gives "2.50", or "250" with removePoint. BigDecimal(double) keeps the double's
     * exact binary value, so rounding acts on that value rather than on the decimal literal.
     */
    public static String convertDoubleToBigDecimalAndReturnString(double response, boolean removePoint) {
        BigDecimal bd = new BigDecimal(response);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return removePoint ? bd.toString().replace(".", "") : bd.toString();
    }

    /**
     * Formats an amount given in cents as "$", thousands-grouped units, a dot and two decimals.
     * "123456" becomes "$1,234.56", "5" becomes "$0.05", "" becomes "$0.00", and null gives an
     * empty string. With isNegative, one leading minus is stripped and written after the dollar,
     * so "-150" gives "$-1.50".
     */
    public static String formatAmount(String str, boolean isNegative) {
        char DOT = '.';
        char MINUS = '-';
        char DOLLAR = '$';
        StringBuffer sb = new StringBuffer();

        if (str != null) {
            sb.append(DOLLAR);

            if (isNegative) {
                if (str.startsWith("-")) {
                    str = str.substring(1);
                }
                sb.append(MINUS);
            }

            int length = str.length();

            switch (length) {
                case 0:
                    sb.append("0.00");
                    break;
                case 1:
                    sb.append("0.0");
                    sb.append(str);
                    break;
                case 2:
                    sb.append("0.");
                    sb.append(str);
                    break;
                default:
                    // The last two characters are the cents; the rest goes to
                    // formatPositiveIntegerAmount for grouping.
                    int indexDot = length - 2;
                    String intPart = str.substring(0, indexDot);
                    String decPart = str.substring(indexDot);
                    sb.append(formatPositiveIntegerAmount(intPart));
                    sb.append(DOT);
                    sb.append(decPart);
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Formats a non-negative integral amount without decimals with comma separators for thousands.
     *
     * @param str the string input with the amount.
     * @return the string with the formatted output amount.
     */
    private static String formatPositiveIntegerAmount(final String str) {
        char COMMA = ',';
        StringBuffer sb = new StringBuffer();

        if (str != null) {
            int length = str.length();
            // The first group takes length mod 3 characters, or 3 when that is zero, so every
            // later group is 3 wide. "1234567" splits as 1, 234, 567 into "1,234,567", and an
            // empty string gives "".
            int i = (0 == length % 3) ? 3 : length % 3;
            int j = 0;

            while (i <= length) {
                sb.append(str.substring(j, i));
                // A comma goes only between groups, never after the last one.
                if (i < length) {
                    sb.append(COMMA);
                }
                j = i;
                i += 3;
            }
        }

        return sb.toString();
    }


    /**
     * Chains the two helpers: 1234.5 becomes "123450" and then "$1,234.50".
     */
    public static String formatToCurrencyAmount(final double amount) {

        String dobleString = Tools.convertDoubleToBigDecimalAndReturnString(amount, true);

        return Tools.formatAmount(dobleString, false);
    }

    /**
     * Maps a two-digit month, "01" through "12", to its Spanish name; "1" or any other text gives
     * "", and null throws.
     */
    public static String month(String date) {

        String month;

        switch (date) {

            case "01":
                month = "Enero";
                break;
            case "02":
                month = "Febrero";
                break;
            case "03":
                month = "Marzo";
                break;
            case "04":
                month = "Abril";
                break;
            case "05":
                month = "Mayo";
                break;
            case "06":
                month = "Junio";
                break;
            case "07":
                month = "Julio";
                break;
            case "08":
                month = "Agosto";
                break;
            case "09":
                month = "Septiembre";
                break;
            case "10":
                month = "Octubre";
                break;
            case "11":
                month = "Noviembre";
                break;
            case "12":
                month = "Diciembre";
                break;
            default:
                month = "";
                break;
        }

        return month;
    }

    /**
     * Same lookup returning short uppercase aliases; August's alias has four letters, unlike the
     * rest.
     */
    public static String monthAlias(String date) {

        String month;

        switch (date) {

            case "01":
                month = "ENE";
                break;
            case "02":
                month = "FEB";
                break;
            case "03":
                month = "MAR";
                break;
            case "04":
                month = "ABR";
                break;
            case "05":
                month = "MAY";
                break;
            case "06":
                month = "JUN";
                break;
            case "07":
                month = "JUL";
                break;
            case "08":
                month = "AGOS";
                break;
            case "09":
                month = "SEP";
                break;
            case "10":
                month = "OCT";
                break;
            case "11":
                month = "NOV";
                break;
            case "12":
                month = "DIC";
                break;
            default:
                month = "";
                break;
        }

        return month;
    }

    /**
     * True exactly for the codes that getImagCompanyWhite and getImagCompanyColor map to a
     * drawable, so callers can check before asking for a resource id.
     */
    public static boolean haveImage(String company) {

        Boolean flag = false;
        switch (company) {
            case "000681997":
            case "000583390":
            case "000035241":
            case "000182251":
            case "001277332":
            case "000081093":
            case "001294350":
            case "000084946":
            case "000084624":
            case "000878944":
            case "000053710":
            case "000516221":
            case "000075368":
            case "001254359":
            case "001378554":
            case "000990140":
            case "001278800":
            case "000570046":
            case "000653837":
            case "000714887":
            case "001069918":
            case "001699121":
            case "001706381":
            case "001743996":
            case "000071488":
            case "434":
            case "389":
            case "000084704":
            case "000964514":
            case "000622834":
            case "000698687":
            case "000579092":
            case "000964565":
            case "000853453":
            case "000853607":
            case "000853712":
            case "001287915":
            case "000030335":
                flag = true;
                break;
        }

        return flag;
    }

    /**
     * Computes a one-digit check value from a digit string. Weights 1, 7, 3 repeat over the first
     * n slots of a 10-slot array, which is then reversed whole, so a 10-digit input is weighted
     * 1,3,7,1,3,7,1,3,7,1 from the left. The result is the weighted sum plus 49, mod 9, plus 1, a
     * value from "1" to "9". For "5512345678" the sum is 146, 195 after adding 49, 6 mod 9, so
     * "7".
     */
    public static String getDigitoVerificadorFromPhone(String phoneNumber) {
        // The lookahead pattern splits between every pair of characters but not at the ends,
        // giving one string per character.
        String[] arrArray = phoneNumber.split("(?!(^|$))");
        int sumVerifyDigit = 0;
        int[] arrSecuenciaDigitoVerificador = new int[10];
        for (int i = 1; i <= arrArray.length; i++) {
            if (i %3 == 1) {
                arrSecuenciaDigitoVerificador[i-1] = 1;
            } else if (i%3 == 2) {
                arrSecuenciaDigitoVerificador[i-1] = 7;
            } else if (i%3 == 0) {
                arrSecuenciaDigitoVerificador[i-1] = 3;
            }
        }
        // Reversing all 10 slots leaves zero weights at the front for shorter inputs, so with 9
        // digits the first digit gets weight 0; more than 10 characters overrun the array and
        // throw.
        ArrayUtils.reverse(arrSecuenciaDigitoVerificador);
        for (int j = 1; j <= arrArray.length; j++){
            // Non-digit characters make parseInt throw NumberFormatException.
            sumVerifyDigit += ((Integer.parseInt(arrArray[j-1])) * (arrSecuenciaDigitoVerificador[j-1]));
        }
        sumVerifyDigit += 49;
        return "" + ((sumVerifyDigit % 9) + 1);
    }

    /**
     * Ends the session locally: stops the timer, finishes the current activity and starts
     * LoginActivity from it; finish() only schedules the end, so the same activity can still
     * launch the next one.
     */
    public static void close() {
        cancelTimer();
        postLogout();
        MultiPaymentsApp.getInstance().getActivity().finish();
        Intent loginActivity = new Intent(MultiPaymentsApp.getInstance().getActivity(), LoginActivity.class);
        MultiPaymentsApp.getInstance().getActivity().startActivity(loginActivity);
    }

    /**
     * Non-cancelable expiry notice built with AlertDialog; its only button dismisses and calls
     * close().
     */
    public static void showPopUpMessageSession() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MultiPaymentsApp.getInstance().getActivity());

        alert.setPositiveButton("Aceptar", (dialog, which) -> {
            dialog.dismiss();
            close();
        });
        alert.setMessage("Tu sesión ha caducado, necesitas iniciar sesión nuevamente");
        alert.setTitle("Aviso");
        alert.setCancelable(false);
        alert.create().show();
    }

    private static void postLogout() {

    }

    /**
     * Shows a one-time prompt to rate the app and returns whether it was shown. The stored flag is
     * set before showing, so the prompt doesn't return whichever button is pressed. implementacion
     * may be null and then gets no callbacks.
     */
    public static boolean showDialogCalificacion(AlertCalificationStore implementacion) {
        final PaymentServicesSharedPreferences preferences = PaymentServicesSharedPreferences.getInstance();
        boolean flagCalificado = preferences.getBooleanData("calificacionTienda");

        if (!flagCalificado) {
            preferences.setBooleanData("calificacionTienda", true);
            AlertDialog.Builder builder = new AlertDialog.Builder(MultiPaymentsApp.getInstance().getActivity());
            builder.setIcon(R.drawable.logo_app)
                    .setTitle("¿Te gusta Multipagos?")
                    .setMessage("  Calificanos en Play Store")
                    .setCancelable(false)
                    .setPositiveButton("Ir ahora", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            preferences.setBooleanData("calificacionTienda", true);
                            if (implementacion != null) {
                                implementacion.aceptarAlertStore();
                            }
                            dialog.dismiss();
                            // Opens the app's store listing with an implicit ACTION_VIEW intent;
                            // with no app to handle the URL, startActivity throws
                            // ActivityNotFoundException.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.rensatec.pagosbancomer"));
                            MultiPaymentsApp.getInstance().getActivity().startActivity(intent);
                        }
                    })
                    .setNegativeButton("Más tarde", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (implementacion != null) {
                                implementacion.cancelAlertStore();
                            }
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * Launches the campaign module through CPMainController and returns its result, unless the
     * user type is "MP", in which case it returns false.
     */
    public static boolean startAPICampaing(Context context, Class activityParaContinuarServicio,
            boolean cerrarOldActivity, ProgressDialog progressDialog) {


        boolean callCampaing = true;
        // getAppUser() must be set before this runs, because the type check dereferences it.
        if (MultiPaymentsApp.getInstance().getAppUser().getUserType().equals("MP")) {
            callCampaing = false;
        }
        if (callCampaing) {
            // Hashtable rejects null values with NullPointerException, so the cookie id and ium
            // must be set; the boolean and length fields are converted to strings first.
            Hashtable<String, String> datosParametrosSesionClieIdSco = new Hashtable<>();
            datosParametrosSesionClieIdSco.put("cokie", MultiPaymentsApp.getInstance().getCookieId());
            datosParametrosSesionClieIdSco.put("ium", MultiPaymentsApp.getInstance().getAppUser().getIum());
            datosParametrosSesionClieIdSco.put("sso2", String.valueOf(MultiPaymentsApp.getInstance().getAppUser().isSSO2()));
            datosParametrosSesionClieIdSco.put("sso", String.valueOf(MultiPaymentsApp.getInstance().getAppUser().isSSO()));
            datosParametrosSesionClieIdSco.put("passlength", String.valueOf(MultiPaymentsApp.getInstance().getAppUser().getPassLength()));
            // DEVELOPMENT takes precedence over CAMPAIGN_LIGA_OCULTA; both of those branches pass
            // true for the boolean argument, while the PRODUCCION fallback passes false.
            if (ConstantsRequestManager.DEVELOPMENT) {

                return CPMainController.startAPICampaing(context, activityParaContinuarServicio, cerrarOldActivity, true, CPConstants.AMBIENTE.TEST,
                        datosParametrosSesionClieIdSco, progressDialog);

            } else if (ConstantsRequestManager.CAMPAIGN_LIGA_OCULTA) {

                return CPMainController.startAPICampaing(context, activityParaContinuarServicio, cerrarOldActivity, true, CPConstants.AMBIENTE.LIGAOCULTA,
                        datosParametrosSesionClieIdSco, progressDialog);

            } else {

                return CPMainController.startAPICampaing(context, activityParaContinuarServicio, cerrarOldActivity, false, CPConstants.AMBIENTE.PRODUCCION,
                        datosParametrosSesionClieIdSco, progressDialog);
            }
        }
        return false;
    }

    /**
     * Same gate and session table as the overload above, also forwarding riskIndicator,
     * monthlyPayment, grossIncome and cluster to CPMainController.
     */
    public static boolean startAPICampaing(Context context, Class activityParaContinuarServicio, String riskIndicator, String monthlyPayment,
            String grossIncome, String cluster, boolean cerrarOldActivity, ProgressDialog progressDialog) {

        boolean callCampaing = true;
        if (MultiPaymentsApp.getInstance().getAppUser().getUserType().equals("MP")) {
            callCampaing = false;
        }
        if (callCampaing) {

            Hashtable<String, String> datosParametrosSesionClieIdSco = new Hashtable<>();
            datosParametrosSesionClieIdSco.put("cokie", MultiPaymentsApp.getInstance().getCookieId());
            datosParametrosSesionClieIdSco.put("ium", MultiPaymentsApp.getInstance().getAppUser().getIum());
            datosParametrosSesionClieIdSco.put("sso2", String.valueOf(MultiPaymentsApp.getInstance().getAppUser().isSSO2()));
            datosParametrosSesionClieIdSco.put("sso", String.valueOf(MultiPaymentsApp.getInstance().getAppUser().isSSO()));
            datosParametrosSesionClieIdSco.put("passlength", String.valueOf(MultiPaymentsApp.getInstance().getAppUser().getPassLength()));
            if (ConstantsRequestManager.DEVELOPMENT) {

                return CPMainController.startAPICampaing(context, activityParaContinuarServicio, cerrarOldActivity, riskIndicator, monthlyPayment, grossIncome,
                        cluster, true, CPConstants.AMBIENTE.TEST,
                        datosParametrosSesionClieIdSco, progressDialog);

            } else if (ConstantsRequestManager.CAMPAIGN_LIGA_OCULTA) {

                return CPMainController.startAPICampaing(context, activityParaContinuarServicio, cerrarOldActivity, riskIndicator, monthlyPayment, grossIncome,
                        cluster, true, CPConstants.AMBIENTE.LIGAOCULTA,
                        datosParametrosSesionClieIdSco, progressDialog);

            } else {

                return CPMainController.startAPICampaing(context, activityParaContinuarServicio, cerrarOldActivity, riskIndicator, monthlyPayment, grossIncome,
                        cluster, false, CPConstants.AMBIENTE.PRODUCCION,
                        datosParametrosSesionClieIdSco, progressDialog);
            }
        }
        return false;
    }

    /**
     * Parses amount and formats it with two decimals, half up: "3.14159" gives "3.14" and "2"
     * gives "2.00". DecimalFormat follows the default locale, which may use a comma as decimal
     * separator, and null or non-numeric text throws.
     */
    public static String getDecimalNumberWithTwoDecimalsAsString (String amount) {
        DecimalFormat format = new DecimalFormat ("0.00");
        format.setRoundingMode (RoundingMode.HALF_UP);
        return format.format (Double.parseDouble (amount));
    }
}
