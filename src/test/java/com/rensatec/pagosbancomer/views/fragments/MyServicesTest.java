package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.views.activities.MainActivity;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My services on MainActivity after the MP user's sign-in: the list, its reminders, delete, and a tap to the detail. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {

    @Test
    public void listSetsRemindersAtNineOnTheirDaysAndOpensDetail() {
        ProgramHost host = new ProgramHost(System.out);
        Activity main = host.signInMpReturning("5598765432", "482915");
        assertEquals(MainActivity.class, main.getClass());
        RecyclerView list = main.findViewById(R.id.listServices);
        assertEquals(1, list.getAdapter().getItemCount());
        // The first listing after a sign-in sets the local reminders of the services.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // One at 9:00 ten, three and one days before the due date (28/12/2030) and on the day.
        java.util.Set<String> when = new java.util.TreeSet<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            when.add(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.US).format(new java.util.Date(alarm.getTriggerAtMs())));
        }
        assertEquals("[18/12/2030 09:00, 25/12/2030 09:00, 27/12/2030 09:00, 28/12/2030 09:00]", when.toString());

        list.getChildAt(0).performClick();
        Activity detail = host.next(main);
        assertEquals(ServiceDetailActivity.class, detail.getClass());
    }

    @Test
    public void longPressDeletesTheService() {
        com.google.gson.JsonObject[] bank = new com.google.gson.JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity main = host.signInMpReturning("5598765432", "482915");
        RecyclerView list = main.findViewById(R.id.listServices);
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNow).performClick();
        ProgramHost.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnNoServices).getVisibility());
        // The bank holds the service as cancelled by the user.
        com.google.gson.JsonObject user = bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject();
        assertEquals("BC", user.getAsJsonArray("services").get(0).getAsJsonObject().get("stateContract").getAsString());
    }
}
