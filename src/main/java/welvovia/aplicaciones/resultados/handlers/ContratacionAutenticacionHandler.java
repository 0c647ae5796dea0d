/*
 * Opens one of two authentication activities through the context saved in SuiteAppCRApi. The
 * four-argument invokeActivity starts ContratacionAutenticacionActivity; the six-argument one
 * starts ContratacionAutenticacionEnrolamientoASO and adds card, phone, status and digital-account
 * extras. Both put the root view controller on the SuiteAppCRApi singleton before launching and
 * send the same common extras. setActivityChanging must be called before either overload.
 */
package welvovia.aplicaciones.resultados.handlers;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.views.ContratacionAutenticacionActivity;
import welvovia.aplicaciones.resultados.views.ContratacionAutenticacionEnrolamientoASO;

import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * View handler class for the ContratacionAutenticacion SubAppBmovil
 */
public class ContratacionAutenticacionHandler {

    /**
     * The java refection implementation of the scrOverridePendingTransition
     */
    private static Method methodOverridePendingTransition = null;
    /**
     * Delegate id valor
     */
    private Long delegateId;
    /**
     * Reference to the central pivot communication object
     */
    private final IServiceProxy proxy;
    /**
     * Activity changing boolean variable
     */
    private Boolean isActivityChanging;
    /**
     * Reference to view handler's parent views controller
     */
    private final BaseViewsControllerCommons parentViewsController;
    /**
     * Reference to the hosting subapp's root view controller
     */
    private final BaseViewControllerCommons rootViewController;


    /**
     * @param proxy
     * @param parentViewsController
     * @param rootViewController
     */
    public ContratacionAutenticacionHandler(final IServiceProxy proxy,
                                            final BaseViewsControllerCommons parentViewsController,
                                            final BaseViewControllerCommons rootViewController) {
        this.proxy = proxy;
        this.parentViewsController = parentViewsController;
        this.rootViewController = rootViewController;

    }

    /**
     * Start an activity for result using an intent.
     */
    public final void invokeActivity(final ArrayList<String> listaTrackState, final Integer titleText,
                                     final Integer iconResource, final Boolean estatusDesactivadoIn) {

        // Needs SuiteAppCRApi.onCreate to have run, since getInstance() returns the instance
        // stored there and is null before it.
        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ContratacionAutenticacionActivity.class);
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        // Unboxes the Boolean field through isActivityChanging(); a handler whose flag was never
        // set throws NullPointerException here, before any activity starts.
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        // The Boolean parameter selects putExtra's Serializable overload, so a null status is
        // stored as null rather than false.
        intent.putExtra(ApiConstants.CONF_AUTENT_STATUS_DESACTIVADO, estatusDesactivadoIn);
        SuiteAppCRApi.getSubAppContext().startActivity(intent);
    }

    /**
     * Start the enrolment activity, passing the card, phone and status data.
     */
    public final void invokeActivity(final ArrayList<String> listaTrackState, final Integer titleText, final Integer iconResource, final Boolean estatusDesactivadoIn, final ConsultaEstatus estatus, final Boolean cuentaDigital) {

        // Same shared-state step as the plain overload; the two differ only in the target activity
        // and the four extras added below.
        SuiteAppCRApi.getInstance().setBaseViews(rootViewController);

        final Intent intent = new Intent(SuiteAppCRApi.getSubAppContext(), ContratacionAutenticacionEnrolamientoASO.class);
        intent.putExtra(ApiConstants.KEY_BASE_DELEGATE, delegateId);
        intent.putExtra(ApiConstants.TITLE_TEXT, titleText);
        intent.putExtra(ApiConstants.ICON_RESOURCE, iconResource);
        intent.putExtra(ApiConstants.ACTIVITY_CHANGING, isActivityChanging());
        intent.putExtra(ApiConstants.TRACKSTATE_PARAMETERS, listaTrackState);
        intent.putExtra(ApiConstants.CONF_AUTENT_STATUS_DESACTIVADO, estatusDesactivadoIn);
        // estatus is dereferenced three times, so it must be non-null. These literal keys are not
        // in ApiConstants, so any reader must use these exact spellings.
        intent.putExtra("numeroTarjeta", estatus.getNumTarjeta());
        intent.putExtra("numeroCelular", estatus.getNumCelular());
        // cuentaDigital is boxed, so it too goes in as a Serializable and may be null.
        intent.putExtra("cuentadigital", cuentaDigital);
        intent.putExtra("state", estatus.getEstatus());
        SuiteAppCRApi.getSubAppContext().startActivity(intent);
    }

    /**
     * @param delegateId the delegateId to set
     */
    public void setDelegateId(Long delegateId) {
        this.delegateId = delegateId;
    }


    /**
     * @return the isActivityChanging
     */
    public final boolean isActivityChanging() {
        return isActivityChanging;
    }


    /**
     * @param isActivityChanging the isActivityChanging to set
     */
    public final void setActivityChanging(boolean isActivityChanging) {
        // Stores a primitive, so after this call the getter can no longer throw.
        this.isActivityChanging = isActivityChanging;
    }


}
