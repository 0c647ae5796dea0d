package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;

/**
 * Reply of operation 188 (generaMensaje1): the license activation message in two halves
 * (mensaje1 + mensaje2) and the activation code it belongs to.
 */
public class GetMessage implements ParsingHandler {

    private String mensaje1;
    private String mensaje2;
    private String codigoActivacion;

    public String getMensaje1() {
        return mensaje1;
    }

    public void setMensaje1(String mensaje1) {
        this.mensaje1 = mensaje1;
    }

    public String getMensaje2() {
        return mensaje2;
    }

    public void setMensaje2(String mensaje2) {
        this.mensaje2 = mensaje2;
    }

    public String getCodigoActivacion() {
        return codigoActivacion;
    }

    public void setCodigoActivacion(String codigoActivacion) {
        this.codigoActivacion = codigoActivacion;
    }

    /**
     * A text parser is ignored, and no field changes.
     */
    @Override
    public void process(Parser parser) throws IOException, ParsingException {
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
        setMensaje1(parser.parseNextValue("mensaje1"));
        setMensaje2(parser.parseNextValue("mensaje2"));
        setCodigoActivacion(parser.parseNextValue("codigoActivacion", false));
    }
}
