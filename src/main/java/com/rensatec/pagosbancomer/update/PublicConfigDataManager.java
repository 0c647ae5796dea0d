/*
 * Downloads a feature on/off JSON document and turns its "verticales" array into a Vertical that
 * is stored in the Session, then asks the LoginActivity to show its screen. loadFeatureOnOff is
 * the entry point: it takes the ConnectionManager from MultiPaymentsApp and then calls
 * downloadFeatureOnOff. That method picks the URL, calls connectGet and parses the returned
 * string. From each array element it copies the "multipagos" phase, title and message, and the
 * "Android" schema and url under "mobileEvtabex".
 */
package com.rensatec.pagosbancomer.update;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.io.BasicRunnable;
import com.rensatec.pagosbancomer.io.ConnectionManager;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Session;
import com.rensatec.pagosbancomer.parser.ParserJSON;
import com.rensatec.pagosbancomer.utils.PrintConsole;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicConfigDataManager {

    private ConnectionManager connectionManager;

    private LoginActivity baseController;

    /**
     * The activity supplies the fallback URL strings, the Session context and the showScreen
     * callback.
     */
    public PublicConfigDataManager(LoginActivity baseController){
        this.baseController = baseController;
    }

    /**
     * downloadFeatureOnOff uses connectionManager without a null check, so it has to be assigned first.
     */
    public void loadFeatureOnOff(){

        connectionManager = MultiPaymentsApp.getInstance().getConnectionManager();

        downloadFeatureOnOff();

    }

    public void downloadFeatureOnOff(){

        final class Openweb extends BasicRunnable {

        }

        // ConstantsRequestManager.DEVELOPMENT chooses between the dev and prod copies of the same
        // feature file.
        // Settings like the BASE_* ones: a default preference of the same name overrides the string resource.
        android.content.SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(MultiPaymentsApp.appContext);
        String urlOnOff = ConstantsRequestManager.DEVELOPMENT?settings.getString("URL_ONOFF_FEATURES_DEVELOPMENT", baseController.getString(com.rensatec.pagosbancomer.R.string.URL_ONOFF_FEATURES_DEVELOPMENT)):settings.getString("URL_ONOFF_FEATURES_PRODUCTION", baseController.getString(com.rensatec.pagosbancomer.R.string.URL_ONOFF_FEATURES_PRODUCTION));

        // Any failure outside a single entry, including the download itself, is logged and ends
        // the method.
        try{

            // If the download or parser construction throws, Session is left untouched and
            // showScreen is never called.
            String responseSB = connectionManager.connectGet(urlOnOff);

            // These objects are created once and reused for every array element, so a later
            // element overwrites what an earlier one set, and an element without a key keeps the
            // earlier values. Example: elements [{multipagos with phase 2}, {mobileEvtabex with
            // Android}] end as one Vertical holding phase 2 and the Android schema and url.
            Vertical vertical = new Vertical();
            Multipagos multipagos = new Multipagos();
            MobileEvtabex mobileEvtabex = new MobileEvtabex();
            PlatformOS platformOS = new PlatformOS();
            Session session = Session.getInstance(baseController);
            FeatureOnOff featureOnOff = new FeatureOnOff();

            ParserJSON parser = null;

            JSONObject vObject;

            parser = new ParserJSON(responseSB);
            JSONArray jsonArray = parser.parseNextValueWithArray("verticales");
            for(int i = 0; i<jsonArray.length(); i++){
                // A malformed element, such as one with no "title", is logged by the inner catch
                // and the loop moves on. Setters that already ran for that element stay applied to
                // the shared objects, so a phase can change while title and message keep their old
                // values.
                try{
                    vObject = (JSONObject) jsonArray.get(i);
                    JSONObject multiObjt;

                    if (vObject.has("multipagos")) {
                        PrintConsole.w("vertical object ",vObject.getJSONObject("multipagos").toString());
                        PrintConsole.w("si llego aqui ","1");
                        multiObjt = vObject.getJSONObject("multipagos");
//                        MULTIPAGOS
                        multipagos.setPhase(multiObjt.getInt("phase"));
                        multipagos.setTitle(multiObjt.getString("title"));
                        multipagos.setMessage(multiObjt.getString("message"));
                        PrintConsole.w("si llego aqui ",multipagos.toString());
                    }


                    if (vObject.has("mobileEvtabex")) {
                        JSONObject mobObjt = vObject.getJSONObject("mobileEvtabex");

                        // Only "Android" is read, so MobileEvtabex.iOS stays null on objects built
                        // here.
                        if (mobObjt.has("Android")) {
//                            ANDROID
                            JSONObject androidObjt = mobObjt.getJSONObject("Android");

                            platformOS.setSchema(androidObjt.getString("schema"));
                            platformOS.setURL(androidObjt.getString("url"));

                            mobileEvtabex.setAndroid(platformOS);
                        }
                    }
                    // These run for every element that parses, even one with neither key, so the
                    // Vertical always receives the shared Multipagos, filled or not.
                    vertical.setMultipagos(multipagos);
                    vertical.setMobileEvtabex(mobileEvtabex);
                    session.setVertical(vertical);
                    try{
                        // Runs once per element that reaches this point, so three valid elements
                        // call showScreen three times. Anything it throws is discarded so that the
                        // loop continues.
                        baseController.showScreen();
                    }catch (Exception e){

                    }
                }catch (JSONException e) {
                    PrintConsole.e("JSONException", e.getMessage());
                }
            }

            // Reads "verticales" from the parser again only to log it; an exception here goes to
            // the outer catch.
            PrintConsole.w("si pasa vertical ",""+(parser.parseNextValueWithArray("verticales").toString()));

        }catch (Exception e) {
            PrintConsole.e("Exception", String.valueOf(e));
        }

    }

}
