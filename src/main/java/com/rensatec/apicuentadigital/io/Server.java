/*
 * Turns a numbered operation and a table of form values into a JSON POST and delivers the parsed
 * reply to a delegate. doNetWorkOperation picks a builder by operation number. Each builder copies
 * the needed values into a fresh ParametersTO with a raw JSON body and a JSON Content-Type header,
 * then starts an InvokeOperationTask with the model that will parse the reply. The task sends the
 * request through the shared ClienteHttp in the background, then on the main thread parses the
 * text into a ServerResponse and hands it to baseDelegate.analyzeResponse.
 */
package com.rensatec.apicuentadigital.io;

import android.os.AsyncTask;
import android.util.Log;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.delegates.BaseDelegate;
import com.rensatec.apicuentadigital.models.ConsultaColoniasCurp;
import com.rensatec.apicuentadigital.models.ConsultaColoniasNueva;
import com.rensatec.apicuentadigital.models.ContratoHTML;
import com.rensatec.apicuentadigital.models.OTP;
import com.rensatec.apicuentadigital.models.Signing;
import com.rensatec.apicuentadigital.models.ValidaOTP;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

public class Server {

    /**
     * Shared instance created by the first getInstance call.
     */
    private static Server server;

    /**
     * Receives every finished response; it is read when a task completes, not when it starts.
     */
    private BaseDelegate baseDelegate;

    /**
     * One client reused by every task of this Server.
     */
    private ClienteHttp clienteHttp;

    public Server (BaseDelegate baseDelegate){
        this.baseDelegate = baseDelegate;
        this.clienteHttp = new ClienteHttp();
    }

    /**
     * Later calls reuse the instance and only replace the delegate, so a task still running
     * reports to whichever delegate was set most recently.
     */
    public static Server getInstance(BaseDelegate baseDelegate){
        if(server==null){
            server = new Server(baseDelegate);
        } else {
            server.setBaseDelegate(baseDelegate);
        }
        return server;
    }

    public void setBaseDelegate(BaseDelegate baseDelegate){
        this.baseDelegate = baseDelegate;
    }

    /**
     * OP must be one of the listed codes; any other value sends nothing and never calls the
     * delegate. The same number goes to ClienteHttp, where it indexes ApiConstants.OPERATION_CODES
     * to build the URL.
     */
    public void doNetWorkOperation(int OP, Hashtable<String, ?> paramTable){
        switch (OP){
            case 171:
                consultaColoniasCurp(OP, paramTable);
                break;
            case 172:
                consultaContrato(OP, paramTable);
                break;
            case 173:
                generaOTP(OP, paramTable);
                break;
            case 174:
                validaOTP(OP, paramTable);
                break;
            case 277:
                sendContractPerson(OP, paramTable);
                break;
            case 175:
                consultaColonias(OP, paramTable);
                break;
            case 156:
                sendSigningData(OP, paramTable);
                break;
        }
    }

    /**
     * Builds the CURP lookup from eight identity fields, all of which must be non-null Strings.
     */
    private void consultaColoniasCurp(int operationId, Hashtable<String, ?> params){
        ParametersTO parameters = new ParametersTO();
        String json = null;
        Hashtable<String, String> paramsh;

        try{
            paramsh = new Hashtable<String, String>();
            // Hashtable rejects null values, so a key missing from params throws
            // NullPointerException here. The catch below prints it, and no request is sent or
            // answered. A non-String value fails the same way with ClassCastException.
            paramsh.put("indRENAPO", (String)params.get("indRENAPO"));
            paramsh.put(Constants.TAG_CURP, (String)params.get(Constants.TAG_CURP));
            paramsh.put(Constants.TAG_NOMBRES, (String)params.get(Constants.TAG_NOMBRES));
            paramsh.put(Constants.TAG_APATERNO, (String)params.get(Constants.TAG_APATERNO));
            paramsh.put(Constants.TAG_AMATERNO, (String)params.get(Constants.TAG_AMATERNO));
            paramsh.put(Constants.TAG_SEXO, (String)params.get(Constants.TAG_SEXO));
            paramsh.put(Constants.TAG_FECHANAC, (String)params.get(Constants.TAG_FECHANAC));
            paramsh.put(Constants.TAG_CVEENTIDADNAC, (String)params.get(Constants.TAG_CVEENTIDADNAC));

            paramsh.toString();

            Gson gson = new Gson();
            // Gson writes the table as a flat JSON object of string fields.
            json = gson.toJson(paramsh);
            if(ConstantsServer.ALLOW_LOG) Log.e("devlog", "json: "+json);
            parameters.setBodyRaw(json);
            parameters.setBodyType(BodyType.RAW);
            parameters.setAddCadena(Boolean.FALSE);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            // Gives the request its own shallow copy of the table.
            parameters.setParameters(paramsh.clone());
            parameters.setBodyType(BodyType.RAW);
            // ConsultaColoniasCurp is the ParsingHandler that will read this reply.
            new InvokeOperationTask(new ConsultaColoniasCurp(), operationId, json, parameters).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the contract document; the reply is parsed into a ContratoHTML.
     */
    private void consultaContrato(int operationId, Hashtable<String, ?> params) {
        ParametersTO parameters = new ParametersTO();
        String json = null;
        Hashtable<String, String> paramsh;

        try {
            paramsh = new Hashtable<String, String>();
            // The same null rule applies here: all four keys must be present in params.
            paramsh.put("numeroCelular", (String)params.get("numeroCelular"));
            paramsh.put("idProducto", (String)params.get("idProducto"));
            paramsh.put("indVacio", (String)params.get("indVacio"));
            paramsh.put("contrato", (String)params.get("contrato"));

            paramsh.toString();

            Gson gson = new Gson();
            json = gson.toJson(paramsh);
            if(ConstantsServer.ALLOW_LOG) Log.e("devlog", "json: " + json);
            parameters.setBodyRaw(json);
            parameters.setBodyType(BodyType.RAW);
            parameters.setAddCadena(Boolean.FALSE);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            parameters.setParameters(paramsh.clone());
            parameters.setBodyType(BodyType.RAW);
            new InvokeOperationTask(new ContratoHTML(), operationId, json, parameters).execute();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void consultaColonias(int operationId, Hashtable<String, ?> params){
        ParametersTO parameters = new ParametersTO();
        String json = null;
        Hashtable<String, String> paramsh;

        try {
            paramsh = new Hashtable<String, String>();
            // Only the postal code is sent; if it is absent, the put throws and the request is
            // skipped.
            paramsh.put("codigoPostal", (String)params.get("codigoPostal"));

            Gson gson = new Gson();
            json = gson.toJson(paramsh);
            if(ConstantsServer.ALLOW_LOG) Log.e("devlogCOLONIAS", "json: " + operationId + json);
            parameters.setBodyRaw(json);
            parameters.setBodyType(BodyType.RAW);
            parameters.setAddCadena(Boolean.FALSE);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            parameters.setParameters(paramsh.clone());
            parameters.setBodyType(BodyType.RAW);
            new InvokeOperationTask(new ConsultaColoniasNueva(), operationId, json, parameters).execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the phone number, signature image and card number as one JSON body.
     */
    private void sendSigningData(int operationId, Hashtable<String, ?> params){
        ParametersTO parameters = new ParametersTO();
        JSONObject dataObject = new JSONObject();

        try {
            // JSONObject.put with a null value leaves the key out, so absent inputs shorten the
            // body instead of failing.
            dataObject.put("cellphoneNumber", params.get("cellphoneNumber"));
            dataObject.put("digitalSignatureImage", params.get("digitalSignatureImage"));
            // The card number is read from params under Constants.TAG_TARJETA, while
            // sendContractPerson reads it under "cardNumber".
            dataObject.put("cardNumber", params.get(Constants.TAG_TARJETA));
            parameters.setBodyRaw(dataObject.toString());
            parameters.setBodyType(BodyType.RAW);
            parameters.setMethodType(MethodType.POST);
            parameters.setAddCadena(false);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            // The fields travel only in the raw body; the parameter table is left empty.
            parameters.setParameters(new Hashtable<String, String>());
            parameters.setBodyType(BodyType.RAW);
            // This operation and sendContractPerson both parse their reply with a Signing handler.
            new InvokeOperationTask(new Signing(), operationId, dataObject.toString(), parameters).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the OTP request body directly with JSONObject instead of Gson and sets POST
     * explicitly.
     */
    private void generaOTP(int operationId, Hashtable<String, ?> params){
        ParametersTO parameters = new ParametersTO();
        JSONObject dataObject = new JSONObject();
        String json;
        try {
            // A null value leaves the key out of the body. A non-String value throws
            // ClassCastException, which the JSONException catch does not handle, so that error
            // leaves this method.
            dataObject.put("numeroCelular", (String)params.get("numeroCelular"));
            dataObject.put("compania", (String)params.get("compania"));
            dataObject.put("mail", (String)params.get("mail"));
            dataObject.put(Constants.TAG_CURP, (String)params.get(Constants.TAG_CURP));
            dataObject.put("codigoPostal", (String)params.get("codigoPostal"));
            dataObject.put("nombre", (String)params.get("nombre"));
            dataObject.put("primerApellido", (String)params.get("primerApellido"));
            dataObject.put("segundoApellido", (String)params.get("segundoApellido"));
            dataObject.put("fechaNacimiento", (String)params.get("fechaNacimiento"));
            json = dataObject.toString();
            // The whole OTP request body is logged when ALLOW_LOG is on.
            if(ConstantsServer.ALLOW_LOG) Log.e("devlog", "json: " + json);
            parameters.setBodyRaw(json);
            parameters.setBodyType(BodyType.RAW);
            parameters.setAddCadena(Boolean.FALSE);
            parameters.setMethodType(MethodType.POST);

            parameters.setParameters(new Hashtable<String, String>());
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            new InvokeOperationTask(new OTP(), operationId, json, parameters).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the full customer record plus the OTP and access code for validation; every key except
     * pais must be a non-null String.
     */
    private void validaOTP(int operationId, Hashtable<String, ?> params){
        ParametersTO parameters = new ParametersTO();
        String json = null;
        Hashtable<String, String> paramsh;

        try {
            paramsh = new Hashtable<String, String>();
            paramsh.put("numeroCelular", (String)params.get("numeroCelular"));//numeroCelular
            paramsh.put(Constants.TAG_NOMBRES, (String)params.get(Constants.TAG_NOMBRES));
            paramsh.put(Constants.TAG_APATERNO, (String)params.get(Constants.TAG_APATERNO));
            paramsh.put(Constants.TAG_AMATERNO, (String)params.get(Constants.TAG_AMATERNO));
            paramsh.put("compania", (String)params.get("compania"));//compania
            paramsh.put("mail", (String)params.get("mail"));//mail
            paramsh.put("calle", (String)params.get("calle"));//calle
            paramsh.put("colonia", (String)params.get("colonia"));//colonia
            paramsh.put("numExt", (String)params.get("numExt"));
            paramsh.put("numInt", (String)params.get("numInt"));
            paramsh.put("codigoPostal", (String)params.get("codigoPostal"));//codigoPostal
            paramsh.put(Constants.TAG_DELEGACION, (String)params.get(Constants.TAG_DELEGACION));
            paramsh.put("estado", (String)params.get("estado"));//estado
            // The country is fixed to MEX rather than taken from params.
            paramsh.put("pais", "MEX");//pais
            paramsh.put(Constants.TAG_CURP, (String)params.get(Constants.TAG_CURP));
            paramsh.put("numeroId", (String)params.get("numeroId"));
            paramsh.put("otpCuentaDigital", (String)params.get("otpCuentaDigital"));
            paramsh.put("ium", (String)params.get("ium"));//IUM
            paramsh.put("accessCode", (String)params.get("accessCode"));

            paramsh.toString();

            Gson gson = new Gson();
            json = gson.toJson(paramsh);
            // El cuerpo lleva la OTP y el código de acceso, no se registra
            if(ConstantsServer.ALLOW_LOG) Log.e("devlog", "json generado");
            parameters.setBodyRaw(json);
            parameters.setBodyType(BodyType.RAW);
            parameters.setAddCadena(Boolean.FALSE);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            parameters.setParameters(paramsh.clone());
            parameters.setBodyType(BodyType.RAW);
            new InvokeOperationTask(new ValidaOTP(), operationId, json, parameters).execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the signature image with the phone and card numbers, reading the card number under
     * "cardNumber".
     */
    private void sendContractPerson(int operationId, Hashtable<String, ?> params){
        ParametersTO parameters = new ParametersTO();
        JSONObject dataObject = new JSONObject();
        if(ConstantsServer.ALLOW_LOG) Log.e("tracelog", "entra server: " + dataObject);

        try {
            dataObject.put("cellphoneNumber", params.get("cellphoneNumber"));
            dataObject.put("digitalSignatureImage", params.get("digitalSignatureImage"));
            dataObject.put("cardNumber", params.get("cardNumber"));
            parameters.setBodyRaw(dataObject.toString());
            parameters.setBodyType(BodyType.RAW);
            parameters.setMethodType(MethodType.POST);
            parameters.setAddCadena(false);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", ContentType.JSON.getContentType());
            parameters.setHeaders(headers);
            parameters.setParameters(new Hashtable<String, String>());
            parameters.setBodyType(BodyType.RAW);
            new InvokeOperationTask(new Signing(), operationId, dataObject.toString(), parameters).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the handler a parser over result, or null when result is null; any error the handler
     * raises is printed and swallowed.
     */
    public static void parseJSON(String result, ParsingHandler parsingHandler) {
        ParserJSON parser = null;
        if(result!=null) {
            parser = new ParserJSON(result);
        }
        try {
            parsingHandler.process(parser);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParsingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one request: the operation number, the body text and the prepared ParametersTO. Its
     * String varargs are not read.
     */
    private class InvokeOperationTask extends AsyncTask<String, Integer, String> {

        private int op;
        private String json;
        private ServerResponse serverResponse;
        private Hashtable<String, ?> paramsh;
        private ParametersTO parametersTO;

        public InvokeOperationTask( ParsingHandler parsingHandler, int operationId, String json, ParametersTO parameters){
            this.op = operationId;
            this.json = json;
            this.parametersTO = parameters;
            // The ServerResponse wraps the handler and is the object the delegate later receives.
            serverResponse = new ServerResponse(parsingHandler);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure leaves this empty string as the result, so the handler gets a parser
            // over "" rather than null.
            String result = "";
            try {
                parametersTO.setForceArq(Boolean.TRUE);
                // Runs off the main thread. ClienteHttp keeps parametersTO in its own field for
                // the call, and all tasks share that client.
                result = clienteHttp.getDataFromUrlPost(op, json, parametersTO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing must come first so that the delegate reads a filled ServerResponse; both
            // steps run on the main thread.
            parseJSON(result, serverResponse);
            baseDelegate.analyzeResponse(op, serverResponse);
            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * Works like the static parseJSON: a null result gives a null parser, and errors from the
         * handler are printed, not passed on.
         */
        private void parseJSON(String result, ParsingHandler parsingHandler) {
            ParserJSON parser = null;
            if(result!=null) {
                parser = new ParserJSON(result);
            }
            try {
                parsingHandler.process(parser);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParsingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
