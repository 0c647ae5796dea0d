/*
 * Connects a confirmation view with ConfirmacionInteractorImpl. The presenter passes itself as
 * listener on each interactor call and turns the callbacks into view changes. Field visibility,
 * the data list and the confirmation outcome each make one round trip through the interactor.
 * Unlike the authentication presenter, a false confirmation result also reaches the view, through
 * onErrorMsg.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionInteractor;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionView;

public class ConfirmacionPresenterImpl implements ConfirmacionPresenter, OnConfirmacionFinishedListener {

    private final ConfirmacionView cview;
    /**
     * Built in the constructor from the proxy returned by getServiceProxy, so the proxy must be
     * available before this presenter is created.
     */
    private final ConfirmacionInteractor interactor;

    public ConfirmacionPresenterImpl(ConfirmacionView view, Intent intent){
        this.cview = view;
        this.interactor = new ConfirmacionInteractorImpl(getServiceProxy(intent));
    }

    /**
     * Casts the proxy held by the SuiteAppCRApi singleton to IConfirmacionServiceProxy; a proxy of
     * another type makes the constructor throw ClassCastException.
     */
    private IConfirmacionServiceProxy getServiceProxy(Intent intent) {

        return (IConfirmacionServiceProxy)SuiteAppCRApi.getInstance().getProxy();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void show() {

    }

    @Override
    public void limpiarCampos() {
        cview.reset();
    }

    @Override
    public void getListaDatos(){
        interactor.getListaDatos(this);
    }

    @Override
    public void onFinishedListaDatos(ArrayList<Object> listaDatos) {
        cview.setListaDatos(listaDatos);
    }

    @Override
    public void getShowFields() {
        interactor.getShowFields(this);
    }

    @Override
    public void onFinishedValidShowFields(ConfirmacionViewTo confirmacionViewTo) {
        // Stores the view object before the individual toggles, so the view already holds it when
        // the password, NIP, token, card and CVV inputs are shown or hidden.
        cview.setViewTo(confirmacionViewTo);
        cview.mostrarContrasena(confirmacionViewTo.getShowContrasena());
        cview.mostrarNIP(confirmacionViewTo.getShowNip());
        cview.mostrarASM(confirmacionViewTo);
        cview.mostrarCampoTarjeta(confirmacionViewTo.getShowTarjeta());
        cview.mostrarCVV(confirmacionViewTo.getShowCvv());
    }

    @Override
    public void confirmarClick(ConfirmacionViewTo confirmacionViewTo) {
        interactor.doConfirmacionOperacion(confirmacionViewTo, this);
    }

    @Override
    public void onFinishedConfirmacionOperacion(Boolean resultado) {

        // Unboxing makes a null result throw NullPointerException; true passes the interactor's
        // header id to onSuccess, false shows the view's error message.
        if(resultado) {
            int operation = interactor.consultaOperationsIdTextoEncabezado();

            cview.onSuccess(operation);
        } else {
            cview.onErrorMsg();
        }
    }

    @Override
    public void onErrorContrasena(boolean tag) {
        cview.showMensajePideContrasena(tag);
    }

    @Override
    public void onErrorNip(boolean tag) {
        cview.showMensajePideNip(tag);
    }

    @Override
    public void onErrorCvv(boolean tag) {
        cview.showMensajePideCVV(tag);
    }

    @Override
    public void onErrorAsm(int msgAyudaNumCelular,boolean tag) {
        cview.showMensajePideToken(msgAyudaNumCelular,tag);
    }

    @Override
    public void onErrorTarjeta(boolean tag) {
        cview.showMensajePideTarjeta(tag);
    }

    @Override
    public void onError() {

    }
}
