/*
 * Builds analytics tag maps for many app screens and passes each map to a static TrackingHelper
 * event method, such as appPageVisits, appOnClickStart, appStarted, appStep2 to appStep7,
 * appCompleted, or one of the footprint calls. A builder typically fills a HashMap with fixed page
 * and environment literals, page, flow and serialization values from the caller, and device or
 * session metrics read from fresh TrackingHelper instances built on mContext. Where a flag or type
 * string is passed, that argument chooses the event. The constructor reads the app version once,
 * and most builders reuse it as contentVersion; siteEnvironment follows ServerCommons.ALLOW_LOG at
 * each call. Several builders keep the map they sent in containsAppData for getContainsAppData,
 * some modify or clear a map the caller passed in, and DatosTagMenuPrincipal, DatosMenuPrincipalPD
 * and tagFixedData return a map without sending it.
 */
package evtabex.api.common.taggeo.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.taggeo.constructor.TaggeoView;

import java.util.HashMap;
import java.util.Map;

import welvovia.aplicaciones.bmovil.classes.tracking.TrackingHelper;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class Taggeo implements TaggeoView {

    /**
     * Builds every TrackingHelper and supplies the package info. tagDatosPersonalesCuentaDigital
     * through tagExitoCuentaDigital cast it to Activity, and tagTDCoferts casts it to
     * AppCompatActivity, so those methods throw ClassCastException unless the instance was built
     * with such a context.
     */
    private Context mContext;
    /**
     * Last map stored by a builder, or null before any storing call. getFootprintAdvanced,
     * taggeoFunnelCheckUp, the detail-clause builders with isOnlyOneData false, tagCuInvisible
     * with type inicio and tagSeguroGastosAndViajero with type detalle assign it. It holds the
     * very map object that was sent, so later edits to that object show through it; in
     * taggeoFunnelCheckUp that object is the caller's own map.
     */
    private Map<String, Object> containsAppData;
    /**
     * Set once by the constructor and copied into contentVersion by most builders; it stays null
     * if the package lookup fails.
     */
    private String versionName;
    /**
     * Copied from ServerCommons.ALLOW_LOG once, when the class initialises. The methods below read
     * ServerCommons.ALLOW_LOG directly, so assigning this public field changes neither their
     * siteEnvironment choice nor their logging.
     */
    public static boolean ALLOW_LOG = ServerCommons.ALLOW_LOG;

    /**
     * Keeps the context for every later call on this instance and reads the installed version name
     * of the app's own package. A context that is not an Activity works here, but not in the
     * builders that cast it.
     */
    public Taggeo(Context context) {
        mContext = context;
        try {
            // Flags 0 ask for the plain PackageInfo of the app's own package; only versionName is
            // kept from it.
            versionName = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is printed and swallowed, so construction always completes,
            // versionName stays null, and each later contentVersion key carries null.
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored map itself, not a copy, or null if no storing builder has run yet;
     * changes made through the result alter the stored map.
     */
    public Map<String, Object> getContainsAppData() {
        return containsAppData;
    }

    /**
     * Sends an on-click-start event with only five keys: the step, three fixed flow literals and
     * the custom link. No page, environment or session keys are added, and containsAppData is left
     * unchanged.
     */
    @Override
    public void getOcl(String step, String customLink){
        Map<String, Object> values = new HashMap<String, Object>();
        // applicationStep is whatever the caller passes; the three flow keys that follow are fixed
        // literals.
        values.put("applicationStep",step);
        values.put("applicationFlowDescription","contratacion:prestamo personal one click");
        values.put("fulfillmentModel", "online");
        values.put("products", "prestamos::prestamo personal");
        // The key is spelled with a space here, as in getContinuar, tagAccesoCuentaDigital,
        // tagInicioFunnelCuentaDigital and tagTDCoferts. tagBannerFunnelOneClic,
        // taggeoStartCheckUp, tagCuInvisible and tagOnClickStartYOnClickStartedPD use customLink
        // instead, so a value stored under one spelling is not found under the other.
        values.put("custom link",customLink);
        TrackingHelper.appOnClickStart(values);
    }

    /**
     * Builds a full logged-in page map from eighteen caller strings and sends it as an
     * on-click-start event, not as a page visit. pagename, pageTypePrevious and
     * siteSectionPrevious fill the previous-page keys, while pageName is the current page. The two
     * names differ only in case, so swapping the arguments tags the wrong page.
     */
    @Override
    public void getDataprestamo(String pageSegment, String pageName, String siteSection1,
                                String siteSection2, String server, String pageType, String pagename,
                                String pageTypePrevious, String siteSectionPrevious, String visitPageNumber,
                                String products, String step, String serializacionProduct,
                                String serializacionApplication, String client,
                                String applicationState, String list1, String operationNumber){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", pageSegment);
        values.put("pageName", pageName);
        values.put("siteSection1", siteSection1);
        // siteSection2 is nested under siteSection1: with siteSection1 "prestamos" and
        // siteSection2 "oferta" the key holds "prestamos:oferta". A null siteSection2 is
        // concatenated as the text null, giving "prestamos:null".
        values.put("siteSection2", siteSection1 + ":" + siteSection2);
        values.put("server", server);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", pageType);
        // Null when the constructor's package lookup failed.
        values.put("contentVersion", versionName);

        // Evaluated on every call, so a change to ServerCommons.ALLOW_LOG at run time takes effect
        // on the next tag. true picks the online:app:de:android literal and false the
        // online:app:pro:android one. Every builder that sets siteEnvironment repeats this same
        // choice.
        if(ServerCommons.ALLOW_LOG){
            values.put("siteEnvironment","online:app:de:android");
        }else{
            values.put("siteEnvironment","online:app:pro:android");
        }

        values.put("userProfile", "003001");
        // Each metric call builds its own TrackingHelper on mContext. The values are read when
        // these lines run, so they reflect the moment of this call.
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval",  new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor",  new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        // previousPageName comes from the lowercase pagename parameter, not from pageName.
        values.put("previousPageName", pagename);
        values.put("previousPageType", pageTypePrevious);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        // visitPageNumber is passed through as given, where most other builders hard-code "+1",
        // "2" or "3".
        values.put("visitsPageNumber", visitPageNumber);
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        // Age and gender are always sent as empty strings, so both keys are present with no
        // content.
        values.put("age", "");
        values.put("gender", "");
        // Products go under KEY_PRODUCTS here, while every other builder uses the products key; a
        // reader of products finds no entry in this event.
        values.put("KEY_PRODUCTS", products);
        values.put("applicationFlowDescription","contratacion:prestamo personal one click");
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializacionProduct);
        values.put("serializacionApplication", serializacionApplication);
        // The client parameter is sent as clientType.
        values.put("clientType", client);
        values.put("applicationState",  applicationState);
        values.put("list1",list1);
        values.put("currency","MXN");
        values.put("operationNumber",  operationNumber);
        // The map is local and not stored, so getContainsAppData never returns it.
        TrackingHelper.appOnClickStart(values);

    }

    /**
     * Builds a page map whose siteSection1 key joins up to three sections and whose later keys
     * take sections four to seven, stores it in containsAppData, and sends it through
     * huellaAvanzadaPrivada. showFootprint must be non-null: the Boolean is unboxed in the final
     * if, and a null throws NullPointerException after the map has already been stored.
     */
    @Override
    public void getFootprintAdvanced(String pageSegment, String pageName, String siteSection1,
                                     String siteSection2, String siteSection3, String siteSection4,
                                     String siteSection5, String siteSection6, String siteSection7,
                                     String authenticationStatus, String area, String pageType,
                                     Boolean showFootprint){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment",pageSegment);
        values.put("pageName", pageName);
        // Sections one to three join with colons, skipping nulls. Example: ("cuentas", null, null)
        // gives "cuentas", ("cuentas", "detalle", null) gives "cuentas:detalle", and ("cuentas",
        // null, "mov") gives "cuentas:mov". A null siteSection1 with a non-null second part yields
        // "null:detalle".
        if (siteSection2 == null && siteSection3 == null) {
            values.put("siteSection1", siteSection1);
        }else {
            String section = siteSection1;
            if (siteSection2 != null) section += ":" + siteSection2;
            if (siteSection3 != null) section += ":" + siteSection3;
            values.put("siteSection1", section);
        }
        // Parameters shift down two key levels: siteSection4 fills key siteSection2, and so on up
        // to siteSection7 in key siteSection5. A null parameter leaves its key out entirely rather
        // than storing null.
        if (siteSection4 != null) {
            values.put("siteSection2", siteSection4);
        }
        if (siteSection5 != null) {
            values.put("siteSection3", siteSection5);
        }
        if (siteSection6 != null) {
            values.put("siteSection4", siteSection6);
        }
        if (siteSection7 != null) {
            values.put("siteSection5", siteSection7);
        }
        // Unlike the builders with a fixed status, this one takes authentication status and area
        // from the caller.
        values.put("authenticationStatus", authenticationStatus);
        values.put("language", "ES");
        values.put("area", area);
        values.put("pageType", pageType);
        values.put("contentVersion", versionName);
        if(ServerCommons.ALLOW_LOG){
            values.put("siteEnvironment","online:app:de:android");
        }else{
            values.put("siteEnvironment","online:app:pro:android");
        }
        values.put("userProfile","003001");
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval",  new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor",  new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit","BBVA Evtabex");
        // A literal "+1", not a counted number.
        values.put("visitsPageNumber", "+1");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");

        // Stored before the event is sent, so getContainsAppData returns this map even if the send
        // throws.
        containsAppData = values;

        // Both branches pass the same map and differ only in the flag, which always equals
        // showFootprint.
        if (showFootprint) {
            TrackingHelper.huellaAvanzadaPrivada(values, true);

        }else {
            TrackingHelper.huellaAvanzadaPrivada(values, false);
        }

    }

    /**
     * showFootprint must not be null, since unboxing throws NullPointerException. true sends an
     * on-click-start and false sends an app-started event, with the same four keys either way.
     */
    @Override
    public void getContinuar(Boolean showFootprint){
        HashMap<String,Object> data = new HashMap<String,Object>();
        data.put("applicationStep", "activacion bmovil:app on click start:ingresar");
        data.put("applicationFlowDescription", "operacion:activacion bmovil");
        data.put("fulfillmentModel", "online");
        data.put("custom link","activacion bmovil:app on click start:ingresar");

        if(showFootprint){
            TrackingHelper.appOnClickStart(data);
        }else{
            TrackingHelper.appStarted(data);
        }
        // The map is emptied as soon as the send call returns; any code that kept this same object
        // sees no entries afterwards.
        data.clear();
    }

    /**
     * Fills the caller's map with the public, logged-out activation page data, then sends the
     * event named by step.
     */
    @Override
    public void getIngresaDatos(Map<String,Object> data, String step ,ViewGroup view){
        // The caller's map must be a HashMap instance, or the cast throws ClassCastException. A
        // null map passes the cast and throws NullPointerException at the first put. Existing
        // entries with these keys are overwritten.
        HashMap<String,Object> dataTag = (HashMap<String, Object>)data;
        dataTag.put("pageSegment","personas");
        dataTag.put("siteSection1","activacion bmovil");
        // server is sent as an empty string rather than left out.
        dataTag.put("server","");
        dataTag.put("authenticationStatus","no logado");
        dataTag.put("language","ES");
        dataTag.put("area","publica");
        dataTag.put("georegion","MX");
        dataTag.put("pageType","transaccion");

        if(ServerCommons.ALLOW_LOG){
            dataTag.put("siteEnvironment","online:app:de:android");
        }else{
            dataTag.put("siteEnvironment","online:app:pro:android");
        }
        dataTag.put("userProfile","003001");
        dataTag.put("businessUnit","BBVA Evtabex");
        // Fixed at "2", whatever the step.
        dataTag.put("visitsPageNumber","2");
        dataTag.put("siteAppName","App BBVA Evtabex");
        dataTag.put("userCountryState","mexico:ciudad de mexico");

        dataTag.put("age", "");
        dataTag.put("gender", "");
        // The flow description is fixed, so step only selects which event method receives the map.
        dataTag.put("applicationFlowDescription", "operacion:activacion bmovil");
        dataTag.put("fulfillmentModel", "online");

        // Each metric uses a fresh TrackingHelper. loadTime asks for the stop reading, and view is
        // the ViewGroup measured for the two percent metrics.
        dataTag.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        dataTag.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        dataTag.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(view));
        dataTag.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        dataTag.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        dataTag.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        dataTag.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        dataTag.put("contentVersion", versionName);

        // generaSerial runs on every call, so each event from this method carries a newly
        // generated serializacionApplication, unlike the builders that take it as a parameter.
        dataTag.put("mcid",TrackingHelper.getMarketingCloudId());
        dataTag.put("serializacionApplication",TrackingHelper.generaSerial());



        // step must not be null, since step.equals throws NullPointerException. A value matching
        // none of the five names sends no event, but the map is still filled and then cleared.
        if(step.equals("huellaAvanzadaPublica")){
            TrackingHelper.huellaAvanzadaPublica(dataTag, false);
        }else if (step.equals("appStep2")) {
            TrackingHelper.appStep2(dataTag);
        } else if (step.equals("appStep3")) {
            TrackingHelper.appStep3(dataTag);
        }else if(step.equals("appStep4")){
            TrackingHelper.appStep4(dataTag);
        }else if(step.equals("appCompleted")){
            TrackingHelper.appCompleted(dataTag);
        }
        // This runs for every step, including one that matched no branch. The caller's map is
        // always empty on return.
        dataTag.clear();

    }

    /**
     * Adds six flow keys to map and sends it as either an app-started or an on-click-start event.
     * A null map is replaced by a fresh HashMap. A non-null map is the caller's own object: it is
     * changed in place, keeps any keys it already had, and has these six overwritten.
     */
    public void tagBannerFunnelOneClic(String step, String flow, String products, String customLink,
                                       String serializacionApplication, Map<String, Object> map,
                                       boolean needAppStarted){
        // Reassigning the parameter affects only this method; a caller that passed null still
        // holds null and cannot read the built map.
        if(map==null)
            map = new HashMap<String, Object>();
        // step, flow, products, customLink and serializacionApplication are taken as given; only
        // fulfillmentModel is fixed.
        map.put("applicationStep",step);
        map.put("applicationFlowDescription",flow);
        map.put("fulfillmentModel", "online");
        map.put("products", products);
        map.put("customLink",customLink);
        map.put("serializacionApplication",serializacionApplication);
        // true sends appStarted and false sends appOnClickStart. The map is neither stored nor
        // cleared.
        if(needAppStarted){
            TrackingHelper.appStarted(map);
        }else{
            TrackingHelper.appOnClickStart(map);
        }
    }

    /**
     * Returns, without sending, a logged-in informational page map for the fixed posicion global
     * page, with session metrics measured on view. taggeoStartCheckUp uses it as the base for its
     * on-click branch. A new map is built on each call, so callers may edit the result freely.
     */
    public Map<String, Object> DatosTagMenuPrincipal(ViewGroup view){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", "app:privada:personas:posicion global");
        values.put("siteSection1", "posicion global");
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "informacion");

        values.put("contentVersion", versionName);

        if(ServerCommons.ALLOW_LOG){
            values.put("siteEnvironment","online:app:de:android");
        }else{
            values.put("siteEnvironment","online:app:pro:android");
        }

        values.put("userProfile", "003001");
        // These metrics are read when this method runs, so they describe the moment of this call,
        // not of a later send by the caller.
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(view));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("visitsPageNumber", "+1");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        // mcid is read from TrackingHelper's static getter on each call.
        values.put("mcid",TrackingHelper.getMarketingCloudId());

        return values;
    }

    /**
     * Tags a detail or clause screen in two modes. With isOnlyOneData true it sends appStep2
     * without applicationState and leaves containsAppData alone. With false it adds
     * applicationState, stores the map and sends appPageVisits.
     */
    public void tagDetailClauseOneClic(String pageName, String siteSection, String lTwoTag, String previousPageName,
                                       String previousPageType, String previousSiteSectionL1, String products, String appFlowDes,
                                       String aplicationStep, String serializationProduct, String serializationApplication,
                                       String applicationState, String list1, ViewGroup viewGroup, boolean isOnlyOneData) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", siteSection);
        // lTwoTag is nested under siteSection: ("seguro", "detalle") gives "seguro:detalle", and a
        // null lTwoTag yields "seguro:null".
        values.put("siteSection2", siteSection + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", previousPageName);
        values.put("previousPageType", previousPageType);
        values.put("previousSiteSectionL1", previousSiteSectionL1);
        // Fixed at "2" in both modes of this builder.
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", appFlowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", aplicationStep);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("list1", list1);
        values.put("currency", "MXN");

        // The applicationState key exists only on the page-visit path, so an appStep2 event never
        // carries it, even when the argument is non-null.
        if (isOnlyOneData) {
            TrackingHelper.appStep2(values);
        }else {
            values.put("applicationState", applicationState);
            containsAppData = values;
            TrackingHelper.appPageVisits(values);
        }
    }

    /**
     * Same two-mode flow as tagDetailClauseOneClic; the only extra key is clientType, taken from
     * client. The argument names differ (pageNamePrevious, pageTypePrevius), but they fill the
     * same previous-page keys.
     */
    public void tagDetailClauseConsumo(String pageName, String siteSection, String lTwoTag, String pageNamePrevious,
                                       String pageTypePrevius, String siteSectionPrevious, String products, String appFlowDes,
                                       String aplicationStep, String serializationProduct, String serializationApplication,
                                       String client, String applicationState, String list1, ViewGroup viewGroup, boolean isOnlyOneData) {

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", siteSection);
        values.put("siteSection2", siteSection + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", appFlowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", aplicationStep);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("clientType", client);
        values.put("list1", list1);
        values.put("currency", "MXN");

        // true sends appStep2 and keeps no reference. false stores this map in containsAppData,
        // replacing whatever was stored, before sending appPageVisits.
        if (isOnlyOneData) {
            TrackingHelper.appStep2(values);
        }else {
            values.put("applicationState", applicationState);
            containsAppData = values;
            TrackingHelper.appPageVisits(values);
        }
    }

    /**
     * Always sends appCompleted with visitsPageNumber fixed at "3". Percent metrics are measured
     * on view, and the map is not stored.
     */
    public void tagSuccessOneClic(String pageName, String section1, String section2,
                                  String pageNamePrevious, String pageTypePrevius, String siteSectionPrevious,
                                  String products, String flowDes, String step, String serializationProduct,
                                  String serializationApplication, String applicationState, String list1,
                                  String activation, ViewGroup view) {

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + section2);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(view));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "3");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", flowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("applicationState", applicationState);
        values.put("list1", list1);
        values.put("currency", "MXN");
        // The activation parameter becomes operationNumber.
        values.put("operationNumber", activation);
        TrackingHelper.appCompleted(values);

    }

    /**
     * Success tag that matches tagSuccessOneClic key for key, except that both percent-viewed keys
     * are set to 0 and a fixed typology literal is added.
     */
    public void tagSuccessOneClicAuto(String pageName, String section1, String section2,
                                      String pageNamePrevious, String pageTypePrevius, String siteSectionPrevious,
                                      String products, String flowDes, String step, String serializationProduct,
                                      String serializationApplication, String applicationState, String list1,
                                      String activation, ViewGroup view){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + section2);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");
        values.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        }else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        // Both percent keys are set to the Integer 0 instead of being measured with
        // TrackingHelper.
        values.put("maxPercentViewed", 0);
        values.put("initialPercentViewed", 0);
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "3");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", flowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("applicationState", applicationState);
        values.put("list1", list1);
        values.put("currency", "MXN");
        values.put("operationNumber", activation);
        // tagDetailClauseOneClicAuto adds the same typology literal, so both builders send this
        // value.
        values.put("typology","datos materiales y robo total");
        TrackingHelper.appCompleted(values);
    }

    /**
     * Completion tag like tagSuccessOneClicAuto, but without typology and with client sent as
     * clientType. Both percent keys are the Integer 0.
     */
    public void tagSuccessConsumo(String pageName, String section1, String section2,
                                  String pageNamePrevious, String pageTypePrevius, String siteSectionPrevious,
                                  String products, String flowDes, String step, String serializationProduct,
                                  String serializationApplication, String client, String applicationState, String list1,
                                  String activation, ViewGroup view){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + section2);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");
        values.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        }else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", 0);
        values.put("initialPercentViewed", 0);
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "3");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", flowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("clientType", client);
        values.put("applicationState", applicationState);
        values.put("list1", list1);
        values.put("currency", "MXN");
        values.put("operationNumber", activation);
        TrackingHelper.appCompleted(values);
    }

    /**
     * Sends appCompleted with visitsPageNumber "2" and percent keys of 0; the map is not stored in
     * containsAppData.
     */
    public void tagRejectionVida(String pageName, String section1, String section2,
                                 String pageNamePrevious, String pageTypePrevius, String siteSectionPrevious,
                                 String products, String flowDes, String step, String serializationProduct,
                                 String serializationApplication, String list1, String status, ViewGroup view){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + section2);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", 0);
        values.put("initialPercentViewed", 0);
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", flowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("currency", "MXN");
        values.put("list1", list1);
        // status is written to applicationState; no operationNumber key is added, unlike
        // tagSuccessOneClic.
        values.put("applicationState", status);
        TrackingHelper.appCompleted(values);
    }

    /**
     * Sends appStep3 with no applicationState or operationNumber. Percent keys are the Integer 0,
     * visitsPageNumber is "2", and the map is not stored.
     */
    public void tagConfirmVida(String pageName, String section1, String section2,
                               String pageNamePrevious, String pageTypePrevius, String siteSectionPrevious,
                               String products, String flowDes, String step, String serializationProduct,
                               String serializationApplication, String list1, ViewGroup view){

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("pageSegment", "personas");
        data.put("pageName", pageName);
        data.put("siteSection1", section1);
        data.put("siteSection2", section1 + ":" + section2);
        data.put("authenticationStatus", "logado");
        data.put("language", "ES");
        data.put("area", "privada");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", 0);
        data.put("initialPercentViewed", 0);
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");
        data.put("previousPageName", pageNamePrevious);
        data.put("previousPageType", pageTypePrevius);
        data.put("previousSiteSectionL1", siteSectionPrevious);
        data.put("visitsPageNumber", "2");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());
        data.put("products", products);
        data.put("applicationFlowDescription", flowDes);
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", step);
        data.put("serializacionProduct", serializationProduct);
        data.put("serializacionApplication", serializationApplication);
        data.put("currency", "MXN");
        data.put("list1", list1);
        TrackingHelper.appStep3(data);

    }

    /**
     * Builds exactly the keys and values of tagConfirmVida from the same arguments and sends them
     * through appStep3. A change to either method does not reach the other.
     */
    public void tagConfirmAuto(String pageName, String section1, String section2, String pageNamePrevious,
                               String pageTypePrevius, String siteSectionPrevious, String products, String flowDes,
                               String step, String serializationProduct, String serializationApplication,
                               String list1, ViewGroup view){

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("pageSegment", "personas");
        data.put("pageName", pageName);
        data.put("siteSection1", section1);
        data.put("siteSection2", section1 + ":" + section2);
        data.put("authenticationStatus", "logado");
        data.put("language", "ES");
        data.put("area", "privada");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", 0);
        data.put("initialPercentViewed", 0);
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");
        data.put("previousPageName", pageNamePrevious);
        data.put("previousPageType", pageTypePrevius);
        data.put("previousSiteSectionL1", siteSectionPrevious);
        data.put("visitsPageNumber", "2");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());
        data.put("products", products);
        data.put("applicationFlowDescription", flowDes);
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", step);
        data.put("serializacionProduct", serializationProduct);
        data.put("serializacionApplication", serializationApplication);
        data.put("currency", "MXN");
        data.put("list1", list1);
        TrackingHelper.appStep3(data);
    }

    /**
     * Sends the on-click-start event for a fixed login step literal with a reduced key set: no
     * pageSegment, georegion, contentVersion, loadTime, percent metrics, sessionInterval,
     * visitsPageNumber, age or gender. number feeds both serialization keys.
     */
    @Override
    public void tagAccesoCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageName", "app:publica:personas:pantalla inicio");
        data.put("applicationStep", "cuenta digital:app on click start:login");
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("siteSection1","pantalla inicio");
        data.put("fulfillmentModel", "online");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("pageType", "transaccion");

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("userProfile", "003001");
        // customerID is a fixed literal, the same one set by the other cuenta digital builders and
        // by tagFixedData.
        data.put("customerID", "M53stZ");
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");
        data.put("siteAppName", "App BBVA Evtabex");

        //Serializaciones
        data.put("mcid",TrackingHelper.getMarketingCloudId());
        // Serialization values are built by prefixing number: number "4821" gives
        // serializacionProduct "svd4821" and serializacionApplication "0204821". The prefixes
        // equal getDataSerializacionProduct(6) and getDataSerializacionAplication(6). A null
        // number yields "svdnull" and "020null".
        data.put("serializacionProduct" ,"svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("custom link","cuenta digital:app on click start:login");

        TrackingHelper.appOnClickStart(data);

    }

    /**
     * Sends the page visit for the first screen of the flow, with previous-page keys fixed as
     * literals rather than passed in. This page visit is not stored in containsAppData.
     */
    @Override
    public void tagBienvenidaCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName","app:publica:personas:cuenta digital:0 bienvenida");

        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2", "cuenta digital:0 bienvenida");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", 0);
        data.put("initialPercentViewed", 0);

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");

        //App Pagevist-Serial-mcid
        data.put("mcid",TrackingHelper.getMarketingCloudId());
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app page visit:0 bienvenida");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        // The previous-page keys name the public login page, so the tag reports login as the
        // previous page whatever screen actually came before.
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:general:login");
        data.put("previousSiteSectionL1","login");

        TrackingHelper.appPageVisits(data);

    }

    /**
     * Sends appStarted from the first screen. The key set is that of tagAccesoCuentaDigital plus
     * siteSection2, again with no load or percent metrics.
     */
    @Override
    public void tagInicioFunnelCuentaDigital(String number, String custom){

        Map<String, Object> data = new HashMap<>();
        data.put("pageName", "app:publica:personas:cuenta digital:0 bienvenida");
        // custom fills applicationStep here and the custom link key at the end, so both carry the
        // same text.
        data.put("applicationStep", custom);
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2", "cuenta digital:0 bienvenida");
        data.put("fulfillmentModel", "online");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("pageType", "transaccion");

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("siteAppName", "App BBVA Evtabex");

        //mcid
        data.put("mcid",TrackingHelper.getMarketingCloudId());
        data.put("serializacionProduct" ,"svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("custom link",custom);

        // appStarted here, where tagAccesoCuentaDigital, on the screen before, sends
        // appOnClickStart.
        TrackingHelper.appStarted(data);

    }

    /**
     * First of seven screen tags of the same shape, each sending one event. This one sends
     * appStep2; tagDatosContactoCuentaDigital, tagDomicilioCuentaDigital,
     * tagContrasenaCuentaDigital, tagCodActivacionCuentaDigital and tagFirmaCuentaDigital send
     * appStep3 to appStep7, and tagExitoCuentaDigital sends appCompleted. Each hard-codes its
     * previousPageName as the pageName of the method before it, so inserting or reordering a
     * screen means editing its neighbours as well.
     */
    @Override
    public void tagDatosPersonalesCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:1 identificate:1 datos personales");
        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2","cuenta digital:1 identificate");
        data.put("siteSection3", "cuenta digital:1 identificate:1 datos personales");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        // The view for the percent metrics is the root of the window's decor view, reached by
        // casting mContext to Activity. A non-Activity context throws ClassCastException here, and
        // the outer cast to ViewGroup relies on that root being a ViewGroup.
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        // The step literal contains "app step 2", matching the appStep2 event below. Each later
        // builder keeps its label number equal to the number of its event method.
        data.put("applicationStep", "cuenta digital:app step 2:1 identificate:1 datos personales");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:personas:cuenta digital:0 bienvenida");
        data.put("previousSiteSectionL1", "cuenta digital");

        TrackingHelper.appStep2(data);
    }

    /**
     * Second screen of the chain: the previous page is the datos personales page, the step literal
     * carries app step 3, and the event is appStep3. It needs an Activity context, like
     * tagDatosPersonalesCuentaDigital.
     */
    @Override
    public void tagDatosContactoCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:1 identificate:2 datos contacto");
        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2","cuenta digital:1 identificate");
        data.put("siteSection3", "cuenta digital:1 identificate:2 datos contacto");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        // The max and initial percentages each repeat the Activity cast and build their own
        // TrackingHelper, but both measure the same window root view.
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app step 3:1 identificate:2 datos contacto");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        // Equals the pageName literal of tagDatosPersonalesCuentaDigital.
        data.put("previousPageName", "app:publica:personas:cuenta digital:1 identificate:1 datos personales");
        data.put("previousSiteSectionL1", "cuenta digital");


        TrackingHelper.appStep3(data);

    }

    /**
     * Third screen: the previous page is datos contacto, the step literal carries app step 4, and
     * the event is appStep4. It needs the same Activity context as the other screens of the chain.
     */
    @Override
    public void tagDomicilioCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:1 identificate:3 domicilio");
        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2","cuenta digital:1 identificate");
        data.put("siteSection3", "cuenta digital:1 identificate:3 domicilio");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app step 4:1 identificate:3 domicilio");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:personas:cuenta digital:1 identificate:2 datos contacto");
        data.put("previousSiteSectionL1", "cuenta digital");

        TrackingHelper.appStep4(data);
    }


    /**
     * Fourth screen, opening the contrata section: siteSection2 moves to the contrata level and
     * there is no siteSection3 key. The previous page is domicilio and the event is appStep5.
     */
    @Override
    public void tagContrasenaCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:2 contrata");

        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2", "cuenta digital:2 contrata");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app step 5:2 contrata");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:personas:cuenta digital:1 identificate:3 domicilio");
        data.put("previousSiteSectionL1", "cuenta digital");

        TrackingHelper.appStep5(data);
    }

    /**
     * Fifth screen: siteSection3 nests codigo activacion under contrata, the previous page is the
     * pageName of tagContrasenaCuentaDigital, and the event is appStep6.
     */
    @Override
    public void tagCodActivacionCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:2 contrata:1 codigo activacion");

        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2", "cuenta digital:2 contrata");
        data.put("siteSection3", "cuenta digital:2 contrata:1 codigo activacion");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if ( ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app step 6:2 contrata:1 codigo activacion");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:personas:cuenta digital:2 contrata");
        data.put("previousSiteSectionL1", "cuenta digital");

        TrackingHelper.appStep6(data);
    }

    /**
     * Sixth screen: the previous page is the codigo activacion page, the step literal carries app
     * step 7, and the event is appStep7.
     */
    @Override
    public void tagFirmaCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:2 contrata:2 firma digital");

        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2", "cuenta digital:2 contrata");
        data.put("siteSection3", "cuenta digital:2 contrata:2 firma digital");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app step 7:2 contrata:2 firma digital");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:personas:cuenta digital:2 contrata:1 codigo activacion");
        data.put("previousSiteSectionL1", "cuenta digital");

        TrackingHelper.appStep7(data);
    }

    /**
     * Last screen of the chain: sends appCompleted with the firma digital page as previous page.
     * Unlike the other completion builders, it adds no applicationState or operationNumber.
     */
    @Override
    public void tagExitoCuentaDigital(String number){

        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", "app:publica:personas:cuenta digital:pagina exitosa");

        data.put("siteSection1", "cuenta digital");
        data.put("siteSection2", "cuenta digital:pagina exitosa");

        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");
        data.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        }else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("customerID", "M53stZ");

        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView(), "maxPercentViewed"));

        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((Activity)(mContext)).getWindow().getDecorView().getRootView()));

        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());

        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        //Serializaciones
        data.put("applicationFlowDescription", "contratacion:cuenta digital");
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", "cuenta digital:app completed:pagina exitosa");
        data.put("serializacionProduct", "svd"+number);
        data.put("serializacionApplication", "020"+number);
        data.put("previousPageType","transaccion");
        data.put("previousPageName", "app:publica:personas:cuenta digital:2 contrata:2 firma digital");
        data.put("previousSiteSectionL1", "cuenta digital");

        TrackingHelper.appCompleted(data);
    }

    /**
     * Two-mode detail tag like tagDetailClauseOneClic. The typology literal is added before the
     * branch, so both the appStep2 and the page-visit events carry it.
     */
    public void tagDetailClauseOneClicAuto(String pageName, String siteSection, String lTwoTag,
                                           String pageNamePrevious,
                                           String pageTypePrevius, String siteSectionPrevious, String products,
                                           String flowDes, String step, String serializationProduct,
                                           String serializationApplication, String applicationState, String list1,
                                           ViewGroup viewGroup, boolean isOnlyOneData) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", siteSection);
        values.put("siteSection2", siteSection + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");

        //Serialization
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", flowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("list1", list1);
        values.put("currency", "MXN");


        //Valores de auto
        values.put("typology", "datos materiales y robo total");

        // Same split as the other detail builders: only the page-visit path adds applicationState
        // and replaces containsAppData.
        if (isOnlyOneData) {
            TrackingHelper.appStep2(values);
        }else {
            values.put("applicationState", applicationState);
            containsAppData = values;
            TrackingHelper.appPageVisits(values);
        }
    }

    /**
     * Starts the checkup flow in one of two shapes. With isOnClick true it builds on
     * DatosTagMenuPrincipal, forces a fixed step and customLink, and sends appOnClickStart. With
     * false it builds on tagFixedData as a logged-in informational page, uses step for both keys,
     * merges the caller's values and sends appStarted. values is read only on the false path,
     * where a null map throws NullPointerException.
     */
    @Override
    public void taggeoStartCheckUp(String step, boolean isOnClick, ViewGroup view, String number, Map<String, Object> values) {
        // The base map is new on each call. On the false path, tagFixedData(false, true, view)
        // gives pageType informacion, authenticationStatus logado and area privada.
        Map<String, Object> data = isOnClick ? DatosTagMenuPrincipal(view) : tagFixedData(false, true, view);
        // On a click, applicationStep and customLink are the fixed checkup literal; otherwise both
        // take step, so a caller passing step "x" gets "x" in each.
        data.put("applicationStep",isOnClick ? "checkup:app on click start:corazon" : step);
        data.put("applicationFlowDescription", "consulta:checkup");
        data.put("fulfillmentModel", "online");
        data.put("customLink",isOnClick ? "checkup:app on click start:corazon" : step);
        // Position 10 of the application table gives "040", so number "55" produces "04055". The
        // prefix is looked up on every call.
        data.put("serializacionApplication", getDataSerializacionAplication(10) + number);

        // Logged at error level before the merge below, so on the appStarted path the log omits
        // the caller's entries.
        if ( ServerCommons.ALLOW_LOG)
            Log.e("TaggeoCheckUp", "taggeoStartCheckUp: " + data.toString());

        if(isOnClick){
            TrackingHelper.appOnClickStart(data);
        } else {
            // siteSection1 is set before the merge, so a siteSection1 entry in values replaces
            // "checkup".
            data.put("siteSection1", "checkup");
            // Every entry of values is copied except applicationStep, which is compared
            // case-insensitively, so an APPLICATIONSTEP key is skipped too. Other keys from values
            // override anything built above, including siteEnvironment and
            // serializacionApplication. A null key in values throws NullPointerException at
            // equalsIgnoreCase.
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (!entry.getKey().equalsIgnoreCase("applicationStep"))
                    data.put(entry.getKey(), entry.getValue());
            }
            // Sent after the merge, so the appStarted event carries the caller's values.
            TrackingHelper.appStarted(data);
        }
    }

    /**
     * Fills the caller's map in place with logged-in informational page keys and session metrics,
     * then sends appPageVisits when isPageVisit is true and appCompleted otherwise. The same
     * caller map is stored in containsAppData after the send, so later edits by the caller change
     * what getContainsAppData returns.
     */
    @Override
    public void taggeoFunnelCheckUp(Map<String, Object> values, ViewGroup view, boolean isPageVisit, String number) {
        // values must be a HashMap instance, or the cast throws ClassCastException; a null map
        // fails at the first put. Keys this method sets are overwritten, and all other keys are
        // kept.
        Map<String, Object> data = (HashMap<String,Object>)values;
        // One tracker serves every metric in this method, where the other builders create a new
        // TrackingHelper for each key.
        TrackingHelper tracker = new TrackingHelper(mContext);
        // getLoadTime("start") runs on this tracker just before getLoadTime("stop") below; its
        // return value is discarded.
        tracker.getLoadTime("start");
        data.put("pageSegment","personas");
        data.put("siteSection1","checkup");

        data.put("authenticationStatus","logado");
        data.put("language","ES");
        data.put("area","privada");
        data.put("pageType","informacion");

        if(ServerCommons.ALLOW_LOG){
            data.put("siteEnvironment","online:app:de:android");
        }else{
            data.put("siteEnvironment","online:app:pro:android");
        }

        data.put("loadTime", tracker.getLoadTime("stop"));
        data.put("maxPercentViewed", tracker.getSessionPercentPageView(view, "maxPercentViewed"));
        data.put("initialPercentViewed", tracker.getInitialPercentPageView(view));
        data.put("verticalPixels", tracker.getNumVerticalPixels());
        data.put("timeParting", tracker.getTimeParting());
        data.put("sessionInterval", tracker.getSessionInterval());
        data.put("returningVisitor", tracker.getReturningVisitor());
        data.put("businessUnit","BBVA Evtabex");
        // previousPageType is fixed to informacion. previousPageName is not set here and comes
        // from the caller's map, if it is there at all.
        data.put("previousPageType","informacion");
        data.put("siteAppName","App BBVA Evtabex");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        data.put("applicationFlowDescription", "consulta:checkup");
        data.put("fulfillmentModel", "online");
        // Uses position 10 as in taggeoStartCheckUp, so number "55" again gives "04055", and both
        // checkup events carry the same serializacionApplication for the same number.
        data.put("serializacionApplication", getDataSerializacionAplication(10) + number);
        data.put("currency","MXN");

        data.put("server", "");
        data.put("georegion", "MX");
        data.put("contentVersion", versionName);
        data.put("userCountryState","mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");

        // A page visit adds previousSiteSectionL1 and serializacionProduct, where position 10
        // gives "ckf", so number "55" yields "ckf55". The completion path instead adds
        // applicationState "finalizado" and no product serialization.
        if (isPageVisit){
            data.put("previousSiteSectionL1","posicion global");
            data.put("serializacionProduct", getDataSerializacionProduct(10) + number);
        } else {
            data.put("applicationState", "finalizado");
        }

        // Logs the full map at debug level, only when ServerCommons.ALLOW_LOG is true.
        if ( ServerCommons.ALLOW_LOG)
            Log.d("TaggeoCheckUp", "values: " + data.toString());
        // The event follows the same isPageVisit flag that chose the extra keys above.
        if (isPageVisit)
            TrackingHelper.appPageVisits(data);
        else
            TrackingHelper.appCompleted(data);

        // Stored after sending, whereas the other storing builders assign before the send.
        containsAppData = data;
    }

    /**
     * Sends one event chosen by type from a public, logged-out page map. "inicio" stores the map
     * and sends appPageVisits, and "appStarted" switches to logged-in keys and sends appStarted.
     * "appStep2", "appStep3" and "appCompleted" first add amount; any other value also adds amount
     * but sends nothing. A null type throws NullPointerException at the first equals.
     */
    public void tagCuInvisible(String pageName, String pageSection1,	String pageSection2, String pageType,
                               String keyAplicationStep, String keyAmount, String keyApplicationState, String customLink,
                               String serializacionProduct, String serializacionApplication, String applicationFlowDescription,
                               ViewGroup intent, String type, String products, String pageNamePrevious,
                               String pageTypePrevius, String siteSectionPrevious) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", pageName);
        data.put("siteSection1", pageSection1);
        data.put("siteSection2", pageSection2);
        // Status and area start with the public, logged-out values; only the appStarted branch
        // replaces them.
        data.put("authenticationStatus", "no logado");
        data.put("language", "ES");
        data.put("area", "publica");
        data.put("georegion", "MX");
        data.put("pageType", pageType);
        data.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        } else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        // intent is the ViewGroup measured for both percent keys.
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(intent, "maxPercentViewed"));
        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(intent));
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");
        data.put("visitsPageNumber", "+1");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        data.put("fulfillmentModel", "online");
        //Serializaciones
        data.put("applicationFlowDescription", applicationFlowDescription);
        data.put("applicationStep", keyAplicationStep);
        data.put("serializacionProduct", serializacionProduct);
        data.put("serializacionApplication", serializacionApplication);
        data.put("products", products);

        //Valores guardados
        data.put("previousPageName", pageNamePrevious);
        data.put("previousPageType", pageTypePrevius);
        data.put("previousSiteSectionL1", siteSectionPrevious);

        if (type.equals("inicio")) {
            this.containsAppData = data;
            TrackingHelper.appPageVisits(data);
        }else if (type.equals("appStarted")) {
            // This branch turns the map into a logged-in private page and adds customLink; it adds
            // no amount.
            data.put("authenticationStatus", "logado");
            data.put("area", "privada");
            data.put("customLink", customLink);

            TrackingHelper.appStarted(data);
        }else {
            // amount is added for every type that reaches this else, even when no inner branch
            // matches.
            data.put("amount", keyAmount);
            if (type.equals("appStep2")) {
                TrackingHelper.appStep2(data);
            } else if (type.equals("appStep3")) {
                TrackingHelper.appStep3(data);
            } else if (type.equals("appCompleted")) {
                data.put("applicationState", keyApplicationState);
                // On completion, customLink is sent as operationNumber and keyApplicationState as
                // applicationState; no customLink key is added on this path.
                data.put("operationNumber", customLink);
                TrackingHelper.appCompleted(data);
            }
        }

    }

    /**
     * Returns, without sending, a base map of page, environment and session keys. isTransaction
     * picks pageType, and authenticationStatus picks both the status text and the area. Example:
     * (false, true, view) gives informacion, logado and privada, the shape taggeoStartCheckUp
     * uses. It sets no pageName, site sections or visitsPageNumber, and fulfillmentModel is its
     * only flow key.
     */
    public Map<String, Object> tagFixedData(boolean isTransaction, boolean authenticationStatus, ViewGroup view) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("fulfillmentModel", "online");
        data.put("pageSegment", "personas");
        data.put("customerID", "M53stZ");
        data.put("georegion", "MX");
        data.put("currency", "MXN");
        data.put("authenticationStatus",authenticationStatus ? "logado" : "no logado");
        data.put("language","ES");
        data.put("area",authenticationStatus ? "privada" : "publica");
        data.put("pageType",isTransaction ? "transaccion" : "informacion");
        data.put("contentVersion",versionName);
        data.put("siteEnvironment",ServerCommons.ALLOW_LOG ? "online:app:de:android" : "online:app:pro:android");
        data.put("userProfile", "003001");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(view));
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit","BBVA Evtabex");
        data.put("siteAppName","App BBVA Evtabex");
        data.put("age", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());
        data.put("gender", "");
        data.put("userCountryState","mexico:ciudad de mexico");
        return data;
    }

    /**
     * Tags a step whose event type chooses. "detalle" adds applicationState, stores the map and
     * sends appPageVisits; "clausulado" sends appStep2; "exito" adds operationNumber and
     * applicationState and sends appCompleted. Any other type sends nothing, and a null type
     * throws NullPointerException at the switch. No age or gender keys are set.
     */
    public void tagSeguroGastosAndViajero(String pageName,
                                          String siteSection1,
                                          String siteSection2,
                                          String pageNamePrevious,
                                          String pageTypePrevius,
                                          String siteSectionPrevious,
                                          String siteSectionPreviousL2,
                                          String products,
                                          String flowDesc,
                                          String aplicationStep,
                                          String serializationProduct,
                                          String serializationApplication,
                                          String applicationState,
                                          String amountList1,
                                          ViewGroup view,
                                          boolean isListed,
                                          String type,
                                          String visitPage,
                                          String typology){
        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", pageName);
        data.put("siteSection1", siteSection1);
        data.put("siteSection2", siteSection1 + ":" + siteSection2);

        data.put("authenticationStatus", "logado");
        data.put("language", "ES");
        data.put("area", "privada");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");

        data.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        } else {
            data.put("siteEnvironment", "online:app:pro:android");
        }

        data.put("userProfile", "003001");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(view));
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");

        data.put("previousPageName", pageNamePrevious);
        data.put("previousPageType", pageTypePrevius);
        data.put("previousSiteSectionL1", siteSectionPrevious);
        // visitsPageNumber comes from visitPage, not from a literal.
        data.put("visitsPageNumber", visitPage);

        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        data.put("products", products);
        data.put("applicationFlowDescription", flowDesc);
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", aplicationStep);
        data.put("serializacionProduct", serializationProduct);
        data.put("serializacionApplication", serializationApplication);
        data.put("currency", "MXN");

        // amountList1 goes under one of two keys: list1, together with previousSiteSectionL2, when
        // isListed is true, or amount, together with typology, when false. Example: isListed false
        // with amountList1 "2500" gives amount "2500" and no list1 key.
        if (isListed) {
            data.put("previousSiteSectionL2", siteSectionPreviousL2);
            data.put("list1", amountList1);
        }else {
            data.put("amount", amountList1);
            data.put("typology", typology);

        }


        switch (type) {
            case "detalle":
                data.put("applicationState", applicationState);
                containsAppData = data;
                TrackingHelper.appPageVisits(data);
                break;
            case "clausulado":
                TrackingHelper.appStep2(data);
                break;
            case "exito":
                // On success, siteSectionPreviousL2 also becomes operationNumber, whatever
                // isListed is; when isListed is true the same value is sent both as
                // previousSiteSectionL2 and as operationNumber.
                data.put("operationNumber", siteSectionPreviousL2);
                data.put("applicationState", applicationState);
                TrackingHelper.appCompleted(data);
                break;
        }

    }

    /**
     * Two-mode detail tag like tagDetailClauseOneClic, with previousSiteSectionL2 added. currency
     * is put twice with the same value, which leaves a single entry.
     */
    public void tagDetailClauseViajeroLit(String pageName, String siteSection, String lTwoTag, String pageNamePrevious,
                                          String pageTypePrevius, String siteSectionPrevious, String siteSectionPreviousL2,
                                          String products, String appFlowDes, String aplicationStep,
                                          String serializationProduct, String serializationApplication,
                                          String applicationState, String list1, ViewGroup viewGroup,
                                          boolean isOnlyOneData) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", siteSection);
        values.put("siteSection2", siteSection + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        // previousSiteSectionL2 is the one key this builder adds to the set of
        // tagDetailClauseOneClic.
        values.put("previousSiteSectionL2", siteSectionPreviousL2);
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());
        values.put("products", products);
        values.put("applicationFlowDescription", appFlowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", aplicationStep);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);
        values.put("list1", list1);
        values.put("currency", "MXN");

        //Nuevos datos que aplican a todos
        values.put("currency", "MXN");

        // true sends appStep2 without applicationState; false adds it, stores the map and sends
        // appPageVisits.
        if (isOnlyOneData) {
            TrackingHelper.appStep2(values);
        }else {
            values.put("applicationState", applicationState);
            containsAppData = values;
            TrackingHelper.appPageVisits(values);
        }
    }

    /**
     * Tags a step by type. "inicio" sends appPageVisits, "huellaAvanzadaPublica" sends appStarted
     * with status as the custom link, and "appStep2" sends appStep2, all three with
     * applicationState inicio. "appCompleted" sends appCompleted with operationNumber from
     * activation and state contratado. Other types send nothing, a null type throws
     * NullPointerException, and no type stores the map.
     */
    public void tagTDCoferts(String pageName, String sectionOne, String sectionTwo, String products,
                             String flowDesc, String aplicationStep, String serializacionProduct,
                             String serializacionApplication, String amount, ViewGroup view,
                             String status, String activation, String namePrevious, String typePrevious,
                             String sitePrevious, String type) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageSegment", "personas");
        data.put("pageName", pageName);
        data.put("siteSection1", sectionOne);
        data.put("siteSection2", sectionOne + ":" + sectionTwo);

        data.put("authenticationStatus", "logado");
        data.put("language", "ES");
        data.put("area", "privada");
        data.put("georegion", "MX");
        data.put("pageType", "transaccion");

        data.put("contentVersion", versionName);
        if (ServerCommons.ALLOW_LOG) {
            data.put("siteEnvironment", "online:app:de:android");
        } else {
            data.put("siteEnvironment", "online:app:pro:android");
        }
        data.put("userProfile", "003001");
        data.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        data.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        // maxPercentViewed measures the view argument, while initialPercentViewed measures the
        // window root reached by casting mContext to AppCompatActivity. A context that is not an
        // AppCompatActivity throws ClassCastException here.
        data.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView((ViewGroup)((AppCompatActivity)mContext).getWindow().getDecorView().getRootView()));
        data.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        data.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        data.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        data.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        data.put("businessUnit", "BBVA Evtabex");

        data.put("previousPageType","informacion");
        data.put("previousSiteSectionL1",sitePrevious);

        data.put("visitsPageNumber", "2");
        data.put("siteAppName", "App BBVA Evtabex");
        data.put("userCountryState", "mexico:ciudad de mexico");
        data.put("age", "");
        data.put("gender", "");
        data.put("mcid",TrackingHelper.getMarketingCloudId());

        data.put("products", products);
        data.put("applicationFlowDescription", flowDesc);
        data.put("fulfillmentModel", "online");
        data.put("applicationStep", aplicationStep);
        data.put("serializacionProduct", serializacionProduct);
        data.put("serializacionApplication", serializacionApplication);
        data.put("currency", "MXN");

        // Replaces the informacion value set earlier, so typePrevious is what every event sends as
        // previousPageType, even when it is null.
        data.put("previousPageType", typePrevious);
        data.put("previousPageName", namePrevious);
        // amount is sent as list1, not under the amount key.
        data.put("list1", amount);

        if(type.equals("inicio")){
            data.put("applicationState", "inicio");
            TrackingHelper.appPageVisits(data);
        }else if(type.equals("huellaAvanzadaPublica")){
            // For this type the key is spelled custom link, with a space, and its value is status.
            data.put("custom link", status);
            data.put("applicationState", "inicio");
            TrackingHelper.appStarted(data);
        }else if (type.equals("appStep2")) {
            data.put("applicationState", "inicio");
            TrackingHelper.appStep2(data);
        } else if (type.equals("appCompleted")) {
            // On completion visitsPageNumber changes from "2" to "+1".
            data.put("visitsPageNumber", "+1");
            data.put("operationNumber",activation);
            data.put("applicationState", "contratado");
            TrackingHelper.appCompleted(data);
        }
    }

    //Metodos de prestamos disponibles
    public Map<String, Object> DatosMenuPrincipalPD(ViewGroup view){

        // Returns, without sending, the logged-in informational page map for a fixed simulator
        // page literal. The previous-page keys name that same page, and session metrics are
        // measured on view at this call.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", "app:privada:personas:simulador prestamos disponibles");
        values.put("siteSection1", "simulador prestamos disponibles");
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "informacion");

        values.put("contentVersion", versionName);

        if(ServerCommons.ALLOW_LOG){
            values.put("siteEnvironment","online:app:de:android");
        }else{
            values.put("siteEnvironment","online:app:pro:android");
        }

        values.put("userProfile","003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(view, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(view));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit","BBVA Evtabex");

        values.put("previousPageName", "app:privada:personas:simulador prestamos disponibles");
        values.put("previousPageType", "informacion");
        values.put("previousSiteSectionL1","simulador prestamos disponibles");

        values.put("visitsPageNumber","+1");
        values.put("siteAppName","App BBVA Evtabex");
        values.put("userCountryState","mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());

        return values;
    }

    /**
     * Adds page and flow keys to map, then sends appStarted when isStarted is true and
     * appOnClickStart otherwise. A caller's map is changed in place, keeps its other keys and is
     * not cleared. lTwoTag is nested under section1, so ("prestamos", "oferta") gives siteSection2
     * "prestamos:oferta".
     */
    public void tagOnClickStartYOnClickStartedPD(String pageName, String section1,
                                                 String lTwoTag, String appStep,
                                                 String flowDescription, String products,
                                                 String customLink, String serializationProduct,
                                                 String serializationApplication,
                                                 Map<String, Object> map, boolean isStarted){

        // Reassigning map affects only this method; a caller that passed null still holds null and
        // cannot read the built map.
        if(map == null)
            map = new HashMap<>();
        map.put("pageName", pageName);
        map.put("siteSection1", section1);
        map.put("siteSection2", section1 + ":" + lTwoTag);
        map.put("applicationStep", appStep);
        map.put("applicationFlowDescription", flowDescription);
        map.put("fulfillmentModel", "online");
        map.put("products", products);
        map.put("customLink", customLink);
        map.put("serializacionProduct", serializationProduct);
        map.put("serializacionApplication", serializationApplication);

        if (isStarted)
            TrackingHelper.appStarted(map);
        else
            TrackingHelper.appOnClickStart(map);
    }

    /**
     * Two-mode detail tag with the same keys as tagDetailClauseOneClic.
     */
    public void tagDetailClausePD(String pageName, String section1, String lTwoTag, String pageNamePrevious,
                                  String pageTypePrevius, String siteSectionPrevious, String products,
                                  String appFlowDes, String step, String serializationProduct,
                                  String serializationApplication, String applicationState, String list1,
                                  ViewGroup viewGroup, boolean isOnlyOneData) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());

        values.put("products", products);
        values.put("applicationFlowDescription", appFlowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);

        values.put("list1", list1);
        values.put("currency", "MXN");

        // true sends appStep2 only. false stores the map, replacing the previous containsAppData,
        // and sends appPageVisits.
        if (isOnlyOneData) {
            TrackingHelper.appStep2(values);
        }else {
            values.put("applicationState", applicationState);
            containsAppData = values;
            TrackingHelper.appPageVisits(values);
        }
    }

    /**
     * Sends appStep3 with the detail-screen key set, visitsPageNumber "2" and no applicationState;
     * the map is not stored.
     */
    public void tagStep3PD(String pageName, String section1, String lTwoTag, String pageNamePrevious,
                           String pageTypePrevius, String siteSectionPrevious, String products,
                           String appFlowDes, String step, String serializationProduct,
                           String serializationApplication, String status, String list1,
                           ViewGroup viewGroup){

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "2");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());

        values.put("products", products);
        values.put("applicationFlowDescription", appFlowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);

        values.put("list1", list1);
        values.put("currency", "MXN");
        TrackingHelper.appStep3(values);

    }

    /**
     * Sends appCompleted with status as applicationState and operationNumber from the argument.
     * visitsPageNumber is "+1" here, where the success builders use "3".
     */
    public void tagAppCompletedPD(String pageName, String section1, String lTwoTag,
                                  String pageNamePrevious,String pageTypePrevius, String siteSectionPrevious,
                                  String products, String appFlowDes, String step,
                                  String serializationProduct, String serializationApplication,
                                  String status, String list1, String operationNumber,
                                  ViewGroup viewGroup) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pageSegment", "personas");
        values.put("pageName", pageName);
        values.put("siteSection1", section1);
        values.put("siteSection2", section1 + ":" + lTwoTag);
        values.put("authenticationStatus", "logado");
        values.put("language", "ES");
        values.put("area", "privada");
        values.put("georegion", "MX");
        values.put("pageType", "transaccion");

        values.put("contentVersion", versionName);

        if (ServerCommons.ALLOW_LOG) {
            values.put("siteEnvironment", "online:app:de:android");
        } else {
            values.put("siteEnvironment", "online:app:pro:android");
        }
        values.put("userProfile", "003001");
        // customerID is the empty string here, not the fixed literal set by tagFixedData and the
        // cuenta digital builders.
        values.put("customerID", "");
        values.put("loadTime", new TrackingHelper(mContext).getLoadTime("stop"));
        values.put("maxPercentViewed", new TrackingHelper(mContext).getSessionPercentPageView(viewGroup, "maxPercentViewed"));
        values.put("initialPercentViewed", new TrackingHelper(mContext).getInitialPercentPageView(viewGroup));
        values.put("verticalPixels", new TrackingHelper(mContext).getNumVerticalPixels());
        values.put("timeParting", new TrackingHelper(mContext).getTimeParting());
        values.put("sessionInterval", new TrackingHelper(mContext).getSessionInterval());
        values.put("returningVisitor", new TrackingHelper(mContext).getReturningVisitor());
        values.put("businessUnit", "BBVA Evtabex");
        values.put("previousPageName", pageNamePrevious);
        values.put("previousPageType", pageTypePrevius);
        values.put("previousSiteSectionL1", siteSectionPrevious);
        values.put("visitsPageNumber", "+1");
        values.put("siteAppName", "App BBVA Evtabex");
        values.put("userCountryState", "mexico:ciudad de mexico");
        values.put("age", "");
        values.put("gender", "");
        values.put("mcid",TrackingHelper.getMarketingCloudId());

        values.put("products", products);
        values.put("applicationFlowDescription", appFlowDes);
        values.put("fulfillmentModel", "online");
        values.put("applicationStep", step);
        values.put("serializacionProduct", serializationProduct);
        values.put("serializacionApplication", serializationApplication);

        values.put("applicationState", status);
        values.put("list1", list1);
        values.put("currency", "MXN");
        values.put("operationNumber",operationNumber);
        TrackingHelper.appCompleted(values);
    }

    //Tagconstants
    public String getDataSerializacionProduct(int position){
        // Maps positions 1 to 15 to three-letter serializacionProduct prefixes. Any other
        // position, including 0 or a negative number, returns the empty string, so a caller that
        // appends a number gets the bare number. Example: 10 returns "ckf", used by
        // taggeoFunnelCheckUp, and 6 returns "svd", the prefix the cuenta digital builders write
        // as a literal.
        String saida = "";

        // Positions outside 1 to 15 match no case and leave saida empty.
        switch (position){
            case 1:
                saida = "ilc";
                break;
            case 2:
                saida = "ccn";
                break;
            case 3:
                saida = "ppp";
                break;
            case 4:
                saida = "efi";
                break;
            case 5:
                saida = "tcv";
                break;
            case 6:
                saida = "svd";
                break;
            case 7:
                saida = "sho";
                break;
            case 8:
                saida = "sat";
                break;
            case 9:
                saida = "cin";
                break;
            case 10:
                saida = "ckf";
                break;
            case 11:
                saida = "sve";
                break;
            case 12:
                saida = "svi";
                break;
            case 13:
                saida = "sgf";
                break;
            case 14:
                saida = "idr";
                break;
            case 15:
                saida = "tob";
                break;
        }

        return saida;
    }

    public String getDataSerializacionAplication(int position){
        // Parallel table of serializacionApplication prefixes for positions 1 to 15, with the
        // empty string for any other position. Positions line up with getDataSerializacionProduct,
        // so 6 gives "020" beside "svd" and 10 gives "040" beside "ckf". The returned strings do
        // not rise with the position (10 gives "040" but 11 gives "030"), so they cannot be
        // computed from it.
        String saida = "";

        switch (position){
            case 1:
                saida = "008";
                break;
            case 2:
                saida = "012";
                break;
            case 3:
                saida = "0014";
                break;
            case 4:
                saida = "016";
                break;
            case 5:
                saida = "018";
                break;
            case 6:
                saida = "020";
                break;
            case 7:
                saida = "022";
                break;
            case 8:
                saida = "024";
                break;
            case 9:
                saida = "026";
                break;
            case 10:
                saida = "040";
                break;
            case 11:
                saida = "030";
                break;
            case 12:
                saida = "028";
                break;
            case 13:
                saida = "032";
                break;
            case 14:
                saida = "055";
                break;
            case 15:
                saida = "031";
                break;
        }

        return saida;
    }


}
