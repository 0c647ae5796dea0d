package com.rensatec.pagosbancomer.views.activities;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The MP user's first sign-in from the program's start opens the tutorial; its last page opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void firstSignInShowsTutorialThenMain() {
        ProgramHost host = new ProgramHost(System.out);
        Activity wizard = host.signInMp("5598765432", "482915");
        assertEquals(WizardActivity.class, wizard.getClass());

        ViewPager pager = wizard.findViewById(R.id.pagerTutorial);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ProgramHost.settle();
        View close = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Activity main = host.next(wizard);
        assertEquals(MainActivity.class, main.getClass());
    }
}
