package com.rensatec.pagosbancomer.io;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase de administracion de conectividad en modalidad de simulacion de peticiones, peticiones a servidor de pruebas, peticiones a servidor de produccion.
 */
public class ConnectionManager{

    /**
     * Constantes de conectividad, leidas de las preferencias o de los recursos por defecto
     */
    public final  String BASE_URL_WADL_PRODUCTION = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
    /**
     * Field initialisers run in declaration order each time a ConnectionManager is created. Each
     * value is read from sharedPreferences once at that point, so a later change to the preference
     * is not seen by an instance that already exists. The fallback resource string is fetched
     * before getString runs, even when the preference is set, so MultiPaymentsApp.appContext must
     * be ready before construction.
     */
    public final  String BASE_URL_WADL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
    /**
     * The service path is read the same way as the base URLs and is appended in both the
     * development and production branches below. Only the base URL differs between them.
     */
    public final  String BASE_SERVICES_DEV = sharedPreferences.getString("BASE_SERVICES_DEV",
            MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES_DEV));

    /**
     * Método que devuelve los servicios contratados por evtabex
     * @return String (JSON)
     */
    public String contractedServicesEvtabex(int indice) throws IOException, JSONException {

        // Builds the request body for the contracted-services call and returns the raw reply text.
        // In simulation this is the built-in JSON. Otherwise it is whatever connectPostWithCookies
        // returns for the selected service URL. indice selects the entry of
        // ConstantsRequestManager.SERVICIOS, and outside simulation it must be a valid index or
        // the array access throws ArrayIndexOutOfBoundsException before any request is sent.
        JSONObject paramsArr = new JSONObject();

        // With the org.json library, putting a null value removes the key instead of storing a
        // JSON null, so this line and the next leave the object empty and params serialises as {}.
        // To send an explicit null, JSONObject.NULL would be needed.
        paramsArr.put("previousPaginationKey", null);
        // Both pagination keys are set to null, so no page key reaches the server from this
        // method; paging is not driven by the caller here.
        paramsArr.put("paginationKey", null);

        // The body is built before the mode is chosen, so it is computed even in simulation, where
        // it is never sent.
        String params = paramsArr.toString();

        // Every branch below assigns response, so it is always set when the method returns.
        String response;

        // The branch order sets the precedence: SIMULATION wins even when DEVELOPMENT is also
        // true, and the production URL is used only when both flags are false. Simulation makes no
        // network call and ignores both indice and params.
        if (ConstantsRequestManager.SIMULATION) {
            // Canned reply for simulation mode. It holds a "response" array of seven entries and a
            // "status" object with code 200 and description "Exito". Each entry has an id, a
            // reference, a shortName and an operation.agileOperationPayment, with an
            // enterpriseAgreement under receiver and a checkAccount under sender. The same seven
            // entries come back whatever indice is passed, so screens tested in simulation always
            // see this fixed list. Editing a key here changes what simulation callers parse,
            // without touching the real service.
            response =
            "{\n" +
            "  \"response\": [\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"P4GP0AZCT984T9BG844J4MT2F9W7QJNB8KMC50XNC426SQP2QEHG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"1234523456\",\n" +
            "      \"shortName\": \"MI CASA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"001294350\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"PYS03\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\":\"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-03-13T00:00:00.0-0600\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-05T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"MZRCXZ2Y6YS9QAGAJ0XQ0QQYX7FKWEWHCPY78R3PJMH4K51J9290\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"123412341234\",\n" +
            "      \"shortName\": \"CASA PLAYA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000035241\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PE\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": \"\",\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0500\",\n" +
            "          \"paymentDeadline\": \"2016-11-05T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"45TWXSFBG5KMW0CKKV92132R9GGPDKQ2Y7BZTJ83M1955CRF3RH0\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"555511112222\",\n" +
            "      \"shortName\": \"CASA MAMA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000182251\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-01T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTQGP2MMXWBQZBBEPC8K0WXMZHSGG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"82328612318\",\n" +
            "      \"shortName\": \"CASA PAPA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000681997\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-03T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTM4RA34VQH0CWMJG0NCGRWGT0KTG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"8511586126\",\n" +
            "      \"shortName\": \"CASA ABUELOS\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000084946\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-30T00:00:00.0-0500\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTMGFM5YFB88J15SDMZCWSYYACJ40\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"85245612316\",\n" +
            "      \"shortName\": \"CASA CDMX\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000081093\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PE\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": \"\",\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0500\",\n" +
            "          \"paymentDeadline\": \"2016-04-30T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTNG28KPYQ7YZGGGRWQPC9PXF9CH0\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"8528612123\",\n" +
            "      \"shortName\": \"CASA CUERNAVACA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000583390\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": null,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-26T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-06T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    }\n" +
            "  ],\n" +
            "  \"status\": {\n" +
            "    \"code\": 200,\n" +
            "    \"description\": \"Exito\"\n" +
            "  }\n" +
            "}";
        }
        else if(ConstantsRequestManager.DEVELOPMENT)
            response = connectPostWithCookies(BASE_URL_WADL_DEVELOPMENT +
                    BASE_SERVICES_DEV + ConstantsRequestManager.SERVICIOS[indice],params, "");
        else
            response = connectPostWithCookies(BASE_URL_WADL_PRODUCTION +
                    BASE_SERVICES_DEV + ConstantsRequestManager.SERVICIOS[indice],params, "");
        // In simulation the caller gets the literal above. In the other modes it gets the result
        // of connectPostWithCookies unchanged, and any IOException from that call propagates to
        // the caller.
        return response;
    }
}
