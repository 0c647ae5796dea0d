package com.rensatec.sl.ar.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.net.SSLPinningConnection;
import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;

/**
 * Checks an established connection against the pinning catalog.
 */
public interface SSLChecker {

    CheckResult checkEstablished(SSLPinningConnection connection);
}
