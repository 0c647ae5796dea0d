package com.rensatec.pagosbancomer.models;

/**
 * An error the server returned: its code, its functional code and its message.
 */
public class Error {

    private String code;
    private String strCode;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
