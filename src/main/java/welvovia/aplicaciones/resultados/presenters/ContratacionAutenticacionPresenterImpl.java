/*
 * Presenter for the contracting authentication flow, implementing OnContrataAutoFinishedListener
 * rather than the confirmation listener. View requests go to
 * ContratacionAutenticacionInteractorImpl with this presenter as the listener, and callbacks are
 * applied to the view. Field visibility is left to the view, which only receives the view object.
 * A successful confirmation asks the interactor for the client profile and passes it to onSuccess,
 * while a failure shows a plain message.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import evtabex.api.common.commons.Constants;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ContratacionAutenticacionInteractor;
import welvovia.aplicaciones.resultados.interactors.ContratacionAutenticacionInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnContrataAutoFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.views.ContratacionAutenticacionView;

public class ContratacionAutenticacionPresenterImpl implements ContratacionAutenticacionPresenter, OnContrataAutoFinishedListener {

    private final ContratacionAutenticacionView cview;
    /**
     * Created once in the constructor; the data, field, confirmation, profile and terms requests
     * all go through it.
     */
    private final ContratacionAutenticacionInteractor interactor;

    public ContratacionAutenticacionPresenterImpl(ContratacionAutenticacionView view, Intent intent){
        this.cview = view;
        this.interactor = new ContratacionAutenticacionInteractorImpl(getServiceProxy(intent));
    }

    /**
     * Casts the SuiteAppCRApi singleton's proxy to IContratacionAutenticacionServiceProxy; a proxy
     * of another type fails construction with ClassCastException.
     */
    private IContratacionAutenticacionServiceProxy getServiceProxy(Intent intent) {

        return (IContratacionAutenticacionServiceProxy)SuiteAppCRApi.getInstance().getProxy();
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
        // Unlike the other confirmation presenters, no per-field toggles are called here; the view
        // receives only the view object.
        cview.setViewTo(viewTo);
    }

    @Override
    public void confirmarClick(ConfirmacionViewTo confirmacionViewTo) {
        interactor.doConfirmacionOperacion(confirmacionViewTo, this);
    }

    @Override
    public void onFinishedConfirmacionOperacion(Boolean resultado) {
        // A null result throws NullPointerException on unboxing; on true the profile is fetched
        // from the interactor, with this presenter passed as listener, before onSuccess.
        if(resultado) {
            Constants.Perfil profile = interactor.consultaClienteProfile(this);

            cview.onSuccess(profile);
        } else {
            // The failure text is a fixed literal, not a resource, so it is not localized.
            cview.showMessage("Error!");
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
        cview.showMensajePideToken(msgAyudaNumCelular, tag);
    }

    @Override
    public void onErrorTarjeta(boolean tag) {
        cview.showMensajePideTarjeta(tag);
    }

    @Override
    public void onErrorTerminos() {
        // Reports a terms of use error raised through the listener; it is separate from the field
        // prompts above.
        cview.showMensajeErrorTerminos();
    }

    @Override
    public void consultarTerminosDeUso() {
        // Unlike the other requests, no listener is passed, so any outcome of this call does not
        // come back through this presenter's callbacks.
        interactor.consultarTerminosDeUso();
    }

    @Override
    public void onError() {

    }
}
