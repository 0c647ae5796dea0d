/*
 * Posts a "new receipt" notification when a scheduled alarm fires. It is built from the reference,
 * agreementId, scheduled time, company name and notification id extras of the firing Intent.
 * Tapping it or choosing pay opens LoginActivity with the reference, agreement id and notification
 * id, while the remind-later button broadcasts the id to NotificationDismiss. Both button labels
 * come from string resources. The notification appears only when the firing falls on the scheduled
 * date from 9:00 on; otherwise nothing is posted.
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

public class BroadcastReceiverNotificationAlarm extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        showAlarm(context,intent);
    }

    private void showAlarm(Context context, Intent intent){
        String reference = intent.getExtras().getString("reference");
        // Here the agreement is read under the "agreementId" key. The same key is forwarded to
        // LoginActivity and is the one NotificationDismiss reads for its pay action.
        String agreementId = intent.getExtras().getString("agreementId");
        long milliseconds = intent.getExtras().getLong("milliseconds");
        String companyService = intent.getExtras().getString("companyService");
        int notificationId = intent.getExtras().getInt("notificationId");

        String channelId = "new_receipts";
        // Registers the "new_receipts" channel on API 26 and above before the notification is
        // built. On those versions a notification only appears if the channel id given to the
        // builder already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, "Nuevo recibo", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, channelId);
        notiBuilder.setContentTitle("Nuevo recibo");
        notiBuilder.setSmallIcon(R.drawable.icon_multipagos);
        notiBuilder.setContentText("Tienes un recibo de "+companyService);
        notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.logo_app));
        notiBuilder.setColor(context.getResources().getColor(R.color.colorBlueDark2));
        notiBuilder.setTicker("Nuevo recibo");
        notiBuilder.setDefaults(Notification.DEFAULT_ALL);
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText("Tienes un recibo de "+ companyService + " ¿Deseas pagar ahora?"));
        notiBuilder.setAutoCancel(true);
        // Pending Intent
        Intent notIntent = new Intent(context, LoginActivity.class);
        notIntent.setData(Uri.parse("custom://" + reference + "-"+ milliseconds));
        notIntent.putExtra("reference", reference);
        notIntent.putExtra("agreementId", agreementId);
        notIntent.putExtra("notificationId", notificationId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(notIntent);
        // The current time cast to int serves as the request code, so alarms fired in different
        // milliseconds get different codes.
        PendingIntent pi = PendingIntent.getActivity(context, (int)System.currentTimeMillis() , notIntent, 0);

        notiBuilder.setContentIntent(pi);

        Intent snoozeIntent = new Intent(context, NotificationDismiss.class);
        snoozeIntent.setAction("RECORDAR DESPUES");
        snoozeIntent.putExtra("notificationId",notificationId);
        // The snooze extras carry only the id, which NotificationDismiss needs in order to cancel.
        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), snoozeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notiBuilder.addAction(0, context.getResources().getString(R.string.notification_remember), snoozePendingIntent);

        Intent payIntent = new Intent(context, LoginActivity.class);
        payIntent.setData(Uri.parse("custom://" + reference + "-" + milliseconds));
        payIntent.putExtra("reference", reference);
        payIntent.putExtra("agreementId", agreementId);
        payIntent.putExtra("notificationId", notificationId);
        // Setting this action keeps the pay Intent apart from notIntent, which shares its data and
        // target, so each keeps its own PendingIntent.
        payIntent.setAction("PAGAR AHORA");
        PendingIntent payPendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), payIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        notiBuilder.addAction(0, context.getResources().getString(R.string.notification_pay), payPendingIntent);

        // Solo se muestra el día programado a partir de las 9:00
        Calendar calNoti = Calendar.getInstance();
        // The scheduled millis give the target date; both calendars use the default time zone and
        // locale.
        calNoti.setTimeInMillis(milliseconds);
        Calendar cal = Calendar.getInstance();
        // Notifies only when today is the scheduled date and the clock reads 9:00 or later.
        if(cal.get(Calendar.DAY_OF_MONTH)==calNoti.get(Calendar.DAY_OF_MONTH)
                &&cal.get(Calendar.MONTH)==calNoti.get(Calendar.MONTH)
                &&cal.get(Calendar.YEAR)==calNoti.get(Calendar.YEAR)
                &&cal.get(Calendar.HOUR_OF_DAY)>=9) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag "notificationId" plus the int id identify the posted notification, and
            // posting the same pair again replaces it.
            notificationManager.notify("notificationId", notificationId, notiBuilder.build());
        }
    }
}
