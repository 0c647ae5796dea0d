/*
 * Holds a two-part message taken from a JSON reply, filling mensaje1 and then mensaje2 through the
 * JSON parser; GetMessage extends it and reads its own activation code after these two.
 */
package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;

/**
 * Reply of operation 189 (obtenerMsg2): the instance activation message in two halves
 * (mensaje1 + mensaje2).
 */
public class GetMessage2 implements ParsingHandler {

    private String mensaje1;
    private String mensaje2;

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

    /**
     * Does nothing, so a reply read through the non-JSON parser leaves both halves null.
     */
    @Override
    public void process(Parser parser) throws IOException, ParsingException {
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
        // GetMessage's process calls this before it reads codigoActivacion.
        setMensaje1(parser.parseNextValue("mensaje1"));
        setMensaje2(parser.parseNextValue("mensaje2"));
    }
}
