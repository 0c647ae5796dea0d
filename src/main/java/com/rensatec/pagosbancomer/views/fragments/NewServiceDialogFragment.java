/*
 * Shows a dialog in which the user registers a new payment service for one company. The reference
 * can be typed or scanned, and an expiration date, a periodicity and reminder switches are chosen.
 * onCreateView adjusts the Company, builds a NewServicePresenter, and then runs init. init binds
 * and scales the views and asks the presenter to call back one of setDataCIE, setDataCIEPromotion
 * or setDataMP, which fill the header and reference rules and wire the date picker and spinner
 * through showDataReminder. Scanning goes through a permission check to CardIOActivity or Zxing,
 * and the main activity later feeds the value back through setResultCard or setResult. Register
 * clicks send the field texts to the presenter, which validates and submits them and may call
 * showSecurityCode or addNewServiceCIE back.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.notifications.ToolsReminder;
import com.rensatec.pagosbancomer.presenter.NewServicePresenter;
import com.rensatec.pagosbancomer.utils.zxing.Zxing;
import com.rensatec.pagosbancomer.viewsInterfaces.NewServiceView;

import io.card.payment.CardIOActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as the NewServiceView the presenter talks to, and as the single click and switch listener
 * for its own widgets, telling sources apart by comparing the view against its fields.
 */
public class NewServiceDialogFragment extends RequestBasicPermissionBaseFragment
        implements NewServiceView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //Header
    private ImageButton btnBack;
    /**
     * Bound to R.id.lblTitle; shown instead of txtTitle when the company has a logo resource.
     */
    private ImageView companyLogo;
    private TextView txtTitle;
	private TextView txtTitleAgreement;
    //Body Service Name
    private TextView lblServiceName;
    /**
     * Alias field; its text is upper-cased and trimmed before it reaches the presenter.
     */
    private EditText edtServiceName;
    //Body Service Reference
    private TextView lblReference;
    /**
     * Reference field; its max length, input type, hint and, for one agreement id, an extra
     * watcher are set by the setData methods.
     */
    private EditText edtReference;
    private ImageButton cameraIcon;
    private ImageButton genericHelp;
    //Body Service Expiration Date
    private RelativeLayout layoutServiceDate;
    private TextView lblExpirationDate;
    private TextView txtDate;
    //Body Service Periodicity
    private RelativeLayout layoutServicePeriod;
    private TextView lblPeriodicity;
    private TextView txtPeriod;
    private Spinner periodSpinner;
    /**
     * Hidden when the chosen period equals "Único" and shown for any other real period.
     */
    private LinearLayout layoutServiceReminder;
    //Body Reminder
    private TextView lblReminders;
    /**
     * Reminder switches container, toggled with an animation by tapping lblReminders.
     */
    private ScrollView scrollReminders;
    private Switch cbxFirstOption;
    private Switch cbxSecondOption;
    private Switch cbxThirdOption;
    private Switch cbxFourthOption;
    //Button Add Service
    private Button btnRegisterService;
    //Layout Code Security
    private LinearLayout lnCodeSecurity;
    private TextView txtCodeSecurity;
    private TextView txtCaption1;
    /**
     * OTP input, shown only for error code 3 in showSecurityCode and read on register for EVTABEX
     * users with CIE companies.
     */
    private EditText edtCodeOTP;


    /**
     * Null until onCreateView inflates the layout; removePhoneKeypad, findViewById and onDestroy
     * all read through it.
     */
    private View rootView;
    /**
     * Last chosen or scanned expiration date as "dd/MM/yyyy" text; showDataReminder writes it back
     * into txtDate when it is not empty.
     */
    private String date="";
    /**
     * Items behind the period spinner; setSpinner replaces it, and the selection listeners index
     * it by spinner position, so it must match the adapter's contents.
     */
    private String[] period= new String[5];
    /**
     * Text of the spinner item selected last, including the placeholder entry.
     */
    private String periodPay ="";
    private Company company;
    /**
     * Only read and written through getReference and setReference.
     */
    private String reference = "";


    /**
     * Created in onCreateView; every step of init and most handlers call it, so it must exist
     * before init runs.
     */
    private NewServicePresenter presenter;
    /**
     * Set in scaleView and reused by showHelpPopUp to scale the help dialog.
     */
    private GuiTools guiTools;
    /**
     * Built by setDateField or setDateFieldDownUpgrade from showDataReminder; clicking the date
     * row shows it.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Recreated with the "dd/MM/yyyy" pattern by every method that formats a date, and captured by
     * the date picker callbacks.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Stored by the two-argument constructor.
     */
    private FragmentManager fragmentManagerInstance;

    /**
     * Leaves company null, so onCreateView dismisses the dialog right away and returns no view.
     */
    public NewServiceDialogFragment(){}

    /**
     * Takes the company to register a service for; rootView stays null until the view is created.
     */
    public NewServiceDialogFragment(Company company, FragmentManager fragmentManager){
        this.company = company;
        this.fragmentManagerInstance = fragmentManager;
        this.rootView =	null;
    }

    /**
     * Builds the view only when a company is set, tunes the company for its type, then creates the
     * presenter and calls init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No company means nothing can be configured, so the dialog is closed and no view is
        // returned.
        if(company == null){
            dismiss();
            return null;
        }
		try{
            rootView = inflater.inflate(R.layout.layout_add_service, container, false);

            // For "MP" companies the reference limit becomes 64 characters and the reader type
            // "01", and the help identifier comes from the account id. Other types use the
            // agreement id. A null id becomes an empty string.
            if(company.getType().equals("MP")){
                company.setMaxReferenceLength(64);
                company.setReaderType("01");
                company.setNewServiceHelpIdentifier(company.getAccountId()!=null? company.getAccountId() : "");
            }else{
                company.setNewServiceHelpIdentifier(company.getAgreementId()!=null? company.getAgreementId() : "");
            }

            // Depends on the help identifier set just above, so it must run after that branch.
            company.configCompanyNewServiceHelpResources(getContext());

            // Created after the company is adjusted, so the presenter sees the new length, reader
            // type and help data.
            this.presenter = new NewServicePresenter(this, company, this);

            Tools.setupApp(R.string.screen_add_service_data, getActivity());

            FacebookAnalytics.eventsLogger(getActivity());

            FacebookAnalytics.screenName(R.string.screen_add_service_data, getActivity());
            FabricTwitter.screenName(R.string.screen_add_service_data, getActivity());
        }catch(Exception e){}

        // Runs outside the try block, after the presenter and rootView are expected to be set.
        init();
        return rootView;
    }

    /**
     * Inicializacion del layout
     */
    private void init(){
        // Order matters here: views are bound before scaling and before the presenter fills them,
        // and switch listeners are attached last.
        Tools.resetTimer();
        setConfigPaymentServicesApp();
        fullScreen();
        findViewById();
        scaleView();
        presenter.setDataAccordingToTheTypeOfCompany();
        setOnCheckedChangedListeners();
    }

    /**
     * Points the app singleton's view context at the hosting activity and its activity at the main
     * activity. It is called again before the camera, the help popup, alerts and scan results, so
     * each of those steps runs with the singleton set to the current screen.
     */
    @Override
    public void setConfigPaymentServicesApp(){
        MultiPaymentsApp.getInstance().setViewContext(getActivity());
        MultiPaymentsApp.getInstance().setActivity(MultiPaymentsApp.getInstance().getMainActivity());
    }

    /**
     * Metodo para pantalla completa
     */
    private void fullScreen(){
        // Window changes for the dialog: a custom slide animation, no title bar, and a hidden
        // keyboard at start. requestFeature has to run before content is attached, which holds
        // because this runs from onCreateView.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    /**
     * Buscar elementos en el layout add_service
     */
    private void findViewById(){
        //Header
        btnBack = (ImageButton) rootView.findViewById(R.id.btnBack);
        // The logo ImageView has the id R.id.lblTitle in the layout.
        companyLogo = (ImageView) rootView.findViewById(R.id.lblTitle);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
		txtTitleAgreement = (TextView) rootView.findViewById(R.id.txtTitleAgreement);
        //Body Service Name
        lblServiceName = (TextView) rootView.findViewById(R.id.lblServiceName);
        edtServiceName = (EditText) rootView.findViewById(R.id.txtName);
        //Body Service Refence
        lblReference = (TextView) rootView.findViewById(R.id.lblReference);
        edtReference = (EditText) rootView.findViewById(R.id.txtReference);
        cameraIcon = (ImageButton) rootView.findViewById(R.id.imgBtnCamera);
        genericHelp = (ImageButton) rootView.findViewById(R.id.genericHelp);
        //Body Service Expiration Date
        layoutServiceDate = (RelativeLayout) rootView.findViewById(R.id.layoutServiceDate);
        lblExpirationDate = (TextView) rootView.findViewById(R.id.lblDate);
        txtDate = (TextView) rootView.findViewById(R.id.txtDate);
        //Body Service Periodicity
        layoutServicePeriod = (RelativeLayout) rootView.findViewById(R.id.layoutServicePeriod);
        lblPeriodicity = (TextView) rootView.findViewById(R.id.lblPeriod);
        txtPeriod = (TextView) rootView.findViewById(R.id.txtPeriod);
        periodSpinner = (Spinner) rootView.findViewById(R.id.spinnerPeriod);
        layoutServiceReminder = (LinearLayout) rootView.findViewById(R.id.layoutServiceReminder);
        //Body Reminder
        lblReminders = (TextView) rootView.findViewById(R.id.lblReminder);
        scrollReminders = (ScrollView) rootView.findViewById(R.id.scrollReminders);
        cbxFirstOption = (Switch) rootView.findViewById(R.id.cbx_item_one);
        cbxSecondOption = (Switch) rootView.findViewById(R.id.cbx_item_two);
        cbxThirdOption = (Switch) rootView.findViewById(R.id.cbx_item_three);
        cbxFourthOption = (Switch) rootView.findViewById(R.id.cbx_item_four);
        //Buttons Add Service
        btnRegisterService = (Button) rootView.findViewById(R.id.imb_add);
        //Layout Code Security
        lnCodeSecurity = (LinearLayout) rootView.findViewById(R.id.ln_code_security);
        txtCodeSecurity = (TextView) rootView.findViewById(R.id.txt_code_security);
        txtCaption1 = (TextView) rootView.findViewById(R.id.txt_caption1);
        edtCodeOTP = (EditText) rootView.findViewById(R.id.edtCodeOTP);

        // Only these views get a click listener here; the date row and period row get theirs
        // later, in showDataReminder and setSpinner.
        edtServiceName.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        genericHelp.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        lblReminders.setOnClickListener(this);
        btnRegisterService.setOnClickListener(this);

        edtAliasListeners();

        // Only "CIE" companies get IME validation of the reference and a click listener on that
        // field.
        if(company.getType().equals("CIE")){
            edtReferenceListener();
            edtReference.setOnClickListener(this);
        }

        // All three reminder flags start true in the presenter. The switch listeners added at the
        // end of init then keep them in step with the switches.
        presenter.setOnDay(true);
        presenter.setOneDay(true);
        presenter.setThreeDays(true);
    }

    /**
     * Registrar los eventos con los OnCheckedChangeListener
     */
    private void setOnCheckedChangedListeners(){
        // cbxSecondOption drives setThreeDays, cbxThirdOption drives setOneDay and cbxFourthOption
        // drives setOnDay.
        cbxSecondOption.setOnCheckedChangeListener(this);
        cbxThirdOption.setOnCheckedChangeListener(this);
        cbxFourthOption.setOnCheckedChangeListener(this);
    }

    /**
     * Escalar los elementos del dialog fragment para todos los dispositivos
     */
    private void scaleView(){
        // The helper is initialised with the window manager before any scaling, and the presenter
        // gets the same instance for views it scales itself.
        System.gc();
        guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());
        presenter.setGuiTools(guiTools);

        //Header
        guiTools.scale(companyLogo);
        guiTools.scale(txtTitle);
		guiTools.scale(txtTitleAgreement, true);
        guiTools.scale(rootView.findViewById(R.id.layoutHeader));
        //Body
        guiTools.scale(rootView.findViewById(R.id.layoutBody));
        guiTools.scale(rootView.findViewById(R.id.layoutServiceName));
        //Body Service Name
        guiTools.scale(lblServiceName, true);
        guiTools.scale(edtServiceName);
        guiTools.scale(rootView.findViewById(R.id.line1));
        //Body Service Reference
        guiTools.scale(rootView.findViewById(R.id.layoutServiceReference));
        guiTools.scale(lblReference, true);
        guiTools.scale(edtReference);
        guiTools.scale(cameraIcon);
        guiTools.scale(genericHelp);
        guiTools.scale(rootView.findViewById(R.id.line2));
        //Body Service Expiration date
        guiTools.scale(layoutServiceDate);
        guiTools.scale(lblExpirationDate, true);
        guiTools.scale(txtDate, true);
        //CIE Service Code Security
        guiTools.scale(edtCodeOTP, true);
        guiTools.scale(rootView.findViewById(R.id.line3));
        guiTools.scale(rootView.findViewById(R.id.layoutServicePeriod));
        guiTools.scale(lblPeriodicity);
        guiTools.scale(txtPeriod, true);
        guiTools.scale(periodSpinner);
        guiTools.scale(rootView.findViewById(R.id.line4));
        guiTools.scale(rootView.findViewById(R.id.layoutServiceReminder));
        //Body Reminder
        guiTools.scale(lblReminders, true);
        guiTools.scale(rootView.findViewById(R.id.selectReminder));
        guiTools.scale(rootView.findViewById(R.id.line5));
        guiTools.scale(rootView.findViewById(R.id.relative_notification));
        guiTools.scale(rootView.findViewById(R.id.ln_notification_one));
        guiTools.scale(rootView.findViewById(R.id.txt_notification_one),true);
        guiTools.scale(cbxFirstOption);
        guiTools.scale(rootView.findViewById(R.id.view_one));
        guiTools.scale(rootView.findViewById(R.id.ln_notification_two));
        guiTools.scale(rootView.findViewById(R.id.txt_notification_two),true);
        guiTools.scale(cbxSecondOption);
        guiTools.scale(rootView.findViewById(R.id.view_two));
        guiTools.scale(rootView.findViewById(R.id.ln_notification_three));
        guiTools.scale(rootView.findViewById(R.id.txt_notification_three), true);
        guiTools.scale(cbxThirdOption);
        guiTools.scale(rootView.findViewById(R.id.view_three));
        guiTools.scale(rootView.findViewById(R.id.ln_notification_four));
        guiTools.scale(rootView.findViewById(R.id.txt_notification_four), true);
        guiTools.scale(cbxFourthOption);
        guiTools.scale(rootView.findViewById(R.id.ln_code_security));
        guiTools.scale(rootView.findViewById(R.id.txt_code_security), true);
        guiTools.scale(rootView.findViewById(R.id.view_six));
        guiTools.scale(rootView.findViewById(R.id.txt_caption1), true);
        //Button Add Service
        guiTools.scale(rootView.findViewById(R.id.rlBtnAddService));
        guiTools.scale(btnRegisterService);
    }

    /**
     * Presenter callback for a CIE promotion. It works like setDataCIE but also pre-fills
     * serviceReference, and it compares codeReader and serviceReference without a null test, so
     * both must be non-null here.
     */
    @Override
    public void setDataCIEPromotion(int companyLogoResource, String companyName, int maxLength, String minLenght, String codeReader, String codeStarts, String serviceReference){
        // A logo resource of 0 means there is no logo, so the company name is shown as text
        // instead.
        if(companyLogoResource==0){
            companyLogo.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(companyName);
        }else{
            txtTitle.setVisibility(View.GONE);
            companyLogo.setVisibility(View.VISIBLE);
            companyLogo.setImageResource(companyLogoResource);
        }

		String txtAgreement = company.getAgreementId();
		// isGraphic needs at least one non-whitespace character, so an agreement id of only spaces
		// hides the agreement line just as null does.
		if(txtAgreement != null && TextUtils.isGraphic(txtAgreement)){
			txtTitleAgreement.setText(getString(R.string.generic_company_agreement, txtAgreement));
			txtTitleAgreement.setVisibility(View.VISIBLE);
		}else{
			txtTitleAgreement.setVisibility(View.GONE);
		}

        // A single LengthFilter replaces any filters already on the field; for an "MP" company set
        // up in onCreateView, maxLength is 64.
        final InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtReference.setFilters(FilterArray);

        if(!serviceReference.equals("")){
            edtReference.setText(serviceReference);
        }

        // "N" switches to a numeric keyboard; any other value leaves the input type from the
        // layout.
        if(codeReader.equals("N")){
            edtReference.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // This local variable shadows the field and reads the presenter's company for the scan
        // check below.
        Company company = presenter.getCompany();
        // If the company cannot scan, the MP hint is used, the camera button is hidden and the
        // generic help button is shown. If it can scan, the reverse applies.
        if(!company.canScanBarCode()){
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_mp));
            cameraIcon.setVisibility(View.GONE);
            genericHelp.setVisibility(View.VISIBLE);
        }else{
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_cie));
            cameraIcon.setVisibility(View.VISIBLE);
            genericHelp.setVisibility(View.GONE);
        }

        // Wires the date row and the period spinner once the reference rules are in place.
        showDataReminder();

        // Only for this agreement id is edtReferenceListenerTelmex attached. getAgreementId must
        // be non-null at this point.
        if(company.getAgreementId().equals("000035241")){
            edtReferenceListenerTelmex();
        }
    }

    @Override
    public void setDataCIE(int companyLogoResource, String companyName, int maxLength, String minLenght, String codeReader, String codeStarts) {
        if(companyLogoResource==0){
            companyLogo.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(companyName);
        }else{
            txtTitle.setVisibility(View.GONE);
            companyLogo.setVisibility(View.VISIBLE);
            companyLogo.setImageResource(companyLogoResource);
        }

		String txtAgreement = company.getAgreementId();
		if(txtAgreement != null && TextUtils.isGraphic(txtAgreement)){
			txtTitleAgreement.setText(getString(R.string.generic_company_agreement, txtAgreement));
			txtTitleAgreement.setVisibility(View.VISIBLE);
		}else{
			txtTitleAgreement.setVisibility(View.GONE);
		}

        final InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtReference.setFilters(FilterArray);

        if(codeReader != null && codeReader.equals("N")){
            edtReference.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        Company company = presenter.getCompany();
        if(!company.canScanBarCode()){
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_mp));
            cameraIcon.setVisibility(View.GONE);
            genericHelp.setVisibility(View.VISIBLE);
        }else{
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_cie));
            cameraIcon.setVisibility(View.VISIBLE);
            genericHelp.setVisibility(View.GONE);
        }

        showDataReminder();

        if(company.getAgreementId().equals("000035241")){
            edtReferenceListenerTelmex();
        }
    }

    /**
     * Makes the reminders header, the date row and the period row unresponsive to taps.
     */
    @Override
    public void disableFields(){
        lblReminders.setOnClickListener(null);
        layoutServiceDate.setEnabled(false);
        layoutServiceDate.setClickable(false);
        layoutServicePeriod.setEnabled(false);
        layoutServicePeriod.setClickable(false);
    }

    /**
     * Restores the reminder toggle and the date row. The period row is re-enabled through
     * setSpinner, which rebuilds the adapter and attaches the row's click listener again.
     */
    @Override
    public void enableFields(){
        lblReminders.setOnClickListener(this);
        layoutServiceDate.setEnabled(true);
        layoutServiceDate.setClickable(true);
        setSpinner();
    }

    /**
     * Presenter callback for MP companies. It sets the same header, length and hint rules as the
     * CIE variants but attaches no agreement-specific reference watcher.
     */
    @Override
    public void setDataMP(int companyLogoResource, String companyName, int maxLength, String codeReader) {
        if(companyLogoResource==0){
            companyLogo.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(companyName);
        } else{
            txtTitle.setVisibility(View.GONE);
            companyLogo.setVisibility(View.VISIBLE);
            companyLogo.setImageResource(companyLogoResource);
        }

        String txtAgreement = company.getAgreementId();
        if(txtAgreement != null && TextUtils.isGraphic(txtAgreement)){
            txtTitleAgreement.setText(getString(R.string.generic_company_agreement, txtAgreement));
            txtTitleAgreement.setVisibility(View.VISIBLE);
        }else{
            txtTitleAgreement.setVisibility(View.GONE);
        }

        final InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtReference.setFilters(FilterArray);

        if(codeReader != null && codeReader.equals("N")){
            edtReference.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if(!presenter.getCompany().canScanBarCode()) {
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_mp));
            cameraIcon.setVisibility(View.GONE);
            genericHelp.setVisibility(View.VISIBLE);
        }else{
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_cie));
            cameraIcon.setVisibility(View.VISIBLE);
            genericHelp.setVisibility(View.GONE);
        }

        showDataReminder();
    }

    /**
     * Verificar si se tienen permisos de cámara
     */
    private void verifyCameraPermissions(){
        // checkPermission comes from the base fragment, and its outcome arrives through
        // permissionGranted or permissionDenied.
        final String permission = android.Manifest.permission.CAMERA;
        checkPermission(permission);
    }

    /**
     * Camera permission is available, so the scanner is launched.
     */
    @Override
    protected void permissionGranted() {
        showCamera();
    }

    /**
     * When permission is denied nothing happens; the reference can still be typed by hand.
     */
    @Override
    protected void permissionDenied() {

    }

    /**
     * Metodo para lanzar la cámara
     */
    private void showCamera(){
        // The reader type is read once, before the delayed launch, and the keypad is hidden so it
        // does not overlap the scanner.
        setConfigPaymentServicesApp();
        final String codeReader = presenter.getCompany().getReaderType();
        removePhoneKeypad();
        System.gc();

        // Sets the app-wide activity-change flag before control moves to the scanner activity.
        MultiPaymentsApp.setActivityChange(true);

        // The launch is delayed by 500 ms on a Handler bound to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Reader type "03" opens CardIOActivity with request code 3, without manual entry
                // and without asking for an expiry date. Any other type opens Zxing with request
                // code 2. Both are started from the main activity, so results return there first.
                if(codeReader.equals("03")){
                    MultiPaymentsApp.getInstance().getMainActivity().setAddService(true);
                    final Intent scanIntent = new Intent(MultiPaymentsApp.getInstance().getMainActivity(), CardIOActivity.class);
                    scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                    scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS,"");
                    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
                    scanIntent.putExtra(CardIOActivity.EXTRA_INTENT_SENDER_IS_PAYPAL_APP, false);
                    scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
                    scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
                    MultiPaymentsApp.getInstance().getMainActivity().startActivityForResult(scanIntent, 3);
                } else {
                    // A field holding only whitespace is emptied before scanning.
                    if(edtReference.getText().toString().trim().isEmpty()){
                        edtReference.setText("");
                    }
                    // Zxing receives the reader type and this fragment through static fields,
                    // which is how it can hand the read value back to setResult.
                    Zxing.codeReader = presenter.getCompany().getReaderType();
                    Zxing.newServiceDialogFragment = NewServiceDialogFragment.this;
                    final Intent intent = new Intent(MultiPaymentsApp.getInstance().getMainActivity(), Zxing.class);
                    MultiPaymentsApp.getInstance().getMainActivity().startActivityForResult(intent, 2);
                }
            }
        }, 500);
    }

    /**
     * Metodo utilizado para mostrar el alert informativo de la camara
     */
    public void showAlert(){
        // Shown 800 ms later: a warning that the reference could not be read, after which the
        // reference field is emptied and focused for manual input.
        setConfigPaymentServicesApp();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Tools.alertGeneric(getActivity().getResources().getString(R.string.alert_txt_title_warning),
                        getActivity().getResources().getString(R.string.add_service_information_read_reference),
                        getActivity().getResources().getString(R.string.alert_txt_accept));

                edtReference.setText("");
                edtReference.requestFocus();
            }
        }, 800);
	}

    /**
     * metodo utilizado para obtener la referencia bancaria del lector de tarjetas
     */
    public void setResultCard(String referenceScan)
    {
        // Spaces are stripped before validation, for example "1234 5678" becomes "12345678". Text
        // that fails presenter.validateReference leaves the field unchanged.
        System.gc();

        referenceScan = referenceScan.replace(" ", "");
        if (presenter.validateReference(referenceScan)) {
            edtReference.setText(referenceScan);
        }
    }

    /**
     * Metodo utilizado para obtener la referencia bancaria del lector de codigo de barras
     */
    public void setResult(String referenceScan) {
        // Forces the main activity back to portrait after the scanner returns.
        MultiPaymentsApp.getInstance().getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        System.gc();

        setConfigPaymentServicesApp();
        Company company = presenter.getCompany();
        // MP companies take the scanned text as it is, without validation.
        if(company.getType().equals("MP")){
            edtReference.setText(referenceScan);
        }else{
            try{
                // For CFE-type scans, characters 2 to 13 are the 12-character service reference,
                // and characters 14–15, 16–17 and 18–19 give a two-digit year (prefixed with
                // "20"), the month and the day.
                if(presenter.isCFE()){
                    if(presenter.validateReferenceCFE(referenceScan)){
                        String serviceRef = referenceScan.substring(2, 14);
                        String year = "20" + referenceScan.substring(14, 16);
                        String month = referenceScan.substring(16, 18);
                        String day = referenceScan.substring(18, 20);

                        ToolsReminder toolsReminder = new ToolsReminder();
                        // The decoded day, month and year are passed as "dd-MM-yyyy" with
                        // "Bimestral" as the period, and the result is read back from
                        // getExpirationDate.
                        toolsReminder.calculateDate(day + "-" + month + "-" + year, "Bimestral", false, "");

                        final Calendar newCalendar = Calendar.getInstance();
                        dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
                        // The expiration text is split on "/" as day, month and year. The month is
                        // reduced by 1 because Calendar months start at 0, so "…/03/…" becomes
                        // index 2.
                        newCalendar.set(
                                Integer.parseInt(toolsReminder.getExpirationDate().split("/")[2]),
                                Integer.parseInt(toolsReminder.getExpirationDate().split("/")[1]) - 1,
                                Integer.parseInt(toolsReminder.getExpirationDate().split("/")[0]));

                        // The date is shown and stored only when the extracted reference passes
                        // validation; otherwise neither field changes.
                        if (presenter.validateReference(serviceRef)) {
                            edtReference.setText(serviceRef);
                            txtDate.setVisibility(View.VISIBLE);
                            txtDate.setText(dateFormatter.format(newCalendar.getTime()));
                            date = txtDate.getText().toString().trim();
                        }
                    }
                }else{
                    // Other CIE scans are cut to the company's maximum length after a length
                    // check. For example, a 30-character scan with a limit of 20 keeps the first
                    // 20 characters.
                    if (presenter.validateReferenceLength(referenceScan)) {
                        String reference = referenceScan.substring(0, company.getMaxReferenceLength());
                        if(presenter.validateReference(reference)){
                            // For this agreement id, the last character is replaced with the digit
                            // that Tools.getDigitoVerificadorFromPhone computes from the preceding
                            // characters.
                            if(company.getAgreementId().equals("000035241")){
                                String ref = reference.substring(0, reference.length()-1);
                                edtReference.setText(ref + Tools.getDigitoVerificadorFromPhone(ref));
                            }else{
                                edtReference.setText(reference);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a substring out of range or an unparsable number, shows the
                // generic reference-read error.
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_information_alert_reference_error));
            }
        }
    }

    /**
     * Metodo que configura el campo de la fecha de vencimiento y el spinner de periodicidad
     */
    private void showDataReminder(){
        // Makes the date row open the date picker through onClick.
        layoutServiceDate.setOnClickListener(this);

        lblExpirationDate.setInputType(InputType.TYPE_NULL);
        //Just set date to SET Expiration Date
        if (!date.equals("")) {
            txtDate.setText(date);
        }

        // Above API 19 the picker itself limits the date range. At 19 and below, the range is
        // checked in the callback instead.
        if(Build.VERSION.SDK_INT>19){
            setDateField();
        }else{
            setDateFieldDownUpgrade();
        }

        setSpinner();
    }

    /**
     * Encargado de actualizar la fecha selecciona
     */
    private void setDateFieldDownUpgrade(){
        // The picker opens on today. The upper limit is December 31 of next year, since month 11
        // is December with 0-based months.
        final Calendar newCalendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

        final Calendar maxDate = Calendar.getInstance();
        maxDate.set(maxDate.get(Calendar.YEAR)+1, 11, 31);

        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                // newDate keeps the current time of day, so picking today gives a value a few
                // milliseconds before the fresh "now". The 1-second slack lets today pass while
                // earlier days are rejected.
                if(newDate.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()-1000){
                    Tools.alertGeneric("Aviso", "No es posible ingresar fechas anteriores a la actual", "Aceptar");
                }else if(newDate.getTimeInMillis()-100000>maxDate.getTimeInMillis()){
                    Tools.alertGeneric("Aviso", "No es posible ingresar fechas superiores al "+dateFormatter.format(maxDate.getTime()),"Aceptar");
                }else{
                    txtDate.setVisibility(View.VISIBLE);
                    txtDate.setText(dateFormatter.format(newDate.getTime()));
                    date = txtDate.getText().toString().trim();
                }
                // The keypad is hidden after every pick, whether it was accepted or rejected.
                removePhoneKeypad();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The picker cannot be dismissed by back or by tapping outside; only its own buttons close
        // it.
        datePickerDialog.setCancelable(false);
    }

    /**
     * Encargado de actualizar la fecha selecciona
     */
    private void setDateField(){
        final Calendar newCalendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

        final Calendar maxDate = Calendar.getInstance();
        maxDate.set(maxDate.get(Calendar.YEAR)+1, 11, 31);

        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                txtDate.setVisibility(View.VISIBLE);
                txtDate.setText(dateFormatter.format(newDate.getTime()));
                date = txtDate.getText().toString().trim();
                removePhoneKeypad();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // A minimum of now greys out past days, and the maximum is December 31 of next year, so
        // the callback needs no range checks.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        datePickerDialog.setCancelable(false);
    }

    /**
     * Metodo utilizado para que el teclado se cierre cuando el usuario haga click en el spinner o en el datePicker Dialog
     */
    public void removePhoneKeypad() {
        // Hides the keyboard using rootView's window token, so it needs an inflated view.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Metodo que contiene las opciones de Mensual, Bimestral, Semestral y Anual que se visualizan en el spinner
     */
    public void setSpinner(){
        // Resets the period label on every call, including calls from enableFields.
        txtPeriod.setText("Selecciona la periodicidad de tu servicio");
        String periodReminder = "";
        String typeCompany = presenter.getCompany().getType();
        // Requires the presenter to hold a user, and reads its type on every call.
        boolean isEvtabex = presenter.getUser().getUserType().equals("EVTABEX");
        // CIE companies take a preset period from presenter.getPeriod(), for EVTABEX users and for
        // others alike. Other company types start with no preset.
        if(isEvtabex && typeCompany.equals("CIE")){
            period = new String[] {"Selecciona la periodicidad de tu servicio", "Mensual", "Bimestral", "Semestral", "Anual"};
            periodReminder = presenter.getPeriod();
        }else if(typeCompany.equals("CIE")){
            period = new String[] {"Selecciona la periodicidad de tu servicio", "Mensual", "Bimestral", "Semestral", "Anual"};
            periodReminder = presenter.getPeriod();
        }else {
            period = new String[] {"Selecciona la periodicidad de tu servicio", "Mensual", "Bimestral", "Semestral", "Anual"};
            periodReminder = "";
        }

        // Spinner position i shows period[i], so index 0 is always the placeholder prompt.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.layout_spinner_item, period);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter);

        // With no preset, the row and the spinner are simply enabled and no item is preselected.
        if(periodReminder.equals("")) {
            layoutServicePeriod.setOnClickListener(this);
            periodSpinner.setEnabled(true);
            periodSpinner.setClickable(true);

            // Choosing the placeholder restores the prompt text. Any other item is copied to
            // txtPeriod, which addNewServiceCIE and the register button later read.
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    removePhoneKeypad();
                    periodPay = period[position];

                    if (!periodPay.equals("Selecciona la periodicidad de tu servicio")) {
                        txtPeriod.setText(periodPay);
                        if(periodPay.equals("Único")) {
                            layoutServiceReminder.setVisibility(View.GONE);
                        }else {
                            layoutServiceReminder.setVisibility(View.VISIBLE);
                        }
                    }else{
                        txtPeriod.setText("Selecciona la periodicidad de tu servicio");
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // A preset period is mapped to a code and then back to its adapter position. For
            // example, "Bimestral" gives code 2, position 2 and the label "Bimestral". An unknown
            // name falls to the default and selects the placeholder at 0.
            layoutServicePeriod.setOnClickListener(this);
            periodSpinner.setEnabled(true);
            periodSpinner.setClickable(true);
            int spinnerPostition = -1;
            switch (periodReminder){
                case "Quincenal":
                    spinnerPostition = 0;
                    break;
                case "Mensual":
                    spinnerPostition = 1;
                    break;
                case "Bimestral":
                    spinnerPostition = 2;
                    break;
                case "Semestral":
                    spinnerPostition = 3;
                    break;
                case "Anual":
                    spinnerPostition = 4;
                    break;
            }
            switch (spinnerPostition) {
                case 0:
                    spinnerPostition = adapter.getPosition("Quincenal");
                    txtPeriod.setText("Quincenal");
                    break;
                case 1:
                    spinnerPostition = adapter.getPosition("Mensual");
                    txtPeriod.setText("Mensual");
                    break;
                case 2:
                    spinnerPostition = adapter.getPosition("Bimestral");
                    txtPeriod.setText("Bimestral");
                    break;
                case 3:
                    spinnerPostition = adapter.getPosition("Semestral");
                    txtPeriod.setText("Semestral");
                    break;
                case 4:
                    spinnerPostition = adapter.getPosition("Anual");
                    txtPeriod.setText("Anual");
                    break;
                default:
                    spinnerPostition = 0;
                    break;
            }
            periodSpinner.setSelection(spinnerPostition);
            // Same selection handling as the branch without a preset, attached after the preset
            // selection.
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    removePhoneKeypad();
                    periodPay = period[position];

                    if (!periodPay.equals("Selecciona la periodicidad de tu servicio")) {
                        txtPeriod.setText(periodPay);
                        if(periodPay.equals("Único")) {
                            layoutServiceReminder.setVisibility(View.GONE);
                        }else {
                            layoutServiceReminder.setVisibility(View.VISIBLE);
                        }
                    }else{
                        txtPeriod.setText("Selecciona la periodicidad de tu servicio");
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Metodo utilizado para mostrar y ocultar el scroll de los recordatorios
     */
    private void showCBReminders() {
        // When the list is shown, it slides out and becomes GONE after 800 ms, so the animation
        // plays before it disappears. When it is hidden, it is made visible first so the slide-in
        // can play.
        if (scrollReminders.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.transition_slide_out);
            scrollReminders.startAnimation(animation);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    scrollReminders.setVisibility(View.GONE);
                }
            }, 800);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.transition_slide_in);
            scrollReminders.setVisibility(View.VISIBLE);
            scrollReminders.startAnimation(animation);
        }
    }

    @Override
    public void alertValidateTokenMovil(){
        // Shows the token-registration warning 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_dialog_error_alta_token));
            }
        }, 500);
    }

    /**
     * Acts only for CIE companies; any other type leaves the section unchanged. A null message is
     * treated as "".
     */
    @Override
    public void showSecurityCode(int error,String errorMessage) {
        if(errorMessage == null){
            errorMessage ="";
        }

        String typeCompany = presenter.getCompany().getType();
        // Code 0 hides the security section. Code 1 shows the message masked with a password
        // transformation. Code 2 shows it unmasked with the no-code caption and a delayed token
        // alert. Code 3 shows the OTP input, masked.
        if(error == 0 && typeCompany.equals("CIE")){
            lnCodeSecurity.setVisibility(View.GONE);
            edtCodeOTP.setVisibility(View.GONE);
            txtCodeSecurity.setVisibility(View.GONE);
        }else if(error == 1 && typeCompany.equals("CIE")){
            lnCodeSecurity.setVisibility(View.VISIBLE);
            edtCodeOTP.setVisibility(View.GONE);
            txtCodeSecurity.setVisibility(View.VISIBLE);
            txtCodeSecurity.setText(errorMessage);
            txtCodeSecurity.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtCaption1.setText(getActivity().getResources().getString(R.string.add_service_information_code));
        } else if(error == 2 && typeCompany.equals("CIE")){
            lnCodeSecurity.setVisibility(View.VISIBLE);
            edtCodeOTP.setVisibility(View.GONE);
            txtCodeSecurity.setVisibility(View.VISIBLE);
            txtCodeSecurity.setText(errorMessage);
            txtCaption1.setText(getActivity().getResources().getString(R.string.add_service_info_no_security_code));
            alertValidateTokenMovil();
        } else if(error == 3 && typeCompany.equals("CIE")){
            lnCodeSecurity.setVisibility(View.VISIBLE);
            txtCodeSecurity.setVisibility(View.GONE);
            edtCodeOTP.setVisibility(View.VISIBLE);
            edtCodeOTP.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtCaption1.setText(getActivity().getResources().getString(R.string.add_service_information_code_t6));
        }
    }

    /**
     * Reads the field texts again, not the stored fields. The alias is upper-cased, and the
     * presenter adds the service only after validateData and then validateAlias both pass.
     */
    @Override
    public void addNewServiceCIE(){
        String reference = edtReference.getText().toString().trim();
        String alias = edtServiceName.getText().toString().toUpperCase().trim();
        String date = txtDate.getText().toString().trim();
        String period 	= txtPeriod.getText().toString().trim();
        if(presenter.validateData(reference,alias,date, period)){
            if(presenter.validateAlias(alias)){
                presenter.addNewServiceCIE(reference, alias, date, period);
            }
        }
    }

    /**
     * GET Y SET
     */
    public String getReference() { return reference;}
    /**
     * Sets the reference field read by getReference.
     */
    public void setReference(String reference){
        this.reference = reference;
    }

    /**
     * Metodo utilizado para mostrar la imagen de ayuda cuando un usuario
     * no pueda escanear el codigo de barras.
     */
    private void showHelpPopUp(){
        // Shows a help dialog with a company-specific image and message. Closing it leads on to
        // the camera flow when the company can scan.
        setConfigPaymentServicesApp();

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_help);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);

        final Company company = presenter.getCompany();
        final ImageView imageHelp = (ImageView) dialog.findViewById(R.id.image_help);
        // The drawable is looked up by its resource name in the app package; getIdentifier returns
        // 0 when no drawable has that name.
        imageHelp.setImageResource(getActivity().getResources().getIdentifier(company.getNewServiceHelpResource(), "drawable", getActivity().getPackageName()));
        final TextView helpText = (TextView) dialog.findViewById(R.id.text_help);
        helpText.setText(company.getNewServiceHelpMessage());
        final Button closeDialog = (Button) dialog.findViewById(R.id.close_help);
        // The dialog closes first, and then the camera permission flow starts only if the company
        // can scan a barcode.
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(presenter.getCompany().canScanBarCode()){
                    verifyCameraPermissions();
                }
            }
        });
        // Uses the guiTools instance set by scaleView, so this popup depends on init having run.
        guiTools.scale(imageHelp);
        guiTools.scale(helpText);
        guiTools.scale(closeDialog);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors each switch into the presenter flag set from the same switch in
        // setOnCheckedChangedListeners.
        if(buttonView == cbxSecondOption){
            if(cbxSecondOption.isChecked())
                presenter.setThreeDays(true);
            else
                presenter.setThreeDays(false);
        }else if(buttonView == cbxThirdOption){
            if(cbxThirdOption.isChecked())
                presenter.setOneDay(true);
            else
                presenter.setOneDay(false);
        }else if(buttonView == cbxFourthOption){
            if(cbxFourthOption.isChecked())
                presenter.setOnDay(true);
            else
                presenter.setOnDay(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Back behaves in one of two ways. If the static promotion flag is set, it clears the flag
        // and only closes the dialog. Otherwise it reopens the companies catalogue with the top-11
        // list and then closes.
        if(v == btnBack){
            if(NewServicePresenter.serviceNewPromotion){
                NewServicePresenter.serviceNewPromotion = false;
                removePhoneKeypad();
                dismiss();
            }else{
                removePhoneKeypad();
                MultiPaymentsApp.getInstance().getMainActivity().showCompaniesCatalogue(DataHandler.getCompaniesListTop11());
                dismiss();
            }
        }else if(v == cameraIcon){
            // When the company has personalised help, the help popup is shown first and its close
            // button leads on to the camera; otherwise the permission check starts right away.
            if(presenter.getCompany().isNewServiceHelpPersonalized()){
                showHelpPopUp();
            }else{
                verifyCameraPermissions();
            }
        }else if(v == genericHelp){
            showHelpPopUp();
        }else if(v == layoutServiceDate){
            removePhoneKeypad();
            // Relies on showDataReminder having built the picker through one of the setData
            // callbacks.
            datePickerDialog.show();
        }else if(v == layoutServicePeriod){
            removePhoneKeypad();
            // Tapping the row opens the spinner's dropdown.
            periodSpinner.performClick();
        }else if(v == lblReminders){
            removePhoneKeypad();
            showCBReminders();
        }else if(v == btnRegisterService){
            // Register sets the activity-change flag and reads the reference and the upper-cased
            // alias.
            MultiPaymentsApp.setActivityChange(true);
            String reference = "";
            String alias = "";

            reference = edtReference.getText().toString().trim();
            alias = edtServiceName.getText().toString().toUpperCase().trim();
            // For EVTABEX users with a CIE company, the OTP is checked first, then the presenter
            // decides whether to show the token alert, and only otherwise does addNewServiceCIE
            // read and validate the form. Other cases validate the form and submit with the
            // numeric period from Tools.getNumericPeriodicity.
            if(presenter.getUser().getUserType().equals("EVTABEX")
                    && presenter.getCompany().getType().equals("CIE")){
                if(presenter.validateToken(edtCodeOTP.getText().toString().trim())){
                    if(!presenter.showAlertTokenMovil()) {
                        addNewServiceCIE();
                    }
                }
            }else{
                String period = txtPeriod.getText().toString().trim();
                String date   = txtDate.getText().toString().trim();
                if(presenter.validateData(reference,alias,date,period)){
                    presenter.addServiceMP(reference, alias, date,  Tools.getNumericPeriodicity(period));
                }
            }
        }
    }

    /**
     * Listeners
     */
    public void edtAliasListeners(){
        // The Next action moves focus from the alias field to the reference field and consumes the
        // event.
        edtServiceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    edtServiceName.clearFocus();
                    edtReference.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Keeps the alias from starting with a space or ending in two spaces. isInitEmpty carries
        // the leading-space state from onTextChanged to afterTextChanged.
        edtServiceName.addTextChangedListener(new TextWatcher() {
            Boolean isInitEmpty = false;
            Editable editable;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A first character that is a space sets the flag, and afterTextChanged then
                // empties the field, so typing " " leaves "".
                if(s.length() == 1){
                    if(s.toString().equals(" ")){
                        isInitEmpty = true;
                    }
                }

                // When the text ends in two spaces, the last one is dropped, so "AB  " becomes "AB
                // ". The setText call re-enters this watcher, but the shorter text no longer ends
                // in two spaces, so it stops there.
                if(s.length() > 1){
                    String doubleSpace = s.toString().substring(s.length()-2);
                    if(doubleSpace.equals("  ")){
                        edtServiceName.setText(s.subSequence(0,s.length()-1));
                        // setText moves the cursor, so it is placed at the end again.
                        edtServiceName.setSelection(edtServiceName.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field re-enters the watcher with length 0, which neither branch
                // acts on.
                if(isInitEmpty){
                    isInitEmpty = false;
                    edtServiceName.setText("");
                }
            }
        });
    }

    private void edtReferenceListener(){
        // Validates the reference on Next. Valid text moves focus to the alias field and hides the
        // keypad. Invalid text keeps focus with the cursor at the end. The action is consumed in
        // both cases.
        edtReference.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    String ref = edtReference.getText().toString().trim();
                    if(presenter.validateReference(ref)){
                        edtReference.clearFocus();
                        edtServiceName.requestFocus();

                        removePhoneKeypad();
                    }else{
                        edtReference.setSelection(edtReference.getText().length());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void edtReferenceListenerTelmex(){
        // Keeps a check digit after the first 10 characters of the reference.
        edtReference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 0 means characters were only deleted. Deleting from 11 characters down
                // to 10 also drops the 10th, leaving 9, so the check digit and the last typed
                // digit go together.
                if (count == 0) {
                    if(s.length() == 10){
                        edtReference.setText(s.toString().substring(0, s.length()-1));
                    }
                }else if(s.length() == 10){
                    edtReference.setText(s + Tools.getDigitoVerificadorFromPhone(""+s));
                }
                // Each change puts the cursor back at the end, because setText would otherwise
                // move it.
                edtReference.setSelection(edtReference.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }


    /**
     * Metodo utilizado cuando se hace la lectura del codigo de barras para que el focus lo tenga el campo de referencia
     */
    @Override
    public void setFocusEdtReference(){
        // Called after a scan so that the reference field, not the alias field, holds focus with
        // the cursor after the scanned text.
        edtServiceName.clearFocus();
        edtReference.requestFocus();
        edtReference.setSelection(edtReference.getText().length());
    }

	/**
	 * Releases the layout tree after the fragment is destroyed. A NullPointerException, as when
	 * onCreateView returned no view, is logged instead of thrown.
	 */
	@Override
    public void onDestroy() {
		super.onDestroy();

		try {
			View layout = rootView.findViewById(R.id.layout_add_service);
			unbindDrawables(layout);

		} catch (NullPointerException e){
			Log.e("newServicesDialog", "Ocurrió un error");
		}

		System.gc();
	}

	/**
	 * Walks the tree depth-first. It clears each background drawable's callback and unbinds all of
	 * a group's children before removing them. Null views are skipped, and errors are logged.
	 */
	public void unbindDrawables(View view) {
		if (view != null) {
			try {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}

				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
					((ViewGroup) view).removeAllViewsInLayout();
					((ViewGroup) view).removeView(view);
				}

			} catch (Exception e) {
				Log.e("newServicesDialog", "Ocurrió un error");
			}
		}
	}
}
