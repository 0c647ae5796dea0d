package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.SSLChecker;

/**
 * Base of the checkers that SSLPinning loads: the catalog they check against and the connection
 * settings of the pinning config.
 */
public abstract class PinningChecker implements SSLChecker {

    public volatile SiteCatalog catalog;
    public int connTimeout = 10000;
    public int readTimeout = 10000;
    public Boolean useCaches = Boolean.TRUE;
}
