/*
 * Feeds a tutorial pager one ItemWizardFragment per ItemWizard in the given list, building a new
 * fragment from the item at that position on each getItem call.
 */
package com.rensatec.pagosbancomer.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rensatec.pagosbancomer.models.ItemWizard;
import com.rensatec.pagosbancomer.views.fragments.ItemWizardFragment;

import java.util.ArrayList;

public class ViewPagerTutorial extends FragmentPagerAdapter {
    private ArrayList<ItemWizard> item;

    public ViewPagerTutorial(FragmentManager fm, ArrayList<ItemWizard> item) {
        super(fm);
        this.item = item;
    }

    @Override
    public Fragment getItem(int position) {
        return new ItemWizardFragment(this.item.get(position));
    }

    @Override
    public int getCount() {
        // A null list still reports one page; otherwise the count is the list size, so an empty
        // list gives zero pages.
        int cant = 1;
        if (this.item != null) {
            cant = this.item.size();
        }
        return cant;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the full pager width.
        return 1f;
    }
}
