package evtabex.api.common.timer;

/**
 * Called by TimerController's handler when the two-minute logout task fires.
 */
public interface SessionCloser {

    /**
     * Funcion para cerrar la sesion, usada por TimerController
     */
    void cerrarSesion();
}
