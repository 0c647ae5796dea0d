package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;

import java.io.IOException;

/**
 * Reply of operation 188 (generaMensaje1): the license activation message in two halves
 * (mensaje1 + mensaje2, read as GetMessage2's) and the activation code it belongs to.
 */
public class GetMessage extends GetMessage2 {

    private String codigoActivacion;

    public String getCodigoActivacion() {
        return codigoActivacion;
    }

    public void setCodigoActivacion(String codigoActivacion) {
        this.codigoActivacion = codigoActivacion;
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
        super.process(parser);
        setCodigoActivacion(parser.parseNextValue("codigoActivacion", false));
    }
}
