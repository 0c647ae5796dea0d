/*
 * Handles the broadcasts sent by notification buttons, reading the notification id from the extras
 * first. "RECORDAR DESPUES" cancels that id through the NotificationManager. "PAGAR AHORA"
 * rebuilds an Intent for LoginActivity from the extras and launches it by sending a PendingIntent
 * at once. Any other action does nothing.
 */
package com.rensatec.pagosbancomer.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rensatec.pagosbancomer.views.activities.LoginActivity;

/**
 * Atiende los botones RECORDAR DESPUES y PAGAR AHORA de las notificaciones.
 */
public class NotificationDismiss extends BroadcastReceiver{

    public NotificationDismiss(){
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The Intent must carry an extras Bundle; a missing id reads as 0.
        int notificationId = intent.getExtras().getInt("notificationId");

        if(action.equals("RECORDAR DESPUES")){
            NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager!=null) {
                manager.cancel(notificationId);
            }
        }else if(action.equals("PAGAR AHORA")){
            String reference = intent.getExtras().getString("reference");
            String agreement = intent.getExtras().getString("agreementId");
            long milliseconds = intent.getExtras().getLong("milliseconds");
            // Reads the same "notificationId" extra as notificationId above.
            int not_id = intent.getExtras().getInt("notificationId");
            Intent payIntent = new Intent(context,LoginActivity.class);
            payIntent.setData(Uri.parse("custom://" + reference + "-" + milliseconds));
            payIntent.putExtra("reference", reference);
            payIntent.putExtra("agreementId", agreement);
            payIntent.putExtra("notificationId", not_id);
            // NEW_TASK is required because a receiver's Context is not an Activity, and starting
            // an activity from it needs a task.
            payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Sending the PendingIntent starts the activity. If the PendingIntent has been
                // cancelled, the stack trace is printed and no screen opens.
                PendingIntent.getActivity(context, (int)System.currentTimeMillis(), payIntent,PendingIntent.FLAG_UPDATE_CURRENT).send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
}
