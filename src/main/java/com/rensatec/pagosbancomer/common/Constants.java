package com.rensatec.pagosbancomer.common;

/**
 * Values the payments app's parsers share.
 */
public class Constants {

    /** Status codes that StatusParser keeps as failures (everything else with a code succeeds). */
    public static final String[] CODE_ERROR = {"400", "401", "403", "404", "409", "422", "500", "503"};
}
