/*
 * Inherits the lifecycle analytics toggling of BaseAppCompactActivity and adds two methods that
 * each build a map of tracking variables for one registration page and send it through
 * TrackingHelper.huellaAvanzada. One map is for the data-entry step and the other for the success
 * page. Both fill the same keys with the same values, except for the page name, the second site
 * section and the page passed to getPreviousPage. Values mix fixed strings with ones read from a
 * TrackingHelper built on the application context and from the current app user. The lifecycle
 * overrides here only call super.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.os.Bundle;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;

import java.util.HashMap;
import java.util.Map;

public class BaseAdvancedFingerCompactActivity extends BaseAppCompactActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();


	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Builds and sends the tracking map for the first registration step; subclasses call it when
	 * that screen is shown.
	 */
	protected void advancedFingerRegistro(){

        Map<String, Object> map = new HashMap<String, Object>();
        // A new helper is built on each call, on the application context, so it holds no activity
        // reference.
        TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);

        map.put("pageSegment", "personas");
        map.put("pageName", "app:publica:personas:registro:1 datos");

        map.put("siteSection1", "registro");
        map.put("siteSection2", "registro:1 datos");
        // Unused site sections are sent as empty strings rather than left out, so the map always
        // has the same keys.
        map.put("siteSection3", "");
        map.put("siteSection4", "");
        map.put("siteSection4", "");
        map.put("siteSection5", "");
        map.put("siteSection6", "");
        map.put("siteSection7", "");
        map.put("siteSection8", "");
        map.put("siteSection9", "");
        map.put("siteSection10", "");

        map.put("authenticationStatus", "logado");
        map.put("language", "ES");
        map.put("area", "publica");
        map.put("georegion", "MX");
        map.put("pageType", "transaccion");
        map.put("contentVersion", ":::");
        // DEVELOPMENT true gives "online:app:de:android"; otherwise "online:app:pro:android" is
        // sent.
        String siteEnvironment = (ConstantsRequestManager.DEVELOPMENT) ? "online:app:de:android" : "online:app:pro:android";
        map.put("siteEnvironment", siteEnvironment);
        map.put("userProfile", "");
		
		// Uses whatever user MultiPaymentsApp currently holds, which may not be set yet on a
		// public registration page.
		map.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		
		// The current page name is passed in, and the helper supplies the value sent as the
		// previous page.
		map.put("previousPageName", trackingHelper.getPreviousPage("app:publica:personas:registro:1 datos"));
		
		//huella avanzada
		map.put("verticalPixels", trackingHelper.getNumVerticalPixels());
		map.put("timeParting", trackingHelper.getTimeParting());
		
		map.put("sessionInterval", trackingHelper.getSessionInterval());
        map.put("returningVisitor", trackingHelper.getReturningVisitor());
        // The geolocation field is sent as a bare comma, with no coordinates.
        map.put("GPSGeolocation", ",");
        map.put("businessUnit", "BBVA");
        map.put("visitsPageNumber", "+1");
        map.put("siteAppName", "App BBVA Multipagos");
        map.put("userCountryState", "mexico:ciudad de mexico");
        map.put("age","");
        map.put("gender", "");
        map.put("mcid", trackingHelper.getMarketingCloudId());
		
		// Called statically, so the helper instance above only supplies the values and does not
		// send them.
		TrackingHelper.huellaAvanzada(map, false);
	}


	
	/**
	 * Same map as advancedFingerRegistro, but for the registration success page; only the page
	 * name, siteSection2 and the previous-page lookup key differ.
	 */
	protected void advancedFingerExito() {
		
		Map<String, Object> map = new HashMap<String, Object>();
		TrackingHelper trackingHelper = new TrackingHelper(MultiPaymentsApp.appContext);


        map.put("pageSegment", "personas");
        map.put("pageName", "app:publica:personas:registro:registro exitoso");

        map.put("siteSection1", "registro");
        map.put("siteSection2", "registro:registro exitoso");
        map.put("siteSection3", "");
        map.put("siteSection4", "");
        map.put("siteSection4", "");
        map.put("siteSection5", "");
        map.put("siteSection6", "");
        map.put("siteSection7", "");
        map.put("siteSection8", "");
        map.put("siteSection9", "");
        map.put("siteSection10", "");

        map.put("authenticationStatus", "logado");
        map.put("language", "ES");
        map.put("area", "publica");
        map.put("georegion", "MX");
        map.put("pageType", "transaccion");
        map.put("contentVersion", ":::");
        String siteEnvironment = (ConstantsRequestManager.DEVELOPMENT) ? "online:app:de:android" : "online:app:pro:android";
        map.put("siteEnvironment", siteEnvironment);
        map.put("userProfile", "");
		
		map.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		
		// Looks up the previous page by the success page name, matching the pageName set above.
		map.put("previousPageName", trackingHelper.getPreviousPage("app:publica:personas:registro:registro exitoso"));
		
		//huella avanzada
		map.put("verticalPixels", trackingHelper.getNumVerticalPixels());
		map.put("timeParting", trackingHelper.getTimeParting());
		
		map.put("sessionInterval", trackingHelper.getSessionInterval());
		map.put("returningVisitor", trackingHelper.getReturningVisitor());
		map.put("GPSGeolocation", ",");
		map.put("businessUnit", "BBVA");
		map.put("visitsPageNumber", "+1");
		map.put("siteAppName", "App BBVA Multipagos");
		map.put("userCountryState", "mexico:ciudad de mexico");
		map.put("age","");
		map.put("gender", "");
		// The Marketing Cloud ID comes from the helper instance, as in the registration-step map.
		map.put("mcid", trackingHelper.getMarketingCloudId());
		
		TrackingHelper.huellaAvanzada(map, false);
	}

	
}
