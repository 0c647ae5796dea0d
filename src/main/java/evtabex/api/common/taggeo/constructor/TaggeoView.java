/*
 * Declares the analytics calls screens make: page data passed as separate strings, custom-link
 * clicks, form input gathered from a view, and per-step tags for two flows keyed by a number. It
 * holds no state and orders no calls.
 */
package evtabex.api.common.taggeo.constructor;

import android.view.ViewGroup;

import java.util.Map;

/**
 * Analytics tags of the screens of the API modules: what each screen reports when it shows, when
 * the user acts and when a flow ends.
 */
public interface TaggeoView {

	void getOcl(String step, String customLink);

	/**
	 * All eighteen parameters are Strings, so the compiler cannot catch two swapped arguments.
	 * pageName and pagename are separate parameters.
	 */
	void getDataprestamo(String pageSegment, String pageName, String siteSection1, String siteSection2, String server, String pageType, String pagename, String pageTypePrevious, String siteSectionPrevious, String visitPageNumber, String products, String step, String serializacionProduct, String serializacionApplication, String client, String applicationState, String list1, String operationNumber);

	/**
	 * showFootprint is a boxed Boolean here and in getContinuar, so implementations must be ready
	 * for a null.
	 */
	void getFootprintAdvanced(String pageSegment, String pageName, String siteSection1, String siteSection2, String siteSection3, String siteSection4, String siteSection5, String siteSection6, String siteSection7, String authenticationStatus, String area, String pageType, Boolean showFootprint);

	void getContinuar(Boolean showFootprint);

	void getIngresaDatos(Map<String,Object> data, String step ,ViewGroup view);

	void tagAccesoCuentaDigital(String number);

	void tagBienvenidaCuentaDigital(String number);

	/**
	 * This is the only digital-account tag that takes a second string besides the number.
	 */
	void tagInicioFunnelCuentaDigital(String number, String custom);

	void tagDatosPersonalesCuentaDigital(String number);

	void tagDatosContactoCuentaDigital(String number);

	void tagDomicilioCuentaDigital(String number);

	void tagContrasenaCuentaDigital(String number);

	void tagCodActivacionCuentaDigital(String number);

	void tagFirmaCuentaDigital(String number);

	void tagExitoCuentaDigital(String number);

	/**
	 * isOnClick is the only flag telling apart the two kinds of call made for the same step.
	 */
	void taggeoStartCheckUp(String step, boolean isOnClick, ViewGroup view, String number, Map<String, Object> values);

	void taggeoFunnelCheckUp(Map<String, Object> values, ViewGroup view, boolean isPageVisit, String number);
}
