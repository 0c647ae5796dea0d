/*
 * A full-screen dialog screen that shows a saved payment service being migrated, with the
 * service's alias, reference, due date, periodicity, reminder options, security code and phone
 * number. onCreateView inflates the layout, builds a ServiceMigrationPresenter around this view,
 * and runs init, which binds and scales the widgets before asking the presenter for data. The
 * presenter calls back through the ServiceMigrationView methods to fill fields, change how the
 * reference is entered, enable or disable the date and period rows, and show the security-code
 * block. User actions go the other way: clicks in onClick, picker and spinner listeners, and text
 * watchers write into shared fields or presenter setters. The register button hands the phone
 * number to the presenter and starts the migration.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.ServiceMigrationPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceMigrationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ServiceMigrationDialogFragment extends BaseFragment implements ServiceMigrationView, View.OnClickListener {

    /**
     * Stored by the constructor and never read in the methods below.
     */
    private FragmentManager fragmentManagerInstance;

    private ImageView companyLogo;
    private ImageButton btnBack;
    private TextView txtTitle;
    private TextView lblReference;
    private EditText edtReference;
    private TextView lblExpirationDate;
    private TextView txtDate;
    private TextView lblPeriodicity;
    private TextView txtPeriod;
    private Spinner periodSpinner;
    private TextView lblReminders;
    private Button btnRegisterService;
    private GuiTools guiTools;

    private RelativeLayout layoutServiceDate;
    private RelativeLayout layoutServicePeriod;
    private LinearLayout layoutServiceReminder;

    private DatePickerDialog datePickerDialog;

    private ScrollView scrollReminders;

    private CheckBox cbxFirstOption;
    private CheckBox cbxSecondOption;
    private CheckBox cbxThirdOption;
    private CheckBox cbxFourthOption;

    private TextView lblServiceName;
    private EditText edtServiceName;

    private EditText txtPhone;
    private SimpleDateFormat dateFormatter;

    private LinearLayout lnCodeSecurity;

    private TextView txtCodeSecurity;
    private TextView txtCaption1;
    private View rootView;
    private EditText edtCodeOTP;
    /**
     * Last due date accepted by the date picker, formatted dd/MM/yyyy; showDataReminder writes it
     * back into txtDate when it is not empty.
     */
    private String date = "";
    /**
     * Replaced in full by setSpinner. The selection listeners read this field when an item is
     * picked, so they always index the array from the latest setSpinner call.
     */
    private String period[] = new String[5];
    /**
     * Text of the last spinner item the user picked, including the placeholder prompt.
     */
    private String periodPay = "";
    private String reference = "";
    private ServiceMigrationPresenter presenter;
    private Company company;
    private Service service;
    private TextView lblPhone;
    /**
     * Static, so every instance shares one value, and the constructor overwrites it each time a
     * dialog is built; setData reads it back into txtPhone.
     */
    public static String numberPhone = "";

    /**
     * Only stores its arguments; widgets are bound later in onCreateView, and rootView starts as
     * null so onDestroy can tell whether inflation ever happened.
     */
    public ServiceMigrationDialogFragment(Company company, Service service, FragmentManager fragmentManagerInstance, String numberPhone) {
        this.company = company;
        this.service = service;
        this.fragmentManagerInstance = fragmentManagerInstance;
        this.numberPhone = numberPhone;
        this.rootView = null;
    }

    /**
     * Any exception during setup is logged and swallowed. If inflation itself throws, rootView is
     * still null and null is returned; if a later step throws, the partly set-up view is returned
     * anyway.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.layout_add_service_migration, container, false);
            presenter = new ServiceMigrationPresenter(this, company, service, this);

            init();
            Tools.setupApp(R.string.screen_service_migration, getActivity());
            FacebookAnalytics.eventsLogger(getActivity());
            FacebookAnalytics.screenName(R.string.screen_service_migration, getActivity());
            FabricTwitter.screenName(R.string.screen_service_migration, getActivity());
        } catch (Exception ex) {
            Log.e("ServiceMigrationDF", "Ocurrio un error", ex);
        }

        return rootView;
    }

    /**
     * The order matters. fullScreen must run before the returned view is attached, because the
     * no-title window feature can only be requested before content is added. findViewById must run
     * before scaleView and presenter.setData, because both use the bound fields. presenter.setData
     * runs last, so the view callbacks it may trigger find every widget already bound.
     */
    private void init() {

        Tools.resetTimer();
        setConfigPaymentServicesApp();
        fullScreen();
        findViewById();
        scaleView();
        presenter.setData();
    }

    /**
     * Points the shared app singleton's view context at the hosting activity, and its activity at
     * the main activity it already holds.
     */
    @Override
    public void setConfigPaymentServicesApp() {
        MultiPaymentsApp.getInstance().setViewContext(getActivity());
        MultiPaymentsApp.getInstance().setActivity(MultiPaymentsApp.getInstance().getMainActivity());
    }

    /**
     * companyLogo is bound to the lblTitle id. Click listeners are added here for the back, alias,
     * reminder, phone and register views and for three of the four checkboxes. The date and period
     * rows get their listeners later, in showDataReminder and setSpinner.
     */
    private void findViewById() {

        btnBack = rootView.findViewById(R.id.btnBack);
        companyLogo = rootView.findViewById(R.id.lblTitle);
        txtTitle = rootView.findViewById(R.id.txtTitle);

        lblServiceName = rootView.findViewById(R.id.lblServiceName);
        edtServiceName = rootView.findViewById(R.id.txtName);

        txtPhone = rootView.findViewById(R.id.txtPhone);

        lblReference = rootView.findViewById(R.id.lblReference);
        lblPhone = rootView.findViewById(R.id.lblPhone);
        edtReference = rootView.findViewById(R.id.txtReference);

        layoutServiceDate = rootView.findViewById(R.id.layoutServiceDate);
        lblExpirationDate = rootView.findViewById(R.id.lblDate);
        txtDate = rootView.findViewById(R.id.txtDate);

        layoutServicePeriod = rootView.findViewById(R.id.layoutServicePeriod);
        lblPeriodicity = rootView.findViewById(R.id.lblPeriod);
        txtPeriod = rootView.findViewById(R.id.txtPeriod);
        periodSpinner = rootView.findViewById(R.id.spinnerPeriod);

        layoutServiceReminder = rootView.findViewById(R.id.layoutServiceReminder);
        lblReminders = rootView.findViewById(R.id.lblReminder);
        scrollReminders = rootView.findViewById(R.id.scrollReminders);

        cbxFirstOption = rootView.findViewById(R.id.cbx_item_one);
        cbxSecondOption = rootView.findViewById(R.id.cbx_item_two);
        cbxThirdOption = rootView.findViewById(R.id.cbx_item_three);
        cbxFourthOption = rootView.findViewById(R.id.cbx_item_four);

        btnRegisterService = rootView.findViewById(R.id.imb_add);

        lnCodeSecurity = rootView.findViewById(R.id.ln_code_security);
        txtCodeSecurity = rootView.findViewById(R.id.txt_code_security);
        txtCaption1 = rootView.findViewById(R.id.txt_caption1);
        edtCodeOTP = rootView.findViewById(R.id.edtCodeOTP);

        edtServiceName.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        lblReminders.setOnClickListener(this);
        cbxSecondOption.setOnClickListener(this);
        cbxThirdOption.setOnClickListener(this);
        cbxFourthOption.setOnClickListener(this);
        btnRegisterService.setOnClickListener(this);
        txtPhone.setOnClickListener(this);

        edtAliasListeners();
    }

    /**
     * Works on the window of the dialog that getDialog returns, so it needs the fragment to be
     * shown as a dialog; otherwise getDialog returns null and the call throws inside
     * onCreateView's catch. The transparent background lets the inflated layout draw its own
     * background.
     */
    private void fullScreen() {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
    }

    /**
     * GuiTools must be initialised with the activity's window manager before any scale call. Each
     * widget and each container row is scaled separately, in the order the rows appear in the
     * form.
     */
    private void scaleView() {

        System.gc();

        guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());

        guiTools.scale(companyLogo);
        guiTools.scale(txtTitle);

        guiTools.scale(rootView.findViewById(R.id.layoutHeader));
        guiTools.scale(rootView.findViewById(R.id.layoutBody));

        guiTools.scale(rootView.findViewById(R.id.layoutServiceName));
        guiTools.scale(lblServiceName, true);
        guiTools.scale(edtServiceName);

        guiTools.scale(rootView.findViewById(R.id.line1));

        guiTools.scale(rootView.findViewById(R.id.layoutServiceReference));
        guiTools.scale(lblReference, true);
        guiTools.scale(edtReference);

        guiTools.scale(rootView.findViewById(R.id.line2));

        guiTools.scale(layoutServiceDate);
        guiTools.scale(lblExpirationDate, true);
        guiTools.scale(txtDate, true);
        guiTools.scale(edtCodeOTP, true);

        guiTools.scale(rootView.findViewById(R.id.line3));

        guiTools.scale(rootView.findViewById(R.id.layoutServicePeriod));
        guiTools.scale(lblPeriodicity);
        guiTools.scale(txtPeriod, true);
        guiTools.scale(periodSpinner);

        guiTools.scale(rootView.findViewById(R.id.line4));

        guiTools.scale(rootView.findViewById(R.id.layoutServiceReminder));
        guiTools.scale(lblReminders, true);
        guiTools.scale(rootView.findViewById(R.id.selectReminder));

        guiTools.scale(rootView.findViewById(R.id.line5));

        guiTools.scale(rootView.findViewById(R.id.relative_notification));

        guiTools.scale(rootView.findViewById(R.id.ln_notification_one));
        guiTools.scale(rootView.findViewById(R.id.txt_notification_one), true);
        guiTools.scale(cbxFirstOption);

        guiTools.scale(rootView.findViewById(R.id.view_one));

        guiTools.scale(rootView.findViewById(R.id.ln_notification_two));
        guiTools.scale(rootView.findViewById(R.id.txt_notification_two), true);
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

        guiTools.scale(rootView.findViewById(R.id.rlBtnAddService));
        guiTools.scale(btnRegisterService);

        guiTools.scale(txtPhone);
        guiTools.scale(lblPhone);


    }

    /**
     * An image id of 0 means there is no logo, so the company name is shown as text instead. The
     * reference field is capped at numDigValue characters; for example, 12 stops input at the
     * twelfth character.
     */
    @Override
    public void setDataCIE(int idImageCompany, String titleCompany, int numDigValue, String countWithDigVer, String reference, String contract) {

        if (idImageCompany == 0) {
            companyLogo.setVisibility(View.INVISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(titleCompany);
        } else {
            companyLogo.setVisibility(View.VISIBLE);
            companyLogo.setImageResource(idImageCompany);
        }

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(numDigValue);
        edtReference.setFilters(filters);


        // A reference type of "N" switches the field to the numeric keyboard; any other value
        // keeps the layout's input type.
        if (reference.equals("N"))
            edtReference.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Any reader type that is not null, not empty and not "00" picks the CIE hint; those three
        // cases all fall back to the MP hint.
        if (presenter.getCompany().getReaderType() != null && !presenter.getCompany().getReaderType().equals("") && !presenter.getCompany().getReaderType().equals("00")) {
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_cie));
        } else {
            edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_mp));
        }

        showDataReminder();

        // Only for this one agreement id is the watcher added that appends a check digit to a
        // 10-character reference.
        if (presenter.getCompany().getAgreementId().equals("000035241"))
            edtReferenceListenerTelmex();
    }

    /**
     * Removes the reminder label's click handling and disables both rows. The spinner itself keeps
     * whatever state setSpinner last gave it.
     */
    @Override
    public void disableFields() {
        lblReminders.setOnClickListener(null);
        layoutServiceDate.setEnabled(false);
        layoutServiceDate.setClickable(false);
        layoutServicePeriod.setEnabled(false);
        layoutServicePeriod.setClickable(false);
    }

    /**
     * Restores the listeners and state that disableFields removed, then rebuilds the spinner so
     * its items and selection match the current user and company.
     */
    @Override
    public void enableFields() {
        lblReminders.setOnClickListener(this);
        layoutServiceDate.setEnabled(true);
        layoutServiceDate.setClickable(true);
        layoutServicePeriod.setEnabled(true);
        layoutServicePeriod.setClickable(true);
        setSpinner();
    }

    /**
     * Always shows the title as text, even when a logo exists. For companies of type "MP", the
     * input type and hint are left as the layout defines them; only the length cap applies.
     */
    @Override
    public void setDataMP(String titleCompany, int numDigValue, String reference) {

        companyLogo.setVisibility(View.INVISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(titleCompany);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(numDigValue);
        edtReference.setFilters(filters);

        if (!company.getType().equals("MP")) {

            if (reference.equals("N"))
                edtReference.setInputType(InputType.TYPE_CLASS_NUMBER);

            if (presenter.getCompany().getReaderType() != null && !presenter.getCompany().getReaderType().equals("") && !presenter.getCompany().getReaderType().equals("00")) {
                edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_cie));
            } else {
                edtReference.setHint(getActivity().getResources().getString(R.string.add_service_reference_hint_mp));
            }
        }

        showDataReminder();
    }

    /**
     * Called from both data setters. It makes the date row open the picker, restores any date
     * already picked, rebuilds the picker and rebuilds the spinner.
     */
    private void showDataReminder() {

        layoutServiceDate.setOnClickListener(this);
        lblExpirationDate.setInputType(InputType.TYPE_NULL);

        if (!date.equals(""))
            txtDate.setText(date);

        setDateField();
        setSpinner();
    }

    /**
     * A new picker, opened on today's date, is built on each call, replacing the previous one that
     * the date row's click handler shows.
     */
    private void setDateField() {

        Calendar newCalendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                // The hour, minute and second still come from getInstance and only the date is
                // replaced, so the picked day is compared with the start of today. Today and later
                // days pass this check.
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                // A day before today only raises a warning, and txtDate and date keep their
                // previous values. For example, picking yesterday leaves the old date, while
                // picking today writes today's date into both.
                if (newDate.getTimeInMillis() < today.getTimeInMillis())
                    Tools.alertGeneric(
                            "Aviso",
                            "No es posible ingresar fechas anteriores a la actual",
                            "Aceptar");
                else {
                    txtDate.setVisibility(View.VISIBLE);
                    txtDate.setText(dateFormatter.format(newDate.getTime()));

                    date = txtDate.getText().toString().trim();
                }

                // The keyboard is hidden after either outcome.
                removePhoneKeypad();
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The picker cannot be closed with the back button or an outside tap, only through its own
        // buttons.
        datePickerDialog.setCancelable(false);
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the user, and uses the
     * whole root view's window token, so any focused field is affected.
     */
    public void removePhoneKeypad() {

        InputMethodManager imm = (InputMethodManager) this.rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Resets the label to the prompt, fills the spinner from the period array, and, when the
     * presenter already has a periodicity, preselects it. Both branches register the same listener
     * and enable the row and spinner.
     */
    public void setSpinner() {

        txtPeriod.setText("Selecciona la periodicidad de tu servicio");
        String periodicity = "";

        // Index 0 is always the placeholder prompt. EVTABEX users on a CIE company get no "Único"
        // entry, so the same position means a different period in the two arrays.
        if (presenter.getUser().getUserType().equals("EVTABEX")
                && presenter.getCompany().getType().equals("CIE"))
            period = new String[]{"Selecciona la periodicidad de tu servicio", "Quincenal", "Mensual", "Bimestral", "Anual"};
        else
            period = new String[]{"Selecciona la periodicidad de tu servicio", "Único", "Quincenal", "Mensual", "Bimestral", "Anual"};


        ArrayAdapter<String> adapterPeriod = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner_item, period);
        adapterPeriod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapterPeriod);

        periodicity = presenter.getPeriod();

        // An empty periodicity means nothing is preselected, and the spinner stays on the prompt
        // at index 0.
        if (periodicity.equals("")) {

            layoutServicePeriod.setOnClickListener(this);
            periodSpinner.setEnabled(true);
            periodSpinner.setClickable(true);

            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    removePhoneKeypad();
                    // Choosing "Único" hides the whole reminder section, since a one-time payment
                    // has nothing to remind about; every other real period shows it. Choosing the
                    // prompt only resets the label.
                    periodPay = period[position];

                    if (!periodPay.equals("Selecciona la periodicidad de tu servicio")) {
                        txtPeriod.setText(periodPay);

                        if (periodPay.equals("Único"))
                            layoutServiceReminder.setVisibility(View.GONE);
                        else
                            layoutServiceReminder.setVisibility(View.VISIBLE);

                    } else
                        txtPeriod.setText("Selecciona la periodicidad de tu servicio");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {

            layoutServicePeriod.setOnClickListener(this);
            periodSpinner.setEnabled(true);
            periodSpinner.setClickable(true);

            // The presenter's text is turned into a code, and the code is turned into an adapter
            // position, so the index depends on which array was built. For "Mensual", the code is
            // 1 and the position is 3 in the six-item array but 2 in the five-item array.
            int op = -1;

            switch (periodicity) {

                case "Quincenal":

                    op = 0;
                    break;
                case "Mensual":

                    op = 1;
                    break;

                case "Bimestral":

                    op = 2;
                    break;
                case "Semestral":

                    op = 3;
                    break;

                case "Anual":

                    op = 4;
                    break;
                // Text with no case, "Único" among them, leaves op at -1, so posicion stays 0 and
                // the spinner shows the prompt.
                default:
                    break;
            }

            int posicion = 0;

            switch (op) {

                case 0:
                    posicion = adapterPeriod.getPosition("Quincenal");
                    txtPeriod.setText("Quincenal");
                    break;

                case 1:
                    posicion = adapterPeriod.getPosition("Mensual");
                    txtPeriod.setText("Mensual");
                    break;

                case 2:
                    posicion = adapterPeriod.getPosition("Bimestral");
                    txtPeriod.setText("Bimestral");
                    break;

                case 3:
                    posicion = adapterPeriod.getPosition("Semestral");
                    txtPeriod.setText("Semestral");
                    break;

                case 4:
                    posicion = adapterPeriod.getPosition("Anual");
                    txtPeriod.setText("Anual");
                    break;

                default:
                    break;
            }

            periodSpinner.setSelection(posicion);

            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    removePhoneKeypad();
                    periodPay = period[position];

                    if (!periodPay.equals("Selecciona la periodicidad de tu servicio")) {
                        txtPeriod.setText(periodPay);

                        if (periodPay.equals("Único"))
                            layoutServiceReminder.setVisibility(View.GONE);
                        else
                            layoutServiceReminder.setVisibility(View.VISIBLE);

                    } else
                        txtPeriod.setText("Selecciona la periodicidad de tu servicio");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Toggles the reminder checkboxes. The slide-out animation gets 800 ms to play before the list
     * is hidden. For slide-in, the list is made visible first so the animation can be seen.
     */
    private void showCBReminders() {

        if (scrollReminders.getVisibility() == View.VISIBLE) {

            Animation animSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.transition_slide_out);
            scrollReminders.startAnimation(animSlideOut);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollReminders.setVisibility(View.GONE);
                }
            }, 800);

        } else {

            Animation animSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.transition_slide_in);
            scrollReminders.setVisibility(View.VISIBLE);
            scrollReminders.startAnimation(animSlideIn);
        }
    }

    @Override
    public void closeView() {

    }

    /**
     * The warning is posted 500 ms later on a Handler made on the calling thread, which needs a
     * Looper; it reads getActivity when it runs, not when it is posted.
     */
    @Override
    public void alertValidateTokenMovil() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Tools.alertWarning(getActivity().getResources().getString(R.string.add_service_dialog_error_alta_token));
            }
        }, 500);
    }

    /**
     * securityData chooses one of four layouts; any other value leaves the views as they were. A
     * null codeOrigin is turned into an empty string before it is written into txtCodeSecurity.
     */
    @Override
    public void showSecurityCode(int securityData, String codeOrigin) {

        if (codeOrigin == null)
            codeOrigin = "";

        if (securityData == 0) { //SIN DATOS DE SEGURIDAD
            lnCodeSecurity.setVisibility(View.GONE);
            edtCodeOTP.setVisibility(View.GONE);
            txtCodeSecurity.setVisibility(View.GONE);

        } else if (securityData == 1) {

            // Mode 1 shows the stored code read-only, masked as a password.
            lnCodeSecurity.setVisibility(View.VISIBLE);
            edtCodeOTP.setVisibility(View.GONE);
            txtCodeSecurity.setVisibility(View.VISIBLE);
            txtCodeSecurity.setText(codeOrigin);
            txtCodeSecurity.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtCaption1.setText(getActivity().getResources().getString(R.string.add_service_information_code));

        } else if (securityData == 2) {

            // Mode 2 shows the code unmasked, uses a different caption, and raises the delayed
            // token warning.
            lnCodeSecurity.setVisibility(View.VISIBLE);
            edtCodeOTP.setVisibility(View.GONE);
            txtCodeSecurity.setVisibility(View.VISIBLE);
            txtCodeSecurity.setText(codeOrigin);
            txtCaption1.setText(getActivity().getResources().getString(R.string.add_service_info_no_security_code));
            alertValidateTokenMovil();

        } else if (securityData == 3) { //CODIGO T6

            // Mode 3 hides the stored code and shows the masked OTP field for the user to type
            // into.
            lnCodeSecurity.setVisibility(View.VISIBLE);
            txtCodeSecurity.setVisibility(View.GONE);
            edtCodeOTP.setVisibility(View.VISIBLE);
            edtCodeOTP.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtCaption1.setText(getActivity().getResources().getString(R.string.add_service_information_code_t6));
        }
    }

    /**
     * The local date and period shadow the fields of the same name and are read straight from the
     * visible labels. The alias is uppercased before it is checked. Nothing is sent unless both
     * validateData and validateAlias return true.
     */
    @Override
    public void addNewServiceCIE() {
        String reference = edtReference.getText().toString().trim();
        String alias = edtServiceName.getText().toString().toUpperCase().trim();
        String date = txtDate.getText().toString().trim();
        String period = txtPeriod.getText().toString().trim();

        if (presenter.validateData(reference, alias, date, period)) {
            if (presenter.validateAlias(alias)) {
                presenter.addNewServiceCIE(reference, alias, date, period);
            }
        }
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Views are matched by identity against the bound fields. A click on any other registered
     * view, such as the alias or phone field, falls through with no action.
     */
    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            removePhoneKeypad();
            dismiss();

        } else if (v == layoutServiceDate) {
            removePhoneKeypad();
            datePickerDialog.show();

        } else if (v == layoutServicePeriod) {
            removePhoneKeypad();
            periodSpinner.performClick();

        } else if (v == lblReminders) {
            removePhoneKeypad();
            showCBReminders();

        } else if (v == cbxSecondOption) {
            // Each checkbox sends its new checked state to its own presenter setter: the second
            // sets three days, the third one day, and the fourth on-day.
            if (cbxSecondOption.isChecked())
                presenter.setThreeDays(true);
            else
                presenter.setThreeDays(false);

        } else if (v == cbxThirdOption) {
            if (cbxThirdOption.isChecked())
                presenter.setOneDay(true);
            else
                presenter.setOneDay(false);

        } else if (v == cbxFourthOption) {
            if (cbxFourthOption.isChecked())
                presenter.setOnDay(true);
            else
                presenter.setOnDay(false);

        } else if (v == btnRegisterService) {
            // Registering passes only the trimmed phone text; the presenter is then told to start
            // the migration with the data it already holds.
            String phone = txtPhone.getText().toString().trim();
            presenter.setDataService(phone);
            presenter.startMigration();
        }
    }

    /**
     * The Next action moves focus from the alias to the reference field and returns true, so the
     * IME does not also handle it; other actions return false.
     */
    public void edtAliasListeners() {

        edtServiceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                boolean result = false;

                if (id == EditorInfo.IME_ACTION_NEXT) {
                    edtServiceName.clearFocus();
                    edtReference.requestFocus();

                    result = true;
                }

                return result;
            }
        });

        edtServiceName.addTextChangedListener(new TextWatcher() {

            // isInitEmpty carries a flag from onTextChanged to afterTextChanged in the same edit.
            // When the only character typed is a space, the field is cleared once the edit
            // finishes.
            Boolean isInitEmpty = false;
            Editable str;

            @Override
            public void afterTextChanged(Editable s) {

                if (isInitEmpty) {
                    isInitEmpty = false;
                    edtServiceName.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence texto, int start, int before, int count) {

                if (texto.length() == 1 && texto.toString().equals(" "))
                    isInitEmpty = true;

                // Two spaces at the end collapse to one. For example, "AB" plus a second space,
                // "AB  " (four characters), is set back to "AB " by dropping the last character.
                // The nested setText calls this watcher again, but the text now ends in a single
                // space, so it stops. The caret is moved to the end because setText resets it.
                if (texto.length() > 1 && texto.toString().substring(texto.length() - 2).equals("  ")) {
                    edtServiceName.setText(texto.subSequence(0, texto.length() - 1));
                    edtServiceName.setSelection(edtServiceName.getText().length());
                }

            }
        });
    }

    /**
     * On Next, an invalid reference keeps focus in the field with the caret at the end. A valid
     * one moves focus to the alias and hides the keyboard. Next is consumed in both cases.
     */
    private void edtReferenceListener() {

        edtReference.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                boolean result = false;

                if (id == EditorInfo.IME_ACTION_NEXT) {

                    String reference = edtReference.getText().toString().trim();

                    if (!presenter.validateReference(reference))
                        edtReference.setSelection(edtReference.getText().length());
                    else {
                        edtReference.clearFocus();
                        edtServiceName.requestFocus();
                        removePhoneKeypad();
                    }

                    result = true;
                }

                return result;
            }
        });
    }

    private void edtReferenceListenerTelmex() {

        edtReference.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // count is 0 when characters were removed. Deleting the appended digit from an
            // 11-character value leaves 10, which is trimmed to 9 so the check digit and the last
            // typed character go together. Typing the tenth character instead appends the digit
            // from getDigitoVerificadorFromPhone. Each setText re-enters this watcher at a length
            // other than 10, so it does not loop.
            @Override
            public void onTextChanged(CharSequence texto, int start, int before, int count) {
                if (count == 0 && texto.length() == 10)
                    edtReference.setText(texto.toString().substring(0, texto.length() - 1));
                else if (texto.length() == 10)
                    edtReference.setText(texto + Tools.getDigitoVerificadorFromPhone(texto + ""));
                // Runs on every change, including the nested ones, so the caret always ends up
                // after the last character.
                edtReference.setSelection(edtReference.getText().length());
            }
        });
    }

    /**
     * Focus moves from the alias to the reference, with the caret at the end so more can be typed
     * at once.
     */
    @Override
    public void setFocusEdtReference() {
        edtServiceName.clearFocus();
        edtReference.requestFocus();
        edtReference.setSelection(edtReference.getText().length());
    }

    /**
     * The argument values are written first, then replaced by the alias, reference and max date of
     * the stored service and by the company's formatted periodicity, so the final form shows the
     * stored objects' values. The logo argument is also replaced by the white logo looked up from
     * the agreement id. The phone comes from the shared static field.
     */
    @Override
    public void setData(int logo, String company, String reference, String alias, String fechaPago, String periodicidad) {
        edtServiceName.setText(alias);
        edtReference.setText(reference);
        txtDate.setText(fechaPago);
        txtPeriod.setText(periodicidad);
        companyLogo.setImageResource(logo);
        this.txtPhone.setText(this.numberPhone);

        int companyLogoId = Tools.getImagCompanyWhite(this.company.getAgreementId());
        edtServiceName.setText(service.getAlias());
        edtReference.setText(service.getReference());
        txtDate.setText(service.getMaxDate());
        txtPeriod.setText(Tools.getPeriodicity(this.company.getPeriodicity()));
        companyLogo.setVisibility(View.VISIBLE);
        companyLogo.setImageResource(companyLogoId);
    }

    /**
     * rootView is null when inflation failed, and the NullPointerException from findViewById is
     * caught and logged. Drawable callbacks are cleared only after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            View background = rootView.findViewById(R.id.layout_add_service);
            unbindDrawables(background);
        } catch (NullPointerException ex) {
            Log.e("ServiceMigrationDF", "Ocurrio un error");
        }

        System.gc();
    }

    /**
     * Works depth-first: each child's background callback is cleared before its parent removes all
     * of its children. Any exception anywhere in the tree stops the walk, and it is only logged.
     */
    public void unbindDrawables(View view) {
        try {
            if (view != null) {

                if (view.getBackground() != null)
                    view.getBackground().setCallback(null);

                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                        unbindDrawables(((ViewGroup) view).getChildAt(i));

                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            }
        } catch (Exception ex) {
            Log.e("ServiceMigrationDF", "Ocurrio un error");
        }
    }
}
