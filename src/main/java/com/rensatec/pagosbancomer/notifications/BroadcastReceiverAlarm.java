/*
 * Turns a scheduled alarm into a payment-reminder notification. The firing Intent carries a
 * reference, agreement, scheduled time, company name and notification id as extras. These feed the
 * text, the tap action and two buttons. The remind-later button broadcasts to NotificationDismiss;
 * tapping the notification or choosing pay opens LoginActivity with the reference, agreement and
 * id. The notification is posted only when the alarm fires on its scheduled calendar day at 9:00
 * or later; otherwise the receiver ends without posting anything.
 */
package com.rensatec.pagosbancomer.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import java.util.Calendar;

public class BroadcastReceiverAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        showAlarm(context,intent);
    }

    private void showAlarm(Context context, Intent intent){
        // The alarm Intent must carry an extras Bundle. Any individual key that is missing reads
        // as null, 0L or 0.
        String reference = intent.getExtras().getString("reference");
        String agreement = intent.getExtras().getString("agreement");
        long milliseconds = intent.getExtras().getLong("milliseconds");
        String companyService = intent.getExtras().getString("companyService");
        int notificationId = intent.getExtras().getInt("notificationId");

        String channelId = "reminders";
        // Notification channels exist only from API 26. Creating the channel on every alarm with
        // the same id registers it once rather than adding copies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, "Recordatorio", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, channelId);
        notiBuilder.setContentTitle("Recordatorio");
        notiBuilder.setSmallIcon(R.drawable.icon_multipagos);
        notiBuilder.setContentText("Tienes un recibo de "+companyService);
        notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo_app));
        notiBuilder.setColor(context.getResources().getColor(R.color.colorBlueDark2));
        notiBuilder.setTicker("Recordatorio");
        notiBuilder.setDefaults(Notification.DEFAULT_ALL);
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText("Tienes un recibo de "+ companyService + " ¿Deseas pagar ahora?"));
        notiBuilder.setAutoCancel(true);
        // Pending Intent
        Intent notIntent = new Intent(context, LoginActivity.class);
        notIntent.setData(Uri.parse("custom://" + reference + "-"+ milliseconds));
        notIntent.putExtra("reference", reference);
        notIntent.putExtra("agreement", agreement);
        notIntent.putExtra("notificationId", notificationId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(notIntent);
        // The request code is the current time cast to int, so alarms fired at different times get
        // separate PendingIntents. Flags 0 means a PendingIntent that already matches is returned
        // unchanged.
        PendingIntent pi = PendingIntent.getActivity(context, (int)System.currentTimeMillis() , notIntent, 0);

        notiBuilder.setContentIntent(pi);

        Intent snoozeIntent = new Intent(context, NotificationDismiss.class);
        snoozeIntent.setAction("RECORDAR DESPUES");
        snoozeIntent.putExtra("notificationId",notificationId);
        // FLAG_UPDATE_CURRENT overwrites the extras on a matching PendingIntent, so the snooze
        // broadcast carries this notification's id.
        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), snoozeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notiBuilder.addAction(0, "RECORDAR DESPUÉS", snoozePendingIntent);

        Intent payIntent = new Intent(context, LoginActivity.class);
        payIntent.setData(Uri.parse("custom://" + reference + "-" + milliseconds));
        payIntent.putExtra("reference", reference);
        payIntent.putExtra("agreement", agreement);
        payIntent.putExtra("notificationId", notificationId);
        // This action separates the pay Intent from notIntent, which has the same data and target,
        // so each resolves to its own PendingIntent.
        payIntent.setAction("PAGAR AHORA");
        PendingIntent payPendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), payIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        notiBuilder.addAction(0, "PAGAR AHORA", payPendingIntent);

        // Solo se muestra el día programado a partir de las 9:00
        Calendar calNoti = Calendar.getInstance();
        // Day, month and year are compared separately in the device's default time zone. Example:
        // for a reminder scheduled on the 10th, a firing on the 10th at 8:59 posts nothing and one
        // at 9:00 posts; a firing on the 11th posts nothing at any hour.
        calNoti.setTimeInMillis(milliseconds);
        Calendar cal = Calendar.getInstance();
        // Posts only if the receiver runs on the scheduled calendar day from 9:00 on.
        if(cal.get(Calendar.DAY_OF_MONTH)==calNoti.get(Calendar.DAY_OF_MONTH)
                &&cal.get(Calendar.MONTH)==calNoti.get(Calendar.MONTH)
                &&cal.get(Calendar.YEAR)==calNoti.get(Calendar.YEAR)
                &&cal.get(Calendar.HOUR_OF_DAY)>=9) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag "notificationId" together with the numeric id identifies this notification,
            // so posting the same pair again replaces it.
            notificationManager.notify("notificationId", notificationId, notiBuilder.build());
        }


    }
}
