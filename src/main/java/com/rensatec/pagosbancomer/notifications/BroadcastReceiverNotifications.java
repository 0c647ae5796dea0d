/*
 * Forwards push-message broadcasts to GCMIntentService. Only intents whose action is the push
 * RECEIVE action are handled, and their extras are copied into a new Intent with the same action.
 * On API 26 and above the work is queued through ReceiverNotificationsJobIntentService, because
 * those versions restrict starting background services. Older versions start the service directly.
 */
package com.rensatec.pagosbancomer.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Reenvía las notificaciones push recibidas a GCMIntentService.
 */

public class BroadcastReceiverNotifications extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        // Intents with a null or empty action are ignored.
        if (action != null && !action.isEmpty()) {
            if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                Intent pushNotifyIntent = new Intent(context, GCMIntentService.class);
                pushNotifyIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                pushNotifyIntent.putExtras(intent);
                if (Build.VERSION.SDK_INT >= 26) {
                    ReceiverNotificationsJobIntentService.enqueueWork(context, pushNotifyIntent);
                } else {
                    context.startService(pushNotifyIntent);
                }
            }
        }
    }
}
