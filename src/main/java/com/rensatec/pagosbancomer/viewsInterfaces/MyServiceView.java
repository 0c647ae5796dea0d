package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;

import java.util.ArrayList;

/**
 * Interface para MyServicesFragment
 */
public interface MyServiceView {

    /**
     * Muestras servicios y compañia de la lista.
     * @param companies {@link java.util.ArrayList} con empresas de {@link Company}
     * @param services {@link java.util.ArrayList} con información de pago de {@link Service}
     */
    void findViewByIdAndShowListServices(ArrayList<Company> companies, ArrayList<Service> services);

    /**
     * Muestra las 11 empresas para contratar.
     * @param companies {@link java.util.ArrayList} con empresas de {@link Company}
     */
    void showTop11(ArrayList<Company> companies);

    /**
     * Muestra detalle de empresa para pagar.
     * @param company información de {@link Company}
     */
    void showDetail(Company company);

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * muestra vista cuando no existen servicios contratados
     */
    void findViewByIdAndScaleNoServicesView();
}
