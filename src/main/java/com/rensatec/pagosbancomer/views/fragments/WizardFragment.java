/*
 * Shows a three-page swipeable tutorial inside a dialog fragment. onCreateView inflates the
 * layout, reports the screen to analytics and then calls init, which connects a ViewPager to an
 * adapter built from getItems and links a page indicator to that pager. When the fragment is
 * destroyed, unbindDrawables walks the tutorial layout, clears background drawable callbacks and
 * removes the child views.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.ItemWizard;
import com.rensatec.pagosbancomer.views.adapters.ViewPagerTutorial;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class WizardFragment extends BaseDialogFragment {
    private PageIndicatorView mIndicator;
    private Activity mainActivity;
    private ViewPager viewPager;

    /**
     * Set in onCreateView so that init and onDestroy can look up views in the inflated layout. It
     * stays null if the view was never created.
     */
    private View rootView;

    public WizardFragment() {

    }

    public WizardFragment(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_wizard_fragment, container, false);
        // Screen setup and all three analytics calls use the same wizard_tutorial string resource.
        Tools.setupApp(R.string.wizard_tutorial, getActivity());
        FacebookAnalytics.eventsLogger(getActivity());
        FacebookAnalytics.screenName(R.string.wizard_tutorial, getActivity());
        FabricTwitter.screenName(R.string.wizard_tutorial, getActivity());
        // Must run after rootView is assigned, because init finds the pager and the indicator
        // inside it.
        init();
        return rootView;
    }

    private void init() {
        viewPager = (ViewPager) rootView.findViewById(R.id.pagerTutorial);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(0, 0, 0, 0);
        // The adapter gets the child fragment manager, which handles fragments nested inside this
        // fragment.
        viewPager.setAdapter(new ViewPagerTutorial(getChildFragmentManager(), getItems()));
        mIndicator = (PageIndicatorView) rootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        mIndicator.setVisibility(View.VISIBLE);
        GuiTools guiTools = GuiTools.getCurrent();
        // GuiTools is initialised with this activity's window manager before the header and title
        // are passed to scale.
        guiTools.init(getActivity().getWindowManager());
        guiTools.scale(rootView.findViewById(R.id.layoutHeader));
        guiTools.scale(rootView.findViewById(R.id.lblTitle));
    }

    /**
     * Builds the pages in display order. Only the third page, at index 2, has lastView set to
     * true.
     */
    private ArrayList<ItemWizard> getItems() {

        ArrayList<ItemWizard> itemWizards = new ArrayList<>();

        ItemWizard item1 = new ItemWizard();
        item1.setImage(getResources().getDrawable(R.drawable.tuto1));
        item1.setLastView(false);
        itemWizards.add(item1);

        ItemWizard item2 = new ItemWizard();
        item2.setImage(getResources().getDrawable(R.drawable.tuto2));
        item2.setLastView(false);
        itemWizards.add(item2);

        ItemWizard item3 = new ItemWizard();
        item3.setImage(getResources().getDrawable(R.drawable.tuto3));
        item3.setLastView(true);
        itemWizards.add(item3);

        return itemWizards;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.gc();
        MultiPaymentsApp.setActivityChange(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cleanup starts at the layout_tutorial container. If rootView is null, the
            // NullPointerException is caught and logged.
            unbindDrawables(rootView.findViewById(R.id.layout_tutorial));
        }catch (NullPointerException e){
            Log.e("wizardFragment", "Ocurrió un error");
        }
        System.gc();
    }

    /**
     * Works depth first and clears each child before its parent group is emptied. Each recursive
     * call has its own try block, so an exception in one subtree is logged there and its sibling
     * views are still processed.
     */
    public void unbindDrawables(View view) {
        try {
            if (view != null) {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    // The children must be visited before removeAllViews runs, because afterwards
                    // getChildCount returns zero and the loop would skip them.
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).removeAllViewsInLayout();
                    ((ViewGroup) view).removeView(view);
                }
            }
        }catch (Exception e){
            Log.e("wizardFragment", "Ocurrió un error");
        }
    }


}
