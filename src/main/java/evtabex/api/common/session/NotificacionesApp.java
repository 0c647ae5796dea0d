/*
 * Builds and posts one notification whose texts come from string resources. On Android 8 and later
 * it first registers the channel its builder needs, and a tap can reopen the given activity.
 */
package evtabex.api.common.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Notifications of the API modules: the one that tells the user the session was closed for
 * inactivity and opens the app again.
 */
public final class NotificacionesApp {

	private static final String CHANNEL_ID = "sesion";

	/**
	 * A fixed id, so each new post replaces the previous notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	private NotificacionesApp() {
	}

	/**
	 * Posts the session-closed notification; touching it opens the given screen.
	 */
	public static void nuevaNotificacion(final Context context, final Class<?> clase) {
		// With a null context, or no notification service below, the call does nothing and reports
		// nothing.
		if (context == null) {
			return;
		}
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(evtabex.api.common.R.string.api_common_notificacion_canal), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getString(evtabex.api.common.R.string.api_common_notificacion_titulo))
				.setContentText(context.getString(evtabex.api.common.R.string.api_common_notificacion_texto))
				.setAutoCancel(true);
		if (clase != null) {
			final Intent intent = new Intent(context, clase);
			// NEW_TASK lets the activity start from a context outside an activity, and CLEAR_TOP
			// reuses an instance already in the task instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Newer Android releases require a pending intent to declare its mutability. With a
			// null class there is no content intent, and a tap only dismisses the notification
			// through auto-cancel.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
