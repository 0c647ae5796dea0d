package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;

/**
 * Brings a newer site catalog from the pinning server.
 */
public interface CatalogFetcher {

    SiteCatalog fetch(QueryString params) throws SSLPinningException;
}
