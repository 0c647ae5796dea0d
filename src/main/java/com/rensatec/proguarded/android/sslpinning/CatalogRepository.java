package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.RepositoryException;

import java.security.PublicKey;

/**
 * Where the downloaded catalog and the update state are kept between runs.
 */
public interface CatalogRepository {

    void init(CatalogManager manager, boolean reset) throws RepositoryException;

    SiteCatalog loadCatalog(PublicKey key) throws RepositoryException;

    void saveCatalog(SiteCatalog catalog) throws RepositoryException;

    String loadData(String key) throws RepositoryException;

    void saveData(String key, String value) throws RepositoryException;
}
