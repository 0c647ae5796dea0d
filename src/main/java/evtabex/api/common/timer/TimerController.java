package evtabex.api.common.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import evtabex.api.common.session.CommonSession;
import evtabex.api.common.session.NotificacionesApp;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Class Controlador Timer.
 */
public class TimerController {
    /**
     * Log Tag.
     */
    private String LOGGER = TimerController.class.getSimpleName();
    /**
     * Instancia del reloj.
     */
    Calendar calendar =  Calendar.getInstance();

    /**
     * cerrandoSesion.
     */
    private boolean cerrandoSesion = false;

    /**
     * isAlert. Atributo que indica si la aplicacion <br/>
     * a creado una alerta.
     */
    public boolean isAlert = false;

    /**
     * sendAlert. Atributo que indica si el boton de
     * <br/>la alerta ha sido presionado.
     */
    public boolean sendAlert = false;
    /**
     * Atributo Timer.
     */
    private Timer sessionTimer = null;

    /**
     * Atributo Context.
     */
    public Context context;

    /**
     * Atributo Class(Activity).
     */
    public Class clase;
    /**
     * Mensaje a Desloguear.
     */
    private static final int LOGOUT_MESSAGE = 0;
    /**
     * Atributo HomeButton.
     */
    private static boolean isHomeKeyPressed = true;
    /**
     * Singleton de la clase.
     */
    private static TimerController timerController;
    /**
     * session Closer.
     */
    public SessionCloser sessionCloser;

    /**
     * Metodo para agregar si se ha presionado el boton de aceptar la notificacion
     * @param sendAlert
     */
    public void setSendAlert(boolean sendAlert) {
        this.sendAlert = sendAlert;
    }

    /**
     * Metodo para proporcionar el objeto que cierra la sesion
     * @return SessionCloser
     */
    public SessionCloser getSessionCloser() {
        return sessionCloser;
    }

    /**
     * Metodo para agregar el objeto que cierra la sesion
     */
    public void setSessionCloser(SessionCloser sessionCloser) {
        this.sessionCloser = sessionCloser;
    }

    /**
     * Metodo para saber el estado del botón de Home.
     * @return true o false dependendiendo de si se ha presionado el botón Home
     */
    public static boolean isHomeKeyPressed() {
        return isHomeKeyPressed;
    }

    /**
     * Metodo para poner true o false al botón del Home.
     * @param isHomeKeyPressed
     */
    public static void setIsHomeKeyPressed(boolean isHomeKeyPressed) {
        TimerController.isHomeKeyPressed = isHomeKeyPressed;
    }

    /**
     * Metodo para obtener la instancia del singleton
     * @return Instancia adecuada.
     */
    public static TimerController getInstance() {
        // The first call builds the instance and its Handler, so it must run on a thread that has
        // a Looper, normally the main thread.
        if (timerController == null) {
            timerController = new TimerController();
        }
        return timerController;
    }

    /**
     * Metodo para iniciar un timer de Sesion.
     */
    public void initTimer() {
        // A cancelled Timer can't schedule again, so each restart builds a new one.
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }

        // A daemon Timer thread doesn't keep the process alive.
        sessionTimer = new Timer(true);
        // A TimerTask can be scheduled only once, so each timer gets a new task. This overload
        // schedules nothing.
        logoutTask = new SessionLogoutTask();
    }

    /**
     * Metodo para iniciar un timer de Sesion.
     */
    public void initTimer(final Context context, final Class clase) {
        // With isAlert false, expiry posts a notification; resetTimer sets it to true.
        isAlert = false;

        this.context = context;
        this.clase = clase;

        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        sessionTimer = new Timer(true);
        logoutTask = new SessionLogoutTask();
        setCerrandoSesion(false);

        if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
            Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] InitTimer ->  Valor Cierre Sesion " + cerrandoSesion);
        }
        if (sessionTimer != null) {
            logoutTask = new SessionLogoutTask();

            if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
                Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask Launch " + logoutTask);
            }

            if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
                Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask Timeout " + timeout);
            }

            // The delay is always 120000 ms (two minutes) and replaces any value from setTimeout.
            timeout = 120000;

            if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, "Nuevotimer schedule :: " + this.sessionTimer);

            // Cancelling drops the timer from above, and the new one runs only this task.
            sessionTimer.cancel();
            sessionTimer = new Timer(true);
            sessionTimer.schedule(logoutTask, timeout);
        }
    }

    /**
     * Metodo para obtener la instancia del timer.
     * @return Obtiene el timer de la aplicación
     */
    public Timer getSessionTimer() {
        return sessionTimer;
    }

    /**
     * Metodo para poner valores al atributo de timer.
     * @param sessionTimer Indica el timer de sesion que se usará
     */
    public void setSessionTimer(final Timer sessionTimer) {
        this.sessionTimer = sessionTimer;
    }

    /**
     * Handler que procesa el mensaje de cierre de sesion.
     */
    private Handler mApplicationHandler = new Handler() {
        // The Handler was made on the creating thread, so logout runs there and not on the Timer
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case LOGOUT_MESSAGE:
                    if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
                        Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] TimerController -> " +
                                " Valor Cierre Sesion " + cerrandoSesion);
                    }

                    // Mark the session as closing before the closer runs, so code checking
                    // isCerrandoSesion sees it.
                    setCerrandoSesion(true);
                    isHomeKeyPressed = false;
                    // sessionCloser must be set before the first expiry, or this throws
                    // NullPointerException.
                    sessionCloser.cerrarSesion();
                    // After a reset, isAlert is true, so no new notification is posted and only
                    // sendAlert is raised.
                    if(!isAlert){
                        NotificacionesApp.nuevaNotificacion(context, clase);
                    }
                    else{
                        sendAlert = true;
                    }
                    break;
            }
        }
    };

    /**
     * class SessionLogoutTask.
     */
    public class SessionLogoutTask extends TimerTask {

        /**
         * Metodo para ejecutar el timer de la sesión.
         */
        @Override
        public void run() {

            if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask " + SessionLogoutTask.this);

            if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask Timeout " + timeout);

            // This runs on the Timer's background thread, so it only hands the logout over to the
            // Handler.
            Message msg = new Message();
            msg.what = LOGOUT_MESSAGE;
            mApplicationHandler.sendMessage(msg);
        }

    }

    /**
     * Atributo logoutTask como ThreadTask.
     */
    public SessionLogoutTask logoutTask;

    /**
     * Metodo para reiniciar el timer de sesion.
     */
    /** Stops the countdown; resetTimer starts it again. */
    public void cancelTimer() {
        if (logoutTask != null) {
            logoutTask.cancel();
        }
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
    }

    public void resetTimer() {
        // After any user-driven reset, a later expiry raises sendAlert instead of posting a
        // notification.
        isAlert = true;
        if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
            Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  ResetTimer");
        }

        // Cancel the pending task so the old countdown can't log out after the restart.
        if(logoutTask != null){
            logoutTask.cancel();
            if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
                Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask Cancel " + logoutTask);
            }
        }
        // If no timer exists yet, the old task is cancelled and nothing new is scheduled.
        if(sessionTimer != null){
            logoutTask = new SessionLogoutTask();
            if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
                Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask Launch " + logoutTask);
            }
            if (CommonSession.getInstance().getCommonSessionService().getAllowLog()) {
                Log.d(LOGGER, "[CGI-Configuracion-Obligatorio] >> [Timer Controller] ResetTimer ->  LogoutTask Timeout " + timeout);
            }

            // The delay is always two minutes, whatever setTimeout stored.
            timeout = 120000;

            sessionTimer.cancel();

            // A fresh countdown means the session is no longer closing.
            setCerrandoSesion(false);

            // A new daemon timer is needed because the old one was cancelled.
            sessionTimer = new Timer(true);
            sessionTimer.schedule(logoutTask, timeout);
        }
    }

    /**
     * Atributo para el tamanio de timeout.
     */
    private int timeout;


    /**
     * getTimeout.
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * setTimeout.
     * @param timeout atributo timeout de tipo int.
     */
    public void setTimeout(final int timeout) {
        // initTimer and resetTimer overwrite this with 120000 before scheduling.
        this.timeout = timeout;
    }

    /**
     * isCerrandoSesion.
     * @return cerrandoSesion.
     */
    public boolean isCerrandoSesion() {
        return cerrandoSesion;
    }

    /**
     * setCerrandoSesion.
     * @param cerrandoSesion atributo de tipo boolean.
     */
    public void setCerrandoSesion(final boolean cerrandoSesion) {
        this.cerrandoSesion = cerrandoSesion;
    }

    /**
     * Metodo para obtener la clase.
     * @return clase
     */
    public Class getClase() {
        return clase;
    }

    /**
     * Metodo para obtener el atributo logoutTask
     * @return SessionLogoutTask
     */
    public SessionLogoutTask getLogoutTask() {
        return logoutTask;
    }

    /**
     * Metodo para agregar el atributo de LogoutTask
     */
    public void setLogoutTask(final SessionLogoutTask logoutTask) {
        this.logoutTask = logoutTask;
    }
}
