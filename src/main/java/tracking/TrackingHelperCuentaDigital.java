/*
 * Sends Adobe Analytics state and action calls. trackState joins the screen names onto "android"
 * with colons and reports that string as the state, also storing it under appState, hier1 and one
 * propN key chosen by the number of screens.
 */
package tracking;

import com.adobe.mobile.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrackingHelperCuentaDigital {
    /**
     * Tracks a new state. The final state string is channel:pantalla1:pantalla2:...
     */
    public static void trackState(ArrayList<String> pantallas) {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("channel", "android");
        String valor = "";
        // Example: ["login","home"] gives ":login:home", then "android:login:home" below; an empty
        // list gives just "android".
        for (String nombre : pantallas) {
            valor +=  ":" + nombre;
        }
        valor = contextData.get("channel").toString() + valor;
        // Lists of 1 to 11 names set prop1 to prop11; empty or longer lists set no prop key.
        switch (pantallas.size()) {
            case 1:
                contextData.put("prop1",  valor);
                break;
            case 2:
                contextData.put("prop2",  valor);
                break;
            case 3:
                contextData.put("prop3",  valor);
                break;
            case 4:
                contextData.put("prop4",  valor);
                break;
            case 5:
                contextData.put("prop5",  valor);
                break;
            case 6:
                contextData.put("prop6",  valor);
                break;
            case 7:
                contextData.put("prop7",  valor);
                break;
            case 8:
                contextData.put("prop8",  valor);
                break;
            case 9:
                contextData.put("prop9",  valor);
                break;
            case 10:
                contextData.put("prop10",  valor);
                break;
            case 11:
                contextData.put("prop11",  valor);
                break;
        }
        contextData.put("appState",  valor);
        contextData.put("hier1",  valor);
        Analytics.trackState(valor, contextData);
    }

    public static void trackEntrada(Map<String, Object> contextData){
        // The caller's map is passed as-is under the action name "Entrada".
        Analytics.trackAction("Entrada", contextData);
    }
}
