/*
 * Declares presenter callbacks for clicks, back and setup, and view callbacks for showing update
 * messages. It also declares a concrete IPresenter class whose only method does nothing.
 */
package com.rensatec.pagosbancomer.update;

public interface UpdateAppBContract {

    interface Presenter {

        void onBackPressed();

        void inOtherMomentClick();

        void onCloseImageClick();

        void updateClick();

        void setup(String url, String sources, Integer modalType);
    }

    interface IView {

        void backPressed();

        void showMandatoryUpdate(String info);

        void showNoMandatoryUpdate(String info);
    }

    class IPresenter {
        public void initConnectControllerHelper(UpdateAppBActivity activity) {}
    }
}
