/*
 * Shows one saved bill-payment service and hosts the dialogs that act on it. onCreate parses the
 * service and company from JSON intent extras, builds a ServiceDetailPresenter, binds and scales
 * the views, and sets up a three-tab pager; the presenter then calls back into the
 * ServiceDetailView methods to fill the logo, reference and alias. The activity registers itself
 * in the MultiPaymentsApp singleton and touches static fields of itself and of other fragments, so
 * they share state across screens. Dialogs for cards, bills, payment, migration and new services
 * are opened from here, and a card scan returns through onActivityResult into the cards dialog.
 * Analytics maps are sent through TrackingHelper on entry, on delete and on rename.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.ServiceDetailPresenter;
import com.rensatec.pagosbancomer.utils.MyWebView;
import com.rensatec.pagosbancomer.utils.sliding.SlidingTabLayout;
import com.rensatec.pagosbancomer.views.adapters.ServiceDetailAdapter;
import com.rensatec.pagosbancomer.views.fragments.BillDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.NewServiceDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.PayServiceFragment;
import com.rensatec.pagosbancomer.views.fragments.PaymentMethodsDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailPendingFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceMigrationDialogFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceDetailView;
import com.google.gson.Gson;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the presenter's view: the presenter drives the UI through setLogoAndReference, setAlias,
 * adapter and intentActivity, while clicks on the back, delete and edit buttons all go to the
 * single onClick below.
 */
public class ServiceDetailActivity extends AppCompatActivity implements ServiceDetailView, View.OnClickListener {

    private SlidingTabLayout titlePageIndicator;
    private ViewPager viewPager;
    private EditText edtAlias;
    private TextView txtLogo, txtAgreement;
    public TextView txtReference;

    private ImageView imgLogo;

    /**
     * This field is static, so it refers to the button of the most recently created instance,
     * until that instance is destroyed.
     */
    public static ImageButton imbBack;
    private ImageButton imbDelete, imbEdit;

    /**
     * Parsed from the intent extras in readServiceAndCompany. They must be set before init,
     * because the presenter is built from them.
     */
    private Company company;
    private Service service;
    private ServiceDetailPresenter presenter;

    private View view_line;
    private NewServiceDialogFragment newServiceDialogFragment;
    private PaymentMethodsDialogFragment cards;
    private WebView opiWebView;
    private RelativeLayout opiLayout;

    private GuiTools guiTools;
    public static Boolean showPromotion = false;

    /**
     * isBackMainActivity becomes true once back or intentActivity starts MainActivity.
     * isScannerCard is reset on every onResume and otherwise changes only through setScannerCard.
     */
    private boolean isBackMainActivity = false, isScannerCard = false;
    /**
     * addTextChangedListener appends rather than replaces, so without this guard each new edit
     * session would stack another watcher and every keystroke would run the collapsing logic once
     * per watcher.
     */
    private boolean aliasListenersAdded = false;

    LinearLayout lnPrincipal;
    LinearLayout lnFragment;
    private String urlRegistro = "https://www.opinator.com/opi/App_Multipagos_inicio";
    /**
     * True only between onResume and onPause. showBillDialog reads it to decide whether a fragment
     * commit can run now or must wait.
     */
    private boolean isActivityInForeground = false;
    /**
     * Holds a bill-dialog transaction built while the activity was not in the foreground. onResume
     * commits it and clears it.
     */
    private FragmentTransaction mFragmentTransaction = null;
    //HUELLA AVANZADA
    private ViewGroup viewHuella;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before init looks views up, and
        // readServiceAndCompany must run before init, because init builds the presenter from the
        // parsed service and company.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details_service_activity);


        // If the intent carries no extras bundle, getExtras() returns null and this call throws
        // before any view is bound.
        readServiceAndCompany();

        Tools.setupApp(R.string.screen_detail_service, this);

        FacebookAnalytics.eventsLogger(this);
        FacebookAnalytics.screenName(R.string.screen_detail_service, this);
        FabricTwitter.screenName(R.string.screen_detail_service, this);

        init();
        // init has just made the back button clickable and attached the listener, and this leaves
        // it disabled. Because imbBack is a public static field, it can be turned back on from
        // outside this method.
        imbBack.setEnabled(false);
        //HUELLA AVANZADA
        advancedFingerPagoServicios();
    }

    /**
     * Order of steps: the presenter is built first so adapter() can ask it for the service and
     * company. Views are bound before scaleView touches them. scaleView creates guiTools before
     * adapter() passes it to the pager adapter. presenter.setData runs last, so its view callbacks
     * find every widget already bound.
     */
    private void init() {
        this.getSupportActionBar().hide();
        Tools.resetTimer();
        setConfPaymentServicesApp();

        presenter = new ServiceDetailPresenter(service, company, this);

        findViewById();

        scaleView();

        adapter();

        presenter.setData();

    }

    @Override
    public void setConfPaymentServicesApp() {
        // Registering the activity in the app-wide singleton lets other code reach this screen,
        // for example webViewResultados, which builds its dialog on
        // MultiPaymentsApp.getInstance().getActivity().
        MultiPaymentsApp.getInstance().setViewContext(this);
        MultiPaymentsApp.getInstance().setActivity(this);
        MultiPaymentsApp.getInstance().setServiceDetailActivity(this);
    }

    /**
     * Turns the "service" and "company" JSON strings into model objects with Gson. If either key
     * is missing, Gson returns null for the null string, and the presenter receives a null model.
     */
    public void readServiceAndCompany() {
        Gson gson = new Gson();

        String serviceJson = getIntent().getExtras().getString("service");
        String companyJson = getIntent().getExtras().getString("company");

        service = gson.fromJson(serviceJson, Service.class);
        company = gson.fromJson(companyJson, Company.class);

    }

    @Override
    public void adapter() {
        // There are three icons, one per pager page. The same array drives both the adapter's
        // pages and the custom tab views, so the tabs and the pages stay in step only while both
        // use this array.
        int[] tabIcons = {R.drawable.ic_bills_pending_off, R.drawable.perform_history, R.drawable.perform_notification};
        // guiTools must already be set, so scaleView has to run before this method. Otherwise the
        // adapter receives null.
        ServiceDetailAdapter adapter = new ServiceDetailAdapter(this, getSupportFragmentManager(), tabIcons, presenter.getService(), presenter.getCompany(), guiTools, this);
        viewPager.setAdapter(adapter);

        titlePageIndicator = (SlidingTabLayout) findViewById(R.id.indicator);
        titlePageIndicator.setCustomTabView(R.layout.layout_custom_tab_indicator_services, tabIcons, R.id.imgItem);
        // Binding the indicator to the pager after setAdapter lets it build one custom tab per
        // adapter page.
        titlePageIndicator.setViewPager(viewPager, getWindowManager());
        titlePageIndicator.setSelectedIndicatorColors(getResources().getColor(R.color.colorBlueDark));
        titlePageIndicator.setDividerColors(getResources().getColor(R.color.colorBlueDark));
    }

    private void findViewById() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 3 keeps every tab fragment alive when the user switches
        // tabs, so each page keeps its state instead of being rebuilt.
        viewPager.setOffscreenPageLimit(3);

        // Writes the static field, so it now points at this instance's button and no longer at any
        // older instance's. onDestroy relies on this to decide whether to clear it.
        imbBack = (ImageButton) findViewById(R.id.imb_back);
        imbDelete = (ImageButton) findViewById(R.id.imb_delete);
        imbEdit = (ImageButton) findViewById(R.id.img_edit);
        txtLogo = (TextView) findViewById(R.id.txtLogo);
        imgLogo = (ImageView) findViewById(R.id.img_logo_service);
        edtAlias = (EditText) findViewById(R.id.edt_alias_service);
        txtReference = (TextView) findViewById(R.id.txtReference);
        txtAgreement = (TextView)findViewById(R.id.txtAgreement);

        lnPrincipal = (LinearLayout) findViewById(R.id.lnContent);
        lnFragment = (LinearLayout) findViewById(R.id.lnFragment);

        view_line = findViewById(R.id.line_view);
        view_line.setVisibility(View.GONE);
        opiWebView = (WebView) findViewById(R.id.opiWebView);
        opiLayout = (RelativeLayout) findViewById(R.id.opiLayout);

        imbBack.setOnClickListener(this);
        imbDelete.setOnClickListener(this);
        imbEdit.setOnClickListener(this);
        imbBack.setClickable(true);

        //HUELLA AVANZADA
        viewHuella = (ViewGroup) view_line.getParent();

    }

    private void scaleView() {

        // This is only a hint to the runtime. It is called before heavy UI work here and in
        // several dialog openers, and it does not guarantee that any memory is freed.
        System.gc();
        guiTools = GuiTools.getCurrent();
        // The shared GuiTools instance must be initialised with the window metrics before any
        // scale call, because the scale calls size each view relative to the screen.
        guiTools.init(getWindowManager());

        guiTools.scale(edtAlias);
        guiTools.scale(txtReference, true);
        guiTools.scale(txtAgreement, true);
        guiTools.scale(imbBack);
        guiTools.scale(imbDelete);
        guiTools.scale(imbEdit);

        guiTools.scale(txtLogo, true);

        guiTools.scale(imgLogo);

        guiTools.scale(opiWebView);
        guiTools.scale(opiLayout);

    }

    /**
     * Resets the static flags of the pending-bills and pay fragments so that the next detail
     * screen starts clean. It then starts MainActivity.
     */
    public void back() {
        System.gc();

        isBackMainActivity = true;
        ServiceDetailPendingFragment.isUpdate = false;
        PayServiceFragment.isPay = false;
        MultiPaymentsApp.setActivityChange(true);

        Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TASK together with NEW_TASK wipes the current task before MainActivity starts, so
        // this activity is removed without a finish call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);

    }

    /**
     * The system back key is ignored on purpose. The screen can be left only through the back
     * button, the delete path or presenter callbacks, each of which resets the shared static flags
     * first.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Every click restarts the app's inactivity timer, as onUserInteraction does for touches
        // and keys.
        Tools.resetTimer();
        if (v == imbBack) {
            removePhoneKeypad();
            back();
        } else if (v == imbDelete) {
            removePhoneKeypad();
            // A periodicity of "0", "Unico" or "U" skips the delete confirmation and returns
            // straight to MainActivity. Any other value asks the presenter to show the
            // confirmation, and the delete-screen analytics are then sent.
            if ((service.getPeriodicity().equals("0")) || (service.getPeriodicity().equals("Unico")) || service.getPeriodicity().equals("U")) {
                back();
            } else {
                presenter.showMessageDelete(guiTools);
                //HUELLA AVANZADA
                advancedFingerDeleteService();

            }
        } else if (v == imbEdit) {
            //HUELLA AVANZADA
            advancedFingerCambiarNombre();
            // The rename analytics event is sent before edit mode opens, so it fires on every
            // press of the edit button, even if no new alias is saved.
            showEditAliasEnable();
        }
    }

    /**
     * Here a logo value of 0 means the presenter found no drawable for the company. In that case
     * the default white logo is shown with the abbreviation text over it, and a non-zero resource
     * id hides the text.
     */
    @Override
    public void setLogoAndReference(int logo, String abb, String ref, String agreement) {
        if (logo == 0) {
            imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_default_white));
            imgLogo.setVisibility(View.VISIBLE);
            txtLogo.setVisibility(View.VISIBLE);
            txtLogo.setText(abb);
        } else {
            imgLogo.setImageDrawable(getResources().getDrawable(logo));
            imgLogo.setVisibility(View.VISIBLE);
            txtLogo.setVisibility(View.GONE);
        }
        // The reference is shown with a fixed label prefix. For example, ref "12345" appears as
        // "Referencia: 12345".
        txtReference.setText("Referencia: "+ref);
        // isGraphic is true only if the string has at least one printable, non-whitespace
        // character. So "  " hides the agreement line, while "0123" shows it through the formatted
        // resource string.
        if(agreement!=null && TextUtils.isGraphic(agreement)){
            txtAgreement.setText(getString(R.string.generic_company_agreement, agreement));
            txtAgreement.setVisibility(View.VISIBLE);
        }else{
            txtAgreement.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves edit mode: it hides the underline, shows the edit button and disables the field. The
     * alias goes in as a white hint over empty text, so when editing starts the user types into an
     * empty field rather than editing the old value.
     */
    @Override
    public void setAlias(String alias) {
        view_line.setVisibility(View.GONE);
        imbEdit.setVisibility(View.VISIBLE);
        edtAlias.setEnabled(false);

        edtAlias.setText("");
        edtAlias.setHint(alias);
        edtAlias.setHintTextColor(getResources().getColor(R.color.colorWhite));

    }

    /**
     * Attaches the input rules for alias editing. The watcher stops a leading space and collapses
     * double spaces, and the editor action saves the alias or restores it.
     */
    public void edtAliasListeners() {


        edtAlias.addTextChangedListener(new TextWatcher() {
            Editable lastText;
            Boolean isInitEmpty = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A field that holds only a single space sets the flag, and afterTextChanged then
                // empties the field. This means an alias can never start with a space typed into
                // an empty field.
                if (s.length() == 1 && s.toString().equals(" ")) {
                    isInitEmpty = true;
                }
                if (s.length() > 1) {
                    String str = s.toString();

                    // Looks at the last two characters. If both are spaces, the final one is
                    // dropped, so "AB  " becomes "AB ". Calling setText here fires the watcher
                    // again, but the new text ends in one space, so the check does not repeat.
                    str = str.substring(s.length() - 2);

                    if (str.equals("  ")) {
                        CharSequence newText = s.subSequence(0, s.length() - 1);
                        edtAlias.setText(newText);

                        //se aplica para que cambie el setSelection y el puntero se mantenga al final de la linea y escribir todo el tiempo
                        edtAlias.setSelection(edtAlias.getText().length());
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the flag before setText matters: setText("") fires the watcher again
                // with length 0, and a flag still set would clear the field once more on that
                // pass.
                if (isInitEmpty) {
                    isInitEmpty = false;
                    edtAlias.setText("");
                }
            }
        });

        edtAlias.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the IME send action is handled. Other actions return false, so the
                // keyboard's default behaviour still applies to them.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    // The alias is trimmed and upper-cased before saving, so " casa " is sent as
                    // "CASA". If nothing is left after trimming, the presenter's current alias is
                    // put back through setAlias, which also leaves edit mode.
                    String alias = edtAlias.getText().toString().trim().toUpperCase();

                    if (!alias.isEmpty()) {

                        presenter.modifyService(alias);

                    } else {
                        setAlias(presenter.getAlias());
                    }

                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Enters edit mode and mirrors setAlias: it enables and focuses the field, swaps the edit
     * button for the underline and asks for the soft keyboard. It also clears both hint and text,
     * so no old alias is shown while typing.
     */
    public void showEditAliasEnable() {
        edtAlias.setEnabled(true);
        edtAlias.requestFocus();

        imbEdit.setVisibility(View.GONE);
        view_line.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtAlias, InputMethodManager.SHOW_IMPLICIT);
        edtAlias.setHint("");
        edtAlias.setText("");

        // Listeners are attached the first time edit mode opens, not in init.
        if (!aliasListenersAdded) {
            aliasListenersAdded = true;
            edtAliasListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tells the app that this activity is in the foreground again, paired with activityPaused
        // in onPause.
        MultiPaymentsApp.activityResumed();
        isScannerCard = false;

        isActivityInForeground = true;

        // A transaction built by showBillDialog while the activity was paused is committed here.
        // Committing after the state has been saved would throw IllegalStateException, which is
        // why the commit is put off until the activity resumes.
        if (mFragmentTransaction != null) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }

    }

    /**
     * Leaves to MainActivity with the same static resets as back. It uses startActivityForResult
     * with request code 2 and does not add the CLEAR_TOP flag.
     */
    @Override
    public void intentActivity() {
        isBackMainActivity = true;
        ServiceDetailPendingFragment.isUpdate = false;
        PayServiceFragment.isPay = false;
        MultiPaymentsApp.setActivityChange(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 2);

        overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
    }

    /**
     * Loads the given URL in a new WebView and puts that view in a borderless dialog only after a
     * page has finished loading, with the activity indicator shown until then. Any URL that
     * contains "/thank/you/" dismisses the dialog two seconds later.
     */
    private void webViewResultados(final String url) {


        Tools.showActivityIndicator(getString(R.string.alert_operation), getString(R.string.alert_connecting));

        // The dialog is built on the activity registered in MultiPaymentsApp by
        // setConfPaymentServicesApp, not on this reference directly.
        final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // This local WebView shadows the opiWebView field from the layout, so the layout's WebView
        // is not used by this method.
        final MyWebView opiWebView = new MyWebView(getApplicationContext());

        opiWebView.getSettings().setJavaScriptEnabled(true);
        opiWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        opiWebView.requestFocus(View.FOCUS_BACKWARD);
        opiWebView.requestFocusFromTouch();

        opiWebView.setWebViewClient(new WebViewClient() {

            //for android version < Android 7.0
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads send the URL into one private helper, so older and newer platform
                // versions behave the same way.
                return shouldOverrideUrlLoading(url);
            }

            //for android version >= Android 7.0
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(request.getUrl().toString());
            }

            //shouldOverrideUrlLoading implementation for both above methods
            @SuppressWarnings("deprecation")
            private boolean shouldOverrideUrlLoading(String inputUrl) {
                String currentInputUrl = inputUrl;
                try {
                    // The URL is decoded before it is checked. If decoding fails, the raw URL is
                    // kept and still checked.
                    currentInputUrl = URLDecoder.decode(inputUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("ServiceDetailActivity", "Ocurrió un error");
                }

                String scheme = Uri.parse(currentInputUrl).getScheme();

                Log.i("checandom", "shouldOverrideUrlLoading() URL : " + currentInputUrl);
                Log.i("checandom", "Scheme : " + scheme);

                if (currentInputUrl.contains("/thank/you/")) {
                    // The two-second delay lets the thank-you page appear before the dialog
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 2000);
                }


                // Returning false lets the WebView load every URL itself. This helper only watches
                // for the thank-you path and never blocks navigation.
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                // This runs after each page load, so the indicator is hidden and the dialog is
                // shown again for every page loaded inside the dialog.
                Tools.hideActivityIndicator();
                dialog.setContentView(opiWebView);
                dialog.show();

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });



        opiWebView.loadUrl(url);
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key event on this screen restarts the inactivity timer.
        Tools.resetTimer();
    }

    public void removePhoneKeypad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the main content layout. HIDE_NOT_ALWAYS hides a keyboard that
        // was opened implicitly, but not one the user forced open.
        imm.hideSoftInputFromWindow(findViewById(R.id.lnContent).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, showBillDialog defers its commit until the next onResume.
        isActivityInForeground = false;

        MultiPaymentsApp.activityPaused();
    }

    @Override
    protected void onDestroy() {
        // The static imbBack is cleared only if it still points at this instance's button. If a
        // newer detail screen has already taken over the field, its button reference survives this
        // older instance's destruction.
        if (imbBack == findViewById(R.id.imb_back)) {
            imbBack = null;
        }
        super.onDestroy();
    }

    @Override
    public void openOpiWebView(String url) {

    }

    /**
     * The dialog is kept in the cards field so that onActivityResult can pass a scanned card to
     * it. The "Cards" tag lets that method find the dialog again after the activity has been
     * recreated.
     */
    public void showCards(Service service) {
        System.gc();
        MultiPaymentsApp.setActivityChange(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        cards = new PaymentMethodsDialogFragment(service, company);
        cards.setCancelable(false);
        // The dialog cannot be cancelled by tapping outside it or pressing back, so it closes only
        // through its own controls.
        cards.show(fragmentManager, "Cards");
    }

    public void alertMigration(Company company, Service service) {
        System.gc();
        MultiPaymentsApp.setActivityChange(true);
        // The alert itself is built by Tools. This method only marks an activity change and hints
        // the runtime to collect garbage first.
        Tools.alertMigracion(company, service);

    }

    public void showServiceMigration(Company company, Service service, String type) {
        System.gc();

        FragmentManager fragmentManager = getSupportFragmentManager();
        ServiceMigrationDialogFragment serviceMigration = new ServiceMigrationDialogFragment(company, service, fragmentManager, type);
        serviceMigration.setCancelable(true);
        // STYLE_NORMAL with the app theme shows the migration dialog styled like a full activity
        // screen rather than a small dialog.
        serviceMigration.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        serviceMigration.show(fragmentManager, "ServiceMigrationView");
    }

    public void payService(Service service, Account account, Company company) {
        MultiPaymentsApp.setActivityChange(true);
        System.gc();

        FragmentManager fragmentManager = getSupportFragmentManager();

        PayServiceFragment payService = new PayServiceFragment(this, service, company, account, fragmentManager);
        payService.setCancelable(false);

        // The pay fragment is added through a transaction and committed straight away. Unlike
        // showBillDialog, this method does not check isActivityInForeground first.
        fragmentManager.beginTransaction()
                .add(payService, "PayBill")
                .commit();

    }

    public void showBillDialog(Bill bill) {

        // The bill is given the service's type before the dialog is built, so the dialog can read
        // it from the bill.
        bill.setCompanyServiceType(service.getType());

        MultiPaymentsApp.setActivityChange(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        BillDialogFragment payService = new BillDialogFragment(this, bill, fragmentManager);

        payService.setCancelable(false);

        // Only unique bills get a dismiss listener, so closing such a bill's dialog routes through
        // onBackPressed.
        if (bill.isUnique()) {
            payService.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    onBackPressed();
                }
            });
        }

        // Commit now if in foreground, otherwise defer the commit until onResume
        mFragmentTransaction = fragmentManager.beginTransaction();
        // Only one deferred transaction is held. A second call made before onResume replaces the
        // stored transaction with the new one.
        mFragmentTransaction.add(payService, "BillDialogFragment");

        if (isActivityInForeground) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }

    }

    public void addNewService(Company company) {
        MultiPaymentsApp.setActivityChange(true);
        System.gc();
        FragmentManager fragmentManager = getSupportFragmentManager();
        newServiceDialogFragment = new NewServiceDialogFragment(company, fragmentManager);
        newServiceDialogFragment.setCancelable(false);
        newServiceDialogFragment.show(fragmentManager, "NewServiceInfoFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this result code is handled. A null intent, a missing scan extra, or no cards
        // dialog all end in the NullPointerException catch below. After the system recreated this
        // activity, cards is the dialog it restored.
        if (resultCode == 13274384) {
            if (cards == null) {
                // After the activity is recreated the field starts out null, so the restored
                // dialog is looked up by the tag that showCards used.
                cards = (PaymentMethodsDialogFragment) getSupportFragmentManager().findFragmentByTag("Cards");
            }
            try {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                // Nothing is passed on unless the card's expiry date is valid. An invalid expiry
                // leaves the card form as it was.
                if (scanResult.isExpiryValid()) {
                    String scanMonth = scanResult.expiryMonth + "";
                    // Pads a single-digit month, so 7 becomes "07" and 11 stays "11".
                    if (scanMonth.length() < 2) {
                        scanMonth = "0" + scanMonth;
                    }
                    String year = scanResult.expiryYear + "";
                    // Keeps only the last two digits of the expiry year, so a four-digit year
                    // becomes two digits.
                    String scanYear = year.substring(year.length() - 2);
                    // Hands the formatted card number, the expiry, the holder name, the CVV and
                    // the card type name to the cards dialog opened by showCards.
                    cards.setResultCard(scanResult.getFormattedCardNumber(), scanMonth, scanYear, scanResult.cardholderName, scanResult.cvv, scanResult.getCardType().name);
                }
            } catch (NullPointerException E) {
                Log.e("ServiceDetailActivity", "Ocurrió un error");

            }
        }
    }

    /**
     * Sets the card-scanner flag. onResume resets it to false each time the activity comes back.
     */
    public void setScannerCard(boolean scannerCard) {
        isScannerCard = scannerCard;
    }

    public void hideReference() {
        // INVISIBLE hides the reference but keeps its space, so the header layout does not shift.
        // setReference shows it again with new text.
        txtReference.setVisibility(View.INVISIBLE);
    }

    public void setReference(String reference) {
        txtReference.setVisibility(View.VISIBLE);
        txtReference.setText(reference);
    }

    //--- HUELLA AVANZADA ---
    private void advancedFingerDeleteService() {

        // Builds the analytics map for the delete-service screen. The values that vary come from
        // TrackingHelper, the session user and the build environment, and the rest are fixed
        // strings.
        Map<String, Object> mapAdvancedFg = new HashMap<>();
        TrackingHelper trackingHelper = new TrackingHelper(this.getApplicationContext());

        String nomScreen ="app:privada:personas:mis servicios:consulta servicio:eliminar servicio";

        mapAdvancedFg.put("pageSegment","personas");
        mapAdvancedFg.put("pageName",nomScreen);
        mapAdvancedFg.put("siteSection1", "mis servicios");
        mapAdvancedFg.put("siteSection2", "mis servicios:consulta servicio");
        mapAdvancedFg.put("siteSection3", "mis servicios:consuta servicio:eliminar servicio");
        mapAdvancedFg.put("siteSection4", "");
        mapAdvancedFg.put("siteSection4", "");
        mapAdvancedFg.put("siteSection5", "");
        mapAdvancedFg.put("siteSection6", "");
        mapAdvancedFg.put("siteSection7", "");
        mapAdvancedFg.put("siteSection8", "");
        mapAdvancedFg.put("siteSection9", "");
        mapAdvancedFg.put("siteSection10", "");
        mapAdvancedFg.put("authenticationStatus", "logado");
        mapAdvancedFg.put("language", "ES");
        mapAdvancedFg.put("area","privada");
        mapAdvancedFg.put("georegion", "MX");
        mapAdvancedFg.put("pageType","informacion");
        mapAdvancedFg.put("contentVersion", ":::");
        // The environment tag depends on the ConstantsRequestManager.DEVELOPMENT flag, so
        // development builds report a separate environment from production builds.
        mapAdvancedFg.put("siteEnvironment",
                ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        mapAdvancedFg.put("userProfile", "");
        mapAdvancedFg.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        mapAdvancedFg.put("previousPageName",trackingHelper.getPreviousPage(nomScreen));
        // Both viewed-percentage values are measured on viewHuella, the container captured in
        // findViewById. They depend on that view's layout at the moment of the call.
        mapAdvancedFg.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        mapAdvancedFg.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        mapAdvancedFg.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        mapAdvancedFg.put("timeParting", trackingHelper.getTimeParting());
        mapAdvancedFg.put("sessionInterval", trackingHelper.getSessionInterval());
        mapAdvancedFg.put("returningVisitor", trackingHelper.getReturningVisitor());
        mapAdvancedFg.put("GPSGeolocation", ",");
        mapAdvancedFg.put("businessUnit", "Example Bank Mexico");
        mapAdvancedFg.put("visitsPageNumber", "+1");
        mapAdvancedFg.put("siteAppName", "Example Payments App");
        mapAdvancedFg.put("age", "");
        mapAdvancedFg.put("gender", "");
        mapAdvancedFg.put("mcid", trackingHelper.getMarketingCloudId());

        // Passes the finished map to TrackingHelper with the flag false. The three tracking
        // methods in this class all send in this same way.
        TrackingHelper.huellaAvanzada(mapAdvancedFg,false);
    }

    private void advancedFingerCambiarNombre() {

        Map<String, Object> mapAdvancedFg = new HashMap<>();
        // Unlike the delete method, this one builds its TrackingHelper on the application context
        // held by MultiPaymentsApp instead of this activity's application context.
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        // The page name and siteSection3 name the rename screen, and the other keys match the
        // delete map.
        String nomScreen ="app:privada:personas:mis servicios:consulta servicio:cambiar nombre";

        mapAdvancedFg.put("pageSegment","personas");
        mapAdvancedFg.put("pageName",nomScreen);
        mapAdvancedFg.put("siteSection1", "mis servicios");
        mapAdvancedFg.put("siteSection2", "mis servicios:consulta servicio");
        mapAdvancedFg.put("siteSection3", "mis servicios:consuta servicio:cambiar nombre");
        mapAdvancedFg.put("siteSection4", "");
        mapAdvancedFg.put("siteSection4", "");
        mapAdvancedFg.put("siteSection5", "");
        mapAdvancedFg.put("siteSection6", "");
        mapAdvancedFg.put("siteSection7", "");
        mapAdvancedFg.put("siteSection8", "");
        mapAdvancedFg.put("siteSection9", "");
        mapAdvancedFg.put("siteSection10", "");
        mapAdvancedFg.put("authenticationStatus", "logado");
        mapAdvancedFg.put("language", "ES");
        mapAdvancedFg.put("area","privada");
        mapAdvancedFg.put("georegion", "MX");
        mapAdvancedFg.put("pageType","informacion");
        mapAdvancedFg.put("contentVersion", ":::");
        mapAdvancedFg.put("siteEnvironment",
                ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        mapAdvancedFg.put("userProfile", "");
        mapAdvancedFg.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        mapAdvancedFg.put("previousPageName",trackingHelper.getPreviousPage(nomScreen));
        mapAdvancedFg.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        mapAdvancedFg.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        mapAdvancedFg.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        mapAdvancedFg.put("timeParting", trackingHelper.getTimeParting());
        mapAdvancedFg.put("sessionInterval", trackingHelper.getSessionInterval());
        mapAdvancedFg.put("returningVisitor", trackingHelper.getReturningVisitor());
        mapAdvancedFg.put("GPSGeolocation", ",");
        mapAdvancedFg.put("businessUnit", "Example Bank Mexico");
        mapAdvancedFg.put("visitsPageNumber", "+1");
        mapAdvancedFg.put("siteAppName", "Example Payments App");
        mapAdvancedFg.put("age", "");
        mapAdvancedFg.put("gender", "");
        mapAdvancedFg.put("mcid", trackingHelper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(mapAdvancedFg,false);
    }

    /**
     * Runs at the end of onCreate, so the payment-data screen is reported once each time this
     * activity is created.
     */
    private void advancedFingerPagoServicios() {

        Map<String, Object> mapAdvancedFg = new HashMap<>();
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        String nomScreen ="app:privada:personas:pago servicio:1 datos";

        mapAdvancedFg.put("pageSegment","personas");
        mapAdvancedFg.put("pageName",nomScreen);
        mapAdvancedFg.put("siteSection1", "pago servicio");
        mapAdvancedFg.put("siteSection2", "pago servicio:1 datos");
        mapAdvancedFg.put("siteSection3", "");
        mapAdvancedFg.put("siteSection4", "");
        mapAdvancedFg.put("siteSection4", "");
        mapAdvancedFg.put("siteSection5", "");
        mapAdvancedFg.put("siteSection6", "");
        mapAdvancedFg.put("siteSection7", "");
        mapAdvancedFg.put("siteSection8", "");
        mapAdvancedFg.put("siteSection9", "");
        mapAdvancedFg.put("siteSection10", "");
        mapAdvancedFg.put("authenticationStatus", "logado");
        mapAdvancedFg.put("language", "ES");
        mapAdvancedFg.put("area","privada");
        mapAdvancedFg.put("georegion", "MX");
        // This is the one map in this class with pageType "transaccion"; the delete and rename
        // events report "informacion".
        mapAdvancedFg.put("pageType","transaccion");
        mapAdvancedFg.put("contentVersion", ":::");
        mapAdvancedFg.put("siteEnvironment",
                ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        mapAdvancedFg.put("userProfile", "");
        mapAdvancedFg.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        mapAdvancedFg.put("previousPageName",trackingHelper.getPreviousPage(nomScreen));
        mapAdvancedFg.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        mapAdvancedFg.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        mapAdvancedFg.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        mapAdvancedFg.put("timeParting", trackingHelper.getTimeParting());
        mapAdvancedFg.put("sessionInterval", trackingHelper.getSessionInterval());
        mapAdvancedFg.put("returningVisitor", trackingHelper.getReturningVisitor());
        mapAdvancedFg.put("GPSGeolocation", ",");
        mapAdvancedFg.put("businessUnit", "Example Bank Mexico");
        mapAdvancedFg.put("visitsPageNumber", "+1");
        mapAdvancedFg.put("siteAppName", "Example Payments App");
        mapAdvancedFg.put("age", "");
        mapAdvancedFg.put("gender", "");
        mapAdvancedFg.put("mcid", trackingHelper.getMarketingCloudId());

        // Sent with the same false flag as the other two events, after every key has been filled.
        TrackingHelper.huellaAvanzada(mapAdvancedFg,false);
    }
}
