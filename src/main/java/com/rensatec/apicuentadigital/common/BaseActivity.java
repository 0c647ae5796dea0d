/*
 * Gives activities shared helpers for standard alerts, a progress indicator and several
 * custom-layout dialogs. Each showInformationAlert overload turns resource ids into strings or
 * fills in a default title, OK label or listener, and all of them end in the four-String version.
 * That version and showYesNoAlert share the habilitado flag: it is cleared when an alert opens and
 * set again when it is dismissed, so while one is on screen further calls are dropped, not queued.
 * mProgressDialog is static, so one indicator is shared by every instance. The custom dialogs
 * inflate a layout, wire its buttons to a controller, scale the views with GuiTools and then show.
 */
package com.rensatec.apicuentadigital.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.controllers.CreaCuentaViewController;
import com.rensatec.apicuentadigital.controllers.IdentificateViewController;
import com.rensatec.apicuentadigital.controllers.QuieroCuentaViewController;

import dorvara.classes.common.GuiTools;

/**
 * BaseActivity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * View activity indicator buble.
     */
    static ProgressDialog mProgressDialog;

    /**
     * Generic alert mAlertDialog.
     */
    AlertDialog mAlertDialog;

    /**
     * Whether a new alert may be shown; reset when the current alert is dismissed.
     */
    protected boolean habilitado = true;



    /**
     * @param valor the habilitado to set
     */
    public void setHabilitado(final boolean valor) {
        // Setting true while an alert is still open lets the next alert call stack a second dialog
        // on top, and setting false blocks alerts until something sets it back.
        habilitado = valor;
    }

    /**
     * Show alert info message with default title and OK button.
     *
     * @param resourceId Resource id of the message to show.
     */
    public void showInformationAlert(final int resourceId) {
        // Ids of 0 or less are skipped without any message, so getString is never called with 0.
        if (resourceId > 0) {
            final String message = getString(resourceId);
            showInformationAlert(message);
        }
    }

    /**
     * Show alert info message with default title and OK button.
     *
     * @param message Message to show.
     */
    public void showInformationAlert(final String message) {
        // An empty message shows nothing; a null message throws NullPointerException here, before
        // the habilitado gate is reached.
        if (message.length() > 0) {
            showInformationAlert(message, null);
        }
    }

    /**
     * Show alert info alert with a custom listener and default button string.
     *
     * @param stringId   Resource id for the message to be shown.
     * @param onOkAction Listener for the ok button.
     */
    public void showInformationAlert(final int stringId, final DialogInterface.OnClickListener onOkAction) {
        // As in the single-argument version, ids of 0 or less show nothing and leave onOkAction
        // unused.
        if (stringId > 0) {
            final String message = getString(stringId);
            showInformationAlert(message, onOkAction);
        }
    }

    /**
     * Shows a information alert with a custom listener.
     *
     * @param message    Message to be shown.
     * @param onOkAction Ok button custom listener.
     */
    public void showInformationAlert(final String message, final DialogInterface.OnClickListener onOkAction) {
        // The title always comes from R.string.label_information on this path.
        final String title = getString(R.string.label_information);
        showInformationAlert(title, message, onOkAction);
    }

    /**
     * Shows a information alert with a custom message and listener.
     *
     * @param titleResourceId    Resource id for the title.
     * @param messageResourceId  Resource id for the message to be shown.
     * @param onOkActionListener Ok button custom listener.
     */
    public void showInformationAlert(final int titleResourceId, final int messageResourceId,
                                     final DialogInterface.OnClickListener onOkActionListener) {
        // Only the message id is checked; titleResourceId is passed to getString unchecked, so it
        // must name an existing string.
        if (messageResourceId > 0) {
            final String title = getString(titleResourceId);
            final String message = getString(messageResourceId);
            showInformationAlert(title, message, onOkActionListener);
        }
    }

    /**
     * Shows an information alert with a custom title, message and listener.
     *
     * @param title              Tile for the alert.
     * @param message            Message to be shown.
     * @param onOkActionListener Ok button custom action listener.
     */
    public void showInformationAlert(final String title, final String message,
                                     final DialogInterface.OnClickListener onOkActionListener) {
        // The button label always comes from R.string.label_ok on this path.
        final String okButton = getString(R.string.label_ok);
        showInformationAlert(title, message, okButton, onOkActionListener);
    }

    /**
     * Show an information alert with custom button text and listener.
     *
     * @param titleResourceId    Resource id for title.
     * @param messageResourceId  Resource id for message.
     * @param buttonResourceId   Resource id for button title.
     * @param onOkActionListener Default action for ok button.
     */
    public void showInformationAlert(final int titleResourceId, final int messageResourceId, final int buttonResourceId,
                                     final DialogInterface.OnClickListener onOkActionListener) {
        // Only messageResourceId is range-checked; the title and button ids must both be valid
        // strings.
        if (messageResourceId > 0) {
            final String message = getString(messageResourceId);
            final String title = getString(titleResourceId);
            final String buttonText = getString(buttonResourceId);
            showInformationAlert(title, message, buttonText, onOkActionListener);
        }
    }

    /**
     * Shows a custom information alert.
     *
     * @param title      Tile for the alert.
     * @param message    Message to be shown.
     * @param buttonText Ok button text.
     * @param onOkAction Ok button custom action.
     */
    public void showInformationAlert(final String title, final String message, final String buttonText,
                                     final DialogInterface.OnClickListener onOkAction) {
        // While an earlier alert from this activity is open, the call returns at once and the
        // alert is lost.
        if (!habilitado) {
            return;
        }

        if (message.length() > 0) {
            // Cleared before the dialog is built; only the dismiss listener set below makes it
            // true again.
            habilitado = false;

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);


            builder.setTitle(title);
            builder.setIcon(R.drawable.an_ic_aviso);
            builder.setMessage(message);

            DialogInterface.OnClickListener listener = onOkAction;

            // With no listener given, the button just dismisses. A supplied listener runs on the
            // positive button, after which AlertDialog dismisses anyway, so the dismiss listener
            // still resets habilitado.
            if (onOkAction == null) {
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                };
            }
            builder.setPositiveButton(buttonText, listener);

            // Back and taps outside cannot close the dialog, so the button is the only way out and
            // the flag is always reset through onDismiss.
            builder.setCancelable(false);

            // Keeps the most recent alert. showYesNoAlert writes to the same field.
            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });

            mAlertDialog.show();
        }
    }

    /**
     * Shows a activity indication bubble block.
     */
    public void showActivityIndicator() {
        // Any failure, such as showing a dialog for an activity that is finishing, is printed and
        // ignored, so no indicator appears.
        try {
            // The field is static, so the indicator being dismissed may belong to another
            // BaseActivity instance. This keeps at most one on screen.
            if (mProgressDialog != null) {
                hideActivityIndicator();
            }
            // The last argument makes the progress indeterminate. Title and message come from the
            // alert_operation_ and alert_connecting_ strings.
            mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.alert_operation_),
                    getResources().getString(R.string.alert_connecting_), true);
            mProgressDialog.setCancelable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the activity indicator.
     */
    public void hideActivityIndicator() {
        // The field is cleared after dismissing, so it does not keep the dialog and its activity
        // alive.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void alertDialog(String celular, String compania, String mailCliente, final IdentificateViewController forma) {

        // Builds a phone-confirmation dialog from layout_alert_dialog. It does not touch
        // habilitado, so it can appear over a standard alert.
        final Dialog dialog = new Dialog(this);
        // A window feature must be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window lets the layout's own background and shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.layout_alert_dialog);

        final TextView title = (TextView) dialog.findViewById(R.id.lblMessage);

        // Fixed text set in code, replacing whatever lblMessage holds in the layout.
        title.setText("Por favor confirma tu número celular donde enviaremos tus códigos para activar tu cuenta:");

        Button btnLater    = (Button) dialog.findViewById(R.id.btnLate);
        Button btnNow      = (Button) dialog.findViewById(R.id.btnNow);

        // btnLate calls modificar and btnNow calls aceptar on the controller. Each callback runs
        // before the dialog is dismissed.
        btnLater.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                forma.modificar();
                dialog.dismiss();
            }
        });

        btnNow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                forma.aceptar();
                dialog.dismiss();
            }
        });

        // The number and carrier are shown in edtCel and edtCompania. Nothing reads them back, so
        // edits made there do not reach the controller.
        TextView numCel = (TextView) dialog.findViewById(R.id.edtCel);
        numCel.setText(celular);

        TextView comp = (TextView) dialog.findViewById(R.id.edtCompania);
        comp.setText(compania);

        // Scaling happens before show, so the dialog first appears at its final size.
        scaleAlertDialog(dialog);
        dialog.show();

    }

    /**
     * Shows a two-button dialog from layout_alert_generic for a QuieroCuentaViewController. Only
     * the yes button acts on the controller.
     */
    public void showYesNoAlertNew(String titulo, String mensaje, String textoBotonSi, String textoBotonNo, final QuieroCuentaViewController forma){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert_generic);
        TextView title = (TextView) dialog.findViewById(R.id.lblTitle);
        title.setText(titulo);
        TextView message = (TextView) dialog.findViewById(R.id.lblMessage);
        message.setText(mensaje);

        Button btnLater    = (Button) dialog.findViewById(R.id.btnLate);

        Button btnNow      = (Button) dialog.findViewById(R.id.btnNow);

        btnLater.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });

        btnNow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                // atras is cleared before onBackPressed is called, so the controller's back
                // handling already sees false. The dialog is dismissed afterwards.
                forma.atras = false;
                forma.onBackPressed();
                dialog.dismiss();
            }
        });

        // btnNow carries the yes text and btnLate the no text. They are set after the listeners,
        // so labels and actions stay paired.
        btnNow.setText(textoBotonSi);
        btnLater.setText(textoBotonNo);

        // scaleAlertYesNo looks up the same ids as layout_alert_generic: title, message, both
        // buttons and img_aviso.
        scaleAlertYesNo(dialog);
        dialog.show();
    }

    /**
     * Same dialog as showYesNoAlertNew, but for a CreaCuentaViewController.
     */
    public void showYesNoAlertNew2(String titulo, String mensaje, String textoBotonSi, String textoBotonNo, final CreaCuentaViewController forma){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert_generic);
        TextView title = (TextView) dialog.findViewById(R.id.lblTitle);
        title.setText(titulo);
        TextView message = (TextView) dialog.findViewById(R.id.lblMessage);
        message.setText(mensaje);

        Button btnLater    = (Button) dialog.findViewById(R.id.btnLate);

        Button btnNow      = (Button) dialog.findViewById(R.id.btnNow);

        btnLater.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });

        btnNow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Unlike showYesNoAlertNew, the dialog is dismissed first and the controller's
                // creaCuentaDelegate is called after.
                dialog.dismiss();
                forma.creaCuentaDelegate.quieroCuenta();
            }
        });

        btnNow.setText(textoBotonSi);
        btnLater.setText(textoBotonNo);

        scaleAlertYesNo(dialog);
        dialog.show();
    }

    /**
     * A standard AlertDialog alternative to the custom yes/no dialogs. It is gated by habilitado
     * like showInformationAlert.
     */
    public void showYesNoAlert(final String title, final String message, final String greenButtonText, final String whiteButtonText,
                               final DialogInterface.OnClickListener onOkAction, final DialogInterface.OnClickListener onCancelAction) {

        if (!habilitado)
            return;

        if (message.length() > 0) {
            habilitado = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

            builder.setTitle(title);
            builder.setIcon(R.drawable.ic_aviso_cd);
            builder.setMessage(message);

            // onOkAction may be null, in which case the positive button only dismisses the dialog.
            builder.setPositiveButton(greenButtonText, onOkAction);

            // Without a cancel listener, a default one sets habilitado and dismisses. The dismiss
            // listener below also resets the flag, so a custom cancel listener does not need to.
            if (onCancelAction == null) {
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        habilitado = true;
                        dialog.dismiss();

                    }
                };
                builder.setNegativeButton(whiteButtonText, cancelListener);
            } else {
                builder.setNegativeButton(whiteButtonText, onCancelAction);
            }

            // Not cancelable, so one of the two buttons must be used, and either one triggers the
            // dismiss listener.
            builder.setCancelable(false);

            mAlertDialog = builder.create();

            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            mAlertDialog.show();
        }
    }

    /**
     * Dialog informativo de ayuda sobre la credencial.
     */
    public void alertDialogAyudaCredencial() {

        // The help dialog has no buttons. Tapping the imgAyuda image is its only way to close.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_ayuda_credencial);
        ImageView img = (ImageView)dialog.findViewById(R.id.imgAyuda);

        img.setClickable(true);
        img.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });

        // GuiTools.getCurrent is initialised with this activity's WindowManager before scaling.
        // Only the image is scaled here.
        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());
        gTools.scale(dialog.findViewById(R.id.imgAyuda));
        dialog.show();

    }


    /**
     * Creacion del Dialog informativo
     *
     * @param title
     * @param message
     */
    public void alertGeneric(final String title, final String message, final String buttonText, boolean ve) {

        // Builds a one-button dialog from layout_alert. It does not check or change habilitado, so
        // it is never blocked by a standard alert.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alert);
        ImageView img = (ImageView)dialog.findViewById(R.id.img_aviso);

        Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
        btnAccept.setText(buttonText);

        TextView title_dialog = (TextView) dialog.findViewById(R.id.lblTitle);
        title_dialog.setText(title);

        TextView messages = (TextView) dialog.findViewById(R.id.lblMessage);
        messages.setText(message);

        // The accept button only dismisses; no caller callback is run.
        btnAccept.setClickable(true);
        btnAccept.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });
        // scaleAlert covers exactly the views of layout_alert, including img_aviso and imgDivider.
        scaleAlert(dialog);
        dialog.show();

    }

    /**
     * Escala para el dialog
     */
    public void scaleAlert(Dialog dialog) {

        // Every scale helper calls init with the current WindowManager before its first scale, so
        // the shared GuiTools instance measures against this activity's window.
        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());

        View title = dialog.findViewById(R.id.lblTitle);
        gTools.scale(title);

        View message = dialog.findViewById(R.id.lblMessage);
        gTools.scale(message);

        View btnAccept = dialog.findViewById(R.id.btnAccept);
        gTools.scale(btnAccept);

        View img = dialog.findViewById(R.id.img_aviso);
        gTools.scale(img);

        View divider = dialog.findViewById(R.id.imgDivider);
        gTools.scale(divider);


    }

    /**
     * Scales the two-button generic layout: title, message, btnLate, btnNow and img_aviso.
     */
    public void scaleAlertYesNo(Dialog dialog) {

        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());

        View title = dialog.findViewById(R.id.lblTitle);
        gTools.scale(title);

        View message = dialog.findViewById(R.id.lblMessage);
        gTools.scale(message);

        View btnXenos = dialog.findViewById(R.id.btnLate);
        gTools.scale(btnXenos);

        View btnAccept = dialog.findViewById(R.id.btnNow);
        gTools.scale(btnAccept);

        View img = dialog.findViewById(R.id.img_aviso);
        gTools.scale(img);

    }

    /**
     * Scales the phone-confirmation layout, including the cellphone and carrier label and field
     * pairs.
     */
    public void scaleAlertDialog(Dialog dialog) {

        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());

        View title = dialog.findViewById(R.id.lblTitle);
        gTools.scale(title);

        View message = dialog.findViewById(R.id.lblMessage);
        gTools.scale(message);

        View btnAceptar = dialog.findViewById(R.id.btnNow);
        gTools.scale(btnAceptar);

        View btnModificar = dialog.findViewById(R.id.btnLate);
        gTools.scale(btnModificar);

        View and_cel = dialog.findViewById(R.id.and_cel);
        gTools.scale(and_cel);

        View lblCel = dialog.findViewById(R.id.lblCel);
        gTools.scale(lblCel);
        View edtCel = dialog.findViewById(R.id.edtCel);
        gTools.scale(edtCel);

        View lblCompania = dialog.findViewById(R.id.lblCompania);
        gTools.scale(lblCompania);
        View edtCompania = dialog.findViewById(R.id.edtCompania);
        gTools.scale(edtCompania);

        View img = dialog.findViewById(R.id.img_aviso);
        gTools.scale(img);

    }


    /**
     * Only delegates to the default behaviour, so subclasses that override it and call super get
     * the standard back navigation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
