package com.rensatec.networkplugin;

/**
 * Wrapper to simulate an Android R class.
 */
public final class R {

    private R(){}

}
