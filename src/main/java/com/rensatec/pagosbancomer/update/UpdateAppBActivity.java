/*
 * Abstract update screen that passes itself to an IPresenter in initConnectControllerHelper; that
 * presenter method has an empty body.
 */
package com.rensatec.pagosbancomer.update;

public abstract class UpdateAppBActivity extends UpdateAppActivity implements UpdateAppBContract {

    private UpdateAppBContract.IPresenter presenter = new UpdateAppBContract.IPresenter();

    public void initConnectControllerHelper() {
        presenter.initConnectControllerHelper(this);
    }
}
