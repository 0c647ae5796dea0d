package com.rensatec.androidtoolkit.plugin.response;

/**
 * An error a plugin reports: its code and message.
 */
public interface ErrorMessage {

    int getCode();

    String getMessage();
}
