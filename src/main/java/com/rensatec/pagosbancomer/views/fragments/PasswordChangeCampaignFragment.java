/*
 * Runs a password change campaign screen made of three panels in one layout: a campaign info
 * panel, an input panel with three password fields, and a success panel, switched by the
 * visibility of their scroll views. init binds and scales the views, reads the isInputView
 * argument to choose whether to start on the input panel, and then attaches the click handlers and
 * text watchers. The accept button stays disabled until all three fields hold text. When it is
 * pressed, it needs a new password of 8 to 10 characters that matches the confirmation before the
 * success panel appears. A help icon reopens the info panel in a help mode tracked by isHelpView,
 * and the success panel's button ends by calling dismiss().
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.presenter.PasswordChangeCampaignPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.PasswordChangeCampaignView;

public class PasswordChangeCampaignFragment extends BaseFragment implements PasswordChangeCampaignView {
    private View rootView;
    private PasswordChangeCampaignPresenter presenter;
    /** GuiTools de la pagina correspondiente*/
    private GuiTools guiTools;

    private ImageButton imageButtonHelp;
    private Button btnAcept;
    private Button btnEntendido;
    private TextView lblTitle;
    private TextView lblTitleSuccessInfo;
    private TextView lblNewPasswordInfo;
    private TextView lblContentSuccessInfo;
    private TextView lblCurrentPassword;
    private TextView lblNewPassword;
    private TextView lblConfirmPassword;
    private TextView lblExamples;

    private EditText edtCurrentPassowrd;
    private EditText edtNewPassword;
    private EditText edtConfirmPassword;
    /**
     * Per instance, set by init from this fragment's arguments, which the system keeps when it
     * recreates the fragment. Without arguments it starts at the campaign info panel.
     */
    private boolean isInputView;

    private TextView tv_text_info1;
    private TextView tv_text_info3;
    private TextView tv_text_info2;
    private TextView tv_text_info4;
    private TextView tv_head;
    private Button btn_continue;
    private Button btn_other;
    private LinearLayout campaignInfo;
    /**
     * Set to true by the help icon and never reset in this class; once it is true, the continue
     * button only hides the info panel and no longer opens the input panel.
     */
    private boolean isHelpView = false;

    private ScrollView scrollViewCampaignInfoUpdatePassword;
    private ScrollView scrollViewInputChanguePassword;
    private ScrollView scrollViewInfoSuccessChanguePassword;
    /**
     * Create a new instance of this fragment
     *
     * @return instance of this fragment.
     */
    public static PasswordChangeCampaignFragment newInstance(Bundle arguments) {
        PasswordChangeCampaignFragment fragment = new PasswordChangeCampaignFragment();
        // Arguments are attached only when they are non-null; with null, getArguments stays null
        // and init falls back to the info panel.
        if(arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    public PasswordChangeCampaignFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ){
        rootView = inflater.inflate(R.layout.fragment_password_change_campaign, container, false);
        presenter = new PasswordChangeCampaignPresenter(this, getActivity());
        init();
        return rootView;
    }

    private void init(){
        // Stays first because each later step reads fields that this call assigns.
        findViewByIdEmptyView();// llamo al metodo para enlazar las variables a los views correspondientes.
        scaleViewEmptyView();// llamo al metodo que escala todos los views al tamaño del dispositivo
        // Example: arguments with isInputView set to true start on the input panel; a Bundle
        // without the key gives false from getBoolean, and null arguments stop the check before
        // getBoolean is called.
        isInputView = getArguments() != null && getArguments().getBoolean("isInputView");
        if(isInputView)
            initInputView();
        onClick();
        // Leaves the accept button disabled and dimmed until a watcher sees all three fields
        // filled.
        setTextWhacherListener();

    }

    private void findViewByIdEmptyView(){

        tv_head = (TextView)rootView.findViewById(R.id.tv_head);
        lblTitle = (TextView)rootView.findViewById(R.id.tv_Title);
        lblNewPasswordInfo = (TextView)rootView.findViewById(R.id.tv_new_password_info);
        tv_text_info1 = (TextView)rootView.findViewById(R.id.tv_text_info1);
        tv_text_info2 = (TextView)rootView.findViewById(R.id.tv_text_info2);
        tv_text_info3 = (TextView)rootView.findViewById(R.id.tv_text_info3);
        tv_text_info4 = (TextView)rootView.findViewById(R.id.tv_text_info4);
        lblExamples = (TextView)rootView.findViewById(R.id.tv_examples);
        campaignInfo = (LinearLayout)rootView.findViewById(R.id.ly_campaignInfo_update_password);
        lblCurrentPassword = (TextView)rootView.findViewById(R.id.tv_current_password);
        lblNewPassword = (TextView)rootView.findViewById(R.id.tv_text_new_password);
        lblConfirmPassword = (TextView)rootView.findViewById(R.id.tv_confirm_password);
        lblContentSuccessInfo = (TextView)rootView.findViewById(R.id.tv_content_success_change_password);
        lblTitleSuccessInfo = (TextView)rootView.findViewById(R.id.tv_title_success_change_password);
        scrollViewInputChanguePassword = (ScrollView) rootView.findViewById(R.id.scroll_input_change_pasword);
        scrollViewCampaignInfoUpdatePassword= (ScrollView) rootView.findViewById(R.id.scrl_campaignInfo_update_password);
        scrollViewInfoSuccessChanguePassword = (ScrollView) rootView.findViewById(R.id.scroll_info_success_change_pasword);
        edtCurrentPassowrd = (EditText) rootView.findViewById(R.id.edt_current_password);
        edtNewPassword = (EditText) rootView.findViewById(R.id.edt_new_password);
        edtConfirmPassword = (EditText) rootView.findViewById(R.id.edt_confirm_password);
        btn_continue = (Button)rootView.findViewById(R.id.btn_continue_changue_password);
        btn_other = (Button)rootView.findViewById(R.id.btn_other);
        btnAcept = (Button) rootView.findViewById(R.id.btn_acept);
        btnEntendido = (Button) rootView.findViewById(R.id.btn_entendido);
        imageButtonHelp = (ImageButton) rootView.findViewById(R.id.imb_ic_help);

    }

    /**
     * Scales the labels, the buttons and the info layout to the screen; the password fields, the
     * scroll views and the help icon are not passed to guiTools.
     */
    private void scaleViewEmptyView(){
        System.gc();
        guiTools = GuiTools.getCurrent();
        // guiTools gets the window manager before any scale call, so the scaling can use the
        // screen size.
        guiTools.init(getActivity().getWindowManager());

        guiTools.scale(tv_head);
        guiTools.scale(lblTitle);
        guiTools.scale(lblNewPasswordInfo);
        guiTools.scale(tv_text_info1);
        guiTools.scale(tv_text_info2);
        guiTools.scale(tv_text_info3);
        guiTools.scale(tv_text_info4);
        guiTools.scale(lblExamples);
        guiTools.scale(btn_continue);
        guiTools.scale(btn_other);
        guiTools.scale(campaignInfo);
        guiTools.scale(lblCurrentPassword);
        guiTools.scale(lblNewPassword);
        guiTools.scale(lblConfirmPassword);
        guiTools.scale(btnAcept);
        guiTools.scale(btnEntendido);
        guiTools.scale(lblContentSuccessInfo);
        guiTools.scale(lblTitleSuccessInfo);
    }

    /**
     * Wires the four buttons as anonymous listeners; none of them calls the presenter.
     */
    private void onClick(){
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In help mode the button text is set again and the info panel is hidden without
                // touching the input panel; otherwise the button moves the user from the info
                // panel to the input panel.
                if(isHelpView){
                    btn_continue.setText("ENTENDIDO");
                    scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
                }else{
                    scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
                    scrollViewInputChanguePassword.setVisibility(View.VISIBLE);
                }
            }
        });

        imageButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the info panel is made visible here, and the input and success panels keep
                // their visibility. The title and the other button are hidden and stay hidden
                // after the help view closes.
                scrollViewCampaignInfoUpdatePassword.setVisibility(View.VISIBLE);
                lblTitle.setVisibility(View.GONE);
                btn_other.setVisibility(View.GONE);
                isHelpView = true;
                btn_continue.setText("ENTENDIDO");
            }
        });

        btnAcept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password's length and its confirmation are checked before switching to the success panel.
                if(isValidLengthPassword() && edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())){
                    scrollViewInputChanguePassword.setVisibility(View.GONE);
                    scrollViewInfoSuccessChanguePassword.setVisibility(View.VISIBLE);
                }else if(isValidLengthPassword()){
                    Tools.alertWarning("Las contraseñas no coinciden");
                }else{
                    Tools.alertWarning(getString(R.string.msg_error_password_length));
                }

            }
        });

        btnEntendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success panel's button closes the flow.
                dismiss();
            }
        });
    }

    /**
     * Inicializa information del Layout de Input de la campaña
     */
    public void initInputView(){
        // Skips the info panel and fills the success panel texts from string resources. It runs
        // only when isInputView is set, so in the other path those labels keep whatever text the
        // layout gives them.
        scrollViewCampaignInfoUpdatePassword.setVisibility(View.GONE);
        scrollViewInputChanguePassword.setVisibility(View.VISIBLE);
        lblTitleSuccessInfo.setText(getString(R.string.text_title_success_changue_password));
        lblContentSuccessInfo.setText(getString(R.string.text_content_success_changue_password));

    }

    private void setTextWhacherListener(){
        // Starts disabled and dimmed with colorWhiteAlpha; the three watchers below apply the same
        // rule after every edit of any field and switch to colorWhite when isCompleteData holds.
        btnAcept.setEnabled(false);
        btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
        edtCurrentPassowrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(isCompleteData()){
                    btnAcept.setEnabled(true);
                    btnAcept.setTextColor(getResources().getColor(R.color.colorWhite));
                }else{
                    btnAcept.setEnabled(false);
                    btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
                }

            }
        });

        edtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(isCompleteData()){
                    btnAcept.setEnabled(true);
                    btnAcept.setTextColor(getResources().getColor(R.color.colorWhite));
                }else{
                    btnAcept.setEnabled(false);
                    btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
                }

            }
        });

        edtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(isCompleteData()){
                    btnAcept.setEnabled(true);
                    btnAcept.setTextColor(getResources().getColor(R.color.colorWhite));
                }else{
                    btnAcept.setEnabled(false);
                    btnAcept.setTextColor(getResources().getColor(R.color.colorWhiteAlpha));
                }

            }
        });

    }

    /**
     * Checks only for empty text, so whitespace counts as content and a single space fills a
     * field.
     */
    private boolean isCompleteData(){
        if(edtCurrentPassowrd.getText().toString().isEmpty() || edtNewPassword.getText().toString().isEmpty() ||
                edtConfirmPassword.getText().toString().isEmpty()){
            return false;
        }
        return true;
    }

    private boolean isValidLengthPassword(){
        // Accepts 8 to 10 characters inclusive: lengths 8 and 10 pass, while 7 and 11 fail. Only
        // the new password is measured here; the confirmation is compared separately in the accept
        // handler.
        if(edtNewPassword.getText().toString().length() < 8 || edtNewPassword.getText().toString().length() > 10)
            return false;

        return true;
    }
}
