/*
 * Shows a notification settings screen with four switches and a restore button, and keeps the
 * reminder choices in a NotificationsPresenter. On creation the fragment inflates the layout,
 * registers screen tracking, binds and scales the views, and then asks the presenter for the
 * stored values. The presenter answers through showDataNotifications, which sets the switches and
 * writes each value back into the presenter. A tap on the second, third or fourth switch copies
 * that switch's state to its presenter setter and calls updateNotifications, while the restore
 * button turns all three on at once. On destroy the view tree is walked to detach background
 * drawables and empty every group.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.presenter.NotificationsPresenter;
import com.rensatec.pagosbancomer.viewsInterfaces.NotificationsView;

public class NotificationsFragment extends BaseFragment implements NotificationsView,View.OnClickListener {


    /**
     * Inflated in onCreateView; every lookup in findViewById, scaleView and onDestroy goes through
     * it, so it must be set before init runs.
     */
    private View rootView;
    private NotificationsPresenter presenter;
    private GuiTools guiTools;

    /**
     * Only the second to fourth switches map to presenter values; the first gets the click
     * listener, but onClick changes no setting for it and only recomputes the restore button
     * visibility.
     */
    private Switch cbItemOne,cbItemTwo,cbItemThree,cbItemFour;
    private LinearLayout layout_notification;
    private RelativeLayout rLFooter;
    private Button imbRestore;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.layout_new_service_notification, container, false);
        // Created before init because init ends with presenter.showDataNotifications, which calls
        // back into this view and needs the switches already bound.
        presenter = new NotificationsPresenter(this);
        Tools.setupApp(R.string.screen_notifications,getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.screen_notifications,getActivity());
        FabricTwitter.screenName(R.string.screen_notifications,getActivity());
        init();
        return rootView;
    }


    /**
     * Inicialización
     */
    private void init(){
        // Order matters here: views are bound before they are scaled, and both happen before the
        // presenter callback sets the switch states.
        Tools.resetTimer();
        setConfigPaymentServicesApp();
        findViewById();
        scaleView();
        presenter.showDataNotifications();
    }

    @Override
    public void setConfigPaymentServicesApp() {
        MultiPaymentsApp.getInstance().setActivity(getActivity());
    }

    /**
     * Enlaza las variables a los views correspondientes y asigna el listerner.
     */
    private void findViewById(){
        layout_notification = (LinearLayout)rootView.findViewById(R.id.layout_notification);
        layout_notification.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        cbItemOne = (Switch)rootView.findViewById(R.id.cbx_item_one);
        cbItemTwo = (Switch)rootView.findViewById(R.id.cbx_item_two);
        cbItemThree = (Switch)rootView.findViewById(R.id.cbx_item_three);
        cbItemFour = (Switch)rootView.findViewById(R.id.cbx_item_four);

        rLFooter = (RelativeLayout)rootView.findViewById(R.id.rl_footer);
        imbRestore = (Button)rootView.findViewById(R.id.imb_restore);

        rLFooter.setVisibility(View.VISIBLE);

        cbItemOne.setOnClickListener(this);
        cbItemTwo.setOnClickListener(this);
        cbItemThree.setOnClickListener(this);
        cbItemFour.setOnClickListener(this);
        imbRestore.setOnClickListener(this);

    }

    /**
     * Escala los views de la página al tamaño de la pantalla del dispositivo.
     */
    private void scaleView(){
        guiTools = GuiTools.getCurrent();
        guiTools.init(getActivity().getWindowManager());

        guiTools.scale(rootView.findViewById(R.id.layout_notification));
        guiTools.scale(imbRestore);

        guiTools.scale(cbItemOne);
        guiTools.scale(cbItemTwo);
        guiTools.scale(cbItemThree);
        guiTools.scale(cbItemFour);

        guiTools.scale(rootView.findViewById(R.id.txt_message),true);
        guiTools.scale(rootView.findViewById(R.id.txt_notification_one),true);
        guiTools.scale(rootView.findViewById(R.id.txt_notification_two),true);
        guiTools.scale(rootView.findViewById(R.id.txt_notification_three),true);
        guiTools.scale(rootView.findViewById(R.id.txt_notification_four),true);

    }

    /**
     * Turns on the three presenter-backed switches and their values, then saves once with
     * updateNotifications. It does not hide imbRestore itself; when it is reached from onClick,
     * the check at the end of that method hides the button because all three switches are now on.
     */
    public void restoreNotifications(){

        cbItemTwo.setChecked(true);
        cbItemThree.setChecked(true);
        cbItemFour.setChecked(true);

        // setChecked raises no click event, so the presenter values are set here explicitly rather
        // than through onClick.
        presenter.setThreeDays(true);
        presenter.setOneDay(true);
        presenter.setOnDay(true);
        presenter.updateNotifications();

    }

    @Override
    public void onClick(View view) {

        if(view == imbRestore){

            restoreNotifications();

        }
        else{
            if(view == cbItemTwo){

                if(cbItemTwo.isChecked()) presenter.setThreeDays(true);
                else presenter.setThreeDays(false);

                presenter.updateNotifications();

            }else
            if(view == cbItemThree){

                if(cbItemThree.isChecked()) presenter.setOneDay(true);
                else presenter.setOneDay(false);

                presenter.updateNotifications();

            }else
            if(view == cbItemFour){

                if(cbItemFour.isChecked()) presenter.setOnDay(true);
                else presenter.setOnDay(false);

                presenter.updateNotifications();

            }
        }


        // Example: after the third switch is turned off, true && false && true is false, so the
        // restore button shows; turning it back on hides the button again.
        if(cbItemTwo.isChecked() && cbItemThree.isChecked() && cbItemFour.isChecked()) imbRestore.setVisibility(View.GONE);
        else imbRestore.setVisibility(View.VISIBLE);


    }

    /**
     * The presenter calls this with the stored values. Each flag goes to its switch and also back
     * into the presenter, so the presenter holds the displayed state before any tap calls
     * updateNotifications.
     */
    @Override
    public void showDataNotifications(boolean threeDays, boolean oneDay, boolean onDay) {

        if(threeDays){
            cbItemTwo.setChecked(true);
            presenter.setThreeDays(true);
        }else{
            cbItemTwo.setChecked(false);
            presenter.setThreeDays(false);
        }

        if(oneDay){
            cbItemThree.setChecked(true);
            presenter.setOneDay(true);
        }else{
            cbItemThree.setChecked(false);
            presenter.setOneDay(false);
        }

        if(onDay){
            cbItemFour.setChecked(true);
            presenter.setOnDay(true);
        }else{
            cbItemFour.setChecked(false);
            presenter.setOnDay(false);
        }

        if(threeDays && oneDay && onDay) imbRestore.setVisibility(View.GONE);
        else imbRestore.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        MultiPaymentsApp.setActivityChange(false);
        super.onResume();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // findViewById throws NullPointerException when rootView was never inflated; that case is
        // logged and destruction goes on to the gc call.
        try {
            unbindDrawables(rootView.findViewById(R.id.layout_notification));
        } catch (NullPointerException e) {
            Log.e("notificationsFragment", "Ocurrió un error");
        }

        System.gc();
    }

    /**
     * Limpia los drawables de la vista
     *
     * @param view vista
     */
    public void unbindDrawables(View view) {
        // Recurses depth first and handles the children before emptying the group, because
        // removing the views first would make getChildCount return zero and skip them.
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    // Clearing the callback detaches the background drawable from the view that
                    // drew it.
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
                // Any exception during the walk is logged, and the rest of that subtree is left as
                // it was.
                Log.e("notificationsFragment", "Ocurrió un error");
            }
        }
    }


}
