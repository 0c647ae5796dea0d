/*
 * Implements both the registration presenter and the confirmation listener contracts over a
 * RegistroOperacionInteractorImpl built in the constructor. The proxy comes from the SuiteAppCRApi
 * singleton without a cast. The presenter methods and listener callbacks have empty bodies, so
 * calls change neither the interactor nor the view.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.RegistroOperacionInteractor;
import welvovia.aplicaciones.resultados.interactors.RegistroOperacionInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.views.RegistroOperacionView;

public class RegistroOperacionPresenterImpl implements RegistroOperacionPresenter, OnConfirmacionFinishedListener {

    private final RegistroOperacionView cview;
    /**
     * Created in the constructor from the shared proxy and kept for the presenter's lifetime.
     */
    private final RegistroOperacionInteractor interactor;

    public RegistroOperacionPresenterImpl(RegistroOperacionView view, Intent intent){
        this.cview = view;
        this.interactor = new RegistroOperacionInteractorImpl(getServiceProxy(intent));
    }

    /**
     * Returns the base IServiceProxy without a cast, so whatever proxy the singleton holds is
     * accepted and no ClassCastException can arise here.
     */
    private IServiceProxy getServiceProxy(Intent intent) {

        return SuiteAppCRApi.getInstance().getProxy();
    }

    @Override
    public void onFinishedValidShowFields(ConfirmacionViewTo viewTo) {

    }

    @Override
    public void onFinishedListaDatos(ArrayList<Object> listaDatos) {

    }

    @Override
    public void onFinishedConfirmacionOperacion(Boolean resultado) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void confirmarClick(ConfirmacionViewTo viewTo) {

    }

    @Override
    public void limpiarCampos() {

    }

    @Override
    public void getListaDatos() {

    }

    @Override
    public void getShowFields() {

    }

    @Override
    public void onErrorContrasena(boolean tag) {

    }

    @Override
    public void onErrorNip(boolean tag) {

    }

    @Override
    public void onErrorCvv(boolean tag) {

    }

    @Override
    public void onErrorAsm(int msgAyudaNumCelular, boolean tag) {

    }

    @Override
    public void onErrorTarjeta(boolean tag) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void show() {

    }
}
