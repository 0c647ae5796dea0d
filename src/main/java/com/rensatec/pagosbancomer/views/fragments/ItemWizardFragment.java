/*
 * Shows one page of a tutorial wizard: that page's image and, only on the last page, a close
 * button. The close button records tutorial completion and opens the main screen. Page data comes
 * from the ItemWizard given to the one-argument constructor; without it the layout is inflated but
 * nothing is bound or scaled. Each onCreateView also turns on StrictMode logging. onDestroy walks
 * the view tree to detach drawable callbacks and empty the view groups.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.ItemWizard;
import com.rensatec.pagosbancomer.views.activities.MainActivity;

/**
 * Fragment create screen View Show a view @layout_item_wizard.xml
 */
@SuppressLint("ValidFragment")
public class ItemWizardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only the one-argument constructor sets it. A page the system rebuilds (rotation, process
     * restore) has none, and its tutorial is replaced by a new one (WizardActivity.onCreate), so
     * onCreateView leaves such a page empty.
     */
    private ItemWizard itemWizard;
    private ImageView image;
    private ImageButton btnClose;

    public ItemWizardFragment() {
    }

    @SuppressLint("ValidFragment")
    public ItemWizardFragment(ItemWizard itemWizard) {
        this.itemWizard = itemWizard;
    }

    private View rootView;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The thread policy applies to the thread running onCreateView and is set again for every
        // page created. penaltyLog only writes violations to the log, so detected disk or network
        // access on that thread is not blocked.
        enableStrictMode();
        rootView = inflater.inflate(R.layout.layout_item_wizard, container, false);
        if (itemWizard != null) {
            init();
        }
        return rootView;
    }

    //Method which start all.
    private void init() {
        Tools.resetTimer();
        findViewById();
        scaleView();
    }

    //Find View By ID.
    private void findViewById() {
        btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);
        // GONE also removes the button from layout. The listener is attached only on the last
        // page, so onClick can only fire there.
        if(itemWizard.isLastView()){
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(this);
        }else{
            btnClose.setVisibility(View.GONE);
        }
        image = (ImageView) rootView.findViewById(R.id.image);
        // View.setBackground needs API level 16 or higher.
        image.setBackground(itemWizard.getImage());
    }

    //Scale view for different sizes screens
    private void scaleView() {

        System.gc();

        GuiTools gui = GuiTools.getCurrent();
        gui.init(getActivity().getWindowManager());
        // btnClose is scaled even when it is GONE, so switching it visible later keeps its scaled
        // size.
        gui.scale(btnClose);
        gui.scale(image);

    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            FacebookAnalytics.eventsLogger(getActivity());
            FacebookAnalytics.completedTutorial();
            // MainActivity is started without finishing the host activity.
            startActivity(
                    new Intent(
                            getActivity(),
                            MainActivity.class
                    )
            );

            // overridePendingTransition applies to the startActivity call just made, so it must
            // come right after it.
            getActivity().overridePendingTransition(R.anim.transition_left_in,
                    R.anim.transition_left_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.gc();
    }

    public void enableStrictMode() {

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // rootView is null if onCreateView never ran, which the catch covers. findViewById
            // returns null when the id is absent, and unbindDrawables accepts null.
            unbindDrawables(rootView.findViewById(R.id.layout_item_tutorial));
        }catch (NullPointerException e){
            Log.e("itemWizardF", "Ocurrio un error");
        }

        System.gc();

    }

    //Libera imagenes liberando recursos
    public void unbindDrawables(View view) {

        if(view != null)
            try {
                if (view.getBackground() != null) {
                    // Clearing the callback detaches the drawable from this view, so the drawable
                    // no longer refers back to it.
                    view.getBackground().setCallback(null);
                }

                if (view instanceof ViewGroup) {
                    // Depth-first: every child is unbound before its parent group is emptied.
                    // Removal happens after the loop, so the indices stay valid while iterating.
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            } catch (Exception e) {
                Log.e("itemWizardF", "Ocurrio un error");
            }
    }
}
