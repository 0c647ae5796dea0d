/*
 * Checks that an MP user's first sign-in, reached from the login, shows a three-page tutorial
 * whose last page closes into MainActivity. It checks this both straight through and after the
 * tutorial activity is recreated, as on a device turn.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        // Pages count from zero, so page 2 is the third and last page. settle lets the pager lay
        // it out before the last child is taken as its view.
        pager.setCurrentItem(2);
        ProgramHost.settle();
        View close = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Activity main = host.next(wizard);
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void turnedTutorialStillEndsInMain() {
        ProgramHost host = new ProgramHost(System.out);
        Activity login = host.start(2);
        ProgramHost.type(login, R.id.edt_registration_view_user_cel_phone, "5598765432");
        ProgramHost.tap(login, R.id.btnLogin);
        // A known number keeps the same login activity, where the password is typed next.
        ProgramHost.type(login, R.id.edtPass, "482915");
        ProgramHost.tap(login, R.id.btnLogin);
        // The tutorial is built from the intent the login started, not through host.next, so the
        // test holds a controller that can recreate it. After recreate, get returns the new
        // instance.
        ActivityController<WizardActivity> tutorial =
                Robolectric.buildActivity(WizardActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ProgramHost.settle();
        // The user turns the device: the system recreates the tutorial with the pages it held.
        tutorial.recreate();
        ProgramHost.settle();
        Activity wizard = tutorial.get();

        ViewPager pager = wizard.findViewById(R.id.pagerTutorial);
        pager.setCurrentItem(2);
        ProgramHost.settle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btnClose).performClick();
        assertEquals(MainActivity.class, host.next(wizard).getClass());
    }
}
