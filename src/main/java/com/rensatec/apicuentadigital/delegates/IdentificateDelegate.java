/*
 * Checks the personal, contact and address data of the account-creation flow, saves each accepted
 * value in the shared preferences singleton, and sends three server requests built from it. Each
 * realizaOperacion overload shows the activity indicator on the create-account view, fills a
 * Hashtable of parameters and hands it to Server with operation 171, 173 or 175. analyzeResponse
 * hides the indicator and branches on the same ids. The 173 request reads back the name, surnames,
 * carrier and CURP saved earlier by validaDatos, validaContacto and the 171 reply handler, so
 * those steps must run before it. Every failure ends in a PopUpGeneral screen started with request
 * code 1234.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;
import android.util.Log;
import android.util.Patterns;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.common.Tools;
import com.rensatec.apicuentadigital.controllers.IdentificateViewController;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.io.ConstantsServer;
import com.rensatec.apicuentadigital.io.Server;
import com.rensatec.apicuentadigital.io.ServerResponse;
import com.rensatec.apicuentadigital.models.ConsultaColonias;
import com.rensatec.apicuentadigital.models.ConsultaColoniasCurp;
import com.rensatec.apicuentadigital.models.ConsultaColoniasNueva;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;
import com.google.gson.Gson;

import java.util.Hashtable;


public class IdentificateDelegate extends BaseDelegate {
    /**
     * Gives access to the create-account view, which shows and hides the indicator, hosts every
     * popup and is re-enabled after a failed lookup.
     */
    private CreaCuentaDelegate creaCuentaDelegate;
    /**
     * Receives generaOTP after a valid CURP reply, and the colony data after a 175 reply.
     */
    private IdentificateViewController identificateViewController;

	private APICuentaDigitalSharePreferences sharePreferences;
    /**
     * Last colony response given to obtenerInformacionColonias; it is kept even when its inner
     * code is not "200".
     */
    private ConsultaColoniasNueva consultaColoniasNueva;
    /**
     * Stays null until obtenerInformacionColonias receives a response whose inner code is "200".
     */
    private String[] colonias;

    public IdentificateDelegate(CreaCuentaDelegate creaCuentaDelegate, IdentificateViewController identificateViewController){
        this.creaCuentaDelegate = creaCuentaDelegate;
    	this.identificateViewController = identificateViewController;

        // The same singleton is used by QuieroCuentaDelegate, so values saved on that earlier
        // screen, such as delegacion and entidad, are visible here.
        sharePreferences = APICuentaDigitalSharePreferences.getInstance();
    }

    public void setCredencial(String identidad) {
        // Writes the same key that validaDatos uses for the CURP, so whichever call runs last
        // wins.
        sharePreferences.setStringData(Constants.TAG_CREDENTIAL, identidad);
    }


    /**
     * @return arreglo de colonias asignadas a la delegación.
     */
    public String[] getColonias() {
        return colonias;
    }

    /* Valida los datos personales capturados y los guarda. */
    public boolean validaDatos( String nombre, String aPaterno, String aMaterno, String fechaNac, String curp, String sexo, String lugarNac) {

        // Trimming happens before the emptiness check, so a value made only of spaces reaches the
        // check as an empty string. These three arguments, and lugarNac, must not be null because
        // methods are called on them directly.
        nombre = nombre.trim();
        aPaterno = aPaterno.trim();
        aMaterno = aMaterno.trim();

        // All seven fields are required, the CURP must be exactly 13 characters, and the
        // birthplace must not be the "Selecciona" placeholder in any letter case. fechaNac, curp
        // and sexo are checked as given, without trimming.
        if(!Tools.isEmptyOrNull(nombre) && !Tools.isEmptyOrNull(aPaterno) && !Tools.isEmptyOrNull(aMaterno)
                && !Tools.isEmptyOrNull(fechaNac) && !Tools.isEmptyOrNull(curp)
                && curp.length() == 13 && !Tools.isEmptyOrNull(sexo) && !lugarNac.equalsIgnoreCase("Selecciona")) {

            // Loops because one replace pass does not collapse every run. "Ana   Luz" with three
            // spaces becomes "Ana  Luz" after the first pass and "Ana Luz" after the second. Only
            // the given name is collapsed, not the surnames.
            while(nombre.contains("  ")) {
                nombre = nombre.replace("  ", " ");
            }

            // Saved under the literal key "nombre", which the 173 request reads back and
            // truncates.
            sharePreferences.setStringData("nombre", nombre);
            sharePreferences.setStringData(Constants.TAG_AMATERNO, aMaterno);
            sharePreferences.setStringData(Constants.TAG_APATERNO, aPaterno);
            sharePreferences.setStringData(Constants.TAG_FECHANAC, fechaNac);
            sharePreferences.setStringData(Constants.TAG_SEXO, sexo);
            sharePreferences.setStringData(Constants.TAG_LUGARN, lugarNac);
            // The CURP typed here goes under TAG_CREDENTIAL. The 173 request instead sends
            // TAG_CURP, which the 171 reply handler fills.
            sharePreferences.setStringData(Constants.TAG_CREDENTIAL, curp);
            return true;
        } else{
            return false;
        }
    }

    /* Valida los datos de contacto capturados y los guarda. */
    public boolean validaContacto(String celular, String mail, String confirmaMail, String compania) {

        // The phone only needs exactly 10 characters; its content is not checked. Because of
        // short-circuiting, validaCorreo runs only when the phone passes. validaCorreo receives
        // confirmaMail as its first argument and mail as its second, so mail is the value
        // format-checked and saved. If the carrier is still "Selecciona", the method returns false
        // but the mail has already been saved.
        if(celular == null || celular.length() != 10 || !(validaCorreo(confirmaMail, mail))
                || compania.equalsIgnoreCase("Selecciona")) {
            return false;
        } else {
            sharePreferences.setStringData("celular", celular);
            sharePreferences.setStringData("mail", mail);

            // An empty carrier leaves any earlier stored carrier in place, and that stored value
            // is what the 173 request reads.
            if(!(compania == null || compania.equals("")))
                sharePreferences.setStringData("compania", compania);
            return true;
        }
    }

    /* Valida que el correo sea valido y coincida con su confirmacion. */
    public boolean validaCorreo(String mail, String mailConfirm) {
        if (isValidEmail(mailConfirm) && mailConfirm.equalsIgnoreCase(mail)) {
            sharePreferences.setStringData("mail", mailConfirm);
            return true;
        } else {
            return false;
        }
    }

    private boolean isValidEmail(String email) {
        // Null or empty input returns before the pattern matcher is reached.
        if(Tools.isEmptyOrNull(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /* Valida los campos de DOMICILIO. */
    public boolean validaDomicilio(String calle, String numExt, String numInt, String colonia) {
        // The interior number is optional and is stored even when empty. Street and exterior
        // number are required, and the colony must not be the placeholder.
        if (Tools.isEmptyOrNull(calle) || Tools.isEmptyOrNull(numExt) || colonia.equalsIgnoreCase("Selecciona")) {
            return false;
        } else {
            sharePreferences.setStringData("calle", calle);
            sharePreferences.setStringData("numExt", numExt);
            sharePreferences.setStringData("numInt", numInt);
            sharePreferences.setStringData("colonia", colonia);

            return true;
        }
    }

    /* Envia los datos de contacto y personales guardados al servidor. */
    public void realizaOperacion(String telefono, String compania, String correo) {

        // The indicator shown here is hidden at the start of analyzeResponse.
        creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("numeroCelular", telefono);

        // The carrier is read from preferences, not from the argument. A stored "VIRGIN MOBILE" is
        // sent as "MOVISTAR" and "AT&T" as "IUSACELL". Any other stored value sends the compania
        // argument instead. The comparison is case-sensitive.
        if (APICuentaDigitalSharePreferences.getInstance().getStringData("compania").equals("VIRGIN MOBILE")) {
            params.put("compania", "MOVISTAR");
        } else if (APICuentaDigitalSharePreferences.getInstance().getStringData("compania").equals("AT&T")) {
            params.put("compania", "IUSACELL");
        } else {
            params.put("compania", compania);
        }

        params.put("mail", correo);
        // This CURP is the one saved by the 171 success branch below, or by QuieroCuentaDelegate.
        params.put(Constants.TAG_CURP, sharePreferences.getStringData(Constants.TAG_CURP));
        params.put("codigoPostal", sharePreferences.getStringData("codigoPostal"));
        // Unlike the other logs in this class, this one is not gated by ConstantsServer.ALLOW_LOG.
        Log.e("pedro", "sizeName=" + sharePreferences.getStringData("nombre").length());

        // Name and both surnames are capped at 20 characters. A 25-character name sends only its
        // first 20, while a name of 20 or fewer characters is sent whole.
        if (sharePreferences.getStringData("nombre").length() > 20) {
            params.put("nombre", sharePreferences.getStringData("nombre").substring(0, 20));
        } else {
            params.put("nombre", sharePreferences.getStringData("nombre"));
        }
        if (sharePreferences.getStringData(Constants.TAG_APATERNO).length() > 20) {
            params.put("primerApellido", sharePreferences.getStringData(Constants.TAG_APATERNO).substring(0, 20));
        } else {
            params.put("primerApellido", sharePreferences.getStringData(Constants.TAG_APATERNO));
        }
        if (sharePreferences.getStringData(Constants.TAG_AMATERNO).length() > 20) {
            params.put("segundoApellido", sharePreferences.getStringData(Constants.TAG_AMATERNO).substring(0, 20));
        } else {
            params.put("segundoApellido", sharePreferences.getStringData(Constants.TAG_AMATERNO));
        }

        // The birth date is sent exactly as validaDatos stored it, whereas the 171 request
        // reformats it through Tools.fortmatFechaPeticion.
        params.put("fechaNacimiento", sharePreferences.getStringData(Constants.TAG_FECHANAC));

        Server server = Server.getInstance(this);
        server.doNetWorkOperation(173, params);
    }

    /* Realiza la consulta de CURP a partir de los datos personales. */
    public void realizaOperacion(String nombres, String primerApellido, String segundoApellido,
            String fechaNacimiento, String estadoNac, String sexo) {
        // The names are trimmed, and runs of spaces in the given name are collapsed, as in
        // validaDatos. Nothing is saved here; only the reply's CURP is stored later.
        creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();

        nombres = nombres.trim();
        primerApellido = primerApellido.trim();
        segundoApellido = segundoApellido.trim();

        Hashtable<String, String> params = new Hashtable<String, String>();
        // Asks for a lookup from personal data. indCP is FALSE, indRENAPO is "Datos" and the CURP
        // is blank. QuieroCuentaDelegate uses the opposite form: a CURP with blank personal
        // fields.
        params.put("indCP", "FALSE");
        params.put("indRENAPO", "Datos");
        params.put("codigoPostal", sharePreferences.getStringData("codigoPostal"));
        params.put(Constants.TAG_CURP, "");

        while(nombres.contains("  ")) {
            nombres = nombres.replace("  ", " ");
        }

        params.put(Constants.TAG_NOMBRES, nombres);
        params.put(Constants.TAG_APATERNO, primerApellido);
        params.put(Constants.TAG_AMATERNO, segundoApellido);
        // Sex, date and state are converted through Tools helpers into the forms this request
        // sends, rather than the raw UI text.
        params.put(Constants.TAG_SEXO, Tools.getCveSexo(sexo));
        params.put(Constants.TAG_FECHANAC, Tools.fortmatFechaPeticion(fechaNacimiento));
        params.put(Constants.TAG_CVEENTIDADNAC, Tools.cveEstado(estadoNac));

        Server server = Server.getInstance(this);
        server.doNetWorkOperation(171, params);
    }

    /* Realiza la consulta de las colonias de acuerdo al codigo postal ingresado. */
    public void realizaOperacion(String codPostal, String entidadFed) {
        creaCuentaDelegate.getCreaCuentaView().showActivityIndicator();
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("codigoPostal", codPostal);
        // The state name goes through the same Tools.cveEstado conversion that the CURP request
        // uses.
        params.put("estado", Tools.cveEstado(entidadFed));
        Server server = Server.getInstance(this);
        server.doNetWorkOperation(175, params);
    }

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {
        // Runs for every operation id, including ids that none of the branches below handle.
        creaCuentaDelegate.getCreaCuentaView().hideActivityIndicator();
        // For 173, a reply with code OK moves the view on through clausulas(); any other code
        // shows the server message.
        if (173 == operationId) {
            // A null code is treated as a communication failure and gets a fixed message instead
            // of the server text.
            if(response.getCODE() != null) {
                if(response.getCODE().equalsIgnoreCase(response.CODE_OK)) {

                    if (ConstantsServer.ALLOW_LOG) {
                        Log.e("Elena", "analyzeResponse");
                    }

                    if (ConstantsServer.ALLOW_LOG) {
                        Log.e("Elena", "analyzeResponse ");
                    }
                    creaCuentaDelegate.getCreaCuentaView().clausulas();
                } else {
                    if (ConstantsServer.ALLOW_LOG) {
                        Log.e("Elena", "analyzeResponse error");
                    }

                    // Only the text before the first "**" is shown. For example, "CP
                    // invalido**E12" is displayed as "CP invalido"; a message without "**" is
                    // shown whole.
                    int indiceMensaje = response.getMESSAGE().indexOf("**");
                    if (indiceMensaje > -1) {
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", response.getMESSAGE().substring(0, indiceMensaje));
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                    } else {
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", response.getMESSAGE());
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                    }
                }
            } else {
                Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                intent.putExtra("mensaje", "Error de comunicaciones");
                creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
            }
        } else if (171 == operationId) {
            if(response.getCODE() != null) {
				// Success needs two checks: the outer response code and the code inside
				// getConsultaCurp must both be CODE_OK.
				if(response.getCODE().equalsIgnoreCase(response.CODE_OK)) {
				    if (ConstantsServer.ALLOW_LOG) {
                        Log.e("Elena", "analyzeResponse");
                    }
					// valida CURP
                    ConsultaColoniasCurp consultaColCurpClass = (ConsultaColoniasCurp) response.getResponse();
                    if(consultaColCurpClass.getConsultaCurp().getCode().equalsIgnoreCase(response.CODE_OK)) {
                        if (ConstantsServer.ALLOW_LOG) {
                            Log.e("Elena", "analyzeResponse ok curp");
                        }
						// Stores the CURP returned by the server, not the typed one, before the
						// one-time password step begins.
						sharePreferences.setStringData(Constants.TAG_CURP, consultaColCurpClass.getConsultaCurp().getCurp());

                        identificateViewController.generaOTP();
                    } else {
                        // An inner failure re-enables the view so the user can correct the data,
                        // then shows the error_curp text.
                        creaCuentaDelegate.getCreaCuentaView().setHabilitado(true);
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", creaCuentaDelegate.getCreaCuentaView().getString(R.string.error_curp));
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                    }
				} else {
                    // Same "**" trimming as in the 173 branch.
                    int indiceMensaje = response.getMESSAGE().indexOf("**");
                    if (indiceMensaje > -1) {
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", response.getMESSAGE().substring(0, indiceMensaje));
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                    } else {
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", response.getMESSAGE());
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                        if (ConstantsServer.ALLOW_LOG) {
                            Log.e("Elena", "analyzeResponse error");
                        }
                    }
                }
            } else {
                Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                intent.putExtra("mensaje", "Error de comunicaciones");
                creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
            }
        } else if (175 == operationId) {
            if(response.getCODE() != null) {
                if(response.getCODE().equalsIgnoreCase(response.CODE_OK)) {

                    ConsultaColoniasNueva consultaColCurpClass = (ConsultaColoniasNueva) response.getResponse();

                    // The inner colony code is compared against CODE_OK, unlike
                    // obtenerInformacionColonias, which compares against the literal "200".
                    if(response.CODE_OK.equalsIgnoreCase(consultaColCurpClass.getConsultaColonias().getCode())) {
                        if (ConstantsServer.ALLOW_LOG) {
                            Log.e("Elena", "analyzeResponse ok Colonias");
                        }
                        // The spinner is dismissed, and the whole reply is serialized back to JSON
                        // for the view controller. This branch itself does not fill colonias.
                        Gson gson = new Gson();
                        identificateViewController.desSpinner();
                        identificateViewController.irSetColoniasEstado(gson.toJson(consultaColCurpClass));

                    } else {
                        // A failed colony lookup shows the same error_curp text as a failed CURP
                        // lookup.
                        creaCuentaDelegate.getCreaCuentaView().setHabilitado(true);
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", creaCuentaDelegate.getCreaCuentaView().getString(R.string.error_curp));
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                    }
                } else {
                    int indiceMensaje = response.getMESSAGE().indexOf("**");
                    if (indiceMensaje > -1) {
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", response.getMESSAGE().substring(0, indiceMensaje));
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                    } else {
                        Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                        intent.putExtra("mensaje", response.getMESSAGE());
                        creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
                        if (ConstantsServer.ALLOW_LOG) {
                            Log.e("Elena", "analyzeResponse error");
                        }
                    }
                }
            } else {
                Intent intent = new Intent(creaCuentaDelegate.getCreaCuentaView(), PopUpGeneral.class);
                intent.putExtra("mensaje", "Error de comunicaciones");
                creaCuentaDelegate.getCreaCuentaView().startActivityForResult(intent, 1234);
            }
        }
    }

    public void obtenerInformacionColonias( ConsultaColoniasNueva coloniasCurp) {
        // The response is kept even when its code is not "200". In that case colonias, delegacion
        // and entidad keep their previous values.
        consultaColoniasNueva = coloniasCurp;
        ConsultaColonias coloniasCurpIn = consultaColoniasNueva.getConsultaColonias();

        if (coloniasCurpIn.getCode().equalsIgnoreCase("200")){
            colonias = coloniasCurpIn.getColonias();
            sharePreferences.setStringData(Constants.TAG_DELEGACION, coloniasCurpIn.getDelegacion());
            sharePreferences.setStringData(Constants.TAG_ENTIDAD, coloniasCurpIn.getEntidad());
        }
    }


}
