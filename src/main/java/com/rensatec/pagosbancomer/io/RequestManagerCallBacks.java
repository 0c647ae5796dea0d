package com.rensatec.pagosbancomer.io;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The receiver of RequestManager's parsed results: a list, an object or a completion flag,
 * each tagged with the operation code, or a failure with the server's code and description.
 * A receiver may throw what its own handling of the result throws; RequestManager logs it.
 */
public interface RequestManagerCallBacks {

    void processDataSuccessful(ArrayList<?> result, int operation) throws IOException, JSONException;

    void processDataSuccessful(Object result, int operation) throws IOException, JSONException;

    void processDataSuccessful(Boolean result, int operation) throws IOException, JSONException;

    void processDataFailure(String codeError, String descriptionError, int operation, String validate);
}
