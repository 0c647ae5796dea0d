/*
 * Shows and saves three reminder flags for one service, threeDays, oneDay and onDay, in one of two
 * stores. When neither the user type nor the service type is "MP", the flags are characters 3 to 5
 * of the service's agile operation description, and saving sends a rebuilt description to the
 * server. Otherwise they live in the "notificationServices" preference set as LocalNotification
 * JSON, matched by agreement notification and reference. The setters let the view change the flags
 * before saving. After a server save, the description is loaded again, so a rejected save puts the
 * stored flags back in the view.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.LocalNotification;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.notifications.NotificationsUtils;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.NotificationsView;

import java.util.ArrayList;
import java.util.Set;

public class ServiceDetailNotificationsPresenter implements DataHandlerCallback {

	private Service oService;
	private NotificationsView view;
	/**
	 * Current flags, loaded from the description or the preferences and changed through the
	 * setters before a save.
	 */
	private boolean threeDays = false;
	private boolean oneDay = false;
	private boolean onDay = false;
	private Company company;
	private User mUser = null;
	/**
	 * These three parts of the description are kept from the last load so that
	 * modifyAgileOperation can rebuild it.
	 */
	private String mServicePeriod = "";
	private String mServiceReferenceLength = "";
	private String mServiceReferenceType = "";
	/**
	 * The description last sent; the service takes it only when the server answers true.
	 */
	private String mUpdatedAgileOperationDescription = "";
	private PaymentServicesSharedPreferences sharedPreferences;

	public ServiceDetailNotificationsPresenter(Service oService, Company company, NotificationsView view) {
		this.oService = oService;
		this.company = company;
		this.view = view;
		mUser = MultiPaymentsApp.getInstance().getAppUser();
		sharedPreferences = PaymentServicesSharedPreferences.getInstance();
	}

	/**
	 * Returns the application's current activity.
	 */
	private static Activity getActivity() {
		// Looked up on each call, so the delayed runnable gets whichever activity is current when
		// it runs.
		return MultiPaymentsApp.getInstance().getActivity();
	}

	public void setThreeDays(boolean threeDays) {
		this.threeDays = threeDays;
	}

	public void setOneDay(boolean oneDay) {
		this.oneDay = oneDay;
	}

	public void setOnDay(boolean onDay) {
		this.onDay = onDay;
	}

	public void showDataNotifications() {
		if (!(mUser.getUserType().equals("MP")) && !(oService.getType().equals("MP"))) {
			loadNotificationsConfigurationFromServicePeriodicity();
		} else {
			// Preferences are read only when the key exists and periodicity is not "0"; otherwise
			// the view gets all three flags false.
			if (sharedPreferences.contains("notificationServices") && !oService.getPeriodicity().equals("0")) {
				Set<String> notificationsList = sharedPreferences.getStringSet("notificationServices");
				for (String notificationJson : notificationsList) {
					LocalNotification notification = LocalNotification.createFromJson(notificationJson);
					// Every entry matching both agreement notification and reference updates the
					// flags and the view, so the last match visited wins, and with no match the
					// view is not updated.
					if (oService.getAgreementNotification().equals((notification.getAgreementNotification())) && oService.getReference().equals(notification.getReference())) {
						threeDays = notification.getThreeDays();
						oneDay = notification.getOneDay();
						onDay = notification.getOnDay();
						view.showDataNotifications(threeDays, oneDay, onDay);
					}
				}
			} else {
				view.showDataNotifications(false, false, false);
			}
		}
	}

	private void loadNotificationsConfigurationFromServicePeriodicity() {
		String operationDescription = oService.getAgileOperationDescription();
		// An empty description returns before the view is updated and leaves the flags unchanged.
		int auxSize = operationDescription.length();
		if (operationDescription.isEmpty()) return;

		// Layout: character 0 is the period, 1 to 2 the reference length, 3 to 5 the flags and 6
		// the type. For example "M12101X" gives period M, length 12, threeDays true, oneDay false,
		// onDay true and type X.
		mServicePeriod = operationDescription.substring(0, 1);
		mServiceReferenceLength = "";
		mServiceReferenceType = "";

		// Each guard skips a position the description does not reach. A flag it does not hold
		// keeps its previous value instead of being reset.
		if (auxSize > 2) {
			mServiceReferenceLength = operationDescription.substring(1, 3);
		}

		if (auxSize > 3) {
			threeDays = convertBinaryStringToBoolean(operationDescription.substring(3, 4));
		}

		if (auxSize > 4) {
			oneDay = convertBinaryStringToBoolean(operationDescription.substring(4, 5));
		}

		if (auxSize > 5) {
			onDay = convertBinaryStringToBoolean(operationDescription.substring(5, 6));
		}

		if (operationDescription.length() > 6) {
			mServiceReferenceType = operationDescription.substring(6, 7);
		}

		view.showDataNotifications(threeDays, oneDay, onDay);
	}

	public void saveNotifications() {
		if (!(mUser.getUserType().equals("MP")) && !(oService.getType().equals("MP"))) {
			modifyAgileOperation();
		} else {
			// Final so that the delayed runnable can read it.
			final Context context = ServiceDetailNotificationsPresenter.getActivity();
			Tools.showActivityIndicator(context.getString(R.string.alert_operation), context.getString(R.string.alert_connecting));
			// The preferences are written 500 ms later, and the indicator is hidden after the
			// write.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LocalNotification notification = new LocalNotification();
					notification.setAgreementNotification(oService.getAgreementNotification());
					notification.setReference(oService.getReference());
					notification.setThreeDays(threeDays);
					notification.setOneDay(oneDay);
					notification.setOnDay(onDay);
					NotificationsUtils.updateNotificationAlarmDaysOnPreferences(getActivity(), notification);
					Tools.hideActivityIndicator();
				}
			}, 500);
		}
	}

	private void modifyAgileOperation() {
		if (Tools.isNetworkAvailable()) {
			Context context = getActivity();
			Tools.showActivityIndicator(context.getString(R.string.alert_operation), context.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);

			// Rebuilds the description in the same layout with the current flags. The period,
			// length and type come from the last load. A period or length the description did
			// not hold is sent as spaces, so the flags still land at positions 3 to 5.
			mUpdatedAgileOperationDescription = String.format("%-1s%-2s", mServicePeriod, mServiceReferenceLength) + convertBooleanToBinaryString(threeDays) + convertBooleanToBinaryString(oneDay) + convertBooleanToBinaryString(onDay) + mServiceReferenceType;
			// With period M, length 12, flags true, false, true and type X, the string sent is
			// M12101X, matching the layout that was loaded.
			DataHandler.modifyAgileOperation(mUser.getPhone(), "CONTRACTED_SERVICES", oService.getServiceId(), oService.getReference(), oService.getAlias(), oService.getAgileOperationAuthorization(), oService.getAgreementId(), oService.getAgileOperationStatus(), mUpdatedAgileOperationDescription);

		} else {
			Tools.alertNetworkUnAvailable();
		}
	}

	/**
	 * Only exactly "1" is true; "0", a space or any other character is false.
	 */
	private boolean convertBinaryStringToBoolean(String binaryString) {
		if (binaryString.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	private String convertBooleanToBinaryString(boolean value) {
		if (value) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * Object results carry nothing for this screen.
	 */
	@Override
	public void processDataSuccessfulToPresenter(Object object, int operation) {


    }

		@Override
		public void processDataSuccessfulToPresenter(ArrayList < ?>object, int operation){
		//Not implemented
		}

		@Override
		public void processDataSuccessfulToPresenter(Boolean object, int operation){
		// Every Boolean reply resets the view config, the indicator and the timer, whatever the
		// operation.
		view.setConfigPaymentServicesApp();
		Tools.hideActivityIndicator();
		Tools.resetTimer();
		switch (operation) {
			// 44: modify agile operation
			case RequestManager.MODIFY_AGILE_OPERATION:
				// A false reply keeps the old description, so the reload below shows the stored
				// flags again.
				if (object) {
					oService.setAgileOperationDescription(mUpdatedAgileOperationDescription);
				}
				loadNotificationsConfigurationFromServicePeriodicity();
				break;
		}
	}

	@Override
	public void processDataFailureToPresenter(String error, String description, int operation, String errorCode) {
		view.setConfigPaymentServicesApp();
		Tools.hideActivityIndicator();
		// The reload then shows the unchanged description's flags in place of the unsaved ones.
		Tools.showAlertError(error, description);
		switch (operation) {
			case RequestManager.MODIFY_AGILE_OPERATION:
				loadNotificationsConfigurationFromServicePeriodicity();
				break;
		}
	}
}
