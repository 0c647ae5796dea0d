/*
 * Collects a user's names, email and password, each with confirmation where needed, into the
 * RegistrationUser passed in the "activityParamsPrimary" extra. On enroll it forwards that user to
 * SendEmailAndSmsActivity once RegistrationPresenter accepts the data and the terms checkbox. The
 * continue button is driven by a counter: each field's onEditTextInputChange report and each terms
 * checkbox change raises or lowers it, and the button turns on at nine. The same RegistrationUser
 * object is passed on as the extra to TermsConditionsActivity and SendEmailAndSmsActivity, and
 * back or close leads to LoginActivity. An analytics page map is sent on creation.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.RegistrationUser;
import com.rensatec.pagosbancomer.presenter.RegistrationPresenter;
import com.rensatec.pagosbancomer.utils.EditTextWatcherImpl;
import com.rensatec.pagosbancomer.viewsInterfaces.RegistrationView;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends BaseAppCompactActivity implements RegistrationView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditTextWatcherImpl.OnEditTextInputChangeListener {

    /**
     * Eight watched EditTexts plus the terms checkbox make nine reporters, matching this
     * threshold.
     */
    private static final int TOTAL_INPUTS_ACTIVE_BEFORE_CONTINUE = 9;

    private EditText edtName, edtFatherLastName, edtMotherLastName, edtUser, edtEmail, edtEmailConfirm, edtPassword, edtConfirmPassword;
    private CheckBox checkboxTermsConditions;
    private RegistrationPresenter presenter;
    private Button btnContinue;
    /**
     * Not clamped, so a report of an unfilled field at zero takes it to -1.
     */
    private int currentInputsActive = 0;

    public RegistrationUser mRegistrationUser = null;
    /**
     * Set on the first tap of the terms link so that repeated taps do not start
     * TermsConditionsActivity twice.
     */
    private boolean loadingTermsAndConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration);

        advancedFingerRegistro();

        // When the extra is missing, an empty RegistrationUser is used and setInfo fills the
        // fields from its default values.
        mRegistrationUser = getIntent().getParcelableExtra("activityParamsPrimary");
        if (mRegistrationUser == null) {
            mRegistrationUser = new RegistrationUser();
        }

        loadingTermsAndConditions = false;

        this.presenter = new RegistrationPresenter(this, this);

        // loadTermsAndConditions sets this flag to false on the object it passes on, so the dialog
        // is not raised again from that object.
        if (mRegistrationUser.showPrivacyNotification) {
            Tools.alertWarning(getString(R.string.lbl_registration_privacy_notification_dialog_title),
                    getString(R.string.lbl_registration_privacy_notification_dialog_message),
                    getString(R.string.action_registration_privacy_notification_dialog_message_accept),
                    this);
        }

        FacebookAnalytics.eventsLogger( this );
        FacebookAnalytics.screenName( R.string.screen_registration, this );

        FabricTwitter.screenName( R.string.screen_registration, this );
        init();
    }

    /**
     * findViewById must run before setInfo, which writes into the views it looks up. The watchers
     * are attached first, so the setText calls in setInfo also pass through them.
     */
    private void init() {
        setConfigPaymentServicesApp();
        findViewById();
        setInfo();
    }

    @Override
    public void setConfigPaymentServicesApp() {
        Tools.resetTimer();
        MultiPaymentsApp.getInstance().setViewContext(this);
        MultiPaymentsApp.getInstance().setActivity(this);
    }

    private void setInfo() {
        // The phone is shown masked and the field is disabled, and loadRegistrationUserInfo never
        // reads it back, so celPhone keeps the value from the extra.
        edtUser.setText(evtabex.api.common.commons.Tools.hideUsername(mRegistrationUser.celPhone));
        edtUser.setEnabled(false);
        edtName.setText(mRegistrationUser.firstName);
        edtFatherLastName.setText(mRegistrationUser.lastName);
        edtMotherLastName.setText(mRegistrationUser.secondLastName);
    }

    private void findViewById() {
        edtName = (EditText) findViewById(R.id.edt_registration_view_first_name);
        edtName.addTextChangedListener(new EditTextWatcherImpl(edtName, this, 1));
        edtFatherLastName = (EditText) findViewById(R.id.edt_registration_view_father_last_name);
        edtFatherLastName.addTextChangedListener(new EditTextWatcherImpl(edtFatherLastName, this, 1));
        edtMotherLastName = (EditText) findViewById(R.id.edt_registration_view_mother_last_name);
        edtMotherLastName.addTextChangedListener(new EditTextWatcherImpl(edtMotherLastName, this, 1));
        edtEmail = (EditText) findViewById(R.id.edt_registration_view_email);
        edtEmail.addTextChangedListener(new EditTextWatcherImpl(edtEmail, this, 1));
        edtEmailConfirm = (EditText) findViewById(R.id.edt_registration_view_email_confirm);
        edtEmailConfirm.addTextChangedListener(new EditTextWatcherImpl(edtEmailConfirm, this, 1));
        edtUser = (EditText) findViewById(R.id.edt_registration_view_user_cel_phone);
        edtUser.addTextChangedListener(new EditTextWatcherImpl(edtUser, this, 10));
        edtPassword = (EditText) findViewById(R.id.edt_registration_view_password);
        edtPassword.addTextChangedListener(new EditTextWatcherImpl(edtPassword, this, 1));
        edtConfirmPassword = (EditText) findViewById(R.id.edt_registration_view_password_confirm);
        edtConfirmPassword.addTextChangedListener(new EditTextWatcherImpl(edtConfirmPassword, this, 1));

        btnContinue = (Button) findViewById(R.id.btn_registration_view_enroll);
        btnContinue.setOnClickListener(this);
        checkboxTermsConditions = (CheckBox)findViewById(R.id.checkbox_registration_view_terms_and_conditions);
        checkboxTermsConditions.setOnCheckedChangeListener(this);

        findViewById(R.id.btn_registration_view_close).setOnClickListener(this);
        ((CheckBox)findViewById(R.id.checkbox_registration_view_show_password)).setOnCheckedChangeListener(this);
        ((CheckBox)findViewById(R.id.checkbox_registration_view_show_password_confirm)).setOnCheckedChangeListener(this);

        addTermsAndConditions((TextView) findViewById(R.id.txt_registration_view_terms_and_conditions));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The form is copied into mRegistrationUser first, so the presenter validates the current
        // input. The two confirmation values are read directly and never stored in the model.
        if (id == R.id.btn_registration_view_enroll) {
            loadRegistrationUserInfo();
            String confirmPassword = edtConfirmPassword.getText().toString().trim();
            String confirmEmail = edtEmailConfirm.getText().toString().trim();
            String fullName = mRegistrationUser.getFullName();
            // Only when both the data check and the terms check pass does the flow move on.
            // Otherwise it stays on this screen.
            if (presenter.validateData(fullName, mRegistrationUser.email, confirmEmail, mRegistrationUser.password, confirmPassword)) {
                if (presenter.validateTermsAndConditions(checkboxTermsConditions.isChecked())) {
                    loadRegistrationSendEmailAndSms();
                }
            }

        } else if (id == R.id.btn_registration_view_close) {
            onBackPressed();

        }
    }

    /**
     * Names are trimmed and upper-cased, while email and password are only trimmed. onClick also
     * trims the confirmation values, so the values compared are treated alike.
     */
    private void loadRegistrationUserInfo() {
        mRegistrationUser.firstName = edtName.getText().toString().trim().toUpperCase();
        mRegistrationUser.lastName = edtFatherLastName.getText().toString().trim().toUpperCase();
        mRegistrationUser.secondLastName = edtMotherLastName.getText().toString().trim().toUpperCase();
        mRegistrationUser.email = edtEmail.getText().toString().trim();
        mRegistrationUser.password = edtPassword.getText().toString().trim();
    }

    /**
     * finish() removes this screen from the back stack once the next one starts.
     */
    private void loadRegistrationSendEmailAndSms() {
        Intent intent = new Intent(this, SendEmailAndSmsActivity.class);
        intent.putExtra("activityParamsPrimary", mRegistrationUser);
        startActivity(intent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
        finish();
    }

    /**
     * Este metodo carga de nuevo LoginActivity si el usuario da un click en el boton BACK del telefono.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Este metodo carga la pantalla de logueo si el usuario da click en el botón.
     */
    @Override
    public void onBackPressed() {
        loadLoginActivity();
    }

    /**
     * LoginActivity is started with no flags, using the right-side transition, and this activity
     * then finishes.
     */
    private void loadLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // findViewById returns null if the id is not in the layout, and unbindDrawables then
            // does nothing. The catch covers a NullPointerException raised along the way.
            unbindDrawables(findViewById(R.id.layout_registration));
        }
        catch (NullPointerException e)
        {
            Log.e("RegistrationActivity", "Ocurrió un error");
        }
        System.gc();
    }

    /**
     * Works depth-first: it clears the view's background callback, recurses into every child, and
     * only then empties the ViewGroup. A null view is ignored, and any exception inside one
     * subtree is logged without stopping the caller.
     */
    public void unbindDrawables(View view)
    {
        if(view!=null){
            try
            {
                if (view.getBackground() != null)
                {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup)
                {
                    // Children are removed only after this loop ends, so getChildCount and the
                    // indices stay stable while the loop recurses.
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            } catch (Exception e) {
                Log.e("RegistrationActivity", "Ocurrió un error");
            }
        }

    }

    /**
     * Characters 0 to 10 of the string stay plain, and everything from index 11 to the end becomes
     * a blue clickable link. The string resource must therefore be at least 11 characters long, or
     * setSpan throws.
     */
    private void addTermsAndConditions(TextView textView) {
        SpannableString spannableString = new SpannableString(getString(R.string.lbl_registration_terms_and_conditions));
        spannableString.setSpan(getTermsAndConditionsClickableSpan(), 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorBlue)), 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private ClickableSpan getTermsAndConditionsClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!loadingTermsAndConditions) {
                    loadTermsAndConditions();
                }
            }
        };
    }

    /**
     * The current input is copied into the model before leaving so that it travels with the extra,
     * and the flag above is set first to block repeated taps.
     */
    private void loadTermsAndConditions() {
        loadingTermsAndConditions = true;

        loadRegistrationUserInfo();
        Intent intent = new Intent(this, TermsConditionsActivity.class);
        mRegistrationUser.showPrivacyNotification = false;
        intent.putExtra("activityParamsPrimary", mRegistrationUser);
        startActivity(intent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        int id = compoundButton.getId();
        if (id == R.id.checkbox_registration_view_show_password) {
            showPassword(edtPassword, isSelected);

        } else if (id == R.id.checkbox_registration_view_show_password_confirm) {
            showPassword(edtConfirmPassword, isSelected);

        } else if (id == R.id.checkbox_registration_view_terms_and_conditions) {
            updateInputsActiveCounter(isSelected);
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text as typed, and PasswordTransformationMethod
     * masks it again.
     */
    private void showPassword(EditText edtText, boolean showPassword) {
        if (showPassword) {
            edtText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edtText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onEditTextInputChange(View editTextView, boolean isEditTextFilled) {
        updateInputsActiveCounter(isEditTextFilled);
    }

    /**
     * Example: with eight fields reported filled, the counter is 8 and the button stays off.
     * Checking the terms box makes it 9 and turns the button on, and unchecking it brings it back
     * to 8 and off.
     */
    private void updateInputsActiveCounter(boolean addInput) {
        if (addInput) {
            currentInputsActive++;
        } else {
            currentInputsActive--;
        }
        if (currentInputsActive < TOTAL_INPUTS_ACTIVE_BEFORE_CONTINUE) {
            btnContinue.setEnabled(false);
        } else {
            btnContinue.setEnabled(true);
        }
    }


    /**
     * Builds the page-view map for the first registration step and hands it to
     * TrackingHelper.huellaAvanzada. Fixed values and helper-derived values such as previous page,
     * screen pixels and session data are sent together.
     */
    private void advancedFingerRegistro(){
        Map<String,Object> advanceMap = new HashMap<String, Object>();
        TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
        advanceMap.put("pageSegment","personas");
        advanceMap.put("pageName","app:publica:personas:registro:1 datos");
        advanceMap.put("siteSection1","registro");
        advanceMap.put("siteSection2","registro:1 datos");

        advanceMap.put("siteSection3","");
        advanceMap.put("siteSection4","");
        advanceMap.put("siteSection4","");
        advanceMap.put("siteSection5","");
        advanceMap.put("siteSection6","");
        advanceMap.put("siteSection7","");
        advanceMap.put("siteSection8","");
        advanceMap.put("siteSection9","");
        advanceMap.put("siteSection10","");

        advanceMap.put("authenticationStatus","logado");
        advanceMap.put("language","ES");
        advanceMap.put("area","publica");
        advanceMap.put("georegion","MX");
        advanceMap.put("pageType","informacion");
        advanceMap.put("contentVersion",":::");
        // siteEnvironment follows the ConstantsRequestManager.DEVELOPMENT flag.
        advanceMap.put("siteEnvironment",ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android":"online:app:pro:android");
        advanceMap.put("userProfile", "");
        advanceMap.put("customerID",MultiPaymentsApp.getInstance().getAppUser());
        advanceMap.put("previousPageName",helper.getPreviousPage("app:publica:personas:registro:1 datos"));
        advanceMap.put("verticalPixels",helper.getNumVerticalPixels());
        advanceMap.put("timeParting",helper.getTimeParting());
        advanceMap.put("sessionInterval",helper.getSessionInterval());
        advanceMap.put("returningVisitor",helper.getReturningVisitor());
        advanceMap.put("GPSGeolocation","0.0,0.0");
        advanceMap.put("businessUnit","Example Business Unit");
        advanceMap.put("visitsPageNumber","+1");
        advanceMap.put("siteAppName","Example Payments Application");
        advanceMap.put("age","25");
        advanceMap.put("gender","masculino");
        advanceMap.put("mcid",helper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(advanceMap,false);
    }

    /**
     * Builds the same map as advancedFingerRegistro, except that pageName, siteSection2 and the
     * previous-page lookup use the registration-success page name.
     */
    private void advancedFingerExito(){
        Map<String,Object> advanceMap = new HashMap<String, Object>();
        TrackingHelper helper = new TrackingHelper(MultiPaymentsApp.appContext);
        advanceMap.put("pageSegment","personas");
        advanceMap.put("pageName","app:publica:personas:registro:registro exitoso");
        advanceMap.put("siteSection1","registro");
        advanceMap.put("siteSection2","registro:registro exitoso");

        advanceMap.put("siteSection3","");
        advanceMap.put("siteSection4","");
        advanceMap.put("siteSection4","");
        advanceMap.put("siteSection5","");
        advanceMap.put("siteSection6","");
        advanceMap.put("siteSection7","");
        advanceMap.put("siteSection8","");
        advanceMap.put("siteSection9","");
        advanceMap.put("siteSection10","");

        advanceMap.put("authenticationStatus","logado");
        advanceMap.put("language","ES");
        advanceMap.put("area","publica");
        advanceMap.put("georegion","MX");
        advanceMap.put("pageType","informacion");
        advanceMap.put("contentVersion",":::");
        advanceMap.put("siteEnvironment",ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android":"online:app:pro:android");
        advanceMap.put("userProfile", "");
        advanceMap.put("customerID",MultiPaymentsApp.getInstance().getAppUser());
        advanceMap.put("previousPageName",helper.getPreviousPage("app:publica:personas:registro:registro exitoso"));
        advanceMap.put("verticalPixels",helper.getNumVerticalPixels());
        advanceMap.put("timeParting",helper.getTimeParting());
        advanceMap.put("sessionInterval",helper.getSessionInterval());
        advanceMap.put("returningVisitor",helper.getReturningVisitor());
        advanceMap.put("GPSGeolocation","0.0,0.0");
        advanceMap.put("businessUnit","Example Business Unit");
        advanceMap.put("visitsPageNumber","+1");
        advanceMap.put("siteAppName","Example Payments Application");
        advanceMap.put("age","25");
        advanceMap.put("gender","masculino");
        advanceMap.put("mcid",helper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(advanceMap,false);
    }
}
