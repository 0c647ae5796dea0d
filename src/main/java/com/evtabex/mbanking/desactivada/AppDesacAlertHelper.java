/*
 * Shows one modal dialog at a time, built from a layout with a title, an HTML body in a WebView,
 * and either one button or a two-button bar. The most recent dialog is kept in a static field so
 * closeDialog can dismiss it from anywhere. muestraMensajeVelteMex builds the dialog, and
 * timeAlert only supplies a fixed title, body and container weight.
 */
package com.evtabex.mbanking.desactivada;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class AppDesacAlertHelper {
    /**
     * Holds the dialog last created, or null once that dialog is dismissed. Opening a new dialog
     * overwrites it without dismissing the old one, so closeDialog then reaches only the newer
     * dialog.
     */
    private static Dialog contactDialog;

    public static void muestraMensajeVelteMex(Context context, String title, float weight, String text, View.OnClickListener listener1, View.OnClickListener listener2) {
        // The dialog is stored before setup, so the later lines that go through the field
        // configure this same instance.
        final Dialog dialog = contactDialog = new Dialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // The identity check stops a late dismiss of an older dialog from clearing the
                // field after a newer one has replaced it.
                if (contactDialog == dialog) contactDialog = null;
            }
        });
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.layout_aviso_privacidad, null);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so it ends only through a
        // button listener or closeDialog.
        contactDialog.setCancelable(false);
        contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        contactDialog.setContentView(dialogView);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The width is the screen width in pixels, for example 1080 on a 1080-pixel-wide display,
        // and the height fills the parent.
        contactDialog.getWindow().setLayout(width, MATCH_PARENT);

        ImageView img = dialogView.findViewById(R.id.hour_alert);
        LinearLayout lnrButtons = dialogView.findViewById(R.id.button_bar);
        LinearLayout lnrMsg = dialogView.findViewById(R.id.ltexto);
        Button button = dialogView.findViewById(R.id.btnEntendidoDes);
        Button btnAjustes = dialogView.findViewById(R.id.btnAjustesDes);
        Button btnContinuar = dialogView.findViewById(R.id.btnContinuarDes);

        // Two listeners select the two-button layout: listener1 goes to the settings button and
        // listener2 to continue. Nothing here adds a dismiss to them, so callers close the dialog
        // with closeDialog.
        if (listener2 != null && listener1 != null){
            img.setVisibility(View.VISIBLE);
            lnrButtons.setVisibility( View.VISIBLE);
            button.setVisibility( View.GONE);
            btnAjustes.setOnClickListener(listener1);
            btnContinuar.setOnClickListener(listener2);
            lnrMsg.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout lnrContainerIndent = dialogView.findViewById(R.id.indent);
            LinearLayout.LayoutParams layoutParamsIndent = (LinearLayout.LayoutParams) lnrContainerIndent.getLayoutParams();
            layoutParamsIndent.weight = 0.15f;
            lnrContainerIndent.setLayoutParams(layoutParamsIndent);
        } else {
            // If only listener2 is given, it is ignored. With neither listener, the single button
            // just dismisses the dialog.
            if (listener1 != null){
                button.setOnClickListener(listener1);
            }else {
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }

        if (title != null)
            ((TextView) dialogView.findViewById(R.id.lblAviso)).setText(title);

        // A weight of zero or less keeps the layout's own weight, while timeAlert passes 0.65.
        if (weight > 0) {
            LinearLayout lnrContainer = dialogView.findViewById(R.id.container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lnrContainer.getLayoutParams();
            layoutParams.weight = weight;
            lnrContainer.setLayoutParams(layoutParams);
        }

        WebView webView = dialogView.findViewById(R.id.aviso_privacidad_texto);
        String message = context.getResources().getString(R.string.bmovil_estatus_aplicacion_desactivada_aviso_body);
        if (text != null)
            message = text;

        // The message is loaded as HTML with no base URL, so relative links in it have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);

        final android.webkit.WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(80);
        webSettings.setAllowFileAccess(false);

        contactDialog.show();
    }

    public static void timeAlert(Context context, View.OnClickListener listener1, View.OnClickListener listener2) {
        muestraMensajeVelteMex(context, context.getString(R.string.label_information), 0.65f,
                context.getString(R.string.bmovil_estatus_aplicacion_desactivada_hour_alert), listener1, listener2);
    }

    public static void closeDialog(){
        if (contactDialog != null) {
            contactDialog.dismiss();
        }
    }

}
