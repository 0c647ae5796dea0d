/*
 * Contract for a service detail screen: show the icon, reference, name and alias, set the adapter,
 * and open a web view from an API body ID.
 */
package com.rensatec.pagosbancomer.viewsInterfaces;

public interface ServiceDetailView {
    void setLogoAndReference(int icon, String reference, String name, String alias);

    void setAlias(String alias);

    void adapter();

    void intentActivity();

    void setConfPaymentServicesApp();

    void openOpiWebView(String apiBodyID);
}
