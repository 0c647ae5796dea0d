package welvovia.aplicaciones.bmovil.classes.tracking;

import android.content.Context;
import android.view.ViewGroup;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Visitor;

import java.util.Map;
import java.util.UUID;

/**
 * Analytics of the banking flows (Adobe Analytics): the events of a flow (start, click, steps,
 * page visits, completion) and the footprint of a screen. The measures of the screen (load time,
 * percent viewed, pixels, time parting, session interval, returning visitor) are the ones of the
 * app's TrackingHelper.
 */
public class TrackingHelper {

	private final com.rensatec.pagosbancomer.common.TrackingHelper measures;

	public TrackingHelper(final Context context) {
		measures = new com.rensatec.pagosbancomer.common.TrackingHelper(context);
	}

	public String getLoadTime(final String type) {
		return measures.getLoadTime(type);
	}

	public float getSessionPercentPageView(final ViewGroup view, final String name) {
		return measures.getSessionPercentPageView(view, name);
	}

	public float getInitialPercentPageView(final ViewGroup view) {
		return measures.getInitialPercentPageView(view);
	}

	public int getNumVerticalPixels() {
		return measures.getNumVerticalPixels();
	}

	public String getTimeParting() {
		return measures.getTimeParting();
	}

	public String getSessionInterval() {
		return measures.getSessionInterval();
	}

	public String getReturningVisitor() {
		return measures.getReturningVisitor();
	}

	/** Visitor id of the Marketing Cloud. */
	public static String getMarketingCloudId() {
		return Visitor.getMarketingCloudId();
	}

	/** A new serial for one application (flow) of the user. */
	public static String generaSerial() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Footprint of a screen behind the login, as an action or as a state. */
	public static void huellaAvanzadaPrivada(final Map<String, Object> datos, final boolean isAction) {
		com.rensatec.pagosbancomer.common.TrackingHelper.huellaAvanzada(datos, isAction);
	}

	/** Footprint of a public screen, as an action or as a state. */
	public static void huellaAvanzadaPublica(final Map<String, Object> datos, final boolean isAction) {
		com.rensatec.pagosbancomer.common.TrackingHelper.huellaAvanzada(datos, isAction);
	}

	public static void appStarted(final Map<String, Object> datos) {
		Analytics.trackAction("appStarted", datos);
	}

	public static void appOnClickStart(final Map<String, Object> datos) {
		Analytics.trackAction("appOnClickStart", datos);
	}

	public static void appStep2(final Map<String, Object> datos) {
		Analytics.trackAction("appStep2", datos);
	}

	public static void appStep3(final Map<String, Object> datos) {
		Analytics.trackAction("appStep3", datos);
	}

	public static void appStep4(final Map<String, Object> datos) {
		Analytics.trackAction("appStep4", datos);
	}

	public static void appStep5(final Map<String, Object> datos) {
		Analytics.trackAction("appStep5", datos);
	}

	public static void appStep6(final Map<String, Object> datos) {
		Analytics.trackAction("appStep6", datos);
	}

	public static void appStep7(final Map<String, Object> datos) {
		Analytics.trackAction("appStep7", datos);
	}

	public static void appCompleted(final Map<String, Object> datos) {
		Analytics.trackAction("appCompleted", datos);
	}

	public static void appPageVisits(final Map<String, Object> datos) {
		Analytics.trackState(String.valueOf(datos.get("pageName")), datos);
	}
}
