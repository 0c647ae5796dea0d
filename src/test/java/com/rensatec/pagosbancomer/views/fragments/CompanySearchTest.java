/*
 * Checks the search offered from the add-service catalogue when the bank state holds extra
 * companies: the catalogue's last tile, labelled Buscar, opens a search dialog whose list filters
 * companies by the typed text. Each case first edits the state the host hands over with
 * addCompanies, then signs the MP user in to MainActivity and reaches the search through
 * openSearch or the same steps inline. The cases cover text with no match, text with a single
 * match, a company with two agreements whose list survives recreation, and a company with no
 * contracts.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** With eleven companies the add-service catalogue offers "Buscar": the bank's catalogue searched by name. */
@RunWith(RobolectricTestRunner.class)
public class CompanySearchTest {

    @Test
    public void searchFindsTheCompanyOrNothing() {
        // Passing 11 as last adds eight copies, EMPRESA 4 to EMPRESA 11.
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> addCompanies(state, 11));
        Activity main = host.signInMpReturning("5598765432", "482915");
        main.findViewById(R.id.lblAddService).performClick();
        ProgramHost.settle();
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        RecyclerView catalogue = ((DialogFragment) screens.findFragmentByTag("CompaniesCatalogue")).getDialog().findViewById(R.id.recycler_view);
        View search = catalogue.getChildAt(catalogue.getChildCount() - 1);
        assertEquals("Buscar", ((android.widget.TextView) search.findViewById(R.id.txtLogo)).getText().toString());
        search.performClick();
        ProgramHost.settle();

        Dialog searching = ((DialogFragment) screens.findFragmentByTag("SearchFragment")).getDialog();
        EditText text = searching.findViewById(R.id.inputSearch);
        RecyclerView found = searching.findViewById(R.id.listCompanies);
        // No company holds the text: the list is empty, with no message over it.
        text.setText("XYZQ");
        ProgramHost.settle();
        assertEquals(0, found.getAdapter().getItemCount());
        // The search dialog is still the latest dialog, so no other dialog opened for the empty
        // result.
        assertSame(searching, org.robolectric.shadows.ShadowDialog.getLatestDialog());

        // TELEF matches one company, listed as TELEFONIA FIJA. Each assertion message carries the
        // list's texts to show what was found.
        text.setText("TELEF");
        ProgramHost.settle();
        assertEquals(ProgramHost.texts(found).toString(), 1, found.getAdapter().getItemCount());
        assertTrue(ProgramHost.texts(found).toString(), ProgramHost.texts(found).contains("TELEFONIA FIJA"));
        // The company found opens its add-service form.
        found.getChildAt(0).performClick();
        ProgramHost.settle();
        assertNotNull(screens.findFragmentByTag("NewServiceInfoFragment"));
    }

    @Test
    public void turnedAgreementListStillListsTheCompanysAgreements() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> {
            JsonArray companies = addCompanies(state, 11);
            // The phone company has a second agreement, so choosing it lists both.
            JsonArray agreements = companies.get(2).getAsJsonObject().getAsJsonArray("subsidiaries");
            JsonObject second = agreements.get(0).getAsJsonObject().deepCopy();
            second.addProperty("shortName", "TELEFONO NEGOCIO");
            second.addProperty("subContractNumber", "0009013");
            agreements.add(second);
        });
        Activity main = host.signInMpReturning("5598765432", "482915");
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        Dialog searching = openSearch(main);
        ((EditText) searching.findViewById(R.id.inputSearch)).setText("TELEF");
        ProgramHost.settle();
        ((RecyclerView) searching.findViewById(R.id.listCompanies)).getChildAt(0).performClick();
        ProgramHost.settle();
        // Choosing a company with two agreements opens the agreement list, not the new-service
        // form.
        assertNotNull(screens.findFragmentByTag("AgreementsFragment"));
        // The user turns the device: the system recreates the screen with the agreement list it held.
        main.recreate();
        ProgramHost.settle();
        // Recreation replaces the activity, so the old reference is dropped and the current
        // MainActivity is fetched from the app. The agreement fragment is then found again by its
        // tag.
        main = com.rensatec.pagosbancomer.common.MultiPaymentsApp.getInstance().getMainActivity();
        DialogFragment agreements = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("AgreementsFragment");
        RecyclerView list = agreements.getDialog().findViewById(R.id.listAgreements);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void searchListsACompanyWithNoContractsYet() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> {
            JsonArray companies = addCompanies(state, 12);
            // The twelfth, out of the catalogue's top eleven, has no contracts yet.
            companies.get(companies.size() - 1).getAsJsonObject().add("subsidiaries", new JsonArray());
        });
        Activity main = host.signInMpReturning("5598765432", "482915");
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        Dialog searching = openSearch(main);
        ((EditText) searching.findViewById(R.id.inputSearch)).setText("EMPRESA 12");
        ProgramHost.settle();
        RecyclerView found = searching.findViewById(R.id.listCompanies);
        assertEquals(1, found.getAdapter().getItemCount());
        // A company with no contracts still appears, showing a count of 0 servicio.
        assertTrue(ProgramHost.texts(found).toString(), ProgramHost.texts(found).contains("0 servicio"));
    }

    /** Copies of the first company as C4..C{last}, "EMPRESA n", each with its own agreement number. */
    private static JsonArray addCompanies(JsonObject state, int last) {
        // The loop runs from 4 to last inclusive, so nothing is added when last is below 4.
        JsonArray companies = state.getAsJsonObject("pagos").getAsJsonArray("companies");
        for (int i = 4; i <= last; i++) {
            // deepCopy keeps the edits to each copy off the first company and off the other
            // copies.
            JsonObject company = companies.get(0).getAsJsonObject().deepCopy();
            company.addProperty("id", "C" + i);
            company.addProperty("name", "EMPRESA " + i);
            company.addProperty("shortName", "EMPRESA " + i);
            company.addProperty("ranking", i);
            // The agreement number is 00077 followed by 10 plus i, so i = 4 gives 0007714 and i =
            // 12 gives 0007722, which keeps each copy's number distinct.
            company.getAsJsonArray("subsidiaries").get(0).getAsJsonObject().addProperty("subContractNumber", "00077" + (10 + i));
            companies.add(company);
        }
        // The same array is returned so callers can edit the added companies further.
        return companies;
    }

    /** Add service, then the catalogue's last tile ("Buscar"): the search dialog. */
    private static Dialog openSearch(Activity main) {
        main.findViewById(R.id.lblAddService).performClick();
        ProgramHost.settle();
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        RecyclerView catalogue = ((DialogFragment) screens.findFragmentByTag("CompaniesCatalogue")).getDialog().findViewById(R.id.recycler_view);
        // The search tile is taken as the catalogue's last child. settle lets the search dialog
        // fragment appear before it is looked up by its tag.
        catalogue.getChildAt(catalogue.getChildCount() - 1).performClick();
        ProgramHost.settle();
        return ((DialogFragment) screens.findFragmentByTag("SearchFragment")).getDialog();
    }
}
