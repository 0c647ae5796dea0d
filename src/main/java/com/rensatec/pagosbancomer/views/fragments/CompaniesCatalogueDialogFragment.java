/*
 * Shows a full-screen dialog with a three-column grid of companies and routes the chosen company
 * to the next step. onCreateView inflates the layout, builds the presenter and logs the screen to
 * analytics; init then styles the window, finds and scales the views, and attaches a
 * CustomGridAdapter over the list given to the constructor. selectItem maps the tapped cell to a
 * Company and sends a tracking event for certain agreement ids. After a two-second delay behind a
 * progress indicator, it then opens the agreements list, opens search or asks the presenter for
 * the agreement detail. showNewServiceInfo is the view callback that hands a company to the main
 * activity as a new service.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.presenter.CompaniesCataloguePresenter;
import com.rensatec.pagosbancomer.presenter.LoginPresenter;
import com.rensatec.pagosbancomer.views.adapters.CustomGridAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.CompaniesCatalogueView;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class CompaniesCatalogueDialogFragment extends BaseFragment implements View.OnClickListener, CompaniesCatalogueView {
    private GuiTools guiTools;
    private ImageButton btnClose;
    private RecyclerView recyclerView;
    private CompaniesCataloguePresenter presenter;
    private ArrayList<Company> companyArrayList;
    private FragmentManager fragmentManager;
    private View rootView;

    public CompaniesCatalogueDialogFragment() {
    }

    /**
     * companyArrayList is the list the grid shows and the list selectItem indexes into, so it must
     * be non-null before init runs.
     */
    public CompaniesCatalogueDialogFragment(ArrayList<Company> companyArrayList, FragmentManager fragmentManager) {
        this.companyArrayList = companyArrayList;
        this.fragmentManager = fragmentManager;
        rootView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        System.gc();
        // Debug-only output of two static LoginPresenter values, gated by ACTIVE_LOGS.
        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.e("OPI_Registro", LoginPresenter.showOPIRegistro.toString());
            Log.e("OPI_Pago", LoginPresenter.showOPIPago.toString());
        }

        // Exceptions here are logged and swallowed; init still runs and relies on rootView and
        // presenter from this block.
        try {
            rootView = inflater.inflate(R.layout.layout_companies_catalogue,
                    container, false);
            this.presenter = new CompaniesCataloguePresenter(getActivity(), this);
            Tools.setupApp(R.string.screen_add_service_logo, getActivity());
            FacebookAnalytics.eventsLogger(getActivity());
            FacebookAnalytics.screenName(R.string.screen_add_service_logo, getActivity());
            FabricTwitter.screenName(R.string.screen_add_service_logo, getActivity());

        } catch (Exception e) {
            Log.e("companiesCatalogueF", "Ocurrió un error");
        }
        init();
        return rootView;
    }

    /**
     * Order matters: findViewById sets btnClose and recyclerView, which scaleView and
     * createGridCompanies both use.
     */
    private void init() {
        Tools.resetTimer();
        this.fullScreen();
        this.findViewById();
        this.scaleView();
        this.createGridCompanies();
    }

    /**
     * Same window set-up as the agreements dialog, plus keeping the soft keyboard hidden when the
     * dialog opens.
     */
    private void fullScreen() {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(windowParams);
    }

    private void findViewById() {
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.btnClose = rootView.findViewById(R.id.btn_close);
        this.btnClose.setOnClickListener(this);
        // Clicks on the RecyclerView itself also reach onClick, which ignores every view except
        // btnClose.
        this.recyclerView.setOnClickListener(this);
    }

    private void scaleView() {
        System.gc();
        this.guiTools = GuiTools.getCurrent();
        this.guiTools.init(getActivity().getWindowManager());
        this.guiTools.scale(this.btnClose);
        this.guiTools.scale(this.recyclerView);
        this.guiTools.scale(rootView.findViewById(R.id.lbl_info_companies));
    }

    public void createGridCompanies() {
        // Three columns, so seven companies lay out as rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // A separately fetched GuiTools, initialised again with the window manager, is the one the
        // adapter receives for scaling its cells.
        GuiTools guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());
        CustomGridAdapter adapter = new CustomGridAdapter(getActivity(), companyArrayList,this, guiTools);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    public void selectItem(View view) {
        System.gc();
        // Adapter position of the tapped cell indexes companyArrayList; in a three-column grid the
        // first cell of the second row gives 3, so get(3) is chosen.
        int position = this.recyclerView.getChildAdapterPosition(view);
        final Company company = companyArrayList.get(position);

        // getAgreementId must be non-null here and in the equals checks below.
        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("COMPANY APPSFLYER ", company.getAgreementId().toString());
        }

        /// APP_FLYERS
        if (company.getAgreementId().equals("000035241")){ // ID TELMEX
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Telmex", null);
        } else if (company.getAgreementId().equals("000681997")){ // ID CFE

            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_CFE", null);
        } else if (company.getAgreementId().equals("000081093")){ // ID AMEX

            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_American Express", null);
        } else if (company.getAgreementId().equals("001277332")){ // ID TELCEL
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Telcel", null);
        } else if (company.getAgreementId().equals("001378554")){ // ID SEGUROS
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Evtabex Seguros", null);
        } else if (company.getAgreementId().equals("000084946")){ // ID LIVERPOOL
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Liverpool", null);
        } else if (company.getAgreementId().equals("000084624")){ // ID SKY
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Sky", null);
        } else if (company.getAgreementId().equals("001294350")){ // ID IZZI
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Izzi", null);
        } else if (company.getAgreementId().equals("000516221")) { // ID PALACIO HIERRO
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Palacio de Hierro", null);
        } else if (company.getAgreementId().equals("000075368")){ // ID AXTEL
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_Axtel", null);
        } else if (company.getAgreementId().equals("000878944")){ // ID AT&T
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "Mis servicios_Qu\u00e9 quieres pagar_AT&T", null);
        }

        // Three routes, in order of precedence: company id "434" first, then type "OTROS", then
        // everything else. A company matching both of the first two tests takes the first route.
        if (company.getCompanyId().equals("434")) {
            // Each route checks connectivity first; when offline it shows the network alert and
            // hides any indicator instead of going on.
            if (Tools.isNetworkAvailable()){
                Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
                MultiPaymentsApp.setActivityChange(true);
                // The two-second delay keeps the indicator on screen. The Runnable is posted to
                // the calling thread's Looper, then dismisses this dialog and opens the agreements
                // list for the chosen company.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                        dismiss();
                        Tools.hideActivityIndicator();
                        MultiPaymentsApp.getInstance().getMainActivity().showAgreementsList(company);
                    }
                }, 2000);
            } else {
                Tools.alertNetworkUnAvailable();
                Tools.hideActivityIndicator();
            }

        } else if (company.getType().equals("OTROS")) {
            if (Tools.isNetworkAvailable()) {
                Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
                MultiPaymentsApp.setActivityChange(true);
                // Same delayed pattern, but it ends by opening search instead of a specific
                // company's agreements.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                        dismiss();
                        Tools.hideActivityIndicator();
                        MultiPaymentsApp.getInstance().getMainActivity().showSearch();
                    }
                }, 2000);
            } else {
                Tools.alertNetworkUnAvailable();
                Tools.hideActivityIndicator();
            }
        } else {
            // For users of type "MP" the single agreement id tested here is blocked: a warning is
            // shown, and accepting it dismisses this dialog, so no detail request is made.
            if (DataHandler.getUser().getUserType().equals("MP") && company.getAgreementId().equals("001277332")) {
                alertWarning(getResources().getString(R.string.restricciones_empresa), this);
            } else {
                if (Tools.isNetworkAvailable()){
                    Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
                    MultiPaymentsApp.setActivityChange(true);
                    // Here the Runnable only asks the presenter for the agreement detail; the
                    // indicator and the dialog are left as they are. showNewServiceInfo is the
                    // method in this class that closes both.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.gc();
                            presenter.getAgreementDetail(company);
                        }
                    }, 2000);
                } else {
                    Tools.alertNetworkUnAvailable();
                    Tools.hideActivityIndicator();
                }
            }
        }
    }

    private void dialogDismiss() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void showNewServiceInfo(final Company compnaia) {
        // Shows the indicator again and closes the dialog at once. After two seconds it hides the
        // indicator and gives the company to the main activity.
        Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
        this.dialogDismiss();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Tools.hideActivityIndicator();
                MultiPaymentsApp.getInstance().getMainActivity().addNewService(compnaia);
            }
        }, 2000);
    }

    @Override
    public void onClick(View view) {
        if (view == this.btnClose) {
            this.dialogDismiss();
        }
    }

    /**
     * rootView is null here only if inflation failed; the NullPointerException that follows is
     * caught and logged.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            unbindDrawables(rootView.findViewById(R.id.layout_companies));
        } catch (NullPointerException e) {
            Log.e("companiesCatalogueF", "Ocurrió un error");
        }
        System.gc();
    }

    /**
     * Depth-first walk that clears background callbacks and then empties each ViewGroup after its
     * children; an exception stops that level and is only logged.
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
                Log.e("BillDialogFragment", "Ocurrió un error");
            }
        }
    }

    /**
     * Static so any DialogFragment can use it. It builds an alert on the app's view context with
     * no title, a transparent background and layout_alert, then fills in the warning title, the
     * given text and a continue button. The button cancels the alert and then dismisses the passed
     * fragment when it is non-null, so passing null leaves the caller open.
     */
    public static void alertWarning(String text, final DialogFragment dialogFragment) {
        final Dialog alert = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The back key and outside touches do not close the alert; only the button does.
        alert.setCancelable(false);
        alert.setContentView(R.layout.layout_alert);

        final TextView lblTitle = (TextView) alert.findViewById(R.id.lblTitle);
        lblTitle.setText(R.string.alert_txt_title_warning);
        final TextView lblMessage = (TextView) alert.findViewById(R.id.lblMessage);
        lblMessage.setText(text);
        Button btnAccept = (Button) alert.findViewById(R.id.btnAccept);
        btnAccept.setText(R.string.alert_txt_continue);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alert.cancel();
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
        });

        // The three views are scaled before show(), so they have their scaled sizes when first
        // drawn.
        GuiTools oGuiTools = GuiTools.getCurrent();
        oGuiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());
        oGuiTools.scale(alert.findViewById(R.id.lblTitle));
        oGuiTools.scale(alert.findViewById(R.id.lblMessage));
        oGuiTools.scale(alert.findViewById(R.id.btnAccept));
        alert.show();
    }
}
