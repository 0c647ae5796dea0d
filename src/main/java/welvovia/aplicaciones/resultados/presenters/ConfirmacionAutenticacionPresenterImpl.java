/*
 * Connects an authentication confirmation view with its interactor. Each view request is forwarded
 * to the interactor with this presenter passed as the listener, and each callback from the
 * interactor becomes a view update. The interactor is built once in the constructor around the
 * proxy held by the SuiteAppCRApi singleton. Field visibility arrives through
 * onFinishedValidShowFields, a true confirmation leads to onSuccess, and each field error maps to
 * its own prompt on the view.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionAutenticacionInteractor;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionAutenticacionInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionView;

public class ConfirmacionAutenticacionPresenterImpl implements ConfirmacionAutenticacionPresenter, OnConfirmacionFinishedListener {

    private final ConfirmacionAutenticacionView cview;
    /**
     * Created in the constructor and kept for the presenter's lifetime; the loading and confirming
     * methods delegate to it.
     */
    private final ConfirmacionAutenticacionInteractor interactor;

    public ConfirmacionAutenticacionPresenterImpl(ConfirmacionAutenticacionView view, Intent intent){
        this.cview = view;
        this.interactor = new ConfirmacionAutenticacionInteractorImpl(getServiceProxy(intent));
    }

    /**
     * Casts the shared proxy from the SuiteAppCRApi singleton to this flow's proxy interface; if
     * it is another type, construction fails with a ClassCastException.
     */
    private IConfirmacionAutenticacionServiceProxy getServiceProxy(Intent intent) {

        return (IConfirmacionAutenticacionServiceProxy)SuiteAppCRApi.getInstance().getProxy();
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
    public void onFinishedValidShowFields(ConfirmacionViewTo viewTo) {
        // The whole view object is stored first, then each input is shown or hidden by its own
        // flag; the token area receives the full object instead of a single flag.
        cview.setViewTo(viewTo);
        cview.mostrarContrasena(viewTo.getShowContrasena());
        cview.mostrarNIP(viewTo.getShowNip());
        cview.mostrarASM(viewTo);
        cview.mostrarCampoTarjeta(viewTo.getShowTarjeta());
        cview.mostrarCVV(viewTo.getShowCvv());
    }

    @Override
    public void confirmarClick(ConfirmacionViewTo confirmacionViewTo) {
        interactor.doConfirmacionOperacion(confirmacionViewTo, this);
    }

    @Override
    public void onFinishedConfirmacionOperacion(Boolean resultado) {
        // The Boolean is unboxed here, so a null result throws NullPointerException; only true
        // reaches the view, with the id read back from the interactor passed to onSuccess.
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
        cview.showMensajePideTarjeta(tag);
    }

    @Override
    public void onError() {

    }
}
