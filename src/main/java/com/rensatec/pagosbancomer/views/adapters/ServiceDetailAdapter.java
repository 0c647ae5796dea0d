/*
 * Supplies the three pages of a service-detail pager, each built from the Service and Company
 * given to the constructor: position 0 shows pending items, 1 history and 2 notifications. getItem
 * creates each page on its first request and caches it in a field, so later requests for that
 * position return the same instance. Only the pending page receives the ServiceDetailActivity
 * reference. Page titles are always empty strings.
 */
package com.rensatec.pagosbancomer.views.adapters;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailHistoryFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailNotificationsFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailPendingFragment;

public class ServiceDetailAdapter extends FragmentPagerAdapter{
    private Context oContext;
    private int[] icons;
    /**
     * Cached page instances, null until getItem first asks for their position.
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
     * position.
     */
    private ServiceDetailPendingFragment mServiceDetailPendingFragment = null;
    private ServiceDetailHistoryFragment mServiceDetailHistoryFragment = null;
    private ServiceDetailNotificationsFragment mServiceDetailNotificationsFragment = null;
    private Service service;
    private Company company;
    private GuiTools guiTools;
    private ServiceDetailActivity subView;

    public ServiceDetailAdapter(Context context, FragmentManager fm, int[] icons, Service service, Company company, GuiTools guiTools, ServiceDetailActivity subView) {
        super(fm);
        this.oContext = context;
        this.icons = icons;
        this.service = service;
        this.company = company;
        this.guiTools = guiTools;
        this.subView = subView;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("Icon", position + "");

        // Positions outside 0 to 2 fall to default and return null; getCount keeps the pager from
        // asking for them.
        switch (position) {
            case 0:
                if (mServiceDetailPendingFragment == null) {
                    mServiceDetailPendingFragment = new ServiceDetailPendingFragment(this.service, this.company, this.subView);
                }
                return mServiceDetailPendingFragment;
            case 1:
                if (mServiceDetailHistoryFragment == null) {
                    mServiceDetailHistoryFragment = new ServiceDetailHistoryFragment(this.service, this.company);
                }
                return mServiceDetailHistoryFragment;
            case 2:
                if (mServiceDetailNotificationsFragment == null) {
                    mServiceDetailNotificationsFragment = new ServiceDetailNotificationsFragment(this.service, this.company);
                }
                return mServiceDetailNotificationsFragment;
            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at three to match the three cases in getItem; adding a page means changing both.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
