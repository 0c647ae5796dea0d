/*
 * Runs as an IntentService for push messages. onHandleIntent reads the action of a non-null Intent
 * and returns. The private helpers turn a JSON push payload into a notification with remind-later
 * and pay buttons. getDaysRiminder looks up the stored reminder settings for a reference and
 * agreement pair in shared preferences.
 */
package com.rensatec.pagosbancomer.notifications;

import android.app.IntentService;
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

import androidx.core.app.NotificationCompat;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;

import org.json.JSONObject;

public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;

    private String json = "";

    public GCMIntentService() {
        super(GCMIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            intent.getAction();
        }
    }

    /**
     * Parses the "message" extra as JSON that holds an "alert" object (title, body) and a
     * "datosrecibo" object (reference, agreementId, companyName). Missing inner keys leave the
     * matching strings empty. A missing object, a missing message or invalid JSON throws, the
     * exception is caught below, and nothing is posted.
     */
    private void mostrarNotification(Intent intent) {

        Context context = getApplication();

        try {
            JSONObject jsonObject = new JSONObject(intent.getExtras().getString("message"));
            String body = "";
            String title = "";
            String reference = "";
            String agreement = "";
            if (jsonObject.getJSONObject("alert").has("body")){
                body = jsonObject.getJSONObject("alert").getString("body");
            }
            if (jsonObject.getJSONObject("alert").has("title")){
                title = jsonObject.getJSONObject("alert").getString("title");
            }
            if (jsonObject.getJSONObject("datosrecibo").has("reference")){
                reference = jsonObject.getJSONObject("datosrecibo").getString("reference");
            }
            if (jsonObject.getJSONObject("datosrecibo").has("agreementId")){
                agreement = jsonObject.getJSONObject("datosrecibo").getString("agreementId");
            }
            if (jsonObject.getJSONObject("datosrecibo").has("companyName")){
                jsonObject.getJSONObject("datosrecibo").getString("companyName");
            }
            // The channel named here is created further down on API 26 and above, before notify is
            // called, so it exists by the time the notification is posted.
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this,
                    "primary_notification_channel");
            notiBuilder.setContentTitle(title);
            notiBuilder.setContentText(body);
            notiBuilder.setTicker(title);
            notiBuilder.setSmallIcon(R.drawable.icon_multipagos);
            notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.logo_app));
            notiBuilder.setColor(context.getResources().getColor(R.color.colorBlueDark2));
            notiBuilder.setDefaults(Notification.DEFAULT_ALL);
            notiBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            notiBuilder.setAutoCancel(true);

            String unique  = String.valueOf(System.currentTimeMillis());
            // Keeps the last eight digits of the current millis so the id fits an int. For
            // example, "1000012345678" gives 12345678. The largest possible value is 99999999, and
            // ids repeat every 100,000,000 ms, about 27.8 hours.
            int notificationId = Integer.valueOf(unique.substring(unique.length()-8,unique.length())).intValue();

            setButtons(notiBuilder, context, reference, agreement,notificationId);
            // Pending Intent
            Intent contentIntent = new Intent();
            contentIntent.setData(Uri.parse("custom://" + reference));
            contentIntent.putExtra("reference", reference);
            contentIntent.putExtra("agreement", agreement);
            contentIntent.putExtra("notificationId", notificationId);

            // Request code 0 with flags 0 returns any existing PendingIntent that matches this
            // Intent's data URI unchanged, so it keeps its original extras.
            PendingIntent pi = PendingIntent.getActivity(context, 0, contentIntent, 0);

            notiBuilder.setContentIntent(pi);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel("primary_notification_channel",
                        "Recordatorio", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // Posted without a tag, so only the numeric id identifies it.
            notificationManager.notify(notificationId, notiBuilder.build());
        }catch (Exception ex){
            Log.e("Error", "Ocurrio un error");
        }
    }

    /**
     * Adds the two action buttons only on API 16 and above. The snooze broadcast goes to
     * NotificationDismiss with the id packed in a Bundle. The pay action opens LoginActivity with
     * the reference, agreementId and id, and its data URI holds only the reference.
     */
    private void setButtons(NotificationCompat.Builder notiBuilder, Context context, String reference, String agreement, int notificationId){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent snoozeIntent = new Intent(context, NotificationDismiss.class);

            snoozeIntent.setAction("RECORDAR DESPUES");
            Bundle extras = new Bundle();
            extras.putInt("notificationId", notificationId);
            snoozeIntent.putExtras(extras);
            // The request code is the current time cast to int, and FLAG_UPDATE_CURRENT refreshes
            // the extras on any matching PendingIntent.
            PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), snoozeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notiBuilder.addAction(0, context.getResources().getString(R.string.notification_remember), snoozePendingIntent);

            Intent payIntent = new Intent(context, LoginActivity.class);
            payIntent.setData(Uri.parse("custom://" + reference));
            payIntent.putExtra("reference", reference);
            payIntent.putExtra("agreementId", agreement);
            payIntent.putExtra("notificationId", notificationId);
            payIntent.setAction("PAGAR AHORA");
            PendingIntent payPendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), payIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            notiBuilder.addAction(0, context.getResources().getString(R.string.notification_pay), payPendingIntent);
        }
    }

    /**
     * Returns null when no "notificationServices" set is stored. Otherwise it returns three flags
     * in the order three days before, one day before, on the day. Each stored JSON entry is parsed
     * and compared on both reference and agreement. If several entries match, the last one
     * iterated wins; if none match, all three flags stay false.
     */
    public boolean[] getDaysRiminder(String reference, String agreement){
        PaymentServicesSharedPreferences sharedPreferences = PaymentServicesSharedPreferences.getInstance();
        if(sharedPreferences.contains("notificationServices")){
            Set<String> localNotificationSet = sharedPreferences.getStringSet("notificationServices");
            boolean[] daysRemainders = new boolean[3];
            for (String localNotificationData : localNotificationSet){
                LocalNotification localNotification = LocalNotification.createFromJson(localNotificationData);
                if (reference.equals(localNotification.getReference())
                        && agreement.equals(localNotification.getAgreementNotification())){
                    boolean threeDay = localNotification.getThreeDays();
                    boolean oneDay = localNotification.getOneDay();
                    boolean onDay = localNotification.getOnDay();
                    daysRemainders[0] = threeDay;
                    daysRemainders[1] = oneDay;
                    daysRemainders[2] = onDay;
                }
            }
            return daysRemainders;
        }
        return null;
    }

}
