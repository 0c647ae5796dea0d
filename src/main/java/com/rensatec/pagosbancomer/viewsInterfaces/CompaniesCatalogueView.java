package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.Company;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.AgreementServiceActivity}
 */
public interface CompaniesCatalogueView {

    /**
     * Muestra vista con la información de la empresa seleccionada.
     * @param company información de {@link Company}
     */
    void showNewServiceInfo(Company company);
}
