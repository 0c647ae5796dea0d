package androidx.viewpager.widget;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerStandInTest {

    public static class Page extends Fragment {
        private final String title;

        public Page(String title) {
            this.title = title;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setText(title);
            return text;
        }
    }

    @Test
    public void fragmentPagesAttachToThePagerAndPageBySetCurrentItem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        List<Page> pages = List.of(new Page("Pendientes"), new Page("Historial"), new Page("Avisos"));
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageSelected(int position) {
                selected.add(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(pager, pages.get(0).getView().getParent());
        assertNotNull(pages.get(1).getView());
        assertNull(pages.get(2).getView());
        assertEquals(0, pager.getScrollX());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(2), selected);
        assertSame(pager, pages.get(2).getView().getParent());
        assertNull(pages.get(0).getView());
        assertEquals(pages.get(2).getView().getLeft(), pager.getScrollX());
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
    }
}
