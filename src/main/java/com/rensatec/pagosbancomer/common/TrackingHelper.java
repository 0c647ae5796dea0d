package com.rensatec.pagosbancomer.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Visitor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TrackingHelper {
    
    

    /**
     * Format used to store LAST_VISIT. It must stay stable for saved values to parse.
     */
    private final static String DATE_FORMAT = "yyyy:MM:dd";
    private final static String TIME_FORMAT = "HH:mm:ss";
    /**
     * Upper bound of the evening window in getTimeOfDay.
     */
    private final static String HOURS_00_AM = "23:59:59";
    private final static String HOURS_06_AM = "06:00:00";
    private final static String HOURS_12_PM = "12:00:00";
    private final static String HOURS_19_PM = "19:00:00";

    private final static String MORNING = "morning";
    private final static String AFTERNOON = "afternoon";
    private final static String EVENING = "evening";
    private final static String LATE_NIGHT = "late night";

    private final static int NUMBER_OF_DIGITS = 2;
    
    private final static String NEW_USER = "New";
    private final static String OLD_USER = "Repeat";

    private final static String PREFS_NAME = "PluginsData";
    private final static String SEPARATOR_DASH = "-";
    private final static String SEPARATOR_PIPE = "|";
    private final static String SEPARATOR_COLONS = ":";
    private final static String PREV_PAGE = "prevPage";
    private final static String PREV_PAGE_TYPE = "prevPageType";
    private final static String PREV_PAGE_SECTION = "prevSection";
    private final static String LAST_VISIT = "lastVisit";
    private final static String TIME_TO_CONVERSION = "timeToConversion";
    private final static String TIME_TO_EXIT = "timeToExit";
    private final static String APP_FLOW_COMPLETION_TIME = "conversionWindow";
    private final static String LOAD_TIME = "loadtime";
    private final static String RETURNING = "returning";
    private final static String ZERO = "0";

    private final static String LESS_THAN_7_DAYS = "Less than 7 days";
    private final static String LESS_THAN_1_DAY = "Less than 1 day";
    private final static String FIRST_TIME = "First time";
    private final static String MORE_THAN_7_DAYS = "More than 7 days";
    private final static String MORE_THAN_30_DAYS = "More than 30 days";
    public final static String START = "start";
    public final static String STOP = "stop";
    private static final int API_17_FOR_GETTING_SCREEN_SIZE = 17;

    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * Shared by every call to huellaAvanzada, and refilled and replaced on each call.
     */
    public static Map<String, Object> datos_envio = new HashMap<String, Object>();

    public TrackingHelper(Context context) {
        this.mContext = context;
        // Every key this class reads or writes lives in this one private file.
        this.mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Completa el texto de tal forma que se obtengan un numero de digitos
     * 
     * @param text   regresa el string proveniente de numericos de getDayOfMonth(), getMonth()
     * @param numberOfDigits entero con la cantidad de digitos permitiso
     * @return string con dos posiciones
     */
    public String formatText(String text, int numberOfDigits) {
        
        // Left-pads with "0" up to numberOfDigits. For example, "7" becomes "07". Text already
        // that long or longer is returned unchanged.
        while(text.length() < numberOfDigits)
            text = ZERO + text;
        return text;
        
    }

    /**
     * Obtiene el numero de dia del mes
     * 
     * @return string con el numero de dia tipo dd (Ej. el primero del mes 01)
     */
    public String getDayOfMonth() {
        // dd
        return formatText( String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), NUMBER_OF_DIGITS);
    }

    /**
     * Obtiene el numero de mes
     * 
     * @return Obtiene el numero de mes tipo MM (Ej. Octubre en este caso el mes 10)
     */
    public String getMonth() {
        // MM
        return formatText( String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), NUMBER_OF_DIGITS);
    }

    /**
     * Obtiene el numero anio
     * 
     * @return Obtiene el numero anio tipo "yyyy" (Ej. 2013)
     */
    public String getYear() {
        // YYYY
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Obtiene el numero de dia de la semana Ranging = {1,7}
     * 
     * @return Obtiene el numero de dia de la semana (Ej. 1 - Domingo)
     */
    public String getDayOfWeek() {
        // Not padded: 1 is Sunday through 7 for Saturday.
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Obtiene la fecha similar al formato AAAA-MM-DD
     * 
     * @return string con fecha con datos de getYear(), getMonth() y getDayOfMonth()
     */
    public String getDate() {
        return this.getYear() + SEPARATOR_DASH + this.getMonth() + SEPARATOR_DASH + this.getDayOfMonth();
    }

    /**
     * Obtiene la semana del año Ranging = {01-53}
     * 
     * @return Obtiene la semana del año (ej. 44)
     */
    public String getWeek() {
        // ww
        return formatText( String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)), NUMBER_OF_DIGITS);
    }

    /**
     * Obtiene la hora actual en numero
     * 
     * @return Retorna la hora actual en formato de 24 horas (ej. 17)
     */
    public String getHour() {
        // 24hrs
        return formatText( String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), NUMBER_OF_DIGITS);
    }

    /**
     * Obtiene los minutos desde la hora actual
     * 
     * @return Retorna los minutos de la hora actual (ej. 10)
     */
    public String getMinute() {
        
        return formatText( String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)), NUMBER_OF_DIGITS);
    }

    /**
     * Obtiene los segundos desde la hora actial
     * 
     * @return Retorna los segundos de la hora actual (ej. 30)
     */
    public String getSecond() {
        return formatText( String.valueOf(Calendar.getInstance().get(Calendar.SECOND)), NUMBER_OF_DIGITS);
    }

    /**
     * Obtiene la hora en formato HH:MM:SS
     * 
     * @return string con la hora actual.
     */
    public String getTime() {
        // hh:mm:ss
        return this.getHour() + SEPARATOR_COLONS + this.getMinute() + SEPARATOR_COLONS + this.getSecond();
    }

    /**
     * Obtiene todas las horas a calcular en una cadena completa AAAA-MM-DD | DD | dow | MM | hh:mm | Morning,
     * Afternoon, Evening, Late Night | ww | AAAA
     * 
     * @return Retorna todos los datos de calculados getDate(), getDayOfMonth(), getDayOfWeek(), getMonth(), getHour(),
     *         getMinute(), getTimeOfDay(), getWeek(), y getYear() devueltos como objeto String
     */
    public String getTimeParting() {
        // Example result: "2013-10-05|05|7|10|17:10|afternoon|40|2013". The order is
        // date|dd|dow|MM|HH:mm|time of day|ww|yyyy.
        return this.getDate() + SEPARATOR_PIPE + this.getDayOfMonth() + SEPARATOR_PIPE + this.getDayOfWeek() + SEPARATOR_PIPE
                + this.getMonth() + SEPARATOR_PIPE + this.getHour() + SEPARATOR_COLONS + this.getMinute()
                + SEPARATOR_PIPE + this.getTimeOfDay() + SEPARATOR_PIPE + this.getWeek() + SEPARATOR_PIPE + this.getYear();
    }

    /**
     * Obtiene el nombre de la pagina anterior
     * 
     * @param pageName prevPage Nombre de la ultima pagina guardada
     * 
     * @return String con nombre de la pagina anterior, vacio para la primera pagina
     */
    public String getPreviousPage(String pageName) {
        String lastPage = "";
        try {
            // The previous value must be read before it is overwritten. The method returns the
            // page stored by the last call and then stores pageName for the next one. The first
            // call ever returns "".
            lastPage = this.mPreferences.getString(PREV_PAGE, "");
            SharedPreferences.Editor editor = this.mPreferences.edit();
            editor.putString(PREV_PAGE, pageName);
            editor.commit();
        } catch(Exception e) {
            Log.e("getPreviousPage", "Ocurrio un error");
        }
        return lastPage;
    }

    /**
     * Obtiene el tipo de pagina anterior
     * 
     * @param pageType prevPageType Tipo de pagina previamente guardado
     * 
     * @return String con tipo de pagina anterior, vacio para la primera ejecucion
     */
    public String getPreviousPageType(String pageType) {
        String lastPageType = "";
        try {
            // Same read-then-overwrite order as getPreviousPage, with its own key, so the three
            // "previous" values move independently.
            lastPageType = this.mPreferences.getString(PREV_PAGE_TYPE, "");
            SharedPreferences.Editor editor = this.mPreferences.edit();
            editor.putString(PREV_PAGE_TYPE, pageType);
            editor.commit();
        } catch(Exception e) {
            Log.e("getPreviosPageType", "Ocurrio un error");
        }
        return lastPageType;
    }

    /**
     * Obtiene la seccion anterior
     * 
     * @param section prevSection Seccion de la pagina a guardar
     * 
     * @return String con la seccion de la pagina anterior, vacio para la primera ejecucion
     */
    public String getPreviousPageSection(String section) {
        String previousSegment = "";
        try {
            // Same read-then-overwrite order as getPreviousPage, stored under PREV_PAGE_SECTION.
            previousSegment = this.mPreferences.getString(PREV_PAGE_SECTION, "");
            SharedPreferences.Editor editor = this.mPreferences.edit();
            editor.putString(PREV_PAGE_SECTION, section);
            editor.commit();
        } catch(Exception e) {
            Log.e("previousPageSection", "Ocurrió un error");
        }
        return previousSegment;
    }

    /**
     * Devuelve el porcentaje de la pagina visible antes del scroll de la aplicacion
     * 
     * @param relativeLayout objeto ViewGroup para obtener el ancho o alto de la aplicacion
     * 
     * @return float con el porcentaje de vista de pagina inicial
     */
    public float getInitialPercentPageView(ViewGroup relativeLayout) {
        float initialPercent = 0f;

        if(relativeLayout instanceof HorizontalScrollView) {
            // This compares the full screen size with the first child's size, not the view's own
            // size. For example, a 1920 px screen over 3840 px of content gives 50.
            initialPercent = (float) this.getNumHorizontalPixels() / (float) this.getActivityWidth(relativeLayout) * 100;
        } else {
            initialPercent = (float) this.getNumVerticalPixels() / (float) this.getActivityHeight(relativeLayout) * 100;
        }

        return initialPercent;
    }

    /**
     * Devuelve el porcentaje del alto de la pantalla
     * 
     * @param relativeLayout objeto ViewGroup con la diferencia del ancho o alto en relacion al alto de la pantalla en
     *        dispositivo
     * 
     * @return float con el porcentaje de vista de pagina
     */
    public float getPercentPageView(ViewGroup relativeLayout) {
        float percentPageView = 0f;

        if(relativeLayout instanceof HorizontalScrollView) {
            percentPageView = (float) this.getNumHorizontalPixels() / (float) this.getActivityWidth(relativeLayout) * 100;
        } else {
            percentPageView = (float) this.getNumVerticalPixels() / (float) this.getActivityHeight(relativeLayout) * 100;
        }

        return percentPageView;
    }

    /**
     * Devuelve porcentaje de pagina en vista
     * 
     * @param relativeLayout objeto ViewGroup con las propiedades de ancho y alto de la pantalla.
     * 
     * @return float con porcentaje de pagina en pantalla, incluyendo el desplazamiento del scroll
     */
    public float getPercentageViewed(ViewGroup relativeLayout) {

        float percentageViewed = 0f;
        
        if(relativeLayout instanceof HorizontalScrollView) {
            percentageViewed = ((float) relativeLayout.getWidth() + (float) relativeLayout.getScrollX())
                    / (float) this.getActivityWidth(relativeLayout) * 100;
        } else {
            // Visible height plus vertical scroll offset, over the content height. For example, a
            // 1000 px view scrolled 500 px over 3000 px of content gives 50.
            percentageViewed = ((float) relativeLayout.getHeight() + (float) relativeLayout.getScrollY())
                    / (float) this.getActivityHeight(relativeLayout) * 100;
        }

        return percentageViewed;
    }

    /**
     * Setea porcentage de pixeles con base en un maximo de porcentaje de 100
     * 
     * @param relativeLayout objeto ViewGroup que obtengna los datos de ancho y alto de la panatlla
     * @param name Nombre identificador de pagina actual
     * 
     * @return valor float con el maximo porcentaje de pagina visto.
     */
    public float getSessionPercentPageView(ViewGroup relativeLayout, String name) {
        
        // The key is the page name itself, in the same preferences file as the fixed keys. A page
        // named like one of them, such as "lastVisit", would overwrite that entry.
        float percentPageView = this.mPreferences.getFloat(name, 0f);
        float percentageViewed = 0f;

        // Only the largest percentage seen for a page is kept. Once it reaches 100 or more, it is
        // saved as exactly 100 and the view is not measured again.
        if(percentPageView >= 100) {
            percentPageView = 100;
        } else {
            percentageViewed = this.getPercentageViewed(relativeLayout);
            if(percentPageView < percentageViewed)
                percentPageView = percentageViewed;
        }

        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putFloat(name, percentPageView);
        editor.commit();

        return percentPageView;
    }

    /**
     * Devuelve el alto de un layout por medio de una vista
     * 
     * @param view objeto ViewGroup donde se obtiene el alto.
     * 
     * @return entero con el alto total en pixeles del layout.
     */
    public int getActivityHeight(ViewGroup view) {
        // The view must have a child at index 0. Its height is taken as the full scrollable
        // content height.
        return view.getChildAt(0).getHeight();
    }

    /**
     * Devuelve el ancho de un layout por medio de una vista
     * 
     * @param view objeto ViewGroup donde se obtiene el ancho
     * 
     * @return entero con el ancho total en pixeles del layout
     */
    public int getActivityWidth(ViewGroup view) {
        return view.getChildAt(0).getWidth();
    }

    /**
     * Calcula el alto de pixeles respecto a la dencidad y tamaño de la pantalla
     * 
     * @return entero con la cantidad de pixeles verticales
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public int getNumVerticalPixels() {
        int numPixels = 0;
        Display display = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // getRealSize exists from API 17 and includes system decorations. Older versions fall back
        // to getMetrics, which excludes them, so the same device can report different values.
        if(Build.VERSION.SDK_INT >= API_17_FOR_GETTING_SCREEN_SIZE) {
            Point screenSize = new Point();
            display.getRealSize(screenSize);
            numPixels = screenSize.y;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);
            numPixels = displaymetrics.heightPixels;
        }

        return numPixels;
    }

    /**
     * Calcula el ancho de pixeles respecto a la dencidad y tamaño de la pantalla
     * 
     * @return entero con la cantidad de pixeles horizontales
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public int getNumHorizontalPixels() {
        int numPixels = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Same API 17 split as getNumVerticalPixels, using the x dimension.
        if(Build.VERSION.SDK_INT >= API_17_FOR_GETTING_SCREEN_SIZE) {
            Point screenSize = new Point();
            display.getRealSize(screenSize);
            numPixels = screenSize.x;
        } else {
            display.getMetrics(dm);
            numPixels = dm.widthPixels;
        }

        return numPixels;
    }

    /**
     * Obtenemos el valor para el intervalo de la session
     * 
     * @return string con el intervalo de session
     */
    public String getSessionInterval() {

        String sessionInterval = "";
        // LAST_VISIT is stored as "yyyy:MM:dd" with colons, unlike the dashed getDate(). Changing
        // DATE_FORMAT would make values already saved on devices fail to parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        String lastDate = this.mPreferences.getString(LAST_VISIT, "");
        Date tempDate;
        Date newDate = new Date();

        if(lastDate.length() > 0) {
            try {
                tempDate = simpleDateFormat.parse(lastDate);
            } catch(ParseException e) {
                Log.e("getSessionInterval", "Ocurrio un error");
                tempDate = null;
            }
            // The stored date is parsed as midnight of that day, so the difference is counted from
            // that midnight and truncated to whole days. A visit yesterday gives 1 and falls under
            // "Less than 7 days" even if only a few hours have passed. 86,400,000 ms per day fits
            // in an int.
            int diffInDays = (int) ((newDate.getTime() - tempDate.getTime()) / (1000 * 60 * 60 * 24));

            if(diffInDays < 1)
                sessionInterval = LESS_THAN_1_DAY;
            else if(diffInDays < 7)
                sessionInterval = LESS_THAN_7_DAYS;
            else if(diffInDays < 30)
                sessionInterval = MORE_THAN_7_DAYS;
            else
                sessionInterval = MORE_THAN_30_DAYS;

        } else {
            sessionInterval = FIRST_TIME;
        }

        // The current day is always written back, so each call measures the gap since the previous
        // call, not since the first visit.
        SharedPreferences.Editor editor = this.mPreferences.edit();
        editor.putString(LAST_VISIT, simpleDateFormat.format(newDate));
        editor.commit();

        return sessionInterval;
    }

    /**
     * Inicia o detiene la medicion de un tiempo guardado en preferences
     * 
     * @param type tipo de operacion: START o STOP
     * @param constant nombre constate para repetir datos guardados en preferences
     * @return milisegundos transcurridos al detener, vacio en otro caso
     */
    public String getTimeToComplete(String type, String constant) {

        String timeToComplete = "";
        SharedPreferences.Editor editor = this.mPreferences.edit();

        // Any type other than START or STOP commits an empty edit and returns "".
        if(type.equals(START)) {
            editor.putLong(constant, System.nanoTime());
        } else if(type.equals(STOP)) {
            long saveTime = this.mPreferences.getLong(constant, 0);
            // System.nanoTime() is in nanoseconds, and dividing by 1E06 gives milliseconds. For
            // example, 2,500,000,000 ns becomes "2500".
            timeToComplete = String.valueOf((int) ((System.nanoTime() - saveTime) / 1E06));
            // The start mark is reset to 0 after STOP, so the next measurement needs a new START.
            editor.putLong(constant, 0);
        }

        editor.commit();

        return timeToComplete;
    }

    /**
     * Tiempo de actualización de la pantalla
     * 
     * @param type Tipo de operacion a realizar: START o STOP
     * 
     * @return tiempo a actualizar
     */
    public String getTimeToConversion(String type) {
        return this.getTimeToComplete(type, TIME_TO_CONVERSION);
    }

    /**
     * Tiempo de salida de cara a un evento
     * 
     * @param type Tipo de operacion a realizar: START o STOP
     * 
     * @return tiempo a actualizar
     */
    public String getTimeToExit(String type) {
        return this.getTimeToComplete(type, TIME_TO_EXIT);
    }

    /**
     * Tiempo de actualización de la pantalla
     * 
     * @param type Tipo de operacion a realizar: START o STOP
     * 
     * @return tiempo a actualizar
     */
    public String getAppFlowCompletionTime(String type) {
        return this.getTimeToComplete(type, APP_FLOW_COMPLETION_TIME);
    }

    /**
     * Obtiene el tiempo de carga de pagina
     * 
     * @param type Tipo de operacion a realizar: START o STOP
     * 
     * @return tiempo a actualizar
     */
    public String getLoadTime(String type) {
        return this.getTimeToComplete(type, LOAD_TIME);
    }
    
    /**
     * Regresa valor para el usuario
     * @return "New" la primera vez, "Repeat" en las siguientes
     */
    public String getReturningVisitor(){
        // Only the very first call on this install returns "New" and sets the flag. Every later
        // call returns "Repeat", including calls in the same session.
        String isReturningVisitor = NEW_USER;
        boolean isReturning = this.mPreferences.getBoolean(RETURNING, false);
        if(!isReturning){
            SharedPreferences.Editor editor = this.mPreferences.edit();
            editor.putBoolean(RETURNING, true);
            editor.commit();
        }else{
            isReturningVisitor = OLD_USER;
        }
        
        return isReturningVisitor;
    }
    
    
     /**
     * Obtiene el momento del dia actual por medio del tiempo, evalua la hora actual verificando si es matutino,
     *         vespertino, tarde o noche
     * 
     * @return String con el momento del día
     */
    private String getTimeOfDay() {
        String currentTime = getTime();
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT);
        Date end00Date = null, end06Date = null, end12Date = null, end19Date = null;
        Date dateToDetermineTimeOfDay = null;
        try {
            dateToDetermineTimeOfDay = df.parse(currentTime);
            end06Date = df.parse(HOURS_06_AM);
            end12Date = df.parse(HOURS_12_PM);
            end19Date = df.parse(HOURS_19_PM);
            end00Date = df.parse(HOURS_00_AM);

        } catch(ParseException e) {
            Log.e("formatDate", "Ocurrio un error");
        }

        String timeOfTheDay;
        // Every value is parsed with the same "HH:mm:ss" pattern, so all dates fall on the same
        // day and only the time of day is compared. Windows are 06–12 morning, 12–19 afternoon and
        // 19–23:59:59 evening. Both ends of each window are exclusive, so a time exactly on a
        // boundary, or before 06:00:00, falls to late night.
        if(dateToDetermineTimeOfDay.getTime() > end06Date.getTime() && dateToDetermineTimeOfDay.getTime() < end12Date.getTime())
            timeOfTheDay = MORNING;
        else if(dateToDetermineTimeOfDay.getTime() > end12Date.getTime() && dateToDetermineTimeOfDay.getTime() < end19Date.getTime())
            timeOfTheDay = AFTERNOON;
        else if(dateToDetermineTimeOfDay.getTime() > end19Date.getTime() && dateToDetermineTimeOfDay.getTime() < end00Date.getTime())
            timeOfTheDay = EVENING;
        else
            timeOfTheDay = LATE_NIGHT;

        return timeOfTheDay;

    }
    
    /**
     * Obtiene la visitor id actual
     * 
     * @return String con el valor del MCID
     */
    public String getMarketingCloudId(){
        return Visitor.getMarketingCloudId();
    }
    
    
    
    /**
     * Envia los datos de la huella a Analytics como estado o como accion
     * 
     * @param datos mapeo de los datos
     * @param isAction true para enviar una acción, false para enviar un estado
     */
    public static void huellaAvanzada(Map<String, Object> datos, boolean isAction){
        
        // Some source keys feed more than one variable: pageName, authenticationStatus, pageType,
        // siteEnvironment, area, language and siteAppName. Absent keys are stored as null.
        datos_envio.put("appState",         datos.get("pageName"));
        datos_envio.put("channel",          datos.get("pageSegment"));
        datos_envio.put("eVar1",            datos.get("pageName"));
        datos_envio.put("eVar12",           datos.get("authenticationStatus"));
        datos_envio.put("eVar14",           datos.get("pageType"));
        datos_envio.put("eVar15",           datos.get("siteEnvironment"));
        datos_envio.put("eVar16",           datos.get("area"));
        datos_envio.put("eVar17",           datos.get("language"));
        datos_envio.put("eVar25",           datos.get("returningVisitor"));
        datos_envio.put("eVar29",           datos.get("businessUnit"));
        datos_envio.put("eVar31",           datos.get("siteAppName"));
        datos_envio.put("eVar32",           datos.get("errorPage"));
        datos_envio.put("eVar34",           datos.get("visitsPageNumber"));
        datos_envio.put("eVar37",           datos.get("customerID"));
        datos_envio.put("eVar38",           datos.get("userProfile")); 
        datos_envio.put("eVar39",           datos.get("age")); 
        datos_envio.put("eVar4",            datos.get("timeParting"));
        datos_envio.put("eVar40",           datos.get("gender")); 
        datos_envio.put("prop1",            datos.get("siteSection1")); 
        datos_envio.put("prop10",           datos.get("siteSection10")); 
        datos_envio.put("prop12",           datos.get("authenticationStatus"));
        datos_envio.put("prop14",           datos.get("pageType"));
        datos_envio.put("prop15",           datos.get("siteEnvironment"));
        datos_envio.put("prop16",           datos.get("area"));
        datos_envio.put("prop17",           datos.get("language"));
        datos_envio.put("prop18",           datos.get("maxPercentViewed"));
        datos_envio.put("prop19",           datos.get("initialPercentViewed")); 
        datos_envio.put("prop2",            datos.get("siteSection2")); 
        datos_envio.put("prop20",           datos.get("verticalPixels"));
        datos_envio.put("prop21",           datos.get("previousPageName")); 
        datos_envio.put("prop22",           datos.get("loadTime"));
        datos_envio.put("prop24",           datos.get("previousPageType")); 
        datos_envio.put("prop25",           datos.get("previousSiteSectionL1")); 
        datos_envio.put("prop3",            datos.get("siteSection3")); 
        datos_envio.put("prop31",           datos.get("siteAppName"));
        datos_envio.put("prop4",            datos.get("siteSection4")); 
        datos_envio.put("prop5",            datos.get("siteSection5")); 
        datos_envio.put("prop6",            datos.get("siteSection6")); 
        datos_envio.put("prop67",           datos.get("contentVersion")); 
        datos_envio.put("prop68",           datos.get("mcid"));  
        datos_envio.put("prop7",            datos.get("siteSection7")); 
        datos_envio.put("prop8",            datos.get("siteSection8")); 
        datos_envio.put("prop9",            datos.get("siteSection9")); 
        
        // An action is named by customLink and a state by pageName.
        if(isAction)
            Analytics.trackAction(String.valueOf(datos.get("customLink")), datos_envio);
        else
            Analytics.trackState(String.valueOf(datos.get("pageName")), datos_envio);
        
        // The static map is replaced rather than cleared. The map just handed to Analytics keeps
        // its contents, and the next call starts with no values left over from this one.
        clearVars();
        
    }
    
    /**
     * Limpia los datos de envío de cara a nuevos valores.
     */
    private static void clearVars(){
        datos_envio = new HashMap<String, Object>();
    }

}
