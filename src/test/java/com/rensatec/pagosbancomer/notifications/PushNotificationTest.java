/*
 * Feeds a push message's JSON to BroadcastReceiverNotifications, runs the job service it queues by
 * hand, then checks the single posted notification and follows both of its actions. The title and
 * the two datosrecibo values given at the start are the ones read back from the notification and
 * from the LoginActivity intent.
 */
package com.rensatec.pagosbancomer.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message through the receiver and its service to a notification whose actions dismiss it or open LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushBecomesNotificationWhoseActionsDismissAndOpenLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // alert.title becomes the notification title, and datosrecibo.reference and agreementId
        // come back as the login intent's extras.
        push.putExtra("message", "{\"alert\":{\"title\":\"Recibo de luz\",\"body\":\"Vence hoy\"},"
                + "\"datosrecibo\":{\"reference\":\"123456789012\",\"agreementId\":\"0001234\"}}");
        new BroadcastReceiverNotifications().onReceive(app, push);

        // The receiver hands the message on to the job service; run it as the system would.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(ReceiverNotificationsJobIntentService.class.getName(), work.getComponent().getClassName());
        // The shadow only records the started service, so the test builds it from that intent and
        // gives it one start command.
        Robolectric.buildService(ReceiverNotificationsJobIntentService.class, work).create().startCommand(0, 1);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls up to 200 times, 25 ms apart (about 5 seconds). If nothing is posted, the size
        // check below fails with 0.
        for (int i = 0; i < 200 && notifications.size() == 0; i++) {
            Thread.sleep(25);
        }
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Recibo de luz", shadowOf(notification).getContentTitle().toString());
        // The checks below rely on index 0 being remind later and index 1 being pay now.
        assertEquals(2, notification.actions.length);

        // "Pay now" opens LoginActivity with the bill's reference and agreement.
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("123456789012", login.getStringExtra("reference"));
        assertEquals("0001234", login.getStringExtra("agreementId"));

        // "Remind later" goes to NotificationDismiss, which takes the notification away.
        Intent remind = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationDismiss.class.getName(), remind.getComponent().getClassName());
        new NotificationDismiss().onReceive(app, remind);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
