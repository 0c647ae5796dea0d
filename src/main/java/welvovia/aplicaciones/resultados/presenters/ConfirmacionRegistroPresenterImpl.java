/*
 * Presenter for registration confirmation. It forwards view requests to
 * ConfirmacionRegistroInteractorImpl with itself as OnConfirmRegistroFinishedListener and applies
 * each callback to the view. Besides field visibility, the data list and the confirmation outcome,
 * it carries a third round trip: getDatosRegistroExitoso leads to onFinishedDatosRegistroOk, which
 * hands the registration data to mostrarDatosRegistro. The interactor is created once in the
 * constructor around the shared proxy.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionRegistroInteractor;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionRegistroInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnConfirmRegistroFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionRegistroServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionRegistroView;

public class ConfirmacionRegistroPresenterImpl implements ConfirmacionRegistroPresenter, OnConfirmRegistroFinishedListener {

    private final ConfirmacionRegistroView cview;
    /**
     * Receives this presenter as listener on every call, so its results come back through the
     * callback methods below.
     */
    private final ConfirmacionRegistroInteractor interactor;

    public ConfirmacionRegistroPresenterImpl(ConfirmacionRegistroView view, Intent intent){
        this.cview = view;
        this.interactor = new ConfirmacionRegistroInteractorImpl(getServiceProxy(intent));
    }

    /**
     * Casts the proxy from the SuiteAppCRApi singleton to IConfirmacionRegistroServiceProxy; any
     * other proxy type causes a ClassCastException during construction.
     */
    private IConfirmacionRegistroServiceProxy getServiceProxy(Intent intent) {

        return (IConfirmacionRegistroServiceProxy)SuiteAppCRApi.getInstance().getProxy();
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
        // This flow sets no card field visibility; the password, NIP, token area and CVV inputs
        // are the ones it controls, after the view object is stored.
        cview.setViewTo(confirmacionViewTo);
        cview.mostrarContrasena(confirmacionViewTo.getShowContrasena());
        cview.mostrarNIP(confirmacionViewTo.getShowNip());
        cview.mostrarASM(confirmacionViewTo);
        cview.mostrarCVV(confirmacionViewTo.getShowCvv());
    }

    @Override
    public void getDatosRegistroExitoso() {
        // Starts the round trip whose result arrives in onFinishedDatosRegistroOk and is passed to
        // the view unchanged.
        interactor.getDatosRegistroExitoso(this);
    }

    @Override
    public void onFinishedDatosRegistroOk(ArrayList<Object> datosRegistroOk) {
        cview.mostrarDatosRegistro(datosRegistroOk);
    }

    @Override
    public void confirmarClick(ConfirmacionViewTo confirmacionViewTo) {
        interactor.doConfirmacionOperacion(confirmacionViewTo, this);
    }

    @Override
    public void onFinishedConfirmacionOperacion(Boolean resultado) {
        // A null result throws NullPointerException on unboxing; only true calls onSuccess, with
        // the header id the interactor returns.
        if(resultado) {
            int operation = interactor.consultaOperationsIdTextoEncabezado();

            cview.onSuccess(operation);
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

    }

    @Override
    public void onError() {

    }
}
