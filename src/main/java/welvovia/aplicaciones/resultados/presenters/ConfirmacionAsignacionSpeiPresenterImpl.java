/*
 * Presenter of the SPEI phone-link confirmation screen. It passes itself as the listener on each
 * interactor call, so every request (data rows, visible fields, confirmation, terms) comes back
 * through an onFinished or onError callback that it forwards to the view. The constructor builds
 * the interactor once, around the proxy held by the SuiteAppCRApi singleton, and both fields are
 * final. The onResume and show hooks do nothing.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionAsignacionSpeiInteractor;
import welvovia.aplicaciones.resultados.interactors.ConfirmacionAsignacionSpeiInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnConfirmAsingSpeiFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAsignacionSpeiServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;
import welvovia.aplicaciones.resultados.views.ConfirmacionAsignacionSpeiView;

/**
 * Presenter of the SPEI phone link confirmation: it passes itself to the interactor as the
 * listener and relays each answer to the view.
 */
public class ConfirmacionAsignacionSpeiPresenterImpl implements ConfirmacionAsignacionSpeiPresenter, OnConfirmAsingSpeiFinishedListener {

    private final ConfirmacionAsignacionSpeiView cview;
    private final ConfirmacionAsignacionSpeiInteractor interactor;

    public ConfirmacionAsignacionSpeiPresenterImpl(ConfirmacionAsignacionSpeiView view, Intent intent) {
        this.cview = view;
        // The proxy comes from the SuiteAppCRApi singleton, so the singleton must already hold an
        // IConfirmacionAsignacionSpeiServiceProxy when the screen is created. Otherwise
        // construction fails on the cast.
        this.interactor = new ConfirmacionAsignacionSpeiInteractorImpl(getServiceProxy(intent));
    }

    private IConfirmacionAsignacionSpeiServiceProxy getServiceProxy(Intent intent) {
        // Throws ClassCastException unless the proxy held by SuiteAppCRApi implements
        // IConfirmacionAsignacionSpeiServiceProxy.
        return (IConfirmacionAsignacionSpeiServiceProxy) SuiteAppCRApi.getInstance().getProxy();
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
    public void getListaDatos() {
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
    public void onFinishedValidShowFields(ConfirmacionAsignacionSpeiViewTo viewTo) {
        cview.setViewTo(viewTo);
    }

    @Override
    public void confirmarClick(ConfirmacionAsignacionSpeiViewTo viewTo) {
        interactor.doConfirmacionOperacion(viewTo, this);
    }

    @Override
    public void onFinishedConfirmacionOperacion(Boolean serverResponseStatus) {
        // Both null and FALSE count as failure, and only TRUE takes the success path. On success
        // the view gets the header text id that the interactor reports for the operation.
        if (Boolean.TRUE.equals(serverResponseStatus)) {
            cview.onSuccess(interactor.consultaOperationsIdTextoEncabezado());
        } else {
            cview.onErrorMsg();
        }
    }

    @Override
    public void requestSpeiTermsAndConditions() {
        interactor.requestSpeiTermsAndConditions(this);
    }

    /**
     * Success does nothing here. Only a FALSE or null status raises the generic error alert.
     */
    @Override
    public void onFinishedTerminosCondiciones(Boolean serverResponseStatus) {
        // The terms screen is opened by the operation's delegate when the terms arrive.
        if (!Boolean.TRUE.equals(serverResponseStatus)) {
            cview.onErrorMsg();
        }
    }

    /**
     * resultadoIndex is a string resource id. The view resolves it with getString and shows it in
     * an alert.
     */
    @Override
    public void onErrorValue(int resultadoIndex) {
        cview.showMensajeError(resultadoIndex);
    }

    /**
     * The resource id comes first, then the security-code label, which the view uses as the
     * alert's title.
     */
    @Override
    public void onErrorOtp(int resultado, String msgOtp) {
        cview.showMensajeErrorOtp(resultado, msgOtp);
    }

    @Override
    public void onError() {
        cview.onErrorMsg();
    }
}
