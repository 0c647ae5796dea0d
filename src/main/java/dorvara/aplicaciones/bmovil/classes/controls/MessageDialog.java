/*
 * Builds and shows Android AlertDialogs for error, information and yes/no prompts, either through
 * a configured instance or through static helpers that fill in resource strings. Instance setters
 * store the title, message, icon and cancelable flag, and a showDialog overload copies them into
 * the instance's builder and shows the result. The title, the default ok label, the last shown
 * dialog and the habilitado flag are static, so every instance and every static call shares them.
 * The gated helpers check habilitado first and clear it while their dialog is open. A dismiss
 * listener or a default button handler sets it back, so only one gated alert is open at a time.
 */
package dorvara.aplicaciones.bmovil.classes.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.base.R;

public class MessageDialog {
    /**
     * Created once per instance in the constructor and reused by every showDialog call on that
     * instance, so values one call sets on it, such as a negative button, stay for later calls on
     * the same object.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds the last dialog shown by any instance or static helper; hideErrorDialog dismisses
     * whatever this points to.
     */
    private static AlertDialog dialog;
    /**
     * Holds the positive-button listener chosen by the latest showDialog call, either the caller's
     * or a built-in dismissing one.
     */
    private DialogInterface.OnClickListener listener;

    // Variables
    private Context context;
    /**
     * Static, so each constructor call resets it to the error title for all instances, and
     * setTitle on one instance changes what every later showDialog shows.
     */
    private static String title;
    private String message;
    /**
     * Drawable resource id handed to the builder; showErrorMessage resets it to this default
     * before showing.
     */
    private int icon = R.drawable.anicalertaaviso;
    /**
     * Static default label for the positive button, reloaded from resources by each constructor;
     * it is null until the first MessageDialog is built.
     */
    private static String ok;
    private String cancel, notice;
    /**
     * False by default, so dialogs from showDialog ignore back presses and outside touches unless
     * setIsCanceleable(true) is called before showing.
     */
    private boolean canceleable = false;
    private AlertDialog mAlertDialog;

    /**
     * Needs a usable context because it reads string resources at once; it also overwrites the
     * shared title and ok label.
     */
    public MessageDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(context);
        title = context.getString(R.string.label_error_title_dialog_common);
        message = "";
        icon = R.drawable.anicalertaaviso;
        ok = context.getString(R.string.label_ok_button_dialog_common);
        cancel = context.getString(R.string.label_cancel_button_dialog_common);
        notice = context.getString(R.string.label_notice_title_dialog_common);
    }

    // Metodos Utilitarios para mensajes de alertas

    // Metodos para mensajes informativos y de confirmacion
    public static void showErrorMessage(Context context, String message) {
        // Each static error helper builds a fresh instance, so the dialog starts with the error
        // title, the warning icon and a non-cancelable setting. None of these helpers reads or
        // changes habilitado, so they show even while a gated alert is open.
        MessageDialog diag = new MessageDialog(context);
        diag.showErrorMessage(message);
    }

    public static void showErrorMessage(Context context, int stringId) {
        MessageDialog diag = new MessageDialog(context);
        diag.showErrorMessage(stringId);
    }

    public static void showErrorMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.showErrorMessage(message, listener);
    }

    public static void showErrorMessage(Context context, int stringId, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.showErrorMessage(stringId, listener);
    }

    public static void showErrorMessage(Context context, String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        MessageDialog diag = new MessageDialog(context);
        diag.showErrorMessage(message, listener, cancelListener);
    }

    public static void showErrorMessage(Context context, int stringId, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        MessageDialog diag = new MessageDialog(context);
        diag.showErrorMessage(stringId, listener, cancelListener);
    }

    public static void showInformationMessage(Context context, String message) {
        // Passes the static title as it stands before the new instance is built. After earlier use
        // it is the last title set; before any instance exists it is null, and showDialog(String,
        // ...) swaps in the error title.
        showInformationMessage(context, title, message);
    }

    public static void showInformationMessage(Context context, int stringId) {
        showInformationMessage(context, title, stringId);
    }

    public static void showInformationMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        // Both title and ok are read before this call builds an instance, so on the very first use
        // ok can be null; showDialog(String, ...) then loads the default ok label.
        showInformationMessage(context, title, message, ok, listener);
    }

    public static void showInformationMessage(Context context, int stringId, DialogInterface.OnClickListener listener) {
        showInformationMessage(context, title, context.getString(stringId), ok, listener);
    }

    public static void showInformationMessage(Context context, String title, String message) {
        // The constructor resets the shared title, so setTitle must come after it for the caller's
        // title to show.
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(title);
        diag.setMessage(message);
        // ok is read after the constructor ran, so it is the freshly loaded default label; a null
        // listener gets the built-in handler that reopens the gate and dismisses.
        diag.showDialog(ok, null);
    }


    public static void showInformationMessage(Context context, String title, int stringId) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(title);
        diag.setMessage(context.getString(stringId));
        diag.showDialog(ok, null);
    }

    public static void showInformationMessage(Context context, int titleId, int stringId) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(context.getString(titleId));
        diag.setMessage(context.getString(stringId));
        diag.showDialog(ok, null);
    }

    public static void showInformationMessage(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(title);
        diag.setMessage(message);
        diag.showDialog(ok, listener);
    }

    public static void showInformationMessage(Context context, int titleId, int stringId, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(context.getString(titleId));
        diag.setMessage(context.getString(stringId));
        diag.showDialog(ok, listener);
    }

    public static void showInformationMessage(Context context, String title, String message,
                                              String buttonText, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(title);
        diag.setMessage(message);
        diag.showDialog(buttonText, listener);
    }

    public static void showInformationMessage(Context context, int titleId, int stringId,
                                              String buttonText, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(context.getString(titleId));
        diag.setMessage(context.getString(stringId));
        diag.showDialog(buttonText, listener);
    }

    /**
     * Resolves all three ids to strings and goes through the String overload of showDialog, so its
     * dismiss listener resets habilitado.
     */
    public static void showInformationMessage(Context context, int titleId, int stringId,
                                              int buttonText, DialogInterface.OnClickListener listener) {
        MessageDialog diag = new MessageDialog(context);
        diag.setTitle(context.getString(titleId));
        diag.setMessage(context.getString(stringId));
        diag.showDialog(context.getString(buttonText), listener);
    }

    // Metodos de la instancia para mensajes informativos y de confirmacion

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Writes the static field, so the new title is seen by every instance until the next
        // constructor or setTitle call.
        MessageDialog.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isCanceleable() {
        return canceleable;
    }

    public void setIsCanceleable(boolean isCanceleable) {
        this.canceleable = isCanceleable;
    }

    public void setHabilitado(boolean habilitado) {
        // Sets the gate shared by all static alert helpers; false blocks every gated alert until a
        // dismiss handler or an explicit true reopens it.
        MessageDialog.habilitado = habilitado;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    /**
     * Muestra un AlertDialog con el mensaje definido en message y el titulo definido en title.
     *
     * @param message Mensaje a mostrar en el Alert
     */
    public void showErrorMessage(String message) {
        showErrorMessage(message, null);
    }

    /**
     * Muestra un AlertDialog con el mensaje definido en stringId y el titulo definido en title.
     *
     * @param stringId Id del recurso del mensaje a mostrar en el Alert
     */
    public void showErrorMessage(int stringId) {
        showErrorMessage(stringId, null);
    }

    /**
     * Muestra un AlertDialog con el mensaje definido en message y el titulo definido en title y ejecuta listener en el evento click del
     * boton aceptar.
     *
     * @param message  Mensaje a mostrar en el Alert
     * @param listener OnClickListener ejecutado cuando se hace clic en el botón aceptar
     */
    public void showErrorMessage(String message, DialogInterface.OnClickListener listener) {
        showErrorMessage(message, listener, null);
    }

    /**
     * Muestra un AlertDialog con el mensaje definido en stringId y el titulo definido en title y ejecuta listener en el evento click del
     * boton aceptar.
     *
     * @param stringId Id del recurso del mensaje a mostrar en el Alert
     * @param listener OnClickListener ejecutado cuando se hace clic en el botón aceptar
     */
    public void showErrorMessage(int stringId, DialogInterface.OnClickListener listener) {
        showErrorMessage(stringId, listener, null);
    }

    /**
     * Muestra un AlertDialog con el mensaje definido en message y el titulo definido en title, ejecuta listener en el evento click del
     * boton aceptar y
     * ejecuta cancelListener en el evento click del boton cancelar.
     *
     * @param message        Mensaje a mostrar en el Alert
     * @param listener       OnClickListener ejecutado cuando se hace clic en el botón aceptar.
     * @param cancelListener OnClickListener ejecutado cuando se hace clic en el botón cancelar.
     */
    public void showErrorMessage(String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        // Title and icon are forced back to the error defaults, so earlier setTitle or setIcon
        // calls on this instance are overridden.
        setTitle(context.getString(R.string.label_error_title_dialog_common));
        setMessage(message);
        setIcon(R.drawable.anicalertaaviso);
        // Uses the two-listener showDialog, which attaches no dismiss listener and leaves
        // habilitado as it is.
        showDialog(listener, cancelListener);
    }

    /**
     * Muestra un AlertDialog con el mensaje definido en stringId y el titulo definido en title, ejecuta listener en el evento click del
     * boton aceptar y
     * ejecuta cancelListener en el evento click del boton cancelar.
     *
     * @param stringId       Id del recurso del mensaje a mostrar en el Alert
     * @param listener       OnClickListener ejecutado cuando se hace clic en el botón aceptar.
     * @param cancelListener OnClickListener ejecutado cuando se hace clic en el botón cancelar.
     */
    public void showErrorMessage(int stringId, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        setTitle(context.getString(R.string.label_error_title_dialog_common));
        setMessage(context.getString(stringId));
        setIcon(R.drawable.anicalertaaviso);
        showDialog(listener, cancelListener);
    }

    public void showDialog(DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        // Fields are copied into the builder at show time, so setters only take effect if called
        // before this method.
        dialogBuilder.setTitle(title);
        dialogBuilder.setIcon(icon);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(canceleable);

        //Si el listener es diferente de nulo lo ocupamos, de lo contrario usamos el listener por defecto.
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            };
        }

        // The label comes from the static ok field, the value loaded by the most recent
        // constructor.
        dialogBuilder.setPositiveButton(ok, this.listener);

        //Si el cancelListener es diferente de nulo lo ocupamos, de lo contrario no se muestra el botón cancelar.
        if (cancelListener != null) {
            // Passes the cancel label's resource id directly instead of the cancel field; with no
            // cancelListener no negative button is added.
            dialogBuilder.setNegativeButton(R.string.label_cancel_button_dialog_common, cancelListener);
        }

        // show() creates and displays in one step; no dismiss listener is attached, so this path
        // does not reset habilitado.
        dialog = dialogBuilder.show();
    }

    /**
     * The ok parameter shadows the static field. A null title or label is replaced with the
     * resource defaults before building. Example: a caller passing null for both gets the error
     * title and the common ok label.
     */
    public void showDialog(String ok, DialogInterface.OnClickListener listener) {
        if (title == null) {
            // Writes the shared title, so later dialogs from any instance also get the error title
            // until it is changed.
            title = context.getString(R.string.label_error_title_dialog_common);
        }
        if (ok == null) {
            ok = context.getString(R.string.label_ok_button_dialog_common);
        }

        dialogBuilder.setTitle(MessageDialog.title);
        dialogBuilder.setIcon(icon);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(canceleable);

        //Si el listener es diferente de nulo lo ocupamos, de lo contrario usamos el listener por defecto.
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int which) {
                    // The default button reopens the gate itself before dismissing; the dismiss
                    // listener below does the same.
                    MessageDialog.habilitado = true;
                    dialog.dismiss();
                }
            };
        }

        dialogBuilder.setPositiveButton(ok, this.listener);

        // create() and then show() are used instead of builder.show() so the dismiss listener is
        // attached before the dialog appears.
        dialog = dialogBuilder.create();
        // Runs however the dialog closes, including through a caller's button, because AlertDialog
        // buttons dismiss the dialog after their click handler; habilitado therefore returns to
        // true in each case.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MessageDialog.habilitado = true;
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the String overload, but the button label is a string resource id and the title
     * is not checked for null.
     */
    public void showDialog(int ok, DialogInterface.OnClickListener listener) {
        dialogBuilder.setTitle(MessageDialog.title);
        dialogBuilder.setIcon(icon);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(canceleable);

        //Si el listener es diferente de nulo lo ocupamos, de lo contrario usamos el listener por defecto.
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int which) {
                    MessageDialog.habilitado = true;
                    dialog.dismiss();
                }
            };
        }

        dialogBuilder.setPositiveButton(ok, this.listener);

        dialog = dialogBuilder.create();
        // Same gate reset as in the String overload, covering every way the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MessageDialog.habilitado = true;
            }
        });
        dialog.show();
    }

    /**
     * Two-button variant with caller labels; like the two-listener showDialog, it attaches no
     * dismiss listener and leaves habilitado unchanged.
     */
    public void showDialog(String ok, DialogInterface.OnClickListener listener, String cancel, DialogInterface.OnClickListener cancelListener) {
        dialogBuilder.setTitle(MessageDialog.title);
        dialogBuilder.setIcon(icon);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(canceleable);

        //Si el listener es diferente de nulo lo ocupamos, de lo contrario usamos el listener por defecto.
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            };
        }

        dialogBuilder.setPositiveButton(ok, this.listener);

        //Si el cancelListener es diferente de nulo lo ocupamos, de lo contrario no se muestra el botón cancelar.
        if (cancelListener != null) {
            // The cancel label appears only when a cancelListener is given; a label paired with a
            // null listener adds no button.
            dialogBuilder.setNegativeButton(cancel, cancelListener);
        }

        dialog = dialogBuilder.show();
    }

    /**
     * Resource-id version of the two-button show; both ids go straight to the builder.
     */
    public void showDialog(int ok, DialogInterface.OnClickListener listener, int cancel, DialogInterface.OnClickListener cancelListener) {
        dialogBuilder.setTitle(MessageDialog.title);
        dialogBuilder.setIcon(icon);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(canceleable);

        //Si el listener es diferente de nulo lo ocupamos, de lo contrario usamos el listener por defecto.
        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            };
        }

        dialogBuilder.setPositiveButton(ok, this.listener);

        //Si el cancelListener es diferente de nulo lo ocupamos, de lo contrario no se muestra el botón cancelar.
        if (cancelListener != null) {
            dialogBuilder.setNegativeButton(cancel, cancelListener);
        }

        dialog = dialogBuilder.show();
    }

    /**
     * Dismisses only the most recently stored dialog, which may belong to another instance or a
     * static helper. Setting habilitado before dismissing also covers dialogs shown without a
     * dismiss listener.
     */
    public void hideErrorDialog() {
        if (dialog != null && dialog.isShowing()) {
            MessageDialog.habilitado = true;
            dialog.dismiss();
        }
    }




    /**
     * Shared gate: true means a gated alert may open. Each gated helper returns at once when it is
     * false and sets it to false when it shows a dialog.
     */
    protected static boolean habilitado = true;

    public static void showYesNoAlert(final Context context, final String message, final DialogInterface.OnClickListener listener) {
        // Fills in the information title and the common yes and no labels; with a null cancel
        // listener, the no button gets the default gate-resetting handler.
        showYesNoAlert(context, context.getString(R.string.label_information_common), message, context.getString(R.string.common_alert_yesno_positive_button_common), context.getString(R.string.common_alert_yesno_negative_button_common), listener, null);
    }

    /**
     * Routes to the custom-layout yes/no dialog with the information title and the common yes and
     * no labels.
     */
    public static void showYesNoAlertEspecialTitulo(final Context context, final String codErr, final String descripcion, final DialogInterface.OnClickListener listener) {
        showYesNoAlertEspecial(context, context.getString(R.string.label_information_common), codErr, descripcion, context.getString(R.string.common_alert_yesno_positive_button_common), context.getString(R.string.common_alert_yesno_negative_button_common), listener, null);
    }

    public static void showYesNoAlert(final Context context, final int message, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, R.string.label_information_common, message, R.string.common_alert_yesno_positive_button_common, R.string.common_alert_yesno_negative_button_common, listener, null);
    }

    /**
     * The button order is swapped here. The positive slot shows the "no" label and runs noListener,
     * and the negative slot shows the "yes" label and runs yesListener. A null noListener leaves the
     * positive button only dismissing. A null yesListener falls back to the gate-resetting default.
     */
    public static void showYesNoAlert1(final Context context, final int message, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
        showYesNoAlert(context, R.string.label_information_common, message, R.string.button_no_common, R.string.button_yes_common, noListener, yesListener);
    }

    public static void showYesNoAlert(final Context context, final int message, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        showYesNoAlert(context, R.string.label_information_common, message, R.string.common_alert_yesno_positive_button_common, R.string.common_alert_yesno_negative_button_common, listener, cancelListener);
    }

    public static void showYesNoAlert(final Context context, final String title, final String message, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, title, message, context.getString(R.string.common_alert_yesno_positive_button_common), context.getString(R.string.common_alert_yesno_negative_button_common), listener, null);
    }

    public static void showYesNoAlert(final Context context, final String message, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        // Unlike the other overloads, this one passes an empty title instead of the information
        // title.
        showYesNoAlert(context, "", message, context.getString(R.string.common_alert_yesno_positive_button_common), context.getString(R.string.common_alert_yesno_negative_button_common), listener, cancelListener);
    }

    public static void showYesNoAlertEspecialTitulo(final Context context, final String codErr, final String descripcion, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        showYesNoAlertEspecial(context, context.getString(R.string.label_information_common), codErr, descripcion, context.getString(R.string.common_alert_yesno_positive_button_common), context.getString(R.string.common_alert_yesno_negative_button_common), listener, cancelListener);
    }

    public static void showYesNoAlert(final Context context, final int title, final int message, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, title, message, R.string.common_alert_yesno_positive_button_common, R.string.common_alert_yesno_negative_button_common, listener, null);
    }

    public static void showYesNoAlert(final Context context, final String title, final String message, final String ok, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, title, message, ok, context.getString(R.string.common_alert_yesno_negative_button_common), listener, null);
    }

    public static void showYesNoAlert(final Context context, final int title, final int message, final int ok, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, title, message, ok, R.string.common_alert_yesno_negative_button_common, listener, null);
    }

    public static void showYesNoAlert(final Context context, final String title, final String message, final String ok, final String cancel, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, title, message, ok, cancel, listener, null);
    }

    public static void showYesNoAlert(final Context context, final int title, final int message, final int ok, final int cancel, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(context, title, message, ok, cancel, listener, null);
    }

    public static void showYesNoAlert(final Context context, final int title, final int message, final int ok, final int cancel, final DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        // Resolves every resource id up front, so an invalid id throws here, before the gate is
        // checked.
        showYesNoAlert(context, context.getString(title), context.getString(message), context.getString(ok), context.getString(cancel), listener, cancelListener);
    }

    public static void showYesNoAlert(final Context context, final String title, final String message, final String ok, final String cancel, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        // While another gated alert is open, this call is dropped without being queued.
        if (!habilitado) {
            return;
        }

        // message must be non-null. An empty message shows nothing and leaves the gate open.
        // Example: "" returns without touching habilitado, while "Retry?" closes the gate and
        // shows the dialog.
        if (message.length() > 0) {
            habilitado = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);
            builder.setMessage(message);
            // The caller's positive listener may be null; AlertDialog then only dismisses, and the
            // dismiss listener still reopens the gate.
            builder.setPositiveButton(ok, listener);

            if (cancelListener == null) {
                // The default no handler reopens the gate and dismisses.
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int which) {
                        MessageDialog.habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton(cancel, cancelListener);
            }

            // Not cancelable, so the dialog closes only through its buttons or a dismiss call such
            // as hideErrorDialog.
            builder.setCancelable(false);

            // Stored in the shared dialog field so hideErrorDialog can close it.
            dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(final DialogInterface dialog) {
                    MessageDialog.habilitado = true;
                }
            });
            dialog.show();
        }
    }

    /**
     * Same gate and button rules as showYesNoAlert, but shows codErr and description in an
     * inflated layout instead of a plain message.
     */
    public static void showYesNoAlertEspecial(final Context context, final String title, final String codErr, final String description, final String ok, final String cancel, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        if (!habilitado) {
            return;
        }
        // description must be non-null; an empty one skips the dialog and keeps the gate open.
        if (description.length() > 0) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);
            // The cast requires context to be an AppCompatActivity; any other Context type throws
            // ClassCastException here.
            final LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            // Inflated without a parent because the builder hosts it through setView; the layout
            // must contain the descripcionError and codigoError TextViews used below.
            final View v = inflater.inflate(R.layout.layout_alert_codigo_error_common, null);

            builder.setView(v);
            builder.setPositiveButton(ok, listener);
            if (cancelListener == null) {
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int which) {
                        MessageDialog.habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton(cancel, cancelListener);
            }

            final TextView descriptionView = (TextView)v.findViewById(R.id.descripcionError);
            final TextView codigo = (TextView) v.findViewById(R.id.codigoError);
            descriptionView.setText(description);
            codigo.setText(codErr);

            builder.setCancelable(false);

            dialog = builder.create();
            // Reopens the gate however this dialog is closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(final DialogInterface dialog) {
                    MessageDialog.habilitado = true;
                }
            });
            dialog.show();
        }
    }

    public static void showInformationAlert(final Context context, final int message) {
        // A resource id of zero or below counts as no message, and nothing is shown.
        if (message > 0) {
            showInformationAlert(context, context.getString(message));
        }
    }

    public static void showInformationAlert(final Context context, final String message) {
        // Empty text shows nothing; non-empty text continues with a null listener, which the later
        // showDialog replaces with the gate-resetting default.
        if (message.length() > 0) {
            showInformationAlert(context, message, null);
        }
    }

    public static void showInformationAlert(final Context context, final int message, final DialogInterface.OnClickListener listener) {
        if (message > 0) {
            showInformationAlert(context, context.getString(message), listener);
        }
    }

    public static void showInformationAlert(final Context context, final String message, final DialogInterface.OnClickListener listener) {
        // Adds the information title; the next overload supplies label_ok_common as the button
        // text.
        showInformationAlert(context, context.getString(R.string.label_information_common), message, listener);
    }

    public static void showInformationAlert(final Context context, final int title, final int message, final DialogInterface.OnClickListener listener) {
        // Only the message id is checked; the title id is resolved without a check.
        if (message > 0) {
            showInformationAlert(context, context.getString(title), context.getString(message), listener);
        }
    }

    public static void showInformationAlert(final Context context, final String title, final String message, final DialogInterface.OnClickListener listener) {
        showInformationAlert(context, title, message, context.getString(R.string.label_ok_common), listener);
    }

    public static void showInformationAlertEspecial(final Context context, final String title, final String codErr, final String description, final DialogInterface.OnClickListener listener) {
        showInformationAlertEspecial(context, title, codErr, description, context.getString(R.string.label_ok_common), listener);

    }

    public static void showInformationAlert(final Context context, final int title, final int message, final int ok, final DialogInterface.OnClickListener listener) {
        if (message > 0) {
            showInformationAlert(context, context.getString(title), context.getString(message), context.getString(ok), listener);
        }
    }

    public static void showInformationAlert(final Context context, final String title, final String message, final String ok, final DialogInterface.OnClickListener listener) {
        // Same gate as the yes/no helpers: a closed gate drops the call.
        if (!habilitado) {
            return;
        }
        if (message.length() > 0) {
            // The gate closes here and reopens through the dismiss listener that
            // showDialog(String, ...) attaches, reached through showInformationMessage with ok as
            // the button label.
            habilitado = false;
            showInformationMessage(context, title, message, ok, listener);
        }
    }

    /**
     * Shows an error code and a description that the user can toggle with the aviso image button.
     */
    public static void showInformationAlertEspecial(final Context context, final String title, final String codErr, final String description, final String ok, final DialogInterface.OnClickListener listener) {
        if (!habilitado) {
            return;
        }
        if (description.length() > 0) {
            habilitado = false;
            // A one-element array because the anonymous click listener can only capture
            // effectively final locals but must flip this flag. It tracks the toggle state, not
            // the view's starting visibility.
            final boolean[] isVisible = {false};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);

            final LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            final View v = inflater.inflate(R.layout.layout_alert_codigo_error_common, null);

            final DialogInterface.OnClickListener okListener;
            // Without a caller listener, the ok button reopens the gate before dismissing.
            if (listener == null) {
                okListener = new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int which) {
                        MessageDialog.habilitado = true;
                        dialog.dismiss();
                    }
                };
            } else {
                okListener = listener;
            }

            builder.setView(v).setPositiveButton(ok, okListener);

            final TextView descriptionView = (TextView)v.findViewById(R.id.descripcionError);
            final TextView codigo = (TextView)v.findViewById(R.id.codigoError);
            descriptionView.setText(description);
            codigo.setText(codErr);
            final ImageButton infoError = (ImageButton) v.findViewById(R.id.aviso);
            // Trace: the flag starts false, so the first tap makes the description VISIBLE and
            // sets the flag, the second tap hides it with GONE, and so on.
            infoError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVisible[0]){
                        descriptionView.setVisibility(View.GONE);
                        isVisible[0] = false;
                    }else{
                        descriptionView.setVisibility(View.VISIBLE);
                        isVisible[0] = true;
                    }
                }
            });

            // Not cancelable, so the gate reopens only through the button or an explicit dismiss.
            builder.setCancelable(false);

            dialog = builder.create();
            // Reopens the gate however this dialog is closed, including through a caller's ok
            // listener.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(final DialogInterface dialog) {
                    MessageDialog.habilitado = true;
                }
            });
            dialog.show();
        }
    }

    /**
     * Prepara los contenidos de un alertdialog para alertas que deban llamar a un listener centralizado
     * que no sea la clase actual en los botones del dialogo
     *
     * @param context    contexto del alert
     * @param title      titulo del alert
     * @param codError   Cadena de codError
     * @param message    mensaje interno del alert
     * @param buttonText texto del boton principal
     * @param listener   listener el cual se mandara llamar al seleccionar el botón
     */
    public static void showServerAlert(final Context context, final String title, final String codError, final String message,
                                       final String buttonText, final DialogInterface.OnClickListener listener) {
        // Passes straight through, so the same gate, the AppCompatActivity requirement and the
        // non-empty message rule apply.
        showInformationAlertEspecial(context, title, codError, message, buttonText, listener);
    }


}
