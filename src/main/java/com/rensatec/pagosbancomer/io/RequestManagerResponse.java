package com.rensatec.pagosbancomer.io;

/**
 * One operation's outcome as ConnectionManager hands it to RequestManager: the body to parse
 * (respuesta), whether the operation succeeded (flag), and the server's code and description
 * when it did not.
 */
public class RequestManagerResponse {

    private String respuesta;
    private boolean flag;
    private String code;
    private String description;

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
