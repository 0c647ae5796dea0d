/*
 * Shows a full-screen dialog listing the agreements of one Company and routes the user's choice.
 * onCreateView inflates the layout, creates the presenter and logs the screen to analytics; init
 * then resets the timer, styles the window, scales the close button and label, and fills the
 * RecyclerView from company.getAgreements(). getAgreementDetail, given a tapped row view, hands an
 * "MP" agreement straight to the main activity as a new service and sends any other to the
 * presenter. The back button closes the dialog and reopens search, and onDestroy detaches
 * drawables and views.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.presenter.AgreementServicePresenter;
import com.rensatec.pagosbancomer.views.adapters.AgreementsAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.AgreementServiceView;

@SuppressWarnings("ALL")
public class AgreementServiceFragment extends BaseFragment implements View.OnClickListener, AgreementServiceView {
    private GuiTools guiTools;
    private ImageButton btnBack;
    private RecyclerView listAgreements;
    private AgreementsAdapter adapter;
    private Company company;
    private AgreementServicePresenter presenter;
    private View rootView;

    /**
     * Used when the system re-creates the fragment; onCreateView then takes the company from the
     * arguments the other constructor set.
     */
    public AgreementServiceFragment() {
    }

    /**
     * Company must be Serializable for putSerializable, and the "company" key must match the one
     * read back in onCreateView.
     */
    public AgreementServiceFragment(Company compnay) {
        this.company = compnay;
        Bundle arguments = new Bundle();
        arguments.putSerializable("company", compnay);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // After re-creation the field is null, so the company is restored from the arguments. The
        // company must be non-null by the time init runs, since setCompaniesList reads its
        // agreements.
        if (company == null && getArguments() != null) {
            company = (Company) getArguments().getSerializable("company");
        }
        System.gc();
        // Exceptions in this block are logged and swallowed; init runs either way and reads
        // rootView and presenter, both set here.
        try {
            rootView = inflater.inflate(R.layout.layout_agreements,
                    container, false);
            presenter = new AgreementServicePresenter(getActivity(), this);
            Tools.setupApp(R.string.screen_agreement, getActivity());
            FacebookAnalytics.eventsLogger(getActivity());
            FacebookAnalytics.screenName(R.string.screen_agreement, getActivity());
            FabricTwitter.screenName(R.string.screen_agreement, getActivity());

        } catch (Exception e) {
            Log.e("agreementService", "Ocurrió un error");
        }
        init();
        return rootView;
    }

    /**
     * Order matters: findViewByIdAndScaleView sets guiTools, which setCompaniesList then passes to
     * the adapter.
     */
    private void init() {
        Tools.resetTimer();
        fullScreen();
        findViewByIdAndScaleView();
        setCompaniesList();
    }

    /**
     * requestFeature has to happen before the dialog's content is set, and onCreateView runs
     * before DialogFragment attaches the returned view. Background colour 0 is fully transparent,
     * so only the layout itself is drawn.
     */
    private void fullScreen() {
        // The animation is written into the window's attributes object, and setAttributes at the
        // end applies these changes to the window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(windowParams);
    }

    private void findViewByIdAndScaleView() {
        this.btnBack = rootView.findViewById(R.id.btn_close);
        this.btnBack.setOnClickListener(this);
        System.gc();
        // The shared GuiTools is initialised with the activity's window manager before anything is
        // scaled.
        this.guiTools = GuiTools.getCurrent();
        this.guiTools.init(getActivity().getWindowManager());
        this.guiTools.scale(this.btnBack);
        this.guiTools.scale(rootView.findViewById(R.id.lblSearchCompany));
    }

    private void setCompaniesList() {
        this.listAgreements = null;
        this.adapter = null;
        this.listAgreements = rootView.findViewById(R.id.listAgreements);
        // The same agreements list backs the adapter and the index lookups in getAgreementDetail,
        // so row positions and list indexes line up.
        this.adapter = new AgreementsAdapter(getActivity(), this.guiTools, this.company.getAgreements(), getActivity(), this);
        this.listAgreements.setAdapter(this.adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that item changes do not change its own size, so it can skip a full
        // relayout.
        this.listAgreements.setHasFixedSize(true);
        this.listAgreements.setLayoutManager(linearLayoutManager);
    }

    public void getAgreementDetail(View view) {
        // Adapter position of the tapped row; tapping the third row gives 2, so agreements.get(2)
        // is the one checked. A view not bound to this list gives NO_POSITION (-1).
        int position = this.listAgreements.getChildAdapterPosition(view);

        // Type "MP" skips the presenter and goes straight to showNewServiceInfo; any other type
        // asks the presenter for the detail. getType() must be non-null for equals.
        if (this.company.getAgreements().get(position).getType().equals("MP")) {
            this.showNewServiceInfo(this.company.getAgreements().get(position));
        } else {
            this.presenter.getAgreementDetail(this.company.getAgreements().get(position));
        }

    }

    @Override
    public void showNewServiceInfo(Company Service) {
        // The dialog is closed first, then the main activity adds the given company as a new
        // service.
        this.dialogDismiss();
        MultiPaymentsApp.getInstance().getMainActivity().addNewService(Service);
    }

    private void dialogDismiss() {
        // getDialog returns null when the fragment has no dialog, so the check avoids a
        // NullPointerException.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled: it closes the dialog and reopens search in the main
        // activity.
        if (view == this.btnBack) {
            this.dialogDismiss();
            MultiPaymentsApp.getInstance().getMainActivity().showSearch();
        }
    }

    /**
     * rootView is null here only if inflation failed; the NullPointerException that follows is
     * caught and logged.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            unbindDrawables(rootView.findViewById(R.id.layout_agreements));
        } catch (NullPointerException e) {
            Log.e("agreementService", "Ocurrió un error");
        }
        System.gc();
    }

    /**
     * Walks the view tree depth-first. It clears each background's callback so drawables stop
     * referring to their views, then empties each group once its children are done. Any exception
     * stops the walk at that level and is only logged.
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
                Log.e("agreementService", "Ocurrió un error");
            }

        }
    }

}
