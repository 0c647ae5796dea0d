/*
 * Signs in a returning MP user with ProgramHost, clicks an entry of the lstMenu list by its
 * position and checks what that entry did. Terms copy the MP user's PDF from the assets into the
 * cache dir, and FAQ loads its page in the WebView. Contact dials from its own screen, and share
 * starts a chooser around a mail intent. The logout test skips the menu and taps the exit button,
 * expecting LoginActivity next.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MP user's menu (nav_options) on MainActivity: terms, FAQ, contact, share, and the logout button. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Set by choose, or directly by the logout test, before any lookup.
     */
    private Activity main;

    /**
     * Each call signs in anew, so every test starts from its own main screen. position is the list
     * index: 2 terms, 4 contact, 5 share, 6 FAQ.
     */
    private void choose(int position) {
        main = new ProgramHost(System.out).signInMpReturning("5598765432", "482915");
        ListView menu = main.findViewById(R.id.lstMenu);
        // The position is passed both as the row's position and as its id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        ProgramHost.settle();
    }

    @Test
    public void termsShowTheMpUsersPdfFromTheAssets() throws Exception {
        choose(2);
        assertEquals(PDFView.class, main.findViewById(R.id.pdfView).getClass());
        // The viewer opened the MP user's document of the assets (the framework's PdfRenderer,
        // which draws its pages on a device, has no Robolectric implementation).
        java.io.File opened = new java.io.File(main.getCacheDir(), "terminos_condiciones_UEX.pdf");
        byte[] asset;
        try (java.io.InputStream in = main.getAssets().open("terminos_condiciones_UEX.pdf")) {
            asset = in.readAllBytes();
        }
        assertTrue(java.util.Arrays.equals(asset, java.nio.file.Files.readAllBytes(opened.toPath())));
        // The other terms file must be absent from the cache, so only the MP user's document was
        // opened.
        assertTrue(!new java.io.File(main.getCacheDir(), "terminos_condiciones_evtabex.pdf").exists());
    }

    @Test
    public void frequentQuestionsOpenTheirPage() {
        choose(6);
        android.webkit.WebView page = main.findViewById(R.id.webView);
        assertEquals("https://www.bank.example/personas/faq/servicios/multipagos.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void contactDialsTheCallCentre() {
        choose(4);
        // The dial intent comes from a text on the contact screen, not from the menu click.
        ProgramHost.tap(main, R.id.contact_message2);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8000000000", dial.getData().toString());
    }

    @Test
    public void shareOffersMailWithTheInvitation() {
        choose(5);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT. Its "mailto:" data and the
        // invitation text are checked there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getData().toString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://bit.ly/2bgbP10"));
    }

    @Test
    public void logoutReturnsToTheLogin() {
        main = new ProgramHost(System.out).signInMpReturning("5598765432", "482915");
        ProgramHost.tap(main, R.id.btn_exit);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
