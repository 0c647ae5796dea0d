/*
 * Robolectric tests that place a header, a label and an EditText under one RelativeLayout and
 * drive the tutorial view over that root. Each test starts a tutorial with ids to highlight, a
 * field to prefill, sample text and a description, then advances the main looper 300 ms before
 * asserting. Closing with close_bar must hide the overlay and put back the text the field held
 * before the tutorial. The same tutorial object must also accept a second initTutorial after a
 * close.
 */
package com.garlatec.clases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialBBVAViewTest {

    @Test
    public void initTutorialPrefillsTheFieldShowsTheHelpAndCloseRestoresTheField() {
        // A plain Activity, as the soft token's authentication screen passes it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initTutorial receives views only by id, so each child gets a generated id that can be
        // found under root.
        RelativeLayout root = new RelativeLayout(activity);
        LinearLayout header = new LinearLayout(activity);
        header.setId(View.generateViewId());
        TextView label = new TextView(activity);
        label.setId(View.generateViewId());
        EditText nip = new EditText(activity);
        nip.setId(View.generateViewId());
        // 98 stands for what the user had typed; after close the field must hold it again in place
        // of the sample text.
        nip.setText("98");
        root.addView(header);
        root.addView(label);
        root.addView(nip);
        activity.setContentView(root);

        // The tutorial is built over the same root the assertions search, so its overlay and
        // close_bar are reachable from root.
        TutorialBBVAView tutorial = new TutorialBBVAView(activity, root);
        // The second id names the field that shows "1234" while the tutorial is up; false, 3 and
        // true stay the same in every call of both tests.
        tutorial.initTutorial(new int[]{label.getId(), nip.getId()}, nip.getId(), "1234",
                "Ingresa el NIP que usas en el cajero.", header.getId(), R.drawable.mano_tuto, false, 3, true);
        // idleFor moves the main looper's clock forward 300 ms, so work posted with a delay up to
        // that time has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The overlay is taken as root's last child, the view added after header, label and nip.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("1234", nip.getText().toString());
        assertEquals("Ingresa el NIP que usas en el cajero.",
                ((TextView) root.findViewById(R.id.txt_descripcion_tutorial)).getText().toString());

        // The close click hides the overlay as INVISIBLE rather than GONE and writes "98" back
        // over "1234".
        root.findViewById(R.id.close_bar).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals("98", nip.getText().toString());

        // A second tutorial can start once the first one is closed.
        tutorial.initTutorial(new int[]{label.getId(), nip.getId()}, nip.getId(), "123", "", header.getId(),
                R.drawable.mano_tuto, false, 3, true);
        // Only the prefill is checked: with an empty description the second start still puts "123"
        // in the field, so the first close left the object ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("123", nip.getText().toString());
    }

    @Test
    public void aTutorialOnTheFieldAloneRunsAndALaterOneKeepsWhatTheUserTyped() {
        // Same setup as the first test, repeated inline.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        LinearLayout header = new LinearLayout(activity);
        header.setId(View.generateViewId());
        TextView label = new TextView(activity);
        label.setId(View.generateViewId());
        EditText nip = new EditText(activity);
        nip.setId(View.generateViewId());
        nip.setText("98");
        root.addView(header);
        root.addView(label);
        root.addView(nip);
        activity.setContentView(root);

        TutorialBBVAView tutorial = new TutorialBBVAView(activity, root);
        // The field alone is both highlighted and prefilled.
        tutorial.initTutorial(new int[]{nip.getId()}, nip.getId(), "1234", "Ingresa el NIP.", header.getId(),
                R.drawable.mano_tuto, false, 3, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1234", nip.getText().toString());
        root.findViewById(R.id.close_bar).performClick();
        assertEquals("98", nip.getText().toString());

        // The user types a new NIP; a tutorial on the label alone leaves it as typed.
        nip.setText("55");
        // The prefilled view is now the label, with empty sample text; closing must leave the
        // typed "55" rather than restore the "98" seen at the first tutorial.
        tutorial.initTutorial(new int[]{label.getId()}, label.getId(), "", "Tu NIP.", header.getId(),
                R.drawable.mano_tuto, false, 3, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        root.findViewById(R.id.close_bar).performClick();
        assertEquals("55", nip.getText().toString());
    }
}
