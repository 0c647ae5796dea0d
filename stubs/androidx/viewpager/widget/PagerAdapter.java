// Stands in for androidx.viewpager.widget.PagerAdapter: the pages a ViewPager asks for, one object per position.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagers attach through a field, not a DataSetObserver, and there is no getItemPosition, saveState
 * or setPrimaryItem, unlike AndroidX.
 */
public abstract class PagerAdapter {
    final List<ViewPager> observers = new ArrayList<>();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void startUpdate(ViewGroup container) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public float getPageWidth(int position) {
        return 1f;
    }

    public void notifyDataSetChanged() {
        for (ViewPager pager : new ArrayList<>(observers)) pager.dataSetChanged();
    }
}
