/*
 * Screen listing the user's saved payment cards. Creating the view logs the screen to several
 * analytics services, scales the empty-state button and, one second later, asks
 * PaymentMethodsPresenter for the cards. The presenter answers through showCardsList or
 * showNoCards, which toggle between the list layout and the empty layout. Either add button logs a
 * tracking map and opens the card.io scanner. The scanned data comes back to setResultCard, which
 * builds a pending Account and opens the charge-confirmation dialog. The enroll, confirmation and
 * success dialogs get this fragment as their PaymentMethodsView and call updatePaymentMethodsList
 * or showPaymentMethodsEnrollSuccessView on it.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.rensatec.pagosbancomer.presenter.PaymentMethodsPresenter;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.rensatec.pagosbancomer.views.adapters.PaymentMethodsAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsView;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentMethodsFragment extends BaseFragment implements PaymentMethodsView, View.OnClickListener {
    private View rootView;
    private GuiTools guiTools;
    private PaymentMethodsPresenter presenter;
    private RecyclerView listCards;
    private LinearLayout lnNoCards, lnCardsList;
    private TextView btnAddPaymentMethod;
    private ImageButton btnAddCard;
    private MainActivity activity;
    private boolean noCardsViewScaled = false;
    /**
     * Static, so it is shared across instances. Each showCardsList replaces it, and onDestroy
     * clears it only when it is still the adapter of this instance's list.
     */
    public static PaymentMethodsAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter
     * never holds the presenter's own list.
     */
    private ArrayList<Account> tarjetasTotales = new ArrayList<>();
    /**
     * Parent of the container this screen is placed in. The tracking maps pass it to
     * TrackingHelper to compute the viewed-percentage values.
     */
    public ViewGroup viewHuella;

    /**
     * This constructor leaves activity null. onScanPress builds its Intent from getActivity(), so
     * scanning works with either constructor.
     */
    public PaymentMethodsFragment() {
    }

    public PaymentMethodsFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_payment_methods, container, false);

        // The presenter calls back through this fragment's PaymentMethodsView methods. It is
        // created before init, which schedules the first card request.
        presenter = new PaymentMethodsPresenter(getActivity(), this, null);
        Tools.setupApp(R.string.screen_add_payment_method, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_add_payment_method, getActivity());
        FabricTwitter.screenName(R.string.screen_add_payment_method, getActivity());
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis tarjetas_Registrar", null);

        // container.getParent() is read here, so the container must already be attached to a
        // parent when the view is created.
        viewHuella = (ViewGroup)container.getParent();

        init();
        return rootView;
    }

    private void init() {
        Tools.resetTimer();

        // Setea el contexto y el activity para el framework
        setConfPaymentServicesApp();

        // Identifica Views de la vista vacia
        findViewByIdEmptyView();

        // Escala view vacia
        scaleViewEmptyView();

        // The no-argument Handler posts to the thread that runs onCreateView, the main thread,
        // after 1000 ms. The answer can therefore arrive after the screen is gone, which is why
        // the show methods check isAdded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getUserCards();
            }
        }, 1000);
    }

    /**
     * Setea el Context y el Activity para el frameWork en la clase
     * MultiPaymentsApp
     */
    public void setConfPaymentServicesApp() {
        // The singleton keeps these references for the payment framework. setResultCard sets them
        // again, because they may point elsewhere after the scanner activity has run.
        MultiPaymentsApp.getInstance().setViewContext(getContext());
        MultiPaymentsApp.getInstance().setActivity(getActivity());
    }

    /**
     * Identifica los views de la vista vacia
     */
    private void findViewByIdEmptyView() {
        btnAddPaymentMethod = rootView.findViewById(R.id.btnAddPaymentMethod);
        btnAddPaymentMethod.setOnClickListener(this);
    }

    /**
     * Crea el escalamiento de la vista rootView
     */
    private void scaleViewEmptyView() {
        System.gc();
        guiTools = GuiTools.getCurrent();
        // GuiTools must be initialised with the window manager before any scale call. showNoCards
        // later reuses this same guiTools instance.
        guiTools.init(getActivity().getWindowManager());
        guiTools.scale(btnAddPaymentMethod);
    }

    @Override
    public void showCardsList(ArrayList<Account> cards) {
        // The bank's answer can arrive after the screen was left and its views were released
        // (onDestroy); then there is nothing to show it in.
        if (!isAdded())
            return;
        tarjetasTotales.clear();
        tarjetasTotales.addAll(cards);
        lnCardsList = null;
        adapter = null;

        // The views are looked up again on each call, and the adapter is rebuilt from scratch, so
        // repeated refreshes never add rows on top of old ones.
        lnCardsList = rootView.findViewById(R.id.lnCardsList);
        lnCardsList.setVisibility(View.VISIBLE);
        listCards = rootView.findViewById(R.id.listCards);
        adapter = new PaymentMethodsAdapter(getActivity(), guiTools, tarjetasTotales, getActivity(), null, this);
        listCards.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listCards.setHasFixedSize(true);
        listCards.setLayoutManager(linearLayoutManager);

        // lnNoCards stays null until showNoCards has run at least once, so there may be no empty
        // layout to hide yet.
        if (lnNoCards != null)
            lnNoCards.setVisibility(View.GONE);
    }

    @Override
    public void showNoCards() {
        if (!isAdded())
            return;
        lnNoCards = rootView.findViewById(R.id.lnNoCards);
        btnAddCard = rootView.findViewById(R.id.btnAddCard);
        lnNoCards.setVisibility(View.VISIBLE);
        btnAddCard.setOnClickListener(this);

        // noCardsViewScaled makes the empty-state views get scaled only on the first showNoCards, even if
        // it is called again after a refresh.
        if (!noCardsViewScaled) {
            guiTools.scale(btnAddCard);
            guiTools.scale(rootView.findViewById(R.id.lblNoCards));
            noCardsViewScaled = true;
        }

        // The same guard as in showCardsList: lnCardsList is null until a list has been shown.
        if (lnCardsList != null)
            lnCardsList.setVisibility(View.GONE);
    }

    @Override
    public void updatePaymentMethodsList() {
        // Re-requests the cards without the one-second delay. The result again arrives in
        // showCardsList or showNoCards.
        presenter.getUserCards();
    }

    @Override
    public void showPaymentMethodsEnrollView(Account account) {
        PaymentMethodsEnrollFragment fragment = PaymentMethodsEnrollFragment.newInstance(account, this);

        // Not cancelable, so back presses and outside taps do not close it. Only the dialog's own
        // buttons and callbacks end it.
        fragment.setCancelable(false);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the app theme. It must be set
        // before show, because show creates the dialog.
        fragment.setStyle(0, R.style.AppTheme);
        fragment.show(getFragmentManager(), "PaymentMethodsEnrollFragment");
    }

    @Override
    public void showPaymentMethodsChargeConfirmationView(Account account) {
        // This dialog is opened for a freshly scanned card built by setCardData.
        PaymentMethodsChargeConfirmationFragment fragment = PaymentMethodsChargeConfirmationFragment.newInstance(account, this);

        fragment.setCancelable(false);
        fragment.setStyle(0, R.style.AppTheme);
        fragment.show(getFragmentManager(), "PaymentMethodsChargeConfirmationFragment");
    }

    @Override
    public void showPaymentMethodsEnrollSuccessView(Account account) {
        PaymentMethodsEnrollSuccessFragment fragment = PaymentMethodsEnrollSuccessFragment.newInstance(account, this);

        fragment.setCancelable(false);
        fragment.setStyle(0, R.style.AppTheme);
        fragment.show(getFragmentManager(), "PaymentMethodsEnrollSuccessFragment");
    }

    @Override
    public void addPaymentMethod(Account account) {
        // The phone number comes from getAppUser(). The other fields come from the account.
        presenter.createCard(MultiPaymentsApp.getInstance().getAppUser().getPhone(),
                account.getAccountCardNumber(),
                account.getMonth(),
                account.getYear(),
                account.getCardholderName(),
                account.getCvv());
    }

    public void deleteCard(Account account) {
        // Only accounts whose payment type is "card" reach the presenter's delete confirmation,
        // and others are ignored. Accounts built by setCardData have an empty payment type, so
        // they are never deleted here.
        if (account.getPaymentType().equals("card")) {
            presenter.showMessageDelete(account, guiTools);
        }
    }

    public void onScanPress() {

        // The camera tracking map is sent before the scanner opens, while viewHuella still shows
        // this screen.
        advancedFingerAgregaTarjetaCamara();

        Tools.resetTimer();

        System.gc();

        // Set to true before leaving for the scanner, and set back to false in onResume when the
        // user returns.
        MultiPaymentsApp.setActivityChange(true);

        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

        // Expiry, CVV and cardholder name are all required, so the scanner returns every field
        // that setResultCard passes to setCardData.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);

        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, false);
        // The scanner result is delivered under request code 99.
        startActivityForResult(scanIntent, 99);
    }

    public void setResultCard(String account, String month, String year, String cardHolderName,
                              String cvv, String bankName) {

        System.gc();
        removePhoneKeypad();

        // Setea activity y contexto para el uso del frameWork
        setConfPaymentServicesApp();

        // Reinicia el tiempo de abandono de la app por inactividad
        Tools.resetTimer();

        // Spaces are stripped from the scanned number, for example "1234 5678" becomes "12345678",
        // before it becomes both the card number and the tdcId.
        showPaymentMethodsChargeConfirmationView(setCardData(account.replace(" ", ""), month, year,
                cardHolderName, cvv, bankName));
    }

    @Override
    public void onClick(View view) {
        // Both btnAddPaymentMethod and btnAddCard use this listener, so either one sends the
        // tracking map and starts a scan.
        advancedFingerAgregaTarjeta();
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "MT_Registro_Agregar tarjeta", null);
        onScanPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static adapter is released only if this list still uses it. An adapter set by a
        // newer instance is left in place.
        if (listCards != null && listCards.getAdapter() == adapter)
            adapter = null;
        try {
            // rootView is null if no view was ever created. The NullPointerException from that
            // case is caught and logged.
            unbindDrawables(rootView.findViewById(R.id.layout_cards));
        } catch (NullPointerException e) {
            Log.e("paymentMethods", "Ocurrió un error");
        }

        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiPaymentsApp.setActivityChange(false);
        System.gc();
        removePhoneKeypad();
    }

    /**
     * Desasocia el fondo creado de una vista con el objetivo de que el Garbage Collector pueda liberar
     * la referencia
     *
     * @param view Vista a la que se le liberaran el fondo
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    // Children are processed first, so every nested background loses its callback
                    // before the group empties itself.
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            } catch (Exception e) {
                Log.e("paymentMethods", "Ocurrió un error");
            }
        }
    }

    /**
     * Oculta el teclado
     */
    public void removePhoneKeypad() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds a pending account from scanned data. The scanner's bank name goes into cardType, the
     * card number is also used as tdcId, status is "PEND", and bank, paymentType and
     * accountBalance are empty.
     */
    public Account setCardData(String accountCardNumber, String month, String year, String cardHolderName, String cvv, String bankName) {
        Account account = new Account();
        account.setAccountCardNumber(accountCardNumber);
        account.setMonth(month);
        account.setYear(year);
        account.setBank("");
        account.setCardType(bankName);
        account.setPaymentType("");
        account.setAccountBalance("");
        account.setTdcId(accountCardNumber);
        account.setCardholderName(cardHolderName);
        account.setStatus("PEND");
        account.setCvv(cvv);

        return account;
    }

    /**
     * Huella Avanzada
     */
    private void advancedFingerAgregaTarjeta() {

        Map<String, Object> data = new HashMap<String, Object>();

        // Built on the application context, so building the map does not depend on this fragment's
        // context.
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        data.put("pageSegment", "personas");
        data.put("pageName", "app:privada:personas:mis tarjetas:agregar tarjeta");
        data.put("siteSection1", "mis tarjetas");
        data.put("siteSection2", "mis tarjetas:agregar tarjeta");
        data.put("siteSection3", "");
        data.put("siteSection4", "");
        data.put("siteSection4", "");
        data.put("siteSection5", "");
        data.put("siteSection6", "");
        data.put("siteSection7", "");
        data.put("siteSection8", "");
        data.put("siteSection9", "");
        data.put("siteSection10", "");
        data.put("authenticationStatus", "logado");
        data.put("language", "ES");
        data.put("area", "privada");
        data.put("georegion", "MX");
        data.put("pageType", "informacion");
        data.put("contentVersion", ":::");
        // ConstantsRequestManager.DEVELOPMENT chooses between the development and production
        // environment labels.
        data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        data.put("userProfile", "");
        // Stores the object returned by getAppUser() itself, not a field taken from it.
        data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        // The current page name is passed in, and TrackingHelper returns the previous page it
        // recorded.
        data.put("previousPageName", trackingHelper.getPreviousPage("app:privada:personas:mis tarjetas:agregar tarjeta"));
        data.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        data.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        data.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        data.put("timeParting", trackingHelper.getTimeParting());
        data.put("sessionInterval", trackingHelper.getSessionInterval());
        data.put("returningVisitor", trackingHelper.getReturningVisitor());
        data.put("GPSGeolocation", "0.000000,0.000000");
        data.put("businessUnit", "Sample Unit");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "Sample Payments App");
        data.put("age", "25");
        data.put("gender", "masculino");
        data.put("mcid",trackingHelper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(data, false);
    }

    /**
     * The same map as advancedFingerAgregaTarjeta, except for the camera page name, siteSection3
     * and the matching previousPageName key.
     */
    private void advancedFingerAgregaTarjetaCamara() {

        Map<String, Object> data = new HashMap<String, Object>();

        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        data.put("pageSegment", "personas");
        data.put("pageName", "app:privada:personas:mis tarjetas:agregar tarjeta:camara");
        data.put("siteSection1", "mis tarjetas");
        data.put("siteSection2", "mis tarjetas:agregar tarjeta");
        data.put("siteSection3", "mis tarjetas:agregar tarjeta:camara");
        data.put("siteSection4", "");
        data.put("siteSection4", "");
        data.put("siteSection5", "");
        data.put("siteSection6", "");
        data.put("siteSection7", "");
        data.put("siteSection8", "");
        data.put("siteSection9", "");
        data.put("siteSection10", "");
        data.put("authenticationStatus", "logado");
        data.put("language", "ES");
        data.put("area", "privada");
        data.put("georegion", "MX");
        data.put("pageType", "informacion");
        data.put("contentVersion", ":::");
        data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
        data.put("userProfile", "");
        data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        data.put("previousPageName", trackingHelper.getPreviousPage("app:privada:personas:mis tarjetas:agregar tarjeta:camara"));
        data.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));
        data.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));
        data.put("verticalPixels", trackingHelper.getNumVerticalPixels());
        data.put("timeParting", trackingHelper.getTimeParting());
        data.put("sessionInterval", trackingHelper.getSessionInterval());
        data.put("returningVisitor", trackingHelper.getReturningVisitor());
        data.put("GPSGeolocation", "0.000000,0.000000");
        data.put("businessUnit", "Sample Unit");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "Sample Payments App");
        data.put("age", "25");
        data.put("gender", "masculino");
        data.put("mcid",trackingHelper.getMarketingCloudId());

        TrackingHelper.huellaAvanzada(data, false);
    }
}
