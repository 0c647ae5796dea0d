/*
 * Hosts the full-screen dialog where the user picks, removes or adds a payment method for one
 * service. onCreateView restores service and company from the arguments when needed, builds the
 * presenter with this fragment as its PaymentMethodsView, logs the screen, scales the header and,
 * one second later, asks the presenter for the user's cards. The callbacks showCardsList and
 * showNoCards swap between the card list panel and the empty panel. Adding a card runs
 * onScanPress, which starts the scanning activity from the service detail activity, then
 * setResultCard, the confirmation dialog, addPaymentMethod and presenter.createCard. selectCard
 * and deleteCard act on a chosen card, and the static adapter and the MultiPaymentsApp singleton
 * hold state that reaches beyond this instance.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.PaymentMethodsPresenter;
import com.rensatec.pagosbancomer.views.adapters.PaymentMethodsAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsView;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentMethodsDialogFragment extends BaseFragment implements PaymentMethodsView, View.OnClickListener {

    /**
     * Set once the empty panel has been scaled, so repeated showNoCards calls scale its views only
     * once per instance.
     */
    private boolean scaleNoCardsView = false;
    private Service service;
    private PaymentMethodsPresenter presenter;
    private LinearLayout lnNoCards, lnCardsList;
    private RecyclerView listCards;
    private TextView btnAddPaymentMethod, lblnoCards;
    private ImageButton btnBack, btnAddCard;
    private GuiTools guiTools;
    private View rootView;
    /**
     * Parent of the root view, captured in onActivityCreated; both tracking methods measure viewed
     * percentages on it, so it is null if they run before that callback.
     */
    public ViewGroup viewHuella;
    /**
     * Static, so one adapter is shared by every instance and outlives this dialog; showCardsList
     * replaces it on each card list.
     */
    public static PaymentMethodsAdapter adapter;
    /**
     * The adapter's backing list; showCardsList refills this same list rather than replacing it.
     */
    private ArrayList<Account> tarjetasTotales = new ArrayList<>();

    private RelativeLayout layoutHeader;

    private Company company;

    /**
     * Used when the system re-creates the dialog; onCreateView then takes service and company from
     * the arguments the other constructor set.
     */
    public PaymentMethodsDialogFragment() {
    }

    /**
     * Service and Company go into the arguments as Serializable objects, so both types must be
     * serializable; on this instance the fields are used directly and the arguments are not read.
     */
    public PaymentMethodsDialogFragment(Service service, Company company) {
        this.service = service;
        this.company = company;
        Bundle arguments = new Bundle();
        arguments.putSerializable("service", service);
        arguments.putSerializable("company", company);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_payment_methods, container, false);
        // Only an instance built through the empty constructor reaches here with service null;
        // company is restored only along with service.
        if (service == null && getArguments() != null) {
            service = (Service) getArguments().getSerializable("service");
            company = (Company) getArguments().getSerializable("company");
        }
        // The presenter must exist before init, because the delayed card request calls it.
        presenter = new PaymentMethodsPresenter(getActivity(), this, service);
        Tools.setupApp(R.string.screen_add_payment_method, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_add_payment_method, getActivity());
        FabricTwitter.screenName(R.string.screen_add_payment_method, getActivity());
        init();
        return rootView;
    }

    private void init() {
        System.gc();
        Tools.resetTimer();
        fullScreen();
        setConfPaymentServicesApp();
        findViewByIdEmptyView();
        scaleViewEmptyView();
        // Posted on the looper of the thread running onCreateView and run one second later; it is
        // not cancelled if the dialog closes first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getUserCards();
            }
        }, 1000);
    }

    private void fullScreen() {
        // The animation style is set on the same attributes object that setAttributes writes back
        // below; the transparent background lets the layout draw its own edges.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setAttributes(wlp);
    }

    public void setConfPaymentServicesApp() {
        // Points the app-wide singleton at the hosting activity; setResultCard repeats this after
        // the scanning activity has been in front.
        MultiPaymentsApp.getInstance().setViewContext(getActivity());
        MultiPaymentsApp.getInstance().setActivity(getActivity());
    }

    private void findViewByIdEmptyView() {
        layoutHeader = (RelativeLayout) rootView.findViewById(R.id.layoutHeader);
        layoutHeader.setVisibility(View.VISIBLE);
        btnBack = (ImageButton) rootView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnAddPaymentMethod = (TextView) rootView.findViewById(R.id.btnAddPaymentMethod);
        btnAddPaymentMethod.setOnClickListener(this);
    }

    /**
     * Sets the guiTools field that showCardsList and showNoCards later use, so this must run
     * before either callback.
     */
    private void scaleViewEmptyView() {
        System.gc();
        guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());
        guiTools.scale(layoutHeader);
        guiTools.scale(btnBack);
        guiTools.scale(rootView.findViewById(R.id.txtTitle));
        guiTools.scale(btnAddPaymentMethod);
    }

    @Override
    public void showCardsList(ArrayList<Account> list) {
        // The bank's answer can arrive after the dialog was left and its views were released
        // (onDestroy); then there is nothing to show it in.
        if (!isAdded())
            return;
        // Copies the given elements into the adapter's backing list; the passed list itself is not
        // kept.
        tarjetasTotales.clear();
        tarjetasTotales.addAll(list);
        lnCardsList = null;
        adapter = null;
        lnCardsList = (LinearLayout) rootView.findViewById(R.id.lnCardsList);
        lnCardsList.setVisibility(View.VISIBLE);
        listCards = (RecyclerView) rootView.findViewById(R.id.listCards);
        // The adapter gets this fragment as its callback and is rebuilt on each call, so any state
        // held by the previous adapter is dropped.
        adapter = new PaymentMethodsAdapter(getActivity(), guiTools, tarjetasTotales, getActivity(), this, null);
        listCards.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listCards.setHasFixedSize(true);
        listCards.setLayoutManager(layoutManager);

        // lnNoCards is looked up only in showNoCards, so it is still null and skipped when cards
        // arrive before any empty result.
        if (lnNoCards != null)
            lnNoCards.setVisibility(View.GONE);
    }

    @Override
    public void showNoCards() {
        if (!isAdded())
            return;
        lnNoCards = (LinearLayout) rootView.findViewById(R.id.lnNoCards);
        btnAddCard = (ImageButton) rootView.findViewById(R.id.btnAddCard);
        lblnoCards = (TextView) rootView.findViewById(R.id.lblNoCards);
        lnNoCards.setVisibility(View.VISIBLE);
        btnAddCard.setOnClickListener(this);

        // For a CIE service whose agreement id is one of the listed values, the label switches to
        // the restriction message and the add-card button is hidden; every other service keeps the
        // button.
        if(service.getType().equals("CIE")){ //Restricciones para agregar tarjetas de empresas de CIE

            if(service.getAgreementId().equals("001277332")||service.getAgreementId().equals("000052659")
                    ||service.getAgreementId().equals("000055629")||service.getAgreementId().equals("000479477")
                    ||service.getAgreementId().equals("000597848")||service.getAgreementId().equals("000645656")
                    ||service.getAgreementId().equals("000686204")||service.getAgreementId().equals("000698792")){

                lblnoCards.setText(getActivity().getResources().getString(R.string.restricciones_empresa));
                btnAddCard.setVisibility(View.GONE);

            }
        }

        // Scales these two views at most once per instance, however often the empty panel is
        // shown.
        if (!scaleNoCardsView) {
            guiTools.scale(btnAddCard);
            guiTools.scale(rootView.findViewById(R.id.lblNoCards));
            scaleNoCardsView = true;
        }

        // lnCardsList is found only in showCardsList, so it is null here if no list was shown yet.
        if (lnCardsList != null)
            lnCardsList.setVisibility(View.GONE);
    }

    @Override
    public void updatePaymentMethodsList() {
        // Repeats the request that init makes after its delay, so the list or the empty panel is
        // shown again with fresh data.
        presenter.getUserCards();
    }

    @Override
    public void showPaymentMethodsEnrollView(Account account) {
        // Each child dialog gets this fragment as its PaymentMethodsView, ignores back and outside
        // touches, and is shown under a fixed tag.
        PaymentMethodsEnrollFragment fragment = PaymentMethodsEnrollFragment.newInstance(account, this);
        fragment.setCancelable(false);
        fragment.setStyle(STYLE_NORMAL, R.style.AppTheme);
        fragment.show(getFragmentManager(), "PaymentMethodsEnrollFragment");
    }

    @Override
    public void showPaymentMethodsChargeConfirmationView(Account account) {
        PaymentMethodsChargeConfirmationFragment fragment = PaymentMethodsChargeConfirmationFragment.newInstance(account, this);
        fragment.setCancelable(false);
        fragment.setStyle(STYLE_NORMAL, R.style.AppTheme);
        fragment.show(getFragmentManager(), "PaymentMethodsChargeConfirmationFragment");
    }

    @Override
    public void showPaymentMethodsEnrollSuccessView(Account account) {
        PaymentMethodsEnrollSuccessFragment fragment = PaymentMethodsEnrollSuccessFragment.newInstance(account, this);
        fragment.setCancelable(false);
        fragment.setStyle(STYLE_NORMAL, R.style.AppTheme);
        fragment.show(getFragmentManager(), "PaymentMethodsEnrollSuccessFragment");
    }

    @Override
    public void addPaymentMethod(Account account) {
        // The phone number comes from the logged-in app user; in the scan path the other fields
        // come from the account that setCardData built.
        presenter.createCard(MultiPaymentsApp.getInstance().getAppUser().getPhone(),
                account.getAccountCardNumber(),
                account.getMonth(),
                account.getYear(),
                account.getCardholderName(),
                account.getCvv());
    }

    public void deleteCard(final Account tarjetaSeleccionada) {

        // Tracking runs before the type check, so it is also logged for entries that are not
        // cards, which are then not deleted.
        advancedFingerEliminaTarjeta();
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "MT_Registro_Borrar tarjeta", null);

        if (tarjetaSeleccionada.getPaymentType().equals("card"))
            presenter.showMessageDelete(tarjetaSeleccionada, guiTools);
    }

    public void selectCard(Account tarjetaSeleccionada) {

        advancedFingerTarjeta();
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SR_Pendiente_Pagar ahora_Seleccionar tarjeta", null);

        // Bank accounts pay only when the balance is strictly greater than the amount: an amount
        // of 500 with a balance of 500 shows the balance warning, while a balance of 500.01
        // proceeds. Both strings are parsed as doubles, so a non-numeric value throws
        // NumberFormatException.
        if (tarjetaSeleccionada.getPaymentType().equals("account")) {
            if (Double.parseDouble(service.getAmount()) < Double.parseDouble(tarjetaSeleccionada.getAccountBalance()))
                MultiPaymentsApp.getInstance().getServiceDetailActivity().payService(service, tarjetaSeleccionada, company);
            else
                Tools.alertWarning(getActivity().getResources().getString(R.string.cards_account_balance));
        } else {
            // Any other payment type, including an empty one, goes to payment without a balance
            // check.
            MultiPaymentsApp.getInstance().getServiceDetailActivity().payService(service, tarjetaSeleccionada, company);
        }
    }

    public void onScanPress() {
        Tools.resetTimer();
        System.gc();
        // Both flags mark that another activity is coming to the front; onResume clears the app
        // flag once this dialog is visible again.
        MultiPaymentsApp.getInstance().getServiceDetailActivity().setScannerCard(true);
        MultiPaymentsApp.setActivityChange(true);
        // This activity will return a CreditCard object on activity result.
        Intent scanIntent = new Intent(MultiPaymentsApp.getInstance().getServiceDetailActivity(), CardIOActivity.class);
        // Require expiration date of card.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        // Require CVV of card.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        // Return the Cardholder Name in the CreditCard object on the onActivityResult method.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        // Suppress the display of the app logo in the scanning view.
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        // Don't show the card.io logo in the scanning view.
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, false);
        // Started from the service detail activity, so that activity's onActivityResult receives
        // the scan under request code 3, not this fragment.
        MultiPaymentsApp.getInstance().getServiceDetailActivity().startActivityForResult(scanIntent, 3);
    }

    public void setResultCard(String cardNo, String expiryMonth, String expiryYear, String cardholderName, String cvv, String cardType) {
        System.gc();
        removePhoneKeypad();
        setConfPaymentServicesApp();
        Tools.resetTimer();
        // Spaces are stripped before the number is stored as both card number and tdc id, so "1234
        // 5678" becomes "12345678".
        showPaymentMethodsChargeConfirmationView(setCardData(cardNo.replace(" ", ""), expiryMonth, expiryYear, cardholderName, cvv, cardType));
    }

    @Override
    public void onClick(View v) {

        // Only the back button is compared; any other view with this listener, which means the
        // add-method text and the add-card button, opens the scanner.
        if (v == btnBack) {
            dismiss();
        } else {
            onScanPress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbindDrawables does nothing with a null view, so the catch only covers rootView being
        // null when no view was ever created.
        try {
            unbindDrawables(rootView.findViewById(R.id.layout_cards));
        } catch (NullPointerException e) {
            Log.e("PaymentMethodsDF", "Ocurrio un error");
        }
        System.gc();
    }
    @Override
    public void onResume() {
        super.onResume();
        MultiPaymentsApp.setActivityChange(false);
        System.gc();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already set; it reads the container the dialog
        // placed the layout in.
        viewHuella = (ViewGroup) rootView.getParent();
    }

    /**
     * Walks the tree depth first: each background drawable loses its callback, and each child
     * subtree is handled before its ViewGroup's children are removed. An exception is logged and
     * ends the walk only for the view where it occurred, because each recursive call has its own
     * try.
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
                Log.e("PaymentMethods", "Ocurrio un error");
            }
        }
    }

    public void removePhoneKeypad() {

        // Hides the soft keyboard of the window holding the root view; HIDE_NOT_ALWAYS keeps it
        // open if it was shown with SHOW_FORCED.
        InputMethodManager inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a new account from scan data with status PEND, an empty bank and balance, and the
     * card number reused as tdc id. Its payment type is empty, so selectCard pays it without a
     * balance check and deleteCard would not delete it.
     */
    public Account setCardData(String cardNo, String month, String year, String cardholderName, String cvv, String cardType) {

        Account account = new Account();
        account.setAccountCardNumber(cardNo);
        account.setMonth(month);
        account.setYear(year);
        account.setBank("");
        account.setCardType(cardType);
        account.setPaymentType("");
        account.setAccountBalance("");
        account.setTdcId(cardNo);
        account.setCardholderName(cardholderName);
        account.setStatus("PEND");
        account.setCvv(cvv);
        return account;
    }

    /**
     * Builds the parameter map for the card selection page and passes it to
     * TrackingHelper.huellaAvanzada; the viewed percentages are measured on viewHuella.
     */
    private void advancedFingerTarjeta() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        TrackingHelper track = new TrackingHelper(MultiPaymentsApp.appContext);

        parameters.put("pageSegment", "personas");
        parameters.put("pageName", "app:privada:personas:pago servicio:3 tarjeta");
        parameters.put("siteSection1", "pago servicio");
        parameters.put("siteSection2", "pago servicio:3 tarjeta");
        parameters.put("siteSection3", "");
        parameters.put("siteSection4", "");
        parameters.put("siteSection4", "");
        parameters.put("siteSection5", "");
        parameters.put("siteSection6", "");
        parameters.put("siteSection7", "");
        parameters.put("siteSection8", "");
        parameters.put("siteSection9", "");
        parameters.put("siteSection10", "");
        parameters.put("authenticationStatus", "logado");
        parameters.put("language", "ES");
        parameters.put("area", "privada");
        parameters.put("georegion", "MX");
        parameters.put("pageType", "transaccion");
        parameters.put("contentVersion", ":::");
        // The environment label follows the DEVELOPMENT request constant.
        parameters.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        parameters.put("userProfile", "");
        parameters.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        // The helper receives this page's own name when it returns the previous page name.
        parameters.put("previousPageName", track.getPreviousPage("app:privada:personas:pago servicio:3 tarjeta"));
        parameters.put("maxPercentViewed", track.getPercentPageView(viewHuella));
        parameters.put("initialPercentViewed", track.getInitialPercentPageView(viewHuella));
        parameters.put("verticalPixels", track.getNumVerticalPixels());
        parameters.put("timeParting", track.getTimeParting());
        parameters.put("sessionInterval", track.getSessionInterval());
        parameters.put("returningVisitor", track.getReturningVisitor());
        parameters.put("GPSGeolocation", "0.000000,0.000000");
        parameters.put("businessUnit", "BBVA Mexico");
        parameters.put("visitsPageNumber", "+1");
        parameters.put("siteAppName", "App BBVA Multipagos");
        parameters.put("age", "25");
        parameters.put("gender", "masculino");
        parameters.put("mcid", track.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(parameters, false);
    }

    /**
     * Builds the same map as advancedFingerTarjeta, but for the card deletion page and with page
     * type informacion.
     */
    private void advancedFingerEliminaTarjeta() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        TrackingHelper track = new TrackingHelper(MultiPaymentsApp.appContext);

        parameters.put("pageSegment", "personas");
        parameters.put("pageName", "app:privada:personas:mis tarjetas:borrar tarjeta");
        parameters.put("siteSection1", "mis tarjetas");
        parameters.put("siteSection2", "mis tarjetas:borrar tarjeta");
        parameters.put("siteSection3", "");
        parameters.put("siteSection4", "");
        parameters.put("siteSection4", "");
        parameters.put("siteSection5", "");
        parameters.put("siteSection6", "");
        parameters.put("siteSection7", "");
        parameters.put("siteSection8", "");
        parameters.put("siteSection9", "");
        parameters.put("siteSection10", "");
        parameters.put("authenticationStatus", "logado");
        parameters.put("language", "ES");
        parameters.put("area", "privada");
        parameters.put("georegion", "MX");
        parameters.put("pageType", "informacion");
        parameters.put("contentVersion", ":::");
        parameters.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        parameters.put("userProfile", "");
        parameters.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
        parameters.put("previousPageName", track.getPreviousPage("app:privada:personas:mis tarjetas:borrar tarjeta"));
        parameters.put("maxPercentViewed", track.getPercentPageView(viewHuella));
        parameters.put("initialPercentViewed", track.getInitialPercentPageView(viewHuella));
        parameters.put("verticalPixels", track.getNumVerticalPixels());
        parameters.put("timeParting", track.getTimeParting());
        parameters.put("sessionInterval", track.getSessionInterval());
        parameters.put("returningVisitor", track.getReturningVisitor());
        parameters.put("GPSGeolocation", "0.000000,0.000000");
        parameters.put("businessUnit", "BBVA Mexico");
        parameters.put("visitsPageNumber", "+1");
        parameters.put("siteAppName", "App BBVA Multipagos");
        parameters.put("age", "25");
        parameters.put("gender", "masculino");
        parameters.put("mcid", track.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(parameters, false);
    }
}
