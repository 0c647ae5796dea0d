/*
 * Callbacks an implementer receives: a result carrying a boolean flag, an error given as code and
 * text, and a notification with no arguments.
 */
package com.evtabex.mbanking.apicronto.Controllers;

public interface CrontoValidacion {
    void isCrontoOk(boolean isActivacionFlags);
    void errorCronto(String code, String text);
    void borradoArchivoPCronto();
}
