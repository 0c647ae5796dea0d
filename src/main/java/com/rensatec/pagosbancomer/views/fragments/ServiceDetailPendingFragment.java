/*
 * Shows the pending-payment screen for one registered service and chooses what to render: a paid
 * or in-process message, a domiciled message, a no-bill message, or a payment form. The form takes
 * its amount from a fixed value, a typed field, a list of amount options, or a reference search.
 * onCreateView builds a presenter from the service and company, then branches on static flags and
 * on service and user fields; the presenter reshapes the form through this class's view-interface
 * methods. Several views, the presenter and GuiTools sit in static fields, so static methods act
 * on the most recently created instance. The pay button validates the amount and hands the service
 * to the host activity to pick a card.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.AlertEditReferenceImp;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.PaymentAmount;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.ServiceDetailHistoryPresenter;
import com.rensatec.pagosbancomer.presenter.ServiceDetailPendingPresenter;
import com.rensatec.pagosbancomer.views.activities.ComponentAmountsActivity;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceDetailPendingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Muestra el detalle de un servicio pendiente de pago.
 */
public class ServiceDetailPendingFragment extends BaseDialogFragment implements ServiceDetailPendingView, View.OnClickListener, AlertEditReferenceImp {

    /**
     * Created only by showComponentAmounts; onClick reads its selected amount whenever
     * flagComponentAmount is set or layout_withdrawal_amount is visible.
     */
    private ComponentAmountsActivity componentAmounts;
    /**
     * Set to true only by showComponentAmounts and back to false by setAmount, hideAmount and
     * showEditReference; it makes onClick prefer the component's selected amount over the typed
     * field.
     */
    private boolean flagComponentAmount;
    /**
     * Static, so static methods such as updatePending can hide the form of whichever instance last
     * ran findViewById; onDestroyView clears it only for its own view.
     */
    private static RelativeLayout containerPending;
    private TextView txtAmount;
    private EditText edtAmount;
    /**
     * Kept so edtAmountListeners can remove the previous watcher before adding a new one, leaving
     * at most one amount watcher on the field.
     */
    private TextWatcher amountWatcher;
    private EditText edtReference;
    private TextView lblPay;
    private Button btnPayService;
    /**
     * Public and static, so code outside this instance can reach the button that findViewById
     * wires and leaves disabled.
     */
    public static Button btnRemember;
    private LinearLayout layout_withdrawal_amount;
    private Service service;
    private Company company;
    private static TextView txtMessageOne;
    private String amount;
    /**
     * Static and replaced on every onCreateView, so dismiss, updatePending and other static paths
     * share the presenter of the newest instance.
     */
    private static ServiceDetailPendingPresenter presenter;
    private ServiceDetailActivity superView;
    /**
     * Static so updatePending can work without an instance; a null value makes updatePending
     * return after setting isUpdate.
     */
    private static View rootView;
    /**
     * Filled and initialised by scaleView, scaleViewNoBill, scaleViewNoPay or setHideDomiciled;
     * updatePending and setStatusProcess use it without initialising it themselves.
     */
    private static GuiTools guiTools;

    /**
     * Set to true by updatePending; while true, onCreateView shows the already-paid message
     * instead of loading bills.
     */
    public static boolean isUpdate = false;
    public static boolean justPayed = false;
    /**
     * Parent of rootView, captured in onActivityCreated and passed to TrackingHelper to work out
     * how much of the page was viewed; null before that callback.
     */
    public ViewGroup viewHuella;

    public ServiceDetailPendingFragment() {
        this.flagComponentAmount = false;

    }

    /**
     * This is the only constructor that sets service, company and superView. The no-argument one,
     * which Android uses when it recreates a fragment, leaves them null; onCreateView then takes
     * service and company from the arguments set here and superView from the host activity.
     */
    public ServiceDetailPendingFragment(Service eService, Company eCompany, ServiceDetailActivity superView) {
        this.flagComponentAmount = false;
        this.service = eService;
        this.company = eCompany;
        this.superView=superView;
        Bundle arguments = new Bundle();
        arguments.putSerializable("service", eService);
        arguments.putSerializable("company", eCompany);
        setArguments(arguments);
    }

    

    /**
     * Restores state if needed, creates and wires the presenter, inflates the layout, then picks
     * exactly one of the paid, domiciled, bill or no-bill paths, apart from the extra no-pay
     * message below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (this.service == null && getArguments() != null) {
            this.service = (Service) getArguments().getSerializable("service");
            this.company = (Company) getArguments().getSerializable("company");
            // The cast requires the host to be a ServiceDetailActivity; any other host throws
            // ClassCastException here.
            this.superView = (ServiceDetailActivity) getActivity();
        }
        // The presenter is created before inflation because the branches below read the service
        // and user through it rather than through the fields.
        presenter = new ServiceDetailPendingPresenter(this.service, this.company);
        presenter.setView(this);
        // Registering this fragment as the AlertEditReferenceImp is what routes edited references
        // back to referenceFromAlerEdit.
        presenter.setImp(this);

        setConfigPaymentServicesApp();

        // Every init path below looks views up through the static rootView, so inflation must come
        // before them.
        rootView = inflater.inflate(R.layout.layout_detail_service_pending, container, false);

        // The later branches still run after the no-pay message: updatePending, setHideDomiciled,
        // setStatusProcess and noBill each overwrite this text, so it survives only when initBill
        // goes on to getBillsToPay.
        if (presenter.getService().getAgreementId() != null && presenter.getService().getAgreementId().equals("000182251")){

            initNoPay();

        }

        if (isUpdate || PayServiceFragment.isPay) {

            // Passing null keeps the generic already-paid text, because only a bill whose status
            // is "EN PROCESO" changes it.
            updatePending(null);

        } else {

            // For user type "EVTABEX" with a "CIE" service in status "OA" or "OE", only the
            // domiciled message is shown; findViewById never runs on this path, so the buttons are
            // never wired.
            if (presenter.getUser().getUserType().equals("EVTABEX") && presenter.getService().getType().equals("CIE")
                    && (presenter.getService().getStatus().equals("OA") || presenter.getService().getStatus().equals("OE"))) {
                presenter.setIsDomiciledService(true);
                setHideDomiciled();

            } else{

                // The presenter decides between the payment form and the no-bill message.
                if (presenter.isPendingOrResidetPayment()) {
                    initBill();
                } else {
                    initNoBill();

                }

            }
        }

        // Recorded on every view creation, whichever branch was taken above.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "Servicio registrado_Pendiente", null);
        return rootView;
    }

    /**
     * Resets the timer, looks up and scales the form, shows an empty amount field, then either
     * asks the presenter for bills or switches to the in-process message.
     */
    private void initBill() {
        // Reinicia el temporizador.
        Tools.resetTimer();
        findViewById();
        scaleView();
        showEditAmount();

        // Bills are fetched when periodicity is "0", or when status is not "EN PROCESO" and either
        // neither the service type nor the user type is "MP" or status is one of CRD, PA, AMP,
        // REJ, REJN, REJM, DEV; e.g. type "MP", status "PA" fetches, type "MP", status "X",
        // periodicity "1" shows in-process, and status "EN PROCESO" with periodicity "0" still
        // fetches.
        if ((!this.service.getStatus().equals("EN PROCESO") && ((!this.service.getType().equals("MP") && !DataHandler.getUser().getUserType().equals("MP")) || this.service.getStatus().equals("CRD") || this.service.getStatus().equals("PA") || this.service.getStatus().equals("AMP") || this.service.getStatus().equals("REJ") || this.service.getStatus().equals("REJN") || this.service.getStatus().equals("REJM") || this.service.getStatus().equals("DEV"))) || this.service.getPeriodicity().equals("0")) {
            presenter.getBillsToPay();
        } else{

            // Hides the container that findViewById just made visible; guiTools was set by
            // scaleView above, so it is not null here.
            setStatusProcess();

        }
    }

    /**
     * Registers this fragment's context and activity with the MultiPaymentsApp singleton; the
     * static dismiss later finishes whatever activity was registered here last.
     */
    @Override
    public void setConfigPaymentServicesApp() {
        MultiPaymentsApp.getInstance().setViewContext(this.getContext());
        MultiPaymentsApp.getInstance().setActivity(this.getActivity());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView's parent exists only once the view is attached, which is why this is read here
        // and not in onCreateView.
        viewHuella = (ViewGroup) rootView.getParent();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, including returns from other screens, and after onActivityCreated,
        // so viewHuella is already set.
        advancedFinger();
    }

    /**
     * The order matters: noBill assigns txtMessageOne, which scaleViewNoBill then scales.
     */
    private void initNoBill() {
        // Reinicia el temporizador.
        Tools.resetTimer();

        noBill();
        scaleViewNoBill();
    }

    private void initNoPay() {
        // Reinicia el temporizador.
        Tools.resetTimer();

        noPay();
        scaleViewNoPay();
    }

    /**
     * Binds the form views and is the only place the two buttons get this fragment as their click
     * listener.
     */
    private void findViewById() {
        containerPending = rootView.findViewById(R.id.container_pending);
        containerPending.setVisibility(View.VISIBLE);
        layout_withdrawal_amount = rootView.findViewById(R.id.layout_withdrawal_amount);
        this.txtAmount = rootView.findViewById(R.id.txt_amount_paid);
        this.edtAmount = rootView.findViewById(R.id.edt_amount_paid);
        this.edtReference = rootView.findViewById(R.id.edt_reference);
        this.lblPay = rootView.findViewById(R.id.lbl_pay);
        this.btnPayService = rootView.findViewById(R.id.btnPayService);
        // Written through this but stored in the static field. The setEnabled(false) below wins
        // over setClickable(true), so the remember button ignores taps until other code enables
        // it.
        this.btnRemember = rootView.findViewById(R.id.btnRemember);
        // Botón para pagar los servicios.
        this.btnPayService.setOnClickListener(this);
        this.btnRemember.setOnClickListener(this);
        // Habilita el botón de pagar después.
        this.btnRemember.setClickable(true);
        // Deshabilita el botón de pagar después.
        this.btnRemember.setEnabled(false);
    }

    /**
     * Initialises the shared GuiTools with the window manager before scaling each form view; later
     * static methods rely on the guiTools stored here.
     */
    private void scaleView() {
        System.gc();
        // Obtiene la instancia actual de la clase GuiTools.
        guiTools = GuiTools.getCurrent();
        // Inicaliza los paremetros de la clase GuiTools.
        guiTools.init(getActivity().getWindowManager());
        // Escala la fuente del campo para el monto del servicio.
        guiTools.scale(this.txtAmount, true);
        // Escala la fuente del campo donde se captura el monto a pagar.
        guiTools.scale(this.edtAmount, true);
        // Escala la fuente del campo donde se captura la referencia.
        guiTools.scale(this.edtReference, true);
        // Escala la fuente del mensaje que indica el monto por pagar.
        guiTools.scale(this.lblPay, true);
        // Escala la fuente del botón pagar.
        guiTools.scale(this.btnPayService, true);
        // Escala la fuente del botón recordar.
        guiTools.scale(this.btnRemember, true);
        guiTools.scale(layout_withdrawal_amount);

        guiTools.scale(rootView.findViewById(R.id.layout_withdrawal_amount));
        guiTools.scale(rootView.findViewById(R.id.btn_arrowleft));
        guiTools.scale(rootView.findViewById(R.id.btn_arrowright));

        guiTools.scale(rootView.findViewById(R.id.lbl_withdrawal_amount), true);
        guiTools.scale(rootView.findViewById(R.id.txt_type_pay), true);
        guiTools.scale(rootView.findViewById(R.id.txt_amount_balance), true);
    }

    /**
     * Also hides the activity indicator because setNoBill can call it after a presenter request.
     * The text is the expiration-day count followed by a resource string, e.g. "5 " plus
     * payment_service_no_bill.
     */
    private void noBill() {
        Tools.hideActivityIndicator();
        ((LinearLayout) rootView.findViewById(R.id.ln_services)).setVisibility(View.VISIBLE);
        txtMessageOne = rootView.findViewById(R.id.txt_message_one);
        // Asigna el texto a mostrar.
        txtMessageOne.setText(this.presenter.getService().getExpirationDays() + " " + this.getResources().getString(R.string.payment_service_no_bill));
    }

    /**
     * Unlike noBill it leaves the activity indicator alone and shows only a fixed resource string.
     */
    private void noPay() {

        ((LinearLayout) rootView.findViewById(R.id.ln_services)).setVisibility(View.VISIBLE);
        txtMessageOne = rootView.findViewById(R.id.txt_message_one);
        // Asigna el texto a mostrar.
        txtMessageOne.setText(R.string.payment_service_no_pay);
    }

    private void scaleViewNoBill() {
        System.gc();
        // Obtiene la instancia actual de la clase GuiTools.
        guiTools = GuiTools.getCurrent();
        // Inicaliza los paremetros de la clase GuiTools.
        guiTools.init(getActivity().getWindowManager());
        // Escala la fuente del campo donde se escribe el mensaje.
        guiTools.scale(txtMessageOne, true);
    }

    private void scaleViewNoPay() {
        System.gc();
        // Obtiene la instancia actual de la clase GuiTools.
        guiTools = GuiTools.getCurrent();
        // Inicaliza los paremetros de la clase GuiTools.
        guiTools.init(getActivity().getWindowManager());
        // Escala la fuente del campo donde se escribe el mensaje.
        guiTools.scale(txtMessageOne, true);
    }

    /**
     * Switches the form to a list of amount options: the typed fields are hidden, a
     * ComponentAmountsActivity view preselecting index 0 is added to layout_withdrawal_amount, and
     * the flag makes onClick read its selected amount.
     */
    @Override
    public void showComponentAmounts(final ArrayList<PaymentAmount> listAmounts) {
        this.edtReference.setVisibility(View.GONE);
        this.edtAmount.setVisibility(View.GONE);
        this.layout_withdrawal_amount.setVisibility(View.VISIBLE);
        this.flagComponentAmount = true;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        componentAmounts = null;
        componentAmounts = new ComponentAmountsActivity(this.getContext(), layoutParams);
        componentAmounts.setListAmounts(listAmounts);
        componentAmounts.setIndexAmountSelected(0);
        componentAmounts.init();
        // addView appends to the layout, so each call adds one more options view beside any added
        // earlier.
        layout_withdrawal_amount.addView(componentAmounts);

        lblPay.setVisibility(View.GONE);
        edtAmount.setVisibility(View.GONE);
        txtAmount.setVisibility(View.GONE);
    }

    /**
     * Shows a fixed amount as text; onClick then takes the amount from presenter.getAmount(), not
     * from this TextView.
     */
    @Override
    public void setAmount(String eAmount) {
        this.flagComponentAmount = false;
        this.layout_withdrawal_amount.setVisibility(View.GONE);
        this.edtReference.setVisibility(View.GONE);
        this.edtAmount.setVisibility(View.GONE);
        this.txtAmount.setVisibility(View.VISIBLE);
        this.txtAmount.setText(eAmount);
    }

    /**
     * Hides both inputs and both buttons, leaving the screen with no way to pay or postpone.
     */
    @Override
    public void hideAmount() {
        this.flagComponentAmount = false;
        this.layout_withdrawal_amount.setVisibility(View.GONE);
        this.edtReference.setVisibility(View.GONE);
        this.edtAmount.setVisibility(View.GONE);
        this.txtAmount.setVisibility(View.GONE);
        this.btnRemember.setVisibility(View.GONE);
        this.btnPayService.setVisibility(View.GONE);
        this.lblPay.setVisibility(View.GONE);
    }

    /**
     * With the options view active it only clears the component's balance field and shows
     * edtAmount; the flag stays set, so onClick still uses the component's selected amount.
     */
    @Override
    public void showEditAmount() {
        //  Muestra el edit text para escribir el monto.

        if (flagComponentAmount) {
            componentAmounts.getEdtAmountBalance().setText("");
            this.edtAmount.setVisibility(View.VISIBLE);
        } else {
            // Resets the field to empty with a "$0.00" hint and reattaches the formatting watcher.
            this.flagComponentAmount = false;
            this.edtAmount.setVisibility(View.VISIBLE);
            this.edtAmount.requestFocus();
            this.edtAmount.setText("");
            this.edtAmount.setHint("$0.00");
            // Each pass through this branch replaces the field's watcher.
            this.edtAmountListeners();
        }
        Tools.hideActivityIndicator();
    }

    /**
     * Used for domiciled services; scaleView never runs on this path, so guiTools is created and
     * initialised here when no earlier instance left one.
     */
    private void setHideDomiciled() {

        if (containerPending != null) {
            containerPending.setVisibility(View.GONE);
        }

        ((LinearLayout) rootView.findViewById(R.id.ln_services)).setVisibility(View.VISIBLE);
        txtMessageOne = rootView.findViewById(R.id.txt_message_one);
        txtMessageOne.setText("SERVICIO DOMICILIADO");

        if (guiTools == null) {
            guiTools = GuiTools.getCurrent();
            guiTools.init(getActivity().getWindowManager());
        }

        guiTools.scale(txtMessageOne, true);
    }

    /**
     * INVISIBLE keeps the layout space of the amount field, button and label, while the reference
     * field is removed with GONE; the label text is set even though it is hidden.
     */
    @Override
    public void hideBrokerAmount() {
        this.edtAmount.setVisibility(View.INVISIBLE);
        this.btnPayService.setVisibility(View.INVISIBLE);
        this.edtReference.setVisibility(View.GONE);
        this.lblPay.setVisibility(View.INVISIBLE);
        this.lblPay.setText("Tu saldo aún no se encuentra disponible");
    }

    @Override
    public void showBrokerAmount() {
        this.btnPayService.setVisibility(View.VISIBLE);
        this.lblPay.setText("POR PAGAR");
    }

    /**
     * Reference mode: onClick checks edtReference visibility first, so a visible reference field
     * takes precedence over every amount source.
     */
    @Override
    public void showEditReference() {
        this.flagComponentAmount = false;
        this.layout_withdrawal_amount.setVisibility(View.GONE);
        this.edtAmount.setVisibility(View.GONE);
        this.edtReference.setVisibility(View.VISIBLE);
        this.edtReference.requestFocus();
        this.edtReference.setText("");
        this.referenceListener();

    }

    /**
     * Keeps the amount field in "$digits.decimals" form by rewriting it inside onTextChanged; each
     * setText fires the watcher again, so rewrites are applied one step at a time until no rule
     * matches.
     */
    public void edtAmountListeners() {
        this.edtAmount.removeTextChangedListener(amountWatcher);
        amountWatcher = new TextWatcher() {

            private Editable text;

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops a leading zero: "$05" becomes "$5", while "$00" and "$0." are left for the
                // rules below.
                if (s.length() == 3 && s.toString().contains("$0")) {
                    String sub = s.toString().substring(s.length() - 1, s.length());
                    if (!sub.equals("0") && !sub.equals(".")) {
                        ServiceDetailPendingFragment.this.edtAmount.setText("$" + s.toString().substring(2, s.length()));
                        ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());
                    }
                }

                // "$00" collapses to "$", so the integer part cannot start with two zeros.
                if (s.toString().equals("$00")) {
                    ServiceDetailPendingFragment.this.edtAmount.setText("$");
                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());

                } else if (s.toString().equals("$.")) {
                    ServiceDetailPendingFragment.this.edtAmount.setText("$0.");
                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());

                } else if (s.length() == 1 && s.toString().equals(".")) {
                    ServiceDetailPendingFragment.this.edtAmount.setText("$0" + s);
                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());

                } else if (s.length() > 4 && s.toString().substring(s.length() - 4, s.length() - 3).equals(".")) {
                    ServiceDetailPendingFragment.this.edtAmount.setText(s.subSequence(0, s.length() - 1));
                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());

                } else if (s.length() > 8
                        && !ServiceDetailPendingFragment.this.edtAmount.getText().toString().trim().contains(".")) {
                    ServiceDetailPendingFragment.this.edtAmount.setText(s.subSequence(0, s.length() - 1));
                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());

                }
                // A first digit typed into an empty field gets the currency sign, e.g. "7" becomes
                // "$7".
                if (ServiceDetailPendingFragment.this.edtAmount.getText().toString().trim().length() > 0
                        && !ServiceDetailPendingFragment.this.edtAmount.getText().toString().trim().contains("$")) {
                    ServiceDetailPendingFragment.this.edtAmount.setText("$" + s.toString());
                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());
                }

                // If the sign is not the first character, e.g. "5$3" after typing before it,
                // everything before the sign is removed, leaving "$3".
                int index = ServiceDetailPendingFragment.this.edtAmount.getText().toString().trim().indexOf("$");

                if (index != 0) {
                    if (s.length() > 1) {
                        ServiceDetailPendingFragment.this.edtAmount.setText(s.subSequence(index, s.length()));
                    }

                    ServiceDetailPendingFragment.this.edtAmount.setSelection(ServiceDetailPendingFragment.this.edtAmount.getText().length());
                }
            }
        };
        this.edtAmount.addTextChangedListener(amountWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Regrese del onResume");
        System.gc();
    }

    /**
     * Another instance may already have replaced the static views; clearing them only when they
     * still belong to this view keeps that newer instance working, and updatePending then returns
     * early instead of touching a dead view.
     */
    @Override
    public void onDestroyView() {
        // Libera las vistas estáticas sólo si aún pertenecen a esta instancia.
        if (rootView != null && rootView == getView()) {
            rootView = null;
            containerPending = null;
            txtMessageOne = null;
            btnRemember = null;
        }
        super.onDestroyView();
    }

    /**
     * Relies on findViewById having run, because containerPending is hidden without a null check
     * before the no-bill message is shown.
     */
    @Override
    public void setNoBill() {
        containerPending.setVisibility(View.GONE);
        initNoBill();
    }

    /**
     * Hides the keyboard first, then handles either pay now or pay later; any other view falls
     * through with no effect.
     */
    @Override
    public void onClick(View v) {

        this.removePhoneKeypad();

        if (this.btnPayService == v) {
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "SR_Pendiente_Pagar ahora", null);

            // Reinicia el temporizador.
            Tools.resetTimer();
            // Sent before any validation, so every tap is tracked even if the amount is then
            // rejected.
            advancedFingerPagarAhora();

            // In reference mode an empty reference shows a warning and a non-empty one starts the
            // presenter's broker search instead of a payment.
            if (this.edtReference.getVisibility() == View.VISIBLE) {
                String reference = this.edtReference.getText().toString().trim();

                if (!reference.isEmpty())
                    presenter.searchBroker(reference);
                else
                    Tools.alertWarning("El campo referencia esta vacío");
            } else {

                // Amount precedence: the typed field if visible, otherwise the presenter's fixed
                // amount; the options view, when active, overrides both.
                if (this.edtAmount.getVisibility() == View.VISIBLE) {

                    this.amount = this.edtAmount.getText().toString().trim();
                } else if (this.txtAmount.getVisibility() == View.VISIBLE) {

                    this.amount = presenter.getAmount();
                }

                if (this.flagComponentAmount || this.layout_withdrawal_amount.getVisibility() == View.VISIBLE) {
                    this.amount = componentAmounts.getComponentAmountsPresenter().getAmountSelected().getAmount();
                }
                // Removes the first character only, so "$150.00" becomes "150.00".
                if (this.amount.contains("$")) {
                    this.amount = this.amount.substring(1, this.amount.length());
                }

                if (presenter.validateAmount(this.amount)) {


                    // The validated amount is stored as both amount and original amount before the
                    // card choice.
                    presenter.getService().setAmount(this.amount);
                    presenter.getService().setOriginalAmount(this.amount);
                    // An "MP" user on agreement "000182251" gets an alert instead of the card
                    // choice, even though the amount passed validation.
                    if(DataHandler.getUser().getUserType().equals("MP") && presenter.getService().getAgreementId()!=null && presenter.getService().getAgreementId().equals("000182251")){
                        Tools.alertGeneric("Alerta","No puede pagar este convenio por reglas de convenio","Aceptar");
                    }
                    else {
                        // The host activity registered in MultiPaymentsApp continues the payment
                        // with the updated service.
                        MultiPaymentsApp.getInstance().getServiceDetailActivity().showCards(presenter.getService());
                    }
                }

            }
        } else if (this.btnRemember == v) {
            advancedFingerPagarDespues();
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "SR_Pendiente_Pagar después", null);
            // Resets the history flag and marks an activity change before MainActivity is
            // restarted.
            ServiceDetailHistoryPresenter.flagHistory = false;
            MultiPaymentsApp.setActivityChange(true);

            Intent intent = new Intent(getActivity(), MainActivity.class);



            new MainActivity().markServicesBackground();
            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, removing the
            // current screens instead of stacking on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 2);
            getActivity().overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
        }

    }

    /**
     * Starts a broker search when the keyboard's search action is pressed with a non-empty
     * reference.
     */
    public void referenceListener() {
        this.edtReference.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String reference = ServiceDetailPendingFragment.this.edtReference.getText().toString().trim();

                    // An empty reference is still reported as handled, so it is ignored without
                    // the warning that the pay button shows.
                    if (!reference.isEmpty()) {


                        removePhoneKeypad();
                        presenter.searchBroker(reference);
                    }
                    handled = true;
                }
                // Other editor actions return false and get the platform's default handling.
                return handled;
            }
        });
    }

    /**
     * Finishes the activity last registered through setConfigPaymentServicesApp, which may belong
     * to a newer instance.
     */
    public static void dismiss() {
        MultiPaymentsApp.getInstance().getActivity().finish();

    }

    /**
     * Uses the static rootView's window token, so it needs a live view from this or the newest
     * instance.
     */
    public void removePhoneKeypad() {
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static, so it works on the rootView and guiTools left by the most recently created instance.
     * Without a rootView only isUpdate is set; guiTools is not checked. A null bill, or one without status,
     * keeps the "already paid" text.
     */
    public static void updatePending(Bill bill) {

        System.gc();
        Tools.resetTimer();
        // Set before the rootView check, so a fragment created later still takes the updatePending
        // branch in onCreateView.
        isUpdate = true;

        if (rootView == null) {
            return;
        }

        if (containerPending != null) {
            containerPending.setVisibility(View.GONE);
        }


        ((LinearLayout) rootView.findViewById(R.id.ln_services)).setVisibility(View.VISIBLE);
        txtMessageOne = rootView.findViewById(R.id.txt_message_one);
        txtMessageOne.setText("EL RECIBO ACTUAL \nYA HA SIDO PAGADO");

        if(bill != null && bill.getStatus() != null) {
            if(bill.getStatus().equals("EN PROCESO")){

                txtMessageOne.setText("EN PROCESO DE PAGO");

            }
        }

        guiTools.scale(txtMessageOne, true);
    }

    /**
     * Reached only from initBill after scaleView, so guiTools is already initialised when the
     * message is scaled.
     */
    private void setStatusProcess() {
        System.gc();
        Tools.resetTimer();

        if (containerPending != null) {
            containerPending.setVisibility(View.GONE);
        }


        ((LinearLayout) rootView.findViewById(R.id.ln_services)).setVisibility(View.VISIBLE);
        txtMessageOne = rootView.findViewById(R.id.txt_message_one);
        txtMessageOne.setText("EN PROCESO DE PAGO");


        guiTools.scale(txtMessageOne, true);
    }

    /**
     * Builds a map of fixed page tags for the service detail page plus live values from
     * TrackingHelper, and passes it to TrackingHelper.huellaAvanzada with false.
     */
    private void advancedFinger(){

        TrackingHelper trackingHelper = new TrackingHelper(getContext());

        Map<String, Object> data = new HashMap<>();

        //SEGMENTO: personas, pymes y empresas
        data.put("pageSegment", "personas");

        //NOMBRE DE LA PAGINA
        data.put("pageName", "app:privada:personas:mis servicios:consulta servicio");

        //SECCION1
        data.put("siteSection1", "mis servicios");

        //SECCION2
        data.put("siteSection2", "mis servicios:consulta servicio");

        //SECCION3
        data.put("siteSection3", "");


        //SECCION4
        data.put("siteSection4", "");

        //SECCION4
        data.put("siteSection4", "");

        //SECCION5
        data.put("siteSection5", "");

        //SECCION6
        data.put("siteSection6", "");

        //SECCION7
        data.put("siteSection7", "");

        //SECCION8
        data.put("siteSection8", "");

        //SECCION9
        data.put("siteSection9","");

        //SECCION10
        data.put("siteSection10", "");

        //AUTENTIFICATION
        data.put("authenticationStatus", "logado");

        //LENGUAJE
        data.put("language", "ES");

        //AREA
        data.put("area", "privada");

        //GEOREGION
        data.put("georegion", "MX");

        //TIPO DE PARGINA
        data.put("pageType", "informacion");

        //CONTENT VERSION
        data.put("contentVersion", ":::");

        //SITE ENVIRONMENT
        data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");

        //PERFIL SUBCATEGORIA
        data.put("userProfile", "");

        //CUSTOMER ID
        data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        //PREVIOUS PAGE
        data.put("previousPageName", trackingHelper.getPreviousPage("app:privada:personas:mis servicios:consulta servicio"));


        //MAX.PERCENT.VIEWED
        data.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));

        //INITIAL PERCENT VIEWED
        data.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));

        //VERTICAL PIXELS
        data.put("verticalPixels", trackingHelper.getNumVerticalPixels());

        //TIME PARTING
        data.put("timeParting", trackingHelper.getTimeParting());

        //SESSION INTERVAL
        data.put("sessionInterval", trackingHelper.getSessionInterval());

        //RETURNING VISITOR
        data.put("returningVisitor", trackingHelper.getReturningVisitor());

        //GPS
        data.put("GPSGeolocation", "40.500586899999995,-3.6644311999999997");

        //BUSINESS UNIT
        data.put("businessUnit","BBVA Mexico");

        //VISIT PAGE NUMBER
        data.put("visitsPageNumber", "+1");

        //SITE APP NAME
        data.put("siteAppName","App BBVA Multipagos");

        //EDAD
        data.put("age","25");

        //SEXO
        data.put("gender","masculino");

        //MCID
        data.put("mcid", trackingHelper.getMarketingCloudId());


        TrackingHelper.huellaAvanzada(data, false);
    }

    /**
     * Same key set as advancedFinger, but with the pay-now page name and sections, pageType
     * "transaccion" and a helper built from MultiPaymentsApp.appContext.
     */
    private void advancedFingerPagarAhora(){

        Map<String, Object> data = new HashMap<>();
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        //SEGMENTO: personas, pymes y empresas
        data.put("pageSegment", "personas");

        //NOMBRE DE LA PAGINA
        data.put("pageName", "app:privada:personas:pago servicio:2 pagar ahora");

        //SECCION1
        data.put("siteSection1", "pago servicio");

        //SECCION2
        data.put("siteSection2", "pago servicio:2 pagar ahora");

        //SECCION3
        data.put("siteSection3", "");


        //SECCION4
        data.put("siteSection4", "");

        //SECCION4
        data.put("siteSection4", "");

        //SECCION5
        data.put("siteSection5", "");

        //SECCION6
        data.put("siteSection6", "");

        //SECCION7
        data.put("siteSection7", "");

        //SECCION8
        data.put("siteSection8", "");

        //SECCION9
        data.put("siteSection9","");

        //SECCION10
        data.put("siteSection10", "");

        //AUTENTIFICATION
        data.put("authenticationStatus", "logado");

        //LENGUAJE
        data.put("language", "ES");

        //AREA
        data.put("area", "privada");

        //GEOREGION
        data.put("georegion", "MX");

        //TIPO DE PARGINA
        data.put("pageType", "transaccion");

        //CONTENT VERSION
        data.put("contentVersion", ":::");

        //SITE ENVIRONMENT
        data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");

        //PERFIL SUBCATEGORIA
        data.put("userProfile", "");

        //CUSTOMER ID
        data.put("customerID", MultiPaymentsApp.getInstance().getAppUser ());

        //PREVIOUS PAGE
        data.put("previousPageName", trackingHelper.getPreviousPage("app:privada:personas:pago servicio:2 pagar ahora"));


        //MAX.PERCENT.VIEWED
        data.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));

        //INITIAL PERCENT VIEWED
        data.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));

        //VERTICAL PIXELS
        data.put("verticalPixels", trackingHelper.getNumVerticalPixels());

        //TIME PARTING
        data.put("timeParting", trackingHelper.getTimeParting());

        //SESSION INTERVAL
        data.put("sessionInterval", trackingHelper.getSessionInterval());

        //RETURNING VISITOR
        data.put("returningVisitor", trackingHelper.getReturningVisitor());

        //GPS
        data.put("GPSGeolocation", "40.500586899999995,-3.6644311999999997");

        //BUSINESS UNIT
        data.put("businessUnit","BBVA Mexico");

        //VISIT PAGE NUMBER
        data.put("visitsPageNumber", "+1");

        //SITE APP NAME
        data.put("siteAppName","App BBVA Multipagos");

        //EDAD
        data.put("age","25");

        //SEXO
        data.put("gender","masculino");

        //MCID
        data.put("mcid", trackingHelper.getMarketingCloudId());


        TrackingHelper.huellaAvanzada(data, false);
    }

    /**
     * Same key set as advancedFingerPagarAhora with the pay-later page name and sections; sent
     * from the remember branch of onClick.
     */
    private void advancedFingerPagarDespues(){

        Map<String, Object> data = new HashMap<>();
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        //SEGMENTO: personas, pymes y empresas
        data.put("pageSegment", "personas");

        //NOMBRE DE LA PAGINA
        data.put("pageName", "app:privada:personas:pago servicio:2 pagar despues");

        //SECCION1
        data.put("siteSection1", "pago servicio");

        //SECCION2
        data.put("siteSection2", "pago servicio:2 pagar despues");

        //SECCION3
        data.put("siteSection3", "");


        //SECCION4
        data.put("siteSection4", "");

        //SECCION4
        data.put("siteSection4", "");

        //SECCION5
        data.put("siteSection5", "");

        //SECCION6
        data.put("siteSection6", "");

        //SECCION7
        data.put("siteSection7", "");

        //SECCION8
        data.put("siteSection8", "");

        //SECCION9
        data.put("siteSection9","");

        //SECCION10
        data.put("siteSection10", "");

        //AUTENTIFICATION
        data.put("authenticationStatus", "logado");

        //LENGUAJE
        data.put("language", "ES");

        //AREA
        data.put("area", "privada");

        //GEOREGION
        data.put("georegion", "MX");

        //TIPO DE PARGINA
        data.put("pageType", "transaccion");

        //CONTENT VERSION
        data.put("contentVersion", ":::");

        //SITE ENVIRONMENT
        data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");

        //PERFIL SUBCATEGORIA
        data.put("userProfile", "");

        //CUSTOMER ID
        data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        //PREVIOUS PAGE
        data.put("previousPageName", trackingHelper.getPreviousPage("app:privada:personas:pago servicio:2 pagar despues"));


        //MAX.PERCENT.VIEWED
        data.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));

        //INITIAL PERCENT VIEWED
        data.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));

        //VERTICAL PIXELS
        data.put("verticalPixels", trackingHelper.getNumVerticalPixels());

        //TIME PARTING
        data.put("timeParting", trackingHelper.getTimeParting());

        //SESSION INTERVAL
        data.put("sessionInterval", trackingHelper.getSessionInterval());

        //RETURNING VISITOR
        data.put("returningVisitor", trackingHelper.getReturningVisitor());

        //GPS
        data.put("GPSGeolocation", "40.500586899999995,-3.6644311999999997");

        //BUSINESS UNIT
        data.put("businessUnit","BBVA Mexico");

        //VISIT PAGE NUMBER
        data.put("visitsPageNumber", "+1");

        //SITE APP NAME
        data.put("siteAppName","App BBVA Multipagos");

        //EDAD
        data.put("age","25");

        //SEXO
        data.put("gender","masculino");

        //MCID
        data.put("mcid", trackingHelper.getMarketingCloudId());


        TrackingHelper.huellaAvanzada(data, false);
    }

    /**
     * Same key set with a third site section for the pending page and pageType "informacion"; its
     * helper is built from the MultiPaymentsApp instance.
     */
    private void advancedFingerPendiente(){

        Map<String, Object> data = new HashMap<>();
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.getInstance());

        //SEGMENTO: personas, pymes y empresas
        data.put("pageSegment", "personas");

        //NOMBRE DE LA PAGINA
        data.put("pageName", "app:privada:personas:mis servicios:consulta servicio:pendiente");

        //SECCION1
        data.put("siteSection1", "mis servicios");

        //SECCION2
        data.put("siteSection2", "mis servicios:consulta servicio");

        //SECCION3
        data.put("siteSection3", "mis servicios:consuta servicio:pendiente");


        //SECCION4
        data.put("siteSection4", "");

        //SECCION4
        data.put("siteSection4", "");

        //SECCION5
        data.put("siteSection5", "");

        //SECCION6
        data.put("siteSection6", "");

        //SECCION7
        data.put("siteSection7", "");

        //SECCION8
        data.put("siteSection8", "");

        //SECCION9
        data.put("siteSection9","");

        //SECCION10
        data.put("siteSection10", "");

        //AUTENTIFICATION
        data.put("authenticationStatus", "logado");

        //LENGUAJE
        data.put("language", "ES");

        //AREA
        data.put("area", "privada");

        //GEOREGION
        data.put("georegion", "MX");

        //TIPO DE PARGINA
        data.put("pageType", "informacion");

        //CONTENT VERSION
        data.put("contentVersion", ":::");

        //SITE ENVIRONMENT
        data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");

        //PERFIL SUBCATEGORIA
        data.put("userProfile", "");

        //CUSTOMER ID
        data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());

        //PREVIOUS PAGE
        data.put("previousPageName", trackingHelper.getPreviousPage("app:privada:personas:mis servicios:consulta servicio:pendiente"));


        //MAX.PERCENT.VIEWED
        data.put("maxPercentViewed", trackingHelper.getPercentPageView(viewHuella));

        //INITIAL PERCENT VIEWED
        data.put("initialPercentViewed", trackingHelper.getInitialPercentPageView(viewHuella));

        //VERTICAL PIXELS
        data.put("verticalPixels", trackingHelper.getNumVerticalPixels());

        //TIME PARTING
        data.put("timeParting", trackingHelper.getTimeParting());

        //SESSION INTERVAL
        data.put("sessionInterval", trackingHelper.getSessionInterval());

        //RETURNING VISITOR
        data.put("returningVisitor", trackingHelper.getReturningVisitor());

        //GPS
        data.put("GPSGeolocation", "40.500586899999995,-3.6644311999999997");

        //BUSINESS UNIT
        data.put("businessUnit","BBVA Mexico");

        //VISIT PAGE NUMBER
        data.put("visitsPageNumber", "+1");

        //SITE APP NAME
        data.put("siteAppName","App BBVA Multipagos");

        //EDAD
        data.put("age","25");

        //SEXO
        data.put("gender","masculino");

        //MCID
        data.put("mcid", trackingHelper.getMarketingCloudId());


        TrackingHelper.huellaAvanzada(data, false);
    }

    /**
     * Called through AlertEditReferenceImp after presenter.setImp(this); it writes the new
     * reference to the host activity's field and to the service, then searches with it. superView
     * must be set, either by the three-argument constructor or by the restore in onCreateView.
     */
    @Override
    public void referenceFromAlerEdit(String reference) {
        superView.txtReference.setText(reference);
        service.setReference(reference);
        presenter.searchBroker(reference);
    }
}
