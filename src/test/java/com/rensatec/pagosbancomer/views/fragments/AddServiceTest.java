/*
 * Checks adding a service for the MP user. From MainActivity the add-service label opens the
 * companies catalogue, its first tile opens the new-service form, and the form's add button stores
 * a second service in the bank state the test keeps. A second case checks that two companies given
 * different help identifiers end up with different help messages.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.app.Dialog;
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

/** The MP user adds a service from My services: catalogue -> company -> new service with a typed reference. */
@RunWith(RobolectricTestRunner.class)
public class AddServiceTest {

    @Test
    public void addsServiceFromCatalogueWithTypedReference() {
        JsonObject[] bank = new JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        // A returning sign-in ends on MainActivity. Its add-service label opens the catalogue as a
        // dialog fragment, which is looked up by its tag.
        Activity main = host.signInMpReturning("5598765432", "482915");
        main.findViewById(R.id.lblAddService).performClick();
        ProgramHost.settle();
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        Dialog catalogue = ((DialogFragment) screens.findFragmentByTag("CompaniesCatalogue")).getDialog();
        RecyclerView companies = catalogue.findViewById(R.id.recycler_view);
        companies.getChildAt(0).performClick();
        ProgramHost.settle();
        Dialog add = ((DialogFragment) screens.findFragmentByTag("NewServiceInfoFragment")).getDialog();
        ((EditText) add.findViewById(R.id.txtName)).setText("Luz depto");
        ((EditText) add.findViewById(R.id.txtReference)).setText("112233445566");
        // The due date from the date picker, the period from its list.
        add.findViewById(R.id.layoutServiceDate).performClick();
        // The date picker is the latest dialog shown. Its months count from zero, so month 11 is
        // December and the due date set is 28 December 2030.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 11, 28);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((android.widget.Spinner) add.findViewById(R.id.spinnerPeriod)).setSelection(1);
        ProgramHost.settle();
        add.findViewById(R.id.imb_add).performClick();
        ProgramHost.settle();
        // Users index 1 is the signed-in user. Its one earlier service comes first, so the added
        // one is at index 1 and the list grows to 2.
        JsonArray services = bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("services");
        assertEquals(2, services.size());
        JsonObject added = services.get(1).getAsJsonObject();
        assertEquals("112233445566", added.get("reference").getAsString());
        // The stored alias is the typed name in capitals: Luz depto becomes LUZ DEPTO.
        assertEquals("LUZ DEPTO", added.get("alias").getAsString());
    }

    @Test
    public void eachCompanyGetsItsOwnHelpMessage() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.rensatec.pagosbancomer.models.Company telecom = new com.rensatec.pagosbancomer.models.Company();
        // The two companies differ only in this identifier before each loads its help resources
        // from the context.
        telecom.setNewServiceHelpIdentifier("000053710");
        telecom.configCompanyNewServiceHelpResources(context);
        com.rensatec.pagosbancomer.models.Company utility = new com.rensatec.pagosbancomer.models.Company();
        utility.setNewServiceHelpIdentifier("001699121");
        utility.configCompanyNewServiceHelpResources(context);
        org.junit.Assert.assertNotEquals(telecom.getNewServiceHelpMessage(), utility.getNewServiceHelpMessage());
    }
}
