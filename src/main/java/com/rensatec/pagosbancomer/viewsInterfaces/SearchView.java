package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.Company;

import java.util.ArrayList;

/**
 * Interface para SearchActivity
 */
public interface SearchView {

    /**
     * Configura vista de no hay compañias en la busqueda.
     */
    void setSearch(ArrayList<Company> companies);

    /**
     * Muestra vista con información de una empresa
     * @param company información de {@link Company}
     */
    void showNewServiceInfo(Company company);

    void addCompanies(ArrayList<Company> companies);

    /**
     * Takes a Boolean wrapper, so callers may pass null; implementations must check for null
     * before unboxing.
     */
    void allowSelection(Boolean visible);
}
