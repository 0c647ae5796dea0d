/*
 * Turns incoming push messages into payment reminder notifications on the device. Work arrives
 * through enqueueWork, and onHandleWork passes only push receive intents to mostrarNotification.
 * That method parses the JSON "message" extra, builds the notification, attaches a tap intent and
 * the two action buttons from setButtons, and posts it on a high-importance channel.
 * getDaysRiminder is separate: it reads the stored reminder-day flags for one reference and
 * agreement pair from shared preferences.
 */
package com.rensatec.pagosbancomer.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import java.util.Set;

import org.json.JSONObject;

public class ReceiverNotificationsJobIntentService extends JobIntentService {

    /**
     * Every enqueueWork call for this service uses this one id, because JobIntentService expects
     * the same job id for the same service class.
     */
    static final int JOB_ID = 1000;

    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ReceiverNotificationsJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        // Any other action, including a null one, is ignored and no notification is shown.
        if (action != null && action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            Log.i("message: ",String.valueOf(intent.getStringExtra("message")));
            mostrarNotification(intent);
        }
    }

    private void mostrarNotification(Intent intent) {
        Context context = getApplication();

        // These defaults stay in place whenever the optional JSON keys are absent, so the
        // notification can still be built with empty text.
        int notificationId = 0;
        String reference = "";
        String agreementId = "";
        String title = "";
        String body = "";
        try {
            // The "message" extra must be a JSON object with both "alert" and "datosrecibo"
            // objects. Missing extras, unparseable text or either object being absent throws, the
            // catch below only logs, and nothing is posted.
            JSONObject aJsonObject = new JSONObject(intent.getExtras().getString("message"));

            if(aJsonObject.getJSONObject("alert").has("body")){
                body = aJsonObject.getJSONObject("alert").getString("body");
            }

            if(aJsonObject.getJSONObject("alert").has("title")){
                title = aJsonObject.getJSONObject("alert").getString("title");
            }



            if(aJsonObject.getJSONObject("datosrecibo").has("reference")){
                reference = aJsonObject.getJSONObject("datosrecibo").getString("reference");
            }

            if(aJsonObject.getJSONObject("datosrecibo").has("agreementId")){
                agreementId = aJsonObject.getJSONObject("datosrecibo").getString("agreementId");
            }

            if(aJsonObject.getJSONObject("datosrecibo").has("companyName")){
                aJsonObject.getJSONObject("datosrecibo").getString("companyName");
            }


            // The channel id here must equal the one created below on API 26 and later, or the
            // notification is not shown there.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "primary_notification_channel");
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setTicker(title);
            builder.setSmallIcon(R.drawable.icon_multipagos);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_app));
            builder.setColor(context.getResources().getColor(R.color.colorBlueDark2));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            builder.setAutoCancel(true);

            String num = String.valueOf(System.currentTimeMillis());
            // The id is the last eight digits of the current time, so it always fits in an int.
            // For example, 1700000012345 ms gives "00012345", which becomes 12345. Each message
            // therefore gets its own notification instead of replacing the previous one.
            notificationId = Integer.valueOf(num.substring(num.length() - 8, num.length()));
            setButtons(builder,context,reference,agreementId,notificationId);

            Intent destiyIntent = new Intent();
            destiyIntent.setPackage(context.getPackageName());
            destiyIntent.setData(Uri.parse("custom://" + reference));
            destiyIntent.putExtra("reference",reference);
            destiyIntent.putExtra("agreement",agreementId);
            destiyIntent.putExtra("notificationId",notificationId);
            // FLAG_IMMUTABLE only exists from API 23, so older versions pass no flags.
            int pendingFlags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
            PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, destiyIntent, pendingFlags);
            builder.setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Creating an existing channel again does not replace
            // it, so this runs on every message without side effects.
            if (Build.VERSION.SDK_INT >= 26) {
                CharSequence name = "Recordatorio";

                NotificationChannel mChannel = new NotificationChannel("primary_notification_channel", name, NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(mChannel);
            }


            notificationManager.notify(notificationId, builder.build());
        }
        catch (Exception e) {
            Log.e("Error", "Ocurrio un error");
        }
    }

    /**
     * Adds the "remind later" broadcast to NotificationDismiss and the "pay now" launch of
     * LoginActivity. Both carry notificationId so the handler can refer back to this notification.
     */
    private void setButtons(NotificationCompat.Builder builder, Context context, String reference, String agreementId, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Intent snoozeIntent = new Intent(context, NotificationDismiss.class);
            snoozeIntent.setAction("RECORDAR DESPUES");
            Bundle bundle = new Bundle();
            bundle.putInt("notificationId",notificationId);
            snoozeIntent.putExtras(bundle);
            // The request code is the current time cut to an int, so each call normally gets a
            // distinct pending intent. FLAG_UPDATE_CURRENT refreshes the extras if a matching one
            // already exists.
            PendingIntent recodatorioIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, context.getResources().getString(R.string.notification_remember), recodatorioIntent);


            Intent payIntent = new Intent(context, LoginActivity.class);
            payIntent.setData(Uri.parse("custom://" + reference));
            payIntent.putExtra("reference",reference);
            payIntent.putExtra("agreementId",agreementId);
            payIntent.putExtra("notificationId",notificationId);
            payIntent.setAction("PAGAR AHORA");
            PendingIntent pagarIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), payIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, context.getResources().getString(R.string.notification_pay), pagarIntent);
        }
    }

    /**
     * Returns null when nothing has ever been stored under "notificationServices". Otherwise it
     * returns three flags in the order three days before, one day before, and on the day.
     */
    public boolean[] getDaysRiminder(String reference, String agreementId) {

        PaymentServicesSharedPreferences pref = PaymentServicesSharedPreferences.getInstance();

        boolean[] daysRiminder = null;
        if(pref.contains("notificationServices")) {
            Set<String> notificationsData = pref.getStringSet("notificationServices");
            daysRiminder = new boolean[3];
            // Every stored entry is checked without stopping early, so a later match overwrites an
            // earlier one. If nothing matches, all three flags stay false.
            for (String localNotificationInPreferences : notificationsData) {
                LocalNotification localNotification = LocalNotification.createFromJson(localNotificationInPreferences);

                if(reference.equals(localNotification.getReference()) && agreementId.equals(localNotification.getAgreementNotification())){
                    daysRiminder[0] = localNotification.getThreeDays();
                    daysRiminder[1] = localNotification.getOneDay();
                    daysRiminder[2] = localNotification.getOnDay();

                }
            }
        }
        return daysRiminder;
    }
}
