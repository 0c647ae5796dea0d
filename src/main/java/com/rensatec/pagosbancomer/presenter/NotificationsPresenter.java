/*
 * Holds the three reminder flags that the notification settings view sets, applies them to the
 * device's local notifications, and reads stored per-service notification entries back to decide
 * which flags the view shows. The setters only store values. updateNotifications reads those
 * values later, inside a delayed task, so they must be set before that task runs.
 * showDataNotifications works from the shared-preferences set under "notificationServices" and
 * reports either one common flag combination or all false. The services and companies lists are
 * loaded from DataHandler when the presenter is built.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.NotificationsView;

import java.util.ArrayList;
import java.util.Set;

public class NotificationsPresenter {
	
	private NotificationsView view;
	/**
	 * Static, so every instance shares it; only showDataNotifications reads it.
	 */
	private static PaymentServicesSharedPreferences sharedPreferences = PaymentServicesSharedPreferences.getInstance();
	/**
	 * All three start false and are never reset here; the delayed task in updateNotifications
	 * applies whatever values they hold when it runs.
	 */
	private boolean threeDays = false, oneDay = false, onDay = false;
	private ArrayList<Service> services = null;
	private ArrayList<Company> companies = null;
	
	public NotificationsPresenter(NotificationsView view) {
		
		this.view = view;
		
		services = DataHandler.getMyServicesList();
		companies = DataHandler.getMyCompaniesList();
	}
	
	/**
	 * Resolved on every call from the app, so each update uses the activity that is current
	 * at that moment.
	 */
	private static Activity getActivity() {
		
		return MultiPaymentsApp.getInstance().getActivity();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	//// Metodos para actualizar las notificaciones locales ////////////////////////////
	
	/**
	 * Method to set value to notification three days
	 */
	public void setThreeDays(boolean threeDays) {
		
		this.threeDays = threeDays;
	}
	
	/**
	 * Method to set value to notification one day
	 */
	public void setOneDay(boolean oneDay) {
		
		this.oneDay = oneDay;
	}
	
	/**
	 * Method to set value to notification day
	 */
	public void setOnDay(boolean onDay) {
		
		this.onDay = onDay;
	}
	
	/**
	 * Method to update local notifications
	 */
	public void updateNotifications() {
		
		// The activity is captured once here, so the delayed task uses this same context even if
		// the app's current activity changes in the meantime.
		final Context mContext = getActivity();
		
		Tools.showActivityIndicator(mContext.getString(R.string.alert_operation), mContext.getString(R.string.alert_connecting));
		
		// A Handler built with no looper binds to the calling thread's looper, so this method must
		// be called from a thread that has one, such as the UI thread.
		Handler handler = new Handler(); 
	    // The indicator is shown first and the update runs 500 ms later; the indicator is hidden
	    // only after updateAllNotificationsOnDevice returns.
	    handler.postDelayed(new Runnable() { 
	         public void run() {
	        	NotificationsUtils.updateAllNotificationsOnDevice(mContext, threeDays, oneDay, onDay);
	        	
	     		Tools.hideActivityIndicator();
	         }
	    }, 500);
	}
	
	/**
	 * Method to show the stored notifications data 
	 */
	public void showDataNotifications() {
		
		if (sharedPreferences.contains("notificationServices")) {
			
			Set<String> set = sharedPreferences.getStringSet("notificationServices");
			// Only the three flags of each parsed JSON entry are copied into a fresh
			// LocalNotification; this local list hides the services field inside this method.
			ArrayList<LocalNotification> services = new ArrayList<LocalNotification>();

            for (String localNotificationString : set) {
                LocalNotification localNotificationTemp = LocalNotification.createFromJson(localNotificationString);
                LocalNotification localNotification = new LocalNotification();

                localNotification.setThreeDays(localNotificationTemp.getThreeDays());
                localNotification.setOneDay(localNotificationTemp.getOneDay());
                localNotification.setOnDay(localNotificationTemp.getOnDay());

                services.add(localNotification);
            }
			
			boolean show3Days = false;
			boolean show1Day = false;
			boolean showOnDay = false;
			boolean isEqual = true;
			
			// The first entry sets the reference flags, and each later entry is compared with
			// them. !flag == value is true exactly when the two differ, so any mismatch ends the
			// loop with isEqual false. For example, entries (T,T,F) and (T,F,F) stop at the
			// one-day check of the second entry.
			for (int i = 0 ; i < services.size(); i++) {
				
				if (i == 0) {
					
					show3Days = services.get(i).getThreeDays();
					show1Day = services.get(i).getOneDay();
					showOnDay = services.get(i).getOnDay();
					
					continue;
				}
				else {
					
					if (!show3Days == services.get(i).getThreeDays()) {
						isEqual = false;
						break;
					}
					
					if (!show1Day == services.get(i).getOneDay()) {
						isEqual = false;
						break;
					}
					
					if (!showOnDay == services.get(i).getOnDay()) {
						isEqual = false;
						break;
					}
				}
			}
			
			// An empty set leaves isEqual true with all flags false, so the view gets all false.
			// With one entry, its flags are shown only when all three are true, otherwise all
			// false. With several matching entries, their shared combination is shown as it is.
			if (isEqual) {
				
				if (services.size() == 1) {
					
					if (show3Days && show1Day && showOnDay) {
						view.showDataNotifications(show3Days, show1Day, showOnDay);
					}
					else {
						view.showDataNotifications(false, false, false);
					}
				}
				else {
					view.showDataNotifications(show3Days, show1Day, showOnDay);
				}
			}
			else {
				view.showDataNotifications(false, false, false);
			}
			
		}
		else {
			// With no stored set, nothing is compared and every flag is reported off.
			view.showDataNotifications(false, false, false);
		}
	}
}
