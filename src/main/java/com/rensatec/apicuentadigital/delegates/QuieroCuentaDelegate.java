/*
 * Runs the first step of account opening. It checks a CURP and postal code, asks the server for
 * the postal code's colonies (operation 175) and, only when an 18-character CURP was entered,
 * chains a CURP lookup (operation 171) before opening CreaCuentaViewController. Progress is kept
 * in fields: realizaOperacion stores curp and cp, consultaColonias sets peticion to 175, and
 * analyzeResponse decides which reply it holds from peticion, not from operationId. The phone
 * number and carrier from the constructor travel to the next screen as intent extras, together
 * with the Gson-serialized lookup results.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;
import android.util.Log;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.controllers.CreaCuentaViewController;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.controllers.QuieroCuentaViewController;
import com.rensatec.apicuentadigital.io.ConstantsServer;
import com.rensatec.apicuentadigital.io.Server;
import com.rensatec.apicuentadigital.io.ServerResponse;
import com.rensatec.apicuentadigital.models.ConsultaColoniasCurp;
import com.rensatec.apicuentadigital.models.ConsultaColoniasNueva;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;
import com.google.gson.Gson;

import java.util.Hashtable;

public class QuieroCuentaDelegate extends BaseDelegate {
	private QuieroCuentaViewController quieroCuentaView;
	private ConsultaColoniasNueva consultaColonias;
    /**
     * cp and curp are set by realizaOperacion and read again when the chained request is built and
     * the next screen is opened.
     */
    private String cp, curp, celular, compania;
    /**
     * True only after the 171 request is sent. It chooses popup request code 22 instead of 1234
     * when a reply fails.
     */
    private boolean siguientePantalla = false;

    /**
     * Tells analyzeResponse which stage the reply belongs to; it is set before each request is
     * sent.
     */
    private int peticion;

    public QuieroCuentaDelegate(QuieroCuentaViewController quieroCuentaView, String celular, String compania){
    	this.quieroCuentaView = quieroCuentaView;
        this.celular = celular;
        this.compania = compania;

    }


    //Valida que la CURP sea correcta.
    public boolean validaCurp(String curp){

        // Matches uppercase text only, and matches() requires the whole string. The pattern is a
        // letter, a vowel, two letters, two year digits, a month 01–12, a day 01–31, H or M, one
        // code from the listed state pairs, three consonants, one letter or digit and a final
        // digit, 18 characters in all. The day is not checked against the month, so "0231" passes.
        String regex = "[A-Z]{1}[AEIOU]{1}[A-Z]{2}[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|1[0-9]|2[0-9]|3[0-1])[HM]{1}(AS|BC|BS|CC|CS|CH|CL|CM|DF|DG|GT|GR|HG|JC|MC|MN|MS|NT|NL|OC|PL|QT|QR|SP|SL|SR|TC|TS|TL|VZ|YN|ZS|NE)[B-DF-HJ-NP-TV-Z]{3}[0-9A-Z]{1}[0-9]{1}$";
        if (curp.length() != 0 && curp.matches(regex)) {
            return true;
        }else{
            return false;
        }
    }

    //Valida que el CP contenga 5 caracteres.
    public boolean validaCP(String cp){
            // Only the length is checked, so "0123a" passes. The argument must not be null.
            if (cp.length() == 5){
                return true;
            }else{
                return false;
            }
    }

    //Valida si el CP esta vacio.
    public boolean validaCPvacio(String cp){
        // Null and "" count as empty; a string of spaces does not.
        if (cp == null){
            return true;
        }else if (cp.length() == 0){
            return true;
        }else{
            return false;
        }
    }

    //Consulta las colonias del CP y despues, si aplica, la CURP.
    public void realizaOperacion(String curp, String cp) {
        // Saved in fields because the CURP request, when needed, is sent later from inside
        // analyzeResponse.
        this.curp = curp;
        this.cp = cp;

        quieroCuentaView.showActivityIndicator();
        consultaColonias(cp);
    }

    //Consulta los datos de Colonia de acuerdo al CP.
    private void consultaColonias(String cp){

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("codigoPostal", cp);

        Server server = Server.getInstance(this);
        // Both flags are reset so that a new attempt starts at the colony stage, even after an
        // earlier CURP stage.
        peticion = 175;
        siguientePantalla = false;
        server.doNetWorkOperation(175,
                params);
    }


    //Recibe las respuestas del Servidor.
    @Override
    public void analyzeResponse(final int operationId, final ServerResponse response) {
        quieroCuentaView.hideActivityIndicator();
        // A null code shows a fixed message with request code 1234 and leaves siguientePantalla
        // unchanged.
        if(response.getCODE() != null) {
            if (response.getCODE().equalsIgnoreCase(response.CODE_OK)) {
                if (175 == peticion) {
                    consultaColonias = (ConsultaColoniasNueva) response.getResponse();
                    // Delegacion and entidad are saved before deciding whether a CURP lookup
                    // follows.
                    APICuentaDigitalSharePreferences.getInstance().setStringData(Constants.TAG_DELEGACION, consultaColonias.getConsultaColonias().getDelegacion());
                    APICuentaDigitalSharePreferences.getInstance().setStringData(Constants.TAG_ENTIDAD, consultaColonias.getConsultaColonias().getEntidad());
                        String indRenapo = "FALSE";
                        // The CURP lookup happens only for exactly 18 characters. An empty or
                        // 17-character CURP goes straight to the next screen with the colony data
                        // alone. curp must be non-null here.
                        if(!curp.equalsIgnoreCase("") && curp.length() == 18)
                            indRenapo = "CURP";

                        if(indRenapo.equalsIgnoreCase("CURP")) {
                            Hashtable<String, String> params = new Hashtable<String, String>();
                            // Asks for a lookup by CURP. indCP is TRUE, and all personal-data
                            // fields are sent blank.
                            params.put("indCP", "TRUE");
                            params.put("indRENAPO", indRenapo);
                            params.put("codigoPostal", cp);
                            params.put(Constants.TAG_CURP, curp);
                            params.put(Constants.TAG_NOMBRES, "");
                            params.put(Constants.TAG_APATERNO, "");
                            params.put(Constants.TAG_AMATERNO, "");
                            params.put(Constants.TAG_SEXO, "");
                            params.put(Constants.TAG_FECHANAC, "");
                            params.put(Constants.TAG_CVEENTIDADNAC, "");

                            peticion = 171;
                            Server server = Server.getInstance(this);
                            siguientePantalla = true;
                            server.doNetWorkOperation(171, params);
                        }else{
                            showCrearCuentaCP(consultaColonias);
                        }
                } else {
                    // Any stage other than 175 is treated as the CURP reply. When its inner code
                    // is OK, the next screen opens, and then the typed CURP is saved under
                    // TAG_CURP.
                    ConsultaColoniasCurp consultaCurpClass = (ConsultaColoniasCurp) response.getResponse();
                    if(consultaCurpClass.getConsultaCurp().getCode().equalsIgnoreCase(response.CODE_OK)) {
                        showCrearCuenta(consultaCurpClass, consultaColonias);
                        APICuentaDigitalSharePreferences.getInstance().setStringData(Constants.TAG_CURP, curp);
                    } else {
                        // An inner CURP failure uses request code 22 but leaves siguientePantalla
                        // set.
                        mensajeErrorServer(response,22);
                    }
                }
            } else {
                // Separates a failed CURP request (code 22) from a failed colony request (1234),
                // and clears the flag so the next failure starts from the default.
                if (siguientePantalla) {
                    siguientePantalla = false;
                    mensajeErrorServer(response, 22);
                } else
                    mensajeErrorServer(response, 1234);
            }
        }else{
            Intent intent = new Intent(quieroCuentaView, PopUpGeneral.class);
            intent.putExtra("mensaje", "Error de comunicaciones");
            quieroCuentaView.startActivityForResult(intent, 1234);
        }
    }
    
    private void mensajeErrorServer(ServerResponse response, int code) {
        // The form is cleared before the popup. As in the other delegate, only the text before the
        // first "**" is shown.
        quieroCuentaView.limpiaCampos();
        if (ConstantsServer.ALLOW_LOG)
            Log.e("Elena", "analyzeResponse errorQuieroCuenta");

        int indiceMensaje = response.getMESSAGE().indexOf("**");
        if (indiceMensaje > -1) {
            Intent intent = new Intent(quieroCuentaView, PopUpGeneral.class);
            intent.putExtra("mensaje", response.getMESSAGE().substring(0, indiceMensaje));
            quieroCuentaView.startActivityForResult(intent, code);
        } else {
            Intent intent = new Intent(quieroCuentaView, PopUpGeneral.class);
            intent.putExtra("mensaje", response.getMESSAGE());
            quieroCuentaView.startActivityForResult(intent, code);
        }
    }

    /**
     * Passes both lookup results as JSON, then finishes this activity so it leaves the back stack.
     */
    private void showCrearCuenta(ConsultaColoniasCurp consultaCurp,
                                ConsultaColoniasNueva consultaColonia) {
        Gson gson = new Gson();
        Intent intent = new Intent(quieroCuentaView, CreaCuentaViewController.class);
        intent.putExtra("codigoPostal", cp);
        intent.putExtra("compania", compania);
        intent.putExtra("celular", celular);
        intent.putExtra("consultaColoniasCurp", gson.toJson(consultaCurp));
        intent.putExtra("consultaColonia", gson.toJson(consultaColonia));
        quieroCuentaView.startActivity(intent);
        quieroCuentaView.finish();
    }

    /**
     * No "consultaColoniasCurp" extra is added, so the next screen receives only the colony data.
     */
    private void showCrearCuentaCP(ConsultaColoniasNueva consultaColonia) {
        Gson gson = new Gson();
        Intent intent = new Intent(quieroCuentaView, CreaCuentaViewController.class);
        intent.putExtra("codigoPostal", cp);
        intent.putExtra("compania", compania);
        intent.putExtra("celular", celular);
        intent.putExtra("consultaColonia", gson.toJson(consultaColonia));
        quieroCuentaView.startActivity(intent);
        quieroCuentaView.finish();
    }


    /**
     * Reuses whatever colony result the last successful 175 reply stored.
     */
    public void next(){
        showCrearCuentaCP(consultaColonias);
    }
}
