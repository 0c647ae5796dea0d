package com.rensatec.pagosbancomer.io;

import java.util.ArrayList;

/**
 * The receiver of RequestManager's parsed results: a list, an object or a completion flag,
 * each tagged with the operation code, or a failure with the server's code and description.
 */
public interface RequestManagerCallBacks {

    void processDataSuccessful(ArrayList<?> result, int operation);

    void processDataSuccessful(Object result, int operation);

    void processDataSuccessful(Boolean result, int operation);

    void processDataFailure(String codeError, String descriptionError, int operation, String validate);
}
