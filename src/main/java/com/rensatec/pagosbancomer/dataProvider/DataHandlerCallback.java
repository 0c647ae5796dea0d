package com.rensatec.pagosbancomer.dataProvider;

import java.util.ArrayList;

/**
 * A presenter that DataHandler hands results on to, tagged with the operation code.
 */
public interface DataHandlerCallback {

    void processDataSuccessfulToPresenter(ArrayList<?> result, int operation);

    void processDataSuccessfulToPresenter(Object result, int operation);

    void processDataSuccessfulToPresenter(Boolean result, int operation);

    void processDataFailureToPresenter(String codeError, String descriptionError, int operation, String validate);
}
