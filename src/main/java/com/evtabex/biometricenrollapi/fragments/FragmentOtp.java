/*
 * Collects an eight-character code and acceptance of the terms before the enrollment flow moves
 * on. onCreateView scales the text and prefills or unlocks the code field from the session's
 * security instrument, then wires the buttons. Continue needs the terms box checked. checkFields
 * then needs exactly eight characters, and validaProvider stores the code in InitBiometricEnroll
 * and adds FragmentRecommendations. Errors go through the singleton's base view controller.
 */
package com.evtabex.biometricenrollapi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import evtabex.api.common.commons.GuiTools;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;
import com.evtabex.biometricenrollapi.delegates.PopUpBiometricosDelegate;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;

import java.util.Map;

import dorvara.aplicaciones.bmovil.classes.common.Session;

public class FragmentOtp extends Fragment {

    EditText editToken;
    private TextView txtvTitleTokenOTP;
    Map<String, String> allowedValues;
    /**
     * Written both by the checkbox listener and by the continue handler, so it always reflects the
     * box's state at the last click.
     */
    boolean checked = false;
    private InitBiometricEnroll init = InitBiometricEnroll.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biometric_v2_otp, container, false);

        scaleViews(view);

        Button buttontToken = (Button)view.findViewById(R.id.btn_continue);
        editToken =(EditText)view.findViewById(R.id.edtToken);

        Session session=Session.getInstance(getActivity());
        txtvTitleTokenOTP = view.findViewById(R.id.txtvTitleTokenOTP);

        // Must run after editToken and txtvTitleTokenOTP are found, because it writes to both.
        determinateToken();

        allowedValues = session.getAllowedData();

        final CheckBox checkBoxTerminos = view.findViewById(R.id.checkBoxTerminos);
        checkBoxTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = ((CheckBox) v).isChecked();
            }
        });


        ((EnrollCaptureViewController)getActivity()).cambiarHeader(view);
        buttontToken.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reads the box directly, so the check does not depend on the click listener
                // having fired.
                checked = checkBoxTerminos.isChecked();
                if(checked){
                    checkFields();
                }else{
                    String msj = getResources().getString(R.string.alert_message_checkbox);
                    init.getBaseViewController().showErrorMessage(getActivity(), msj);
                }
            }
        });

        ImageButton btnAyuda = (ImageButton) view.findViewById(R.id.btn_help);
        btnAyuda.setVisibility(View.GONE);
        btnAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EnrollCaptureViewController)getActivity()).addFragment(DialogHelp.newInstance(true), DialogHelp.class.getSimpleName());
            }
        });

        TextView txtTerminos = view.findViewById(R.id.txtTerminos);
        txtTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopUpBiometricosDelegate().realizaOperacionTerminosYCondiciones();
            }
        });
        return view;
    }

    public void checkFields(){
        String token = editToken.getText().toString();

        // Only the length is checked, not the characters: seven or nine characters fail, while any
        // eight characters pass.
        if (token.length() == 8){
                validaProvider();
        }else{
            String msj = getResources().getString(R.string.alert_message_otpcode);
            init.getBaseViewController().showErrorMessage(getActivity(), msj);
        }
    }

    public void validaProvider(){
        String token = editToken.getText().toString();

        // The code is stored on the singleton before the next fragment is added, so that fragment
        // can read it.
        init.setOtpCode(token);
        ((EnrollCaptureViewController)getActivity())
                .addFragment(new FragmentRecommendations(), FragmentRecommendations.class.getSimpleName());
    }

    public void determinateToken(){
        // Calls equals on the instrument, so it must be non-null. S1, S2 and T7 prefill a fixed
        // eight-digit value and lock the field, which lets checkFields accept it. T6 keeps the
        // field editable and changes its title. Any other value keeps the layout defaults.
        String securityInstrument = init.getSession().getSecurityInstrument();
        if(securityInstrument.equals("S1") || securityInstrument.equals("S2") || securityInstrument.equals("T7")) {
            editToken.setText("11111111");
            editToken.setEnabled(false);
        }else if (securityInstrument.equals("T6")){
            editToken.setEnabled(true);
            txtvTitleTokenOTP.setText(getResources().getString(R.string.en_bio_description_2));
        }
    }

    private void scaleViews(View view) {
        // GuiTools must be initialised with the window manager before scale is called on the six
        // text views.
        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getActivity().getWindowManager());
        gTools.scale((TextView) view.findViewById(R.id.txtvTitleOTP), true);
        gTools.scale((TextView) view.findViewById(R.id.txtvSTitleOTP), true);
        gTools.scale((TextView) view.findViewById(R.id.txtIngreseCodigo), true);
        gTools.scale((TextView) view.findViewById(R.id.edtToken), true);
        gTools.scale((TextView) view.findViewById(R.id.txtvTitleTokenOTP), true);
        gTools.scale((TextView) view.findViewById(R.id.txtTerminos), true);
    }

}
