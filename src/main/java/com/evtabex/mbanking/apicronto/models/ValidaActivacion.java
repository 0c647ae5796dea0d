package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;

/**
 * Reply of operation 190 (validaActivacion): only its status matters, read by the response
 * itself; the body carries nothing more.
 */
public class ValidaActivacion implements ParsingHandler {

    @Override
    public void process(Parser parser) throws IOException, ParsingException {
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
    }
}
