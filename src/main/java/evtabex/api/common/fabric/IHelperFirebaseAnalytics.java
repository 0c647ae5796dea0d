package evtabex.api.common.fabric;

import android.os.Bundle;

public interface IHelperFirebaseAnalytics {

    /**<p>Función para loguear el KPI a Firebase.</p>
     *
     * @param eventCategory {@link String}
     * @param pageName
     * @param errorDescription {@link String}
     */
    void event(String eventCategory, String pageName, String errorDescription);


    /**
     * @param label {@link String}
     * @param value {@link String}
     */
    void userProperty(String label, String value);


    /**
     * @param user {@link String}
     */
    void Username(String user);



    /**
     * Overload for events whose parameters are already packed in a Bundle under keys the caller
     * chooses.
     */
    void event(String key, Bundle params);

}
