/*
 * Pop-up activity that offers to start facial enrollment. The accept button opens the enroll
 * capture flow through the shared `InitBiometricEnroll` instance and closes the pop-up. The close
 * icon and the back key both open a yes/no confirmation. Its exit action depends on the session's
 * `voiceEnroll` value. `onCreate` finds the views, wires the click listeners and scales the
 * layout, in that order.
 */
package com.evtabex.biometricenrollapi.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.callback.CallBackModule;
import evtabex.api.common.commons.GuiTools;
import evtabex.api.common.timer.TimerController;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;

import java.util.Map;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class PopUpBiometricosViewController extends AppCompatActivity implements View.OnClickListener {

    // #region Variable.
    private InitBiometricEnroll init = InitBiometricEnroll.getInstance();
    private ImageView popUpCerrar;
    private ImageView imgvDescription;
    private TextView txtPopUp_1;
    private TextView txtvDescription1;
    private TextView txtvDescription11;
    private Button btnPopExit;
    private Button btnPopUpAceptar;
    private Button btnPopUpAcept;
    private TextView text_facial;
    Map<String, String> allowedValues;
    boolean checked = false;
    @SuppressWarnings("deprecation")
    public ProgressDialog dialog;
    // #endregion

    //#region Init.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `requestWindowFeature` has to run before `setContentView`, or the window would keep its
        // title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_up_1_biometrico);
        initView();
    }

    /**
     * The fields are looked up first, because both the listener setup and the scaling read them.
     */
    private void initView() {
        relationUI();
        initOnClick();
        scalateView();
    }

    private void scalateView() {
        GuiTools guiTools = GuiTools.getCurrent();
        // `GuiTools` is initialised with this window manager before any `scale` call. The trailing
        // `true` arguments apply to the text views.
        guiTools.init(this.getWindowManager());
        guiTools.scale(findViewById(R.id.imgvDescription));
        guiTools.scale(this.txtPopUp_1, true);
        guiTools.scale(this.txtvDescription1, true);
        guiTools.scale(this.txtvDescription11, true);

    }

    public void relationUI() {

        popUpCerrar = (ImageView) findViewById(R.id.popUpCerrar);
        imgvDescription = (ImageView) findViewById(R.id.imgvDescription);
        txtPopUp_1 = (TextView) findViewById(R.id.txtPopUp1);
        txtvDescription1 = (TextView) findViewById(R.id.txtvDescription1);
        txtvDescription11 = (TextView) findViewById(R.id.txtvDescription11);
        btnPopUpAceptar = (Button) findViewById(R.id.btnPopUpAceptar);
        // Read here so that `onClosePopUp` can branch on `voiceEnroll`.
        allowedValues = Session.getInstance(this).getAllowedData();

        // The local static `show` only builds and configures the dialog, with no cancel. It does
        // not display it.
        dialog = PopUpBiometricosViewController.show(this, "Realizando operación", "Conectando con servidor remoto", true, false);

    }

    private void initOnClick() {
        popUpCerrar.setOnClickListener(this);
        btnPopUpAceptar.setOnClickListener(this);
    }

    //#endregion

    @Override
    public void onClick(View v) {
        if (v == btnPopUpAcept) {
            checkFields();
        } else if (v == popUpCerrar) {
            onClosePopUp();
        } else if (v == btnPopUpAceptar) {
            // The capture flow is started first; finishing afterwards removes the pop-up from the
            // task.
            init.showEnrollCapture();
            finish();
        }
    }

    // #region Override.
    @Override
    public void onUserInteraction() {
        TimerController.getInstance().resetTimer();
        super.onUserInteraction();
    }
    // #endregion

    // #region Functions.
    private void onClosePopUp() {
        // With `"true"`, exit finishes the pop-up and reports a close with `false`. Otherwise,
        // exit reports `true` and returns to principal without finishing here.
        if (allowedValues.get("voiceEnroll").equals("true")) {
            init.getBaseViewController().showYesNoAlert(PopUpBiometricosViewController.this,
                    R.string.pop_up_title,
                    R.string.pop_up_message,
                    R.string.pop_up_start,
                    R.string.pop_up_exit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The start option only closes the dialog, leaving the pop-up open.
                            dialog.dismiss();

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PopUpBiometricosViewController.this.finish();
                            init.getBiometricCallback().onBiometricPopUpClose(false);
                        }
                    });
        } else {

            init.getBaseViewController().showYesNoAlert(PopUpBiometricosViewController.this,
                    R.string.pop_up_title,
                    R.string.pop_up_message,
                    R.string.pop_up_start,
                    R.string.pop_up_exit,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            init.getBiometricCallback().onBiometricPopUpClose(true);
                            ((CallBackModule) init.getParentManager().getRootViewController()).returnToPrincipal();
                        }
                    });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is turned into the close confirmation. Returning `true` stops the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClosePopUp();
            return true;
        }
        // Only back is consumed; other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delegates to the same capture start used by the accept button.
     */
    public void validaProvider() {
        init.showEnrollCapture();
    }

    /**
     * Builds a `ProgressDialog` with the given title, message, indeterminate mode and cancel
     * behaviour, and returns it without showing it.
     */
    @SuppressWarnings("deprecation")
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }


    /**
     * Delegates to `validaProvider`, so it also starts enroll capture.
     */
    public void checkFields() {
        validaProvider();
    }


    // #endregion

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; the shared enrollment instance is
        // cleared afterwards.
        super.onBackPressed();
        init.resetInstance();
    }
}
