/*
 * Groups the enums and string keys shared by the campaign code: the environment choices, service
 * path suffixes, base URLs per environment, and the keys that CPTools.setDataSession looks up in
 * the session table.
 */
package com.rensatec.campaings.common;

public class CPConstants {
    public enum HEADERS {
        sinHeaders, tSec, addHeaders
    }
    public enum ESTADORESPUESTA {
        OK, ERROR
    }
    /**
     * The value given to CPMainController as its environment; CPMainController.getInstance uses
     * TEST when it builds a default instance.
     */
    public enum AMBIENTE {
        PRODUCCION, LIGAOCULTA, CALIDAD, TEST, SIMULATE
    }

    public enum OPERACION{
        getCampaignSSO, getChangePass, updateAccess
    }

    /**VARIABLES DE URL BASE PARA WEBSERVICES (CPHttpService las lee; se pueden fijar antes de la primera peticion)*/
    public static String URL_SPRING_PROD = "https://www.mobilebank.example/prmbmv_mx_web/mbmv_mult_web_mbmv_01/services/";
    public static String URL_SPRING_LIGAOCULTA = "https://lo.mobilebank.example/lombmv_mx_web/mbmv_mult_web_mbmv_01/services/";
    public static String URL_SPRING_CALIDAD = "";
    public static String URL_SPRING_TEST =  "https://www.mobilebank-test.example/dembmv_mx_web/mbmv_mult_web_mbmv_01/services/";

    /**METODOS*/
    public static final String URL_GETCAMPAINGS_SSO = "sso/V03/getCampaingSSO";
    /**
     * Relative paths, meant to be joined to one of the base URL fields above.
     */
    public static final String URL_GETCHANGEPASSWORD = "sso/V03/changepassword";
    public static final String URL_GETUPDATEACCESS = "sso/V03/updateaccess";

    /**
     * Keys looked up in the table given to CPTools.setDataSession; each maps to one CPSession
     * setter.
     */
    public static final String CP_COKIE_COKIE = "cokie";
    public static final String CP_IUM_KEY = "ium";
    public static final String CP_SSO2_KEY = "sso2";
    public static final String CP_SSO_KEY = "sso";
    public static final String CP_PASS_LENGTH = "passlength";
    public static final String PARAM_UNIF_AUTH = "unifica";
    public static final String PARAM_CAD_AUTH = "key_cad_auth";
    public static final String PARAM_KEY_PASS = "key_pass";
    public static final String PARAM_KEY_NEWPASS= "key_new_pass";
}
