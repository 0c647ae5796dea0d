package com.rensatec.androidtoolkit.utils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public class Tracer {

    /**
     * Flag para saber si el Logger ha sido inicializado.
     */
    private static boolean sIsInit;
    private static final String TAG = Tracer.class.getSimpleName();

    static {
        // The flag starts false, so the first call to any logging method will trigger
        // checkLogInitialization.
        sIsInit = false;
    }

    /**
     * Método que realiza la inicialización del logger, se recomienda llamar a este método una vez en el arranque de la aplicación.
     * Este método inicializara el logger con el Tag por default siendo el nombre de este Genérico del jar.
     *
     * @param enableLog Flag para habilitar o no la visualización de logs.
     */
    public static void init(boolean enableLog) {
        // The flag is set only after the Logger is configured. Later log calls then skip the
        // automatic init(true) and keep this level.
        Logger.init().logLevel(enableLog ? LogLevel.FULL : LogLevel.NONE);
        sIsInit = true;
    }


    /**
     * Método que realiza la inicialización del logger, se recomienda llamar a este método una vez en el arranque de la aplicación.
     * Este método inicializara el logger con el Tag recibido como parámetro.
     *
     * @param tag       Nombre con el cual sera identificado los logs del logger.
     * @param enableLog Flag para habilitar o no la visualización de logs.
     */
    public static void init(String tag, boolean enableLog) {
        // The tag set here is the Logger default. The single-argument logging methods in this
        // class still pass this class's simple name as the tag on each call.
        Logger.init(tag).logLevel(enableLog ? LogLevel.FULL : LogLevel.NONE);
        sIsInit = true;
    }

    /**
     * <p>Muestra un mensaje verbose con el <code>Tag</code> genérico del jar.</p>
     *
     * @param message mensaje al pre-procesar.
     */
    public static void v(String message) {
        checkLogInitialization();
        // Every logging method runs the initialisation check before reaching the Logger.
        Logger.t(TAG).v(message);
    }

    /**
     * <p>Muestra un mensaje verbose con el <code>Tag</code> especificado</p>
     *
     * @param tag     cadena que identifica los otputs
     * @param message mensaje al output
     */
    public static void v(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).v(message);
    }

    /**
     * <p>Muestra un mensaje debug el <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar.
     */
    public static void d(String message) {
        checkLogInitialization();
        Logger.t(TAG).d(message);
    }

    /**
     * <p>Muestra un mensaje debug con el <code>Tag</code> especificando</p>
     *
     * @param tag     cadena que identifica los outputs
     * @param message mensaje al output
     */
    public static void d(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).d(message);
    }

    /**
     * <p>Muestra un mensaje info el <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar.
     */
    public static void i(String message) {
        checkLogInitialization();
        Logger.t(TAG).i(message);
    }

    /**
     * <p>Muestra un mensaje info con el <code>Tag</code> especificando</p>
     *
     * @param tag     cadena que identifica los outputs
     * @param message mensaje al output
     */
    public static void i(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).i(message);
    }

    /**
     * <p>Muestra un mensaje warning el <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar.
     */
    public static void w(String message) {
        checkLogInitialization();
        Logger.t(TAG).w(message);
    }

    /**
     * <p>Muestra un mensaje warning con el <code>Tag</code> especificando</p>
     *
     * @param tag     cadena que identifica los outputs
     * @param message mensaje al output
     */
    public static void w(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).w(message);
    }

    /**
     * <p>Muestra un mensaje error <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar.
     */
    public static void e(String message) {
        checkLogInitialization();
        Logger.t(TAG).e(message);
    }

    /**
     * <p>Muestra un mensaje error con una excepción <code>Tag</code> genérico del jar.</p>
     *
     * @param ex      la excepciòn con el capturar.
     * @param message el mensaje a procesar.
     */
    public static void e(Throwable ex, String message) {
        checkLogInitialization();
        Logger.t(TAG).e(ex, message);
    }


    /**
     * <p>Muestra un mensaje error con una excepcion con el <code>Tag</code> especificando</p>
     *
     * @param tag     cadena que identifica los outputs
     * @param message mensaje al output
     */
    public static void e(String tag, Throwable ex, String message) {
        checkLogInitialization();
        // The tag given here applies to this call only. The exception and the message are passed
        // to the Logger together.
        Logger.t(tag).e(ex, message);
    }

    /**
     * <p>Muestra un mensaje wft  el <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar.
     */
    public static void wtf(String message) {
        checkLogInitialization();
        Logger.t(TAG).wtf(message);
    }

    /**
     * <p>Muestra un mensaje wft con el <code>Tag</code> especificando</p>
     *
     * @param tag     cadena que identifica los outputs
     * @param message mensaje al output
     */
    public static void wtf(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).wtf(message);
    }

    /**
     * <p>Muestra un mensaje en formato XML el <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar (debe estar en formato string con formato XML).
     */
    public static void xml(String message) {
        checkLogInitialization();
        Logger.t(TAG).xml(message);
    }

    /**
     * <p>Muestra un mensaje en formato XML  con el <code>Tag</code> especificando</p>
     *
     * @param message el mensaje a procesar (debe estar en formato string con formato XML).
     * @param tag     cadena que identifica los outputs
     */
    public static void xml(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).xml(message);
    }

    /**
     * <p>Muestra un mensaje en formato json el <code>Tag</code> genérico del jar.</p>
     *
     * @param message el mensaje a procesar.
     */
    public static void json(String message) {
        checkLogInitialization();
        Logger.t(TAG).json(message);
    }


    /**
     * <p>Muestra un mensaje en formato json con el <code>Tag</code> especificando</p>
     *
     * @param tag     cadena que identifica los outputs
     * @param message mensaje al output
     */
    public static void json(String tag, String message) {
        checkLogInitialization();
        Logger.t(tag).json(message);
    }

    /**
     * Inicializa el logger en caso de no haber sido inicializado.
     */
    private static void checkLogInitialization() {
        // If neither init overload has run, the first log call initialises the Logger with full
        // output. To keep logs off, init(false) or init(tag, false) must be called before any
        // logging method.
        if (!sIsInit) {
            Tracer.init(true);
        }
    }
}
